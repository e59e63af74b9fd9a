/*
 * Checks what a launch shows and fetches, what happens when the review server is unreachable at
 * launch, and how the about item, the upgrade button and Back behave in the free edition.
 */
package org.renverio.android.tabelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.renverio.android.tabelog2.R;
import org.renverio.android.tabelog2.TabelogActivity2;
import org.renverio.stub.AppLauncher;
import org.renverio.stub.ReviewSiteServer;
import org.robolectric.Robolectric;

/** The launch, the about dialog, the menu dialog's rows and Back. */
public class TabelogActivityTest extends AppTest {

	@Test
	public void launchShowsMapScreenAndMenuAndFetchesToken() {
		for (int id : new int[] { R.id.search_location_button, R.id.search_map_button,
				R.id.search_condition_button, R.id.list_button, R.id.menu_button }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// The list button stays disabled until a search has returned results.
		assertFalse(activity.findViewById(R.id.list_button).isEnabled());
		assertTrue(((ViewGroup) activity.findViewById(R.id.adview)).getChildAt(0) instanceof ADG);

		// Launch opens the menu dialog, which in this edition shows both the upgrade row and the
		// recommend row.
		Dialog menu = latestDialog();
		assertTrue(menu.isShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.upgrade_row).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.recommend_row).getVisibility());

		// Launch work has stored a session cookie and a token in the API object.
		assertNotNull(activity.api.cookie);
		assertNotNull(activity.api.token);
	}

	@Test
	public void unreachableSiteAtLaunchShowsNetworkToast() throws Exception {
		// With the server stopped, the launch fetch of a second activity fails and reports the
		// network error as a toast.
		ReviewSiteServer.stop();
		Robolectric.buildActivity(TabelogActivity2.class).setup();
		AppLauncher.idleUntilSettled();
		assertEquals(activity.getString(R.string.error_network), toast());
	}

	@Test
	public void aboutShowsVersionName() throws Exception {
		clickMenuItem(R.id.menu_about);
		assertEquals("1.0", text(latestDialog(), R.id.about_version));
	}

	@Test
	public void upgradeOpensMarketPage() throws Exception {
		click(latestDialog().findViewById(R.id.upgrade_button));
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Upgrade opens a market details page for another package of the app.
		assertEquals("market://details?id=org.renverio.android.tabelog3", intent.getDataString());
	}

	@Test
	public void backFinishesThroughCutin() {
		// Back makes onKeyDown return false, yet it still leaves the activity finishing.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
