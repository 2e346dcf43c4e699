/*
 * Lazily created singleton that answers the player's traffic queries (operator, texts, URLs, flags
 * and counters) by forwarding them to one of two backends. When the shared-preference flag
 * SP_KEY_TRAFFIC_MMV2 is 1, which is also the default, each query calls the ITrafficApi from the
 * v2 ModuleManager. Otherwise it sends a TrafficExBean carrying a numeric request code to an
 * ICommunication module chosen by process type. The legacy path retries the module lookup while it
 * is null and falls back to UNKNOWN, "", false or 0 when the module is missing or replies null.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public class VideoTrafficUtil {
	private static final String SP_KEY_TRAFFIC_MMV2 = "SP_KEY_TRAFFIC_MMV2";
	/**
	 * Legacy module handle, null until a lookup succeeds; it holds either the host traffic module
	 * or the plugin variant.
	 */
	private ICommunication<TrafficExBean> mTrafficModule;
	
	/**
	 * Holder idiom: the JVM initialises instance on the first getInstance call, and class
	 * initialisation runs once.
	 */
	private static class VideoTrafficUtilHolder{
		private static final VideoTrafficUtil instance = new VideoTrafficUtil();
	}
	
	public static VideoTrafficUtil getInstance(){
		return VideoTrafficUtilHolder.instance;
	}
	
	private VideoTrafficUtil(){
		initTrafficModule();
	}
	
	/**
	 * Uses the host traffic module in the host process and the plugin-facing module elsewhere. It
	 * returns at once if a handle is already set, so an existing handle is never replaced.
	 */
	private void initTrafficModule(){
		if ( ModuleManager.getInstance().isHostProcess() ) {
			if ( mTrafficModule != null ) {
				return;
			}
			mTrafficModule = (ICommunication<TrafficExBean>)ModuleManager.getInstance().getTrafficModule();
		} else {
			if (mTrafficModule != null) {
				return;
			}
			mTrafficModule = (ICommunication<TrafficExBean>)ModuleManager.getInstance().getTrafficForPluginModule();
		}
	}
	
	/**
	 * Reads the flag on every call, defaulting to 1, so a missing key selects the v2 API and any
	 * other stored value selects the legacy module; the choice can change between calls.
	 */
	private static boolean isTrafficMMV2() {
		return SharedPreferencesFactory.get( QyContext.sAppContext, SP_KEY_TRAFFIC_MMV2, 1 ) == 1;
	}
	
	public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable(){
		if (isTrafficMMV2()) {
			// The v2 result is returned unchanged, without the UNKNOWN fallback applied on the
			// legacy path.
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getCurrentOperatorFlowAvailable();
		}
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return OperatorUtil.OPERATOR.UNKNOWN;
		}
		
		// Request code 116 is sent in the bean, and a null reply becomes UNKNOWN.
		TrafficExBean bean = new TrafficExBean(116);
		OperatorUtil.OPERATOR operator = mTrafficModule.getDataFromModule(bean);
		if(operator == null){
			return OperatorUtil.OPERATOR.UNKNOWN ;
		}
		return operator;
	}
	
	public String getFakeIdPingbackValue(){
		String def = "";
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
		}
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return def;
		}
		TrafficExBean bean = new TrafficExBean(2025);
		
		// The reply is checked with instanceof, so a null or non-String reply yields the empty
		// default instead of a cast failure.
		Object dataFromModule = mTrafficModule.getDataFromModule(bean);
		if(dataFromModule instanceof String){
			return (String)dataFromModule;
		}
		return def;
	}
	
	public String getFlowOrderPageUrlForPlayer(String id) {

		String url = "";
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficOrderPageUrlForPlayer(id);
		}
		
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		
		if (mTrafficModule == null) {
			return url;
		}
		
		TrafficExBean exBean = new TrafficExBean(172);
		// The caller's id travels in sValue1 alongside request code 172; a null or empty reply
		// becomes "".
		exBean.sValue1 = id;
		url = mTrafficModule.getDataFromModule(exBean);
		
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			return url;
		}
	}

	/**
	 * 播放页是否展示免流入口
	 * @return true，展示
	 */
	public boolean isFlowAvailableFuntionOpen(){
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).isShowOrderEntryForPlayer();
		}
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return false;
		}
		
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(115));
		
		// A null reply means false; any other reply is cast to Boolean, so the module must answer
		// this code with a Boolean.
		if(dataFromModule == null){
			return false;
		}
		return (Boolean)dataFromModule;
	}



	public boolean isMobileFlowAvailable(){
        if (isTrafficMMV2()) {
            return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValidActuallyForPlayer();
        }
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return false;
		}
		
		// Request code 1003 follows the same Boolean handling: null maps to false.
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(1003));
		
		if(dataFromModule == null){
			return false;
		}
		return (Boolean)dataFromModule;
	}

	public boolean isOpenMobileFreeNetData(){
		 if (isTrafficMMV2()) {
	            
	             return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
	     }
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return false;
		}
		
		// Request code 1001 uses the same null-to-false rule before the Boolean cast.
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(1001));
		if(dataFromModule == null){
			return false;
		}
		return (Boolean)dataFromModule;
	}
	
	/**
	 * 获取当前记录的运营商类型
	 * @return
	 */
	public String getOpratorPingbackValue(){
		String def = "";
		if (isTrafficMMV2()) {
	            return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
	    }

		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return def;
		}
		// Request code 2024 is handled like getFakeIdPingbackValue: only a String reply is
		// returned, and anything else gives "".
		TrafficExBean bean = new TrafficExBean(2024);
		
		Object dataFromModule = mTrafficModule.getDataFromModule(bean);
		if(dataFromModule instanceof String){
			return (String)dataFromModule;
		}
		return def;
	}

	public boolean isFullScreenShowFreeNetButtonView() {
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).isFullScreenShowFreeNetButtonView();
		}
		
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		if (mTrafficModule == null) {
			return false;
		}
		
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(153));

		if (dataFromModule == null) {
			return false;
		}
		return (Boolean) dataFromModule;
	}

	public boolean supportLivePlay(){
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).supportLivePlay();
		}
		
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return false;
		}
		// Request code 1014: a null reply gives false, and any other reply is cast to Boolean.
		Object object = mTrafficModule.getDataFromModule(new TrafficExBean(1014));
		
		if(object == null){
			return false;
		}
		return (Boolean)object;
	}

	public int getInitLoginPingbackValue() {
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
		}
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		if (mTrafficModule == null) {
			return 0;
		}
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(157));

		// A null reply gives 0; any other reply is unboxed as an Integer.
		if (dataFromModule == null) {
			return 0;
		}
		return (Integer) dataFromModule;
	}

	public int getPlayerVVStat(){
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerVVStat();
		}
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return 0;
		}
		
		// Request code 2020 follows the same rule: null gives 0, otherwise the reply is unboxed as
		// an Integer.
		Object dataFromModule = mTrafficModule.getDataFromModule(new TrafficExBean(2020));
		if(dataFromModule == null){
			return 0;
		}
		return (Integer)dataFromModule;
	}
	
	public String getTrafficPlayerUIABTest(){
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerEntryUI();
		}
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return "";
		}
		// The reply is assigned straight to String without a cast, so the result type follows the
		// target; null or empty is normalised to "".
		String pText = mTrafficModule.getDataFromModule(new TrafficExBean(2021));
		if(TextUtils.isEmpty(pText)){
			pText = "";
		}
		return pText;
	}
	
	public String getTrafficSwitchFlowPromotionTextUrl(){
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficSwitchFlowPromotionTextUrl();
		}
		if(mTrafficModule == null){
			initTrafficModule();
		}
		if(mTrafficModule == null){
			return "";
		}
		// Request code 143 follows the same empty-string normalisation.
		String pText = mTrafficModule.getDataFromModule(new TrafficExBean(143));
		if(TextUtils.isEmpty(pText)){
			pText = "";
		}
		return pText;
	}

	public String getPlayErrorToast() {
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getPlayErrorToast();
		}
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		if (mTrafficModule == null) {
			return "";
		}
		// Request code 1018 follows the same empty-string normalisation.
		String pText = mTrafficModule
				.getDataFromModule(new TrafficExBean(1018));
		if (TextUtils.isEmpty(pText)) {
			pText = "";
		}
		return pText;
	}
	
	public String getPlayNotSupportToast() {
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNotSupportToast();
		}
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		if (mTrafficModule == null) {
			return "";
		}
		// Request code 1017 follows the same empty-string normalisation.
		String pText = mTrafficModule
				.getDataFromModule(new TrafficExBean(1017));
		if (TextUtils.isEmpty(pText)) {
			pText = "";
		}
		return pText;
	}
	
	public String getPlayNormalToast() {
		if (isTrafficMMV2()) {
			return org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNormalToast();
		}
		if (mTrafficModule == null) {
			initTrafficModule();
		}
		if (mTrafficModule == null) {
			return "";
		}
		// Request code 1016 follows the same normalisation, so callers never receive null from the
		// legacy path.
		String pResult = mTrafficModule
				.getDataFromModule(new TrafficExBean(1016));
		if (TextUtils.isEmpty(pResult)) {
			pResult = "";
		}
		return pResult;
	}
}
