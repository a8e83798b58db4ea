/*
 * Checks that the report's one-department picker keeps the full tree after the team gains a
 * department while the picker is open. The login goes through the team-choice dialog, and the
 * report screen's popup menu then opens the picker. A Peer admin adds a department, and once the
 * app has had time to take the change, the tree is browsed and a department is picked back into
 * the report.
 */
package com.quadalix.cn.depart.select;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvelin.R;
import com.lanvelin.order.report.DidReportActivity;
import com.lanvelin.order.report.OrderTrendActivity;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class PickerJobsTest {

	/**
	 * Returns the content of the most recently shown popup window; the report's menu is a popup,
	 * not a dialog.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The row of the list that shows the text. */
	static View row(View list, String text) {
		// Climbs from the view showing the text to the ancestor whose parent is the list itself,
		// which is the row. If the text lies outside the list, the loop runs off the top and
		// throws.
		for (View v = AppHost.find(list, text); v != null; v = (View) v.getParent()) {
			if (v.getParent() == list) {
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void oneDepartmentPickerStaysWholeWhenTheTeamChanges() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		host.submitLogin("13800000003", "user1234");
		host.run(1500);
		// This account is offered a team choice, so the login only finishes after the team is
		// tapped in the dialog.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "蓝维林服务部");
		Activity main = host.runUntil(MainActivity.class, 8000);
		host.run(1500);
		AppHost.tap(main, "报表");
		Activity trend = host.runUntil(OrderTrendActivity.class, 2000);
		host.run(800);
		trend.findViewById(R.id.select_image).performClick();
		host.run(300);
		AppHost.tap(popup(), "按部门查询");
		Activity pick = host.runUntil(DidReportActivity.class, 2000);
		host.run(300);
		assertEquals(Arrays.asList("选择部门", "部门目录", "蓝维林服务部"), AppHost.texts(pick));
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			admin.request(137, new JSONObject().put("dname", "财务部").put("pdid", 1));
		}
		host.run(1500);
		AppHost.tap(pick, "部门目录");
		host.run(300);
		// At the top level the picker still lists one entry, the team root, even after the new
		// department arrived.
		assertEquals(1, ((ListView) pick.findViewById(R.id.depart_data_list)).getAdapter().getCount());
		AppHost.tap(pick, "蓝维林服务部");
		host.run(300);
		assertEquals(Arrays.asList("蓝维林服务部", "售后服务部", "技术部", "财务部"), AppHost.texts(pick).subList(2, 6));
		row(pick.findViewById(R.id.depart_data_list), "技术部").findViewById(R.id.item_select_image).performClick();
		host.runUntil(OrderTrendActivity.class, 2000);
		host.run(800);
		assertEquals("技术部", AppHost.texts(trend).get(0));
	}
}
