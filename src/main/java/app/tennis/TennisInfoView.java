/*
 * Tennis information panel shown over the player. initViews inflates the layout, picks a login or
 * buy hint from the login state, and wires two buttons that report codes 1 and 16 to the delegate
 * through onSeek. refresh attaches the inflated layout to the parent view at full size, and
 * prepareView removes it again. The attached flag records which of the two ran last, and
 * isDisplayable reports it.
 */
package app.tennis;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.teldetix.video.utils.PlayerResourcesTool;

import playerres.ErrorStrings;
import playerres.Layouts;

import passport.VipStatus;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

public class TennisInfoView extends AbsPlayerMaskLayer<TennisInfoViewApi> implements TennisInfoViewApi {

    private MaskLayerWrapper controller;

    public TennisInfoView(final ViewGroup container) {
        super(container, null);
    }

    /**
     * Resolves a resource name to an id through PlayerResourcesTool and searches the inflated
     * layout. It returns null until initViews has built the layout. Because the cast is unchecked,
     * a wrong target type fails only at the caller's assignment.
     */
    private <T> T findChild(String id) {
        if (layoutContainer == null) {
            return null;
        }
        final int resId = PlayerResourcesTool.getResourceIdForID(id);
        return (T) layoutContainer.findViewById(resId);
    }

    @Override
    public void setDelegate(final MaskLayerWrapper delegate) {
        this.controller = delegate;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (null != layoutContainer) {
            // Detaching first keeps addView from receiving a container that already has a parent,
            // which ViewGroup rejects with an exception.
            prepareView();
            super.refresh();
            if(null != parentView) {
                parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // attached becomes true only when a parent exists, so with no parentView the panel
                // keeps reporting itself as not displayable.
                attached = true;
            }
        }
    }

    @Override
    public TennisInfoViewApi createView() {
        return this;
    }

    @Override
    public void prepareView() {
        if(null != parentView && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        // Without a context nothing is inflated and no listeners are wired.
        if (null == context) {
            return;
        }
        this.layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(Layouts.tennisInfoLayer, null);
        this.backButton = findChild("player_msg_layer_buy_info_back");
        RelativeLayout buyButton = findChild("login_or_buy_tennis_vip");
        final TextView msgHint = findChild("login_or_buy_tennis");
        // The login state is read only here, while the views are being built.
        msgHint.setText(VipStatus.isLogin() ? ErrorStrings.tennisBuyHint : ErrorStrings.tennisLoginHint);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 from the back button and code 16 from the buy button go through the
                // delegate's onSeek to its interact listener.
                controller.onSeek(1);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onSeek(16);
            }
        });
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the panel, so touches are not passed on
                // to views behind it.
                return true;
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void showView() {
        // The title is set after the base showView, and only when a textView is available.
        super.showView();
        if (null != textView) {
            textView.setText(ErrorStrings.tennisInfoTitle);
        }
    }

}
