package app.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseEntity;
import util.DateFormatter;

/**
 * Bare reference carrying only an Id (key "I") and a last-modified date (key "D").
 */
public class ItemReference extends BaseEntity {
    // metodo factory per creare un oggetto ItemReference da un oggetto Json
    public static ItemReference fromJson(JSONObject obj) {
        ItemReference t = new ItemReference();
        try {
            // identificativo vuoto (tutti zeri): nessun oggetto
            if (obj.getString("I").equals("00000000-0000-0000-0000-000000000000")) {
                return null;
            }

            // converto i dati del riferimento
            t.setId(obj.getString("I"));
            t.setLastModified(DateFormatter.parseDate(obj.getString("D")));
        } catch (JSONException ignored) {
        }
        return t;
    }

    // metodo per cercare in un elenco di ItemReference quale ha lo stesso identificativo del secondo argomento passato
    public static ItemReference findById(ArrayList<ItemReference> items, ItemReference target) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().compareTo(target.getId()) == 0) {
                return items.get(i);
            }
        }
        return null;
    }
}
