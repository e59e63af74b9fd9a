/*
 * Fetches an API token on a background thread while a spinner that cannot be cancelled blocks the
 * activity, then reports any failure in a toast. onPreExecute shows the spinner on the UI thread,
 * and doInBackground calls fetchToken on the activity's api. onPostExecute dismisses the spinner
 * and picks the message by exception type.
 */
package org.renverio.android.tabelog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.TabelogException;

public class TokenTask extends AsyncTask<Void, Void, Object> {
	private TabelogActivity activity;
	private Context context;
	private ProgressDialog progress;
	
	private String tag = TabelogActivity.tag;
	
	public TokenTask(TabelogActivity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(tag, "TokenTask#onPreExecute()");
		
		String msg = activity.getString(R.string.initializing);

		progress = new ProgressDialog(activity);

		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(msg);
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected Object doInBackground(Void... v) {
		Log.d(tag, "TokenTask#doInBackground()");
		
		// Any exception is returned rather than thrown; null means the token was fetched.
		Object error = null;
		
		try {
			activity.api.fetchToken();
		} catch (Exception e) {
			error = e;
			Log.d(tag, "error: " + error);
		}
		
		return error;
	}

	@Override
	protected void onPostExecute(Object error) {
		Log.d(tag, "TokenTask#onPostExecute()");

		progress.dismiss();
		
		if (error != null) {
			// TabelogException is checked first and shown as access denied; any other exception
			// counts as a network error.
			if (error instanceof TabelogException) {
				TabelogException te = (TabelogException) error;
				Log.e(tag, Log.getStackTraceString(te));

				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_access_denied), Toast.LENGTH_LONG).show();				
			} else if (error instanceof Exception) {
				Exception e = (Exception) error;
				Log.e(tag, Log.getStackTraceString(e));

				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		}
	}
}
