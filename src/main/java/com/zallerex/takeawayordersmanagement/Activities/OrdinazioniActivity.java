/*
 * Shows the unpaid items of one ticket holder's orders with a running total, or opens a new order
 * when there are none. onCreate reads userId from the intent. Every onResume starts
 * RefreshOrdersTask through TaskRunner, and loadOrders and reloadOrders start LoadOrdersTask with
 * the ticket found for userId. showOrders first passes isDeliveryAvailableToday, which finishes
 * the activity on any failed check. It then redraws the lnrOrdinazione layout from scratch.
 * showOrders and reloadOrders are public so code outside the activity can call them.
 */
package com.zallerex.takeawayordersmanagement.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallerex.takeawayordersmanagement.R;

import loaders.LoadOrdersTask;

import runners.TaskRunner;

import refresh.RefreshOrdersTask;

import comparators.OrderComparator;

import app.model.CategoryConfig;
import models.CourseGroup;
import app.model.Order;
import models.OrderDetails;
import app.model.OrderLine;
import models.OrderRecord;

import app.query.TicketQuery;

import utils.OrderLayouts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class OrdinazioniActivity extends AppCompatActivity {

    /**
     * Set only in onCreate from the IdUtente extra, and null when that extra is missing. It is
     * passed to both tasks and forwarded to NuovaOrdinazioneActivity.
     */
    private String userId;

    private void loadOrders() {
        LoadOrdersTask task = new LoadOrdersTask(this,
                TicketQuery.getTicketById(this, userId));
        new TaskRunner(task).execute();
    }

    // Checks if the current day and time matches the takeaway service settings
    private boolean isDeliveryAvailableToday(CategoryConfig settings) {
        // Three checks run in turn, each with its own toast on failure: the enabled flag, the
        // option for today's weekday, and the time window.
        boolean isDeliveryAvailable = settings.isEnabled();
        if (!isDeliveryAvailable)
            Toast.makeText(this, getString(R.string.servizio_consegne_disattivato),
                    Toast.LENGTH_LONG).show();
        else {
            Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            calendar.setTime(today);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK is matched against the Calendar constants rather than a number.
            // getOption1 belongs to Monday and getOption7 to Sunday.
            switch (day) {
                case Calendar.MONDAY:
                    isDeliveryAvailable = settings.getOption1();
                    break;
                case Calendar.TUESDAY:
                    isDeliveryAvailable = settings.getOption2();
                    break;
                case Calendar.WEDNESDAY:
                    isDeliveryAvailable = settings.getOption3();
                    break;
                case Calendar.THURSDAY:
                    isDeliveryAvailable = settings.getOption4();
                    break;
                case Calendar.FRIDAY:
                    isDeliveryAvailable = settings.getOption5();
                    break;
                case Calendar.SATURDAY:
                    isDeliveryAvailable = settings.getOption6();
                    break;
                case Calendar.SUNDAY:
                    isDeliveryAvailable = settings.getOption7();
            }
            if (!isDeliveryAvailable)
                Toast.makeText(this, getString(R.string.oggi_niente_consegne),
                        Toast.LENGTH_LONG).show();
            else {
                // getName holds the start and getCode the end of the window, each as "HH:mm". For
                // example, "11:30" gives hour 11 and minute 30.
                String[] hoursActive = settings.getName().split(":");
                String[] hoursStop = settings.getCode().split(":");
                // Final check on the delivery time window
                Date currentDate = new Date();
                // The calendar still holds today, so both bounds fall on today's date. Seconds and
                // milliseconds are kept from now: at 12:15:40 a start of "11:30" becomes 11:30:40.
                // Both bounds count as inside the window.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hoursActive[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hoursActive[1]));
                Date fromDate = calendar.getTime();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hoursStop[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hoursStop[1]));
                Date toDate = calendar.getTime();
                if (currentDate.compareTo(fromDate) < 0
                        || currentDate.compareTo(toDate) > 0) {
                    isDeliveryAvailable = false;
                    Toast.makeText(this, getString(R.string.fascia_oraria_non_corretta,
                            settings.getName(), settings.getCode()), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Every failed check closes the screen here, and showOrders then returns without drawing.
        if (!isDeliveryAvailable)
            finish();
        return isDeliveryAvailable;
    }

    /**
     * Appends to the lists the caller passes in instead of returning new ones. Paid courses and
     * drinks are skipped.
     */
    private void collectUnpaidItems(
            CourseGroup group,
            ArrayList<Order> unpaidCourses,
            ArrayList<OrderLine> unpaidDrinks) {
        for (Order item : group.getCourses())
            if (!item.isPaid())
                unpaidCourses.add(item);
        for (OrderLine item : group.getDrinks())
            if (!item.isPaid())
                unpaidDrinks.add(item);
    }

    // Shows the placed orders row by row, or opens a new order when there are none
    public void showOrders(ArrayList<OrderRecord> orders, CategoryConfig settings,
                           boolean takeAway) {
        // The null checks come first, so a null settings never reaches isDeliveryAvailableToday. A
        // false from it has already finished the activity.
        if (orders == null || settings == null
                || !isDeliveryAvailableToday(settings))
            return;
        else {
            LinearLayout main = findViewById(R.id.lnrOrdinazione);
            if (main != null) {
                // Clearing first keeps repeated refreshes from stacking rows.
                main.removeAllViewsInLayout();
                if (orders.size() > 0) {
                    // A single order can still be followed by a new one within 5 minutes
                    if (orders.size() < 2)
                        findViewById(R.id.btnNuovaOrdinazione).setVisibility(
                                TimeUnit.MINUTES.convert(new Date().getTime() - orders.get(0).getDate().getTime(),
                                        TimeUnit.MILLISECONDS) < 5 ? View.VISIBLE :
                                                View.GONE);
                    else
                        findViewById(R.id.btnNuovaOrdinazione).setVisibility(View.GONE);
                    // Header row
                    main.setVisibility(View.VISIBLE);
                    OrderLayouts.addLine(this, OrderLayouts.createRow(this, main),
                            getString(R.string.ordine_effettuato), 16, true, true);
                    double total = 0.0;
                    for (OrderRecord order : orders) {
                        OrderDetails details = order.getDetails();
                        // After sorting with OrderComparator, only the first course group of each
                        // order is shown.
                        Collections.sort(details.getCourseGroups(), new OrderComparator());
                        CourseGroup group = details.getCourseGroups().get(0);
                        LinearLayout row = OrderLayouts.createRow(this, main);
                        ArrayList<Order> unpaidCourses = new ArrayList<>();
                        ArrayList<OrderLine> unpaidDrinks = new ArrayList<>();
                        // Keeps only the unpaid items
                        collectUnpaidItems(group, unpaidCourses, unpaidDrinks);
                        // Puts the order row on the layout
                        total += OrderLayouts.addOrderItems(row,
                                unpaidCourses, unpaidDrinks, takeAway, this);
                        // Shows the discount and takes it off the running total
                        if (details.getDiscount() != null) {
                            OrderLayouts.addLine(this, row, "", 14, true, false);
                            OrderLayouts.addPriceLine(this, row, getString(R.string.sconto),
                                    "", "-"+details.getDiscount()+getString(R.string.valuta),
                                    14, true);
                            // The discount is taken off the total accumulated so far over all
                            // earlier orders, and the result never goes below zero. For example,
                            // 12.50 minus 3 gives 9.50, while 2 minus 5 gives 0.0. The result goes
                            // through cents.
                            total = OrderLayouts.cents(total - details.getDiscount() > 0 ? total -
                                    details.getDiscount() : 0.0);
                        }
                    }
                    // Total of all the shown orders
                    OrderLayouts.addPriceLine(this, OrderLayouts.createRow(this, main),
                            getString(R.string.totale), "", total+getString(R.string.valuta),
                            18, true);
                }
                else {
                    // With no orders the new-order screen opens directly, and this activity stays
                    // underneath it.
                    Intent intent = new Intent(this, NuovaOrdinazioneActivity.class);
                    intent.putExtra(getString(R.string.IdUtente), userId);
                    startActivity(intent);
                }
            }
        }
    }

    public void reloadOrders() {
        loadOrders();
    }

    public void btnNuovaOrdinazioneClick(View view) {
        Intent intent = new Intent(this, NuovaOrdinazioneActivity.class);
        intent.putExtra(getString(R.string.IdUtente), userId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordinazioni);
        userId = getIntent().getStringExtra(getString(R.string.IdUtente));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the orders are reloaded
        // each time the screen comes back.
        RefreshOrdersTask task = new RefreshOrdersTask(this, userId);
        new TaskRunner(task).execute();
    }
}
