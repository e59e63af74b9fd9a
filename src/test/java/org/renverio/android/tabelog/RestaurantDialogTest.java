/*
 * Checks the restaurant dialog reached by tapping a marker after a search. It covers the dialog's
 * text and scores, the intents its buttons start, the detail and review dialogs it opens, the
 * toasts shown when a page is missing, and the star images for several total scores. Marker taps
 * go through RestaurantOverlay.onTap at the item's point, as a user's tap would.
 */
package org.renverio.android.tabelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.renverio.android.tabelog2.R;
import org.renverio.android.tabelog2.TabelogActivity2;
import org.renverio.stub.AppLauncher;
import org.renverio.tabelog4j.Restaurant;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The restaurant dialog from a marker tap, its detail and its reviews. */
public class RestaurantDialogTest extends AppTest {

	/** Searches around the centre of the first area and taps the marker of the named restaurant. */
	private Dialog tap(String name) throws InterruptedException {
		searchAt(35.701, 139.754);
		RestaurantOverlay overlay = activity.getRestaurantOverlay();
		// The overlay's items and its list of restaurants share indexes, so the name at i
		// identifies the marker to tap. If no name matches, nothing is tapped and latestDialog
		// returns whatever dialog was shown before.
		for (int i = 0; i < overlay.size(); i++) {
			OverlayItem item = overlay.getItem(i);
			if (overlay.items.get(i).getName().equals(name)) {
				assertTrue(overlay.onTap(item.getPoint(), activity.map));
			}
		}
		return latestDialog();
	}

