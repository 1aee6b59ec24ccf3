/*
 * Robolectric unit tests check round trips for several small app types. The parcelable
 * BundleArrayParcel and ParcelSettings go through an Android Parcel, and VisionLog output is
 * filtered by loggable level. The pipe-separated CategoryConfig line is read and written back, and
 * RestaurantTable is converted between JSON, itself and ContentValues. Each test builds a value,
 * writes it out, reads it back and compares, and no state is shared between tests.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.item.ParcelItem;
import app.model.CategoryConfig;
import app.model.RestaurantTable;
import app.vision.VisionLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Marshals a value into a fresh Parcel and returns the raw bytes, so two instances can be
     * compared byte for byte instead of field by field.
     */
    private static byte[] bytesOf(BundleArrayParcel value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void bundleArrayParcelReadsBackWhatItWrites() {
        Bundle bundle = new Bundle();
        bundle.putString("tavolo", "12");
        // The nested settings carry an item type, two flags, an int array and a number, so every
        // kind of field they hold takes part in the byte comparison at the end.
        BundleArrayParcel written = new BundleArrayParcel(bundle,
                new ParcelItem[]{new ParcelItem("uno"), new ParcelItem("due")}, 7,
                new ParcelSettings(new ParcelableItemType(4), true, false, new int[]{1, 2}, 9));
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound before the
        // CREATOR reads, or nothing would be found.
        parcel.setDataPosition(0);

        BundleArrayParcel read = BundleArrayParcel.CREATOR.createFromParcel(parcel);

        assertEquals("12", read.bundle.getString("tavolo"));
        assertEquals(2, read.items.length);
        assertEquals(9, read.settings.number);
        // same bundle, items, version and settings give the same bytes
        assertArrayEquals(bytesOf(written), bytesOf(read));
    }

    @Test
    public void parcelSettingsReadBackAndUnknownFieldsSkipped() {
        Parcel parcel = Parcel.obtain();
        new ParcelSettings(new ParcelableItemType(4), true, false, new int[]{1, 2}, 9).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelSettings read = ParcelSettings.CREATOR.createFromParcel(parcel);
        assertEquals(4, read.itemType.code);
        assertTrue(read.firstFlag);
        assertFalse(read.secondFlag);
        assertArrayEquals(new int[]{1, 2}, read.values);
        assertEquals(9, read.number);

        parcel = Parcel.obtain();
        // A settings object is built by hand with SafeParcelWriter: a boolean as field 3, an int
        // as field 8 and an int as field 5, in that order. The asserts show that field 3 lands in
        // secondFlag and field 5 in number. Field 8 must be passed over by its size so field 5
        // after it still reads as 6. itemType is never written and stays null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 3, true);
        SafeParcelWriter.writeInt(parcel, 8, 99);
        SafeParcelWriter.writeInt(parcel, 5, 6);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        read = ParcelSettings.CREATOR.createFromParcel(parcel);
        assertNull(read.itemType);
        assertTrue(read.secondFlag);
        assertEquals(6, read.number);
    }

    @Test
    public void visionLogWritesOnlyAtLoggableLevels() {
        // Only ERROR and higher are loggable for the Vision tag, so the info call below must write
        // nothing.
        ShadowLog.setLoggable("Vision", Log.ERROR);

        // Below the loggable level logInfo writes no entry and returns 0.
        assertEquals(0, VisionLog.logInfo("ordine %d", 3));
        VisionLog.logError("ordine %d", 3);
        VisionLog.logErrorWithCause(new IllegalStateException("chiuso"), "ordine %s", "A");

        // Two entries remain, from the plain error and the error with a cause.
        assertEquals(2, ShadowLog.getLogsForTag("Vision").size());
        assertEquals("ordine 3", ShadowLog.getLogsForTag("Vision").get(0).msg);
        // The cause is appended after a colon and a space, as the exception's class name and
        // message.
        assertEquals("ordine A: java.lang.IllegalStateException: chiuso", ShadowLog.getLogsForTag("Vision").get(1).msg);
    }

    @Test
    public void categoryConfigLineReadsAndWritesBack() {
        // The fourth field 31 turns on options 3 and 1. Those options are written back in
        // ascending order, joined by semicolons, as 1;3.
        CategoryConfig config = new CategoryConfig("true|18:30|23:00|31|2|5");
        assertTrue(config.isEnabled());
        assertEquals("18:30", config.getName());
        assertTrue(config.getOption1() && config.getOption3() && !config.getOption2());
        assertEquals("true|18:30|23:00|1;3|2|5", config.toString());

        // A line with only four fields leaves every field at its default: disabled, null texts, an
        // empty option list and zeros.
        CategoryConfig shortLine = new CategoryConfig("true|18:30|23:00|1");
        assertFalse(shortLine.isEnabled());
        assertEquals("false|null|null||0|0", shortLine.toString());
    }

    @Test
    public void restaurantTableFromJsonAndBack() throws Exception {
        JSONObject json = new JSONObject().put("Id", "t1").put("DataUltimaModifica", "2026-12-01T10:00:00")
                .put("IdUtente", "u1").put("Nome", "null").put("NumeroTavolo", 12).put("Attivo", true);
        RestaurantTable table = RestaurantTable.fromJson(json);

        assertEquals("12", table.toString());
        JSONObject back = table.toJson();
        // The literal null name comes back as an empty string.
        assertEquals("", back.getString("Nome"));
        assertEquals("2026-12-01T10:00:00", back.getString("DataUltimaModifica"));
        assertEquals("u1", back.getString("IdUtente"));
        // For ContentValues, the T between date and time becomes a space.
        assertEquals("2026-12-01 10:00:00", table.toContentValues().getAsString("DataUltimaModifica"));
        // With the all-zero identifier as Id, fromJson rejects the row and returns null.
        assertNull(RestaurantTable.fromJson(json.put("Id", "00000000-0000-0000-0000-000000000000")));
    }
}
