/*
 * Routes playback commands and queries, keyed by an integer id, to the player module and to
 * optional per-id Invoker listeners kept in a static map. Commands build a numbered PlayerExBean,
 * usually with the id and a Bundle of arguments, and send it to the module. They then also invoke
 * that id's listener with its own code when one is registered. getPlayerStatus, getCurrentPosition
 * and getVideoSize answer from a registered listener instead of the module, while getVideoList and
 * isPlaying always ask the module. A listener stays registered until removeListener is called for
 * its id.
 */
package app.cast;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.velreren.video.speaker.galroto.v2.bean._B;

import hessian.Qimo;

import java.util.HashMap;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import app.data.Invoker;

public class PlayerUtils {
    /**
     * One Invoker per id; registering again for the same id replaces the previous listener.
     */
    private static HashMap<Integer,Invoker> listeners=new HashMap<>();
    public static void notifyAbandon(int i,boolean abandon){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(809);
        Bundle bundle = new Bundle();
        bundle.putBoolean("abandon", abandon);
        bean.bundle = bundle;
        moudle.sendDataToModule(bean);
        // The module request carries no id; the id only selects which listener also receives the
        // abandon flag.
        if (getListener(i)!=null){
            getListener(i).invoke(0x8009, abandon);
        }
    }
    /**
     * Either source's result is cast to int, so it must be a non-null Integer.
     */
    public static int getPlayerStatus(int i ){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(812);
        bean.hashCode=i;
        if (getListener(i)!=null){
            return (int)getListener(i).invoke(32780,i);
        }
        return (int) moudle.getDataFromModule(bean);
    }
    public static Invoker getListener(int i){
        if (listeners!=null){
            return listeners.get(i);
        }
        return null;
    }
    /**
     * Always asks the module; the unchecked cast assumes the result is a List of _B.
     */
    public static List<_B> getVideoList(int i){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(805);
        bean.hashCode=i;
        return (List<_B>) moudle.getDataFromModule(bean);
    }

    public static int getCurrentPosition(int hashCode){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(801);
        bean.hashCode=hashCode;
        if (getListener(hashCode)!=null){
            return (int)getListener(hashCode).invoke(32783,hashCode);
        }
        return (int) moudle.getDataFromModule(bean);
    }
    public static String getChannelId(){
        return QyContextUtils.getChannelId(QyContext.getAppContext());
    }
    public static Pair<Integer, Integer> getVideoSize(int i ){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(804);
        bean.hashCode=i;
        if (getListener(i)!=null){
            return (Pair<Integer, Integer>) getListener(i).invoke(32773,i);
        }
        return (Pair<Integer, Integer>) moudle.getDataFromModule(bean);
    }
    /**
     * Any non-zero Integer counts as playing, so 2 gives true and 0 gives false; a null or
     * non-Integer result gives false.
     */
    public static boolean isPlaying(int i ){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(821);
        bean.hashCode=i;
        Object dataFromModule = moudle.getDataFromModule(bean);
        if (dataFromModule instanceof Integer){
            return !((Integer)dataFromModule).equals(Integer.valueOf(0));
        }
        return false;
    }
    public static void openUrlWithTitle(Context context,int i,String url,String name){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(810);
        bean.context = context;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", name);
        bean.bundle = bundle;
        moudle.sendDataToModule(bean);
        if (getListener(i)!=null){
            getListener(i).invoke(32778, url,name);
        }
    }
    public static void removeListener(int i ){
        if (listeners!=null&&listeners.containsKey(i)){
            listeners.remove(i);
        }
    }
    /**
     * As in notifyAbandon, the module request carries no id, and the id only picks the listener.
     */
    public static void notifyFinish(int i){
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(808));
        if (getListener(i)!=null){
            getListener(i).invoke(32776, i);
        }
    }
    /**
     * A null invoker is stored too, and getListener then returns null for that id.
     */
    public static void registerListener( int i, Invoker invoker){
        listeners.put(i,invoker);
    }
    /**
     * Only the module is told; no listener is invoked, and the listener entry is left in place.
     */
    public static void requestRelease(int i){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(811);
        bean.hashCode = i;
        moudle.sendDataToModule(bean);
    }
    public static void setOrientationLock(int hashCode,boolean allowChangeOritention){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(802);
        bean.hashCode=hashCode;
        Bundle bundle = new Bundle();
        // The module receives the key spelled "allowChangeOritention" exactly as written.
        bundle.putBoolean("allowChangeOritention", allowChangeOritention);
        bean.bundle = bundle;
        moudle.sendDataToModule(bean);
        if (getListener(hashCode)!=null){
            getListener(hashCode).invoke(32771, hashCode, allowChangeOritention);
        }
    }
    public static void notifyClose(int i){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(813);
        bean.hashCode=i;
        moudle.sendDataToModule(bean);
        if (getListener(i)!=null){
            getListener(i).invoke(32781, i);
        }
    }
    public static void notifyQimo(int hashCode, Qimo qimo){
        ICommunication moudle = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(807);
        bean.hashCode=hashCode;
        Bundle bundle = new Bundle();
        // The Qimo is put into the bundle as a Serializable and is also passed to the listener
        // along with the id.
        bundle.putSerializable("qimo", qimo);
        bean.bundle = bundle;
        moudle.sendDataToModule(bean);
        if (getListener(hashCode)!=null){
            getListener(hashCode).invoke(32775, hashCode, qimo);
        }
    }
}
