/*
 * Walks the forgotten-password flow end to end: ask for a PIN sent to the mobile, reject a wrong
 * PIN, accept the right one, set a new password and log in with it.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPinActivityTest extends AppTestCase {

	@Test
	public void pinSentToTheBoundMobileLetsANewPasswordBeSet() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_txtUser, "10001");
		tap(login, R.id.login_btnReset);

		ForgetPinActivity forget = next(ForgetPinActivity.class);
		type(forget, R.id.forget_mobile, "13800138000");
		tap(forget, R.id.forget_getPinBtn);
		// The PIN is the first run of four digits in the last SMS the server sent to that mobile.
		Matcher pin = Pattern.compile("\\d{4}").matcher(lastSmsTo("13800138000").content);
		pin.find();
		assertEquals(forget.getString(R.string.forget_option_pin), alert());

		// A wrong PIN that still has four digits: 4821 becomes 4822, and 9999 wraps to 1000.
		int wrong = Integer.parseInt(pin.group()) == 9999 ? 1000 : Integer.parseInt(pin.group()) + 1;
		type(forget, R.id.forget_pin, String.valueOf(wrong));
		tap(forget, R.id.forget_btn);
		assertEquals(forget.getString(R.string.forget_pinError), alert());

		type(forget, R.id.forget_pin, pin.group());
		tap(forget, R.id.forget_btn);
		ChangePinActivity change = next(ChangePinActivity.class);
		type(change, R.id.changePin_new, "newpass99");
		type(change, R.id.changePin_sure, "newpass99");
		tap(change, R.id.changePin_btn);

		LoginActivity again = next(LoginActivity.class);
		type(again, R.id.login_txtUser, "10001");
		type(again, R.id.login_txtPwd, "newpass99");
		tap(again, R.id.login_btnLogin);
		next(MainActivity.class);
	}
}
