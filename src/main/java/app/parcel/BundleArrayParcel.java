package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.item.ParcelItem;
import t0.a_2;
import t0.c_2;

public final class BundleArrayParcel extends a_2 {
    public static final Parcelable.Creator<BundleArrayParcel> CREATOR = new BundleArrayParcelCreator();
    public BundleArrayParcel() {
    }
    Bundle bundle;
    ParcelItem[] items;
    private int version;

    BundleArrayParcel(
            Bundle bundle,
            ParcelItem[] items,
            int version,
            ParcelSettings settings
    ) {
        this.bundle = bundle;
        this.items = items;
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = c_2.a(parcel);
        c_2.d(parcel, 1, bundle, false);
        c_2.o(parcel, 2, items, i, false);
        c_2.h(parcel, 3, version);
        // Field 4 is always written empty
        c_2.k(parcel, 4, null, i, false);
        c_2.b(parcel, header);
    }
}
