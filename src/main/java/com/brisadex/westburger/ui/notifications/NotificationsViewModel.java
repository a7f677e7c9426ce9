/*
 * Holds the notifications response as LiveData for NotificationsFragment. The first
 * getNotifications call creates the LiveData and starts a single request for the given Me; later
 * calls return the same LiveData without a new request. The body is a JSON object carrying Me's
 * id, sent to "?do=notifications" together with me.getKeys().
 */
package com.brisadex.westburger.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationsViewModel extends ViewModel {

    private MutableLiveData<String> notifications;

    /**
     * The Me passed on later calls is ignored, because loading happens only when notifications is
     * still null.
     */
    public LiveData<String> getNotifications(Me me) {
        if (notifications == null) {
            notifications = new MutableLiveData<>();
            loadNotifications(me);
        }
        return notifications;
    }

    private void loadNotifications(Me me) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", me.getId());
        JSONObject postData = new JSONObject(map);
        new TaskRunner()
                .executeAsync(new Utils.httpRequest(false, false, "?do=notifications", postData.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
                    @Override
                    public void PreProcess() {

                    }

                    @Override
                    public void onComplete(String s) {
                        // postValue can be called from any thread and delivers the raw response
                        // string to observers on the main thread.
                        notifications.postValue(s);
                    }

                    // On failure nothing is posted, so the fragment's observer is never called.
                    @Override
                    public void onFail() {

                    }
                });
    }
}
