/*
 * Drives a six-box SMS code entry in which each box holds one digit. currentIndex points at the
 * box being filled. A text watcher moves forward on each typed digit and back on each deleted one,
 * and it chains any remaining digits from pendingDigits or autoFillBuffer into the next boxes. A
 * custom key listener handles delete and digit keys itself. An input filter rejects non-digits and
 * captures six-digit pastes. Filling the sixth box calls callback.onLoadStart, and fillCode starts
 * the same chain for a code delivered programmatically.
 */
package app.login.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import res.IdRes;

import passport.settings.Logger2;
import passport.settings.PassportUtils;

import java.util.ArrayList;

public class SmsCodeViewHolder {

    private SmsLoginCallbacks callback;
    /**
     * Runs 0 to 5, and becomes 6 after the sixth digit; getCurrentEditText maps 6 back to the last
     * box.
     */
    public int currentIndex;
    public ArrayList<EditText> codeInputs;
    public ArrayList<View> inputIndicators;
    /**
     * While true, the delete key sends the unlock message instead of clearing a digit.
     */
    public boolean locked = false;
    /**
     * Digits still to be written into the next boxes, consumed one per advance; null when none are
     * left.
     */
    public String pendingDigits;
    public TextView resendView;
    public TextView timerView;
    /**
     * The last five digits of a six-character insertion, used once, when the first box has just
     * been filled.
     */
    private String autoFillBuffer = "";
    /**
     * Wraps the unlock message so it can be scheduled; the handler removes any pending copy when
     * it runs.
     */
    public Runnable enableInputsRunnable = new Runnable() {
        @Override
        public void run() {
            unlockHandler.sendEmptyMessage(0);
        }
    };
    public Handler unlockHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 re-enables and deselects every indicator and unlocks; other messages go to
            // the default handling.
            if (msg.what == 0) {
                removeCallbacks(enableInputsRunnable);
                for (View v : inputIndicators) {
                    v.setEnabled(true);
                    v.setSelected(false);
                }
                locked = false;
            } else {
                super.handleMessage(msg);
            }
        }
    };

    private class CodeTextWatcher implements TextWatcher {

        /**
         * Set in beforeTextChanged from after (inserted characters) and count (replaced
         * characters). Typing into an empty box gives 0 to 1, so the watcher advances; clearing
         * gives 1 to 0, so it steps back.
         */
        int newLength;
        int oldLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            newLength = after;
            oldLength = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PassportDebugConfig.isDebugEnabled() && callback != null) {
                callback.onLoadFinish();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One digit entered: move on to the next input
            if (newLength == oldLength + 1) {
                inputIndicators.get(currentIndex).setEnabled(false);

                // Filling box index 5 submits and moves the index to 6 without moving focus.
                boolean needSubmit = currentIndex == 5;
                if (needSubmit) {
                    callback.onLoadStart();

                    currentIndex++;

                    return;
                } else {
                    currentIndex++;
                }
                getCurrentEditText().requestFocus();
                if (pendingDigits == null) {
                    // Pasting "123456" into the first box leaves "1" there and the filter stores
                    // "23456"; once the index reaches 1 that buffer becomes pendingDigits.
                    if (!PassportUtils.isEmpty(autoFillBuffer) && currentIndex == 1 && autoFillBuffer.length() == 5) {
                        pendingDigits = autoFillBuffer;
                        autoFillBuffer = "";
                    }
                }
                // Setting the next box's text fires that box's own watcher, which takes the next
                // pending digit. "23456" therefore fills boxes 2 to 6, and the last fill submits.
                if (pendingDigits != null && pendingDigits.length() > 0) {
                    char digit = pendingDigits.charAt(0);
                    if (pendingDigits.length() > 1) {
                        pendingDigits = pendingDigits.substring(1);
                    } else {
                        pendingDigits = null;
                    }
                    getCurrentEditText().setText(String.valueOf(digit));
                }
            // One digit deleted: step back to the previous input
            } else if (newLength == oldLength - 1) {
                // The index never drops below 0, and the re-enabled indicator is the one for the
                // box now focused.
                if (0 != currentIndex) {
                    currentIndex--;
                }
                inputIndicators.get(currentIndex).setEnabled(true);
                getCurrentEditText().requestFocus();
            }
        }
    }

    public SmsCodeViewHolder(View rootView, SmsLoginCallbacks callback) {
        this.callback = callback;
        this.codeInputs = new ArrayList<EditText>();
        this.inputIndicators = new ArrayList<View>();
        this.currentIndex = 0;

        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput1));
        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput2));
        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput3));
        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput4));
        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput5));
        this.codeInputs.add((EditText) rootView.findViewById(IdRes.smsCodeInput6));

        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator1));
        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator2));
        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator3));
        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator4));
        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator5));
        this.inputIndicators.add(rootView.findViewById(IdRes.smsCodeIndicator6));

        for (EditText editText : codeInputs) {
            // Each box gets its own watcher, so the length pair is never shared between boxes.
            editText.addTextChangedListener(new CodeTextWatcher());
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focusing any box reports the current box, not necessarily the one that
                        // took focus.
                        SmsCodeViewHolder.this.callback.onViewClicked(getCurrentEditText());
                    }
                }
            });
            editText.setKeyListener(new KeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
                    // Delete clears the last filled box, the one before currentIndex; that box's
                    // watcher then steps the index back. At index 0 nothing is cleared, and the
                    // key is consumed either way.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (locked) {
                            unlockHandler.sendEmptyMessage(0);
                        } else if (currentIndex != 0) {
                            codeInputs.get(currentIndex - 1).setText(null);
                        }
                        return true;
                    }
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Digit keys append to the current box, whichever box got the event.
                        // KEYCODE_7 minus KEYCODE_0 gives "7".
                        SmsCodeViewHolder.this.getCurrentEditText().getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                    }
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {

                }
            });

            // Filters run in array order, so this one sees the full inserted text before
            // LengthFilter(1) trims it to one character.
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        // One non-digit rejects the whole insertion.
                        if (!Character.isDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    // A whole six-digit code arrived at once: keep the last five for the next inputs
                    if (end == 6) {
                        autoFillBuffer = String.valueOf(source.subSequence(1, end));
                    }

                    // returning null will left the original input
                    return null;
                }
            }, new InputFilter.LengthFilter(1)});
        }

        rootView.findViewById(IdRes.smsCodeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onViewClicked(getCurrentEditText());
            }
        });

        timerView = (TextView) rootView.findViewById(IdRes.smsTimerText);
        resendView = (TextView) rootView.findViewById(IdRes.smsResendText);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRetry();
            }
        });
    }

    public EditText getCurrentEditText() {
        if (currentIndex > 5) {
            return codeInputs.get(currentIndex - 1);
        }
        return codeInputs.get(currentIndex);
    }

    /**
     * The code must be non-null and non-empty, because its first character is read. The log masks
     * every character as '*'. For "482913", the current box gets '4' and pendingDigits becomes
     * "82913", which the watcher chain then spreads over the next boxes.
     */
    public void fillCode(String code) {

        Logger2.debug("SmsCodeViewHolder--> ", "the parse date is : ", code == null ? null : code.replaceAll(".", "*"));
        char firstDigit = code.charAt(0);
        if (code.length() > 1) {
            pendingDigits = code.substring(1);
        }

        EditText currentEditText = getCurrentEditText();
        currentEditText.setText(String.valueOf(firstDigit));
        currentEditText.setSelection(currentEditText.getText().length());
    }
}
