/*
 * Holds the card click handlers of the player page. Each one is a static nested
 * AbstractPlayerAction bound to a server event id through @ActionConfig. A handler reads the
 * clicked EventData (its Event's sub_type, data and biz_data), drops the click when required
 * context or data is missing, and then does one of several things: drives the portrait presenter
 * (panels, play, ad click), calls the player UI listener, starts an activity or router target,
 * sends a network request, or hands the event to the handler registered for the same id through
 * GlobalActionFinder.getAction(1, id). Many handlers also write statistics keys (as, mcnt, rseat,
 * c_rclktp) into the EventData's other bundle, and some override doPingback to change or suppress
 * the click pingback. Subscribe and unsubscribe use Event.processing as an in-flight flag, and
 * shared static helpers find buttons by event_key, send like or dislike requests, and resume a
 * booking after login.
 */
package com.iqiyi.qyplayercardview.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.blockmodel.Block209Model;
import com.iqiyi.qyplayercardview.block.blockmodel.Block84Model;
import com.iqiyi.qyplayercardview.cardv3.utils.PlayerCardV3JoinCircleUtils;
import com.iqiyi.qyplayercardview.cardv3.utils.PlayerCardV3SubscribeUtils;
import com.iqiyi.qyplayercardview.event.data.OpenH5EventData;
import com.iqiyi.qyplayercardview.feed.IPortraitV3FeedsContract;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPortraitContract;
import com.iqiyi.qyplayercardview.portraitv3.utils.FeedFunctionUtils;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.AnimationGuideCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.QyGuideCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import constant.ClickArea;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.teldetix.video.event.QYPlayerUIEventCommonListener;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.player.CurrentVideoUIStats;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.parser.IfacePlayerVoteForTopMusicResponse;
import org.teldetix.video.request.task.IfacePlayerVoteForTopMusicTask;
import org.teldetix.video.request.task.PlayerTopAlbumTask;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.teldetix.video.tools.PlayerStartSomeOneOrMore;
import org.teldetix.video.tools.RequestParamUtils;
import org.teldetix.video.utils.PlayerPaopaoUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.corejar.player.PlayerEventData;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.annotation.card.v3.ActionConfig;
import org.velreren.basecard.common.ad.CupidClickArea;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.action.GlobalActionFinder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.card.v3.block.blockmodel.Block36Model;
import org.velreren.card.v3.block.blockmodel.Block94Model;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.qypage.exbean.ISubscribeQueryCallback;
import org.velreren.video.module.qypage.exbean.QySubscriptionBean;
import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.router.ActivityRouter;

//服务器注册事件的action
public class PlayerServerAction {
    /**
     * Log tag shared by the DebugLog calls in Action311, Action341 and Action501's module
     * callback.
     */
    private static final String TAG = "PlayerServerAction";

