/*
 * Robolectric UI tests of the main screen after login: tab switching with the unread badge, the
 * update dialog, and the two expiry dialogs. The badge test sends a message from a separate Peer
 * session, runs the app for 1500 ms and reads the badge. The dialog tests run the app for a second
 * and inspect the latest dialog through ShadowDialog.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.quadalix.WelcomeActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import teamserver.TeamServer;

/** The main screen: its tabs, the unread badge, the update prompt and the expiry prompt. */
@RunWith(AppRunner.class)
public class MainJobsTest {

	@Test
	public void tabsSwitchAndTheBadgeCountsAMessageFromAColleague() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		assertTrue(AppHost.texts(main).contains("今日工单"));
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Request 110 sends a one-to-one text to receiver_id 2, the member logged in on the
			// host; the try block closes the Peer before the app runs.
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", "hello").put("client_flag", 1));
		}
		host.run(1500);
		// After 1500 ms the badge must read exactly one unread message.
		assertEquals("1", ((TextView) main.findViewById(R.id.msg_size_text)).getText().toString());

		main.findViewById(R.id.msg_layout).performClick();
		host.run(500);
		assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("张伟", "hello")));
		main.findViewById(R.id.personal_layout).performClick();
		host.run(500);
		assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("李娜", "设置")));
	}

	@Test
	public void aNewerVersionNamedBy106BringsTheUpdatePrompt() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// setLastVersion names version 2 with a release note; the first text of the dialog that
		// appears must contain that note.
		TeamServer.setLastVersion(2, "修复了若干问题");
		host.login("13800000002", "user1234");
		host.run(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).get(0).contains("修复了若干问题"));
	}

	@Test
	public void anExpiredTeamAsksTheAdminToBuy() throws Exception {
		// There is no setExpireTime call here, so the team counts as expired. The admin gets a
		// prompt to buy, while a member gets a prompt that logs them out.
		AppHost host = new AppHost();
		host.login("13800000001", "admin123");
		host.run(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("服务已到期，团队成员使用受限", AppHost.texts(dialog).get(0));
		// The button is found by its text on the dialog's decor view; tapping it must open the
		// rights prompt within 500 ms.
		AppHost.tap(dialog.getWindow().getDecorView(), "立即购买");
		assertTrue(host.run(500) instanceof RightsPromptActivity);
	}

	@Test
	public void anExpiredTeamLogsAMemberOut() throws Exception {
		AppHost host = new AppHost();
		host.login("13800000002", "user1234");
		host.run(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您所在团队服务已到期，使用受限，请联系团队管理员", AppHost.texts(dialog).get(0));
		AppHost.tap(dialog.getWindow().getDecorView(), "知道了");
		// Acknowledging the prompt ends on the welcome screen, so the member is logged out.
		assertTrue(host.run(1000) instanceof WelcomeActivity);
	}
}
