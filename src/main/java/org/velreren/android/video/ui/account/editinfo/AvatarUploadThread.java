package org.velreren.android.video.ui.account.editinfo;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads an avatar picture for the user of the auth cookie and tells the handler the outcome:
 * message 1 with the new icon's address, or message 2 with the server's code (for P00181, the
 * function being switched off, "P00181#" and the server's message).
 */
public class AvatarUploadThread {
    private static final String UPLOAD_URL = "https://passport.vendor.example/apis/profile/upload_icon.action";

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void send(String picturePath, String authcookie) {
        Map<String, Object> files = new HashMap<>();
        files.put("file", new File(picturePath));
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .method(HttpRequest.POST)
                .url(UPLOAD_URL)
                .addParam("authcookie", authcookie)
                .fileParams(files);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtils.getString(result, "code");
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils.getJSONObject(result, "data");
                    notifyHandler(1, JsonUtils.getString(data, "icon"));
                } else if ("P00181".equals(code)) {
                    notifyHandler(2, code + "#" + JsonUtils.getString(result, "msg"));
                } else {
                    notifyHandler(2, code);
                }
            }

            @Override
            public void onFailed(Object error) {
                notifyHandler(2, null);
            }
        });
        PassportApi.send(request);
    }

    private void notifyHandler(int what, String obj) {
        if (handler != null) {
            Message message = Message.obtain(handler, what, obj);
            handler.sendMessage(message);
        }
    }
}
