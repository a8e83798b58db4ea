/*
 * Runs the work-order features through the screens a user reaches them by. Orders, replies and
 * customers are seeded with Orders and Customers, and the stored result is read back with
 * Orders.order. Each test calls start for a fresh AppHost with team 1001's expire time set, logs
 * in, and drives screens by tapping texts, clicking view ids and reading popups. host.run turns
 * the looper between steps so requests finish. The static helpers split out the common moves:
 * locating rows, form fields and popups, opening an order, advancing its workflow, editing a field
 * in place, and placing a photo and a document where the app's pickers look.
 */
package com.lanvelin.order;

import static host.AppHost.find;
import static host.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvelin.R;
import com.lanvelin.cus.CusInfoActivity;
import com.lanvelin.guide.GuideCreateActivity;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.order.info.OrderInfoActivity;
import com.quadalix.cn.location.LocationJobsTest;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.logic.FileLogic;

import teamserver.Customers;
import teamserver.Orders;
import teamserver.TeamServer;

/**
 * The work-order jobs, each from the screen a user reaches it by, against the stand-in server.
 * Orders that a job starts from are made as another member's 173 makes them (Orders.create).
 */
@RunWith(AppRunner.class)
public class OrderJobsTest {

	/** Asserts that the screen shows each text (within its visible texts). */
	static void shows(Activity activity, String... texts) {
		// Texts are joined into one string by List.toString, so each text is matched as a
		// substring anywhere in it; a short text such as 2 passes if any visible text contains
		// that digit.
		String all = AppHost.texts(activity).toString();
		for (String text : texts) {
			assertTrue(text + " not in " + all, all.contains(text));
		}
	}

	static AppHost start() throws Exception {
		AppHost host = new AppHost();
		// Team 1001 gets 30 × 24 × 3600 = 2,592,000 seconds, set after the host is built and
		// before any login.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		return host;
	}

