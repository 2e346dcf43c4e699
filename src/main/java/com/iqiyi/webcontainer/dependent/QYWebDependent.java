/*
 * Acts as a single, process-wide helper between web container panels and an optional delegate.
 * Policy questions such as white lists, offline cache, user agent, cookie switch and native-video
 * redirection go to the delegate, with null, false or unchanged-URL fallbacks when no delegate is
 * set. The class itself drives URL loading, pause, resume and destroy, permission results and
 * sharing. A load first goes through loadNativeVedio, which may hand the URL to a native player
 * and finish the host activity; urlFilter then decides whether JavaScript bridges stay, and
 * cookies are synced before the WebView loads. A second strand runs in-page APK downloads:
 * interval-gated dialogs, a bottom button whose state picks start, resume, pause, install or
 * launch, and a progress callback registered with AdAppDownloadUtils; its fields sit on the one
 * instance and are shared by every panel until destroy clears the callback and bean.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.QYWebRemoteDebug;
import com.iqiyi.webcontainer.cons.WebViewSpHelper;
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.model.DownLoadCacheModel;
import com.iqiyi.webcontainer.utils.AdAppDownloadUtils;
import com.iqiyi.webcontainer.utils.WebDeviceUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class QYWebDependent {
	private static final String TAG = "QYWebDependent";
	/**
	 * Public and assignable directly, but setDelegate only stores a delegate while this is still
	 * null; every forwarding method below checks it for null before use.
	 */
	public QYWebDependentDelegate delegate = null;
    public static final int PERMISSION_STORAGE_Album = 275;
    /**
     * Each allowed suffix starts with a dot: isUrlBelongIqiyi accepts a host ending with the
     * suffix, or equal to the suffix with its dot removed, so the bare domain also matches.
     */
    private static final String qibaiHost = ".iqibai.com";
    private static final String qiyiHost = ".iqiyi.com";
    private static final String ppsHost = ".pps.tv";
    /**
     * Progress callback registered with AdAppDownloadUtils against mAdExBean; built once by
     * initListenerAndCallback and dropped in destroy.
     */
    private Callback<AdAppDownloadBean> mDownLoadCallback;
    /**
     * Describes the download bound to the bottom button; initBottomView only replaces it while it
     * or the button lacks a URL, so the first bound URL stays until destroy.
     */
    private AdAppDownloadExBean mAdExBean;
    private BtnOnClickListener btnOnClickListener;
    /**
     * Page URL of the latest download request; the dialog listeners read this field at click time,
     * so a later call that changes it also changes what a still-open dialog uses.
     */
    private String mCurrentUrl;
    private static final String RPAGE = "webview";
    /**
     * Milliseconds the install tip stays up before BtnOnClickListener dismisses it.
     */
    private static final int DISMISS_INTERVAL = 3000;
    private List<String> mAllowHost = new ArrayList<>();

    /**
     * Private, so the only instance is the one shareIntance creates; the host suffix list is
     * filled once here.
     */
    private QYWebDependent() {
    	mAllowHost.add(qiyiHost);
    	mAllowHost.add(ppsHost);
    	mAllowHost.add(qibaiHost);
    }

    /**
     * This and the other one-line forwarders down to addParams return the delegate's answer, or
     * null or false when no delegate is set.
     */
    public INewBaseWebViewClient getIBaseWebViewClient() {
    	if(delegate != null) {
    		return delegate.getIBaseWebViewClient();
    	}
		return null;
	}
    public WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel webviewCorePanel) {
    	if(delegate != null) {
    		return delegate.createSharePopWindow(webviewCorePanel);
    	}
		return null;
	}

	public byte[] readOfflineCacheBuffer(String fileUrl) {
    	if(delegate != null) {
    		return delegate.readOfflineCacheBuffer(fileUrl);
    	}
		return null;
	}

	public String initUserAgent() {
		if(delegate != null) {
    		return delegate.initUserAgent();
    	}
		return null;
	}

	public boolean isGlobalOfflineCache() {
		if(delegate != null) {
    		return delegate.isGlobalOfflineCache();
    	}
		return false;
	}

	public boolean isURLOfflineCache(String urlFile){
		if(delegate != null) {
    		return delegate.isURLOfflineCache(urlFile);
    	}
		return false;
	}
	public String getCloudControlLoadUrl() {
		if(delegate != null) {
    		return delegate.getCloudControlLoadUrl();
    	}
		return null;
	}

	public boolean isInWhiteList(String url) {
		if(delegate != null) {
    		return delegate.isInWhiteList(url);
    	}
		return false;
	}

	public boolean isInOfflineWhiteList(String url) {

		if(delegate != null) {
    		return delegate.isInOfflineWhiteList(url);
    	}
		return false;
	}

	public boolean isURLCanStartThridAPP(String url) {

		if(delegate != null) {
    		return delegate.isURLCanStartThridAPP(url);
    	}
		return false;
	}

	private boolean isInAPIInvokeWhiteList(String url) {

		if(delegate != null) {
    		return delegate.isInAPIInvokeWhiteList(url);
    	}
		return false;
	}

	private boolean isInAPIInvokeBlackList(String url) {

		if(delegate != null) {
    		return delegate.isInAPIInvokeBlackList(url);
    	}
		return false;
	}

	/**
	 * Without a delegate the URL is returned untouched, so callers always get a usable URL back.
	 */
	public String addParams(String url) {

		if(delegate != null) {
    		return delegate.addParams(url);
    	}
		return url;
	}
	
	 private static QYWebDependent __instance = null; 
	 
	    /**
	     * Lazily creates the single instance; synchronized so two threads calling at the same time
	     * cannot each build one. The instance and its download state then live for the whole
	     * process.
	     */
	    public synchronized static QYWebDependent shareIntance() { 
	        if (__instance == null) { 
	        	DebugLog.v(TAG, "create");
	            __instance = new QYWebDependent(); 
	        }
	        return __instance; 
	    } 


	    /**
	     * Tears down in a fixed order: the delegate first, then the download callback is
	     * unregistered while mAdExBean still names its download, and only then are both fields
	     * cleared; clearing first would leave the callback registered. btnOnClickListener is kept,
	     * but because the callback is now null, the next initListenerAndCallback builds a fresh
	     * pair.
	     */
	    public void destroy(QYWebviewCorePanel webviewCorePanel,QYWebviewCore webview) {
	    	if(delegate != null) {
	    		delegate.destroy();
	    	}
	        if (mDownLoadCallback != null && mAdExBean != null) {
	            AdAppDownloadUtils.unRegisterCallback(mAdExBean, mDownLoadCallback);
	        }

	        if (null != mDownLoadCallback) {
	            mDownLoadCallback = null;
	        }
		   	 // The webview is used here before the panel null check below, so callers must pass a
		   	 // non-null webview.
		   	 webview.setDownloadListener(null);

		        if (null != mAdExBean) {
		            mAdExBean = null;
		        }
		   	 	if(null == webviewCorePanel)return;
		        if(null != webviewCorePanel.getWebViewClient()) {
		        	webviewCorePanel.getWebViewClient().destroy();
		        }
		        if(null != webviewCorePanel.getWebChromeClient()) {
		        	webviewCorePanel.getWebChromeClient().onDestroy();
		        }

				// The view is hidden, its history and children cleared and the panel emptied
				// before destroy; clearCache(false) drops only the in-memory cache and keeps disk
				// files. Any Throwable is logged, so teardown never throws to the caller.
				try {
					webview.setVisibility(View.GONE);
					webview.clearHistory();
					webview.clearCache(false);
					webview.removeAllViews();
					webviewCorePanel.removeAllViews();

					// On devices matched by isOVAndOSLessthanMarshmallow the WebView is left
					// undestroyed; all clearing above has still run.
					if(isOVAndOSLessthanMarshmallow()){
						return;
					}

					webview.destroy();

				}catch (Throwable e){
					DebugLog.log(TAG, "onDestroy exception = ",e.toString());
				}
	    }
	    
	    /**
	     * Both the panel's chrome client and the delegate receive every result, in that order; the
	     * chrome client is called without a null check.
	     */
	    public void onActivityResult(QYWebviewCorePanel webviewCorePanel,int requestCode, int resultCode, Intent data) {
	    	if(null != webviewCorePanel) {
		    	webviewCorePanel.getWebChromeClient().onActivityResult(requestCode, resultCode, data);
	    	}
	    	if(delegate != null) {
	    		delegate.onActivityResult(requestCode, resultCode, data);
	    	}
	    }

	    /**
	     * Passes the result to the chrome client first, then handles two request codes itself.
	     * Only the first grant result is read, so in a multi-permission request a later denial is
	     * ignored. An empty grantResults array counts as denied and shows the storage toast.
	     */
	    public void onRequestPermissionsResult(QYWebviewCorePanel webviewCorePanel,int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

	    	if(null == webviewCorePanel) return;
	    	webviewCorePanel.getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
	    	// On grant, reruns downloadAPKByFWDialog with the panel's current URL as url and its
	    	// pending APK URL as currentUrl.
	    	if (requestCode == 3) {
	    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			downloadAPKByFWDialog(webviewCorePanel,webviewCorePanel.getCurrentUrl(), webviewCorePanel.getDownLoadApkUrl());
				} else {
					QYWebViewUtils.defaultLongTimeToast(webviewCorePanel.mHostActivity.getApplicationContext(), webviewCorePanel.mHostActivity.getApplicationContext().getString(org.velreren.webview.R.string.permission_not_grannted_storage));
				}
			}
	    	// On grant, reopens the image long-press menu for the panel's stored image URL.
	    	if (requestCode == PERMISSION_STORAGE_Album) {
	    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			saveBitmap2AlbumDialog(webviewCorePanel, webviewCorePanel.getImgUrl());
				} else {
					QYWebViewUtils.defaultLongTimeToast(webviewCorePanel.mHostActivity.getApplicationContext(), webviewCorePanel.mHostActivity.getApplicationContext().getString(org.velreren.webview.R.string.permission_not_grannted_storage));
				}
			}
	    }
	    
	    /**
		 * 统一处理重定向
		 */
		public void handleRedirect(QYWebviewCorePanel webviewCorePanel){
			// When the current page URL holds a '#', the WebView first goes back one entry; in
			// every case a QYWebContainer host then runs onBackKeyClick with its own isBackKey
			// flag.
			if(null != webviewCorePanel.getCurrentPagerUrl() && webviewCorePanel.getCurrentPagerUrl().contains("#")){//处理含有#的重定向的链接
				DebugLog.v(TAG, "handleRedirect has #");
				webviewCorePanel.goBack();
			}
			if (webviewCorePanel.mHostActivity instanceof QYWebContainer){
		  		 ((QYWebContainer)webviewCorePanel.mHostActivity).onBackKeyClick(((QYWebContainer)webviewCorePanel.mHostActivity).isBackKey());
		  	 }
			DebugLog.v(TAG, "handleRedirect go back");
		}

		/**
		 * Does nothing when the panel or its WebView is missing, so urlFilter can call it
		 * unconditionally.
		 */
		private void removeJavascriptInterface(QYWebviewCorePanel webviewCorePanel,String interfacename){
	    	if(null != webviewCorePanel && null != webviewCorePanel.getWebview()){
	    		webviewCorePanel.getWebview().removeJavascriptInterface(interfacename);
	    	}
	    }


		/**
		 * Decides whether the page keeps JavaScript bridges. An empty URL becomes about:blank.
		 * Allowed hosts, the delegate white list or the bundled rn_web asset path turn the flag
		 * on; the black list is checked afterward, so it overrides all three. If nothing matches,
		 * the panel keeps whatever flag it had before. Example: a host ending in .pps.tv that is
		 * also black-listed ends with the flag false.
		 */
		public String urlFilter(QYWebviewCorePanel webviewCorePanel,String url) {
	    	
	        if (StringUtils.isEmpty(url)) {
	        	url = "about:blank";
	        }
	        if (isUrlBelongIqiyi(url) || isInAPIInvokeWhiteList(url) || url.startsWith("file:///android_asset/rn_web/")) {
	            webviewCorePanel.setIsShouldAddJs(true);
	        } 
	        if(isInAPIInvokeBlackList(url)){
				webviewCorePanel.setIsShouldAddJs(false);
			}
	        
	        // Without bridges, native-player redirection is also switched off and three interface
	        // names are removed; any exception during removal is swallowed so the URL is still
	        // returned.
	        if (!webviewCorePanel.isIsShouldAddJs()) {
	        	webviewCorePanel.setFilterToNativePlayer(false);
    			try {
    				removeJavascriptInterface(webviewCorePanel,"searchBoxJavaBridge_");
    				removeJavascriptInterface(webviewCorePanel,"accessibility");
    				removeJavascriptInterface(webviewCorePanel,"accessibilityTraversal");
				} catch (Exception e) {

				}
	        }
	        
	        return url;
	    }
		
		/**
		 * Order matters: the native-video check runs on the raw URL before filtering, and if it
		 * launches the player the host activity finishes and nothing loads. Otherwise the filtered
		 * URL, possibly about:blank, is cookie-synced and loaded. A null panel or webview skips
		 * everything after the debug-tool report.
		 */
		public void loadUrl(QYWebviewCorePanel webviewCorePanel,QYWebviewCore webview,String url) {
			QYWebRemoteDebug.sendURL2DebugTool(url);
			if(null != webviewCorePanel && null != webview){

				if (loadNativeVedio(webviewCorePanel, url)) {
					//已转到原生播放器，关闭本页webview
					webviewCorePanel.mHostActivity.finish();
					return;
				}
				url = urlFilter(webviewCorePanel,url);
				String topinfo = null;
				QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("after Filter",url);
				if (isEnableSyncCookie(webviewCorePanel)) {
					syncCookie(webviewCorePanel,url);
					topinfo = "syncCookie";
				}else {
					topinfo = "intercept url";
				}
				DebugLog.log(TAG, topinfo);
				DebugLog.log(TAG, "loadUrlOk = ",url);
				QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("last load url ",url);
				webview.loadUrl(url);
			}
		}


		/**
		 * Cookie sync is on unless the delegate's switch is null, empty or "0"; for example "1" or
		 * "true" turn it on. Without a delegate the switch is null, so sync is off.
		 */
		private boolean isEnableSyncCookie(QYWebviewCorePanel webviewCorePanel) {
			String tauthcookieSwitch = getTauthcookieSwitch(webviewCorePanel.mHostActivity.getApplicationContext());
			return !(TextUtils.isEmpty(tauthcookieSwitch) || "0"
			        .equals(tauthcookieSwitch));
		}

		/**
		 * webviewcore pause
		 */
	    public void pause(QYWebviewCorePanel webviewCorePanel) {
	    	// pauseTimers affects every WebView in the process, not just this one, so it is
	    	// skipped when the configuration wants pages to keep loading in the background;
	    	// onPause always runs.
	    	if(null != webviewCorePanel && null != webviewCorePanel.getWebview()){
		    	if(!webviewCorePanel.getWebViewConfiguration().mShouldLoadPageInBg){
		    		webviewCorePanel.getWebview().pauseTimers();
		    		DebugLog.log(TAG, "pauseTimers");
		    	}
		    	webviewCorePanel.getWebview().onPause();
		    	DebugLog.log(TAG, "onPause");
	    	}
	    }

	    /**
		 * webviewCore resume
		 */
	    public void resume(QYWebviewCorePanel webviewCorePanel) {
	    	if(null != webviewCorePanel && null != webviewCorePanel.getWebview()){
		    	// resumeTimers runs unconditionally, even when pause skipped pauseTimers.
		    	webviewCorePanel.getWebview().resumeTimers();
		    	DebugLog.log(TAG, "resumeTimers");
		    	webviewCorePanel.getWebview().onResume();
		    	DebugLog.log(TAG, "getCurrentUrl:"+webviewCorePanel.getURL());
		        DebugLog.log(TAG, "getWebview().getUrl():"+webviewCorePanel.getWebview().getUrl());
		        // Reloads the panel's URL only when the panel URL, the WebView URL and the bridge
		        // agent's next URL are all non-empty and the first two differ; e.g. panel a.html,
		        // WebView b.html, next URL set, so a.html loads again.
		        if (!StringUtils.isEmpty(webviewCorePanel.getURL()) && !StringUtils.isEmpty(webviewCorePanel.getWebview().getUrl()) && !StringUtils.isEmpty(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl()) && !webviewCorePanel.getURL().equals(webviewCorePanel.getWebview().getUrl())) {
		        	webviewCorePanel.getWebview().loadUrl(webviewCorePanel.getURL());
		        }
		    	DebugLog.log(TAG, "onResume");
	    	}
	    }

	    /**
	     * Same native-video check as loadUrl, but no filtering or cookie sync, and the panel and
	     * its WebView are used without null checks.
	     */
	    public void postUrl(QYWebviewCorePanel webviewCorePanel,String url, byte[] postData) {
			if (loadNativeVedio(webviewCorePanel, url)) {
				//已转到原生播放器，关闭本页webview
				webviewCorePanel.mHostActivity.finish();
				return;
			}
			DebugLog.log(TAG, "loadUrl = ",url);
	    	webviewCorePanel.getWebview().postUrl(url, postData);
		}

	    /**
	     * Header-carrying variant: returns early for an empty URL or null panel, and unlike the
	     * three-argument loadUrl it skips urlFilter, so the JavaScript flag is not recomputed
	     * here.
	     */
	    public void loadUrl(QYWebviewCorePanel webviewCorePanel,String url, Map<String, String> additionalHttpHeaders) {
	    	if (StringUtils.isEmpty(url) || null == webviewCorePanel) {
				return;
			}
			if (loadNativeVedio(webviewCorePanel, url)) {
				//已转到原生播放器，关闭本页webview
				webviewCorePanel.mHostActivity.finish();
				return;
			}
			QYWebviewCore webview = webviewCorePanel.getWebview();
			if (null != webview) {
				String topinfo = null;
				if (isEnableSyncCookie(webviewCorePanel)) {
					syncCookie(webviewCorePanel,url);
				topinfo = "syncCookie";
			}else {
				topinfo = "intercept url";
			}
			DebugLog.log(TAG, topinfo);
			DebugLog.log(TAG, "loadUrl = ",url);
	    	webview.loadUrl(url, additionalHttpHeaders);
			}else {
				DebugLog.v(TAG, "webView is null");
			}
	    }

		/**
		 * Skips urlFilter; an empty URL is ignored, and the panel records the URL only after the
		 * load call has been made.
		 */
		public void loadUrlWithOutFilter(QYWebviewCorePanel webviewCorePanel,String url) {
			if(StringUtils.isEmpty(url)){
				return;
			}

			if (loadNativeVedio(webviewCorePanel, url)) {
				//已转到原生播放器，关闭本页webview
				webviewCorePanel.mHostActivity.finish();
				return;
			}

			if (webviewCorePanel.getWebview() != null) {
				String topinfo = null;
				if (isEnableSyncCookie(webviewCorePanel)) {
					syncCookie(webviewCorePanel,url);
				topinfo = "syncCookie";
			}else {
				topinfo = "intercept url";
			}
			DebugLog.log(TAG, topinfo);
			DebugLog.log(TAG, "loadUrl = ",url);
	    	webviewCorePanel.getWebview().loadUrl(url);
			webviewCorePanel.setURL(url);
			} else {
				DebugLog.log(TAG, "webView is null");
			}
		}
		
		/**
		 * Entry point for an APK download from a page. When the remind interval has passed, a
		 * confirm dialog is shown and the show time saved, which restarts the interval. Otherwise
		 * the bottom button's current state decides: 2 installs, 6 launches the app, and anything
		 * else falls through to webDownload and its own dialog. A null panel only logs.
		 */
		public void downloadAPKByFWDialog(QYWebviewCorePanel webviewCorePanel,String url,String currentUrl){
			if(webviewCorePanel == null){
				DebugLog.d(TAG, "webviewCorePanel == null");
			}else{
				mCurrentUrl = currentUrl;
				if(shouldAlertDialog(webviewCorePanel.mHostActivity)){
					try {
						String title = "下载安装提示";
						String name = getAppName(url, webviewCorePanel.getADAppName());
						if(StringUtils.isEmpty(name)){
							name = "本应用";
						}
						String message = "确定要下载" + name + "吗？\n可忽略后续风险提示，放心安装。";
						String positive = "确定";
						
						// Both buttons bind the bottom view before the callback, because
						// initListenerAndCallback registers against mAdExBean, which
						// initBottomView creates.
						CustomDialog.Builder builder = new CustomDialog.Builder(webviewCorePanel.mHostActivity).setTitle(title)
								.setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Records which page a download URL came from; an existing
										// entry is kept, so the first page to request a URL owns
										// it.
										if (!DownLoadCacheModel.urlMap.containsKey(url)) {
											DownLoadCacheModel.urlMap.put(url, mCurrentUrl);
										}
										if (null != webviewCorePanel.getBottomLayout() && null != webviewCorePanel.getBottomLayout().webDownloadButtonView) {
										initBottomView(webviewCorePanel, mCurrentUrl);
										initListenerAndCallback(webviewCorePanel, mCurrentUrl);
									}
									if (null != webviewCorePanel.getBottomLayout() && null != webviewCorePanel.getBottomLayout().webDownloadButtonView && checkShowBottom(webviewCorePanel.getWebViewConfiguration())){
										webviewCorePanel.getBottomLayout().setVisibility(View.VISIBLE);
									}
									// State 6 is what initBottomView and updateDownloadButton set
									// when the configured package is installed, so a toast
									// replaces a second download.
									if(null != webviewCorePanel.getBottomLayout() && null != webviewCorePanel.getBottomLayout().webDownloadButtonView && webviewCorePanel.getBottomLayout().webDownloadButtonView.getState() == 6){
										ToastUtils.defaultToast(QyContext.sAppContext,"应用已安装，可直接打开");
									} else {
										AdAppDownloadUtils.startDownloadTask(webviewCorePanel.getServerId(), createGame(webviewCorePanel,mCurrentUrl), "webview",
												webviewCorePanel.mHostActivity);
									}
									dialog.dismiss();
									}
								}).setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (checkShowBottom(webviewCorePanel.getWebViewConfiguration())) {
											webviewCorePanel.getBottomLayout().setVisibility(View.VISIBLE);
										}
										initBottomView(webviewCorePanel, mCurrentUrl);
										initListenerAndCallback(webviewCorePanel, mCurrentUrl);
										dialog.dismiss();
									}
								});

						CustomDialog dialog = builder.create();
						dialog.show();
						// Saved only after show succeeds; if building or showing throws, no time
						// is stored and the next call may prompt again.
						WebViewSpHelper.setCurrentTimeSp(webviewCorePanel.mHostActivity);
					} catch (Exception e) {
						DebugLog.v(TAG, "dialog show failed");
					}

				}else {
					// No dialog due: bind the button first so its state reflects any existing
					// download before the branches below read it.
					initBottomView(webviewCorePanel, mCurrentUrl);

					if (webviewCorePanel.getBottomLayout().webDownloadButtonView.getState() == 2) {

							AdAppDownloadUtils.installApp(mAdExBean.getDownloadUrl());
						return;
					}
					if(webviewCorePanel.getBottomLayout().webDownloadButtonView.getState() == 6 && webviewCorePanel.mHostActivity != null){
						PackageManager pm = webviewCorePanel.mHostActivity.getPackageManager();
						Intent intent = null;
						// The package comes from the configuration, or failing that from the
						// download record for mAdExBean's URL; with neither, no intent is built
						// and nothing launches, but the method still returns.
						String packageName = webviewCorePanel.getWebViewConfiguration().mPackageName;
						if(StringUtils.isEmpty(packageName)){
							packageName = AdAppDownloadUtils.getDataByUrl(mAdExBean.getDownloadUrl()).getPackageName();
						}
					if(!StringUtils.isEmpty(packageName)){
						intent = pm.getLaunchIntentForPackage(packageName);
					}
					if(intent != null){
						webviewCorePanel.mHostActivity.startActivity(intent);
					}
					return;
				}

					webDownload(webviewCorePanel, url,mCurrentUrl);
				}
			}
		}
		/**
		 * Prepares the bottom download bar on page entry and returns when the panel, host, bar or
		 * button is missing or the host is finishing. Visibility follows mShowBottomBtn. The
		 * callback and button refresh happen only when AdAppDownloadUtils already holds a record
		 * for currentUrl, so a page with no earlier download shows the bar without listening for
		 * progress.
		 */
		public void initUI(QYWebviewCorePanel webviewCorePanel,String url,String currentUrl){
			if (webviewCorePanel == null || null == webviewCorePanel.mHostActivity || webviewCorePanel.mHostActivity.isFinishing() ||  null == webviewCorePanel.getBottomLayout() ||  null == webviewCorePanel.getBottomLayout().webDownloadButtonView) {
				return;
			}

				mCurrentUrl = currentUrl;
				initBottomView(webviewCorePanel, mCurrentUrl);
				webviewCorePanel.getBottomLayout().setVisibility(checkShowBottom(webviewCorePanel.getWebViewConfiguration())? View.VISIBLE : View.GONE);
			AdAppDownloadBean adAppDownloadBean = AdAppDownloadUtils.getDataByUrl(mCurrentUrl);
			if (adAppDownloadBean == null){
				return;
			}
			DebugLog.log(TAG, "进入时显示底部系统级别按钮，初始状态：" + adAppDownloadBean.getStatus());
			initListenerAndCallback(webviewCorePanel, mCurrentUrl);
				updateDownloadButton(adAppDownloadBean, webviewCorePanel);
		}
		/**
		 * Same as returning conf.mShowBottomBtn; a null configuration throws.
		 */
		private boolean checkShowBottom(CommonWebViewConfiguration conf) {
			if (conf.mShowBottomBtn) {
				return true;
			}
			return false;
		}


		/**
		 * Matches by suffix so subdomains count. Example: host m.pps.tv ends with .pps.tv, true;
		 * host pps.tv equals the suffix without its dot, true; host xpps.tv does neither, false. A
		 * URL with no host is never allowed.
		 */
		private boolean isUrlBelongIqiyi(String url) {
	    	boolean isBelog = false;
	    	if (StringUtils.isEmpty(Uri.parse(url).getHost())) {
	    		return isBelog;
	    	}
	    	String urlHost = Uri.parse(url).getHost();
	    	for (String host: mAllowHost){
	    		if (urlHost.endsWith(host) || urlHost.equals(host.substring(1))){
					isBelog = true;
					break;
				}
			}
			return isBelog;
	    }
		
		/**
		 * True only when the delegate supplies a non-empty, non-"0", parseable interval and
		 * WebViewSpHelper reports the last stored prompt time as outside it. No delegate, "0" or
		 * text like "abc" all mean no dialog.
		 */
		private boolean shouldAlertDialog(Activity activity) {
			boolean shouldRemind = false;
			String time_interval_str = getRemindInterval(activity);

	        // 时间间隔为空或为0时不提示
	        if (StringUtils.isEmpty(time_interval_str) || time_interval_str.equals("0")){
	        	DebugLog.log(TAG, "未获取到有效的下载时间间隔");
	        	return false;
	        }

	        // 将下载时间间隔转为int
	        int time_interval = 0;
	        try {
				// Parsed as a long and then cast to int, so values beyond the int range wrap; e.g.
				// 4294967297 becomes 1.
				time_interval = (int) Long.parseLong(time_interval_str);
			} catch (NumberFormatException e) {
				return false;
			}

	        // 从上次对话框弹出时间至今的时间间隔超出了设置的时间间隔，需要提示
	        if (!WebViewSpHelper.isInPeriod(activity, time_interval)){
	        	shouldRemind = true;
	        }else{
	        	DebugLog.log(TAG, "获取到的时间间隔" + time_interval + ", 从上次提醒至现在，小于这个间隔");
	        	return false;
	        }
			return shouldRemind;
		}
		
		/**
		 * Second-level prompt used when no first dialog is due. It needs a live host, records the
		 * page mapping like downloadAPKByFWDialog, makes sure the callback exists, and labels the
		 * button with the cached tip name before asking.
		 */
		private void webDownload(QYWebviewCorePanel webviewCorePanel,String url,String currentUrl) {
			if (null == webviewCorePanel || null == webviewCorePanel.mHostActivity || webviewCorePanel.mHostActivity.isFinishing()) {
				DebugLog.d(TAG, "webviewCorePanel == null || webviewCorePanel.mHostActivity == null|| webviewCorePanel.mHostActivity.isFinishing()");
				return;
			}
				if (!DownLoadCacheModel.urlMap.containsKey(url)) {
					DownLoadCacheModel.urlMap.put(url, currentUrl);
				}

				checkCallbackAndLintener(webviewCorePanel, currentUrl);
				try {
					String name = getAppName(url, webviewCorePanel.getADAppName());
					if (StringUtils.isEmpty(name)) {
						name = "本应用";
					}
					if (!StringUtils.isEmpty(getBottomTipcontent(url))) {
						webviewCorePanel.getBottomLayout().webDownloadButtonView.setCurrentText("立即下载" + getBottomTipcontent(url));
					}
					String title = "下载提示";
					String message = "确定要下载" + name + "吗？";
					String positive = "确定";
					
					CustomDialog.Builder builder = new CustomDialog.Builder(webviewCorePanel.mHostActivity).setTitle(title).setMessage(message)
							.setPositiveButton(positive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The view and callback are bound before the button state is read, so
							// the state reflects any record for currentUrl.
							initBottomView(webviewCorePanel, currentUrl);
							initListenerAndCallback(webviewCorePanel, currentUrl);
							if (null != webviewCorePanel.getBottomLayout() && null != webviewCorePanel.getBottomLayout().webDownloadButtonView && checkShowBottom(webviewCorePanel.getWebViewConfiguration())){
								webviewCorePanel.getBottomLayout().setVisibility(View.VISIBLE);
							}
							if(webviewCorePanel.getBottomLayout().webDownloadButtonView.getState() == 6){
								ToastUtils.defaultToast(QyContext.sAppContext,"应用已安装，可直接打开");
							} else {

								AdAppDownloadUtils.startDownloadTask(webviewCorePanel.getServerId(), createGame(webviewCorePanel,currentUrl), "webview",
										webviewCorePanel.mHostActivity);
							}

							dialog.dismiss();
						}
					}).setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel still binds the button and callback, so the bar can track an
							// existing download even when the user declines.
							dialog.dismiss();
							if (checkShowBottom(webviewCorePanel.getWebViewConfiguration())){
								webviewCorePanel.getBottomLayout().setVisibility(View.VISIBLE);
							}
							initBottomView(webviewCorePanel, currentUrl);
							initListenerAndCallback(webviewCorePanel, currentUrl);
						}
					});
					
					builder.showDialog();
				} catch (Exception e) {
					DebugLog.v(TAG, "dialog show failed");
				}
		}
		/**
		 * Initializes when any of the three pieces is missing; since initListenerAndCallback
		 * returns early when the callback and listener both exist, a missing mAdExBean alone does
		 * not re-register.
		 */
		private void checkCallbackAndLintener(QYWebviewCorePanel webviewCorePanel,String url){
			if (mDownLoadCallback == null || btnOnClickListener == null || mAdExBean == null) {
				DebugLog.d(TAG, "checkCallbackAndLintener() 第一次进入时，进行初始化");
				initListenerAndCallback(webviewCorePanel, url);
			}
		}

		/**
		 * Builds the progress callback and button listener once; both capture this panel and URL,
		 * and later calls reuse them until destroy clears the callback. registerCallback uses
		 * mAdExBean as it is now, which is why callers run initBottomView first.
		 */
		private void initListenerAndCallback(final QYWebviewCorePanel webviewCorePanel,final String url) {
			if (mDownLoadCallback != null && btnOnClickListener != null) {
				return;
			}

			mDownLoadCallback = new Callback<AdAppDownloadBean>() {
				@Override
				public void onSuccess(final AdAppDownloadBean adAppDownloadBean) {
					DebugLog.log(TAG, "下载url" + url + ", 回调得出的当前进度----->" + adAppDownloadBean.getProgress());
					// Progress may arrive on any thread, so each update is posted to the button
					// and applied on the UI thread.
					webviewCorePanel.getBottomLayout().webDownloadButtonView.post(new Runnable() {
						@Override
						public void run() {
							DebugLog.log(TAG, "当前进度----->" + adAppDownloadBean.getProgress());
							updateDownloadButton(adAppDownloadBean, webviewCorePanel);
						}
					});
				}
			};

			AdAppDownloadUtils.registerCallback(mAdExBean, mDownLoadCallback);
			DebugLog.log(TAG, "注册callback 回调");
			btnOnClickListener = new BtnOnClickListener(webviewCorePanel, url);
			webviewCorePanel.getBottomLayout().webDownloadButtonView.setOnClickListener(btnOnClickListener);
		}

		/**
		 * Applies a download record only when it belongs to the URL the button shows; records for
		 * other downloads are ignored. Progress is set only for status 0 or 1, and an installed
		 * package forces state 6 after the status was applied.
		 */
		private void updateDownloadButton(AdAppDownloadBean adAppDownloadBean,QYWebviewCorePanel webviewCorePanel){
			// A missing record or button URL puts the button in state -2, the state
			// flushBottomView answers by starting a new task.
			if (webviewCorePanel.getBottomLayout().webDownloadButtonView == null || webviewCorePanel.getBottomLayout().webDownloadButtonView.getUrl() == null || adAppDownloadBean == null){
				webviewCorePanel.getBottomLayout().webDownloadButtonView.setState(-2, true);
				return;
			}
			if (webviewCorePanel.getBottomLayout().webDownloadButtonView.getUrl().equals(adAppDownloadBean.getDownloadUrl())){
				DebugLog.log("QYWebDependentHYL", adAppDownloadBean.getStatus() + "progress:" + adAppDownloadBean.getProgress());
				int status = adAppDownloadBean.getStatus();
				DebugLog.log(TAG, "当前状态" + adAppDownloadBean.getStatus() + " ,当前进度:" + adAppDownloadBean.getProgress());
				webviewCorePanel.getBottomLayout().webDownloadButtonView.setState(status, true);
				// A pause for lack of Wi-Fi schedules mobileHint on the main looper 10 ms later,
				// which may ask whether to continue on mobile data.
				if(adAppDownloadBean.getPauseReason().equals("network_no_wifi_stop")){
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mobileHint(adAppDownloadBean.getDownloadUrl(), false, RPAGE, webviewCorePanel.mHostActivity);
						}
					}, 10);
				}
				if (status == 1 || status == 0) {
					webviewCorePanel.getBottomLayout().webDownloadButtonView.setProgress(adAppDownloadBean.getProgress());
				}
				if(WebDeviceUtils.isAppInstalled(webviewCorePanel.mHostActivity,webviewCorePanel.getWebViewConfiguration().mPackageName)){
					webviewCorePanel.getBottomLayout().webDownloadButtonView.setState(6, true);
				}

			// The button text and APK name are filled only inside the matching-URL branch; the
			// name is copied from the record only when the button has none yet.
			if (!StringUtils.isEmpty(getBottomTipcontent(webviewCorePanel.getCurrentUrl()))) {
				webviewCorePanel.getBottomLayout().webDownloadButtonView.setCurrentText("立即下载" + getBottomTipcontent(webviewCorePanel.getCurrentUrl()));
			}
			if (StringUtils.isEmpty(webviewCorePanel.getBottomLayout().webDownloadButtonView.getApkName()) && !StringUtils.isEmpty(adAppDownloadBean.getPackageName())) {
				webviewCorePanel.getBottomLayout().webDownloadButtonView.setApkName(adAppDownloadBean.getPackageName());
			}
			}
		}
					/**
					 * Binds the button to url only once: it returns when the bar or button is
					 * missing, or when mAdExBean already has a URL and the button has one.
					 * Otherwise a new mAdExBean replaces the old one. An installed package wins
					 * over any record, and without a record the button keeps its earlier state.
					 */
					private void initBottomView(QYWebviewCorePanel webviewCorePanel,String url) {
						if(null == webviewCorePanel.getBottomLayout() || null == webviewCorePanel.getBottomLayout().webDownloadButtonView ||  (mAdExBean != null && mAdExBean.getDownloadUrl() != null && webviewCorePanel.getBottomLayout().webDownloadButtonView.getUrl() != null))return;
						mAdExBean = new AdAppDownloadExBean();
						mAdExBean.setDownloadUrl(url);
					     webviewCorePanel.getBottomLayout().webDownloadButtonView.setUrl(url);
					       	 if (WebDeviceUtils.isAppInstalled(webviewCorePanel.mHostActivity,webviewCorePanel.getWebViewConfiguration().mPackageName)){
					       		 webviewCorePanel.getBottomLayout().webDownloadButtonView.setState(6, true);
					       		 return;
					       	 }
					     	AdAppDownloadBean adAppDownloadBean = AdAppDownloadUtils.getDataByUrl(url);
							if (adAppDownloadBean == null) {
								return;
							}
					       	 webviewCorePanel.getBottomLayout().webDownloadButtonView.setState(adAppDownloadBean.getStatus(), true);
			}

	/**
	 * Turns the button's current state into one download action: -2 starts a task built by
	 * createGame, -1, 0 and 3 resume, 1 pauses, 2 installs, 6 opens the app, and any other state
	 * does nothing. Without a bound mAdExBean it returns at once.
	 */
	private void flushBottomView(QYWebviewCorePanel webviewCorePanel) {
		if (webviewCorePanel.getBottomLayout().webDownloadButtonView == null || mAdExBean == null) {
			return;
		}
		DebugLog.log(TAG, "尝试刷新底部，刷新前状态" + webviewCorePanel.getBottomLayout().webDownloadButtonView.getState());
		int state = webviewCorePanel.getBottomLayout().webDownloadButtonView.getState();
		if (state == 6) {
			// 应用已安装，直接打开
			if (webviewCorePanel.mHostActivity != null) {
				PackageManager pm = webviewCorePanel.mHostActivity.getPackageManager();
				Intent intent = null;
				String packageName = webviewCorePanel.getWebViewConfiguration().mPackageName;
				if (StringUtils.isEmpty(packageName)) {
					packageName = AdAppDownloadUtils.getDataByUrl(mAdExBean.getDownloadUrl()).getPackageName();
				}
				if (!StringUtils.isEmpty(packageName)) {
					intent = pm.getLaunchIntentForPackage(packageName);
				}
				if (intent != null) {
					webviewCorePanel.mHostActivity.startActivity(intent);
				}
			}
			return;
		}
		switch (state) {
			case -2:
				AdAppDownloadUtils.startDownloadTask(webviewCorePanel.getServerId(), createGame(webviewCorePanel, mAdExBean.getDownloadUrl()), RPAGE,
						webviewCorePanel.mHostActivity);
				DebugLog.log(TAG, "初始化，start下载任务。。。。");
				break;
			case -1:
			case 0:
			case 3:
				AdAppDownloadUtils.resumeDownloadTask(mAdExBean.getDownloadUrl(), RPAGE, webviewCorePanel.mHostActivity);
				break;
			case 1:
				DebugLog.log(TAG, "暂停下载任务。。。。");
				AdAppDownloadUtils.pauseDownloadTask(mAdExBean.getDownloadUrl());
				break;
			case 2:
				AdAppDownloadUtils.installApp(mAdExBean.getDownloadUrl());
				break;
			default:
				break;
		}
	}

					/**
					 * A null panel gives empty tunnel data, name and icon instead of failing, so
					 * the task always gets a Game with the URL.
					 */
					private Game createGame(QYWebviewCorePanel webviewCorePanel,String url) {
						Game game = new Game();
						game.appDownloadUrl = url;
						game.tunnelData = webviewCorePanel != null ? webviewCorePanel.getADMonitorExtra() : "";
						game.appName = webviewCorePanel != null ? webviewCorePanel.getADAppName() : "";
						game.appImgaeUrl = webviewCorePanel != null ? webviewCorePanel.getADAppIconUrl() : "";
						DebugLog.log(TAG, "新建下载任务，下载url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",下载icon" + game.appImgaeUrl);
						return game;
					}

	/**
	 * An empty url gives "" even when a title is passed. A title shorter than 20 characters is
	 * returned as is; a longer one keeps 18 characters plus "...", so 25 characters become 21.
	 * Without a title the cached nameMap entry is shortened the same way, else "".
	 */
	private String getAppName(String url,String title) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		if (!StringUtils.isEmpty(title)) {
			if (title.length() < 20) {
				return title;
			} else {
				return title.substring(0, 18) + "...";
			}
		} else {
			if (DownLoadCacheModel.nameMap.containsKey(url) && !StringUtils.isEmpty(DownLoadCacheModel.nameMap.get(url))) {
				if (DownLoadCacheModel.nameMap.get(url).length() < 20) {
					return DownLoadCacheModel.nameMap.get(url);
				}else {
					return DownLoadCacheModel.nameMap.get(url).substring(0, 18) + "...";
				}
			}else {
				return "";
			}
		}
		
	}
	/**
	 * Returns the cached name for url, shortened like getAppName, only when nameMap has the key
	 * and urlMap maps url to a non-empty page; otherwise "", which callers treat as no label.
	 */
	private String getBottomTipcontent(String url) {

		if (DownLoadCacheModel.nameMap.containsKey(url) && !StringUtils.isEmpty(DownLoadCacheModel.urlMap.get(url))) {
			if (DownLoadCacheModel.nameMap.get(url).length() < 20) {
				return DownLoadCacheModel.nameMap.get(url);
			}else {
				return DownLoadCacheModel.nameMap.get(url).substring(0, 18) + "...";
			}
		}else {
			return "";
		}
	}

	/**
	 * Plain substring test, so "a.apk?x=1" and "/b.apkg" both match.
	 */
	private boolean isApkUrl(String url) {
		return url != null && url.contains(".apk");
	}
	
	/**
	 * Both the per-panel flag, which urlFilter clears for pages without bridges, and the
	 * delegate's global switch must be on.
	 */
	private boolean isFilterToNativePlayer(QYWebviewCorePanel webviewCorePanel) {
		return webviewCorePanel.isFilterToNativePlayer() && isConvertWebToNativeVedio();
	}
	
	/**
	 * Accepts a host containing the domain literal, rejects share links carrying uid, shareId and
	 * shareType together, then accepts only paths starting with /v_ or /w_ in either case. Such a
	 * path counts unless access=0: /v_1a.html with no access gives true, with access=0 false.
	 */
	private boolean isQYH5Player(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		
		Uri uri = Uri.parse(url);
		
		if (null == uri || null == uri.getHost() || uri.getHost().lastIndexOf("iqiyi.com") == -1){
			return false;
		}
		if (uri.getQueryParameterNames() != null && uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")) {
			return false;
		}
		if (uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_") || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))) {
			return !"0".equals(uri.getQueryParameter("access"));
		}
		return false;
	}
	
	/**
	 * 是否将H5视频转到native player
	 */
	private boolean isConvertWebToNativeVedio() {
		if(delegate != null) {
			return delegate.isConvertWebToNativeVedio();
		}
		return false;
	}
	
	/**
	 * The delegate decides first; if it takes the URL, the local check is skipped. Otherwise the
	 * URL must pass the panel and delegate switch, the allowed-host test and isQYH5Player. A true
	 * result tells callers to finish the host activity.
	 */
	public boolean loadNativeVedio(QYWebviewCorePanel webviewCorePanel,String url) {

		if (delegate != null) {
			if (delegate.loadNativeVedio(webviewCorePanel.mHostActivity, url)) {
				return true;
			}
		}

		if (isFilterToNativePlayer(webviewCorePanel) && isUrlBelongIqiyi(url) && isQYH5Player(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The page URL is percent-encoded into a query parameter of a player URI, and
			// setPackage keeps the intent within the host's own package; if nothing resolves,
			// false is returned and the page loads normally.
			intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url)));
			if (webviewCorePanel.mHostActivity instanceof QYWebContainer && !TextUtils.isEmpty(webviewCorePanel.getPlaysource())) {
				intent.putExtra("playsource", webviewCorePanel.getPlaysource());
			}
			intent.setPackage(webviewCorePanel.mHostActivity.getPackageName());
			if(null != intent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager())) {
				webviewCorePanel.mHostActivity.startActivity(intent);
				return true;
			}
		}
		return false;
	}
	
	/*处理cookie逻辑*/
	private void syncCookie(QYWebviewCorePanel webviewCorePanel,String url) {
		// Before API 21 the CookieSyncManager must exist before cookies are written, and sync
		// pushes them to storage; from 21 on flush does that. The delegate's cookie is written
		// only for allowed hosts, but the flush runs for every URL.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//判断SDK版本，如果小于21，采用如下初始化
			CookieSyncManager.createInstance(webviewCorePanel.mHostActivity.getApplicationContext());
		}
		CookieManager cookieManager = CookieManager.getInstance();//直接获取单例cookie管理者
		if (isUrlBelongIqiyi(url)) {
			cookieManager.setCookie(url, getTauthCookie());
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		}else {
			cookieManager.flush();//高版本（>=21）直接调如下刷新
		}
	}
	
	private String getTauthCookie() {
		if(delegate != null) {
    		return delegate.getTauthCookie();
    	}
		return null;
	}
	
	public String getNetWorkApnType(Context context) {
		if(delegate != null) {
    		return delegate.getNetWorkApnType(context);
    	}
		return null;
	}
	
	private String getTauthcookieSwitch(Context context) {
		if(delegate != null) {
    		return delegate.getTauthcookieSwitch(context);
    	}
		return null;
	}

	/**
	 * Interval text read by shouldAlertDialog; null without a delegate, which suppresses the
	 * download dialogs.
	 */
	private String getRemindInterval(Context context){
		if(delegate != null) {
			return delegate.getDownloadRemindInterval(context);
		}
		return null;
	}

	/**
	 * Looks only at the first character of the OS version: "5.1" gives 5, inside 4 to 6, so true
	 * when the model contains either listed brand name; "4.4" gives 4 and "10" gives 1, both
	 * false.
	 */
	public boolean isOVAndOSLessthanMarshmallow(){
		if(DeviceUtil.getOSVersionInfo()!=null
				&&DeviceUtil.getMobileModel()!=null
				&&Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0,1))>4
				&&Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0,1))<6
				&&(DeviceUtil.getMobileModel().contains("vivo")||DeviceUtil.getMobileModel().contains("oppo"))){
			return true;
		}
		return false;
	}


	/**
	 * Handler bound to the looper of the thread that creates it; handleMessage adds nothing, so it
	 * only runs the delayed dismiss Runnable.
	 */
	private static class DismissHandler extends Handler {
		private final WeakReference<Activity> mActivty;
		public DismissHandler(Activity activty) {
			mActivty = new WeakReference<>(activty);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Click handler for the bottom button, holding the panel and URL it had when
	 * initListenerAndCallback built it.
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		QYWebviewCorePanel webviewCorePanel;
		String currentUrl;

		BtnOnClickListener(QYWebviewCorePanel webviewCorePanel, String currentUrl) {
			this.webviewCorePanel = webviewCorePanel;
			this.currentUrl = currentUrl;
		}

		@Override
		public void onClick(View view) {
			// On a tap while the button is at -2 and the remind interval allows, the download
			// starts via flushBottomView and an install tip shows for DISMISS_INTERVAL ms. The
			// prompt time is stored inside and again after the try, so it is saved even if the
			// dialog fails.
			if (webviewCorePanel.getBottomLayout().webDownloadButtonView.getState() == -2 && shouldAlertDialog(webviewCorePanel.mHostActivity)) {
				checkCallbackAndLintener(webviewCorePanel, currentUrl);
				flushBottomView(webviewCorePanel);
				try {
					final CustomDialog dialog = new CustomDialog.Builder(webviewCorePanel.mHostActivity).setTitle("安装提示")
							.setMessage("可忽略后续风险提示，放心安装").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialogInterface.dismiss();
								}
							}).create();
					dialog.show();
					WebViewSpHelper.setCurrentTimeSp(webviewCorePanel.mHostActivity);
					// 提示框显示一段时间后自动关闭
					new DismissHandler(webviewCorePanel.mHostActivity).postDelayed(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}, DISMISS_INTERVAL);
				} catch (Exception e) {
					DebugLog.v(TAG, "dialog show failed");
				}
				WebViewSpHelper.setCurrentTimeSp(webviewCorePanel.mHostActivity);
			}
			if (mDownLoadCallback == null || btnOnClickListener == null || mAdExBean == null) {
				initListenerAndCallback(webviewCorePanel, currentUrl);
			}
			// Every click ends by flushing; after the branch above this reads the button state
			// again and acts on it.
			flushBottomView(webviewCorePanel);
		}
	}

	/**
	 * Builds a click statistic from type t, page and block and sends it through MessageDelivery
	 * with the activity.
	 */
	private void deliverAdAppDLPingback(String t, String rpage, String block, Activity activity) {
		ClickPingbackNewStatistics clickPingbackStatistics = new ClickPingbackNewStatistics();
		clickPingbackStatistics.t = t;
		clickPingbackStatistics.rpage = rpage;
		clickPingbackStatistics.block = block;
		MessageDelivery.getInstance().deliver(activity, clickPingbackStatistics);
	}

	/**
	 * Asks before resuming on mobile data when QyContext does not yet allow it; on Wi-Fi, or when
	 * already allowed, it resumes directly. A null fileUrl returns without doing anything.
	 */
	private void mobileHint(String fileUrl, boolean isDownload, final String rpage, final Activity activity) {

		if (fileUrl == null) {
			return;
		}

		final String downLoadUrl = fileUrl;

		if (NetWorkTypeUtils.isMobileNetwork(activity)) {
			if (!QyContext.isAllowMobile()) {
				String message = activity.getString(R.string.app_download_mobile_dialog_message);
				if (!isDownload) {
					AdAppDownloadBean downloadBean = AdAppDownloadUtils.getDataByUrl(downLoadUrl);
					if (downloadBean != null) {
						// Sizes are divided by 1024 twice and truncated, so 5242880 and 20971520
						// render as "(5M/20M)"; a new download (isDownload true) shows no sizes.
						message += "(" + (int) (downloadBean.getCompleteSize() / 1024 / 1024) + "M/" + (int) (downloadBean.getTotalSize() / 1024 / 1024) + "M)";
					}
				}
				CustomDialog dialog = new CustomDialog.Builder(activity).setTitle(R.string.app_download_mobile_dialog_title).setMessage(
						message).setPositiveButton(R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliverAdAppDLPingback("20", rpage, "ad_outwifi_yes", activity);
						// The choice is stored in QyContext and mirrored to the host process by
						// syncAllowMobile, so while it stays true the dialog is not shown again.
						QyContext.setAllowMobile(true);
						syncAllowMobile();
						AdAppDownloadUtils.resumeDownloadTask(mAdExBean.getDownloadUrl(), RPAGE, activity);
					}
				}).setNegativeButton(R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliverAdAppDLPingback("20", rpage, "ad_outwifi_no", activity);
						QyContext.setAllowMobile(false);
						syncAllowMobile();
					}
				}).create();
				dialog.show();
				// The reminder statistic is sent right after show, and the early return leaves
				// resuming to the continue button.
				deliverAdAppDLPingback("21", rpage, "ad_outwifi_reminder", activity);
				return;
			} else {
				DebugLog.v(TAG, "mobileHint: isMobileNetwork");
			}
		}
		// Resumes the task for mAdExBean's URL, the one initBottomView bound, not fileUrl.
		AdAppDownloadUtils.resumeDownloadTask(mAdExBean.getDownloadUrl(), RPAGE, activity);
	}

	/**
	 * Sends the current allow-mobile flag to the host process module in a plugin bean with the
	 * given action code and package name.
	 */
	private void syncAllowMobile() {
		PluginExBean pluginExBean = new PluginExBean(40972);
		pluginExBean.setPackageName("android.app.fw");
		pluginExBean.getBundle().putBoolean("allow_mobile" , QyContext.isAllowMobile());
		ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pluginExBean);
	}
	
	public String createTitleByUrl(String url) {
		String ret = "";
		ret = url.substring(url.lastIndexOf("/")+1);
		return ret;
	}

	/**
	 * True only when url equals the panel's last page URL and the WebView reports a possible
	 * redirect; a null url throws.
	 */
	public boolean checkRedirect(QYWebviewCorePanel webviewCorePanel,String url){
		if (null != webviewCorePanel  && null != webviewCorePanel.getWebview() && url.equals(webviewCorePanel.getLastPagerUrl()) && webviewCorePanel.getWebview().isMayBeRedirect()) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * UTF-8 bytes of the script; the charset constant is used from KitKat on, the name lookup
	 * before, and only that path can give null.
	 */
	private InputStream getInputStreamFromString(String value){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
		}else {
			try {
				return new ByteArrayInputStream(value.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}


	}
	/**
	 * Reads line by line and appends '\n' after each, so line endings become '\n' and a trailing
	 * newline is always present. The stream is closed in every case, and a read error keeps what
	 * was read so far.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Serves the bundled webview.js in place of the two bridge script URLs, only when the helper
	 * enables interceptJSSDK. The {{{APP_VER}}} placeholder becomes the app version code. null
	 * means no substitute response, including when the asset cannot be opened.
	 */
	public WebResourceResponse replaceJS(QYWebviewCorePanel webviewCorePanel,String url){

		if (url ==null || !CommonOldWebViewHelper.getInstance(webviewCorePanel.mHostActivity.getApplicationContext()).isUseNewWebView2Load("interceptJSSDK")){
			return null;
		}
		if((!url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge") && !url.contains("static.iqiyi.com/js/common/iqiyiJsBridge"))){
			return null;
		}
		try {
			DebugLog.e(TAG, "intercept success");
			InputStream inputStream = webviewCorePanel.mHostActivity.getAssets().open("webview.js");
			String mJs = convertStreamToString(inputStream);
			mJs = mJs.replace("{{{APP_VER}}}", String.valueOf(ApkUtil.getVersionCode(webviewCorePanel.mHostActivity.getApplicationContext())));
			return new WebResourceResponse("application/x-javascript", "utf-8", getInputStreamFromString(mJs));
		} catch (IOException e) {
			DebugLog.e(TAG, "intercept fail");
			e.printStackTrace();
		}
		return null;
	}

    /**
     * 设置外部delegate，仅在未设置时生效
     */
    public void setDelegate(QYWebDependentDelegate delegate) {
        // Only the first non-null delegate is kept; later calls are ignored, while a null argument
        // leaves the slot open.
        if (this.delegate == null) {
            this.delegate = delegate;
        }
    }

	/**
	 * No-op without a delegate.
	 */
	public void setIsImmersionTitleBar(QYWebContainer webContainer) {
		if(delegate != null) {
			delegate.setIsImmersionTitleBar(webContainer);
		}
	}

	/**
	 * Without a preset share item, builds one from the title and current URL, injects the favicon
	 * script, then on KitKat and later asks the page for an image through getImagesStyle. With a
	 * preset item it is shown directly; without a pop window nothing is shown.
	 */
	public void shareToThirdParty(QYWebviewCorePanel webviewCorePanel,String rpage) {
		if(null == webviewCorePanel){
			return;
		}
		if (webviewCorePanel.getWebViewShareItem() == null && webviewCorePanel.getSharePopWindow() != null) {
			final WebViewShareItem shareItem = new WebViewShareItem();
			shareItem.setTitle(getShareTitleText(webviewCorePanel));
			shareItem.setLink(webviewCorePanel.getCurrentUrl());

			if (null != webviewCorePanel.getWebview()) {
				webviewCorePanel.getWebview().loadUrl(GetFaviconUtil.getIconJS());
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				try {
					webviewCorePanel.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							if ( null == webviewCorePanel.getSharePopWindow() || null == shareItem) {
								DebugLog.v(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
								return;
							}
							if (!StringUtils.isEmpty(value)) {
								value = value.replace("\"", "").replace("'", "");
								if (!StringUtils.isEmpty(value)) {
									shareItem.setImgUrl(value);
								}
							}
							DebugLog.v(TAG, "value = ", value);
							webviewCorePanel.getSharePopWindow().onShow(shareItem,rpage);
						}
					});
				}catch (Throwable e){
					// If evaluation throws, the favicon lookup is used instead.
					getFavicon(webviewCorePanel,rpage);
				}

			}else {
				getFavicon(webviewCorePanel,rpage);
			}
		}else if (webviewCorePanel.getSharePopWindow() != null){
			webviewCorePanel.getSharePopWindow().onShow(webviewCorePanel.getWebViewShareItem(),rpage);
		}else {
			DebugLog.v(TAG, "mSharePopWindow is null");
		}
	}


	/**
	 * Only for QYWebContainer hosts; the host's isGettingShareData flag drops a second request
	 * while one is pending and is cleared when the response arrives.
	 */
	private void getFavicon(final QYWebviewCorePanel webviewCorePanel,final String rpage) {
		if (!(webviewCorePanel.mHostActivity instanceof QYWebContainer)){
			return;
		}
		if (((QYWebContainer)webviewCorePanel.mHostActivity).isGettingShareData()) {
			DebugLog.v(TAG, "IsGettingShareData, ignore the request");
			return;
		}
		((QYWebContainer)webviewCorePanel.mHostActivity).setIsGettingShareData(true);

		GetFaviconUtil.getInstance().getFaviconByUrl(webviewCorePanel.getCurrentUrl(), new GetFaviconUtil.ICallBack() {
			@Override
			public void onResponse(@Nullable String iconUrl) {

				((QYWebContainer)webviewCorePanel.mHostActivity).setIsGettingShareData(false);

				if (webviewCorePanel.getWebViewShareItem() == null || webviewCorePanel.getSharePopWindow() == null) {
					DebugLog.log(TAG, "getFaviconByUrl response activity is null");
					return;
				}

				if (!StringUtils.isEmpty(iconUrl)) {
					webviewCorePanel.getWebViewShareItem().setImgUrl(iconUrl);
				}

				DebugLog.v(TAG, "iconUrl = ", iconUrl);

				// Shown through runOnUiThread so the pop window opens on the UI thread whatever
				// thread delivers the response.
				webviewCorePanel.mHostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webviewCorePanel.getSharePopWindow().onShow(webviewCorePanel.getWebViewShareItem(),rpage);
					}
				});



			}
		});
	}

	/**
	 * Prefers the container's title label when the host is a QYWebContainer with a label,
	 * otherwise the WebView title; a null panel or host gives null.
	 */
	private String getShareTitleText(QYWebviewCorePanel webviewCorePanel) {
		String title = null;
		if (null == webviewCorePanel || null == webviewCorePanel.mHostActivity) {
			return null;
		}
		if (webviewCorePanel.mHostActivity instanceof QYWebContainer && ((QYWebContainer)webviewCorePanel.mHostActivity).getNavigationBar().mTitleLabel != null) {
			title = ((QYWebContainer)webviewCorePanel.mHostActivity).getNavigationBar().mTitleLabel.getText().toString();
		}else {
			if (webviewCorePanel.getWebview() != null)
			title = webviewCorePanel.getWebview().getTitle();
		}
		return title;
	}

	/**
	 * Opens a full-screen pop window for a long-pressed image; tapping its background or cancel
	 * closes it. Errors while inflating or showing are only logged.
	 */
	public void saveBitmap2AlbumDialog(final QYWebviewCorePanel webviewCorePanel,final String url) {
		if (webviewCorePanel.mHostActivity == null || webviewCorePanel.mHostActivity.isFinishing()) {
			return;
		}
		try {
			View shareView=LayoutInflater.from(webviewCorePanel.mHostActivity).inflate(org.velreren.webview.R.layout.webview_popwindow,null);
			final PopupWindow popWindow=new PopupWindow(shareView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
			shareView.findViewById(org.velreren.webview.R.id.popwindow_rl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(popWindow.isShowing()){
						popWindow.dismiss();
					}
				}
			});
			popWindow.setAnimationStyle(org.velreren.webview.R.style.top_menu_anim);
			popWindow.showAtLocation(webviewCorePanel.getProgressBar(), Gravity.BOTTOM, 0, 0);
			// optInt defaults to 1, so a missing key hides the entry: {"isHideSave":0} shows save,
			// {} keeps it hidden, and without long-press arguments neither entry appears.
			if (webviewCorePanel.getLongPressedEventArguments() != null && webviewCorePanel.getLongPressedEventArguments().optInt("isHideSave",1) != 1) {
				TextView saveIMage=(TextView)shareView.findViewById(org.velreren.webview.R.id.save_img);
				shareView.findViewById(org.velreren.webview.R.id.save_img_baseline).setVisibility(View.VISIBLE);
				saveIMage.setVisibility(View.VISIBLE);
				saveIMage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveBitmap2Album(url);
						ToastUtils.defaultToast(QyContext.sAppContext, org.velreren.webview.R.string.save_img_2_album);
						popWindow.dismiss();
					}
				});
			}
			if (webviewCorePanel.getLongPressedEventArguments() != null && webviewCorePanel.getLongPressedEventArguments().optInt("isHideShare",1) != 1) {
				shareView.findViewById(org.velreren.webview.R.id.share_img_baseline).setVisibility(View.VISIBLE);
				TextView shareIMage=(TextView) shareView.findViewById(org.velreren.webview.R.id.share_img);
				shareIMage.setVisibility(View.VISIBLE);
				shareIMage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareImg(webviewCorePanel,url);
						popWindow.dismiss();
					}
				});
			}
			View cancel=shareView.findViewById(org.velreren.webview.R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popWindow.dismiss();
				}
			});
		} catch (Exception e) {
			DebugLog.v(TAG, "dialog show failed");
		}
	}

	/**
	 * No-op without a delegate; the caller's toast appears either way.
	 */
	private void saveBitmap2Album(String url) {
		if (delegate != null) {
			delegate.saveBitmap2Album(url);
		}
	}

	/**
	 * The item is stored on the panel before sharing, so the panel's share path finds a preset
	 * item rather than building one from the page.
	 */
	public void shareImg(QYWebviewCorePanel webviewCorePanel,String url) {
		final WebViewShareItem shareItem = new WebViewShareItem();
		shareItem.setTitle(QyContext.sAppContext.getString(org.velreren.webview.R.string.share_img));
		shareItem.setDesc(QyContext.sAppContext.getString(org.velreren.webview.R.string.share_img));
		shareItem.setImgUrl(url);
		shareItem.setShareType(3);
		webviewCorePanel.setWebViewShareItem(shareItem);
		webviewCorePanel.shareToThirdParty("undefinition_block");
	}
}
