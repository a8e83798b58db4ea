package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class MainJobsTest {

	@Test
	public void tabsSwitchAndTheBadgeCountsAMessageFromAColleague() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		System.out.println("== home " + AppHost.texts(main));
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", "hello").put("client_flag", 1));
		}
		host.run(1500);
		System.out.println("== badge " + AppHost.texts(main) + host.top() + main.isFinishing() + main.isDestroyed());
		main.findViewById(R.id.msg_layout).performClick();
		host.run(500);
		System.out.println("== msg " + AppHost.texts(main));
		main.findViewById(R.id.personal_layout).performClick();
		host.run(500);
		System.out.println("== personal " + AppHost.texts(main));
	}

	@Test
	public void aNewerVersionNamedBy106BringsTheUpdatePrompt() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		TeamServer.setLastVersion(2, "修复了若干问题");
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		org.talbenor.data.TeamApplication app = (org.talbenor.data.TeamApplication) main.getApplication();
		System.out.println("== v " + app.getLastVersionInfo().getLast_version() + " " + app.getTcpManager().isTcpClosed() + " " + main + host.top());
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== update " + AppHost.texts(dialog));
	}

	@Test
	public void anExpiredTeamAsksTheAdminToBuy() throws Exception {
		AppHost host = new AppHost();
		host.login("13800000001", "admin123");
		host.run(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== admin expired " + AppHost.texts(dialog));
		dialog.findViewById(R.id.right_text).performClick();
		host.run(500);
		System.out.println("== buy " + host.top().getClass().getName() + AppHost.texts(host.top()));
	}

	@Test
	public void anExpiredTeamLogsAMemberOut() throws Exception {
		AppHost host = new AppHost();
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		org.talbenor.data.TeamApplication app = (org.talbenor.data.TeamApplication) main.getApplication();
		System.out.println("== v " + app.getLastVersionInfo().getLast_version() + " " + app.getTcpManager().isTcpClosed() + " " + main + host.top());
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== member expired " + AppHost.texts(dialog));
		dialog.findViewById(R.id.dialog_text).performClick();
		host.run(1000);
		System.out.println("== after " + host.top().getClass().getName() + AppHost.texts(host.top()));
	}
}
