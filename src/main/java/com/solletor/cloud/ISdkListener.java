package com.solletor.cloud;

/**
 * The login/payment SDK as the native side sees it, through SdkManager's static methods.
 */
public interface ISdkListener {
	public boolean login(Boolean bg_alpha);

	public boolean switch_account();

	public boolean logout();

	public boolean open_user_center();

	public boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id,
			String token, String order_id, String serverid, String charid,
			String accountid);

	public boolean query_addiction(String userid, String idcard);

	public boolean real_name_register(String iscard);
}
