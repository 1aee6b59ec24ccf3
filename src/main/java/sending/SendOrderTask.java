/*
 * Serializes the request and posts it in the background, then reports on the main thread whether
 * the server took it.
 */
package sending;

import android.util.Log;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;

import app.model.TakeawayTicket;
import loading.RestaurantServer;
import model.TakeawayRequest;
import runners.TaskRunner;

/**
 * Posts a takeaway request to the restaurant server and tells the new-order screen whether it
 * was taken.
 */
public class SendOrderTask implements TaskRunner.Task<Boolean> {

    private final NuovaOrdinazioneActivity activity;
    private final TakeawayRequest request;

    public SendOrderTask(NuovaOrdinazioneActivity activity, TakeawayRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public Boolean doInBackground() {
        try {
            // The path comes from a new ticket instance. The response body is ignored, so true
            // only means the post came back with a 2xx status.
            RestaurantServer.post(activity, new TakeawayTicket().getResourcePath(), request.toJson().toString());
            return true;
        } catch (Exception e) {
            Log.w("SendOrderTask", "order not sent", e);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean sent) {
        activity.onOrderSent(sent);
    }
}
