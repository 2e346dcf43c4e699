/*
 * Manages ad-network native ads from loading to view binding. loadAdn fetches one ad synchronously
 * through FeedAdnLoadHandler and caches its handle under the item's order index. loadNativeAds
 * starts asynchronous requests for the ad-network items in the given groups. Hosts register views
 * with registerView or registerViewForInteraction2. That view info is kept in viewRegistry, merged
 * on repeat registration, and bound to the cached handle only if the ad is already cached when the
 * registration arrives. identifierToAdId, nativeAdMap and a FIFO queue form a cache trimmed at 60
 * entries, and viewRegistry, a plain HashMap, is changed under the lock object.
 */
package ad.union;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.ads.AdInteractionListener;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import adn.AdInfo;
import adn.AdLoader;
import adn.AdnLoaderProvider;
import adn.NativeAdHandle;

/**
 * 负责处理来自不同广告联盟的广告。
 * <p>
 * 该类统一委托广告联盟融合的加载，并管理物料向视图的绑定。
 * </p>
 */
public class AdnAdManager {
	/**
	 * 视图注册表，存储广告的显示和交互信息
	 */
	private final Map<String, ViewInteractionInfo> viewRegistry = new HashMap<>();
	/**
	 * Loaded ad handles keyed by the item's order index; loadAdn adds entries and trimCache drops
	 * them.
	 */
	private final Map<Integer, NativeAdHandle> nativeAdMap = new ConcurrentHashMap<>();
	/**
	 * Links the preload-URL identifier to the order index, so a view registration can find its ad
	 * handle in nativeAdMap.
	 */
	private final Map<String, Integer> identifierToAdId = new ConcurrentHashMap<>(0);
	/**
	 * One loader per adnType, created on first use in loadNativeAd and reused afterwards.
	 */
	private final Map<Integer, AdLoader> adnLoaderMap = new ConcurrentHashMap<>(1);
	/**
	 * Identifiers in insertion order; trimCache polls from the head to evict the oldest.
	 */
	private final Queue<String> identifierQueue = new ConcurrentLinkedQueue<>();
	/**
	 * Zero-length array used only as a monitor for viewRegistry changes and for binding.
	 */
	private final byte[] lock = new byte[0];
	/**
	 * Held weakly so the manager does not keep the client alive; each use re-reads it and skips
	 * its work once it has been cleared.
	 */
	private final WeakReference<AdsClient> clientRef;

	/**
	 * 构造函数，初始化管理器。
	 *
	 * @param clientRef 客户端引用，用于与主应用交互
	 */
	public AdnAdManager(AdsClient clientRef) {
		this.clientRef = new WeakReference<>(clientRef);
	}


	private void notifyAdnLoadReceiver(String identifier, int typ, boolean success, int errCode, String errMsg) {
		AdsClient client = clientRef.get();
		// Returns at once when the client has been garbage-collected.
		if (client == null) {
			return;
		}
		client.getIAdnLoadReceiver();
	}


	/**
	 * 队列达到上限时，移除最早缓存的广告
	 */
	private void trimCache() {
		try {
			// One eviction per call. Example: when the 60th identifier is offered, size 60 reaches
			// the cap, the oldest is polled and 59 remain.
			int maxCacheSize = 60;
			if (identifierQueue.size() >= maxCacheSize) {
				String identifier = identifierQueue.poll();
				CupidLog.debug("clear(): " + identifier);
				if (identifier != null) {
					// Eviction removes the identifier mapping and the handle but leaves any
					// viewRegistry entry in place.
					Integer adId = identifierToAdId.remove(identifier);
					if (null != adId) {
						nativeAdMap.remove(adId);
					}
				}
			}
		} catch (Throwable e) {
			// Any failure is logged and swallowed, so trimming never throws into loadAdn.
			CupidLog.errorWithException("clear(): ", e);
		}
	}


	/**
	 * 加载广告联盟原生广告
	 */
	private void loadNativeAd(final AdItem adItem, final AdnCode adnCode) {
		// The order index keys the ad cache, and the preload URL is the identifier that view
		// registrations must match.
		final int adId = adItem.getOrderIndex();
		final String identifier = adItem.preLoadUrl();
		CupidLog.debug("adId: " + adId + "; " + adnCode.toString());
		// get-then-put creates a loader only for an adnType not seen before.
		AdLoader adLoader = adnLoaderMap.get(adnCode.adnType);
		if (adLoader == null) {
			adLoader = AdnLoaderProvider.getLoader(adnCode.adnType, AdsClient._context);
			adnLoaderMap.put(adnCode.adnType, adLoader);
		}
		long startTime = System.currentTimeMillis();
		// Requests a single ad built from the code's ad type, code id and adm token; startTime
		// above feeds the elapsed time reported from the callback.
		adLoader.loadNativeAd(new AdInfo.Builder().setAdType(adnCode.adnAdType).setCodeId(adnCode.codeId).setAdm(adnCode.admToken).setAdCount(1).build(), new AdLoader.NativeAdListener() {
			@Override
			public void onError(int code, String errMsg) {
				// On failure the item gets load state 3, any pending view registration for the
				// identifier is dropped under the lock, and the elapsed time and URL-encoded error
				// are reported.
				adItem.setAdnLoadState(3);
				long useTime = System.currentTimeMillis() - startTime;
				CupidLog.error("onNativeAdLoad(): adId:" + adId + "; code:" + code + "; msg: " + errMsg);
				synchronized (lock) {
					viewRegistry.remove(identifier);
				}
				reportAdnPingback(adId, adnCode, useTime, false, "errCode:" + code + ";errMsg:" + AdsUtils.urlEncodeSafe(errMsg));
				notifyAdnLoadReceiver(identifier, adnCode.adnType, false, code, errMsg);
			}
		});
	}


