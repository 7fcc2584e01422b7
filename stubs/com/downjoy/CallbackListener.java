/*
 * Stand-in for the login/payment SDK's callback (the SDK is not part of this project).
 */
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {
	public void onError(Error error) {
	}

	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DownjoyError error, String orderNo) {
	}
}
