/*
 * Forwards app store requests to the client module. Each helper packs its arguments into a Bundle
 * inside a ClientExBean, identified by a numeric code, and sends it through ModuleManager's client
 * module. invokeOpenAppHomePage instead starts the host's main activity directly. A static list of
 * push callbacks is notified by notifyAll and then dropped.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 主要用于写一些常用的工具类，调用很简单
 */
public class AppStoreUtilsHelper {

	private static String TAG = "AppStoreUtilsHelper";
	/**
	 * Only notifyAll reads this list, and it sets it back to null.
	 */
	private static List<IPushDownLoadCallBack2> mPushCallBacks = null;
	public static final String CLIENT_DOWNLOAD_QUERY_CB = "ClientQueryDownloadStatusCB";
	/**
	 * 将下载状态查询结果转发给客户端模块
	 * 
	 * @param method
	 *            回调方法名，仅处理 CLIENT_DOWNLOAD_QUERY_CB
	 * @param data
	 *            json 字符串
	 */
	public static void getAppDownloadStatus(Context context, String method, String data) {
		// Any other method name is ignored, and context is not used.
		if (CLIENT_DOWNLOAD_QUERY_CB.equals(method)) {
			ICommunication communication = ModuleManager.getInstance().getClientModule();
			Bundle bundle = new Bundle();
			bundle.putString("json", data);
			// Each helper sends its own numeric code; this one, 151, carries the status JSON under
			// the key "json".
			ClientExBean exbean = new ClientExBean(151);
			exbean.mBundle = bundle;
			communication.sendDataToModule(exbean);
		}
	}

	// 打开论坛页
	public static void openForumPage(Context context, String url) {
		DebugLog.log(TAG, "openForumPage  context: ", context, ",url:", url);
		// An empty or null url returns without contacting the client module.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ICommunication communication = ModuleManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		ClientExBean exbean = new ClientExBean(147);
		exbean.mContext = context;
		exbean.mBundle = bundle;
		communication.sendDataToModule(exbean);
	}

	/**
	 * 打开客户端首页
	 * 
	 */
	public static void invokeOpenAppHomePage(Context context, boolean isQiyiPackage) {
		DebugLog.log(TAG, "openForumPage  context: ", context, ",isQiyiPackage:", isQiyiPackage);
		ComponentName comp = null;
		// Picks the package whose MainActivity is opened; both choices use the same activity class
		// name.
		if (isQiyiPackage) {
			comp = new ComponentName("com.velreren.video", "org.velreren.android.video.MainActivity");// qiyivideo
		} else {
			comp = new ComponentName("tv.pps.mobile", "org.velreren.android.video.MainActivity");
		}
		Intent intent = new Intent();
		intent.setComponent(comp);
		// No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
		context.startActivity(intent);
	}

	/**
	 * 打开活动页
	 * 
	 * @param context
	 * @param url
	 * @param title
	 */
	public static void openActivePage(Context context, String url, String title) {
		DebugLog.log(TAG, "openActivePage  context: ", context, ",url:", url, ",title: ", title);
		// Both url and title are required; if either is empty, nothing is sent.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
			return;
		}
		ICommunication communication = ModuleManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		ClientExBean exbean = new ClientExBean(148);
		exbean.mContext = context;
		exbean.mBundle = bundle;
		communication.sendDataToModule(exbean);

	}

	/**
	 * 打开播放页
	 * 
	 */
	public static void openPlayer(Context context, String aid) {
		// aid is not checked and goes into the Bundle as given.
		ICommunication communication = ModuleManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		ClientExBean exbean = new ClientExBean(150);
		exbean.mBundle = bundle;
		exbean.mContext = context;
		communication.sendDataToModule(exbean);
	}

	/**
	 * 弹出安装游戏提示
	 * 
	 * @param context
	 * @param apkPath
	 * @param apkName
	 */
	public static void popInstallGame(Context context, String apkPath, String apkName, String qpid, boolean flag) {
		// Passes the install-prompt arguments through under their own names, with flag stored as a
		// boolean.
		ICommunication communication = ModuleManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("apkPath", apkPath);
		bundle.putString("apkName", apkName);
		bundle.putString("qpid", qpid);
		bundle.putBoolean("flag", flag);
		ClientExBean exbean = new ClientExBean(149);
		exbean.mContext = context;
		exbean.mBundle = bundle;
		communication.sendDataToModule(exbean);
	}

	/**
	 * 通知推送回调并清空回调列表
	 * 
	 * @param msg
	 */

	public static void notifyAll(String msg) {
		if (mPushCallBacks != null && mPushCallBacks.size() > 0) {
			for (int i = 0; i < mPushCallBacks.size(); i++) {
				mPushCallBacks.get(i).onNotify(msg);
				mPushCallBacks.remove(mPushCallBacks.get(i));
			}
		}
		// After notifying, the list is dropped, so a later notifyAll does nothing until a new list
		// is set.
		mPushCallBacks = null;
	}

	/**
	 * 推送回调
	 */
	public interface IPushDownLoadCallBack2 {

		/**
		 * Receives the msg string passed to notifyAll.
		 */
		void onNotify(String msg);
	}

}
