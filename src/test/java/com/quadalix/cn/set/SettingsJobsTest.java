/*
 * Exercises clearing the cache in settings and the About screen's update, share and website
 * actions. settings() logs in as member 2 and reaches settings through the personal tab.
 * lastStarted() reads the intents the app started, including those for other apps, so the tests
 * can check the action, type and data handed to the system. The update test compares the
 * downloaded file's content with the APK the server stub serves.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.logic.FileLogic;

import teamserver.TeamServer;

/** Settings (clear the cache) and About (version, update download, share, website). */
@RunWith(AppRunner.class)
public class SettingsJobsTest {

	/** Logs in and goes to the personal tab, then to Settings. */
	private static Activity settings(AppHost host) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		AppHost.tap(main, "设置");
		return host.run(300);
	}

	/** The newest activity intent the app started (also those the host does not follow: other apps' screens). */
	private static Intent lastStarted(Activity activity) {
		// Each call to getNextStartedActivity removes one intent from Robolectric's record.
		Intent last = shadowOf(activity.getApplication()).getNextStartedActivity();
		// Draining the rest leaves the record empty, so a later call sees only intents started
		// after this one.
		while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
			// older ones
		}
		return last;
	}

	@Test
	public void clearingTheCacheEmptiesThePictureFolder() throws Exception {
		AppHost host = new AppHost();
		// Writes a 3 KB file to the app's picture folder before settings open, so the size shown
		// includes it.
		File picture = new File(FileLogic.PIC_FILE, "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[3 * 1024]);
		}
		Activity set = settings(host);
		TextView size = (TextView) set.findViewById(R.id.clear_cache_num_text);
		// 3 × 1024 = 3072 bytes, shown with two decimals as 3.00KB.
		assertEquals("3.00KB", size.getText().toString());
		set.findViewById(R.id.clear_cache_layout).performClick();
		// Confirms the clear by tapping the dialog button that carries the app's own OK string.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.ok_text));
		host.run(1000);
		// An empty folder is shown as 0KB, without decimals.
		assertEquals("0KB", size.getText().toString());
		assertFalse(picture.exists());
	}

	@Test
	public void aboutShowsTheNewVersionAndDownloadsItForTheInstaller() throws Exception {
		AppHost host = new AppHost();
		// Publishes version 2 with a change note on the server stub, so About reports that an
		// update is available.
		TeamServer.setLastVersion(2, "修复了若干问题");
		Activity set = settings(host);
		set.findViewById(R.id.about_text).performClick();
		Activity about = host.run(300);
		assertTrue(AppHost.texts(about).containsAll(java.util.Arrays.asList("工单通 1.0", about.getString(R.string.update_have_text))));
		about.findViewById(R.id.update_text).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		AppHost.tap(prompt.getWindow().getDecorView(), about.getString(R.string.ok_text));
		host.run(2000);
		// The download prompt must be closed once the download has had two seconds.
		assertFalse(prompt.isShowing());
		Intent install = lastStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer is reached with the standard APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file passed to the installer must hold the same content that the server stub serves.
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/app/team.apk").toPath())),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void aboutSharesTheAppBySmsAndOpensTheWebsite() throws Exception {
		AppHost host = new AppHost();
		Activity set = settings(host);
		set.findViewById(R.id.about_text).performClick();
		Activity about = host.run(300);
		about.findViewById(R.id.share_text).performClick();
		host.run(300);
		PopupWindow menu = shadowOf(about.getApplication()).getLatestPopupWindow();
		// The share popup's SMS item starts an ACTION_SENDTO intent whose body carries the
		// download text.
		AppHost.tap(menu.getContentView(), "短信");
		host.run(300);
		Intent sms = lastStarted(about);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("下载地址"));
		about.findViewById(R.id.website_text).performClick();
		host.run(300);
		Intent web = lastStarted(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The website link opens a view intent for a fixed address.
		assertEquals("http://www.website.example/", web.getDataString());
	}
}
