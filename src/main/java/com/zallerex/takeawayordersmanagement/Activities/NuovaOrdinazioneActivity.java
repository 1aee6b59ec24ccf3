/*
 * Drives a multi-step screen for composing a takeaway order: a pickup-time panel, a course card, a
 * drink card and a summary card, which the button handlers switch between by toggling visibility.
 * Picked items are kept as model lines in selectedCourses and selectedDrinks. Each line object is
 * shared with the row view added to a grid, so a row's plus, minus, notes and ingredient actions
 * edit the same object that the summary and the sent order read. Dialog callbacks find a line
 * again by its id and redraw the label of the row passed as anchor. Sending builds a request,
 * header and order from the two lists, expanding multi-quantity lines into unit lines, and runs a
 * background task whose result is handled in onOrderSent. setTakeAway stores the price mode and
 * then runs initViews, which loads the ticket that sending needs later.
 */
package com.zallerex.takeawayordersmanagement.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.zallerex.takeawayordersmanagement.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import comparators.CourseComparator;
import comparators.CourseTypeComparator;
import comparators.DrinkComparator;
import comparators.DrinkTypeComparator;

import app.db.DbBase;

import dialogs.DetailsDialogFragment;
import dialogs.HelpDialogFragment;
import dialogs.IngredientsDialogFragment;
import dialogs.NoteCourseDialogFragment;
import dialogs.NoteDrinkDialogFragment;

import app.adapters.CourseExpandableAdapter;
import app.adapters.MenuExpandableAdapter;

import loading.LoadOrderDataTask;

import app.model.Course;
import app.model.Drink;
import app.model.DrinkType;
import app.model.CourseType;
import app.model.Ingredient;
import app.model.Order;
import app.model.OrderLine;
import model.TakeawayOrder;
import model.OrderHeader;
import model.TakeawayRequest;
import app.model.TakeawayTicket;

import app.query.CourseQuery;
import app.query.CourseTypeQuery;
import app.query.DrinkQuery;
import app.query.DrinkTypeQuery;
import app.query.TicketQuery;

import runners.TaskRunner;

import sending.SendOrderTask;

import app.util.AppSession;
import app.util.BitmapUtils;
import utils.OrderLayouts;
import utils.ViewUtils;

/**
 * The public handlers that take a single View have the signature Android's onClick layout
 * attribute requires. The other public methods are entry points for the adapters, dialogs and
 * tasks this activity passes itself to.
 */
public class NuovaOrdinazioneActivity extends AppCompatActivity
{
    /**
     * Read from the launching intent in onCreate and passed to every query, adapter and dialog
     * here. It also ends the menu page address.
     */
    private String userId;
    /**
     * Selects which course price updateCourseText uses and is passed to the summary. It stays null
     * until setTakeAway is called.
     */
    private Boolean takeAway;
    /**
     * Loaded in initViews. It supplies the customer fields that are shown and sent, and its
     * remaining-order count is lowered after a successful send.
     */
    private TakeawayTicket ticket;
    /**
     * Course lines picked so far, in the order they were added. The same objects back the rows in
     * the course grid, so edits made through a row show up here with no copying.
     */
    private final ArrayList<Order> selectedCourses = new ArrayList<>();
    /**
     * Drink lines picked so far, shared with the rows of the drink grid in the same way.
     */
    private final ArrayList<OrderLine> selectedDrinks = new ArrayList<>();
    /**
     * Cache of drink groups, filled lazily by getDrinksByGroup. An empty map counts as not loaded
     * and is queried again.
     */
    private HashMap<String, DrinkType> drinksByGroup;
    /**
     * Cache of course groups, filled lazily by getCoursesByGroup under the same empty-means-reload
     * rule.
     */
    private HashMap<String, CourseType> coursesByGroup;

    /**
     * Returns the drinks whose type id equals the group's id, in input order, so a list sorted
     * beforehand stays sorted within each group. An empty input, or a group with no drinks, gives
     * an empty list.
     */
    private ArrayList<Drink> filterDrinksByGroup(DrinkType group, ArrayList<Drink> drinks)
    {
        ArrayList<Drink> filtered = new ArrayList<>();
        for (Drink drink : drinks)
        {
            if (drink.getDrinkTypeId().equals(group.getId()))
            {
                filtered.add(drink);
            }
        }
        return filtered;
    }

    /**
     * Same filter for courses: it keeps input order and matches on course type id.
     */
    private ArrayList<Course> filterCoursesByGroup(CourseType group, ArrayList<Course> courses)
    {
        ArrayList<Course> filtered = new ArrayList<>();
        for (Course course : courses)
        {
            if (course.getCourseTypeId().equals(group.getId()))
            {
                filtered.add(course);
            }
        }
        return filtered;
    }

