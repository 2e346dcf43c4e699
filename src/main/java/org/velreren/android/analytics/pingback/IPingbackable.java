package org.velreren.android.analytics.pingback;

/**
 * An object whose pingback is sent once per scene and batch: it keeps the attach info that marks it.
 */
public interface IPingbackable {
    PingbackAttachInfo getAttach();

    void attach(PingbackAttachInfo attachInfo);

    int getPingbackBatchIndex();
}
