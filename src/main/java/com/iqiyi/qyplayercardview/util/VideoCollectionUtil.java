/*
 * Wraps the collection module and two network tasks used by the player detail card. Collect,
 * cancel and lookup calls fetch the collection module from ModuleManager on each call and hand it
 * a CollectionExBean. Collect and cancel send the one record built by getQiDanInfo, while
 * isCollected and isHasReachMax read a Boolean back synchronously. The cut-video methods send
 * SaveCutVideoTask or CutVideoSaveStateTask through PlayerRequestManager. Their callbacks then
 * show toasts or report a button state through IChangeBtnStateListener. No state is kept between
 * calls beyond the constants.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoplayer.detail.data.request.CutVideoSaveStateTask;
import com.iqiyi.videoplayer.detail.data.request.SaveCutVideoTask;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * collection and cut video save utility
 *
 */
public class VideoCollectionUtil {
    /**
     * Compared against the "code" field of the JSON reply in both network callbacks; any other
     * value is handled as failure.
     */
    private static final String RESULT_SUCCESS = "0";
    private static final String RESULT_FAIL_OUT_OF_DATE = "1";

    /**
     * Values a listener may receive as save state; the query passes the reply's "data" integer
     * straight through and sends -1 when the request fails.
     */
    public static final int CUT_SAVED = 1;
    public static final int CUT_UNSAVED = 0;

    // collect or cancel start
    public static void doCollection(PlayerInfo playerInfo) {
        // Sends a request built with code 200 to the collection module; when getQiDanInfo yields
        // null the bean goes out without a record list. The callback ignores the result, so the
        // caller gets no confirmation.
        ICommunication iCollect = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean collExBean = CollectionExBean.obtain(200);
        List<QidanInfor> list = getQiDanInfo(playerInfo);
        if (!StringUtils.isEmpty(list))
            collExBean.qidanInforList = list;
        iCollect.sendDataToModule(collExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * Same flow as doCollection but with code 201; the record is rebuilt from playerInfo, so its
     * subType and subKey follow the same rules as when it was added.
     */
    public static void doCancelCollection(PlayerInfo playerInfo) {
        ICommunication iCollect = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean collExBean = CollectionExBean.obtain(201);
        List<QidanInfor> list = getQiDanInfo(playerInfo);
        if (!StringUtils.isEmpty(list))
            collExBean.qidanInforList = list;
        iCollect.sendDataToModule(collExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Builds a one-element list holding a record for the current video, or returns null when
     * playerInfo, its album info or its video info is missing. addtime is Unix time in seconds,
     * and updateTime copies it.
     */
    private static List<QidanInfor> getQiDanInfo(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getAlbumInfo() == null
                || playerInfo.getVideoInfo() == null)
            return null;
        List<QidanInfor> list = new ArrayList<>();
        QidanInfor qiDanInfo;
        PlayerAlbumInfo playerAlbumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();

        qiDanInfo = new QidanInfor();
        qiDanInfo.albumId = playerAlbumInfo.getId();
        qiDanInfo.feedId = playerAlbumInfo.getId();
        qiDanInfo.tvId = videoInfo.getId();
        qiDanInfo.channelId = playerAlbumInfo.getCid();
        // -1 is passed as the fallback for parsing the order string.
        qiDanInfo.videoOrder = StringUtils.toInt(videoInfo.getOrder(), -1);
        qiDanInfo.img = playerAlbumInfo.getImg();
        qiDanInfo.albumName = playerAlbumInfo.getTitle();
        qiDanInfo.videoName = videoInfo.getTitle();
        qiDanInfo._pc = playerAlbumInfo.getPc();
        qiDanInfo.t_pc = playerAlbumInfo.getTPc();
        qiDanInfo.addtime = System.currentTimeMillis() / 1000;
        qiDanInfo.updateTime = qiDanInfo.addtime;
        qiDanInfo.videoDuration = videoInfo.getDuration();
        qiDanInfo.tvFocus = playerAlbumInfo.getTvfcs();

        // Chooses the record's key. The default is subType 7 keyed by tvId. A video with ctype 1
        // and a sourceId that is neither empty nor "0" takes subType 2, keyed by sourceId, with
        // the album's cnYear as order. Otherwise an albumId ending in "01" or "08" gives subType
        // 1, keyed by albumId. Example: ctype 1, sourceId "55" and albumId "1201" give subType 2
        // and key "55", because the sourceId branch is tested first.
        int videoCtype = videoInfo.getVideoCtype();
        String sourceId = videoInfo.getSourceId();
        qiDanInfo.subType = 7;
        qiDanInfo.subKey = qiDanInfo.tvId;
        if (videoCtype == 1 && !StringUtils.isEmpty(sourceId) && !sourceId.equals("0")) {
            qiDanInfo.subType = 2;
            qiDanInfo.subKey = sourceId;
            qiDanInfo.videoOrder = StringUtils.toInt(playerAlbumInfo.getCnYear(), -1);
        } else if (qiDanInfo.albumId != null && (qiDanInfo.albumId.endsWith("01") || qiDanInfo.albumId.endsWith("08"))) {
            qiDanInfo.subType = 1;
            qiDanInfo.subKey = qiDanInfo.albumId;
        }
        list.add(qiDanInfo);
        return list;
    }

    /**
     * Answers synchronously through getDataFromModule with code 100; only a Boolean reply counts,
     * so null or any other type yields false.
     */
    public static boolean isCollected(PlayerInfo playerInfo) {
        if (playerInfo == null) {
            return false;
        }

        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        String sourceId = PlayerInfoUtils.getPlayerVideoInfoSourceId(playerInfo);
        int videoCtype = PlayerInfoUtils.getVideoCtype(playerInfo);

        ICommunication iCollect = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean collExBean = CollectionExBean.obtain(100);
        // Same key rules as getQiDanInfo, tested in the opposite order: the sourceId check runs
        // last and overwrites the album key. So sourceId still wins when both match, and the
        // queried key agrees with the stored one.
        int subType = 7;
        String subKey = tvId;
        if (!TextUtils.isEmpty(albumId) && (albumId.endsWith("01") || albumId.endsWith("08"))) {
            subType = 1;
            subKey = albumId;
        }
        if (videoCtype == 1 && !TextUtils.isEmpty(sourceId) && !"0".equals(sourceId)) {
            subType = 2;
            subKey = sourceId;
        }
        collExBean.subType = subType;
        collExBean.subKey = subKey;

        Object objectRst = iCollect.getDataFromModule(collExBean);
        if (objectRst != null && objectRst instanceof Boolean) {
            return (boolean) objectRst;
        }
        return false;
    }
    // collect or cancel end

    public static boolean isHasReachMax() {
        // Asks the collection module, with code 102, for a Boolean; anything else counts as false.
        ICommunication iCollect = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean collExBean = CollectionExBean.obtain(102);
        Object objectRst = iCollect.getDataFromModule(collExBean);
        if (objectRst != null && objectRst instanceof Boolean) {
            return (boolean) objectRst;
        }
        return false;
    }

    /**
     * Sends SaveCutVideoTask with bizId and isSave as request arguments; the callback only shows
     * toasts and logs, and isSave picks the save or the cancel strings.
     */
    public static void doSaveOrCanel(String bizId, final boolean isSave) {
        SaveCutVideoTask saveCutVideoTask = new SaveCutVideoTask();

        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int reqTaskId, Object result) {
                DebugLog.v("SaveCutVideoTask", "result = ", result);
                ToastUtils.defaultToast(QyContext.sAppContext,
                        isSave ? R.string.cut_video_save_fail : R.string.cut_video_cancel_fail);
            }

            @Override
            public void onSuccess(int reqTaskId, Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String code = jsonObject.optString("code");

                    // A successful cancel shows nothing; only a successful save gets a toast.
                    if (RESULT_SUCCESS.equals(code)) { // success
                        if (isSave) {
                            ToastUtils.defaultToast(QyContext.sAppContext,
                                    R.string.cut_video_save_success);
                        }
                    } else { // fail
                        ToastUtils.defaultToast(QyContext.sAppContext,
                                isSave ? R.string.cut_video_save_fail : R.string.cut_video_cancel_fail);
                    }

                    DebugLog.v("SaveCutVideoTask", "result = ", result);
                } catch (JSONException e) {
                    // A reply that fails to parse is only printed, so the user sees no toast in
                    // that case.
                    e.printStackTrace();
                }
            }
        };

        PlayerRequestManager.sendRequest(QyContext.sAppContext, saveCutVideoTask, callBack, bizId, isSave);
    }

