package org.velreren.basecore.concurrentInfo;

import android.text.TextUtils;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;
import org.velreren.video.mymain.DBTaskGetErrorCodeInfo;

/**
 * Looks up the texts of an error code in the error-code record the app keeps (read from the
 * database once, then held in memory).
 */
public class ErrorCodeUtil {

    /** Gets the result of an asynchronous lookup; null when there is none. */
    public interface Callback<T> {
        void onCallback(T data);
    }

    /** The fusion switch group of 4K playback. */
    public static class FourK {
    }

    /** The fusion switch group of Dolby playback. */
    public static class Dubi {
    }

    private static volatile ErrorCodeInfoReturn sErrorCodeInfo;

    /**
     * Gives the callback the texts stored for errorCode (for that platform, or any platform when
     * platform is null), or null when nothing is stored for it. The callback runs at once when
     * the record is already in memory, else on the main thread after the database read.
     */
    public static void getCorrespondingErrorCodeInfo(final String errorCode, final String platform,
                                                     final Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback) {
        ErrorCodeInfoReturn info = sErrorCodeInfo;
        if (info != null) {
            deliver(callback, find(info, errorCode, platform));
            return;
        }
        DbOperationWrapper.addDBTask(new DBTaskGetErrorCodeInfo(new AbstractTask.CallBack() {
            @Override
            public void callBack(int action, Object result) {
                if (action == AbstractTask.ACTION_SUCCESS && result instanceof ErrorCodeInfoReturn) {
                    sErrorCodeInfo = (ErrorCodeInfoReturn) result;
                }
                deliver(callback, find(sErrorCodeInfo, errorCode, platform));
            }
        }));
    }

    private static void deliver(Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback,
                                ErrorCodeInfoReturn.ErrorCodeInfo entity) {
        if (callback != null) {
            callback.onCallback(entity);
        }
    }

    private static ErrorCodeInfoReturn.ErrorCodeInfo find(ErrorCodeInfoReturn info, String errorCode, String platform) {
        if (info == null || info.data == null || TextUtils.isEmpty(errorCode)) {
            return null;
        }
        for (ErrorCodeInfoReturn.ErrorCodeInfo entity : info.data) {
            if (entity != null && errorCode.equals(entity.mbd_error_code)
                    && (platform == null || platform.equals(entity.platform))) {
                return entity;
            }
        }
        return null;
    }
}
