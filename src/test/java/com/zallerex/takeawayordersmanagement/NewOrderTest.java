/*
 * Robolectric tests drive the new-order screen end to end against the local server. Each test
 * starts the server on stub data, sometimes edited first, and opens the screen the way a user
 * would: through the ticket list and the orders screen. It then taps menu items, presses row
 * buttons, fills dialogs and moves between steps with the shown buttons. Helpers find the row each
 * tap adds to the course or drink grid, and press, fill and confirm its dialogs. After each action
 * the main looper is idled, so the effects are visible to the asserts. Results are checked on
 * screen text, toasts, the stored ticket and the orders the server then holds.
 */
package com.zallerex.takeawayordersmanagement;

import static com.zallerex.takeawayordersmanagement.AppTestSupport.click;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.find;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.startServer;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.storeTicket;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.stubData;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.textOf;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;
import com.zallerex.takeawayordersmanagement.Activities.OrdinazioniActivity;
import com.zallerex.takeawayordersmanagement.Activities.TicketsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.query.TicketQuery;
import loading.RestaurantServer;

@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {

    @After
    public void stop() throws Exception {
        // Stops the server process after every test, including failed ones.
        AppTestSupport.stopServer();
    }

    /** From the order launcher with one ticket and no placed orders to the new-order screen. */
    private static NuovaOrdinazioneActivity openNewOrder() throws Exception {
        // Inserts the ticket only when it is missing, so a second call in the same test reuses the
        // stored ticket and its remaining orders.
        if (TicketQuery.getTicketById(RuntimeEnvironment.getApplication(), "TK-1001") == null) {
            storeTicket("TK-1001", "Pizzeria Da Gino", 5, 24);
        }
        // The ticket list starts the orders screen for the stored ticket. Its started intent is
        // replayed here to build that screen.
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        OrdinazioniActivity orders = Robolectric.buildActivity(OrdinazioniActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        // With no placed orders, the orders screen starts the new-order screen once its background
        // load ends, so the test waits for that intent.
        waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        NuovaOrdinazioneActivity activity = Robolectric.buildActivity(NuovaOrdinazioneActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        TextView time = activity.findViewById(R.id.txvOra);
        // The time field is filled only after the screen's loading ends, and serves as the sign
        // that the screen is ready.
        waitUntil(() -> time.length() > 0);
        return activity;
    }

    /**
     * Builds the child row from the adapter and returns its label, which holds the name followed
     * by the price in euros.
     */
    private static String childName(ExpandableListAdapter adapter, int group, int child) {
        return ((TextView) adapter.getChildView(group, child, false, null, null)).getText().toString();
    }

    /** Taps the menu item as a user does, and returns the row it added to the grid. */
    private static View tap(NuovaOrdinazioneActivity activity, int list, int grid, int group, int child) {
        ExpandableListView menu = activity.findViewById(list);
        // The click goes to the view the adapter builds, with the list as parent, so the item's
        // own click handling runs as it would for a user.
        menu.getExpandableListAdapter().getChildView(group, child, false, null, menu).performClick();
        ViewGroup rows = activity.findViewById(grid);
        // Each tap appends its row at the end of the grid, so the last child is the one just
        // added.
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    private static AlertDialog press(View row, int button) {
        row.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog the press opened is the latest one shown, and the callers treat it as an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(Dialog dialog, String name) {
        // The dialog holds one ListView of ingredients, found by walking its window's views.
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), view -> view instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matching is by prefix, so a label with more text after the name still matches. Every
            // matching row is ticked, not only the first.
            if (((TextView) row.findViewById(R.id.txvNomeIngrediente)).getText().toString().startsWith(name)) {
                row.findViewById(R.id.chkSelezionato).performClick();
            }
        }
        confirm(dialog);
    }

    private static void writeNotes(Dialog dialog, String notes) {
        ((EditText) find(dialog.getWindow().getDecorView(), view -> view instanceof EditText)).setText(notes);
        confirm(dialog);
    }

    private static String nameOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsTheTicketAndAQuarterHourTimeThatMovesByQuarters() throws Exception {
        startServer(stubData());
        NuovaOrdinazioneActivity activity = openNewOrder();

        assertEquals("Pizzeria Da Gino", nameOf(activity.getWindow().getDecorView(), R.id.txvNomeAttivita));
        assertEquals("Mario Rossi", nameOf(activity.getWindow().getDecorView(), R.id.txvAsportoPer));
        TextView time = activity.findViewById(R.id.txvOra);
        String first = time.getText().toString();
        // The proposed time is always on a quarter hour between 00:00 and 23:45.
        assertTrue(first, first.matches("([01]\\d|2[0-3]):(00|15|30|45)"));

        click(activity, R.string.piu);
        String[] parts = first.split(":");
        int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        // Plus moves on by 15 minutes. For a first time of 19:30, 1170 minutes become 1185, shown
        // as 19:45. At 23:45 the time stays where it is.
        String later = first.equals("23:45") ? first
                : String.format("%02d:%02d", (minutes + 15) / 60, (minutes + 15) % 60);
        assertEquals(later, time.getText().toString());
        // Three presses of minus from one quarter above the start reach below the start, so the
        // time must stop at its lower bound.
        click(activity, R.string.meno);
        click(activity, R.string.meno);
        click(activity, R.string.meno);
        // never earlier than now plus a quarter hour, to the nearest quarter
        Calendar floor = Calendar.getInstance();
        floor.add(Calendar.MINUTE, 15);
        int minute = floor.get(Calendar.MINUTE);
        // Rounds to the nearest quarter. At 18:52, adding 15 gives 19:07; 7 is below 8, so the
        // floor is 19:00. At 18:54, adding 15 gives 19:09, which rounds up to 19:15.
        floor.add(Calendar.MINUTE, minute % 15 < 8 ? -(minute % 15) : 15 - minute % 15);
        // Checked only before 23:00, since later the rounded floor comes near or past midnight.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) < 23 * 60) {
            assertEquals(String.format("%02d:%02d", floor.get(Calendar.HOUR_OF_DAY), floor.get(Calendar.MINUTE)),
                    time.getText().toString());
        }

        click(activity, R.string.menu);
        // The menu button opens a web page whose address ends with the ticket id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/TK-1001"));
        click(activity, R.string.annulla);
        // Cancel closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coursesAreGroupedSortedSearchedAndAddedWithQuantities() throws Exception {
        startServer(stubData());
        NuovaOrdinazioneActivity activity = openNewOrder();
        // Forward moves from the ticket step to the course list.
        click(activity, R.string.avanti);
        ExpandableListView menu = activity.findViewById(R.id.lstPortate);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();

        // The asserts expect both categories and items in alphabetical order.
        assertEquals("Pizze", adapter.getGroup(0).toString());
        assertEquals("Primi", adapter.getGroup(1).toString());
        assertEquals("Diavola 8.0€", childName(adapter, 0, 0));
        assertEquals("Margherita 6.5€", childName(adapter, 0, 1));
        ((EditText) activity.findViewById(R.id.edtCercaPortate)).setText("carb");
        // The adapter is fetched again after the text change, in case the list now holds a new
        // one.
        adapter = menu.getExpandableListAdapter();
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals("Carbonara 10.0€", childName(adapter, 1, 0));
        ((EditText) activity.findViewById(R.id.edtCercaPortate)).setText("");

        View row = tap(activity, R.id.lstPortate, R.id.grdPortate, 0, 1);
        // The grid row shows the name with the price for its quantity: 6.0 for one, 18.0 after two
        // presses of plus, and 12.0 after one minus.
        assertEquals("Margherita 6.0€", nameOf(row, R.id.txvUcNomePortata));
        row.findViewById(R.id.btnPlus).performClick();
        row.findViewById(R.id.btnPlus).performClick();
        assertEquals("3", nameOf(row, R.id.txvQuantita));
        assertEquals("Margherita 18.0€", nameOf(row, R.id.txvUcNomePortata));
        row.findViewById(R.id.btnMinus).performClick();
        assertEquals("Margherita 12.0€", nameOf(row, R.id.txvUcNomePortata));
    }

    @Test
    public void courseRowDialogsChangeIngredientsNotesAndRemoveIt() throws Exception {
        JSONObject data = stubData();
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/food.png").toPath());
        // An image is put on the first course in the data, so the row's image button has something
        // to open.
        data.getJSONObject("utenti").getJSONObject("TK-1001").getJSONArray("portata").getJSONObject(0)
                .put("Immagine", Base64.encodeToString(png, Base64.NO_WRAP));
        startServer(data);
        NuovaOrdinazioneActivity activity = openNewOrder();
        click(activity, R.string.avanti);
        View row = tap(activity, R.id.lstPortate, R.id.grdPortate, 0, 1);

        // The add dialog ticks Mozzarella, the remove dialog ticks Basilico, and the notes dialog
        // adds text. Each is confirmed in turn.
        tick(press(row, R.id.ucPortataAdd), "Mozzarella");
        tick(press(row, R.id.ucPortataRemove), "Basilico");
        writeNotes(press(row, R.id.ucPortataNotes), "ben cotta");
        // The label grows to several lines: added ingredients with a plus, removed ones under
        // Senza, and notes in brackets. The ticked extra raises the shown price.
        assertEquals("Margherita 7.0€\n+ Mozzarella\nSenza:\n- Basilico\n(ben cotta)", nameOf(row, R.id.txvUcNomePortata));

        // Pressing the image opens a dialog titled with text taken from the stub data.
        assertEquals("Pomodoro e mozzarella", shadowOf(press(row, R.id.imgUcPortata)).getTitle());
        click(activity, R.string.aiuto);
        assertEquals(activity.getString(R.string.aiuto), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        View other = tap(activity, R.id.lstPortate, R.id.grdPortate, 0, 0);
        // A second row is added and then removed through its exit button and a confirming dialog.
        confirm(press(other, R.id.ucPortataExit));
        ViewGroup grid = activity.findViewById(R.id.grdPortate);
        assertEquals(1, grid.getChildCount());
        // Only the first row remains, and it is the same view instance as before.
        assertEquals(row, grid.getChildAt(0));
    }

    @Test
    public void drinksNotesAndSummaryTotal() throws Exception {
        startServer(stubData());
        NuovaOrdinazioneActivity activity = openNewOrder();
        click(activity, R.string.avanti);
        // Carbonara is added from the second category and raised to quantity 2 before moving on to
        // drinks.
        tap(activity, R.id.lstPortate, R.id.grdPortate, 1, 0).findViewById(R.id.btnPlus).performClick();
        click(activity, R.string.avanti);

        assertEquals("Bibite", activity.<ExpandableListView>findViewById(R.id.lstBevande).getExpandableListAdapter()
                .getGroup(0).toString());
        // The second drink in the first drink category is Cola; plus raises it to 2.
        View drink = tap(activity, R.id.lstBevande, R.id.grdBevande, 0, 1);
        drink.findViewById(R.id.btnPlus).performClick();
        writeNotes(press(drink, R.id.ucBevandaNotes), "fredda");
        assertEquals("Cola 5.0€\n(fredda)", nameOf(drink, R.id.txvUcNomeBevanda));
        // Back returns to the course step and shows its card again.
        click(activity, R.string.indietro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crdPortate).getVisibility());
        click(activity, R.string.avanti);
        // Two steps forward lead from the course step through drinks to the summary.
        click(activity, R.string.avanti);

        // Each summary line gives quantity times name, then the line price. The total adds the
        // lines, 18.0 plus 5.0 giving 23.0.
        assertEquals("2 x Carbonara\n\n18.0€\n2 x Cola\n\n5.0€\nTotale\n\n23.0€\n",
                textOf(activity.findViewById(R.id.lnrRiepilogo)));
    }

    @Test
    public void sentOrderReachesTheServerLineByLineAndUsesOneTicketOrder() throws Exception {
        startServer(stubData());
        NuovaOrdinazioneActivity activity = openNewOrder();
        click(activity, R.string.avanti);
        View row = tap(activity, R.id.lstPortate, R.id.grdPortate, 0, 1);
        // Margherita is set to quantity 3 and gets Mozzarella added. One drink is added as well.
        row.findViewById(R.id.btnPlus).performClick();
        row.findViewById(R.id.btnPlus).performClick();
        tick(press(row, R.id.ucPortataAdd), "Mozzarella");
        click(activity, R.string.avanti);
        tap(activity, R.id.lstBevande, R.id.grdBevande, 0, 0);
        click(activity, R.string.avanti);

        click(activity, R.string.invia_ordine);
        // The screen finishes once the server has accepted the order.
        waitUntil(activity::isFinishing);

        assertEquals(activity.getString(R.string.ordine_effettuato_con_successo), ShadowToast.getTextOfLatestToast());
        // One send uses one order of the ticket, so the stored 5 become 4.
        assertEquals(4, TicketQuery.getTicketById(activity, "TK-1001").getRemainingOrders());
        // The orders are read back from the server through the app's own client.
        JSONArray placed = new JSONArray(RestaurantServer.get(activity, "asporto/TK-1001"));
        JSONObject order = placed.getJSONObject(0).getJSONObject("Dati").getJSONArray("Ordini").getJSONObject(0);
        JSONArray courses = order.getJSONArray("Portate");
        // A course line of quantity 3 reaches the server as three lines of quantity 1, and each
        // one carries the added ingredient.
        assertEquals(3, courses.length());
        for (int i = 0; i < 3; i++) {
            assertEquals(1, courses.getJSONObject(i).getInt("Quantita"));
            assertEquals("TK-1001-p1", courses.getJSONObject(i).getString("IdPortata"));
            assertEquals("TK-1001-i1", courses.getJSONObject(i).getJSONArray("Ingredienti").getJSONObject(0).getString("Id"));
        }
        assertEquals("TK-1001-b1", order.getJSONArray("Bevande").getJSONObject(0).getString("IdBevanda"));
        // The request is named after the ticket's customer, with a takeaway prefix.
        assertEquals("Asporto - Mario Rossi", placed.getJSONObject(0).getString("Nome"));
    }

    @Test
    public void serverDownStillOpensTheScreenAndSendingShowsTheError() throws Exception {
        // Points the app at a local port on which this test starts no server.
        AppTestSupport.setServerUrl("http://127.0.0.1:9/api/");
        storeTicket("TK-1001", "Pizzeria Da Gino", 5, 24);
        // The screen is opened directly with the ticket id extra, bypassing the orders screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NuovaOrdinazioneActivity.class)
                .putExtra("IdUtente", "TK-1001");
        NuovaOrdinazioneActivity activity = Robolectric.buildActivity(NuovaOrdinazioneActivity.class, intent).setup().get();
        TextView time = activity.findViewById(R.id.txvOra);
        // Even without the server the screen finishes loading and fills in the time.
        waitUntil(() -> time.length() > 0);
        click(activity, R.string.avanti);
        click(activity, R.string.avanti);
        // Three steps forward with nothing chosen reach the summary.
        click(activity, R.string.avanti);

        click(activity, R.string.invia_ordine);
        String error = activity.getString(R.string.si_e_verificato_un_errore);
        // The send runs in the background, so the test waits for the error toast.
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed send leaves the ticket's remaining orders at 5 and enables the send button
        // again.
        assertEquals(5, TicketQuery.getTicketById(activity, "TK-1001").getRemainingOrders());
        assertTrue(activity.findViewById(R.id.btnInviaOrdine).isEnabled());
    }

    @Test
    public void syncBringsNewerItemsAndDropsGoneOnes() throws Exception {
        JSONObject data = stubData();
        startServer(data);
        NuovaOrdinazioneActivity activity = openNewOrder();
        click(activity, R.string.avanti);
        assertEquals("Margherita 6.5€", childName(activity.<ExpandableListView>findViewById(R.id.lstPortate)
                .getExpandableListAdapter(), 0, 1));

        JSONObject menu = data.getJSONObject("utenti").getJSONObject("TK-1001");
        // The first course changes name and price and gets a later DataUltimaModifica, so the next
        // open must take it.
        menu.getJSONArray("portata").getJSONObject(0).put("Nome", "Margherita DOP").put("Prezzo", 7.0)
                .put("DataUltimaModifica", "2026-12-10T10:00:00");
        // The second course changes name only. The asserts show that this change is not taken.
        menu.getJSONArray("portata").getJSONObject(1).put("Nome", "Ignorata");
        // Removing the third course must drop it from the local list on the next open.
        menu.getJSONArray("portata").remove(2);
        startServer(data);
        // The server is restarted on the edited data and the screen is reopened, so it syncs
        // again.
        activity = openNewOrder();
        click(activity, R.string.avanti);

        ExpandableListAdapter adapter = activity.<ExpandableListView>findViewById(R.id.lstPortate).getExpandableListAdapter();
        assertEquals("Diavola 8.0€", childName(adapter, 0, 0));
        assertEquals("Margherita DOP 7.0€", childName(adapter, 0, 1));
        // The emptied category keeps its group but shows no children.
        assertEquals(0, adapter.getChildrenCount(1));
        assertNotNull(adapter.getGroup(1));
    }
}
