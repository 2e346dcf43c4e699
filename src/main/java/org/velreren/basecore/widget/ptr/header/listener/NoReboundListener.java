package org.velreren.basecore.widget.ptr.header.listener;

/**
 * Told whether a pull header holds the pull without springing back, and when the third-stage
 * pingback is due.
 */
public interface NoReboundListener {
    void setNoRebound(boolean noRebound);

    void sendThirdPv();
}
