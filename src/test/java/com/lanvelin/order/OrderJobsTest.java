package com.lanvelin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.order.info.OrderInfoActivity;
import com.quadalix.cn.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.talbenor.logic.FileLogic;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.Orders;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class OrderJobsTest {

	/** Clicks the nearest clickable view around the first visible text equal to text. */
	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	static void tap(View root, String text) {
		View view = find(root, text);
		assertTrue("no " + text, view != null);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Asserts that the screen shows each text (within its visible texts). */
	static void shows(Activity activity, String... texts) {
		String all = AppHost.texts(activity).toString();
		for (String text : texts) {
			assertTrue(text + " not in " + all, all.contains(text));
		}
	}

	static AppHost start() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		return host;
	}

	/** The device's gallery holds one photo (the media provider that the app's album picker asks). */
	static void gallery() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { file.getPath() });
				return cursor;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Clicks the row of an AdapterView that shows text, as a finger on it would. */
	static void clickRow(View list, String text) {
		AdapterView<?> view = (AdapterView<?>) list;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (find(view.getChildAt(i), text) != null) {
				int position = view.getFirstVisiblePosition() + i;
				view.performItemClick(view.getChildAt(i), position, view.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The list row that shows text. */
	static View rowOf(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The form row (a child of the create screen's container) titled title. */
	static View field(Activity activity, String title) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container_layout);
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView text = (TextView) container.getChildAt(i).findViewById(R.id.title_text);
			if (text != null && title.equals(text.getText().toString())) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no field " + title);
	}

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
		tap(create, "提交");
		assertEquals("请填写故障描述", ShadowToast.getTextOfLatestToast());
		tap(create, "正常");
		host.run(300);
		clickRow(popup().findViewById(R.id.data_list), "紧急");
		tap(create, "开始日期");
		host.run(300);
		tap(popup(), "确定");
		((ViewGroup) create.findViewById(R.id.receiver_grid)).getChildAt(0).findViewById(R.id.add_image).performClick();
		Activity pick = host.run(1000);
		tap(pick, "蓝维林服务部");
		host.run(300);
		clickRow(pick.findViewById(R.id.depart_data_list), "技术部");
		host.run(300);
		clickRow(pick.findViewById(R.id.depart_data_list), "王强");
		tap(pick, "完成(1)");
		host.run(500);
		type(field(create, "故障描述"), "室内机滴水");
		((EditText) create.findViewById(R.id.name_edit)).setText("赵先生");
		((EditText) create.findViewById(R.id.phone_edit)).setText("13912345678");
		type(field(create, "联系电话"), "13912345678");
		type(field(create, "上门地址"), "人民路1号");
		type(field(create, "设备型号"), "KFR-35");
		field(create, "所在地区").findViewById(R.id.value_text).performClick();
		clickRow(host.run(500).findViewById(R.id.data_list), "山东");
		clickRow(host.run(500).findViewById(R.id.data_list), "青岛");
		host.run(500);
		field(create, "维修设备").findViewById(R.id.data_layout).performClick();
		Activity facs = host.run(1000);
		rowOf(facs, "格力中央空调1号机组").findViewById(R.id.select_image).performClick();
		tap(facs, "完成");
		host.run(500);
		field(create, "故障类型").findViewById(R.id.item_layout).performClick();
		host.run(300);
		clickRow(popup().findViewById(R.id.data_list), "电气故障");
		field(create, "服务项目").findViewById(R.id.item_layout).performClick();
		host.run(300);
		clickRow(popup().findViewById(R.id.data_list), "上门检修");
		clickRow(popup().findViewById(R.id.data_list), "更换配件");
		tap(popup(), "完成");
		field(create, "预约上门时间").findViewById(R.id.value_text).performClick();
		host.run(300);
		tap(popup(), "确定");
		gallery();
		field(create, "现场照片").findViewById(R.id.add_image).performClick();
		host.run(300);
		popup().findViewById(R.id.album_text).performClick();
		Activity pics = host.run(800);
		AdapterView<?> grid = (AdapterView<?>) pics.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		pics.findViewById(R.id.ok_text).performClick();
		host.run(800);
		File pdf = new File(FileLogic.FILE_RECV_FILE, "报价单.pdf");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), "%PDF-1.4 quote".getBytes());
		field(create, "相关附件").findViewById(R.id.add_image).performClick();
		Activity files = host.run(1500);
		clickRow(files.findViewById(R.id.iphone_tree_view), "报价单.pdf");
		tap(files, "完成(1)");
		host.run(500);
		tap(create, "提交");
		host.runUntil(MainActivity.class, 8000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = new JSONObject(Orders.order(5001));
		assertEquals(1, order.getInt("is_urgent"));
		assertEquals(3, order.getJSONArray("steps").getJSONObject(1).getJSONArray("users").getJSONObject(0).getInt("uid"));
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
		assertTrue(AppHost.texts(list).contains("暂无工单"));
		list.findViewById(R.id.date_layout).performClick();
		host.run(300);
		tap(popup(), "今天");
		host.run(300);
		shows(list, "空调不制冷", "电梯异响");
	}

	/** Logs in, opens the order list from its home tile and the order titled title from it. */
	static Activity openOrder(AppHost host, String account, String password, String title) throws Exception {
		Activity main = host.login(account, password);
		host.run(1500);
		tap(main, "工单");
		Activity list = host.runUntil(OrderActivity.class, 3000);
		host.run(800);
		clickRow(list.findViewById(R.id.data_list), title);
		Activity info = host.runUntil(OrderInfoActivity.class, 3000);
		host.run(1500);
		return info;
	}

	@Test
	public void orderDetailTabs() throws Exception {
		AppHost host = start();
		int bill = Orders.create(2, "空调不制冷", 3, 101, "室内机滴水", 103, "13912345678");
		Orders.reply(bill, 3, "已联系客户");
		Activity info = openOrder(host, "13800000002", "user1234", "空调不制冷");
		shows(info, "故障描述", "室内机滴水", "13912345678", "确认受理");
		info.findViewById(R.id.reply_text).performClick();
		host.run(500);
		shows(info, "王强", "已联系客户");
		info.findViewById(R.id.proce_text).performClick();
		host.run(500);
		shows(info, "受理", "当前处理", "维修处理", "王强", "回访审核", "张伟", "结单");
	}

	/** Taps the order screen's bottom step button, says text on the step's screen and submits it. */
	static void advance(AppHost host, Activity info, String screen, String text) throws Exception {
		info.findViewById(R.id.adopt_layout).performClick();
		Activity step = host.run(800);
		assertEquals(screen, step.getClass().getSimpleName());
		AppHost.type((EditText) step.findViewById(R.id.content_edit), text);
		step.findViewById(R.id.submit_text).performClick();
		host.run(1500);
	}

	@Test
	public void workflowAdvancesToClosed() throws Exception {
		AppHost host = start();
		int bill = Orders.create(1, "空调不制冷", 1, 102, "{\"cid\":0,\"cname\":\"赵先生\",\"phone\":\"13912345678\"}");
		Activity info = openOrder(host, "13800000001", "admin123", "空调不制冷");
		advance(host, info, "AcceptActivity", "已受理");
		assertEquals(0, new JSONObject(Orders.order(bill)).getInt("status"));
		advance(host, info, "HeaderActivity", "已更换压缩机");
		android.app.Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(sms).toString().contains("您好，您的设备已由张伟维修完成"));
		AppHost.tap(sms.getWindow().getDecorView(), "发送短信");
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
		Activity edit = host.run(800);
		edit.findViewById(R.id.title_layout).performClick();
		Activity title = host.run(800);
		AppHost.type((EditText) title.findViewById(R.id.content_edit), "空调不制冷(加急)");
		title.findViewById(R.id.save_text).performClick();
		host.run(1500);
		edit.findViewById(R.id.urgent_layout).performClick();
		host.run(300);
		AppHost.tap(popup(), "紧急");
		host.run(1500);
		edit.findViewById(R.id.stime_layout).performClick();
		host.run(300);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		((DatePicker) popup().findViewById(R.id.data_picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DATE));
		AppHost.tap(popup(), "确定");
		host.run(1500);
		edit.findViewById(R.id.etime_layout).performClick();
		host.run(300);
		AppHost.tap(popup(), "确定");
		host.run(1500);
		((ViewGroup) edit.findViewById(R.id.receiver_grid)).getChildAt(0).findViewById(R.id.add_image).performClick();
		Activity users = host.run(800);
		AppHost.tap(users, "张伟");
		AppHost.tap(users, "完成(2)");
		host.run(1500);
		shows(edit, "空调不制冷(加急)", "紧急", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), "强", "伟");
		JSONObject order = new JSONObject(Orders.order(bill));
		assertEquals("空调不制冷(加急)", order.getString("title"));
		assertEquals(1, order.getInt("is_urgent"));
		assertEquals(tomorrow.get(Calendar.DATE), new Date(order.getLong("stime") * 1000).getDate());
		assertEquals(0, order.getLong("etime") % 60);
		assertEquals("[{\"uid\":3},{\"uid\":1}]", order.getJSONArray("steps").getJSONObject(1).getJSONArray("users").toString()
				.replaceAll(",\"is_checked[^}]*", ""));
		edit.findViewById(R.id.back_image).performClick();
		host.run(1500);
		info.findViewById(R.id.reply_text).performClick();
		host.run(800);
		shows(info, "设置维修处理负责人为@王强 @张伟", "将截止时间设置为", "将开始日期设置为");
	}

	/** Puts a document where the app's file picker looks (the phone's received files) and returns its name. */
	static String document() throws Exception {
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
		gallery();
		AdapterView<?> pics = (AdapterView<?>) reply.findViewById(R.id.pic_grid);
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		host.run(300);
		popup().findViewById(R.id.album_text).performClick();
		Activity album = host.run(800);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		host.run(800);
		String doc = document();
		reply.findViewById(R.id.file_add_layout).performClick();
		Activity files = host.run(1500);
		clickRow(files.findViewById(R.id.iphone_tree_view), doc);
		AppHost.tap(files, "完成(1)");
		host.run(500);
		com.quadalix.cn.location.LocationJobsTest.fix(reply, 36.0671, 120.3826, "青岛市市南区香港中路8号");
		reply.findViewById(R.id.location_text).performClick();
		host.run(1000).findViewById(R.id.ok_text).performClick();
		host.run(500);
		reply.findViewById(R.id.user_text).performClick();
		Activity users = host.run(800);
		AppHost.tap(users, "蓝维林服务部");
		host.run(300);
		AppHost.tap(users, "技术部");
		host.run(300);
		AppHost.tap(users, "王强");
		AppHost.tap(users, "完成(1)");
		host.run(500);
		shows(reply, "报价单.pdf", "青岛市市南区香港中路8号", "@王强");
		reply.findViewById(R.id.submit_text).performClick();
		host.run(3000);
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
}
