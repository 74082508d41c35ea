/*
 * Checks the tabbed host screen. It runs each tab's activity through its LocalActivityManager and
 * places that activity's window in the content area above the menu. The main menu's send button
 * opens it on the send tab and finishes the main screen, and Home returns to MainActivity.
 * assertShows is also used by SettingActivityTest.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMiniActivityTest extends AppTestCase {

	@Test
	public void eachTabShowsItsScreenAndHomeGoesBackToTheMainMenu() throws Exception {
		login("10001", "sms2015");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.main_btn_sendSms);
		MainMiniActivity tabs = next(MainMiniActivity.class);
		assertTrue(main.isFinishing());
		assertShows(tabs, SendMsgActivity.class);

		tap(tabs, R.id.main_mini_btnInfo);
		assertShows(tabs, InfoActivity.class);
		tap(tabs, R.id.main_mini_web);
		WebView web = (WebView) assertShows(tabs, WebActivity.class).findViewById(R.id.web_view);
		// The web tab loads the company introduction URL resource; Robolectric's WebView shadow
		// records the last loaded URL.
		assertEquals(tabs.getString(R.string.CompanyIntroduce_url), shadowOf(web).getLastLoadedUrl());
		tap(tabs, R.id.main_mini_btnSetting);
		assertShows(tabs, SettingActivity.class);
		tap(tabs, R.id.main_mini_btnSendSms);
		assertShows(tabs, SendMsgActivity.class);

		// Home starts MainActivity and finishes the tab host, so both the started intent and
		// isFinishing are checked.
		tap(tabs, R.id.main_mini_btnHome);
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}

	/** The tab's activity runs and its screen is the content above the menu. */
	static Activity assertShows(MainMiniActivity tabs, Class<? extends Activity> screen) {
		Activity current = tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, current.getClass());
		ViewGroup content = (ViewGroup) tabs.findViewById(R.id.main_mini_view);
		// assertSame, not assertEquals: child 0 must be the very decor view of the current tab's
		// window. It fails if a previous tab's view is still in that position.
		assertSame(current.getWindow().getDecorView(), content.getChildAt(0));
		return current;
	}
}
