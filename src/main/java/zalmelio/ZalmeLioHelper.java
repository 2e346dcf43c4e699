/*
 * Reads download traffic settings, preferring a fresh value from CallbackActionUtils or the
 * download API and falling back to a copy kept in shared preferences. Each getter reads the stored
 * copy first. When the bean and its value exist, the getter writes that value back only if it
 * differs and then returns it; otherwise it returns the stored copy, with "" as the default for
 * strings and false for flags. refresh asks for a new flow status, and two helpers send broadcasts
 * with fixed actions.
 */
package zalmelio;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.utils.DownloadModules;

import download.message.CallbackActionUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;

public class ZalmeLioHelper {

	/**
	 * 获取流量类型，主进程无数据时取sp中的值
	 */
    public static String getDeliverFlowType() {
    	// 优先采用主进程数据
    	DownloadExBean bean = CallbackActionUtils.getDeliverFlowType2();
    	// The stored copy is read up front because it serves both as the fallback and as the value
    	// compared before writing.
    	String tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", "");
    	String value;
    	// A bean whose sValue1 is null falls back to the stored copy, just like a missing bean.
    	if(bean != null && (value = bean.sValue1) != null) {
    		DebugLog.log("ZalmeLioHelperInDownloader", "get deliver flow type on main process:", value);
    		// Writing only on change leaves preferences untouched when the value repeats.
    		if (!value.equals(tmp)) {
    			DebugLog.log("ZalmeLioHelperInDownloader", "set deliver flow type to sp:", value);
    			SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", value);
			}
    		return value;
    	} else { // 从自己的sp中获取
    		DebugLog.log("ZalmeLioHelperInDownloader", "get deliver flow type from sp:", tmp);
    		return tmp;
    	}
    }
    
    /**
	 * 下载透传参数，主进程无数据时取sp中的值
	 */
	public static String getDirectParams2(){
		// 优先采用主进程数据
		DownloadExBean bean = DownloadModules.getDownloadApi().getDirectParams();
		// Same pattern as getDeliverFlowType under its own key, but the bean comes from the
		// download API.
		String tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", "");
		String value;
		if (null != bean && null != (value=bean.sValue1)) {
			DebugLog.log("ZalmeLioHelperInDownloader", "get direct params from main process:", value);
			if (!value.equals(tmp)) {
				DebugLog.log("ZalmeLioHelperInDownloader", "set direct params to sp:", value);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", value);
			}
			return value;
		} else {
			DebugLog.log("ZalmeLioHelperInDownloader", "get direct params from sp:", tmp);
			return tmp;
		}
	}

    /**
	 * 获取切流量Toast
	 */
	public static String getWifiToCellularToast() {
		// 优先采用主进程数据
		DownloadExBean bean = CallbackActionUtils.getDownloadToastOnWifiToCellular();
		// Same pattern, returning an empty string when neither source has a toast.
		String tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", "");
		String value;
		if (null != bean && null != (value=bean.sValue1)) {
			DebugLog.log("ZalmeLioHelperInDownloader", "get wifi to celluar toast on main process:", value);
			if (!value.equals(tmp)) {
				DebugLog.log("ZalmeLioHelperInDownloader", "set wifi to celluar toast to sp:", value);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", value);
			}
			return value;
		} else {
			DebugLog.log("ZalmeLioHelperInDownloader", "get wifi to celluar toast from sp:", tmp);
			return tmp;
		}
	}
	
	/**
	 * TF-status透传参数，主进程无数据时取sp中的值
	 */
	public static String getTfStatus2(){
		// Same pattern as getDirectParams2, for the TF status.
		DownloadExBean bean = DownloadModules.getDownloadApi().getTfStatus();
		String tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_TF_STATUS", "");
		String value;
		if (null != bean && null != (value=bean.sValue1)) {
			DebugLog.log("ZalmeLioHelperInDownloader", "get tf-status params from main process:", value);
			if (!value.equals(tmp)) {
				DebugLog.log("ZalmeLioHelperInDownloader", "set tf-status params to sp:", value);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_TF_STATUS", value);
			}
			return value;
		} else {
			DebugLog.log("ZalmeLioHelperInDownloader", "get tf-status params from sp:", tmp);
			return tmp;
		}
	}
    
    public static boolean isTrafficValid() {
    	DownloadExBean bean = CallbackActionUtils.isZalmeLioValid2();
    	boolean tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", false);
    	if(bean != null) {
    		boolean tmp1 = false;
    		// Only iValue 1 means valid; for example, iValue 2 gives false and overwrites a stored
    		// true.
    		if(bean.iValue == 1) {
    			tmp1 = true;
    		}
    		DebugLog.log("ZalmeLioHelperInDownloader", "get direct flow valid  from main process:", tmp1);
    		if(tmp1 != tmp) {
    			DebugLog.log("ZalmeLioHelperInDownloader", "set direct flow valid  in sp:", tmp1);
    			SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", tmp1);
    		}
    		return tmp1;
    	} else { // 从自己的sp中获取
    		DebugLog.log("ZalmeLioHelperInDownloader", "get direct flow valid  from sp:", tmp);
    		// Without a bean the stored flag is returned, which is false if it was never written.
    		return tmp;
    	}
	}
    
    public static boolean isTrafficValidActually() {
    	// Same mapping as isTrafficValid, cached under a separate key so the two flags stay
    	// independent.
    	DownloadExBean bean = CallbackActionUtils.isZalmeLioValidActually2();
    	boolean tmp = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", false);
    	if(bean != null) {
    		boolean tmp1 = false;
    		if(bean.iValue == 1) {
    			tmp1 = true;
    		}
    		DebugLog.log("ZalmeLioHelperInDownloader", "get direct flow valid actually from main process:", tmp1);
    		if(tmp1 != tmp) {
    			DebugLog.log("ZalmeLioHelperInDownloader", "set direct flow valid actually in sp:", tmp1);
    			SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", tmp1);
    		}
    		return tmp1;
    	} else { // 从自己的sp中获取
    		DebugLog.log("ZalmeLioHelperInDownloader", "get direct flow valid actually from sp:", tmp);
    		return tmp;
    	}
	}
    
    /**
     * 请求刷新流量状态
     */
    public static void refresh () {
        // Returns at once; it neither reads nor updates the stored copies.
        CallbackActionUtils.requestCmccFlowPercent();
    }
    
    public static void sendTrafficExhaustBroadcast(Context context) {
		// A null context sends nothing.
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("org.velreren.action.traffic.exhaust");
		context.sendBroadcast(intent);
	}
    
    public static void sendFlowErrorBroadcast(Context context) {
    	if (context == null) {
			return;
		}
		// Same as sendTrafficExhaustBroadcast, with a different action.
		Intent intent = new Intent();
		intent.setAction("action_com_iqiyi_flow_error");
		context.sendBroadcast(intent);
    }
}
