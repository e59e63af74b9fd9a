// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// listens to the gps and network providers while enabled and keeps the last fix. No compass.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager manager;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private volatile Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		return true;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	public boolean enableCompass() {
		return false;
	}

	public Location getLastFix() {
		return lastFix;
	}

	/** Runs the runnable on the first fix, or at once when there is one already. */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public void onLocationChanged(Location location) {
		boolean first = (lastFix == null);
		lastFix = location;
		if (first) {
			for (Runnable runnable : firstFixRunnables) {
				runnable.run();
			}
			firstFixRunnables.clear();
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
