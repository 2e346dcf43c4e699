/*
 * Drives a DLNA media renderer for casting. Each public dlna* request first checks through
 * QimoService that a device is connected. It then posts a message code, its listener and any
 * argument to the shared Handler instead of calling the renderer directly. handleMessage runs the
 * matching BaseDmrController call for each code, turns its ActionResult into a Qimo result object
 * and passes it to the listener carried in msg.obj. setCurrentDlnaDevice must supply a DLNA device
 * before handleMessage can reach a renderer; while mDMR is null, every code except the video URI
 * query reports error 10001. The current video's fields are written by pushUrl and stop and read
 * back when state and push results are built.
 */
package com.velreren.plugin.qimo;

import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import dlnamedia.MediaType2;
import solvatec.BaseDmrController;
import solvatec.DmrControllerFactory;
import dmrmodel.ActionResult;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.plugin.qimo.pingback.QimoPingbackManager;
import com.velreren.plugin.qimo.pingback.QimoPingbackUtils;

import java.util.HashMap;

import org.cybergarage.upnp.Device;
import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.callbackresult.QimoActionVolumeResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;

public class DlnaService {

    private static final String TAG = "Qimo.Service.dlna";

    /**
     * Handler that queues the request messages; hasMessages on it is used to drop duplicate
     * position and state queries.
     */
    private Handler mRefHandler;
    /**
     * Controller for the selected renderer, set by setCurrentDlnaDevice; null when no DLNA device
     * is selected, which every handler branch checks before calling it.
     */
    private BaseDmrController mDMR;
    private QimoService mQimoService;
    /**
     * Values given to the latest pushUrl; the push pingback reads these fields rather than the
     * ones inside DlnaParam.
     */
    private String aid;
    private String tid;

    /**
     * Duration in ms of the pushed video, reset to -1 by pushUrl and stop so the next state query
     * asks the renderer for it; once positive it is cached.
     */
    private long mVideoDuration;
    /**
     * Path, title and rate of the current push, cleared to empty strings by stop and returned
     * inside the CastVideoState of a state query.
     */
    private String mVideoPath;
    private String mVideoTitle;
    private String mRate;

    /**
     * Keeps the service, used for connection checks, device info and pingback counts, and the
     * handler to post to; mDMR stays null until setCurrentDlnaDevice is called.
     */
    public DlnaService(QimoService mQimoService, Handler handler) {
        this.mQimoService = mQimoService;
        this.mRefHandler = handler;
    }

    /**
     * Message codes offset from a base of 100; handleMessage returns false for any other what.
     */
    private static final int MSG_DLNA_BASE = 100;
    private static final int MSG_DLNA_PUSH_URL = MSG_DLNA_BASE + 1;
    private static final int MSG_DLNA_PLAY = MSG_DLNA_BASE + 2;
    private static final int MSG_DLNA_PAUSE = MSG_DLNA_BASE + 3;
    private static final int MSG_DLNA_STOP = MSG_DLNA_BASE + 4;
    private static final int MSG_DLNA_SEEK = MSG_DLNA_BASE + 5;
    private static final int MSG_DLNA_GET_POSITION = MSG_DLNA_BASE + 6;
    private static final int MSG_DLNA_SET_VOLUME = MSG_DLNA_BASE + 7;
    private static final int MSG_DLNA_GET_VOLUME = MSG_DLNA_BASE + 8;
    private static final int MSG_DLNA_GET_STATE = MSG_DLNA_BASE + 9;
    private static final int MSG_DLNA_GET_VIDEO_URI = MSG_DLNA_BASE + 10;

    /**
     * Passes the renderer's error code through unchanged; this is the value most branches report
     * to their listener.
     */
    private int errorCode(ActionResult state) {
        return state.getErrorCode();
    }

