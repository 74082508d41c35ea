/*
 * Tests the settings tab, opened inside MainMiniActivity with menuid 5 and checked through
 * MainMiniActivityTest.assertShows. List rows 0 to 3 change the bound mobile, change the password,
 * clear stored notices and log out. The quit button finishes every screen. Rows are driven through
 * choose, which clicks a list row the way a user would.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import Utils.Utils;
import http.HttpRequest;
import model.Inform;
import model.InformDao;
import model.UserDao;

public class SettingActivityTest extends AppTestCase {
	/**
	 * Kept in a field so the quit test can check that the tab host finishes too.
	 */
	private MainMiniActivity tabs;

	private SettingActivity settingTab() throws Exception {
		login("10001", "sms2015");
		tabs = Robolectric.buildActivity(MainMiniActivity.class, new Intent().putExtra("menuid", 5)).setup().get();
		return (SettingActivity) MainMiniActivityTest.assertShows(tabs, SettingActivity.class);
	}

	private static void choose(SettingActivity setting, int position) throws Exception {
		ListView list = (ListView) setting.findViewById(R.id.setting_list);
		// position is passed as both the position and the row id, so the list's click listener
		// receives the same number for each.
		list.performItemClick(row(list, position), position, position);
		waitFor(() -> true);
	}

	@Test
	public void theBoundMobileIsChangedWithAPinSentToTheNewOne() throws Exception {
		SettingActivity setting = settingTab();
		choose(setting, 0);
		ModifyBindMobileActivity modify = next(ModifyBindMobileActivity.class);
		type(modify, R.id.mobile_oldPhone, "13800138999");
		type(modify, R.id.mobile_newPhone, "13911112222");
		tap(modify, R.id.mobile_getPinBtn);
		// The PIN is the first run of four digits in the SMS the server sent to the new number.
		Matcher pin = Pattern.compile("\\d{4}").matcher(lastSmsTo("13911112222").content);
		pin.find();
		assertEquals(modify.getString(R.string.forget_option_pin), alert());
		type(modify, R.id.mobile_pin, pin.group());
		tap(modify, R.id.mobile_btn);
		// A correct PIN still fails when the old number is not the bound one, and the server's
		// message is shown.
		assertEquals("原手机号码不是该账号绑定的手机", alert());

		type(modify, R.id.mobile_oldPhone, "13800138000");
		tap(modify, R.id.mobile_btn);
		assertEquals(modify.getString(R.string.str_modify_success), confirm());
		assertTrue(modify.isFinishing());
		// Asking the server directly afterwards with the new number returns result 1.
		assertEquals("1", HttpRequest.ExcuteAppCheckedBindMobile(Utils.getServerUrl(modify), "10001", "13911112222", "1234", "0").getResult());
	}

	@Test
	public void thePasswordIsChangedAfterTheOldOneIsCheckedAndLogsInAgain() throws Exception {
		SettingActivity setting = settingTab();
		choose(setting, 1);
		ChangePwdActivity change = next(ChangePwdActivity.class);
		// A wrong old password is refused before anything changes.
		type(change, R.id.changepwdtxtOldPin, "sms2016");
		type(change, R.id.changepwd_txtNewPin, "newpass88");
		type(change, R.id.changepwd_txtRepeatPin, "newpass88");
		tap(change, R.id.changepwd_btnSave);
		assertEquals(change.getString(R.string.changePwd_oldError), alert());

		type(change, R.id.changepwdtxtOldPin, "sms2015");
		tap(change, R.id.changepwd_btnSave);
		LoginActivity login = next(LoginActivity.class);
		assertEquals(change.getString(R.string.changePwd_success), ShadowToast.getTextOfLatestToast());
		// After a change the stored password is blank, so the login screen waits for the new one
		// to be typed.
		assertEquals("", new UserDao(login).getUser().getPwd());
		type(login, R.id.login_txtPwd, "newpass88");
		tap(login, R.id.login_btnLogin);
		next(MainActivity.class);
	}

	@Test
	public void noticesAreClearedOnlyAfterConfirmation() throws Exception {
		InformDao dao = new InformDao(RuntimeEnvironment.getApplication());
		Inform inform = new Inform();
		// One stored notice lets the test see whether cancelling leaves it in place.
		inform.setCreateTime("2026-12-01 09:00:00");
		dao.add(inform);
		SettingActivity setting = settingTab();
		choose(setting, 2);
		// The negative button dismisses the prompt and the notice stays.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(1, dao.queryAll().size());

		choose(setting, 2);
		// Confirming clears the notices and shows the success toast.
		assertEquals(setting.getString(R.string.str_clear_option), confirm());
		assertEquals(setting.getString(R.string.str_clearSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao.queryAll().size());
	}

	@Test
	public void loggingOutBlanksTheStoredPasswordAndQuittingFinishesEveryScreen() throws Exception {
		SettingActivity setting = settingTab();
		// Row 3 logs out: settings finishes and the login screen opens with the account filled in
		// and the password blanked.
		choose(setting, 3);
		LoginActivity login = next(LoginActivity.class);
		assertTrue(setting.isFinishing());
		assertEquals("", new UserDao(login).getUser().getPwd());
		assertEquals("10001", text(login, R.id.login_txtUser));

		// Quit is tested on a new tab host, and the earlier login screen is finishing afterwards
		// as well.
		SettingActivity again = settingTab();
		tap(again, R.id.setting_btnquit);
		confirm();
		assertTrue(again.isFinishing());
		assertTrue(tabs.isFinishing());
		assertTrue(login.isFinishing());
	}
}
