/*
 * Handles follow and unfollow requests triggered from card events and reports the results through
 * two small listener interfaces. A single unfollow picks its route by login state: logged-out
 * users go through the subscribe adapter, and logged-in users call the handleFriends endpoint
 * directly. Single follow and unfollow actions send the wall id and target user with a follow
 * flag, update the local followed set on success, and send the user to login on error E00101. Two
 * batch paths build a comma-joined uid list, either from loaded card rows or from a URL's f_uid
 * parameter, and pass it to batchAttention, which posts follow=1. On success they mark every uid
 * as followed and post a page refresh event.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qybasepage.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class CardV3BaseSubscribeUtils {
    /**
     * Key read from a block's other map when the cold-start batch path collects uids.
     */
    private static final String ATTENTION_UID = "uid";

    /**
     * Builds "<card index in page>_<card id>_<block id>"; for example, card 3 with id c1 and block
     * b9 gives "3_c1_b9". The index part is skipped when the card has no page or card list, and it
     * is -1 if the card is not in that list. With neither card nor block the key is empty.
     */
    public static String getSubscribeIndentityKey(EventData data) {
        Block block = CardDataUtils.getBlock(data);
        Card card = CardDataUtils.getCard(data);

        StringBuilder key = new StringBuilder();
        if (card != null) {
            if (card != null && card.page != null && card.page.cardList != null) {
                int index = card.page.cardList.indexOf(card);
                key.append(index);
                key.append("_");
            }
            key.append(card.id);
            key.append("_");
        }

        if (block != null) {
            key.append(block.block_id);
        }

        return key.toString();
    }

    public static void cancelSubscribe(Context context, EventData data, final String itemId, final ISubscribeListener listener) {
        // Login state decides the route; both routes report through the same listener with the
        // item id and a true/false result.
        if (!CardContext.isLogin()) {
            cancelSubscribeWithoutLogin(data, itemId, listener);
        } else {
            cancelSubscribeWithLogin(context, data, itemId, listener);
        }
    }

    public static void cancelSubscribeWithoutLogin(EventData data, final String itemId, final ISubscribeListener listener) {
        CardV3SubscribeAdapterUtils.cancelSubscribe(itemId, new CardV3SubscribeAdapterUtils.OnRequestResult() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(itemId, true);
                }
            }

            @Override
            public void onFailed(String errorCode) {
                if (listener != null) {
                    listener.onResult(itemId, false);
                }
            }
        });
    }

    public static void cancelSubscribeWithLogin(Context context, EventData data, final String userId, final ISubscribeListener listener) {
        // LinkedHashMap keeps insertion order, so the query parameters are appended to the URL in
        // this order; the target goes in uids and op=del marks the request as a removal.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("key", AppConstants.param_mkey_phone);
        paramsMap.put("version", QyContext.getClientVersion(CardContext.getContext()));
        paramsMap.put("id", StringUtils.encoding(QyContext.getIMEI(CardContext.getContext())));
        paramsMap.put("os", DeviceUtil.getOSVersionInfo());
        paramsMap.put("ua", StringUtils.encoding(DeviceUtil.getMobileModel()));
        paramsMap.put("type", "json");

        paramsMap.put("timeline_type", "ugc");

        paramsMap.put("cookie", UserInfoUtils.getAuthCookie());
        paramsMap.put("qyid", QyContext.getQiyiId(CardContext.getContext()));
        paramsMap.put("myuid", UserInfoUtils.getUserId());
        paramsMap.put("uids", userId);
        paramsMap.put("op", "del");
        paramsMap.put("types", "1");

        String url = URLConstants.getIFACE_URI() + "handleFriends";
        url = StringUtils.appendOrReplaceUrlParameter(url, paramsMap);
        Request<String> request = new Request.Builder<String>().url(url).maxRetry(1).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException e) {
                if (listener != null) {
                    listener.onResult(userId, false);
                }
            }

            @Override
            public void onResponse(String response) {
                // Success is detected only by the response text containing A00000; an empty body,
                // any other code or a network error reports false.
                if (!TextUtils.isEmpty(response) && response.contains("A00000")) {
                    if (listener != null) {
                        listener.onResult(userId, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(userId, false);
                    }
                }
            }
        });
    }

    public static void addAttention(final Context context, final EventData eventData, final IAttentionListener attentionListener) {
        if (eventData == null)
            return;
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String wallId = event.data.wall_id;
        final String uid = event.data.target_id;
        // target_id is preferred and user_id is the fallback when it is empty; the listener
        // receives this same id.
        final String uId = TextUtils.isEmpty(uid) ? event.data.user_id : uid;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("circle_id", wallId);
        params.put("f_uid", uId);
        params.put("follow", "1");
        // This sends follow=1; cancelAttention sends the same parameters with follow=0.
        CardV3SubscribeAdapterUtils.addOrCancelAttention(context, params, new CardV3SubscribeAdapterUtils.OnRequestResult() {
            @Override
            public void onSuccess() {
                // The local followed set is updated before the listener runs, so a listener that
                // reads it already sees the new state.
                if (!CardTextUtils.isNullOrEmpty(uId)) {
                    FollowedUtils.addFollowed(uId);
                }
                if (attentionListener != null) {
                    attentionListener.onResult(uId, true);
                }
            }

            @Override
            public void onFailed(String errorCode) {
                if (attentionListener != null) {
                    attentionListener.onResult(uId, false);
                }
                // E00101 sends the user to the login page and also shows a toast in debug builds;
                // other errors only show a toast, and only in debug builds.
                if ("E00101".equals(errorCode)) {
                    CardV3BaseIntentUtls.intentToLogin(context, eventData, context.getString(R.string.login_to_save));
                    if (!CardContext.isDebug())
                        return;
                    ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
                } else if (!CardContext.isDebug()) {
                    return;
                } else {
                    ToastUtils.defaultToast(context, "调试： 订阅失败~");
                }
            }
        });
    }

    public static void cancelAttention(final Context context, final EventData eventData, final IAttentionListener attentionListener) {
        if (eventData == null)
            return;
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String wallId = event.data.wall_id;
        final String uid = event.data.target_id;
        // The id is chosen as in addAttention; on success it is removed from the local followed
        // set instead of added.
        final String uId = TextUtils.isEmpty(uid) ? event.data.user_id : uid;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("circle_id", wallId);
        params.put("f_uid", uId);
        params.put("follow", "0");
        CardV3SubscribeAdapterUtils.addOrCancelAttention(context, params, new CardV3SubscribeAdapterUtils.OnRequestResult() {
            @Override
            public void onSuccess() {
                if (!CardTextUtils.isNullOrEmpty(uId)) {
                    FollowedUtils.removeFollowed(uId);
                }
                if (attentionListener != null) {
                    attentionListener.onResult(uId, true);
                }
            }

            @Override
            public void onFailed(String errorCode) {
                if (attentionListener != null) {
                    attentionListener.onResult(uId, false);
                }
                // Error handling matches addAttention, including the redirect to login on E00101.
                if ("E00101".equals(errorCode)) {
                    CardV3BaseIntentUtls.intentToLogin(context, eventData, context.getString(R.string.login_to_save));
                    if (!CardContext.isDebug())
                        return;
                    ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
                } else if (!CardContext.isDebug()) {
                    return;
                } else {
                    ToastUtils.defaultToast(context, "调试： 订阅失败~");
                }
            }
        });
    }

    /**
     * 一次性，批量关注接口
     *
     * @param context  上下文环境
     * @param event    事件信息
     * @param callback 调用方回调
     */
    public static void batchAddAttentionForColdStartPage(Context context, Event event, ICardAdapter adapter, CardV3SubscribeAdapterUtils.OnRequestResult callback) {

        String paramsInvalidReason = "params is invalid";
        if (context == null || event == null || event.data == null) {
            failed(callback, paramsInvalidReason);
            return;
        }

        // focus_num gives how many users to follow; it is parsed with 0 as the fallback, and any
        // value of 0 or below fails the check below.
        String num = event.data.focus_num;
        //num 为需要自动订阅的推荐订阅的人数
        int request_num = StringUtils.parseInt(num, 0);
        String redirectUrl = event.data.focus_url;
        // With no follow URL but a refresh URL, the page is asked to refresh and the callback
        // fails with an empty reason instead of the invalid-params one.
        if (TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(event.data.fresh_url)) {
            MessageEventBusManager.getInstance().post(new RefreshPageMessageEvent(event.data.fresh_url));
            failed(callback, "");
            return;
        }
        // From here on, a positive count, a follow URL and an Activity context are all required;
        // the Activity is needed to look up the pager.
        if (request_num <= 0 || TextUtils.isEmpty(redirectUrl) || !(context instanceof Activity)) {
            failed(callback, paramsInvalidReason);
            return;
        }

        ICardAdapter cardAdapter = adapter;

        // When the Activity has the card pager, the adapter of the page currently shown replaces
        // the one passed in, and any mismatch along the adapter, fragment and page chain fails the
        // call. Without a pager, the passed adapter is used as it is.
        ViewPager vp = ((Activity) context).findViewById(R.id.card_pager);
        if (vp != null && vp.getAdapter() != null) {
            int currentPage = vp.getCurrentItem();
            PagerAdapter adapter1 = vp.getAdapter();
            if (adapter1 instanceof FragmentStatePagerAdapter) {
                Fragment fragment = ((FragmentStatePagerAdapter) adapter1).getItem(currentPage);
                if (fragment instanceof BasePageWrapperFragment) {
                    BasePage basePage = ((BasePageWrapperFragment) fragment).getPage();
                    if (basePage instanceof ICardV3Page) {
                        cardAdapter = ((ICardV3Page) basePage).getCardAdapter();
                    } else {
                        failed(callback, paramsInvalidReason);
                        return;
                    }
                } else {
                    failed(callback, paramsInvalidReason);
                    return;
                }
            } else {
                failed(callback, paramsInvalidReason);
                return;
            }
        }
        if (cardAdapter == null) {
            failed(callback, paramsInvalidReason);
            return;
        }
        // Uids are gathered from the loaded rows in order: top banner rows give the card's kvPair
        // user_id, and common rows give the uid entry of blocks whose block_type is 162.
        // Duplicates are kept.
        List<?> loadedModelList = cardAdapter.getModelList();
        if (CollectionUtils.isNullOrEmpty(loadedModelList)) {
            failed(callback, paramsInvalidReason);
            return;

        }

        ArrayList<String> uidList = new ArrayList<>();
        for (Object o : loadedModelList) {

            //1.频道流中的头部推荐
            if (o instanceof TopBannerRowModel) {
                TopBannerRowModel topBanner = (TopBannerRowModel) o;
                if (topBanner.getCardHolder() == null) {
                    continue;
                }
                Card card = topBanner.getCardHolder().getCard();
                if (card != null && card.kvPair != null && !TextUtils.isEmpty(card.kvPair.get("user_id"))) {
                    uidList.add(card.kvPair.get("user_id"));//将kvpair中的uid缓存到列表中
                } else {
                    continue;
                }
            } else if (o instanceof CommonRowModel) {
                //part2: 从 block_type 为 162 的 block 中取 uid
                CommonRowModel commonRowModel = (CommonRowModel) o;
                List<Block> blockList = commonRowModel.getBlockData();
                for (Block block : blockList) {
                    if (block != null && block.other != null && block.block_type == 162) {
                        String uid_2 = block.other.get(ATTENTION_UID);
                        if (TextUtils.isEmpty(uid_2)) {
                            continue;
                        }
                        uidList.add(uid_2);
                    } else {
                        continue;
                    }
                    // This break only leaves the block loop; the check after it stops the row loop
                    // too, so the list never grows past request_num. For example, with request_num
                    // 2, a banner with u1 and a row with blocks u2 and u3 give u1,u2.
                    if (uidList.size() == request_num) {
                        break;
                    }
                }
            } else {
                continue;
            }

            if (uidList.size() == request_num) {
                break;//已取够需要订阅的用户数时，直接break
            }
        }

        // This check guarantees at least one uid, so the trailing comma removed below always
        // exists: [u1, u2] builds "u1,u2," and then becomes "u1,u2".
        if (CollectionUtils.isNullOrEmpty(uidList)) {
            failed(callback, paramsInvalidReason);
            return;
        }
        int size = uidList.size();
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < size; i++) {
            uids.append(uidList.get(i));
            uids.append(",");
        }
        uids.deleteCharAt(uids.lastIndexOf(","));
        String uidString = uids.toString();
        batchAttention(context, redirectUrl, uidString, new CardV3SubscribeAdapterUtils.OnRequestResult() {
            @Override
            public void onFailed(String reason) {
                failed(callback, reason);

            }

            @Override
            public void onSuccess() {
                // The caller's callback runs first; then each uid is recorded as followed and a
                // refresh is posted with fresh_url.
                success(callback);
                if (!TextUtils.isEmpty(uidString)) {
                    String[] uids = uidString.split(",");
                    for (String entry : uids) {
                        FollowedUtils.addFollowed(entry);
                    }
                    MessageEventBusManager.getInstance().post(new RefreshPageMessageEvent(event.data.fresh_url));
                }
            }
        });
    }

    /**
     * 从链接的 f_uid 参数中解析 uid 并批量关注
     *
     * @param context  context用于执行网络
     * @param event    event事件
     * @param callback 调用方回调
     */
    public static void batchAttentionForRecommendQyHao(Context context, Event event, CardV3SubscribeAdapterUtils.OnRequestResult callback) {
        String paramsInvalidReason = "params is invalid";
        if (context == null || event == null || event.data == null) {
            failed(callback, paramsInvalidReason);
            return;
        }
        // event.data.url is preferred and focus_url is the fallback; whichever is used must
        // contain an f_uid= parameter.
        String url = event.data.url;
        if (TextUtils.isEmpty(url)) {
            url = event.data.focus_url;
        }
        if (TextUtils.isEmpty(url) || !url.contains("f_uid=")) {
            failed(callback, paramsInvalidReason);
            return;
        }
        // callapi is everything before the first "?" and is used as the endpoint; when the URL has
        // several parameters, url is narrowed to the first &-separated piece holding f_uid=. For
        // example, "api/follow?a=1&f_uid=u1,u2" gives endpoint "api/follow" and uids "u1,u2"; with
        // no "&", the whole URL is searched.
        String callapi = url.substring(0, url.indexOf("?"));
        String params = url;
        if (params.contains("&")) {
            String[] parameters = params.split("&");
            for (String parameter : parameters) {
                if (parameter != null && parameter.contains("f_uid=")) {
                    url = parameter;
                    break;
                }
            }
        }
        //"f_uid="这个query的第一个下标+其所占的长度，即为uids的起始位置
        String targetStr = "f_uid=";
        int startPos = url.indexOf(targetStr) + targetStr.length();
        String uids = url.substring(startPos);
        batchAttention(context, callapi, uids, new CardV3SubscribeAdapterUtils.OnRequestResult() {
            @Override
            public void onFailed(String reason) {
                failed(callback, reason);

            }

            @Override
            public void onSuccess() {
                // Success handling is the same as in the cold-start path: callback first, then the
                // local followed records and a refresh event.
                success(callback);
                if (!TextUtils.isEmpty(uids)) {
                    String[] uidArrays = uids.split(",");
                    for (String entry : uidArrays) {
                        FollowedUtils.addFollowed(entry);
                    }
                    MessageEventBusManager.getInstance().post(new RefreshPageMessageEvent(event.data.fresh_url));
                }
            }
        });
    }

    /**
     * These null-safe callback helpers carry every outcome of the batch paths, including each
     * early exit.
     */
    private static void success(CardV3SubscribeAdapterUtils.OnRequestResult callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void failed(CardV3SubscribeAdapterUtils.OnRequestResult callback, String reason) {
        if (callback != null) {
            callback.onFailed(reason);
        }
    }

    private static void batchAttention(Context context, String attentionUrl, String uids, final CardV3SubscribeAdapterUtils.OnRequestResult callback) {
        String paramsInvalidReason = "params is invalid";
        // Both the endpoint and a non-empty uid list are required; uids is a single comma-joined
        // string sent as f_uid together with follow=1.
        if (TextUtils.isEmpty(attentionUrl) || TextUtils.isEmpty(uids)) {
            failed(callback, paramsInvalidReason);
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("follow", "1");
        params.put("f_uid", uids);
        CardV3SubscribeAdapterUtils.addOrCancelAttention(context, attentionUrl, params, callback);
    }

    /**
     * Receives the id the cancel request was for and whether it succeeded.
     */
    public interface ISubscribeListener {
        void onResult(String userId, boolean status);
    }

    /**
     * Receives the resolved user id (target_id or user_id) and whether the follow change
     * succeeded.
     */
    public interface IAttentionListener {
        void onResult(String uId, boolean resultSuccess);
    }
}
