/*
 * Decides where the app goes based on how many stored tickets remain after spent ones are removed
 * and announced. With none, it asks for a ticket and closes. With exactly one, it opens that
 * ticket's orders and closes. With more, it lists them and stays open.
 */
package com.zallerex.takeawayordersmanagement.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.zallerex.takeawayordersmanagement.R;

import base.HostActivity;

import app.adapters.TicketAdapter;

import java.util.ArrayList;

import app.model.TakeawayTicket;

import app.query.TicketQuery;

public class TicketsActivity extends HostActivity {

    @Override
    public void refreshList() {
        ArrayList<String> cancelledNames = TicketQuery.removeSpentTickets(this);
        if (cancelledNames.size() > 0) {
            StringBuilder builder = new StringBuilder(getString(R.string.ticket_cancellati));
            for (String name : cancelledNames) {
                builder.append("\n");
                builder.append(name);
            }
            Toast.makeText(getApplicationContext(), builder.toString(), Toast.LENGTH_LONG).show();
        }

        ArrayList<TakeawayTicket> ticketsList = TicketQuery.getAllTickets(this);
        if (ticketsList.size() == 0)
            Toast.makeText(getApplicationContext(), getString(R.string.aggiungere_ticket),
                    Toast.LENGTH_LONG).show();
        else {
            if (ticketsList.size() == 1) {
                Intent intent = new Intent(this, OrdinazioniActivity.class);
                // The ticket id is passed as the IdUtente extra, which OrdinazioniActivity reads
                // as its userId.
                intent.putExtra(getString(R.string.IdUtente), ticketsList.get(0).getId());
                startActivity(intent);
            }
            else {
                ListView lstTickets = findViewById(R.id.lstTickets);
                TicketAdapter adapter = new TicketAdapter(this, R.layout.listview_ticket_row, ticketsList, false);
                lstTickets.setAdapter(adapter);
                // Returning here skips finish, so only the list case keeps this screen open.
                return;
            }
        }
        // Reached only with zero or one ticket.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        refreshList();
    }
}
