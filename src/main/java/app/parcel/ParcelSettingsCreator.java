package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b_2;

public final class ParcelSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int[] values = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int end = b_2.t(parcel);
        ParcelableItemType enumItemType = null;
        int number = 0;
        // Reads numbered fields until end. A field absent from the parcel keeps its default of
        // null, false or 0, and a repeated field keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = b_2.n(parcel);
            switch (b_2.l(header)) {
                case 1:
                    enumItemType = b_2.e(parcel, header, ParcelableItemType.CREATOR);
                    break;
                case 2:
                    firstFlag = b_2.m(parcel, header);
                    break;
                case 3:
                    secondFlag = b_2.m(parcel, header);
                    break;
                case 4:
                    values = b_2.d(parcel, header);
                    break;
                case 5:
                    number = b_2.p(parcel, header);
                    break;
                // Unknown field numbers are handed to b_2.s, and reading carries on.
                default:
                    b_2.s(parcel, header);
                    continue;
            }
        }
        b_2.k(parcel, end);
        // Constructor arguments follow field numbers 1 to 5 in order.
        return new ParcelSettings(enumItemType, firstFlag, secondFlag, values, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelSettings[size];
    }
}
