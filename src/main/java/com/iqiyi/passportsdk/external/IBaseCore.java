package com.iqiyi.passportsdk.external;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.callback.PsdkCallbackListener;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;

/**
 * The host's basic services: key-value storage by store name, background work, the soft keyboard
 * and images.
 */
public interface IBaseCore {
    String getValue(String key, String defaultValue, String spName);

    boolean getValue(String key, boolean defaultValue, String spName);

    int getValue(String key, int defaultValue, String spName);

    long getValue(String key, long defaultValue, String spName);

    void saveKeyValue(String key, String value, String spName);

    void saveKeyValue(String key, boolean value, String spName);

    void saveKeyValue(String key, int value, String spName);

    void saveKeyValue(String key, long value, String spName);

    void removeKeyValue(String key, String spName);

    void asyncPost(Runnable runnable);

    ViewTreeObserver.OnGlobalLayoutListener attachKeyboardUtils(Activity activity, IOnKeyboardShowingListener listener);

    void detachKeyboardUtils(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener);

    int getKeyboardHeight(Activity activity);

    void getBitmapRawData(Activity activity, String url, boolean isFullQuality, PsdkCallbackListener.ImageListener listener);

    void downloadFile(String filePath, String fileName, String url);
}
