/*
 * Exercises the team directory: browsing the department tree and its breadcrumb, pull-to-refresh,
 * search, and the member card with its call, text, copy, mail, save-contact and chat actions. The
 * shared directory helper extends the team's expiry, logs in and walks from the main screen's
 * personal tab to the directory, so each test starts from the same screen. Any seeding through a
 * Peer must finish before directory logs the app in. The short host.run pauses let each click's
 * screen change settle before the next lookup by text.
 */
package com.quadalix.cn.depart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.cn.news.StaffNewsActivity;

import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class TeamJobsTest {

	/** Logs in and opens the team directory from the personal tab. */
	static Activity directory(AppHost host, String account, String password) throws Exception {
		// Without a future expiry the login counts as an expired team, as the welcome tests show;
		// 2,592,000 seconds is thirty days.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login(account, password);
		host.run(1500);
		// The team entry sits under the personal tab, so that tab is clicked first and given a
		// moment to show.
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		main.findViewById(R.id.team_layout).performClick();
		return host.runUntil(DepartActivity.class, 3000);
	}

	@Test
	public void directoryTreeBreadcrumbSearchAndRefresh() throws Exception {
		AppHost host = new AppHost();
		Activity depart = directory(host, "13800000001", "admin123");
		assertTrue(AppHost.texts(depart).containsAll(Arrays.asList("张伟", "售后服务部", "技术部")));
		AppHost.tap(depart, "技术部");
		host.run(300);
		List<String> texts = AppHost.texts(depart);
		// Opening a department replaces the list: its own member shows and the root level's member
		// no longer does.
		assertTrue(texts.contains("王强") && !texts.contains("张伟"));
		// Tapping the root's name in the breadcrumb climbs back to the top level.
		AppHost.tap(depart, "蓝维林服务部");
		host.run(300);
		assertTrue(AppHost.texts(depart).contains("张伟"));
		TaskHost.pull(depart.findViewById(R.id.data_list));
		// Index 2 of the directory's visible texts is the pull header's label. It reads refreshing
		// while the pull is in progress and returns to the pull-down hint once host.run lets the
		// refresh finish.
		assertEquals("正在刷新…", AppHost.texts(depart).get(2));
		host.run(1000);
		assertEquals("下拉刷新", AppHost.texts(depart).get(2));
		AppHost.tap(depart, "搜索");
		host.run(800);
		((EditText) depart.findViewById(R.id.search_edit)).setText("王");
		host.run(300);
		// The search results sit in their own list, so the tap is limited to that list; a tap by
		// text over the whole screen could hit another view with the same name.
		AppHost.tap(depart.findViewById(R.id.search_data_list), "王强");
		Activity card = host.runUntil(StaffInfoActivity.class, 2000);
		assertTrue(AppHost.texts(card).containsAll(Arrays.asList("王强", "技术部", "工程师", "13800000003")));
	}

	@Test
	public void memberCardCallsTextsCopiesMailsSavesAndOpensTheChat() throws Exception {
		AppHost host = new AppHost();
		// The admin sets the member's landline and email before this user logs in, and the try
		// block closes the admin's session first. The email is sent percent-encoded, and the card
		// is expected to show it decoded.
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			admin.request(140, new JSONObject().put("user_id", 3).put("tele_phone", "02088886666").put("user_email", "wq%40example.com"));
		}
		Activity depart = directory(host, "13800000002", "user1234");
		AppHost.tap(depart, "蓝维林服务部");
		host.run(300);
		AppHost.tap(depart, "技术部");
		host.run(300);
		AppHost.tap(depart, "王强");
		Activity card = host.runUntil(StaffInfoActivity.class, 2000);
		// The card fills its extra fields after opening, hence the wait before checking them.
		host.run(800);
		assertTrue(AppHost.texts(card).containsAll(Arrays.asList("02088886666", "wq@example.com")));
		card.findViewById(R.id.phone_text).performClick();
		// Clicking the phone field opens a dialog, so its buttons are searched in the dialog's own
		// window, not the activity's.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
		assertEquals("tel:13800000003", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.phone_text).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送短信");
		assertEquals("smsto:13800000003", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.tele_text).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制号码");
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		// Copying the landline puts it on the system clipboard as the first item of the primary
		// clip.
		ClipboardManager clip = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("02088886666", clip.getPrimaryClip().getItemAt(0).getText().toString());
		card.findViewById(R.id.email_text).performClick();
		assertEquals("mailto:wq@example.com", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.save_data_image).performClick();
		// Saving a contact starts an insert intent that carries the name and puts the landline in
		// the secondary phone extra.
		Intent save = shadowOf(card).getNextStartedActivity();
		assertEquals("王强", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("02088886666", save.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		AppHost.tap(card, "发消息");
		assertTrue(host.runUntil(StaffNewsActivity.class, 2000) instanceof StaffNewsActivity);
		assertTrue(AppHost.texts(host.top()).contains("王强"));
	}
}
