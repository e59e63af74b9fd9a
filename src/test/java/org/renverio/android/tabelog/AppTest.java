/*
 * Base for the Robolectric tests. Before each test it starts the local review server, builds and
 * sets up the free-edition activity, and waits for the launch work; after each test it stops the
 * server. Its helpers follow clicks and menu picks with AppLauncher.idleUntilSettled, so the next
 * assertion sees the finished result of any background task the action started.
 */
package org.renverio.android.tabelog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.renverio.android.tabelog2.R;
import org.renverio.android.tabelog2.TabelogActivity2;
import org.renverio.stub.AppLauncher;
import org.renverio.stub.ReviewSiteServer;
import org.renverio.tabelog4j.Restaurant;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launched free edition, with the review site stand-in in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<TabelogActivity2> controller;
	protected TabelogActivity2 activity;

	@Before
	public void launch() throws Exception {
		AppLauncher.startServer();
		// setup drives the activity through create, start and resume, so launch work such as the
		// token fetch has begun.
		controller = Robolectric.buildActivity(TabelogActivity2.class).setup();
		activity = controller.get();
		AppLauncher.idleUntilSettled();
	}

	@After
	public void stopServer() {
		ReviewSiteServer.stop();
	}

	/** Clicks and lets the work that the click starts finish. */
	protected static void click(View view) throws InterruptedException {
		view.performClick();
		AppLauncher.idleUntilSettled();
	}

	protected void clickMenuItem(int id) throws InterruptedException {
		shadowOf(activity).clickMenuItem(id);
		AppLauncher.idleUntilSettled();
	}

	/** Moves the map and searches around its centre. */
	protected void searchAt(double lat, double lng) throws InterruptedException {
		activity.moveto(lat, lng);
		click(activity.findViewById(R.id.search_map_button));
	}

	/** The restaurants that the map's markers stand for. */
	protected List<String> markers() {
		List<String> names = new ArrayList<String>();
		// When the restaurant overlay is not on the map, no search result is on screen, so the
		// list is empty even if the overlay still holds items.
		if (activity.map.getOverlays().contains(activity.getRestaurantOverlay())) {
			for (Restaurant r : activity.getRestaurantOverlay().items) {
				names.add(r.getName());
			}
		}
		return names;
	}

	/**
	 * The most recently created dialog; right after launch this is the menu dialog the activity
	 * shows.
	 */
	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each call takes the next started intent off the queue, so a test reads intents in the order
	 * they were started.
	 */
	protected Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
