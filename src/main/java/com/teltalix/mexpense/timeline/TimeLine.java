/*
 * Mutable holder for one transaction record that keeps every field as a String: ids, subcategory
 * text, amount, date, transaction and payment type, note, recurrence value, and category icon and
 * name. The constructor sets all eleven fields at once, and each setter then changes one field.
 * TimeLineDateComparator reads only strDate, so that value must parse as yyyy-MM-dd for records to
 * sort.
 */
package com.teltalix.mexpense.timeline;

public class TimeLine {
	private String transId;
	private String subcatId;
	private String subcatText;
	/**
	 * The amount is held as text, so callers must parse it before doing any arithmetic.
	 */
	private String transAmount;
	/**
	 * TimeLineDateComparator parses this value with the pattern yyyy-MM-dd, so a value in any
	 * other format cannot be ordered.
	 */
	private String strDate;
	private String transType;
	private String payType;
	private String note;
	private String recurrTrans;
	private String catIcon;
	private String catName;

	/**
	 * All arguments are Strings in the same order as the fields above, so swapped arguments still
	 * compile without complaint.
	 */
	public TimeLine(String transId, String subcatId, String subcatText, String transAmount, String strDate, String transType, String payType, String note, String recurrTrans, String catIcon, String catName) {
		this.transId = transId;
		this.subcatId = subcatId;
		this.subcatText = subcatText;
		this.transAmount = transAmount;
		this.strDate = strDate;
		this.transType = transType;
		this.payType = payType;
		this.note = note;
		this.recurrTrans = recurrTrans;
		this.catIcon = catIcon;
		this.catName = catName;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getSubcatId() {
		return subcatId;
	}

	public void setSubcatId(String subcatId) {
		this.subcatId = subcatId;
	}

	public String getSubcatText() {
		return subcatText;
	}

	public void setSubcatText(String subcatText) {
		this.subcatText = subcatText;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRecurrTrans() {
		return recurrTrans;
	}

	public void setRecurrTrans(String recurrTrans) {
		this.recurrTrans = recurrTrans;
	}

	public String getCatIcon() {
		return catIcon;
	}

	public void setCatIcon(String catIcon) {
		this.catIcon = catIcon;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
