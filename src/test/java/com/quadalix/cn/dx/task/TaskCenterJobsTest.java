/*
 * Drives the task center's three tabs, its title filter menu, its day filter and pull-to-refresh,
 * and checks how pushed changes reach an open center. Tasks are seeded on the test server before
 * the app logs in. NOW anchors every start and end time so each task lands in a chosen tab. The
 * second test moves the process to the background before a reply, so that the push is expected to
 * raise a notification and set the row's new flag.
 */
package com.quadalix.cn.dx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.info.DxTaskInfoActivity;

import host.AppHost;
import host.AppRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.Tasks;

@RunWith(AppRunner.class)
public class TaskCenterJobsTest {

	/**
	 * Seconds since the epoch, taken once when the class loads; an offset of 86400 is one whole
	 * day.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;

	@Test
	public void tabsTitleAndDayFiltersAndPullToRefresh() throws Exception {
		AppHost host = new AppHost();
		// Starting five seconds ago and ending tomorrow puts this task in the in-progress tab. The
		// next task starts in two days, so it waits in the not-started tab, and the receipted one
		// goes to completed.
		Tasks.create(1, 2, "机房巡检", NOW - 5, NOW + 86400);
		Tasks.create(2, 1, "客户回访", NOW + 2 * 86400, NOW + 3 * 86400);
		Tasks.receipt(3, Tasks.create(1, 3, "线路检修", NOW - 86400, NOW));
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000001", "admin123");
		assertEquals(List.of("机房巡检"), TaskHost.titles(center, 0));
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));
		assertEquals(List.of("线路检修"), TaskHost.titles(center, 2));

		center.findViewById(R.id.title_layout).performClick();
		host.run(300);
		ListView menu = (ListView) ((ViewGroup) TaskHost.popup().getContentView()).getChildAt(0);
		TaskHost.tapRow(menu, "我负责的");
		host.run(300);
		assertEquals("我负责的", ((TextView) center.findViewById(R.id.title_text)).getText().toString());
		// Under this filter the in-progress tab is empty while the not-started tab keeps its task.
		assertEquals(List.of(), TaskHost.titles(center, 0));
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));
		center.findViewById(R.id.title_layout).performClick();
		host.run(300);
		TaskHost.tapRow(menu, "全部任务");
		host.run(300);

		center.findViewById(R.id.screen_text).performClick();
		TaskHost.popup().getContentView().findViewById(R.id.menu_ok_text).performClick();	// today
		host.run(300);
		assertEquals(List.of("机房巡检"), TaskHost.titles(center, 0));
		// The today filter hides the task that starts in two days, so the not-started tab empties
		// while the in-progress tab keeps its task.
		assertEquals(List.of(), TaskHost.titles(center, 1));
		center.findViewById(R.id.screen_text).performClick();
		TaskHost.popup().getContentView().findViewById(R.id.all_date_text).performClick();
		host.run(300);
		assertEquals(List.of("客户回访"), TaskHost.titles(center, 1));

		Tasks.create(2, 3, "仓库盘点", NOW - 5, NOW + 86400);	// no push to the admin
		TaskHost.pull(TaskHost.tab(center, 0));
		host.run(1500);
		// The pull fetches the task that was added without a push, and lists it before the older
		// task with the same start.
		assertEquals(List.of("仓库盘点", "机房巡检"), TaskHost.titles(center, 0));
	}

	@Test
	public void pushesUpdateTheListsAndRaiseTheNotification() throws Exception {
		AppHost host = new AppHost();
		int task = Tasks.create(1, 2, "机房巡检", NOW - 60, NOW + 86400);
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000002", "user1234");
		TaskHost.tapRow(TaskHost.tab(center, 0), "机房巡检");	// read: no new flag
		host.runUntil(DxTaskInfoActivity.class, 2000).finish();
		host.run(1000);
		// Opening the task marks it read, so once the detail screen closes, its row shows no new
		// flag.
		assertEquals(View.GONE, TaskHost.row(TaskHost.tab(center, 0), "机房巡检").findViewById(R.id.newly_flag).getVisibility());

		Tasks.create(1, 2, "客户回访", NOW - 30, NOW + 86400);	// 504
		host.run(1000);
		assertEquals(List.of("客户回访", "机房巡检"), TaskHost.titles(center, 0));

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(center.getPackageName(), 1, null);
		// The test relies on the process being reported as background for the reply push to raise
		// a system notification as well as update the list.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) center.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		Tasks.reply(1, task, "请今天完成", null, null, null);	// 512
		host.run(1000);
		assertEquals(View.VISIBLE, TaskHost.row(TaskHost.tab(center, 0), "机房巡检").findViewById(R.id.newly_flag).getVisibility());
		NotificationManager notifications = (NotificationManager) center.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("您有一条任务消息，请查看", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		Tasks.setTemplateStatus(1001, 3, 1);	// 502
		host.run(1500);
		center.findViewById(R.id.create_text).performClick();
		host.run(300);
		// A disabled template is expected to appear as stopped in the create menu once its push
		// has been taken.
		assertTrue(TaskHost.texts(TaskHost.popup().getContentView()).contains("临时派工（已停用）"));
	}
}
