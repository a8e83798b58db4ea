/*
 * Robolectric UI tests of one-to-one and group chat. The helpers walk from login through the
 * directory to a colleague's chat, open the attachment grid, send raw touch events, and read team
 * 1001's stored chat_messages as JSON. sendEveryKind is shared by the one-to-one and group tests.
 * It seeds an album photo and a received file through TaskHost, then sends text, picture,
 * location, file and voice in turn. After each send it checks that the newest stored message has
 * the expected type number and decoded content. Other tests cover offline delivery at login and
 * the thumbnail cache after a picture is deleted.
 */
package com.quadalix.cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.lanvelin.R;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.cn.group.GroupActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

import teamserver.Organization;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class ChatJobsTest {

	/** Logs in as 李娜 and opens the chat with 王强 from his card in the directory. */
	static Activity chatWithWang(AppHost host) throws Exception {
		// The expiry is set inside the helper, so callers do not need to set it themselves.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// 1500 ms lets the main screen load before the personal tab is clicked; each later run
		// gives the directory time to expand a level.
		host.run(1500);
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		main.findViewById(R.id.team_layout).performClick();
		Activity depart = host.run(800);
		AppHost.tap(depart, "蓝维林服务部");
		host.run(300);
		AppHost.tap(depart, "技术部");
		host.run(300);
		AppHost.tap(depart, "王强");
		// runUntil waits up to 2000 ms for the card; host.top() then returns it so its message
		// button can be tapped.
		host.runUntil(StaffInfoActivity.class, 2000);
		AppHost.tap(host.top(), "发消息");
		return host.runUntil(StaffNewsActivity.class, 2000);
	}

	/** The attachment menu's cell: 0 album, 1 camera, 2 location, 3 file. */
	static void menu(Activity chat, int cell) {
		chat.findViewById(R.id.menu_image).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.menu_grid);
		// The position picks the cell; the view is passed as null and the id as 0.
		grid.performItemClick(null, cell, 0);
	}

	static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the event lands at (10, 10) inside the view
		// with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	static JSONArray stored() throws Exception {
		// Organization.team returns the team's data as a JSON string; last() takes the final entry
		// of this array as the newest message.
		return new JSONObject(Organization.team(1001)).getJSONArray("chat_messages");
	}

	/** The type and decoded content of the newest stored message. */
	static String last() throws Exception {
		JSONArray all = stored();
		JSONObject m = all.getJSONObject(all.length() - 1);
		// The stored content is URL-encoded, so it is decoded as UTF-8; type 1 with encoded text
		// gives "1 " followed by the plain text.
		return m.getInt("type") + " " + URLDecoder.decode(m.getString("content"), "UTF-8");
	}

	@Test
	public void oneToOneChatSendsEveryKind() throws Exception {
		AppHost host = new AppHost();
		sendEveryKind(host, chatWithWang(host));
	}

	/** Text with a face, an album picture, the place, a file and a voice, each stored by the server as sent. */
	static void sendEveryKind(AppHost host, Activity chat) throws Exception {
		// The chat's own class, either the one-to-one or the group screen, is what runUntil waits
		// for again after each picker returns.
		Class<? extends Activity> type = chat.getClass();
		// The photo and the file are seeded before any picker opens, so the album grid and the
		// file tree list them.
		TaskHost.photo("IMG_0001.jpg");
		TaskHost.file(FileLogic.FILE_RECV_FILE + "报价单.xls", "报价");
		// text and a face
		((EditText) chat.findViewById(R.id.send_edit)).setText("你好");
		chat.findViewById(R.id.face_image).performClick();
		// The first page of the face pager is taken; clicking its first cell adds a face code to
		// the edit field.
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.face_grid_viewpager)).getChildAt(0);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		chat.findViewById(R.id.send_text).performClick();
		host.run(800);
		// The expected content puts the face code before the typed text, and the same text must
		// show in the chat.
		assertEquals("1 [微笑]你好", last());
		assertTrue(AppHost.texts(chat).contains("[微笑]你好"));
		// a picture from the album
		menu(chat, 0);
		Activity album = host.run(800);
		GridView grid = (GridView) album.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		// This waits for the chat to return, then runs 2000 ms so the upload and the send finish
		// before the check.
		host.runUntil(type, 2000);
		host.run(2000);
		// Type 2 is a picture: JSON with an http small_pic URL, then width 64 and height 48.
		assertTrue(last(), last().matches("2 \\{\"small_pic\":\"http.*\"width\":64,\"height\":48}"));
		// the place where one stands
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		// This simulates a GPS fix at these coordinates through the LocationManager shadow, so the
		// map screen opened next has a current location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		menu(chat, 2);
		Activity map = host.run(1000);
		((EditText) map.findViewById(R.id.address_edit)).setText("人民广场");
		map.findViewById(R.id.ok_text).performClick();
		host.runUntil(type, 2000);
		host.run(800);
		// Type 4 stores latitude and longitude as strings, along with the address typed on the map
		// screen.
		assertEquals("4 {\"latitude\":\"31.2304\",\"longitude\":\"121.4737\",\"address\":\"人民广场\"}", last());
		// a file
		menu(chat, 3);
		Activity picker = host.run(1200);
		// TaskHost.tapRow finds the seeded file's row by its name in the expandable tree.
		TaskHost.tapRow((ExpandableListView) picker.findViewById(R.id.iphone_tree_view), "报价单.xls");
		picker.findViewById(R.id.file_send_text).performClick();
		host.runUntil(type, 2000);
		host.run(2000);
		// Type 5 begins with the file name and an http file_path, so the file reached the server
		// before the message was stored.
		assertTrue(last(), last().startsWith("5 {\"file_name\":\"报价单.xls\",\"file_path\":\"http"));
		assertTrue(AppHost.texts(chat).contains("报价单.xls"));
		// a voice held for three seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		chat.findViewById(R.id.audio_switch_image).performClick();
		View talk = chat.findViewById(R.id.record_text);
		// The press is held across a real 150 ms sleep and 300 ms of app running before the
		// release.
		touch(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(150);
		touch(talk, MotionEvent.ACTION_MOVE);
		host.run(300);
		touch(talk, MotionEvent.ACTION_UP);
		host.run(2000);
		assertTrue(last(), last().matches("3 \\{\"voice_url\":\"http.*\"voice_sec\":4}"));
		assertTrue(AppHost.texts(chat).contains("4''"));
	}

	@Test
	public void offlineMessagesArriveOnLoginAndLaterOnesOnceEach() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// Both texts are sent before the member logs in. The admin session stays open because the
		// test sends a third message later from it.
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			for (String text : new String[] { "早上好", "今天开会" }) {
				admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", text).put("client_flag", 1));
			}
			Activity main = host.login("13800000002", "user1234");
			host.run(1500);
			main.findViewById(R.id.msg_layout).performClick();
			host.run(300);
			AppHost.tap(main, "张伟");
			Activity chat = host.runUntil(StaffNewsActivity.class, 2000);
			assertTrue(AppHost.texts(chat).containsAll(Arrays.asList("早上好", "今天开会")));
			// This is the row count after the offline messages have loaded. The next message must
			// add exactly one row, so a message shown twice fails the check.
			int rows = ((ListView) chat.findViewById(R.id.news_data_list)).getAdapter().getCount();
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 1).put("content", "收到请回复").put("client_flag", 2));
			host.run(1500);
			assertEquals(rows + 1, ((ListView) chat.findViewById(R.id.news_data_list)).getAdapter().getCount());
			assertTrue(AppHost.texts(chat).contains("收到请回复"));
		}
	}

	@Test
	public void groupChatGetsWhatCameOfflineAndSendsEveryKind() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Request 120 posts a group message to group_id 1 before the member logs in, and the
			// Peer closes right after.
			admin.request(120, new JSONObject().put("group_id", 1).put("message_type", 1).put("scontent", "全员注意").put("client_flag", 1));
		}
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		main.findViewById(R.id.group_layout).performClick();
		host.runUntil(GroupActivity.class, 2000);
		// The group's row text includes its member count in parentheses.
		AppHost.tap(host.top(), "蓝维林服务部(3)");
		Activity chat = host.runUntil(GroupNewsActivity.class, 2000);
		assertTrue(AppHost.texts(chat).contains("全员注意"));
		sendEveryKind(host, chat);
		// The newest stored message, the voice sent last by sendEveryKind, must carry group_id 1.
		assertEquals(1, stored().getJSONObject(stored().length() - 1).getInt("group_id"));
	}

	@Test
	public void deletingASentPictureDropsItsCachedThumbnail() throws Exception {
		AppHost host = new AppHost();
		TaskHost.photo("IMG_0002.jpg");
		Activity chat = chatWithWang(host);
		menu(chat, 0);
		Activity album = host.run(800);
		GridView grid = (GridView) album.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		host.runUntil(StaffNewsActivity.class, 2000);
		host.run(2000);
		// substring(2) drops the "2 " type prefix from last(), leaving the picture JSON.
		String small = new JSONObject(last().substring(2)).getString("small_pic");
		TeamApplication app = (TeamApplication) chat.getApplication();
		// The thumbnail cache lookup keyed by 2, 1001 and the small_pic URL finds an entry before
		// the deletion and returns null after it.
		assertTrue(app.getSQLiteHelper().queryUrlToPic(app, 2, 1001, small) != null);
		// A long press on the picture row opens the dialog whose delete item is tapped next.
		chat.findViewById(R.id.item_pic_image).performLongClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		host.run(300);
		assertEquals(null, app.getSQLiteHelper().queryUrlToPic(app, 2, 1001, small));
	}
}
