/*
 * Collects optional search conditions and renders them through getUriParm as "&Name=value" pairs.
 * Every pair starts with "&", so the result is meant to be appended after other query text.
 */
package org.renverio.tabelog4j;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RestaurantQuery {
	private float latitude = Float.NaN;
	private float longitude = Float.NaN;
	private String datum = null;
	private String searchRange = null;
	private String prefecture = null;
	private String station = null;
	private String resultSet = null;
	private int pageNum = 0;
	
	public void setLatitude(float parm) {
		this.latitude = parm;
	}
	public void setLongitude(float parm) {
		this.longitude = parm;
	}
	public void setLocation(float lati, float longi) {
		this.latitude = lati;
		this.longitude = longi;
	}
	public void setDatum(String parm) {
		this.datum = parm;
	}
	public void setSearchRange(String parm) {
		this.searchRange = parm;
	}
	public void setPrefecture(String parm) {
		this.prefecture = parm;
	}
	public void setStation(String parm) {
		this.station = parm;
	}
	public void setResultSet(String parm) {
		this.resultSet = parm;
	}
	public void setPageNum(int parm) {
		this.pageNum = parm;
	}

	/**
	 * Writes each field only when it is set: NaN coordinates, null strings and a pageNum of 0 are
	 * skipped, so a fresh query yields "". Only station is URL-encoded, as UTF-8. Example:
	 * latitude 35.5 and pageNum 2 give "&Latitude=35.5&PageNum=2".
	 */
	public String getUriParm() {
		String parm = "";
		if ( !Float.isNaN(this.latitude) ) {
			parm += "&Latitude=" + this.latitude;
		}
		if ( !Float.isNaN(this.longitude) ) {
			parm += "&Longitude=" + this.longitude;
		}
		if ( this.datum != null ) {
			parm += "&Datum=" + this.datum;
		}
		if ( this.searchRange != null ) {
			parm += "&SearchRange=" + this.searchRange;
		}
		if ( this.prefecture != null ) {
			parm += "&Prefecture=" + this.prefecture;
		}
		if ( this.station != null ) {
			try {
				parm += "&Station=" + URLEncoder.encode(this.station, "UTF-8");
			} catch (UnsupportedEncodingException uee) {
			}
		}
		if ( this.resultSet != null ) {
			parm += "&ResultSet=" + this.resultSet;
		}
		if ( this.pageNum != 0 ) {
			parm += "&PageNum=" + this.pageNum;
		}

		return parm;
	}
}