	/** The device's gallery holds one photo (the media provider that the app's album picker asks). */
	static void gallery() throws Exception {
		// A 64×48 ARGB PNG is written to the app's cache directory; the provider hands out this
		// path, so the file exists before the album reads it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registered under MediaStore's authority, so every query the app makes there reaches this
		// provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			// Every query gets the same one-row cursor with only the DATA column, whatever URI,
			// columns or selection it asks for, so the album holds exactly this one photo.
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { file.getPath() });
				return cursor;
			}
			// The other operations do nothing: nothing is inserted, deleted or updated, and
			// getType reports no type.
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	static View popup() {
		// Reads the popup opened most recently in the whole application, so call it only after the
		// click that opens the wanted popup; otherwise an earlier popup comes back.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The list row that shows text. */
	static View rowOf(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs from the text's view to the direct child of the nearest AdapterView, which is the
		// row itself. A text outside any AdapterView climbs to the window's root, whose parent is
		// not a View, and the cast then fails.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The form row (a child of the create screen's container) titled title. */
	static View field(Activity activity, String title) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container_layout);
		// Only direct children of container_layout are scanned, and children without a title_text
		// are skipped. The first child whose title equals title wins, and no match fails the test
		// with AssertionError.
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView text = (TextView) container.getChildAt(i).findViewById(R.id.title_text);
			if (text != null && title.equals(text.getText().toString())) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no field " + title);
	}

	/**
	 * The row must contain a value_edit; without one, setText on the null lookup throws
	 * NullPointerException.
	 */
	static void type(View row, String text) {
		((EditText) row.findViewById(R.id.value_edit)).setText(text);
	}

	@Test
	public void createOrderFromTemplate() throws Exception {
		AppHost host = start();
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		tap(popup(), "设备维修");
		Activity create = host.runUntil(CreateOrderActivity.class, 3000);
		type(create.findViewById(R.id.name_layout), "空调漏水");
		// Submitting with the fault description still empty is refused with a toast before
		// anything is stored.
		tap(create, "提交");
		assertEquals("请填写故障描述", ShadowToast.getTextOfLatestToast());
		// The urgency row shows its current value 正常; picking 紧急 in its popup list is later stored
		// as is_urgent 1.
		tap(create, "正常");
		host.run(300);
		tap(popup().findViewById(R.id.data_list), "紧急");
		tap(create, "开始日期");
		host.run(300);
		tap(popup(), "确定");
		((ViewGroup) create.findViewById(R.id.receiver_grid)).getChildAt(0).findViewById(R.id.add_image).performClick();
		// host.run returns the picker that the grid's first add button opened. The picker is
		// walked from company to department to person, and its done button counts the one pick.
		Activity pick = host.run(1000);
		tap(pick, "蓝维林服务部");
		host.run(300);
		tap(pick.findViewById(R.id.depart_data_list), "技术部");
		host.run(300);
		tap(pick.findViewById(R.id.depart_data_list), "王强");
		tap(pick, "完成(1)");
		host.run(500);
		type(field(create, "故障描述"), "室内机滴水");
		((EditText) create.findViewById(R.id.name_edit)).setText("赵先生");
		((EditText) create.findViewById(R.id.phone_edit)).setText("13912345678");
		type(field(create, "联系电话"), "13912345678");
		type(field(create, "上门地址"), "人民路1号");
		type(field(create, "设备型号"), "KFR-35");
		field(create, "所在地区").findViewById(R.id.value_text).performClick();
		// Each host.run here returns the area picker on top, the province list first and the city
		// list next.
		tap(host.run(500).findViewById(R.id.data_list), "山东");
		tap(host.run(500).findViewById(R.id.data_list), "青岛");
		host.run(500);
		field(create, "维修设备").findViewById(R.id.data_layout).performClick();
		Activity facs = host.run(1000);
		// A facility is picked by its row's select image, not by tapping its name.
		rowOf(facs, "格力中央空调1号机组").findViewById(R.id.select_image).performClick();
		tap(facs, "完成");
		host.run(500);
		field(create, "故障类型").findViewById(R.id.item_layout).performClick();
		host.run(300);
		tap(popup().findViewById(R.id.data_list), "电气故障");
		field(create, "服务项目").findViewById(R.id.item_layout).performClick();
		host.run(300);
		tap(popup().findViewById(R.id.data_list), "上门检修");
		// 服务项目 takes several picks before 完成, and they are stored joined by a semicolon, as
		// 上门检修;更换配件.
		tap(popup().findViewById(R.id.data_list), "更换配件");
		tap(popup(), "完成");
		field(create, "预约上门时间").findViewById(R.id.value_text).performClick();
		host.run(300);
		tap(popup(), "确定");
		field(create, "现场照片").findViewById(R.id.add_image).performClick();
		host.run(300);
		// The picture menu opened by the photo field's add button is still open, which albumPhoto
		// expects.
		albumPhoto(host);
		host.run(800);
		sendDocument(host, field(create, "相关附件").findViewById(R.id.add_image));
		host.run(500);
		tap(create, "提交");
		host.runUntil(MainActivity.class, 8000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The order stored under 5001 is read as the one just created; steps[1] must hold the
		// picked handler 王强 as uid 3.
		JSONObject order = new JSONObject(Orders.order(5001));
		assertEquals(1, order.getInt("is_urgent"));
		assertEquals(3, order.getJSONArray("steps").getJSONObject(1).getJSONArray("users").getJSONObject(0).getInt("uid"));
		// All form values are checked as substrings of the user_data JSON; small_pic and 报价单.pdf
		// show the photo and the document were stored.
		String values = order.getJSONArray("user_data").toString();
		for (String value : new String[] { "室内机滴水", "赵先生", "13912345678", "人民路1号", "青岛", "格力中央空调1号机组",
				"电气故障", "上门检修;更换配件", "small_pic", "报价单.pdf", "KFR-35" }) {
			assertTrue(value, values.contains(value));
		}
		assertEquals(3, order.getJSONArray("files").length());
		host.run(1000);
		tap(main, "工单");
		Activity list = host.runUntil(OrderActivity.class, 3000);
		host.run(1000);
		assertTrue(AppHost.texts(list).contains("空调漏水"));
	}

	@Test
	public void orderListShowsTabsAndRange() throws Exception {
		AppHost host = start();
		Orders.create(2, "空调不制冷", 3);
		// Of the two seeded orders, only the second goes through Orders.check with 4, and it is
		// the one the complete tab keeps.
		Orders.check(Orders.create(2, "电梯异响", 3), 4);
		Activity main = host.login("13800000001", "admin123");
		host.run(1500);
		assertEquals("1", ((TextView) main.findViewById(R.id.today_text)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.all_text)).getText().toString());
		main.findViewById(R.id.all_layout).performClick();
		Activity list = host.runUntil(OrderActivity.class, 3000);
		host.run(1000);
		shows(list, "空调不制冷", "电梯异响");
		list.findViewById(R.id.complete_layout).performClick();
		host.run(300);
		assertTrue(AppHost.texts(list).contains("电梯异响") && !AppHost.texts(list).contains("空调不制冷"));
		list.findViewById(R.id.not_complete_layout).performClick();
		host.run(300);
		assertTrue(AppHost.texts(list).contains("空调不制冷") && !AppHost.texts(list).contains("电梯异响"));
		list.findViewById(R.id.back_image).performClick();
		host.run(500);
		tap(main, "工单");
		list = host.runUntil(OrderActivity.class, 3000);
		host.run(500);
		list.findViewById(R.id.last_image).performClick();
		host.run(300);
		// After last_image the list is expected empty, and 今天 then brings both orders back.
		assertTrue(AppHost.texts(list).contains("暂无工单"));
		list.findViewById(R.id.date_layout).performClick();
		host.run(300);
		tap(popup(), "今天");
		host.run(300);
		shows(list, "空调不制冷", "电梯异响");
		// The custom range opens on its start, also after an end was picked for a later range.
		list.findViewById(R.id.date_layout).performClick();
		// Opens the custom range, taps its end and cancels. The custom range opened next, after 上周
		// was picked, must still start on its start date.
		popup().findViewById(R.id.custom_data_text).performClick();
		popup().findViewById(R.id.etime_text).performClick();
		popup().findViewById(R.id.cancel_text).performClick();
		list.findViewById(R.id.date_layout).performClick();
		tap(popup(), "上周");
		list.findViewById(R.id.date_layout).performClick();
		popup().findViewById(R.id.custom_data_text).performClick();
		// The start picker should show Monday of last week, the start of the 上周 range picked just
		// before.
		DatePicker start = (DatePicker) popup().findViewById(R.id.data_picker);
		Calendar monday = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d + 5) % 7 counts the days back to
		// this week's Monday: Wednesday gives (4 + 5) % 7 = 2, and Sunday gives 6. Seven more days
		// reach last week's Monday, so Wednesday goes back 9 days.
		monday.add(Calendar.DATE, -7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		// Calendar.MONTH and DatePicker.getMonth are both zero-based, so the month/day strings
		// compare directly.
		assertEquals(monday.get(Calendar.MONTH) + "/" + monday.get(Calendar.DATE), start.getMonth() + "/" + start.getDayOfMonth());
	}

	/** Logs in, opens the order list from its home tile and the order titled title from it. */
	static Activity openOrder(AppHost host, String account, String password, String title) throws Exception {
		Activity main = host.login(account, password);
		host.run(1500);
		tap(main, "工单");
		Activity list = host.runUntil(OrderActivity.class, 3000);
		host.run(800);
		// The title must be visible in the list's data_list on the range the list opens with; the
		// detail is returned after 1500 ms so its tabs have loaded.
		tap(list.findViewById(R.id.data_list), title);
		Activity info = host.runUntil(OrderInfoActivity.class, 3000);
		host.run(1500);
		return info;
	}

	@Test
	public void orderDetailTabs() throws Exception {
		AppHost host = start();
		// The extra arguments are field id and value pairs, 101 for the fault description and 103
		// for the contact phone, as the detail then shows.
		int bill = Orders.create(2, "空调不制冷", 3, 101, "室内机滴水", 103, "13912345678");
		Orders.reply(bill, 3, "已联系客户");
		Activity info = openOrder(host, "13800000002", "user1234", "空调不制冷");
		shows(info, "故障描述", "室内机滴水", "13912345678", "确认受理");
		// reply_text and proce_text switch the detail to its reply list and to its process steps.
		info.findViewById(R.id.reply_text).performClick();
		host.run(500);
		shows(info, "王强", "已联系客户");
		info.findViewById(R.id.proce_text).performClick();
		host.run(500);
		shows(info, "受理", "当前处理", "维修处理", "王强", "回访审核", "张伟", "结单");
	}

	/** Taps the order screen's bottom step button, says text on the step's screen and submits it. */
	static void advance(AppHost host, Activity info, String screen, String text) throws Exception {
		// The screen opened by adopt_layout depends on the order's step; comparing the class's
		// simple name checks that the workflow has reached the expected step.
		info.findViewById(R.id.adopt_layout).performClick();
		Activity step = host.run(800);
		assertEquals(screen, step.getClass().getSimpleName());
		AppHost.type((EditText) step.findViewById(R.id.content_edit), text);
		step.findViewById(R.id.submit_text).performClick();
		// A dialog must already be showing right after the submit, before the looper has run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The 1500 ms let the submit finish and the detail refresh before the next step.
		host.run(1500);
	}

	@Test
	public void workflowAdvancesToClosed() throws Exception {
		AppHost host = start();
		// Field 102 holds the customer as a JSON string, and its phone is the number that the SMS
		// offered after the repair goes to.
		int bill = Orders.create(1, "空调不制冷", 1, 102, "{\"cid\":0,\"cname\":\"赵先生\",\"phone\":\"13912345678\"}");
		Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
		// Each advance moves one step: accept, repair, review and close. The stored status is
		// expected to be 0 after accepting, 4 after the review and 1 after closing.
		advance(host, info, "AcceptActivity", "已受理");
		assertEquals(0, new JSONObject(Orders.order(bill)).getInt("status"));
		advance(host, info, "HeaderActivity", "已更换压缩机");
		// Saving the repair step offers a prepared SMS naming the repairer 张伟, and 发送短信 starts an
		// smsto intent to the customer's phone.
		android.app.Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(sms).toString().contains("您好，您的设备已由张伟维修完成"));
		tap(sms.getWindow().getDecorView(), "发送短信");
		assertEquals("smsto:13912345678", shadowOf(info).getNextStartedActivity().getData().toString());
		advance(host, info, "AdoptActivity", "回访满意");
		assertEquals(4, new JSONObject(Orders.order(bill)).getInt("status"));
		advance(host, info, "CompleteActivity", "结单");
		assertEquals(1, new JSONObject(Orders.order(bill)).getInt("status"));
		info.findViewById(R.id.reply_text).performClick();
		host.run(800);
		shows(info, "结单@李娜", "回访满意", "已更换压缩机");
	}

	@Test
	public void editOrderHeader() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
		info.findViewById(R.id.order_info_layout).performClick();
		// order_info_layout opens the header editor. Each change below is saved on its own, with
		// 1500 ms for its request, before the next one.
		Activity edit = host.run(800);
		edit.findViewById(R.id.title_layout).performClick();
		Activity title = host.run(800);
		AppHost.type((EditText) title.findViewById(R.id.content_edit), "空调不制冷(加急)");
		title.findViewById(R.id.save_text).performClick();
		host.run(1500);
		edit.findViewById(R.id.urgent_layout).performClick();
		host.run(300);
		tap(popup(), "紧急");
		host.run(1500);
		edit.findViewById(R.id.stime_layout).performClick();
		host.run(300);
		// The start date is set one day ahead, and the check below compares the stored day of
		// month with tomorrow's.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		((DatePicker) popup().findViewById(R.id.data_picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DATE));
		tap(popup(), "确定");
		host.run(1500);
		edit.findViewById(R.id.etime_layout).performClick();
		host.run(300);
		// An hour on, so the end changes even when the stored one falls on a whole minute.
		TimePicker end = (TimePicker) popup().findViewById(R.id.time_picker);
		// (h + 1) % 24 wraps 23 to 0, so the picked hour always differs from the current one.
		end.setCurrentHour((end.getCurrentHour() + 1) % 24);
		tap(popup(), "确定");
		host.run(1500);
		((ViewGroup) edit.findViewById(R.id.receiver_grid)).getChildAt(0).findViewById(R.id.add_image).performClick();
		Activity users = host.run(800);
		tap(users, "张伟");
		// 王强 is already a handler, so adding 张伟 makes the done button read 完成(2).
		tap(users, "完成(2)");
		host.run(1500);
		// 强 and 伟 are single characters, matched as substrings of the joined texts.
		shows(edit, "空调不制冷(加急)", "紧急", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), "强", "伟");
		JSONObject order = new JSONObject(Orders.order(bill));
		assertEquals("空调不制冷(加急)", order.getString("title"));
		assertEquals(1, order.getInt("is_urgent"));
		// stime is in seconds; times 1000 it gives the Date whose local day of month must be
		// tomorrow's.
		assertEquals(tomorrow.get(Calendar.DATE), new Date(order.getLong("stime") * 1000).getDate());
		// The end is stored on a whole minute with its seconds dropped, so etime is a multiple of
		// 60.
		assertEquals(0, order.getLong("etime") % 60);
		// The is_checked fields are cut from each user before comparing, which leaves the uids in
		// order: 王强 (3) first, then 张伟 (1).
		assertEquals("[{\"uid\":3},{\"uid\":1}]", order.getJSONArray("steps").getJSONObject(1).getJSONArray("users").toString()
				.replaceAll(",\"is_checked[^}]*", ""));
		edit.findViewById(R.id.back_image).performClick();
		host.run(1500);
		info.findViewById(R.id.reply_text).performClick();
		host.run(800);
		// Each header change is logged as a reply, read here through the reply tab.
		shows(info, "设置维修处理负责人为@王强 @张伟", "将截止时间设置为", "将开始日期设置为");
	}

	/** In the picture menu that is open: the album, its first photo (the gallery's), done. */
	static void albumPhoto(AppHost host) throws Exception {
		// gallery runs first so that the media provider exists before the album screen queries it;
		// the first grid item is that provider's one photo.
		gallery();
		popup().findViewById(R.id.album_text).performClick();
		Activity album = host.run(800);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
	}

	/** Opens the file picker with the button and sends the document (a new one on the phone). */
	static void sendDocument(AppHost host, View button) throws Exception {
		// The document is written before the picker opens, so the listing includes it, and it is
		// then tapped in the picker's tree by its file name.
		String doc = document();
		button.performClick();
		Activity files = host.run(1500);
		tap(files.findViewById(R.id.iphone_tree_view), doc);
		tap(files, "完成(1)");
	}

	/** Puts a document where the app's file picker looks (the phone's received files) and returns its name. */
	static String document() throws Exception {
		// Written under FileLogic.FILE_RECV_FILE, creating the folder if needed; the name is
		// fixed, so each call overwrites the same file.
		File pdf = new File(FileLogic.FILE_RECV_FILE, "报价单.pdf");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), "%PDF-1.4 quote".getBytes());
		return pdf.getName();
	}

	@Test
	public void replyWithPicturesFilesLocationAndUsers() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Activity info = openOrder(host, "13800000002", "user1234", "空调不制冷");
		info.findViewById(R.id.reply_layout).performClick();
		Activity reply = host.run(800);
		AppHost.type((EditText) reply.findViewById(R.id.content_edit), "已到现场检查");
		AdapterView<?> pics = (AdapterView<?>) reply.findViewById(R.id.pic_grid);
		// Clicking the first cell of pic_grid opens the picture menu that albumPhoto works on.
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		host.run(300);
		albumPhoto(host);
		host.run(800);
		sendDocument(host, reply.findViewById(R.id.file_add_layout));
		host.run(500);
		// The location helper from LocationJobsTest gives the reply screen a position and an
		// address; location_text then opens the location screen, which ok_text confirms.
		LocationJobsTest.fix(reply, 36.0671, 120.3826, "青岛市市南区香港中路8号");
		reply.findViewById(R.id.location_text).performClick();
		host.run(1000).findViewById(R.id.ok_text).performClick();
		host.run(500);
		reply.findViewById(R.id.user_text).performClick();
		Activity users = host.run(800);
		tap(users, "蓝维林服务部");
		host.run(300);
		tap(users, "技术部");
		host.run(300);
		tap(users, "王强");
		tap(users, "完成(1)");
		host.run(500);
		shows(reply, "报价单.pdf", "青岛市市南区香港中路8号", "@王强");
		reply.findViewById(R.id.submit_text).performClick();
		host.run(3000);
		// The first stored reply holds its content as a JSON string: latitude kept as the string
		// 36.0671, one picture and the document's name. relate_users holds uid 3 for the mentioned
		// 王强.
		JSONObject stored = new JSONObject(Orders.order(bill)).getJSONArray("replies").getJSONObject(0);
		JSONObject content = new JSONObject(stored.getString("content"));
		assertEquals("36.0671", content.getString("latitude"));
		assertEquals(1, content.getJSONArray("pic_info_list").length());
		assertEquals("报价单.pdf", content.getJSONArray("added_file_list").getJSONObject(0).getString("file_name"));
		assertEquals("[3]", stored.getJSONArray("relate_users").toString());
		assertEquals(3, stored.getJSONArray("files").length());
		info.findViewById(R.id.reply_text).performClick();
		host.run(800);
		shows(info, "已到现场检查", "青岛市市南区香港中路8号");
	}

	/** Taps the order field titled fname, types value into its edit menu and saves it. */
	static void edit(AppHost host, Activity info, String fname, String value) throws Exception {
		// The field is found by its visible name on the detail; its popup editor must have
		// content_edit and a 保存 button, and the 800 ms let the save finish.
		tap(info, fname);
		host.run(300);
		AppHost.type((EditText) popup().findViewById(R.id.content_edit), value);
		tap(popup(), "保存");
		host.run(800);
	}

	/**
	 * The 1600dp-tall screen lets the detail's list lay out its rows down to the last fields,
	 * since rowOf and tap only find rows that exist as views.
	 */
	@Test
	@Config(qualifiers = "h1600dp")
	public void editFieldsInPlace() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
		edit(host, info, "设备型号", "KFR-35");
		edit(host, info, "更换配件数量", "2");
		edit(host, info, "维修费用", "350.5");
		edit(host, info, "联系电话", "13912345678");
		// Choice fields open a popup: one pick for 故障类型, several picks and 完成 for 服务项目. The date
		// fields are confirmed as offered.
		tap(info, "故障类型");
		host.run(300);
		tap(popup(), "机械故障");
		host.run(800);
		tap(info, "服务项目");
		host.run(300);
		tap(popup(), "更换配件");
		tap(popup(), "设备保养");
		tap(popup(), "完成");
		host.run(800);
		tap(info, "预约上门时间");
		host.run(300);
		tap(popup(), "确定");
		host.run(800);
		tap(info, "完工日期");
		host.run(300);
		tap(popup(), "确定");
		host.run(800);
		// 所在地区 opens its own screens: the province, then the city, then 保存 on the city screen.
		tap(info, "所在地区");
		Activity areas = host.run(800);
		tap(areas, "山东");
		Activity city = host.run(800);
		tap(city, "青岛");
		tap(city, "保存");
		host.run(1500);
		// The picture, attachment and facility rows are reached through the arrow image on the
		// row, found by the row's title.
		rowOf(info, "现场照片").findViewById(R.id.right_image).performClick();
		host.run(300);
		albumPhoto(host);
		host.run(2000);
		sendDocument(host, rowOf(info, "相关附件").findViewById(R.id.right_image));
		host.run(2000);
		rowOf(info, "维修设备").findViewById(R.id.right_image).performClick();
		Activity facs = host.run(1000);
		rowOf(facs, "美的柜式空调").findViewById(R.id.select_image).performClick();
		tap(facs, "完成");
		host.run(1500);
		JSONArray data = new JSONObject(Orders.order(bill)).getJSONArray("user_data");
		// user_data is flattened to fid → fvalue; a fid listed twice keeps its last value.
		Map<Integer, String> values = new HashMap<Integer, String>();
		for (int i = 0; i < data.length(); i++) {
			values.put(data.getJSONObject(i).getInt("fid"), data.getJSONObject(i).getString("fvalue"));
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The fids as the test expects them: 112 model, 113 parts count, 114 cost, 103 phone, 107
		// fault type, 108 service items joined by a semicolon, and 115 completion date as today's
		// yyyy-MM-dd.
		assertEquals("KFR-35|2|350.5|13912345678|机械故障|更换配件;设备保养|" + today, values.get(112) + "|" + values.get(113) + "|"
				+ values.get(114) + "|" + values.get(103) + "|" + values.get(107) + "|" + values.get(108) + "|" + values.get(115));
		// 109, the appointment time, must begin with today's date; 105 area, 106 facility, 110
		// photo and 111 attachment are checked as substrings.
		assertTrue(values.get(109).startsWith(today) && values.get(105).contains("青岛") && values.get(106).contains("美的柜式空调")
				&& values.get(110).contains("small_pic") && values.get(111).contains("报价单.pdf"));
		shows(info, "山东-青岛", "美的柜式空调", "报价单.pdf", "机械故障");
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aMoneyFieldIsSavedWithADecimalPointInAGermanLocale() throws Exception {
		// Locale.GERMANY writes decimals with a comma, yet the stored value must still read 12.5.
		// The old default is restored in finally, so later tests keep their locale even when this
		// one fails.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			AppHost host = start();
			int bill = Orders.create(2, "空调不制冷", 3);
			Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
			edit(host, info, "维修费用", "12.5");
			JSONArray data = new JSONObject(Orders.order(bill)).getJSONArray("user_data");
			String money = null;
			for (int i = 0; i < data.length(); i++) {
				// fid 114 is the cost field edited above; if the field is absent, money stays null
				// and the assert fails.
				if (data.getJSONObject(i).getInt("fid") == 114) {
					money = data.getJSONObject(i).getString("fvalue");
				}
			}
			assertEquals("12.5", money);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void cancelAnOrder() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Activity info = openOrder(host, "13800000002", "user1234", "空调不制冷");
		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		tap(popup(), "作废工单");
		// The cancel reason is typed on the screen the menu opens. The stored status is then
		// expected to be 2, and the list marks the order 已作废.
		Activity cancel = host.run(800);
		AppHost.type((EditText) cancel.findViewById(R.id.content_edit), "客户取消报修");
		cancel.findViewById(R.id.submit_text).performClick();
		host.run(2000);
		assertEquals(2, new JSONObject(Orders.order(bill)).getInt("status"));
		info.findViewById(R.id.reply_text).performClick();
		host.run(500);
		shows(info, "客户取消报修");
		info.findViewById(R.id.back_image).performClick();
		shows(host.run(1500), "空调不制冷", "已作废");
	}

	@Test
	public void deleteAnOrder() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
		info.findViewById(R.id.menu_image).performClick();
		host.run(300);
		tap(popup(), "删除工单");
		host.run(300);
		// Deleting asks for confirmation first, and 确定 in that dialog sends the delete.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Activity list = host.run(2000);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// Orders.order returns null for the deleted bill, and the list is left empty.
		assertEquals(null, Orders.order(bill));
		shows(list, "暂无工单");
	}

	@Test
	public void callTextOrCopyAPhoneField() throws Exception {
		AppHost host = start();
		Orders.check(Orders.create(2, "空调不制冷", 3, 103, "13912345678"), 4);
		Activity info = openOrder(host, "13800000002", "user1234", "空调不制冷");
		// Each action is reached by tapping the number again for a fresh dialog; 呼叫 and 发送短信 each
		// start an intent, and 复制号码 fills the clipboard.
		for (String action : new String[] { "呼叫", "发送短信", "复制号码" }) {
			tap(info, "13912345678");
			host.run(300);
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
			host.run(300);
		}
		// Started intents come back most recent first, so the SMS intent from the second pass is
		// read before the call from the first.
		assertEquals("smsto:13912345678", shadowOf(info).getNextStartedActivity().getData().toString());
		assertEquals("tel:13912345678", shadowOf(info).getNextStartedActivity().getData().toString());
		assertEquals("13912345678", ((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void facilityPickerIndexFilterSearchAndDetail() throws Exception {
		AppHost host = start();
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		tap(popup(), "设备维修");
		Activity create = host.runUntil(CreateOrderActivity.class, 3000);
		field(create, "维修设备").findViewById(R.id.data_layout).performClick();
		Activity facs = host.run(1000);
		ExpandableListView tree = (ExpandableListView) facs.findViewById(R.id.iphone_tree_view);
		View index = facs.findViewById(R.id.index_lab);
		// The index bar is read as 27 equal slots, A to Z then #; 23.5/27 of its height is the
		// middle of the 24th slot, X. The tree must then be scrolled past its first row.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 23.5f / 27, 0));
		host.run(300);
		assertTrue(tree.getFirstVisiblePosition() > 0);
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, index.getHeight() * 23.5f / 27, 0));
		facs.findViewById(R.id.title_layout).performClick();
		host.run(300);
		tap(popup(), "电梯设备");
		host.run(500);
		// column reads only the rows laid out in the tree, in order; 电梯设备 must leave exactly these
		// two.
		assertEquals("[奥的斯电梯B座货梯, 三菱电梯A座1号梯]", column(tree, R.id.name_text).toString());
		facs.findViewById(R.id.search_layout).performClick();
		host.run(800);
		AppHost.type((EditText) facs.findViewById(R.id.search_edit), "货梯");
		host.run(500);
		assertEquals("[奥的斯电梯B座货梯]", column(facs.findViewById(R.id.search_data_list), R.id.name_text).toString());
		tap(facs.findViewById(R.id.search_data_list), "奥的斯电梯B座货梯");
		// The search hit opens the facility's detail, with its class, code, model and location
		// text.
		shows(host.run(1000), "设备详情", "电梯设备", "DT-2022-0102", "GeN2-MR", "B座北侧，载重2吨");
	}

	@Test
	public void myToDoOrders() throws Exception {
		AppHost host = start();
		// Seconds since the epoch, the unit of the stime and etime values passed below.
		long now = System.currentTimeMillis() / 1000;
		Orders.check(Orders.create(1, "空调不制冷", 2), 1);
		// This order ended one day ago (now − 86400), so it shows as late by one day, 延误1天. The
		// next order starts in two days and ends in three, so it has not started.
		Orders.check(Orders.create(1, "电梯异响", 2, "stime", now - 3 * 86400, "etime", now - 86400), 1);
		Orders.check(Orders.create(1, "水泵保养", 2, "stime", now + 2 * 86400, "etime", now + 3 * 86400), 1);
		// This order goes through Orders.check with 2 rather than 1 and must be left out, which
		// gives the 待办 row a count of 3.
		Orders.check(Orders.create(1, "报警器误报", 2), 2);
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		assertEquals("3", ((TextView) rowOf(main, "待办").findViewById(R.id.item_1_size_text)).getText().toString());
		tap(main, "待办");
		Activity todo = host.run(1500);
		shows(todo, "空调不制冷", "电梯异响", "延误1天", "水泵保养");
		assertTrue(!AppHost.texts(todo).contains("报警器误报"));
		todo.findViewById(R.id.delay_layout).performClick();
		host.run(300);
		// delay_layout and not_start_layout filter the to-do list down to the late order and to
		// the not-started order.
		assertEquals("[电梯异响]", column(todo.findViewById(R.id.data_list), R.id.item_name_text).toString());
		todo.findViewById(R.id.not_start_layout).performClick();
		host.run(300);
		assertEquals("[水泵保养]", column(todo.findViewById(R.id.data_list), R.id.item_name_text).toString());
		tap(todo, "水泵保养");
		assertTrue(host.run(1500) instanceof OrderInfoActivity);
	}

	@Test
	public void searchByTextOpensTheCustomerOrTheOrder() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3);
		Customers.addCustomer(1001, 2, "赵先生", "13912345678");
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.search_image).performClick();
		Activity search = host.run(300);
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		AppHost.type(edit, "赵先生");
		// The search runs through the keyboard's search action, and a customer name opens that
		// customer's detail directly.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity customer = host.run(1500);
		assertTrue(customer instanceof CusInfoActivity);
		shows(customer, "赵先生", "13912345678");
		customer.finish();
		host.run(300);
		// The search screen stays below the closed detail, so the same edit is reused. Part of an
		// order title opens that order's detail, whose intent carries the OrderItem.
		AppHost.type(edit, "不制冷");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity order = host.run(1500);
		assertEquals(bill, ((OrderItem) order.getIntent().getParcelableExtra("order_item")).getBill_id());
		shows(order, "确认受理");
	}

	/** Picks an entry of the report screen's title menu. */
	static Activity report(AppHost host, Activity trend, String entry) throws Exception {
		// The title menu is opened by select_image. The screen on top after 1500 ms is returned,
		// which may be a picker rather than the report.
		trend.findViewById(R.id.select_image).performClick();
		host.run(300);
		tap(popup(), entry);
		return host.run(1500);
	}

	@Test
	public void reportsAndTrend() throws Exception {
		AppHost host = start();
		Orders.check(Orders.create(2, "空调不制冷", 3), 4);
		// One order goes through Orders.check with 4 and one with 1; 王强's order list later shows
		// them as 已结单 and 进行中.
		Orders.check(Orders.create(2, "电梯异响", 3), 1);
		Activity main = host.login("13800000001", "admin123");
		host.run(1500);
		tap(main, "报表");
		Activity trend = host.run(1500);
		// shows matches substrings of the joined texts, so 2 and 0 pass when any text contains
		// those digits.
		shows(trend, "管理报表", "2", "工单总数", "50%", "王强");
		shows(report(host, trend, "个人报表"), "个人报表", "0", "张伟");
		Activity did = report(host, trend, "按部门查询");
		// A department is picked by its row's select image, and the report then shows that
		// department.
		rowOf(did, "技术部").findViewById(R.id.item_select_image).performClick();
		shows(host.run(1500), "技术部", "2", "王强", "50%");
		Activity staff = report(host, trend, "按部门成员查询");
		tap(staff, "技术部");
		host.run(300);
		tap(staff, "王强");
		host.run(1500);
		// Picking a member on the staff picker retitles the report screen with that member's name.
		assertEquals("王强", ((TextView) trend.findViewById(R.id.title_text)).getText().toString());
		tap(trend.findViewById(R.id.data_list), "王强");
		shows(host.run(1500), "王强执行的工单", "电梯异响", "进行中", "空调不制冷", "已结单");
	}

	@Test
	public void templatesEnableDisableAndGuides() throws Exception {
		AppHost host = start();
		Activity main = host.login("13800000001", "admin123");
		host.run(1500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		// The menu entry is read from R.string.module_text, so it follows the app's own text.
		tap(popup(), main.getString(R.string.module_text));
		Activity module = host.run(1000);
		for (String template : new String[] { "设备维修", "投诉处理" }) {
			// status_text toggles each template after a confirm dialog. Both flip, which leaves
			// 投诉处理 enabled and 设备维修 disabled.
			rowOf(module, template).findViewById(R.id.status_text).performClick();
			host.run(300);
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
			host.run(1500);
		}
		shows(module, "已启用模版", "安装调试", "投诉处理", "已停用模版", "设备维修");
		tap(module, "如何创建模版");
		Activity guide = host.run(800);
		assertTrue(guide instanceof GuideCreateActivity);
		guide.finish();
		host.run(300);
		module.finish();
		host.run(500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		List<String> menu = AppHost.texts(popup());
		// The new-order menu must then list 投诉处理 and not 设备维修.
		assertTrue(menu.toString(), menu.contains("投诉处理") && !menu.contains("设备维修"));
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		tap(main, "使用指南");
		Activity guides = host.run(800);
		for (int id : new int[] { R.id.guide_create_text, R.id.guide_send_text, R.id.guide_handle_text, R.id.guide_manage_text }) {
			Thread.sleep(600);
			guides.findViewById(id).performClick();
			guide = host.run(800);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_view);
			pager.setCurrentItem(1);
			// Page index 1 shows as 2, because the index text counts from one.
			assertEquals("2", ((TextView) guide.findViewById(R.id.index_text)).getText().toString());
			// Four events at one point, at 0, 80, 160 and 240 ms, go down, up, down, up: a double
			// tap, after which the guide must be finishing.
			for (int t = 0; t < 4; t++) {
				pager.dispatchTouchEvent(MotionEvent.obtain(0, t * 80, t % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
			}
			assertTrue(guide.isFinishing());
			host.run(300);
		}
	}

	@Test
	public void unreadOrderReplies() throws Exception {
		AppHost host = start();
		int bill = Orders.create(1, "空调维修", 2);
		Orders.reply(bill, 3, "请今天处理", 2);
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.msg_layout).performClick();
		host.run(1500);
		assertEquals("1", ((TextView) main.findViewById(R.id.newly_size_text)).getText().toString());
		// A process entry for the app's package with IMPORTANCE_BACKGROUND makes ActivityManager
		// report the app as in the background, so the next reply must also post a notification.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(away));
		// A second reply arrives while the home screen is open, and the badge must rise to 2
		// without reopening it.
		Orders.reply(bill, 3, "配件已到", 2);
		host.run(1500);
		assertEquals("2", ((TextView) main.findViewById(R.id.newly_size_text)).getText().toString());
		assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		tap(main, "新工单");
		Activity newly = host.run(1500);
		// Timestamps starting with , 20 and the 工单动态 heading are removed before comparing. This
		// leaves each row as sender, reply text and order title, newest reply first.
		assertEquals("[王强, 配件已到, 空调维修, 王强, 请今天处理, 空调维修]", AppHost.texts(newly).toString()
				.replaceAll(", 20[-0-9 :]+", "").replace("工单动态, ", ""));
		tap(newly, "配件已到");
		assertTrue(host.run(1500) instanceof OrderInfoActivity);
	}

	@Test
	public void pushesUpdateTheOrderListAndTheTemplates() throws Exception {
		AppHost host = start();
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		tap(main, "工单");
		Activity list = host.run(1500);
		shows(list, "暂无工单");
		// An order created while the list is open reaches it without reopening and shows as 待受理.
		Orders.create(1, "新报修", 3);
		host.run(1500);
		shows(list, "新报修", "待受理");
		list.finish();
		host.run(300);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Sent as the admin from a second client, with tid 1 and status 0; the member's
			// new-order menu must then lack 设备维修 and still offer 安装调试.
			admin.request(194, new JSONObject().put("tid", 1).put("status", 0).put("client_flag", 1));
		}
		host.run(1500);
		main.findViewById(R.id.task_image).performClick();
		host.run(300);
		List<String> menu = AppHost.texts(popup());
		assertTrue(menu.toString(), menu.contains("安装调试") && !menu.contains("设备维修"));
	}

	/** The texts that a list's rows show in the view of this id. */
	static List<String> column(View list, int id) {
		List<String> names = new ArrayList<String>();
		// Only direct children are read, that is, the rows laid out now. A row whose view of that
		// id is missing or not shown is skipped.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			TextView name = (TextView) ((ViewGroup) list).getChildAt(i).findViewById(id);
			if (name != null && name.isShown()) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
