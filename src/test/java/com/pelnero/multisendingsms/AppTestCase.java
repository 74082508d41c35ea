package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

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
		server.reset();
	}

	/** Runs the main looper until the condition holds; requests answer on background threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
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
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert on screen, once one shows; it is then dismissed. */
	protected static String alert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	/** The last SMS that the platform sent to the mobile. */
	protected SmsPlatformServer.Sms lastSmsTo(String mobile) throws Exception {
		waitFor(() -> smsTo(mobile) != null);
		return smsTo(mobile);
	}

	private SmsPlatformServer.Sms smsTo(String mobile) {
		SmsPlatformServer.Sms last = null;
		for (SmsPlatformServer.Sms sms : server.outbox()) {
			if (sms.mobile.equals(mobile)) {
				last = sms;
			}
		}
		return last;
	}

	protected static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}
}
