package models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The orders of a placed takeaway request and the discount the restaurant gave on it.
 */
public class OrderDetails {

    private final ArrayList<CourseGroup> courseGroups = new ArrayList<>();
    private Double discount;

    public static OrderDetails fromJson(JSONObject obj) throws JSONException {
        OrderDetails details = new OrderDetails();
        JSONArray orders = obj.getJSONArray("Ordini");
        for (int i = 0; i < orders.length(); i++) {
            details.courseGroups.add(CourseGroup.fromJson(orders.getJSONObject(i)));
        }
        details.discount = obj.isNull("Sconto") ? null : obj.getDouble("Sconto");
        return details;
    }

    public ArrayList<CourseGroup> getCourseGroups() {
        return courseGroups;
    }

    /**
     * Null when there is no discount.
     */
    public Double getDiscount() {
        return discount;
    }
}
