/*
 * Extends the platform's my-location map overlay so that, once a fix is known, network fixes are
 * ignored, and the active provider name is shown in a label of the activity. The constructor turns
 * on the compass and registers a one-time first-fix callback that centers the map while tracking
 * is on. enableTracking and disableTracking flip the flag that this callback reads. Provider and
 * status callbacks are forwarded to the base class and logged.
 */
package org.renverio.android.tabelog;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import org.renverio.android.tabelog2.R;

/**
 * MyLocationOverlay extension which shows current position/orientation
 * 
 */
public class LocationOverlay extends MyLocationOverlay {

    private String tag = TabelogActivity.tag;
    private TabelogActivity activity;
    private Context context;
    private Location lastLocation = null;
    private MapView map;
	private TextView providerText;
    /**
     * True by default, so the first fix recenters the map unless tracking is disabled before it
     * arrives.
     */
    private boolean tracking = true;

    /**
     * Constructor
     * @param activity Tabelog activity
     * @param map MapView
     */
    public LocationOverlay(TabelogActivity activity, MapView map) {
        super(activity.getApplicationContext(), map);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.map = map;
        // The label must exist in the activity's current layout; onLocationChanged writes to it on
        // each accepted fix.
        providerText = (TextView)activity.findViewById(R.id.location_provider);

        enableCompass();
        runOnFirstFix(new LocationFirstFix());
    }

    /**
     * Enable tracking
     */
    public void enableTracking() {
        tracking = true;
    }

    /**
     * Disable tracking
     */
    public void disableTracking() {
        tracking = false;
    }

	private class LocationFirstFix implements Runnable {
	    @Override
		public void run() {
			Location location = getLastFix();
			Log.d(tag, "LocationFirstFix#run() " + location.getProvider());

	        // Only the first fix is handled here; this class does not move the map for later
	        // fixes.
	        if (tracking)
	            activity.moveto(location);
		}
	}

    private void printLocation(Location loc) {
        Log.d(tag, "location: " + loc.getProvider() + 
                "(" + loc.getLatitude() + ", " + loc.getLongitude() + ") " + loc.getAccuracy());
    }
	
    @Override
    public void onLocationChanged(Location loc) {
        Log.d(tag, "LocationOverlay#onLocationChanged()");

        // The first fix is accepted from any provider.
        if (lastLocation == null) {
            super.onLocationChanged(loc);
            lastLocation = loc;
            printLocation(loc);
        }
        else if (loc.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            // Keep the last known location instead of a network fix
            super.onLocationChanged(lastLocation);
            // Returning skips the label update, so after a GPS fix, a later network fix leaves
            // both the drawn position and the label at the GPS values.
            return;
        }
        else {
            // Any non-network fix, such as GPS, replaces the stored one.
            super.onLocationChanged(loc);
            lastLocation = loc;
            printLocation(loc);
        }

        String provider = loc.getProvider();
        providerText.setText(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(tag, "LocationOverlay#onProviderDisabled(" + provider + ")");
        super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(tag, "LocationOverlay#onProviderEnabled(" + provider + ")");
        super.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(tag, "LocationOverlay#onStatusChanged(" + provider + ")");
        super.onStatusChanged(provider, status, extras);

        // Unknown status codes are logged with an empty status string.
        String statstr = "";
        switch (status) {
        case LocationProvider.OUT_OF_SERVICE:
            statstr = "OUT_OF_SERVICE";
            break;
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            Log.d(tag, "TEMPORARILY_UNAVAILABLE");
            statstr = "TEMPORARILY_UNAVAILABLE";
            break;
        case LocationProvider.AVAILABLE:
            statstr = "AVAILABLE";
            break;
        default:
            break;
        }
        Log.d(tag, "LocationOverlay#onStatusChanged(" + provider + "): " + statstr);
    }
}
