/*
 * Tests the daily report hub: writing a report to a checker with a copied user, and reading all
 * three tabs as the checker. reports() logs in and opens DailyFragmentActivity from the main
 * screen's report entry. page() finds a tab's fragment view, and row() finds a row in its list by
 * a text it shows. In the second test, Peer sessions for two other members file reports and a
 * reply through server requests 128 and 130 while the app is logged in as member 1. Both tests end
 * by checking the team JSON stored on the server stub.
 */
package com.quadalix.cn.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvelin.R;
import com.quadalix.cn.report.daily.CreateDailyActivity;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.quadalix.cn.report.personal.ReportPersonalActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.Organization;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class ReportJobsTest {

	static Activity reports(AppHost host, String account, String password) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login(account, password);
		host.run(1500);
		AppHost.tap(main, "汇报");
		Activity hub = host.runUntil(DailyFragmentActivity.class, 2000);
		host.run(1000);
		return hub;
	}

	/** Picks the names in the multi-choice dialog the row opens, then OK. */
	static void pick(Activity create, int row, String... names) {
		create.findViewById(row).performClick();
		// The row's click is expected to show its dialog at once, so the latest alert dialog is
		// taken to be that one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Checks each list item whose text is one of the names; names not in the list are
			// passed over without failing.
			if (Arrays.asList(names).contains(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, 0);
			}
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the OK button posts, so the picks reach the create
		// screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void writeAReportToACheckerAndACopiedUser() throws Exception {
		AppHost host = new AppHost();
		Activity hub = reports(host, "13800000002", "user1234");
		hub.findViewById(R.id.create_text).performClick();
		Activity create = host.runUntil(CreateDailyActivity.class, 2000);
		((EditText) create.findViewById(R.id.title_edit)).setText("周一工作汇报");
		((EditText) create.findViewById(R.id.content_edit)).setText("完成三单维修");
		// Sets member 1 as the checker and member 3 as copied, as the stored arrays below show.
		pick(create, R.id.recv_layout, "张伟");
		pick(create, R.id.copy_layout, "王强");
		create.findViewById(R.id.send_text).performClick();
		host.runUntil(DailyFragmentActivity.class, 3000);
		host.run(1000);
		assertEquals("汇报已提交", ShadowToast.getTextOfLatestToast());
		// After sending, the hub's pager sits on page 2, the sender's own reports.
		assertEquals(2, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
		// The row shows sender, checker, copied user, title, content and a just-now time, in that
		// order.
		assertEquals(Arrays.asList("李娜", "汇报给：", "张伟", "抄送：", "王强", "周一工作汇报", "完成三单维修", "刚刚"),
				AppHost.texts(row(page(hub, 2), "周一工作汇报")));
		JSONObject stored = new JSONObject(Organization.team(1001)).getJSONArray("reports").getJSONObject(0);
		// Each array prints in JSON form, so one receiver and one copy give "[1] [3]".
		assertEquals("[1] [3]", stored.getJSONArray("receivers") + " " + stored.getJSONArray("copies"));
	}

	/** The tab's page (0 to check, 1 copied to me, 2 mine). */
	static View page(Activity hub, int tab) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:" plus the pager id and
		// the position, so the tab number finds its fragment.
		return ((FragmentActivity) hub).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
	}

	/** The row of the page's list that shows the text. */
	static View row(View page, String text) {
		// Walks up from the view showing the text to the ancestor whose parent is the ListView,
		// which is the row itself. If the text is not found, or it has no list above it, the loop
		// ends in the AssertionError below.
		for (View v = AppHost.find(page, text); v != null; v = (View) v.getParent()) {
			if (v.getParent() instanceof ListView) {
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void checkCopiedAndMineTabsReplyInlineNewRepliesAndAReportersHistory() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// Two peer sessions of team 1001 act as other members, and try-with-resources closes both
		// when the test ends.
		try (Peer li = new Peer(1001, "13800000002", "user1234"); Peer wang = new Peer(1001, "13800000003", "user1234")) {
			// The first report goes to member 1 with member 3 copied; its id is kept for the reply
			// later.
			int reportId = li.request(128, report("李娜的日报", 1, 3)).getInt("report_id");
			// The second report goes to member 2 and copies member 1, so the logged-in checker
			// sees it only under the copied tab.
			wang.request(128, report("王强的日报", 2, 1));
			Activity hub = reports(host, "13800000001", "admin123");
			// Tab 0 holds reports sent to this member for checking.
			assertTrue(AppHost.texts(page(hub, 0)).contains("李娜的日报"));
			hub.findViewById(R.id.my_two_text).performClick();
			host.run(500);
			assertTrue(AppHost.texts(page(hub, 1)).contains("王强的日报"));
			assertTrue(AppHost.texts(page(hub, 2)).contains("暂无汇报"));
			hub.findViewById(R.id.my_one_text).performClick();
			host.run(500);
			// The handle image on the row opens a reply box on the same page.
			row(page(hub, 0), "李娜的日报").findViewById(R.id.handle_image).performClick();
			host.run(300);
			((EditText) page(hub, 0).findViewById(R.id.reply_edit)).setText("已阅，很好");
			page(hub, 0).findViewById(R.id.reply_send_text).performClick();
			host.run(1000);
			// The reply is stored as the first entry in the replies of the first stored report.
			assertEquals("已阅，很好", new JSONObject(Organization.team(1001)).getJSONArray("reports").getJSONObject(0)
					.getJSONArray("replies").getJSONObject(0).getString("reply_content"));
			// Request 130 is the reporter answering the checker's reply, with reply_type 2.
			li.request(130, new JSONObject().put("report_id", reportId).put("receiver", 1).put("reply_content", "谢谢")
					.put("reply_type", 2).put("client_flag", 1));
			host.run(1500);
			// The new-reply link on tab 0 opens the list of new replies.
			AppHost.tap(page(hub, 0), "1条新回复");
			Activity newly = host.run(800);
			assertEquals(Arrays.asList("新回复", "李娜", "谢谢", "刚刚"), AppHost.texts(newly));
			AppHost.tap(newly, "谢谢");
			Activity one = host.run(800);
			// The last six texts are the thread: the checker's reply and the answer, each with its
			// time.
			assertEquals(Arrays.asList("张伟:", "刚刚", "已阅，很好", "李娜回复张伟:", "刚刚", "谢谢"), tail(AppHost.texts(one), 6));
			one.findViewById(R.id.back_image).performClick();
			host.run(300);
			// The second back is pressed on whatever screen is now on top, which returns to the
			// hub.
			host.top().findViewById(R.id.back_image).performClick();
			host.runUntil(DailyFragmentActivity.class, 2000);
			row(page(hub, 0), "李娜的日报").findViewById(R.id.item_name_text).performClick();
			Activity history = host.run(1500);
			assertTrue(history instanceof ReportPersonalActivity);
			// Tapping the reporter's name opens that member's report history. Its first three
			// texts are a title, a pull-to-refresh hint and the name.
			assertEquals(Arrays.asList("李娜的汇报", "下拉刷新", "李娜"), AppHost.texts(history).subList(0, 3));
			assertEquals("谢谢", tail(AppHost.texts(history), 1).get(0));
		}
	}

	static List<String> tail(List<String> texts, int n) {
		// Returns the last n texts; an n larger than the list size throws
		// IndexOutOfBoundsException.
		return texts.subList(texts.size() - n, texts.size());
	}

	static JSONObject report(String title, int checker, int copied) throws Exception {
		// The content is a JSON object sent as a string, with desc set to the title plus a fixed
		// suffix. The checker and the copied user each go in a one-element array.
		return new JSONObject().put("title", title).put("content", new JSONObject().put("desc", title + "内容").toString())
				.put("receiver_list_info", new JSONArray().put(new JSONObject().put("receiver", checker)))
				.put("copy_user_list", new JSONArray().put(new JSONObject().put("user_id", copied)));
	}
}
