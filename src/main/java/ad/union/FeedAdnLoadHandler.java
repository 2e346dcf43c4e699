/*
 * Performs one native ad request synchronously. The constructor builds the request from the ad
 * item with ad type 2, then parks the calling thread until the loader's callback fires or the
 * timeout passes. The callback records elapsed time, error code and message in fields that callers
 * read through the getters after construction.
 */
package ad.union;

import com.norvabex.ads.AdsClient;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import ads.creative.AdItem;
import ads.tunnel.CupidLog;
import adn.AdInfo;
import adn.AdLoader;
import adn.AdnLoaderProvider;
import adn.NativeAdHandle;

class FeedAdnLoadHandler {
	private final AdnCode adnCode;
	private final int adId;
	private final long timeoutMillis;

	private boolean loaded = false;
	private int errCode;
	private String errMsg;
	private long useTime;
	private NativeAdHandle nativeAd;

	FeedAdnLoadHandler(AdItem adItem, long timeoutMillis) {
		this.adnCode = new AdnCode(adItem.getDspType(), adItem.getAdnCodeId(), adItem.getApkDownloadInfo());
		this.adnCode.adnAdType = 2;
		this.adId = adItem.getOrderIndex();
		this.timeoutMillis = timeoutMillis;
		noticeAdnServer();
	}


	private void noticeAdnServer() {
		CupidLog.debug("FeedAdnLoadHandler noticeAdnServerAdm(): adId: " + adId);
		AdLoader adLoader = AdnLoaderProvider.getLoader(adnCode.adnType, AdsClient._context);
		long startTime = System.currentTimeMillis();
		AdInfo.Builder builder = new AdInfo.Builder();
		AdInfo adInfo = builder.setAdType(adnCode.adnAdType).setCodeId(adnCode.codeId).setAdm(adnCode.admToken).setAdCount(1).build();
		adInfo.setTimeout((int) timeoutMillis);
		// The constructing thread is captured so the callback, possibly running on another thread,
		// can unpark it.
		final Thread currentThread = Thread.currentThread();
		// waiting goes false once, either in the callback or after the loop; compareAndSet stops a
		// late callback from unparking a thread that has moved on.
		final AtomicBoolean waiting = new AtomicBoolean(true);
		adLoader.loadNativeAd(adInfo, new AdLoader.NativeAdListener() {
			@Override
			public void onError(int code, String msg) {
				useTime = System.currentTimeMillis() - startTime;
				errCode = code;
				errMsg = msg;
				CupidLog.debug("FeedAdnLoadHandler(): is error." + adId + "," + code + "," + msg + ";use time:" + useTime);
				if (waiting.compareAndSet(true, false)) {
					LockSupport.unpark(currentThread);
				}
			}
		});
		// Example: 5000 ms becomes 5,000,000,000 ns. parkNanos may return early, so remaining is
		// recomputed from the deadline and the loop re-checks waiting.
		long deadline = System.nanoTime() + timeoutMillis * 1000000L;
		long remaining = timeoutMillis * 1000000L;
		while (waiting.get() && remaining > 0) {
			LockSupport.parkNanos(remaining);
			remaining = deadline - System.nanoTime();
		}
		// Clears the flag after a timeout, so a callback arriving later does not unpark this
		// thread.
		waiting.compareAndSet(true, false);
	}


	public AdnCode getAdnCode() {
		return adnCode;
	}

	public long getUseTime() {
		return useTime;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public NativeAdHandle getNativeAd() {
		return nativeAd;
	}

}
