/*
 * Full-screen tip mask layer. It inflates its layout in initView, swallows all touches on its
 * background, and sends code 1 to the presenter when the back image is clicked. show removes any
 * existing copy and re-adds the layout to the parent view. hide removes it only while it is marked
 * as showing. The back click calls the presenter directly, so setPresenter must be called before
 * the user can tap it.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

import androidx.annotation.NonNull;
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

public class PlayerSimpleLayer extends AbsPlayerMaskLayer<PlayerSimpleTipContract.IView> implements PlayerSimpleTipContract.IView {

    private AbsPlayerMaskPresenter mPresenter;
    private TextView mTipTxt;


    public PlayerSimpleLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, null);
        mTipTxt = (TextView) parentLayout.findViewById(R.id.player_msg_layer_tip);
        // mBackImg is inherited from the base layer, not declared in this class.
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_tip_back);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the background, so the player below does not react while
                // the tip is shown.
                return true;
            }
        });
    }


    @Override
    public PlayerSimpleTipContract.IView getIView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }


    /**
     * Leaves the tip text exactly as it was inflated from the layout.
     */
    @Override
    public void renderWithData(String stopPlayInfoText) {
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Removing first keeps a repeated show from adding a view that already has a parent.
        hide();
        super.show();
        if (mParentView != null) {
            // Added without explicit layout params, so the parent's default params apply, since
            // inflation used a null root.
            mParentView.addView(parentLayout);
        }

        // Unlike the ad-block layer, the flag is set whether or not a parent view exists.
        mIsShowing = true;
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void setPresenter(@NonNull AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

}
