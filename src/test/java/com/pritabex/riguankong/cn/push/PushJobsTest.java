/*
 * Runs one test of push delivery while the app is in the background. The member logs in, and the
 * back key leaves the main screen running. The server then drops the live connection, so an
 * admin's message must arrive by push. The test polls for the notification, checks its text, and
 * starts its content intent to reach the main screen.
 */
package com.pritabex.riguankong.cn.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quadalix.Welcome;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.TeamServer;

/** Push: the Application's PushService polls the push port, and a message raises the notification that opens Welcome. */
@RunWith(AppRunner.class)
public class PushJobsTest {

	@Test
	public void aMessageWhileInTheBackgroundRaisesTheNotificationThatOpensTheApp() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		// Back must leave the main screen alive, which the next line asserts.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// The connection is lost in the background: the server has only the push port to tell of the message.
		TeamServer.dropConnections(1001, 2);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Request 110 sends the text "hello" with receiver_id 2.
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", "hello").put("client_flag", 1));
		}
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls at most 60 times, 250 ms each, about 15 seconds, stopping once notification -1
		// exists.
		for (int i = 0; i < 60 && shadowOf(manager).getNotification(-1) == null; i++) {
			host.run(250);
		}
		Notification notification = shadowOf(manager).getNotification(-1);
		assertEquals("张伟: hello", shadowOf(notification).getContentText().toString());
		// The PendingIntent's saved Intent is the one the notification would fire.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Welcome.class.getName(), open.getComponent().getClassName());
		host.start(open, -1);
		// Starting Welcome for a logged-in member must lead to the main screen within 1500 ms.
		assertTrue(host.run(1500) instanceof MainActivity);
	}
}
