/*
 * Holds a display name and an integer selection value and lets Android pass the pair between
 * components as a Parcel. writeToParcel writes the string and then the int, and the private Parcel
 * constructor reads them back in that same order, so the two must always change together.
 */
package com.j2.voice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model of a dialog list item with a name and a selection state
 * 
 */
public class DialogListview implements Parcelable {
	public String name = "";
	public int selected = 0;

	private DialogListview(Parcel in) {
		name = in.readString();
		selected = in.readInt();
	}

	public DialogListview(String name, int selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int selected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * The framework calls this to rebuild single instances and arrays when reading the parcel.
	 */
	public static final Parcelable.Creator<DialogListview> CREATOR = new Parcelable.Creator<DialogListview>() {
		public DialogListview createFromParcel(Parcel in) {
			return new DialogListview(in);
		}

		public DialogListview[] newArray(int size) {
			return new DialogListview[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(selected);
	}

}
