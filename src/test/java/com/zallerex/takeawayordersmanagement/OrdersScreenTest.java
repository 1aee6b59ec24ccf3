/*
 * Robolectric tests cover the orders screen that the ticket list opens. Depending on the ticket's
 * service settings and on the orders the server holds, the screen closes with a toast giving the
 * reason, or it lists the placed items with any discount and the total. It may also offer a
 * further order, or move straight on to the new-order screen. Each test edits the stub data for
 * one ticket, starts the server on it and stores the ticket locally. It then waits on the main
 * looper for the screen's background load.
 */
package com.zallerex.takeawayordersmanagement;

import static com.zallerex.takeawayordersmanagement.AppTestSupport.startServer;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.storeTicket;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.stubData;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.textOf;
import static com.zallerex.takeawayordersmanagement.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class OrdersScreenTest {

    @After
    public void stop() throws Exception {
        // Stops the server process after every test.
        AppTestSupport.stopServer();
    }

    /** Opens the only stored ticket from the order launcher, as a user does. */
    private static OrdinazioniActivity openOrders() {
        // The ticket list starts the orders screen for the stored ticket, and its intent is
        // replayed to build that screen.
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        return Robolectric.buildActivity(OrdinazioniActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds one order line. key names the item field, IdPortata or IdBevanda, which itemId fills.
     */
    private static JSONObject line(String id, String key, String itemId, int quantity, boolean paid) throws Exception {
        return new JSONObject().put("Id", id).put(key, itemId).put("Quantita", quantity).put("Pagata", paid);
    }

    @Test
    public void closedServiceShowsWhyAndCloses() throws Exception {
        storeTicket("TK-1002", "Pizzeria", 5, 24);
        // Turns Calendar's Sunday-first days, 1 to 7, into Monday-first ones. Monday 2 gives
        // (2+5)%7+1 = 1; Sunday 1 gives 6%7+1 = 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Today's digit becomes 0 in the day list, so every day except today is active.
        String otherDays = "1;2;3;4;5;6;7".replace(String.valueOf(today), "0");
        // The window never contains the current hour: before noon it is a late window, from noon
        // on an early one.
        String window = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "23:00|23:30" : "01:00|01:30";
        // Three settings lines pair with their expected toasts: service disabled, enabled but not
        // today, and enabled today outside the hours.
        String[][] cases = {
                {"false|00:00|23:59|1;2;3;4;5;6;7|1|1", "Il servizio d'asporto è disattivato"},
                {"true|00:00|23:59|" + otherDays + "|1|1", "Oggi il servizio d'asporto non è attivo"},
                {"true|" + window + "|1;2;3;4;5;6;7|1|1",
                        "Il servizio d'asporto è attivo dalle " + window.replace("|", " alle ")},
        };
        for (String[] c : cases) {
            JSONObject data = stubData();
            // The pipe-separated settings line for the ticket is replaced before each server
            // start.
            data.getJSONObject("utenti").getJSONObject("TK-1002").put("impostazioni", c[0]);
            startServer(data);
            OrdinazioniActivity activity = openOrders();
            // In every case the screen closes itself after showing the reason.
            waitUntil(activity::isFinishing);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void placedOrdersShowUnpaidItemsDiscountAndTotal() throws Exception {
        JSONObject data = stubData();
        JSONObject user = data.getJSONObject("utenti").getJSONObject("TK-1002");
        // a later order of the first request is not the one shown
        user.getJSONArray("ordini").getJSONObject(0).getJSONObject("Dati").getJSONArray("Ordini").put(
                new JSONObject().put("Id", "o9").put("DataCreazione", "2026-12-01T20:00:00")
                        .put("Portate", new JSONArray().put(line("l9", "IdPortata", "TK-1002-p3", 1, false)))
                        .put("Bevande", new JSONArray()));
        // A second request with its own order adds one Diavola line to the list.
        user.getJSONArray("ordini").put(new JSONObject().put("Id", "r2").put("IdUtente", "TK-1002")
                .put("DataCreazione", "2026-12-02T20:00:00").put("Dati", new JSONObject().put("Ordini",
                        new JSONArray().put(new JSONObject().put("Id", "o2").put("DataCreazione", "2026-12-02T20:00:00")
                                .put("Portate", new JSONArray().put(line("l4", "IdPortata", "TK-1002-p2", 1, false)))
                                .put("Bevande", new JSONArray())))));
        startServer(data);
        // The ticket is stored after the server starts, and before the screen opens.
        storeTicket("TK-1002", "Pizzeria", 5, 24);

        OrdinazioniActivity activity = openOrders();
        LinearLayout orders = activity.findViewById(R.id.lnrOrdinazione);
        // Rows appear only after the background load, so the test waits for the first child.
        waitUntil(() -> orders.getChildCount() > 0);

        String shown = textOf(orders);
        assertTrue(shown, shown.contains("1 x Margherita\n\n6.0€\n2 x Cola\n\n5.0€\n"));
        assertTrue(shown, shown.contains("Sconto\n\n-2.0€\n"));
        assertTrue(shown, shown.contains("1 x Diavola\n\n7.5€\n"));
        // The total adds the listed lines and subtracts the discount: 6.0 + 5.0 - 2.0 + 7.5 =
        // 16.5.
        assertTrue(shown, shown.endsWith("Totale\n\n16.5€\n"));
        assertFalse(shown, shown.contains("Carbonara"));
        // With these orders the new-order button stays hidden, unlike the next test, where the
        // order is one minute old.
        assertEquals(View.GONE, activity.findViewById(R.id.btnNuovaOrdinazione).getVisibility());
    }

    @Test
    public void orderPlacedMinutesAgoOffersAnotherOne() throws Exception {
        JSONObject data = stubData();
        // A creation time one minute ago, written with a T between date and time as in the server
        // data.
        String placed = DateFormatter.formatDate(new Date(System.currentTimeMillis() - 60000)).replace(" ", "T");
        data.getJSONObject("utenti").getJSONObject("TK-1001").put("ordini", new JSONArray().put(
                new JSONObject().put("Id", "r1").put("DataCreazione", placed).put("Dati", new JSONObject().put("Ordini",
                        new JSONArray().put(new JSONObject().put("Id", "o1").put("DataCreazione", placed)
                                .put("Portate", new JSONArray().put(line("l1", "IdPortata", "TK-1001-p1", 2, false)))
                                .put("Bevande", new JSONArray()))))));
        startServer(data);
        storeTicket("TK-1001", "Pizzeria", 5, 24);

        OrdinazioniActivity activity = openOrders();
        LinearLayout orders = activity.findViewById(R.id.lnrOrdinazione);
        waitUntil(() -> orders.getChildCount() > 0);

        // Two lines of the first course give a total of 12.0.
        assertTrue(textOf(orders).endsWith("Totale\n\n12.0€\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNuovaOrdinazione).getVisibility());
        activity.findViewById(R.id.btnNuovaOrdinazione).performClick();
        // The button starts the new-order screen.
        assertEquals(NuovaOrdinazioneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noOrdersOpensNewOrder() throws Exception {
        startServer(stubData());
        storeTicket("TK-1001", "Pizzeria", 5, 24);

        OrdinazioniActivity activity = openOrders();
        // With no placed orders the screen starts the new-order screen by itself after loading, so
        // the test waits for that intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NuovaOrdinazioneActivity.class.getName(), opened.getComponent().getClassName());
        // The ticket id travels in the extra whose key is the IdUtente string resource.
        assertEquals("TK-1001", opened.getStringExtra(activity.getString(R.string.IdUtente)));
    }
}
