/*
 * Tests the compose screen. SendActivity receives its recipients as intent extras: numbers or
 * group ids, their count and, for groups, their names. Sending now, sending at a chosen time and
 * sending to groups are checked through the server's outbox via lastSmsTo and through its
 * sent-count search.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import Utils.Utils;
import http.HttpRequest;

public class SendActivityTest extends AppTestCase {

	/**
	 * Logs in before the screen is built, so every test here sends as account 10001.
	 */
	private SendActivity send(Intent recipients) throws Exception {
		login("10001", "sms2015");
		return Robolectric.buildActivity(SendActivity.class, recipients).setup().get();
	}

	/**
	 * With isGroup false, PhoneNumbers holds the numbers themselves, comma separated, and
	 * PhoneCount is the count shown on screen.
	 */
	private static Intent numbers(String numbers, String count) {
		return new Intent().putExtra("isGroup", false).putExtra("PhoneNumbers", numbers).putExtra("PhoneCount", count);
	}

	@Test
	public void sendsNowToTheNumbersAfterRefusingAnEmptyText() throws Exception {
		SendActivity send = send(numbers("13800138001,13900139001", "2"));
		assertEquals("2", text(send, R.id.send_phoneNums));
		tap(send, R.id.send_btnSend);
		assertEquals(send.getString(R.string.str_send_empty), alert());

		type(send, R.id.send_editContext, "明天上午十点开会，请准时参加。");
		tap(send, R.id.send_btnSend);
		assertEquals(send.getString(R.string.str_send_success), alert());
		assertEquals("明天上午十点开会，请准时参加。", lastSmsTo("13800138001").content);
		// An immediate send carries an empty send time, unlike a timed one.
		assertEquals("", lastSmsTo("13900139001").sendTime);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// The server's sent-count search for today, with the same 25 and 1 arguments the search
		// screens use, reports 12 for account 10001 on its first row.
		assertEquals("12", HttpRequest.ExcuteAppSearchSentSMSByDate(Utils.getServerUrl(send), "10001", today, today, "25", "1")
				.getList().get(0).getSentCount());
	}

	@Test
	public void sendsAtASetTimeButNotAtATimeAlreadyPast() throws Exception {
		// The default zone is saved so the finally block restores it. For example, at 09:00 UTC
		// the offset is 15 - 9 = +6, which formats as GMT+06:00, where it is 15:00; at 20:00 UTC
		// it gives GMT-05:00.
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now the afternoon, when a 12-hour clock would read twelve hours early
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
				15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		try {
			SendActivity send = send(numbers("13800138001", "1"));
			type(send, R.id.send_editContext, "周年庆典今晚八点开始。");
			tap(send, R.id.btn_send_time);
			Calendar time = Calendar.getInstance();
			assertEquals(time.get(Calendar.HOUR_OF_DAY),
					(int) ((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker)).getHour());
			time.add(Calendar.HOUR_OF_DAY, -1);
			// One hour before now is already past, so sending is refused with the time error.
			pick(time, true);
			tap(send, R.id.send_btnSend);
			assertEquals(send.getString(R.string.str_timeBlew_err), alert());

			// Tomorrow at 09:30 always lies in the future, and the time button shows it as
			// yyyy-MM-dd HH:mm.
			time.add(Calendar.DATE, 1);
			time.set(Calendar.HOUR_OF_DAY, 9);
			time.set(Calendar.MINUTE, 30);
			tap(send, R.id.btn_send_time);
			pick(time, true);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()), text(send, R.id.btn_send_time));
			tap(send, R.id.send_btnSend);
			assertEquals(send.getString(R.string.str_send_success), alert());
			// The server receives the time as yyyyMMddHHmmss, so 09:30 tomorrow ends in 093000.
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(time.getTime()) + "093000", lastSmsTo("13800138001").sendTime);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void sendsToTheMembersOfTheGroups() throws Exception {
		// With isGroup true, PhoneNumbers holds group ids and GroupNames their names; the numbers
		// field shows the names.
		SendActivity send = send(new Intent().putExtra("isGroup", true).putExtra("PhoneNumbers", "g11,g2")
				.putExtra("GroupNames", "VIP客户,员工").putExtra("PhoneCount", "2"));
		assertEquals("VIP客户,员工", text(send, R.id.send_editNumbers));
		type(send, R.id.send_editContext, "感谢您一年来的支持！");
		tap(send, R.id.send_btnSend);
		assertEquals(send.getString(R.string.str_send_success), alert());
		// The outbox holds 3 messages for the 2 group ids, so members are sent to rather than the
		// groups themselves.
		assertEquals(3, server.outbox().size());
		assertEquals("感谢您一年来的支持！", lastSmsTo("13912340002").content);
	}
}
