/*
 * Serializes a bundle, an array of items, an integer version and a settings object into a parcel
 * in the safe-parcel layout, each under its own field number, and the CREATOR rebuilds the object
 * when it is read back.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.item.ParcelItem;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BundleArrayParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BundleArrayParcel> CREATOR = new BundleArrayParcelCreator();
    public BundleArrayParcel() {
    }
    Bundle bundle;
    ParcelItem[] items;
    private int version;
    ParcelSettings settings;

    BundleArrayParcel(
            Bundle bundle,
            ParcelItem[] items,
            int version,
            ParcelSettings settings
    ) {
        this.bundle = bundle;
        this.items = items;
        this.version = version;
        this.settings = settings;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header reserves room for the object's total size, and finishObjectHeader must close
        // it after the last field so that size gets filled in; passing false for the null flag
        // omits a null field instead of writing a null marker.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 1, bundle, false);
        SafeParcelWriter.writeTypedArray(parcel, 2, items, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, version);
        SafeParcelWriter.writeParcelable(parcel, 4, settings, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
