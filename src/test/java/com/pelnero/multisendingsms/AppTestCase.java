package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import handmark.pulltorefresh.library.PullToRefreshListView;
import platform.SmsPlatformServer;

/**
 * Runs the app on Robolectric against the stand-in platform server, reset for each test, and
 * drives it as a user would: typing, tapping, reading alerts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected SmsPlatformServer server;

	@Before
	public void startHost() throws Exception {
		RobolectricHost.prepare();
		server = SmsPlatformServer.shared();
		// Reset for every test, so that outbox and server state from an earlier test cannot leak
		// in.
		server.reset();
	}

	/** Runs the main looper until the condition holds; requests answer on background threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds. Idling on each pass runs results that background threads
		// posted to the main thread.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the app to start an activity of that class, then starts it as the system would. */
	protected static <T extends Activity> T next(Class<T> type) throws Exception {
		// peek does not consume the intent, so the wait leaves it for the get below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when the app started a different activity than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the next activity the app started, without starting it. */
	protected static Intent nextIntent() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		// Idling after the click runs whatever the handler posted before the test checks anything.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert on screen, once one shows; it is then dismissed. */
	protected static String alert() throws Exception {
		// isShowing is needed because the latest dialog may be an earlier one that was already
		// dismissed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Dismissed so that the next alert() waits for a new dialog instead of returning this one
		// again.
		dialog.dismiss();
		return message;
	}

	/** Clicks the positive button of the dialog on screen, once one shows, and returns its message. */
	protected static String confirm() throws Exception {
		AlertDialog dialog = dialog();
		// String.valueOf gives "null" for a dialog without a message, where toString would throw.
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Picks the date (and time) in the date picker dialog on screen and confirms. */
	protected static void pick(Calendar time, boolean withTime) throws Exception {
		AlertDialog dialog = dialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		if (withTime) {
			((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(time.get(Calendar.HOUR_OF_DAY));
			((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(time.get(Calendar.MINUTE));
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog dialog() throws Exception {
		// Unlike alert(), this leaves the dialog showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Logs in through the login screen; the main screen it opens is not started. */
	protected static void login(String corpID, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_txtUser, corpID);
		type(login, R.id.login_txtPwd, pwd);
		tap(login, R.id.login_btnLogin);
		// Only the intent is checked. A test that needs MainActivity must start it with next().
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	/** Hands the result of the finished callee to the caller, as the system does. */
	protected static void returnResult(Activity caller, Activity callee) {
		// The callee must have finished, as the system would require before delivering its result.
		assertTrue(callee.isFinishing());
		// The callee's own intent identifies the request, so the caller receives the matching
		// request code.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row at position of the list, scrolled into view. */
	protected static View row(ListView list, int position) {
		// Child indexes count from the first visible row: position 6 with row 3 first visible is
		// child 3.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the list down (at its top) or up (at its bottom) as a finger would. */
	protected static void pull(PullToRefreshListView list, boolean up) {
		// Drags a third of the height from the middle. With height 900, up goes from 450 to 150
		// and down from 450 to 750.
		float from = list.getHeight() / 2f;
		float to = up ? from - list.getHeight() / 3f : from + list.getHeight() / 3f;
		long now = SystemClock.uptimeMillis();
		// Down, move and up are 50 ms apart, as one continuous drag.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last SMS that the platform sent to the mobile. */
	protected SmsPlatformServer.Sms lastSmsTo(String mobile) throws Exception {
		// Returns at once if an earlier SMS to that mobile is already in the outbox.
		waitFor(() -> smsTo(mobile) != null);
		return smsTo(mobile);
	}

	private SmsPlatformServer.Sms smsTo(String mobile) {
		SmsPlatformServer.Sms last = null;
		// Scans the whole outbox; a later SMS to the same mobile replaces an earlier match.
		for (SmsPlatformServer.Sms sms : server.outbox()) {
			if (sms.mobile.equals(mobile)) {
				last = sms;
			}
		}
		return last;
	}

	protected static String text(Activity activity, int id) {
		// Searches the whole window, not just the content view.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		// Fails with an assertion instead of a NullPointerException when the id is not on screen.
		assertNotNull(view);
		return view.getText().toString();
	}
}
