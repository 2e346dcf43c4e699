package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button element of a flex ad (e.g. "download", "learn more"): one line of centred text, cut with a
 * trailing ellipsis when it does not fit.
 */
public class AdButtonView extends AppCompatTextView {
    public AdButtonView(Context context) {
        super(context);
        applyButtonStyle();
    }

    public AdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyButtonStyle();
    }

    public AdButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyButtonStyle();
    }

    protected void applyButtonStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
