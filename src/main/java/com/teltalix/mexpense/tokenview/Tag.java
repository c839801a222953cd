/*
 * Immutable token made of a one-character prefix and a text value, shown as the prefix followed by
 * the value, and passed between components as a Parcelable. sampleTags builds the suggestion list
 * from the database: categories and subcategories get the '@' prefix and payment types get '#'.
 */
package com.teltalix.mexpense.tokenview;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltalix.mexpense.model.ParentCategoryRecords;
import com.teltalix.mexpense.model.PaymentType;
import com.teltalix.mexpense.model.SubCategoryRecords;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A tag is an actual (for example) category or tag.
 */
public class Tag implements Parcelable {

	/**
	 * Set by sampleTags to the helper it was last given, and shared by all instances.
	 */
	private static DBHelper myDB;

	private final char prefix;

	private final String value;

	public Tag(char prefix, String value) {
		this.prefix = prefix;
		this.value = value;
	}

	/**
	 * Reads the prefix as a one-element char array and then the value, in the same order
	 * writeToParcel writes them.
	 */
	private Tag(Parcel in) {
		char[] charArray = new char[1];
		in.readCharArray(charArray);
		this.prefix = charArray[0];

		this.value = in.readString();
	}

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
		public Tag createFromParcel(Parcel in) {
			return new Tag(in);
		}

		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};

	/**
	 * Categories are added first, then subcategories, then payment types. A name already in the
	 * list under any prefix is skipped, so a payment type with the same name as a category gets no
	 * '#' tag.
	 */
	public ArrayList<Tag> sampleTags(DBHelper myDB) {
		Tag.myDB = myDB;
		ArrayList<Tag> tags = new ArrayList<>();
		ArrayList<ParentCategoryRecords> categoryData = myDB.getCategoryData();
		for (int i = 0; i < categoryData.size(); i++) {
			String catName = categoryData.get(i).getName();
			if (!containsValue(tags, catName)) {
				tags.add(new Tag('@', catName));
			}
		}

		ArrayList<SubCategoryRecords> subCategoryData = myDB.getSubCategoryData();
		for (int i = 0; i < subCategoryData.size(); i++) {
			String subCatName = subCategoryData.get(i).getSubCatName();
			if (!containsValue(tags, subCatName)) {
				tags.add(new Tag('@', subCatName));
			}
		}

		ArrayList<PaymentType> paymentType = myDB.getPaymentType();
		for (int i = 0; i < paymentType.size(); i++) {
			String PaymentName = paymentType.get(i).getPaymentName();
			if (!containsValue(tags, PaymentName)) {
				tags.add(new Tag('#', PaymentName));
			}
		}

		return tags;
	}

	// True if a tag with the given value is already in the list
	private static boolean containsValue(ArrayList<Tag> tags, String value) {
		for (Tag tag : tags) {
			if (value != null && value.equals(tag.getValue())) {
				return true;
			}
		}
		return false;
	}

	public char getPrefix() {
		return prefix;
	}

	public String getValue() {
		return value;
	}

	public String getFormattedValue() {
		return String.format(Locale.US, "%c%s", prefix, value);
	}

	@Override
	public String toString() {
		return getFormattedValue();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the order the Parcel constructor reads in.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		char[] charArray = new char[1];
		charArray[0] = prefix;
		dest.writeCharArray(charArray);

		dest.writeString(value);
	}
}
