package app.model;

import android.database.Cursor;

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
        return fromJson(obj, new Ingredient());
    }

    @Override
    public String getTypeName() {
        return "ingrediente";
    }

    public void setLineRef(Order lineRef) {
        this.lineRef = lineRef;
    }
}
