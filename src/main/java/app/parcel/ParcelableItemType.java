/*
 * Carries one int code through a Parcel: writeToParcel writes it and CREATOR reads it back, with
 * nothing else in the stream.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of item that a ParcelSettings applies to, by its code.
 */
public class ParcelableItemType implements Parcelable {

    public static final Parcelable.Creator<ParcelableItemType> CREATOR = new Parcelable.Creator<ParcelableItemType>() {
        @Override
        public ParcelableItemType createFromParcel(Parcel parcel) {
            // Reads exactly the one int that writeToParcel writes, so the two must stay in step.
            return new ParcelableItemType(parcel.readInt());
        }

        @Override
        public ParcelableItemType[] newArray(int size) {
            return new ParcelableItemType[size];
        }
    };

    final int code;

    public ParcelableItemType(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
    }
}
