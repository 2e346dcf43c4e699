package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

/**
 * Runs once when the login it was registered for succeeds. It may carry data for the login's
 * owner, and a valid time: a login that succeeds later than that after the listener was made
 * (a scan login left waiting) does not run it.
 */
public abstract class OnLoginSuccessListener<T> {

    private final T data;
    private final long validTimeMs;
    private final long createdAt = SystemClock.elapsedRealtime();

    public OnLoginSuccessListener() {
        this(null, 0L);
    }

    public OnLoginSuccessListener(T data) {
        this(data, 0L);
    }

    /** validTimeMs of 0 or less: valid until the login succeeds. */
    public OnLoginSuccessListener(T data, long validTimeMs) {
        this.data = data;
        this.validTimeMs = validTimeMs;
    }

    public T getData() {
        return data;
    }

    public abstract void onLoginSuccess();

    public void loginSuccess() {
        if (validTimeMs > 0 && SystemClock.elapsedRealtime() - createdAt > validTimeMs) {
            return;
        }
        onLoginSuccess();
    }
}
