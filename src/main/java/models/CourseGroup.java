/*
 * Rebuilds a placed order from the server's JSON, reading only the id, the creation date and the
 * course and drink lines into the inherited fields; the other TakeawayOrder fields stay null.
 * Lines are not matched to menu items here; LoadOrdersTask does that later.
 */
package models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Order;
import app.model.OrderLine;
import model.TakeawayOrder;
import util.DateFormatter;

/**
 * One placed order of a takeaway request, as the server gives it back.
 */
public class CourseGroup extends TakeawayOrder {

    public static CourseGroup fromJson(JSONObject obj) throws JSONException {
        CourseGroup group = new CourseGroup();
        group.setId(obj.getString("Id"));
        // The date is optional: a missing or unreadable one gives null. A missing id or line array
        // throws JSONException instead.
        group.setCreatedDate(DateFormatter.parseDate(obj.optString("DataCreazione", null)));
        JSONArray courses = obj.getJSONArray("Portate");
        for (int i = 0; i < courses.length(); i++) {
            group.getCourses().add(Order.fromJson(courses.getJSONObject(i)));
        }
        JSONArray drinks = obj.getJSONArray("Bevande");
        for (int i = 0; i < drinks.length(); i++) {
            group.getDrinks().add(OrderLine.fromJson(drinks.getJSONObject(i)));
        }
        return group;
    }
}
