package app.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseEntity;
import base.JsonContentConvertible;
import base.RemoteResource;
import util.DateFormatter;

/**
 * Restaurant table kept both remotely as JSON and locally as ContentValues, under the same key
 * names.
 */
public class RestaurantTable extends BaseEntity implements JsonContentConvertible, RemoteResource {
    // campi contenitore
    private String userId;
    private String name;
    private int tableNumber;
    private boolean active;

    // metodo factory per creare un oggetto RestaurantTable da un oggetto Json
    public static RestaurantTable fromJson(JSONObject obj) {
        // Returns null only for the all-zero Id. A missing or mistyped key makes that getter
        // throw, and the table is returned with only the fields set before that key.
        RestaurantTable table = new RestaurantTable();
        try {
            // identificativo vuoto (tutti zeri): nessun oggetto
            if (obj.getString("Id").equals("00000000-0000-0000-0000-000000000000")) {
                return null;
            }

            // converto i dati di tavolo
            table.setId(obj.getString("Id"));
            table.setLastModified(DateFormatter.parseDate(obj.getString("DataUltimaModifica")));
            table.setUserId(obj.getString("IdUtente"));
            // The text "null" in Nome is stored as an empty name.
            table.setName(obj.getString("Nome").equals("null") ? "" : obj.getString("Nome"));
            table.setTableNumber(obj.getInt("NumeroTavolo"));
            table.setActive(obj.getBoolean("Attivo"));
        } catch (JSONException ignored) {
        }
        return table;
    }

    // getter
    private String getUserId() {
        return userId;
    }

    private String getName() {
        return name;
    }

    private int getTableNumber() {
        return tableNumber;
    }

    private boolean isActive() {
        return active;
    }

    // setter
    private void setActive(boolean active) {
        this.active = active;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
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
                // The remote form puts T between date and time in place of the formatter's space,
                // while the local copy keeps the space. The key is left out when there is no
                // last-modified date.
                obj.put("DataUltimaModifica", DateFormatter.formatDate(getLastModified()).replace(" ", "T"));
            }

            // converto il valore degli altri campi
            obj.put("IdUtente", this.getUserId());
            obj.put("Nome", this.getName());
            obj.put("NumeroTavolo", this.getTableNumber());
            obj.put("Attivo", this.isActive());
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
        values.put("NumeroTavolo", this.getTableNumber());
        values.put("Nome", this.getName());
        values.put("Attivo", this.isActive());

        return values;
    }

    // nome della tipologia di oggetto e relativo percorso remoto
    @Override
    public String getTypeName() {
        return "tavolo";
    }

    @Override
    public String getResourcePath() {
        return "tavolo/";
    }

    // rappresentazione a stringa dell'oggetto
    @Override
    public String toString() {
        // Only the number is shown, so table 12 prints as "12".
        return String.valueOf(getTableNumber());
    }
}