    /**
     * Callback for queryCutVideoSaveState; the state is the reply's data value, or -1 when the
     * request fails.
     */
    public interface IChangeBtnStateListener {
        void changeSaveBtnState(int state);
    }

    /**
     * Queries whether bizId's cut video is saved and reports the result to listener, which may be
     * null. A reply whose code isn't "0", or that fails to parse, leaves the listener uncalled.
     */
    public static void queryCutVideoSaveState(Context context, String bizId,
                                              final IChangeBtnStateListener listener) {

        CutVideoSaveStateTask cutVideoSaveStateTask = new CutVideoSaveStateTask();

        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int reqTaskId, Object result) {
                if (listener != null) {
                    listener.changeSaveBtnState(-1);
                }
                DebugLog.v("CutVideoSaveStateTask", "result = ", result);
            }

            @Override
            public void onSuccess(int reqTaskId, Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String code = jsonObject.optString("code");

                    if (RESULT_SUCCESS.equals(code)) { // success
                        // optInt returns 0 when "data" is missing or not a number, so such a reply
                        // reads as CUT_UNSAVED.
                        int saveState = jsonObject.optInt("data");
                        if (listener != null) {
                            listener.changeSaveBtnState(saveState);
                        }
                    }

                    DebugLog.v("CutVideoSaveStateTask", "result = ", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        PlayerRequestManager.sendRequest(context, cutVideoSaveStateTask, callBack, bizId);
    }

}
