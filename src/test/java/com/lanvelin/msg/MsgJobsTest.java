/*
 * Checks the message tab of a member who was logged out while a second client, logged in as the
 * admin, sent her a message, published a notice and replied on an order naming her. After login,
 * the tab must show a count of 1 for the notice and for new order activity and must list the
 * admin's conversation. Opening each entry is checked, the new-order badge must clear once read,
 * and a long press deletes the conversation.
 */
package com.lanvelin.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvelin.R;
import com.lanvelin.order.newly.NewlyOrderActivity;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import teamserver.Orders;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class MsgJobsTest {

	@Test
	public void messageTabConversationsNoticeAndRepliesOpenAndDelete() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// While the member is away, the admin writes to her, publishes a notice and replies on an order, naming her.
		int billId = Orders.create(1, "空调维修", 2);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Contents are URL-encoded as UTF-8 before sending. The order reply's content is
			// itself a JSON object with a text field, encoded the same way, and names uid 2 in
			// relate_user_list.
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("client_flag", 1)
					.put("content", URLEncoder.encode("下午三点开会", "UTF-8")));
			admin.request(145, new JSONObject().put("title", URLEncoder.encode("放假通知", "UTF-8"))
					.put("content", URLEncoder.encode("五一放假三天", "UTF-8")));
			admin.request(178, new JSONObject().put("bill_id", billId).put("client_flag", 1)
					.put("content", URLEncoder.encode("{\"text\":\"请今天处理\"}", "UTF-8"))
					.put("relate_user_list", new JSONArray().put(new JSONObject().put("uid", 2))));
		}
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.msg_layout).performClick();
		host.run(1500);
		View notice = main.findViewById(R.id.notice_layout);
		// Each kind of item keeps its own count: one notice and one order reply, each shown as 1.
		assertEquals("1", ((android.widget.TextView) notice.findViewById(R.id.notice_size_text)).getText().toString());
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.newly_size_text)).getText().toString());
		assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).containsAll(java.util.Arrays.asList("公告", "新工单", "张伟", "下午三点开会")));

		AppHost.tap(main, "新工单");
		assertTrue(host.runUntil(NewlyOrderActivity.class, 3000) instanceof NewlyOrderActivity);
		host.run(500);
		host.top().finish();
		host.runUntil(MainActivity.class, 3000);
		// After the new-order screen was opened, the badge must be hidden with GONE, not just set
		// to zero.
		assertEquals(View.GONE, main.findViewById(R.id.newly_size_text).getVisibility());	// read: the badge clears
		AppHost.tap(main, "公告");
		assertTrue(host.runUntil(NewsPublicNotice.class, 3000) instanceof NewsPublicNotice);
		host.top().finish();
		AppHost.tap(host.runUntil(MainActivity.class, 3000), "下午三点开会");
		Activity chat = host.runUntil(StaffNewsActivity.class, 3000);
		// The chat must be opened with StaffId 1 in its intent.
		assertEquals(1, chat.getIntent().getIntExtra("StaffId", 0));
		assertTrue(AppHost.texts(host.run(500)).contains("下午三点开会"));
		chat.finish();
		host.runUntil(MainActivity.class, 3000);

		// A long press on the conversation, then "删除".
		View row = AppHost.find(main.getWindow().getDecorView(), "张伟");
		// The name text sits inside the row; walking up until the parent is the ListView yields
		// the row itself, whose position and id the long-press listener takes.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		// The listener is called directly, with the arguments a long press on that row would give.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		host.run(300);
		assertFalse(AppHost.texts(main).toString(), AppHost.texts(main).contains("张伟"));
	}
}
