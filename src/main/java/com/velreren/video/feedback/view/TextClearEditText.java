/*
 * Text input that shows a clear icon at its end while it has focus and holds text. Releasing a tap
 * over the right-side drawable area empties the text. It listens to its own text and focus changes
 * to keep the icon in step.
 */
package com.velreren.video.feedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.velreren.video.speaker.R;

public class TextClearEditText extends TextInputEditText implements TextWatcher,
        android.view.View.OnFocusChangeListener {


    private Drawable clearDrawable;

    public TextClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearButton(context);
    }

    public TextClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton(context);
    }

    private void initClearButton(Context context) {
        if (context == null) {
            return;
        }
        // Index 2 is the right compound drawable set in the layout; the resource is used only when
        // none is set.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.input_text_clear_button);
        }
        // Both listeners are this view itself, so a later setOnFocusChangeListener call from
        // outside replaces the focus-driven icon update.
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearIcon(getText().length(), hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus is passed as true, so a text change on an unfocused field that holds text still
        // shows the icon. Clearing the field reaches here with length 0 and hides the icon.
        updateClearIcon(s.toString().length(), true);
    }

    public void updateClearIcon(int textLength, boolean hasFocus) {
        if (textLength > 0 && hasFocus) {
            // Uses the end slot, which is the right side in left-to-right layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                float motionX = event.getX();
                // Example: with a width of 500, total right padding of 60 and plain right padding
                // of 10, an x between 440 and 490 clears the text.
                if (motionX > getWidth() - getTotalPaddingRight() &&
                        motionX < getWidth() - getPaddingRight()) {
                    setText("");
                }
            }
        }
        // The event still goes to super, so the usual cursor and focus handling runs after
        // clearing.
        return super.onTouchEvent(event);
    }
}
