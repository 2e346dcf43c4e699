package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.cache.Copyable;

/**
 * The view of a text mark laid over an image: a container holding one meta view.
 */
public class MarkView extends RelativeLayout implements Copyable<View> {

    private final MetaView mMetaView;

    public MarkView(Context context) {
        super(context);
        mMetaView = new MetaView(context);
        addView(mMetaView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MetaView getMetaView() {
        return mMetaView;
    }

    @Override
    public View copyOf() {
        return new MarkView(getContext());
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }
}
