/*
 * Robolectric UI tests of the home tab, run through AppHost against the test server. A helper uses
 * a separate Peer session as a second member to create an order and send two follow-up requests,
 * so a finished order exists before anyone logs in. Each test then logs in, clicks or taps the
 * home screen, and advances the app with run or runUntil. It checks which activity ends on top and
 * the texts and intent extras that activity carries. Every test sets team 1001's expiry first; the
 * expiry tests in MainJobsTest leave this out and get an expiry dialog instead.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.cus.CusActivity;
import com.lanvelin.order.OrderActivity;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.report.OrderTrendActivity;
import com.lanvelin.order.search.SearchActivity;
import com.lanvelin.order.under.OrderUnderActivity;
import com.lanvelin.share.ShareCodeActivity;
import com.quadalix.cn.knowledge.KnowledgeBaseActivity;
import com.quadalix.cn.report.daily.DailyFragmentActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.TeamServer;

/** The home tab: the order counters, the app grid, search and the create-order menu. */
@RunWith(AppRunner.class)
public class HomeJobsTest {

	/** 李娜, on her phone, creates an install order that starts now, accepts it and installs: it is done (status 4). */
	private static JSONObject doneOrder() throws Exception {
		// Dividing currentTimeMillis by 1000 gives epoch seconds, the unit stime takes. The order
		// therefore starts within the current second and falls inside today, this week, this month
		// and all time alike.
		return doneOrder(System.currentTimeMillis() / 1000);
	}

	/** The same, with the order starting at stime (epoch seconds). */
	private static JSONObject doneOrder(long stime) throws Exception {
		// Try-with-resources closes the Peer session before the order is returned, so the caller's
		// login on the host is the only open session afterwards.
		try (Peer lina = new Peer(1001, "13800000002", "user1234")) {
			// The handler list holds one entry, sort 2, whose only user is uid 2; the second
			// follow-up request below names curr_sort 2.
			JSONArray handlers = new JSONArray().put(new JSONObject().put("sort", 2)
					.put("uid_list", new JSONArray().put(new JSONObject().put("uid", 2))));
			// tid 2 is the template id that the create-menu test expects from the install tile;
			// etime is stime + 3600, one hour later.
			JSONObject order = lina.request(173, new JSONObject().put("tid", 2).put("title", "安装空调").put("stime", stime)
					.put("etime", stime + 3600).put("handler_user_list", handlers));
			// The reply carries bill_id, which both follow-ups need; the returned object also
			// holds serial_no, which the search test types in.
			int bill = order.getInt("bill_id");
			// Both follow-ups name the bill with type 1, the first with curr_sort 1 and the second
			// with curr_sort 2.
			lina.request(175, new JSONObject().put("bill_id", bill).put("type", 1).put("curr_sort", 1));
			lina.request(184, new JSONObject().put("bill_id", bill).put("type", 1).put("curr_sort", 2));
			return order;
		}
	}

