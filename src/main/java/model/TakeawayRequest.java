/*
 * Gathers the customer's details, the pickup time, the header and the orders in its payload.
 * toJson builds the single JSON object that SendOrderTask posts: the header nested in full, and
 * the orders wrapped in a nested object under their own key. Setters fill the fields one by one.
 */
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import base.BaseEntity;
import util.DateFormatter;

/**
 * A takeaway request as the restaurant server takes it: the customer, the pickup time, the header
 * and, in its payload, the orders.
 */
public class TakeawayRequest extends BaseEntity {

    /**
     * The orders that the request carries.
     */
    public static class Payload {
        /**
         * Final and returned as it is, so orders are added straight to this list.
         */
        private final ArrayList<TakeawayOrder> orders = new ArrayList<>();

        public ArrayList<TakeawayOrder> getOrders() {
            return orders;
        }
    }

    private String name;
    private String time;
    private String phone;
    private String address;
    private String headerId;
    private OrderHeader header;
    private String userId;
    private Date createdDate;
    private final Payload payload = new Payload();

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", getId());
            obj.put("Nome", name);
            obj.put("Ora", time);
            obj.put("Telefono", phone);
            obj.put("Indirizzo", address);
            obj.put("IdTestata", headerId);
            // header must be set before toJson: a null one throws out of the method, since only
            // JSONException is caught.
            obj.put("Testata", header.toJson());
            obj.put("IdUtente", userId);
            obj.put("DataCreazione", DateFormatter.formatDate(createdDate).replace(" ", "T"));
            JSONArray orders = new JSONArray();
            for (TakeawayOrder order : payload.getOrders()) {
                orders.put(order.toJson());
            }
            // The orders sit one level down: the request's data object holds the array, and each
            // entry comes from TakeawayOrder.toJson.
            obj.put("Dati", new JSONObject().put("Ordini", orders));
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setHeader(OrderHeader header) {
        this.header = header;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Payload getPayload() {
        return payload;
    }
}
