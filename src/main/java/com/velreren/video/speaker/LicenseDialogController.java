/*
 * Drives the first-run license prompt for an Activity through a lazily built, non-cancelable
 * AlertDialog. showDialog creates the dialog once and shows it if hidden. It then replaces the
 * message text with an HTML version whose links open in ADActivityNew, and posts a display
 * pingback. The message view is looked up only after show, when the AlertDialog's views exist.
 * Accepting dismisses the dialog, reports true, stores USER_HAS_CONFIRMED_LICENCE as 1 in shared
 * preferences and sends an accept pingback. Declining dismisses and reports false. Back works in
 * two presses: the first shows an exit toast, the second reports false and finishes the Activity.
 * Link taps are debounced to one per second through the tapped view's tag.
 */
package com.velreren.video.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.callback.Callback;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import com.velreren.baselib.utils.calc.ColorUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.property.QYProperties;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.playrecord.ad.ADActivityNew;

public class LicenseDialogController {

    /**
     * Shared-preferences key set to 1 when the user accepts; public so other code can read the
     * same key.
     */
    public static final String USER_HAS_CONFIRMED_LICENCE = "USER_HAS_CONFIRMED_LICENCE";

    private static final String GOOGLE_PLAY_KEY_FOR_IQIYI = "YOUR_GOOGLE_PLAY_KEY_FOR_IQIYI";
    private static final String GOOGLE_PLAY_KEY_FOR_PPS = "YOUR_GOOGLE_PLAY_KEY_FOR_PPS";
    /**
     * The AlertDialog's built-in message view, fetched after show and given the linked text.
     */
    private TextView mDescriptionTextView;

    /**
     * Set by the first back press and never cleared, so each later press takes the exit path.
     */
    private boolean mHasDoubleCheckedExit = false;

    private Toast mExitTipsToast;

    private Activity mActivity;
    private AlertDialog mDialog;
    private Callback<Boolean> mCallback;
    private boolean mIsPPS;

    public LicenseDialogController(@NonNull Activity activity, @NonNull Callback<Boolean> callback) {
        mActivity = activity;
        mCallback = callback;
        mIsPPS = ApkInfoUtil.isPpsPackage(mActivity);
    }

    /**
     * Rebuilds the message as a SpannableString from the HTML resource. Each URLSpan is replaced
     * by a UrlSpan plus a green colour span, both EXCLUSIVE_EXCLUSIVE, so edits at either edge do
     * not extend them.
     */
    private void buildTextLink() {
        Spanned spanned = Html.fromHtml(mActivity.getString(R.string.license_description_new));
        SpannableString spannableString = new SpannableString(spanned);
        int spanLength = spannableString.length();
        URLSpan[] spans = spannableString.getSpans(0, spanLength, URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = spannableString.getSpanStart(span);
                int end = spannableString.getSpanEnd(span);
                String url = span.getURL();
                spannableString.removeSpan(span);
                UrlSpan newSpan = new UrlSpan(url);
                spannableString.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ColorUtil.parseColor("#0bbe06")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        ViewGroup.LayoutParams layoutParams = mDescriptionTextView.getLayoutParams();
        // The message view height is fixed at 70% of screen height; a 2000 px tall screen gives
        // 1400.
        layoutParams.height = (int) (ScreenUtils.getHeight(mActivity) * 0.7);

        mDescriptionTextView.setText(spannableString);

        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Builds the dialog only on the first call; later calls reuse it and its listeners.
     */
    private void createDialog() {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogCustom);
            builder.setView(R.layout.activity_dialog);
            builder.setTitle("用户协议与隐私保护");
            String noticeText = QYProperties.getNoticeText();
            // An empty or null notice property falls back to the bundled license text. Either
            // message is later overwritten by buildTextLink once the dialog is shown.
            builder.setMessage(TextUtils.isEmpty(noticeText) ? mActivity.getString(R.string.license_description) : noticeText);
            builder.setNegativeButton(R.string.license_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exceptions from dismiss or the callback are printed and swallowed, so the
                    // click handler does not rethrow.
                    try {
                        mDialog.dismiss();
                        mCallback.onCallback(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setPositiveButton(R.string.license_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        mDialog.dismiss();
                        mCallback.onCallback(true);
                        // The flag is written only after the callback returns; if dismiss or the
                        // callback throws, neither the flag nor the pingback is recorded.
                        SharedPreferencesFactory.set(QyContext.sAppContext,
                                USER_HAS_CONFIRMED_LICENCE, 1);
                        // 确认按钮点击 pingback
                        PingbackSimplified.obtain().setBlock("qy_contract").setRseat("contract_y").setT("20").send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        onBackKeyClick();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            mDialog = builder.create();
            // Non-cancelable, so back presses reach only the key listener below rather than
            // closing the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Same one-second tag-based debounce as LicenseDialog: the tag is refreshed on every tap, so
     * tapping every 600 ms keeps rejecting.
     */
    private boolean needShow(View view) {
        long lastClickTime = 0;
        if (view.getTag() != null) {
            lastClickTime = (Long) view.getTag();
        }
        view.setTag(System.currentTimeMillis());
        return System.currentTimeMillis() - lastClickTime >= 1000L;
    }

    private void onBackKeyClick() {
        if (mHasDoubleCheckedExit) {
            if (mExitTipsToast != null) {
                mExitTipsToast.cancel();
            }
            if (mCallback != null) {
                mCallback.onCallback(false);
            }
            // The Activity is finished after reporting false; the dialog is not explicitly
            // dismissed first.
            mActivity.finish();
        } else {
            mExitTipsToast = ToastUtils.makeText(mActivity, R.string.exit_tips, Toast.LENGTH_SHORT);
            mExitTipsToast.show();
            mHasDoubleCheckedExit = true;
        }
    }

    /**
     * Does nothing before createDialog has run.
     */
    private void resetDialogStyle() {
        if (mDialog == null) {
            return;
        }
        // android.R.id.message is the AlertDialog's standard message TextView, which exists only
        // once the dialog has been shown.
        mDescriptionTextView = (TextView) mDialog.findViewById(android.R.id.message);
        buildTextLink();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDialog() {
        createDialog();
        // A dialog already showing is left alone: no restyle and no second display pingback.
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Must follow show(), because the message view it looks up is not available before.
            resetDialogStyle();
            JobManagerUtils.postRunnable(() -> {
                // 协议弹窗展示 pingback
                PingbackSimplified.obtain().setBlock("qy_contract").setT("21").send();
            });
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
                intent.setClass(mActivity, ADActivityNew.class);
                // Unlike LicenseDialog, no no-share extra is passed here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", mUrl);
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
