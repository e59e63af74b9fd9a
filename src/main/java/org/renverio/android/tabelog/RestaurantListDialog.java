/*
 * The list adapter and the overlay are built from the same restaurants, so a row's position
 * doubles as the marker index. The dialog has no title bar, and that feature has to be requested
 * before its content is set.
 */
package org.renverio.android.tabelog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;

/**
 * Dialog listing the restaurants of the last search. Tapping a row selects that restaurant's
 * marker and opens its restaurant dialog.
 */
public class RestaurantListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private TabelogActivity activity;
	private ArrayList<Restaurant> restaurants;

	public RestaurantListDialog(TabelogActivity activity, ArrayList<Restaurant> restaurants) {
		super(activity);
		this.activity = activity;
		this.restaurants = restaurants;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(activity);
		list.setAdapter(new RestaurantListAdapter(activity, R.layout.restaurant_list_item, restaurants));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.getRestaurantOverlay().select(position);

		RestaurantDialog rd = new RestaurantDialog(activity, activity, restaurants.get(position));
		// CommentTask reads this dialog's owner activity and casts it, so the owner has to be set
		// before the dialog's buttons are used.
		rd.setOwnerActivity(activity);
		rd.show();
	}
}
