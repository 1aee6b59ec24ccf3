package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseEntity;
import base.JsonContentConvertible;
import base.RemoteResource;
import util.DateFormatter;

/**
 * Drink type: a description owned by a user, stored locally and remotely with the same four keys
 * listed in COLUMNS.
 */
public class DrinkType extends BaseEntity implements JsonContentConvertible, RemoteResource {

    // campi tabella
    private String userId;
    private String description;

    // costante con l'elenco delle colonne della tabella dei tipi bevanda
    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "Descrizione"
    };

    // metodo factory per la creazione di oggetti DrinkType dal relativo Cursor
    public static DrinkType fromCursor(Cursor cursor) {
        // Reads the current row, so every name in COLUMNS must be in the cursor's projection.
        DrinkType d = new DrinkType();
        d.setId(cursor.getString(cursor.getColumnIndex("Id")));
        d.setUserId(cursor.getString(cursor.getColumnIndex("IdUtente")));
        d.setLastModified(DateFormatter.parseDate(cursor.getString(cursor.getColumnIndex("DataUltimaModifica"))));
        d.setDescription(cursor.getString(cursor.getColumnIndex("Descrizione")));
        return d;
    }

    // metodo factory per creare un oggetto DrinkType da un oggetto Json
    public static DrinkType fromJson(JSONObject obj) {
        DrinkType t = new DrinkType();
        try {
            // identificativo vuoto (tutti zeri): nessun oggetto
            if (obj.getString("Id").equals("00000000-0000-0000-0000-000000000000")) {
                // An all-zero Id means no drink type and yields null, not an empty object.
                return null;
            }

            // converto i dati della tipologia bevanda
            t.setId(obj.getString("Id"));
            // Fields are filled in order. A JSONException at any key returns the object with the
            // fields before it set and the rest null.
            t.setLastModified(DateFormatter.parseDate(obj.getString("DataUltimaModifica")));
            t.setUserId(obj.getString("IdUtente"));
            t.setDescription(obj.getString("Descrizione"));
        } catch (JSONException ignored) {
        }
        return t;
    }

    // getter
    private String getUserId() {
        return userId;
    }

    // setter
    private void setDescription(String description) {
        this.description = description;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    // metodo per ottenere un insieme chiave-valore a partire dai dati dell'oggetto (Json)
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // converto l'identificativo
            obj.put("Id", getId());

            // converto il timestamp dell'ultima modifica
            if (getLastModified() != null) {
                // The last-modified key is omitted when the date is null; otherwise the space
                // before the time becomes T.
                obj.put("DataUltimaModifica", DateFormatter.formatDate(getLastModified()).replace(" ", "T"));
            }

            // converto il valore degli altri campi
            obj.put("IdUtente", this.getUserId());
            obj.put("Descrizione", this.getDescription());
        } catch (JSONException ignored) {
        }
        return obj;
    }

    // metodo per ottenere l'oggetto sotto forma di ContentValues: simile alla versione JSON
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("Id", getId());
        values.put("IdUtente", this.getUserId());
        values.put("DataUltimaModifica", DateFormatter.formatDate(this.getLastModified()));
        values.put("Descrizione", this.getDescription());

        return values;
    }

    // nome della tipologia di oggetto e relativo percorso remoto
    @Override
    public String getTypeName() {
        return "tipobevanda";
    }

    @Override
    public String getResourcePath() {
        return "tipobevanda/";
    }

    // getter
    public String getDescription() {
        return description;
    }

    // rappresentazione a stringa dell'oggetto
    @Override
    public String toString() {
        // Null when Descrizione was never read, for example after a failed JSON parse.
        return getDescription();
    }

}
