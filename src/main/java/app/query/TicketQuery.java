/*
 * Manages takeaway tickets stored on the device in the ticket table. removeSpentTickets loads all
 * tickets through getAllTickets, deletes each one that has no orders left or has expired, and
 * returns the business names of the removed tickets. getTicketById fetches a single ticket, or
 * null when none matches.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

import app.db.DbBase;
import app.model.TakeawayTicket;

public class TicketQuery extends DbBase {
    public static ArrayList<String> removeSpentTickets(Context context){
        ArrayList<String> businessNames = new ArrayList<>();
        // All tickets are read and their cursor closed before any delete runs, so no delete
        // happens while a cursor is open.
        ArrayList<TakeawayTicket> allTickets = getAllTickets(context);
        Date now = new Date();
        for (TakeawayTicket t: allTickets) {
            // For example, a ticket with 2 orders left and an expiry before now is removed, and so
            // is one with 0 orders left that has not expired yet.
            if(t.getRemainingOrders() == 0 || t.getExpiryDate().compareTo(now) < 0) {
                businessNames.add(t.getBusinessName());
                // Remove old tickets from device
                delete(context, t.getId(), "ticket");
            }
        }
        return businessNames;
    }

    public static TakeawayTicket getTicketById(Context context, String tkId){
        TakeawayTicket ticket = null;
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(true, "ticket", TakeawayTicket.COLUMNS,
                "Id=?", new String[]{String.valueOf(tkId)}, null, null, null, null);
        // Only the first matching row is read; with no match the method returns null.
        if (cursor.moveToNext())
            ticket = TakeawayTicket.fromCursor(cursor);
        cursor.close();
        dbHelper.close();
        return ticket;
    }

    public static ArrayList<TakeawayTicket> getAllTickets(Context context){
        ArrayList<TakeawayTicket> tickets = new ArrayList<>();
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(true, "ticket", TakeawayTicket.COLUMNS,
                null, null, null, null, null, null);
        while (cursor.moveToNext())
            tickets.add(TakeawayTicket.fromCursor(cursor));
        cursor.close();
        dbHelper.close();
        return tickets;
    }
}
