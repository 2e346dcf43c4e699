/*
 * Groups static helpers: a toast of a fixed repeated text, two requests to fixed dev endpoints
 * keyed by the current user id, and a toast that can be called from any thread.
 */
package org.velreren.android.video.ui.account.util;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.utils.PToast;

import org.json.JSONObject;

public class PassportApiTest {

    public static final boolean FALSE = false;
    public static final boolean TRUE = true;

    public static void todo() {
        StringBuilder sb = new StringBuilder();
        // Builds 50 copies of a four-character text, giving 200 characters.
        for (int i = 0; i < 50; i++) {
            sb.append("hfvc");
        }
        PToast.toast(PL.app(), sb.toString());
    }

    public static void delMdevice() {
        String delUrl = "http://passport.example/apis/dev/del_master_device.action?key=" + PassportUtil.getUserId();
        // disableAddOtherParams keeps the URL as built, and the null callback means no one handles
        // the response.
        HttpRequest<JSONObject> request = HttpRequest.<JSONObject>create(JSONObject.class)
                .disableAddOtherParams()
                .url(delUrl)
                .callback(null);
        PL.getHttpProxy().request(request);
    }

    public static void clear_verify_phone() {
        String delUrl = "http://passport.example/apis/dev/clear_verify_phone.action?uid=" + PassportUtil.getUserId();
        HttpRequest<JSONObject> request = HttpRequest.<JSONObject>create(JSONObject.class)
                .disableAddOtherParams()
                .url(delUrl)
                .callback(null);
        PL.getHttpProxy().request(request);
    }

    public static void toast(final String string) {
        // A thread with no Looper has its toast posted to the main looper. Any thread that has a
        // Looper, the main one or another, toasts directly.
        if(Looper.myLooper() == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    PToast.toast(PL.app(), string);
                }
            });
        } else {
            PToast.toast(PL.app(), string);
        }
    }
}
