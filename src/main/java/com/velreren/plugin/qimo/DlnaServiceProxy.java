/*
 * Routes each DLNA playback command either to the cloud service or to the local DLNA service,
 * depending on the device currently connected through the Qimo service. Every public method asks
 * isDlnaLelinkCloud() at call time, then forwards its arguments and listener unchanged to one of
 * the two services. No state is kept between calls apart from the three injected services. Results
 * reach the caller only through the listener, through whichever service handled the command.
 */
package com.velreren.plugin.qimo;

import androidx.annotation.NonNull;

import org.teldetix.video.qimo.listener.IQimoResultListener;

public class DlnaServiceProxy {
    private static final String TAG = "DlnaServiceProxy";
    /**
     * Handles commands when the connected device is absent or is not a cloud device.
     */
    private final DlnaService mDlnaService;
    /**
     * Handles commands only when the connected device reports itself as a cloud device.
     */
    private final DlnaLelinkCloudService mDlnaLelinkCloudService;
    /**
     * Used only to look up the connected device; commands never go to it directly.
     */
    private final QimoService mQimoService;

    public DlnaServiceProxy(@NonNull QimoService qimoService,
                            @NonNull DlnaService dlnaService,
                            @NonNull DlnaLelinkCloudService dlnaLelinkService) {
        mQimoService = qimoService;
        mDlnaService = dlnaService;
        mDlnaLelinkCloudService = dlnaLelinkService;
    }

    /**
     * Evaluated again on every command, so routing follows whatever device is connected at that
     * moment. With no connected device this returns false and the command goes to the local DLNA
     * service.
     */
    private boolean isDlnaLelinkCloud() {
        return mQimoService.getConnectedDevice() != null
                && mQimoService.getConnectedDevice().isCloudDevice();
    }

    public void dlnaGetPosition(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudGetPosition(qimoResultListener);
        } else {
            mDlnaService.dlnaGetPosition(qimoResultListener);
        }
    }

    public void dlnaGetState(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudGetState(qimoResultListener);
        } else {
            mDlnaService.dlnaGetState(qimoResultListener);
        }
    }

    /**
     * The local path uses a differently named method, getDlnaVideoUri, for the same query.
     */
    public void dlnaGetUri(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudGetUri(qimoResultListener);
        } else {
            mDlnaService.getDlnaVideoUri(qimoResultListener);
        }
    }

    public void dlnaGetVolume(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudGetVolume(qimoResultListener);
        } else {
            mDlnaService.dlnaGetVolume(qimoResultListener);
        }
    }

    public void dlnaPause(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudPause(qimoResultListener);
        } else {
            mDlnaService.dlnaPause(qimoResultListener);
        }
    }

    public void dlnaPlay(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudPlay(qimoResultListener);
        } else {
            mDlnaService.dlnaPlay(qimoResultListener);
        }
    }

    /**
     * All five values go to either service in the same order, with no checks or changes here, so
     * their meaning is whatever the target service's pushUrl method defines.
     */
    public void dlnaPushUrl(String s, String s1, String s2, String s3, int i,
                            IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudPushUrl(s, s1, s2, s3, i, qimoResultListener);
        } else {
            mDlnaService.dlnaPushUrl(s, s1, s2, s3, i, qimoResultListener);
        }
    }

    public void dlnaSeek(int i, IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudSeek(i, qimoResultListener);
        } else {
            mDlnaService.dlnaSeek(i, qimoResultListener);
        }
    }

    public void dlnaSetVolume(int i, IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudSetVolume(i, qimoResultListener);
        } else {
            mDlnaService.dlnaSetVolume(i, qimoResultListener);
        }
    }

    public void dlnaStop(IQimoResultListener qimoResultListener) {
        if (isDlnaLelinkCloud()) {
            mDlnaLelinkCloudService.dlnaCloudStop(qimoResultListener);
        } else {
            mDlnaService.dlnaStop(qimoResultListener);
        }
    }
}
