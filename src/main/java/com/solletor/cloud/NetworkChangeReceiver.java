/*
 * Watches connectivity broadcasts and tells native code only when the active network's type or
 * subtype changes. Losing the network counts as a change to -1 for both. The static fields keep
 * the last reported values, and GameActivity seeds them from the current network through set_type
 * and set_sub_type.
 */
package com.solletor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * -1 in both fields means no active network.
	 */
	private static int mType = -1;
	private static int mSubType = -1;
	
	public static void set_type(int value)
	{
		mType = value;
	}
	
	public static void set_sub_type(int value)
	{
		mSubType = value;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// A broadcast for an unchanged network is ignored, while a switch between two mobile
			// subtypes still counts as a change.
			if (mType != networkInfo.getType() || mSubType != networkInfo.getSubtype()) {
				mType = networkInfo.getType();
				mSubType = networkInfo.getSubtype();
				nativeNetworkChange(mType, mSubType);
			}

		}else if (mType != -1 || mSubType != -1) {
			mType = -1;
			mSubType = -1;
			nativeNetworkChange(mType, mSubType);
		}
	}

	/**
	 * Wi-Fi is fast, the listed UMTS, EVDO and HSPA-family subtypes are fast, and GPRS, EDGE, CDMA
	 * and 1xRTT are slow. Every other subtype, LTE included, and every other connection type
	 * counts as slow.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		boolean IsFast = false;
		if (type == ConnectivityManager.TYPE_WIFI) {
			IsFast = true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				// these are slow
				IsFast = false;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
				// these are fast
				IsFast = true;
				break;
			default:
				IsFast = false;
				break;
			}
		} else {
			IsFast = false;
		}

		return IsFast;
	}
	private native void nativeNetworkChange(int type , int sub_type);
}