	/**
	 * 注册视图，处理交互逻辑
	 */
	private void bindViewForInteraction(final String identifier) {
		// Quick check before taking the lock; the same conditions are checked again inside it
		// because entries can change in between.
		if (!viewRegistry.containsKey(identifier) || !identifierToAdId.containsKey(identifier)) {
			CupidLog.debug("registerViewForInteraction(): info is null " + identifier + ";" + viewRegistry.containsKey(identifier));  // 如果identifier对应的信息不完整，则直接返回，不做任何处理。
			return;
		}
		// 在同步块中进行主要逻辑处理，以保证原子性和线程安全性。
		synchronized (lock) {
			// 从视图注册表中获取相应的广告注册信息。
			final ViewInteractionInfo info = viewRegistry.get(identifier);
			if (info == null || info.container == null) {
				CupidLog.debug("registerViewForInteraction(): adnRegisterInfo is null " + identifier);
				return;
			}
			// 根据identifier获取对应的广告ID。
			Integer adId = identifierToAdId.get(identifier);
			if (adId == null) {
				CupidLog.debug("registerViewForInteraction(): ad Id is null " + identifier);
				return;
			}
			// A handle that was never loaded or was evicted by trimCache ends the bind here
			// without a log line.
			NativeAdHandle nativeAdHandle = nativeAdMap.get(adId);
			if (nativeAdHandle == null) {
				return;
			}
			CupidLog.debug("registerViewForInteraction(): begin identifier: " + identifier);
			try {
				// Hands the registered container, click views, exposure views and main view to the
				// ad handle with an empty callback.
				nativeAdHandle.registerViewForInteraction(info.container, info.clickViews, info.exposureViews, info.mainView, new NativeAdHandle.Callback() {});
				// 获取AdsClient对象，以便调用其方法。
				AdsClient client = clientRef.get();
				if (client == null) {
					return;
				}
				// After a successful bind, the client's record for this ad gets load state 4.
				client.getAdInfoByAdId(adId).setAdnLoadState(4);
			} catch (Throwable e) {
				// The catch does not return, so the success log below still runs after a failed
				// bind.
				CupidLog.errorWithException("registerViewForInteraction(): ", e);
			}
			CupidLog.debug("registerViewForInteraction(): success identifier: " + identifier);
		}
	}


	/**
	 * Sends an "adnSdk" pingback. Example: adnType 4, codeId "c1", 120 ms, failed gives customInfo
	 * "adnType:4;adnCodeId:c1;time:120;s:0;". Nothing is sent once the client is gone.
	 */
	private void reportAdnPingback(int adId, AdnCode adnCode, long useTime, boolean success, String err) {
		AdsClient client = clientRef.get();
		if (client != null) {
			Map<String, String> eventInfo = new HashMap<>();
			eventInfo.put("customInfo", "adnType:" + adnCode.adnType + ";adnCodeId:" + adnCode.codeId + ";time:" + useTime + ";s:" + (success ? "1;" : "0;"));
			eventInfo.put("errorMessage", err);
			client.handleAdPingbackEvent(adId, "adnSdk", eventInfo);
		}
	}


	/**
	 * 加载广告联盟广告
	 *
	 * @param adItem  广告
	 * @param handler 回调处理器，返回是否加载成功
	 */
	public void loadAdn(final AdItem adItem, final ResultCallback<Boolean> handler) {
		final int adId =adItem.getOrderIndex();
		final String identifier = adItem.preLoadUrl();
		// Blocks the calling thread: the handler's constructor waits up to 5000 ms for the loader
		// before these getters are read.
		FeedAdnLoadHandler fdnLoadHandler = new FeedAdnLoadHandler(adItem, 5000L);
		AdnCode adnCode = fdnLoadHandler.getAdnCode();
		NativeAdHandle nativeAdHandle = fdnLoadHandler.getNativeAd();
		if (nativeAdHandle != null) {
			adItem.setAdnLoadState(2);
			// 存入缓存
			nativeAdMap.put(adId, nativeAdHandle);
			identifierToAdId.put(identifier, adId);
			handler.onSuccess(true);
			identifierQueue.offer(identifier);
			trimCache();
		} else {
			// Failure marks state 3 and the failed flag; nothing is cached.
			adItem.setAdnLoadState(3);
			adItem.setAdnFailed(true);
			handler.onSuccess(false);
		}
		// The pingback is sent in both branches; its error text is empty when isLoaded() is true.
		reportAdnPingback(adId, adnCode, fdnLoadHandler.getUseTime(), fdnLoadHandler.isLoaded(), fdnLoadHandler.isLoaded() ? "" : "errCode:" + fdnLoadHandler.getErrCode() + ";errMsg:" + AdsUtils.urlEncodeSafe(fdnLoadHandler.getErrMsg()));
	}


