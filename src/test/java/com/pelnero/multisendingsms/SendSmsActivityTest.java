/*
 * Tests the recipient picker. Its buttons open group, server contact, phone contact and
 * typed-number screens. Each picker hands its choice back to SendSmsActivity through returnResult,
 * and the confirm button passes the chosen list to SendActivity as intent extras. AddressBook
 * serves three fixed contacts under the contacts authority so the phone contact screen has rows to
 * read.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import handmark.pulltorefresh.library.PullToRefreshListView;

public class SendSmsActivityTest extends AppTestCase {

	/**
	 * Logs in and builds a fresh picker for each test.
	 */
	private SendSmsActivity recipients() throws Exception {
		login("10001", "sms2015");
		return Robolectric.buildActivity(SendSmsActivity.class).setup().get();
	}

	@Test
	public void groupsAreDrilledSelectedAllConfirmedAndRemovedOneByOne() throws Exception {
		SendSmsActivity sendSms = recipients();
		tap(sendSms, R.id.sendsms_btnGroup);
		SendGroupSelActivity groups = next(SendGroupSelActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.sendgroup_list);
		// The group list opens with two top-level groups, and the up-page button on the first page
		// only alerts.
		waitFor(() -> list.getCount() == 2);
		tap(groups, R.id.sendgroup_btnUpPage);
		assertEquals(groups.getString(R.string.str_isFistPage), alert());

		// Drilling into the first group replaces the list with its two subgroups, the first named
		// as asserted.
		row(list, 0).findViewById(R.id.item_group_down_imgLayout).performClick();
		waitFor(() -> list.getCount() == 2 && text(row(list, 0), R.id.item_group_txt).equals("VIP客户"));
		// The top-bar submit button selects the shown subgroups, and going up shows the top level
		// again before confirming.
		tap(groups, R.id.btn_ctrl_top_nav_submit1);
		tap(groups, R.id.sendgroup_btnUpPage);
		waitFor(() -> text(row(list, 0), R.id.item_group_txt).equals("客户"));
		tap(groups, R.id.sendgroup_btnSure);
		returnResult(sendSms, groups);

		ListView chosen = (ListView) sendSms.findViewById(R.id.sendsms_list);
		// Both selected subgroups come back as two chosen rows.
		assertEquals(2, chosen.getCount());
		tap(sendSms, R.id.sendsms_btnGroup);
		SendGroupSelActivity again = next(SendGroupSelActivity.class);
		// Leaving the group and contact pickers with the forward button returns without changing
		// the two chosen rows.
		tap(again, R.id.imgBtn_ctrl_top_nav_forward);
		returnResult(sendSms, again);
		tap(sendSms, R.id.sendsms_btnAuto);
		SendAutoSelActivity contacts = next(SendAutoSelActivity.class);
		tap(contacts, R.id.imgBtn_ctrl_top_nav_forward);
		returnResult(sendSms, contacts);
		assertEquals(2, chosen.getCount());
		// Removing the first chosen row leaves one. Its group id g12 and name are then sent with a
		// count of 1.
		row(chosen, 0).findViewById(R.id.item_contact_down_imgLayout).performClick();
		assertEquals(1, chosen.getCount());
		tap(sendSms, R.id.sendsms_btnSure);
		Intent send = nextIntent();
		assertEquals(true, send.getBooleanExtra("isGroup", false));
		assertEquals("g12", send.getStringExtra("PhoneNumbers"));
		assertEquals("普通客户", send.getStringExtra("GroupNames"));
		assertEquals("1", send.getStringExtra("PhoneCount"));
	}

	@Test
	public void serverContactsAreOpenedPagedSelectedAndConfirmed() throws Exception {
		SendSmsActivity sendSms = recipients();
		tap(sendSms, R.id.sendsms_btnAuto);
		SendAutoSelActivity contacts = next(SendAutoSelActivity.class);
		PullToRefreshListView pullList = (PullToRefreshListView) contacts.findViewById(R.id.sendauto_list);
		ListView list = pullList.getRefreshableView();
		// Server contacts open as three groups, and confirming with nothing selected draws the
		// alert.
		waitFor(() -> list.getCount() == 3);
		tap(contacts, R.id.sendauto_btnSure);
		assertEquals(contacts.getString(R.string.str_selectGroupEmpty), alert());

		row(list, 0).findViewById(R.id.item_contact_down_imgLayout).performClick();
		// Drilling into the first group shows 8 contacts. The first one is selected, then a pull
		// from row 7 replaces the list with a page of 2.
		waitFor(() -> list.getCount() == 8);
		row(list, 0).findViewById(R.id.item_contact_sel_imgLayout).performClick();
		row(list, 7);
		pull(pullList, true);
		waitFor(() -> list.getCount() == 2);
		assertEquals("吴婷", text(row(list, 1), R.id.item_contact_txtName));
		row(list, 1).findViewById(R.id.item_contact_sel_imgLayout).performClick();
		tap(contacts, R.id.sendauto_btnSure);
		returnResult(sendSms, contacts);

		assertEquals(2, ((ListView) sendSms.findViewById(R.id.sendsms_list)).getCount());
		tap(sendSms, R.id.sendsms_btnSure);
		Intent send = nextIntent();
		// The selections on both pages survive paging: the first contact of page one and the
		// second of page two, joined by a comma.
		assertEquals("13912340001,13912340010", send.getStringExtra("PhoneNumbers"));
		assertEquals("2", send.getStringExtra("PhoneCount"));
	}

	/** The device's address book, for Robolectric has none. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Set by query so the test can check which thread read the address book.
		 */
		static Thread queriedOn;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			queriedOn = Thread.currentThread();
			// The cursor's columns are the caller's projection, so each four-value row fits only a
			// four-column projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "妈妈", "13500001111", 0, 1 });
			// This contact has an empty number, and the phone screen lists only 2 of the 3 rows.
			cursor.addRow(new Object[] { "没有号码", "", 0, 2 });
			cursor.addRow(new Object[] { "老同学", "13600002222", 0, 3 });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsWithANumberAreSelectedAllAndConfirmed() throws Exception {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		SendSmsActivity sendSms = recipients();
		tap(sendSms, R.id.sendsms_btnPhoneContaction);
		PhoneContactActivity phone = next(PhoneContactActivity.class);
		ListView list = (ListView) phone.findViewById(R.id.phone_list);
		waitFor(() -> list.getCount() == 2);
		// The address book query must run off the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), AddressBook.queriedOn);
		tap(phone, R.id.phone_btnSure);
		assertEquals(phone.getString(R.string.str_selectPhoneEmpty), alert());

		// The top-bar submit button selects both listed contacts before confirming.
		tap(phone, R.id.btn_ctrl_top_nav_submit1);
		tap(phone, R.id.phone_btnSure);
		returnResult(sendSms, phone);
		tap(sendSms, R.id.sendsms_btnSure);
		// Only the two contacts with numbers are sent, in address book order.
		assertEquals("13500001111,13600002222", nextIntent().getStringExtra("PhoneNumbers"));
	}

	@Test
	public void aTypedNumberIsCheckedAndCountedAsOne() throws Exception {
		SendSmsActivity sendSms = recipients();
		tap(sendSms, R.id.sendsms_btnAdd);
		AddPersonActivity add = next(AddPersonActivity.class);
		// Commas alone give no number and draw the hint. Ten digits draw the format error, and
		// eleven digits pass.
		type(add, R.id.addperson_editNumbers, ",,,");
		tap(add, R.id.addperson_btnSure);
		assertEquals(add.getString(R.string.str_addperson_hint), alert());
		type(add, R.id.addperson_editNumbers, "1380013800");
		tap(add, R.id.addperson_btnSure);
		assertEquals(add.getString(R.string.str_addperson_formatError), alert());

		type(add, R.id.addperson_editNumbers, "13800138001");
		tap(add, R.id.addperson_btnSure);
		SendActivity send = next(SendActivity.class);
		assertEquals("13800138001", text(send, R.id.send_editNumbers));
		// A typed number reaches SendActivity as a single recipient.
		assertEquals("1", text(send, R.id.send_phoneNums));
	}
}
