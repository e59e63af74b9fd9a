package org.renverio.android.tabelog;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

/**
 * ItemizedOverlay for Pin Overlay
 * 
 */

public class PinOverlay extends ItemizedOverlay {

    private boolean visible = false;
    private GeoPoint point;

    /**
     * Constructor
     * @param defaultMarker Pin Drawable
     */
    public PinOverlay(Drawable defaultMarker) {
        // boundCenterBottom anchors the marker's bottom centre on the point.
        super(boundCenterBottom(defaultMarker));
        // ItemizedOverlay needs populate() after its items change. Here it records zero items
        // until a point is set.
        populate();
    }

    /**
     * Set position for the pin
     * @param lat Latitude in decimal degrees
     * @param lng Longitude in decimal degrees
     */
    public void setPoint(double lat, double lng) {
        GeoPoint point = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
        setPoint(point);
    }

    /**
     * Set position for the pin
     * @param point Pin location point
     */
    public void setPoint(GeoPoint point) {
        this.point = point;
        visible = true;
        // Re-populating makes the overlay read the new point through size and createItem.
        populate();
    }

    /**
     * Disable the pin
     */
    public void disable() {
        visible = false;
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        OverlayItem item = new OverlayItem(point, "", "");
        return item;
    }

    @Override
    public int size() {
        // At most one pin, so createItem is only asked for index 0. A disabled pin has none.
        return (visible && point != null) ? 1: 0;
    }

}