    /**
     * Reads the current count back from the row's text, which addDrinkRow and the plus handler
     * keep equal to the line's quantity. The count stops at 1, so removing a line needs the remove
     * button. Example: 3 becomes 2 and the label is rebuilt with the lower total; at 1 nothing
     * changes.
     */
    private void decrementDrinkQuantity(TextView quantity, OrderLine selected, TextView name, View view)
    {
        int qty = Integer.parseInt(quantity.getText().toString());
        if (qty > 1)
        {
            qty--;
            quantity.setText(String.valueOf(qty));
            selected.setQuantity(qty);
            updateDrinkText(name, selected);
        }
    }

    /**
     * Opens the notes dialog with the line's current notes, its id and the row. setDrinkNotes
     * takes that same id and row to store the notes and redraw the label.
     */
    private void showDrinkNotes(OrderLine selected, View row, View view)
    {
        NoteDrinkDialogFragment dialog = new NoteDrinkDialogFragment();
        dialog.notes = selected.getNotes();
        dialog.lineId = selected.getId();
        dialog.anchorView = row;
        dialog.show(getSupportFragmentManager(), "NoteBevandaDialogFragment");
    }

    /**
     * One listener serves both dialog buttons, so the button code is checked. Only the positive
     * button removes the line and its row; the negative one just closes the dialog.
     */
    private void onConfirmRemoveDrink(FlexboxLayout grid, View row, OrderLine selected, DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            removeDrinkRow(grid, row, selected);
        }
    }

    /**
     * Asks before removing. The lambda captures the grid, row and line, so the answer, which
     * arrives later, still acts on this row.
     */
    private void confirmRemoveDrink(FlexboxLayout grid, View row, OrderLine selected, View view)
    {
        final DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmRemoveDrink(grid, row, selected, dialog, which);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(getString(R.string.conferma_cancellazione_bevanda));
        builder.setPositiveButton(getString(R.string.si), listener);
        builder.setNegativeButton(getString(R.string.no), listener);
        builder.show();
    }

    /**
     * Decodes the drink's image bytes for the details dialog. addDrinkRow wires this only when the
     * image is non-null, so the length call has data.
     */
    private void showDrinkDetails(OrderLine selected, View view)
    {
        DetailsDialogFragment dialog = new DetailsDialogFragment();
        dialog.title = selected.getDrink().getDescription();
        dialog.image = BitmapFactory.decodeByteArray(selected.getDrink().getImage(), 0, selected.getDrink().getImage().length);
        dialog.show(getSupportFragmentManager(), "DettagliDialogFragment");
    }

    /**
     * No upper bound: each tap adds one to both the shown count and the line's quantity, then
     * recomputes the line total.
     */
    private void incrementDrinkQuantity(TextView quantity, OrderLine selected, TextView name, View view)
    {
        int qty = Integer.parseInt(quantity.getText().toString());
        qty++;
        quantity.setText(String.valueOf(qty));
        selected.setQuantity(qty);
        updateDrinkText(name, selected);
    }

    /**
     * Course counterpart of showDrinkDetails, wired by addCourseRow only when the course has image
     * bytes.
     */
    private void showCourseDetails(Order selected, View view)
    {
        DetailsDialogFragment dialog = new DetailsDialogFragment();
        dialog.title = selected.getCourse().getDescription();
        dialog.image = BitmapFactory.decodeByteArray(selected.getCourse().getImage(), 0, selected.getCourse().getImage().length);
        dialog.show(getSupportFragmentManager(), "DettagliDialogFragment");
    }

    /**
     * Same as the drink version, but the rebuilt label uses the course price selected by takeAway.
     */
    private void incrementCourseQuantity(TextView quantity, Order selected, TextView name, View view)
    {
        int qty = Integer.parseInt(quantity.getText().toString());
        qty++;
        quantity.setText(String.valueOf(qty));
        selected.setQuantity(qty);
        updateCourseText(name, selected);
    }

    /**
     * Floors at 1 like the drink version. Example: 2 becomes 1, and a further tap leaves 1.
     */
    private void decrementCourseQuantity(TextView quantity, Order selected, TextView name, View view)
    {
        int qty = Integer.parseInt(quantity.getText().toString());
        if (qty > 1)
        {
            qty--;
            quantity.setText(String.valueOf(qty));
            selected.setQuantity(qty);
            updateCourseText(name, selected);
        }
    }

    /**
     * Opens the ingredient dialog for extras. It gets the line's added ingredients, the line id,
     * the row and this activity as listener, with excludeMode false to set it apart from the
     * exclusion dialog below. setCourseIngredients takes the same id and row.
     */
    private void showCourseIngredients(Order selected, View row, View view)
    {
        IngredientsDialogFragment dialog = new IngredientsDialogFragment();
        dialog.userId = userId;
        dialog.ingredients = selected.getIngredients();
        dialog.lineId = selected.getId();
        dialog.anchorView = row;
        dialog.listener = this;
        dialog.excludeMode = false;
        dialog.show(getSupportFragmentManager(), "IngredientiDialogFragment");
    }

    /**
     * Same dialog in excludeMode, seeded with the excluded list instead. The id and row pair
     * matches setCourseExcluded.
     */
    private void showCourseWithoutIngredients(Order selected, View row, View view)
    {
        IngredientsDialogFragment dialog = new IngredientsDialogFragment();
        dialog.userId = userId;
        dialog.ingredients = selected.getExcluded();
        dialog.lineId = selected.getId();
        dialog.anchorView = row;
        dialog.listener = this;
        dialog.excludeMode = true;
        dialog.show(getSupportFragmentManager(), "IngredientiDialogFragment");
    }

    /**
     * Course notes dialog, seeded with the current notes; setCourseNotes takes the same id and
     * row.
     */
    private void showCourseNotes(Order selected, View row, View view)
    {
        NoteCourseDialogFragment dialog = new NoteCourseDialogFragment();
        dialog.notes = selected.getNotes();
        dialog.lineId = selected.getId();
        dialog.anchorView = row;
        dialog.show(getSupportFragmentManager(), "NotePortataDialogFragment");
    }

    /**
     * Only the positive button removes the course line and its row.
     */
    private void onConfirmRemoveCourse(FlexboxLayout grid, View row, Order selected, DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            removeCourseRow(grid, row, selected);
        }
    }

    /**
     * Course counterpart of confirmRemoveDrink, with its own confirmation message.
     */
    private void confirmRemoveCourse(FlexboxLayout grid, View row, Order selected, View view)
    {
        final DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmRemoveCourse(grid, row, selected, dialog, which);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(getString(R.string.conferma_cancellazione_portata));
        builder.setPositiveButton(getString(R.string.si), listener);
        builder.setNegativeButton(getString(R.string.no), listener);
        builder.show();
    }

    /**
     * Builds the row label: name, a space, the line total and the currency, then the notes in
     * parentheses on a new line when notes are non-null and non-empty. A null line leaves the text
     * unchanged.
     */
    private void updateDrinkText(TextView textView, OrderLine selected)
    {
        if (selected != null)
        {
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append(selected.getDrink().getName());
            textBuilder.append(" ");
            // Shows the line total, price × quantity rounded to cents, followed by the currency
            // string. For example 2.5 × 3 is shown as 7.5.
            textBuilder.append(OrderLayouts.cents(selected.getDrink().getPrice() * selected.getQuantity()));
            textBuilder.append(getString(R.string.valuta));

            if (selected.getNotes() != null && !selected.getNotes().isEmpty())
            {
                textBuilder.append("\n");
                textBuilder.append("(");
                textBuilder.append(selected.getNotes());
                textBuilder.append(")");
            }

            textView.setText(textBuilder.toString());
        }
    }

    /**
     * Builds the course label. Example: a course with one added and one excluded ingredient gives
     * the name and total on the first line, then a "+ " line for the addition, a line with the
     * senza string, a "- " line for the exclusion, and any notes in parentheses last.
     */
    private void updateCourseText(TextView textView, Order selected)
    {
        if (selected != null)
        {
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append(selected.getCourse().getName());
            textBuilder.append(" ");
            // The course price depends on the takeAway flag; the line total is rounded to cents.
            textBuilder.append(OrderLayouts.cents(selected.getPrice(takeAway) * selected.getQuantity()));
            textBuilder.append(getString(R.string.valuta));
            if (selected.getIngredients().size() > 0)
            {
                for (Ingredient ingredient : selected.getIngredients())
                {
                    textBuilder.append("\n");
                    textBuilder.append("+ ");
                    textBuilder.append(ingredient.getName());
                }
            }
            // The senza heading appears once, and only when at least one ingredient is excluded.
            if (selected.getExcluded().size() > 0)
            {
                textBuilder.append("\n");
                textBuilder.append(getString(R.string.senza));
                for (Ingredient ingredient : selected.getExcluded())
                {
                    textBuilder.append("\n");
                    textBuilder.append("- ");
                    textBuilder.append(ingredient.getName());
                }
            }

            if (selected.getNotes() != null && !selected.getNotes().isEmpty())
            {
                textBuilder.append("\n");
                textBuilder.append("(");
                textBuilder.append(selected.getNotes());
                textBuilder.append(")");
            }

            textView.setText(textBuilder.toString());
        }
    }

    /**
     * Moves the calendar's minutes to the nearest quarter hour in place and leaves seconds as they
     * are. Because the int remainder is compared with 7.5, remainders 1 to 7 round down and 8 to
     * 14 round up. Examples: 22 gives 15, 23 gives 30, and 53 gives 60, which becomes 00 of the
     * next hour.
     */
    private void roundToQuarterHour(Calendar calendar)
    {
        int minute = calendar.get(Calendar.MINUTE);
        int remainder = minute % 15;

        // Minutes already on a quarter return without touching the calendar.
        if (remainder == 0)
        {
            return;
        }
        else
        {
            if (remainder < 7.5)
            {
                minute = minute - remainder;
            }
            else
            {
                minute = minute + (15 - remainder);
            }

            if (minute < 0)
            {
                minute = 0;
            }

            // Only rounding up from minutes 53 to 59 can pass 45, and it always lands on 60, so
            // the hour is carried. At 23:53 the added hour also rolls the date.
            if (minute > 45)
            {
                minute = 0;
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
        }

        calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Inflates one drink row without attaching it, so it joins the grid only at the end, once
     * wired. Every control acts on the given line. The image and its details tap are set only when
     * the drink has image bytes. Any null argument skips the row.
     */
    private void addDrinkRow(FlexboxLayout grid, LayoutInflater inflater, OrderLine selected)
    {
        if (grid != null && inflater != null && selected != null)
        {
            final View row = inflater.inflate(R.layout.uc_bevanda, grid, false);
            final TextView quantity = row.findViewById(R.id.txvQuantita);
            final TextView name = row.findViewById(R.id.txvUcNomeBevanda);
            final ImageButton btnPlus = row.findViewById(R.id.btnPlus);
            final ImageButton btnMinus = row.findViewById(R.id.btnMinus);
            final ImageButton btnNote = row.findViewById(R.id.ucBevandaNotes);
            final ImageButton btnRemove = row.findViewById(R.id.ucBevandaExit);
            final ImageView img = row.findViewById(R.id.imgUcBevanda);

            if (selected.getDrink().getImage() != null)
            {
                Bitmap bmp = BitmapFactory.decodeByteArray(selected.getDrink().getImage(), 0, selected.getDrink().getImage().length);
                img.setImageBitmap(BitmapUtils.prepare(bmp));
                img.setOnClickListener(v -> showDrinkDetails(selected, v));
            }

            // The starting quantity is shown first because the plus and minus handlers read the
            // count back from this text.
            quantity.setText(String.valueOf(selected.getQuantity()));
            btnPlus.setOnClickListener(v -> incrementDrinkQuantity(quantity, selected, name, v));
            btnMinus.setOnClickListener(v -> decrementDrinkQuantity(quantity, selected, name, v));
            updateDrinkText(name, selected);
            btnNote.setOnClickListener(v -> showDrinkNotes(selected, row, v));
            btnRemove.setOnClickListener(v -> confirmRemoveDrink(grid, row, selected, v));

            grid.addView(row);
        }
    }

    /**
     * Rebuilds the drink menu from the current search text, using an empty query when the field is
     * missing. Drinks and groups are sorted before grouping, and the filter keeps order, so each
     * group's list comes out sorted. Every call replaces the adapter and expands all groups again.
     */
    private void refreshDrinkList()
    {
        final EditText edtSearch = findViewById(R.id.edtCercaBevande);
        String query = "";
        if (edtSearch != null)
        {
            query = edtSearch.getText().toString();
        }

        ArrayList<Drink> drinks = DrinkQuery.searchDrinks(this, query, getDrinksByGroup(), userId);
        // Groups come from the cached map's values, so a group with no matching drink still
        // appears, with an empty list.
        ArrayList<DrinkType> groups = new ArrayList<>(getDrinksByGroup().values());

        Collections.sort(groups, new DrinkTypeComparator());
        Collections.sort(drinks, new DrinkComparator());

        ExpandableListView lstBevande = findViewById(R.id.lstBevande);
        // Keyed by group description, as the adapter looks groups up, so two groups with the same
        // description share one entry, and the later one in sorted order replaces the earlier.
        HashMap<String, ArrayList<Drink>> menuItems = new HashMap<>();

        for (DrinkType group : groups)
        {
            ArrayList<Drink> drinksByGroup = filterDrinksByGroup(group, drinks);
            menuItems.put(group.getDescription(), drinksByGroup);
        }

        if (lstBevande != null)
        {
            MenuExpandableAdapter adapter = new MenuExpandableAdapter(this, R.layout.listview_bevanda_row, groups, menuItems, userId);
            lstBevande.setAdapter(adapter);
            // Expands by position. The indexes match the sorted groups list given to the adapter.
            for (int i = 0; i < groups.size(); i++)
            {
                lstBevande.expandGroup(i);
            }
        }
    }

    /**
     * Like addDrinkRow, but with two extra buttons: one opens the extras dialog and one the
     * exclusions dialog. Both are anchored to this row so the callbacks can redraw its label.
     */
    private void addCourseRow(FlexboxLayout grid, LayoutInflater inflater, Order selected)
    {
        if (grid != null && inflater != null && selected != null)
        {
            final View row = inflater.inflate(R.layout.uc_portata, grid, false);
            final TextView quantity = row.findViewById(R.id.txvQuantita);
            final TextView name = row.findViewById(R.id.txvUcNomePortata);
            final ImageButton btnPlus = row.findViewById(R.id.btnPlus);
            final ImageButton btnMinus = row.findViewById(R.id.btnMinus);
            final ImageButton btnAdd = row.findViewById(R.id.ucPortataAdd);
            final ImageButton btnRemoveIngredients = row.findViewById(R.id.ucPortataRemove);
            final ImageButton btnNote = row.findViewById(R.id.ucPortataNotes);
            final ImageButton btnRemove = row.findViewById(R.id.ucPortataExit);
            final ImageView img = row.findViewById(R.id.imgUcPortata);

            if (selected.getCourse().getImage() != null)
            {
                Bitmap bmp = BitmapFactory.decodeByteArray(selected.getCourse().getImage(), 0, selected.getCourse().getImage().length);
                img.setImageBitmap(BitmapUtils.prepare(bmp));
                img.setOnClickListener(v -> showCourseDetails(selected, v));
            }

            quantity.setText(String.valueOf(selected.getQuantity()));
            btnPlus.setOnClickListener(v -> incrementCourseQuantity(quantity, selected, name, v));
            btnMinus.setOnClickListener(v -> decrementCourseQuantity(quantity, selected, name, v));
            updateCourseText(name, selected);
            btnAdd.setOnClickListener(v -> showCourseIngredients(selected, row, v));
            btnRemoveIngredients.setOnClickListener(v -> showCourseWithoutIngredients(selected, row, v));
            btnNote.setOnClickListener(v -> showCourseNotes(selected, row, v));
            btnRemove.setOnClickListener(v -> confirmRemoveCourse(grid, row, selected, v));

            grid.addView(row);
        }
    }

    /**
     * Course counterpart of refreshDrinkList, driven by the course search field and the cached
     * course groups.
     */
    private void refreshCourseList()
    {
        final EditText edtSearch = findViewById(R.id.edtCercaPortate);
        String query = "";
        if (edtSearch != null)
        {
            query = edtSearch.getText().toString();
        }

        ArrayList<Course> courses = CourseQuery.searchCourses(this, query, getCoursesByGroup(), userId);
        ArrayList<CourseType> groups = new ArrayList<>(getCoursesByGroup().values());

        Collections.sort(groups, new CourseTypeComparator());
        Collections.sort(courses, new CourseComparator());

        ExpandableListView lstPortate = findViewById(R.id.lstPortate);
        HashMap<String, ArrayList<Course>> menuItems = new HashMap<>();

        for (CourseType group : groups)
        {
            ArrayList<Course> coursesByGroup = filterCoursesByGroup(group, courses);
            menuItems.put(group.getDescription(), coursesByGroup);
        }

        if (lstPortate != null)
        {
            CourseExpandableAdapter adapter = new CourseExpandableAdapter(this, R.layout.listview_portata_row, groups, menuItems, userId);
            lstPortate.setAdapter(adapter);

            for (int i = 0; i < groups.size(); i++)
            {
                lstPortate.expandGroup(i);
            }
        }
    }

    /**
     * Rebuilds the summary from scratch. It clears the panel, lets OrderLayouts add the picked
     * courses and drinks to one row and return their total priced by takeAway, then adds a total
     * line below. It runs each time the summary card is shown, so edits made on earlier cards are
     * reflected.
     */
    private void refreshSummary()
    {
        final LinearLayout target = findViewById(R.id.lnrRiepilogo);

        if (target != null)
        {
            target.removeAllViewsInLayout();
            final LinearLayout main = OrderLayouts.createRow(this, target);
            double tot = OrderLayouts.addOrderItems(main, selectedCourses, selectedDrinks, takeAway, this);

            LinearLayout titleLR = OrderLayouts.createRow(this, target);
            OrderLayouts.addPriceLine(this, titleLR, getString(R.string.totale), "", tot + getString(R.string.valuta), 20.0F, true);
        }
    }

    /**
     * Turns the picked lines into one order under the given header, with a new id, the user, both
     * timestamps set to now and the app name as title. A line with quantity 1 is placed in the
     * order itself. A larger quantity becomes that many new unit lines with fresh ids, and the
     * original is left out. Example: a course at quantity 3 yields three lines of quantity 1; a
     * quantity of 0 would add none.
     */
    private TakeawayOrder buildOrder(OrderHeader header)
    {
        TakeawayOrder order = new TakeawayOrder();
        order.setId(AppSession.newId());
        order.setHeaderId(header.getId());
        order.setUserId(userId);
        order.setCreatedDate(new Date());
        order.setModifiedDate(new Date());
        order.setTitle(getString(R.string.app_name));

        for (Order line : selectedCourses)
        {
            // The line's order reference and each ingredient's line reference are cleared before
            // the line or its copies enter the order.
            line.setOrderRef(null);

            for (Ingredient ingredient : line.getIngredients())
            {
                ingredient.setLineRef(null);
            }

            for (Ingredient ingredient : line.getExcluded())
            {
                ingredient.setLineRef(null);
            }

            if (line.getQuantity() == 1)
            {
                line.setOrderId(order.getId());
                order.getCourses().add(line);
            }
            else
            {
                // Each copy takes course, type, ingredient and exclusion lists, notes, extras and
                // created date from the original, with printed reset to false.
                for (int i = 0; i < line.getQuantity(); i++)
                {
                    Order item = new Order();
                    item.setOrderId(order.getId());
                    item.setId(AppSession.newId());
                    item.setCourseId(line.getCourseId());
                    item.setCourseTypeId(line.getCourseTypeId());
                    item.setIngredients(line.getIngredients());
                    item.setExcluded(line.getExcluded());
                    item.setPrinted(false);
                    item.setCreatedDate(line.getCreatedDate());
                    item.setNotes(line.getNotes());
                    item.setExtras(line.getExtras());
                    item.setQuantity(1);
                    order.getCourses().add(item);
                }
            }
        }

        // Drinks follow the same rule without ingredients or extras: a quantity-1 line is placed
        // as is, and larger quantities become unit copies.
        for (OrderLine line : selectedDrinks)
        {
            line.setOrderRef(null);

            if (line.getQuantity() == 1)
            {
                line.setOrderId(order.getId());
                order.getDrinks().add(line);
            }
            else
            {
                for (int i = 0; i < line.getQuantity(); i++)
                {
                    OrderLine item = new OrderLine();
                    item.setOrderId(order.getId());
                    item.setId(AppSession.newId());
                    item.setDrinkId(line.getDrinkId());
                    item.setDrinkTypeId(line.getDrinkTypeId());
                    item.setPrinted(false);
                    item.setCreatedDate(line.getCreatedDate());
                    item.setNotes(line.getNotes());
                    item.setQuantity(1);
                    order.getDrinks().add(item);
                }
            }
        }

        return order;
    }

    /**
     * Queries only when the cache is null or empty, so if a user has no drink types the query runs
     * again on every call.
     */
    private HashMap<String, DrinkType> getDrinksByGroup()
    {
        if (drinksByGroup == null || drinksByGroup.size() == 0)
        {
            drinksByGroup = DrinkTypeQuery.loadDrinkTypes(this, userId);
        }

        return drinksByGroup;
    }

    /**
     * Same lazy load for course groups, through CourseTypeQuery.
     */
    private HashMap<String, CourseType> getCoursesByGroup()
    {
        if (coursesByGroup == null || coursesByGroup.size() == 0)
        {
            coursesByGroup = CourseTypeQuery.loadCourseTypes(this, userId);
        }

        return coursesByGroup;
    }

    /**
     * Fills the header from the user's ticket, proposes a pickup time and hooks the two search
     * fields. With no ticket, the header and time stay as laid out, but the search watchers are
     * still added.
     */
    private void initViews()
    {
        ticket = TicketQuery.getTicketById(this, userId);
        if (ticket != null)
        {
            ViewUtils.setViewText(findViewById(R.id.txvNomeAttivita), ticket.getBusinessName());
            ViewUtils.setViewText(findViewById(R.id.txvAsportoPer), ticket.getCustomerName());
            ViewUtils.setViewText(findViewById(R.id.txvTelefonoCliente), ticket.getCustomerPhone());
            ViewUtils.setViewText(findViewById(R.id.txvIndirizzoCliente), ticket.getCustomerAddress());

            // The default pickup is now plus 30 minutes, rounded to the nearest quarter. Example:
            // at 10:08 that is 10:38, remainder 8, so 10:45.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 30);
            roundToQuarterHour(calendar);
            // Zero-padded HH:mm. The time buttons split this text on the colon and compare its
            // parts as two-digit strings, so it must keep this form.
            String time = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
            ViewUtils.setViewText(findViewById(R.id.txvOra), time);
        }

        final EditText edtCourseSearch = findViewById(R.id.edtCercaPortate);
        if (edtCourseSearch != null)
        {
            // Every text change re-runs the query and rebuilds the whole course list.
            edtCourseSearch.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    refreshCourseList();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }

        final EditText edtDrinkSearch = findViewById(R.id.edtCercaBevande);
        if (edtDrinkSearch != null)
        {
            // Every text change re-runs the drink query and rebuilds the drink list.
            edtDrinkSearch.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    refreshDrinkList();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    /**
     * Drops the first list element equal to the line, and its row, so neither the summary nor the
     * sent order includes it.
     */
    private void removeDrinkRow(FlexboxLayout grid, View row, OrderLine selected)
    {
        selectedDrinks.remove(selected);
        grid.removeView(row);
    }

    /**
     * Course counterpart: removes the line from selectedCourses and its row from the grid.
     */
    private void removeCourseRow(FlexboxLayout grid, View row, Order selected)
    {
        selectedCourses.remove(selected);
        grid.removeView(row);
    }

    /*
        BUTTONS
     */

    public void bntMenuClick(View view)
    {
        // Opens this user's menu page through ACTION_VIEW, leaving the choice of app to the
        // system.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.menu-host.example/menu/" + userId));
        startActivity(intent);
    }

    /**
     * Closes the screen without sending; the picked lines go with the activity.
     */
    public void btnAnnullaClick(View view)
    {
        finish();
    }

    /**
     * Adds 15 minutes to the shown time by working on its text. Minute 45 carries to the next
     * hour: 09:45 gives 10:00, and 10:15 gives 10:30. It assumes the minute part is 00, 15, 30 or
     * 45, as initViews sets it.
     */
    public void btnAumentaOrarioClick(View view)
    {
        final TextView txvTime = findViewById(R.id.txvOra);
        final String strTime = txvTime.getText().toString();
        final String[] hour = strTime.split(":");
        String time = "";

        // Runs unless the parts read exactly 23 and 45, which keeps the time within the day.
        if (!hour[0].equals("23") || !hour[1].equals("45"))
        {
            if (hour[1].equals("45"))
            {
                time = String.format("%02d", Integer.parseInt(hour[0]) + 1) + ":" + "00";
            }
            else
            {
                int minute = Integer.parseInt(hour[1]);
                minute = minute + 15;
                time = hour[0] + ":" + String.format("%02d", minute);
            }

            txvTime.setText(time);
        }
    }

    /**
     * Moves from drinks to the summary and rebuilds it, so it shows the current lines and totals.
     */
    public void btnAvantiBevandeClick(View view)
    {
        findViewById(R.id.crdBevande).setVisibility(View.GONE);
        findViewById(R.id.crdRiepilogo).setVisibility(View.VISIBLE);
        refreshSummary();
    }

    /**
     * Moves from courses to drinks, reloading the drink list with the current search text and
     * focusing its search field.
     */
    public void btnAvantiPortateClick(View view)
    {
        findViewById(R.id.crdPortate).setVisibility(View.GONE);
        findViewById(R.id.crdBevande).setVisibility(View.VISIBLE);
        refreshDrinkList();
        final EditText edtSearch = findViewById(R.id.edtCercaBevande);
        edtSearch.requestFocus();
    }

    /**
     * Subtracts 15 minutes from the shown time, but never goes below a floor of now plus 15
     * minutes rounded to the nearest quarter. Example: at 10:02 the floor is 10:17, rounded to
     * 10:15. A shown 10:45 then steps to 10:30 and to 10:15, where it stops. Minute 00 borrows
     * from the hour: 11:00 gives 10:45.
     */
    public void btnDiminuisciOrarioClick(View view)
    {
        final TextView txvTime = findViewById(R.id.txvOra);
        final String strTime = txvTime.getText().toString();
        final String[] hour = strTime.split(":");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MINUTE, 15);
        roundToQuarterHour(calendar);
        final String[] current = {String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)), String.format("%02d", calendar.get(Calendar.MINUTE))};
        String time = "";

        // A shown 00:00 is never lowered, which keeps the hour from going to -1.
        if (!hour[0].equals("00") || !hour[1].equals("00"))
        {
            // Steps only if the floor is strictly earlier than the shown time, comparing hours
            // first and then minutes.
            if (Integer.parseInt(current[0]) < Integer.parseInt(hour[0]) ||
                    (Integer.parseInt(current[0]) == Integer.parseInt(hour[0]) &&
                            Integer.parseInt(current[1]) < Integer.parseInt(hour[1])))
            {
                if (hour[1].equals("00"))
                {
                    time = String.format("%02d", Integer.parseInt(hour[0]) - 1) + ":" + "45";
                }
                else
                {
                    int minute = Integer.parseInt(hour[1]);
                    minute = minute - 15;
                    time = hour[0] + ":" + String.format("%02d", minute);
                }

                txvTime.setText(time);
            }
        }
    }

    /**
     * Shows the help image for the drink card; the course version below differs only in its image.
     */
    public void btnHelpBevandeClick(View view)
    {
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.imageResId = R.drawable.bev;
        dialog.show(getSupportFragmentManager(), "HelpDialogFragment");
    }

    public void btnHelpPortateClick(View view)
    {
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.imageResId = R.drawable.food;
        dialog.show(getSupportFragmentManager(), "HelpDialogFragment");
    }

    /**
     * Back from drinks to courses. The course list is not reloaded, so it keeps its last search
     * result.
     */
    public void btnIndietroBevandeClick(View view)
    {
        findViewById(R.id.crdBevande).setVisibility(View.GONE);
        findViewById(R.id.crdPortate).setVisibility(View.VISIBLE);
    }

    /**
     * Back from courses to the time panel, whose shown time is kept.
     */
    public void btnIndietroPortateClick(View view)
    {
        findViewById(R.id.crdPortate).setVisibility(View.GONE);
        findViewById(R.id.lnrOrario).setVisibility(View.VISIBLE);
    }

    /**
     * Back from the summary to the drink card.
     */
    public void btnIndietroRiepilogoClick(View view)
    {
        findViewById(R.id.crdRiepilogo).setVisibility(View.GONE);
        findViewById(R.id.crdBevande).setVisibility(View.VISIBLE);
    }

    /**
     * Disables the tapped button first, so a second tap cannot send twice while the task runs. The
     * request gets new ids, the customer name with a resource prefix, the shown pickup time, the
     * phone and the address. A new header is linked by both id and object, and one order built
     * from the picked lines goes into the payload before the send task starts.
     */
    public void btnInviaOrdineClick(View view)
    {
        view.setEnabled(false);

        TakeawayRequest request = new TakeawayRequest();
        request.setId(AppSession.newId());
        // Customer data comes from the ticket that initViews loaded, so it must be non-null
        // by the time this runs.
        request.setName(getString(R.string.prefisso_ordinazione_esterna) + ticket.getCustomerName());
        request.setTime(((TextView) findViewById(R.id.txvOra)).getText().toString());
        request.setPhone(ticket.getCustomerPhone());
        request.setAddress(ticket.getCustomerAddress());

        OrderHeader header = new OrderHeader();
        header.setId(AppSession.newId());
        header.setUserId(userId);
        header.setCreatedDate(new Date());

        request.setHeaderId(header.getId());
        request.setHeader(header);
        request.setUserId(userId);
        request.setCreatedDate(new Date());

        // buildOrder sets the order id on quantity-1 lines inside the selected lists, so sending
        // changes them, and a resend after failure overwrites that id.
        TakeawayOrder order = buildOrder(header);

        request.getPayload().getOrders().add(order);

        new TaskRunner(new SendOrderTask(this, request)).execute();
    }

    /**
     * Leaves the time panel for the course card, loading the course list and focusing its search
     * field.
     */
    public void btnOraAvantiClick(View view)
    {
        findViewById(R.id.lnrOrario).setVisibility(View.GONE);
        findViewById(R.id.crdPortate).setVisibility(View.VISIBLE);
        refreshCourseList();
        final EditText edtSearch = findViewById(R.id.edtCercaPortate);
        edtSearch.requestFocus();
    }

    /*
        CALLBACKS
     */

    public void onOrderSent(boolean success)
    {
        // On success, the ticket's remaining-order count drops by one and is written back with
        // DbBase.update before the toast and finish.
        if (success)
        {
            ticket.setRemainingOrders(ticket.getRemainingOrders() - 1);
            DbBase.update(this, ticket, ticket.getId());
            Toast.makeText(getApplicationContext(), getString(R.string.ordine_effettuato_con_successo), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.si_e_verificato_un_errore), Toast.LENGTH_LONG).show();
            // The send button was disabled on tap; enabled again so the order can be resent.
            findViewById(R.id.btnInviaOrdine).setEnabled(true);
        }
    }

    /**
     * Adds the line to the list first and then its row. If the grid is not found, the line still
     * counts in the summary and the order but has no row to edit.
     */
    public void addDrink(OrderLine selected)
    {
        selectedDrinks.add(selected);
        addDrinkRow(findViewById(R.id.grdBevande), getLayoutInflater(), selected);
    }

    /**
     * Course counterpart of addDrink, using the course grid.
     */
    public void addCourse(Order selected)
    {
        selectedCourses.add(selected);
        addCourseRow(findViewById(R.id.grdPortate), getLayoutInflater(), selected);
    }

    /**
     * Loads the layout, reads the user id from the intent extra keyed by a string resource, and
     * starts LoadOrderDataTask with this activity, the user id and the current takeAway value. In
     * this class, initViews runs only through setTakeAway.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuova_ordinazione);

        final Intent intent = getIntent();
        userId = intent.getStringExtra(getString(R.string.IdUtente));

        new TaskRunner(new LoadOrderDataTask(this, userId, takeAway)).execute();
    }

    /**
     * Stores the price mode and then fills the views, so takeAway is set by the time initViews
     * finishes.
     */
    public void setTakeAway(Boolean value)
    {
        takeAway = value;
        initViews();
    }

    /**
     * Finds the first course line with the given id, replaces its added ingredients and redraws
     * the label inside the anchor row. An unknown id changes nothing.
     */
    public void setCourseIngredients(String lineId, ArrayList<Ingredient> ingredients, View anchor)
    {
        for (Order line : selectedCourses)
        {
            if (line.getId().equals(lineId))
            {
                line.setIngredients(ingredients);
                updateCourseText(anchor.findViewById(R.id.txvUcNomePortata), line);
                break;
            }
        }
    }

    /**
     * Same lookup, but it replaces the line's excluded ingredients, so the senza block of the
     * label is rebuilt.
     */
    public void setCourseExcluded(String lineId, ArrayList<Ingredient> ingredients, View anchor)
    {
        for (Order line : selectedCourses)
        {
            if (line.getId().equals(lineId))
            {
                line.setExcluded(ingredients);
                updateCourseText(anchor.findViewById(R.id.txvUcNomePortata), line);
                break;
            }
        }
    }

    /**
     * Finds the first drink line with the id, stores the notes and redraws that row's label. Empty
     * notes drop the parenthesised line.
     */
    public void setDrinkNotes(String lineId, String notes, View anchor)
    {
        for (OrderLine line : selectedDrinks)
        {
            if (line.getId().equals(lineId))
            {
                line.setNotes(notes);
                updateDrinkText(anchor.findViewById(R.id.txvUcNomeBevanda), line);
                break;
            }
        }
    }

    /**
     * Course version of setDrinkNotes. The redrawn label keeps the line's extras and exclusions.
     */
    public void setCourseNotes(String lineId, String notes, View anchor)
    {
        for (Order line : selectedCourses)
        {
            if (line.getId().equals(lineId))
            {
                line.setNotes(notes);
                updateCourseText(anchor.findViewById(R.id.txvUcNomePortata), line);
                break;
            }
        }
    }
}