    /**
     * Dispatches event 306 by sub_type. Sub_type 1 opens a star page or a user-space page, 6 opens
     * the VIP purchase flow, and any other value goes to the global 306 handler. doAction returns
     * false on every path, whatever the chosen branch did.
     */
    @ActionConfig(actionId = 306)
    public static class Action306 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext eventContext) {
            // Without the action context there is no Context to start activities from, so the
            // click is dropped.
            if (eventContext == null) return false;
            final Context context = eventContext.getContext();

            // Precondition: eventData and its Event must be non-null here, because the cast and
            // the sub_type read come before any check.
            Event event = (Event) eventData.getEvent();
            if (event.sub_type == 1) {
                handleEventUserSpaceOrDirector(context, eventData);
            } else if (event.sub_type == 6) {
                // All five purchase parameters start as empty strings and stay that way when
                // event.data is null. Otherwise they take fr, fc, fv, autoRenew and vipProduct, in
                // that order.
                String d5 = "";
                String d6 = "";
                String fv = "";
                String fatherCode = "";
                String vipProduct = "";
                if (event.data != null) {
                    d5 = event.data.fr;
                    d6 = event.data.fc;
                    fv = event.data.fv;
                    fatherCode = event.data.autoRenew;
                    vipProduct = event.data.vipProduct;
                }

                PlayerCardUtils.intentToBuyVip(context, d5, d6, fv, fatherCode, vipProduct);

            } else {
                // Sub_types not handled locally go to the handler registered for 306 in group 1 of
                // GlobalActionFinder, with the same arguments.
                GlobalActionFinder.getAction(1, 306).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, eventContext);
            }

            return false;
        }

        /**
         * Chooses between the star page and the user-space page. The star path needs the event's
         * is_star data to be present with a toString() equal to "1". Anything else, including a
         * missing key, takes the user-space path. Nothing happens when eventData or its Event is
         * null, and the method returns false either way.
         */
        private boolean handleEventUserSpaceOrDirector(Context context, EventData eventData) {
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "306_1 订阅后查看更多", Toast.LENGTH_SHORT);
            }
            if ((eventData != null) && (eventData.getEvent() != null)) {
                if ((eventData.getEvent().getData("is_star") != null) && TextUtils.equals(eventData.getEvent().getData("is_star").toString(), "1")) {
                    handleEventDirector(context, eventData);
                } else {
                    handleEventUserSpace(context, eventData);
                }
            }

            return false;
        }

        /**
         * Starts the star page through PlayerStartSomeOneOrMore.startMore with a PlayerEventData
         * of code START_STAR. The event's user_id travels as the second value of
         * displayNameAndPath, and the first value is empty. An Activity context is required; any
         * other Context makes it return false without starting anything.
         */
        private boolean handleEventDirector(Context context, EventData eventData) {
            if ((eventData != null) && (eventData.getEvent() != null)) {
                if (context instanceof Activity) {
                    PlayerEventData data = new PlayerEventData();
                    data.eventCode = PlayerEventCode.START_STAR;
                    // event.data is dereferenced here without a check, so the event must carry
                    // data when is_star is "1".
                    data.displayNameAndPath = new Pair<String, String>("", eventData.getEvent().data.user_id);
                    PlayerStartSomeOneOrMore.startMore((Activity) context, data);

                    return true;
                }
            }

            return false;
        }

        /**
         * Opens the user-space activity by class name with the user id and a tab index. It then
         * stores the subscription statistics (as and mcnt) in the EventData's other bundle. Unlike
         * the director path, it reads event.data without a null check.
         */
        private boolean handleEventUserSpace(Context context, EventData eventData) {
            Event event = (Event) eventData.getEvent();
            String userId = event.data.user_id;
            String tabId = event.data.tab_id;

            Intent intent = new Intent();
            intent.putExtra("v_space_uid", userId);
            intent.setClassName(context, "org.velreren.android.video.ugc.activitys.UgcVSpaceActivity");
            int tabIndex = 0;
            // Maps tab_id to a tab index. Empty or "1" gives 4, "2" gives 0, "3" gives 2, "4"
            // gives 3, and any other value falls back to 4. For example, tab_id "3" opens tab 2
            // and tab_id "9" opens tab 4.
            if (TextUtils.isEmpty(tabId) || "1".equals(tabId)) {
                tabIndex = 4;
            } else if ("2".equals(tabId)) {
                tabIndex = 0;
            } else if ("3".equals(tabId)) {
                tabIndex = 2;
            } else if ("4".equals(tabId)) {
                tabIndex = 3;
            } else {
                tabIndex = 4;
            }
            intent.putExtra("tab", tabIndex);
            context.startActivity(intent);

            // The activity is started before the statistics bundle is built, so the bundle is
            // filled after navigation has begun.
            int as = PlayerCardV3SubscribeUtils.getSubscribeAs(eventData);

            Bundle bundle = new Bundle();
            // as is written only when getSubscribeAs returns something other than -1; mcnt is
            // written unconditionally.
            if (as != -1)
                bundle.putInt("as", as);
            String mcnt = PlayerCardV3SubscribeUtils.getSubscribeMct(eventData);
            bundle.putString("mcnt", mcnt);
            eventData.setOther(bundle);

            return true;
        }
    }

    /**
     * Subscribes to a user or target for event 305 and updates the clicked block's button once the
     * server answers. Event.processing stops a second click from sending another request while one
     * is pending. It is set just before the request and cleared first thing in the callback, on
     * both outcomes.
     */
    @ActionConfig(actionId = 305)
    public static class Action305 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext eventContext) {
            if (eventContext == null) return false;

            final Context context = eventContext.getContext();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "事件305 订阅", Toast.LENGTH_SHORT);
            }

            // Lack of network only shows a toast; the action still goes on to attempt the
            // subscription.
            if (!NetWorkTypeUtils.isNetAvailable(clickView.getContext())) {
                ToastUtils.defaultToast(context, "请连接网络后再试", Toast.LENGTH_SHORT);
            }

            if ((eventData != null) && (eventData.getEvent() != null)) {
                final Event event = (Event) eventData.getEvent();

                // A request for this same Event is still pending, so the click is ignored and
                // false is returned. The toast shows only in debug builds.
                if (event.processing) {
                    if (DebugLog.isDebug()) {
                        ToastUtils.defaultToast(context, "正在请求中..", Toast.LENGTH_SHORT);
                    }

                    return false;
                }

                // The statistics bundle is attached before the target checks, so it is set even
                // when the action later returns false.
                int as = PlayerCardV3SubscribeUtils.getSubscribeAs(eventData);
                Bundle bundle = new Bundle();
                if (as != -1)
                    bundle.putInt("as", as);
                String mcnt = PlayerCardV3SubscribeUtils.getSubscribeMct(eventData);
                bundle.putString("mcnt", mcnt);
                eventData.setOther(bundle);

                String taid;

                if (event.data == null) {
                    return false;
                }

                // target_id wins when it is non-empty; otherwise user_id is the subscription
                // target. If both are empty, nothing is sent.
                if (TextUtils.isEmpty(event.data.target_id)) {
                    taid = event.data.user_id;
                } else {
                    taid = event.data.target_id;
                }

                if (TextUtils.isEmpty(taid)) {
                    return false;
                }

                // Set before the call so that a click arriving before onResult is rejected by the
                // processing check above.
                event.processing = true;

                // The callback needs the block's first button view. The cast requires the holder
                // to be a BlockViewHolder with at least one entry in buttonViewList.
                final ButtonView buttonView = ((BlockViewHolder) viewHolder).buttonViewList.get(0);

                // PlayerCardV3SubscribeUtils.addSubscribe sends the request and reports through
                // onResult with the target id and a success flag.
                PlayerCardV3SubscribeUtils.addSubscribe(context, eventData, taid, new PlayerCardV3SubscribeUtils.ISubscribeListener() {
                    @Override
                    public void onResult(String taid, boolean ok) {
                        // Cleared on both success and failure so that a later click can retry.
                        event.processing = false;

                        if (ok) {
                            if (buttonView == null) return;

                            // The clicked button is redrawn through CardDataUtils.refreshButton
                            // with argument 1. The unsubscribe and booking actions make the same
                            // call on success.
                            CardDataUtils.refreshButton(cardAdapter, viewHolder, eventData, 1);

                            // A server-supplied message in event.data.msg is shown only when it is
                            // non-empty.
                            if (eventData.getEvent() != null && eventData.getEvent().data != null
                                    && StringUtils.isNotEmpty(eventData.getEvent().data.msg)) {
                                ToastUtils.defaultToast(context, eventData.getEvent().data.msg);
                            }

                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 订阅成功~");
                            }
                        } else {
                            // On failure, the first button's text view is set back to the
                            // subscribe label. This is skipped when the view or its text view is
                            // null.
                            if (buttonView != null) {
                                TextView view = buttonView.getTextView();
                                if (view != null) {
                                    view.setText("+ 订阅");
                                }
                            }

                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 订阅失败~");
                            }
                        }
                    }
                });

                return true;
            }

            return false;
        }


    }

    /**
     * Routes event 303 by sub_type. Sub_type 1 may open a half-screen H5 page, 3 handles episode
     * and collection cards with an optional custom webview, and any other sub_type goes to the
     * global 303 handler only when open_type is 0. False is returned only when the EventData or
     * Event is missing, or when a sub_type other than 1 or 3 has an open_type other than 0.
     */
    @ActionConfig(actionId = 303)
    public static class Action303 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) return false;
            qiyiEventContext.getFeedPresenter();
            Event event;
            if ((eventData != null) && (eventData.getEvent() != null)) {
                if (eventData.getEvent().sub_type == 1) {
                    String shouwStatus = eventData.getEvent().data.showStatus;
                    // showStatus "half", compared without case, opens event.data.url in the
                    // half-screen H5 view with both full-screen flags false. The action returns
                    // true even when there is no presenter to show it.
                    if (!TextUtils.isEmpty(shouwStatus) && shouwStatus.equalsIgnoreCase("half")) {
                        //跳转至half dialog webview
                        OpenH5EventData openH5EventData = new OpenH5EventData();
                        openH5EventData.setOpenFull(false);
                        openH5EventData.setFromFull(false);
                        openH5EventData.setUrl(eventData.getEvent().data.url);
                        if (null != qiyiEventContext.getPresenter())
                            qiyiEventContext.getPresenter().showH5Half(true, openH5EventData);
                        return true;
                    } else {
                        GlobalActionFinder.getAction(1, 303).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext);
                        return true;
                    }
                } else if (eventData.getEvent().sub_type == 3) {
                    // episodeData starts as the clicked EventData and may be replaced below by the
                    // event stored in the episode card manager. Whatever it ends up as is what the
                    // global handler receives.
                    EventData episodeData = eventData;
                    Block block = CardDataUtils.getBlock(eventData);
                    if (block != null && block.card != null && !TextUtils.isEmpty(block.card.alias_name)) {
                        EpisodeCardV3DataMgr episodeCardMgr = VideoContentDataV3Entry.getEpisodeCardMgr();
                        // For collection and old-program cards, the block's click-event URL
                        // becomes the current play path, the clicked event is stored as the
                        // episode manager's target, and the position is reset to -1. The adapter
                        // then redraws the clicked model. All of this happens before the open_type
                        // check, so it takes effect even when the webview is opened.
                        if (block.card.alias_name.equals(CardV3InternalName.native_play_collection.name())
                                || block.card.alias_name.equals(CardV3InternalName.native_play_old_program.name())) {
                            if (episodeCardMgr != null) {

                                CurrentVideoPlayStats.getInstance(qiyiEventContext.getHashCode()).setCurrentPath(block.getClickEvent().data.url);
                                episodeCardMgr.setTargetEventData(eventData);
                                episodeCardMgr.setCurrentPositon(-1);
                            }

                            cardAdapter.notifyDataChanged(viewHolder.getCurrentModel());
                            // open_type 3 diverts to the custom webview and stops here; other open
                            // types fall through to the native_player check and then the global
                            // handler.
                            if (onClickToWebview(eventData.getEvent().data.open_type, clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext)) {
                                return true;
                            }
                        }

                        // On the native_player card, the target event stored by the episode
                        // manager is reused when present. Otherwise a new EventData wraps the
                        // block's click event. That event's open_type then decides whether the
                        // custom webview opens. With no episode manager, the click goes straight
                        // to the fallback.
                        if (block.card.alias_name.equals(CardV3InternalName.native_player.name())) {
                            if (episodeCardMgr != null) {
                                episodeData = episodeCardMgr.getTargetEventData();
                                if (episodeData == null) {
                                    episodeData = new EventData();
                                    episodeData.setEvent(block.getClickEvent());
                                    event = block.getClickEvent();
                                } else {
                                    event = ((EventData) episodeData).getEvent();
                                }
                                if (onClickToWebview(event.data.open_type, clickView, viewHolder, cardAdapter, rseat, episodeData, position, qiyiEventContext)) {
                                    return true;
                                }
                            }
                        }

                    }
                    // Fallback for sub_type 3. The global 303 handler gets episodeData, which on a
                    // native_player card may be the stored target event rather than the clicked
                    // one.
                    GlobalActionFinder.getAction(1, 303).doAction(clickView, viewHolder, cardAdapter, rseat, episodeData, position, qiyiEventContext);
                    return true;
                } else {
                    // Other sub_types are handed on only when open_type is 0; any other open_type
                    // leaves the click unhandled.
                    if (eventData.getEvent().data.open_type == 0) {
                        GlobalActionFinder.getAction(1, 303).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Opens the custom webview and returns true when openType is 3. For every other value it
         * does nothing and returns false, so the caller can continue with its own path.
         */
        private boolean onClickToWebview(int openType, View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter,
                                         String rseat, EventData eventData, int position, PlayerActionContext qiyiEventContext) {
            if (openType == 3) {
                toCustomWebview(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext);
                return true;
            }
            return false;
        }

        /**
         * Replaces the event's statistics with a fresh EventStatistics whose siteId is copied from
         * event.data.site, overwriting any statistics the event had. It then runs the handler
         * registered for 343 in group 1 with the same arguments.
         */
        private void toCustomWebview(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter,
                                     String rseat, EventData eventData, int position, PlayerActionContext qiyiEventContext) {
            //跳转至half dialog webview
            eventData.getEvent().eventStatistics = new EventStatistics();
            eventData.getEvent().eventStatistics.siteId = eventData.getEvent().data.site;
            GlobalActionFinder.getAction(1, 343).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext);
        }
    }

    /**
     * Sets two boolean preferences to true, then runs the global 322 handler and returns false
     * whatever that handler did. The preference writes are skipped only when QyContext.sAppContext
     * is null. eventContext is passed through without a null check.
     */
    @ActionConfig(actionId = 322)
    public static class Action322 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext eventContext) {
            if (QyContext.sAppContext != null) {
                SharedPreferencesFactory.set(QyContext.sAppContext, "can_show_pps_guide_download_tips", true);
                SharedPreferencesFactory.set(QyContext.sAppContext, "key_has_click_qiyi_guide_card_closed", true);
            }
            GlobalActionFinder.getAction(1, 322).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, eventContext);
            return false;
        }
    }

    /**
     * Joins the circle named by event.data.wall_id through
     * PlayerCardV3JoinCircleUtils.joinPPCircle, after attaching the as and mcnt statistics bundle.
     * It returns false when the context, Event, data or wall_id is missing, and true once the join
     * has been started.
     */
    @ActionConfig(actionId = 319)
    public static class Action319 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext eventContext) {
            if (eventContext == null) {
                return false;
            }
            final Context context = eventContext.getContext();

            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "事件319 订阅-加圈", Toast.LENGTH_SHORT);
            }

            if ((eventData == null) || (eventData.getEvent() == null)) {
                return false;
            }

            // Offline only produces a toast; the join is still attempted afterwards.
            if (!NetWorkTypeUtils.isNetAvailable(clickView.getContext())) {
                ToastUtils.defaultToast(context, "请连接网络后再试", Toast.LENGTH_SHORT);
            }
            int as = PlayerCardV3SubscribeUtils.getSubscribeAs(eventData);
            Bundle bundle = new Bundle();
            if (as != -1)
                bundle.putInt("as", as);
            String mcnt = PlayerCardV3SubscribeUtils.getSubscribeMct(eventData);
            bundle.putString("mcnt", mcnt);
            eventData.setOther(bundle);

            final Event event = (Event) eventData.getEvent();
            String wallId;

            if (event.data == null) {
                return false;
            }

            wallId = event.data.wall_id;

            if (TextUtils.isEmpty(wallId) || wallId == null) {
                return false;
            }

            PlayerCardV3JoinCircleUtils.joinPPCircle(context, viewHolder, cardAdapter, eventData, wallId);

            return true;
        }


    }

    /**
     * Starts the target described by the event's biz_data, first adjusting how the player pauses
     * according to sub_type. biz_data must be present. Events for the paopao plugin id open the
     * PaoPao page instead of the router. Sub_type 8 also closes the current page. A sub_type 9
     * click on a card whose statistics has is_cupid 1 is delegated entirely to the global 311
     * handler.
     */
    @ActionConfig(actionId = 311)
    public static class Action311 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext qiyiEventContext) {
            DebugLog.i(TAG, "join in Event_311");
            if (qiyiEventContext == null || eventData == null) {
                DebugLog.i(TAG, "return false, eventContext == null, or eventData == null");
                return false;
            }

            final Context context = qiyiEventContext.getContext();
            // Hash code of the current player instance. PlayerDataCenter, CurrentVideoPlayStats
            // and CurrentVideoUIStats instances are looked up by it.
            int currentVideoHashCode = qiyiEventContext.getHashCode();
            if (eventData.getEvent() == null || eventData.getEvent().biz_data == null) {
                DebugLog.i(TAG, "return false, eventData.getEvent() == null, or biz_data == null");
                return false;
            }
            Event.Bizdata biz_data = eventData.getEvent().biz_data;

            // For a Block94Model whose block.other contains isPPService, a logged-in user also
            // gets a bubble for the activity_id entry, shown at the clicked view. This runs in
            // addition to the routing below, not instead of it.
            if (eventData.getModel() instanceof Block94Model) {
                Block block = ((Block94Model) eventData.getModel()).getBlock();
                Map<String, String> otherMap = block.other;
                if (otherMap != null && otherMap.containsKey("isPPService") && (PlayerPassportUtils.isLogin())) {
                    PlayerPaopaoUtils.showBubble(otherMap.get("activity_id"), context, clickView);
                }
            }

            DebugLog.i(TAG, "register event, plugin =", biz_data.biz_plugin, ", bizparams = ", biz_data.biz_params);

            //如果是泡泡，交给泡泡处理
            if ("com.iqiyi.paopao".equals(biz_data.biz_plugin)) {
                LinkedHashMap<String, String> bizParams = (LinkedHashMap<String, String>) eventData.getEvent().biz_data.biz_params;
                FeedFunctionUtils.enterPaopaoPage(context, GsonParser.getInstance().toJson(bizParams),
                        PlayerDataCenter.getInstance(currentVideoHashCode).getCurrentPlayVideoAlbumId(),
                        PlayerDataCenter.getInstance(currentVideoHashCode).getCurrentPlayVideoTvId(),
                        CurrentVideoPlayStats.getInstance(currentVideoHashCode).isPlaying() ? "1" : "0");
                return true;
            }

            // Only sub_type 8 and the is_cupid case of 9 return from inside the switch. Every
            // other value, including 4, which changes nothing, ends with the common router call
            // after the switch.
            switch (eventData.getEvent().sub_type) {
                case 1:
                    // Sub_type 1 sets the per-player UI flag that defers the video pause to
                    // onStop.
                    CurrentVideoUIStats.getInstance(currentVideoHashCode).setNeedDelayVideoPauseToOnStop(true);
                    break;
                case 4:
                    break;
                case 6:
                    // Sub_type 6 marks the video to pause when the activity pauses. When a
                    // listener is attached, it also calls doPauseOrStart(true, ...) right away
                    // with request parameters from RequestParamUtils.createDefault(2).
                    CurrentVideoPlayStats.getInstance(currentVideoHashCode).setPauseVideoOnActivityPause(true);
                    QYPlayerUIEventCommonListener qyPlayerUIEventSelfListener = qiyiEventContext.getQYPlayerUIEventSelfListener();
                    if (qyPlayerUIEventSelfListener != null) {
                        qyPlayerUIEventSelfListener.doPauseOrStart(true, RequestParamUtils.createDefault(2));
                    }
                    break;
                case 8:
                    // Sub_type 8 routes to biz_data, asks the presenter to finish the current
                    // page, and returns, so it never reaches the common router call and the target
                    // is started only once.
                    ActivityRouter.getInstance().start(context, GsonParser.getInstance().toJson(biz_data));
                    IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
                    if (presenter != null) {
                        presenter.finishCurrentPage();
                    }
                    return true;
                case 9://打开视频
                    Block block = CardDataUtils.getBlock(eventData);
                    if (block != null) {
                        Card card = block.card;
                        // Sub_type 9 hands the click, and the returned result, to the global 311
                        // handler only when the card's statistics has is_cupid 1. Other cards take
                        // the common route.
                        if (card != null && card.getStatistics() != null) {
                            if (card.getStatistics().is_cupid == 1) {
                                return GlobalActionFinder.getAction(1, 311).doAction(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext);
                            }
                        }
                    }
                    break;
                default:
                    // Any unlisted sub_type clears the delayed-pause flag that sub_type 1 sets on
                    // the same per-player stats object.
                    CurrentVideoUIStats.getInstance(currentVideoHashCode).setNeedDelayVideoPauseToOnStop(false);
                    break;
            }

            // biz_data is serialized with Gson and the JSON string is handed to ActivityRouter.
            ActivityRouter.getInstance().start(context, GsonParser.getInstance().toJson(biz_data));
            return true;
        }

        @Override
        public void doPingback(PlayerActionContext qiyiEventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
            if (qiyiEventContext != null && eventData != null) {
                if (eventData.getModel() instanceof Block84Model) {
                    int as = PlayerCardV3SubscribeUtils.getSubscribeAs(eventData);
                    Bundle otherBundle = new Bundle();
                    if (as != -1)
                        otherBundle.putInt("as", as);
                    String mcnt = PlayerCardV3SubscribeUtils.getSubscribeMct(eventData);
                    otherBundle.putString("mcnt", mcnt);
                    eventData.setOther(otherBundle);
                }
                int subType = eventData.getEvent().sub_type;
                Block block = CardDataUtils.getBlock(eventData);
                switch (subType) {
                    case 9://打开视频
                        if (block != null) {
                            Card card = block.card;
                            if (card != null && card.getStatistics() != null) {
                                if ((card.getStatistics().is_cupid == 1) && (qiyiEventContext != null)) {
                                    GlobalActionFinder.getAction(1, 311).doPingback(qiyiEventContext, cardAdapter, rseat, eventData, bundle, false);
                                    return;
                                }
                            }
                        }
                        break;
                }
                PlayerCardUtils.sendClickPingback(qiyiEventContext.getContext(), rseat, eventData, qiyiEventContext.getHashCode());
            }


        }

    }

    /**
     * Opens an external app, or its store or plugin path, for event 359. Four values are taken
     * from the first source available: the play_qy_guide card manager; then the play_guidance
     * manager, whose scheme comes from getQbbHalfSchemeData; then the event's own biz_data with
     * its pack_name and schema_url data. With none of these it returns false. Every other path
     * returns true, even when nothing could be opened.
     */
    @ActionConfig(actionId = 359)
    public static class Action359 extends AbstractPlayerAction {
        /**
         * True when the EventData, its Event and the Event's data are all non-null.
         */
        private boolean isEventDataValid(final EventData eventData) {
            return (eventData != null) && (eventData.getEvent() != null) && (eventData.getEvent().data != null);
        }

        /**
         * Same check as isEventDataValid but for biz_data, which the third source and the pingback
         * read.
         */
        private boolean isBizDataValid(final EventData eventData) {
            return (eventData != null) && (eventData.getEvent() != null) && (eventData.getEvent().biz_data != null);
        }

        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext eventContext) {
            if (eventContext == null) {
                return false;
            }
            final Context context = eventContext.getContext();
            if (context == null) {
                return false;
            }

            // Both managers are fetched by card name and cast. A manager that exists takes
            // priority even when its fields are empty; in that case the later steps may open
            // nothing and still return true.
            QyGuideCardV3DataMgr mgr = (QyGuideCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_qy_guide);
            AnimationGuideCardV3DataMgr animationMgr = (AnimationGuideCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_guidance);

            String bizData = null;
            String bizPlugin = null;
            String packageNmae = null;
            String schema = null;

            if (mgr != null) {
                bizData = mgr.getBizData();
                bizPlugin = mgr.getPluginName();
                packageNmae = mgr.getPackName();
                schema = mgr.getAppKey();
            } else if (animationMgr != null) {
                bizData = animationMgr.getBizData();
                bizPlugin = animationMgr.getPluginName();
                packageNmae = animationMgr.getPackName();
                schema = animationMgr.getQbbHalfSchemeData();
            } else if (isEventDataValid(eventData) && isBizDataValid(eventData)) {
                Event event = (Event) eventData.getEvent();
                bizData = GsonParser.getInstance().toJson(event.biz_data);
                bizPlugin = event.biz_data.biz_plugin;
                packageNmae = event.getStringData("pack_name");
                schema = event.getStringData("schema_url");
            } else {
                return false;
            }

            // An installed package is opened with an ACTION_VIEW intent for the scheme, restricted
            // to that package by setPackage. When the package is installed but the scheme is
            // empty, nothing starts and true is returned.
            if (!TextUtils.isEmpty(packageNmae) && ApkUtil.isAppInstalled(context, packageNmae)) {
                if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(packageNmae)) {
                    return true;
                }

                Uri uri = Uri.parse(schema);
                Intent mqqoidbIntent = new Intent(Intent.ACTION_VIEW, uri);
                mqqoidbIntent.setPackage(packageNmae);
                context.startActivity(mqqoidbIntent);

                return true;
            }

            // Reached when there is no package name or the package is not installed. With both biz
            // data and plugin present, the JSON is parsed into a RegistryBean carrying the plugin.
            // AdAppJump.jumpOemAppstoreOrYYB is tried first, and the plugin-center jump runs only
            // when that returns false.
            if (!TextUtils.isEmpty(bizData) && !TextUtils.isEmpty(bizPlugin)) {
                RegistryBean bean = RegistryJsonUtil.parse(bizData);
                bean.biz_plugin = bizPlugin;
                if (AdAppJump.getInstance(context).jumpOemAppstoreOrYYB(bean)) {
                    return true;
                }

                PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(context, bizPlugin, bizData, null);
            }

            return true;
        }

        @Override
        public void doPingback(PlayerActionContext eventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
            Card card = CardDataUtils.getCard(eventData);
            if (isVipPromotionCard(card) && isEventDataValid(eventData)) {
                String urlPackName = eventData.getEvent().data.pack_name;
                String bizPlugin = isBizDataValid(eventData) ? eventData.getEvent().biz_data.biz_plugin : null;
                //注册到泡泡插件的不设置 c_rclktp
                if ((!TextUtils.isEmpty(urlPackName))  && !"com.iqiyi.paopao".equals(bizPlugin)){
                    Bundle otherBundle = eventData.getOther();
                    if(otherBundle == null) {
                        otherBundle = new Bundle();
                    }

                    otherBundle.putString("c_rclktp", ApkUtil.isAppInstalled(QyContext.sAppContext, urlPackName) ? "103" : "104");
                    eventData.setOther(otherBundle);
                }
            }

            super.doPingback(eventContext, cardAdapter, rseat, eventData, bundle, isLong);
        }

        /**
         * Matches the card's alias_name against play_vip_promotion; a null card is never a
         * promotion card.
         */
        private boolean isVipPromotionCard(Card card) {
            return (card != null) && CardV3InternalName.play_vip_promotion.toString().equals(card.alias_name);
        }
    }

    /**
     * Asks the presenter to play the clicked block and reports the click handled, even when there
     * is no presenter.
     */
    @ActionConfig(actionId = 355)
    public static class Action355 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "click event_355", Toast.LENGTH_SHORT);
            }

            if (presenter != null) {
                presenter.play(CardDataUtils.getBlock(eventData));
            }
            return true;
        }
    }

    /**
     * Records a dislike for the album and tv ids in the clicked button's click_event. Precedence:
     * if the downed button is the default, or the uped button is, only a toast is shown. Only when
     * the down button is the default does it send the request, swap the down and downed defaults,
     * and redraw the row. It returns false only without an action context or when offline.
     */
    @ActionConfig(actionId = 353)
    public static class Action353 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            // The application context is used for the network check and the toasts, not the action
            // context's.
            Context mContext = QyContext.sAppContext;

            // Both ids come from the clicked Button's click_event action data. The cast, the
            // action and both keys must exist, because nothing here checks for null.
            final String albumId = ((Button) eventData.getData()).actions.get("click_event").getData("album_id").toString();
            final String tvId = ((Button) eventData.getData()).actions.get("click_event").getData("tv_id").toString();

            // Only NetworkStatus.OFF counts as offline; any other status lets the request go.
            boolean isNetConnect = NetWorkTypeUtils.getNetworkStatus(mContext) != NetworkStatus.OFF;
            if (!isNetConnect) {
                ToastUtils.defaultToast(mContext, R.string.dialog_network_off);
                return false;
            }

            // getButton returns null for a missing event_key, so the block must contain the
            // downed, uped and down buttons that the checks below read.
            Block block = CardDataUtils.getBlock(eventData);
            ArrayList<Button> buttonList = (ArrayList<Button>) block.buttonItemList;
            if (TextUtils.equals(getButton(buttonList, "downed").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_down_already));

            } else if (TextUtils.equals(getButton(buttonList, "uped").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_up_already));
            } else if (TextUtils.equals(getButton(buttonList, "down").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_down_success));
                doDislikeVideo(albumId, tvId);
                // The flags are flipped locally so the redraw shows the disliked state at once.
                // The request result is never observed, so a failed request leaves the new state
                // in place.
                getButton(buttonList, "down").is_default = "0";
                getButton(buttonList, "downed").is_default = "1";
                CardDataUtils.refreshCardRowBlock(cardAdapter, viewHolder, eventData);
            }

            return true;


        }
    }

    /**
     * Mirror of Action353 for likes. uped is checked before downed, and the up and uped defaults
     * are swapped after doLikeVideo. The same preconditions apply to the click_event ids and to
     * the three buttons.
     */
    @ActionConfig(actionId = 352)
    public static class Action352 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context mContext = QyContext.sAppContext;

            final String albumId = ((Button) eventData.getData()).actions.get("click_event").getData("album_id").toString();
            final String tvId = ((Button) eventData.getData()).actions.get("click_event").getData("tv_id").toString();

            boolean isNetConnect = NetWorkTypeUtils.getNetworkStatus(mContext) != NetworkStatus.OFF;
            if (!isNetConnect) {
                ToastUtils.defaultToast(mContext, R.string.dialog_network_off);
                return false;
            }

            Block block = CardDataUtils.getBlock(eventData);
            ArrayList<Button> buttonList = (ArrayList<Button>) block.buttonItemList;
            if (TextUtils.equals(getButton(buttonList, "uped").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_up_already));

            } else if (TextUtils.equals(getButton(buttonList, "downed").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_down_already));
            } else if (TextUtils.equals(getButton(buttonList, "up").is_default, "1")) {
                ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.player_tips_player_up_success));
                doLikeVideo(albumId, tvId);
                getButton(buttonList, "up").is_default = "0";
                getButton(buttonList, "uped").is_default = "1";
                CardDataUtils.refreshCardRowBlock(cardAdapter, viewHolder, eventData);
            }

            return true;


        }
    }

    /**
     * Only shows a debug toast and reports the click handled.
     */
    @ActionConfig(actionId = 351)
    public static class Action351 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "replay comment_351", Toast.LENGTH_SHORT);
            }
            return true;
        }
    }

    /**
     * Only shows a debug toast and reports the click handled.
     */
    @ActionConfig(actionId = 350)
    public static class Action350 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "comment like_350", Toast.LENGTH_SHORT);
            }
            return true;
        }
    }

    /**
     * Opens the play_comment panel with the event and returns true, even when there is no
     * presenter.
     */
    @ActionConfig(actionId = 349)
    public static class Action349 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "reply comment more_349", Toast.LENGTH_SHORT);
            }
            if (presenter != null) {
                presenter.showPanel(CardV3InternalName.play_comment.name(), eventData);
            }
            return true;
        }
    }

    /**
     * Tags the event with rseat half_ply_meta1 in its other bundle, adding it to an existing
     * bundle or creating one. It then opens the panel named by the clicked card's alias. Returns
     * true only when a presenter exists to show it.
     */
    @ActionConfig(actionId = 346)
    public static class Action346 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (eventData == null) {
                return false;
            }

            if (eventData.getOther() != null) {
                eventData.getOther().putString("rseat", "half_ply_meta1");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("rseat", "half_ply_meta1");
                eventData.setOther(bundle);
            }

            if (presenter != null) {
                // The card is looked up from the event and dereferenced directly, so the event
                // must belong to a card.
                presenter.showPanel(CardDataUtils.getCard(eventData).getAliasName(), eventData);
                return true;
            }

            return false;
        }
    }

    /**
     * Opens the panel type_play_portrait_harf_screen_webview_panel with the event; returns false
     * when there is no presenter.
     */
    @ActionConfig(actionId = 343)
    public static class Action343 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "半屏 打开WebView 点击事件_343", Toast.LENGTH_SHORT);
            }
            if (presenter != null) {
                presenter.showPanel("type_play_portrait_harf_screen_webview_panel", eventData);
                return true;
            }
            return false;
        }
    }

    /**
     * Plays a recommended video. First, clicking the video the card's manager already holds shows
     * a toast and stops. Cut videos and recommendation ads then go through their own
     * PlayerCardUtils paths. Otherwise it builds PlayData, sets its plist id, and plays through
     * the player listener, or through the module when there is no listener. Only this last path
     * returns true.
     */
    @ActionConfig(actionId = 341)
    public static class Action341 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            QYPlayerUIEventCommonListener qyPlayerUIEventSelfListener = qiyiEventContext.getQYPlayerUIEventSelfListener();
            // With no card the name is empty. An unknown name makes CardV3InternalName.valueOf
            // throw IllegalArgumentException, which is caught and logged. The click then continues
            // with no card manager and skips the same-video check.
            String cardName = CardDataUtils.getCard(eventData) != null ? CardDataUtils.getCard(eventData).getAliasName() : "";
            AbstractCardDataMgr currrentCardMgr = null;
            try {
                currrentCardMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(cardName));
            } catch (IllegalArgumentException e) {
                DebugLog.i(TAG, "unknown card name: ", cardName);
            }
            final Block block = CardDataUtils.getBlock(eventData);
            if ((currrentCardMgr != null) && (eventData != null)) {
                if (DataV3HelperUtil.isSameVideo(eventData.getEvent(), currrentCardMgr.getTvId())) {
                    ToastUtils.defaultToast(context, R.string.recommend_self_toast_str);
                    return false;
                }
            }

            // Cut-video and recommendation-ad checks run in this order, and either one ends the
            // action with false after starting its own play path.
            if (PlayerCardUtils.isCutVideo(eventData)) {
                PlayerCardUtils.doPlayWithModule(qiyiEventContext.getContext(), block);
                return false;
            }

            if (PlayerCardUtils.isRecommendAd(block)) {
                PlayerCardUtils.jumpToPlayAd(qiyiEventContext.getContext(), block, qiyiEventContext.getHashCode());
                return false;
            }

            PlayData playData = DataV3HelperUtil.extractPlayData(eventData);
            if (block != null) {
                Event event = block.getClickEvent();
                // plist_id is the click event's data.id only when its ctype is 1. A missing event
                // or data, or any other ctype, gives an empty id. Example: ctype 1 with id "a1"
                // gives "a1"; ctype 2 gives "".
                String plistId = event == null || event.data == null ? "" : event.data.ctype == 1 ? event.data.id : "";
                playData.setPlist_id(plistId);
            }
            // Before playing, the presenter records which card the play came from and is told to
            // refresh everything. valueOfwithDefault is used here because the name may not be a
            // valid constant.
            if (presenter != null) {
                presenter.setCurrentCardName(CardV3InternalName.valueOfwithDefault(cardName));
                presenter.setNeedRefreshAll(true);
            }
            // vv_stat is derived from the card name and passed to doPlay with the PlayData.
            int vv_stat = DataV3HelperUtil.getVVStatParam(cardName);
            if (qyPlayerUIEventSelfListener != null) {
                qyPlayerUIEventSelfListener.doPlay(playData, vv_stat);
                // Only the listener path triggers the show-page refresh statistic; the module
                // fallback does not.
                PlayerCardUtils.onStatisticsShowPageRefresh(true);
            } else {
                PlayerCardUtils.doPlayWithModule(qiyiEventContext.getContext(), block);
            }
            return true;
        }

        @Override
        public void doPingback(PlayerActionContext qiyiEventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
            if (qiyiEventContext != null) {
                IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
                Block block = CardDataUtils.getBlock(eventData);
                PlayerCardUtils.sendAdClickPingback(block, qiyiEventContext.getHashCode(), presenter);
                PlayerCardUtils.sendClickPingback(qiyiEventContext.getContext(), rseat, eventData, qiyiEventContext.getHashCode());

            }
        }
    }

    /**
     * Shows the VV graph anchored at the clicked view; returns false when there is no presenter.
     */
    @ActionConfig(actionId = 339)
    public static class Action339 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (presenter != null) {
                presenter.showVVGraph(clickView, eventData);
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the panel named by the clicked card's alias. It needs a view holder, and returns true
     * even when there is no presenter.
     */
    @ActionConfig(actionId = 337)
    public static class Action337 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (viewHolder == null) {
                return false;
            }

            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "点击事件337", Toast.LENGTH_LONG);
            }

            if (presenter != null) {
                presenter.showPanel(CardDataUtils.getCard(eventData).getAliasName(), eventData);
            }
            return true;
        }
    }

    /**
     * Plays an episode-style item and sends its own pingbacks. The click pingback is sent inside
     * doAction after the same-video check, and doPingback is overridden to send nothing. Cut
     * videos go to the module; others play through the listener with vv_stat from the card name,
     * or through the module when there is no listener.
     */
    @ActionConfig(actionId = 336)
    public static class Action336 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {

            if (qiyiEventContext == null) {
                return false;
            }

            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            QYPlayerUIEventCommonListener qyPlayerUIEventSelfListener = qiyiEventContext.getQYPlayerUIEventSelfListener();
            if (viewHolder == null) {
                return false;
            }

            if (eventData != null && eventData.getData() != null) {
                // Unlike Action341, valueOf is not guarded here, so the card and its alias must
                // resolve to a CardV3InternalName constant.
                AbstractCardDataMgr currrentCardMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(CardDataUtils.getCard(eventData).getAliasName()));
                final Block block = CardDataUtils.getBlock(eventData);
                if ((currrentCardMgr != null)) {
                    // isSameVideo is given the block here, not the Event as in Action341. A match
                    // shows a toast and stops before any pingback.
                    if (DataV3HelperUtil.isSameVideo(block, currrentCardMgr.getTvId())) {
                        ToastUtils.defaultToast(context, R.string.recommend_self_toast_str);
                        return false;
                    }
                }
                PlayerCardUtils.sendClickPingback(qiyiEventContext.getContext(), rseat, eventData, qiyiEventContext.getHashCode());
                // A block whose other map has is_need_unlock "1" also sends an extra LONGYUAN_ALT
                // pingback with t 20 and a fixed rseat, after the normal click pingback.
                if ((block != null) && (block.other != null) && TextUtils.equals(block.other.get("is_need_unlock"), "1")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("t", "20");
                    params.put("rseat", "911071_Player_LockEpisodeClick1");
                    PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
                }

                if (PlayerCardUtils.isCutVideo(eventData)) {
                    PlayerCardUtils.doPlayWithModule(qiyiEventContext.getContext(), block);
                    return false;
                }

                PlayData playData = DataV3HelperUtil.extractPlayData(eventData);
                int vv_stat = DataV3HelperUtil.getVVStatParam(CardDataUtils.getCard(eventData).getAliasName());
                if (presenter != null) {
                    if (CardDataUtils.getCard(eventData) != null) {
                        presenter.setCurrentCardName(CardV3InternalName.valueOfwithDefault(CardDataUtils.getCard(eventData).getAliasName()));
                    }
                }


                if (qyPlayerUIEventSelfListener != null) {
                    qyPlayerUIEventSelfListener.doPlay(playData, vv_stat);
                } else {
                    PlayerCardUtils.doPlayWithModule(qiyiEventContext.getContext(), block);
                }
                return true;
            }

            return false;
        }

        /**
         * Left empty; doAction sends the click pingback itself.
         */
        @Override
        public void doPingback(PlayerActionContext eventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
        }
    }

    /**
     * Pauses the player and sends ClientExBean 110 to the client module with the event's tv_id,
     * user_id and the current video's cid. It returns false when the event data or tv_id is
     * missing. The as and mcnt bundle is attached before those checks, using eventData without a
     * null check.
     */
    @ActionConfig(actionId = 334)
    public static class Action334 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            final Context context = qiyiEventContext.getContext();
            QYPlayerUIEventCommonListener qyPlayerUIEventSelfListener = qiyiEventContext.getQYPlayerUIEventSelfListener();
            int currentVideoHashCode = qiyiEventContext.getHashCode();

            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "事件334 订阅card --打赏", Toast.LENGTH_SHORT);
            }

            int as = PlayerCardV3SubscribeUtils.getSubscribeAs(eventData);
            Bundle bundle = new Bundle();
            if (as != -1)
                bundle.putInt("as", as);
            String mcnt = PlayerCardV3SubscribeUtils.getSubscribeMct(eventData);
            bundle.putString("mcnt", mcnt);
            eventData.setOther(bundle);

            Event event = (Event) eventData.getEvent();
            if (event == null || event.data == null) {
                return false;
            }
            if (TextUtils.isEmpty(event.data.tv_id)) {
                return false;
            }

            //客户端暂停视频播放
            if (qyPlayerUIEventSelfListener != null) {
                // When no listener is attached, the pause is skipped but the module call below
                // still happens.
                qyPlayerUIEventSelfListener.doPauseOrStart(false, RequestParamUtils.createDefault());
            }
            //客户端调起打赏页
            ClientExBean bean = new ClientExBean(110);
            ICommunication iCommunication = ModuleManager.getInstance().getClientModule();
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("isShowOrHideDialog", true);
            // The AlbumId key carries event.data.tv_id, and isShowOrHideDialog is always true.
            localBundle.putString("AlbumId", event.data.tv_id);
            localBundle.putString("UId", event.data.user_id);
            localBundle.putInt("cid", PlayerDataCenter.getInstance(currentVideoHashCode).getCurrentPlayVideoCid());
            bean.mBundle = localBundle;

            bean.mContext = context;
            iCommunication.sendDataToModule(bean);
            return true;
        }
    }

    /**
     * Cancels a subscription to event.data.target_id, or user_id when target_id is empty, with the
     * same in-flight guard as Action305. Here the in-progress toast shows in every build, not only
     * in debug.
     */
    @ActionConfig(actionId = 328)
    public static class Action328 extends AbstractPlayerAction {
        @Override
        public boolean doAction(final View clickView, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null || (eventData == null) || (eventData.getEvent() == null)) {
                return false;
            }

            final Context context = qiyiEventContext.getContext();


            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "事件328 取消订阅", Toast.LENGTH_SHORT);
            }

            // Offline only produces a toast; the cancel is still attempted.
            if (!NetWorkTypeUtils.isNetAvailable(clickView.getContext())) {
                ToastUtils.defaultToast(context, "请连接网络后再试", Toast.LENGTH_SHORT);
            }

            final Event event = (Event) eventData.getEvent();

            if (event.processing) {
                ToastUtils.defaultToast(context, "正在请求中..", Toast.LENGTH_SHORT);
                return false;
            }

            if (event.data == null) {
                return false;
            }

            String taid;

            if (TextUtils.isEmpty(event.data.target_id)) {
                taid = event.data.user_id;
            } else {
                taid = event.data.target_id;
            }

            if (TextUtils.isEmpty(taid)) {
                return false;
            }

            event.processing = true;

            // On success the button is redrawn with refreshButton(..., 1). On failure only debug
            // builds show a toast, and the button is left as it was.
            PlayerCardV3SubscribeUtils.cancelSubscribe(context, eventData, taid, new PlayerCardV3SubscribeUtils.ISubscribeListener() {
                @Override
                public void onResult(String taid, boolean ok) {
                    event.processing = false;

                    if (ok) {
                        CardDataUtils.refreshButton(cardAdapter, viewHolder, eventData, 1);
                    } else {
                        if (CardContext.isDebug()) {
                            ToastUtils.defaultToast(context, "调试： 取消订阅失败~");
                        }
                    }
                }
            });

            return true;


        }
    }

    /**
     * Scans the list in order for the first button whose event_key equals tag. TextUtils.equals is
     * used, so a null key matches only a null tag. Returns null for a null list or no match.
     */
    private static Button getButton(ArrayList<Button> buttonList, String tag) {
        if (buttonList != null) {
            for (int i = 0; i < buttonList.size(); i++) {
                if (TextUtils.equals(buttonList.get(i).event_key, tag)) {
                    return buttonList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 赞
     *
     * @param albumId
     * @param tvId
     */
    private static void doLikeVideo(String albumId, String tvId) {
        // Sends a PlayerTopAlbumTask with the arguments "1", tvId and albumId and no callback, so
        // the outcome is never reported to the UI.
        PlayerTopAlbumTask task1;
        task1 = new PlayerTopAlbumTask();
        PlayerRequestManager.sendRequest(QyContext.sAppContext, task1, null, "1", tvId, albumId);
    }

    /**
     * 踩
     *
     * @param albumId
     * @param tvId
     */
    private static void doDislikeVideo(String albumId, String tvId) {
        // Same request as doLikeVideo but with "-1" as the first argument.
        PlayerTopAlbumTask task1;
        task1 = new PlayerTopAlbumTask();
        PlayerRequestManager.sendRequest(QyContext.sAppContext, task1, null, "-1", tvId, albumId);
    }

    /**
     * Handles an ad graphic click. It needs a context, an EventData with data, and an adapter that
     * has a card ads client; otherwise it returns false. Views that PlayerCustomAction says need
     * redirection go to its 100015 handler with the graphic click area. All others get the graphic
     * area written into the event statistics and are passed to the presenter.
     */
    @ActionConfig(actionId = 583)
    public static class Action583 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            if (qiyiEventContext.getContext() == null) {
                return false;
            }
            if (eventData == null) {
                return false;
            }
            if (eventData.getData() == null) {
                return false;
            }

            if (cardAdapter != null && cardAdapter.getCardAdsClient() != null) {

                Context context = qiyiEventContext.getContext();
                if (DebugLog.isDebug()) {
                    ToastUtils.defaultToast(context, "点击事件583");
                }


                // The redirect check comes before any event changes, so redirected clicks keep
                // their statistics untouched.
                if (PlayerCustomAction.needRedirect100015Action(viewHolder)) {
                    return PlayerCustomAction.doAction100015(clickView, viewHolder, cardAdapter, rseat, eventData, position, qiyiEventContext, ClickArea.AD_CLICK_AREA_GRAPHIC);
                }

                IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
                if (presenter != null) {
                    // A missing Event or EventStatistics is created so that ad_area can always be
                    // written. The Event is set back on the EventData so the presenter receives
                    // the updated object.
                    Event event = (Event) eventData.getEvent();
                    if (event == null) {
                        event = new Event();
                    }
                    if (event.eventStatistics == null) {
                        event.eventStatistics = new EventStatistics();
                    }
                    eventData.setEvent(event);
                    event.eventStatistics.ad_area = CupidClickArea.AREA_GRAPHIC.value();

                    presenter.handlePortraitAdClick(eventData);
                    return true;
                }

            }

            return false;
        }
    }

    /**
     * Opens the play_heat panel. doPingback sends the click pingback only when there is a context
     * and the EventData carries data.
     */
    @ActionConfig(actionId = 435)
    public static class Action435 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            if (qiyiEventContext.getContext() == null) {
                return false;
            }
            if (eventData == null) {
                return false;
            }
            if (eventData.getData() == null) {
                return false;
            }

            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "点击事件435");
            }

            if (presenter != null) {
                presenter.showPanel("play_heat", eventData);
                return true;

            }
            return false;
        }

        @Override
        public void doPingback(PlayerActionContext qiyiEventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
            if (qiyiEventContext != null) {
                if (qiyiEventContext.getContext() == null) {
                    return;
                }
                if (eventData == null) {
                    return;
                }
                if (eventData.getData() == null) {
                    return;
                }
                PlayerCardUtils.sendClickPingback(qiyiEventContext.getContext(), rseat, eventData, qiyiEventContext.getHashCode());
            }

        }
    }

    /**
     * Cancels the booking for the id held in the clicked view's tag and the currently playing tv
     * id. A logged-in user gets the request at once; success, meaning code A00000 and no
     * exception, redraws the button and shows a toast. Otherwise a login callback is registered,
     * the passport page opens, and the cancel runs after login. Offline or tagless clicks return
     * false; every other path returns true, even when an id is empty and nothing is sent.
     */
    @ActionConfig(actionId = 415)
    public static class Action415 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            if (!NetWorkTypeUtils.isNetAvailable(qiyiEventContext.getContext())) {
                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.paopao_no_network);
                return false;
            }
            // The tag must be a String, because it is cast without a type check.
            if (clickView.getTag() == null) {
                return false;
            }
            // The tv id is read at click time, and the login callback keeps this value.
            String tvId = PlayerDataCenter.getInstance(qiyiEventContext.getHashCode()).getCurrentPlayVideoTvId();
            String officalId = (String) clickView.getTag();
            if (PlayerPassportUtils.isLogin()) {
                if (!TextUtils.isEmpty(tvId) && !TextUtils.isEmpty(officalId)) {
                    QySubscriptionBean bean = new QySubscriptionBean(officalId, tvId, "FORM_MODULE_PLAYER");
                    ModuleFetcher.getQYPageModule().cancelMovieSubscription(bean, new ISubscribeQueryCallback() {
                        @Override
                        public void onResult(Exception e, String code) {
                            if ("A00000".equals(code) && e == null) {
                                CardDataUtils.refreshButton(cardAdapter, viewHolder, eventData, 1);
                                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.card_detail_book_video_cancel_success);
                            } else {
                                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.card_detail_book_video_cancel_failed);
                            }
                        }
                    });
                }
            } else {
                //未登录时先登录，登录成功后再取消预约
                ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220),
                        new BookVideoGoToLoginCallback(officalId, cardAdapter, qiyiEventContext, viewHolder, eventData, false, tvId));
                // The callback is registered with the passport module (PassportExBean 220) before
                // the login page opens with actionid 17.
                QYIntent intent = new QYIntent("iqiyi://router/passport");
                intent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(qiyiEventContext.getContext(), intent);
            }
            return true;
        }
    }

    /**
     * Mirror of Action415 that adds the booking. It passes true to the login callback, so the call
     * made after login books rather than cancels.
     */
    @ActionConfig(actionId = 414)
    public static class Action414 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, final PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            if (!NetWorkTypeUtils.isNetAvailable(qiyiEventContext.getContext())) {
                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.paopao_no_network);
                return false;
            }
            if (clickView.getTag() == null) {
                return false;
            }
            String tvId = PlayerDataCenter.getInstance(qiyiEventContext.getHashCode()).getCurrentPlayVideoTvId();
            String officalId = (String) clickView.getTag();
            if (PlayerPassportUtils.isLogin()) {
                if (!TextUtils.isEmpty(tvId) && !TextUtils.isEmpty(officalId)) {
                    QySubscriptionBean bean = new QySubscriptionBean(officalId, tvId, "FORM_MODULE_PLAYER");
                    ModuleFetcher.getQYPageModule().addMovieSubscription(bean, new ISubscribeQueryCallback() {
                        @Override
                        public void onResult(Exception e, String code) {
                            if ("A00000".equals(code) && e == null) {
                                CardDataUtils.refreshButton(cardAdapter, viewHolder, eventData, 1);
                                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.card_detail_book_video_success);
                            } else {
                                ToastUtils.defaultToast(qiyiEventContext.getContext(), R.string.card_detail_book_video_failed);
                            }
                        }
                    });
                }
            } else {
                //未登录时先登录，登录成功后再预约
                ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220),
                        new BookVideoGoToLoginCallback(officalId, cardAdapter, qiyiEventContext, viewHolder, eventData, true, tvId));
                QYIntent intent = new QYIntent("iqiyi://router/passport");
                intent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(qiyiEventContext.getContext(), intent);
            }
            return true;
        }
    }

    /**
     * Sends the ad close pingback for the card id when one exists, then shows the feedback view
     * anchored at the clicked view with event.data.pop_content. Returns false without event data
     * or a presenter.
     */
    @ActionConfig(actionId = 394)
    public static class Action394 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            if (eventData != null && eventData.getEvent() != null && eventData.getEvent().data != null) {
                if (DebugLog.isDebug()) {
                    ToastUtils.defaultToast(qiyiEventContext.getContext(), "点击事件394");
                }
                Block block = CardDataUtils.getBlock(eventData);
                if (block != null && block.card != null && !StringUtils.isEmpty(block.card.id)) {
                    CardViewPingbackTool.sendAdClosePingback(block.card.id);
                }
                qiyiEventContext.getQYPlayerUIEventSelfListener();
                IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
                String popContent = eventData.getEvent().data.pop_content;
                if (presenter != null) {
                    presenter.showFeedbackView(clickView, null, popContent);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Offline clicks only show a toast. When online, the click pingback is sent before the
     * feed_picture_detail panel opens, whether or not a presenter exists.
     */
    @ActionConfig(actionId = 534)
    public static class Action534 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            int hashCode = qiyiEventContext.getHashCode();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (!NetWorkTypeUtils.isNetAvailable(context)) {
                ToastUtils.defaultToast(context, R.string.paopao_no_network);
                return false;
            }
            PlayerCardUtils.sendClickPingback(context, rseat, eventData, hashCode);
            if (presenter != null) {
                presenter.showPanel("feed_picture_detail", eventData);
                return true;
            }
            return false;
        }
    }

    /**
     * Switches the feed sort order. It toggles which sort button of a Block36Model is shown,
     * redraws the row, then asks the feed presenter to pull-refresh with event.data.order_type, or
     * 1 when the event or its data is missing. Any exception is caught and printed, so a failure
     * skips the remaining steps. Always returns false.
     */
    @ActionConfig(actionId = 552)
    public static class Action552 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitV3FeedsContract.IPresenter feedsPresenter = qiyiEventContext.getFeedPresenter();
            if (!NetWorkTypeUtils.isNetAvailable(context)) {
                ToastUtils.defaultToast(context, R.string.paopao_no_network);
                return false;
            }
            if (DebugLog.isDebug()) {
                DebugLog.i("handleEvent552", "排序");
            }
            try {
                AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
                Block block = CardDataUtils.getBlock(eventData);
                Element element = CardDataUtils.getElement(eventData);
                //切换排序按钮的显示状态
                if (blockModel instanceof Block36Model && element instanceof Button) {
                    Block36Model model = (Block36Model) blockModel;
                    Button button = (Button) element;
                    List<String> btnShowFlag = model.getBtnShowFlag();
                    if (block != null && !CollectionUtils.isNullOrEmpty(block.buttonItemList)
                            && !CollectionUtils.isNullOrEmpty(btnShowFlag)) {
                        // Flags are indexed by button position. Example: clicked index 2 and
                        // current index 0 set flags[1]="1" and flags[2]="0", then flags[1]="1" and
                        // flags[0]="0". A clicked button not in the list gives -1 and skips the
                        // first pair.
                        int buttonIndex = block.buttonItemList.indexOf(button);
                        if (buttonIndex >= 0) {
                            btnShowFlag.set(buttonIndex - 1, "1");
                            btnShowFlag.set(buttonIndex, "0");
                        }
                        int currentBtnIndex = model.getCurrentBtnIndex();
                        if (currentBtnIndex >= 0) {
                            btnShowFlag.set(currentBtnIndex + 1, "1");
                            btnShowFlag.set(currentBtnIndex, "0");
                        }
                        // The model's reset flag is cleared before the row is redrawn from the
                        // updated flags.
                        model.setNeedReset(false);
                        CardDataUtils.refreshCardRow(cardAdapter, viewHolder, eventData);
                    }
                }
                //按新的排序方式刷新feed
                Event event = eventData.getEvent();
                int orderType = event != null && event.data != null ? event.data.order_type : 1;
                if (feedsPresenter != null) {
                    feedsPresenter.doPullRefreshFeed(orderType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Only shows a debug toast and returns false; doPingback is overridden to send nothing.
     */
    @ActionConfig(actionId = 529)
    public static class Action529 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "事件529 订阅-退出圈子", Toast.LENGTH_SHORT);
            }
            return false;
        }

        @Override
        public void doPingback(PlayerActionContext qiyiEventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
        }
    }

    /**
     * Same panel as Action534 but without a click pingback from doAction, plus a debug toast.
     */
    @ActionConfig(actionId = 519)
    public static class Action519 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "点击feed图片_519", Toast.LENGTH_SHORT);
            }
            if (!NetWorkTypeUtils.isNetAvailable(context)) {
                ToastUtils.defaultToast(context, R.string.paopao_no_network);
                return false;
            }
            if (presenter != null) {
                presenter.showPanel("feed_picture_detail", eventData);
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the type_wo_pai_detail panel. Its doPingback replaces the EventData's other bundle
     * with fixed t, block and p2 values before sending, without a null check on eventData.
     */
    @ActionConfig(actionId = 517)
    public static class Action517 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            IPortraitContract.IActionPresenter presenter = qiyiEventContext.getPresenter();
            if (presenter != null) {
                presenter.showPanel("type_wo_pai_detail", eventData);
                return true;
            }
            return false;
        }

        @Override
        public void doPingback(PlayerActionContext qiyiEventContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle, boolean isLong) {
            if (qiyiEventContext != null) {
                Bundle otherBundle = new Bundle();
                otherBundle.putString("t", "20");
                otherBundle.putString("block", "paopao_wp");
                otherBundle.putString("p2", "8500");
                eventData.setOther(otherBundle);
                PlayerCardUtils.sendClickPingback(qiyiEventContext.getContext(), rseat, eventData, qiyiEventContext.getHashCode());
            }
        }
    }

    @ActionConfig(actionId = 505)
    public static class Action505 extends AbstractPlayerAction {
        //弹出投票确认框，确认后提交投票
        private void voteMusic(final Context context, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, final EventData eventData) {
            // Gives up silently on any missing piece: event data, the first block of blockList,
            // that block's first meta, or fewer than two buttons.
            if (eventData == null || eventData.getEvent() == null || eventData.getEvent().data == null) {
                return;
            }
            List<Block> blockList = eventData.getEvent().data.blockList;
            if (blockList == null || blockList.isEmpty()) {
                return;
            }
            Block block = blockList.get(0);
            List<Meta> metaList = block.metaItemList;
            if (metaList == null || metaList.isEmpty()) {
                return;
            }
            Meta meta = metaList.get(0);
            if (block.buttonItemList == null || block.buttonItemList.size() < 2) {
                return;
            }
            // Button 0 confirms the vote and button 1 cancels. A null text on a meta or button
            // becomes an empty string in the dialog.
            final Button voteButton = block.buttonItemList.get(0);
            Button cancelButton = block.buttonItemList.get(1);
            String message = meta.text == null ? "" : meta.text;
            String voteText = voteButton.text == null ? "" : voteButton.text;
            String cancelText = cancelButton.text == null ? "" : cancelButton.text;
            // The context must be an Activity, because it is cast without a check.
            CustomDialog dialog = new CustomDialog.Builder((Activity) context).setMessage(message).setModeDialog(true)
                    .setPositiveButton(voteText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // A fresh EventData from the adapter wraps the vote button's click
                            // event. That event's data.qpid is the single request parameter.
                            EventData clickData = EventData.obtain(cardAdapter);
                            clickData.setEvent(voteButton.getClickEvent());
                            final Event clickEvent = clickData.getEvent();
                            String[] params = new String[1];
                            if (clickEvent != null && clickEvent.data != null && !TextUtils.isEmpty(clickEvent.data.qpid)) {
                                params[0] = clickEvent.data.qpid;
                                // The dialog is dismissed only when a qpid exists. Without one, a
                                // failure toast shows and the dialog stays open.
                                dialogInterface.dismiss();
                                IfacePlayerVoteForTopMusicTask task = new IfacePlayerVoteForTopMusicTask();
                                PlayerRequestManager.sendRequest(context, task, new IPlayerRequestCallBack() {
                                    @Override
                                    public void onFail(int code, Object result) {
                                        if (context == null) {
                                            return;
                                        }
                                        ToastUtils.defaultToast(context, context.getResources().getString(R.string.player_vote_music_fail));
                                    }

                                    @Override
                                    public void onSuccess(int code, Object result) {
                                        // Success requires the response result to equal A00000.
                                        // The vote button then advances through findNextButton,
                                        // the block's third meta takes the event's meta_txt, and
                                        // the row is redrawn. The block must have at least three
                                        // metas.
                                        if ("A00000".equals(result)) {
                                            CardDataUtils.findNextButton(((AbsBlockModel) eventData.getModel()).getBlock(), voteButton, clickEvent, 1);
                                            ((AbsBlockModel) eventData.getModel()).getBlock().metaItemList.get(2).text = clickEvent.data.meta_txt;
                                            CardDataUtils.refreshCardRowBlock(cardAdapter, viewHolder, eventData);
                                            ToastUtils.defaultToast(context, context.getResources().getString(R.string.player_vote_music_ok));
                                        } else {
                                            ToastUtils.defaultToast(context, context.getResources().getString(R.string.player_vote_music_fail));
                                        }
                                    }
                                }, new IfacePlayerVoteForTopMusicResponse(), params);
                                return;
                            }
                            ToastUtils.defaultToast(context, "投票失败");
                        }
                    }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setCancelable(true);
            // FLAG_NOT_FOCUSABLE is passed as both the flags and the mask, so the dialog window
            // does not take input focus.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
        }

        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "点击feed更多_505", Toast.LENGTH_SHORT);
            }
            // Only pop_type 8 opens the vote dialog; other values leave the click unhandled.
            if (eventData != null && eventData.getEvent() != null && eventData.getEvent().data != null
                    && eventData.getEvent().data.pop_type == 8) {
                voteMusic(context, viewHolder, cardAdapter, eventData);
                return true;
            }
            return false;
        }
    }

    /**
     * Books or unbooks through the PaoPao module (PaoPaoExBean 207), then mirrors the result
     * locally in the block. sub_type 27 counts as adding and 28 as removing; any other sub_type
     * returns false.
     */
    @ActionConfig(actionId = 501)
    public static class Action501 extends AbstractPlayerAction {
        //本地更新预约人数和按钮状态
        private boolean fakeChange(Block block, boolean add) {
            // Applies the booking result locally. With exactly two buttons it swaps which one is
            // the default. With exactly three metas it also shifts the number in the third meta's
            // text by one, so "120 booked" with add true becomes "121 booked". Empty text, or text
            // containing 万 or 亿, is left as is while the buttons still swap. Returns false only
            // for a null block or a button count other than two.
            if (block != null && CollectionUtils.equalSize(block.buttonItemList, 2)) {
                if (CollectionUtils.equalSize(block.metaItemList, 3)) {
                    String text = block.metaItemList.get(2).text;
                    if (!TextUtils.isEmpty(text) && !text.contains("万") && !text.contains("亿")) {
                        // All non-digits are stripped, so every digit in the text joins into one
                        // number. That number string is then used as a regex to replace its
                        // occurrence in the original text.
                        String number = Pattern.compile("[^0-9]").matcher(text).replaceAll("");
                        int count = add ? Integer.parseInt(number) + 1 : Integer.parseInt(number) - 1;
                        block.metaItemList.get(2).text = text.replaceAll(number, String.valueOf(count));
                    }
                }
                // The first button flips. The second is set from the first's new value, so
                // afterwards exactly one of the two is "1".
                block.buttonItemList.get(0).is_default = TextUtils.equals(block.buttonItemList.get(0).is_default, "1") ? "0" : "1";
                block.buttonItemList.get(1).is_default = TextUtils.equals(block.buttonItemList.get(0).is_default, "1") ? "0" : "1";
                return true;
            }
            return false;
        }

        @Override
        public boolean doAction(View clickView, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null || eventData == null) {
                return false;
            }
            Context context = qiyiEventContext.getContext();
            final Event event = eventData.getEvent();
            if (event == null || (event.sub_type != 27 && event.sub_type != 28)) {
                return false;
            }
            if (DebugLog.isDebug()) {
                ToastUtils.defaultToast(context, "半屏 明星来了－预约 点击事件_501", Toast.LENGTH_SHORT);
            }
            PaoPaoExBean bean = new PaoPaoExBean(207);
            bean.mContext = context;
            Bundle bundle = new Bundle();
            // event.data is read without a null check. The ids go through StringUtils.toLong with
            // 0L as the second argument.
            bundle.putLong("circleId", StringUtils.toLong(event.data.wall_id, 0L));
            bundle.putLong("entityId", StringUtils.toLong(event.data.entity_id, 0L));
            bundle.putInt("flag", event.data.flag);
            // rpage is added only when the page and its statistics exist.
            Page page = CardDataUtils.getPage(eventData);
            if (page != null && page.getStatistics() != null) {
                bundle.putString("rpage", page.getStatistics().rpage);
            }
            bean.mExtras = bundle;
            // On failure only a log line is written and the block is unchanged.
            bean.obj1 = new Callback<Object>() {
                @Override
                public void onFail(Object result) {
                    DebugLog.log(TAG, " Action501 onFail ");
                }

                @Override
                public void onSuccess(Object result) {
                    DebugLog.log(TAG, " Action501 onSuccess ");
                    AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
                    Element element = CardDataUtils.getElement(eventData);
                    if (blockModel instanceof Block209Model && element instanceof Button
                            && fakeChange(CardDataUtils.getBlock(eventData), event.sub_type == 27)) {
                        CardDataUtils.refreshCardRow(cardAdapter, viewHolder, eventData);
                    }
                }
            };
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
            return true;
        }
    }

    /**
     * Handles a Video element whose event.data.action is paopao_click_event. It looks up the event
     * of that name on the video and, if it has biz_data, opens the PaoPao page with its biz params
     * and the current album and tv ids. Everything else returns false.
     */
    @ActionConfig(actionId = 516)
    public static class Action516 extends AbstractPlayerAction {
        @Override
        public boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat, final EventData eventData, final int position, PlayerActionContext qiyiEventContext) {
            if (qiyiEventContext == null) {
                return false;
            }


            Context context = qiyiEventContext.getContext();

            final int hashCode = qiyiEventContext.getHashCode();
            // eventData is dereferenced without a null check, and so are its Event and data once
            // the element is a Video.
            Object object = eventData.getData();
            if (object instanceof Video) {
                Video video = (Video) object;
                String event = eventData.getEvent().data.action;
                String paopaoEvent = "paopao_click_event";
                if (paopaoEvent.equals(event)) {
                    Event clickEvent = video.getEvent(event);
                    if (clickEvent != null && clickEvent.biz_data != null) {

                        String bizParams = GsonParser.getInstance().toJson(clickEvent.biz_data.biz_params);
                        FeedFunctionUtils.enterPaopaoPage(context, bizParams,
                                PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId(),
                                PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId());
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * 登录成功后继续执行预约或取消预约
     */
    private static class BookVideoGoToLoginCallback extends Callback<Object> {
        /**
         * Weak references keep this pending login callback from holding the adapter, view holder,
         * event and action context reachable. Any of them may be null by the time onSuccess runs.
         */
        private WeakReference<ICardAdapter> mAdapter;
        private WeakReference<AbsViewHolder> mViewHolder;
        private WeakReference<EventData> mEventData;
        private WeakReference<PlayerActionContext> mEventContext;
        /**
         * True books the video after login; false cancels the booking.
         */
        private boolean mIsBookOrNot;
        private String mOfficalId;
        /**
         * The tv id captured at click time. The request after login uses it even if another video
         * is playing by then.
         */
        private String mTvid;

        /**
         * Built by Action414 with bookOrNot true and by Action415 with false.
         */
        public BookVideoGoToLoginCallback(String officalId, ICardAdapter cardAdapter, PlayerActionContext eventContext, AbsViewHolder viewHolder, EventData eventData, boolean bookOrNot, String currentPlayVideoTvid) {
            mOfficalId = officalId;
            mAdapter = new WeakReference<>(cardAdapter);
            mViewHolder = new WeakReference<>(viewHolder);
            mEventData = new WeakReference<>(eventData);
            mEventContext = new WeakReference<>(eventContext);
            mIsBookOrNot = bookOrNot;
            mTvid = currentPlayVideoTvid;
        }

        @Override
        public void onSuccess(Object t) {
            final ICardAdapter refCardAdater = mAdapter.get();
            final AbsViewHolder refViewHolder = mViewHolder.get();
            final EventData eventData = mEventData.get();
            final PlayerActionContext eventContext = mEventContext.get();

            if (TextUtils.isEmpty(mTvid) || TextUtils.isEmpty(mOfficalId)) {
                return;
            }

            final QySubscriptionBean bean = new QySubscriptionBean(mOfficalId, mTvid, "FORM_MODULE_PLAYER");

            if (mIsBookOrNot) {
                ModuleFetcher.getQYPageModule().addMovieSubscription(bean, new ISubscribeQueryCallback() {
                    @Override
                    public void onResult(Exception e, String code) {
                        if ("A00000".equals(code) && e == null) {
                            CardDataUtils.refreshButton(refCardAdater, refViewHolder, eventData, 1);
                            ToastUtils.defaultToast(eventContext.getContext(), R.string.card_detail_book_video_success);
                        } else {
                            ToastUtils.defaultToast(eventContext.getContext(), R.string.card_detail_book_video_failed);
                        }
                    }
                });
            } else {
                ModuleFetcher.getQYPageModule().cancelMovieSubscription(bean, new ISubscribeQueryCallback() {
                    @Override
                    public void onResult(Exception e, String code) {
                        if ("A00000".equals(code) && e == null) {
                            CardDataUtils.refreshButton(refCardAdater, refViewHolder, eventData, 1);
                            ToastUtils.defaultToast(eventContext.getContext(), R.string.card_detail_book_video_cancel_success);
                        } else {
                            ToastUtils.defaultToast(eventContext.getContext(), R.string.card_detail_book_video_cancel_failed);
                        }
                    }
                });
            }
        }
    }

}
