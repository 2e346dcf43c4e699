package com.iqiyi.passportsdk.utils;

public class ErrorRecorder {
    private static final ErrorRecorder INSTANCE = new ErrorRecorder();

    public static ErrorRecorder getInstance() {
        return INSTANCE;
    }
}
