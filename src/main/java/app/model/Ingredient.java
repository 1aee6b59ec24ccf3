package app.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ingredient that can be added to or taken off a course; its price is added to the course's.
 */
public class Ingredient extends MenuItem {

    // the course line that the ingredient was chosen for
    private Order lineRef;

    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "Nome",
            "Descrizione",
            "Prezzo",
            "Immagine",
            "Attivo",
            "VisibileACliente"
    };

    public static Ingredient fromCursor(Cursor cursor) {
        Ingredient ingredient = new Ingredient();
        ingredient.readCursor(cursor);
        return ingredient;
    }

    public static Ingredient fromJson(JSONObject obj) {
        Ingredient ingredient = new Ingredient();
        try {
            if (obj.getString("Id").equals("00000000-0000-0000-0000-000000000000")) {
                return null;
            }
            ingredient.readJson(obj);
        } catch (JSONException ignored) {
        }
        return ingredient;
    }

    @Override
    public String getTypeName() {
        return "ingrediente";
    }

    public void setLineRef(Order lineRef) {
        this.lineRef = lineRef;
    }
}
