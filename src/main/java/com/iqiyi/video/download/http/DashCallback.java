/*
 * Handles the second stage of an MP4 URL lookup. It parses the dash response for the video found
 * in the first stage and hands the resulting MP4 URL, or a negative error code, to the owning
 * Mp4Callback. Failures go through owner.reportError, so they are logged, recorded and delivered
 * to the same caller callback as first-stage failures.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import download.coderate.DashErrorCodes;
import download.coderate.DashPlayInfo;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.exception.HttpException;

class DashCallback extends AdRequestParams.ResponseCallback {
    /**
     * First-stage parse result; only its vid is reused here.
     */
    final DashPlayInfo playInfo;
    final Mp4Callback owner;

    DashCallback(final Mp4Callback callback, final DashPlayInfo dashData) {
        this.owner = callback;
        this.playInfo = dashData;
    }

    @Override
    public void onNetWorkException(HttpException ex) {
        DebugLog.d("IfaceGetMp4Url", "dash onNetWorkException");
        owner.reportError(-5, String.valueOf(ex));
    }

    @Override
    public void onResponse(String rawResponse) {
        if (!Mp4UrlRequest.hasContent(rawResponse)) {
            DebugLog.d("IfaceGetMp4Url", "dash !hasContent");
            owner.reportError(-6, rawResponse);
            return;
        }

        DashPlayInfo vrsDataResp = new DashPlayInfo(this.owner.tvid, owner.vid, owner.bid);
        // The tvid and bid come from the owner, but the vid is the one returned by the first
        // stage.
        vrsDataResp.vid = playInfo.vid;
        // Mode 1 is passed here, while the first stage parses with mode 0.
        int parseRet = vrsDataResp.parse(rawResponse, 1);

        DebugLog.log("IfaceGetMp4Url", "Dash state,", Integer.valueOf(parseRet));

        boolean isUrlInValid = TextUtils.isEmpty(vrsDataResp.mp4Url);

        // The status check runs first, so a response that carries an error status fails with the
        // negated status even when it also carries an MP4 URL.
        if (DashErrorCodes.isErrorCode(vrsDataResp.status)) {
            DebugLog.log("IfaceGetMp4Url", "DashCodeSt,", Integer.valueOf(-10000 - vrsDataResp.status));
            owner.reportError(-vrsDataResp.status, rawResponse);
        } else if (parseRet == 0 && !isUrlInValid) {
            DebugLog.d("IfaceGetMp4Url", new Object[]{"mp4Url ", vrsDataResp.mp4Url});
            owner.callback.onSuccess(vrsDataResp.mp4Url);
        } else {
            DebugLog.d("IfaceGetMp4Url", "dash isUrlInValid");
            owner.reportError(-8, rawResponse);
        }
    }
}
