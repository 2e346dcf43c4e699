package com.velreren.plugin.qimo.filelogger;

/** Outcome of sending a feedback or uploading the log file. */
public interface ISendFeedbackCallback {
    void successd();

    void failed();
}
