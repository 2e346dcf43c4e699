/*
 * String constants shared by the code that sends and receives plugin events: broadcast action
 * names for plugin installed, downloaded, download failed, uninstalled and install failed, plus
 * Intent extra keys used when a plugin jump is made. Changing a value changes the action or key
 * itself, so every sender and receiver must use the same constant.
 */
package org.velreren.android.plugin.api.constant;

public class SharedExtraConstant {
	//插件安装完成广播
	public static final String ACTION_PACKAGE_INSTALLED = "com.velreren.plugin.installed";
	//插件下载完成广播
	public static final String ACTION_PAKCAGE_DOWNLOADED = "com.velreren.pluign.downloaded";
	// 插件下载失败广播
	public static final String ACTION_PACKAGE_DOWNLOADFAIL = "com.velreren.plugin.downloadfail";
	//插件卸载广播
	public static final String ACTION_PACKAGE_UNINSTALL = "com.velreren.plugin.uninstall";
	//插件安装失败广播
	public static final String ACTION_PACKAGE_INSTALLFAIL = "com.velreren.plugin.installfail";
	//跳转行为的Intent-Extra,用于跳转的时候区分跳转种类
	public static final String PLUGIN_INTENT_ACTION_TYPE="plugin_intent_action_type";
	/**
	 * Plain key strings; their use as an action type and its parameters is settled by the code
	 * that reads the jump Intent.
	 */
	public static final String PLUGIN_INTENT_ACTION_TYPE_URL="plugin_intent_action_type_url";
	public static final String PLUGIN_INTENT_ACTION_PARAMS="plugin_intent_action_params";
	//跳转时传出的Extra的key
	public static final String PLUGIN_INTENT_JUMP_EXTRA="plugin_intent_jump_extra";
    /**
     * Another Intent extra key, beside PLUGIN_INTENT_JUMP_EXTRA, for data passed along with a
     * jump.
     */
    public static final String PLUGIN_INTENT_PARAMETERS_EXTRA="plugin_intent_parameters_extra";
    //服务器id
	public final static String PLUGIN_INTENT_SERVER_ID = "serverid";
}
