/*
 * Checks SdkManager with the listener that the game's start installs. Each test starts the game,
 * then reads SDK calls from Robolectric's log under the SDK's tag and native calls from
 * System.err. The account and paid flags are static on the SDK class and are reset after every
 * test so that a login doesn't leak into the next one.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.downjoy.Downjoy;
import com.solletor.cloud.xianyuan.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
	@Rule
	public NativeCalls calls = new NativeCalls();

	@Before
	public void start() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// Clearing both logs after setup leaves only what the test itself caused.
		ShadowLog.clear();
		calls.clear();
	}

	@After
	public void reset() {
		Downjoy.setAccount(null);
		Downjoy.setPaid(false);
	}

	/** What reached the SDK stand-in since the start. */
	private List<String> sdk() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Downjoy")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * With an account set, login answers code 0 with dj_mid, dj_username and dj_token as uid, name
	 * and session.
	 */
	private void logIn() {
		Bundle account = new Bundle();
		account.putString("dj_mid", "42");
		account.putString("dj_username", "player");
		account.putString("dj_token", "t0k");
		Downjoy.setAccount(account);
		assertTrue(SdkManager.login(true));
	}

	private boolean pay() {
		return SdkManager.payment(600, "p1", "Gold", "player", "", "a1", "t0k", "o1", "s1", "c1", "a1");
	}

	@Test
	public void login() {
		// Without an account, login still returns true, but the answer is code -1 with empty
		// strings.
		assertTrue(SdkManager.login(true));
		logIn();
		assertEquals(Arrays.asList("nativeLoginresponse(-1, , , , , , )",
				"nativeLoginresponse(0, 42, player, t0k, , , )"), calls.lines());
	}

	@Test
	public void logoutAndUserCentreNeedALogin() {
		// Before a login, logout and open_user_center still return true and payment returns false,
		// yet none of them reaches the SDK.
		assertTrue(SdkManager.logout());
		assertTrue(SdkManager.open_user_center());
		assertFalse(pay());
		assertEquals(Arrays.asList(), sdk());
		logIn();
		assertTrue(SdkManager.open_user_center());
		assertTrue(SdkManager.logout());
		// openLoginDialog comes from logIn; the other two calls reach the SDK only once logged in.
		assertEquals(Arrays.asList("openLoginDialog", "openMemberCenterDialog", "logout"), sdk());
	}

	@Test
	public void paymentAnswersUnpaidUnlessPaid() {
		logIn();
		calls.clear();
		Calendar now = Calendar.getInstance();
		// payment returns false whether or not the SDK pays; the outcome arrives through
		// nativePayResponse instead.
		assertFalse(pay());
		Downjoy.setPaid(true);
		assertFalse(pay());
		// Entry 0 is the login; entry 1 holds money, product name, then an order of s1_a1_c1_
		// followed by Calendar's year, month and day joined without padding.
		String[] unpaid = sdk().get(1).split(" ");
		assertEquals("openPaymentDialog 600 Gold", unpaid[0] + " " + unpaid[1] + " " + unpaid[2]);
		assertTrue(unpaid[3], unpaid[3].startsWith("s1_a1_c1_" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DATE)));
		// The paid attempt's fifth field is its order, which nativePayResponse must report with
		// code 0.
		String order = sdk().get(2).split(" ")[4];
		assertEquals(Arrays.asList("nativePayResponse(" + Downjoy.ERROR_UNPAID + ", unpaid, 0)", "nativePayResponse(0, " + order + ", 0)"),
				calls.lines());
	}

	@Test
	public void unsupportedCallsAndNoListenerGiveFalse() {
		// These three return false even with a listener; after SetListener(null) every call
		// returns false and nothing reaches the SDK or native code.
		assertFalse(SdkManager.switch_account());
		assertFalse(SdkManager.query_addiction("u", "id"));
		assertFalse(SdkManager.real_name_register("id"));
		SdkManager.getInstance().SetListener(null);
		assertFalse(SdkManager.login(true));
		assertFalse(SdkManager.logout());
		assertFalse(SdkManager.open_user_center());
		assertEquals(Arrays.asList(), sdk());
		assertEquals(Arrays.asList(), calls.lines());
	}
}
