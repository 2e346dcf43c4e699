/*
 * Mask layer shown over the player that offers ways to unlock paid content. initViews inflates the
 * layout and looks up every view. renderWithData then reads a BuyInfo, keeps the product ids and
 * prices by purchase type, and chooses between a locked-only view and a normal view with episode
 * and set buttons. Titles and button texts come from the promotion tips when present, otherwise
 * from string resources. refresh attaches the container to parentView and sets attached,
 * prepareView removes it and clears the flag, and isDisplayable reports that flag. Button clicks
 * reach the delegate controller as interact events or state changes, each followed by a tracking
 * ping.
 */
package player.unlock;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class PlayerUnlockLayer extends AbsPlayerMaskLayer<BuyInfoRenderer> implements BuyInfoRenderer {
    private TextView primaryText;
    private TextView hintView;
    private TextView secondaryButton;
    private TextView secondaryHint;
    private TextView lockedText;
    private TextView lockedHint;
    private RelativeLayout normalLayout;
    private TextView advanceButton;
    private TextView titleView;

    /**
     * Set by setDelegate only when the wrapper is an UnlockLayerController, otherwise null; every
     * button click is forwarded through it.
     */
    private UnlockLayerController listener;
    /**
     * Product ids taken from the buy data list by type: 0 for the episode, 1 for the VIP offer, 2
     * for the set. Each render clears them first, so a type absent from the new data leaves its id
     * null.
     */
    private String episodePid;
    private String vipPid;
    private String setPid;
    private String vipServiceCode;
    /**
     * Raw vipPrice values in cents, kept between renders and turned into display strings only in
     * the VIP branch.
     */
    private int episodePrice;
    private int setPrice;
    /**
     * Copied from the BuyInfo and sent with both purchase events; the value 3 selects the locked
     * view.
     */
    private int episodeUnlockable;
    private boolean isVip;

    public PlayerUnlockLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    /**
     * Sends a click ping of type 20 naming the clicked seat; each button path passes its own seat
     * name.
     */
    private void reportSeatClick(String rseat) {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rseat", rseat);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, map);
    }

    /**
     * Sends a block-shown ping of type 21 for this layer.
     */
    private void reportBlockShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("block", "advancelayer");
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, map);

    }

    @Override
    public void updateLayout(boolean isFullScreen, int width, int height) {
        super.updateLayout(isFullScreen, width, height);
    }

    @Override
    public void setDelegate(MaskLayerWrapper interactWrapper) {
        // Any other wrapper type leaves listener null, so the layer only talks to controllers that
        // accept unlock events.
        this.listener = interactWrapper instanceof UnlockLayerController ? (UnlockLayerController) interactWrapper : null;
    }

    @Override
    public void refresh() {
        // Does nothing before initViews has built the container. prepareView runs first, so a
        // container this layer already attached is removed before being added again and parentView
        // never holds two copies.
        if ((null != this.layoutContainer)) {
            this.prepareView();
            super.refresh();
            if (null != this.parentView) {
                // A View can have only one parent, so it is detached from any earlier parent
                // before being added.
                ViewGroup oldParent = (ViewGroup) this.layoutContainer.getParent();
                if (oldParent != null) {
                    oldParent.removeView(this.layoutContainer);
                }
                this.parentView.addView(this.layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // attached is what isDisplayable reports and what prepareView checks before
                // removing the container.
                this.attached = true;
            }
        }
    }

    @Override
    public BuyInfoRenderer createView() {
        // The layer is its own renderer, which lets UnlockLayerPresenter cast this result to
        // BuyInfoRenderer.
        return this;
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        DebugLog.i("PlayerUnlockLayer", " renderWithData:", buyInfo);
        // A null BuyInfo leaves the views and the stored fields untouched.
        if (buyInfo == null) return;

        // Any vipType other than 0 counts as VIP and selects the VIP texts below.
        isVip = buyInfo.vipType != 0;
        episodeUnlockable = buyInfo.episodeUnLockable;
        episodePid = null;
        vipPid = null;
        setPid = null;

        if (!CollectionUtils.isCollectionEmpty(buyInfo.mBuyDataList)) {
            // When the list holds several entries of the same type, the last one wins, because
            // each entry overwrites the fields.
            for (BuyData buyData : buyInfo.mBuyDataList) {
                if (buyData.type == 0) {
                    episodePid = buyData.pid;
                    episodePrice = buyData.vipPrice;
                } else if (buyData.type == 1) {
                    vipPid = buyData.pid;
                    vipServiceCode = buyData.serviceCode;
                } else if (buyData.type == 2) {
                    setPid = buyData.pid;
                    setPrice = buyData.vipPrice;
                }
            }
        }

        BuyInfo.NewPromotionTips tips = buyInfo.newPromotionTips;
        // promotion is null when either the tips object or its unlock-layer tips are missing;
        // every text below then falls back to a string resource.
        BuyInfo.UnlockLayerTips promotion = tips == null ? null : tips.unlockLayerTips;

        Resources res = context.getResources();

        // episodeUnLockable 3 shows only the locked button
        if (buyInfo.episodeUnLockable == 3) {
            lockedText.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);

            if (promotion != null && !StringUtils.isEmpty(promotion.lockedHint)) {
                lockedHint.setText(promotion.lockedHint);
                lockedHint.setVisibility(View.VISIBLE);
            } else {
                lockedHint.setVisibility(View.GONE);
            }

            String title = promotion == null ? null : promotion.lockedTitle;
            if (StringUtils.isEmpty(title))
                title = res.getString(ErrorStrings.locked_title);
            titleView.setText(title);
        } else {
            lockedText.setVisibility(View.GONE);
            lockedHint.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);

            if (promotion != null && !StringUtils.isEmpty(promotion.hintText)) {
                hintView.setText(promotion.hintText);
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // The set button and its hint appear only when a set product id was found. The same
            // flag also picks which fallback title resource is used.
            boolean setPidEmpty = StringUtils.isEmpty(this.setPid);
            if (!setPidEmpty) {
                secondaryButton.setVisibility(View.VISIBLE);
                if (promotion != null && !StringUtils.isEmpty(promotion.setHintText)) {
                    secondaryHint.setText(promotion.setHintText);
                    secondaryHint.setVisibility(View.VISIBLE);
                } else {
                    secondaryHint.setVisibility(View.GONE);
                }

            } else {
                secondaryButton.setVisibility(View.GONE);
                secondaryHint.setVisibility(View.GONE);
            }


            String mainTitle;
            String primaryPriceText;
            String secondaryPriceText;

            if (this.isVip) {

                String primaryText;
                String secondaryText;
                if (promotion == null) {
                    mainTitle = primaryText = secondaryText = null;
                } else {
                    mainTitle = promotion.vipTitle;
                    primaryText = promotion.vipEpisodeButtonText;
                    secondaryText = promotion.vipSetButtonText;
                }

                // prices are in cents
                primaryPriceText = this.episodePrice * 1.0 / 100 + "";
                secondaryPriceText = this.setPrice * 1.0 / 100 + "";


                // Each text comes from the promotion tips when it is non-empty, otherwise from a
                // resource; the VIP fallbacks insert the formatted prices.
                if (StringUtils.isEmpty(mainTitle)) {
                    if (!setPidEmpty) {
                        mainTitle = res.getString(ErrorStrings.vip_title_with_set, secondaryPriceText);
                    } else {
                        mainTitle = res.getString(ErrorStrings.vip_title);
                    }
                }

                if (StringUtils.isEmpty(primaryText)) {

                    primaryText = res.getString(ErrorStrings.vip_episode_price, primaryPriceText);
                }

                if (StringUtils.isEmpty(secondaryText)) {
                    secondaryText = res.getString(ErrorStrings.vip_set_price, secondaryPriceText);

                }
                titleView.setText(mainTitle);
                this.primaryText.setText(primaryText);
                secondaryButton.setText(secondaryText);
            } else {

                String primaryText;
                String secondaryText;
                if (promotion == null) {
                    mainTitle = primaryText = secondaryText = null;
                } else {
                    mainTitle = promotion.normalTitle;
                    primaryText = promotion.normalEpisodeButtonText;
                    secondaryText = promotion.normalSetButtonText;
                }

                // The non-VIP fallback texts carry no price.
                if (StringUtils.isEmpty(mainTitle)) {
                    if (!setPidEmpty)
                        mainTitle = res.getString(ErrorStrings.normal_title_with_set);
                    else
                        mainTitle = res.getString(ErrorStrings.normal_title);
                }

                if (StringUtils.isEmpty(primaryText))
                    primaryText = res.getString(ErrorStrings.normal_episode);

                if (StringUtils.isEmpty(secondaryText))
                    secondaryText = res.getString(ErrorStrings.normal_set);

                titleView.setText(mainTitle);
                this.primaryText.setText(primaryText);
                secondaryButton.setText(secondaryText);

            }
        }

        // Hidden for a signed-in VIP user. The check uses the passport state at render time, not
        // the isVip flag taken from the BuyInfo.
        advanceButton.setVisibility(PlayerPassportUtils.isVip() ? View.GONE : View.VISIBLE);

        // Listeners are set again on each render with the same shared clickListener, so repeated
        // renders simply replace them.
        advanceButton.setOnClickListener(clickListener);
        primaryText.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);
        lockedText.setOnClickListener(clickListener);
    }

    @Override
    public void prepareView() {
        // Removes the container only when this layer attached it, and clears the flag so a second
        // call does nothing.
        if ((null != this.parentView) && this.attached) {
            this.parentView.removeView(this.layoutContainer);
            this.attached = false;
        }
    }


    @Override
    public void initViews() {
        // Without a context no views are built. renderWithData relies on the view fields assigned
        // here, so this must run first.
        if (context == null) return;

        // Inflated with no parent; refresh attaches it to parentView later.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.unlock_layer, null);

        backButton = layoutContainer.findViewById(ViewIds.back_button);
        titleView = layoutContainer.findViewById(ViewIds.title_view);
        normalLayout = layoutContainer.findViewById(ViewIds.normal_layout);
        primaryText = layoutContainer.findViewById(ViewIds.episode_button);
        hintView = layoutContainer.findViewById(ViewIds.hint_view);
        secondaryButton = layoutContainer.findViewById(ViewIds.set_button);
        secondaryHint = layoutContainer.findViewById(ViewIds.set_hint);
        lockedText = layoutContainer.findViewById(ViewIds.locked_button);
        lockedHint = layoutContainer.findViewById(ViewIds.locked_hint);
        advanceButton = layoutContainer.findViewById(ViewIds.advance_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports interact state 1 to the controller.
                listener.notifyInteractChanged(1);
            }
        });

        // consume touches so they don't reach the player below
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The show ping is sent when the views are built, not each time the layer is attached.
        reportBlockShow();
    }

    @Override
    public boolean isDisplayable() {

        // True only between refresh attaching the container and prepareView removing it.
        return this.attached;
    }


    @Override
    public void showView() {
        super.showView();
    }

    /**
     * One listener serves all four buttons and tells them apart by view id. The two purchase
     * buttons send event 36 with their product id and a subType of 1 for episode or 2 for set. The
     * locked button sends event 18 with the VIP product id and service code, and advance reports
     * interact state 19.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.episode_button) {
                Bundle args = new Bundle();
                args.putString("pid", episodePid);
                args.putString("fc", "82ae692168811b79");
                args.putInt("subType", 1);
                args.putInt("episodeUnLockable", episodeUnlockable);
                listener.notifyInteractEvent(36, args);
                reportSeatClick("advancelayer_one");

            } else if (v.getId() == ViewIds.set_button) {
                Bundle args = new Bundle();
                args.putString("pid", setPid);
                args.putString("fc", "ba40661454afa076");
                args.putInt("subType", 2);
                args.putInt("episodeUnLockable", episodeUnlockable);
                listener.notifyInteractEvent(36, args);
                reportSeatClick("advancelayer_set");
            } else if (v.getId() == ViewIds.advance_button) {
                listener.notifyInteractChanged(19);
            } else if (v.getId() == ViewIds.locked_button) {
                Bundle args = new Bundle();
                args.putString("pid", vipPid);
                args.putString("fc", "a2ccf416129e6704");
                args.putString("serviceCode", vipServiceCode);
                // s2 falls back to an empty string when no host is set.
                args.putString("s2", host != null ? AdStatistics.formatSource(host.getPlayInfo()) : "");
                args.putString("s4", "advancelayer_vip");
                listener.notifyInteractEvent(18, args);
                reportSeatClick("advancelayer_vip");
            }
        }
    };


}
