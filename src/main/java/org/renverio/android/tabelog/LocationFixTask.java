/*
 * Waits for a current location fix from the activity's location overlay, centers the map on it,
 * then executes a follow-up task with the fix as a GeoPoint. onPreExecute turns on location
 * updates and shows a cancelable spinner. doInBackground polls the overlay. onPostExecute either
 * toasts that no location was found or starts nextTask. nextTask must not have been executed yet
 * and must accept a GeoPoint as its first argument, as LocationSearchTask does.
 */
package org.renverio.android.tabelog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;

import org.renverio.android.tabelog2.R;

/**
 * AsyncTask for current location fix
 * 
 */
public class LocationFixTask extends AsyncTask<Void, Void, Object>
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private String tag = TabelogActivity.tag;
    private Context context;
    private TabelogActivity activity;
    private ProgressDialog progress;
    private MyLocationOverlay locationOverlay;
    /**
     * Raw type; it is executed with a single GeoPoint argument.
     */
    private AsyncTask nextTask;

    /**
     * Constructor
     * @param activity TabelogActivity
     * @param nextTask Next task
     */
    public LocationFixTask(TabelogActivity activity, AsyncTask nextTask) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.nextTask = nextTask;
    }

    @Override
    protected void onPreExecute() {
        Log.d(tag, "LocationFixTask#onPreExecute()");

        String msg = activity.getString(R.string.retrieving_location);
        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(msg);
        progress.setCancelable(true);
        progress.setOnCancelListener(this);
        progress.setButton(activity.getString(R.string.cancel), this);
        progress.show();
    
        // Current location
        locationOverlay = activity.getLocationOverlay();
        if (locationOverlay != null)
            locationOverlay.enableMyLocation();
        else
            Log.e(tag, "locationOverlay == null");
    }

    @Override
    protected Object doInBackground(Void... args) {
        Log.d(tag, "LocationFixTask#doInBackground()");

        Location loc = null;
        // Polls once a second for up to ten tries, so the wait is about ten seconds at most before
        // giving up with null.
        final int RETRY_MAX = 10;
        for (int i = 0; i < RETRY_MAX; i++) {
            loc = locationOverlay.getLastFix();
            if (loc != null)
                break;
            try {
                // An interrupt from cancel(true) ends the sleep early; the exception is swallowed
                // and polling continues, while AsyncTask skips onPostExecute for the cancelled
                // task.
                Thread.sleep(1000);
            }
            catch (Exception e) {
                // Do nothing
            }
        }
        return loc;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Log.d(tag, "LocationFixTask#onPostExecute()");

        if (obj == null) {
            String msg = activity.getString(R.string.cannot_get_location);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        else {
            // Current Location
            progress.dismiss();
            Location loc = (Location)obj;
            activity.moveto(loc);

            // Execute the next task at the fixed location
            GeoPoint point = new GeoPoint((int)(loc.getLatitude() * 1000000), 
                    (int)(loc.getLongitude() * 1000000));

            // nextTask runs only after a fix; when no fix is found or the task is cancelled, it is
            // never executed.
            nextTask.execute(point);
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the polling sleep so the background thread finishes sooner.
        cancel(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel(true);
    }

}
