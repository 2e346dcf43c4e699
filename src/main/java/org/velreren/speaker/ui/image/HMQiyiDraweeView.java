package org.velreren.speaker.ui.image;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The image view of the home screen's cards and spotlight ad.
 */
public class HMQiyiDraweeView extends QiyiDraweeView {

    public HMQiyiDraweeView(Context context) {
        super(context);
    }

    public HMQiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMQiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
