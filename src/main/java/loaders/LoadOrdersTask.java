/*
 * Runs under TaskRunner. The background step fetches the ticket's placed orders and the settings,
 * loads the user's courses and drinks, and attaches each order line to its local menu item; the
 * main-thread step hands the orders and settings to the orders screen. Both result fields are set
 * together only after every step succeeds. With no ticket, or on any failure, the screen therefore
 * gets both as null.
 */
package loaders;

import android.util.Log;

import com.zallerex.takeawayordersmanagement.Activities.OrdinazioniActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.CategoryConfig;
import app.model.Course;
import app.model.Drink;
import app.model.Order;
import app.model.OrderLine;
import app.model.TakeawayTicket;
import app.query.CourseQuery;
import app.query.CourseTypeQuery;
import app.query.DrinkQuery;
import app.query.DrinkTypeQuery;
import loading.RestaurantServer;
import models.CourseGroup;
import models.OrderRecord;
import runners.TaskRunner;

/**
 * Reads from the server the orders placed with a ticket and the takeaway-service settings, and
 * hands them to the orders screen; both are null when they can't be read.
 */
public class LoadOrdersTask implements TaskRunner.Task<LoadOrdersTask.Result> {

    /**
     * Both fields stay null unless doInBackground finishes without error.
     */
    static class Result {
        ArrayList<OrderRecord> orders;
        CategoryConfig settings;
    }

    private static final String SETTINGS_PATH = "impostazioni/";

    private final OrdinazioniActivity activity;
    private final TakeawayTicket ticket;

    public LoadOrdersTask(OrdinazioniActivity activity, TakeawayTicket ticket) {
        this.activity = activity;
        this.ticket = ticket;
    }

    @Override
    public Result doInBackground() {
        Result result = new Result();
        if (ticket == null) {
            return result;
        }
        String userId = ticket.getId();
        try {
            // The path is the ticket's resource path followed by its id; that id is also used as
            // the user id for the settings and menu lookups.
            JSONArray placed = new JSONArray(RestaurantServer.get(activity, ticket.getResourcePath() + userId));
            // Trimmed before parsing, so whitespace around the settings text the server returns is
            // dropped.
            CategoryConfig settings = new CategoryConfig(RestaurantServer.get(activity, SETTINGS_PATH + userId).trim());
            // Both maps are keyed by item id; the types are loaded first because the item queries
            // take them.
            HashMap<String, Course> courses = CourseQuery.loadCoursesByUser(activity,
                    CourseTypeQuery.loadCourseTypes(activity, userId), userId);
            HashMap<String, Drink> drinks = DrinkQuery.loadDrinksByUser(activity,
                    DrinkTypeQuery.loadDrinkTypes(activity, userId), userId);
            ArrayList<OrderRecord> orders = new ArrayList<>();
            for (int i = 0; i < placed.length(); i++) {
                OrderRecord record = OrderRecord.fromJson(placed.getJSONObject(i));
                for (CourseGroup group : record.getDetails().getCourseGroups()) {
                    // a line whose item is not on the local menu has no price: it is left out
                    group.getCourses().removeIf(line -> !courses.containsKey(line.getCourseId()));
                    group.getDrinks().removeIf(line -> !drinks.containsKey(line.getDrinkId()));
                    // Runs after the filtering, so every remaining line finds its item. For
                    // example, a group with three course lines, one naming an id absent from
                    // courses, keeps two, and both get their Course set.
                    for (Order line : group.getCourses()) {
                        line.setCourse(courses.get(line.getCourseId()));
                    }
                    for (OrderLine line : group.getDrinks()) {
                        line.setDrink(drinks.get(line.getDrinkId()));
                    }
                }
                orders.add(record);
            }
            result.orders = orders;
            result.settings = settings;
        } catch (Exception e) {
            Log.w("LoadOrdersTask", "orders not loaded", e);
        }
        return result;
    }

    @Override
    public void onPostExecute(Result result) {
        // the orders are priced as takeaway orders
        activity.showOrders(result.orders, result.settings, true);
    }
}
