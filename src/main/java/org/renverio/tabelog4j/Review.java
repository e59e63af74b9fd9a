/*
 * Holds one review as string fields, with scores and prices kept as text, so no parsing happens
 * here. getShortComment gives a display-length comment, and toString gives a labelled multi-line
 * dump.
 */
package org.renverio.tabelog4j;

public class Review {
	private String nickName;
	private String visitDate;
	private String reviewDate;
	private String useType;
	private String situations;
	private String totalScore;
	private String tasteScore;
	private String serviceScore;
	private String moodScore;
	private String cpScore;
	private String priceLunch;
	private String priceDinner;
	
	private String title;
	private String comment;
	/**
	 * Character limit applied by getShortComment.
	 */
	private final int	SHORT_SIZE = 256;
	
	private String pcSiteUrl;
	private String mobileSiteUrl;
 
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNickName() {
		return this.nickName;
	}
	
	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}
	public String getVisitDate() {
		return this.visitDate;
	}
	
	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}
	public String getReviewDate() {
		return this.reviewDate;
	}
	
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getUseType() {
		return this.useType;
	}
	
	public void setSituations(String situations) {
		this.situations = situations;
	}
	public String getSituations() {
		return this.situations;
	}
	
	public void setTotalScore(String value) {
		this.totalScore = value;
	}
	public String getTotalScore() {
		return this.totalScore;
	}
	
	public void setTasteScore(String value) {
		this.tasteScore = value;
	}
	public String getTasteScore() {
		return this.tasteScore;
	}
	
	public void setServiceScore(String value) {
		this.serviceScore = value;
	}
	public String getServiceScore() {
		return this.serviceScore;
	}
	
	public void setMoodScore(String value) {
		this.moodScore = value;
	}
	public String getMoodScore() {
		return this.moodScore;
	}
	
	public void setCPScore(String value) {
		this.cpScore = value;
	}
	public String getCPScore() {
		return this.cpScore;
	}

	public void setPriceDinner(String value) {
		this.priceDinner = value;
	}
	public String getPriceDinner() {
		return this.priceDinner;
	}
	
	public void setPriceLunch(String value) {
		this.priceLunch = value;
	}
	public String getPriceLunch() {
		return this.priceLunch;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return this.comment;
	}

	/**
	 * Returns null when the comment is null, and the comment unchanged when its length is at most
	 * SHORT_SIZE. Otherwise it returns the first 256 chars followed by "…". Example: a 300-char
	 * comment becomes 256 chars plus the ellipsis, 257 in all. length counts UTF-16 units rather
	 * than visible characters.
	 */
	public String getShortComment() {
		if ( this.comment == null ) {
			return this.comment;
		} else if ( this.comment.length() > SHORT_SIZE ) {
			return this.comment.substring(0, SHORT_SIZE) + "…";// "..."
		} else {
			return this.comment;
		}
	}
	
	
	public void setPcSiteUrl(String pcSiteUrl) {
		this.pcSiteUrl = pcSiteUrl;
	}
	public String getPcSiteUrl() {
		return this.pcSiteUrl;
	}
	
	public void setMobileSiteUrl(String mobileSiteUrl) {
		this.mobileSiteUrl = mobileSiteUrl;
	}
	public String getMobileSiteUrl() {
		return this.mobileSiteUrl;
	}

	/**
	 * Unset fields print as "null". pcSiteUrl and mobileSiteUrl are not written, and the comment
	 * is printed in full rather than through getShortComment.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("NickName: " + this.nickName + "\n");
		sb.append("VisitDate: " + this.visitDate + "\n");
		sb.append("ReviewDate: " + this.reviewDate + "\n");
		sb.append("UseType: " + this.useType + "\n");
		sb.append("Situations: " + this.situations + "\n");
		sb.append("Score(Total, Taste, Service, Mood, CP): "
				+ this.totalScore + ", "
				+ this.tasteScore + ", "
				+ this.serviceScore + ", "
				+ this.moodScore + ", "
				+ this.cpScore + "\n"
				);
		sb.append("PriceDinner: " + this.priceDinner + "\n");
		sb.append("PriceLunch: " + this.priceLunch + "\n");
		sb.append("Title: " + this.title + "\n");

		sb.append("Score: " + this.totalScore + "\n");
		
		sb.append("Comment: " + this.comment + "\n");
		
		return sb.toString();
	}
}
