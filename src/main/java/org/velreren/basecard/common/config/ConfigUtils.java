/*
 * Turns config objects into JSON with Gson and back, storing the text under a string key through
 * SPBigStringFileFactory with the card context. loadConfig reads synchronously and parses.
 * saveConfig serializes and writes asynchronously, reporting the write result through
 * ISaveConfigListener. Errors are rethrown in debug builds and swallowed otherwise.
 */
package org.velreren.basecard.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;

/**
 *
 * 配置文件读取、保存
 *
 */
public class ConfigUtils {

    /**
     * 创建一个 {@link Gson} 实例.
     * @return {@link Gson} 实例.
     */
    public static Gson createGsonObject() {
        // Builds a new instance on every call; complex map key serialization writes maps with
        // non-string keys as arrays of entries, pretty printing adds whitespace, and HTML
        // characters stay unescaped.
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting().disableHtmlEscaping();

        return builder.create();
    }

    /**
     * Reports failure to the listener if there is one; the return value is always true.
     */
    private static boolean interrupt(ISaveConfigListener listener){
        if (listener != null) {
            listener.onResult(false);
        }
        return true;
    }

    public static <T> T loadConfig(Class<T> cls, String key) {
        if (cls == null || TextUtils.isEmpty(key)) {
            return null;
        }

        SPBigStringFileFactory factory = SPBigStringFileFactory.getInstance(CardContext.getContext());
        // With an empty default, a missing key and an empty stored value both lead to null.
        String result = factory.getKeySync(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return parse(result, cls);
    }

    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = createGsonObject();
            if (gson != null) {
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            // Debug builds rethrow parse errors such as malformed JSON; release builds fall
            // through and return null.
            if(CardContext.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    public static void saveConfig(Object value, String key, final ISaveConfigListener listener) {
        if (TextUtils.isEmpty(key) || value == null) {
            interrupt(listener);
            return;
        }
        try {
            Context context = CardContext.getContext();
            if (context == null) {
                interrupt(listener);
                return;
            }

            Gson gson = createGsonObject();
            String json = gson.toJson(value, value.getClass());
            // An empty result ends the call without invoking the listener.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            SPBigStringFileFactory factory = SPBigStringFileFactory.getInstance(context);
            // The write result arrives through onAddKey and is passed to the listener; the remove
            // and load callbacks are not used for an add.
            factory.addKeyAsync(key, json, true, new SPBigStringFileFactory.ISPStringFileListener() {
                @Override
                public void onAddKey(String key, Boolean result) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }

                @Override
                public void onRemoveKey(String key, Boolean result) {

                }

                @Override
                public void onLoaderKey(String key, String value) {

                }
            });
        } catch (Exception e) {
            if(CardContext.isDebug()) {
                throw e;
            }
        }
    }

    public interface ISaveConfigListener {
        void onResult(boolean result);
    }
}
