package org.velreren.video.module.qypage.exbean;

/** Result of a subscription request: success is code "A00000" with no exception. */
public interface ISubscribeQueryCallback {
    void onResult(Exception e, String code);
}
