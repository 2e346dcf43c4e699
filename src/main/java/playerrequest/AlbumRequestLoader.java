/*
 * Sends the player-tabs album request and delivers the response string to a ParseCallback. A
 * single PlayerAlbumRequest is reused: each load cancels the one in flight, bumps a sequence tag
 * and sends again. Successful responses whose tag no longer matches the latest load are dropped.
 */
package playerrequest;

import android.content.Context;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import parser.ParseCallback;

public class AlbumRequestLoader {

    private PlayerAlbumRequest request;
    private AlbumRequestParams params;

    private int requestTag = 0; //自增序号，标记每次请求

    public void loadAlbum(final Context context, final ParseCallback callback, final AlbumRequestParams params) {
        // When offline, the request fails immediately with onError(0, null) before the tag is
        // bumped, so an earlier in-flight request can still deliver.
        if (NetworkTypeUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext) == NetworkType.OFF) {
            callback.onError(0, null);
            return;
        }

        this.params = params;

        //自增序号，作为每次请求的唯一标识，用于过滤已经无效的旧请求返回数据
        requestTag++;

        // The first call creates the request object; later calls cancel its pending send before
        // reusing it.
        if (null != request) {
            PlayerRequestManager.cancleRequest(request);
        } else {
            request = new PlayerAlbumRequest();
        }

        request.setMaxRetries(3);
        request.setConnectionTimeout(3 * 1000);
        final long startTime = System.currentTimeMillis();
        DebugLog.i("tabtrace", "PlayerTabsRequestV3", "check time : 请求开始时间;" + startTime + " tag=" + requestTag + " part=" + params.pagePart);
        PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack() {
            // The tag is captured when the callback is created; with two quick loads, the first
            // callback holds tag 1 while requestTag has moved on to 2.
            final int tag = requestTag;

            @Override
            public void onSuccess(int requestId, Object o) {
                DebugLog.i("tabtrace", "PlayerTabsRequestV3",
                        "getAlbum time : " + System.currentTimeMillis() + "  tag=" + requestTag + " part=" + params.pagePart);
                // A stale success is ignored.
                if (tag != requestTag) {
                    return;
                }

                if (callback == null) {
                    DebugLog.i("tabtrace", "PlayerTabsRequestV3", "过期的请求返回，忽略");
                    return;
                }

                // A null body is reported through onFail with request id 0.
                if (o == null) {
                    onFail(0, null);
                    return;
                }
                // The page part is read from the latest params, which match this response because
                // stale responses were filtered above.
                callback.onResult((String) o, AlbumRequestLoader.this.params.pagePart);
            }

            @Override
            public void onFail(int requestId, Object o) {
                DebugLog.i("tabtrace", "PlayerTabsRequestV3",
                        "check time : getAlbum 异常返回时间 : " + (System.currentTimeMillis() - startTime) + " tag=" + requestTag + " part=" + params.pagePart + "===" + o);
                // Failures are not filtered by tag, so a cancelled or older request can still
                // reach onError.
                if (callback != null) {
                    callback.onError(requestId, o);
                } else {
                    DebugLog.i("tabtrace", "PlayerTabsRequestV3", "过期的请求返回，忽略");
                }
            }
        }, params);
    }

    public static final class AlbumRequestParams {
        public String albumId = "";
        public String tvId = "";
        public String plistId = "";
        public String s2 = "";
        public String fromBlock = "";
        public String fromRpage = "";
        public int fromType;
        public int pagePart;
        public int pltEpisode;
        /**
         * The -1 defaults leave these out of the URL: need_play_like is sent only when 0, and
         * play_like_num and need_play_around only when above 0.
         */
        public int needPlayLike = -1;
        public int playLikeNum = -1;
        // 是否需要随听数据
        public int needPlayAround = -1;
        public int qctFlag;
    }
}
