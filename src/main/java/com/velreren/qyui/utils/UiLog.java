package com.velreren.qyui.utils;

import com.velreren.qyui.log.UILog;

/**
 * The style library's log (see {@link UILog}).
 */
public final class UiLog extends UILog {

    private UiLog() {
    }
}
