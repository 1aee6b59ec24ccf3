package loading;

import android.util.Log;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;

import app.util.AppSession;
import runners.TaskRunner;

/**
 * Brings the user's menu up to date before the new-order screen shows it. A failed sync leaves the
 * local menu as it is.
 */
public class LoadOrderDataTask implements TaskRunner.Task<Boolean> {

    private final NuovaOrdinazioneActivity activity;
    private final String userId;
    private final Boolean takeAway;

    public LoadOrderDataTask(NuovaOrdinazioneActivity activity, String userId, Boolean takeAway) {
        this.activity = activity;
        this.userId = userId;
        this.takeAway = takeAway;
    }

    @Override
    public Boolean doInBackground() {
        try {
            RestaurantServer.syncMenu(activity, userId);
        } catch (Exception e) {
            Log.w("LoadOrderDataTask", "menu not synced", e);
        }
        AppSession.setCurrentUserId(userId);
        // with no flag given, the order is a takeaway order
        return takeAway == null || takeAway;
    }

    @Override
    public void onPostExecute(Boolean result) {
        activity.setTakeAway(result);
    }
}
