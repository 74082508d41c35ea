/*
 * Drives the app's template screens for account 10001. One test picks a common template through
 * its category list and checks that it lands in the SMS text box. The other adds, lists and
 * deletes the account's own templates. Both read the rows through the ListView inside each
 * PullToRefreshListView, using list. Both wait until a list holds the expected number of rows
 * before reading or tapping any row.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import handmark.pulltorefresh.library.PullToRefreshListView;

public class TemplatesTest extends AppTestCase {

	@Test
	public void aCommonTemplatePickedFromItsCategoryFillsTheSmsText() throws Exception {
		login("10001", "sms2015");
		// SendActivity is opened as for one person, not a group: one number, with the count of 1
		// passed as a string.
		Intent recipients = new Intent().putExtra("isGroup", false).putExtra("PhoneNumbers", "13800138001").putExtra("PhoneCount", "1");
		SendActivity send = Robolectric.buildActivity(SendActivity.class, recipients).setup().get();

		tap(send, R.id.send_btnCommonModel);
		MsgModelActivity dictionary = next(MsgModelActivity.class);
		ListView categories = list(dictionary, R.id.model_list);
		waitFor(() -> categories.getCount() == 2);
		assertEquals("节日祝福", text(row(categories, 0), R.id.item_contact_txtGroup));
		// The second category is opened through the down-arrow layout inside its row, not by
		// clicking the row itself.
		row(categories, 1).findViewById(R.id.item_contact_down_imgLayout).performClick();

		DetialModelActivity category = next(DetialModelActivity.class);
		ListView templates = list(category, R.id.detial_list);
		waitFor(() -> templates.getCount() == 2);
		// Tapping the right part of a template row picks that template; in the other test, the
		// left part deletes one.
		row(templates, 0).findViewById(R.id.item_sms_rightLayout).performClick();

		// The picked template goes back one screen at a time, from category to dictionary and then
		// from dictionary to the send screen, before the text box is checked.
		returnResult(dictionary, category);
		returnResult(send, dictionary);
		assertEquals("各位同事：明天上午九点召开全体会议，请准时参加。", text(send, R.id.send_editContext));
	}

	@Test
	public void anOwnTemplateIsAddedListedAndDeletedAfterConfirmation() throws Exception {
		login("10001", "sms2015");
		SendMsgActivity home = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		// This button is found by its label's string resource rather than a view id, and it leads
		// straight to the list of the account's own templates.
		tap(home, R.string.str_sendmsg_person);
		DetialModelActivity own = next(DetialModelActivity.class);
		ListView templates = list(own, R.id.detial_list);
		waitFor(() -> templates.getCount() == 2);

		tap(own, R.id.imgBtn_ctrl_top_nav_add);
		AddSMSModelActivity add = next(AddSMSModelActivity.class);
		// 放假 has two characters and is refused with the too-short message; the six-character
		// 明天放假一天 below is accepted.
		type(add, R.id.addModel_editContext, "放假");
		tap(add, R.id.addModel_btnSure);
		assertEquals(add.getString(R.string.str_addmodel_shortErr), alert());
		type(add, R.id.addModel_editContext, "明天放假一天");
		tap(add, R.id.addModel_btnSure);
		assertEquals(add.getString(R.string.str_addmodel_addSuccess), alert());
		// The add screen is finished before its result goes back; the list then holds three rows,
		// with the new template last, at index 2.
		add.finish();
		returnResult(own, add);

		waitFor(() -> templates.getCount() == 3);
		assertEquals("明天放假一天", text(row(templates, 2), R.id.item_sms_txtContext));
		row(templates, 2).findViewById(R.id.item_sms_leftLayout).performClick();
		assertEquals("确认删除 “明天放假一天”模版吗？", confirm());
		assertEquals(own.getString(R.string.str_delSuccess), alert());
		waitFor(() -> templates.getCount() == 2);

		// The two seeded templates are deleted the same way, leaving the list empty; the message
		// after the last deletion is not checked.
		row(templates, 0).findViewById(R.id.item_sms_leftLayout).performClick();
		confirm();
		assertEquals(own.getString(R.string.str_delSuccess), alert());
		waitFor(() -> templates.getCount() == 1);
		row(templates, 0).findViewById(R.id.item_sms_leftLayout).performClick();
		confirm();
		waitFor(() -> templates.getCount() == 0);
	}

	/**
	 * The id names a PullToRefreshListView; the tests count and tap rows on its inner ListView.
	 */
	static ListView list(android.app.Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}
}
