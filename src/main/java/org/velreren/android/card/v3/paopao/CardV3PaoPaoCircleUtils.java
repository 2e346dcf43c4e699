/*
 * Joins or quits a circle for a card button and then updates the card, either through the PaoPao
 * module or through an older pair of HTTP requests. The module path reads a wall id from the
 * click's Event, marks that Event as processing, and sends a PaoPaoExBean whose Bundle carries the
 * circle id, the join flag and a serializable callback. When the module answers, the callback
 * clears the flag and checks the reply; on success it refreshes the button, shows the event
 * message, notifies the adapter's outer listener and may insert a recommended card for event 390.
 * The HTTP path first fetches an atoken, then calls the collect endpoint with it, and advances the
 * button when the returned status is 1.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.card.v3.CardV3ClickAssistUtils;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.interfaces.IPaoPaoApiGetDataCallback;

public class CardV3PaoPaoCircleUtils {
    /**
     * Returns true only when a request was handed to the module; false means nothing was sent (no
     * event, no wall id, no network, or a request already pending for this event).
     */
    public static boolean joinCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData) {
        return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, true, null, null);
    }

    /**
     * Same as above, but queryCallBack receives the success flag before any UI update happens.
     */
    public static boolean joinCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData, IQueryCallBack<Boolean> queryCallBack) {
        return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, true, null, queryCallBack);
    }

    /**
     * 使用API的方式加入圈子或取消加入
     *
     * @return 是否使用了API的方式
     */
    private static boolean paopaoCircleTask(final View view,final Context context, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter,
                                            final EventData eventData, boolean isJoinCircle, Bundle extraBundle, final IQueryCallBack<Boolean> queryCallBack) {
            // Each early false here means no request was sent and no state was changed.
            if (eventData == null) {
                return false;
            }
            Event event = eventData.getEvent();
            if (event == null || event.data == null) {
                return false;
            }
            String wallId = event.data.wall_id;
            if (TextUtils.isEmpty(wallId)) {
                return false;
            }
            // A wall id that does not parse becomes 0, which the overload below rejects; for
            // example "abc" yields 0 and false, while "123" continues with circle id 123.
            return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, StringUtils.parseInt(wallId,0), isJoinCircle, extraBundle, queryCallBack);
    }

    private static boolean paopaoCircleTask(final View view, final Context context, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter,  final EventData eventData,final int circleId, boolean isJoinCircle, Bundle extraBundle, final IQueryCallBack<Boolean> queryCallBack) {
        if(circleId == 0){
            return false;
        }
        // Checked before the event is locked, so a missing network never leaves processing stuck
        // at true.
        if(!CardV3ClickAssistUtils.noNetworkToast(context)){
            return false;
        }

        final Event event = eventData.getEvent();
        // processing works as a per-event lock: a second tap while a request is pending returns
        // false instead of sending a duplicate.
        if (event == null || event.processing) {
            return false;
        }
        // Set before sending and cleared only inside the callback below.
        event.processing = true;

        // joinCircleShowDialogByApi passes a prefilled Bundle; the keys below are added to it.
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        extraBundle.putString("circle_id", String.valueOf(circleId));
        extraBundle.putBoolean("is_join_circle", isJoinCircle);
        // The callback travels inside the Bundle, which is why PaoPaoApiGetDataCallbackImpl
        // implements Serializable; the anonymous subclass captures the view, holder, adapter,
        // event data and query callback.
        extraBundle.putSerializable("callback", new PaoPaoApiGetDataCallbackImpl(){
            @Override
            public void onGetDataAsyncCallback(int requestCode, int resultCode, Object result) {
                // Cleared first so the button accepts taps again whatever the outcome.
                event.processing = false;
                boolean succeed = succeed(circleId, resultCode, isJoinCircle, result);
                if(queryCallBack != null){
                    queryCallBack.onResult(null, succeed);
                }
                if (succeed) {
                    // Refreshes the clicked button before the message and listeners run; the event
                    // is read again afterwards rather than reusing the captured one.
                    CardDataUtils.refreshOnlyButtonView(view, cardAdapter, viewHolder, eventData, 1);
                    Event currentEvent = eventData.getEvent();
                    // 吐司
                    if(currentEvent != null && currentEvent.data != null && !TextUtils.isEmpty(currentEvent.data.msg)){
                        ToastUtils.defaultToast(context, currentEvent.data.msg);
                    }

                    if (cardAdapter != null && currentEvent != null) {
                        // 给运营点击事件
                        IEventListener outEventListener = cardAdapter.getOutEventListener();
                        if (outEventListener != null) {
                            outEventListener.onEvent(view, viewHolder, "click_event", eventData, currentEvent.action_type);
                        }
                    }
                    // 如果有 390 的发射事件，则处理之
                    handleEvent390InsertCard(viewHolder, cardAdapter, eventData);
                } else if(CardContext.isDebug()){
                    // Failures are silent outside debug builds.
                    ToastUtils.defaultToast(context, "调试： 操作失败~");
                }
            }
        });
        PaoPaoExBean exBean = new PaoPaoExBean(131);
        // The same Bundle is set as both obj1 and mExtras.
        exBean.obj1 = extraBundle;
        exBean.mExtras = extraBundle;
        exBean.mContext = context;
        exBean.iValue1 = 536870914;
        exBean.iValue2 = 805306399;
        // Returns true as soon as the request is handed over; the outcome arrives later through
        // the callback.
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
        return true;

    }

    /**
     * Adds member_count and show_dialog to the Bundle before joining; memberCount is sent as a
     * string, so 42 becomes "42".
     */
    public static boolean joinCircleShowDialogByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData, int memberCount) {
        Bundle extraBundle = new Bundle();
        extraBundle.putString("member_count", String.valueOf(memberCount));
        extraBundle.putBoolean("show_dialog", true);
        return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, true, extraBundle, null);
    }

    /**
     * Quits by passing isJoinCircle as false; otherwise the flow matches joining.
     */
    public static boolean quitCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData) {
        return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, false, null, null);
    }

    public static boolean quitCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData, IQueryCallBack<Boolean> queryCallBack) {
        return paopaoCircleTask(view, context, viewHolder, cardAdapter, eventData, false, null, queryCallBack);
    }

    /**
     * Success needs a Bundle reply, a positive resultCode and a circle_id in that Bundle that
     * parses to the requested id; for example resultCode 1 with circle_id "123" succeeds for
     * circle 123, while resultCode 0 or a missing id fails.
     */
    private static boolean succeed(int circleId, int resultCode, boolean isJoin, Object result) {
        if (!(result instanceof Bundle)) {
            return false;
        }
        String key = isJoin ? "circle_id" : "circle_id";
        // A missing key yields 0 through parseInt's default, which cannot match because a circle
        // id of 0 is rejected before any request is sent.
        int id_ = StringUtils.parseInt(((Bundle) result).get(key), 0);
        if (resultCode > 0 && id_ == circleId) {
            return true;
        }
        return false;
    }

    /**
     * Empty base callback that callers override; the module receives it through a Bundle, so it
     * must be Serializable.
     */
    public static class PaoPaoApiGetDataCallbackImpl implements Serializable, IPaoPaoApiGetDataCallback {
        @Override
        public void onGetDataAsyncCallback(int requestCode, int resultCode, Object result) {

        }
    }

    /********************************************** 老的老的加群登录通信协议（HTTP） ****************************************/
    static class JSONObjectParser implements IResponseConvert<org.json.JSONObject> {
        /**
         * With type DATA, parse unwraps the "data" object; the default type 0 returns the whole
         * response.
         */
        public static final int DATA = 1;
        private int type;

        /**
         * Leaves type at 0, so responses pass through whole; both requests in this file use this
         * constructor.
         */
        public JSONObjectParser() {
        }

        public JSONObjectParser(int type) {
            this.type = type;
        }

        @Override
        public org.json.JSONObject convert(byte[] data, String charSet) {
            return parse(ConvertTool.convertToJSONObject(data, charSet));
        }

        @Override
        public boolean isSuccessData(org.json.JSONObject jsonObject) {
            // Any non-null parse counts as success, so failures reported inside the JSON still
            // reach onResponse.
            return jsonObject != null ? true : false;
        }

        public org.json.JSONObject parse(org.json.JSONObject obj) {
            if (type == DATA) {
                return JsonUtil.readObj(obj, "data");
            }
            return obj;
        }
    }

    /**
     * Builds the atoken request URL from the passport cookie (empty when absent), a fixed
     * agenttype and the device id.
     */
    public static String buildATokenUrl() {
        // The cookie is read from the passport module with a numeric request code and cast to
        // String.
        String passportCookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        String url = new StringBuffer("https://circle.example/apis/e/paopao/list.action").append("?")
                .append("agenttype").append("=").append(115).append("&")
                .append("authcookie").append("=").append(TextUtils.isEmpty(passportCookie) ? "" : passportCookie).append("&")
                .append("m_device_id").append("=").append(QyContext.getQiyiId(QyContext.sAppContext)).toString();
        return url;
    }

    /**
     * Adds wallId, collect and atoken in front of the same auth parameters used for the atoken
     * URL.
     */
    public static String buildJoinPPCircleUrl(String wallId, String collect, String atoken) {
        String passportCookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        String url = new StringBuffer("https://circle.example/apis/e/starwall/collect.action").append("?")
                .append("wallId").append("=").append(wallId).append("&")
                .append("collect").append("=").append(collect).append("&")
                .append("atoken").append("=").append(atoken).append("&")
                .append("agenttype").append("=").append(115).append("&")
                .append("authcookie").append("=").append(TextUtils.isEmpty(passportCookie) ? "" : passportCookie).append("&")
                .append("m_device_id").append("=").append(QyContext.getQiyiId(QyContext.sAppContext)).toString();
        return url;
    }

    /**
     * Two-step chain in which a successful token response triggers sendJoinRequest; nothing is
     * reported to the caller, and errors only produce a toast in debug builds.
     */
    public static void joinCircleByRequest(final Context context, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, final EventData eventData, final String wallId) {
        Request<org.json.JSONObject> tokenRequest = new Request.Builder().url(buildATokenUrl()).method(Request.Method.GET).
                cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0).parser(new JSONObjectParser()).build(org.json.JSONObject.class);
        tokenRequest.sendRequest(new IHttpCallback<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    // A response without a data object makes optJSONObject return null and the
                    // chained call throw; the catch below handles that.
                    String atoken = jsonObject.optJSONObject("data").optString("atoken");
                    sendJoinRequest(context, viewHolder, cardAdapter, eventData, wallId, atoken);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        // Debug builds rethrow so the failure surfaces; release builds drop it and
                        // no join is attempted.
                        throw e;
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (CardContext.isDebug()) {
                    ToastUtils.defaultToast(context, "调试： 请求获取atoken失败~");
                }
            }
        });
    }

    private static void sendJoinRequest(final Context context, final AbsViewHolder viewHolder, final ICardAdapter cardAdapter, final EventData eventData, String wallId, String atoken) {
        // This path always passes collect "1" and has no quit variant.
        Request<org.json.JSONObject> request = new Request.Builder().url(buildJoinPPCircleUrl(wallId, "1", atoken)).method(Request.Method.GET).
                cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0).parser(new JSONObjectParser()).build(org.json.JSONObject.class);
        request.sendRequest(new IHttpCallback<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                try {
                    // Errors thrown by onJoinPPCircle are handled the same way as in the token
                    // callback.
                    onJoinPPCircle(jsonObject, viewHolder, cardAdapter, eventData);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }

            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (CardContext.isDebug()) {
                    ToastUtils.defaultToast(context, "调试： 请求加入泡泡圈失败~");
                }

            }
        });
    }

    private static void onJoinPPCircle(org.json.JSONObject jsonObject, AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData) {
        if (jsonObject == null) {
            return;
        }
        // Only status 1 changes the card; any other status, or a missing one (0 from optInt),
        // leaves it unchanged.
        int status = jsonObject.optJSONObject("data").optInt("status");
        if (status == 1) {
            Event event = eventData.getEvent();
            Block block = CardDataUtils.getBlock(eventData);
            Element element = CardDataUtils.getElement(eventData);
            // Moves the block to its next button for this event (passing null when the element is
            // not a Button), then redraws the whole row.
            CardDataUtils.findNextButton(block, element instanceof Button ? (Button) element : null, event, 1);
            CardDataUtils.refreshCardRow(cardAdapter, viewHolder, eventData);
        }
    }

    /**
     * 加群成功后的插入数据，若有的话
     */
    public static void handleEvent390InsertCard(AbsViewHolder viewHolder, ICardAdapter cardAdapter, EventData eventData) {
        handleEvent390InsertCard(viewHolder, cardAdapter, eventData, null);
    }

    public static void handleEvent390InsertCard(AbsViewHolder viewHolder, final ICardAdapter cardAdapter, final EventData eventData, final IInsertCardFinish insertCardFinish) {
        // Acts only for event id 390 and only when the holder sits inside a block row, because the
        // new card is inserted relative to that row's root view.
        if (eventData.getEventId() != 390 || viewHolder == null || !(viewHolder.getParentHolder() instanceof AbsBlockRowViewHolder)) {
            return;
        }
        final AbsBlockRowViewHolder wrapHolder = (AbsBlockRowViewHolder) viewHolder.getParentHolder();
        final AbsViewHolder holder = viewHolder;
        String source_page = "";
        Page page = CardDataUtils.getPage(eventData);
        if (page != null) {
            // The current page's rpage becomes source_page; it stays empty when there is no page.
            source_page = page.getStatistics().rpage;
        }
        Event event = eventData.getEvent();
        // Requires event.data to be present, since current_uid is read without a check.
        String url = "http://feed.example/views_hot/3.0/ichannel_user?" + "page_st=rec" + "&"
                + "current_uid=" + event.data.current_uid + "&"
                + "source_page=" + source_page;

        // The reply is parsed as a Page, and the callback runs whether or not a page arrives.
        CardHttpRequest.getHttpClient().sendRequest(url, 16, Page.class, new IQueryCallBack<Page>() {
            @Override
            public void onResult(Exception e, Page res) {
                if (res != null) {
                    // The holder's model is read so that its adapter index decides where the new
                    // card goes.
                    IViewModel viewModel = holder.getCurrentModel();
                    Page curPage = CardDataUtils.getPage(eventData);
                    List<Card> cards = res.cardList;
                    if (cards != null && !cards.isEmpty()) {
                        for (Card cc : cards) {
                            // Each fetched card's page is set to the page of the clicked card
                            // before insertion.
                            cc.page = curPage;
                        }
                        Block block = CardDataUtils.getBlock(eventData);
                        // Only the first card of the reply is inserted, at the index of the
                        // clicked row's model.
                        CardDataUtils.insertCardAndScrollByPos(wrapHolder.mRootView, holder, res.cardList.get(0), cardAdapter.indexOf(viewModel), cardAdapter, true, ScreenUtils.pxToPx(50), CardDataUtils.getIdentityKeyForAttention(block), CardDataUtils.getIdentityKeyForAttentionPos(block), false);
                    }
                }
                // insertCardFinish fires after every reply, including errors and empty results.
                if (insertCardFinish != null)
                    insertCardFinish.insertCardFinish();
            }
        }, 50);
    }

    /**
     * Lets callers learn when the insertion attempt for event 390 has ended.
     */
    public interface IInsertCardFinish {
        void insertCardFinish();
    }
}
