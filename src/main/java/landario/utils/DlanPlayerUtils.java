/*
 * Connects cast code to the player either through registered IDlanCallBack instances or through
 * the player module. A static map keyed by an int holds callbacks added by setDlanCallBack and
 * dropped by release. Most queries return a registered callback's answer for the key and ask the
 * player module with a PlayerExBean request code only when no callback exists. Most commands send
 * to the player module first and then also notify any registered callback with a matching callback
 * code. Callers must use the same key for registration, for these calls and for release.
 */
package landario.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import hessian.Qimo;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.dlanmodule.IDlanCallBack;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class DlanPlayerUtils {

    /**
     * A later setDlanCallBack with the same key replaces the earlier callback, and each entry
     * stays referenced until release removes it.
     */
    private static HashMap<Integer,IDlanCallBack> mDlanCallBackHashMap = new HashMap<>();

    public static IDlanCallBack getDlanCallBack(int cookieofVvAndHashCode) {
        return mDlanCallBackHashMap.get(cookieofVvAndHashCode);
    }

    public static void setDlanCallBack(int cookieofVvAndHashCode, IDlanCallBack dlanCallBack) {
        mDlanCallBackHashMap.put(cookieofVvAndHashCode,dlanCallBack);
    }

    public static void release(int cookieofVvAndHashCode) {
        mDlanCallBackHashMap.remove(cookieofVvAndHashCode);
    }

    public static boolean checkIsHLs(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(803);
        exBean.hashCode = hashCode;
        // A registered callback's answer wins; with no callback, a null module reply counts as
        // false.
        if (getDlanCallBack(hashCode)!= null) {
            return (boolean) getDlanCallBack(hashCode).onDlanCallback(32772,hashCode);
        }
        Boolean hls = (Boolean) iCommunication.getDataFromModule(exBean);
        return hls != null ? hls : false;
    }

    public static Pair<Integer, Integer> getPortHeightAndHight(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(804);
        // Returns the callback's Pair when one is registered and the module's reply otherwise,
        // which may be null; both are unchecked casts.
        if (getDlanCallBack(hashCode)!= null) {
            return (Pair<Integer, Integer>) getDlanCallBack(hashCode).onDlanCallback(32773,hashCode);
        }
        return (Pair<Integer, Integer>) iCommunication.getDataFromModule(exBean);
    }

    public static void setUnAllowChangeOritention(int hashCode, boolean allowChangeOritention) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(802);
        exBean.hashCode = hashCode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("allowChangeOritention",allowChangeOritention);
        exBean.bundle = bundle;
        // The player module is told first, then any registered callback gets the same flag, so
        // both paths see the change.
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode)!= null) {
            getDlanCallBack(hashCode).onDlanCallback(32771,hashCode,allowChangeOritention);
        }
    }

    /**
     * 获取切集数据
     */
    public static List<_B> getEpisodeData(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(805);
        exBean.hashCode = hashCode;
        // Asks the player module only, with no callback lookup, and casts the reply to a list
        // unchecked.
        return (List<_B>) iCommunication.getDataFromModule(exBean);
    }

    public static List<Block> getSubjectPlayingData() {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(806);
        // Takes no key, so it never consults a callback.
        return (List<Block>) iCommunication.getDataFromModule(exBean);
    }

    /**
     * 判断当前播放进行是否在播放广告
     * @return true代表是正在播放广告中
     */
    public static boolean isPlayerPlayingAd(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(821);
        exBean.hashCode = hashCode;
        Object object = iCommunication.getDataFromModule(exBean);
        // Any non-zero Integer means an ad is playing, so 1 gives true and 0 gives false; null or
        // a reply of any other type gives false.
        return object instanceof Integer && ((Integer) object) != 0;
    }

    /**
     * 获取当前播放器的播放进度
     */
    public static int getCurrentPlayPosition(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(812);
        exBean.hashCode = hashCode;
        // Both sources must return a non-null Integer here, since the (int) cast unboxes it; the
        // same holds in getFromSource and getBatteryPercent.
        if (getDlanCallBack(hashCode)!=null) {
            return (int)getDlanCallBack(hashCode).onDlanCallback(32780,hashCode);
        }
        return (int) iCommunication.getDataFromModule(exBean);
    }

    public static String getPlaformCode() {
        // Uses the application context, so the result does not depend on any player or key.
        return PlatformUtil.getPlatformCode(QyContext.sAppContext);
    }
    
    /***
     * 获取播放来源
     */
    public static int getFromSource(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(801);
        exBean.hashCode = hashCode;
        if (getDlanCallBack(hashCode)!=null) {
            return (int) getDlanCallBack(hashCode).onDlanCallback(32783,hashCode);
        }
        return (int) iCommunication.getDataFromModule(exBean);
    }

    /**
     * 更新dataCenter全局Player的缓存数值
     */
    public static void updatePlayDataCenterObject(int hashCode, Qimo qimo) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(807);
        exBean.hashCode = hashCode;
        Bundle bundle = new Bundle();
        // The Qimo reaches the module as a Serializable in a Bundle under "qimo", while the
        // callback receives the object itself.
        bundle.putSerializable("qimo",qimo);
        exBean.bundle = bundle;
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode) != null) {
            getDlanCallBack(hashCode).onDlanCallback(32775,hashCode,qimo);
        }
    }

    public static int getBatteryPercent(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(814);
        exBean.hashCode = hashCode;
        if (getDlanCallBack(hashCode) != null) {
            return (int) getDlanCallBack(hashCode).onDlanCallback(32782,hashCode);
        }
        return (int) iCommunication.getDataFromModule(exBean);
    }

    public static void updateAlbumInfoAndVideoInfo(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(813);
        exBean.hashCode = hashCode;
        // Carries no payload besides the key; any registered callback is notified after the
        // module.
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode)!=null) {
            getDlanCallBack(hashCode).onDlanCallback(32781,hashCode);
        }
    }

    public static void requestAudioFocus(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(808);
        // The module request carries no key; the key only selects which callback to notify.
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode)!=null) {
            getDlanCallBack(hashCode).onDlanCallback(32776,hashCode);
        }
    }

    public static void abandonAudioFocus(int hashCode,boolean abandon) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(809);
        Bundle bundle = new Bundle();
        bundle.putBoolean("abandon",abandon);
        exBean.bundle = bundle;
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode)!=null) {
            // The callback receives only the abandon flag, not the key.
            getDlanCallBack(hashCode).onDlanCallback(32777,abandon);
        }
    }

    public static void setQimoNull(int hashCode) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(811);
        exBean.hashCode = hashCode;
        // Goes to the module only; registered callbacks are not notified.
        iCommunication.sendDataToModule(exBean);
    }


    public static void jumpToAdActivity(Context context,int hashCode,String clickThroughUrl,String videoTitle) {
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean exBean = PlayerExBean.obtain(810);
        // The caller's context goes on the bean, with the URL and title in a Bundle under "url"
        // and "title"; a registered callback receives the two strings directly.
        exBean.context = context;
        Bundle bundle = new Bundle();
        bundle.putString("url",clickThroughUrl);
        bundle.putString("title",videoTitle);
        exBean.bundle = bundle;
        iCommunication.sendDataToModule(exBean);
        if (getDlanCallBack(hashCode)!=null) {
            getDlanCallBack(hashCode).onDlanCallback(32778,clickThroughUrl,videoTitle);
        }
    }

}
