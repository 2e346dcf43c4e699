/*
 * A local registry of bridge callbacks keyed by JS function name, with the same rules as the
 * global agent's registry. The native-call dispatcher checks a bundle given to it first and falls
 * back to the agent only when the bundle has no entry for the name.
 */
package com.iqiyi.webcontainer.webview;

import java.util.HashMap;

public class QYWebviewCoreBridgerBundle {
	protected HashMap<String, QYWebviewCoreBridgerAgent.Callback> mCallbackPool = null;
	
	public QYWebviewCoreBridgerBundle() {
		mCallbackPool = new HashMap<String, QYWebviewCoreBridgerAgent.Callback>();
	}
	
	// 获得回调，如果没有，则返回null
	public QYWebviewCoreBridgerAgent.Callback getCallback(String key) {
		if (key == null) {
			return null;
		}

		// 执行Panel中注册的方法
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
	public boolean register(String key, QYWebviewCoreBridgerAgent.Callback callback) {
		if ((key == null) || (callback == null)) {
			return false;
		}
		
		// Registration is first-come: a second register for the same key returns false and keeps
		// the first callback until unregister removes it.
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
}
