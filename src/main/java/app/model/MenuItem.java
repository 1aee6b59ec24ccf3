/*
 * Holds the fields that courses, drinks and ingredients share, and moves them between a database
 * Cursor, server JSON and ContentValues. Subclasses override readCursor, readJson, toJson and
 * toContentValues, call these versions first and then add their own keys; instances are built
 * through the static fromJson here. Images are raw bytes in the database and Base64 text in JSON.
 * Dates go through DateFormatter in both, with spaces turned into T on the JSON side.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseEntity;
import base.JsonContentConvertible;
import base.RemoteResource;
import util.DateFormatter;

/**
 * What courses, drinks and ingredients share: an owner, a name, a description, a price, an image
 * and the active and client-visible flags, under the same keys locally and remotely.
 */
public abstract class MenuItem extends BaseEntity implements JsonContentConvertible, RemoteResource {

    private String userId;
    private String name;
    private String description;
    private double price;
    private byte[] image;
    private boolean active;
    private boolean visibleToClient;

    /**
     * Turns a missing key or a JSON null into Java null; getString alone would throw on a missing
     * key and would return the text "null" for a JSON null.
     */
    static String textOrNull(JSONObject obj, String key) throws JSONException {
        return obj.isNull(key) ? null : obj.getString(key);
    }

    /**
     * Fills the item from the JSON object; null for the all-zero Id. A missing key leaves the
     * fields after it unset.
     */
    static <T extends MenuItem> T fromJson(JSONObject obj, T item) {
        // Because the exception is dropped, a partly filled item comes back with no sign of the
        // failure; even a missing Id returns the blank item with a null id.
        try {
            if (obj.getString("Id").equals("00000000-0000-0000-0000-000000000000")) {
                return null;
            }
            item.readJson(obj);
        } catch (JSONException ignored) {
        }
        return item;
    }

    // reads the columns of the cursor's current row
    void readCursor(Cursor cursor) {
        // Each column is looked up by name, so the order of COLUMNS does not matter, only that
        // every name read here is in the row.
        setId(cursor.getString(cursor.getColumnIndex("Id")));
        userId = cursor.getString(cursor.getColumnIndex("IdUtente"));
        setLastModified(DateFormatter.parseDate(cursor.getString(cursor.getColumnIndex("DataUltimaModifica"))));
        name = cursor.getString(cursor.getColumnIndex("Nome"));
        description = cursor.getString(cursor.getColumnIndex("Descrizione"));
        price = cursor.getDouble(cursor.getColumnIndex("Prezzo"));
        image = cursor.getBlob(cursor.getColumnIndex("Immagine"));
        // toContentValues stored the flags as 1 or 0, so only 1 reads as true.
        active = cursor.getInt(cursor.getColumnIndex("Attivo")) == 1;
        visibleToClient = cursor.getInt(cursor.getColumnIndex("VisibileACliente")) == 1;
    }

    // reads the keys; the image travels as Base64 text
    void readJson(JSONObject obj) throws JSONException {
        // Keys are read in this order, and the first missing or wrongly typed one throws, leaving
        // every field after it at its default; only Descrizione and Immagine may be absent or
        // null.
        setId(obj.getString("Id"));
        setLastModified(DateFormatter.parseDate(obj.getString("DataUltimaModifica")));
        userId = obj.getString("IdUtente");
        name = obj.getString("Nome");
        description = textOrNull(obj, "Descrizione");
        price = obj.getDouble("Prezzo");
        String encoded = textOrNull(obj, "Immagine");
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, and
        // fromJson catches only JSONException.
        image = encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
        active = obj.getBoolean("Attivo");
        visibleToClient = obj.getBoolean("VisibileACliente");
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", getId());
            if (getLastModified() != null) {
                // The key is left out when there is no date; any space in DateFormatter's text
                // becomes T in the JSON form.
                obj.put("DataUltimaModifica", DateFormatter.formatDate(getLastModified()).replace(" ", "T"));
            }
            obj.put("IdUtente", userId);
            obj.put("Nome", name);
            obj.put("Descrizione", description);
            obj.put("Prezzo", price);
            // NO_WRAP keeps the Base64 on one line. put with a null value removes the key, so a
            // null image or description is left out, and readJson reads the missing key back as
            // null.
            obj.put("Immagine", image == null ? null : Base64.encodeToString(image, Base64.NO_WRAP));
            obj.put("Attivo", active);
            obj.put("VisibileACliente", visibleToClient);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", getId());
        values.put("IdUtente", userId);
        values.put("DataUltimaModifica", DateFormatter.formatDate(getLastModified()));
        values.put("Nome", name);
        values.put("Descrizione", description);
        values.put("Prezzo", price);
        values.put("Immagine", image);
        values.put("Attivo", active);
        values.put("VisibileACliente", visibleToClient);
        return values;
    }

    @Override
    public String getResourcePath() {
        // With the type name portata this gives portata/.
        return getTypeName() + "/";
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public byte[] getImage() {
        return image;
    }
}
