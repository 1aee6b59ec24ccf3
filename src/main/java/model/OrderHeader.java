/*
 * Holds the id, user and creation date of the header that a takeaway request and its orders share,
 * and writes them as the JSON object the request nests.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import base.BaseEntity;
import util.DateFormatter;

/**
 * The header that a takeaway request and its order share by id.
 */
public class OrderHeader extends BaseEntity {

    private String userId;
    private Date createdDate;

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", getId());
            obj.put("IdUtente", userId);
            // The stored form's space becomes T, so yyyy-MM-dd HH:mm:ss goes out as
            // yyyy-MM-ddTHH:mm:ss, the server's form.
            obj.put("DataCreazione", DateFormatter.formatDate(createdDate).replace(" ", "T"));
        } catch (JSONException ignored) {
        }
        // A failed put is dropped, and the object comes back with the keys set before it.
        return obj;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
