package com.quadalix.cn.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.TeamServer;

/** Pictures: the full-screen viewer (zoom, save to the album, delete), the watermark, the album folder chooser. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

	private static final String FILES = "http://files.example:49851";

	/** Uploads a picture to the file server as the app does (multipart, teamId, userId, file1); its path there. */
	private static String upload(int teamId, int userId, File picture) throws Exception {
		String boundary = "----picture";
		HttpURLConnection http = (HttpURLConnection) new URL(FILES + "/upload").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (DataOutputStream out = new DataOutputStream(http.getOutputStream())) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"teamId\"\r\n\r\n" + teamId + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + userId + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + picture.getName()
					+ "\"\r\nContent-Type: image/png\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(picture.toPath()));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("file1");
	}

	private static void tap(View view, long downTime, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aColleaguesPhotoOpensFullScreenZoomsAndSavesToTheAlbum() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			String url = FILES + "/files" + upload(1001, 1, new File("stubs/server/essays/class1_b.png"));
			admin.request(109, new JSONObject().put("user_id", 1).put("small_pic", url).put("big_pic", url));
		}
		Activity main = host.login("13800000002", "user1234");
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		AppHost.tap(main, "团队通讯录");
		Activity directory = host.run(1000);
		AppHost.tap(directory, "蓝维林服务部");
		host.run(500);
		AppHost.tap(host.top(), "张伟");
		Activity card = host.run(1000);
		card.findViewById(R.id.head_image).performClick();
		Activity gallery = host.run(2000);
		assertTrue(gallery instanceof ShowBigGalleryActivity);
		assertTrue(AppHost.texts(gallery).toString(), AppHost.texts(gallery).containsAll(java.util.Arrays.asList("1/1", "保存")));

		ShowBigGalleryAdapter adapter = (ShowBigGalleryAdapter) ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter();
		ImageViewTouch image = adapter.getCurrentImageView();
		float before = image.getScale();
		View pager = gallery.findViewById(R.id.gallery_pager);
		long now = SystemClock.uptimeMillis();
		tap(pager, now, 100, 100);
		tap(pager, now + 150, 100, 100);
		host.run(1000);
		System.out.println("== zoom " + before + " -> " + image.getScale());
		assertTrue(image.getScale() > before);

		gallery.findViewById(R.id.gallery_delete_text).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.run(2000);
		String toast = ShadowToast.getTextOfLatestToast().toString();
		System.out.println("== save " + toast);
		assertTrue(toast, toast.startsWith("保存到相册："));
	}
}
