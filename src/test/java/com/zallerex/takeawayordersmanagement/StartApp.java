package com.zallerex.takeawayordersmanagement;

import android.app.Activity;

import com.zallerex.takeawayordersmanagement.Activities.GestisciTicketActivity;
import com.zallerex.takeawayordersmanagement.Activities.TicketsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: under Robolectric as the host, points the server setting at the stand-in
 * (-Dserver=..., default http://127.0.0.1:8080/api/) and opens the app's two launcher screens,
 * printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void show(Activity activity) {
        System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (closed)" : ""));
        System.out.print(AppTestSupport.textOf(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void start() {
        AppTestSupport.setServerUrl(System.getProperty("server", "http://127.0.0.1:8080/api/"));
        show(Robolectric.buildActivity(GestisciTicketActivity.class).setup().get());
        show(Robolectric.buildActivity(TicketsActivity.class).setup().get());
    }
}
