package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The password field of a user video that is protected by a password. It tells its listener
 * whether anything has been typed, so the confirm button can be enabled.
 */
public class UgcPwdPanelEditText extends EditText {

    /** Told whenever the field changes between empty and not empty (and on every change). */
    public interface UgcPwdPanelEditTextListener {
        void onTextChanged(boolean hasText);
    }

    private UgcPwdPanelEditTextListener mListener;

    public UgcPwdPanelEditText(Context context) {
        super(context);
        init();
    }

    public UgcPwdPanelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UgcPwdPanelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UgcPwdPanelEditTextListener listener = mListener;
                if (listener != null) {
                    listener.onTextChanged(s != null && s.length() > 0);
                }
            }
        });
    }

    public void setmListener(UgcPwdPanelEditTextListener listener) {
        this.mListener = listener;
    }
}
