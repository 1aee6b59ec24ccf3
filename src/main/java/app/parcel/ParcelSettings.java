/*
 * Writes five values into a Parcel in SafeParcel form, each under a fixed field id inside one
 * object header, and exposes a creator to read them back. The ids 1 to 5 used in writeToParcel
 * must match those ParcelSettingsCreator reads, so changing one side means changing the other.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Settings carried with a BundleArrayParcel: an item type, two flags, values and a number, as
 * fields 1 to 5 that ParcelSettingsCreator reads.
 */
public final class ParcelSettings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelSettings> CREATOR = new ParcelSettingsCreator();

    final ParcelableItemType itemType;
    final boolean firstFlag;
    final boolean secondFlag;
    final int[] values;
    final int number;

    public ParcelSettings(ParcelableItemType itemType, boolean firstFlag, boolean secondFlag, int[] values,
                          int number) {
        this.itemType = itemType;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.values = values;
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves space for the object's length, and finishObjectHeader fills
        // it in once every field is written; a reader uses that length to find the object's end.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null itemType is left out instead of being written as a null field, so the
        // reader keeps its own default.
        SafeParcelWriter.writeParcelable(parcel, 1, itemType, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 2, firstFlag);
        SafeParcelWriter.writeBoolean(parcel, 3, secondFlag);
        SafeParcelWriter.writeIntArray(parcel, 4, values, false);
        SafeParcelWriter.writeInt(parcel, 5, number);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
