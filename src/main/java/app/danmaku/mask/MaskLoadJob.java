/*
 * A background job that downloads one compressed mask part for a video and hands the inflated
 * bytes to a LoadCallback. onRun builds a URL from the video id and part index, starts an
 * asynchronous request whose raw InputStream response goes to an inner ResponseCallback, and
 * returns null at once. That callback inflates the stream with unzipToBytes, reports the bytes
 * through callback.onSuccess, and sets loaded, which isLoaded exposes to callers. loadTime is only
 * stored and read back for the caller.
 */
package app.danmaku.mask;

import app.danmaku2.IoUtils;
import app.request.RequestConfig;
import app.request.RequestManager;
import app.request.ResponseCallback;

import danmaku.DanmakuLog;
import danmaku.DanmakuReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

import request.job.BaseJob;

public class MaskLoadJob extends BaseJob {
	private LoadCallback callback;
	private final String videoId;
	private final int partIndex;
	private boolean loaded = false;
	private String extension = ".z";
	private static String TAG = "DanmakuMaskManager";
	private long loadTime;

	public MaskLoadJob(String videoId, int partIndex, LoadCallback callback) {
		super();
		this.videoId = videoId;
		this.partIndex = partIndex;
		this.callback = callback;
	}

	private String buildMaskUrl() {
		String url = "https://cmts.iqiyi.com/bullet/mask/";
		// Ids shorter than four characters are left-padded with zeros so the substrings below stay
		// in range; for example, "123" becomes "0000123", which gives directories 01 and 23. For
		// id 123456789 and part 3 the result ends .../67/89/123456789_mask_3.z, and the file name
		// keeps the unpadded id.
		String key = videoId.length() >= 4 ? videoId : ("0000" + videoId);
		return url + key.substring(key.length() - 4, key.length() - 2) + "/"
				+ key.substring(key.length() - 2, key.length()) + "/" + videoId + "_mask_" + partIndex + extension;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public int getPartIndex() {
		return partIndex;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	@Override
	public Object onRun(Object[] params) {
		DanmakuLog.debug(TAG, "load mask job start ,part %d,time:%d", partIndex, System.currentTimeMillis());
		final String url = buildMaskUrl();
		if (url == null || url.length() == 0) {
			return null;
		}
		DanmakuLog.debug(TAG, "url:%s", url);
		ResponseCallback<Object> callBack = new ResponseCallback<Object>() {
			@Override
			public void onFail(int status, Object error) {
				// A failed request still goes through onSuccess, with null bytes, so callers read
				// null as no mask data.
				if (null != callback) {
					callback.onSuccess(unzipToBytes((InputStream) null));
				}
				loaded = true;
				DanmakuLog.debug(TAG, "load mask job end Fail ,part %d,time:%d", partIndex, System.currentTimeMillis());
			}

			@Override
			public void onSuccess(int statusCode, Object edu) {
				DanmakuLog.debug(TAG, "load mask job end Success ,part %d,time:%d", partIndex,
						System.currentTimeMillis());
				byte[] bytes = null;
				// Only an InputStream response is handled; any other type leaves the callback
				// uncalled and loaded false.
				if (edu instanceof InputStream) {
					try {
						bytes = unzipToBytes((InputStream) edu);
					} catch (Exception e) {
						DanmakuReporter.keepFormattedLog(TAG,"unZipInputStream error:%s",e.getMessage());
					}
					finally {
						if (null != callback) {
							callback.onSuccess(bytes);
						}
						loaded = true;
					}
				}
			}
		};

		RequestConfig<InputStream> requestConfig = new RequestConfig<>();
		requestConfig.setResponseClass(InputStream.class);
		requestConfig.setUrl(url);
		requestConfig.setConnectTimeout(30000);
		requestConfig.disableAutoAddParams();
		RequestManager.getInstance().addConfig(requestConfig).executeWithoutParser(QyContext.getAppContext(),
				requestConfig, callBack);
		return null;
	}

	/**
	 * Inflates a zlib-format stream into memory in 1 KB chunks. An IOException part way through is
	 * only printed, so the bytes inflated before it are still returned.
	 */
	private byte[] unzipToBytes(InputStream inputStream) {
		byte[] result = null;
		InflaterInputStream in = null;
		if (inputStream == null) {
			return null;
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			try {
				in = new InflaterInputStream(inputStream);
				byte[] buf = new byte[1024];
				int count;
				while ((count = in.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, count);
				}
				bos.flush();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeInput(in);
				IoUtils.closeOutput(bos);
			}

			result = bos.toByteArray();
		}
		return result;
	}
}
