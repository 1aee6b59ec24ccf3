/*
 * Rebuilds a ParcelSettings from a safe-parcel by reading the object header to find where the
 * object ends, then reading field headers up to that point and routing each field number to a
 * typed read. Fields may arrive in any order, and any field that is absent keeps the default set
 * at the top: null, false, false, null, 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelSettingsCreator implements Parcelable.Creator<ParcelSettings> {
    @Override
    public final ParcelSettings createFromParcel(Parcel parcel) {
        int[] values = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // The returned position marks the end of this object, and the loop stops there so that
        // bytes belonging to any following object are left unread.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ParcelableItemType itemType = null;
        int number = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    itemType = SafeParcelReader.createParcelable(parcel, header, ParcelableItemType.CREATOR);
                    break;
                case 2:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    values = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                // Unknown field numbers are skipped, and reading carries on.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading did not land exactly on the end position, which exposes a size
        // mismatch between header and fields.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelSettings(itemType, firstFlag, secondFlag, values, number);
    }

    @Override
    public final ParcelSettings[] newArray(int size) {
        return new ParcelSettings[size];
    }
}
