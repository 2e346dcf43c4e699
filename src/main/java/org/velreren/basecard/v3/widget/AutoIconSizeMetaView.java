package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A meta view whose icon takes the height of one text line, unless the icon size was set.
 */
public class AutoIconSizeMetaView extends MetaView {

    public AutoIconSizeMetaView(Context context) {
        super(context);
    }

    public AutoIconSizeMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoIconSizeMetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ImageView icon = getIconView();
        TextView text = getTextView();
        if (icon != null && text != null && icon.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int lineHeight = text.getLineHeight();
                lp.height = lineHeight;
                if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.width = lineHeight;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
