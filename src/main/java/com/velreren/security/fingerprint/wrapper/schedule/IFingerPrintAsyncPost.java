/*
 * Host-supplied scheduler that receives Runnables; setFpConfig stores it in AsyncPostHolder.
 */
package com.velreren.security.fingerprint.wrapper.schedule;

import androidx.annotation.Keep;

/**
 * 异步调度回调
 *
 */
@Keep
public interface IFingerPrintAsyncPost {

    void asyncPostRunnable(Runnable runnable);

}
