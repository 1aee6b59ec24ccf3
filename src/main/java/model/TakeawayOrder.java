/*
 * Carries one order's ids, dates and title with its course and drink lines, and writes them all as
 * one JSON object; the line arrays hold each line's own toJson. The line lists are final and
 * returned as they are, so callers fill and trim them in place, as CourseGroup.fromJson and
 * LoadOrdersTask do.
 */
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import app.model.Order;
import app.model.OrderLine;
import base.BaseEntity;
import util.DateFormatter;

/**
 * One order of a takeaway request: its course lines and drink lines.
 */
public class TakeawayOrder extends BaseEntity {

    /**
     * Written under the same key that the request uses for its header id.
     */
    private String headerId;
    private String userId;
    private Date createdDate;
    private Date modifiedDate;
    private String title;
    /**
     * Created once per instance; getters hand out these same lists.
     */
    private final ArrayList<Order> courses = new ArrayList<>();
    private final ArrayList<OrderLine> drinks = new ArrayList<>();

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", getId());
            obj.put("IdTestata", headerId);
            obj.put("IdUtente", userId);
            // Both dates go out in the server's form, with T in place of the space.
            obj.put("DataCreazione", DateFormatter.formatDate(createdDate).replace(" ", "T"));
            obj.put("DataModifica", DateFormatter.formatDate(modifiedDate).replace(" ", "T"));
            obj.put("Titolo", title);
            JSONArray courseLines = new JSONArray();
            // Lines are written in list order, one JSON entry each.
            for (Order line : courses) {
                courseLines.put(line.toJson());
            }
            obj.put("Portate", courseLines);
            JSONArray drinkLines = new JSONArray();
            for (OrderLine line : drinks) {
                drinkLines.put(line.toJson());
            }
            obj.put("Bevande", drinkLines);
        } catch (JSONException ignored) {
        }
        // A failed put ends the filling early; the keys set before it are kept.
        return obj;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Order> getCourses() {
        return courses;
    }

    public ArrayList<OrderLine> getDrinks() {
        return drinks;
    }
}
