package com.quadalix.cn.dx.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import teamserver.Tasks;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class TaskCenterJobsTest {

	@Test
	public void taskCenterTabsFiltersAndPull() throws Exception {
		AppHost host = new AppHost();
		long now = TeamServer.start() == null ? 0 : System.currentTimeMillis() / 1000;
		Tasks.create(1, 2, "机房巡检", now - 5, now + 86400);
		Tasks.create(2, 1, "客户回访", now + 2 * 86400, now + 3 * 86400);
		Tasks.receipt(3, Tasks.create(1, 3, "线路检修", now - 86400, now));
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000001", "admin123");
		System.out.println("== " + AppHost.texts(center));
		assertEquals(List.of("机房巡检"), TaskHost.titles(center, 0));
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));
		assertEquals(List.of("线路检修"), TaskHost.titles(center, 2));

		center.findViewById(R.id.title_layout).performClick();
		host.run(300);
		ListView menu = (ListView) ((ViewGroup) TaskHost.popup().getContentView()).getChildAt(0);
		menu.performItemClick(menu.getChildAt(2), 2, 0);	// 我负责的
		host.run(300);
		assertEquals("我负责的", ((TextView) center.findViewById(R.id.title_text)).getText().toString());
		assertEquals(List.of(), TaskHost.titles(center, 0));
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));
		center.findViewById(R.id.title_layout).performClick();
		host.run(300);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		host.run(300);

		center.findViewById(R.id.screen_text).performClick();
		TaskHost.popup().getContentView().findViewById(R.id.menu_ok_text).performClick();	// today
		host.run(300);
		assertEquals(List.of("机房巡检"), TaskHost.titles(center, 0));
		assertEquals(List.of(), TaskHost.titles(center, 1));
		center.findViewById(R.id.screen_text).performClick();
		TaskHost.popup().getContentView().findViewById(R.id.all_date_text).performClick();
		host.run(300);
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));

		Tasks.create(2, 3, "仓库盘点", now - 5, now + 86400);
		center.findViewById(R.id.under_layout).performClick();
		TaskHost.pull(TaskHost.tab(center, 0));
		host.run(1500);
		System.out.println("== " + AppHost.texts(center));
		assertEquals(List.of("仓库盘点", "机房巡检"), TaskHost.titles(center, 0));
	}
}
