/*
 * Keeps a process-wide page of exit-popup feed videos and hands them out one at a time.
 * consumeVideo advances a static cursor through the cached list. Taking the last item fires an
 * asynchronous request for the next page, passing the stored offset and session. Its callback
 * replaces the cache and rewinds the cursor, so callers never fetch pages themselves.
 */
package com.velreren.video.speaker.home.exitpop;

import android.text.TextUtils;

import com.iqiyi.videoview.model.FeedVideo;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.RequestUtils;

import card.url.UrlBuilder;

public final class ExitPopApi {

    public static final ExitPopApi INSTANCE = new ExitPopApi();

    /**
     * Cursor into the cached video list, shared by all callers through static state.
     */
    private static int playedIndex = 0;

    private static ExitPopRes mExitPopRes;

    private ExitPopApi() {

    }

    public final int getPlayedIndex() {
        return playedIndex;
    }

    public final void setPlayedIndex(int playedIndex) {
        // This assigns the static cursor; the instance reference only reaches the shared field.
        this.playedIndex = playedIndex;
    }

    public final ExitPopRes getMExitPopRes() {
        return mExitPopRes;
    }

    public final void setMExitPopRes(ExitPopRes res) {
        mExitPopRes = res;
    }


    /**
     * True only when the cached page has at least one video and the channel check returns false.
     */
    public static final boolean checkCanShow() {
        int maxSize = mExitPopRes != null && mExitPopRes.getVideoList() != null ? mExitPopRes.getVideoList().size() : 0;
        return maxSize > 0 && !BuildConfigUtils.isChannelKeyThree();
    }


    /**
     * 取出下一个视频，列表用完时请求下一页
     */
    public final FeedVideo consumeVideo() {
        // Returns the item at the cursor or null, then advances. With three videos, calls one to
        // three return items 0, 1 and 2. The third call moves the cursor to 3, which equals the
        // size, so the next page is requested. Calls made before the response arrives return null.
        final int maxSize = mExitPopRes != null && mExitPopRes.getVideoList() != null ? mExitPopRes.getVideoList().size() : 0;
        FeedVideo item = (playedIndex < maxSize && mExitPopRes != null && mExitPopRes.getVideoList() != null) ? mExitPopRes.getVideoList().get(playedIndex) : null;

        if (++playedIndex == maxSize) {
            request(mExitPopRes != null ? mExitPopRes.getOffset() : -1, mExitPopRes != null ? mExitPopRes.getSession() : null);
        }
        return item;
    }


    public final int getCurrentIndex() {
        return playedIndex;
    }

    /**
     * Builds the feed URL by hand, so automatic parameter adding is turned off on the request.
     */
    public final void request(final int offset, final String session) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://openapi.m.video.example/").append("audio_views_feed/3.0/leave_stay");
        UrlBuilder.appendCommonParams(sb);
        //页码
        if (offset > 0) {
            sb.append(UrlBuilder.INSTANCE.getAnd()).append("offset").append(UrlBuilder.INSTANCE.getEquals()).append(offset);
        }
        //session
        if (!TextUtils.isEmpty(session)) {
            sb.append(UrlBuilder.INSTANCE.getAnd()).append("session").append(UrlBuilder.INSTANCE.getEquals()).append(session);
        }


        Request<ExitPopRes> request = new Request.Builder<ExitPopRes>().url(sb.toString()).disableAutoAddParams().
                parser(new ExitPopParser()).build(ExitPopRes.class);
        request.sendRequest(new IHttpCallback<ExitPopRes>() {
            @Override
            public void onErrorResponse(HttpException e) {
                // On error the cached page is kept and the cursor rewinds, so the same videos are
                // handed out again.
                ExitPopApi.INSTANCE.setPlayedIndex(0);
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onResponse(ExitPopRes res) {
                // The new page replaces the old one before the cursor resets to zero.
                ExitPopApi.INSTANCE.setMExitPopRes(res);
                ExitPopApi.INSTANCE.setPlayedIndex(0);
                RequestUtils.cancelRequest(request);
            }
        });


    }
}
