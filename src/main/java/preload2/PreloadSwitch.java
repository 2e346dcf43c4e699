/*
 * Decides whether a preload of a given type is blocked. Non-zero types are never blocked here.
 * Type 0 needs API level M or newer, a finished PridaViaManager load, and a non-zero
 * video_preload_switch setting.
 */
package preload2;

import android.os.Build;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.context.QyContext;

public class PreloadSwitch {

    /**
     * 根据type类型以及开关值判断是否拦截该type的预加载
     * @param type 预加载类型
     * @return 是否拦截预加载
     */
    public static boolean shouldSkipPreload(int type){

        // Non-zero types pass this gate, although PreloadUtils.isValidParams later rejects them.
        if(type != 0){
            return false;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }

        // While the load is unfinished or still in progress, type 0 is blocked whatever the switch
        // says.
        if (PridaViaManager.getInstance().isLoaded()
                && !PridaViaManager.getInstance().isLoading()) {
            // 获取预加载开关 0 为关闭预加载
            boolean belreNoSwitch = SharedPrefUtil.getIntFromSp(QyContext.getAppContext(),
                    "video_preload_switch", 0, "qy_media_player_sp") != 0;

            // A missing setting defaults to 0, which counts as off.
            if(!belreNoSwitch){
                DebugLog.d("BelreNoManager", "belreNoSwitch = " + 0 + " ");
                return true;
            }

            return false;
        }

        DebugLog.d("BelreNoManager", " pridavia load not finish");
        return true;
    }
}
