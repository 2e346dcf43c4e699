/*
 * Centered popup that shows a brightness bar while a vertical drag changes the activity window's
 * brightness. show reads the starting level once into oldBright. Each updateBrightness call adds a
 * drag-derived delta to that fixed start, so offsets count from where the gesture began rather
 * than from the previous call. Levels use a 0–255 scale, and the window attribute receives them
 * divided by 255. Only the current window's attributes are written; the system setting is only
 * read.
 */
package com.iqiyi.videoview.playerpresenter.gesture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.videoview.util.ViewFinder;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Toast show for gesture adjust brightness
 */
public class PlayerBrightnessPopupWindow extends PopupWindow {
    
    private static final String TAG = "{PlayerBrightnessPopupWindow}";
    private static final float MAX_SCREEN_BRIGHTNESS = 255.0f;
    private Activity mActivity;
    private View mViewAnchor;
    private ProgressBar mBrightnessBar;
    private TextView playerIcon;
    /**
     * Starting level on the 0–255 scale, recaptured by init each time show succeeds.
     */
    private int oldBright = 1;

    public PlayerBrightnessPopupWindow(Activity activity, View viewAnchor) {
        super(activity);
        this.mActivity = activity;
        mViewAnchor = viewAnchor;
        Context originContext = ContextUtils.getOriginalContext(activity);
        ViewGroup contentView = (ViewGroup)View.inflate(originContext, PlayerResourcesTool.getResourceIdForLayout("player_module_popup_brightness"), null);
        mBrightnessBar = (ProgressBar) ViewFinder.findViewByName(contentView, "gesture_bright_progress");
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    /**
     * Returns 0 when the system setting is not found.
     */
    private int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try{
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        }catch(Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return  nowBrightnessValue;
    }

    private void init() {
        try {
            // screenBrightness is negative while the window follows the system level; for example,
            // -1 gives -255, so the system setting is read instead.
            oldBright = (int) (mActivity.getWindow().getAttributes().screenBrightness * MAX_SCREEN_BRIGHTNESS);
            if(oldBright < 0){
                oldBright = getScreenBrightness(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBrightnessBar.setMax(255);
        mBrightnessBar.setProgress(oldBright);
    }

    private void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = null;
        try {
            lp = mActivity.getWindow().getAttributes();
            // The window attribute is a 0–1 fraction, so a level of 151 becomes about 0.59.
            lp.screenBrightness = brightness / MAX_SCREEN_BRIGHTNESS;
            mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void show() {
        if (mActivity != null && !mActivity.isFinishing() && mViewAnchor != null
                && mViewAnchor.getParent() != null) {
            init();
            super.showAtLocation(mViewAnchor, Gravity.CENTER, 0, 0);
        }
    }
    
    public void updateBrightness(float offset) {
        // The full anchor height maps to 255 steps. With a 1000 px anchor, oldBright 100 and
        // offset 200, the result is 200/1000 * 255 + 100 = 151, which is then clamped to 0–255.
        int brightness = (int) (offset / mViewAnchor.getHeight() * MAX_SCREEN_BRIGHTNESS + oldBright);
        if (brightness < 0) {
            brightness = 0;
        }
        if (brightness > MAX_SCREEN_BRIGHTNESS) {
            brightness = (int) MAX_SCREEN_BRIGHTNESS;
        }
        mBrightnessBar.setProgress(brightness);
        setBrightness(brightness);
    }
}
