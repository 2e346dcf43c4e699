/*
 * Shows an alarm clock image in its own window over an activity, placed near the bottom-left of
 * the parent. The image is created only when the parent's context is an Activity; otherwise show
 * logs and returns without adding anything. show builds the window params and adds the image
 * through the activity's WindowManager, first removing any earlier attachment, and hide removes it
 * again.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 录屏结束时的 alarm clock view。<br/>
 */
public class ScreenRecordEndView implements IDebugInfoContracts.IView{
    private static final String TAG = "ScreenRecordEndView";
    private Activity mActivity;
    private ViewGroup mParent;
    private ImageView mRecordEndImg;

    public ScreenRecordEndView(ViewGroup parent) {
        mParent = parent;
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        Context context = parent.getContext();

        // The activity is needed later for getWindowManager, so a context that is not an Activity
        // leaves both mActivity and mRecordEndImg null.
        if(context instanceof Activity){
            mActivity = (Activity)context;

            mRecordEndImg = new ImageView(context);
            mRecordEndImg.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_debug_alarm_clock"));
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {

    }

    @Override
    public void show(Object params) {
        if(null == mActivity || null == mRecordEndImg) {
            DebugLog.i("PLAY_SDK", TAG, "; couldn't show screen record end alarm clock view, reason: mActivity=", mActivity);
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0,
                PixelFormat.TRANSPARENT);
        // FLAG_NOT_FOCUSABLE keeps key input with the activity window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        //设置显示位置
        int[] location = new int[2];
        mParent.getLocationOnScreen(location);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 10;
        // Adds the parent's screen y to its bottom within its own parent and subtracts 32 dp. For
        // example, location[1]=200, getBottom()=800 and 32 dp = 64 px give y = 936.
        layoutParams.y = location[1] + mParent.getBottom() - UIUtils.dip2px(32);
        // A view that is already attached to a window cannot be added again, so a repeated show
        // detaches it first.
        if (mRecordEndImg.getParent() != null) {
            hide();
        }
        mActivity.getWindowManager().addView(mRecordEndImg, layoutParams);
    }

    @Override
    public void hide() {
        if(null != mActivity) {
            mActivity.getWindowManager().removeView(mRecordEndImg);
        }
    }

    @Override
    public void release() {
        mActivity = null;
        mRecordEndImg = null;
        mParent = null;
    }
}
