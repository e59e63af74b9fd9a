/*
 * Drives the condition dialog end to end. It checks that picks are stored as choice indexes in the
 * default preferences and shape the next search, and that changed preference values alter the
 * result count once the activity resumes.
 */
package org.renverio.android.tabelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.renverio.android.tabelog2.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The condition search and the preference screen. */
public class ConditionSearchTest extends AppTest {

	/** Taps a condition row, picks a choice and presses "select". */
	private static void pick(ListView list, int row, int choice) throws InterruptedException {
		shadowOf(list).performItemClick(row);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(choice);
		click(picker.getButton(AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void chosenConditionsAreSavedAndSearched() throws Exception {
		click(activity.findViewById(R.id.search_condition_button));
		Dialog dialog = latestDialog();
		assertTrue(((ViewGroup) dialog.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);
		ListView list = (ListView) dialog.findViewById(R.id.condition_list);
		// Ten condition rows, each backed by a ConditionItem.
		assertEquals(10, list.getAdapter().getCount());

		pick(list, 0, 1); // 地図の中心
		pick(list, 1, 3); // 和食
		pick(list, 7, 4); // 宴会
		assertEquals("和食", ((ConditionItem) list.getAdapter().getItem(1)).getValue());
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// Each pick is saved as the chosen index under its own key. For example, row 1 with choice
		// 3 stores 3 under pref_cond_category0.
		assertEquals(1, pref.getInt("pref_cond_present", -1));
		assertEquals(3, pref.getInt("pref_cond_category0", -1));
		assertEquals(4, pref.getInt("pref_cond_situation", -1));

		// The choice picked for row 0 searches around the map centre, so the map is moved there
		// before the search.
		activity.moveto(35.701, 139.754);
		click(dialog.findViewById(R.id.search_button));
		assertEquals(Arrays.asList("鮨 匠", "鳥よし", "おでん 千石"), markers());
	}

	@Test
	public void preferencesChangeNextSearch() throws Exception {
		clickMenuItem(R.id.menu_pref);
		Intent intent = nextStartedActivity();
		assertEquals(TabelogPreferenceActivity.class.getName(), intent.getComponent().getClassName());
		TabelogPreferenceActivity prefs = Robolectric.buildActivity(TabelogPreferenceActivity.class, intent).setup().get();
		// The range value before any change.
		assertEquals("0.006", ((ListPreference) prefs.findPreference("pref_range2")).getValue());
		((ListPreference) prefs.findPreference("pref_range2")).setValueIndex(2);
		((ListPreference) prefs.findPreference("pref_page_lst")).setValueIndex(0);
		assertTrue(prefs.findPreference("pref_apikey") != null);

		// Pausing and resuming makes the activity pick up the changed preferences, so the next
		// search uses them; with the first page-count choice it yields 10 markers.
		controller.pause().resume();
		searchAt(35.695, 139.754);
		assertEquals(10, markers().size());
	}
}
