/*
 * Shows a full-screen mask telling the user that ads were blocked, with a seconds countdown inside
 * the message. initView reads a text template and a starting duration from shared preferences.
 * renderWithData writes the first value and starts a one-second tick on a main-looper Handler, and
 * each tick decrements the count and rewrites the text. When the count reaches zero the layer
 * reports event 12 to its presenter, and the back image reports event 1. setPresenter must have
 * run before either event fires, since both call mPresenter directly.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Ad blocked info display layer with a countdown.
 */
public class AdBlockInfoLayer extends AbsPlayerMaskLayer<AdBlockInfoContract.IView> implements AdBlockInfoContract.IView {

    private TextView mAdBlockedInfoTx;
    private String mAppAdDoc = null;
    public static final String APP_AD_DOC = "app_ad_doc";
    public static final String APP_AD_DURATION = "app_ad_duration";
    private int mAppAdDuration = 0;
    private String appDoc;

    private AbsPlayerMaskPresenter mPresenter;
    public static final int APP_TIME_COUNT_DOWN = 0x01;
    /**
     * Bound to the main looper, so refreshUI and its TextView writes run on the UI thread
     * whichever thread posted the message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {// 处理消息
            switch (msg.what) {
                case APP_TIME_COUNT_DOWN:
                    refreshUI();
                    // Worked example: starting at 3, the first two ticks show 2 and 1 and
                    // reschedule, and the third shows 0 and fires event 12. A start of 0 shows -1
                    // on the first tick and stops without firing.
                    if (mAppAdDuration >= 1) {
                        Message message = handler.obtainMessage(APP_TIME_COUNT_DOWN);
                        handler.sendMessageDelayed(message, 1000);
                    } else if (mAppAdDuration == 0) {
                        mPresenter.onClickEvent(12);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AdBlockInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    /**
     * Decrements before formatting, so each tick shows the count left after that second has
     * passed.
     */
    private void refreshUI() {
        mAppAdDuration--;
        if (mAppAdDoc != null) {
            // Every "%d" gets the number, then each literal backslash-n pair in the text becomes
            // the platform line separator.
            appDoc = mAppAdDoc.replace("%d", String.valueOf(mAppAdDuration));
            mAdBlockedInfoTx.setText(appDoc.replace("\\n", System.getProperty("line.separator")));
            mAdBlockedInfoTx.invalidate();
        }
    }

    @Override
    public AdBlockInfoContract.IView getIView() {
        return this;
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mAppAdDoc = SharedPreferencesFactory.get(mContext, APP_AD_DOC, mContext.getString(R.string.player_ad_blocked_info));
        // A stored template that lacks either the "%d" placeholder or a literal backslash-n pair
        // is replaced by the bundled resource string.
        if (mAppAdDoc.indexOf("%d") == -1 || mAppAdDoc.indexOf("\\n") == -1) {
            mAppAdDoc = mContext.getString(R.string.player_ad_blocked_info);
        }
        // Defaults to 0 when nothing is stored; see the countdown handler for how a start of 0
        // behaves.
        mAppAdDuration = SharedPreferencesFactory.get(mContext, APP_AD_DURATION, 0);
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.qiyi_sdk_player_mask_layer_ad_blocked_info, null);
        mAdBlockedInfoTx = (TextView) parentLayout.findViewById(R.id.player_msg_layer_ad_blocked_info_tip);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_ad_blocked_info_back);
        //	为了截获触摸事件
        parentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int w, int h) {

    }

    @Override
    public void renderWithData() {
        if (mAppAdDoc != null) {
            appDoc = mAppAdDoc.replace("%d", String.valueOf(mAppAdDuration));
            mAdBlockedInfoTx.setText(appDoc.replace("\\n", System.getProperty("line.separator")));
        }
        // The initial text shows the full duration, and the first decrement comes one second
        // later.
        Message msg = handler.obtainMessage(APP_TIME_COUNT_DOWN);
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        // parentLayout stays null if initView returned early because mContext was null.
        if (parentLayout == null) {
            return;
        }
        // Detaches any current attachment first, so repeated show calls do not add parentLayout
        // twice.
        hide();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
