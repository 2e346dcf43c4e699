package org.velreren.basecore.widget.bubble;

import android.content.Context;

/**
 * A bubble tip with a text, kept a margin away from the screen edges.
 */
public class BubblePopup extends BubbleTips {

    protected BubblePopup(Context context, CharSequence text) {
        super(context, text);
    }

    /** Pixels kept free between the bubble and the screen's left and right edges. */
    public void setMargin(int margin) {
        setScreenMargin(margin);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public BubblePopup build() {
            return new BubblePopup(mContext, mText);
        }
    }
}
