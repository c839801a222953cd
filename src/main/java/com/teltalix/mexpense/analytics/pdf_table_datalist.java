/*
 * Holds one row of values: category and subcategory names, date, note, amount, color, payment type
 * and transaction type as strings, plus a carry-forward balance as a double. The constructor fills
 * every value and each one can be read or replaced through its getter and setter; no value is
 * checked, parsed or converted.
 */
package com.teltalix.mexpense.analytics;

public class pdf_table_datalist {

	/**
	 * These fields are package-private, so classes in the same package can read and write them
	 * without the accessors.
	 */
	String catName, subCatName;
	String date;
	String Note;
	String Amount;
	String Color;
	String payType;
	String trType;
	/**
	 * Unlike the string fields, this one is private, so outside code reaches it only through its
	 * getter and setter.
	 */
	private double carryForwardBalance;

	public pdf_table_datalist(String catName, String subCatName, String date, String note, String amount, String color,
							  String payType, String trType, double carryForwardBalance) {
		this.catName = catName;
		this.subCatName = subCatName;
		this.date = date;
		this.Note = note;
		this.Amount = amount;
		this.Color = color;
		this.payType = payType;
		this.trType = trType;
		this.carryForwardBalance = carryForwardBalance;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getSubCatName() {
		return subCatName;
	}

	public void setSubCatName(String subCatName) {
		this.subCatName = subCatName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		this.Note = note;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		this.Amount = amount;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		this.Color = color;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * The accessors for trType are named gettrType and settrType, so callers must use those exact
	 * names.
	 */
	public String gettrType() {
		return trType;
	}

	public void settrType(String type) {
		this.trType = type;
	}

	public double getCarryForwardBalance() {
		return carryForwardBalance;
	}

	public void setCarryForwardBalance(double carryForwardBalance) {
		this.carryForwardBalance = carryForwardBalance;
	}
}
