/*
 * Drives the public-notice screens end to end against the server stub's team 1001. Notices are
 * seeded with Notices.publish or written through the create screen. The tests then open the list
 * through notices(), which logs in and taps through to NewsPublicNotice. popup() and names() read
 * the filter popup and the publisher dialog. loadPage() fetches the page itself, so the detail
 * screen gets both its text and its finished-page callback. The second test checks the screen and
 * the stored team JSON after a notice is published and then deleted.
 */
package com.quadalix.cn.pubnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.Notices;
import teamserver.Organization;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class NoticeJobsTest {

	/**
	 * Returns the notice list activity. Time is run after each tap so the view the next tap needs
	 * is up.
	 */
	static Activity notices(AppHost host, String account, String password) throws Exception {
		// Sets team 1001's expire time to 30 days counted in seconds (30 * 24 * 3600 = 2,592,000)
		// before logging in.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login(account, password);
		host.run(1500);
		main.findViewById(R.id.msg_layout).performClick();
		host.run(300);
		main.findViewById(R.id.notice_layout).performClick();
		// Waits up to 2000 ms for the list activity, then runs one more second before the list is
		// read.
		Activity list = host.runUntil(NewsPublicNotice.class, 2000);
		host.run(1000);
		return list;
	}

	static View popup() {
		// Robolectric keeps the most recently shown popup window, and the tests tap into its
		// content view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The web engine's part: fetches the page the detail loads and tells its client the page finished. */
	static String loadPage(Activity info) throws Exception {
		WebView web = (WebView) info.findViewById(R.id.info_webView);
		// Robolectric's WebView records the URL given to it without fetching it, so the page is
		// read here from that URL as UTF-8.
		String url = shadowOf(web).getLastLoadedUrl();
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// Calling onPageFinished by hand lets the detail screen run whatever it does once its page
		// is shown.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return page;
	}

	@Test
	public void listFiltersDetailAttachmentsAndReaders() throws Exception {
		AppHost host = new AppHost();
		// Seeds two notices, one published by member 1 and one by member 3, each with an
		// attachment name.
		Notices.publish(1001, 1, "端午放假通知", "放假三天", "排班表.xls", "排班");
		Notices.publish(1001, 3, "机房检修", "周六停机", "检修单.doc", "检修");
		Activity list = notices(host, "13800000002", "user1234");
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("机房检修", "端午放假通知")));
		list.findViewById(R.id.notice_title_layout).performClick();
		host.run(300);
		// Opens the filter popup from the title bar and picks the by-publisher filter.
		AppHost.tap(popup(), "按发布人查询");
		host.run(300);
		AlertDialog who = ShadowAlertDialog.getLatestAlertDialog();
		// The position comes from names(), so it follows the dialog's own order of publishers.
		who.getListView().performItemClick(null, Arrays.asList(names(who)).indexOf("王强"), 0);
		host.run(300);
		// Only the notice published by member 3 is left after filtering.
		assertTrue(AppHost.texts(list).contains("机房检修") && !AppHost.texts(list).contains("端午放假通知"));
		AppHost.tap(list, "机房检修");
		Activity info = host.runUntil(NewsPublicNoticeInfo.class, 2000);
		host.run(800);
		assertTrue(loadPage(info).contains("周六停机"));
		host.run(300);
		// Expects the title, a read count of 1 out of 2 and the attachment name.
		assertTrue(AppHost.texts(info).containsAll(Arrays.asList("机房检修", "已读 1/2", "检修单.doc")));
		info.findViewById(R.id.info_num).performClick();
		Activity readers = host.runUntil(NewsPublicNoticeNum.class, 2000);
		host.run(800);
		// The readers screen opens on the read list: a title, both counts and then the single
		// reader.
		assertEquals(Arrays.asList("阅读情况", "已读(1)", "未读(1)", "李娜"), AppHost.texts(readers));
		readers.findViewById(R.id.unread_text).performClick();
		host.run(300);
		// After switching to the unread list, the fourth text is the one member who has not read
		// the notice.
		assertEquals("张伟", AppHost.texts(readers).get(3));
	}

	static String[] names(AlertDialog dialog) {
		// Builds one entry per adapter row; each label is the item's toString.
		String[] names = new String[dialog.getListView().getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = dialog.getListView().getAdapter().getItem(i).toString();
		}
		return names;
	}

	@Test
	public void aManagerPublishesAndDeletesANotice() throws Exception {
		AppHost host = new AppHost();
		Activity list = notices(host, "13800000001", "admin123");
		list.findViewById(R.id.create_text).performClick();
		Activity create = host.runUntil(NoticeCreateActivity.class, 2000);
		((EditText) create.findViewById(R.id.title_edit)).setText("安全培训");
		((EditText) create.findViewById(R.id.content_edit)).setText("周五下午两点");
		// Sending goes back to the list. The toast and the new row, which shows the publisher's
		// name, are checked after a second.
		create.findViewById(R.id.send_text).performClick();
		host.runUntil(NewsPublicNotice.class, 3000);
		host.run(1000);
		assertEquals("公告已发布", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("安全培训", "张伟")));
		AppHost.tap(list, "安全培训");
		Activity info = host.runUntil(NewsPublicNoticeInfo.class, 2000);
		host.run(800);
		assertTrue(loadPage(info).contains("周五下午两点"));
		// Deleting from the detail screen also goes back to the list.
		info.findViewById(R.id.delete_text).performClick();
		host.runUntil(NewsPublicNotice.class, 3000);
		host.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(list).contains("暂无公告"));
		// The team's stored notices array is empty, so the delete reached the server stub and not
		// only the screen.
		assertEquals(0, new JSONObject(Organization.team(1001)).getJSONArray("notices").length());
	}
}
