/*
 * Shows one-off hand-gesture toasts telling the user which hand sign pauses or resumes playback.
 * showPauseTip and showPlayTip use a centred layout through showToast, while showGestureTip uses a
 * bottom layout with margins. All three share the single toast and tipView fields, so whichever
 * path builds the toast first fixes its layout, and later calls only swap text and icon through
 * updateTipContent. Each public method checks a SharedPreferences key for "1", returns if it finds
 * it, and writes "1" when it shows the tip, so each tip appears once per key.
 */
package gesture.tips;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class HandGestureToast {

    private String tag = "DetectionTips";
    private Toast toast;
    private View tipView;
    private TextView tipText;

    /**
     * @param type 提示类型 1：播放 2：暂停
     */
    private void showToast(Context context, int type) {
        DebugLog.i(tag, "showToast type = " + type);
        // Built only on the first call; later calls reuse the same toast and view, so a toast
        // first built by showGestureTip keeps its bottom layout here.
        if (toast == null) {
            toast = ToastUtils.newToast(context);
            tipView = LayoutInflater.from(context).inflate(LayoutResIds.handGestureCenterToast, null);
            tipText = (TextView) tipView.findViewById(IdResIds.handGestureTipText);
            toast.setView(tipView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        updateTipContent(tipView, type);

        toast.show();
    }

    /**
     * Type 2 selects the pause text and icon; every other value, including 1, selects the play
     * ones. The span offsets are hard-coded character indices: 6 to 13 covers the seven characters
     * 手掌正对摄像头 and 6 to 10 covers OK手势, so editing either string means recounting them.
     */
    private void updateTipContent(View tipView, int type) {
        TextView tipText = (TextView) tipView.findViewById(IdResIds.handGestureTipText);
        ImageView tipIcon = (ImageView) tipView.findViewById(IdResIds.handGestureTipIcon);

        if (type == 2) {
            String tipStr = "稍后可以使用手掌正对摄像头来暂停";
            SpannableString ss = new SpannableString(tipStr);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE06")), 6, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(ss);

            tipIcon.setImageResource(DrawableResIds.handPauseIcon);
        } else {
            String tipStr = "稍后可以使用OK手势来继续播放";
            SpannableString ss = new SpannableString(tipStr);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE06")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(ss);

            tipIcon.setImageResource(DrawableResIds.handPlayIcon);
        }
    }

    /**
     * @param type 1：播放 2：暂停
     * @param offset 提示布局的左边距
     * @param bottom 提示布局的下边距
     */
    public void showGestureTip(Context context, int offset, int bottom, int type) {
        // Type 2 is gated by the key ending in tips_resume and every other type by the key ending
        // in tips_pause; these keys are separate from the toast_ keys used by showPauseTip and
        // showPlayTip.
        switch (type) {
            case 2:
                if (TextUtils.equals("1", SharedPreferencesFactory.get(QyContext.getAppContext(), "key_speaker_hand_gesture_tips_resume", "-1"))) {
                    return;
                }
                break;
            case 1:
            default:
                if (TextUtils.equals("1", SharedPreferencesFactory.get(QyContext.getAppContext(), "key_speaker_hand_gesture_tips_pause", "-1"))) {
                    return;
                }
                break;
        }

        // offset and bottom are applied only while building the toast, so later calls keep the
        // first margins, and if showToast built the toast first these margins are never applied.
        if (toast == null) {
            toast = ToastUtils.newToast(context);
            tipView = LayoutInflater.from(context).inflate(LayoutResIds.handGestureBottomToast, null);
            View tipLayout = tipView.findViewById(IdResIds.handGestureTipLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(offset, 0, 0, bottom);
            tipLayout.setLayoutParams(params);
            tipText = (TextView) tipView.findViewById(IdResIds.handGestureTipText);
            toast.setView(tipView);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        // The shown flag is recorded here, before toast.show() is called.
        switch (type) {
            case 2:
                SharedPreferencesFactory.set(QyContext.getAppContext(), "key_speaker_hand_gesture_tips_resume", "1", true);
                break;
            case 1:
            default:
                SharedPreferencesFactory.set(QyContext.getAppContext(), "key_speaker_hand_gesture_tips_pause", "1", true);
                break;
        }

        updateTipContent(tipView, type);

        toast.show();
    }

    /**
     * 显示手势暂停toast
     */
    public void showPauseTip(Context context) {
        DebugLog.i(tag, "showHandPauseToast");
        if (TextUtils.equals("1", SharedPreferencesFactory.get(QyContext.getAppContext(), "key_speaker_hand_gesture_toast_pause", "-1"))) {
            return;
        }

        showToast(context, 2);

        // The flag is written only after showToast returns, unlike showGestureTip, which writes it
        // before showing.
        SharedPreferencesFactory.set(context, "key_speaker_hand_gesture_toast_pause", "1");
    }

    /**
     * 显示手势播放toast
     */
    public void showPlayTip(Context context) {
        DebugLog.i(tag, "showHandPlayToast");
        if (TextUtils.equals("1", SharedPreferencesFactory.get(QyContext.getAppContext(), "key_speaker_hand_gesture_toast_resume", "-1"))) {
            return;
        }

        showToast(context, 1);

        SharedPreferencesFactory.set(context, "key_speaker_hand_gesture_toast_resume", "1");
    }
}
