/*
 * Checks the send menu screen: five buttons show their title and open their own screen. The
 * balance button shows counts fetched from the server in an alert.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SendMsgActivityTest extends AppTestCase {

	@Test
	public void sixButtonsOpenTheirScreensAndTheBalanceComesFromTheServer() throws Exception {
		login("10001", "sms2015");
		SendMsgActivity home = Robolectric.buildActivity(SendMsgActivity.class).setup().get();

		int[] titles = { R.string.str_sendmsg_model, R.string.str_sendmsg_multi, R.string.str_sendmsg_person,
				R.string.str_searchSend, R.string.str_searchAnswer };
		Class<?>[] screens = { MsgModelActivity.class, SendSmsActivity.class, DetialModelActivity.class,
				SearchSentSMSActivity.class, SearchAnswerActivity.class };
		// Each button is found by its title's string id used as a view id, and the title view
		// inside it must show that string.
		for (int i = 0; i < titles.length; i++) {
			assertEquals(home.getString(titles[i]), text(home, R.id.txtHBTitle, titles[i]));
			tap(home, titles[i]);
			assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
		}

		tap(home, R.string.str_smsNum);
		assertEquals("短信剩余：1000 条，已发送：735 条", alert());
	}

	/**
	 * Looks up the title view inside the given button, since every button has its own txtHBTitle.
	 */
	private static String text(SendMsgActivity home, int textId, int buttonId) {
		return text(home.findViewById(buttonId), textId);
	}
}
