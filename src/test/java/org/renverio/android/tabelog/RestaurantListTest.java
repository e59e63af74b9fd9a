/*
 * Checks the list dialog built from the last search and the marker images the overlay picks.
 * Photos load in the background, so the tests poll with a ten second limit. Each round idles the
 * main looper and rebinds rows until the images turn visible.
 */
package org.renverio.android.tabelog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;

/** The restaurant list, and the marker that each restaurant gets. */
public class RestaurantListTest extends AppTest {

	@Test
	public void listShowsRowsWithPhotosAndRowTapOpensRestaurant() throws Exception {
		searchAt(35.701, 139.754);
		click(activity.findViewById(R.id.list_button));
		// The ListView set as the dialog's content is the first child of the content frame.
		ListView list = (ListView) ((ViewGroup) latestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(12, list.getAdapter().getCount());

		// the photos load in the background: 13000002 has one (48 px), 13000004 has none (no_photo)
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(list).populateItems();
			// Rows 2 and 7 are the rows with and without a photo, so both must finish loading
			// before the checks.
			if (list.getChildAt(2).findViewById(R.id.list_image).getVisibility() == View.VISIBLE
					&& list.getChildAt(7).findViewById(R.id.list_image).getVisibility() == View.VISIBLE) {
				break;
			}
		}
		View row = list.getChildAt(2);
		// The number shown is the position plus one.
		assertEquals("3", ((TextView) row.findViewById(R.id.list_num)).getText().toString());
		assertEquals("麺屋 白山", ((TextView) row.findViewById(R.id.list_name)).getText().toString());
		assertEquals("ラーメン、つけ麺", ((TextView) row.findViewById(R.id.list_category)).getText().toString());
		assertEquals(48, photo(row).getWidth());
		assertEquals(R.drawable.no_photo, shadowOf(photo(list.getChildAt(7))).getCreatedFromResId());

		shadowOf(list).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("麺屋 白山", text(latestDialog(), R.id.restaurant_name));
		// Tapping row 2 selected overlay item 2, so its marker switched to the selected variant
		// for its category.
		assertEquals(R.drawable.sel_restaurant_ramen, resourceOf(activity.getRestaurantOverlay().getItem(2).getMarker(0)));
	}

	/** A row shown again for another restaurant shows that one's stars and its photo still loading. */
	@Test
	public void reusedRowShowsItsOwnStarsAndLoadingPhoto() throws Exception {
		searchAt(35.701, 139.754);
		RestaurantListAdapter adapter = new RestaurantListAdapter(activity, R.layout.restaurant_list_item,
				activity.getRestaurantOverlay().items);
		View row = adapter.getView(0, null, null);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& row.findViewById(R.id.list_image).getVisibility() != View.VISIBLE; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Rebinding the same row to the same position picks up the photo once it has loaded.
			adapter.getView(0, row, null);
		}
		// Checked before reuse, so the later star_small_off proves the row was rebound rather than
		// left as it was.
		assertEquals(R.drawable.star_small_on, resourceOf(((ImageView) row.findViewById(R.id.list_total_score_4)).getDrawable()));
		// Position 11 is first bound once on a fresh row, and then the loaded row is rebound to
		// it. This shows that reuse resets the photo to loading and redraws the stars for the new
		// restaurant.
		adapter.getView(11, null, null);
		adapter.getView(11, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.list_image).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_progress).getVisibility());
		assertEquals(R.drawable.star_small_off, resourceOf(((ImageView) row.findViewById(R.id.list_total_score_4)).getDrawable()));
	}

	private static Bitmap photo(View row) {
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_image).getVisibility());
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getBitmap();
	}

	/** The first keyword array that matches gives the marker; the focused item gets the selected one. */
	@Test
	public void markerFollowsCategoryAndSelection() {
		String[] categories = { "焼き鳥、居酒屋", "フレンチ、ワイン", "おでん" };
		ArrayList<Restaurant> items = new ArrayList<Restaurant>();
		for (String category : categories) {
			Restaurant r = new Restaurant();
			r.setCategory(category);
			r.setLatitude(35.7);
			r.setLongitude(139.75);
			items.add(r);
		}
		RestaurantOverlay overlay = activity.getRestaurantOverlay();
		overlay.setItems(items);
		// Selecting index 1 swaps only that item's marker to the selected image.
		overlay.select(1);
		// The first category matches the keyword list behind restaurant_tori. The second matches
		// the one behind restaurant_fr but is selected. The third matches none, so it gets
		// restaurant_default.
		int[] expected = { R.drawable.restaurant_tori, R.drawable.sel_restaurant_fr, R.drawable.restaurant_default };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(categories[i], expected[i], resourceOf(overlay.getItem(i).getMarker(0)));
		}
		// Setting the items again clears the selection, so item 1 goes back to its plain marker.
		overlay.setItems(items);
		assertEquals(R.drawable.restaurant_fr, resourceOf(overlay.getItem(1).getMarker(0)));
	}
}
