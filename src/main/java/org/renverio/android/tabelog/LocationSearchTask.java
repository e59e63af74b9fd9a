/*
 * Searches restaurants in a square around a GeoPoint and shows the results on the activity's map.
 * onPreExecute shows a cancelable spinner and clears the previous restaurant overlay.
 * doInBackground fills the bounding box and item count into the query and calls the activity's
 * api, returning either the result or the caught exception. onPostExecute either toasts an error,
 * sending a report for unexpected failures, or hands the items to the activity and adds the
 * overlay back. GeoCoderTask starts it with a GeoPoint, and LocationFixTask can run it as its
 * follow-up.
 */
package org.renverio.android.tabelog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.net.UnknownHostException;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.RestaurantMapQuery;
import org.renverio.tabelog4j.RestaurantResult;
import org.renverio.tabelog4j.TabelogException;

/**
 * AsyncTask for restaurant search
 * 
 */
public class LocationSearchTask extends AsyncTask<Object, Void, Object>
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private ProgressDialog progress;
    private String tag = TabelogActivity.tag;
    private TabelogActivity activity;
    private int num;
    /**
     * Half the side of the search square in degrees; it is added to and subtracted from both
     * latitude and longitude.
     */
    private float range;
    /**
     * May be null, in which case doInBackground creates a plain query; a passed query is changed
     * in place.
     */
    private RestaurantMapQuery query;

    /**
     * Constructor
     * @param activity TabelogActivity
     * @param range Search range
     * @param num Number of search
     * @param query Search option
     */
    public LocationSearchTask(TabelogActivity activity, float range, int num, RestaurantMapQuery query) {
        this.activity = activity;
        this.range = range;
        this.num = num;
        this.query = query;
    }

    @Override
    protected void onPreExecute() {
        Log.d(tag, "LocationSearchTask#onPreExecute()");

        String msg = activity.getString(R.string.searching_restaurant);
        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(msg);
        progress.setCancelable(true);
        progress.setOnCancelListener(this);
        progress.setButton(activity.getString(R.string.cancel), this);
        progress.show();

        // The old restaurant overlay is removed even if the search later fails or is cancelled, so
        // the map shows no results until a new search succeeds.
        activity.removeRestaurantOverlay();
    }

    @Override
    protected Object doInBackground(Object... args) {
        Log.d(tag, "LocationSearchTask#doInBackground()");

        GeoPoint point = (GeoPoint)args[0];
        // Converts microdegrees back to degrees: 35681236 becomes 35.681236.
        double lat = point.getLatitudeE6() / 1E6;
        double lng = point.getLongitudeE6() / 1E6;
        if (this.query == null)
            this.query = new RestaurantMapQuery();
        
        // With lat 35.68, lng 139.76 and range 0.01, the box runs from 35.69 to 35.67 in latitude
        // and from 139.77 to 139.75 in longitude.
        this.query.setLocation(lat + range, lat - range, lng + range, lng - range);
        this.query.setNum(this.num);
        
        // The request URI is logged only when the activity reports a debuggable build.
        if (activity.isDebugable())
        	Log.d(tag, "Debug URI: " + this.query.getUri());
        
        Object output;
        try {
            output = activity.api.searchRestaurantMap(query);
        }
        catch (Exception e) {
            // The exception becomes the result so that onPostExecute can pick a message on the UI
            // thread.
            output = e;
        }

        return output;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Log.d(tag, "LocationSearchTask#onPostExecute()");
        
        if (obj == null) {
            Log.e(tag, "obj == null");
            progress.dismiss();
        }
        else if (obj instanceof TabelogException) {
            String msg;
            TabelogException ex = (TabelogException)obj;
            // Each known type maps to a fixed message. Any other type is also sent as a report
            // carrying the request URI.
            switch (ex.getType()) {
            case TabelogException.TYPE_ITEM_NOT_FOUND:
                msg = activity.getString(R.string.error_restaurants_not_found);
                break;
            case TabelogException.TYPE_ACCESS_LIMIT_EXCEEDED:
                msg = activity.getString(R.string.error_access_limit_exceeded);
                break;
            case TabelogException.TYPE_ACCESS_DENIED:
                msg = activity.getString(R.string.error_access_denied);
                break;
            case TabelogException.TYPE_INVALID_PARAMETER:
                msg = activity.getString(R.string.error_invalid_location);
                break;
            case TabelogException.TYPE_CONNECTION:
                msg = activity.getString(R.string.error_tabelog_search);
                break;
            default:
                msg = activity.getString(R.string.error_tabelog_search);
                Log.e(tag, Log.getStackTraceString(ex));
                // Bug Report
                Tabelogging.wtf(tag, activity.versionCode, 
                        "uri: " + ex.getUri() + "\n" + Log.getStackTraceString(ex));
                break;
            }
            // Error toasts in this method use the application context rather than the activity.
            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        else if (obj instanceof IOException || obj instanceof UnknownHostException) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        else if (obj instanceof Exception) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            progress.dismiss();
            // Failures that are neither TabelogException nor network errors are reported as well
            // as shown.
            Tabelogging.wtf(tag, activity.versionCode, Log.getStackTraceString(ex));
        }
        else {
            // Any non-null object that is not an Exception is taken as the search result.
            RestaurantResult result = (RestaurantResult)obj;
            // Show search result
            activity.setRestaurants(result.getItems());
            // The items are handed to the activity before the overlay removed in onPreExecute is
            // added back.
            activity.addRestaurantOverlay();
            progress.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the request thread; onPostExecute is skipped, so the old
        // overlay stays removed.
        cancel(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel(true);
    }

}
