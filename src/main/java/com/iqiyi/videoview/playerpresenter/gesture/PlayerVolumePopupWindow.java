/*
 * Centered popup that shows a volume bar while a vertical drag changes the volume through Utility.
 * show records the current and maximum volume. Each updateVolume call turns the drag offset into a
 * step delta, adds it to that starting volume, and writes the result only when it differs from the
 * current volume.
 */
package com.iqiyi.videoview.playerpresenter.gesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.ViewFinder;

import org.velreren.android.corejar.utils.Utility;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Toast show for gesture adjust music volume
 */
public class PlayerVolumePopupWindow extends PopupWindow {
    private Activity mActivity;
    private View mViewAnchor;
    private ProgressBar mVolumeBar;
    private TextView mVolumeText;
    
    /**
     * Volume at the time of the last show; every update is measured from it, not from the previous
     * update.
     */
    private int oldVolume = 0;

    public PlayerVolumePopupWindow(Activity activity, View viewAnchor) {
        super(activity);
        this.mActivity = activity;
        mViewAnchor = viewAnchor;
        Context originContext = ContextUtils.getOriginalContext(mActivity);
        ViewGroup contentView = (ViewGroup) View.inflate(originContext, R.layout.player_module_popup_volume, null);
        mVolumeBar = (ProgressBar) ViewFinder.findViewByName(contentView, "gesture_volume_progress");
        mVolumeText = (TextView) ViewFinder.findViewByName(contentView, "gesture_volume_img");
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init() {
        int maxVolume = Utility.getMaxVolume(mActivity);
        oldVolume = Utility.getCurrentVolume(mActivity);
        mVolumeBar.setMax(maxVolume);
        mVolumeBar.setProgress(oldVolume);
    }

    public void show() {
        if (mActivity != null && !mActivity.isFinishing() && mViewAnchor != null
                && mViewAnchor.getParent() != null) {
            init();
            super.showAtLocation(mViewAnchor, Gravity.CENTER, 0, 0);
        }
    }

    public void updateVolume(float offset) {
        int maxVolume = mVolumeBar.getMax();
        // The offset is scaled by the anchor height. With a 1000 px anchor, maximum 15, oldVolume
        // 5 and offset 300, the delta is (int)(0.3 * 15) = 4, so the target is 9.
        int currVolume = (int) (offset * 1.0f / mViewAnchor.getHeight() * maxVolume);
        currVolume += oldVolume;

        // The value goes to Utility before the clamping below, which bounds only what the bar
        // displays.
        if (Utility.getCurrentVolume(mActivity) != currVolume) {
            Utility.setVolume(mActivity, currVolume);
        }

        if (currVolume < 0) {
            currVolume = 0;
        }
        if (currVolume > maxVolume) {
            currVolume = maxVolume;
        }
        mVolumeBar.setProgress(currVolume);
    }
}
