/*
 * Shows a full-screen password popup for a UGC video: a text field with OK, cancel and close
 * buttons on a dimmed background. OK reads the field and hands the text to the listener, cancel
 * asks the listener to end verification, and close only dismisses the popup. The field reports
 * whether it holds text, which turns OK on or off and recolors it. onPwdError gives the field an
 * error background, and showUgcPwdPopupWindow centers the popup on the parent's window.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;

import org.velreren.android.corejar.debug.DebugLog;

public class UgcPwdPopupWindow extends PopupWindow {

    private View                   mParent;
    private TextView               mOkTextView;
    private UgcPwdPanelEditText    mPwdEditText;
    /**
     * May be null; each callback checks it before use.
     */
    private UgcPasswordPopuListener mListener;

    public UgcPwdPopupWindow(View parent, UgcPasswordPopuListener listener) {
        this.mParent = parent;
        this.mListener = listener;
        init();
    }

    /**
     * Needs a non-null parent, since the parent's context inflates the layout.
     */
    private void init() {
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.qiyi_sdk_player_mask_layer_ugc_verify_tip,
                null);
        mPwdEditText = (UgcPwdPanelEditText) view.findViewById(R.id.pwd_text);
        TextView cancel = (TextView) view.findViewById(R.id.ugc_pwd_cancel);
        mOkTextView = (TextView) view.findViewById(R.id.ugc_pwd_ok);
        ImageView imageView = (ImageView) view.findViewById(R.id.close_panel);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the password field can receive keyboard input.
        setFocusable(true);
        setTouchable(true);
        // ARGB color: half-opaque black that dims the player behind the panel.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.cancelVerify();
                }
            }
        });

        mOkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPwdEditText != null) {
                    String pwd = mPwdEditText.getText().toString();
                    // Only the length is logged, never the password text.
                    DebugLog.log("ugc_pass_word", "pwd length = ", pwd.length());
                    if (mListener != null) {
                        mListener.sendPassword(pwd);
                    }
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses directly without calling the listener, unlike cancel.
                dismiss();
            }
        });

        if (mPwdEditText != null) {
            mPwdEditText.setmListener(new UgcPwdPanelEditText.UgcPwdPanelEditTextListener() {
                @Override
                public void onTextChanged(boolean hasText) {
                    DebugLog.log("ugc_pass_word", "has Text = ", hasText);
                    // OK is clickable only while the field has text, and its color switches
                    // between dark and light gray to match.
                    mOkTextView.setClickable(hasText);
                    mOkTextView.setTextColor(hasText ? 0xFF333333 : 0xFFC8C8C8);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPwdError() {
        Drawable drawable = mParent.getContext().getResources().getDrawable(R.drawable.ugc_pwd_error_rectangle);
        // setBackground exists from Jelly Bean on; older systems use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPwdEditText.setBackground(drawable);
        } else {
            mPwdEditText.setBackgroundDrawable(drawable);
        }
    }

    public void showUgcPwdPopupWindow() {
        if (mParent != null) {
            // Shown at the center of the parent's window with no offset.
            showAtLocation(mParent, Gravity.CENTER, 0, 0);
        }
    }

    public interface UgcPasswordPopuListener {
        public void sendPassword(String password);

        public void cancelVerify();
    }
}
