package org.velreren.basecard.common.video.model;

import android.os.Bundle;

/**
 * An action sent to the layers of a card video view: what names it, the args, obj and the data
 * bundle carry its values.
 */
public class CardVideoLayerAction {

    public int what;
    public int arg1;
    public int arg2;
    public long arg3;
    public Object obj;
    private Bundle mData;

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        mData = data;
    }
}
