/*
 * Fetches card data for a video page through PlayerRequestManager and hands the string reply to a
 * CallbackForRequestReflaction. A single CardsCardViewV3Task is created on first use and reused; a
 * later request cancels it before sending it again. cancleRequest cancels the task and drops it,
 * so the next request creates a fresh one. Each request builds a new anonymous callback that keeps
 * no state and forwards straight to the caller.
 */
package org.teldetix.video.request;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.task.CardsCardViewV3Task;
import org.velreren.context.QyContext;

public class CardViewV3Request {

    private static final String TAG = "CardViewV3Request";
    public static final String FAVOR_LIST = "favor_list";
    public static final String CHOOSE_SET = "choose_set";

    private CardsCardViewV3Task mCardsCardViewV3Task;

    /**
     * Sent as-is with the task; adid, extend_str and cardListStr start as 0 or null, while the
     * other fields default to "" or 0.
     */
    public static class RequestParams {
        public String page = "";
        public String cards = "";         //卡片列表
        public int adid;
        public String fake_ids = "";      //假ID
        public String album_id = "";      //专辑ID
        public String tv_id = "";         //TVID
        public String plist_id = "";      //播放列表ID
        public int plt_episode = 0;
        public int plt_full = 0;
        public int full = 0;
        public String req_source = "";    //来源
        public int ad_play_source = 0;    //广告播放源
        public int no_tv_img = 0;         //是否需要tv_img
        public String extend_str;         //拓展字符串
        public String card_filter = "";   //过滤器
        public String cardListStr;        //全部的卡片
        public String fromCategoryId ="";
    }

    public void cancleRequest() {
        if (mCardsCardViewV3Task != null) {
            PlayerRequestManager.cancleRequest(mCardsCardViewV3Task);
            mCardsCardViewV3Task = null;
        }
    }


    public void request(final Context context, final RequestParams params, final CallbackForRequestReflaction callback) {

        // The offline check runs before the task is touched, so an earlier request that is still
        // pending is not cancelled when offline.
        if (NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) == NetworkStatus.OFF) {
            if (callback != null) {
                callback.onNetWorkException();
            }
            return;
        }

        // On reuse, the existing task is cancelled first, then sent again as the same object with
        // the new params.
        if(mCardsCardViewV3Task == null) {
            mCardsCardViewV3Task = new CardsCardViewV3Task();
        } else {
            PlayerRequestManager.cancleRequest(mCardsCardViewV3Task);
        }
        // Retry count and timeout are applied on every request, including to a reused task.
        mCardsCardViewV3Task.setMaxRetriesAndTimeout(3, 10000);

        PlayerRequestManager.sendRequestCallbackInWorkThread(context,
                mCardsCardViewV3Task,
                new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int checkEnv, Object data) {
                        // With a null callback, both success and failure replies are silently
                        // ignored.
                        if (callback == null)
                            return;

                        // A null reply is treated as a failure, so the caller sees
                        // onNetWorkException for an empty result as well as for a failed request.
                        if (data == null) {
                            onFail(0, null);
                        } else {
                            callback.afterGetAlbum((String) data, -1);
                        }
                    }

                    @Override
                    public void onFail(int checkEnv, Object data) {
                        if (callback == null)
                            return;
                        callback.onNetWorkException();
                    }
                },
                params);
    }
}
