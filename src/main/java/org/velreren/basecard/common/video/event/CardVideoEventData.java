package org.velreren.basecard.common.video.event;

import android.os.Bundle;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.viewmodel.IViewModel;

/**
 * A user event on a card video (a click on a layer, a seek, a rate change, ...) handed to the
 * video event listener: what names the event, the args and obj carry its values, and the video
 * data, element, view model and extra params tell where it came from.
 */
public class CardVideoEventData {

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    private CardVideoData mCardVideoData;
    private Object mElement;
    private IViewModel mViewModel;
    private Bundle mOther;

    public CardVideoData getCardVideoData() {
        return mCardVideoData;
    }

    public void setCardVideoData(CardVideoData cardVideoData) {
        mCardVideoData = cardVideoData;
    }

    public Object getElement() {
        return mElement;
    }

    public void setElement(Object element) {
        mElement = element;
    }

    public IViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(IViewModel viewModel) {
        mViewModel = viewModel;
    }

    public Bundle getOther() {
        return mOther;
    }

    public void setOther(Bundle other) {
        mOther = other;
    }

    /** Adds one extra (pingback) param to the other bundle, creating it when needed. */
    public void addParams(String key, String value) {
        if (mOther == null) {
            mOther = new Bundle();
        }
        mOther.putString(key, value);
    }

    /**
     * Replaces the event's extra params with those carried by its video data: every entry of the
     * video data's other bundle is copied into this event's other bundle, overwriting the same
     * keys. Does nothing without video data or params.
     */
    public void replaceVideoEventAttrs() {
        if (mCardVideoData == null || mCardVideoData.other == null || mCardVideoData.other.isEmpty()) {
            return;
        }
        if (mOther == null) {
            mOther = new Bundle();
        }
        mOther.putAll(mCardVideoData.other);
    }
}
