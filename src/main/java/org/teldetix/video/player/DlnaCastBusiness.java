/*
 * DLNA back-end for CastBusiness. Each operation logs and forwards the listener to one method of
 * the injected QimoService, and does nothing while that service is null. castPush is the one
 * method with logic. It reads album, episode, resolution, title and m3u8 URL from the Qimo. It
 * then either starts playback or, when there is no URL, reports the failure as a pingback.
 */
package org.teldetix.video.player;

import android.text.TextUtils;

import app.cast.DlanPingback;
import app.player2.DlanPlayDataCenter;
import hessian.Qimo;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

public class DlnaCastBusiness extends CastBusiness {

    @Override
    void castStop(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castStop # ");
            this.service.dlnaGetPosition(callback);
        }
    }

    @Override
    void castPause(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castPause # ");
            this.service.dlnaStopPlayback(callback);
        }
    }

    @Override
    public void castPush(Qimo qimo, IQimoResultListener callback) {
        // qimo must be non-null here, because its getters run before any check.
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castPush # castvideo ", qimo);
            String albumId = qimo.getAlbum_id();
            String tvId = qimo.getTv_id();
            int rate = qimo.getResolution();
            String title = qimo.getVideoName();
            String url = qimo.getM3u8Url();
            // With no m3u8 URL nothing is played and the callback is never called. A pingback with
            // code 300010 and the device details is sent instead.
            if (TextUtils.isEmpty(url)) {
                QimoDevicesDesc devicesDesc = service.getConnectedDevice();
                // Brand and model fall back to "noConnected" when no device is connected. Model
                // prefers modelname and uses name when modelname is empty.
                String brand = devicesDesc == null ? "noConnected" : devicesDesc.manufacturer;
                String model = "noConnected";
                if (devicesDesc != null) {
                    model = TextUtils.isEmpty(devicesDesc.modelname) ? devicesDesc.name : devicesDesc.modelname;
                }
                // Objects.toString yields "" for a null stored Qimo, which selects the fixed "url
                // is empty" text as the pingback message.
                String qimoString = java.util.Objects.toString(DlanPlayDataCenter.getInstance().getQimo(), "");
                DlanPingback.sendCastPingback(sourceType, "300010", TextUtils.isEmpty(qimoString) ? "parameter Qimo m3u8 url is empty" : qimoString, brand, model, qimo, "3", "1");
                return;
            }
            // dlnaPlayVideo receives "" rather than a null title.
            if (title == null) {
                title = "";
            }
            this.service.dlnaPlayVideo(tvId, albumId, url, title, rate, callback);
        }
    }

    @Override
    public void castGetPosition(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castGetPosition #  ");
            this.service.dlnaPlayNext(callback);
        }
    }

    @Override
    public void castPlay(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castPlay # ");
            this.service.getDlnaStatus(callback);
        }
    }

    @Override
    public void castGetPlayState(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castGetPlayState #  ");
            this.service.dlnaPlayPrevious(callback);
        }
    }

    @Override
    void castSeek(int mSeekTime, IQimoResultListener callback) {
        if (this.service != null) {

            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castSeek #  ms ", mSeekTime, "");
            this.service.dlnaSetIndex(mSeekTime, callback);
        }
    }

    @Override
    void castSetVolume(int volume, boolean isUpdateMute, IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("DlnaCastBusiness", "DlnaCastBusiness castSetVolume #  percent ", volume, "");
            this.service.dlnaSetSpeed(volume, callback);
        }
    }
}
