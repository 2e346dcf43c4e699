package psdk.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Layout around the user name input: it is shown selected while that input has the focus, so a
 * selector background can mark the field being typed in.
 */
public class PSRL extends RelativeLayout {
    private EditText userNameEnter;

    public PSRL(Context context) {
        super(context);
    }

    public PSRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Follows the focus of editText; a focus listener the page set on it stays in place. */
    public void setUserNameEnter(EditText editText) {
        userNameEnter = editText;
        setSelected(editText != null && editText.hasFocus());
        getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                setSelected(userNameEnter != null && newFocus == userNameEnter);
            }
        });
    }
}
