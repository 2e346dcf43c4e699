/*
 * An EditText whose back-key release goes to a listener before the input method handles it; the
 * listener's result decides whether the event is consumed.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * @category 监听返回按钮输入框
 */
public class KeyBackEditText extends EditText {

    private ImeBackListener imeBackListener;

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back, with a listener set, goes to the listener; other events, and
        // back without a listener, go to dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != imeBackListener)
                return imeBackListener.onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(ImeBackListener back) {
        imeBackListener = back;
    }

    public interface ImeBackListener {

        boolean onBackPressed();
    }
}
