/*
 * Builds an in-layout panel for exchanging a coupon code: a code field, a verification-code view,
 * and submit and cancel buttons, shown and hidden by switching its own visibility. init() inflates
 * the layout into this LinearLayout, wires the listeners and asks the code view to refresh. A text
 * watcher regroups the typed code into blocks of four separated by spaces. doSubmit() checks both
 * inputs, strips those spaces and hands code and verification text to the IOnExchangeCallback.
 * That callback must be set with setExchangeCallback before the user submits or focuses the code
 * view, since both call it directly.
 */
package com.iqiyi.pay.coupon.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.vcodeview.VCodeView;

import org.velreren.android.video.pay.R;

public class ExchangeCouponDialog extends LinearLayout {

    private View rootView;
    private EditText codeEdt;
    private VCodeView mVCodeView;
    private TextView cancelTv;
    private TextView submitTv;
    private TextView mTitle;
    /**
     * Receives the submitted pair and keyboard requests; set by setExchangeCallback and read by
     * doSubmit and by the code view's focus listener.
     */
    private IOnExchangeCallback mOnExchangeCallback;

    /**
     * Every constructor ends in init(), so a panel built from XML or from code gets the same views
     * and listeners.
     */
    public ExchangeCouponDialog(Context context) {
        super(context);
        init();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExchangeCouponDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inputs are checked in order, and the first empty one shows its toast and stops, so one tap
     * never shows two messages.
     */
    private void doSubmit() {
        String code = codeEdt.getText().toString();
        String vcode = mVCodeView.getText();

        if (BaseCoreUtil.isEmpty(code)) {
            PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_coupon_code_not_empty));
            return;
        }
        if (BaseCoreUtil.isEmpty(vcode)) {
            PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_input_msg_code_2_hint));
            return;
        }
        if (!BaseCoreUtil.isEmpty(code)) {
            // 去除空格
            code = code.replace(" ", "");
        }
        // The spaces removed above are the separators the watcher inserts, so "1234 5678" reaches
        // onExchange as "12345678".
        mOnExchangeCallback.onExchange(code, vcode);
    }

    private void setCodeListener() {
        if (codeEdt == null) {
            return;
        }
        // The three callbacks share the anonymous watcher's fields. beforeTextChanged records the
        // old length and space count, onTextChanged copies the new text into buffer and decides
        // whether to format, and afterTextChanged rewrites the field.
        codeEdt.addTextChangedListener(new TextWatcher() {

            int lastLength = 0;
            int currentLength = 0;
            boolean shouldFormat = false;
            int selectionEnd = 0;
            private StringBuilder buffer = new StringBuilder();
            int spaceCount = 0;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // spaceCount holds the spaces present before this edit; afterTextChanged compares
                // it with the spaces after regrouping to move the cursor.
                lastLength = s.length();
                // buffer的长度大于0 清空
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCount = 0;
                for (int i=0; i<s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                //将当前文本添加到缓冲中
                buffer.append(s.toString());
                // && binds tighter than ?:, so the whole conjunction is the condition: the length
                // changed, the text is over three characters, and the last pass did not format.
                // The last test stops the setText in afterTextChanged from formatting again,
                // because that nested edit sees shouldFormat still true and resets it to false,
                // which lets the next user edit format.
                shouldFormat = currentLength != lastLength
                        && currentLength > 3
                        && shouldFormat == false ? true : false;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldFormat) {
                    // Read before setText, which moves the cursor.
                    selectionEnd = codeEdt.getSelectionEnd();
                    // 去除空格
                    int i=0;
                    while (i<buffer.length()) {
                        if (buffer.charAt(i)==' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }

                    // Inserts a space at each index with i % 5 == 4 while the buffer grows, giving
                    // groups of four. For "123456789" spaces go in at 4 ("1234 56789") and at 9
                    // ("1234 5678 9"), so spaceIndex is 2; "12345678" gets only one, with no
                    // trailing space.
                    int spaceIndex = 0;
                    for (i=0; i<buffer.length(); i++) {
                        if (i%5 == 4) {
                            buffer.insert(i, ' ');
                            spaceIndex++;
                        }
                    }

                    // Moves the cursor past newly added spaces. Typing "5" after "1234" gives
                    // spaceCount 0, cursor 5 and text "1234 5" with spaceIndex 1, so the cursor
                    // goes to 6; when spaces are lost, no shift is made.
                    if (spaceIndex > spaceCount) {
                        selectionEnd += (spaceIndex-spaceCount);
                    }

                    String str = buffer.toString();

                    // Keeps the cursor within 0..length so setSelection gets a valid index.
                    if (selectionEnd > str.length()) {
                        selectionEnd = str.length();
                    } else if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }

                    // setText runs this watcher again re-entrantly. The nested calls refill
                    // buffer, but str is already taken, and the nested pass does not format.
                    codeEdt.setText(str);
                    Selection.setSelection(codeEdt.getText(), selectionEnd);
                }
            }
        });
    }

    /**
     * Only hides the panel; the typed text and the callback stay, so a later show() displays the
     * previous input.
     */
    public void dismiss() {
        setVisibility(GONE);
    }


    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon_exchange, this);
        // Giving the root a click listener makes it clickable, so taps on empty parts of the panel
        // are consumed instead of reaching views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        codeEdt = (EditText) rootView.findViewById(R.id.p_ex_code);
        // Attached right after lookup; setCodeListener adds no watcher if the layout has no such
        // field.
        setCodeListener();
        mVCodeView = (VCodeView) rootView.findViewById(R.id.p_ex_scode);
        // The request query carries the values from UserInfoTools and PayBaseInfoUtils, including
        // the user's auth cookie.
        mVCodeView.setVCodeUrl("https://vip.example/order/gvc.action"
                + "?userId=" + UserInfoTools.getUID()
                + "&qyid=" + PayBaseInfoUtils.getQiyiId()
                + "&type=vdCoupon"
                + "&gphone=" + 1
                + "&version=" + PayBaseInfoUtils.getClientVersion()
                + "&P00001=" + UserInfoTools.getUserAuthCookie());
        mVCodeView.setVCodeInputListener(new VCodeView.OnCodeInputListener() {

            @Override
            public void onInputComplete(boolean hasInput, @Nullable String text) {

            }
        });
        mVCodeView.setIOnFocusChangeListener(new VCodeView.OnCodeFocusListener() {

            @Override
            public void onFocusChanged(View view) {
                // Focusing the verification view asks the host to show the keyboard.
                mOnExchangeCallback.showKeyboard();
            }
        });
        refreshCode();

        submitTv = (TextView) rootView.findViewById(R.id.p_ex_submit);
        submitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        cancelTv = (TextView) rootView.findViewById(R.id.p_ex_cancel);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.p_ex_title);

        //繁体处理
        if (ZalriVelInfoUtils.isTwMode()) {
            codeEdt.setHint(R.string.p_vipcoupon_excode_hint_tw);
            submitTv.setText(R.string.p_vipcoupon_exchange_ok);
            mTitle.setText(R.string.p_vipcoupon_addcoupon_tw);
        }
    }

    /**
     * Does nothing while mVCodeView is null, which is the case only before init finds it.
     */
    public void refreshCode() {
        if (mVCodeView != null) {
            mVCodeView.refreshCode();
        }
    }

    public void setExchangeCallback(IOnExchangeCallback callback) {
        mOnExchangeCallback = callback;
    }

    /**
     * Sends a pingback with t=22 and rpage change_coupon on every call, even if the panel is
     * already visible.
     */
    public void show() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "change_coupon")
                .send();
        setVisibility(View.VISIBLE);
    }


    public interface IOnExchangeCallback {
        void onExchange(String code, String vcode) ;
        void showKeyboard();
    }

}
