/*
 * Rebuilds a BundleArrayParcel from a SafeParcel-encoded Parcel by reading field headers up to the
 * object's end position. Each header carries a field id that chooses the reader. Fields may arrive
 * in any order, and any field that is absent keeps its default of null or 0.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.item.ParcelItem;

/**
 * Reads a BundleArrayParcel as its writeToParcel writes it: the bundle, the items, the version
 * and the settings, as fields 1 to 4; other fields are skipped.
 */
public final class BundleArrayParcelCreator implements Parcelable.Creator<BundleArrayParcel> {
    @Override
    public BundleArrayParcel createFromParcel(Parcel parcel) {
        Bundle bundle = null;
        ParcelItem[] items = null;
        int version = 0;
        ParcelSettings settings = null;
        // validateObjectHeader returns where this object ends, so the loop stops there and does
        // not read data that follows it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 2:
                    items = SafeParcelReader.createTypedArray(parcel, header, ParcelItem.CREATOR);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    settings = SafeParcelReader.createParcelable(parcel, header, ParcelSettings.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped using the length in their header, so a writer that
                    // adds fields can still be read here.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws when reading did not stop exactly at the object's end, for example when a field
        // overran it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BundleArrayParcel(bundle, items, version, settings);
    }

    @Override
    public BundleArrayParcel[] newArray(int size) {
        return new BundleArrayParcel[size];
    }
}
