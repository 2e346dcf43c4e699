package com.velreren.libcatch;

import com.velreren.libcatch.callback.ExceptionListener;

/** The caught-exception screen's settings: who hears what the user does with a shown exception. */
public class CatchManager {

    private static final CatchManager INSTANCE = new CatchManager();

    private ExceptionListener exceptionListener;

    private CatchManager() {
    }

    public static CatchManager getInstance() {
        return INSTANCE;
    }

    public ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public void setExceptionListener(ExceptionListener listener) {
        this.exceptionListener = listener;
    }
}
