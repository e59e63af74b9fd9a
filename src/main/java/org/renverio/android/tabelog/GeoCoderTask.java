/*
 * Turns a place name typed into a PlaceSearchDialog into coordinates with the platform Geocoder,
 * then recenters the map, drops the pin and starts a restaurant search there. doInBackground
 * returns either a list of up to five Japanese addresses or the exception the geocoder threw, and
 * onPostExecute branches on that Object. An empty list gives a toast and a single match is used
 * directly. Several matches open a picker, and the chosen item runs the same map steps. The owner
 * activity of the search dialog supplies the map, the pin overlay and the preferences for each new
 * LocationSearchTask.
 */
package org.renverio.android.tabelog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.renverio.android.tabelog2.R;

/**
 * AsyncTask for Geocoder API call
 * 
 */
public class GeoCoderTask extends AsyncTask<Void, Void, Object> 
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private String tag = TabelogActivity.tag;
    private PlaceSearchDialog dialog;
    private Context context;
    private TabelogActivity activity;
    private Geocoder coder;
    private String place;
    private ProgressDialog progress;

    /**
     * Constructor
     * @param dialog PlaceSearchDialog
     * @param place Place Name
     */
    public GeoCoderTask(PlaceSearchDialog dialog, String place) {
        this.dialog = dialog;
        this.context = dialog.getContext();
        this.activity = (TabelogActivity)dialog.getOwnerActivity();
        // The Japanese locale sets the language of the results; it does not restrict the region,
        // which doInBackground filters itself.
        this.coder = new Geocoder(context, new Locale("ja"));
        this.place = place;
    }

    @Override
    protected void onPreExecute() {
        Log.d(tag, "GeoCoderTask#onPreExecute()");
        String msg = context.getString(R.string.searching_place);
        progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(msg);
        progress.setCancelable(true);
        progress.setOnCancelListener(this);
        progress.setButton(context.getString(R.string.cancel), this);
        progress.show();
    }

    @Override
    protected Object doInBackground(Void... args) {
        Log.d(tag, "GeoCoderTask#doInBackground()");

        // Japan only
        ArrayList<Address> found = new ArrayList<Address>(10);
        // output aliases found, so addresses added below are part of the returned list.
        Object output = found;
        List<Address> rets;
        try {
            // At most five candidates are requested, which also caps the number of picker entries.
            rets = this.coder.getFromLocationName(this.place, 5);
        }
        catch (Exception ex) {
            // The exception itself is the result; onPostExecute tells it apart from a list by its
            // type.
            return ex;
        }
        // The geocoder may answer null when nothing matches: that is an empty list here.
        if (rets == null) {
            return output;
        }
        Iterator<Address> it = rets.iterator();
        while (it.hasNext()) {
            Address addr = it.next();
            String country = addr.getCountryCode();
            // Addresses with no country code are kept too: a result set coded JP, null and US
            // keeps the first two.
            if (country == null || country.equals("JP")) {
                found.add(addr);
            }
        }

        return output;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Log.d(tag, "GeoCoderTask#onPostExecute()");
        
        if (obj == null) {
            Log.e(tag, "obj == null");
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        else if (obj instanceof IOException || obj instanceof UnknownHostException) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            progress.dismiss();
            return;
        }
        else if (obj instanceof Exception) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            progress.dismiss();
            return;
        }

        // Here obj is the list built in doInBackground.
        final List<Address> rets = (List<Address>)obj;
        final List<String> found = new ArrayList<String>(10);
        Iterator<Address> it = rets.iterator();
        while (it.hasNext()) {
            Address addr = it.next();
            // Feature names become the picker labels in the same order as rets, so a picked index
            // maps back to its Address.
            found.add(addr.getFeatureName());
        }

        // An empty list covers both the case of no geocoder match and the case where every match
        // was filtered out as non-Japanese.
        if (rets.size() <= 0) {
            Toast.makeText(context, context.getString(R.string.error_geocoder_not_found), Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        else if (rets.size() == 1) {
            Address addr = rets.get(0);
            activity.moveto(addr.getLatitude(), addr.getLongitude());
            PinOverlay pinOverlay = activity.getPinOverlay();
            pinOverlay.setPoint((float)addr.getLatitude(), (float)addr.getLongitude());
            activity.addPinOverlay();
            // Range and page count come from the activity's preferences; a null query makes the
            // search task build its own.
            LocationSearchTask searchTask = new LocationSearchTask(activity,
                    activity.getPrefRange(), activity.getPrefPageNum(), null);
            // GeoPoint takes microdegrees, so latitude 35.681236 becomes 35681236; the int cast
            // truncates toward zero.
            GeoPoint point = new GeoPoint((int)(addr.getLatitude() * 1000000), 
                    (int)(addr.getLongitude() * 1000000));
            searchTask.execute(point);
            progress.dismiss();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.select_place));
            builder.setPositiveButton(context.getString(R.string.close), null);
            ListView list = new ListView(context);
            builder.setItems(found.toArray(new String[0]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // whichButton is the index of the tapped item, which is also its position in
                    // rets.
                    Address addr = rets.get(whichButton);
                    LocationSearchTask searchTask = new LocationSearchTask(activity,
                            activity.getPrefRange(), activity.getPrefPageNum(), null);
                    PinOverlay pinOverlay = activity.getPinOverlay();
                    pinOverlay.setPoint((float)addr.getLatitude(), (float)addr.getLongitude());
                    activity.addPinOverlay();
                    activity.moveto(addr.getLatitude(), addr.getLongitude());
                    GeoPoint point = new GeoPoint((int)(addr.getLatitude() * 1000000), 
                            (int)(addr.getLongitude() * 1000000));
                    // Each tap creates a fresh LocationSearchTask because an AsyncTask instance
                    // can be executed only once.
                    searchTask.execute(point);
                }
            });
            builder.setView(list);
            builder.show();
            // The spinner closes once the picker is shown; the picker stays open until the user
            // dismisses it.
            progress.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(false) lets the geocoder call finish, but onPostExecute is then skipped, so the
        // map does not change and no picker opens.
        cancel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel(false);
    }
}
