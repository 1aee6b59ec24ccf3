/*
 * These Robolectric tests drive the ticket screens end to end. Some build QR images of
 * pipe-separated ticket text and feed them to GestisciTicketActivity as a chooser result. They
 * then check what TicketQuery stores, which toast appears and which activity starts next. Others
 * seed tickets through AppTestSupport.storeTicket and check the purge on launch, delete
 * confirmation, and how TicketsActivity routes by ticket count.
 */
package com.zallerex.takeawayordersmanagement;

import static com.zallerex.takeawayordersmanagement.AppTestSupport.storeTicket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zallerex.takeawayordersmanagement.Activities.GestisciTicketActivity;
import com.zallerex.takeawayordersmanagement.Activities.OrdinazioniActivity;
import com.zallerex.takeawayordersmanagement.Activities.TicketsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import app.query.TicketQuery;
import util.DateFormatter;

/**
 * Native graphics mode makes Bitmap pixels and PNG compression real, so the written images carry
 * an actual QR pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsTest {

    /**
     * Draws text as a QR code on a 300x300 white bitmap and writes it to a temporary PNG that is
     * deleted when the JVM exits; null text gives a blank white image with no code in it.
     */
    private static File png(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix is requested at the bitmap's own size, so each matrix cell maps
            // one-to-one to a pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = File.createTempFile("ticket", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Nine fields: the id, the issue date, and then fixed values; the tests below read the third
     * field back as the business name and the eighth, 5, as remaining orders.
     */
    private static String ticketText(String id, Date issued) {
        return id + "|" + DateFormatter.formatDate(issued) + "|Pizzeria Da Gino|0123 456789|Mario Rossi|333 1234567|Via Roma 1|5|48";
    }

    /** Picks the image through the screen's button, with the storage permission granted. */
    private static GestisciTicketActivity pick(File image) {
        // The permission is granted before the activity is built, so the button press runs with
        // storage access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GestisciTicketActivity activity = Robolectric.buildActivity(GestisciTicketActivity.class).setup().get();
        AppTestSupport.click(activity, R.string.aggiungi_ticket);
        // The button must have launched a chooser; its result is then answered with a file Uri,
        // the way a gallery pick would return one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return activity;
    }

    @Test
    public void scannedTicketIsStoredAndTicketsOpen() throws Exception {
        // A current issue date keeps the ticket out of the expired case tested below.
        GestisciTicketActivity activity = pick(png(ticketText("TK-1", new Date())));

        assertEquals("Pizzeria Da Gino", TicketQuery.getTicketById(activity, "TK-1").getBusinessName());
        assertEquals(5, TicketQuery.getTicketById(activity, "TK-1").getRemainingOrders());
        assertEquals(activity.getString(R.string.ticket_aggiunto), ShadowToast.getTextOfLatestToast());
        assertEquals(TicketsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On success, the screen hands over to TicketsActivity and closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableShortOldAndDuplicateTicketsAreRefused() throws Exception {
        // TK-2 is seeded so the duplicate case has a clash; each refusal must then leave the count
        // at exactly one.
        storeTicket("TK-2", "Pizzeria Da Gino", 3, 24);
        // The cases are a blank image with no code, text with only three fields, a ticket issued
        // 26 hours ago, and a reuse of the stored id TK-2.
        String[][] cases = {
                {null, "ticket_non_valido"},
                {"TK-3|2026-12-01 10:00:00|Pizzeria", "ticket_non_valido"},
                {ticketText("TK-4", DateFormatter.addHours(new Date(), -26)), "ticket_scaduto"},
                {ticketText("TK-2", new Date()), "ticket_duplicato"},
        };
        for (String[] c : cases) {
            GestisciTicketActivity activity = pick(png(c[0]));
            // The expected message is looked up by resource name at runtime, so the table can hold
            // plain names.
            int message = activity.getResources().getIdentifier(c[1], "string", activity.getPackageName());
            // c[0] serves as the assertion message to identify the failing case; it is null for
            // the blank image.
            assertEquals(c[0], activity.getString(message), ShadowToast.getTextOfLatestToast());
            assertEquals(1, TicketQuery.getAllTickets(activity).size());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void confirmedDeleteRemovesTheTicket() {
        storeTicket("TK-5", "Trattoria", 3, 24);
        GestisciTicketActivity activity = Robolectric.buildActivity(GestisciTicketActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstTickets);
        // Builds row 0's view straight from the adapter and clicks its delete button, which opens
        // the confirmation dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEliminaTicket).performClick();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the positive click before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TicketQuery.getAllTickets(activity).isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lstTickets)).getAdapter().getCount());
    }

    @Test
    public void spentAndExpiredTicketsArePurgedAndNamed() {
        // A ticket with zero orders left and one with a negative validity are both purged at
        // launch. The toast lists their names under the header, in the order they were stored.
        storeTicket("TK-6", "Senza ordini", 0, 24);
        storeTicket("TK-7", "Scaduto", 2, -1);
        storeTicket("TK-8", "Valido", 2, 24);
        GestisciTicketActivity activity = Robolectric.buildActivity(GestisciTicketActivity.class).setup().get();

        assertEquals(activity.getString(R.string.ticket_cancellati) + "\nSenza ordini\nScaduto",
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, TicketQuery.getAllTickets(activity).size());
        assertNotNull(TicketQuery.getTicketById(activity, "TK-8"));
    }

    @Test
    public void ticketsScreenHintsOpensTheOnlyTicketOrListsSeveral() {
        // With no tickets stored, the screen shows a hint and finishes.
        TicketsActivity none = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        assertEquals(none.getString(R.string.aggiungere_ticket), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        storeTicket("TK-9", "Pizzeria", 2, 24);
        // With exactly one ticket, the screen opens OrdinazioniActivity directly, passing the id
        // under the key held in R.string.IdUtente.
        TicketsActivity one = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        Intent opened = shadowOf(one).getNextStartedActivity();
        assertEquals(OrdinazioniActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TK-9", opened.getStringExtra(one.getString(R.string.IdUtente)));
        assertTrue(one.isFinishing());

        storeTicket("TK-10", "Trattoria", 2, 24);
        // With two tickets, the screen stays open and lists them; row 1 is TK-10, the second one
        // stored.
        TicketsActivity several = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        assertTrue(!several.isFinishing());
        ListView list = several.findViewById(R.id.lstTickets);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnNuovaOrdinazione).performClick();
        assertEquals("TK-10", shadowOf(several).getNextStartedActivity()
                .getStringExtra(several.getString(R.string.IdUtente)));
    }
}
