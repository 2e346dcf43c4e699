package app.deadline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import app.voice.VoiceServiceManager;

/**
 * Voice hint bubble: shows "您可以说" with the wake word and a command at the bottom of an
 * activity, one bubble at a time.
 */
public class AutoTips {
    private static final long SHOW_TIME = 3000L;

    private static Handler handler;
    private static PopupWindow popup;
    private static boolean enabled = true;

    public interface OnShowedListener {
        void onShowed();
    }

    public static void initialize() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Reads the voice tips switch; a missing or empty value keeps the current setting.
     */
    public static void applyConfig(JSONObject config) {
        if (config != null) {
            String value = config.optString("switch_voice_tips");
            if (!TextUtils.isEmpty(value)) {
                enabled = "1".equals(value);
            }
        }
    }

    /**
     * The wake word that a spoken command starts with.
     */
    public static String getPrefix() {
        return VoiceServiceManager.Companion.getInstance().getWakeWord();
    }

    public static void show(Context context, String text, OnShowedListener listener) {
        showAt(context, text, true, listener);
    }

    public static void show(Context context, String text, boolean autoDismiss, OnShowedListener listener) {
        showAt(context, text, autoDismiss, listener);
    }

    public static void showTips(Context context, String text, boolean autoDismiss, OnShowedListener listener) {
        showAt(context, text, autoDismiss, listener);
    }

    /**
     * Shows nothing when tips are off, the text is empty or the context is no live activity.
     */
    public static void showAt(Context context, String text, boolean autoDismiss, OnShowedListener listener) {
        if (!enabled || TextUtils.isEmpty(text) || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        initialize();
        dismiss();
        View anchor = activity.getWindow().getDecorView();
        TextView view = new TextView(activity);
        view.setText("您可以说“" + getPrefix() + text + "”");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding * 2);
        view.setBackground(background);
        popup = new PopupWindow(view, -2, -2);
        try {
            popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, padding * 4);
        } catch (RuntimeException e) {
            // The window token is gone, the activity is going away.
            popup = null;
            return;
        }
        if (autoDismiss) {
            final PopupWindow shown = popup;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popup == shown) {
                        dismiss();
                    }
                }
            }, SHOW_TIME);
        }
        if (listener != null) {
            listener.onShowed();
        }
    }

    public static void dismiss() {
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (RuntimeException ignored) {
            }
            popup = null;
        }
    }

    public static void hideTips() {
        dismiss();
    }
}
