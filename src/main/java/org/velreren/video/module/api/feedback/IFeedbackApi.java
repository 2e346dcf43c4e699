package org.velreren.video.module.api.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import org.json.JSONArray;
import org.velreren.video.module.icommunication.Callback;

/**
 * The feedback module ("qyfeedback"): sends user feedback and its logs.
 */
public interface IFeedbackApi {
    IQyApmFeedback getQyApmFeedback();
    String getAllFeedbackLog();
    String getLogForTypes(String type);
    void openVoiceDialog(Activity activity, Callback<String> callback);
    void setQyApmFeedback(IQyApmFeedback qyApmFeedback);
    void checkFeedBackFailWhenLaunch();
    void setTaskManagerFeedback(ITaskManagerFeedback taskManagerFeedback);
    <V> void sendFeedbackSilently(Context context, String email, String emailCc, String subj, String entranceId, String content, Callback<V> callback);
    <V> void sendFeedbackWithXlogSilently(Context context, String email, String emailCc, String subj, String entranceId, String content, boolean isShake, Callback<V> callback);
    <V> void sendFeedbackWithXlogListSilently(Context context, String phone, String email, String emailCc, String subj, String entranceId, boolean isShake, JSONArray xlogListArray, Callback<V> callback);
    void sendFeedbackLogSilent(Activity activity, Bundle mBundle);
    void clearFeedBackRetrySign();
    <V> void sendFeedback(Context context, String entranceId, String productVersion, String type, String subType, String attachedInfo, String phone, String email, String content, ArrayList<String> images, String xlog, Callback<V> callback);
}