    /**
     * Keeps at most one pending position query. If one is already queued the call is dropped and
     * this listener never gets a callback, so fast polling only receives the queued answer.
     */
    private void getPosition(final IQimoResultListener rl) {
        if (mRefHandler.hasMessages(MSG_DLNA_GET_POSITION)) {
            DebugLog.i(TAG, "getPosition # discard");
        } else {
            DebugLog.i(TAG, "getPosition # ");
            mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_GET_POSITION, rl));
        }
    }

    /**
     * Notifies the service of the state query before queuing, even when the query itself is then
     * dropped because another state message is still pending; a dropped listener gets no result.
     */
    private void getState(final IQimoResultListener rl) {
        if (mQimoService != null) {
            mQimoService.onStateQuery();
        }

        if (mRefHandler.hasMessages(MSG_DLNA_GET_STATE)) {
            DebugLog.i(TAG, "getState # discard");
        } else {
            DebugLog.i(TAG, "getState # ");
            mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_GET_STATE, rl));
        }
    }

    /**
     * Unlike position and state, volume queries are not de-duplicated; each call queues its own
     * message.
     */
    private void getVolume(final IQimoResultListener rl) {
        DebugLog.i(TAG, "getVolume # ");
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_GET_VOLUME, rl));
    }

    /**
     * Gate for every public request: without a service or a connection it answers the listener at
     * once with code -110 and posts nothing. The listener must be non-null because it is called
     * directly.
     */
    private boolean isDlnaReady(@NonNull final IQimoResultListener rl) {
        if (mQimoService == null || !mQimoService.isConnected()) {
            rl.onQimoResult(new QimoActionStringResult(-110, "Dlna no connected Device!"));
            return false;
        }

        return true;
    }

    /**
     * Formats milliseconds as HH:MM:SS for the renderer's seek target; negative input yields all
     * zeros and the sub-second part is dropped by integer division. For example, 3723000 ms gives
     * s=3723, then seconds 3723%60=3 with s=62, minutes 62%60=2 with s=1, and hours 1, so the
     * result is "01:02:03".
     */
    private String ms2str(long ms) {
        if (ms < 0) {
            DebugLog.w(TAG, "ms2str # " + ms);
            return "00:00:00";
        }

        int s = (int) (ms / 1000);
        int[] i = {0, 0, 0};

        // Fills i from the last slot to the first, so i[2] holds seconds, i[1] minutes and i[0]
        // hours; the hours slot is also taken modulo 60.
        for (int m = i.length; m > 0; --m) {
            i[m - 1] = s % 60;

            s /= 60;
        }

        return String.format("%02d:%02d:%02d", i[0], i[1], i[2]);
    }

    /**
     * Queues the pause with no local state change; the cached video fields stay as they are.
     */
    private void pause(final IQimoResultListener rl) {
        DebugLog.i(TAG, "pause # ");
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_PAUSE, rl));
    }

    private void play(final IQimoResultListener rl) {
        DebugLog.i(TAG, "play # ");
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_PLAY, rl));
    }

    /**
     * Records the video info on the calling thread before queuing, so a state query handled
     * afterwards already reports the new path, title and rate. Resetting the duration to -1 makes
     * that query refetch it from the renderer. The DlnaParam carries url, title and listener to
     * handleMessage.
     */
    private void pushUrl(String url, String title, String rate, String aid, String tid, final IQimoResultListener rl) {
        DebugLog.i(TAG, "pushUrl # " + url + ", " + title + ", " + rate);
        mVideoPath = url;
        mVideoTitle = title;
        mRate = rate;
        mVideoDuration = -1;
        this.aid = aid;
        this.tid = tid;

        DlnaService.DlnaParam p = new DlnaService.DlnaParam(url, title, aid, tid, rl);
        Message message = Message.obtain(mRefHandler, MSG_DLNA_PUSH_URL, p);
        mRefHandler.sendMessage(message);
    }

    /**
     * The seek target travels in arg1 as milliseconds; arg2 is not read by the handler.
     */
    private void seek(int ms, final IQimoResultListener rl) {
        DebugLog.i(TAG, "seek # " + ms);
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_SEEK, ms, -1, rl));
    }

    /**
     * The volume travels in arg1 and is passed to the renderer unchanged, with no range check
     * here.
     */
    private void setVolume(int volume, final IQimoResultListener rl) {
        DebugLog.i(TAG, "setVolume # " + volume);
        Message message = Message.obtain(mRefHandler, MSG_DLNA_SET_VOLUME, volume, 0, rl);
        mRefHandler.sendMessage(message);
    }

    /**
     * Clears the cached video info immediately, before the renderer has acted, so a later state
     * query reports empty path, title and rate whether or not the stop succeeds.
     */
    private void stop(final IQimoResultListener rl) {
        DebugLog.i(TAG, "stop # ");
        mVideoPath = "";
        mVideoTitle = "";
        mRate = "";
        mVideoDuration = -1;
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_STOP, rl));
    }

    /**
     * Parses a colon-separated time from the renderer into milliseconds by folding each field as
     * value*60 plus the next. For example, "01:02:03" folds to 1, then 62, then 3723, giving
     * 3723000. Any unparsable field, including an empty string, returns -1, and fractions are
     * truncated at each step by the long cast. The input must be non-null because split runs
     * outside the try.
     */
    private long str2ms(String hhmmss) {
        long i = 0;

        for (String s : hhmmss.split(":")) {
            try {
                i = (long) (i * 60 + Float.valueOf(s));
            } catch (Exception e) {
                DebugLog.error(TAG, e);
                return -1;
            }
        }

        return i * 1000;
    }

    /**
     * Maps the UPnP AVTransport state strings to the integers used in CastVideoState; any other
     * string, including null since equals is called on the literal, gives 0. The values 1 and 4
     * match those that play and stop store via setVideoState.
     */
    private int toState(String state) {
        int i;
        if ("PLAYING".equals(state)) {
            i = 1;
        } else if ("PAUSED_PLAYBACK".equals(state)) {
            i = 2;
        } else if ("NO_MEDIA_PRESENT".equals(state)) {
            i = 3;
        } else if ("STOPPED".equals(state)) {
            i = 4;
        } else if ("TRANSITIONING".equals(state)) {
            i = 5;
        } else {
            i = 0;
        }
        DebugLog.i(TAG, "toState # " + state + " -> " + i);
        return i;
    }

    /**
     * Log-only summary in the form success/resultString.
     */
    private String toString(ActionResult result) {
        return result.isSuccessful() + "/" + result.getResultString();
    }

    /**
     * Each public entry point below follows one pattern: the connection gate first, then a queued
     * message.
     */
    public void dlnaGetPosition(final IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        getPosition(rl);
    }

    public void dlnaGetState(final IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        getState(rl);
    }

    /**
     * 获取设备当前DLNA播放的视频URI，并回调 checkQimoIconNeedShow 的结果。
     *
     * @param rl 回调接口
     */
    public void getDlnaVideoUri(final IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        // The answer arrives only if a renderer is set; with mDMR null, handleMessage returns
        // without calling rl.
        DebugLog.i(TAG, "getDlnaVideoUri # ");
        mRefHandler.sendMessage(Message.obtain(mRefHandler, MSG_DLNA_GET_VIDEO_URI, rl));
    }

    public void dlnaGetVolume(IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        getVolume(rl);
    }

    public void dlnaPause(IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        pause(rl);
    }

    public void dlnaPlay(IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        play(rl);
    }

    /**
     * 推送一个视频到电视端播放，并回调推送结果。
     *
     * @param tvid     视频ID
     * @param rate     码率
     * @param videoUrl 视频URI
     * @param title    视频标题
     * @param rl       回调接口
     */
    public void dlnaPushUrl(String tvid, String aid, String videoUrl, String title, int rate, IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        // Saves tvid, aid and url with the service before queuing; the int rate is turned into a
        // string for the pingback and state fields, and tvid becomes tid.
        mQimoService.saveDlnaVideoInfo(tvid, aid, videoUrl);
        pushUrl(videoUrl, title, String.valueOf(rate), aid, tvid, rl);
    }

    public void dlnaSeek(int ms, IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        seek(ms, rl);
    }

    public void dlnaSetVolume(int volume, IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        setVolume(volume, rl);
    }

    public void dlnaStop(IQimoResultListener rl) {
        if (!isDlnaReady(rl)) {
            return;
        }

        stop(rl);
    }

    /**
     * Runs the renderer call for one queued request and answers the listener in msg.obj when one
     * is present, except in the video URI branch when there is no renderer. errCode starts at
     * 10001, which is what listeners see when mDMR is null. Returns true for every known code.
     */
    public boolean handleMessage(Message msg) {
        DebugLog.d(TAG, "handleMessage # " + "DMR=" + mDMR + ", msg=" + msg);

        String volume;
        long position = 0L;
        ActionResult result;
        QimoActionStateResult qimoActionStateResult;
        CastVideoState state;
        QimoActionBaseResult qimoActionBaseResult = null;
        int ms = 0;
        int errCode = 10001;
        switch (msg.what) {
            case MSG_DLNA_PUSH_URL:
                // This failure path also delivers a pingback of type 3 with the same two fixed
                // keys as the success map. It answers 10001 only when the param and its listener
                // both exist.
                if (mDMR == null || !(msg.obj instanceof DlnaService.DlnaParam)) {
                    DebugLog.i(TAG, "handleMessage # dlna.pushUrl failed, with DMR=" + mDMR);
                    if (msg.obj instanceof DlnaService.DlnaParam && ((DlnaService.DlnaParam)
                            msg.obj).resultListener != null) {
                        ((DlnaService.DlnaParam) msg.obj).resultListener.onQimoResult(new QimoActionBaseResult(10001));
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("psdetp", "2");
                    map.put("xytp", "3");
                    QimoPingbackManager.deliverPingback(3, map);
                    return true;
                } else {
                    DlnaService.DlnaParam dlnaParam = (DlnaService.DlnaParam) msg.obj;

                    DebugLog.i(TAG, "handleMessage # dlna.pushUrl begin");
                    // Device name, manufacturer and model default to empty strings when no
                    // connected device description is available; they feed the pingback labels
                    // below.
                    QimoDevicesDescInPlugin descInPlugin = null;

                    String name = "";
                    String ma = "";
                    String mn = "";
                    if (mQimoService != null) {
                        descInPlugin = mQimoService.getConnectedDevice();
                    }
                    if (descInPlugin != null) {
                        name = descInPlugin.name;
                        ma = descInPlugin.manufacturer;
                        mn = descInPlugin.modelname;
                    }

                    DebugLog.log(TAG, new StringBuffer().append(" manufacturer is : ").append(ma)
                            .append(" aid is : ")
                            .append(aid).append(" tid is : ").append(tid).append(" rate is : ").append(mRate).toString());
                    // Times only the pushUrl call itself; the difference becomes the "ms" pingback
                    // value on success.
                    long startTime = System.currentTimeMillis();
                    ActionResult pushInfo = mDMR.pushUrl(dlnaParam.videoUrl, dlnaParam.videoTitle, MediaType2.VIDEO);
                    long endTime = System.currentTimeMillis();
                    DebugLog.i(TAG, "handleMessage # dlna.pushUrl done, " + toString(pushInfo));
                    if (pushInfo.isSuccessful()) {
                        // After a successful push to a device that is not a cloud device but has a
                        // cloud uid, asks the service to judge binding for the connected device's
                        // UUID.
                        if (mQimoService != null && descInPlugin != null && !descInPlugin.isCloudDevice() && !TextUtils.isEmpty(descInPlugin.getCloudUid())) {
                            mQimoService.judgeBindLelinkCloudDevice(mQimoService.getConnectedDeviceUUID());
                        }
                    }

                    errCode = errorCode(pushInfo);

                    // The listener is answered with the renderer's code before the pingback is
                    // built.
                    if (dlnaParam.resultListener != null) {
                        dlnaParam.resultListener.onQimoResult(new QimoActionBaseResult(errCode));
                    }

                    int spendTime = (int) (endTime - startTime);

                    boolean success = pushInfo.isSuccessful();

                    DebugLog.i(TAG, "handleMessage # dlna.pushUrl, pingback, ok=" + success + ", spentMS=" + spendTime);

                    // aid, tid and stream come from the fields set by pushUrl, not from dlnaParam,
                    // so they reflect the most recent pushUrl call at the time this runs.
                    String type = QimoPingbackUtils.getType();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("stream", mRate);
                    map.put("aid", aid);
                    map.put("tid", tid);
                    map.put("psdetp", "2");
                    map.put("xytp", "3");
                    // The "na" label prefers the model name and falls back to the device name; it
                    // is "noConnected" only when both are empty. "ma" uses the same fallback, and
                    // an empty type becomes "0".
                    if (TextUtils.isEmpty(mn)) {
                        if (TextUtils.isEmpty(name)) {
                            name = "noConnected";
                        }
                    } else {
                        name = mn;
                    }
                    map.put("na", name);

                    if (TextUtils.isEmpty(ma)) {
                        ma = "noConnected";
                    }
                    map.put("ma", ma);
                    map.put("type", TextUtils.isEmpty(type) ? "0" : type);
                    // The success pingback (1) adds the timing plus the device counts and found
                    // time from the service. It then saves the connected device's info, looked up
                    // by uuid.
                    if (success) {
                        map.put("ms", spendTime + "");
                        String qimoDeviceNumStr = mQimoService.countQimoDevices();
                        String dlnaDeviceNumStr = mQimoService.countDlnaDevices();
                        String deviceFoundTimeStr = mQimoService.getFoundTime();
                        map.put("qimoNum", qimoDeviceNumStr);
                        map.put("dlnaNum", dlnaDeviceNumStr);
                        map.put("foundTm", deviceFoundTimeStr);
                        DebugLog.i(TAG, "deliverPingback # qimoNum:" + qimoDeviceNumStr + ",dlnaNum: " + dlnaDeviceNumStr + ",foundTm: " + deviceFoundTimeStr);
                        QimoPingbackManager.deliverPingback(1, map);
                        if (descInPlugin != null) {
                            Device current = mQimoService.findDevice(descInPlugin.uuid);
                            mQimoService.saveDeviceInfo(current);
                        }
                    } else {
                        // The failure pingback (2) carries the error code and the renderer's
                        // description.
                        map.put("errorcode", errCode + "");
                        String errorDesc = pushInfo.getResultString();
                        String udc = "";
                        // When the description holds all three markers it is split at them. For
                        // "1st line:A UpnpCode:B UpnpDesc:C", errordesc gets "1st line:A", ucd
                        // gets " UpnpCode:B" and upnpdesc gets " UpnpDesc:C", each UTF-8 encoded
                        // with the marker text kept. Otherwise the whole description goes to
                        // errordesc and upnpdesc stays empty.
                        if (errorDesc.contains("1st line:") && errorDesc.contains(" UpnpCode:") && errorDesc.contains(" UpnpDesc:")) {
                            String errorInfo = errorDesc.substring(errorDesc.indexOf("1st line:"), errorDesc.indexOf(" UpnpCode:"));
                            map.put("errordesc", StringUtils.encodingUTF8(errorInfo));
                            String upnpCode = errorDesc.substring(errorDesc.indexOf(" UpnpCode:"), errorDesc.indexOf(" UpnpDesc:"));
                            map.put("ucd", StringUtils.encodingUTF8(upnpCode));
                            udc = StringUtils.encodingUTF8(errorDesc.substring(errorDesc.indexOf(" UpnpDesc:")));
                        } else {
                            map.put("errordesc", StringUtils.encodingUTF8(errorDesc));
                            map.put("udc", "");
                        }
                        map.put("upnpdesc", udc);
                        DebugLog.log(TAG, errCode + " " + errorDesc);
                        QimoPingbackManager.deliverPingback(2, map);
                    }
                    return true;
                }
            // Play and stop also record state 1 or 4 in the service, but only on success; pause
            // records nothing. The listener is answered whether or not a renderer exists.
            case MSG_DLNA_PLAY:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.play failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.play begin");
                    result = mDMR.play();
                    DebugLog.i(TAG, "handleMessage # dlna.play done, " + toString(result));
                    if (result.isSuccessful()) {
                        DebugLog.i(TAG, "handleMessage # dlna.play setCurVideoState=1");
                        mQimoService.setVideoState(1);
                    }
                    errCode = errorCode(result);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                }

                return true;
            case MSG_DLNA_PAUSE:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.pause failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.pause begin");
                    result = mDMR.pause();
                    DebugLog.i(TAG, "handleMessage # dlna.pause done, " + toString(result));
                    errCode = errorCode(result);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                }

                return true;
            case MSG_DLNA_STOP:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.stop failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.stop begin");
                    result = mDMR.stop();
                    DebugLog.i(TAG, "handleMessage # dlna.stop done, " + toString(result));
                    if (result.isSuccessful()) {
                        DebugLog.i(TAG, "handleMessage # dlna.stop setCurVideoState=4");
                        mQimoService.setVideoState(4);
                    }
                    errCode = errorCode(result);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                }

                return true;
            // Seek is the only branch wrapped in a try; any exception from formatting or from the
            // renderer call is reported to the listener as -1 instead of propagating.
            case MSG_DLNA_SEEK:
                try {
                    if (mDMR == null) {
                        DebugLog.i(TAG, "handleMessage # dlna.seek failed, with DMR=null");
                    } else {
                        ms = msg.arg1;
                        // volume holds the HH:MM:SS target here; for example, arg1 90000 gives
                        // s=90 and seeks to "00:01:30".
                        volume = ms2str(ms);
                        DebugLog.i(TAG, "handleMessage # dlna.seek begin, " + ms + ", " + volume);
                        result = mDMR.seek(volume);
                        DebugLog.i(TAG, "handleMessage # dlna.seek done, " + toString(result));
                        errCode = errorCode(result);
                    }

                    if (msg.obj instanceof IQimoResultListener) {
                        ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                    }

                    return true;
                } catch (Exception e) {
                    DebugLog.i(TAG, "handleMessage # dlna.seek, catch EXCEPTION: " + e.toString());
                    if (msg != null && msg.obj instanceof IQimoResultListener) {
                        qimoActionBaseResult = new QimoActionBaseResult(-1);
                        ((IQimoResultListener) msg.obj).onQimoResult(qimoActionBaseResult);
                    }
                }
                return true;
            case MSG_DLNA_GET_POSITION:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.getPosition failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.getPosition begin");
                    result = mDMR.getPosition();
                    DebugLog.i(TAG, "handleMessage # dlna.getPosition done, " + toString(result));
                    errCode = errorCode(result);
                    // position becomes -1 when the renderer's string cannot be parsed and stays 0
                    // when there is no renderer; the error code is taken from the result either
                    // way.
                    position = str2ms(result.getResultString());
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionPositionResult(errCode, position));
                }

                return true;
            case MSG_DLNA_SET_VOLUME:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume begin, " + msg.arg1);
                    result = mDMR.setVolume(msg.arg1);
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume done, " + toString(result));
                    errCode = errorCode(result);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                }

                return true;
            case MSG_DLNA_GET_VOLUME:
                // ms is reused as the volume: -1 when there is no renderer or the returned string
                // is not an integer, while a reply of "35" gives 35.
                ms = -1;
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume failed, with DMR=null");
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume begin");
                    result = mDMR.getVolume();
                    DebugLog.i(TAG, "handleMessage # dlna.setVolume done, " + toString(result));
                    volume = result.getResultString();

                    try {
                        ms = Integer.valueOf(volume);
                    } catch (NumberFormatException e) {
                        DebugLog.w(TAG, "handleMessage # dlna.setVolume done, catch EXCEPTION: " + e.toString());
                    }

                    errCode = errorCode(result);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionVolumeResult(errCode, ms));
                }

                return true;
            case MSG_DLNA_GET_STATE:
                if (mDMR == null) {
                    DebugLog.i(TAG, "handleMessage # dlna.getTransportState failed, with DMR=null");
                    // With no renderer, the state is reported as 3, the same value toState gives
                    // for NO_MEDIA_PRESENT, with empty fields and code 10001.
                    state = new CastVideoState("", "", 3, 0L, "");
                    errCode = 10001;
                } else {
                    DebugLog.i(TAG, "handleMessage # dlna.getTransportState begin");
                    result = mDMR.getTransportState();
                    DebugLog.i(TAG, "handleMessage # dlna.getTransportState done, " + toString(result));
                    // ms holds the mapped transport state and goes into the reply even when the
                    // call failed.
                    ms = toState(result.getResultString());
                    if (result.isSuccessful()) {
                        DebugLog.i(TAG, "handleMessage # dlna.getTransportState setCurVideoState=" + ms);
                    }

                    // The duration is fetched only while the cached value is not positive: after
                    // pushUrl or stop reset it to -1, or when an earlier parse returned -1 or 0.
                    // The duration call's own error code is ignored.
                    if (mVideoDuration <= 0L) {
                        DebugLog.i(TAG, "handleMessage # dlna.getMediaDuration begin, " + mVideoDuration);
                        mVideoDuration = str2ms(mDMR.getDuration().getResultString());
                        DebugLog.i(TAG, "handleMessage # dlna.getMediaDuration done, " + mVideoDuration);
                    }

                    errCode = errorCode(result);
                    // Builds the reply from the cached path, title and rate, so those parts
                    // describe what this service last pushed, not what the renderer reports.
                    state = new CastVideoState(mVideoPath, mVideoTitle, ms, mVideoDuration, mRate);
                }

                if (msg.obj instanceof IQimoResultListener) {
                    qimoActionStateResult = new QimoActionStateResult(errCode, state);
                    ((IQimoResultListener) msg.obj).onQimoResult(qimoActionStateResult);
                }

                return true;
            case MSG_DLNA_GET_VIDEO_URI:
                if (mDMR != null) {
                    DebugLog.i(TAG, "handleMessage # dlna.getMediaUri begin");
                    result = mDMR.getMediaUri();
                    DebugLog.i(TAG, "handleMessage # dlna.getMediaUri done, ", toString(result));

                    // A failed media-URI query passes an empty string to checkIconUri, whose
                    // return value becomes the code reported to the listener.
                    String resultString = "";

                    if (result.isSuccessful()) {
                        resultString = result.getResultString();
                    }

                    // Check whether the qimo icon needs to be shown for this media URI.
                    errCode = mQimoService.checkIconUri(resultString);
                    if (msg.obj instanceof IQimoResultListener) {
                        ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(errCode));
                    }

                    return true;
                }

                // Without a renderer this code returns with no callback to the listener.
                return true;
            default:
                // Unknown codes return false.
                DebugLog.i(TAG, "handleMessage # ??? " + msg);
                return false;
        }
    }

    /**
     * Chooses the controller from the device type. A non-DLNA device clears mDMR, so later
     * requests answer 10001 (or nothing, for the video URI query) rather than reaching the
     * previous renderer. The cached video fields are left untouched.
     */
    public void setCurrentDlnaDevice(Device dev) {
        int type = QimoService.getDeviceType(dev);
        if (QimoService.isDlnaType(type)) {
            mDMR = DmrControllerFactory.create(dev);
            DebugLog.i(TAG, "setCurrentDlnaDevice # DMR=" + mDMR + ", dev=" + dev);
        } else {
            mDMR = null;
            DebugLog.i(TAG, "setCurrentDlnaDevice # is NOT dlna, type=" + type + ", dev=" + dev);
        }
    }

    /**
     * Carries a push request's url, title and listener to handleMessage in msg.obj; aid and tid
     * are stored too, but the handler reads the service's fields instead. Being non-static, each
     * instance holds a reference to its DlnaService.
     */
    class DlnaParam {
        String videoUrl;
        String videoTitle;
        String aid;
        String tid;
        IQimoResultListener resultListener;

        DlnaParam(String url, String title, String aid, String tid, IQimoResultListener resultListener) {
            this.videoUrl = url;
            this.videoTitle = title;
            this.aid = aid;
            this.tid = tid;
            this.resultListener = resultListener;
        }
    }
}
