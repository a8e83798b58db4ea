/*
 * Robolectric UI tests of pictures: the full-screen gallery, the watermark on a task photo, and
 * the task album with its folder chooser and deletion. The gallery tests cover zooming by double
 * tap, saving, and the error image. upload posts a real multipart request to the test file server
 * and returns the stored path. pictureMenu opens a new task's picture menu for the task tests, and
 * field reads the watermark view's private fields by reflection. The camera test registers its own
 * media store provider, which lets the test learn the file path the app names and write the photo
 * there.
 */
package com.quadalix.cn.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.DxTaskActivity;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.cn.dx.task.create.CreateDxTaskActivity;
import com.quadalix.cn.location.LocationJobsTest;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.view.WatermarkView;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teamserver.TeamServer;

/** Pictures: the full-screen viewer (zoom, save to the album, delete), the watermark, the album folder chooser. */
@RunWith(AppRunner.class)
public class PictureJobsTest {

	/**
	 * This is the test file server's base URL: posts go to /upload, and stored paths are fetched
	 * under /files.
	 */
	private static final String FILES = "http://files.example:49851";

	/** Uploads a picture to the file server as the app does (multipart, teamId, userId, file1); its path there. */
	private static String upload(int teamId, int userId, File picture) throws Exception {
		// The boundary separates the parts; the body must end with it followed by two dashes.
		String boundary = "----picture";
		HttpURLConnection http = (HttpURLConnection) new URL(FILES + "/upload").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (DataOutputStream out = new DataOutputStream(http.getOutputStream())) {
			// There are three parts in order: teamId, userId, then file1 with its file name and
			// image/png type. Each part's headers end with CRLF CRLF before its value.
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"teamId\"\r\n\r\n" + teamId + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + userId + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + picture.getName()
					+ "\"\r\nContent-Type: image/png\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(picture.toPath()));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request and waits for the reply; its file1 field is
		// the stored path.
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("file1");
	}

	private static void tap(View view, long downTime, float x, float y) {
		// One tap is a down at downTime and an up 50 ms later at the same point.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Native graphics: the album insert decodes the picture (ImageDecoder). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aColleaguesPhotoOpensFullScreenZoomsAndSavesToTheAlbum() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// The upload runs as team 1001, user 1, so url is the base plus /files plus the
			// returned path.
			String url = FILES + "/files" + upload(1001, 1, new File("stubs/server/essays/class1_b.png"));
			// Request 109 names that URL for user 1 as both small_pic and big_pic; the card's head
			// image later opens it in the gallery.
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
		// "1/1" means the gallery holds exactly one picture.
		assertTrue(AppHost.texts(gallery).toString(), AppHost.texts(gallery).containsAll(java.util.Arrays.asList("1/1", "保存")));

		ShowBigGalleryAdapter adapter = (ShowBigGalleryAdapter) ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter();
		ImageViewTouch image = adapter.getCurrentImageView();
		// The scale before the double tap is compared with the scale after 1000 ms of running.
		float before = image.getScale();
		View pager = gallery.findViewById(R.id.gallery_pager);
		long now = SystemClock.uptimeMillis();
		tap(pager, now, 100, 100);
		// Two taps 150 ms apart at the same point form a double tap, which must raise the scale.
		tap(pager, now + 150, 100, 100);
		host.run(1000);
		assertTrue(image.getScale() > before);

		// Clicking gallery_delete_text and confirming the dialog must produce the album-save toast
		// checked below.
		gallery.findViewById(R.id.gallery_delete_text).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.run(2000);
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("保存到相册："));
		// The toast text after its prefix is the saved file's path, and that file must exist.
		assertTrue(new File(toast.substring("保存到相册：".length())).exists());
	}

