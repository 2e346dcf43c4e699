package org.velreren.android.video.ui.account.view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The title bar of a passport screen, with its back button on the left. */
public class PsdkScreenTopBar extends RelativeLayout {
    private final ImageView leftBackImgView;

    public PsdkScreenTopBar(Context context) {
        this(context, null);
    }

    public PsdkScreenTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftBackImgView = new ImageView(context);
        leftBackImgView.setImageResource(android.R.drawable.ic_media_previous);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBackImgView.setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(leftBackImgView);
    }

    public ImageView getLeftBackImgView() {
        return leftBackImgView;
    }
}
