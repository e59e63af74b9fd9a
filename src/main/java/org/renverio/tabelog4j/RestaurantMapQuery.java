/*
 * Builds the query string for a map search from fields that start with defaults and are changed
 * through setters in any order. getUriParm concatenates a bounding box of four coordinates, four
 * category codes, the result count, cost and filter values and several fixed parameters in a fixed
 * order. getUri prefixes baseUri. Each call rebuilds the string from the current fields.
 */
package org.renverio.tabelog4j;

public class RestaurantMapQuery {
	private String baseUri = "http://tabelog.com/xml/rstmap?";
	
	/**
	 * Bounds start as NaN, and getUriParm does not check them, so an unset bound is sent as the
	 * text "NaN".
	 */
	private double maxLatitude = Double.NaN;
	private double minLatitude = Double.NaN;
	private double maxLongitude = Double.NaN;
	private double minLongitude = Double.NaN;
	private int num = 20;
	
	private String category0 = "0";
	private String category1 = "";
	private String category2 = "";
	private String category3 = "";

	private final String CATEGORY0_ALL = "0";
	private final String CATEGORY0_RESTAURANT = "RC";
	private final String CATEGORY0_CAFE = "CC";
	private final String CATEGORY0_SWEETS = "SC";
	private final String CATEGORY0_BAR = "BC";
	private final String CATEGORY0_INN = "YC";
	private final String CATEGORY0_OTHER = "ZZ";
	
	
	private int costTime = 2;
	
	private int costMax = 0;
	private int costMin = 0;
	private int situation = 0;
	private int lastTime = 0;
	private String sunday = null;
	
	public void setMaxLatitude(float parm) {
		this.maxLatitude = parm;
	}
	public void setMinLatitude(float parm) {
		this.minLatitude = parm;
	}
	public void setMaxLongitude(float parm) {
		this.maxLongitude = parm;
	}
	public void setMinLongitude(float parm) {
		this.minLongitude = parm;
	}
	public void setLocation(double maxla, double minla, double maxlo, double minlo) {
		this.maxLatitude = maxla;
		this.minLatitude = minla;
		this.maxLongitude = maxlo;
		this.minLongitude = minlo;
	}
	
	public void setCategory0(String parm) {
		this.category0 = parm;
	}
	public void setCategory1(String parm) {
		this.category1 = parm;
	}
	public void setCategory2(String parm) {
		this.category2 = parm;
	}
	public void setCategory3(String parm) {
		this.category3 = parm;
	}
	/**
	 * Splits on single spaces and copies at most the first three tokens into category0 to
	 * category2. category3 and any further token are left untouched, and so are fields the split
	 * does not reach. Example: "x y" sets category0="x" and category1="y" and keeps category2. An
	 * empty string gives one empty token, so category0 becomes "".
	 */
	public void setCategory(String parm) {
		String[] cat = parm.split(" ");
		if ( cat.length > 0 ) {
			category0 = cat[0];
		}
		if ( cat.length > 1 ) {
			category1 = cat[1];
		}
		if ( cat.length > 2 ) {
			category2 = cat[2];
		}
	}
	
	public void setNum(int parm) {
		this.num = parm;
	}
	
	public void setCostTime(int parm) {
		this.costTime = parm;
	}
	
	public void setCostMax(int parm) {
		this.costMax = parm;
	}
	
	public void setCostMin(int parm) {
		this.costMin = parm;
	}
	
	public void setSituation(int parm) {
		this.situation = parm;
	}

	public void setLastTime(int parm) {
		this.lastTime = parm;
	}
	
	public void setSunday(String parm) {
		this.sunday = parm;
	}
	
	public String getUri() {
		return this.baseUri + getUriParm();
	}
	
	/**
	 * Every parameter except sunday is always written, so empty categories appear as "cat1=".
	 * sunday is added only when non-null. No value is URL-encoded.
	 */
	public String getUriParm() {
		String parm ="";
		
		parm += "maxLat=" + this.maxLatitude;
		parm += "&minLat=" + this.minLatitude;
		parm += "&maxLon=" + this.maxLongitude;
		parm += "&minLon=" + this.minLongitude;

		parm += "&cat0=" + this.category0;
		parm += "&cat1=" + this.category1;
		parm += "&cat2=" + this.category2;
		parm += "&cat3=" + this.category3;

		parm += "&ChkCoupon=0&pg=1";
		parm += "&lst=" + this.num;
		parm += "&memo=0";
		parm += "&sw=";
		parm += "&LstSitu=" + this.situation;
		parm += "&LstCosT=" + this.costMax + "&LstCos=" + this.costMin;
		parm += "&lunch_flg=0&SrtT=";
		if ( this.sunday != null ) {
			parm += "&sunday=" + this.sunday;
		}
		parm += "&LstRev=" + this.lastTime;
		parm += "&RdoCosTp=" + this.costTime;
		
		return parm;
	}
}
