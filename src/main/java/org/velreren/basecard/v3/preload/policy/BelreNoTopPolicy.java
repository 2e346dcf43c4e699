/*
 * Decides whether a short video may be preloaded by matching it against a ranked list of videos.
 * init reads a remote switch and, unless the policy is off, loads the list from shared
 * preferences. It then requests the rank list over the network when that list is empty or the last
 * successful request is more than a week old. The network response is cut down to at most 16
 * entries taken from its first four cards and written to preferences, not to mTopDataList. check
 * reads only mTopDataList, which fetchTopDataFromSP fills from those preferences.
 */
package org.velreren.basecard.v3.preload.policy;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import app.lorlelio.LorleLio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppender;
import org.velreren.context.utils.UrlParamsBuilder;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 短视频预播Policy之Top
 */

public class BelreNoTopPolicy extends AbsBelreNoPolicy {
    private final String VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP = "VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP";
    private final String VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP = "VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP";
    private final String RANK_LIST_URL = "https://cards.example/views_category/3.0/rank_list?from_type=57&rcstp=2&page_st=&card_v=3.0";

    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which is still within int range before being widened to
     * long.
     */
    private final long REQUEST_INTERVAL = 7 * 24 * 60 * 60 * 1000;//1周

    /**
     * Set once in init; while true, init skips all loading and check always returns FAILED.
     */
    private boolean isPolicyOff;
    /**
     * The in-memory list that check scans; it is filled only from preferences, and a non-empty
     * list is never reloaded.
     */
    private ArrayList<VideoDataModel> mTopDataList = new ArrayList<>();

    public BelreNoTopPolicy(PolicyModel model) {
        super(model);
    }

    /**
     * Adds the shared request parameters first, then layout_v and device_type in insertion order;
     * device_type is always "1" because the helper returns true.
     */
    private static String appendCommonParams(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb = UrlAppender.appendCommonParams(sb, QyContext.getAppContext(), 3);
        LinkedHashMap<String, String> commonMap = new LinkedHashMap<String, String>();
        commonMap.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME"));
        commonMap.put("device_type", BelreNoTopPolicy$_lancet.com_velreren_video_speaker_aop_CardContext_isLowDevice() ? "1" : "0");
        return UrlParamsBuilder.appendParams(sb, commonMap).toString();

    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public void init() {
        // Only the exact value "1" turns the policy off; null or any other value leaves it on.
        isPolicyOff = "1".equals(LorleLio.getSwitchReader().getValue("page_video_preload_top_policy_off"));
        if(isPolicyOff) {
            return;
        }
        fetchTopData();
    }

    @Override
    public PolicyResult check(VideoDataModel videoDataModel) {
        if(isPolicyOff) {
            return PolicyResult.FAILED;
        }
        // With no ranked entries there is nothing to match, so the video is rejected.
        if(CollectionUtils.isNullOrEmpty(mTopDataList)) {
            DebugLog.d("MMM_BelreNo", "checkTopData failed : mSearchList is empty");
            return PolicyResult.FAILED;
        }
        String tvId = videoDataModel.getTvId();
        String albumId = videoDataModel.getAlbumId();
        String title = videoDataModel.getTitle();
        // Each entry is tried in list order, and the first match on title, tvId or albumId returns
        // PASS.
        for (VideoDataModel model : mTopDataList) {
            if(model == null) continue;
            // Titles match when either one contains the other, e.g. a candidate "Show S2 Ep3"
            // matches a ranked "Show"; empty titles are skipped so they cannot match everything.
            if(!TextUtils.isEmpty(model.getTitle()) && !TextUtils.isEmpty(title) && (title.contains(model.getTitle()) || model.getTitle().contains(title))) {
                DebugLog.d("MMM_BelreNo", "checkTopData success. match title : " + model.getTitle() + " " + videoDataModel.getTitle());
                return PolicyResult.PASS;
            }
            // An empty candidate id is never compared, so entries with no id cannot match each
            // other.
            if(!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, model.getTvId())) {
                DebugLog.d("MMM_BelreNo", "checkTopData success. match tvId : " + tvId + " " + model.getTitle());
                return PolicyResult.PASS;
            }
            if(!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, model.getAlbumId())) {
                DebugLog.d("MMM_BelreNo", "checkTopData success. match albumId : " + albumId + " " + model.getTitle());
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }


    /**
     * 获取Top数据
     * 本地有，走本地缓存；
     * 本地无，走网络请求并回调缓存；
     * 过期时，走网络请求并回调缓存。
     */
    private void fetchTopData() {
        DebugLog.d("MMM_BelreNo", "top policy : fetchTopData");
        fetchTopDataFromSP();
        long lastRequestTime = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP, 0l);
        // Example: the list is non-empty and the last request was 3 days ago, so 259,200,000 ms <=
        // 604,800,000 and no request is sent. An empty list, or a stored time of 0 (never
        // requested), always triggers the request.
        if(!CollectionUtils.isNullOrEmpty(mTopDataList) && System.currentTimeMillis() - lastRequestTime <= REQUEST_INTERVAL) {
            return;
        }
        fetchTopDataFromNet();
    }

