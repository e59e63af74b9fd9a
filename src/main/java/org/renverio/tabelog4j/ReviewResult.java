/*
 * Holds one page of reviews. numOfResult is a count set by the caller, while getNum returns how
 * many Review items were actually added.
 */
package org.renverio.tabelog4j;

import java.util.ArrayList;

public class ReviewResult {
	private int numOfResult; // 件数
	private ArrayList<Review> items = new ArrayList<Review>(20);
	
	public void setNumOfResult(int num) {
		this.numOfResult = num;
	}
	public int getNumOfResult() {
		return this.numOfResult;
	}

	public int getNum() {
		return this.items.size();
	}

	public void addItem(Review item) {
		this.items.add(item);
	}
	public ArrayList<Review> getItems() {
		return this.items;
	}
}
