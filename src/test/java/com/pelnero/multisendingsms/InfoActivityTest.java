/*
 * Tests the notices tab: paging of stored notices, reloading on the app's broadcast, opening a
 * notice's page, and a pushed notice being fetched, stored and shown. Both tests open the tab
 * through MainMiniActivity with menuid 2, and pushes are sent as broadcasts carrying the JPush
 * extra.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import handmark.pulltorefresh.library.PullToRefreshListView;
import model.Inform;
import model.InformDao;

public class InfoActivityTest extends AppTestCase {

	private static InfoActivity infoTab() throws Exception {
		MainMiniActivity tabs = Robolectric.buildActivity(MainMiniActivity.class, new Intent().putExtra("menuid", 2)).setup().get();
		return (InfoActivity) MainMiniActivityTest.assertShows(tabs, InfoActivity.class);
	}

	private static PullToRefreshListView list(InfoActivity info) {
		return (PullToRefreshListView) info.findViewById(R.id.info_list_chat);
	}

	@Test
	public void storedNoticesArePagedNewestFirstAndANoticeWithAPageOpensIt() throws Exception {
		InformDao dao = new InformDao(RuntimeEnvironment.getApplication());
		// Seven notices on consecutive days; only the sixth has a page, and later days sort first.
		for (int day = 1; day <= 7; day++) {
			Inform inform = new Inform();
			inform.setTitle("通知" + day);
			inform.setIsUrl(day == 6 ? "1" : "0");
			inform.setPageUrl(day == 6 ? "http://localhost:18080/notice/2.html" : "");
			inform.setCreateTime("2026-12-0" + day + " 09:00:00");
			dao.add(inform);
		}
		InfoActivity info = infoTab();
		PullToRefreshListView pullList = list(info);
		ListView rows = pullList.getRefreshableView();
		// The first page holds five rows, newest on top.
		assertEquals(5, rows.getCount());
		assertEquals("2026-12-07 09:00:00", text(row(rows, 0), R.id.sendtime_chat_item));

		row(rows, 4);
		// Pulling up at the last row loads the remaining two; a second pull at the end adds
		// nothing, checked after half a second and one looper pass.
		pull(pullList, true);
		waitFor(() -> rows.getCount() == 7);
		row(rows, 6);
		pull(pullList, true);
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(7, rows.getCount());
		// The message broadcast reloads the list back to its first page of five, and a pull down
		// at the top keeps five.
		info.sendBroadcast(new Intent("com.link.multisendingsms.Message_ACTION"));
		waitFor(() -> rows.getCount() == 5);
		row(rows, 0);
		pull(pullList, false);
		waitFor(() -> rows.getCount() == 5);

		// Row 1 is the sixth day's notice; a notice with a page gets the suffix, and tapping its
		// text opens the page in InformDetialActivity.
		assertEquals("通知6 点击查看", text(row(rows, 1), R.id.txtcontent_chat_item));
		row(rows, 1).findViewById(R.id.txtcontent_chat_item).performClick();
		InformDetialActivity detail = next(InformDetialActivity.class);
		assertEquals("http://localhost:18080/notice/2.html",
				shadowOf((WebView) detail.findViewById(R.id.webview_view)).getLastLoadedUrl());
	}

	@Test
	public void aPushedNoticeIsFetchedStoredAndShownAndOpeningItShowsTheInfoTab() throws Exception {
		login("10001", "sms2015");
		InfoActivity info = infoTab();
		assertEquals(0, list(info).getRefreshableView().getCount());

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"InformMsgID\": \"2\"}");
		waitFor(() -> list(info).getRefreshableView().getCount() == 1);
		ListView rows = list(info).getRefreshableView();
		assertEquals("新功能上线 点击查看", text(row(rows, 0), R.id.txtcontent_chat_item));
		assertEquals("2", new InformDao(info).queryAll().get(0).getInformMsgID());
		// A push for ID 99 leaves the store at one notice.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"InformMsgID\": \"99\"}");
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, new InformDao(info).queryAll().size());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"InformMsgID\": \"2\"}");
		MainMiniActivity tabs = next(MainMiniActivity.class);
		MainMiniActivityTest.assertShows(tabs, InfoActivity.class);
	}

	private static void push(String action, String extra) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Returns after one run of the main looper, so receivers have handled the broadcast.
		waitFor(() -> true);
	}
}
