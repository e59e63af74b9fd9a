// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// one marked point of an ItemizedOverlay.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The marker set on this item, or null when it uses the overlay's default marker. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
