/*
 * Checks searches around the map centre, the current fix and a typed place name, how location
 * fixes move the map, and whether an error report reaches the local server. Fixes are injected
 * through Robolectric's location manager and delivered by idling the main looper.
 */
package org.renverio.android.tabelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;

import java.util.Arrays;

import org.junit.Test;
import org.renverio.android.tabelog2.R;
import org.renverio.stub.AppLauncher;
import org.renverio.stub.ReviewSiteServer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The searches, the location overlay and the error report. */
public class SearchTest extends AppTest {
	/**
	 * The twelve names expected around the first area, in the order the markers are added.
	 */
	static final String[] TOKYO_BY_SCORE = { "鮨 匠", "ビストロ 小石川", "麺屋 白山", "トラットリア 神保",
			"パティスリー 白山", "焼肉 後楽", "鳥よし", "喫茶 水道橋", "そば処 九段", "ビアホール 後楽",
			"インド料理 ガンガー", "おでん 千石" };

	private void fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		manager.setProviderEnabled(provider, true);
		manager.simulateLocation(location);
		// Idling delivers the simulated fix to the activity's listeners before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertCentre(double lat, double lng, GeoPoint p) {
		// GeoPoint holds microdegrees as integers, so dividing by 1e6 gives degrees; for example,
		// 35701000 becomes 35.701. The 1e-5 tolerance absorbs rounding.
		assertEquals(lat, p.getLatitudeE6() / 1e6, 1e-5);
		assertEquals(lng, p.getLongitudeE6() / 1e6, 1e-5);
	}

	@Test
	public void mapSearchPinsCentreAndShowsMarkersByScore() throws Exception {
		searchAt(35.701, 139.754);
		assertTrue(activity.map.getOverlays().contains(activity.getPinOverlay()));
		assertCentre(35.701, 139.754, activity.getPinOverlay().getItem(0).getPoint());
		assertEquals(Arrays.asList(TOKYO_BY_SCORE), markers());
		assertTrue(activity.findViewById(R.id.list_button).isEnabled());
		activity.getPinOverlay().disable();
		assertEquals(0, activity.getPinOverlay().size());
	}

	@Test
	public void locationSearchUsesFix() throws Exception {
		fix(LocationManager.GPS_PROVIDER, 35.4437, 139.6380);
		// The launch menu dialog is still the latest dialog, and its location button searches
		// around the injected fix.
		click(latestDialog().findViewById(R.id.mylocation_search_button));
		assertCentre(35.4437, 139.6380, activity.map.getMapCenter());
		assertEquals(Arrays.asList("海鮮 みなと", "中華 萬福", "うどん 関内"), markers());
		assertTrue(activity.findViewById(R.id.list_button).isEnabled());
	}

	@Test
	public void locationSearchWithoutFixShowsToast() throws Exception {
		// No provider has a fix here, so the search stops at a toast and adds no markers.
		clickMenuItem(R.id.menu_search_mylocation);
		assertEquals(activity.getString(R.string.cannot_get_location), toast());
		assertTrue(markers().isEmpty());
	}

	private void placeSearch(String place) throws InterruptedException {
		clickMenuItem(R.id.menu_search_place);
		AlertDialog dialog = (AlertDialog) latestDialog();
		((EditText) dialog.findViewById(R.id.place_edit)).setText(place);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void placeSearchWithOneMatchMovesPinsAndSearches() throws Exception {
		placeSearch("水道橋");
		// One match moves both the map centre and the pin to the place, and the search runs at
		// once.
		assertCentre(35.7020, 139.7534, activity.map.getMapCenter());
		assertCentre(35.7020, 139.7534, activity.getPinOverlay().getItem(0).getPoint());
		assertEquals(12, markers().size());
	}

	@Test
	public void placeSearchWithSeveralMatchesSearchesThePickedOne() throws Exception {
		placeSearch("横浜");
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Two matches open a chooser, and picking index 1 searches around the second place.
		assertArrayEquals(new CharSequence[] { "横浜駅", "横浜中華街" }, chooser.getItems());
		chooser.clickOnItem(1);
		AppLauncher.idleUntilSettled();
		assertCentre(35.4437, 139.6380, activity.map.getMapCenter());
		assertEquals(3, markers().size());
	}

	@Test
	public void placeSearchOutsideJapanOrEmpty() throws Exception {
		// Empty input is ignored without a toast. A place outside Japan and a null answer from the
		// geocoder each show a toast, giving two toasts in all.
		placeSearch("");
		assertNull(toast());
		placeSearch("パリ");
		assertEquals(activity.getString(R.string.error_geocoder_not_found), toast());
		assertTrue(markers().isEmpty());
		placeSearch("どこにもない町"); // the geocoder answers null
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void firstFixRecentresWhileTrackingAndNetworkFixAfterItIsIgnored() {
		fix(LocationManager.GPS_PROVIDER, 35.701, 139.754);
		assertCentre(35.701, 139.754, activity.map.getMapCenter());
		// After the first fix, a network fix neither replaces the gps fix nor changes the provider
		// label.
		fix(LocationManager.NETWORK_PROVIDER, 35.4437, 139.6380);
		assertEquals(35.701, activity.getLocationOverlay().getLastFix().getLatitude(), 1e-9);
		assertEquals("gps", text(activity, R.id.location_provider));
	}

	@Test
	public void firstFixAfterPlaceSearchLeavesMap() throws Exception {
		clickMenuItem(R.id.menu_search_place);
		// Opening place search before the first fix stops that fix from recentring the map, so the
		// map stays at 0, 0; the provider label still updates.
		fix(LocationManager.NETWORK_PROVIDER, 35.701, 139.754);
		assertCentre(0, 0, activity.map.getMapCenter());
		assertEquals("network", text(activity, R.id.location_provider));
	}

	@Test
	public void errorReportReachesLogHost() {
		ReviewSiteServer.reports.clear();
		Tabelogging.wtf(TabelogActivity.tag, activity.versionCode, "uri: http://tabelog.com/\nstack");
		// The report reaches the server as tag, version and message fields, with the message kept
		// as it was, newline included.
		assertEquals(Arrays.asList("tag=tabelog version=1 message=uri: http://tabelog.com/\nstack"),
				ReviewSiteServer.reports);
	}
}
