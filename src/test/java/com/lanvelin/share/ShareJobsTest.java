/*
 * Tests sharing an order template as a QR code and a link. The first test goes from the main
 * screen's entry to the paged code screen, moves to the second template through the menu, and
 * decodes the QR image to check its link. It then shares the link by SMS and saves the code to the
 * album. The second test opens a template's card from the list and checks the email intent. It
 * also checks the toasts shown when WeChat and QQ are absent. The pick helper taps inside the
 * latest popup, and qr decodes a shown QR image with ZXing.
 */
package com.lanvelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class ShareJobsTest {

	/**
	 * The two links differ only in tid, so the decoded code tells which template is on screen.
	 */
	private static final String URL_1 = "http://www.website.example/order/share?team=1001&tid=1";
	private static final String URL_2 = "http://www.website.example/order/share?team=1001&tid=2";

	/**
	 * JUnit builds a new instance for each test method, so each test gets a fresh host and expiry.
	 */
	private final AppHost host;

	public ShareJobsTest() throws Exception {
		host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
	}

	/** Picks a target in the share menu that is open, as a finger would. */
	private void pick(String target) throws Exception {
		// Lets the popup appear before the latest popup window is read.
		host.run(200);
		AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), target);
	}

	@Test
	public void orderQrCodesPagedSharedBySmsAndSaved() throws Exception {
		AppHost.tap(host.login("13800000002", "user1234"), "微信报单");
		Activity codes = host.runUntil(ShareCodeActivity.class, 3000);
		host.run(300);
		assertTrue(AppHost.texts(codes).toString(), AppHost.texts(codes).containsAll(java.util.Arrays.asList("1/2", "设备维修", "蓝维林服务部")));

		// Paging through the templates' menu: the second code.
		codes.findViewById(R.id.menu_image).performClick();
		pick("安装调试");
		host.run(300);
		assertTrue(AppHost.texts(codes).contains("2/2"));
		// Finds the second template's label, goes up to its parent and decodes that page's code
		// image.
		assertEquals(URL_2, qr((ImageView) ((View) AppHost.find(codes.getWindow().getDecorView(), "安装调试").getParent()).findViewById(R.id.code_image)));

		AppHost.tap(codes, "分享链接");
		pick("短信");
		Intent sms = shadowOf(codes).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		// The body starts with the team name and the bracketed template title and ends with the
		// second link.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("蓝维林服务部【安装调试】") && sms.getStringExtra("sms_body").endsWith(URL_2));

		AppHost.tap(codes, "保存到相册");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("保存到相册："));
	}

	@Test
	public void templateListOpensQrCardSharedOutward() throws Exception {
		Activity main = host.login("13800000002", "user1234");
		Activity list = host.start(new Intent(main, ShareOrderActivity.class), -1);
		host.run(300);
		AppHost.tap(list, "设备维修");
		Activity card = host.runUntil(ShareInfoActivity.class, 3000);
		assertEquals(URL_1, qr((ImageView) card.findViewById(R.id.code_image)));

		// Outward: email by its intent; WeChat and QQ, which this phone does not have.
		AppHost.tap(card, "分享链接");
		pick("邮件");
		Intent mail = shadowOf(card).getNextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertEquals("蓝维林服务部【设备维修】", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL_1));
		// The share menu is opened again before each pick.
		for (String target : new String[] { "朋友圈", "微信好友" }) {
			AppHost.tap(card, "分享链接");
			pick(target);
			assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
		}
		AppHost.tap(card, "分享链接");
		pick("QQ好友");
		assertEquals("未安装QQ，无法分享", ShadowToast.getTextOfLatestToast());
		// run returns the Activity in front, which must still be the card, not finishing, after
		// the failed shares.
		assertTrue(card == host.run(300) && !card.isFinishing());
	}

	/** The text of the QR code that the image shows. */
	private static String qr(ImageView image) throws Exception {
		// Throws ClassCastException if the image holds anything but a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies pixels row by row, with a stride equal to the bitmap width.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// decode throws a NotFoundException when no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
