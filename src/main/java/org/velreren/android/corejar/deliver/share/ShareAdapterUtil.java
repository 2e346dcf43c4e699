package org.velreren.android.corejar.deliver.share;

import org.velreren.video.module.icommunication.Callback;

/**
 * Adapts the share listeners of the app to the callbacks of the share module.
 */
public class ShareAdapterUtil {

    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_FAILED = 2;

    /** A callback that reports to the listener: success with the platform, failure with the error. */
    public static Callback<String> resultListenerToCallback(final ShareBean.IonShareResultListener listener) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String platform) {
                if (listener != null) {
                    listener.onShareResult(SHARE_SUCCESS, platform, null);
                }
            }

            @Override
            public void onFail(Object error) {
                if (listener != null) {
                    listener.onShareResult(SHARE_FAILED, null, error == null ? null : String.valueOf(error));
                }
            }
        };
    }
}
