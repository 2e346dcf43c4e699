/*
 * A row of single-digit boxes for entering a numeric password of mLength digits, six unless the
 * length attribute says otherwise. Digits collect in mResult, while mCurrentPosition tracks the
 * one box that should hold focus. A digit from the key listener or soft keyboard lands in a box;
 * the text watcher then passes it to doInput, which records it and moves focus on. Backspace
 * reaches doBackspace either from the DEL key or from a box emptied through the watcher, and
 * isDelKeyHandled keeps one press from counting twice. Each change reports through IInputListener
 * whether all digits are in.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basepay.R;

public class PayPasswordView extends LinearLayout {
    private static final int DEFAULT_LENGTH = 6;        // 默认密码长度为6位
    private SparseArray<EditText> mEditTexts;           // 密码输入框
    private LinearLayout mEditContainer;                // 密码输入框容器
    private int mCurrentPosition = 0;                   // 输入框焦点
    private int mLength = DEFAULT_LENGTH;               // 密码输入框长度
    /**
     * Set while a DEL key is handled, so the watcher call caused by doBackspace clearing a box is
     * not counted as a second backspace. The watcher resets it afterwards.
     */
    private boolean isDelKeyHandled = false;            // 键盘回退按键事件
    private StringBuilder mResult = new StringBuilder();// 输入结果
    private IInputListener mIInputListener;             // 密码输入回调监听
    private IOnFocusChangeListener mIOnFocusChangeListener;             // 输入框焦点变化监听

    /**
     * Keeps focus pinned to mCurrentPosition. If the user taps another box, that box hides its
     * cursor, and focus returns to the current box with its cursor and the soft keyboard shown.
     * Boxes are told apart by the Integer tag set in createEditText.
     */
    private final OnFocusChangeListener mEditorFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mIOnFocusChangeListener != null) {
                mIOnFocusChangeListener.onFocusChange(v);
            }
            if (hasFocus) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    final int index = (Integer) tag;
                    if (index != mCurrentPosition) {
                        // 当前光标保持在当前位置
                        mEditTexts.get(index).setCursorVisible(false);
                        EditText editText = mEditTexts.get(mCurrentPosition);
                        if (editText != null) {
                            editText.requestFocus();
                            // 显示光标
                            editText.setCursorVisible(true);
                            // 弹出输入法
                            InputMethodManager imm = (InputMethodManager) editText
                                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        }
                    }
                }
            }
        }
    };

    private final TextWatcher mEditorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty box means a digit arrived. An empty box with no pending DEL key means
            // the soft keyboard removed the digit, so it is treated as a backspace.
            if (s != null) {
                if (s.length() > 0) {
                    doInput(s.toString());
                } else {
                    if (s.length() == 0 && !isDelKeyHandled) {
                        doBackspace();
                    }
                }
            }

            if (isDelKeyHandled) {
                isDelKeyHandled = false;
            }
        }
    };

    /**
     * Replaces each box's default key handling; getInputType asks for the numeric keyboard.
     */
    private final KeyListener mEditorKeyListener = new KeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            // DEL is consumed here. The flag must be set before doBackspace so the nested watcher
            // call from clearing the box is skipped.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                isDelKeyHandled = true;
                doBackspace();
                return true;
            }
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digit keys are appended to the current box's text, which fires the watcher and
                // thus doInput, rather than updating mResult directly.
                int num = keyCode - KeyEvent.KEYCODE_0;
                EditText editor = mEditTexts.get(mCurrentPosition);
                editor.getText().append(String.valueOf(num));
                return true;
            }

            if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                int num = keyCode - KeyEvent.KEYCODE_A;
                EditText editor = mEditTexts.get(mCurrentPosition);
                editor.getText().append(String.valueOf(num));
                return true;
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
    };

    public PayPasswordView(@Nullable Context context) {
        super(context);
        initView(context, null);
    }

    public PayPasswordView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PayPasswordView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the length attribute when present, then inflates the container and builds mLength
     * boxes keyed 0 to mLength − 1.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayPasswordView);
            mLength = array.getInteger(R.styleable.PayPasswordView_length, DEFAULT_LENGTH);
            array.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        View root = inflater.inflate(R.layout.p_password_layout, this, true);
        mEditContainer = root.findViewById(R.id.p_password_editors);
        mEditTexts = new SparseArray<>(mLength);

        for (int i = 0; i < mLength; i++) {
            EditText editText = createEditText(inflater, i);
            mEditTexts.put(i, editText);
        }
    }

    private EditText createEditText(LayoutInflater inflater, int position) {
        EditText editText = (EditText) inflater.inflate(R.layout.p_base_vcode_edit_text, null);
        editText.setBackgroundResource(R.drawable.p_vcode_editor_bg);
        // Each box holds at most one character and accepts only digits. Pasting "12" into an empty
        // box keeps "1", and "a" is rejected as "". An empty source, as on deletion, returns "" so
        // the deletion goes through.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1){
            /**
             * 限制EditText只能输入数字
             */
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                CharSequence new_source = super.filter(source, start, end, dest, dstart, dend);

                if (TextUtils.isEmpty(source)) {
                    return "";
                }

                String input = source.toString();
                if (!input.matches("[0-9]*")) {
                    return "";
                }
                return new_source;
            }}});

        // Zero width with weight 1 splits the row equally; boxes after the first get a left margin
        // of p_dimen_8.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (position != 0) {
            int leftMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_8);
            params.setMargins(leftMargin, 0, 0, 0);
        }
        mEditContainer.addView(editText, params);

        editText.setTag(position);

        editText.setOnFocusChangeListener(mEditorFocusChangeListener);
        editText.addTextChangedListener(mEditorTextWatcher);
        editText.setKeyListener(mEditorKeyListener);
        return editText;
    }

    /**
     * Traces with six boxes: mResult "123" at position 3 moves to position 2, clears box 2 and
     * leaves "12". With all six entered, the position stays at 5, since doInput never moves past
     * the last box, and deleting index 5 leaves "12345". With nothing entered, box 0 is cleared
     * and the listener is still called.
     */
    private void doBackspace() {
        if (mCurrentPosition > 0 && mResult.length() < mLength) {
            mCurrentPosition--;
        }

        if (mCurrentPosition < mEditTexts.size()) {
            EditText editText = mEditTexts.get(mCurrentPosition);
            updateEditorHighlight(editText, false);
            TextKeyListener.clear(editText.getText());
            if (mResult.length() > 0) {
                mResult.deleteCharAt(mCurrentPosition);
            }
            editText.requestFocus();
            onTextChanged();
        }
    }

    /**
     * Records only the first character of content, and ignores input once mResult holds mLength
     * digits. Focus advances except on the last box: at position 5 of 6, the sixth digit completes
     * the result, the position stays 5, and the listener gets true with "123456".
     */
    private void doInput(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (mResult.length() == mLength) {
            return;
        }

        // 记录输入并高亮当前输入框
        mResult.append(content.charAt(0));
        updateEditorHighlight(mEditTexts.get(mCurrentPosition), true);

        if (mCurrentPosition + 1 < mLength) {
            mCurrentPosition++;
            EditText editText = mEditTexts.get(mCurrentPosition);
            editText.requestFocus();
        }
        onTextChanged();
    }

    /**
     * Reports inputComplete as true only when the length of mResult equals mLength.
     */
    private void onTextChanged() {
        if (mIInputListener != null) {
            mIInputListener.onTextInput(mResult.length() == mLength, mResult.toString());
        }
    }

    private void updateEditorHighlight(@NonNull EditText editText, boolean highlight) {
        editText.setBackgroundResource(highlight ? R.drawable.p_vcode_editor_bg_highlight : R.drawable.p_vcode_editor_bg);
    }

    /**
     * Does nothing when no digit has been entered. Otherwise it empties every box, removes
     * highlights, returns focus to box 0 and reports false with a null input.
     */
    public void clear() {
        if (mResult.length() > 0) {
            mResult.delete(0, mResult.length());
            for (int i = 0; i < mLength; i++) {
                EditText editText = mEditTexts.get(i);
                TextKeyListener.clear(editText.getText());
                updateEditorHighlight(editText, false);
            }
            mCurrentPosition = 0;
            EditText editText = mEditTexts.get(0);
            editText.requestFocus();
            if (mIInputListener != null) {
                mIInputListener.onTextInput(false, null);
            }
        }
    }

    /**
     * Called after every recorded digit or backspace, and on clear.
     */
    public interface IInputListener {
        void onTextInput(boolean inputComplete, @Nullable String input);
    }

    public interface IOnFocusChangeListener {
        void onFocusChange(View view);
    }

    public void setIInputListener(IInputListener l) {
        mIInputListener = l;
    }

    public void setIOnFocusChangeListener(IOnFocusChangeListener l) {
        mIOnFocusChangeListener = l;
    }
}
