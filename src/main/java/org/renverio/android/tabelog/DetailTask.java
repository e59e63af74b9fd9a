/*
 * Loads the detail record for the restaurant held by a RestaurantDialog off the UI thread, then
 * opens a DetailDialog with it. The constructor captures the dialog's context and owner activity,
 * so the owner must already be set and must be a TabelogActivity. onPreExecute shows a cancelable
 * spinner. doInBackground records a page view and calls the activity's api, returning either the
 * result or the caught exception as one Object. onPostExecute passes that Object to showError and
 * builds the detail dialog only when it is not an error.
 */
package org.renverio.android.tabelog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.DetailResult;
import org.renverio.tabelog4j.Restaurant;
import org.renverio.tabelog4j.TabelogException;

/**
 * AsyncTask for retrieving restaurant detail information.
 * 
 */
public class DetailTask extends AsyncTask<Void, Void, Object> 
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private String tag = TabelogActivity.tag;
	private RestaurantDialog dialog;
    private Context context;
    private TabelogActivity activity;
    private ProgressDialog progress;

    /**
     * Constructor
     * @param dialog RestaurantDialog object.
     */
	public DetailTask(RestaurantDialog dialog) {
        this.dialog = dialog;
        this.context = dialog.getContext();
        // Requires setOwnerActivity on the dialog beforehand; the activity supplies the tracker,
        // the api and the parent for the detail dialog.
        this.activity = (TabelogActivity)dialog.getOwnerActivity();
	}

	@Override
    protected void onPreExecute() {
	    Log.d(tag, "DetailTask#onPreExecute()");

        String msg = context.getString(R.string.retrieving_detail);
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
        Log.d(tag, "DetailTask#doInBackground()");
        Object output;

        try {
            // Tracking sits inside the try, so a failure here is returned like a fetch failure and
            // the detail request is skipped.
            activity.getTracker().trackPageView("/detail");

            Restaurant restaurant = dialog.getRestaurant();
            output = activity.api.getDetail(restaurant.getUrl());
        }
        catch (Exception e) {
            // The exception is returned rather than thrown so that showError can sort it on the UI
            // thread.
            output = e;
        }

        return output;
    }

    @Override
    protected void onPostExecute(Object obj) {
	    Log.d(tag, "DetailTask#onPostExecute()");

        // The spinner is closed before either outcome is shown, so it does not stay up behind a
        // toast or the detail dialog.
        progress.dismiss();
        if (!showError(context, obj)) {
            // Reached only when showError returned false: obj is non-null and not an Exception,
            // which doInBackground yields only as the getDetail result.
            DetailResult ret = (DetailResult)obj;
            Restaurant restaurant = this.dialog.getRestaurant();
            DetailDialog dialog = new DetailDialog(context, activity, restaurant, ret);
            dialog.setOwnerActivity(activity);
            dialog.show();
        }
    }

    /**
     * Shows the toast for a failed load; CommentTask reports its failures the same way. Returns
     * false when obj is the loaded result.
     */
    static boolean showError(Context context, Object obj) {
        String tag = TabelogActivity.tag;
        // A null result gets only a log line but still counts as an error, so callers skip their
        // success path.
        if (obj == null) {
            Log.e(tag, "obj == null");
        }
        else if (obj instanceof TabelogException) {
            String msg;
            TabelogException ex = (TabelogException)obj;
            // Not found and access limit get specific messages. Any other type falls back to a
            // generic message and is logged with its stack trace.
            switch (ex.getType()) {
            case TabelogException.TYPE_ITEM_NOT_FOUND:
                msg = context.getString(R.string.error_comments_not_found);
                break;
            case TabelogException.TYPE_ACCESS_LIMIT_EXCEEDED:
                msg = context.getString(R.string.error_access_limit_exceeded);
                break;
            default:
                msg = context.getString(R.string.error_comment);
                Log.e(tag, Log.getStackTraceString(ex));
                break;
            }
            // This branch toasts with the application context; the network and unknown branches
            // use the passed context.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        else if (obj instanceof IOException || obj instanceof UnknownHostException) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
        else if (obj instanceof Exception) {
            Exception ex = (Exception)obj;
            Log.e(tag, Log.getStackTraceString(ex));
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        }
        else {
            // Only non-null objects that are not Exceptions reach here.
            return false;
        }
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(false) does not interrupt the running request; AsyncTask then calls onCancelled
        // instead of onPostExecute, so no detail dialog appears.
        cancel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel(false);
    }
}
