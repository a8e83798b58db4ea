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
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.create.CreateOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.talbenor.logic.FileLogic;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.AppRunner;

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

	static String collect(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append(v.getVisibility()).append(",");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(collect(((ViewGroup) v).getChildAt(i)));
		return b.toString();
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

	static AppHost start(String account, String password) throws Exception {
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
		AppHost host = start("", "");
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
		AdapterView<?> l = (AdapterView<?>) pick.findViewById(R.id.depart_data_list);
		System.out.println("== rows " + l.getCount() + " " + l.getChildCount() + " h=" + l.getHeight());
		for (int i = 0; i < l.getChildCount(); i++) System.out.println("== row " + AppHost.texts(pick).size() + " " + collect(l.getChildAt(i)));
		tap(pick, "蓝维林服务部");
		host.run(300);
		for (int i = 0; i < l.getChildCount(); i++) System.out.println("== row " + AppHost.texts(pick).size() + " " + collect(l.getChildAt(i)));
		clickRow(pick.findViewById(R.id.depart_data_list), "技术部");
		host.run(300);
		System.out.println("== pick " + AppHost.texts(pick));
		clickRow(pick.findViewById(R.id.depart_data_list), "王强");
		tap(pick, "完成(1)");
		host.run(500);
		System.out.println("== create " + AppHost.texts(create));
		type(field(create, "故障描述"), "室内机滴水");
		((EditText) create.findViewById(R.id.name_edit)).setText("赵先生");
		((EditText) create.findViewById(R.id.phone_edit)).setText("13912345678");
		type(field(create, "联系电话"), "13912345678");
		type(field(create, "上门地址"), "人民路1号");
		type(field(create, "设备型号"), "KFR-35");
		field(create, "所在地区").findViewById(R.id.value_text).performClick();
		Activity areas = host.run(500);
		clickRow(areas.findViewById(R.id.data_list), "山东");
		Activity city = host.run(500);
		System.out.println("== city " + AppHost.texts(city));
		clickRow(city.findViewById(R.id.data_list), "青岛");
		host.run(500);
		field(create, "维修设备").findViewById(R.id.data_layout).performClick();
		Activity facs = host.run(1000);
		clickRow(facs.findViewById(R.id.iphone_tree_view), "格力中央空调1号机组");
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
		System.out.println("== files " + files + AppHost.texts(files));
		System.out.println("== create " + AppHost.texts(create));
	}

	@Test
	public void orderListShowsTabsAndRange() throws Exception {
		AppHost host = start("", "");
		Orders.create(2, "空调不制冷", 3);
		Activity main = host.login("13800000001", "admin123");
		host.run(1500);
		System.out.println("== home " + AppHost.texts(main));
		tap(main, "工单");
		Activity list = host.runUntil(OrderActivity.class, 3000);
		host.run(1500);
		System.out.println("== list " + list.getClass().getName() + " " + AppHost.texts(list));
	}
}
