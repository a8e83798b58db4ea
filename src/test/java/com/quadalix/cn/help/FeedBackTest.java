/*
 * Sends feedback as a logged-in member and checks three outcomes: the app returns to the main
 * screen, it shows the success toast, and the server keeps the text under that member's user id.
 */
package com.quadalix.cn.help;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanvelin.R;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import teamserver.Accounts;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class FeedBackTest {

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// Started directly by intent with request code -1, so AppHost hands no result back when
		// the screen finishes.
		Activity feedback = host.start(new Intent(main, SetFeedBackActivity.class), -1);
		AppHost.type((EditText) feedback.findViewById(R.id.content_edit), "工单列表希望能按客户筛选");
		host.run(200);
		feedback.findViewById(R.id.send_text).performClick();
		assertEquals(MainActivity.class, host.runUntil(MainActivity.class, 3000).getClass());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JSONObject kept = new JSONArray(Accounts.feedback()).getJSONObject(0);
		// User 2 is the account 13800000002 that logged in.
		assertEquals(2, kept.getInt("user_id"));
		assertEquals("工单列表希望能按客户筛选", kept.getString("content"));
	}
}
