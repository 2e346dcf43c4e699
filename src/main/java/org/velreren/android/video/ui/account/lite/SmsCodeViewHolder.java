package org.velreren.android.video.ui.account.lite;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import res.IdRes;

/**
 * Six single-digit inputs for an sms code, with the phone text and the resend text of the page
 * (the same input as app.login.sms.SmsCodeViewHolder, for the pages that report to ISmsCodeUI).
 * currentInput is the input that takes the next digit; it is 6 once all six are filled.
 */
public class SmsCodeViewHolder {
    private final ISmsCodeUI ui;
    public int currentInput;
    public ArrayList<EditText> editTexts = new ArrayList<>();
    public ArrayList<View> vcode_lines = new ArrayList<>();
    /** Set while a wrong code is shown; the next key or clearRunnable ends it. */
    public boolean isErrorPending;
    /** Digits still to be spread over the following inputs. */
    public String mPasteCode;
    public TextView tv_sms_phone;
    public TextView tv_verify_code;
    public Handler clearHandler = new Handler(Looper.getMainLooper());
    /** Ends the error state: the lines are normal again. */
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHandler.removeCallbacks(this);
            for (View line : vcode_lines) {
                line.setEnabled(true);
                line.setSelected(false);
            }
            isErrorPending = false;
        }
    };

    public SmsCodeViewHolder(View rootView, ISmsCodeUI ui) {
        this.ui = ui;
        int[] inputs = {IdRes.smsCodeInput1, IdRes.smsCodeInput2, IdRes.smsCodeInput3, IdRes.smsCodeInput4,
                IdRes.smsCodeInput5, IdRes.smsCodeInput6};
        int[] lines = {IdRes.smsCodeIndicator1, IdRes.smsCodeIndicator2, IdRes.smsCodeIndicator3,
                IdRes.smsCodeIndicator4, IdRes.smsCodeIndicator5, IdRes.smsCodeIndicator6};
        for (int i = 0; i < inputs.length; i++) {
            editTexts.add((EditText) rootView.findViewById(inputs[i]));
            vcode_lines.add(rootView.findViewById(lines[i]));
        }
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new CodeWatcher());
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SmsCodeViewHolder.this.ui.showKeyboard(getFocus());
                    }
                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    // DEL during an error ends it; otherwise it clears the input before the current one.
                    if (isErrorPending) {
                        clearRunnable.run();
                    } else if (currentInput != 0) {
                        editTexts.get(currentInput - 1).setText(null);
                    }
                    return true;
                }
            });
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    // a whole code at once: the first digit stays, the rest go to the next inputs
                    if (end - start > 1) {
                        mPasteCode = String.valueOf(source.subSequence(start + 1, end));
                    }
                    return null;
                }
            }, new InputFilter.LengthFilter(1)});
        }
        View layout = rootView.findViewById(IdRes.smsCodeLayout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsCodeViewHolder.this.ui.showKeyboard(getFocus());
                }
            });
        }
        tv_sms_phone = (TextView) rootView.findViewById(IdRes.smsTimerText);
        tv_verify_code = (TextView) rootView.findViewById(IdRes.smsResendText);
        tv_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsCodeViewHolder.this.ui.onClickRetry();
            }
        });
    }

    /** The input that takes the next digit (the last one when all are filled). */
    public EditText getFocus() {
        return editTexts.get(Math.min(currentInput, editTexts.size() - 1));
    }

    /** Puts code into the inputs from the current one on. */
    public void onPasteSms(String code) {
        if (code == null || code.isEmpty()) {
            return;
        }
        if (code.length() > 1) {
            mPasteCode = code.substring(1);
        }
        EditText editText = getFocus();
        editText.setText(String.valueOf(code.charAt(0)));
        editText.setSelection(editText.getText().length());
    }

    /** A grown input moves on to the next one; a shrunk one steps back. */
    private class CodeWatcher implements TextWatcher {
        private int before;
        private int after;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.before = count;
            this.after = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (after == before + 1) {
                vcode_lines.get(Math.min(currentInput, vcode_lines.size() - 1)).setEnabled(false);
                if (currentInput >= editTexts.size() - 1) {
                    currentInput = editTexts.size();
                    ui.onSmsCodeFill();
                    return;
                }
                currentInput++;
                getFocus().requestFocus();
                if (mPasteCode != null && mPasteCode.length() > 0) {
                    char digit = mPasteCode.charAt(0);
                    mPasteCode = mPasteCode.length() > 1 ? mPasteCode.substring(1) : null;
                    getFocus().setText(String.valueOf(digit));
                }
            } else if (after == before - 1) {
                if (currentInput != 0) {
                    currentInput--;
                }
                vcode_lines.get(currentInput).setEnabled(true);
                getFocus().requestFocus();
            }
        }
    }
}
