/*
 * Drives the app's customer screens end to end against TeamServer, seeding customers and orders
 * through Customers and checking both what the screens show and what the server stored. Each test
 * logs in through one AppHost, reaches the customer list by its home tile, then moves between
 * screens by tapping visible texts. host.run and host.runUntil turn the main looper, so requests
 * and screen changes finish before the next step reads the screen. The edit helper wraps one
 * save-and-verify round trip, and shows wraps a text check.
 */
package com.lanvelin.cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanvelin.R;
import com.lanvelin.cus.create.CusCreateActivity;
import com.lanvelin.cus.edit.CusEditActivity;
import com.lanvelin.order.search.SearchActivity;

import host.AppHost;
import host.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.Customers;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class CusJobsTest {

	private final AppHost host;

	public CusJobsTest() throws Exception {
		host = new AppHost();
		// Team 1001 is the team every seeded customer belongs to; its expire time is set to 30
		// days in seconds, 30 × 24 × 3600 = 2,592,000.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
	}

	/** Logs in and opens the home tile "客户"; the list has loaded (165, 166). */
	private Activity customers(String account, String password) throws Exception {
		AppHost.tap(host.login(account, password), "客户");
		// Waits up to 3000 ms for the list screen to be on top, then 1500 ms more so its load
		// finishes before the caller reads it.
		host.runUntil(CusActivity.class, 3000);
		return host.run(1500);
	}

	@Test
	public void customersBrowseByClassIndexAndSearch() throws Exception {
		// Class id 1 goes only to 王磊, so picking 重点客户 later should leave him alone on the list; 李明
		// and 刘洋 share class 2 and group under L.
		Customers.addCustomer(1001, 1, "王磊", "13900000001");
		Customers.addCustomer(1001, 2, "李明", "13900000002");
		Customers.addCustomer(1001, 2, "刘洋", "13900000003");
		Activity list = customers("13800000002", "user1234");
		assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("全部客户", "L", "李明", "刘洋", "W", "王磊", "重点客户")));

		// The index bar: "W" (23rd of A–Z, #) brings its group to the top.
		View index = list.findViewById(R.id.index_lab);
		long now = SystemClock.uptimeMillis();
		// The bar is read as 27 equal slots, A to Z then #. 22.5/27 of its height is the middle of
		// the 23rd slot, W. The groups present are L then W, so touching W should put packed group
		// 1 at the selection.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 22.5f / 27, 0));
		host.run(300);
		ExpandableListView tree = (ExpandableListView) list.findViewById(R.id.iphone_tree_view);
		assertEquals(1, ExpandableListView.getPackedPositionGroup(tree.getExpandableListPosition(tree.getSelectedItemPosition())));

		// The class menu under the title: "重点客户".
		list.findViewById(R.id.title_layout).performClick();
		host.run(200);
		// The class menu is a popup window, so it is read through the application's latest popup
		// rather than the activity's views.
		AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "重点客户");
		host.run(300);
		shows(list, "王磊");
		assertFalse(AppHost.texts(list).toString(), AppHost.texts(list).contains("李明"));

		// Search by pinyin, in the class chosen; the hit opens the detail.
		list.findViewById(R.id.title_layout).performClick();
		host.run(200);
		// The class is set back to all customers first, so the search below can reach 刘洋, who is
		// not in 重点客户.
		AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部客户");
		list.findViewById(R.id.search_layout).performClick();
		host.run(600);
		((EditText) list.findViewById(R.id.search_edit)).setText("liu");
		// The pinyin input liu should match only 刘洋; neither 李明 nor 王磊 may be among the hits.
		host.run(200);
		ListView hits = (ListView) list.findViewById(R.id.search_data_list);
		assertEquals(1, hits.getAdapter().getCount());
		AppHost.tap(hits, "刘洋");
		assertTrue(host.runUntil(CusInfoActivity.class, 3000) instanceof CusInfoActivity);
		shows(host.run(800), "13900000003");
	}

	@Test
	public void customerDetailInfoOrdersCallSmsCopy() throws Exception {
		int cid = Customers.addCustomer(1001, 1, "王磊", "13900000001");
		Customers.addOrder(cid, "空调不制冷");
		Activity list = customers("13800000002", "user1234");
		AppHost.tap(list, "王磊");
		Activity info = host.runUntil(CusInfoActivity.class, 3000);
		host.run(1500);
		shows(info, "空调不制冷");
		AppHost.tap(info, "客户信息");
		host.run(200);
		shows(info, "重点客户");

		AppHost.tap(info, "13900000001");
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
		// Each dialog choice starts one intent, read right after its tap, so the next started
		// activity is that choice's intent.
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		// Each action is reached by tapping the number again, and ShadowDialog.getLatestDialog
		// then reads the dialog that this tap opened.
		AppHost.tap(info, "13900000001");
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送短信");
		assertEquals("smsto:13900000001", shadowOf(info).getNextStartedActivity().getDataString());
		AppHost.tap(info, "13900000001");
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制号码");
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13900000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void customerManagerCreatesCustomerAndDuplicatePhoneIsRefused() throws Exception {
		Customers.addCustomer(1001, 1, "王磊", "13900000001");
		Activity list = customers("13800000002", "user1234");
		list.findViewById(R.id.create_image).performClick();
		Activity create = host.runUntil(CusCreateActivity.class, 3000);
		((EditText) create.findViewById(R.id.name_edit)).setText("赵敏");
		((EditText) create.findViewById(R.id.phone_edit)).setText("+8613900000009");
		((EditText) create.findViewById(R.id.addr_edit)).setText("Room 101");
		AppHost.tap(create, "保存");
		host.runUntil(CusActivity.class, 3000);
		assertEquals("Room 101", new JSONObject(Customers.customerOf(1001, "+8613900000009")).getString("addr"));
		shows(host.run(1500), "赵敏");

		list.findViewById(R.id.create_image).performClick();
		create = host.runUntil(CusCreateActivity.class, 3000);
		((EditText) create.findViewById(R.id.name_edit)).setText("王磊二");
		((EditText) create.findViewById(R.id.phone_edit)).setText("13900000001");
		// 13900000001 already belongs to 王磊, so the save is refused with the toast and the create
		// screen stays on top instead of returning to the list.
		AppHost.tap(create, "保存");
		host.run(1000);
		assertEquals("客户已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof CusCreateActivity);
	}

	@Test
	public void customerEditedFromListAndFromOrderSearch() throws Exception {
		Customers.addCustomer(1001, 1, "王磊", "13900000001");
		// The admin account is used here; the class check at the end shows that an edit from
		// either entry keeps the customer's class id 1.
		Activity list = customers("13800000001", "admin123");
		AppHost.tap(list, "王磊");
		host.runUntil(CusInfoActivity.class, 3000);
		edit(host.run(1000), "王磊磊");
		host.runUntil(CusActivity.class, 3000);
		shows(host.run(1500), "王磊磊");

		// From the home search: a phone number finds the customer (187), whose detail opens without the class data.
		host.top().finish();
		Activity main = host.run(300);
		main.findViewById(R.id.search_image).performClick();
		Activity search = host.runUntil(SearchActivity.class, 3000);
		EditText key = (EditText) search.findViewById(R.id.search_edit);
		key.setText("13900000001");
		// The search runs through the editor action, as the keyboard's search key would; a phone
		// match goes straight to the detail without a result list.
		key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		host.runUntil(CusInfoActivity.class, 3000);
		edit(host.run(1000), "王磊三");
		// The edit from search must leave class_id at 1, its seeded value, although this detail
		// was opened without the class data.
		assertEquals(1, new JSONObject(Customers.customerOf(1001, "13900000001")).getInt("class_id"));
	}

	private static void shows(Activity screen, String text) {
		// The failure message lists every visible text, so a failing run shows what the screen
		// held instead.
		assertTrue(text + " not in " + AppHost.texts(screen), AppHost.texts(screen).contains(text));
	}

	/** 编辑 on the detail: a new name saved (196); the detail shows it and the server stores it. */
	private void edit(Activity info, String name) throws Exception {
		AppHost.tap(info, "编辑");
		Activity edit = host.runUntil(CusEditActivity.class, 3000);
		// 重点客户 is the name shown for class 1; the edit screen must show it on both entry paths.
		assertEquals("重点客户", ((android.widget.TextView) edit.findViewById(R.id.class_text)).getText().toString());
		((EditText) edit.findViewById(R.id.name_edit)).setText(name);
		AppHost.tap(edit, "保存");
		assertTrue(host.runUntil(CusInfoActivity.class, 3000) instanceof CusInfoActivity);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		shows(host.run(300), name);
		// The server lookup is fixed to 13900000001, so this helper only verifies edits of the
		// customer seeded with that phone.
		assertEquals(name, new JSONObject(Customers.customerOf(1001, "13900000001")).getString("cname"));
		// Finishing the detail leaves the caller on the screen below it, the list or the search.
		host.top().finish();
	}
}
