/*
 * Draws a map overlay of restaurants, where each pin's image depends on the restaurant's category
 * text and on whether it is the focused item. setItems stores the list and calls populate, which
 * makes the base overlay call size and then createItem for each index. createItem wraps each
 * Restaurant in a RestaurantOverlayItem and asks getItemMarker for a normal or selected drawable.
 * A tap goes through onTap to select, which refocuses and repopulates so the tapped pin is redrawn
 * with its selected image, and then opens a RestaurantDialog for that restaurant. The focused
 * index, kept by the base overlay, is the state that createItem and select share.
 */
package org.renverio.android.tabelog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Hashtable;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;

public class RestaurantOverlay extends ItemizedOverlay {
	private String tag = TabelogActivity.tag;
	
	/**
	 * Restaurants shown as pins, indexed the same as the overlay items; null until setItems is
	 * called, and size() treats null as an empty list.
	 */
	protected ArrayList<Restaurant> items = null;
	private Context context;
	private TabelogActivity activity;
	
	protected Hashtable<String, String> hash;

	/**
	 * Normal-state pins, one per category plus a default; each is paired with a sel_ drawable of
	 * the same category that is used for the focused item.
	 */
	private Drawable marker_default;
	private Drawable marker_jp;
	private Drawable marker_it;
	private Drawable marker_fr;
	private Drawable marker_in;
	private Drawable marker_cafe;
	private Drawable marker_wine;
	private Drawable marker_ice;
	private Drawable marker_udon;
	private Drawable marker_ramen;
	private Drawable marker_sakana;
	private Drawable marker_tori;
	private Drawable marker_yakiniku;
	private Drawable marker_beer;
	
	private Drawable sel_marker_default;
	private Drawable sel_marker_jp;
	private Drawable sel_marker_it;
	private Drawable sel_marker_fr;
	private Drawable sel_marker_in;
	private Drawable sel_marker_cafe;
	private Drawable sel_marker_wine;
	private Drawable sel_marker_ice;
	private Drawable sel_marker_udon;
	private Drawable sel_marker_ramen;
	private Drawable sel_marker_sakana;
	private Drawable sel_marker_tori;
	private Drawable sel_marker_yakiniku;
	private Drawable sel_marker_beer;
	
	/**
	 * Keyword lists loaded from string-array resources; a restaurant whose category text contains
	 * any keyword of a list gets that list's pin.
	 */
	private String[] category_jp;
	private String[] category_it;
	private String[] category_fr;
	private String[] category_in;
	private String[] category_cafe;
	private String[] category_wine;
	private String[] category_ice;
	private String[] category_udon;
	private String[] category_ramen;
	private String[] category_sakana;
	private String[] category_tori;
	private String[] category_yakiniku;
	private String[] category_beer;
	
