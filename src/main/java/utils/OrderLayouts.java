package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallerex.takeawayordersmanagement.R;

import java.util.ArrayList;

import app.model.Order;
import app.model.OrderLine;

/**
 * Builds the rows that list an order's items and prices, for the order summary and for the placed
 * orders.
 */
public class OrderLayouts {

    private static TextView newText(Context context, String text, float size, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    /**
     * A new vertical row at the end of the parent.
     */
    public static LinearLayout createRow(Context context, LinearLayout parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, 8, 0, 8);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static void addLine(Context context, LinearLayout row, String text, float size, boolean bold,
                               boolean centered) {
        TextView view = newText(context, text, size, bold);
        view.setGravity(centered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A line with the label on the left, the detail after it and the price on the right.
     */
    public static void addPriceLine(Context context, LinearLayout row, String label, String detail,
                                    String price, float size, boolean bold) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.addView(newText(context, label, size, bold), new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        line.addView(newText(context, detail, size, bold));
        line.addView(newText(context, price, size, bold));
        row.addView(line);
    }

    /**
     * The amount rounded to cents, e.g. 0.1 x 3 gives 0.3.
     */
    public static double cents(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /**
     * Lists each course and drink line with its quantity and price, and returns their total. The
     * course prices are the takeaway ones when takeAway is set.
     */
    public static double addOrderItems(LinearLayout row, ArrayList<Order> courses, ArrayList<OrderLine> drinks,
                                       boolean takeAway, Context context) {
        String currency = context.getString(R.string.valuta);
        double total = 0.0;
        for (Order course : courses) {
            double price = cents(course.getPrice(takeAway) * course.getQuantity());
            addPriceLine(context, row, course.getQuantity() + " x " + course.getCourse().getName(), "",
                    price + currency, 14, false);
            total += price;
        }
        for (OrderLine drink : drinks) {
            double price = cents(drink.getDrink().getPrice() * drink.getQuantity());
            addPriceLine(context, row, drink.getQuantity() + " x " + drink.getDrink().getName(), "",
                    price + currency, 14, false);
            total += price;
        }
        return cents(total);
    }
}
