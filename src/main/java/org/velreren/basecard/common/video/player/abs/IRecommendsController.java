package org.velreren.basecard.common.video.player.abs;

import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public interface IRecommendsController<T> {
    void onSelected(T data, OnAttachPlayerCallback attachPlayerCallBack);
    List<T> getCurPageInfo(T pageData);
    /**
     * Gives access to T at runtime, because the generic type is erased.
     */
    Class<T> getTClass();

    interface OnAttachPlayerCallback {
        void onAttached(ICardVideoViewHolder videoViewHolder);
        void onError();
    }

    /**
     * Obtain view data of next page
     * @param callback callback
     * @param <E> type of the error passed to the callback
     */
    <E> void getNextPageInfo(@NonNull GetNextPageInfoCallback<T, E> callback);
    /**
     * T matches the controller's item type, and E is chosen per getNextPageInfo call.
     */
    interface GetNextPageInfoCallback<T, E> {
        void onSuccess(List<T> data);
        void onError(E e);
    }
}
