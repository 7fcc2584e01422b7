/*
 * Checks under Robolectric that connectivity broadcasts reach native code only when the network
 * type or subtype actually changes, and that NetworkChangeReceiver rates Wi-Fi and HSPA as fast
 * but EDGE as slow. Native calls are read from System.err through the NativeCalls rule.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solletor.cloud.xianyuan.GameActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * A negative type means no active network; the main looper is idled after the broadcast so the
	 * receiver has already run when the caller asserts.
	 */
	private void change(int type, int subType) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedNetworkReachesNativeSideOnce() {
		// Wi-Fi is active before the activity starts, so sending the same Wi-Fi state again after
		// clear must produce no native call.
		change(ConnectivityManager.TYPE_WIFI, 0);
		Robolectric.buildActivity(GameActivity.class).setup();
		calls.clear();
		change(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(Collections.emptyList(), calls.lines());
		// HSPA, HSPA, LTE, none, none, LTE give four calls because each repeat is dropped. The
		// numbers are Android's TYPE_MOBILE constant (0) with the HSPA (10) or LTE (13) subtype,
		// and no network reports -1, -1.
		change(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		change(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		change(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		change(-1, 0);
		change(-1, 0);
		change(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(Arrays.asList("nativeNetworkChange(0, 10)", "nativeNetworkChange(0, 13)",
				"nativeNetworkChange(-1, -1)", "nativeNetworkChange(0, 13)"), calls.lines());
	}

	@Test
	public void connectionSpeed() {
		assertTrue(NetworkChangeReceiver.isConnectionFast(ConnectivityManager.TYPE_WIFI, 0));
		assertTrue(NetworkChangeReceiver.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
		assertFalse(NetworkChangeReceiver.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
	}
}
