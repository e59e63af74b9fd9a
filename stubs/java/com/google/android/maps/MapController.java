// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// moves its MapView at once, with no animation.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	/** Nothing is drawn here, so the zoom level changes nothing. */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}
}
