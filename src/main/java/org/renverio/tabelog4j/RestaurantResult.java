/*
 * Holds one page of restaurant results. numOfResult is set separately and is not tied to the list
 * size, and getItems returns the list itself rather than a copy.
 */
package org.renverio.tabelog4j;

import java.util.ArrayList;

public class RestaurantResult {
	private int numOfResult = 0;
	private ArrayList<Restaurant> items = new ArrayList<Restaurant>(20);
	
	public void setNumOfResult(int num) {
		this.numOfResult = num;
	}
	public int getNumOfResult() {
		return this.numOfResult;
	}

	public void addItem(Restaurant item) {
		this.items.add(item);
	}
	public ArrayList<Restaurant> getItems() {
		return this.items;
	}
}