	/**
	 * Stores or merges the view info under the lock, then tries to bind at once; if the ad is not
	 * cached yet, the info stays in viewRegistry.
	 */
	public void registerView(String identifier, ViewGroup container, List<View> clickViews, List<View> exposureViews, View mainView, AdInteractionListener listener) {
		ViewInteractionInfo viewInteractionInfo = new ViewInteractionInfo(container, clickViews, exposureViews, mainView, listener);
		CupidLog.debug("registerViewForInteraction(): identifier: " + identifier);
		synchronized (lock) {
			ViewInteractionInfo v = viewRegistry.get(identifier);
			// A repeat registration merges into the existing info: lists are appended, and the
			// existing main view and container are kept.
			if (v == null) {
				viewRegistry.put(identifier, viewInteractionInfo);
			} else {
				// 合并信息
				viewRegistry.put(identifier, v.mergeWith(viewInteractionInfo));
			}
		}
		this.bindViewForInteraction(identifier);
	}


	/**
	 * 注册视图以实现用户交互
	 *
	 * @param platform    平台
	 * @param createId    创意ID
	 * @param orderItemId 订单ID
	 * @param container   广告容器
	 * @param clickViews  可点击视图列表
	 * @param exposeViews 暴露视图列表
	 * @param killView    关闭视图
	 * @param listener    回调监听器
	 */
	public void registerViewForInteraction2(String platform, String createId, String orderItemId, ViewGroup container, List<View> clickViews, List<View> exposeViews, View killView, AdInteractionListener listener) {
		// Plain concatenation; e.g. "p", "12", "34" gives "p1234ad". Binding finds an ad only when
		// this string equals the preLoadUrl() used at load time.
		String identifier = platform + createId + orderItemId + "ad";
		this.registerView(identifier, container, clickViews, exposeViews, killView, listener);
	}


	/**
	 * 取消视图交互
	 * 从注册表中移除与给定标识相关的视图信息
	 *
	 * @param platform    平台
	 * @param createId    创意ID
	 * @param orderItemId 订单ID
	 */
	public void clearViewForInteraction2(String platform, String createId, String orderItemId) {
		// Built the same way as in registerViewForInteraction2, so it removes that entry; cached
		// ad handles are untouched.
		String identifier = platform + createId + orderItemId + "ad";
		CupidLog.debug("clearViewForInteraction(): identifier: " + identifier);  // 记录本地调试信息
		synchronized (lock) {
			viewRegistry.remove(identifier);
		}
	}

	/**
	 * 上报广告视频状态
	 */
	public void reportAdVideoStatus(int adId, int status, int progress) {
		try {
			// Ids that were never loaded or were already evicted return without logging.
			NativeAdHandle uad = nativeAdMap.get(adId);
			if (uad == null) {
				return;
			}
			uad.getVideoController();
			// 状态 1 至 4 会抛出异常，由下方捕获并记录
			if (status == 1) {
				throw null;
			}
			if (status == 2) {
				throw null;
			}
			if (status == 3) {
				throw null;
			}
			if (status == 4) {
				throw null;
			}
		} catch (Throwable e) {
			Log.e("[CUPID]", "reportAdVideoStatus:()", e);
		}
	}


	public void loadNativeAds(List<AdGroup> adGroups) {
		// A null list does nothing; groups without ad-network ads, null item lists and
		// non-ad-network items are skipped.
		if (adGroups != null) {
			for (AdGroup adGroup : adGroups) {
				if (!adGroup.hasAdnAds()) {
					continue;
				}
				List<AdItem> adItemList = adGroup.getAdItems();
				if (adItemList == null) {
					continue;
				}
				for (AdItem adItem : adItemList) {
					if (!adItem.isAdn()) {
						continue;
					}
					AdnCode adnCode = new AdnCode(adItem.getDspType(), adItem.getAdnCodeId(), adItem.getApkDownloadInfo());
					// The three-argument constructor leaves adnAdType at 0, so it is set here from
					// the group's slot type and the item's time position.
					adnCode.adnAdType = DlanCallback.getInstance().getAdnAdType(adGroup.getSlotType(), adItem.timePosition());
					// State 1 is set before the request starts, so the error callback's state 3
					// overwrites it.
					adItem.setAdnLoadState(1);
					loadNativeAd(adItem, adnCode);
				}
			}
		}
	}
}
