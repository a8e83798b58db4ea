/*
 * Tests the personal tab's screens and the team quota page. The first test checks that the tab
 * shows the member's details, then taps each row in turn. After each tap it waits for the expected
 * screen, finishes it and waits for the main screen again before the next row. On the promotion
 * screen it also checks that the download button launches a browser view intent. It ends by
 * opening template management from the home tab's create menu. The second test opens the quota
 * page and checks its figures and expiry date, and that its upgrade button opens the prompt
 * screen.
 */
package com.lanvelin.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvelin.R;
import com.lanvelin.guide.GuideActivity;
import com.lanvelin.module.ModuleActivity;
import com.lanvelin.personal.rights.RightsActivity;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.lanvelin.personal.spread.SpreadActivity;
import com.quadalix.cn.depart.DepartActivity;
import com.quadalix.cn.depart.UserInfoActivity;
import com.quadalix.cn.group.GroupActivity;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.set.SetActivity;

import host.AppHost;
import host.AppRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class PersonalJobsTest {

	@Test
	public void personalTabRowsOpenTheirScreens() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		// The member's name, department and role must all be among the texts on the tab.
		assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).containsAll(Arrays.asList("李娜", "售后服务部", "客服")));

		// Each row pairs the label to tap with the Activity class that tap must open.
		Object[][] rows = { { "李娜", UserInfoActivity.class }, { "团队通讯录", DepartActivity.class },
				{ "我的群组", GroupActivity.class }, { "使用指南", GuideActivity.class }, { "设置", SetActivity.class },
				{ "团队权益", RightsPromptActivity.class }, { "推荐给朋友", SpreadActivity.class } };
		for (Object[] row : rows) {
			AppHost.tap(main, (String) row[0]);
			// The array holds Object, so the class must be cast back unchecked.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
			Activity shown = host.runUntil(screen, 3000);
			assertTrue((String) row[0], screen.isInstance(shown));
			if (shown instanceof SpreadActivity) {
				// The promotion page opens the download page in the browser.
				AppHost.tap(shown, "打开下载页");
				// The started intent is recorded rather than run, so no browser is needed.
				Intent view = shadowOf(shown).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertTrue(view.getDataString().startsWith("http://"));
			}
			shown.finish();
			// Waiting for the main screen makes sure the next tap lands on the personal tab.
			host.runUntil(MainActivity.class, 3000);
		}

		// The templates: the create menu's "模板管理" on the home tab (the personal tab has no row for them).
		main.findViewById(R.id.home_layout).performClick();
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		// The create menu is a popup window, so its label is searched in the latest popup's
		// content view.
		AppHost.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				main.getString(R.string.module_text));
		assertTrue(host.runUntil(ModuleActivity.class, 3000) instanceof ModuleActivity);
	}

	@Test
	public void teamQuotaPageShowsMembersAndExpiry() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		Activity rights = host.start(new Intent(main, RightsActivity.class), -1);
		// 30L keeps the product a long: 30 * 24 * 3600 * 1000 = 2,592,000,000 exceeds the int
		// maximum of 2,147,483,647.
		String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		// Expects the team name, the figures 50 and 3, and the date thirty days out.
		assertTrue(AppHost.texts(rights).toString(), AppHost.texts(rights).containsAll(Arrays.asList("蓝维林服务部", "50", "3", expiry)));
		AppHost.tap(rights, "续费与升级");
		assertTrue(host.runUntil(RightsPromptActivity.class, 3000) instanceof RightsPromptActivity);
	}
}
