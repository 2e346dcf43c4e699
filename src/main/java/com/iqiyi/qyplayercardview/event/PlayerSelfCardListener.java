/*
 * Routes click and exposure events from player detail cards either to navigation helpers or to a
 * QYPlayerUIEventCommonListener that is set after construction. doEvent switches on the event
 * type, checks and casts the untyped data payload, and then acts. Some events open a page
 * directly: the star panel, the anchor page or a second page. The rest are forwarded to the UI
 * listener, and every branch returns false. The int given at construction selects the per-player
 * WholeVideoPlayStats and CurrentVideoUIStats instances. Each forwarded event is dropped silently
 * until setmQYPlayerUIEventListener has been called.
 */
package com.iqiyi.qyplayercardview.event;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.event.QYPlayerUIEventCommonListener;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerToPaymentInterfaceParams;
import org.teldetix.video.player.CurrentVideoUIStats;
import org.teldetix.video.player.RequestParam;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.tools.PaopaoJumpUtil;
import org.teldetix.video.tools.PlayerStartSomeOneOrMore;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.corejar.player.PlayerEventData;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._EXTRA;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class PlayerSelfCardListener {
    private static final String TAG = "PlayerSelfCardListener";
    /**
     * Receives the forwarded actions. It is null until setmQYPlayerUIEventListener runs, and each
     * use checks it for null first.
     */
    private QYPlayerUIEventCommonListener mQYPlayerUIEventListener;
    /**
     * Used only by onClickAnchor, which opens the anchor page only when this is an Activity; the
     * network checks use the application context instead.
     */
    private Context mContext;
    /**
     * Key for this player's WholeVideoPlayStats and CurrentVideoUIStats instances, also passed to
     * the Paopao jump and to the registration call.
     */
    private int hashCode = 0;

    public PlayerSelfCardListener(Context context, int _hashCode) {
        mContext = context;
        hashCode = _hashCode;
    }

    /**
     * Opens the second page for a URL taken from the clicked view's tag. With no available network
     * it shows a toast and returns before anything else, and a null URL or view then does nothing.
     * The view's context is cast to Activity, so the view must belong to an Activity.
     */
    private void jumpsToSecondPage(String second_url, View _v) {
        //首先判断网络
        Context mContext = QyContext.sAppContext;
        NetworkInfo networkInfo = NetWorkTypeUtils.getAvailableNetWorkInfo(mContext);
        if (networkInfo == null) {
            ToastUtils.defaultToast(mContext, "请先连接网络", Toast.LENGTH_SHORT);
            return;
        }

        if (null != second_url && null != _v) {
            PlayerStartSomeOneOrMore.startSecondPageActivity((Activity) (_v.getContext()), second_url);
        }
    }

    /**
     * Wraps the anchor id in a PlayerEventData and starts the anchor page. It passes this player's
     * back-to-place value from WholeVideoPlayStats, with "2" given to StringUtils.toStr as the
     * default.
     */
    private void onClickAnchor(String pid) {
        PlayerEventData data = new PlayerEventData();
        data.data = pid;
        // Nothing happens when the constructor context is not an Activity, for example an
        // application context.
        if (mContext instanceof Activity) {
            PlayerStartSomeOneOrMore.playerEventStartSomeone((Activity) mContext, data, StringUtils.toStr(WholeVideoPlayStats.getInstance(hashCode).getFromVideoBackToPlace(), "2"),
                    "isFromPlayer");
        }
    }

    /**
     * Opens a star page for an actor tag. After the same network check as jumpsToSecondPage,
     * non-actors are ignored. An actor with an empty pp_ext starts the START_STAR page keyed by
     * name and id; otherwise pp_ext is parsed as JSON and handed to PaopaoJumpUtil.
     */
    private void showStarPanel(_EXTRA extra, View view) {
        //首先判断网络
        Context mContext = QyContext.sAppContext;
        NetworkInfo networkInfo = NetWorkTypeUtils.getAvailableNetWorkInfo(mContext);
        if (networkInfo == null) {
            ToastUtils.defaultToast(mContext, "请先连接网络", Toast.LENGTH_SHORT);
            return;
        }

        if(extra.isActor()){
            if(StringUtils.isEmpty(extra.pp_ext)){
                // The pair holds name first and id second, and is stored as displayNameAndPath for
                // the START_STAR event.
                Pair<String, String> cacheKey = new Pair<String, String>(extra.name, extra.id);
                PlayerEventData data = new PlayerEventData();
                data.eventCode = PlayerEventCode.START_STAR;
                data.displayNameAndPath = cacheKey;
                PlayerStartSomeOneOrMore.startMore((Activity)view.getContext(), data);
            }else{
                try {
                    JSONObject json = new JSONObject(extra.pp_ext);
                    PaopaoJumpUtil.sendPpjson("starpg", "starpg", view.getContext(), view, 59, json, hashCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatches one card event, where the type of data depends on the event. CLICK_STAR and
     * DETAIL_CLICK_FOCUS pass a View whose tag holds the payload, and CLICK_ANCHOR passes a pid
     * String. Ad actions pass PriveMex or CupidToAppStoreParams, FOCUS_CLICKED passes _B,
     * PORTRAIT_AD_CARD_SHOW passes AbsCardDataMgr, and EDUCATION_PLAN_PURCHASE passes
     * PlayerToPaymentInterfaceParams. The result is false on every path, including the default
     * case for unlisted events.
     */
    public boolean doEvent(LocalEventConstants.Event event, Object data) {
        DebugLog.log("PlayerBaseCardListener", "Play card self listener onclick");
        switch(event){
            case CLICK_STAR:{
                // A null view, or a view without a tag, ends here, so showStarPanel never receives
                // a null extra.
                if (data==null || ((View)data).getTag() == null) {
                    return false;
                }
                showStarPanel((_EXTRA) ((View)data).getTag(), ((View)data));
                return false;
            }
            case CLICK_ANCHOR:{
                String pid = (String)data;
                onClickAnchor(pid);
                return false;
            }
            case DETAIL_CLICK_FOCUS:{
                if(data==null || ((View)data).getTag() == null){
                    return false;
                }
                jumpsToSecondPage(( String)((View)data).getTag(),((View)data));
                return false;
            }
            case PORTRAIT_AD_ISHOW_ACTION:{
                if (data instanceof PriveMex && mQYPlayerUIEventListener !=null) {
                    mQYPlayerUIEventListener.doStartADiShow((PriveMex)data,"xiu_ad_connect");
                }
                return false;
            }
            case PORTRAIT_AD_Buy_TICKET_ACTION:{
                if (data instanceof PriveMex && mQYPlayerUIEventListener !=null) {
                    mQYPlayerUIEventListener.doBuyMovieTicket((PriveMex)data);
                }
                return false;
            }
            case PORTRAIT_AD_MOVIE_DETAIL_ACTION:{
                if (data instanceof PriveMex && mQYPlayerUIEventListener !=null) {
                    mQYPlayerUIEventListener.doShowMovieDetail((PriveMex)data);
                }
                return false;
            }
            case PORTRAIT_AD_BANNER_ACTION_BUY_VIP:{
                if (data instanceof PriveMex) {
                    PriveMex priveMex = (PriveMex) data;
                    if (mQYPlayerUIEventListener != null) {
                        mQYPlayerUIEventListener.doBuyVipFromBannerAD(priveMex);
                    }
                }
                return false;
            }
            case PORTRAIT_BANNER_AD_REGISTRATION:{
                if (data instanceof PriveMex && mQYPlayerUIEventListener != null) {
                    mQYPlayerUIEventListener.doJumpByRegistration((PriveMex) data, hashCode);
                }
                return false;
            }
            // The three download events share one handler, and a payload of any other type is
            // ignored.
            case PORTRAIT_AD_BANNER_ACTION_DOWN:
            case PORTRAIT_AD_APP_LIST_DOWN_ACTION:
            case PORTRAIT_AD_RELATED_APP_ACTION_DOWN: {

                if (data instanceof CupidToAppStoreParams && mQYPlayerUIEventListener != null) {
                    mQYPlayerUIEventListener.doStartBannerADDownload((CupidToAppStoreParams) data);
                }

                return false;
            }
            case PORTRAIT_AD_RELATED_APP_ACTION_DETAIL:
            case PORTRAIT_AD_APP_LIST_DETAIL_ACTION:{
                if(data instanceof CupidToAppStoreParams && mQYPlayerUIEventListener !=null) {
                    mQYPlayerUIEventListener.doStartADAPPDetail((CupidToAppStoreParams)data);
                }
                return false;
            }
            // Builds PlayData from the card item and asks the listener to play it with the fixed
            // value 65.
            case FOCUS_CLICKED:{
                if (data instanceof _B && mQYPlayerUIEventListener != null) {
                    PlayData playData = DataHelperUtils.extractPlayData((_B)data);
                    mQYPlayerUIEventListener.doPlay(playData, 65);
                }
                break;
            }
            case PORTRIT_AD_BANNER_SHOW:{
                if(null != mQYPlayerUIEventListener){
                    mQYPlayerUIEventListener.doSendADBannerShowPingback();
                    DebugLog.d("PlayerSelfCardListener", " receive PORTRIT_AD_BANNER_SHOW hanlder msg to doSendADBannerShowPingback");
                }
                break;
            }
            case PORTRAIT_AD_CARD_SHOW: {
                if (null != mQYPlayerUIEventListener) {
                    AbsCardDataMgr cardDataMgr = (AbsCardDataMgr) data;
                    // The portrait ad show pingback is sent at most once per card data manager. It
                    // is skipped in landscape, and the flag is set before sending, so repeated
                    // show events for the same manager send nothing.
                    if (null == cardDataMgr || CurrentVideoUIStats.getInstance(hashCode).isScreenLandscape() ||
                            cardDataMgr.isHasSendPingback()) {
                        return false;
                    }
                    cardDataMgr.setHasSendPingback(true);
                    mQYPlayerUIEventListener.doSendPortraitADShowPingback();
                    DebugLog.d(TAG, "doSendPortraitADShowPingback");
                }
                break;
            }
            case EDUCATION_PLAN_PURCHASE: {
                // With no listener, neither purchase nor login can proceed, so the event is
                // dropped.
                if (mQYPlayerUIEventListener == null) {
                    break;
                }

                // A logged-in user with a typed payload goes to purchase. Otherwise the payload's
                // rpage, block and rseat are passed to the login flow.
                if (PlayerPassportUtils.isLogin() && data instanceof PlayerToPaymentInterfaceParams) {
                    mQYPlayerUIEventListener.doPurchaseEducationPlan((PlayerToPaymentInterfaceParams) data);
                    break;
                }

                PlayerToPaymentInterfaceParams playerToPaymentInterfaceParams = (PlayerToPaymentInterfaceParams) data;
                mQYPlayerUIEventListener.doLogin(playerToPaymentInterfaceParams.rpage,
                        playerToPaymentInterfaceParams.block, playerToPaymentInterfaceParams.rseat);
                break;
            }
            default:
                return false;
        }
        return false;
    }

    /**
     * Forwards a pause or resume request to the listener and does nothing while none is set.
     */
    public void doPauseOrStart(boolean pauseOrStart,RequestParam requestParam) {
        if (mQYPlayerUIEventListener !=null) {
            mQYPlayerUIEventListener.doPauseOrStart(pauseOrStart,requestParam);
        }
    }

    /**
     * Must be called before any forwarded event has an effect; passing null turns them off again.
     */
    public void setmQYPlayerUIEventListener(QYPlayerUIEventCommonListener mQYPlayerUIEventListener) {
        this.mQYPlayerUIEventListener = mQYPlayerUIEventListener;
    }
}
