/*
 * Represents a takeaway ticket and moves it between three forms: a database row read through a
 * Cursor, ContentValues for writing that row, and a JSON object for the remote service. All three
 * use the names listed in COLUMNS. The JSON form differs only in replacing each space in its
 * formatted dates with a 'T'. The issue date takes part in none of these forms.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseEntity;
import base.JsonContentConvertible;
import base.RemoteResource;
import util.DateFormatter;

public class TakeawayTicket extends BaseEntity implements JsonContentConvertible, RemoteResource {

    // campi del ticket
    private String userId;
    private Date issueDate;
    private Date expiryDate;
    private int remainingOrders;
    private String businessName;
    private String businessPhone;
    private String customerName;
    private String customerPhone;
    private String customerAddress;

    // costante con l'elenco delle colonne della tabella dei ticket
    public static final String[] COLUMNS = {
            "Id",
            "IdUtente",
            "DataUltimaModifica",
            "DataScadenza",
            "OrdinazioniResidue",
            "NomeAttivita",
            "TelefonoAttivita",
            "NomeCliente",
            "TelefonoCliente",
            "IndirizzoCliente"
    };

    // metodo factory per la creazione di oggetti TakeawayTicket dal relativo Cursor
    public static TakeawayTicket fromCursor(Cursor cursor) {
        // The cursor must already be positioned on a row. Each value is looked up by name with
        // getColumnIndex, which returns -1 when a name is absent, so the query is expected to
        // select every name in COLUMNS.
        TakeawayTicket ticket = new TakeawayTicket();
        ticket.setId(cursor.getString(cursor.getColumnIndex("Id")));
        ticket.setUserId(cursor.getString(cursor.getColumnIndex("IdUtente")));
        // Both dates are stored as text and parsed back with DateFormatter.parseDate, matching the
        // formatDate calls in toContentValues.
        ticket.setLastModified(DateFormatter.parseDate(cursor.getString(cursor.getColumnIndex("DataUltimaModifica"))));
        ticket.setExpiryDate(DateFormatter.parseDate(cursor.getString(cursor.getColumnIndex("DataScadenza"))));
        ticket.setRemainingOrders(cursor.getInt(cursor.getColumnIndex("OrdinazioniResidue")));
        ticket.setBusinessName(cursor.getString(cursor.getColumnIndex("NomeAttivita")));
        ticket.setBusinessPhone(cursor.getString(cursor.getColumnIndex("TelefonoAttivita")));
        ticket.setCustomerName(cursor.getString(cursor.getColumnIndex("NomeCliente")));
        ticket.setCustomerPhone(cursor.getString(cursor.getColumnIndex("TelefonoCliente")));
        ticket.setCustomerAddress(cursor.getString(cursor.getColumnIndex("IndirizzoCliente")));
        return ticket;
    }

    // getter
    private String getUserId() {
        return userId;
    }

    // metodo per ottenere un insieme chiave-valore a partire dai dati dell'oggetto (Json)
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        // The catch swallows any JSONException, so the returned object holds whatever was put
        // before the failure.
        try {
            // converto l'identificativo
            obj.put("Id", getId());

            // converto il timestamp dell'ultima modifica
            if (getLastModified() != null) {
                // The last-modified date is written only when set, so a ticket without one sends
                // no DataUltimaModifica key. replace turns every space in the formatted text into
                // 'T', which joins date and time with 'T' when formatDate separates them by a
                // space.
                obj.put("DataUltimaModifica", DateFormatter.formatDate(getLastModified()).replace(" ", "T"));
            }

            // converto il valore degli altri campi
            obj.put("IdUtente", this.getUserId());
            // Unlike the last-modified date, the expiry date is written without a null check,
            // using the same space-to-'T' change.
            obj.put("DataScadenza", DateFormatter.formatDate(this.getExpiryDate()).replace(" ", "T"));
            obj.put("OrdinazioniResidue", this.getRemainingOrders());
            obj.put("NomeAttivita", this.getBusinessName());
            obj.put("TelefonoAttivita", this.getBusinessPhone());
            obj.put("NomeCliente", this.getCustomerName());
            obj.put("TelefonoCliente", this.getCustomerPhone());
            obj.put("IndirizzoCliente", this.getCustomerAddress());
        } catch (JSONException ignored) {
        }
        return obj;
    }

    // metodo per ottenere l'oggetto sotto forma di ContentValues: simile alla versione JSON
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("Id", getId());
        values.put("IdUtente", this.getUserId());
        // Here the dates keep the formatDate text as it is, with no 'T' substitution; this is the
        // form fromCursor parses back.
        values.put("DataUltimaModifica", DateFormatter.formatDate(this.getLastModified()));
        values.put("DataScadenza", DateFormatter.formatDate(this.getExpiryDate()));
        values.put("OrdinazioniResidue", this.getRemainingOrders());
        values.put("NomeAttivita", this.getBusinessName());
        values.put("TelefonoAttivita", this.getBusinessPhone());
        values.put("NomeCliente", this.getCustomerName());
        values.put("TelefonoCliente", this.getCustomerPhone());
        values.put("IndirizzoCliente", this.getCustomerAddress());

        return values;
    }

    // nome della tipologia di oggetto e relativo percorso remoto
    @Override
    public String getTypeName() {
        // The type name and the resource path differ: the remote path for tickets is "asporto/",
        // not one built from the type name.
        return "ticket";
    }

    @Override
    public String getResourcePath() {
        return "asporto/";
    }

    public Date getIssueDate() {
        return issueDate;
    }

    /**
     * This setter is the only way to assign the issue date. Nothing reads it from the cursor or
     * writes it to JSON or ContentValues, so it lives only in memory.
     */
    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getRemainingOrders() {
        return remainingOrders;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    // setter
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * These setters are public, while the user id getter stays private and is used only by toJson
     * and toContentValues.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setRemainingOrders(int remainingOrders) {
        this.remainingOrders = remainingOrders;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

}
