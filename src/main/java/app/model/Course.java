/*
 * Adds a course type id and a takeaway price to the shared menu item fields, reading them from a
 * database row or from server JSON and writing them back to both. Each override calls MenuItem
 * first and then handles the two extra keys, so these key names must match COLUMNS and the
 * server's.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A course of a restaurant's menu, with its table price and its takeaway price.
 */
public class Course extends MenuItem {

    private String courseTypeId;
    private double takeAwayPrice;

    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "IdTipoPortata",
            "Nome",
            "Descrizione",
            "Prezzo",
            "PrezzoAsporto",
            "Immagine",
            "Attivo",
            "VisibileACliente"
    };

    /**
     * Null when the row's course type is not among the given ones.
     */
    public static Course fromCursor(Cursor cursor, HashMap<String, CourseType> courseTypes) {
        // The type id is read before the course is built, so a row whose type is not in the map is
        // dropped without reading the rest of it.
        String typeId = cursor.getString(cursor.getColumnIndex("IdTipoPortata"));
        if (!courseTypes.containsKey(typeId)) {
            return null;
        }
        Course course = new Course();
        course.readCursor(cursor);
        return course;
    }

    public static Course fromJson(JSONObject obj) {
        // Goes through MenuItem.fromJson, which drops JSON errors, so a bad object yields a partly
        // filled course rather than an exception.
        return fromJson(obj, new Course());
    }

    @Override
    void readCursor(Cursor cursor) {
        super.readCursor(cursor);
        courseTypeId = cursor.getString(cursor.getColumnIndex("IdTipoPortata"));
        takeAwayPrice = cursor.getDouble(cursor.getColumnIndex("PrezzoAsporto"));
    }

    @Override
    void readJson(JSONObject obj) throws JSONException {
        super.readJson(obj);
        courseTypeId = obj.getString("IdTipoPortata");
        // getDouble throws when PrezzoAsporto is missing or not a number; MenuItem.fromJson
        // catches that, and the takeaway price stays 0.
        takeAwayPrice = obj.getDouble("PrezzoAsporto");
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        // put throws only for a null key or for a NaN or infinite price; such a failure is
        // dropped, and the object comes back without the keys after it.
        try {
            obj.put("IdTipoPortata", courseTypeId);
            obj.put("PrezzoAsporto", takeAwayPrice);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("IdTipoPortata", courseTypeId);
        values.put("PrezzoAsporto", takeAwayPrice);
        return values;
    }

    @Override
    public String getTypeName() {
        // Names both the local table and, through getResourcePath, the server path portata/.
        return "portata";
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public double getTakeAwayPrice() {
        return takeAwayPrice;
    }
}
