/*
 * Inflates a full-screen blocking mask over the player, adds it to the parent view on show and
 * removes it on hide, and passes taps to whichever presenter was set. A touch anywhere on the
 * layer, or a click on the acknowledge text, reports code 32 to the presenter. A click on the
 * cast-detail text reports code 33. With no presenter set, taps are swallowed silently. initView
 * must run before show, because show does nothing while parentLayout is null. Each show also sends
 * a display pingback.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;

public class QimoAdBlockLayer extends AbsPlayerMaskLayer<QimoAdBlockContract.IView> implements QimoAdBlockContract.IView {

    private AbsPlayerMaskPresenter mPresenter;

    private TextView mKnowText;
    private TextView mTvCastDetailText;

    public QimoAdBlockLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        // Inflated with a null root, so no layout params are attached here; show supplies
        // MATCH_PARENT params when it adds the view.
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_qimo_ad, null);
        mKnowText = (TextView) parentLayout.findViewById(R.id.player_msg_layer_qimo_ad_blocked_know);
        mTvCastDetailText = (TextView) parentLayout.findViewById(R.id.player_msg_player_qimo_ad_block_tv_cast);

        //消耗触摸事件，并通知 presenter
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(32);
                }
                // Returning true consumes the touch, so views underneath the mask never receive
                // it.
                return true;
            }
        });

        mKnowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(32);
                }
            }
        });

        mTvCastDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.onClickEvent(33);
                    }

            }
        });

    }


    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Removing first means a second show does not add a view that already has a parent, which
        // Android rejects.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The flag flips only when the view was actually added, so with a null parent the
            // layer stays reported as hidden while the pingback below still fires.
            mIsShowing = true;
        }

        sendDisplaykPingback();
    }

    @Override
    public void hide() {
        // Guarded by mIsShowing, so hiding an already hidden layer does nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public QimoAdBlockContract.IView getIView() {
        return this;
    }

    /**
     * Builds the parameter map: block is cast_ad, rpage is full_ply in landscape and half_ply
     * otherwise, and t is the string 21. The map is then handed to the shared pingback controller
     * under the LONGYUAN URL type.
     */
    private void sendDisplaykPingback() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("block", "cast_ad");
        params.put("rpage", ScreenTool.isLandScape(this.mContext) ? "full_ply" : "half_ply");
        params.put("t", String.valueOf(21));
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }


    /**
     * Left empty because the layer shows only the fixed content of its layout, so a renderWithData
     * call from the presenter changes nothing.
     */
    @Override
    public void renderWithData() {
    }
}
