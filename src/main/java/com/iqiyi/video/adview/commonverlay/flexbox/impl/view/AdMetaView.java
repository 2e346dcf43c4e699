/*
 * A text view for ad metadata that cuts overflowing text with a trailing ellipsis.
 * applyEndEllipsize is called only from the two constructors that take an AttributeSet, and
 * because it is protected a subclass can override it.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdMetaView extends AppCompatTextView {
    public AdMetaView(Context context) {
        super(context);
    }

    protected void applyEndEllipsize() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AdMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEndEllipsize();
    }

    public AdMetaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyEndEllipsize();
    }
}
