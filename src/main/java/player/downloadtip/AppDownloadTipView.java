/*
 * Full-screen download-tip mask layer over the player. initViews inflates the layout, wires its
 * buttons and consumes all touches. On devices the grading config marks as low-device, images are
 * swapped for the flat #01050D color. Back and more taps send codes 1 and 51 through the
 * controller's onSeek. The action text optionally reports a click and opens jumpUrl in a viewer
 * activity. refresh attaches the layout to parentView and sets attached, prepareView removes it
 * and clears the flag, and isDisplayable just returns that flag.
 */
package player.downloadtip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.GradingCenter;
import app.datetime.ColorUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;
import app.player2.AdListenerBridge;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerPresenter;
import org.velreren.context.utils.DeviceUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.BlurDraweeHelper;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import playerres.DrawableRes;
import playerres.LayoutIds;
import playerres.ViewIds;

import java.util.HashMap;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;

import stats.PlayerPages;

public class AppDownloadTipView extends AbsPlayerMaskLayer<AppDownloadTipUi>
        implements AppDownloadTipUi {

    /**
     * Set by setDelegate; the click handlers below forward their codes to it.
     */
    protected MaskLayerWrapper controller;
    /**
     * Only assigned when the delegate's createView returns a MaskLayerPresenter; otherwise it
     * keeps its earlier value.
     */
    protected AppDownloadTipPresenterApi presenter;

    private PlayerDraweViewNew posterView;
    private TextView titleText;

    private TextView actionText;
    /**
     * Created lazily once and reused by every later updatePlayerInfo call.
     */
    private Drawable overlayDrawable;
    private String jumpUrl;
    private String blockName;
    private String seatName;

    public AppDownloadTipView(ViewGroup parent) {
        super(parent, null);
    }

    @Override
    public void initViews() {
        // 上下文为空导致崩溃闪退问题
        if (context == null) {
            return;
        }
        // Inflated with no parent; refresh adds it to parentView later with MATCH_PARENT size.
        View v = LayoutInflater.from(context).inflate(LayoutIds.app_download_tip_layer, null);
        layoutContainer = (RelativeLayout) v;
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            layoutContainer.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
        } else {
            layoutContainer.setBackgroundResource(DrawableRes.app_download_tip_bg);
        }
        posterView = layoutContainer.findViewById(ViewIds.download_tip_poster);
        backButton = layoutContainer.findViewById(ViewIds.download_tip_back);
        titleText = layoutContainer.findViewById(ViewIds.download_tip_title);
        actionText = layoutContainer.findViewById(ViewIds.download_tip_action);
        moreButton = layoutContainer.findViewById(ViewIds.download_tip_more);
        // Decided once at inflation; later changes to shouldShowMoreButton are not picked up.
        if (shouldShowMoreButton()) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controller!=null){
                    // The presenter passes 51 on unchanged to its listener's onInteractChanged.
                    controller.onSeek(51);
                }
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting and opening the link are independent: each runs only when its own
                // string is non-empty.
                if(!TextUtils.isEmpty(blockName)){
                    reportClick(20,blockName,seatName);
                }
                if(!TextUtils.isEmpty(jumpUrl)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpUrl));
                    context.startActivity(intent);
                }
            }
        });

        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch so nothing reaches the player views
                // underneath the layer.
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back uses the same onSeek path with code 1.
                controller.onSeek(1);
            }
        });

    }

    /**
     * Builds the event map with t, a landscape page name on pads and a portrait one otherwise,
     * block, and rseat only when non-empty. For example, reportClick(20, "b", "") sends t=20, the
     * page name and block=b, with no rseat.
     */
    private void reportClick(int t, String blockName,String rseat){
        HashMap<String, String> rpage = new HashMap<>();
        rpage.put("t", String.valueOf(t));
        rpage.put("rpage", DeviceUtils.isPad() ? PlayerPages.PAGE_LANDSCAPE : PlayerPages.PAGE_PORTRAIT);
        rpage.put("block", blockName);
        if(!TextUtils.isEmpty(rseat)){
            rpage.put("rseat",rseat);
        }
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, rpage);
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void setDelegate(MaskLayerWrapper iMaskLayerWrapper) {
        this.controller = iMaskLayerWrapper;
        // createView is called here and again in the cast below; the cast runs only when the
        // result is a MaskLayerPresenter.
        if(iMaskLayerWrapper != null && iMaskLayerWrapper.createView() instanceof MaskLayerPresenter){
            this.presenter = (AppDownloadTipPresenterApi) controller.createView();
        }
    }

    @Override
    public void refresh() {
        // Nothing to attach before initViews has inflated the layout.
        if (layoutContainer == null) {
            return;
        }
        // Detach first so the getParent check below passes and the layout is re-added fresh;
        // addView on a view that already has a parent would throw.
        prepareView();
        super.refresh();
        if (parentView != null && layoutContainer.getParent() == null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public AppDownloadTipUi createView() {
        return this;
    }

    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        // Poster is shown only when album info has a non-empty V2 image; every other case hides
        // it.
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            PlayerAlbumInfo playerAlbumInfo = playerInfo.getAlbumInfo();
            if (playerAlbumInfo != null && !TextUtils.isEmpty(playerAlbumInfo.getV2Img())) {
                posterView.setVisibility(View.VISIBLE);
                // 如果是低端机，替换成颜色值
                if (
                    GradingCenter
                        .getDefaultConfig()
                        .valueBool("low-device")
                ) {
                    posterView.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
                    posterView.setImageDrawable(null);
                    // Returns before the blur load so no image request or overlay is applied.
                    return;
                }
                BlurDraweeHelper.loadBlurredImage(posterView, playerAlbumInfo.getV2Img(), 4, 20);
                if(overlayDrawable == null){
                    // Half-transparent (alpha 128 of 255) tint in the same 1, 5, 13 color as the
                    // low-device background.
                    overlayDrawable = new ColorDrawable(Color.argb(0x80,1,5,13));
                }
                posterView.getHierarchy().setOverlayImage(overlayDrawable);
            } else {
                posterView.setVisibility(View.GONE);
            }
        } else {
            posterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayerData(AdListenerBridge adListenerBridge) {

    }



    @Override
    public void prepareView() {
        // The attached check makes repeated calls no-ops and keeps the flag in step with the
        // parent.
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

}
