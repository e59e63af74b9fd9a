// Stand-in for the AppC ad SDK, which no registry serves. An ad service is not rebuilt: no cut-in
// or recommendation page is shown, and the cut-in finish only finishes the activity.
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;

public class AppC {
	private final Activity activity;

	public AppC(Activity activity) {
		this.activity = activity;
	}

	public void initCutin() {
	}

	public void callWebActivity() {
	}

	public void callCutinFinish(int type) {
		activity.finish();
	}
}
