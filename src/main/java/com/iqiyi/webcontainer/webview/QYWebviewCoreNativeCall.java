/*
 * Receives bridge calls from page JavaScript through a @JavascriptInterface method and dispatches
 * each one to a registered native callback. invoke parses the request JSON into func,
 * callback_handle and arguments and reports them to the remote debug tool. It then looks the
 * function up, first in the bundle set by setBridgerBundle and then in the global
 * QYWebviewCoreBridgerAgent. The chosen callback receives the host activity, the panel, the
 * arguments and a QYWebviewCoreCallback bound to the same handle, which it uses to return a
 * result.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.conf.QYWebRemoteDebug;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QYWebviewCoreNativeCall {
	private Context mContext = null;
	private QYWebviewCore mWebviewCore = null;
	private QYWebviewCoreBridgerBundle mWebviewBridgerBundle = null;

	/**
	 * The constructor throws rather than build an instance without both a context and a webview
	 * core.
	 */
	public QYWebviewCoreNativeCall(Context context, QYWebviewCore webviewCore) throws Exception {
		mContext = context;
		mWebviewCore = webviewCore;
		
		if ((mContext == null) || (mWebviewCore == null)) {
			throw new Exception("null arguments!!!");
		}
	}

	@JavascriptInterface
	public void invoke(String js) {
		if ((js == null) || (mWebviewCore == null)) {
			return;
		}
		
		String func = null;
		JSONObject arguments = null;
		int handle = 0;
		
		JSONObject request = null;
		try {
			// Malformed JSON leaves request null, so func stays null and the call ends right after
			// the debug report.
			request = new JSONObject(js);
		} catch (JSONException e) {
			
		}
		
		if (request != null) {
			func = request.optString("func");
			handle = request.optInt("callback_handle");
			arguments = request.optJSONObject("arguments");
		}
		
		QYWebRemoteDebug.sendJSSdkValue2DebugTool(func, handle, String.valueOf(arguments));
		
		if(func == null || func.length() <= 0){
			return;// when js invoke JSBRIDGE,no function come in, dont do the following
		}
		
		QYWebviewCoreBridgerAgent.Callback callback = null;
		if (mWebviewBridgerBundle != null) {
			callback = mWebviewBridgerBundle.getCallback(func);
		}
		if (mWebviewCore != null) {
			if (mWebviewCore.mHostPanel != null) {
				
				if (mWebviewCore.mHostPanel.mHostActivity != null) {
					if (mWebviewCore.mHostPanel.mHostActivity instanceof QYWebContainer){
						// 检查QYWebcontainer协议状态
						if (!mWebviewCore.mHostPanel.isIsShouldAddJs() && !theJsBridge2All(request) && callback == null && !StringUtils.isEmpty(func)  && !func.equals("JSBRIDGE_INIT_PAGE") && !StringUtils.isEmpty(func) && !func.equals("JSBRIDGE_SCAN_QRCODE")) {
							return;
						}
					}
				}
			}
		}
		
		// Panel中未注册时，使用Agent中全局注册的回调
		if (callback == null) {
			callback = QYWebviewCoreBridgerAgent.shareIntance().getCallback(func);
		}
		if (callback != null) {
			QYWebviewCoreCallback actionCallback = new QYWebviewCoreCallback(mWebviewCore,
					handle, func);
			callback.invoke(mWebviewCore.mHostPanel != null ? mWebviewCore.mHostPanel.mHostActivity : null, mWebviewCore.mHostPanel, arguments,
					actionCallback);
			return;
		}
	}

	public void setBridgerBundle(QYWebviewCoreBridgerBundle bundle) {
		mWebviewBridgerBundle = bundle;
	}


	/**
	 * 检查是不是适用于所有页面的JSBridge2
     */
	private boolean theJsBridge2All(JSONObject request){
		if(request == null){
			return false;
		}

		if(("JSBRIDGE_SHARE").equals(request.optString("func")) || ("JSBRIDGE_SHARE_DATA").equals(request.optString("func")) || ("JSBRIDGE_GET_DEVICEID").equals(request.optString("func"))  || "JSBRIDGE_HIDE_MENU".equals(request.optString("func"))  || "JSBRIDGE_PASSPORT_AUTH".equals(request.optString("func")) || "JSBRIDGE_SELECT_IMAGE".equals(request.optString("func")) || "JSBRIDGE_LONGPRESSED_EVENT".equals(request.optString("func"))){
			return true;
		}

		return false;
	}
}
