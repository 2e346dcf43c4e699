/*
 * A floating panel that shows a card's page in an embedded web view, with the card's top banner
 * name as its title. The constructor stores the card and landscape flag, then wires the view
 * through initView, which reads the mView inflated from createView. The page URL is taken from the
 * first item's click event in the card's top banner. It is loaded on each show and reloaded on
 * activity resume while the panel is showing. The back key and the close button both dismiss the
 * panel, and the close button also switches the screen when the panel was opened from landscape.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;

public class PortraitNextStarVotePanel extends AbstractFloatPanel implements  IInnerEventListener, IOutterEventListener {

    private static final String TAG = "PortraitNextStarVotePanel";
    private Card mCard;
    private CommonWebViewNew mWebview;
    /**
     * True when opened from landscape, so closing also calls changeScreen.
     */
    private boolean isFromLand;

    public PortraitNextStarVotePanel(Activity activity, Card card, boolean isFromLand, int orientation) {
        super(activity, orientation);
        mCard = card;
        this.isFromLand = isFromLand;
        initView();
    }

    public void changeScreen() {
        PlayTools.changeScreen(mActivity, true);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.player_next_star_vote_panel, null);
    }

    public void initView() {
        TextView tvTitle = (TextView) mView.findViewById(R.id.player_panel_title);
        ImageView ivClose = (ImageView) mView.findViewById(R.id.player_panel_close);
        RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.play_next_star_webview);

        // Any failure while building the web view is logged and returns early. The close button
        // then gets no click handler, and mWebview may stay null so loadUrl does nothing.
        try {
            mWebview = new CommonWebViewNew(mActivity);
            mWebview.setCatchJSError(false);
            mWebview.setTitleBarVisibility(View.GONE);
            mWebview.setHardwareAccelerationDisable(true);
            // The web view's own view is placed inside the panel's container layout.
            rl.addView(mWebview.getExploreView());

            if (mCard != null) {
                if (mCard.top_banner != null) {
                    // A missing card name shows an empty title instead of leaving the layout's
                    // text.
                    tvTitle.setText((mCard.top_banner.card_name != null) ? mCard.top_banner.card_name : "");
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "CommonWebViewNew-init err : ", e.getMessage());
            return;
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (isFromLand) {
                    changeScreen();
                }
            }
        });
    }

    @Override
    protected void onShow(boolean isAnim) {
        super.onShow(isAnim);
    }

    public void loadUrl() {
        // Does nothing when the web view was not created, or when the banner has no items or the
        // first item lacks event data.
        if (mWebview != null && mCard != null && mCard.top_banner != null) {
            if (mCard.top_banner.item_list != null && mCard.top_banner.item_list.size() > 0
                    && mCard.top_banner.item_list.get(0).click_event != null
                    && mCard.top_banner.item_list.get(0).click_event.data != null) {
                mWebview.loadUrl(mCard.top_banner.item_list.get(0).click_event.data.url);
            }
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    public boolean onInnerEvent(com.iqiyi.qyplayercardview.event.LocalEventConstants.Event eventType, Object arg1) {
        return false;
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event eventType, Object arg1) {
        // Resume reloads the page only while the panel is visible.
        switch (eventType) {
            case ACTIVITY_RESUME:
                if (this.isShow()) {
                    loadUrl();
                    return true;
                }
                break;
            // Back is consumed only when it closes a visible panel, so a hidden panel lets the key
            // pass on.
            case KEY_EVENT_BACK:
                if (this.isShow()) {
                    dismiss();
                    return true;
                }
                break;
        }
        // Other events, or a hidden panel, return false to leave the event unhandled.
        return false;
    }

    @Override
    public void release() {
        // The base class is released first, then a still-showing panel is dismissed.
        super.release();
        if (this.isShow()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The URL is requested before the base show, so loading starts as the panel appears.
        loadUrl();
        super.show();
    }
}
