/*
 * Asks a server for the radio station's video id and passes it to the RadioStationDataController
 * singleton. getVideoStationPlayID returns the id the controller already holds. When that id is
 * empty, it starts the asynchronous fetch and still returns the empty value, so the fetched id is
 * only seen on a later call, after the response has initialised the controller.
 */
package com.velreren.video.speaker.util;

import android.content.Context;

import com.iqiyi.videoview.radiostation.RadioStationDataController;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.StringUtils;

public class RadioStationIDUtils {


    private static final String radioStationUrl = "http://radio.example/aggregate/3.0/console_res";
    /**
     * 获取视频电台的ID
     */
    public static void getRadioStationIdFromServer(final Context context) {
        // A StringBuffer is used because appendCommonParams appends the shared query parameters
        // into it.
        final StringBuffer url = new StringBuffer(radioStationUrl);
        UrlAppendCommonParamTool.appendCommonParams(url, context, 3);


        new Request.Builder<>().url(url.toString())
                .build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException e) {
                // A failed request only shows a toast; nothing retries.
                ToastUtils.defaultToast(context,"轮播台信息获取失败，请重试");
            }

            @Override
            public void onResponse(String response) {
                JSONObject result = null;
                try {
                    result = new JSONObject(response);
                    // optString yields an empty string when the key is missing, so the controller
                    // can be initialised with an empty id. The same tvId is passed as both ids.
                    String tvId = result.optString("tvId");
                    RadioStationDataController.getInstance().init(context, tvId,tvId);

                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the controller is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }


    public static String getVideoStationPlayID(Context context){
        String id = RadioStationDataController.getInstance().getCurrentTId();
        if(StringUtils.isEmpty(id)){
            getRadioStationIdFromServer(context);
        }
        return id;
    }


}
