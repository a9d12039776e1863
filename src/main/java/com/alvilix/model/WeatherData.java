/*
 * Holds six weather strings and implements Parcelable so they can go in a Bundle. A Parcel stores
 * values without names, so writeToParcel and createFromParcel must use the same field order.
 */
package com.alvilix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Today's weather of a city, passed to the main screen in a Bundle.
 */
public class WeatherData implements Parcelable{
	private String city;
	private String wendu;
	private String wendus;
	private String type;
	private String feng;
	private String date;
	
	public void setCity(String city) {
		this.city = city;
	}
	public String getWendu() {
		return wendu;
	}
	public void setWendu(String wendu) {
		this.wendu = wendu;
	}
	public void setWendus(String wendus) {
		this.wendus = wendus;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setFeng(String feng) {
		this.feng = feng;
	}
	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as createFromParcel; swapping two lines silently swaps their
		// values when read back.
		dest.writeString(city);
		dest.writeString(wendu);
		dest.writeString(wendus);
		dest.writeString(type);
		dest.writeString(feng);
		dest.writeString(date);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild the object, so it must
	 * not be renamed.
	 */
	public static final Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
		@Override
		public WeatherData createFromParcel(Parcel source) {
			WeatherData data = new WeatherData();
			data.city = source.readString();
			data.wendu = source.readString();
			data.wendus = source.readString();
			data.type = source.readString();
			data.feng = source.readString();
			data.date = source.readString();
			return data;
		}

		@Override
		public WeatherData[] newArray(int size) {
			// Returns an empty array of the requested size, as the Creator contract requires.
			return new WeatherData[size];
		}
	};
}
