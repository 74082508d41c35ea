/*
 * Tests the two paged search screens against the server. One shows sent counts per day over a
 * chosen date range, the other replies over the last one, three or seven days. Both use a
 * pull-to-refresh list whose inner ListView is read. A pull from the end loads the next page until
 * the server has no more.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import handmark.pulltorefresh.library.PullToRefreshListView;

public class SearchTest extends AppTestCase {

	@Test
	public void sentCountsOfADateRangeArePagedAndAStartAfterTheEndIsRefused() throws Exception {
		SearchSentSMSActivity search = Robolectric.buildActivity(SearchSentSMSActivity.class,
				new Intent().putExtra("CorpID", "10001")).setup().get();
		PullToRefreshListView pullList = (PullToRefreshListView) search.findViewById(R.id.searchsent_list);
		ListView list = pullList.getRefreshableView();
		Calendar day = Calendar.getInstance();
		// Tomorrow as the start date lies after the end date, so submitting is refused with the
		// date error.
		day.add(Calendar.DATE, 1);
		tap(search, R.id.btn_searchsent_start);
		pick(day, false);
		tap(search, R.id.btn_ctrl_top_nav_submit1);
		assertEquals(search.getString(R.string.str_sentsms_dateErr), alert());

		// Moving back 30 days from tomorrow gives 29 days ago. Through today that is 30 daily
		// rows, of which the first page shows 25 and the pull adds the last 5.
		day.add(Calendar.DATE, -30);
		tap(search, R.id.btn_searchsent_start);
		pick(day, false);
		tap(search, R.id.btn_ctrl_top_nav_submit1);
		waitFor(() -> list.getCount() == 25);
		// The first row carries the start date, so rows run from the oldest day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(row(list, 0), R.id.searchsent_Date));
		assertEquals("39", text(row(list, 0), R.id.searchsent_Count));
		// Row 24 is the last one on the first page; it is reached before the pull so the list
		// stands at its end.
		row(list, 24);
		pull(pullList, true);
		waitFor(() -> list.getCount() == 30);
	}

	@Test
	public void repliesOfTheLastOneThreeAndSevenDaysArePaged() throws Exception {
		SearchAnswerActivity search = Robolectric.buildActivity(SearchAnswerActivity.class,
				new Intent().putExtra("CorpID", "10001")).setup().get();
		PullToRefreshListView pullList = (PullToRefreshListView) search.findViewById(R.id.searchanswer_list);
		ListView list = pullList.getRefreshableView();
		// With no button tapped, the screen shows one day of replies, 2 rows. Three days give 7
		// and seven days give 10.
		waitFor(() -> list.getCount() == 2);
		tap(search, R.id.btn_searchanswer_threeDay);
		waitFor(() -> list.getCount() == 7);
		tap(search, R.id.btn_searchanswer_sevenDay);
		waitFor(() -> list.getCount() == 10);
		assertEquals("收到，谢谢", text(row(list, 0), R.id.searchanser_txtContext));

		row(list, 9);
		pull(pullList, true);
		// The second page adds 2, making 12. A further pull draws the no-data alert and leaves the
		// count at 12.
		waitFor(() -> list.getCount() == 12);
		row(list, 11);
		pull(pullList, true);
		assertEquals(search.getString(R.string.str_noData), alert());
		assertEquals(12, list.getCount());
	}
}
