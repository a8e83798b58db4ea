/*
 * Tests the order photo gallery end to end on a simulated app host backed by a test team server.
 * The first test has an admin peer create an order carrying two photos, then logs in as a member,
 * opens that order's detail screen, finds the photo grid and taps the first photo. It then checks
 * the gallery's position title before and after a swipe, and that the back button returns to the
 * detail screen. The second test opens the gallery directly with one photo whose big picture the
 * file server cannot serve, and expects the spinner gone and some image still shown.
 */
package com.lanvelin.order.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderActivity;
import com.lanvelin.order.info.OrderInfoActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.imageloader.ImageUrlItem;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class PicGalleryJobsTest {

	/**
	 * The %d is the photo number and %s picks the size, so String.format(PIC, 1, "b") ends in
	 * essay1_b.png.
	 */
	private static final String PIC = "http://files.example:49851/essays/essay%d_%s.png";

	@Test
	public void orderPictureOpensFullScreenPager() throws Exception {
		AppHost host = new AppHost();
		// 30 * 24 * 3600 = 2,592,000 seconds, thirty days.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// The admin's order with two site photos (field 110), handled by the member.
		JSONArray photos = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			photos.put(new JSONObject().put("small_pic", String.format(PIC, i, "s")).put("big_pic", String.format(PIC, i, "b"))
					.put("width", 320).put("height", 200));
		}
		// The request times are in seconds, so etime = now + 86400 is one day after stime.
		long now = System.currentTimeMillis() / 1000;
		// Try-with-resources closes the admin peer before the member logs in on the host.
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// Both the title and the photo JSON are URL-encoded before they go into the request,
			// and a result of 0 is required.
			assertEquals(0, admin.request(173, new JSONObject().put("tid", 1).put("title", URLEncoder.encode("空调漏水", "UTF-8"))
					.put("stime", now).put("etime", now + 86400).put("client_flag", 1)
					.put("handler_user_list", new JSONArray().put(new JSONObject().put("sort", 2)
							.put("uid_list", new JSONArray().put(new JSONObject().put("uid", 2)))))
					.put("user_data_list", new JSONArray().put(new JSONObject().put("fid", 110)
							.put("fvalue", URLEncoder.encode(photos.toString(), "UTF-8"))))).getInt("result"));
		}
		AppHost.tap(host.login("13800000002", "user1234"), "工单");
		AppHost.tap(host.runUntil(OrderActivity.class, 3000), "空调漏水");
		Activity info = host.runUntil(OrderInfoActivity.class, 3000);
		// Gives the detail screen time to load its fields before the list is searched.
		host.run(1500);

		// The first photo of the site photos' grid.
		android.widget.ListView fields = (android.widget.ListView) info.findViewById(R.id.data_list);
		View label = null;
		// A ListView only builds views for rows near the visible area, so the loop scrolls row by
		// row until the label appears; if it never does, label stays null and the next line
		// throws.
		for (int i = 0; label == null && i < fields.getCount(); i++) {
			fields.setSelection(i);
			host.run(60);
			label = AppHost.find(fields, "现场照片");
		}
		// Climbs ancestors until one holds the grid, which is the row containing both the label
		// and the photos.
		View field = (View) label.getParent();
		while (field.findViewById(R.id.pic_grid) == null) {
			field = (View) field.getParent();
		}
		GridView grid = (GridView) field.findViewById(R.id.pic_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity gallery = host.runUntil(PicEditActivity.class, 3000);
		host.run(500);
		TextView title = (TextView) gallery.findViewById(R.id.gallery_title_text);
		// The title reads position/total, so the first of two photos shows 1/2.
		assertEquals("1/2", title.getText().toString());

		// A swipe to the left shows the second photo.
		View pager = gallery.findViewById(R.id.gallery_pager);
		// Every event shares the down time t; each move is stamped t + (280 - x), from t+20 at
		// x=260 to t+240 at x=40 and t+260 at x=20.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
		// Seven moves of 40 px, at x = 260, 220, 180, 140, 100, 60 and 20.
		for (int x = 260; x >= 20; x -= 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (280 - x), MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
		// A tap while the page settles stops it, and the page still comes to rest.
		pager.dispatchTouchEvent(MotionEvent.obtain(t + 320, t + 320, MotionEvent.ACTION_DOWN, 200, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t + 320, t + 340, MotionEvent.ACTION_UP, 200, 200, 0));
		host.run(800);
		assertEquals("2/2", title.getText().toString());
		// The host draws no frames; one computeScroll stands for them.
		pager.computeScroll();
		// Once settled on the second page, which has index 1, scrollX equals one page width.
		assertEquals(pager.getWidth(), pager.getScrollX());
		gallery.findViewById(R.id.back_image).performClick();
		assertTrue(host.runUntil(OrderInfoActivity.class, 3000) instanceof OrderInfoActivity);
	}

	@Test
	public void aPictureTheFileServerLacksShowsTheErrorImage() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// A photo whose big picture is not on the file server (404).
		ImageUrlItem photo = new ImageUrlItem();
		// Photo 9 is not among the order photos used above.
		photo.setSmall_pic_url(String.format(PIC, 9, "s"));
		photo.setBig_pic_url(String.format(PIC, 9, "b"));
		PicData data = new PicData();
		data.getImageUrls().add(photo);
		Activity gallery = host.start(new Intent(main, PicEditActivity.class).putExtra("picData", data), -1);
		// Waits long enough for the failed load to finish.
		host.run(2000);
		assertEquals(View.GONE, gallery.findViewById(R.id.progressbar).getVisibility());
		// A non-null drawable after the failure means an error image replaced the missing picture.
		assertNotNull(((ImageView) gallery.findViewById(R.id.gallery_image)).getDrawable());
	}
}
