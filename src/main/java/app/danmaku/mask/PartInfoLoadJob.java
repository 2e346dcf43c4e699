/*
 * A background job that fetches a video's compressed mask-info file, parses it as JSON into a
 * DanmakuMaskInfo and passes it to a LoadCallback. onRun builds the URL, starts an asynchronous
 * request and returns null at once. The inner ResponseCallback does the work later and sets
 * fetched, which isFetched reports. fileSize is only stored and read back for callers.
 */
package app.danmaku.mask;

import com.google.gson.Gson;

import mask.DanmakuMaskInfo;
import app.danmaku2.IoUtils;
import app.request.RequestConfig;
import app.request.RequestManager;
import app.request.ResponseCallback;

import danmaku.DanmakuLog;
import danmaku.DanmakuReporter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

import request.job.BaseJob;

public class PartInfoLoadJob extends BaseJob {
	private String videoId;
	private boolean fetched = false;
	private long fileSize;

	private LoadCallback callback;

	public PartInfoLoadJob(String videoId, LoadCallback callback) {
		super();
		this.videoId = videoId;
		this.callback = callback;
	}

	private String buildMaskInfoUrl() {
		String url = "https://cmts.iqiyi.com/bullet/maskinfo/";
		// This uses the same padding rule as the mask URL: id "12" becomes "000012", which gives
		// directories 00 and 12 and then the file 12_maskinfo.z.
		String key = videoId.length() >= 4 ? videoId : ("0000" + videoId);
		return url + key.substring(key.length() - 4, key.length() - 2) + "/"
				+ key.substring(key.length() - 2, key.length()) + "/" + videoId + "_maskinfo.z";
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isFetched() {
		return fetched;
	}

	@Override
	public Object onRun(Object[] params) {
		final String url = buildMaskInfoUrl();
		DanmakuLog.debug("FetchMaskPartInfoJob", "url:%s", url);
		ResponseCallback<Object> callBack = new ResponseCallback<Object>() {
			@Override
			public void onFail(int status, Object error) {
				DanmakuLog.debug("FetchMaskPartInfoJob", "fail");
				// On failure, fetched is set before onFail runs, so a callback that checks
				// isFetched sees true.
				fetched = true;
				if (callback != null) {
					callback.onFail();
				}
			}

			@Override
			public void onSuccess(int statusCode, Object edu) {
				// When there is no callback, or the response is not an InputStream, parsing is
				// skipped, yet fetched still becomes true.
				if (edu instanceof InputStream && null != callback) {
					try {
						BufferedReader reader = unzipToReader((InputStream) edu);
						if (null != reader) {
							DanmakuMaskInfo o = new Gson().fromJson(reader, DanmakuMaskInfo.class);
							// The video id is written into the version field after parsing,
							// replacing any value from the JSON.
							o.version = videoId;
							callback.onSuccess(o);
						}
					} catch (Exception e) {
						DanmakuReporter.keepFormattedLog("FetchMaskPartInfoJob","parser fail:%s",e.getMessage());
					}
				}
				fetched = true;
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

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Inflates the whole stream into memory in 1 KB chunks, then wraps the bytes in a reader that
	 * uses the platform default charset. An IOException is printed, and the partial bytes are
	 * still returned.
	 */
	private BufferedReader unzipToReader(InputStream inputStream) {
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

		InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(result));
		return new BufferedReader(isr);
	}

}
