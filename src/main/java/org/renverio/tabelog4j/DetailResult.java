/*
 * Holds one restaurant's detail fields as plain strings that are filled through setters and read
 * back through getters, with toString giving a labelled multi-line dump.
 */
package org.renverio.tabelog4j;

public class DetailResult {
	private String tel;
	private String addr;
	private String hour;
	private String hourHtml;
	private String access;
	private String holiday;
	private String card;
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTel() {
		return this.tel;
	}
	
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAddr() {
		return this.addr;
	}
	
	public void setHour(String hour) {
		this.hour = hour;
	}	
	public String getHour() {
		return this.hour;
	}
	
	/**
	 * Stored apart from hour and not printed by toString; setting one does not change the other.
	 */
	public void setHourHtml(String hour) {
		this.hourHtml = hour;
	}	
	public String getHourHtml() {
		return this.hourHtml;
	}

	public void setAccess(String access) {
		this.access = access;
	}	
	public String getAccess() {
		return this.access;
	}
	

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}	
	public String getHoliday() {
		return this.holiday;
	}

	public void setCard(String card) {
		this.card = card;
	}	
	public String getCard() {
		return this.card;
	}
	
	/**
	 * Writes one "Label: value" line per field. Unset fields print as "null" because string
	 * concatenation renders null that way.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Tel: " + this.tel + "\n");
		sb.append("Addr: " + this.addr + "\n");
		sb.append("Hour: " + getHour() + "\n");
		sb.append("Access: " + getAccess() + "\n");
		sb.append("Holiday: " + getHoliday() + "\n");
		sb.append("Card: " + getCard() + "\n");
		
		return sb.toString();
	}
}
