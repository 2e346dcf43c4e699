/*
 * Serves movie rating data per tvId from three sources in order: an in-memory map, a disk cache,
 * and a network request that every registration sends. A caller whose result is found in memory or
 * on disk gets it at once. Otherwise its listener waits in registeredMap until the request
 * finishes. A successful response is parsed, kept in memory and written to disk as raw JSON, so
 * later registrations get it without waiting. All state is static and shared by every caller, and
 * both maps are synchronized wrappers.
 */
package com.iqiyi.qyplayercardview.util;

import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;
import com.velreren.baselib.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.data.CacheDataHelper;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.context.QyContext;

public class MovieRatingProxyHelper {

    private static String TAG = "MovieRating";
    private static CacheDataHelper sCacheDataHelper = new CacheDataHelper(QyContext.sAppContext);
    /**
     * Parsed responses by tvId; only responseSuccess adds to this map, and nothing here removes
     * entries.
     */
    private static Map<String, MovieRatingInfoRequest.ResponseBean> responseMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * At most one waiting listener per tvId. A second registration for the same tvId before a
     * response arrives replaces the first.
     */
    private static Map<String, IMovieRatingProxyResponse> registeredMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 注册影片评分信息回调，并请求最新数据
     */
    public static void registerResponse(String tvId, String rSeat, IMovieRatingProxyResponse iProxyResponse) {
        MovieRatingInfoRequest.ResponseBean responseBean = responseMap.get(tvId);
        if (responseBean == null) {
            // On an in-memory miss, the disk copy written by responseSuccess is tried next. Text
            // that fails to parse is treated like a miss, so the listener waits for the network.
            String movieRatingJson = sCacheDataHelper.fetchCacheCard(tvId);
            if (!StringUtils.isEmpty(movieRatingJson)) {
                responseBean = MovieRatingInfoRequest.ResponseParser.getInstance().parse(movieRatingJson);
                if (responseBean != null) {
                    iProxyResponse.returnMovieRatingInfo(tvId, responseBean);
                } else {
                    registeredMap.put(tvId, iProxyResponse);
                }
            } else {
                registeredMap.put(tvId, iProxyResponse);
            }
        } else {
            iProxyResponse.returnMovieRatingInfo(tvId, responseBean);
        }

        // The fresh request goes out even when a cached result was delivered. Such a caller was
        // not put in registeredMap, so the fresh result only refreshes the caches for later calls.
        requestMovieRateInfo(tvId, rSeat);
    }

    /**
     * 请求影片评分信息
     */
    private static void requestMovieRateInfo(final String tvId, String rSeat) {
        MovieRatingInfoRequest infoRequest = new MovieRatingInfoRequest();
        PlayerRequestManager.sendRequestCallbackInWorkThread(QyContext.sAppContext, infoRequest, new IPlayerRequestCallBack<String>() {
            @Override
            public void onFail(int i, Object o) {
                if (registeredMap == null) {
                    return;
                }
                // On failure the waiting listener gets null, but it is read with get rather than
                // removed, so it stays registered and can still receive a later success for the
                // same tvId.
                IMovieRatingProxyResponse response = registeredMap.get(tvId);
                if (response != null) {
                    response.returnMovieRatingInfo(tvId, null);
                }

            }

            @Override
            public void onSuccess(int i, String s) {
                responseSuccess(s, tvId);
            }
        }, null, new MovieRatingInfoRequest.RequestParams(tvId, rSeat));
    }

    /**
     * 影片评分信息请求成功
     */
    private static void responseSuccess(String movieRateInfoData, String tvId) {
        MovieRatingInfoRequest.ResponseBean responseBean = MovieRatingInfoRequest.ResponseParser.getInstance().parse(movieRateInfoData);
        if (responseBean != null) {
            // Stamps the requested tvId onto the parsed video, so the bean carries the key it is
            // cached under.
            responseBean.getVideo().setTvId(tvId);
        }
        if (responseBean != null) {
            responseMap.put(tvId, responseBean);
            sCacheDataHelper.writeDataToFile(tvId, movieRateInfoData);
        }
        if (registeredMap == null) {
            return;
        }
        // The listener is removed before it is called, so a waiting listener hears of a success
        // once. When parsing failed it receives null and both caches are left unchanged.
        MovieRatingProxyHelper.IMovieRatingProxyResponse response = registeredMap.remove(tvId);
        if (response != null) {
            response.returnMovieRatingInfo(tvId, responseBean);
        }
    }

    public interface IMovieRatingProxyResponse {
        void returnMovieRatingInfo(String tvId, MovieRatingInfoRequest.ResponseBean responseBean);
    }

}
