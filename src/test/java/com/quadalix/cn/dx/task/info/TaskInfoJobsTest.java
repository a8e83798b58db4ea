/*
 * Covers the task detail screen: what it shows and opens, replying with text, a place, a photo and
 * a file, submitting the receipt that completes a task, and the creator's modify, reissue and
 * delete actions. Each test seeds tasks on the test server through Tasks or an admin Peer.
 * openTask then logs in, opens the task center and taps the task's row in a given tab. Results are
 * checked on screen and in the server's stored task JSON, and for replies also in the phone's
 * SQLite copy.
 */
package com.quadalix.cn.dx.task.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.DxTaskActivity;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.modify.DxTaskModifyActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.ShowBigGalleryActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

import teamserver.Tasks;

@RunWith(AppRunner.class)
public class TaskInfoJobsTest {

	/**
	 * Seconds since the epoch, fixed when the class loads. A start of NOW - 60 and an end of NOW +
	 * 86400 keep a task in the in-progress tab 0.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;

	/** Opens the task center and taps the task's row in the tab. */
	static DxTaskInfoActivity openTask(AppHost host, String account, String password, int tab, String title) throws Exception {
		DxTaskActivity center = TaskHost.openTaskCenter(host, account, password);
		TaskHost.tapRow(TaskHost.tab(center, tab), title);
		Activity info = host.runUntil(DxTaskInfoActivity.class, 2000);
		// The detail screen loads its fields and reply thread after opening, and this pause lets
		// that finish before callers inspect it.
		host.run(1500);
		return (DxTaskInfoActivity) info;
	}

	@Test
	public void detailShowsFieldsAndThreadAndOpensLocationFileAndPicture() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		// The reply seeds a place, a file name and the file's text, which the location, file and
		// download checks below use.
		Tasks.reply(2, task, "已到现场", "人民大道200号", "现场记录.txt", "温度正常");
		DxTaskInfoActivity info = openTask(host, "13800000001", "admin123", 0, "机房巡检");
		assertTrue(TaskHost.shows(info, "机房巡检", "张伟", "李娜", "已到现场", "人民大道200号", "现场记录.txt"));
		info.findViewById(R.id.location_text).performClick();
		// host.run returns the activity that is on top after the wait, so a click that starts a
		// screen can be checked by the type of that screen.
		Activity map = host.run(500);
		assertTrue(map instanceof MapActivity);
		assertEquals("人民大道200号", map.getIntent().getStringExtra("addressName"));
		// Each opened screen is finished and given time to close, so the next click lands on the
		// detail screen again.
		map.finish();
		host.run(300);

		info.findViewById(R.id.file_layout).performClick();
		Activity file = host.run(500);
		assertTrue(file instanceof FileRecvCheck);
		// Opening downloads the reply's file into the received-files folder, and its bytes must
		// equal the text seeded with the reply.
		file.findViewById(R.id.open_text).performClick();
		host.run(1500);
		assertEquals("温度正常", new String(Files.readAllBytes(new File(FileLogic.FILE_RECV_FILE, "现场记录.txt").toPath()), "UTF-8"));
		file.finish();
		host.run(300);

		info.findViewById(R.id.one_pic_image).performClick();
		assertTrue(host.run(500) instanceof ShowBigGalleryActivity);
		host.top().finish();
		host.run(300);

