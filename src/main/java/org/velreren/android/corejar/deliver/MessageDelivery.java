package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

/**
 * Sends statistics (pingbacks): a statistics bean goes out as the parameters made of its public
 * fields, a url as it is.
 */
public class MessageDelivery {

    private static final String TAG = "MessageDelivery";
    static final String ACT_URL = "http://msg.stats.example/v5/alt/act";
    static final String NEW_ACT_URL = "http://msg.stats.example/v5/mbd/act";

    private static final MessageDelivery INSTANCE = new MessageDelivery();

    private MessageDelivery() {
    }

    public static MessageDelivery getInstance() {
        return INSTANCE;
    }

    /** Sends the bean's set public fields as the parameters of an act pingback. */
    public void deliver(Context context, Object statistics) {
        if (statistics == null) {
            return;
        }
        deliver(ACT_URL, toParams(statistics));
    }

    public void deliver(String url) {
        deliver(url, null);
    }

    public void deliver(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DebugLog.log(TAG, "deliver ", url, " ", params);
        Pingback pingback = Pingback.instantPingback().initUrl(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pingback.addParam(entry.getKey(), entry.getValue());
            }
        }
        pingback.send();
    }

    private static Map<String, String> toParams(Object bean) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                DebugLog.e(TAG, e);
            }
        }
        return params;
    }
}
