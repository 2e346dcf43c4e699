/*
 * Turns clicks on player card items into actions: playback of a recommended video, web or external
 * pages, plugin launches, a payment screen, a profile page or a star vote panel. The base card
 * event listener calls one of the two onClick overloads, and both hand off to handleClickEvent.
 * That method picks a path from the position argument and from the clicked item's click_event type
 * or its extra "button" event. The hashCode given at construction selects the per-player state
 * that the playback, statistics and data-center helpers read. The UI listener set through
 * setmQYPlayerUIEventListener receives play and payment requests, and the lazily created vote
 * panel receives resume and back events through onOutterEvent.
 */
package com.iqiyi.qyplayercardview.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.panel.PortraitNextStarVotePanel;
import com.iqiyi.qyplayercardview.repositoryv3.RecommendCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.FeedUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.util.PlayerActivityRouterUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.event.QYPlayerUIEventCommonListener;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerToPaymentInterfaceParams;
import org.teldetix.video.player.CurrentVideoUIStats;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerHandleFriendsTask;
import org.teldetix.video.playernetwork.response.responseImpl.IfacePlayerHandleFriendsResponse;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.tools.PlayerStartSomeOneOrMore;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.android.corejar.model.DynamicInfo;
import org.velreren.android.corejar.model.HandleFriendshipRequestParamWarp;
import org.velreren.android.corejar.player.PlayerEventData;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.basecore.card.CardAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * Listens for card list events and also takes resume and back events from outside through
 * IOutterEventListener, which it passes on to the vote panel.
 */
public class PlayerBaseCardListener extends CardListEventListener implements IOutterEventListener {
    private static final String TAG = "PlayerBaseCardListener";
    /**
     * Key passed to every per-player helper here (PlayerDataCenter, CurrentVideoUIStats,
     * WholeVideoPlayStats, PlayDlanUtils, StatisticsAnchorTool and the vote panel), so one
     * listener only reads and reports on the player it was built for.
     */
    private int hashCode = 0;
    /**
     * Created at most once, on the first vote click made from an Activity context, then reused for
     * later clicks and for resume and back events.
     */
    private PortraitNextStarVotePanel votePanel;

    public PlayerBaseCardListener(Context context, int hashCode) {
        super(context);
        this.hashCode = hashCode;
    }

