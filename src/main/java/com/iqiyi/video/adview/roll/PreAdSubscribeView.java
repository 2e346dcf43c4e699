/*
 * Drives the subscribe/collect button inside a pre-roll ad. Setting an ad asks a
 * SubscribeController for the current state, a click sends an add or cancel request, and the
 * controller's callbacks redraw the icon, text and colour. The creative's needSubscribeButton
 * picks the flavour: 1 uses the batch collect requests, 2 the single reserve requests, and 0 hides
 * the button. Ads whose deliver type is not 3 also hide it. The shared boolean subscribed is
 * written by the callbacks and read by the click handler to choose add or cancel. Clicks and
 * displayed states are reported to AdStatistics with ids taken from the player info.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import res.ColorIds;
import app.talterio.launcher.DrawableIds;
import app.talterio.launcher.StringIds;
import app.talterio.launcher.ViewIds;
import app.player.bridge.WidgetBridge;
import app.playerlog.PlayerLogger;
import com.velreren.baselib.utils.StringUtils2;
import statistics.AdStatistics;
import subscription.SubscribeCallback;
import subscription.SubscribeController;

class PreAdSubscribeView {

    /**
     * Request type codes passed to the controller and echoed back in its callbacks. Codes 1 to 3
     * separate check, add and cancel for reserve; codes 4 to 6 do the same for collect.
     */
    private static final int TYPE_CHECK_STATUS_RESERVE = 1;
    private static final int TYPE_RESERVE_ADD = 2;
    private static final int TYPE_RESERVE_CANCEL = 3;
    private static final int TYPE_CHECK_STATUS_COLLECT = 4;
    private static final int TYPE_COLLECT_ADD = 5;
    private static final int TYPE_COLLECT_CANCEL = 6;

    private Context context;
    private RollAdView listener;

    private RelativeLayout container;
    private ImageView icon;
    private TextView statusText;

    private PlayerInfo playerInfo;
    private PriveMex<PreAD> ad;
    private SubscribeController subscribeManager;
    /**
     * Last state reported by the controller. It changes only in the callbacks, not on click, so a
     * second click before a reply sends the same request again.
     */
    private boolean subscribed = false;

    PreAdSubscribeView(Context context, RelativeLayout container, RollAdView listener) {
        this.context = context;
        this.listener = listener;
        this.container = container;
        // The whole container is the click target, not just the icon or text.
        this.container.setOnClickListener(clickListener);
        icon = (ImageView)this.container.findViewById(ViewIds.subscribe_icon);
        statusText = (TextView)this.container.findViewById(ViewIds.subscribe_text);
    }


    /**
     * Returns the raw promotion id string, which may be a comma-separated list, or null when there
     * is no ad or creative.
     */
    private String getPromotionId2() {
        return (ad != null && ad.getCreativeObject() != null) ?
                ad.getCreativeObject().getPromotionId() :
                null;
    }

    /**
     * Splits the promotion id on commas: "a,b" gives 2 parts and returns true, and "a" gives 1 and
     * returns false. String.split drops trailing empty strings, so "a," also gives 1 part and
     * false. A null or empty id returns false. The result selects the "all" labels and report
     * names.
     */
    private boolean hasMultiplePromotionIds() {
        if (ad != null && ad.getCreativeObject() != null) {
            String promotionId = ad.getCreativeObject().getPromotionId();
            if (!StringUtils2.isEmpty(promotionId)) {
                String[] split = promotionId.split(",");
                if (split != null && split.length > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without player info the album, channel and video ids are sent as empty strings. Without a
     * listener, full screen is reported as false. The channel id is a number and is turned into a
     * string by concatenation.
     */
    private void reportSubscribeEvent(String rseat, String block, String promotionId) {
        boolean isFullScreen = listener != null ? listener.isFullScreen() : false;
        String aid = "", cid = "", tid = "";
        if (playerInfo != null) {
            aid = PlayerInfoUtils.getAlbumId(playerInfo);
            cid = "" + PlayerInfoUtils.getCid(playerInfo);
            tid = PlayerInfoUtils.getTvId(playerInfo);
        }
        AdStatistics.sendSubscribeEvent(rseat, block, aid, cid, tid, promotionId, isFullScreen);
    }

    /**
     * Same id gathering as reportSubscribeEvent, but sends a show event, which has no rseat.
     */
    private void reportSubscribeShow(String block, String promotionId) {
        boolean isFullScreen = listener != null ? listener.isFullScreen() : false;
        String aid = "", cid = "", tid = "";
        if (playerInfo != null) {
            aid = PlayerInfoUtils.getAlbumId(playerInfo);
            cid = "" + PlayerInfoUtils.getCid(playerInfo);
            tid = PlayerInfoUtils.getTvId(playerInfo);
        }
        AdStatistics.sendSubscribeShow(block, aid, cid, tid, promotionId, isFullScreen);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ad == null || ad.getCreativeObject() == null) {
                return;
            }
            int subscribeType = ad.getCreativeObject().getNeedSubscribeButton();
            String promotionId = ad.getCreativeObject().getPromotionId();
            String promotionSubType = ad.getCreativeObject().getPromotionSubtype();
            String promotionChannelId = ad.getCreativeObject().getPromotionChannelId();
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " subscribeClickListener onClick. needSubscribeButton:", subscribeType, " promotionId: ", promotionId, ", subType: ", promotionSubType, ", chanellId: ", promotionChannelId);
            // Value 1 is collect, which uses the batch request with subtype and channel id. Value
            // 2 is reserve, which sends only the promotion id. Any other value does nothing.
            if (subscribeType == 1) {
                if (!subscribed) {
                    subscribeManager.requestSubscribeBatch(TYPE_COLLECT_ADD, promotionId, promotionSubType, promotionChannelId);
                    // Adds over several promotion ids are reported under the "all" names, and a
                    // single id under the pre/post names. Cancels use one name either way.
                    if (hasMultiplePromotionIds()) {
                        reportSubscribeEvent("vip_all_collect", "vip_all_collect_click", promotionId);
                    } else {
                        reportSubscribeEvent("vip_pre_post_collect", "vip_collect_click", promotionId);
                    }
                } else {
                    subscribeManager.requestSubscribeBatch(TYPE_COLLECT_CANCEL, promotionId, promotionSubType, promotionChannelId);
                    reportSubscribeEvent("vip_cancel_collect", "vip_cancel_collect_click", promotionId);
                }
            } else if (subscribeType == 2) {
                if (!subscribed) {
                    subscribeManager.requestSubscribe(TYPE_RESERVE_ADD, promotionId);
                    if (hasMultiplePromotionIds()) {
                        reportSubscribeEvent("vip_all_reserve", "vip_all_reserve_click", promotionId);
                    } else {
                        reportSubscribeEvent("vip_pre_post_reserve", "vip_reserve_click", promotionId);
                    }
                } else {
                    subscribeManager.requestSubscribe(TYPE_RESERVE_CANCEL, promotionId);
                    reportSubscribeEvent("vip_cancel_reserve", "vip_cancel_reserve_click", promotionId);
                }
            }
        }
    };

    private SubscribeCallback subscribeCallback = new SubscribeCallback() {

        @Override
        public void onError(int type) {
            // Only logs; subscribed and the button keep their previous state.
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " onFail. type: ", type, "");

        }

        @Override
        public void onAddResult(final int type) {
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " onRequestSubscribeSuccess. type: ", type, "");
            // Set before the type is checked, so any add result flips the state even when neither
            // branch below redraws the button.
            subscribed = true;
            if (container == null) {
                return;
            }
            if (type == TYPE_RESERVE_ADD) {
                // View.post runs the redraw and toast on the UI thread through the container's
                // message queue.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageResource(DrawableIds.subscribe_done_icon);
                        statusText.setText(context.getResources().getString(StringIds.reserved_text));
                        statusText.setTextColor(context.getResources().getColor(ColorIds.subscribed_text_color));
                        WidgetBridge.showShortToast(context, context.getResources().getString(StringIds.reserve_success_toast));
                    }
                });
            } else if (type == TYPE_COLLECT_ADD) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageResource(DrawableIds.subscribe_done_icon);
                        statusText.setText(context.getResources().getString(StringIds.collected_text));
                        statusText.setTextColor(context.getResources().getColor(ColorIds.subscribed_text_color));
                        WidgetBridge.showShortToast(context, context.getResources().getString(StringIds.collect_success_toast));
                    }
                });
            }
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelResult(final int type) {
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " onCancelSubscribeSuccess. type: ", type, "");
            subscribed = false;
            if (container == null) {
                return;
            }

            // Evaluated before posting so the Runnable captures a fixed value, not whatever the ad
            // holds when it runs.
            final boolean hasMultipleIds = hasMultiplePromotionIds();
            if (type == TYPE_RESERVE_CANCEL) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageResource(DrawableIds.subscribe_add_icon);
                        if (hasMultipleIds) {
                            statusText.setText(context.getResources().getString(StringIds.reserve_all_text));
                        } else {
                            statusText.setText(context.getResources().getString(StringIds.reserve_text));
                        }
                        statusText.setTextColor(context.getResources().getColor(ColorIds.unsubscribed_text_color));
                        WidgetBridge.showShortToast(context, context.getResources().getString(StringIds.reserve_cancel_toast));
                    }
                });
            } else if (type == TYPE_COLLECT_CANCEL) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageResource(DrawableIds.subscribe_add_icon);
                        if (hasMultipleIds) {
                            statusText.setText(context.getResources().getString(StringIds.collect_all_text));
                        } else {
                            statusText.setText(context.getResources().getString(StringIds.collect_text));
                        }
                        statusText.setTextColor(context.getResources().getColor(ColorIds.unsubscribed_text_color));
                        WidgetBridge.showShortToast(context, context.getResources().getString(StringIds.collect_cancel_toast));
                    }
                });
            }
            container.setVisibility(View.VISIBLE);
        }

        // Result 1 means subscribed and 0 means not subscribed; -1 hides the button, and any other
        // value changes nothing. For example, type 4 with result 0 and id "a,b" shows
        // collect_add_icon and collect_all_text, and reports "vip_all_collect".
        @Override
        public void onStateResult(final int type, int result) {
            if (container == null) {
                return;
            }
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " onCheckStatusSuccess. type: ", type, ", result: ", result);
            if (result == 1) {
                subscribed = true;
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageResource(DrawableIds.subscribe_done_icon);
                        if (type == TYPE_CHECK_STATUS_RESERVE) {
                            statusText.setText(context.getResources().getString(StringIds.reserved_text));
                            // The show report is sent inside the Runnable, so it goes out only
                            // once the button displays this state.
                            reportSubscribeShow("vip_cancel_reserve", getPromotionId2());
                        } else if (type == TYPE_CHECK_STATUS_COLLECT) {
                            statusText.setText(context.getResources().getString(StringIds.collected_text));
                            reportSubscribeShow("vip_cancel_collect", getPromotionId2());
                        }
                        statusText.setTextColor(context.getResources().getColor(ColorIds.subscribed_text_color));
                    }
                });
                container.setVisibility(View.VISIBLE);
            } else if (result == 0) {
                subscribed = false;
                final boolean hasMultipleIds = hasMultiplePromotionIds();
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == TYPE_CHECK_STATUS_RESERVE) {
                            icon.setImageResource(DrawableIds.subscribe_add_icon);
                            if (hasMultipleIds) {
                                statusText.setText(context.getResources().getString(StringIds.reserve_all_text));
                                reportSubscribeShow("vip_all_reserve", getPromotionId2());
                            } else {
                                statusText.setText(context.getResources().getString(StringIds.reserve_text));
                                reportSubscribeShow("vip_pre_post_reserve", getPromotionId2());
                            }
                        } else if (type == TYPE_CHECK_STATUS_COLLECT) {
                            icon.setImageResource(DrawableIds.collect_add_icon);
                            if (hasMultipleIds) {
                                statusText.setText(context.getResources().getString(StringIds.collect_all_text));
                                reportSubscribeShow("vip_all_collect", getPromotionId2());
                            } else {
                                statusText.setText(context.getResources().getString(StringIds.collect_text));
                                reportSubscribeShow("vip_pre_post_collect", getPromotionId2());
                            }
                        }
                        statusText.setTextColor(context.getResources().getColor(ColorIds.unsubscribed_text_color));
                    }
                });
                container.setVisibility(View.VISIBLE);
            } else if (result == -1) {
                container.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Called on every setAd. It needs an ad, a creative and a container, and otherwise does
     * nothing, leaving visibility as it was.
     */
    private void updateSubscribeStatus() {
        if (ad != null && ad.getCreativeObject() != null && container != null) {
            // The subscribe button is only shown for deliver type 3.
            if (ad.getDeliverType() != 3) {
                container.setVisibility(View.GONE);
                return;
            }
            int needSubscribeButton = ad.getCreativeObject().getNeedSubscribeButton();
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{SubscribeView}", " updateSubscribeStatus. needSubscribeButton: ", needSubscribeButton, "");
            // Zero means the creative wants no button.
            if (needSubscribeButton == 0) {
                container.setVisibility(View.GONE);
            } else {
                // Created once and reused across later ads, so the callback is registered only
                // once.
                if (subscribeManager == null) {
                    subscribeManager = new SubscribeController();
                    subscribeManager.setCallback(subscribeCallback);
                }
                if (needSubscribeButton == 1) {
                    // The check request mirrors the click's choice: batch with subtype and channel
                    // id for collect, single id for reserve.
                    subscribeManager.requestSubscribeBatch(TYPE_CHECK_STATUS_COLLECT, ad.getCreativeObject().getPromotionId(), ad.getCreativeObject().getPromotionSubtype(), ad.getCreativeObject().getPromotionChannelId());
                } else if (needSubscribeButton == 2) {
                    subscribeManager.requestSubscribe(TYPE_CHECK_STATUS_RESERVE, ad.getCreativeObject().getPromotionId());
                }
            }
        }
    }


    /**
     * Only stored; the ids are read from it each time a report is sent.
     */
    void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Replaces the ad and immediately re-queries its state. subscribed keeps the previous ad's
     * value until the state callback arrives.
     */
    void setAd(PriveMex<PreAD> ad) {
        this.ad = ad;
        updateSubscribeStatus();
    }

}
