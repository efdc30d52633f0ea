/*
 * Holds one enum option as a nullable index and its shown text. The copy constructor copies both
 * fields, and the parcel code writes them in a fixed order: the index first, then the text.
 */
package com.cyvalix.mobile.cyvalixCore.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One option of an enum field: the stored index and the text shown for it. */
public class EnumValue implements Parcelable {
    private Integer index;
    private String value;

    public EnumValue() {
    }

    public EnumValue(EnumValue other) {
        index = other.index;
        value = other.value;
    }

    public Integer getIndex() { return index; }
    public void setIndex(Integer index) { this.index = index; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the type, so a null index travels and comes back as null, which writeInt
        // could not carry; createFromParcel must read the two values in this same order.
        dest.writeValue(index);
        dest.writeString(value);
    }

    public static final Creator<EnumValue> CREATOR = new Creator<EnumValue>() {
        @Override
        public EnumValue createFromParcel(Parcel source) {
            EnumValue enumValue = new EnumValue();
            enumValue.index = (Integer) source.readValue(Integer.class.getClassLoader());
            enumValue.value = source.readString();
            return enumValue;
        }

        @Override
        public EnumValue[] newArray(int size) { return new EnumValue[size]; }
    };
}
