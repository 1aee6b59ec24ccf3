/*
 * Lists takeaway tickets as multi-line text rows, each carrying either a delete button or a
 * new-order button depending on a mode fixed at construction. In delete mode a tap asks for
 * confirmation, then deletes the ticket by id and asks the host activity to refresh its list. In
 * the other mode a tap opens the orders screen for that ticket.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallerex.takeawayordersmanagement.Activities.OrdinazioniActivity;
import com.zallerex.takeawayordersmanagement.R;

import app.model.TakeawayTicket;

import java.util.ArrayList;

import base.HostActivity;
import app.db.DbBase;
import util.DateFormatter;

public class TicketAdapter extends ArrayAdapter<TakeawayTicket> {
    private final HostActivity activity;
    private final ArrayList<TakeawayTicket> tickets;
    private final int layoutId;
    /**
     * Fixed for the adapter's lifetime; it decides which of the two row buttons gets a listener
     * and which is hidden.
     */
    private final boolean isDeleteMode;

    public TicketAdapter(HostActivity activity, int layoutId, ArrayList<TakeawayTicket> tickets, boolean isDeleteMode) {
        super(activity, layoutId, tickets);
        this.layoutId = layoutId;
        this.activity = activity;
        this.tickets = tickets;
        this.isDeleteMode = isDeleteMode;
    }

    /**
     * The positive button deletes the ticket's row by id under the ticket name, then refreshes the
     * list. The positive case then runs on into the negative case, whose break ends the switch, so
     * the cancel button does nothing.
     */
    private void onCancelConfirmed(TakeawayTicket ticket, DialogInterface dialogInterface, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                DbBase.delete(activity, ticket.getId(), "ticket");
                activity.refreshList();
            case AlertDialog.BUTTON_NEGATIVE:
                break;
        }
    }

    private void confirmCancelTicket(TakeawayTicket ticket, View view) {
        // One listener serves both buttons; onCancelConfirmed tells them apart by the which code.
        DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) -> onCancelConfirmed(ticket, dialogInterface, which);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.conferma_cancellazione_ticket))
                .setPositiveButton(activity.getString(R.string.ok), dialogClickListener)
                .setNegativeButton(activity.getString(R.string.annulla), dialogClickListener)
                .show();
    }

    private void openTicketOrders(TakeawayTicket ticket, View view) {
        Intent intent = new Intent(activity, OrdinazioniActivity.class);
        // The ticket id travels under the key held in the IdUtente string resource.
        intent.putExtra(activity.getString(R.string.IdUtente), ticket.getId());
        activity.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TakeawayTicket ticket = tickets.get(position);
        TicketViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        viewHolder = new TicketViewHolder();
        viewHolder.ticketView = convertView.findViewById(R.id.txvTicket);
        viewHolder.newOrderButton = convertView.findViewById(R.id.btnNuovaOrdinazione);
        viewHolder.deleteButton = convertView.findViewById(R.id.btnEliminaTicket);
        // Seven label-value lines joined by newlines, each label a string resource followed by a
        // space; the expiry date is passed through DateFormatter.
        String ticketText = activity.getString(R.string.nome_attivita) + " " + ticket.getBusinessName() + "\n" +
                activity.getString(R.string.telefono_attivita) + " " + ticket.getBusinessPhone() + "\n" +
                activity.getString(R.string.nome_cliente) + " " + ticket.getCustomerName() + "\n" +
                activity.getString(R.string.telefono_cliente) + " " + ticket.getCustomerPhone() + "\n" +
                activity.getString(R.string.indirizzo_cliente) + " " + ticket.getCustomerAddress() + "\n" +
                activity.getString(R.string.ordinazioni_rimaste) + " " + ticket.getRemainingOrders() + "\n" +
                activity.getString(R.string.scadenza) + " " + DateFormatter.format(ticket.getExpiryDate());
        viewHolder.ticketView.setText(ticketText);
        // Only one button is wired in each mode, and the other is hidden with GONE so it takes no
        // space in the row.
        if (isDeleteMode) {
            viewHolder.deleteButton.setOnClickListener(view -> confirmCancelTicket(ticket, view));
            viewHolder.newOrderButton.setVisibility(View.GONE);
        }
        else {
            viewHolder.newOrderButton.setOnClickListener(view -> openTicketOrders(ticket, view));
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // The tag holds a freshly built holder on every call.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private static class TicketViewHolder {
        TextView ticketView;
        ImageButton newOrderButton;
        ImageButton deleteButton;
    }
}