	@Test
	public void markerTapShowsRestaurant() throws Exception {
		Dialog dialog = tap("鮨 匠");
		assertEquals("鮨 匠", text(dialog, R.id.restaurant_name));
		assertEquals("昼の予算: ￥2,000～￥3,000\n夜の予算: ￥10,000～￥15,000\nシチュエーション: デート、宴会\n",
				text(dialog, R.id.restaurant_text));
		assertEquals("寿司", text(dialog, R.id.restaurant_category));
		assertEquals("水道橋駅", text(dialog, R.id.restaurant_station));
		assertEquals("(3.8)", text(dialog, R.id.restaurant_total_score));
		assertEquals("(3.5)", text(dialog, R.id.restaurant_lunch_score));
		assertEquals("(3.9)", text(dialog, R.id.restaurant_dinner_score));
		// Hidden because the navigation app's package is not installed in this test.
		assertEquals(View.GONE, dialog.findViewById(R.id.navicon_button).getVisibility());

		click(dialog.findViewById(R.id.restaurant_name));
		assertEquals("http://tabelog.com/rst/13000001/", nextStartedActivity().getDataString());
		click(dialog.findViewById(R.id.mail_button));
		// The mail button starts a chooser, so the mail intent itself is carried in EXTRA_INTENT.
		Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", mail.getDataString());
		assertEquals("食べ地図: 鮨 匠", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		click(dialog.findViewById(R.id.credit_button));
		assertEquals("http://tabelog.com/", nextStartedActivity().getDataString());
	}

	@Test
	public void naviconButtonShowsWhenInstalled() throws Exception {
		PackageInfo navicon = new PackageInfo();
		navicon.packageName = "jp.co.denso.navicon.view";
		shadowOf(activity.getPackageManager()).installPackage(navicon);
		// A fresh activity is built after the package is installed, and it replaces the field so
		// that tap searches and taps through it.
		activity = Robolectric.buildActivity(TabelogActivity2.class).setup().get();
		AppLauncher.idleUntilSettled();
		Dialog dialog = tap("麺屋 白山");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.navicon_button).getVisibility());
		click(dialog.findViewById(R.id.navicon_button));
		// Only the prefix is checked, which fixes the latitude to its first two decimals.
		assertTrue(nextStartedActivity().getDataString().startsWith("navicon://navicon.denso.co.jp/setPOI?ver=1.4&ll=35.70"));
	}

	@Test
	public void detailShowsPageAndDialsAndOpensWeb() throws Exception {
		click(tap("鮨 匠").findViewById(R.id.url_button));
		Dialog detail = latestDialog();
		assertEquals("03-1111-0001", text(detail, R.id.tel_text));
		assertEquals("東京都文京区本郷1-1-1", text(detail, R.id.addr_text));
		assertEquals("水道橋駅東口から徒歩3分", text(detail, R.id.access_text));
		assertEquals("11:30～14:00 \n17:00～22:00", text(detail, R.id.hour_text));
		assertEquals("日曜日", text(detail, R.id.holiday_text));

		click(detail.findViewById(R.id.tel_button));
		Intent dial = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:03-1111-0001", dial.getDataString());
		click(detail.findViewById(R.id.web_button));
		assertEquals("http://tabelog.com/rst/13000001/", nextStartedActivity().getDataString());
	}

	@Test
	public void missingDetailPageShowsToast() throws Exception {
		RestaurantDialog dialog = (RestaurantDialog) tap("鮨 匠");
		// Pointing the restaurant at an unknown page makes the detail fetch fail, and that failure
		// shows the comment error toast.
		dialog.getRestaurant().setUrl("http://tabelog.com/rst/99999999/");
		click(dialog.findViewById(R.id.url_button));
		assertEquals(activity.getString(R.string.error_comment), toast());
	}

	@Test
	public void commentButtonShowsReviews() throws Exception {
		Button comment = (Button) tap("麺屋 白山").findViewById(R.id.comment_button);
		// The button label carries the review count, here one.
		assertEquals("クチコミ(1)", comment.getText().toString());
		click(comment);
		AlertDialog reviews = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(reviews).getMessage().toString();
		assertTrue(message, message.startsWith("深夜の一杯\nラーメン好き\n総合: 3.6 (料理・味: 3.7, サービス: 3.0, 雰囲気: 3.0, CP: 4.0)\n"
				+ "訪問: 2024/06訪問, 投稿: 2024/06/30\n濃厚なスープ"));
		// The positive button opens the restaurant's review list page.
		click(reviews.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("http://tabelog.com/rst/13000002/dtlrvwlst/", nextStartedActivity().getDataString());
	}

	@Test
	public void commentButtonDisabledWithoutReviewsAndMissingPageShowsToast() throws Exception {
		// A restaurant with no reviews gets a disabled comment button.
		assertFalse(tap("喫茶 水道橋").findViewById(R.id.comment_button).isEnabled());
		RestaurantDialog dialog = (RestaurantDialog) tap("鮨 匠");
		// An unknown review URL makes the comment fetch fail, and the error is reported as a toast
		// instead of the review dialog.
		dialog.getRestaurant().setReviewUrl("http://tabelog.com/rst/99999999/dtlrvwlst/");
		click(dialog.findViewById(R.id.comment_button));
		assertEquals(activity.getString(R.string.error_comment), toast());
	}

	/** The star rule: nothing at 0, a half star up to .5 above a whole, all five above 4.5. */
	@Test
	public void starsFollowScore() {
		// Worked case: 3.2 gives three whole stars, and the remaining .2 is at most .5, so the
		// fourth star is half and the fifth is off. 4.6 is above 4.5, so all five stars are on.
		float[] scores = { 0f, 0.5f, 3.2f, 4.6f };
		int[][] stars = { { 0, 0, 0, 0, 0 }, { R.drawable.star_half, 0, 0, 0, 0 },
				{ R.drawable.star_on, R.drawable.star_on, R.drawable.star_on, R.drawable.star_half, 0 },
				{ R.drawable.star_on, R.drawable.star_on, R.drawable.star_on, R.drawable.star_on, R.drawable.star_on } };
		int[] ids = { R.id.restaurant_total_score_1, R.id.restaurant_total_score_2, R.id.restaurant_total_score_3,
				R.id.restaurant_total_score_4, R.id.restaurant_total_score_5 };
		for (int s = 0; s < scores.length; s++) {
			Restaurant r = new Restaurant();
			r.setTotalScore(scores[s]);
			RestaurantDialog dialog = new RestaurantDialog(activity, activity, r);
			for (int i = 0; i < 5; i++) {
				// A 0 in the table stands for star_off.
				int expected = stars[s][i] == 0 ? R.drawable.star_off : stars[s][i];
				assertEquals(scores[s] + " star " + (i + 1), expected,
						resourceOf(((ImageView) dialog.findViewById(ids[i])).getDrawable()));
			}
		}
	}
}
