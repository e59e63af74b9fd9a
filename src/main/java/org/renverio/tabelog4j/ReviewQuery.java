/*
 * Builds the query pairs for fetching the reviews of one restaurant key. Rcd is always written,
 * SortOrder only when non-null and PageNum only when non-zero, and each pair starts with "&".
 */
package org.renverio.tabelog4j;

public class ReviewQuery {
	private int rcd = 0;
	private String sortOrder = null;
	private int pageNum = 0;

	public ReviewQuery(int rcd) {
		this.rcd = rcd;
	}

	public void setSortOrder(String parm) {
		this.sortOrder = parm;
	}
	public void setPageNum(int parm) {
		this.pageNum = parm;
	}

	public String getUriParm() {
		String parm = "";
		
		parm += "&Rcd=" + this.rcd;
		
		if ( this.sortOrder != null ) {
			parm += "&SortOrder=" + this.sortOrder;
		}

		if ( this.pageNum != 0 ) {
			parm += "&PageNum=" + this.pageNum;
		}

		return parm;
	}
	
}
