/*
 * Fetches a playable MP4 URL in two dash requests. getMp4Url sends the first one with vid "0",
 * handled by Mp4Callback, which then sends a second one with the returned vid, handled by
 * DashCallback. The vid decides the vt value through getVideoType.
 */
package com.iqiyi.video.download.http;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Hashtable;

import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.Callback;

public class Mp4UrlRequest extends DashInfoRequest {

    public Mp4UrlRequest(String vid) {
        this.vid = vid;
    }

    /**
     * Only null counts as no content; an empty body goes on to parsing.
     */
    protected static boolean hasContent(String raw) {
        return raw != null;
    }

    @Override
    protected String getSource() {
        return super.getSource();
    }

    /**
     * Retrieves MP4 stream URL by first checking VID via dash info, then
     * fetching actual MP4 URL.
     */
    public static void getMp4Url(final int phoneId, final String tvid, final String vid, final int bid,
            final Callback<String> callback) {
        // Blank ids fail at once with -1, and no request is made.
        if (StringUtils2.isBlank(tvid) || StringUtils2.isBlank(vid)) {
            DebugLog.d("IfaceGetMp4Url", "aid tvid null");
            callback.onFail(-1);
            return;
        }
        Mp4UrlRequest mp4UrlDataReq = new Mp4UrlRequest("0");
        mp4UrlDataReq.ft1 = "757014024163328";
        mp4UrlDataReq.setRequestHeader(new Hashtable<String, String>(2));
        mp4UrlDataReq.todoWithoutAppendParam(phoneId, QyContext.getAppContext(), "mp4",
                new Mp4Callback(tvid, vid, bid, phoneId, callback), tvid, vid, bid,
                0L);
    }

    @Override
    protected String getVideoType() {
        String baseType = super.getVideoType();
        // A vid of "0" keeps the base type "0"; any other vid, including null, gives "1".
        if ("0".equals(vid)) {
            return baseType;
        } else {
            return "1";
        }
    }
}