    /**
     * 网络请求：RANK_LIST
     */
    private void fetchTopDataFromNet() {
        String url = appendCommonParams(RANK_LIST_URL);

        Request.Builder<Page> requestBuilder = new Request.Builder<Page>()
                .url(url)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, RANK_LIST_URL, Integer.MIN_VALUE)
                .parser(new Parser<>(Page.class))
                .maxRetry(1)
                .method(Request.Method.GET);
        requestBuilder.callBackOnWorkThread();
        Request<Page> request = requestBuilder.build(Page.class);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                // Failure is only logged; the timestamp is not updated, so the next init tries
                // again.
                DebugLog.d("MMM_BelreNo", "top policy : fetchTopDataFromNet onErrorResponse " + httpException);
            }

            @Override
            public void onResponse(Page data) {
                // The timestamp is written before the page is checked, so even a response with no
                // cards defers the next request by a week once a stored list exists.
                SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP, System.currentTimeMillis(), true);
                processPageData(data);
            }
        });
    }

    /**
     * 本地：TOP_DATA
     */
    private void fetchTopDataFromSP() {
        // An already loaded list is kept as is; preferences are read only when memory is empty.
        if(!CollectionUtils.isNullOrEmpty(mTopDataList)) {
            return;
        }
        String result = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP, "");
        if(TextUtils.isEmpty(result)) {
            return;
        }
        mTopDataList = GsonParser.getInstance().parse(result, new TypeToken<List<VideoDataModel>>(){}.getType());
        DebugLog.d("MMM_BelreNo", "fetchTopDataFromSP : " + mTopDataList);
    }

    /**
     * A null page or a page without cards leaves the stored list and the in-memory list untouched.
     */
    private void processPageData(Page data) {
        if(data == null || CollectionUtils.isNullOrEmpty(data.getCards())) {
            return;
        }
        ArrayList<VideoDataModel> topList = new ArrayList<>();
        // Cards 0 to 3 contribute up to 5, 3, 5 and 3 blocks, and only the third card takes its
        // titles from the second meta. For example, a page with two cards of 10 blocks each yields
        // 5 + 3 = 8 entries.
        if(data.getCards().size() >= 1) {
            processCardData(data.getCards().get(0), 5, false , topList);
        }
        if(data.getCards().size() >= 2) {
            processCardData(data.getCards().get(1), 3, false , topList);
        }
        if(data.getCards().size() >= 3) {
            processCardData(data.getCards().get(2), 5, true , topList);
        }
        if(data.getCards().size() >= 4) {
            processCardData(data.getCards().get(3), 3, false , topList);
        }

        // The collected list replaces the stored JSON in full, so entries from an earlier response
        // are dropped.
        String jsonString = GsonParser.getInstance().toJson(topList);
        DebugLog.d("MMM_BelreNo", "fetchTopDataFromNet : " + topList);
        SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP, jsonString, true);
    }

    /**
     * 取单卡内复数个Block，并转换成VideoDataModel
     */
    private void processCardData(Card card, int maxCount, boolean titleUseSecondMeta, ArrayList<VideoDataModel> topList) {
        if(card == null || CollectionUtils.isNullOrEmpty(card.blockList)) {
            return;
        }
        int blockCount = card.blockList.size();
        // Example: with maxCount 5 and only 2 blocks, just those 2 blocks are converted.
        int realCount = Math.min(maxCount, blockCount);
        for (int i = 0; i < realCount; i ++) {
            processBlockData(card.blockList.get(i), titleUseSecondMeta, topList);
        }
    }

    /**
     * 取单个Block数据，并转换成VideoDataModel
     */
    private void processBlockData(Block block, boolean titleUseSecondMeta, ArrayList<VideoDataModel> topList) {
        VideoDataModel videoDataModel = new VideoDataModel();
        if(block == null) {
            return;
        }
        if(!CollectionUtils.isNullOrEmpty(block.metaItemList)){
            // The second meta is used only when it was requested and exists; otherwise the first
            // meta is used. If the first meta is null, the title stays unset.
            if(titleUseSecondMeta && block.metaItemList.size() >= 2 && block.metaItemList.get(1) != null) {
                videoDataModel.setTitle(block.metaItemList.get(1).text);
            } else if(block.metaItemList.get(0) != null) {
                videoDataModel.setTitle(block.metaItemList.get(0).text);
            }
        }
        // Album and tv ids come from the click_event action's data; a block without that event
        // keeps null ids.
        if(block.actions != null && block.actions.containsKey("click_event")) {
            Event event = block.actions.get("click_event");
            if(event != null) {
                videoDataModel.setAlbumId(event.getStringData("album_id"));
                videoDataModel.setTvId(event.getStringData("tv_id"));
            }
        }
        // Entries are added even with no title or ids; check skips empty fields, so such entries
        // can never match.
        topList.add(videoDataModel);
    }
}
