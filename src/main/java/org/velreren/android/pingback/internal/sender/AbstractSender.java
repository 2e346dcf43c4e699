/*
 * Base for the senders that run one HTTP request for a group of pingbacks. Subclasses implement
 * send and pass the response to dispatchResponse, so success and failure reach the SenderCallback
 * the same way.
 */
package org.velreren.android.pingback.internal.sender;

import androidx.annotation.Nullable;

import com.velreren.net.adapter.HttpResponse;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;

abstract class AbstractSender {

    abstract void send(SenderCallback senderCallback);

    void dispatchResponse(List<Pingback> pingbacks, @Nullable HttpResponse<Object> response,
                                 @Nullable SenderCallback senderCallback) {
        // A null response is only logged and the callback is not told, so these pingbacks are
        // reported neither as sent nor as failed.
        if (response == null) {
            PingbackLog.e("PingbackManager.Sender", "Null response, Dropping pingback. Have you initialized Network library?");
            return;
        }

        if (senderCallback == null) return;

        // The outcome is reported for the whole list at once, so every pingback of one request
        // shares it.
        if (response.isSuccessful()) {
            senderCallback.onSuccess(pingbacks);
        } else {
            // 如果请求结果为非成功结果，那么处理为失败
            Exception exception = response.getException();
            senderCallback.onFailure(pingbacks, exception);

            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.w("PingbackManager.Sender", "Failed: ", pingbacks.size(), " ", pingbacks);
            }

            if (exception != null) {
                PingbackLog.w("PingbackManager.Sender", exception);
            }
        }
    }
}
