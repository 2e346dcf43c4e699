/*
 * An EditText that shows a clear icon at its end while it holds text, and empties itself when that
 * icon area is tapped. init picks the icon and registers the view as its own text and focus
 * listener. Both callbacks route into updateCleanable, which shows or hides the icon. A text
 * change passes a focus flag of true, while a focus change passes the real flag.
 */
package com.velreren.video.speaker.feedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.velreren.video.speaker.R;

public class TextClearEditText extends TextInputEditText implements TextWatcher, View.OnFocusChangeListener {


    private Drawable deleteDrawable;

    public TextClearEditText(Context context) {
        super(context);
        init(context);
    }

    public TextClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // With a null context, deleteDrawable stays null and no listeners are set, so the icon
        // never appears and taps never clear the text.
        if (context == null) {
            return;
        }

        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right drawable set in XML; the resource is used only when none was given.
        deleteDrawable = getCompoundDrawables()[2];
        if (deleteDrawable == null) {
            deleteDrawable =
                    getResources().getDrawable(R.drawable.input_text_clear_button);
        }

        addTextChangedListener(this);
        setOnFocusChangeListener(this);

    }

    public void updateCleanable(int lengh, boolean hasFocus) {
        if (lengh > 0 && hasFocus) {
            // The icon goes in the end slot, and this call also removes any start, top or bottom
            // compound drawables.
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, deleteDrawable, null);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // True is passed whatever the focus state, so text set while unfocused still shows the
        // icon.
        updateCleanable(s.toString().length(), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The tap counts as on the icon when x lies between the left edge of the right padding
            // area (which includes the drawable) and the edge of the plain right padding.
            boolean isInnerWidth =
                    event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
            if (isInnerWidth) {
                // Clearing fires afterTextChanged with length 0, which hides the icon again.
                setText("");
            }
        }
        // The event still reaches the default handling, including after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateCleanable(getText().length(), hasFocus);
    }
}