	public RestaurantOverlay(Drawable defaultMarker, Context context, TabelogActivity activity) {
		// The default marker is bounded so that its bottom-center, not its top-left corner, sits
		// on the restaurant's coordinate.
		super(boundCenterBottom(defaultMarker));

		this.context = context;
		this.activity = activity;
		
		hash = new Hashtable<String, String>();
		
		// Called while items is still null, so size() is 0 and createItem is not reached before
		// the marker fields below are loaded.
		populate();

		marker_default = defaultMarker;
		marker_jp = getDrawable(R.drawable.restaurant_jp);
		marker_it = getDrawable(R.drawable.restaurant_it);
		marker_fr = getDrawable(R.drawable.restaurant_fr);
		marker_in = getDrawable(R.drawable.restaurant_in);
		marker_cafe = getDrawable(R.drawable.restaurant_cafe);
		marker_wine = getDrawable(R.drawable.restaurant_wine);
		marker_ice = getDrawable(R.drawable.restaurant_ice);
		marker_udon = getDrawable(R.drawable.restaurant_udon);
		marker_ramen = getDrawable(R.drawable.restaurant_ramen);
		marker_sakana = getDrawable(R.drawable.restaurant_sakana);
		marker_tori = getDrawable(R.drawable.restaurant_tori);
		marker_yakiniku = getDrawable(R.drawable.restaurant_yakiniku);
		marker_beer = getDrawable(R.drawable.restaurant_beer);
		
		sel_marker_default  = getDrawable(R.drawable.sel_restaurant_default);
		sel_marker_jp  = getDrawable(R.drawable.sel_restaurant_jp);
		sel_marker_it  = getDrawable(R.drawable.sel_restaurant_it);
		sel_marker_fr  = getDrawable(R.drawable.sel_restaurant_fr);
		sel_marker_in  = getDrawable(R.drawable.sel_restaurant_in);
		sel_marker_cafe  = getDrawable(R.drawable.sel_restaurant_cafe);
		sel_marker_wine  = getDrawable(R.drawable.sel_restaurant_wine);
		sel_marker_ice  = getDrawable(R.drawable.sel_restaurant_ice);
		sel_marker_udon  = getDrawable(R.drawable.sel_restaurant_udon);
		sel_marker_ramen  = getDrawable(R.drawable.sel_restaurant_ramen);
		sel_marker_sakana  = getDrawable(R.drawable.sel_restaurant_sakana);
		sel_marker_tori  = getDrawable(R.drawable.sel_restaurant_tori);
		sel_marker_yakiniku  = getDrawable(R.drawable.sel_restaurant_yakiniku);
		sel_marker_beer  = getDrawable(R.drawable.sel_restaurant_beer);
		
		// category keywords used to pick a marker for each restaurant
		Resources res = context.getResources();
		category_jp  = res.getStringArray(R.array.category_jp);
		category_it  = res.getStringArray(R.array.category_it);
		category_fr  = res.getStringArray(R.array.category_fr);
		category_in  = res.getStringArray(R.array.category_in);
		category_cafe  = res.getStringArray(R.array.category_cafe);
		category_wine  = res.getStringArray(R.array.category_wine);
		category_ice  = res.getStringArray(R.array.category_ice);
		category_udon  = res.getStringArray(R.array.category_udon);
		category_ramen  = res.getStringArray(R.array.category_ramen);
		category_sakana  = res.getStringArray(R.array.category_sakana);
		category_tori  = res.getStringArray(R.array.category_tori);
		category_yakiniku  = res.getStringArray(R.array.category_yakiniku);
		category_beer  = res.getStringArray(R.array.category_beer);
	}

	/**
	 * Loads a resource drawable and bounds it the same way as the default marker, so all pins
	 * anchor at their bottom-center.
	 */
	private Drawable getDrawable(int id) {
		return boundCenterBottom(context.getResources().getDrawable(id));
	}
	
	/**
	 * Replaces the restaurant list and rebuilds every pin from it.
	 */
	public void setItems(ArrayList<Restaurant> items) {
		this.items = items;
        // Clears the focus index so that an index left from the previous list doesn't mark an
        // unrelated restaurant of the new list as selected.
        setLastFocusedIndex(-1);
		populate();
	}
	
