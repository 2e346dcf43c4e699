package org.velreren.video.module.paopao.interfaces;

/** Answer of an asynchronous paopao request; a positive resultCode means success. */
public interface IPaoPaoApiGetDataCallback {
    void onGetDataAsyncCallback(int requestCode, int resultCode, Object result);
}
