/*
 * Shows a bottom popup where the user types a danmaku and sends it. The constructor inflates the
 * layout through the host resource tool and builds the PopupWindow. show() puts optional existing
 * text into the input, shows the popup at the bottom and opens the keyboard 200 ms later. The send
 * button checks the trimmed text, hands it to the listener, clears the input and hides the popup.
 * Each dismissal resets the activity's soft input mode and, when a listener is set, calls its
 * hidePanel.
 */
package org.velreren.basecard.common.video.danmaku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velreren.baselib.utils.device.KeyboardUtils;

import java.util.Locale;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.widget.KeyBackEditText;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardVideoSendDanmakuPanel implements View.OnClickListener {

    /**
     * The limit is counted with String.length. It drives both the live countdown and the check on
     * send.
     */
    private final int MAX_CONTENT_LENGTH_ALLOW_INPUT = 25;
    private ResourcesToolForPlugin mResourcesTool;
    private View mView;
    private Context mContext;
    private KeyBackEditText mEditText_Input;
    private TextView mTextView_send;
    private TextView mCharacterCountDown;
    private ScrollView mContentScrollView;
    private PopupWindow mPopupWindow;
    private ISendPanelActionListener mISendPanelActionListener;
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // mContext is cast to Activity, so the panel needs an Activity context. After
            // release() sets it to null, this step is skipped.
            if (mContext != null) {
                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (mISendPanelActionListener == null) {
                return;
            }
            mISendPanelActionListener.hidePanel();
        }
    };
    private KeyBackEditText.ImeBackListener mIImeBackListener = new KeyBackEditText.ImeBackListener() {

        @Override
        public boolean onBackPressed() {
            hide();
            // Returning true consumes the IME back key, so the back press closes only the panel.
            return true;
        }
    };

    private TextWatcher mEditTextContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int currentLength = s.toString().length();
            // The remaining count can go negative. For example, 27 characters gives 25 - 27 = -2,
            // which is shown in the error color.
            int sub = MAX_CONTENT_LENGTH_ALLOW_INPUT - currentLength;
            mCharacterCountDown.setText(String.format(Locale.getDefault(), "%d", sub));
            // The error color is used only for a strictly greater length: exactly 25 characters
            // shows 0 in the normal gray.
            if (currentLength > MAX_CONTENT_LENGTH_ALLOW_INPUT) {
                mCharacterCountDown.setTextColor(ActivityCompat
                        .getColor(mContext, mResourcesTool.getResourceIdForColor("danmaku_input_countdown_hint_error")));
            } else {
                mCharacterCountDown.setTextColor(ActivityCompat
                        .getColor(mContext, mResourcesTool.getResourceIdForColor("default_gary")));
            }
        }
    };

    public CardVideoSendDanmakuPanel(Context context) {
        mContext = context;
        initView();
    }

    private void initPop() {
        // Passing true for focusable at creation lets the input inside the popup take focus and
        // keyboard input.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击panel外面 隐藏动画和自身
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Control the outside touch behavior
        mPopupWindow.setOutsideTouchable(true);
        //Force the user to interact with the pop-up
        mPopupWindow.setFocusable(true);
        //Attachment animations
        mPopupWindow.setAnimationStyle(mResourcesTool.getResourceIdForStyle("popupBottom"));
        //soft input mode
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPopupWindow.setOnDismissListener(mDismissListener);
    }

    private void initView() {
        mResourcesTool = ContextUtils.getHostResourceTool(mContext);
        // If the resource tool or the layout id is missing, the views and popup stay unset.
        // isShowing then returns false and getEditText returns null.
        if(mResourcesTool == null){
            return;
        }
        int cardVideoSendDanmakuId = mResourcesTool.getResourceIdForLayout("card_video_send_danmaku");
        if(cardVideoSendDanmakuId == 0){
            return;
        }
        mView = LayoutInflater.from(mContext).inflate(cardVideoSendDanmakuId, null);
        mEditText_Input = mView.findViewById(R.id.danmaku_input);
        mTextView_send = mView.findViewById(R.id.danmaku_send);
        mCharacterCountDown = mView.findViewById(R.id.danmaku_character_countdown);
        mContentScrollView = mView.findViewById(R.id.ContentLayout);
        mTextView_send.setOnClickListener(this);
        mEditText_Input.addTextChangedListener(mEditTextContentWatcher);
        mEditText_Input.setOnEditTextImeBackListener(mIImeBackListener);
        mEditText_Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mISendPanelActionListener != null) {
                        mISendPanelActionListener.onClickEdit();
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working after onClickEdit is reported.
                return false;
            }
        });
        initPop();
    }

    private void sendDanmaku() {
        // The text is trimmed before the checks. For example, 25 letters plus trailing spaces
        // passes the length check, even though the countdown showed a negative number while
        // typing.
        String text = mEditText_Input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.defaultToast(mContext, mContext.getString(mResourcesTool.getResourceIdForString("danmaku_input_empty")));
            return;
        }

        if (text.length() > MAX_CONTENT_LENGTH_ALLOW_INPUT) {
            ToastUtils.defaultToast(mContext, mContext.getString(mResourcesTool.getResourceIdForString("danmaku_content_length_max")));
            return;
        }

        if (mISendPanelActionListener != null) {
            mISendPanelActionListener.sendDanmaku(text);
        }
        // The input is cleared only after a successful hand-off, so the next show() starts empty
        // unless text is passed in.
        mEditText_Input.setText("");
        hide();
    }

    public String getEditText() {
        if (mEditText_Input != null) {
            return mEditText_Input.getText().toString().trim();
        }
        return null;
    }

    public void hide() {
        // The keyboard is hidden even when the popup is not showing. A real dismiss then fires
        // mDismissListener.
        KeyboardUtils.hideSoftInput(mContext, mEditText_Input);
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Only the send button registers this listener, so all other ids are ignored.
        if (view.getId() == mTextView_send.getId()) {
            sendDanmaku();
        }
    }

    public void release() {
        // hide() runs before the context is dropped, because hiding the keyboard and the dismiss
        // callback still need mContext.
        hide();
        mContext = null;
    }

    public void setISendPanelActionListener(ISendPanelActionListener mISendPanelActionListener) {
        this.mISendPanelActionListener = mISendPanelActionListener;
    }


    public void show(String editExistText) {
        // Null or empty text leaves whatever was already in the input, so an unsent draft is kept.
        if (mEditText_Input != null && !TextUtils.isEmpty(editExistText)) {
            mEditText_Input.setText(editExistText);
        }
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        // Opening the keyboard and scrolling to the bottom wait 200 ms after showAtLocation, and
        // they use whatever mContext is at that moment.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext);
                if (null != mContentScrollView) {
                    mContentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 200);
    }

    /**
     * onClickEdit fires when a finger lifts off the input; sendDanmaku receives the trimmed,
     * length-checked text; hidePanel fires on every popup dismissal.
     */
    public interface ISendPanelActionListener {
        void onClickEdit();

        void sendDanmaku(String text);

        void hidePanel();
    }
}
