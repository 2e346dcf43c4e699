package com.velreren.plugin.qimo.filelogger;

/** Told when the log collector has started, stopped or quit. */
public interface IUpdateDebugStateCallback {
    void result();
}
