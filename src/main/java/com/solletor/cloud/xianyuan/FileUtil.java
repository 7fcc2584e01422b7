package com.solletor.cloud.xianyuan;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the game's data files.
 */
public class FileUtil {
	/**
	 * Makes the parent folders of a file path.
	 */
	public static void mkFileDir(String filepath){
		File parent = new File(filepath).getParentFile();
		if(parent != null){
			parent.mkdirs();
		}
	}

	/**
	 * The bytes of a raw resource, or null when it can't be read.
	 */
	public static byte[] getRawFile(Context context, int id){
		try{
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) > 0){
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		}catch(IOException ex){
			return null;
		}catch(Resources.NotFoundException ex){
			return null;
		}
	}
}
