/*
 * Keeps a pool of pre-built QYWebviewCore instances so that a page can take a ready webview
 * instead of constructing one. start stores a context and adds one instance to the pool, and
 * obtain hands out the oldest pooled instance or builds a new one with the caller's context.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class QYWebviewCoreCache {
	private static QYWebviewCoreCache __instance = null;

	private Context mContext = null;
	private List<QYWebviewCore> mListWebviewPool = null;

	public static synchronized QYWebviewCoreCache shareIntance() {
		if (__instance == null) {
			__instance = new QYWebviewCoreCache();
		}

		return __instance;
	}
	
	public QYWebviewCoreCache() {
		mContext = null;
		mListWebviewPool = new ArrayList<QYWebviewCore>();
	}
	
	// 按照context提取QYWebview
	public QYWebviewCore obtain(Context context) {
		if (context == null) {
			return null;
		}

		QYWebviewCore ret = null;
		if (mListWebviewPool.size() > 0) {
			// A pooled instance was built with the context given to start, not with the context
			// passed to this call.
			ret = mListWebviewPool.get(0);
			mListWebviewPool.remove(0);
		} else {
			ret = new QYWebviewCore(context);
		}

		// 缓存池已空时，异步补充一个缓存实例
		if (mContext != null && mListWebviewPool.size() == 0) {
			new Handler(Looper.myLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListWebviewPool.add(new QYWebviewCore(mContext));
				}
			});
		}

		return ret;
	}

	// 启动QYWebview缓存
	public void start(Context context) {
		mContext = context;
		if (mContext != null) {
			mListWebviewPool.add(new QYWebviewCore(mContext));
		}
	}
}
