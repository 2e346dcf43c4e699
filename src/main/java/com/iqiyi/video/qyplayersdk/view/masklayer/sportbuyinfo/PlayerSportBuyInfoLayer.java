/*
 * Full-screen purchase prompt layer. It inflates its layout, hides the login entry when a user is
 * already logged in, and maps clicks to presenter codes: the back image sends 1, the buy area
 * sends 30 and the login area sends 19. Background touches are consumed, so the player underneath
 * stays inert. show removes any existing copy and re-adds the layout filling the parent, and hide
 * removes it while marked showing. In picture-in-picture, the inherited info text switches to a
 * purchase tip.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerSportBuyInfoLayer extends AbsPlayerMaskLayer<PlayerSportBuyInfoContract.IView> implements PlayerSportBuyInfoContract.IView {

    private AbsPlayerMaskPresenter mPresenter;

    public PlayerSportBuyInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_sport_buyinfo, null);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_buy_info_back);
        RelativeLayout buymVip = (RelativeLayout) parentLayout.findViewById(R.id.buy_sport_vip);
        RelativeLayout loginVip = (RelativeLayout) parentLayout.findViewById(R.id.login_sport_vip);
        // Login state is read once here, so a login after initView does not hide the login entry
        // of this inflated layout.
        if (PlayerPassportUtils.isLogin()) {
            loginVip.setVisibility(View.GONE);
        }

        // These listeners call mPresenter without a null check, so setPresenter must run before
        // any of these views can be clicked.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });
        buymVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(30);
            }
        });
        loginVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(19);
            }
        });
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallows every background touch so the player views below do not respond.
                return true;
            }
        });
    }


    @Override
    public PlayerSportBuyInfoContract.IView getIView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // pipInfoText is inherited and is updated only when present, after the base handling has
        // run.
        if (pipInfoText != null) {
            pipInfoText.setText(R.string.player_pip_vip_buy_tips);
        }
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Removing first avoids adding a layout that already has a parent, which Android rejects.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Marked showing only once the layout has actually been added.
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

}
