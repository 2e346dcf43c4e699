/*
 * Shows a bottom popup where the user types a comment in the portrait player, with a send button
 * and a limit of 140 characters. The constructor inflates one of two layouts, chosen by
 * fromSource, and then wires the popup and its listeners. show() locks screen orientation through
 * the CurrentVideoUIStats instance for hashCode. After a 200 ms delay it also toggles the soft
 * keyboard, scrolls to the bottom and sets the hint. Sending and dismissing are both reported
 * through ICommentCallback, and the dismiss listener releases the orientation lock.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.view.PortraitCommentEditText;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.player.CurrentVideoUIStats;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class PortraitCommentPopuPanel {
    private Activity mActivity;
    public ScrollView mScrollView;
    public Button mBtnSend;
    public PortraitCommentEditText mEditContent;
    private PopupWindow mPopupWindow;
    private View mView;
    private ICommentCallback mCallback;
    private String mTips;
    /**
     * Key into the per-player CurrentVideoUIStats instance; show() and the dismiss listener both
     * use it, so lock and unlock hit the same state.
     */
    private int hashCode = 0;
    /**
     * 1 inflates the comment panel layout, 2 the feed-detail one; findView inflates nothing for
     * any other value.
     */
    private int mFromSource = 1;

    public PortraitCommentPopuPanel(Activity activity, int hashCode, int fromSource) {
        mActivity = activity;
        this.hashCode = hashCode;
        this.mFromSource = fromSource;
        // findView must run first, because initView builds the popup around mView and attaches
        // listeners to the views findView found.
        findView();
        initView();
    }

    private void findView() {
        if (mFromSource == 1) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.player_portrait_comment_panel, null);
        } else if (mFromSource == 2) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.player_portrait_feed_detail_comment_panel, null);
        } else {
            return;
        }
        mScrollView = (ScrollView) mView.findViewById(R.id.commentContentLayout);
        mBtnSend = (Button) mView.findViewById(R.id.commentSend);
        mEditContent = (PortraitCommentEditText) mView.findViewById(R.id.commentContent);
    }

    /**
     * Hides the keyboard bound to the edit box's window; once release() has nulled the fields it
     * does nothing.
     */
    private void hideKeyBroad() {
        if (mEditContent != null && mActivity != null) {
            ((InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
        }
    }

    private void initView() {
        // The final true makes the popup focusable, so the edit box inside it can take keyboard
        // input.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.playerPopupBottom);

        mEditContent.addTextChangedListener(new TextWatcher() {
            private boolean isEdit = true;
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence handed to beforeTextChanged; afterTextChanged compares its
                // length with 140.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditContent == null) {
                    return;
                }

                // Read after the edit, so typing the 141st character at the end gives start and
                // end 141, and the deleted range is 140 to 141.
                selectionStart = mEditContent.getSelectionStart();
                selectionEnd = mEditContent.getSelectionEnd();
                if (temp != null) {
                    int length = temp.length();
                    // Text over 140 characters shows a toast and loses the character just before
                    // the cursor. The cursor is then put where the deleted character was.
                    if (length > 140) {
                        ToastUtils.defaultToast(QyContext.sAppContext, "字数超140啦", Toast.LENGTH_SHORT);
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart - 1;
                        mEditContent.setText(s);
                        mEditContent.setSelection(tempSelection);
                    }
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mEditContent == null) {
                    return;
                }
                // Only the trimmed text is tested for emptiness; the text sent to the callback is
                // the untrimmed original. On the empty or offline paths the popup stays open with
                // its text.
                if (mEditContent.getText().toString().trim().length() == 0) {
                    ToastUtils.defaultToast(mActivity, R.string.phone_video_comment_no_content, Toast.LENGTH_SHORT);
                    return;
                } else if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null) {
                    ToastUtils.defaultToast(mActivity, R.string.phone_video_comment_no_net, Toast.LENGTH_SHORT);
                    return;
                }

                if (mCallback != null) {
                    mCallback.sendComment(mEditContent.getText().toString());
                }
                // Clearing before dismiss() means onDissmiss receives an empty string after a
                // successful send, while a plain dismiss passes on the unsent draft.
                mEditContent.setText("");
                dismiss();
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Undoes the orientation lock that show() set, whatever way the popup was closed.
                CurrentVideoUIStats.getInstance(hashCode).setUnAllowChangeOritention(false);
                if (mCallback != null) {
                    mCallback.onDissmiss(mEditContent.getText().toString());
                }
            }
        });

        mEditContent.setOnEditTextImeBackListener(new PortraitCommentEditText.OnImeBackListener() {
            @Override
            public boolean onImeBack() {
                // Returning true consumes the back key, so only the popup closes.
                dismiss();
                return true;
            }
        });
    }

    public void dismiss() {
        hideKeyBroad();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Drops every reference without dismissing the popup. Afterwards show() returns at its
     * activity check, and dismiss() and isShow() skip the null popup.
     */
    public void release() {
        mActivity = null;
        mCallback = null;
        mView = null;
        mScrollView = null;
        mBtnSend = null;
        mEditContent = null;
        mPopupWindow = null;
        mTips = null;
    }

    public void setCallback(ICommentCallback callback) {
        this.mCallback = callback;
    }

    public void setHintTip(String tips) {
        mTips = tips;
    }

    public void show() {
        if (mActivity == null)
            return;
        // Orientation stays locked while the popup is open; the dismiss listener clears the lock.
        CurrentVideoUIStats.getInstance(hashCode).setUnAllowChangeOritention(true);
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The window keeps the keyboard hidden; the delayed toggleSoftInput below flips that
        // hidden state to shown.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mView.postDelayed(new Runnable() {
            public void run() {
                // Checked again because release() may run during the 200 ms delay.
                if (mActivity != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (mScrollView != null) {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        // A null or empty mTips falls back to the default input hint string.
                        mEditContent.setHint(StringUtils.isEmpty(mTips) ? mActivity.getString(R.string.input_hint_text) : mTips);
                    }
                }
            }
        }, 200);
    }

    /**
     * sendComment gets the text at send time; onDissmiss gets whatever is in the box when the
     * popup closes.
     */
    public interface ICommentCallback {
        public void sendComment(String content);

        public void onDissmiss(String content);
    }

}
