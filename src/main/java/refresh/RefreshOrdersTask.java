/*
 * Syncs the menu in the background, then asks the orders screen to reload on the main thread, so
 * the reload sees the updated menu. A failed sync is only logged, and the reload still runs
 * against the local menu as it stands.
 */
package refresh;

import android.util.Log;

import com.zallerex.takeawayordersmanagement.Activities.OrdinazioniActivity;

import loading.RestaurantServer;
import runners.TaskRunner;

/**
 * Brings the user's menu up to date, then has the orders screen load the placed orders.
 */
public class RefreshOrdersTask implements TaskRunner.Task<Void> {

    private final OrdinazioniActivity activity;
    private final String userId;

    public RefreshOrdersTask(OrdinazioniActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public Void doInBackground() {
        try {
            RestaurantServer.syncMenu(activity, userId);
        } catch (Exception e) {
            Log.w("RefreshOrdersTask", "menu not synced", e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        activity.reloadOrders();
    }
}
