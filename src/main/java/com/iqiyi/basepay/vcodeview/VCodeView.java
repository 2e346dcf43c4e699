/*
 * Builds a verification-code entry widget: a row of single-character boxes, a hint label, and an
 * image with refresh controls. Characters typed so far are kept in a StringBuilder, and
 * currentIndex marks the box that should hold focus; if another box gains focus, focus is sent
 * back to that box. Characters arrive in two ways: the TextWatcher sees soft-keyboard text, and
 * the custom KeyListener appends hardware digit and letter keys into the current box. Deletions
 * come either from the watcher seeing an emptied box or from KEYCODE_DEL on key-up, and
 * suppressDeleteHandling stops the second path from deleting twice. Each change updates the hint
 * and reports (isComplete, code) to the input listener. refreshCode clears all input and reloads
 * the image from codeUrl.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.net.NetworkState;
import com.iqiyi.basepay.toast.PayToast;

public class VCodeView extends FrameLayout implements View.OnClickListener {

    private TextView mHintText;
    private LinearLayout editorContainer;
    private ImageView codeImage;
    private ImageView refreshImage;
    private TextView refreshText;

    /**
     * refreshCode appends "&timestamp=<millis>" directly to this value, so it is used as a URL
     * that already carries a query part.
     */
    private String codeUrl = null;
    /**
     * 验证码长度
     */
    private int codeLength;
    /**
     * 当前应该输入的位置
     */
    private int currentIndex = 0;
    /**
     * 输入的验证码
     */
    private StringBuilder code = new StringBuilder();

    private CharSequence hint;

    /**
     * 是否由系统输入法删除键（非硬件[Backspace]按键）触发的删除
     */
    private boolean suppressDeleteHandling = false;

    /**
     * Keyed by position 0..codeLength-1; the same position is stored as each box's tag so the
     * focus listener can compare it with currentIndex.
     */
    private SparseArray<EditText> editors;


    public VCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before setHint can be used, because mHintText is assigned there.
        initView(context, attrs);
    }

    public VCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 动态改变提示文字
     */
    public void setHint(int resId) {
        setHint(getResources().getString(resId));
    }


    /**
     * 动态改变提示文字
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        mHintText.setText(hint);
    }

    private void initView(Context context, AttributeSet attrs) {


        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCodeView);
            if (typedArray != null) {
                // Defaults to 4 boxes when the attribute is absent; when attrs is null codeLength
                // stays 0 and no boxes are built.
                codeLength = typedArray.getInteger(R.styleable.VCodeView_code_length, 4);

                hint = typedArray.getString(R.styleable.VCodeView_android_hint);
                typedArray.recycle();
            }
        }

        // Falls back to the string resource when the attribute is missing or empty.
        if(TextUtils.isEmpty(hint)){
            hint = context.getString(R.string.p_input_msg_code_2_hint);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // below search its children.
        View view = inflater.inflate(R.layout.p_base_vcode_view, this, true);
        mHintText = (TextView) view.findViewById(R.id.p_vcode_hint_text);
        editorContainer = (LinearLayout) view.findViewById(R.id.p_vcode_editors);

        codeImage = (ImageView) view.findViewById(R.id.p_vcode_image);
        refreshImage = (ImageView) view.findViewById(R.id.p_vcode_refresh);
        refreshText = (TextView) view.findViewById(R.id.p_vcode_refresh_text);

        editors = new SparseArray<EditText>(codeLength);

        for (int i = 0; i < codeLength; i++) {
            // createEditText also adds each box to editorContainer, so insertion order is the
            // on-screen order.
            editors.put(i,createEditText(inflater, i));
        }

        mHintText.setVisibility(VISIBLE);
        refreshImage.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    private EditText createEditText(LayoutInflater inflater, int index) {
        EditText editText =  (EditText) inflater
                .inflate(R.layout.p_base_vcode_edit_text, null);

        // LengthFilter(1) first trims the insert to what fits in one character; the whole insert
        // is then dropped unless every character of the original source is an ASCII letter or
        // digit. Pasting "a1" into an empty box keeps "a", while "a-" inserts nothing. An empty
        // source (a deletion) returns "", so deleting still works.
        InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(1) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence mCharSequence = super.filter(source, start, end, dest, dstart, dend);
                if (!TextUtils.isEmpty(source)) {
                    String string = source.toString();
                    boolean flag = string.matches("[A-Za-z0-9]*");
                    if (flag) {
                        return mCharSequence;
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        };

        editText.setFilters(new InputFilter[]{inputFilter});
        // The tag carries the box's position for focusChangeListener.
        editText.setTag(index);
        editText.setOnFocusChangeListener(focusChangeListener);
        // Zero width with weight 1 gives every box an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        //用margin来控制间距
        if (index != 0) {
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.p_dimen_0), 0, 0, 0);
        }
        // The watcher and the key listener are shared by all boxes and route everything through
        // currentIndex, not through the box that fired.
        editText.addTextChangedListener(textWatcher);
        editText.setKeyListener(keyListener);
        editorContainer.addView(editText, params);
        return editText;
    }

    /**
     * EditText选中/默认状态变化时调用，当前不改变样式
     *
     * @param editText EditText
     * @param select   选中/默认
     */
    private void setEditorSelected(EditText editText, boolean select) {
    }

    /**
     * Only the first character is taken, and nothing is added once code is full. currentIndex
     * stops at the last box: with 4 boxes, after four characters code has length 4 and
     * currentIndex stays 3, which deleteLastChar relies on.
     */
    private void inputChar(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (code.length() == codeLength) {
            return;
        }
        code.append(str.charAt(0));
        setEditorSelected(editors.get(currentIndex), true);
        if (currentIndex + 1 < codeLength) {
            currentIndex = currentIndex + 1;
            editors.get(currentIndex).requestFocus();
        }
        notifyCodeChanged();
    }


    /**
     * 删除当前位置的字符；验证码未填满时先退回上一个位置
     */
    private void deleteLastChar() {
        // When code is full, the index stays on the last box and that character is removed;
        // otherwise it steps back first. With 4 boxes and "ab" typed (index 2), the index becomes
        // 1 and 'b' is removed. At index 0 with nothing typed, only box 0 is cleared.
        if (currentIndex > 0) {
            if (code.length() < codeLength) {
                currentIndex = currentIndex - 1;
            }
        }
        if(currentIndex < editors.size()){
            EditText editText = editors.get(currentIndex);
            setEditorSelected(editText, false);
            // Clearing the box notifies textWatcher; when the delete came from KEYCODE_DEL,
            // suppressDeleteHandling keeps that callback from deleting a second character.
            TextKeyListener.clear(editText.getText());
            if(code.length() > 0){
                if(code.length() > currentIndex){//避免越界
                    code.deleteCharAt(currentIndex);
                }


            }

            editText.requestFocus();
            notifyCodeChanged();
        }
    }

    private void notifyCodeChanged() {
        updateHintVisibility();
        if (inputListener != null) {
            // Complete only when the length equals codeLength, e.g. 4 of 4.
            boolean isComplete = code.length() == codeLength;
            inputListener.onInputComplete(isComplete, code.toString());
        }
    }

    public String getText() {
        return this.code.toString();
    }

    /**
     * Every focus change is forwarded to focusListener first. A box that gains focus while it is
     * not at currentIndex sends focus back to the current box, so tapping another box cannot
     * change the insert position.
     */
    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if(focusListener != null){
                focusListener.onFocusChanged(v);
            }

            if (hasFocus) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    if ((Integer) tag != currentIndex) {
                        editors.get(currentIndex).requestFocus();
                    }
                }
            }
        }

    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //不用理
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //不用理
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The box's whole text is passed on, but inputChar uses only its first character.
                if (s.length() > 0) {//输入字符
                    inputChar(s.toString());
                } else if (s.length() == 0 && !(suppressDeleteHandling)) {
                    /**
                     * 软键盘的删除键，在调用deleteLastChar的时候会走两次
                     * 1）把当前值设置为空字符串
                     * 2）触发afterTextChanged(editable)
                     */
                    deleteLastChar();
                }
            }
            // Reset after a single callback, so the flag swallows only the change caused by the
            // key-listener delete.
            if (suppressDeleteHandling) {
                suppressDeleteHandling = false;
            }
        }
    };

    private final KeyListener keyListener = new KeyListener() {

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            // Key-down events are not consumed; all handling happens on key-up.
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            // 处理软键盘DEL
            if (keyCode == KeyEvent.KEYCODE_DEL) {//软键盘的删除
                // Must be set before deleteLastChar, whose clearing of the box triggers
                // afterTextChanged with empty text.
                suppressDeleteHandling = true;
                deleteLastChar();
                return true;
            } else {//数字或字母按键
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    EditText editText = editors.get(currentIndex);
                    Editable editable = editText.getText();
                    // Maps the key to its digit, e.g. KEYCODE_7 - KEYCODE_0 = 7, giving "7".
                    // Appending runs the filter and then textWatcher, which calls inputChar.
                    editable.append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                    return true;
                } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    EditText editText = editors.get(currentIndex);
                    char keyCodeChar = 'A';
                    int zeroKeyCode = KeyEvent.KEYCODE_A;
                    Editable editable = editText.getText();
                    // Letters are always produced in upper case: KEYCODE_C gives 'A' + 2 = 'C'.
                    editable.append(String.valueOf((char) (keyCodeChar + keyCode - zeroKeyCode)));
                    return true;

                }
            }

            // Any other key is left unhandled.
            return false;
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
        }

        @Override
        public int getInputType() {
            // Plain text input with suggestions turned off.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

    };
    private OnCodeFocusListener focusListener;

    /**
     * Does nothing when nothing has been typed. Otherwise it empties code and every box, moves
     * focus back to the first box, and reports (false, null), with null rather than an empty
     * string.
     */
    private void clear() {
        if (code.length() > 0) {
            code.delete(0, code.length());
            for (int i = 0; i < codeLength; i++) {
                EditText editText = editors.get(i);
                TextKeyListener.clear(editText.getText());
                setEditorSelected(editText, false);
            }
            updateHintVisibility();
            currentIndex = 0;
            editors.get(currentIndex).requestFocus();
            if (inputListener != null) {
                inputListener.onInputComplete(false, null);
            }
        }
    }

    private void updateHintVisibility() {
        mHintText.setVisibility(code.length() > 0 ? GONE : VISIBLE);
    }

    /**
     * clear() runs first, even when offline. The image is fetched only when the network is
     * available and codeUrl is set. The current millisecond timestamp makes each request URL
     * different.
     */
    public void refreshCode(){
        clear();
        if(NetworkState.isAvailable()){
            if(TextUtils.isEmpty(codeUrl)){
                PayToast.showCustomToast(getContext(), "VCodeUrl is empty!");
            }else{
                PayLog.i("refreshCode-coupon", "url:::", codeUrl);
                VCodeTools.getVcode(getContext(), refreshImage, codeImage,refreshText, codeUrl + "&timestamp=" + System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refresh image, the code image or the refresh text trigger a reload, and only
        // the first and last have this listener set in initView.
        if(v.getId() == R.id.p_vcode_refresh
                    || v.getId() == R.id.p_vcode_image
                    || v.getId() == R.id.p_vcode_refresh_text){
            refreshCode();
        }
    }

    public void setIOnFocusChangeListener(OnCodeFocusListener listener){
        this.focusListener = listener;
    }


    public static interface OnCodeFocusListener{
        void onFocusChanged(View v);
    }

    private OnCodeInputListener inputListener;

    public void setVCodeInputListener(OnCodeInputListener listener){
        this.inputListener = listener;
    }

    public static interface OnCodeInputListener{
        /**
         * isComplete is true only when every box is filled; code is null when the input was
         * cleared.
         */
        void onInputComplete(boolean isComplete, String code);
    }

    public void setVCodeUrl(String url){
        this.codeUrl = url;
    }
}
