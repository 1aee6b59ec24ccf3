package models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import util.DateFormatter;

/**
 * A takeaway request placed with a ticket, as the server gives it back: when it was placed and
 * what it holds.
 */
public class OrderRecord {

    private Date date;
    private OrderDetails details;

    public static OrderRecord fromJson(JSONObject obj) throws JSONException {
        OrderRecord record = new OrderRecord();
        record.date = DateFormatter.parseDate(obj.getString("DataCreazione"));
        record.details = OrderDetails.fromJson(obj.getJSONObject("Dati"));
        return record;
    }

    public Date getDate() {
        return date;
    }

    public OrderDetails getDetails() {
        return details;
    }
}
