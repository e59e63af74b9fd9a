/*
 * Map pin for one Restaurant: its position in microdegrees (35.5 degrees becomes 35500000,
 * truncated by the int cast), its name as title, its toString as snippet, and the Restaurant
 * itself kept for tap handling.
 */
package org.renverio.android.tabelog;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import org.renverio.tabelog4j.Restaurant;

public class RestaurantOverlayItem extends OverlayItem {
    private Restaurant restaurant;

    public RestaurantOverlayItem(Restaurant r) {
	super(new GeoPoint((int)(r.getLatitude() * 1E6),
			   (int)(r.getLongitude() * 1E6)),
			   r.getName(),
			   r.toString());
	
	restaurant = r;
    }

    public Restaurant getRestaurant() {
	return restaurant;
    }
}
