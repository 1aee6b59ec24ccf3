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
 * Course type, shaped like DrinkType: Id, owner, last-modified date and description, under the
 * keys in COLUMNS.
 */
public class CourseType extends BaseEntity implements JsonContentConvertible, RemoteResource {

    // campi tabelle
    private String userId;
    private String description;

    // costante con l'elenco delle colonne della tabella dei tipi portata
    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "Descrizione"
    };

    // metodo factory per la creazione di oggetti CourseType dal relativo Cursor
    public static CourseType fromCursor(Cursor cursor) {
        // The cursor must be on a row, and its projection must contain every name in COLUMNS.
        CourseType courseType = new CourseType();
        courseType.setId(cursor.getString(cursor.getColumnIndex("Id")));
        courseType.setUserId(cursor.getString(cursor.getColumnIndex("IdUtente")));
        courseType.setLastModified(DateFormatter.parseDate(cursor.getString(cursor.getColumnIndex("DataUltimaModifica"))));
        courseType.setDescription(cursor.getString(cursor.getColumnIndex("Descrizione")));
        return courseType;
    }

    // metodo factory per creare un oggetto CourseType da un oggetto Json
    public static CourseType fromJson(JSONObject obj) {
        CourseType t = new CourseType();
        try {
            // identificativo vuoto (tutti zeri): nessun oggetto
            if (obj.getString("Id").equals("00000000-0000-0000-0000-000000000000")) {
                // A null result, not an empty course type, signals the all-zero Id.
                return null;
            }

            // converto i dati della portata
            t.setId(obj.getString("Id"));
            // If a key is missing, the catch swallows the JSONException and the course type comes
            // back partly filled. For instance, a missing IdUtente leaves both owner and
            // description null.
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
                // Sent with T between date and time, and omitted when there is no last-modified
                // date. toContentValues passes the date to the formatter without this check.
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
        return "tipoportata";
    }

    @Override
    public String getResourcePath() {
        // Type name and path differ only by the trailing slash.
        return "tipoportata/";
    }

    // getter
    public String getDescription() {
        return description;
    }

    // rappresentazione a stringa dell'oggetto
    @Override
    public String toString() {
        return getDescription();
    }

}
