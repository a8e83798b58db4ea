package com.quadalix.cn.dx.task;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import teamserver.TeamServer;

/** The host's part for the task and file-picker tests: opening the task center, popups, lists, the phone's files. */
public class TaskHost {

	/** Logs in and opens the task center as its host would (nothing in the app starts it). */
	public static DxTaskActivity openTaskCenter(AppHost host, String account, String password) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		host.login(account, password);
		host.run(1000);
		host.start(new Intent(RuntimeEnvironment.getApplication(), DxTaskActivity.class), -1);
		return (DxTaskActivity) host.run(1500);
	}

	/** The task list of a tab (0 in progress, 1 not started, 2 completed). */
	public static ListView tab(DxTaskActivity center, int tab) {
		return (ListView) ((DxTaskPagerAdapter) ((ViewPager) center.findViewById(R.id.viewpager)).getAdapter()).getItem(tab)
				.getView().findViewById(R.id.task_data_list);
	}

	/** The task titles a tab shows. */
	public static List<String> titles(DxTaskActivity center, int tab) {
		List<String> titles = new ArrayList<String>();
		ListView list = tab(center, tab);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name_text);
			if (name != null) {
				titles.add(name.getText().toString());
			}
		}
		return titles;
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row of a list (or grid) that shows the text. */
	public static void tapRow(AdapterView<?> list, String text) {
		View row = row(list, text);
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
	}

	/** The row of a list (or grid) that shows the text. */
	public static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts a view shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Whether the screen shows each text (within its visible texts). */
	public static boolean shows(android.app.Activity activity, String... texts) {
		String shown = AppHost.texts(activity).toString();
		for (String text : texts) {
			if (!shown.contains(text)) {
				System.out.println("== not shown: " + text + " in " + shown);
				return false;
			}
		}
		return true;
	}

	/** Taps the view showing the text, or its nearest parent that takes clicks, as a finger would. */
	public static void tap(View root, String text) {
		View view = view(root, text);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The first visible view under root that shows the text. */
	public static View view(View root, String text) {
		List<View> found = new ArrayList<View>();
		find(root, text, found);
		if (found.isEmpty()) {
			throw new AssertionError("no view shows " + text + " in " + texts(root));
		}
		return found.get(0);
	}

	private static void find(View view, String text, List<View> found) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), text, found);
		}
	}

	/** A finger pulling the list down from its top and letting go; the list takes the touch from its row at the first move. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 500; y += 220) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** The phone's position as its GPS reports it now. */
	public static void position(double latitude, double longitude) {
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
	}

	/** A small file of the given text on the phone's storage. */
	public static File file(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	/** A photo in the camera folder, listed by the system's media store as the album picker reads it. */
	public static File photo(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3388cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		final String path = file.getPath();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { path });
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return file;
	}
}
