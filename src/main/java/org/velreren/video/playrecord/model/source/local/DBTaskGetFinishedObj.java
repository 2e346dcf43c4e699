/*
 * Background task that looks up a finished download record (a DownloadObject) in one of three
 * ways, selected by KEY_TYPE: by album id plus episode, by album id plus tv id, or by tv id alone.
 * doInBackground calls the matching static lookup, passing the application context where needed,
 * and stores the result in mResponseData. Each static lookup follows one of two paths. When
 * DownloadConstance.enableDownloadMMV2() is true, it calls the download module obtained from
 * ModuleFetcher directly. Otherwise it sends a DownloadExBean request to the download
 * ICommunication module, keeps the reply only if it is a DownloadObject, and returns null in every
 * other case.
 */
package org.velreren.video.playrecord.model.source.local;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.AbstractTask;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.playrecord.utils.ModuleFetcher;

public class DBTaskGetFinishedObj extends AbstractTask {
    private static final String TAG = "DBTaskGetFinishedObj";
    private String mAlbumId;
    private String mKey;
    private KEY_TYPE mType;

    /**
     * Chooses which lookup doInBackground runs and how mKey is read. EPISODE treats mKey as an
     * episode, while TV_ID and TV_ID_ONLY treat it as a tv id. Only TV_ID_ONLY ignores the album
     * id.
     */
    public static enum KEY_TYPE {
        EPISODE,
        TV_ID,
        TV_ID_ONLY;
    }

    public DBTaskGetFinishedObj(String albumId, String episodeOrTvid, KEY_TYPE type, CallBack callback) {
        super(callback);
        mAlbumId = albumId;
        mKey = episodeOrTvid;
        mType = type;
    }

    public static DownloadObject getFinishedVideoByAidAndEpisode(Context context, String albumId, String episode) {
        if (DownloadConstance.enableDownloadMMV2()) {
            DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByAidAndEpisode");
            return ModuleFetcher.getDownloadModule().getFinishedVideoByAidAndEpisode(albumId, episode);
        }
        DebugLog.log(TAG, "enableDownloadMMV2:ACTION_DB_GET_FINISHED_VIDEO_BY_AID_EPISODE");
        DownloadObject downloadObject = null;
        ICommunication moduleCom = ModuleManager.getInstance().getDownloadModule();
        // The request carries the context, the album id in sValue1 and the episode in sValue2. Its
        // action code is used only by this method.
        DownloadExBean exBean = new DownloadExBean(801);
        exBean.mContext = context;
        exBean.sValue1 = albumId;
        exBean.sValue2 = episode;
        Object object = moduleCom.getDataFromModule(exBean);
        // instanceof is already false for null, so a null reply or one of any other type both
        // leave the result null.
        if (object != null && (object instanceof DownloadObject)) {
            downloadObject = (DownloadObject) object;
        }
        return downloadObject;
    }

    public static DownloadObject getFinishedVideoByAidAndTvid(Context context, String albumId, String tvId) {
        if (DownloadConstance.enableDownloadMMV2()) {
            DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByAidAndTvid");
            return ModuleFetcher.getDownloadModule().getFinishedVideoByAidAndTvid(albumId, tvId);
        }
        DebugLog.log(TAG, "enableDownloadMMV2:ACTION_DB_GET_FINISHED_VIDEO_BY_AID_TVID");
        DownloadObject downloadObject = null;
        ICommunication moduleCom = ModuleManager.getInstance().getDownloadModule();
        DownloadExBean exBean = new DownloadExBean(802);
        exBean.mContext = context;
        exBean.sValue1 = albumId;
        exBean.sValue2 = tvId;
        Object object = moduleCom.getDataFromModule(exBean);
        if (object != null && (object instanceof DownloadObject)) {
            downloadObject = (DownloadObject) object;
        }
        return downloadObject;
    }

    public static DownloadObject getFinishedVideoByTvid(String tvId) {
        if (DownloadConstance.enableDownloadMMV2()) {
            DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByTvid");
            return ModuleFetcher.getDownloadModule().getFinishedVideoByTvid(tvId);
        }
        DebugLog.log(TAG, "enableDownloadMMV2:ACTION_DB_GET_FINISHED_VIDEO_BY_TVID");
        DownloadObject downloadObject = null;
        ICommunication moduleCom = ModuleManager.getInstance().getDownloadModule();
        // Only the tv id is sent, in sValue1. This request sets no context, unlike the two
        // album-based lookups.
        DownloadExBean exBean = new DownloadExBean(803);
        exBean.sValue1 = tvId;
        Object object = moduleCom.getDataFromModule(exBean);
        if (object != null && (object instanceof DownloadObject)) {
            downloadObject = (DownloadObject) object;
        }
        return downloadObject;
    }

    @Override
    protected void doInBackground() {
        // mType must be non-null, because switching on a null enum throws NullPointerException.
        switch (this.mType) {
            case EPISODE:
                mResponseData = getFinishedVideoByAidAndEpisode(QyContext.sAppContext, this.mAlbumId, this.mKey);
                return;
            case TV_ID:
                mResponseData = getFinishedVideoByAidAndTvid(QyContext.sAppContext, this.mAlbumId, this.mKey);
                return;
            case TV_ID_ONLY:
                mResponseData = getFinishedVideoByTvid(this.mKey);
                return;
            default:
                return;
        }
    }
}
