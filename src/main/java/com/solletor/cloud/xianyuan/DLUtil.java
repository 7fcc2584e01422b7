/*
 * Adapts the Downjoy SDK to ISdkListener. The constructor creates the SDK instance and registers
 * this object with SdkManager. Each request is posted to the UI thread, and the SDK callbacks hand
 * results back to SdkManager. The isLogin flag is set on login success and cleared on logout
 * success. It gates logout, the user center and payment, which do nothing before a login. The
 * owning activity forwards onPause, onResume, onStop and onDestory so the SDK follows its
 * lifecycle.
 */
package com.solletor.cloud.xianyuan;

import android.app.Activity;
import android.os.Bundle;

import com.solletor.cloud.ISdkListener;
import com.solletor.cloud.SdkManager;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.util.Calendar;

public class DLUtil implements ISdkListener {

	protected Downjoy downjoy;
	protected Activity context;
	private boolean isLogin = false;

	public DLUtil(Activity context) {
		downjoy = Downjoy.getInstance(context,
				"YOUR_ID_A",
				"YOUR_ID_B",
				"1",
				"YOUR_SECRET");

		// need wait for login respone
		downjoy.showDownjoyIconAfterLogined(true);
		
		// 悬浮ICON的初始位置
		downjoy.setInitLocation(7);
		
		this.context = context;
		// Registers this object as SdkManager's listener; GameActivity builds it in onCreate.
		SdkManager.getInstance().SetListener(this);
	}

	/**
	 * Every login outcome goes to SdkManager.Loginresponse. Any error sends code -1 with all
	 * strings empty, and success sends code 0 with dj_mid, dj_username and dj_token from the
	 * bundle.
	 */
	protected class SingleDownjoyCallbackListener extends CallbackListener {

		@Override
		public void onError(Error arg0) {
			// 当作登陆失败处理
			SdkManager.getInstance().Loginresponse(-1, "", "", "", "", "", "");
		}

		@Override
		public void onLoginError(DownjoyError downjoyError) {
			SdkManager.getInstance().Loginresponse(-1, "", "", "", "", "", "");
		}

		@Override
		public void onLoginSuccess(Bundle bundle) {
			// bundle 包含用户信息
			String base_uid = bundle.getString("dj_mid");
			String user_name = bundle.getString("dj_username");
			String session_id = bundle.getString("dj_token");
			// These three are not read from the bundle and are always sent empty.
			String old_id = "";
			String isexist = "";
			String user_account = "";
			SdkManager.getInstance().Loginresponse(0, base_uid, user_name,
					session_id, old_id, isexist, user_account);

			// Set after the response so that later logout, user center and payment calls go ahead.
			isLogin = true;
		}
	}

	@Override
	public boolean login(Boolean bg_alpha) {
		// runOnUiThread only queues the dialog, so login returns true at once and the real outcome
		// arrives later through the callback.
		context.runOnUiThread(new Runnable() {
			public void run() {
				downjoy.openLoginDialog(context,
						new SingleDownjoyCallbackListener());
			}
		});
		return true;
	}

	@Override
	public boolean switch_account() {
		return false;
	}

	@Override
	public boolean logout() {
		
		// isLogin is cleared only in the success callback, so after a failed logout the other
		// calls still go ahead.
		if (isLogin) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					downjoy.logout(
							context, new CallbackListener() {
								@Override
								public void onLogoutSuccess() {
									isLogin = false;
								}
								
							});
				}
			});
		}
		return true;
	}

	@Override
	public boolean open_user_center() {
		// 打开用户中心
		if (isLogin) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					downjoy.openMemberCenterDialog(context,
							new CallbackListener() {
							});
				}
			});
		}
		return true;
	}

	@Override
	public boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id,
			String token, String order_id, String serverid, String charid,
			String accountid) {
		// 支付接口
		
		if (isLogin) {
			// The extension value is serverid_accountid_charid followed by year, month, day, hour,
			// minute and second appended as plain numbers. There is no padding or separator
			// between them, and the month is Calendar's zero-based value.
			Calendar cal = Calendar.getInstance();
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH);
			int d = cal.get(Calendar.DATE);
			int h = cal.get(Calendar.HOUR_OF_DAY);
			int mi = cal.get(Calendar.MINUTE);
			int s = cal.get(Calendar.SECOND);
			StringBuffer buf = new StringBuffer();
			buf.append(serverid);
			buf.append("_");
			buf.append(accountid);
			buf.append("_");
			buf.append(charid);
			buf.append("_");
			buf.append(y);
			buf.append(m);
			buf.append(d);
			buf.append(h);
			buf.append(mi);
			buf.append(s);
			final String extend_val = buf.toString();
			
			// Results go to SdkManager.PayResponse: -1 on a general error, the SDK's error code
			// and message on a payment error, and 0 with the SDK's string on success.
			context.runOnUiThread(new Runnable() {
				public void run() {
					downjoy.openPaymentDialog(context, money, product_name,
							extend_val,
							new CallbackListener() {
		
								@Override
								public void onError(Error arg0) {
									SdkManager.getInstance().PayResponse(-1, "", 0);
								}
		
								@Override
								public void onPaymentError(DownjoyError arg0,
										String arg1) {
									int errorCode = arg0.getMErrorCode();
									String errorMsg = arg0.getMErrorMessage();
									SdkManager.getInstance().PayResponse(errorCode, errorMsg, 0);
								}
		
								@Override
								public void onPaymentSuccess(String arg0) {
									// 上报支付
									SdkManager.getInstance().PayResponse(0, arg0, 0);
								}
							});
				}
			});
		}
		// Returns false whether or not the dialog opened; the outcome is reported only through
		// PayResponse.
		return false;
	}

	/**
	 * The anti-addiction and real-name calls all return false without contacting the SDK.
	 */
	@Override
	public boolean query_addiction(String userid, String idcard) {
		return false;
	}

	@Override
	public boolean real_name_register(String iscard) {
		return false;
	}

	public boolean query_addiction() {
		return false;
	}

	public boolean real_name_register() {
		return false;
	}

	/**
	 * onStop has nothing to forward; the other hooks pass the lifecycle to the SDK when it exists.
	 */
	public void onStop() {
	}

	public void onPause() {

		if (downjoy != null) {
			downjoy.pause();
		}
	}

	public void onResume() {

		if (downjoy != null && context != null) {
			
			downjoy.resume(context);
		}
	}

	public void onDestory() {

		if (downjoy != null) {
			downjoy.destroy();
		}
	}
}
