/*
 * Walks the essay feature as the admin: the class screen is started directly, a class tile opens
 * its essay list, and an essay opens in a WebView. The essay is then shared once to a team member
 * and once to a group, each with a note. After both shares, a second client logs in as that member
 * and reads the messages back from the server. This confirms that each share arrived as an essay
 * message followed by the note.
 */
package com.lanvelin.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanvelin.R;
import com.lanvelin.share.ShareGroupActivity;
import com.lanvelin.share.ShareUserActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class EssayJobsTest {

	@Test
	public void essaysClassesListReadAndShareToMemberAndGroup() throws Exception {
		AppHost host = new AppHost();
		// Team 1001 gets 30 days of expire time in seconds, 2,592,000, before the login.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000001", "admin123");
		// Started by its host (nothing in the app opens it): the classes (191), the featured class's essays (192).
		Activity classes = host.start(new Intent(main, EssayClassActivity.class), -1);
		host.run(2000);
		assertTrue(AppHost.texts(classes).containsAll(java.util.Arrays.asList("产品知识", "维修规范", "服务指南")));
		assertFalse(AppHost.texts(classes).contains("推荐阅读"));
		assertEquals(View.VISIBLE, classes.findViewById(R.id.dot_image_2).getVisibility());
		assertEquals(View.GONE, classes.findViewById(R.id.dot_image_3).getVisibility());

		// A class tile (its picture under the name) opens its essay list.
		((ViewGroup) AppHost.find(classes.getWindow().getDecorView(), "产品知识").getParent()).getChildAt(0).performClick();
		Activity list = host.runUntil(EssayListActivity.class, 3000);
		host.run(1500);
		assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("净水设备滤芯更换周期"));
		AppHost.tap(list, "空调常见故障代码速查");
		Activity essay = host.runUntil(EssayInfoActivity.class, 3000);
		WebView web = (WebView) essay.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http") && url.endsWith("/essays/essay3.html"));
		// The shadow WebView records the URL without loading it, so the page-finished callback is
		// called by hand to let the screen act as after a load.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);

		share(host, essay, "团队成员", ShareUserActivity.class, "售后服务部", "李娜");
		share(host, essay, "群组", ShareGroupActivity.class, "蓝维林服务部(3)");
		try (Peer member = new Peer(1001, "13800000002", "user1234")) {
			// Both requests are made as the member, user 2. Her unread messages from the admin and
			// the group's messages must each hold the share in order, with the content under
			// scontent and the kind under type or mtype.
			assertShared(member.request(112, new JSONObject().put("user_id", 2).put("get_num", 20)).getJSONArray("unread_msg_list"), "scontent", "type");
			assertShared(member.request(122, new JSONObject().put("group_id", 1).put("get_num", 20)).getJSONArray("message_list"), "scontent", "mtype");
		}
	}

	/** The essay's menu, then a share target and who gets it, with a note; back on the essay, "分享成功". */
	private static void share(AppHost host, Activity essay, String target, Class<? extends Activity> screen, String... to) throws Exception {
		// The essay menu is a popup, read through the application's latest popup window.
		essay.findViewById(R.id.menu_image).performClick();
		host.run(200);
		AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), target);
		Activity pick = host.runUntil(screen, 3000);
		host.run(1000);
		// Rows are tapped in turn, a department then a member for one person or the group alone;
		// the note dialog is read after the last tap.
		for (String row : to) {
			AppHost.tap(pick, row);
			host.run(200);
		}
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog previews the essay's summary, which must be that of the essay opened.
		assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).contains("整理了常见空调故障代码的含义和初步处理方法。"));
		((EditText) dialog.findViewById(R.id.msg_edit)).setText("请看这篇");
		AppHost.tap(dialog, "发送");
		assertTrue(host.runUntil(EssayInfoActivity.class, 4000) instanceof EssayInfoActivity);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The receiver's unread messages: the essay (kind 6, its title inside) and then the note (kind 1). */
	private static void assertShared(JSONArray messages, String content, String type) throws Exception {
		// Exactly two messages are expected; an extra or a missing one fails, with the whole array
		// in the message.
		assertEquals(messages.toString(), 2, messages.length());
		assertEquals(6, messages.getJSONObject(0).getInt(type));
		// Content comes back URL-encoded, so it is decoded as UTF-8 before the essay page name and
		// the note are matched.
		String essay = java.net.URLDecoder.decode(messages.getJSONObject(0).getString(content), "UTF-8");
		assertTrue(essay, essay.contains("essay3.html"));
		assertEquals(1, messages.getJSONObject(1).getInt(type));
		assertEquals("请看这篇", java.net.URLDecoder.decode(messages.getJSONObject(1).getString(content), "UTF-8"));
	}
}
