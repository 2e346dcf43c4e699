/*
 * Shows a full-screen error tip over the player. initView inflates a simple tip layout, and the
 * presenter fills its text from a PlayerError or PlayerErrorV2 description. The back image reports
 * its clicks to the presenter. show and hide add or remove that layout on the parent view and
 * record the result in mIsShowing. setPresenter must run before the back image is tapped, because
 * the click handler calls mPresenter with no null check.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public class PlayErrorLayer extends AbsPlayerMaskLayer<PlayErrorContract.IView> implements PlayErrorContract.IView {

    /**
     * Message view filled by renderWithData and renderWithDataV2; it stays null until initView has
     * inflated the layout.
     */
    private TextView mTipTxt;
    private AbsPlayerMaskPresenter mPresenter;

    public PlayErrorLayer(@NonNull ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public PlayErrorContract.IView getIView() {
        return this;
    }

    @Override
    public void hide() {
        // Guarded by mIsShowing, so calling hide twice, or before any show, does nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {

        // With no context nothing is inflated, parentLayout stays null, and show later returns at
        // once.
        if (mContext == null) {
            return;
        }
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, null);

        mTipTxt = (TextView) parentLayout.findViewById(R.id.player_msg_layer_tip);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_tip_back);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: back button clicked
                mPresenter.onClickEvent(1);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void renderWithData(PlayerError playerError) {
        if (playerError != null) {
            // A null description leaves whatever text the view already shows.
            if (playerError.getDesc() != null) {
                mTipTxt.setText(playerError.getDesc());
            }
        }
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 playerErrorV2) {

        if (playerErrorV2 != null) {
            if (playerErrorV2.getDesc() != null) {
                mTipTxt.setText(playerErrorV2.getDesc());
            }
        }
    }

    @Override
    public void setPresenter(@NonNull AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }

        // Removing the layout first means a repeated show does not add the same view twice;
        // Android rejects adding a view that already has a parent.
        hide();

        super.show();

        // mIsShowing becomes true only once the layout is actually attached to a parent.
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
