/*
 * Saves a play record by sending a PlayRecordExBean with request code 207 and the given RC to the
 * play-record module. The bean always carries the application context from QyContext, not the
 * context argument.
 */
package landario.utils;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

public class DlanPlayerRecordUtils {
    public static void saveRC(RC mRc,Context context) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean playRecordBean = PlayRecordExBean.obtain(207);
        playRecordBean.mContext = QyContext.sAppContext;
        playRecordBean.mRc = mRc;
        iCommunication.sendDataToModule(playRecordBean);
    }
}
