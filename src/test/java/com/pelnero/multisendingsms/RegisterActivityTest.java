/*
 * A first login with an account the server has not registered opens the registration screen. That
 * screen refuses a ten-digit mobile, and with an eleven-digit one it registers the account and
 * opens the main screen.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import Utils.Utils;
import http.HttpRequest;

public class RegisterActivityTest extends AppTestCase {

	@Test
	public void firstLoginOfAnUnregisteredAccountRegistersIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_txtUser, "10002");
		type(login, R.id.login_txtPwd, "new2015");
		tap(login, R.id.login_btnLogin);

		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.register_mobile, "1390000111");
		type(register, R.id.register_user, "王经理");
		type(register, R.id.register_unit, "示例贸易公司");
		tap(register, R.id.register_btn);
		assertEquals(register.getString(R.string.mobile_formmatError), alert());

		type(register, R.id.register_mobile, "13900001111");
		tap(register, R.id.register_btn);
		next(MainActivity.class);
		// Asking the server directly for 10002's user info then returns flag 1, so the
		// registration reached the server.
		assertEquals("1", HttpRequest.ExcuteAppGetUserInfo(Utils.getServerUrl(register), "10002").getList().get(0).getFlag());
	}
}
