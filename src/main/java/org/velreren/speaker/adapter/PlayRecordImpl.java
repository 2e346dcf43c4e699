/*
 * Looks up and saves RC values for the player. getRc chooses the lookup key from the source type
 * and uses tvId when albumId is empty. The keyed overload first asks the play-record communication
 * module and falls back to that lookup. saveRC sends the value to the play-record module, either
 * directly in the host process or across to the host process from other processes.
 */
package org.velreren.speaker.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.adapter.sdk.PlayRecordAdapter;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.playrecord.HistoryController;

public class PlayRecordImpl extends PlayRecordAdapter {
    private static IPlayRecordApi getPlayRecordModule() {
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }
    private static RC  getRcByAlbumId(String albumId)
    {
        return HistoryController.getPlayRecordByKey(albumId);
    }

    private static RC  getRcByTvId(String tvId)
    {
        return HistoryController.getPlayRecordByKey(tvId);
    }

    /**
     * Examples: sourceType 9 with tvId "t1" looks up "t1". sourceType 1 with an empty albumId and
     * tvId "t1" also looks up "t1" because of the fallback. sourceType 1 with albumId "a1" looks
     * up "a1".
     */
    @Override
    public RC getRc(int sourceType,  String albumId,  String tvId){
        if (TextUtils.isEmpty(albumId)) {
            albumId = tvId;
        }
        if (sourceType == 9 || sourceType == 11) {
            return getRcByTvId(tvId);
        } else {
            return getRcByAlbumId(albumId);
        }
    }
    @Override
    public RC getRc(int sourceType,  String albumId,  String tvId,  String key){
        // An empty key skips the module query, and a null answer from the module also falls
        // through to the source-type lookup.
        if(!StringUtils.isEmpty(key)) {
            ICommunication<PlayRecordExBean> communication =        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayRecordModule();
            PlayRecordExBean bean = PlayRecordExBean.obtain(103);
            bean.key = key;
            Object objRc = communication.getDataFromModule(bean);
            if(null!=objRc)
            {
                return (RC)objRc;
            }
        }
        return getRc(sourceType,albumId,tvId);
    }

    @Override
    public void saveRC(RC mRc,Context mContext){

        ICommunication<PlayRecordExBean> communication =        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean bean = PlayRecordExBean.obtain(207);
        bean.mContext=mContext;
        bean.mRc=mRc;
        // Outside the host process the bean is routed to the host process module, so saves made
        // from other processes still reach it.
        if(org.velreren.video.module.icommunication.ModuleManager.getInstance().isHostProcess())
        	communication.sendDataToModule(bean);
        else
        	communication.sendDataToHostProcessModule(bean);
    }
}
