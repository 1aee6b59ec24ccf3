/*
 * Holds the fields that course and drink lines of an order share, and moves them to and from
 * server JSON. Subclasses call readJson from their static fromJson, and call super.toJson from
 * toJson before adding their own keys. Reading is lenient: only Id is required, text keys may be
 * missing or null, and counts and flags fall back to defaults. The order reference set through
 * setOrderRef is not written by toJson.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import base.BaseEntity;
import model.TakeawayOrder;
import util.DateFormatter;

/**
 * What a course line and a drink line of an order share.
 */
public abstract class OrderItem extends BaseEntity {

    private String orderId;
    private String userId;
    private String ownerName;
    private boolean completed;
    private Date createdDate;
    /**
     * This is 0 on a new line until setQuantity is called; readJson sets it to 1 when Quantita is
     * missing.
     */
    private int quantity;
    private boolean printed;
    private boolean paid;
    private String notes;
    // the order that the line is being put in; cleared before sending
    private TakeawayOrder orderRef;

    void readJson(JSONObject obj) throws JSONException {
        // Id is the only required key here: getString throws when it is missing, and the
        // subclasses' fromJson pass that exception on.
        setId(obj.getString("Id"));
        orderId = MenuItem.textOrNull(obj, "IdOrdinazione");
        userId = MenuItem.textOrNull(obj, "IdUtente");
        ownerName = MenuItem.textOrNull(obj, "Proprietario");
        // optBoolean gives false for a missing key, so Completata, Stampata and Pagata default to
        // false.
        completed = obj.optBoolean("Completata");
        // A missing or null DataCreazione passes null to DateFormatter.parseDate.
        createdDate = DateFormatter.parseDate(MenuItem.textOrNull(obj, "DataCreazione"));
        quantity = obj.optInt("Quantita", 1);
        printed = obj.optBoolean("Stampata");
        paid = obj.optBoolean("Pagata");
        notes = MenuItem.textOrNull(obj, "Note");
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", getId());
            obj.put("IdOrdinazione", orderId);
            obj.put("IdUtente", userId);
            obj.put("Proprietario", ownerName);
            obj.put("Completata", completed);
            if (createdDate != null) {
                // The key is left out when there is no date; the space becomes T, as in
                // MenuItem.toJson.
                obj.put("DataCreazione", DateFormatter.formatDate(createdDate).replace(" ", "T"));
            }
            obj.put("Quantita", quantity);
            obj.put("Stampata", printed);
            obj.put("Pagata", paid);
            // put with a null value removes the key, so null text fields are absent from the JSON
            // rather than JSON null; readJson reads them back as null.
            obj.put("Note", notes);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * This is kept only in memory: neither readJson nor toJson touches it.
     */
    public void setOrderRef(TakeawayOrder orderRef) {
        this.orderRef = orderRef;
    }
}
