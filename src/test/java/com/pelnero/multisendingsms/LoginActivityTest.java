package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		RobolectricHost.prepare();
	}

	@Test
	public void emptyUserNameIsRefused() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		((Button) activity.findViewById(R.id.login_btnLogin)).performClick();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.login_userError), shadowOf(alert).getMessage());
	}
}
