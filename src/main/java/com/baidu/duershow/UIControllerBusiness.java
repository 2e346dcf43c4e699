/*
 * Connects the app to the ZentaFenSdk UI-control channel in both directions. init registers a
 * directive listener, and incoming directives whose URL starts with HOST go, after an optional
 * next/last rewrite, to the ResourceDisposer set through setSchemeDisposer. updateUIController and
 * clearUIController send or clear the payload as tasks passed to the SDK's execute, which runs
 * them with a service proxy.
 */
package com.baidu.duershow;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.delegate.IDirectiveDelegate;
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlData;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlDirective;

import app.stats2.ResourceDisposer;

import org.velreren.context.QyContext;

public class UIControllerBusiness {

	private static final String TAG = "UIControllerBusiness";
	public static final String HOST = "iqiyi://aivoice";
	/**
	 * Receives directive URLs; while it is unset, matching directives are dropped.
	 */
	private ResourceDisposer mSchemeDisposer;
	private IDirectiveDelegate directiveDelegate = new SimpleDirectiveDelegate() {
		@Override
		public void onUIControlDirective(UIControlDirective directive) {
			if (directive != null) {
				String url = directive.url;
				UIControlDirective.Params param = directive.params;
				Log.i(TAG, "url : " + url + ", param : " + param);
				if (!TextUtils.isEmpty(url) && url.startsWith(HOST)) {
					// Rewrites a paging URL by the direction in param.by: "-1" turns
					// home_page_next into home_page_last, "1" does the reverse, and any other
					// value leaves the URL unchanged.
					if (param != null && (url.contains("home_page_next") || url.contains("home_page_last"))) {
						if ("-1".equals(param.by)) {
							url = url.replace("home_page_next", "home_page_last");
						} else if ("1".equals(param.by)) {
							url = url.replace("home_page_last", "home_page_next");
						}
					}
					if (mSchemeDisposer != null) {
						mSchemeDisposer.dispose(url);
					}
				}
			}
		}
	};

	public void clearUIController() {
		Log.i(TAG, "clearUIController");
		ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
			@Override
			public void run(ZentaFenServiceProxy serviceProxy) {
				serviceProxy.updateUIControlData(null);
			}
		});
	}

	public void init() {
		ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(directiveDelegate);
	}

	public void setSchemeDisposer(ResourceDisposer schemeDisposer) {
		// A null argument keeps the current disposer rather than clearing it.
		if (schemeDisposer != null) {
			mSchemeDisposer = schemeDisposer;
		}
	}

	public void updateUIController(final UIControlData payload) {
		Log.i(TAG, "updateUIController");
		// Sets enableGeneralUtterances to true on the caller's object before sending; payload must
		// not be null.
		if (!payload.enableGeneralUtterances) {
			payload.enableGeneralUtterances = true;
		}
		ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
			@Override
			public void run(ZentaFenServiceProxy serviceProxy) {
				serviceProxy.updateUIControlData(payload);
			}
		});
	}

}
