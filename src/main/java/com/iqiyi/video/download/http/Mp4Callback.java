/*
 * Handles the first stage of an MP4 URL lookup. It parses the dash response for the episode and,
 * when it finds a usable vid, starts a second request for that vid whose response goes to a
 * DashCallback holding this object. Every failure in either stage goes through reportError, which
 * logs, records and then calls the caller's onFail with a negative code.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import download.coderate.DashErrorCodes;
import download.coderate.DashPlayInfo;
import download.monitor.DownloadLogUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;

import java.util.Hashtable;

class Mp4Callback extends AdRequestParams.ResponseCallback {
    final String tvid;
    final String vid;
    final int bid;
    final int phoneId;
    final Callback<String> callback;

    Mp4Callback(String tvid, String vid, int bid, int phoneId,
            Callback<String> callback) {
        this.tvid = tvid;
        this.vid = vid;
        this.bid = bid;
        this.phoneId = phoneId;
        this.callback = callback;
    }

    @Override
    public void onNetWorkException(HttpException ex) {
        DebugLog.d("IfaceGetMp4Url", "vd onNetWorkException");
        reportError(-2, String.valueOf(ex));
    }

    /**
     * Each failure is recorded once before onFail is called. Code -2 maps to 80110001, and any
     * other code maps to 80111000 minus the code, so -6 becomes 80111006.
     */
    final void reportError(int errCode, String rawResponse) {
        DownloadLogUtils.logMessage(new StringBuilder(256).append("[mp4").append(errCode).append("@")
                .append(requestTag).append("@").append(rawResponse).append("]\n").toString());

        if (errCode == -2) {
            recordError(80110001L, rawResponse);
        } else {
            recordError(80111000L - (long) errCode, rawResponse);
        }
        callback.onFail(errCode);
    }

    @Override
    public void onResponse(String rawResponse) {
        if (!Mp4UrlRequest.hasContent(rawResponse)) {
            DebugLog.d("IfaceGetMp4Url", "vd !hasContent");
            reportError(-3, "");
            return;
        }

        DashPlayInfo vrsData = new DashPlayInfo(tvid, vid, bid);
        int parseRet = vrsData.parse(rawResponse, 0);

        DebugLog.log("IfaceGetMp4Url", "Dash state,", Integer.valueOf(parseRet));

        // A vid of "0" counts as missing, since the first request itself was sent with vid "0".
        boolean isUrlInValid = TextUtils.isEmpty(vrsData.vid) || "0".equals(vrsData.vid);

        if (DashErrorCodes.isErrorCode(vrsData.status)) {
            DebugLog.log("IfaceGetMp4Url", "DashCodeSt,", Integer.valueOf(vrsData.status));
            reportError(-vrsData.status, rawResponse);
        } else if (parseRet == 0 && !isUrlInValid) {
            DebugLog.d("IfaceGetMp4Url", new Object[]{"vid ", vrsData.vid});
            Mp4UrlRequest mp4UrlReq = new Mp4UrlRequest(vrsData.vid);
            // The second request keeps the same ft1 and empty header table as the first, but its
            // non-"0" vid makes getVideoType send vt=1.
            mp4UrlReq.ft1 = "757014024163328";
            mp4UrlReq.setRequestHeader(new Hashtable<String, String>(2));
            mp4UrlReq.todoWithoutAppendParam(phoneId, QyContext.getAppContext(), "mp4",
                    new DashCallback(this,
                            vrsData), tvid, vid, bid, 0L);
        } else {
            DebugLog.d("IfaceGetMp4Url", "dash isUrlInValid");
            reportError(-18, rawResponse);
        }
    }
}
