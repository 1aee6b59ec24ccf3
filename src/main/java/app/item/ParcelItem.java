/*
 * Carries a single label string through a Parcel: writeToParcel writes only the label, and CREATOR
 * reads it back into a new item.
 */
package app.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled item of a BundleArrayParcel.
 */
public class ParcelItem implements Parcelable {

    /**
     * Reads the one string that writeToParcel writes, so the two must stay in step; a null label
     * comes back as null.
     */
    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel parcel) {
            return new ParcelItem(parcel.readString());
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };

    private final String label;

    public ParcelItem(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
    }
}
