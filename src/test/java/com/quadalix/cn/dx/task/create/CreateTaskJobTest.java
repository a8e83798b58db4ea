/*
 * Creates a task from a template end to end and checks what the test server stored. The form is
 * filled in order: the name, a receiver from the staff list, the end date and a text field. Then
 * the required priority is set after a first refused submit, and a photo from the album and a
 * document from the file picker are added. TaskHost.photo and TaskHost.file run before the pickers
 * open so the album and the document list find them. After publishing, the stored receiver, field
 * values, picture URL and file name are compared with what was entered.
 */
package com.quadalix.cn.dx.task.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvelin.R;
import com.quadalix.cn.dx.file.FileMainActivity;
import com.quadalix.cn.dx.task.DxTaskActivity;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.picselect.PicSelectActivity;

import host.AppHost;
import host.AppRunner;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.logic.FileLogic;

import teamserver.Tasks;

@RunWith(AppRunner.class)
public class CreateTaskJobTest {

	@Test
	public void createFromTemplateWithReceiverPictureAndFile() throws Exception {
		AppHost host = new AppHost();
		TaskHost.photo("IMG_0001.jpg");
		TaskHost.file(FileLogic.FILE_RECV_FILE + "巡检规范.doc", "巡检规范：每月一次");
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000001", "admin123");

		center.findViewById(R.id.create_text).performClick();
		host.run(300);
		TaskHost.popup().getContentView().findViewWithTag("1").performClick();	// 设备巡检
		Activity create = host.runUntil(CreateDxTaskActivity.class, 2000);
		((EditText) create.findViewById(R.id.task_name_edit)).setText("二号机房巡检");
		create.findViewById(R.id.task_receiver_layout).performClick();
		// The receiver screen opens on the department list, so the department is tapped first to
		// reach the member inside it.
		ListView staff = (ListView) host.runUntil(DxTaskLeaderActivity.class, 2000).findViewById(R.id.depart_data_list);
		TaskHost.tapRow(staff, "售后服务部");
		host.run(300);
		TaskHost.tapRow(staff, "李娜");
		host.runUntil(CreateDxTaskActivity.class, 2000);
		create.findViewById(R.id.task_end_time_layout).performClick();
		DatePicker date = (DatePicker) TaskHost.popup().getContentView().findViewById(R.id.data_picker);
		// Calendar rolls over the month and year, so the 31st of a month becomes the 1st of the
		// next. Its zero-based month is what DatePicker.updateDate expects.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		TaskHost.popup().getContentView().findViewById(R.id.menu_ok_text).performClick();
		((EditText) create.findViewById(R.id.container_layout).findViewById(R.id.item_value_edit)).setText("二号机房");
		create.findViewById(R.id.create_text).performClick();	// 优先级 is required and still empty
		host.run(300);
		// The refused submit publishes nothing, and its toast names the empty required field.
		assertEquals("请填写优先级", ShadowToast.getTextOfLatestToast());
		TaskHost.tap(create.getWindow().getDecorView(), "优先级");
		host.run(300);
		TaskHost.tapRow((ListView) TaskHost.popup().getContentView().findViewById(R.id.data_list), "高");

		// the picture field: album, one photo, done
		create.findViewById(R.id.container_layout).findViewById(R.id.add_image).performClick();
		host.run(300);
		TaskHost.popup().getContentView().findViewById(R.id.album_text).performClick();
		Activity album = host.runUntil(PicSelectActivity.class, 2000);
		GridView grid = (GridView) album.findViewById(R.id.pic_grid);
		// The album grid's first cell is the photo seeded by TaskHost.photo, whose media store
		// provider returns only that one file.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		host.runUntil(CreateDxTaskActivity.class, 2000);
		// the file field: the picker's documents, one file, done
		((View) create.findViewById(R.id.file_list).getParent()).findViewById(R.id.add_image).performClick();
		Activity picker = host.runUntil(FileMainActivity.class, 2000);
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.iphone_tree_view);
		// Polls in 50 ms steps, at most 40 times or two seconds, until the tree shows any text.
		for (int i = 0; i < 40 && TaskHost.texts(tree).isEmpty(); i++) {
			host.run(50);	// the documents are listed from a worker thread
		}
		TaskHost.tapRow(tree, "巡检规范.doc");
		picker.findViewById(R.id.file_send_text).performClick();
		host.runUntil(CreateDxTaskActivity.class, 2000);
		// One picture and the chosen file must be on the form before publishing.
		assertEquals(1, ((GridView) create.findViewById(R.id.pic_grid)).getAdapter().getCount());
		assertTrue(AppHost.texts(create).contains("巡检规范.doc"));

		create.findViewById(R.id.create_text).performClick();
		host.runUntil(DxTaskActivity.class, 5000);
		host.run(300);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("二号机房巡检"), TaskHost.titles(center, 0));
		// Reads the task back as the test server stored it, by the id the test expects it to have
		// been given.
		JSONObject task = new JSONObject(Tasks.task(5001));
		assertEquals(2, task.getInt("receiver"));
		JSONObject values = task.getJSONObject("values");
		assertEquals("二号机房", values.getString("101"));
		assertEquals("高", values.getString("107"));
		// The picture field holds a JSON array whose first entry's big_pic must start with http,
		// so a local file path would fail this check.
		assertTrue(new JSONArray(values.getString("105")).getJSONObject(0).getString("big_pic").startsWith("http"));
		// The file name is stored percent-encoded, so it is decoded as UTF-8 before the
		// comparison.
		assertEquals("巡检规范.doc", URLDecoder.decode(new JSONArray(values.getString("106")).getJSONObject(0).getString("file_name"), "UTF-8"));
		assertEquals(3, task.getJSONArray("files").length());
	}
}