		// The open image expands the detail's field list, after which a template field's label and
		// its value are shown.
		info.findViewById(R.id.info_open_image).performClick();
		host.run(300);
		assertTrue(TaskHost.shows(info, "巡检地点", "一号机房"));
	}

	@Test
	public void replyWithTextLocationPicturesAndFiles() throws Exception {
		AppHost host = new AppHost();
		// The photo, the file and the GPS position are all set up before login, so the album, the
		// file picker and the place screen find them.
		TaskHost.photo("IMG_0002.jpg");
		TaskHost.file(FileLogic.FILE_RECV_FILE + "检修单.xls", "检修单");
		TaskHost.position(31.230416, 121.473701);
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		DxTaskInfoActivity info = openTask(host, "13800000002", "user1234", 0, "机房巡检");
		info.findViewById(R.id.create_text).performClick();
		Activity reply = host.runUntil(DxTaskReplyActivity.class, 2000);
		((EditText) reply.findViewById(R.id.content_edit)).setText("空调滤网已更换");

		reply.findViewById(R.id.location_text).performClick();
		// Only the address text is typed on the place screen; the coordinates asserted below come
		// from the position set through TaskHost.position.
		Activity place = host.run(1000);
		((EditText) place.findViewById(R.id.address_edit)).setText("人民大道200号");
		place.findViewById(R.id.ok_text).performClick();
		host.runUntil(DxTaskReplyActivity.class, 2000);

		GridView pics = (GridView) reply.findViewById(R.id.pic_grid);
		// The picture grid's first cell acts here as the add button and opens the source popup.
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		host.run(300);
		TaskHost.popup().getContentView().findViewById(R.id.album_text).performClick();
		Activity album = host.run(800);
		((GridView) album.findViewById(R.id.pic_grid)).performItemClick(((GridView) album.findViewById(R.id.pic_grid)).getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		host.runUntil(DxTaskReplyActivity.class, 2000);

		reply.findViewById(R.id.file_add_layout).performClick();
		Activity picker = host.run(1000);
		TaskHost.tapRow((ExpandableListView) picker.findViewById(R.id.iphone_tree_view), "检修单.xls");
		picker.findViewById(R.id.file_send_text).performClick();
		host.runUntil(DxTaskReplyActivity.class, 2000);
		host.run(300);

		reply.findViewById(R.id.submit_text).performClick();
		host.runUntil(DxTaskInfoActivity.class, 5000);
		host.run(500);
		assertTrue(TaskHost.shows(info, "空调滤网已更换", "人民大道200号", "检修单.xls"));
		TeamApplication app = (TeamApplication) info.getApplication();
		ReplyData onPhone = new ReplyData();
		// Reads the reply back from the phone's database for this team, user and task to check the
		// coordinates saved locally.
		app.getSQLiteHelper().queryDxTaskReplyList(app, app.getUserInfo().getTeamId(), app.getUserInfo().getUserId(), task, onPhone);
		ReplyItem item = onPhone.getReplyMap(onPhone.getReplyListItem(0));
		// Coordinates are compared within 1e-6, matching the six decimals given to
		// TaskHost.position.
		assertEquals(31.230416, item.getLatitude(), 1e-6);
		assertEquals(121.473701, item.getLongitude(), 1e-6);
		JSONObject stored = new JSONObject(Tasks.task(task)).getJSONArray("replies").getJSONObject(0);
		// On the server the latitude is kept as a string with the same six decimals.
		assertEquals("31.230416", stored.getString("latitude"));
		assertEquals(1, stored.getJSONArray("pics").length());
		assertEquals("检修单.xls", stored.getJSONArray("files").getJSONObject(0).getString("file_name"));
	}

	@Test
	public void receiptCompletesTheTask() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		DxTaskInfoActivity info = openTask(host, "13800000002", "user1234", 0, "机房巡检");
		// The submit button opens the receipt form; this test uses the receiver's account.
		info.findViewById(R.id.submit_text).performClick();
		Activity receipt = host.runUntil(DxTaskReceiptActivity.class, 2000);
		((EditText) receipt.findViewById(R.id.container_layout).findViewById(R.id.item_value_edit)).setText("设备运行正常");
		receipt.findViewById(R.id.create_text).performClick();	// 设备状态 is required and still empty
		host.run(300);
		assertEquals("请填写设备状态", ShadowToast.getTextOfLatestToast());
		// The refused receipt leaves the task at status 1, while the successful one below moves it
		// to 2.
		assertEquals(1, new JSONObject(Tasks.task(task)).getInt("status"));
		TaskHost.tap(receipt.getWindow().getDecorView(), "设备状态");
		host.run(300);
		// The required choice field opens a popup list, and picking a row fills the field.
		TaskHost.tapRow((ListView) TaskHost.popup().getContentView().findViewById(R.id.data_list), "正常");
		receipt.findViewById(R.id.create_text).performClick();
		host.runUntil(DxTaskInfoActivity.class, 5000);
		host.run(300);
		assertEquals("回单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TaskHost.shows(info, "已完成", "提交了任务回单"));
		// Once the task is completed, the receipt button is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.submit_text).getVisibility());
		JSONObject stored = new JSONObject(Tasks.task(task));
		assertEquals(2, stored.getInt("status"));
		assertEquals("设备运行正常", stored.getJSONObject("values").getString("111"));
		assertEquals("正常", stored.getJSONObject("values").getString("117"));
	}

	@Test
	public void creatorModifiesTheTask() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		DxTaskInfoActivity info = openTask(host, "13800000001", "admin123", 0, "机房巡检");
		// The menu image opens a popup, and its actions are found by their label text.
		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		TaskHost.tap(TaskHost.popup().getContentView(), "修改任务");
		Activity modify = host.runUntil(DxTaskModifyActivity.class, 2000);
		host.run(300);
		((EditText) modify.findViewById(R.id.task_name_edit)).setText("机房复查");
		// Only the name is changed; every other value is submitted as loaded and must stay as
		// stored.
		modify.findViewById(R.id.create_text).performClick();
		host.runUntil(DxTaskInfoActivity.class, 5000);
		host.run(300);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TaskHost.shows(info, "机房复查", "修改了任务"));
		JSONObject stored = new JSONObject(Tasks.task(task));
		assertEquals("机房复查", stored.getString("title"));
		assertEquals("一号机房", stored.getJSONObject("values").getString("101"));
		assertEquals("2030-06-30", stored.getJSONObject("values").getString("110"));	// kept, though not picked again
	}

	@Test
	public void creatorModifiesKeepingRequiredTimeAndDateAsSaved() throws Exception {
		AppHost host = new AppHost();
		int task;
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {	// before the app's own login, which kicks it
			// request returns the server's JSON reply, and the task id is read from the first
			// entry of its task_status_list. The values include a date-time and a date so that
			// their saved text can be compared after an unchanged submit.
			task = admin.request(503, new JSONObject().put("tid", 1).put("title", "机房巡检").put("stime", NOW - 60).put("etime", NOW + 86400)
					.put("user_data_list", new JSONArray().put(new JSONObject().put("fid", 101).put("fvalue", "一号机房"))
							.put(new JSONObject().put("fid", 107).put("fvalue", "中"))
							.put(new JSONObject().put("fid", 109).put("fvalue", "2030-06-30 09:30"))
							.put(new JSONObject().put("fid", 110).put("fvalue", "2030-06-30")))
					.put("receiver_list", new JSONArray().put(new JSONObject().put("receiver", 2))))
					.getJSONArray("task_status_list").getJSONObject(0).getInt("task_id");
		}
		DxTaskInfoActivity info = openTask(host, "13800000001", "admin123", 0, "机房巡检");
		// The phone's copy of the template, as the server sends it, with 预约时间 (109) and 完成期限 (110) required.
		TeamApplication app = (TeamApplication) info.getApplication();
		// The template is read from and written back under the same team and user the app uses, so
		// the modify screen loads the edited copy.
		int team = app.getUserInfo().getTeamId(), user = app.getUserInfo().getUserId();
		TemplateItem template = new TemplateItem();
		template.setTid(1);
		app.getSQLiteHelper().queryTaskTemplateInfo(app, team, user, template);
		JSONObject json = new JSONObject(template.getJson());
		// Marks only the two fields as required in the stored template JSON and leaves the other
		// fields as they are.
		for (int i = 0; i < json.getJSONArray("fields_info_list").length(); i++) {
			JSONObject field = json.getJSONArray("fields_info_list").getJSONObject(i);
			if (field.getInt("fid") == 109 || field.getInt("fid") == 110) {
				field.put("is_need", 1);
			}
		}
		app.getSQLiteHelper().insertTaskTemplateInfo(app, team, user, 1, json.toString());

		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		TaskHost.tap(TaskHost.popup().getContentView(), "修改任务");
		Activity modify = host.runUntil(DxTaskModifyActivity.class, 2000);
		host.run(300);
		// Both saved values must already show on the form; otherwise the required-field check
		// would refuse the submit.
		assertTrue(TaskHost.shows(modify, "2030-06-30 09:30", "2030-06-30"));
		modify.findViewById(R.id.create_text).performClick();	// neither picked again
		host.runUntil(DxTaskInfoActivity.class, 5000);
		host.run(300);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject values = new JSONObject(Tasks.task(task)).getJSONObject("values");
		// The saved texts come back unchanged, each in its original format.
		assertEquals("2030-06-30 09:30", values.getString("109"));
		assertEquals("2030-06-30", values.getString("110"));
	}

	@Test
	public void creatorReissuesACompletedTask() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		// The receiver's receipt completes the task, so the task is opened from the completed tab
		// 2.
		Tasks.receipt(2, task);
		DxTaskInfoActivity info = openTask(host, "13800000001", "admin123", 2, "机房巡检");
		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		TaskHost.tap(TaskHost.popup().getContentView(), "重新下发");
		// Reissuing runs from the menu without opening a new screen, so a fixed wait lets the
		// request finish.
		host.run(1000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TaskHost.shows(info, "重新下发了任务"));
		// Reissuing returns the completed task to status 1.
		assertEquals(1, new JSONObject(Tasks.task(task)).getInt("status"));
	}

	@Test
	public void creatorDeletesTheTask() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		DxTaskInfoActivity info = openTask(host, "13800000001", "admin123", 0, "机房巡检");
		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		TaskHost.tap(TaskHost.popup().getContentView(), "删除任务");
		host.run(300);
		// Deleting asks for confirmation in a dialog, and only its confirm button sends the
		// delete.
		TaskHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// After the deletion the app returns to the task center, whose in-progress tab is then
		// empty.
		Activity center = host.runUntil(DxTaskActivity.class, 3000);
		host.run(300);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), TaskHost.titles((DxTaskActivity) center, 0));
		// The server no longer holds the task, so Tasks.task returns null for its id.
		assertEquals(null, Tasks.task(task));
	}
}
