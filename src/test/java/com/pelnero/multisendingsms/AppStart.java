/*
 * Starts the app under Robolectric, follows it from screen to screen and leaves a picture and a
 * text dump of where it settles. An optional login is saved into the database before the launcher
 * starts, so the app finds it as a stored user; then the loop starts each activity the app asks
 * for until three seconds pass with none new.
 */
package com.pelnero.multisendingsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import model.User;
import model.UserDao;
import platform.SmsPlatformServer;

/**
 * The start (Robolectric is the host): starts the stand-in platform server, launches the manifest's
 * launcher activity and follows the activities it starts, then writes a PNG of the last screen to
 * target/screen.png and prints the texts on it. With -Dlogin=CorpID:password that login is stored
 * first, as an earlier login would have left it. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		RobolectricHost.prepare();
		SmsPlatformServer.shared();
		String login = System.getProperty("login");
		if (login != null) {
			User user = new User();
			// The property is split at ':', so "10001:sms2015" stores corp ID 10001 with password
			// sms2015.
			user.setCorpID(login.split(":")[0]);
			user.setPwd(login.split(":")[1]);
			new UserDao(RuntimeEnvironment.getApplication()).add(user);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Each pass runs pending main-looper work, then starts any activity requested; starting
		// one resets the three-second window, so the run ends only after three quiet seconds.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				end = System.currentTimeMillis() + 3000;
			}
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the view draws itself into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to target/screen.png:");
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// Invisible or gone views are skipped together with their whole subtree, matching what the
		// screen shows.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText comes first because it is also a TextView; it prints its text in brackets and
		// then its hint, while other text views print only when not empty.
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			System.out.println("  [" + edit.getText() + "] " + (edit.getHint() == null ? "" : edit.getHint()));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
