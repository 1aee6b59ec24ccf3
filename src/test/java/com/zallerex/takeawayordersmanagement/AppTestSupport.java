/*
 * A local Python HTTP server is started on a JSON data file, and the app's saved server URL is
 * pointed at it. Tickets are inserted straight into the app database. The main looper is pumped
 * until the background work reaches a wanted state, and the view tree is walked to read text or to
 * find and click a button. At most one server process runs at a time, held in a static field. The
 * test classes call stopServer in their @After methods, so no process outlives a test.
 */
package com.zallerex.takeawayordersmanagement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.db.DbBase;
import app.model.TakeawayTicket;
import loading.RestaurantServer;
import util.DateFormatter;

/**
 * What the tests share: the server stand-in on a free port, stored tickets, waiting for the
 * background tasks and finding what a screen shows.
 */
final class AppTestSupport {

    /**
     * The running server process, or null. startServer replaces it and stopServer clears it.
     */
    private static Process server;

    /**
     * The path is relative to the working directory the tests run in.
     */
    static JSONObject stubData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Starts the stand-in on the data and points the app's server setting at it. */
    static void startServer(JSONObject data) throws Exception {
        // Any earlier process is stopped first, so restarting with edited data within one test
        // works.
        stopServer();
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port. Standard error is merged into standard
        // output, so the first line the script prints can be read here.
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--data", file.getPath())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        setServerUrl("http://127.0.0.1:" + line.split(" ")[1] + "/api/");
    }

    static void setServerUrl(String url) {
        // commit writes synchronously, so the app's next read of the setting already sees the new
        // URL.
        RuntimeEnvironment.getApplication().getSharedPreferences(RestaurantServer.SETTINGS, 0).edit()
                .putString(RestaurantServer.SERVER_URL, url).commit();
    }

    static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waits for the process to end, so the next start never overlaps it.
            server.waitFor();
            server = null;
        }
    }

    /**
     * Stores a ticket whose user id equals its own id, with fixed customer details and an expiry
     * hoursLeft hours from now.
     */
    static TakeawayTicket storeTicket(String id, String business, int orders, int hoursLeft) {
        TakeawayTicket ticket = new TakeawayTicket();
        ticket.setId(id);
        ticket.setUserId(id);
        ticket.setBusinessName(business);
        ticket.setBusinessPhone("0123 456789");
        ticket.setCustomerName("Mario Rossi");
        ticket.setCustomerPhone("333 1234567");
        ticket.setCustomerAddress("Via Roma 1");
        ticket.setRemainingOrders(orders);
        ticket.setExpiryDate(DateFormatter.addHours(new Date(), hoursLeft));
        DbBase.insert(RuntimeEnvironment.getApplication(), ticket);
        return ticket;
    }

    /** Runs the main looper until the condition holds, while the background tasks work. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs every task queued on the main thread, so results that background work
            // posts there reach the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed. The sleep gives the background threads
            // time between checks.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** All the text that the view shows, line by line. */
    static String textOf(View view) {
        // A text view ends the recursion with its text as one line, whatever its visibility.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // Groups that are not VISIBLE add nothing, and neither do any of their children.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The first view under root, depth first, that passes the test. */
    static View find(View root, Predicate<View> test) {
        // Pre-order depth-first search: a view is tested before its children. Returns null when
        // nothing matches.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown button with that text, as a user would. */
    static void click(Activity activity, int textId) {
        String text = activity.getString(textId);
        // isShown leaves out buttons inside hidden parents. If no button matches, find returns
        // null and the call fails the test with an exception.
        find(activity.getWindow().getDecorView(), view -> view instanceof Button && view.isShown()
                && ((Button) view).getText().toString().equals(text)).performClick();
        // Runs what the click posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
