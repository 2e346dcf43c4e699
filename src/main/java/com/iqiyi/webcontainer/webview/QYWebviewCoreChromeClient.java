/*
 * A chrome client for QYWebviewCore that passes page events on to the host panel and to the remote
 * debug tools. All console output goes through one private handler. While a debug session is
 * connected, that handler forwards the output to the session. Otherwise, a console message that
 * carries the debug-tools marker in a debuggable app is parsed as JSON to open a session. Title
 * and progress changes are passed to mHostPanel when a panel is attached.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.QYWebDebugTools;
import com.iqiyi.webcontainer.conf.QYWebDebugToolsDefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class QYWebviewCoreChromeClient extends WebChromeClient {
	public static String TAG = QYWebviewCoreChromeClient.class.getName();
	
	public static final String mobileContainerDebugTools = "IQIYIMobileContainerDebugTools";
	public QYWebviewCore mWebview = null;
	
	public QYWebviewCoreChromeClient(QYWebviewCore webview) {
		mWebview = webview;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	// 展示console.log使用
	@Deprecated
	@Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		onConsoleMessage(message);
    }

	// 方便调试
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		onConsoleMessage(consoleMessage.message());
		
		// Returning false leaves the message to the default WebChromeClient handling as well.
		return false;
    }
	
	// js控制输出log日志
	private void onConsoleMessage(String message) {
		// 如果已经连接了Remote debug功能，则只需要将信息转发至调试工具即可；
		// 否则，判断是否为debug开启的连接请求；
		if (QYWebDebugTools.getInstance().isConnected()) {
			QYWebDebugTools.getInstance().onConsole(message);			
		} else {
			// The whole message must parse as a JSON object whose url and id fields are passed to
			// createInstance with this webview. If the message contains the marker but is not
			// valid JSON, the handler only logs an error.
			if ((message != null) && (message.contains(mobileContainerDebugTools))
					&& (mWebview != null)
					&& ((mWebview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
				try {
					JSONObject js = new JSONObject(message);
					QYWebDebugTools.createInstance(js.optString("url"), 
												   js.optString("id"),	mWebview);
					QYWebDebugToolsDefaultHandler.valid();
				} catch (JSONException e) {
					DebugLog.e(TAG, "Init debug tools error", e);
				}
			}
		}
	}
	
	// set title
	@Override
	public void onReceivedTitle(WebView view, String title) {
		if ((mWebview != null) && (mWebview.mHostPanel != null)) {
			mWebview.mHostPanel.onTitleChange(title);
		}
	}
	
	 @Override
	    public void onProgressChanged(WebView view, int newProgress) {
		 DebugLog.e("onprogress", newProgress + "");
	        super.onProgressChanged(view, newProgress);
	        if ((mWebview != null) && (mWebview.mHostPanel != null)) {
				mWebview.mHostPanel.onProgressChanged(newProgress);
			}
	    }

    // 授权操作的结果
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	
    }
	
	// 销毁
	public void onDestroy() {
		
	}
}
