package com.velreren.libcatch.callback;

/** Hears the caught-exception screen: a record shown, a button pressed (its tag), the screen closed. */
public interface ExceptionListener {

    void onShow(String module, Throwable exception);

    void onAction(String module, Throwable exception, String action);

    void onFinish(String module, Throwable exception);
}
