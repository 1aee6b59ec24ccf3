/*
 * Adds a drink type id to the shared menu item fields, with the same round trips as the base class
 * between a database row, server JSON and ContentValues. Each override calls MenuItem first and
 * then handles the single IdTipoBevanda key.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A drink of a restaurant's menu.
 */
public class Drink extends MenuItem {

    private String drinkTypeId;

    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "IdTipoBevanda",
            "Nome",
            "Descrizione",
            "Prezzo",
            "Immagine",
            "Attivo",
            "VisibileACliente"
    };

    /**
     * Null when the row's drink type is not among the given ones.
     */
    public static Drink fromCursor(Cursor cursor, HashMap<String, DrinkType> drinkTypes) {
        // This is checked before anything else is read, so a drink whose type is not in the map
        // yields null, and a caller must be ready for null.
        String typeId = cursor.getString(cursor.getColumnIndex("IdTipoBevanda"));
        if (!drinkTypes.containsKey(typeId)) {
            return null;
        }
        Drink drink = new Drink();
        drink.readCursor(cursor);
        return drink;
    }

    public static Drink fromJson(JSONObject obj) {
        // Errors in the JSON are dropped by MenuItem.fromJson, so this can return a drink with
        // only some fields set.
        return fromJson(obj, new Drink());
    }

    @Override
    void readCursor(Cursor cursor) {
        super.readCursor(cursor);
        drinkTypeId = cursor.getString(cursor.getColumnIndex("IdTipoBevanda"));
    }

    @Override
    void readJson(JSONObject obj) throws JSONException {
        super.readJson(obj);
        // getString throws when IdTipoBevanda is missing; MenuItem.fromJson catches that and
        // returns the drink with the base fields set and no type id.
        drinkTypeId = obj.getString("IdTipoBevanda");
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.put("IdTipoBevanda", drinkTypeId);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("IdTipoBevanda", drinkTypeId);
        return values;
    }

    @Override
    public String getTypeName() {
        // Names both the local table and, through getResourcePath, the server path bevanda/.
        return "bevanda";
    }

    public String getDrinkTypeId() {
        return drinkTypeId;
    }
}
