/*
 * Forwards the game's SDK requests, through static methods, to the ISdkListener held by the single
 * instance, and carries login and payment results back to native code through two native methods.
 * Each static call yields false both when no listener is set and when the listener itself answers
 * false, so a caller can't tell the two apart. Requests do nothing until SetListener has run, and
 * SetListener(null) turns them all back into false.
 */
package com.solletor.cloud;

/**
 * Bridge between native code and the SDK. The static methods forward to the listener of the one
 * instance, and report false when none is set; the responses go back to native code.
 */
public class SdkManager {
	/**
	 * Created when the class loads, so getInstance never returns null and the static methods can
	 * read listener_ without checking instance first.
	 */
	private static SdkManager instance = new SdkManager();
	private ISdkListener listener_ = null;

	private SdkManager(){
		super();
	}

	public static SdkManager getInstance(){
		return instance;
	}

	public void SetListener(ISdkListener listener){
		listener_ = listener;
	}

	public static boolean login(Boolean bg_alpha){
		// The && short-circuits, so with no listener the SDK is never called.
		return instance.listener_ != null && instance.listener_.login(bg_alpha);
	}

	public static boolean switch_account(){
		return instance.listener_ != null && instance.listener_.switch_account();
	}

	public static boolean logout(){
		return instance.listener_ != null && instance.listener_.logout();
	}

	public static boolean open_user_center(){
		return instance.listener_ != null && instance.listener_.open_user_center();
	}

	public static boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id,
			String token, String order_id, String serverid, String charid,
			String accountid){
		return instance.listener_ != null && instance.listener_.payment(money, product_id, product_name,
				username, extend_val1, account_id, token, order_id, serverid, charid, accountid);
	}

	public static boolean query_addiction(String userid, String idcard){
		return instance.listener_ != null && instance.listener_.query_addiction(userid, idcard);
	}

	public static boolean real_name_register(String iscard){
		return instance.listener_ != null && instance.listener_.real_name_register(iscard);
	}

	public void Loginresponse(int code, String base_uid, String user_name, String session_id,
			String old_id, String isexist, String user_account){
		// The arguments reach native code unchanged and in the same order; only the SDK side
		// decides their values.
		nativeLoginresponse(code, base_uid, user_name, session_id, old_id, isexist, user_account);
	}

	public void PayResponse(int code, String msg, int value){
		// Like Loginresponse: code, message and value go to native code as given.
		nativePayResponse(code, msg, value);
	}

	private native void nativeLoginresponse(int code, String base_uid, String user_name,
			String session_id, String old_id, String isexist, String user_account);
	private native void nativePayResponse(int code, String msg, int value);
}
