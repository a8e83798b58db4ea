/*
 * Attaches two files to an order's attachment field: one from the picker's first screen of
 * received documents and one browsed from shared storage. Both files are written before login so
 * the picker can find them. The first is selected, the view switches to storage, the second is
 * selected there, and sending returns both to the order form.
 */
package com.quadalix.cn.dx.file;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanvelin.R;
import com.lanvelin.order.create.CreateOrderActivity;
import com.quadalix.cn.dx.task.TaskHost;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.talbenor.logic.FileLogic;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class FilePickerJobTest {

	@Test
	public void picksARecentDocumentAndAStorageFileForAnOrdersFileField() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		TaskHost.file(FileLogic.FILE_RECV_FILE + "维修手册.doc", "维修手册");
		TaskHost.file(Environment.getExternalStorageDirectory() + "/Download/配件清单.xlsx", "配件清单");
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		TaskHost.tap(TaskHost.popup().getContentView(), "设备维修");
		// On the order form, the add button next to the attachment label is found through that
		// label's parent, because the form can hold more than one add button.
		Activity create = host.runUntil(CreateOrderActivity.class, 3000);
		((View) TaskHost.view(create.getWindow().getDecorView(), "相关附件").getParent()).findViewById(R.id.add_image).performClick();

		Activity picker = host.runUntil(FileMainActivity.class, 2000);
		host.run(1000);
		// This file is only selected, not sent; the selection has to survive the switch to the
		// storage view for the final check of both names to pass.
		TaskHost.tapRow((ExpandableListView) picker.findViewById(R.id.iphone_tree_view), "维修手册.doc");
		picker.findViewById(R.id.all_file_title_text).performClick();
		host.run(300);
		picker.findViewById(R.id.file_sd_text).performClick();
		Activity storage = host.runUntil(StorageFileActivity.class, 2000);
		host.run(300);
		TaskHost.tapRow((ListView) storage.findViewById(R.id.file_list), "Download");
		host.run(300);
		TaskHost.tapRow((ListView) storage.findViewById(R.id.file_list), "配件清单.xlsx");
		storage.findViewById(R.id.file_send_text).performClick();
		host.runUntil(CreateOrderActivity.class, 2000);
		host.run(300);
		// Both file names must appear on the order form after the picker returns.
		assertTrue(TaskHost.shows(create, "维修手册.doc", "配件清单.xlsx"));
	}
}
