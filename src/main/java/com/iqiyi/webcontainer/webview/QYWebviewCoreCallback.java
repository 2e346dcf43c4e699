/*
 * Carries the result of a native bridge call back to the page. Each instance holds the JS callback
 * handle and the function name from one request, plus a weak reference to the webview. invoke and
 * invokeJs both wrap the result as a JSON message with status, handle and result fields, copy it
 * to the debug tools, and post a script that calls QIYI.invoke on the webview. The two methods
 * differ only in how that script is run. Both return false and do nothing once the webview is
 * gone.
 */
package com.iqiyi.webcontainer.webview;

import android.os.Build;

import com.iqiyi.webcontainer.conf.QYWebDebugTools;
import com.iqiyi.webcontainer.conf.QYWebRemoteDebug;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 用于native组件控制回调的类
 * 每个回调对象绑定一个QYWebviewCore及JS端的回调句柄，结果通过JavaScript回传给页面。
 */
public class QYWebviewCoreCallback implements h_2 {
	private int mHandle = 0;
	/**
	 * This stays null when the constructor gets a null webcore, which makes every invoke return
	 * false. Being weak, it does not keep the webview alive while native code holds the callback.
	 */
	private WeakReference<QYWebviewCore> mWeakWebcore = null;
	private String mFunc = null;
	
	/**
	 * 初始化
	 * @param handle callback invoke(handle) in js
	 * @param func specific js function eg:JSBRIDGE_INIT_USER or QIYI.get('user:init')
	 */
	public QYWebviewCoreCallback(QYWebviewCore webcore, int handle, String func) {
		mHandle = handle;
		mFunc = func;
		
		if (webcore != null) {
			mWeakWebcore = new WeakReference<QYWebviewCore>(webcore);
		}
	}
	
	// 模拟JSBridger返回 
	public boolean invoke(HashMap result, boolean status) {
		// The map's entries become the result object. For example, {code=0} with status true and
		// handle 3 is sent as {"status":true,"handle":3,"result":{"code":0}}.
		return invoke(new JSONObject(result), status);
	}
	
	// Invoke to JavaScript ,
	//  1. the invoke method use loadUrl method to invoke JavaScript function;
	//  2. exceptions thrown by loadUrl are ignored;
	public boolean invoke(JSONObject result, boolean status) {
		if (mWeakWebcore == null) {
			return false;	
		}

		final QYWebviewCore webview = mWeakWebcore.get();
		if (webview == null) {
			return false;
		}

		final JSONObject message = new JSONObject();
		try {
			message.put("status", status);
			message.put("handle", mHandle);
			message.put("result", result); 
			
			if (QYWebDebugTools.getInstance().isConnected()) {
				QYWebDebugTools.getInstance().onNativeCallback(message
						.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The debug tool receives the message under the function name with _RESULT appended, for
		// example JSBRIDGE_INIT_USER_RESULT.
		QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool(mFunc + "_RESULT", message.toString());
		
		final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + message.toString() + ");";       
		// Posting to the view runs loadUrl on the view's thread, so a callback may call invoke
		// from any thread.
		webview.post(new Runnable() {
			@Override
			public void run() {
				try {
					webview.loadUrl(script);
				} catch (Exception e) {
				}
			}
		});

		return true;
	}
	
	// 向js中post数据
	public boolean invokeJs(JSONObject result, boolean status) {
		if (mWeakWebcore == null) {
			return false;	
		}

		final QYWebviewCore webview = mWeakWebcore.get();
		if (webview == null) {
			return false;
		}

		final JSONObject message = new JSONObject();
		try {
			message.put("status", status);
			message.put("handle", mHandle);
			message.put("result", result);
			
			if (QYWebDebugTools.getInstance().isConnected()) {
				QYWebDebugTools.getInstance().onNativeCallback(message.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool(mFunc + "_RESULT", message.toString());
		
		final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + message.toString() + ");";
		
		webview.post(new Runnable() {
			@Override
			public void run() {
				try {
					// From KitKat on, evaluateJavascript runs the script without a navigation.
					// Older releases fall back to loadUrl with the javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webview.evaluateJavascript(script, null);
					} else {
						webview.loadUrl(script);
					}
				} catch (Exception e) {
					ExceptionUtils.printStackTrace(e);
				}
			}
		});

		return true;

	}
}
