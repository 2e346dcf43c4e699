/*
 * Gives a registered listener first say over the Back key release before the input method handles
 * it; the listener's return value decides whether the event is consumed. With no listener, and for
 * other keys, the event goes to the parent's dispatchKeyEvent.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PortraitCommentEditText extends EditText {

    public interface OnImeBackListener {
        boolean onImeBack();
    }

    private OnImeBackListener imeBackListener;

    public PortraitCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitCommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back is offered; the press passes on unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                return imeBackListener.onImeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        imeBackListener = listener;
    }

}
