/*
 * Packs the given record into play record request 207, together with the application context from
 * QyContext, and sends it without returning anything.
 */
package app.cast;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Sends the RC play record to the play record module.
 */
public class PlayRecordUtils {
    public static void sendPlayRecord(RC mRc,Context context){
        ICommunication playRecordModule = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean bean = PlayRecordExBean.obtain(207);
        bean.mContext = QyContext.getAppContext();
        bean.mRc = mRc;
        // Any result of the send is not read back.
        playRecordModule.sendDataToModule(bean);
    }
}
