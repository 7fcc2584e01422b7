package com.solletor.cloud;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Catches the lines that the game stand-in prints on System.err, one per native call.
 */
public class NativeCalls extends ExternalResource {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream err;

	@Override
	protected void before() {
		err = System.err;
		System.setErr(new PrintStream(out, true));
	}

	@Override
	protected void after() {
		System.setErr(err);
	}

	/** The calls since the last clear, without the "libgame: " prefix. */
	public List<String> lines() {
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString().split("\n")) {
			if (line.startsWith("libgame: ")) {
				lines.add(line.substring(9));
			}
		}
		return lines;
	}

	public void clear() {
		out.reset();
	}
}
