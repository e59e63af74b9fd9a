/*
 * Holds one restaurant record as mutable fields with paired setters and getters: key, name, URLs,
 * four scores, prices, location text, coordinates, lunch and dinner scores, image URL, review
 * count and six situation flags. The flags have setters but no getters. They are read only by
 * getSituation, which joins the labels of the set flags into one string. toString appends that
 * string after a labelled dump of most other fields.
 */
package org.renverio.tabelog4j;

public class Restaurant {
	private int rcd;
	private String name;
	private String url;
	private String mobileUrl;
	private String reviewUrl;

	/**
	 * Scores start at 0, so an unset score cannot be told apart from a real score of 0.
	 */
	private float totalScore = 0;
	private float tasteScore = 0;
	private float serviceScore = 0;
	private float moodScore = 0;
	
	private String dinnerPrice;
	private String lunchPrice;
	
	private String category;
	private String station;
	private String address;
	private String tel;
	private String businessHours;
	private String holiday;
	
	/**
	 * NaN marks coordinates that were never set, which callers can test with Double.isNaN;
	 * toString prints them as "NaN" in that case.
	 */
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	
	private float lunchScore = 0;
	private float dinnerScore = 0;
	
	private String imageUrl;

	/**
	 * The count starts at 0 and every flag starts false, so getSituation returns an empty string
	 * until a flag setter is called.
	 */
	private int reviewCount = 0;
	private boolean friendsFlag = false;
	private boolean dateFlag = false;
	private boolean settaiFlag = false;
	private boolean partyFlag = false;
	private boolean familyFlag = false;
	private boolean aloneFlag = false;
	
	public void setRcd(int rcd) {
		this.rcd = rcd;
	}
	public int getRcd() {
		return this.rcd;
	}
	
	public void setName(String name) {
		this.name = name;
	}	
	public String getName() {
		return this.name;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return this.url;
	}
	
	public void setMobileUrl(String url) {
		this.mobileUrl = url;
	}	
	public String getMobileUrl() {
		return this.mobileUrl;
	}
	
	public void setReviewUrl(String url) {
		this.reviewUrl = url;
	}	
	public String getReviewUrl() {
		return this.reviewUrl;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}	
	public float getTotalScore() {
		return this.totalScore;
	}
	
	public void setTasteScore(float tasteScore) {
		this.tasteScore = tasteScore;
	}
	public float getTasteScore() {
		return this.tasteScore;
	}
	
	public void setServiceScore(float serviceScore) {
		this.serviceScore = serviceScore;
	}
	public float getServiceScore() {
		return this.serviceScore;
	}

	public void setMoodScore(float moodScore) {
		this.moodScore = moodScore;
	}
	public float getMoodScore() {
		return this.moodScore;
	}
	
	public void setDinnerPrice(String dinnerPrice) {
		this.dinnerPrice = dinnerPrice;
	}	
	public String getDinnerPrice() {
		return this.dinnerPrice;
	}
	
	public void setLunchPrice(String lunchPrice) {
		this.lunchPrice = lunchPrice;
	}	
	public String getLunchPrice() {
		return this.lunchPrice;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}	
	public String getCategory() {
		return this.category;
	}
	
	public void setStation(String station) {
		this.station = station;
	}
	public String getStation() {
		return this.station;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return this.address;
	}
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTel() {
		return this.tel;
	}
	
	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}
	public String getBusinessHours() {
		return this.businessHours;
	}
	
	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
	public String getHoliday() {
		return this.holiday;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLatitude() {
		return this.latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLongitude() {
		return this.longitude;
	}
	
	public void setLunchScore(float lunchScore) {
		this.lunchScore = lunchScore;
	}	
	public float getLunchScore() {
		return this.lunchScore;
	}
	
	public void setDinnerScore(float dinnerScore) {
		this.dinnerScore = dinnerScore;
	}	
	public float getDinnerScore() {
		return this.dinnerScore;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public int getReviewCount() {
		return this.reviewCount;
	}

	public void setFriendsFlag(boolean flag) {
		this.friendsFlag = flag;
	}
	public void setDateFlag(boolean flag) {
		this.dateFlag = flag;
	}
	public void setSettaiFlag(boolean flag) {
		this.settaiFlag = flag;
	}
	public void setPartyFlag(boolean flag) {
		this.partyFlag = flag;
	}
	public void setFamilyFlag(boolean flag) {
		this.familyFlag = flag;
	}
	public void setAloneFlag(boolean flag) {
		this.aloneFlag = flag;
	}
	/**
	 * Appends the label of each set flag in a fixed order: friends, date, settai, party, family,
	 * alone. The "、" separator goes before a label only when the buffer is already non-empty, so
	 * no separator ever leads or trails. Example: with dateFlag and partyFlag true the result is
	 * "デート、宴会"; with no flag set it is "".
	 */
	public String getSituation() {
		StringBuffer sb = new StringBuffer();
		if ( friendsFlag ) {
			sb.append("友人・同僚と");
		}
		if ( dateFlag ) {
			if (sb.length()!=0)
				sb.append("、");
			sb.append("デート");
		}
		if ( settaiFlag ) {
			if (sb.length()!=0)
				sb.append("、");
			sb.append("接待");
		}
		if ( partyFlag ) {
			if (sb.length()!=0)
				sb.append("、");
			
			sb.append("宴会");
		}
		if ( familyFlag ) {
			if (sb.length()!=0)
				sb.append("、");
			sb.append("家族・子供と");
		}
		if ( aloneFlag ) {
			if (sb.length()!=0)
				sb.append("、");
			sb.append("一人で");
		}

		return sb.toString();
	}
	
	/**
	 * Address, tel, businessHours and holiday lines appear only when non-null. The other string
	 * fields are always written and show "null" when unset. imageUrl, lunchScore and dinnerScore
	 * are not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Rcd: " + this.rcd + "\n");
		sb.append("Name: " + this.name + "\n");
		sb.append("Url: " + this.url + "\n");
		sb.append("MobileUrl: " + this.mobileUrl + "\n");
		sb.append("reviewUrl: " + this.reviewUrl + "\n");
		sb.append("Score(Total, Taste, Service, Mood): "
				+ this.totalScore + ", "
				+ this.tasteScore + ", "
				+ this.serviceScore + ", "
				+ this.moodScore + "\n");
		sb.append("DinnerPrice: " + this.dinnerPrice + "\n");
		sb.append("LunchPrice: " + this.lunchPrice + "\n");
		sb.append("Category: " + this.category + "\n");
		sb.append("Station: " + this.station + "\n");
		if ( address != null ) {
			sb.append("Address: " + this.address + "\n");
		}
		if ( tel != null ) {
			sb.append("Tel: " + this.tel + "\n");
		}
		if ( businessHours != null ) {
			sb.append("BusinessHours: " + this.businessHours + "\n");
		}
		if ( holiday != null ) {
			sb.append("Holiday: " + this.holiday + "\n");
		}
		// Printed even when unset, so a record without coordinates shows "NaN, NaN".
		sb.append("Latitude, Longitude: " + this.latitude + ", " + this.longitude + "\n");
		
		sb.append("ReviewCount: " + this.reviewCount + "\n");
		sb.append("Situation: " + getSituation() + "\n");
		
		return sb.toString();
	}
}