	/**
	 * Fails with ClassCastException if the id names a view that is not a TextView, and with
	 * NullPointerException if the id is not in the activity's layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theCountersShowADoneOrderAndOpenTheOrderLists() throws Exception {
		// The admin logs in only after the order exists, so the first load of the counters already
		// includes it; run(1000) gives the counter replies time to arrive.
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		doneOrder();
		Activity main = host.login("13800000001", "admin123");
		host.run(1000);
		assertEquals(Arrays.asList("1", "1", "1", "1"), Arrays.asList(text(main, R.id.today_text),
				text(main, R.id.week_text), text(main, R.id.month_text), text(main, R.id.all_text)));
		int[] counters = { R.id.today_layout, R.id.week_layout, R.id.month_layout, R.id.all_layout };
		// types is parallel to counters: today must pass type 1, week 3, month 5 and all 6 to the
		// list screen, so both arrays must keep the same length and order.
		int[] types = { 1, 3, 5, 6 };
		for (int i = 0; i < counters.length; i++) {
			main.findViewById(counters[i]).performClick();
			// run returns the activity on top after running, here the list that the click opened.
			Activity list = host.run(500);
			assertTrue(list instanceof OrderActivity);
			assertTrue(AppHost.texts(list).contains("安装空调"));
			assertEquals(types[i], list.getIntent().getIntExtra("type", 0));
			// Finishing the list and running 200 ms puts the main screen back on top before the
			// next counter is clicked.
			list.finish();
			host.run(200);
		}
	}

	@Test
	public void anOrderStartingAtTheLastSecondOfTodayCountsAsToday() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// Calendar.getInstance uses the default time zone. MILLISECOND is not cleared, so the
		// start keeps the current millisecond, and the division by 1000 below drops it.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// 23:59:59, the last second of the home screen's today (its start + 86399)
		doneOrder(today.getTimeInMillis() / 1000 + 86399);
		Activity main = host.login("13800000001", "admin123");
		host.run(1000);
		// Start + 86400 would fall on tomorrow, so this check fails if the screen's range for
		// today leaves out its last second.
		assertEquals("1", text(main, R.id.today_text));
		main.findViewById(R.id.today_layout).performClick();
		Activity list = host.run(500);
		assertTrue(list instanceof OrderActivity);
		assertTrue(AppHost.texts(list).contains("安装空调"));
	}

	@Test
	public void eachTileOfTheGridOpensItsScreen() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// tiles and screens are parallel: tapping tiles[i] must open screens[i].
		String[] tiles = { "待办", "工单", "报表", "客户", "知识库", "汇报", "微信报单" };
		Class<?>[] screens = { OrderUnderActivity.class, OrderActivity.class, OrderTrendActivity.class, CusActivity.class,
				KnowledgeBaseActivity.class, DailyFragmentActivity.class, ShareCodeActivity.class };
		// The platform's status_bar_height dimen is looked up by name in the android package; each
		// screen's back button must sit at or below it.
		int statusBar = main.getResources().getDimensionPixelSize(main.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		for (int i = 0; i < tiles.length; i++) {
			AppHost.tap(main, tiles[i]);
			// asSubclass narrows the Class<?> to Activity for runUntil and throws
			// ClassCastException for a non-activity entry; runUntil waits up to 2000 ms for that
			// class.
			Activity screen = host.runUntil(screens[i].asSubclass(Activity.class), 2000);
			assertTrue(tiles[i] + " opened " + screen, screens[i].isInstance(screen));
			int[] at = new int[2];
			screen.findViewById(R.id.back_image).getLocationInWindow(at);
			// at[1] is the back button's y offset in its window; a value below the status bar
			// height means the title bar is drawn under it.
			assertTrue(tiles[i] + "'s title bar starts below the status bar", at[1] >= statusBar);
			screen.finish();
			host.run(200);
		}
	}

	@Test
	public void searchingAnOrdersSerialNumberOpensTheOrder() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		JSONObject done = doneOrder();
		Activity main = host.login("13800000001", "admin123");
		main.findViewById(R.id.search_image).performClick();
		Activity search = host.run(300);
		assertTrue(search instanceof SearchActivity);
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		AppHost.type(edit, done.getString("serial_no"));
		// IME_ACTION_SEARCH goes to the field's editor-action handling, as the keyboard's search
		// key would, so no button is clicked.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Up to 3000 ms is allowed for the search reply and the order screen; the extra 500 ms
		// lets the details load before the text check.
		Activity order = host.runUntil(OrderInfoActivity.class, 3000);
		host.run(500);
		// The order_item parcelable extra must name the same bill that the helper created.
		assertEquals(done.getInt("bill_id"), ((OrderItem) order.getIntent().getParcelableExtra("order_item")).getBill_id());
		assertTrue(AppHost.texts(order).contains("安装调试"));
	}

	@Test
	public void theCreateMenuShowsTheTemplatesOverTheBlurredScreen() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		host.run(500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		// Robolectric's application shadow records the most recently shown PopupWindow, which here
		// is the create menu.
		PopupWindow menu = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The menu's background must be a BitmapDrawable, the blurred-screen background named in
		// the test.
		assertTrue(menu.getBackground() instanceof BitmapDrawable);
		View content = menu.getContentView();
		assertTrue(AppHost.texts(content).containsAll(Arrays.asList("设备维修", "安装调试")));
		// The menu shows a subset of titles: two must appear and a third must not.
		assertTrue(!AppHost.texts(content).contains("投诉处理"));
		AppHost.tap(content, "安装调试");
		Activity create = host.run(500);
		assertTrue(create instanceof CreateOrderActivity);
		// The tapped title passes template_id 2, the same tid the helper's orders use.
		assertEquals(2, create.getIntent().getIntExtra("template_id", 0));
		// Choosing a template also dismisses the menu.
		assertTrue(!menu.isShowing());
	}
}
