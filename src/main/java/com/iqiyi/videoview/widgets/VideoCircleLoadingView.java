package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.CircleLoadingView;

/**
 * The spinning circle of the player's loading layer (loading_tips.xml); the spinner itself is
 * the common {@link CircleLoadingView}.
 */
public class VideoCircleLoadingView extends CircleLoadingView {

    public VideoCircleLoadingView(Context context) {
        super(context);
    }

    public VideoCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
