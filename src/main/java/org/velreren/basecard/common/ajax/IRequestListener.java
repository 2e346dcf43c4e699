package org.velreren.basecard.common.ajax;

import android.content.Context;
import androidx.annotation.NonNull;

public interface IRequestListener<T, R extends AjaxRequest> {

    /**
     * if true, {@link IRequestListener#onResponse} is called on main thread
     * else on background thread.
     *
     * @return true is onResponse is callback on UI thread, false is
     * callback on background thread(Http request thread).
     */
    boolean callBackOnMainThread();

    /**
     * isDestroyed reflects the Ajax state at delivery. Once destroyed, this is called on the HTTP
     * thread even if callBackOnMainThread() is true.
     */
    void onResponse(@NonNull Context context, @NonNull R request, Exception ex, T response,
                    boolean isDestroyed);

}
