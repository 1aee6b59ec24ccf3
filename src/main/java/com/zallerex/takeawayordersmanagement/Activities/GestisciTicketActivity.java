/*
 * Lets the user add a takeaway ticket by picking an image of its barcode, and lists the tickets
 * already stored. A tap on the add button checks the storage permission, or requests it and
 * continues in onRequestPermissionsResult. Either path opens the image picker, whose result comes
 * back through imageLauncher to onImagePicked. onImagePicked loads a bitmap, decodes its barcode
 * text in decodeTicketText and splits it into a TakeawayTicket. A ticket that is new and not too
 * old is inserted before moving to TicketsActivity. imageLauncher is registered in onCreate and
 * must exist before any pick is launched.
 */
package com.zallerex.takeawayordersmanagement.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.zallerex.takeawayordersmanagement.R;

import base.HostActivity;

import app.adapters.TicketAdapter;

import app.model.TakeawayTicket;

import app.query.TicketQuery;

import app.db.DbBase;

import util.DateFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GestisciTicketActivity extends HostActivity {

    /**
     * Copies every pixel into one int array, for example 640x480 giving 307200 entries. ZXing
     * turns them into luminance, binarizes them with HybridBinarizer and lets MultiFormatReader
     * try each barcode format it supports.
     */
    private String decodeTicketText(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

        // A stride equal to the width packs the rows back to back, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();

        Result result = null;
        try {
            result = reader.decode(binaryBitmap);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // an unreadable image gives an empty text
        }

        // The empty string is the only failure signal, so callers must test isEmpty rather than
        // null.
        return result != null ? result.getText() : "";
    }

    private void openImagePicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        imageLauncher.launch(Intent.createChooser(galleryIntent, getString(R.string.seleziona_file)));
    }

    /**
     * A cancelled pick returns without any message. Below API 28 the image is read through
     * MediaStore, and from API 28 up through ImageDecoder.
     */
    private void onImagePicked(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Uri selectedImage = activityResult.getData().getData();
            if (selectedImage != null) {
                Bitmap bitmap = null;
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), selectedImage);
                    } else {
                        ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), selectedImage);
                        // A software bitmap, since getPixels fails on the default hardware one.
                        bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) ->
                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
                    }
                } catch (IOException e) {
                    // A failed read leaves bitmap null, and is reported as an invalid ticket.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.ticket_non_valido), Toast.LENGTH_LONG).show();
                }
                if (bitmap != null) {
                    String ticketPipes = decodeTicketText(bitmap);
                    if (!ticketPipes.isEmpty()) {
                        // The ticket barcode holds at least 9 pipe-separated fields
                        String[] ticketData = ticketPipes.split("\\|");
                        if (ticketData.length >= 9) {
                            TakeawayTicket ticket = new TakeawayTicket();
                            // Field 0 fills both the id and the user id. The id is the key for the
                            // duplicate lookup and is what TicketsActivity later passes on as the
                            // user id extra.
                            ticket.setId(ticketData[0]);
                            ticket.setUserId(ticketData[0]);
                            ticket.setIssueDate(DateFormatter.parseDate(ticketData[1]));
                            // Expiry is the issue date plus field 8 in hours, so a field 8 of "48"
                            // gives a date two days after issue.
                            ticket.setExpiryDate(DateFormatter.addHours(ticket.getIssueDate(),
                                    Integer.parseInt(ticketData[8])));
                            ticket.setBusinessName(ticketData[2]);
                            ticket.setBusinessPhone(ticketData[3]);
                            ticket.setCustomerName(ticketData[4]);
                            ticket.setCustomerPhone(ticketData[5]);
                            ticket.setCustomerAddress(ticketData[6]);
                            ticket.setRemainingOrders(Integer.parseInt(ticketData[7]));
                            String toastMessage;
                            // The age check counts the hours from issue to now against a fixed 24,
                            // whatever field 8 holds. A diff of 25 is rejected and a diff of 24 is
                            // accepted.
                            long diff = DateFormatter.difference(ticket.getIssueDate(),
                                    new Date(), TimeUnit.HOURS);
                            if (diff > 24) {
                                toastMessage = getString(R.string.ticket_scaduto);
                            } else {
                                // Looking up the id before inserting keeps one stored ticket per
                                // id. A second scan of the same barcode ends in the duplicate
                                // message.
                                TakeawayTicket existingTicket =
                                        TicketQuery.getTicketById(GestisciTicketActivity.this, ticket.getId());
                                if (existingTicket == null) {
                                    DbBase.insert(GestisciTicketActivity.this, ticket);
                                    toastMessage = getString(R.string.ticket_aggiunto);
                                    Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                                    // On success its own toast is shown, the tickets screen opens
                                    // and this screen closes. The return skips the shared toast
                                    // below.
                                    startActivity(new Intent(GestisciTicketActivity.this,
                                            TicketsActivity.class));
                                    GestisciTicketActivity.this.finish();
                                    return;
                                } else
                                    toastMessage = getString(R.string.ticket_duplicato);
                            }
                            // One toast covers both the expired and the duplicate outcome.
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.ticket_non_valido), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.ticket_non_valido), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * With the permission already granted the picker opens at once. Otherwise the request is made
     * with code 0, and the picker opens only from onRequestPermissionsResult after the permission
     * is granted.
     */
    public void btnAggiungiTicketClick(View view) {
        if (ContextCompat.checkSelfPermission(GestisciTicketActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else
            ActivityCompat.requestPermissions(GestisciTicketActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    @Override
    public void refreshList() {
        // Spent tickets are removed first, and their names are shown in one toast with one name
        // per line under a header. Only then is the remaining list read and bound. The adapter's
        // last argument is true here and false in TicketsActivity.
        ArrayList<String> cancelledNames =
                TicketQuery.removeSpentTickets(this);
        if (cancelledNames.size() > 0) {
            StringBuilder builder = new StringBuilder(getString(R.string.ticket_cancellati));
            for (String name : cancelledNames) {
                builder.append("\n");
                builder.append(name);
            }
            Toast.makeText(getApplicationContext(), builder.toString(), Toast.LENGTH_LONG).show();
        }

        ArrayList<TakeawayTicket> ticketsList = TicketQuery.getAllTickets(this);
        ListView lstTickets = findViewById(R.id.lstTickets);
        TicketAdapter adapter = new TicketAdapter(this, R.layout.listview_ticket_row, ticketsList, true);
        lstTickets.setAdapter(adapter);
    }

    /**
     * Package-private and set once in onCreate.
     */
    ActivityResultLauncher<Intent> imageLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestisci_ticket);

        refreshList();

        // registerForActivityResult must be called before the activity is started, and onCreate
        // meets that. The null check keeps it to a single registration.
        if (imageLauncher == null) imageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is handled. A denial leaves the screen as it is, with no message.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker();
        }
    }
}
