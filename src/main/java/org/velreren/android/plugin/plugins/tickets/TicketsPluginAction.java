/*
 * Starts the tickets plugin over IPC and hands it to the plugin runtime through a proxy.
 * startPlugin fixes the target component, stamps the bean with the START command and the plugin
 * package, and attaches a saved location before dispatching. enterPluginProxy stores the bean's
 * account info first, then launches the bean's intent.
 */
package org.velreren.android.plugin.plugins.tickets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class TicketsPluginAction extends PluginBaseAction {
	/**
	 * Shared-preferences key under which a location string for the tickets plugin is stored.
	 */
	private final static String TICKETS_PLUGIN_GPS_INFO_KEY = "PHONE_TICKETS_GPS_INFO";
	@Override
	protected String getPkgName() {
		return "org.velreren.android.tickets";
	}
	
	@Override
	public void startPlugin(Context context, Intent intent, IPCBean ibean) {
		// Any intent not already aimed at the tickets package, including one with no component, is
		// redirected to the plugin's invoke service. An intent that already names a class in that
		// package keeps it.
		if( intent.getComponent()==null || !TextUtils.equals(intent.getComponent().getPackageName(), "org.velreren.android.tickets") ){
			intent.setComponent(new ComponentName("org.velreren.android.tickets", "org.velreren.android.tickets.activitys.TKInvokeService"));
		}
		ibean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
		ibean.pakName = "org.velreren.android.tickets";
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A stored location wins, and the live location string is only the default passed for when
		// the key has no saved value.
		intent.putExtra("gpsInfo", SharedPreferencesFactory.get(context.getApplicationContext(), TICKETS_PLUGIN_GPS_INFO_KEY, GpsLocByBaiduSDK.getLocationStr()));
		ibean.intent = intent;
		
		IPCPlugNative.getInstance().startPlugin(context, ibean);
	}
	
	@Override
	protected void doExit() {
		super.exit("org.velreren.android.tickets");
	}
	
	@Override
	public void enterPluginProxy(Context context, ServiceConnection connection, IPCBean bean, String proxyName){
		IpcPlugin.getInstances().getIpcDataCenter().setAccountUserInfo(bean.accountUserInfo);
		PluginManager.launchPlugin(context, bean.intent, proxyName);
	}
}
