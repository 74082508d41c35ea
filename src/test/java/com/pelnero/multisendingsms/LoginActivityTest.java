/*
 * Robolectric tests drive the login screen against the app's server: a correct login opens the
 * main screen, stores the user and sets the push alias. A second start fills in the account and
 * logs in without a tap. Empty fields and a wrong password are refused. The customer-service
 * button places a call from both the login and main screens.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;
import model.UserDao;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void logsInStoresTheUserAndLogsInByItselfNextTime() throws Exception {
		// setup() takes the activity through create, start and resume, so its layout exists before
		// any field is typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_txtUser, "10001");
		type(login, R.id.login_txtPwd, "sms2015");
		tap(login, R.id.login_btnLogin);

		MainActivity main = next(MainActivity.class);
		assertTrue(login.isFinishing());
		// The push alias is the account with a T prefix, so 10001 becomes T10001.
		assertEquals("T10001", JPushInterface.alias);
		assertEquals("sms2015", new UserDao(main).getUser().getPwd());

		// This second login screen gets no typing and no tap. Seeing the account prefilled and
		// reaching MainActivity shows it read the user stored by the first login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("10001", text(again, R.id.login_txtUser));
		next(MainActivity.class);
	}

	@Test
	public void refusesEmptyFieldsAndShowsTheServersAnswerToAWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The account is checked before the password, so with both fields empty the user error is
		// the one shown.
		tap(login, R.id.login_btnLogin);
		assertEquals(login.getString(R.string.login_userError), alert());

		type(login, R.id.login_txtUser, "10001");
		tap(login, R.id.login_btnLogin);
		assertEquals(login.getString(R.string.login_pwdError), alert());

		type(login, R.id.login_txtPwd, "wrong1");
		tap(login, R.id.login_btnLogin);
		// This text is the server's reply, not a string resource. A refused login leaves no stored
		// user.
		assertEquals("企业账号或密码错误", alert());
		assertEquals(null, new UserDao(login).getUser());
	}

	@Test
	public void customerServiceIsCalledFromTheLoginAndTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.login_btnContact);
		Intent call = nextIntent();
		// ACTION_CALL places the call directly, and the number comes from the CustomerPhoneNum
		// resource with a tel: prefix.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + login.getString(R.string.CustomerPhoneNum), call.getDataString());

		type(login, R.id.login_txtUser, "10001");
		type(login, R.id.login_txtPwd, "sms2015");
		tap(login, R.id.login_btnLogin);
		MainActivity main = next(MainActivity.class);
		tap(main, R.id.main_btn_contact);
		call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + login.getString(R.string.CustomerPhoneNum), call.getDataString());
	}
}
