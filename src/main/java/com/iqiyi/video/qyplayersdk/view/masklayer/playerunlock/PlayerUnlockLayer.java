/*
 * Shows a blocking unlock mask over the player. initView inflates the unlock layout and sets the
 * tip text from the error-message manager, with a string resource as fallback. It also wires back
 * and unlock clicks to the presenter as event ids, swallows touches on the whole layer, and sends
 * a show pingback. show and hide attach or detach the layout on the parent view and keep
 * mIsShowing in step, and screen size changes resend the pingback. The presenter must be set
 * before any click, since the handlers call it with no null check.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import java.util.HashMap;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;

public class PlayerUnlockLayer extends AbsPlayerMaskLayer<PlayerUnlockContract.IView> implements PlayerUnlockContract.IView {


    /**
     * Receives click event ids; it is set from the presenter's constructor through setPresenter.
     */
    private AbsPlayerMaskPresenter mPresenter;

    public PlayerUnlockLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    /**
     * Builds a fresh parameter map on each call and sends it through the shared pingback
     * controller with the LONGYUAN_ALT URL type.
     */
    private void sendShowPingback(boolean isLandscape) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        // Landscape selects the Task2 block and portrait selects the Task1 block; no other
        // parameter depends on orientation.
        params.put("block", isLandscape ? "911071_Player_UnlockTask2" : "911071_Player_UnlockTask1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public PlayerUnlockContract.IView getIView() {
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
        // With no context nothing is inflated, parentLayout stays null, and show returns at once.
        if (mContext == null) {
            return;
        }

        parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.qiyi_sdk_player_mask_layer_unlock, null);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_buy_info_back);
        // Both text views are locals: only their text and click handler are set here, and nothing
        // else in the layer refers to them later.
        TextView mUnlockTextView = (TextView) parentLayout.findViewById(R.id.unlock_text);
        TextView mUnlockTipsTextView = (TextView) parentLayout.findViewById(R.id.unlock_tips);
        String msg = PlayErrorMessageMgr.getInstance().getErrorMsgByV2ErrCode("1-3-A00000-512");
        // The managed message is preferred, and an empty or null result falls back to the bundled
        // player_unlock_desc string.
        if (TextUtils.isEmpty(msg)) {
            mUnlockTipsTextView.setText(mContext.getString(R.string.player_unlock_desc));
        } else {
            mUnlockTipsTextView.setText(msg);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: back button clicked
                mPresenter.onClickEvent(1);
            }
        });
        mUnlockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 36: unlock button clicked
                mPresenter.onClickEvent(36);
            }
        });

        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //返回TRUE则拦截触摸事件，FALSE则不拦截
            }
        });
        // Orientation is read only from an Activity context, so other contexts skip the initial
        // pingback.
        if (mContext instanceof Activity) {
            sendShowPingback(ScreenOrienUtils.isLandscape((Activity)mContext));
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        super.onScreenSizeChanged(isFullScreen, width, height);
        // The full-screen flag is passed as the landscape flag, so every size change sends another
        // show pingback.
        sendShowPingback(isFullScreen);
    }


    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }

        // hide removes the layout only when it is marked showing, so a repeated show does not
        // attach the same view twice.
        hide();
        super.show();

        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
