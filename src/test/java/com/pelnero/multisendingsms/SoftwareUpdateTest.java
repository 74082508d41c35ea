/*
 * Tests the update flow. The main screen finds a new version and asks to update, and accepting
 * starts SoftwareUpdateService. The service downloads the file while SoftwareUpdateActivity shows
 * progress, then offers to install it. Robolectric does not run started services, so
 * acceptNewVersion builds the service from the started intent and registers its binder for
 * bindService. A failed download is reported in a toast, and cancelling stops the download.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import share.wifi.updatesoftware.SoftwareUpdateActivity;
import share.wifi.updatesoftware.SoftwareUpdateService;
import share.wifi.updatesoftware.UpdateManager;

public class SoftwareUpdateTest extends AppTestCase {
	/** Accepts the new version the main screen finds; the system starts and binds the update service. */
	private SoftwareUpdateActivity acceptNewVersion(ServiceController<SoftwareUpdateService>[] service) throws Exception {
		// External storage is marked mounted before the main screen is built and the update is
		// accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("10001", "sms2015");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("1. 新增定时发送\n2. 修复已知问题", confirm());

		Application app = RuntimeEnvironment.getApplication();
		Intent start = shadowOf(app).getNextStartedService();
		service[0] = Robolectric.buildService(SoftwareUpdateService.class, start).create();
		// bindService for this component then returns the binder of the service built here, so the
		// activity and this controller share one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoftwareUpdateService.class),
				service[0].get().onBind(start));
		SoftwareUpdateActivity update = next(SoftwareUpdateActivity.class);
		// The first start command, with start id 1, runs only after the update screen exists.
		service[0].startCommand(0, 1);
		return update;
	}

	private static File apk() {
		return new File(UpdateManager.getSoftwareDownloadPath(), "multisendingsms-2.apk");
	}

	@Test
	public void theNewVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		@SuppressWarnings("unchecked")
		ServiceController<SoftwareUpdateService>[] service = new ServiceController[1];
		SoftwareUpdateActivity update = acceptNewVersion(service);
		// A percent from 1 to 99 shows a partial download in progress.
		waitFor(() -> text(update, R.id.softwareupdate_txt_percent).matches("[1-9]\\d?%"));
		// A second start command arrives mid-download; the test then still expects a single
		// install offer and a full-size file.
		service[0].startCommand(0, 2);

		AlertDialog offer = dialog();
		assertEquals("是否安装或者更新此软件?", confirm());
		assertTrue(update.isFinishing());
		assertEquals("100%", text(update, R.id.softwareupdate_txt_percent));
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The finished file is 64 * 1024 = 65,536 bytes.
		assertEquals(64 * 1024, apk().length());
		assertEquals(apk().getAbsolutePath(), install.getData().getPath());
		// After 1.5 seconds no newer dialog may appear, so the offer is still the latest.
		Thread.sleep(1500);
		waitFor(() -> true);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// A third start after the download shows a dialog again and leaves the file at full size.
		service[0].startCommand(0, 3);
		dialog();
		assertEquals(64 * 1024, apk().length());
	}

	@Test
	public void aRestartWithoutIntentIsIgnoredAndAFailedDownloadIsReported() throws Exception {
		Intent start = new Intent().putExtra(UpdateManager.VERSIONURL_STRING_KEY, "http://localhost:18080/missing.apk");
		ServiceController<SoftwareUpdateService> service = Robolectric.buildService(SoftwareUpdateService.class, start).create();
		// A null intent with START_FLAG_RETRY, as the system sends when redelivering a restart,
		// must be ignored.
		service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
		// The real start then points at missing.apk, and the failed download ends in the failure
		// toast.
		service.startCommand(0, 2);
		waitFor(() -> "更新下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancellingStopsTheDownload() throws Exception {
		@SuppressWarnings("unchecked")
		ServiceController<SoftwareUpdateService>[] service = new ServiceController[1];
		SoftwareUpdateActivity update = acceptNewVersion(service);
		waitFor(() -> text(update, R.id.softwareupdate_txt_percent).matches("[1-9]\\d?%"));
		// Cancel finishes the screen. 1.5 seconds later the file is still short of 65,536 bytes
		// and no install dialog is showing.
		tap(update, R.id.softwareupdate_btn_cancel);
		assertTrue(update.isFinishing());

		Thread.sleep(1500);
		waitFor(() -> true);
		assertTrue(apk().length() < 64 * 1024);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
