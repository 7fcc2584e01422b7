/*
 * Stand-in for the login/payment SDK (the SDK and its servers are not part of this project).
 * Every call is logged under the tag "Downjoy". Login fails unless a test's own call
 * setAccount gave an account (dj_mid, dj_username, dj_token); payment answers unpaid unless a
 * test's own call setPaid(true) set it paid; logout succeeds.
 */
package com.downjoy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Downjoy {
	public static final int ERROR_LOGIN = 1001;
	public static final int ERROR_UNPAID = 1002;
	private static final String TAG = "Downjoy";
	private static Downjoy instance = null;
	private static Bundle account = null;
	private static boolean paid = false;
	private int orders = 0;

	public static void setAccount(Bundle value) {
		account = value;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static Downjoy getInstance(Context context, String idA, String idB, String serverSeq, String secret) {
		Log.i(TAG, "getInstance " + idA + " " + idB + " " + serverSeq);
		if (instance == null) {
			instance = new Downjoy();
		}
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		Log.i(TAG, "showDownjoyIconAfterLogined " + show);
	}

	public void setInitLocation(int location) {
		Log.i(TAG, "setInitLocation " + location);
	}

	public void openLoginDialog(Context context, CallbackListener listener) {
		Log.i(TAG, "openLoginDialog");
		if (account != null) {
			listener.onLoginSuccess(account);
		} else {
			listener.onLoginError(new DownjoyError(ERROR_LOGIN, "no account"));
		}
	}

	public void logout(Context context, CallbackListener listener) {
		Log.i(TAG, "logout");
		listener.onLogoutSuccess();
	}

	public void openMemberCenterDialog(Context context, CallbackListener listener) {
		Log.i(TAG, "openMemberCenterDialog");
	}

	public void openPaymentDialog(Context context, int money, String productName, String extInfo, CallbackListener listener) {
		String orderNo = System.currentTimeMillis() + "-" + (++orders);
		Log.i(TAG, "openPaymentDialog " + money + " " + productName + " " + extInfo + " " + orderNo);
		if (paid) {
			listener.onPaymentSuccess(orderNo);
		} else {
			listener.onPaymentError(new DownjoyError(ERROR_UNPAID, "unpaid"), orderNo);
		}
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume(Context context) {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
