/*
 * Checks the per-user counts on the task statistics screen. Four tasks are seeded on the server
 * with start and end times around now, and an admin opens the statistics screen from the task
 * center. The row for 张伟 is read once, then again after a start date 120 days back is picked in
 * the filter menu.
 */
package com.quadalix.cn.dx.task.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.DxTaskActivity;
import com.quadalix.cn.dx.task.TaskHost;

import host.AppHost;
import host.AppRunner;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import teamserver.Tasks;

@RunWith(AppRunner.class)
public class StatisticsJobTest {

	@Test
	public void countsPerUserOverTheMonthAndAPickedRange() throws Exception {
		AppHost host = new AppHost();
		// Tasks.create takes times in seconds, so 86400 is one day.
		long now = System.currentTimeMillis() / 1000;
		Tasks.create(2, 1, "机房巡检", now - 60, now + 86400);
		Tasks.create(2, 1, "线路检修", now - 120, now - 60);
		Tasks.receipt(1, Tasks.create(2, 1, "客户回访", now - 60, now + 86400));
		Tasks.create(2, 1, "年度盘点", now - 100 * 86400, now - 99 * 86400);
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000001", "admin123");
		center.findViewById(R.id.statistics_image).performClick();
		Activity statistics = host.runUntil(StatisticsActivity.class, 2000);
		host.run(300);
		// 张伟: normal, delayed, not started, completed, total
		assertEquals(List.of("张伟", "1", "1", "0", "1", "3"), row(statistics, "张伟"));

		statistics.findViewById(R.id.screen_text).performClick();
		// The filter menu is a window of its own rather than a view of the activity. The last view
		// the window manager holds is the one added most recently, which is that menu.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(statistics.getWindowManager())).getViews();
		View menu = windows.get(windows.size() - 1);
		menu.findViewById(R.id.start_time_text).performClick();
		host.run(300);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -120);
		((DatePicker) TaskHost.popup().getContentView().findViewById(R.id.data_picker))
				.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		// The first OK closes the date popup with the picked start, and the second confirms the
		// filter menu so the counts reload.
		TaskHost.popup().getContentView().findViewById(R.id.menu_ok_text).performClick();
		menu.findViewById(R.id.menu_ok_text).performClick();
		host.run(300);
		// The task that ended 99 days ago lies outside the first view but inside the 120-day
		// range. So the delayed count goes from 1 to 2 and the total from 3 to 4.
		assertEquals(List.of("张伟", "1", "2", "0", "1", "4"), row(statistics, "张伟"));
	}

	/** The texts of the user's row. */
	static List<String> row(Activity statistics, String name) {
		ListView list = (ListView) statistics.findViewById(R.id.data_list);
		// getChildCount covers only the rows the ListView has laid out, so a user scrolled out of
		// view is reported as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = TaskHost.texts(list.getChildAt(i));
			if (texts.contains(name)) {
				return texts;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
