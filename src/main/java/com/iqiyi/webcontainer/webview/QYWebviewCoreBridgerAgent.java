package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 桥接管理
 * 全局的JS桥接回调注册表，按方法名保存Callback对象。
 */
public class QYWebviewCoreBridgerAgent {
	private static QYWebviewCoreBridgerAgent __instance = null;

	private HashMap<String, Callback> mCallbackPool = null;

	public static synchronized QYWebviewCoreBridgerAgent shareIntance() {
		if (__instance == null) {
			__instance = new QYWebviewCoreBridgerAgent();
		}

		return __instance;
	}
	
	public QYWebviewCoreBridgerAgent() {
		mCallbackPool = new HashMap<String, Callback>();
	}
	
	// 获得回调，如果没有，则返回null
	public Callback getCallback(String key) {
		if (key == null) {
			return null;
		}
		
		return mCallbackPool.get(key);
	}
	
	// 是否已经注册回调
	public boolean isRegister(String key) {
		if (key == null) {
			return false;
		}
		
		return mCallbackPool.get(key) != null;
	}

	// 注册回调Callback对象
	public boolean register(String key, Callback callback) {
		if ((key == null) || (callback == null)) {
			return false;
		}
		
		if (mCallbackPool.get(key) != null) {
			return false;
		}
		
		mCallbackPool.put(key, callback);
		return true;
	}
	
	// 反注册回调对象
	public boolean unregister(String key) {
		if (key == null) {
			return false;
		}

		mCallbackPool.remove(key);
		return true;
	}
	
	/**
	 * native bridger callback function
	 * 
	 * 1. when js sdk invoke a native function(specific), this callback will be dispatch.
	 * 2. native programmer can invoke callback function and return the form of JSONObject 
	 */
	public static interface Callback {
		public void invoke(Activity context, QYWebviewCorePanel panel, JSONObject arguments, QYWebviewCoreCallback actionCallback);
	}
}
