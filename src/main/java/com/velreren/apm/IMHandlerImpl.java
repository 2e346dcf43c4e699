/*
 * Forwards each incoming message string unchanged to QyApm's IM message handler.
 */
package com.velreren.apm;

import com.velreren.qyapm.agent.android.QyApm;

import org.velreren.basecore.apm.IMHandler;

public class IMHandlerImpl implements IMHandler {
    @Override
    public void handleMessage(String mreg) {
        QyApm.handleIMMessage(mreg);
    }
}
