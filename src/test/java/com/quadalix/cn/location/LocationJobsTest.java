/*
 * Tests the location screens against a fixed position. fix() feeds a GPS fix to the platform
 * location service and makes the geocoder held by the app's own LocationManager answer with one
 * address line. markers() renders each map marker as title@latitude,longitude plus its snippet.
 * One test has a peer send a location message, then checks the destination marker and after that
 * the route's start and end. The other has a peer create a work order, picks a point for a reply
 * and opens it again from that reply.
 */
package com.quadalix.cn.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.lanvelin.R;

import host.AppHost;
import host.AppRunner;
import host.Peer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.talbenor.data.TeamApplication;

import teamserver.TeamServer;

/** Location: the route to a chat location, the map of a reply's location, picking a point for a reply. */
@RunWith(AppRunner.class)
public class LocationJobsTest {

	/** The phone's position as the platform location service reports it, and its address as the device's geocoder has it. */
	public static void fix(Context context, double latitude, double longitude, String address) throws Exception {
		android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		// LocationManager here is the app class in this package, not the platform's, which is why
		// the platform's is written out in full. Its private geocoder is reached by reflection.
		Field field = LocationManager.class.getDeclaredField("mGeocoder");
		field.setAccessible(true);
		Address line = new Address(Locale.getDefault());
		line.setAddressLine(0, address);
		// The geocoder is taken from the app's own LocationManager instance, so its reverse
		// lookups return this single address line.
		shadowOf((Geocoder) field.get(((TeamApplication) context.getApplicationContext()).getLocationManager()))
				.setFromLocation(Collections.singletonList(line));
	}

	private static List<String> markers(Activity map) {
		List<String> titles = new ArrayList<String>();
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		for (Marker marker : aMap.getMapScreenMarkers()) {
			// A marker without a snippet renders as just title@position.
			titles.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude
					+ (marker.getSnippet() == null ? "" : " " + marker.getSnippet()));
		}
		return titles;
	}

	@Test
	public void aLocationInTheChatShowsTheRouteFromHere() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		String place = new JSONObject().put("latitude", "36.0671").put("longitude", "120.3826").put("address", "青岛市市南区香港中路8号").toString();
		try (Peer admin = new Peer(1001, "13800000001", "admin123")) {
			// The content is the place JSON, URL-encoded. Closing the peer ends its connection
			// before the member logs in.
			admin.request(110, new JSONObject().put("receiver_id", 2).put("type", 4).put("content", URLEncoder.encode(place, "UTF-8"))
					.put("client_flag", 1));
		}
		Activity main = host.login("13800000002", "user1234");
		host.run(1000);
		main.findViewById(R.id.msg_layout).performClick();
		host.run(500);
		AppHost.tap(main, "张伟");
		Activity chat = host.run(1000);
		chat.findViewById(R.id.item_location_image).performClick();
		Activity navigation = host.run(500);
		assertTrue(navigation instanceof NavigationActivity);
		// The message's place is the only marker, with an empty title and the address as its
		// snippet.
		assertEquals("[@36.0671,120.3826 青岛市市南区香港中路8号]", markers(navigation).toString());
		fix(navigation, 36.0900, 120.4100, "青岛市崂山区海尔路1号");
		AppHost.tap(navigation, navigation.getString(R.string.navigation_text));
		host.run(1000);
		// After navigation is tapped, the start marker is the fix set above and the end is the
		// chat's place. 36.0900 prints as 36.09 because Java writes a double in its shortest form.
		assertEquals("[起点@36.09,120.41, 终点@36.0671,120.3826]", markers(navigation).toString());
	}

	@Test
	public void aPointPickedForAReplyOpensOnTheMapFromTheReply() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		try (Peer lina = new Peer(1001, "13800000002", "user1234")) {
			long now = System.currentTimeMillis() / 1000;
			// The member creates the work order as a peer, so the admin finds it under 工单 after
			// logging in.
			lina.request(173, new JSONObject().put("tid", 2).put("title", "安装空调").put("stime", now).put("etime", now + 3600));
		}
		Activity main = host.login("13800000001", "admin123");
		host.run(1000);
		AppHost.tap(main, "工单");
		AppHost.tap(host.run(1000), "安装空调");
		Activity order = host.run(1000);
		order.findViewById(R.id.reply_layout).performClick();
		Activity reply = host.run(500);
		// The fix is in place before the picker opens, so the picker starts on this position and
		// fills in its address.
		fix(reply, 36.0671, 120.3826, "青岛市市南区香港中路8号");
		reply.findViewById(R.id.location_text).performClick();
		Activity picker = host.run(1000);
		assertTrue(picker instanceof LocationMapActivity);
		assertEquals("青岛市市南区香港中路8号", ((EditText) picker.findViewById(R.id.address_edit)).getText().toString());
		picker.findViewById(R.id.ok_text).performClick();
		host.run(500);
		assertTrue(AppHost.texts(reply).contains("青岛市市南区香港中路8号"));
		AppHost.type((EditText) reply.findViewById(R.id.content_edit), "已到现场");
		reply.findViewById(R.id.submit_text).performClick();
		host.run(1500);
		// Shows the order's replies, where the picked address is the row to tap.
		order.findViewById(R.id.reply_text).performClick();
		host.run(1000);
		AppHost.tap(order, "青岛市市南区香港中路8号");
		Activity map = host.run(500);
		assertTrue(map instanceof MapActivity);
		assertEquals("[@36.0671,120.3826 青岛市市南区香港中路8号]", markers(map).toString());
	}
}