	@Test
	public void aPictureTheFileServerLacksShowsTheErrorImage() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// A picture whose big file is not on the file server (404).
		ImageUrlItem picture = new ImageUrlItem();
		// Both URLs name files the server lacks. The gallery must hide its progress bar and still
		// give the image view a drawable.
		picture.setSmall_pic_url(FILES + "/files/1001/none_s.png");
		picture.setBig_pic_url(FILES + "/files/1001/none_b.png");
		PicData data = new PicData();
		data.getImageUrls().add(picture);
		Activity gallery = host.start(new Intent(main, ShowBigGalleryActivity.class).putExtra(ShowBigGalleryActivity.PIC_DATA_STRING, data), -1);
		host.run(2000);
		assertEquals(View.GONE, gallery.findViewById(R.id.progressbar).getVisibility());
		assertNotNull(((ImageViewTouch) gallery.findViewById(R.id.gallery_image)).getDrawable());
	}

	/** Opens the task center, a new task of the inspection template and its picture field's menu. */
	private static Activity pictureMenu(AppHost host) throws Exception {
		DxTaskActivity center = TaskHost.openTaskCenter(host, "13800000001", "admin123");
		center.findViewById(R.id.create_text).performClick();
		host.run(300);
		// The popup item tagged "1" chooses the template.
		TaskHost.popup().getContentView().findViewWithTag("1").performClick();
		Activity create = host.runUntil(CreateDxTaskActivity.class, 2000);
		// add_image inside container_layout opens the picture field's menu, which later steps
		// reach through TaskHost.popup().
		create.findViewById(R.id.container_layout).findViewById(R.id.add_image).performClick();
		host.run(300);
		return create;
	}

	private static Object field(Object view, String name) throws Exception {
		// getDeclaredField finds only fields declared on the view's own class, not inherited ones;
		// setAccessible lets private fields be read.
		java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	@Test
	public void aPhotoTakenForATaskIsMarkedWithNameDateTimeAndPlace() throws Exception {
		AppHost host = new AppHost();
		Activity create = pictureMenu(host);
		// The app gets a location fix and address before the photo, and the watermark later shows
		// that address.
		LocationJobsTest.fix(create, 36.0671, 120.3826, "青岛市市南区香港中路8号");
		// The system's media store, which hands the camera a content address for the file the app names.
		final String[] named = new String[1];
		ContentProvider media = new ContentProvider() {
			// call records arg and answers with a fixed content Uri under EXTRA_STREAM.
			public Bundle call(String method, String arg, Bundle extras) {
				named[0] = arg;
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
				return out;
			}

			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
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
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(create, info);
		// attachInfo with the media store authority, followed by registration with the resolver
		// shadow, routes that authority to this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		TaskHost.popup().getContentView().findViewById(R.id.photo_text).performClick();
		host.run(300);
		// The camera app takes the photo into that file.
		Intent camera = shadowOf(create.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 640x480 solid-color bitmap is written as JPEG at quality 90 into the path the app
		// named.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3388cc);
		try (FileOutputStream out = new FileOutputStream(named[0])) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data intent goes to the task screen, which must then open the
		// watermark screen within 2000 ms.
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Activity mark = host.runUntil(WatermarkActivity.class, 2000);
		host.run(1000);
		WatermarkView view = (WatermarkView) mark.findViewById(R.id.mark_view);
		assertEquals("张伟", field(view, "name"));
		// The date field must equal today in the MM月dd日 pattern of the default locale, and time
		// must be two digits, a colon and two digits.
		assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), field(view, "date"));
		assertTrue(String.valueOf(field(view, "time")).matches("\\d\\d:\\d\\d"));
		assertEquals("青岛市市南区香港中路8号", field(view, "addr"));
		mark.findViewById(R.id.ok_text).performClick();
		host.runUntil(CreateDxTaskActivity.class, 2000);
		// Confirming the watermark must add one picture to the task's grid.
		assertEquals(1, ((GridView) create.findViewById(R.id.pic_grid)).getAdapter().getCount());
	}

	@Test
	public void theAlbumsFolderChooserShowsOneFolder() throws Exception {
		AppHost host = new AppHost();
		TaskHost.photo("IMG_0001.jpg");
		pictureMenu(host);
		TaskHost.popup().getContentView().findViewById(R.id.album_text).performClick();
		Activity album = host.run(800);
		// Clicking the album's title opens the folder list; choosing a folder must set the title
		// to that folder's name.
		album.findViewById(R.id.title_text).performClick();
		Activity folders = host.run(500);
		// The seeded photo yields one named folder besides the all-pictures entry.
		assertTrue(AppHost.texts(folders).containsAll(java.util.Arrays.asList("所有图片", "Camera")));
		AppHost.tap(folders, "Camera");
		host.run(500);
		assertEquals("Camera", ((TextView) album.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void aPictureAddedToATaskIsDeletedInTheViewer() throws Exception {
		AppHost host = new AppHost();
		TaskHost.photo("IMG_0001.jpg");
		Activity create = pictureMenu(host);
		TaskHost.popup().getContentView().findViewById(R.id.album_text).performClick();
		Activity album = host.run(800);
		GridView photos = (GridView) album.findViewById(R.id.pic_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		album.findViewById(R.id.ok_text).performClick();
		host.runUntil(CreateDxTaskActivity.class, 2000);
		GridView added = (GridView) create.findViewById(R.id.pic_grid);
		assertEquals(1, added.getAdapter().getCount());
		host.run(300);
		// Clicking the added picture opens the gallery with a delete action.
		added.performItemClick(added.getChildAt(0), 0, 0);
		Activity gallery = host.run(1000);
		assertTrue(gallery instanceof ShowBigGalleryActivity);
		assertTrue(AppHost.texts(gallery).contains("删除"));
		gallery.findViewById(R.id.gallery_delete_text).performClick();
		host.run(500);
		// Deleting must return to the task screen and empty the grid's adapter.
		assertTrue(host.top() instanceof CreateDxTaskActivity);
		assertEquals(0, added.getAdapter().getCount());
	}
}