	/**
	 * Picks a pin by substring match of the category text against each keyword list in a fixed
	 * order: jp, it, fr, in, cafe, wine, ice, udon, ramen, sakana, tori, yakiniku, beer. The first
	 * list with any matching keyword wins, so a category holding keywords of both the jp and ramen
	 * lists gets the jp pin, and reordering the loops changes which pins appear. With no match the
	 * default pin is returned; sel chooses the selected variant.
	 */
	private Drawable getItemMarker(Restaurant r, boolean sel) {
		String category = r.getCategory();
		   int i;
		   
		   for (i=0; i<category_jp.length ;i++) {
			   if (category.indexOf(category_jp[i]) >= 0) {
				   return (sel ? sel_marker_jp : marker_jp);
			   }
		   }
		   
		   for (i=0; i<category_it.length ;i++) {
			   if (category.indexOf(category_it[i]) >= 0) {
				   return (sel ? sel_marker_it : marker_it);
			   }
		   }

		   for (i=0; i<category_fr.length ;i++) {
			   if (category.indexOf(category_fr[i]) >= 0) {
				   return (sel ? sel_marker_fr : marker_fr);
			   }
		   }
		   
		   for (i=0; i<category_in.length ;i++) {
			   if (category.indexOf(category_in[i]) >= 0) {
				   return (sel ? sel_marker_in : marker_in);
			   }
		   }
		   
		   for (i=0; i<category_cafe.length ;i++) {
			   if (category.indexOf(category_cafe[i]) >= 0) {
				   return (sel ? sel_marker_cafe : marker_cafe);
			   }
		   }
		   
		   for (i=0; i<category_wine.length ;i++) {
			   if (category.indexOf(category_wine[i]) >= 0) {
				   return (sel ? sel_marker_wine : marker_wine);
			   }
		   }

		   for (i=0; i<category_ice.length ;i++) {
			   if (category.indexOf(category_ice[i]) >= 0) {
				   return (sel ? sel_marker_ice : marker_ice);
			   }
		   }

		   for (i=0; i<category_udon.length ;i++) {
			   if (category.indexOf(category_udon[i]) >= 0) {
				   return (sel ? sel_marker_udon : marker_udon);
			   }
		   }

		   for (i=0; i<category_ramen.length ;i++) {
			   if (category.indexOf(category_ramen[i]) >= 0) {
				   return (sel ? sel_marker_ramen : marker_ramen);
			   }
		   }
		   
		   for (i=0; i<category_sakana.length ;i++) {
			   if (category.indexOf(category_sakana[i]) >= 0) {
				   return (sel ? sel_marker_sakana : marker_sakana);
			   }
		   }

		   for (i=0; i<category_tori.length ;i++) {
			   if (category.indexOf(category_tori[i]) >= 0) {
				   return (sel ? sel_marker_tori : marker_tori);
			   }
		   }

		   for (i=0; i<category_yakiniku.length ;i++) {
			   if (category.indexOf(category_yakiniku[i]) >= 0) {
				   return (sel ? sel_marker_yakiniku : marker_yakiniku);
			   }
		   }

		   for (i=0; i<category_beer.length ;i++) {
			   if (category.indexOf(category_beer[i]) >= 0) {
				   return (sel ? sel_marker_beer : marker_beer);
			   }
		   }

		   return (sel ? sel_marker_default : marker_default);	
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		Restaurant r = items.get(i);
		RestaurantOverlayItem item = new RestaurantOverlayItem(r);
		
		int focusedIndex = getLastFocusedIndex();
		// A last focused index of -1 means nothing is focused; with focus on 2, for example, only
		// item 2 gets its sel_ pin.
		boolean selected = (focusedIndex >= 0 && focusedIndex == i);
		
		Drawable marker = getItemMarker(r, selected);
		
		item.setMarker(marker);

		return(item);
	}

	/**
	 * Count the base overlay uses when populating; it is 0 while no list has been set.
	 */
	public int size() {
		return items != null ? items.size() : 0;
	}

	@Override
	protected boolean onTap(int i) {
		
		// Selecting first repopulates, so getItem below returns the rebuilt item at i, whose
		// restaurant the dialog then shows.
		select(i);
		RestaurantOverlayItem item = (RestaurantOverlayItem)getItem(i);
		
		RestaurantDialog rd = new RestaurantDialog(context, activity, item.getRestaurant());
		rd.setOwnerActivity(activity);
		rd.show();
		
		return true;
	}
	
	/**
	 * Focuses item i and repopulates so createItem redraws the pins, giving item i its selected
	 * image and the previously focused item its normal one.
	 */
	public void select(int i) {
		RestaurantOverlayItem item = (RestaurantOverlayItem)getItem(i);

		setFocus(item);
		populate();
	}
}
