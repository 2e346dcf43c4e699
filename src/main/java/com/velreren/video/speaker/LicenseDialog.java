/*
 * Shows the license agreement as a modal dialog and reports the user's choice through a Boolean
 * callback. onCreate builds the view: the description is parsed from an HTML string resource. Each
 * URLSpan is swapped for a private UrlSpan that opens the link in ADActivityNew, coloured and
 * without underline. The left button reports true and the right reports false, each then
 * dismissing. Back is handled in two presses. The first shows an exit toast. The second cancels
 * the toast and reports false without dismissing the dialog. Link taps are debounced to one per
 * second through the tapped view's tag.
 */
package com.velreren.video.speaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.config.PsdkUIBean;
import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.velreren.baselib.callback.Callback;

import app.log3.ColorParser;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.playrecord.ad.ADActivityNew;

public class LicenseDialog extends Dialog {
    /**
     * Called with true on accept and false on decline or second back press. The button handlers
     * call it without a null check, unlike the back path.
     */
    private Callback<Boolean> mCallback;
    private TextView title;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Set by the first back press and never reset, so every later press goes straight to the
     * decline path.
     */
    private boolean mHasDoubleCheckedExit = false;
    private Toast mExitTipsToast;
    /**
     * Becomes true only after onCreate has built the views and before the key listener is
     * attached.
     */
    public boolean isInit = false;

    public LicenseDialog(@NonNull Context context, Callback<Boolean> callback) {
        super(context, R.style.TipsDialogStyle);
        this.mCallback = callback;
    }

    private void initView() {
        setContentView(R.layout.license_dialog);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        title = (TextView) findViewById(R.id.tv_text);

        // Button text colours come from the passport SDK's UI bean, keeping the dialog consistent
        // with its screens.
        PsdkUIBean psdkUIBean = PsdkUIController.getInstance().getUIBean();
        tv_left.setTextColor(PsdkUtils.parseColor(psdkUIBean.dialogLeftBtnColor));
        tv_right.setTextColor(PsdkUtils.parseColor(psdkUIBean.dialogRightBtnColor));

        Spanned spanned = Html.fromHtml(getContext().getString(R.string.license_description_new));
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder(spanned);
        int spanLength = linkBuilder.length();
        URLSpan[] spans = linkBuilder.getSpans(0, spanLength, URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = linkBuilder.getSpanStart(span);
                int end = linkBuilder.getSpanEnd(span);
                String url = span.getURL();
                // The original URLSpan is removed so only the replacement span handles the tap. A
                // URLSpan left in place would also act on the link under LinkMovementMethod.
                linkBuilder.removeSpan(span);
                UrlSpan newSpan = new UrlSpan(url);
                // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range take the span,
                // while text at the end does not.
                linkBuilder.setSpan(newSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                linkBuilder.setSpan(new ForegroundColorSpan(ColorParser.parseColor("#0bbe06")), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        title.setText(linkBuilder);
        // Without LinkMovementMethod, the TextView would not dispatch taps to the ClickableSpans.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        tv_left.setText(R.string.license_positive);
        tv_left.setOnClickListener(v -> {
            // The callback runs before dismiss, so the receiver sees the choice while the dialog
            // is still showing.
            mCallback.onCallback(true);
            dismiss();
        });

        tv_right.setText(R.string.license_cancel);
        tv_right.setOnClickListener(v -> {
            mCallback.onCallback(false);
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close the dialog, so a choice must come from a button or the back
        // key.
        setCanceledOnTouchOutside(false);

        initView();

        isInit = true;

        // Only the back key's DOWN event is consumed; its UP and all other keys fall through to
        // default handling.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackKeyClick();
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Debounces by storing the tap time in the view's tag, and the tag is updated even when the
     * tap is rejected. Example: taps at t, t+600 and t+1200 ms give true, false, false, because
     * each gap from the previous tap is 600 ms.
     */
    private boolean needShow(View view) {
        long lastClickTime = 0;
        if (view.getTag() != null) {
            lastClickTime = (Long) view.getTag();
        }
        view.setTag(Long.valueOf(System.currentTimeMillis()));
        return System.currentTimeMillis() - lastClickTime >= 1000L;
    }

    /**
     * The second press reports false but neither dismisses the dialog nor finishes anything.
     */
    private void onBackKeyClick() {
        if (mHasDoubleCheckedExit) {
            if (mExitTipsToast != null) {
                mExitTipsToast.cancel();
            }
            if (mCallback != null) {
                mCallback.onCallback(false);
            }
        } else {
            mExitTipsToast = ToastUtils.makeText(getContext(), R.string.exit_tips, Toast.LENGTH_SHORT);
            mExitTipsToast.show();
            mHasDoubleCheckedExit = true;
        }
    }

    private class UrlSpan extends ClickableSpan {

        private String mUrl;

        private UrlSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (needShow(widget)) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ADActivityNew.class);
                // NEW_TASK lets the start succeed from the dialog's context even when that context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", mUrl);
                // Extra value 1 asks the web page activity to show the content without sharing.
                intent.putExtra("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", 1);
                getContext().startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the underline. The colour comes from the ForegroundColorSpan set alongside
            // this span.
            ds.setUnderlineText(false);
        }
    }
}
