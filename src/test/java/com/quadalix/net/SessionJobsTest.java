/*
 * Checks the logged-in session's background work against the server stub. It covers the periodic
 * heartbeat, reconnecting after the stub drops the socket, taking the server time again after a
 * clock change, and a directory change made by another member. login() signs in as member 2 of
 * team 1001 and runs a second so the session is up. Changes from others come through Peer
 * sessions, which try-with-resources closes before the app's side is checked.
 */
package com.quadalix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.talbenor.data.TeamApplication;

import teamserver.TeamServer;

/** The session in the background: heartbeat, reconnect, server time after a time change, team changes pushed (107). */
@RunWith(AppRunner.class)
public class SessionJobsTest {

	private static Activity login(AppHost host) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		return main;
	}

	@Test
	public void aHeartbeatGoesOutEvery30SecondsAndIsAnswered() throws Exception {
		AppHost host = new AppHost();
		Activity main = login(host);
		// Advances the main looper's clock by 31 seconds, past the 30-second interval, so a
		// heartbeat is due.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		host.run(1000);
		Heartbeat heartbeat = Heartbeat.getInstance(main);
		// The last heartbeat time must be within 5 seconds of now, so one went out during the run.
		assertTrue(System.currentTimeMillis() - heartbeat.getHeartbeatTime() < 5000);
		assertEquals(0, heartbeat.getHeartbeatSize());
		// Member 2 still has exactly one connection; the heartbeat opened no new one.
		assertEquals(1, TeamServer.connections(1001, 2));
	}

	@Test
	public void aDroppedConnectionComesBackWithTheMessageSentMeanwhile() throws Exception {
		AppHost host = new AppHost();
		Activity main = login(host);
		// The stub closes member 2's connections, and the message below is sent while the app is
		// cut off.
		TeamServer.dropConnections(1001, 2);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", "hello").put("client_flag", 1));
		}
		// Waits up to 60 × 250 ms = 15 s for the app to connect again.
		for (int i = 0; i < 60 && TeamServer.connections(1001, 2) == 0; i++) {
			host.run(250);
		}
		assertEquals(1, TeamServer.connections(1001, 2));
		host.run(1500);
		// The unread badge counts the message sent while the app was cut off.
		assertEquals("1", ((TextView) main.findViewById(R.id.msg_size_text)).getText().toString());
		main.findViewById(R.id.msg_layout).performClick();
		host.run(500);
		assertTrue(AppHost.texts(main).contains("hello"));
	}

	@Test
	public void aTimeChangeTakesTheServersTimeAgain() throws Exception {
		AppHost host = new AppHost();
		Activity main = login(host);
		TeamApplication app = (TeamApplication) main.getApplication();
		// Moves the stored server time one hour ahead before the broadcast.
		app.getUserInfo().setSysdate(app.getUserInfo().getSysdate() + 3600);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		host.run(1000);
		// After the broadcast, the app's time must be back within 2 seconds of the real clock,
		// counted in seconds.
		assertTrue(Math.abs(app.getSystermTime() - System.currentTimeMillis() / 1000) <= 2);
	}

	@Test
	public void aMemberAddedByTheAdminElsewhereShowsInTheDirectory() throws Exception {
		AppHost host = new AppHost();
		Activity main = login(host);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Request 138 adds a member with a name, a phone number and department id 2.
			admin.request(138, new JSONObject().put("user_name", "赵敏").put("moblie_phone", "13800000009").put("did", 2));
		}
		host.run(1500);
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		AppHost.tap(main, "团队通讯录");
		// The directory must show the new member once the pushed change has had 1.5 s.
		Activity directory = host.run(1000);
		assertTrue(AppHost.texts(directory).contains("赵敏"));
	}
}
