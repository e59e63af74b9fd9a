// Starts the app the way its host would, under Robolectric (the host's part and no more): the
// review site stand-in runs in this JVM, the JVM proxy setting points at it, TabelogActivity2 goes
// through its lifecycle, the start-up work finishes, and what the screen shows is printed.
// Not a test (the default test run leaves it out); run it with
//   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package org.renverio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renverio.android.tabelog2.TabelogActivity2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/** Starts the stand-in server and points this JVM's HTTP proxy setting at it. */
	public static void startServer() throws IOException {
		int port = ReviewSiteServer.start(0, "stubs/data");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until no progress dialog is showing, for at most 15 seconds. */
	public static void idleUntilSettled() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				busy |= dialog instanceof ProgressDialog && dialog.isShowing();
			}
			if (!busy) {
				return;
			}
		}
	}

	/** The texts of the visible text views (buttons included) under a view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void launch() throws Exception {
		startServer();
		TabelogActivity2 activity = Robolectric.buildActivity(TabelogActivity2.class).setup().get();
		idleUntilSettled();
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		ReviewSiteServer.stop();
	}
}