    /**
     * Extracts PlayData from the item, picks a numeric play source from the card's internal name
     * and passes both to the UI listener's doPlay. It needs both click_event.data and card; if
     * either is null it only logs and nothing plays.
     */
    private void beginToPlay(_B bObject) {
        DebugLog.log(TAG, "beginToPlay ", bObject.toString());
        if (bObject.click_event.data != null && bObject.card != null) {
            int playSource = 0;
            PlayData vPlayData = DataHelperUtils.extractPlayData(bObject);
            CardV3InternalName valueOfwithDefault = CardV3InternalName.valueOfwithDefault(bObject.card.internal_name);

            // play_like starts at source 7 and switches to 48 when the play_like data manager says
            // a subject list is playing. Example: a play_like card clicked while
            // isSubjectPlayingList() returns true is played with source 48, and with source 7 if
            // the manager is missing or returns false.
            if (valueOfwithDefault == CardV3InternalName.play_like) {
                playSource = 7;
                RecommendCardV3DataMgr cardDataMgr = (RecommendCardV3DataMgr) VideoContentDataV3Entry
                        .getCardDataMgr(CardV3InternalName.play_like);
                if (null != cardDataMgr) {
                    boolean subjectPlayingList = cardDataMgr.isSubjectPlayingList();
                    if (subjectPlayingList) {
                        playSource = 48;
                    }
                }
                // cast (DLNA) mode statistics
                if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                    if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {
                        StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control", null,
                                "cast_f_cnxh");
                    } else {
                        StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control", null,
                                "cast_h_cnxh");
                    }
                }
                // Play is requested with the play data and the source chosen above.
                mQYPlayerUIEventListener.doPlay(vPlayData, playSource);
            } else {
                // Each case sets a fixed source, and most also send the same style of cast
                // statistics with their own tag. Example: a play_series click in landscape DLNA
                // mode reports "cast_f_xj" and plays with source -101. package_album (69),
                // play_focus (65) and play_hot_video (76) send no cast statistics, and any name
                // not listed falls to source 0.
                switch (CardV3InternalName.valueOfwithDefault(bObject.card.internal_name)) {
                    case play_rec:
                        if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                            if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control",
                                        null, "cast_f_cnxh");
                            } else {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control",
                                        null, "cast_h_cnxh");
                            }
                        }
                        playSource = 7;
                        break;
                    case play_subject:
                        if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                            if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control",
                                        null, "cast_f_cnxh");
                            } else {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control",
                                        null, "cast_h_cnxh");
                            }
                        }
                        playSource = 48;
                        break;
                    case play_around:
                        if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                            if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control",
                                        null, "cast_f_zbsp");
                            } else {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control",
                                        null, "cast_h_zbsp");
                            }

                        }
                        playSource = 38;
                        break;
                    case play_series:
                        if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                            if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {

                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control",
                                        null, "cast_f_xj");
                            } else {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control",
                                        null, "cast_h_xj");
                            }
                        }
                        playSource = -101;
                        break;
                    case play_ta_video:
                        if (PlayDlanUtils.isDlanModel(hashCode) && mContext instanceof Activity) {
                            if (CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape()) {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_f_control",
                                        null, "cast_f_cnxh");
                            } else {
                                StatisticsAnchorTool.onStatisticsCastClickItem(hashCode, "cast_h_control",
                                        null, "cast_h_cnxh");
                            }
                        }
                        playSource = 7;
                        break;
                    case package_album:
                        playSource = 69;
                        break;
                    case play_focus:
                        playSource = 65;
                        break;
                    case play_hot_video:
                        playSource = 76;
                        break;
                    default:
                        playSource = 0;
                        break;
                }

                // Play is requested for every name, including unknown ones, which use source 0.
                mQYPlayerUIEventListener.doPlay(vPlayData, playSource);
            }
        } else {
            DebugLog.d(TAG, "bObject.click_event.data = null or bObject.card = null");
        }

    }

    /**
     * Handles the extra events (button / reward button) of a clicked item.
     *
     * @param view
     * @param eventData
     * @param b
     */
    private void dealWithExtraTypeEvent(final View view, EventData eventData, Bundle b) {
        // Handles the secondary button of an item, reached from handleClickEvent when the position
        // is -1000001. Only items of type _B that have an extra_events map go further.
        if (!(eventData.data instanceof _B)) {
            return;
        }

        _B item = (_B) eventData.data;
        if (item.extra_events == null) {
            return;
        }
        // Goes on only if the item has a "button" or a "reward_button" event; an item with neither
        // returns here.
        if ((item.extra_events.get("button") != null || item.extra_events.get("reward_button") != null)) {
            final Context ctx = QyContext.sAppContext;
            // a reward button click is not handled here
            if (b != null && b.containsKey("reward_btn") && b.getBoolean("reward_btn")) {
                EVENT rewardBtnEvent = item.extra_events.get("reward_button");
                if (rewardBtnEvent != null) {
                    return;
                }
            }

            // Past the reward check, only the "button" event is acted on, and its type picks the
            // action.
            EVENT buttonEvent = item.extra_events.get("button");
            if (buttonEvent == null) {
                return;
            }
            switch (buttonEvent.type) {
                // Type 3 clears the VIP expiration reminder flag, then opens the URL: open_type 2
                // uses the in-app web container, but only from an Activity context; open_type 1
                // uses an external ACTION_VIEW intent. Any other open_type, or an empty URL, opens
                // nothing, though the flag has already been cleared.
                case 3:
                    SharedPreferencesFactory.set(ctx, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", false);
                    if (buttonEvent.data != null && !TextUtils.isEmpty(buttonEvent.data.url)) {
                        if (buttonEvent.data.open_type == 2) {
                            if (mContext instanceof Activity) {
                                WebviewTool.openWebviewContainer(mContext, buttonEvent.data.url, null);
                            }
                        } else if (buttonEvent.data.open_type == 1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonEvent.data.url));
                            // Starts the intent only when some installed activity can handle it,
                            // so a URL with no handler is skipped and startActivity does not throw
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                    break;
                // Type 46 passes the button URL to the plugin center as a scheme, using the
                // clicked view's context.
                case 46:
                    String urlNameValuePairs = buttonEvent.data.url;
                    PlayerPluginCenterUtils.launchPluginWithScheme(view.getContext(), urlNameValuePairs);
                    break;
                // Type 9 clears the same reminder flag, then opens the cashier for VIP expiration.
                // The flag is cleared even when the button has no data and the method returns.
                case 9:
                    SharedPreferencesFactory.set(ctx, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", false);
                    if (buttonEvent.data == null) {
                        return;
                    }
                    // pid, service_id and fc are copied only when the button carries ad data with
                    // its own data, and fc also needs event statistics. Otherwise the cashier gets
                    // a params object with those fields unset.
                    PlayerToPaymentInterfaceParams cashierParams = new PlayerToPaymentInterfaceParams();
                    if (buttonEvent.data.mAd != null && buttonEvent.data.mAd.data != null) {
                        cashierParams.pid = buttonEvent.data.mAd.data.pid;
                        cashierParams.service_id = buttonEvent.data.mAd.data.member_service_id;
                        if (buttonEvent.eventStatistics != null) {
                            cashierParams.fc = buttonEvent.eventStatistics.fc;
                        }
                    }
                    // The payment request is skipped when no UI listener has been set.
                    if (mQYPlayerUIEventListener != null) {
                        mQYPlayerUIEventListener.gotoPaymentInterfaceForVipExpirationReminder(cashierParams);
                    }
                    break;
                // Type 67 shares the click-event path that handleClickEvent uses for the
                // com.iqiyi.paopao plugin.
                case 67:
                    doEnterPaopaoInfluence(eventData, view);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Reads biz_params from the item's click event and adds the album and tv IDs of the video now
     * playing in this player, then hands them to FeedUtils. Null event data, a non-_B item or a
     * missing click event ends it with no action.
     */
    private void doEnterPaopaoInfluence(EventData eventData, View view) {
        if (eventData == null || !(eventData.data instanceof _B)) {
            return;
        }
        _B item = (_B) eventData.data;
        if (item.click_event == null || item.click_event.data == null) {
            return;
        }
        EVENT.BizParams bizParams = item.click_event.data.biz_params;
        String albumId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
        String tvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
        FeedUtils.enterPaopaoInfluence(mContext, bizParams, albumId, tvId, hashCode);
    }

    /**
     * Sends a friendship request built from paramWarp. On success it updates the subscribe button
     * on the main thread. The views and user models are captured as finals so the later callback
     * can change them.
     */
    private void doOperatorFrendshipTask(HandleFriendshipRequestParamWarp paramWarp, final View view,
                                         final DynamicInfo dynamicInfo, final ActiviteUserInfo activiteUserInfo,
                                         final boolean isSubscribe, final TextView vUserInfoButtonView,
                                         final ProgressBar vProgressbar, final String id) {
        IfacePlayerHandleFriendsTask task = new IfacePlayerHandleFriendsTask();
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int code, Object error) {
            }

            @Override
            public void onSuccess(int code, final Object data) {
                // the response is applied to the views on the main thread
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            onFrendshipTaskRespone(view, dynamicInfo, activiteUserInfo, isSubscribe,
                                    vUserInfoButtonView, vProgressbar, id, data);
                        }
                    }
                }.sendEmptyMessage(0);
            }
        };
        PlayerRequestManager.sendRequest(mContext, task, callBack, new IfacePlayerHandleFriendsResponse(),
                new Object[]{paramWarp});
    }

    /**
     * Routes a click by position: -1000000 dispatches on the item's click_event type, -1000001
     * goes to the extra button handling, and any other value does nothing. It returns false on
     * every path.
     */
    private boolean handleClickEvent(final View view, AbstractCardModel.ViewHolder vh, EventData eventData,
                                     int position, Bundle b) {
        DebugLog.d("PlayerBaseCardListener", "Play card base listener onclick");
        if (position == -1000000) {
            // Only _B items with a click_event are dispatched; other data for this position is
            // ignored.
            if (eventData.data instanceof _B && ((_B) eventData.data).click_event != null) {
                switch (((_B) eventData.data).click_event.type) {
                    case 1:
                        beginToPlay((_B) eventData.data);
                        break;
                    // Type 3 opens the URL in the web container. If extra 1 is a String it is used
                    // as the page title; otherwise no transmit data is passed. A click pingback
                    // follows. Without click data nothing opens and no pingback is sent.
                    case 3:
                        if (((_B) eventData.data).click_event.data != null) {
                            String url = ((_B) eventData.data).click_event.data.url;
                            Object object = eventData.getExtra(1);
                            if (null != object && object instanceof String) {
                                String showTitle = (String) object;
                                CupidTransmitData mTransmitData = new CupidTransmitData();
                                mTransmitData.setTitle(showTitle);
                                WebviewTool.openWebviewContainer(mContext, url, mTransmitData);
                            } else {
                                WebviewTool.openWebviewContainer(mContext, url, null);
                            }
                            CardViewPingbackTool.sendLongyuanNewPingbackClick(eventData.data, null);
                            return false;
                        }
                        break;
                    // Types 5 and 23 both open the second page and differ only in the type number
                    // forwarded, so the opened page can tell the two apart.
                    case 5:
                        if (((_B) eventData.data).click_event != null && ((_B) eventData.data).click_event.data != null) {
                            jumpsToSecondPage(((_B) eventData.data).click_event.data.url, mContext, 5);
                        }
                        break;
                    // Type 12 passes the click URL together with the card id to the cooperation
                    // helper.
                    case 12:
                        if (((_B) eventData.data).click_event.data != null) {
                            doStartiShow(((_B) eventData.data).click_event.data.url, ((_B) eventData.data).card.id);
                        }
                        break;
                    case 23:
                        if (((_B) eventData.data).click_event != null && ((_B) eventData.data).click_event.data != null) {
                            jumpsToSecondPage(((_B) eventData.data).click_event.data.url, mContext, 23);
                        }
                        break;
                    case 46:
                        if (((_B) eventData.data).click_event != null && ((_B) eventData.data).click_event.data != null) {
                            String urlNameValuePairs = ((_B) eventData.data).click_event.data.url;
                            PlayerPluginCenterUtils.launchPluginWithScheme(view.getContext(), urlNameValuePairs);
                        }
                        break;
                    // Type 67 takes its event from getClickEventFromEventData, so an event set
                    // directly on the EventData wins over the item's click_event. biz_plugin then
                    // picks one of three paths: com.iqiyi.paopao goes to the influence page, the
                    // three names checked next go through the activity router, and any other
                    // value, empty included, goes to the plugin center with the raw parameter
                    // string.
                    case 67:
                        EVENT clickEventFromEventData = getClickEventFromEventData(eventData);
                        if (clickEventFromEventData != null && clickEventFromEventData.data != null) {
                            if (!TextUtils.isEmpty(clickEventFromEventData.data.biz_plugin) && "com.iqiyi.paopao".equals(clickEventFromEventData.data.biz_plugin)) {
                                doEnterPaopaoInfluence(eventData, view);
                            } else if (!TextUtils.isEmpty(clickEventFromEventData.data.biz_plugin) && ("qiyibase".equals(clickEventFromEventData.data.biz_plugin) || "qiyipay".equals(clickEventFromEventData.data.biz_plugin) || "qiyinative".equals(clickEventFromEventData.data.biz_plugin))) {
                                // registration json: biz_id and biz_params
                                JSONObject json = new JSONObject();
                                // If plugin_params_string is not valid JSON, the exception is
                                // printed and the JSON may hold only biz_id, but the router is
                                // still started with it.
                                try {
                                    json.put("biz_id", clickEventFromEventData.data.biz_id);
                                    json.put("biz_params", new JSONObject(clickEventFromEventData.data.plugin_params_string));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                DebugLog.log(TAG, "Registration url: ", json.toString());
                                PlayerActivityRouterUtils.doStartActivity(mContext, json.toString());
                            } else {
                                PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(mContext, clickEventFromEventData.data.biz_plugin, clickEventFromEventData.data.plugin_params_string, null);
                            }
                        }
                        break;
                    // The SubscribeEventData comes from the clicked view's tag, not from the event
                    // data; the event data is passed only for pingbacks.
                    case 35:
                        doClickSomeOne(view, (SubscribeEventData) view.getTag(), eventData.data);
                        break;
                    case 119:
                        // show the star vote panel
                        if (((_B) eventData.data).click_event != null && ((_B) eventData.data).click_event.data != null) {
                            // The panel is built from the first clicked card and kept, so later
                            // vote clicks show that same panel. A non-Activity context never
                            // builds one and nothing is shown.
                            if (mContext instanceof Activity && votePanel == null) {
                                votePanel = new PortraitNextStarVotePanel((Activity) mContext, ((_B) eventData.data).card, false, hashCode);
                            }
                            if (votePanel != null) {
                                votePanel.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (position == -1000001) {
            dealWithExtraTypeEvent(view, eventData, b);
        }

        return false;
    }

    /**
     * Opens a person's page from a subscribe click. With no network it shows a toast and returns
     * before any preference, pingback or navigation work. The view's context is cast to Activity
     * for the start call.
     */
    public void doClickSomeOne(final View view, SubscribeEventData sdata, Object data) {
        final Context ctx = QyContext.sAppContext;
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(ctx) == null) {
            ToastUtils.defaultToast(ctx, "\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT);
            return;
        }

        // Sets the CommentTabSelect preference to true before navigating.
        SharedPreferencesFactory.set(ctx, "CommentTabSelect", true);

        // Pingbacks are sent only for a _B item whose card has a page; the navigation below runs
        // either way.
        if (data instanceof _B) {
            _B itemModel = (_B) data;
            if (itemModel.card != null && itemModel.card.page != null) {

                String rpage = itemModel.card.page.statistics.rpage;
                String block = itemModel.card.page.statistics.block;
                String appendRpage = itemModel.card.statistics.card_block;
                // The card order is turned into text by string concatenation, for example order 3
                // becomes "3".
                String appendRseat = "" + itemModel.card.order;
                String rseat = "BFY-dy-ckdyy";
                // tcid stays empty unless the click event carries statistics.
                String tcid = "";
                if (itemModel.click_event != null && itemModel.click_event.eventStatistics != null) {
                    tcid = itemModel.click_event.eventStatistics.tcid;
                }
                CardViewPingbackTool.pingbackForSubscribeClick(rpage, block, appendRpage, appendRseat, rseat, tcid);
                Bundle bundle = new Bundle();
                bundle.putString("rseat", "BFY-dy-ckdyy");
                bundle.putString("c1", itemModel.card.page.category_id);
                CardViewPingbackTool.sendLongyuanNewPingbackClick(itemModel, bundle);
            }
        }

        PlayerEventData eventData = new PlayerEventData();

        eventData.eventCode = sdata.code;
        eventData.data = sdata.mData;

        // The from-place value is read from this player's play stats, and "2" is passed as toStr's
        // default; "isFromPlayer" is passed along with the call.
        PlayerStartSomeOneOrMore.playerEventStartSomeone((Activity) view.getContext(), eventData,
                StringUtils.toStr(WholeVideoPlayStats.getInstance(hashCode).getFromVideoBackToPlace(), "2"), "isFromPlayer");
    }

    /**
     * Applies a friendship response to the subscribe button. Only a String response counts as
     * success; anything else shows a failure toast. friendsType moves as follows: subscribing
     * changes 2 to 3 and any other value to 1, while unsubscribing changes 3 to 2 and any other
     * value to 0. The dynamic info target is matched by id first, then the active user.
     */
    private void onFrendshipTaskRespone(final View view, DynamicInfo dynamicInfo,
                                        ActiviteUserInfo activiteUserInfo, boolean isSubscribe, TextView vUserInfoButtonView, ProgressBar vProgressbar, String id, Object data) {
        if (data != null && data instanceof String) {
            if (isSubscribe) {

                // Example: subscribing to a target whose friendsType is 0 sets it to 1 and shows
                // the unsubscribed-style background with the right icon. A target at 2 becomes 3
                // and gets the subscribed background with no icon.
                if (dynamicInfo != null && id.equals(dynamicInfo.mResourceContent.targetUserInfo.id)) {
                    if (2 != dynamicInfo.mResourceContent.targetUserInfo.friendsType) {
                        dynamicInfo.mResourceContent.targetUserInfo.friendsType = 1;
                        vUserInfoButtonView.setBackgroundResource(R.drawable.player_subscribe_background_bg);
                        vUserInfoButtonView.setText("\u67e5\u770b\u66f4\u65b0");
                        vUserInfoButtonView.setTextColor(view.getContext().getResources()
                                .getColor(R.color.ugc_white_color));
                        Drawable drawabler = view.getContext().getResources().getDrawable(R.drawable.phone_subscribe_right_icon);
                        vUserInfoButtonView.setCompoundDrawablesWithIntrinsicBounds(drawabler, null, null, null);
                        // When the icon is shown, 11dp of horizontal padding is added; the
                        // branches without an icon reset the padding to zero.
                        vUserInfoButtonView.setPadding(UIUtils.dip2px(view.getContext(), 11),
                                0, UIUtils.dip2px(view.getContext(), 11), 0);
                    } else {
                        dynamicInfo.mResourceContent.targetUserInfo.friendsType = 3;
                        vUserInfoButtonView.setBackgroundResource(R.drawable.player_subscribed_background_bg);
                        vUserInfoButtonView.setText("\u76f8\u4e92\u8ba2\u9605");

                        vUserInfoButtonView.setTextColor(view.getContext().getResources()
                                .getColor(R.color.ugc_deep_black_color));
                        vUserInfoButtonView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        vUserInfoButtonView.setPadding(0, 0, 0, 0);
                    }
                } else if (activiteUserInfo != null && id.equals(activiteUserInfo.id)) {
                    vUserInfoButtonView.setBackgroundResource(R.drawable.player_subscribed_background_bg);

                    if (2 == activiteUserInfo.friendsType) {
                        if (dynamicInfo != null) {
                            dynamicInfo.mResourceContent.targetUserInfo.friendsType = 3;
                        }
                        vUserInfoButtonView.setText("\u76f8\u4e92\u8ba2\u9605");
                        vUserInfoButtonView.setTextColor(view.getContext().getResources()
                                .getColor(ResourcesTool.getResourceIdForColor("ugc_deep_black_color")));
                    } else {
                        activiteUserInfo.friendsType = 1;
                        vUserInfoButtonView.setText("\u67e5\u770b\u66f4\u65b0");
                        vUserInfoButtonView.setTextColor(view.getContext().getResources()
                                .getColor(R.color.ugc_deep_black_color));
                    }
                    vUserInfoButtonView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    vUserInfoButtonView.setPadding(0, 0, 0, 0);
                }
            } else {
                // On unsubscribe only the matched model's friendsType changes, but the button
                // below is reset to the unsubscribed look even if no id matched.
                if (dynamicInfo != null && id.equals(dynamicInfo.mResourceContent.targetUserInfo.id)) {
                    if (3 == dynamicInfo.mResourceContent.targetUserInfo.friendsType) {
                        dynamicInfo.mResourceContent.targetUserInfo.friendsType = 2;
                    } else {
                        dynamicInfo.mResourceContent.targetUserInfo.friendsType = 0;
                    }
                } else if (activiteUserInfo != null && id.equals(activiteUserInfo.id)) {
                    if (3 == activiteUserInfo.friendsType) {
                        activiteUserInfo.friendsType = 2;
                    } else {
                        activiteUserInfo.friendsType = 0;
                    }
                }
                vUserInfoButtonView.setText("\u8ba2\u9605");
                vUserInfoButtonView.setTextColor(view.getContext().getResources()
                        .getColor(R.color.ugc_white_color));
                vUserInfoButtonView.setBackgroundResource(R.drawable.player_subscribe_background_bg);
                Drawable drawabler = view.getContext().getResources().getDrawable(R.drawable.phone_subscribe_right_icon);
                vUserInfoButtonView.setCompoundDrawablesWithIntrinsicBounds(drawabler, null, null, null);
                vUserInfoButtonView.setPadding(UIUtils.dip2px(view.getContext(), 11),
                        0, UIUtils.dip2px(view.getContext(), 11), 0);
            }
        } else {
            // The failure message is a string resource looked up by name, and isSubscribe picks
            // which one.
            ToastUtils.defaultToast(view.getContext(),
                    view.getContext().getString(isSubscribe ?
                            ResourcesTool.getResourceIdForString("ugc_attention_failue") : ResourcesTool.getResourceIdForString(
                            "ugc_cancel_attention_failue")), Toast.LENGTH_SHORT);
        }
        // On success and on failure alike, the button is shown again and the progress bar hidden.
        vUserInfoButtonView.setVisibility(View.VISIBLE);
        vProgressbar.setVisibility(View.GONE);
    }

    /**
     * The network check and toast use the application context. The page opens only when the URL is
     * non-null and the given context is an Activity; otherwise it returns silently. type is
     * forwarded unchanged (5 or 23 from handleClickEvent).
     */
    private void jumpsToSecondPage(String url, Context ctx, int type) {
        Context context = QyContext.sAppContext;
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) == null) {
            ToastUtils.defaultToast(context, "\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT);
            return;
        }
        if (url != null && ctx != null && ctx instanceof Activity) {
            PlayerStartSomeOneOrMore.startSecondPageActivity((Activity) ctx, url, type);
        }
    }


    /**
     * An event set directly on the EventData takes precedence over the item's click_event; null
     * input, or data that is not a _B with no direct event, gives null.
     */
    public static EVENT getClickEventFromEventData(EventData eventData) {
        if (eventData != null) {
            if (eventData.event != null) {
                return eventData.event;
            } else if (eventData.data instanceof _B) {
                return ((_B) eventData.data).click_event;
            }
        }
        return null;
    }

    /**
     * Uses the application context, so it does not depend on the listener's context being an
     * Activity.
     */
    private void doStartiShow(String url, String card_id) {
        PlayerPluginCenterUtils.playerCoorperationWithShow(QyContext.sAppContext, url, card_id);
    }

    /**
     * Passes resume and back events to the vote panel and returns true to consume them, but only
     * once the panel exists; every other case returns false.
     */
    @Override
    public boolean onOutterEvent(LocalEventConstants.Event eventCode, Object data){
        switch (eventCode){
            case ACTIVITY_RESUME:
            case KEY_EVENT_BACK:
                if(votePanel != null ){
                    votePanel.onOutterEvent(eventCode, data);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Must be set before any play click reaches beginToPlay, which calls doPlay directly; the
     * payment path checks for null first.
     */
    public void setmQYPlayerUIEventListener(QYPlayerUIEventCommonListener mQYPlayerUIEventListener) {
        this.mQYPlayerUIEventListener = mQYPlayerUIEventListener;
    }

    private QYPlayerUIEventCommonListener mQYPlayerUIEventListener;


    /**
     * The base class passes the clicked position as event; both overloads forward to
     * handleClickEvent without using the adapter.
     */
    @Override
    protected boolean onClick(View v, AbstractCardModel.ViewHolder holder, CardAdapter mCardAdapter, EventData data,
                              int event, Bundle b) {
        return handleClickEvent(v,holder,data,event,b);
    }

    /**
     * Same forwarding for the ICardAdapter variant, so both adapter types get identical click
     * handling.
     */
    @Override
    protected boolean onClick(View v, AbstractCardModel.ViewHolder holder, ICardAdapter mCardAdapter, EventData data,
                              int event, Bundle b) {
        return handleClickEvent(v,holder,data,event,b);
    }
}
