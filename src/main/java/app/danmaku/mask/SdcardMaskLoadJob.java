/*
 * A job that parses mask data already held in memory, instead of downloading it. It creates a
 * DanmakuMaskManager, calls parseHeader on the given bytes, and then passes the manager to a
 * LoadCallback.
 */
package app.danmaku.mask;

import mask.DanmakuMaskManager;

import danmaku.DanmakuLog;
import danmaku.DanmakuReporter;

import request.job.BaseJob;

public class SdcardMaskLoadJob extends BaseJob {
	private byte[] data;
	private LoadCallback callback;
	private boolean loaded = false;
	private long loadTime;

	public SdcardMaskLoadJob(byte[] data,LoadCallback callback) {
		super();
		this.data = data;
		this.callback = callback;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	@Override
	public Object onRun(Object[] params) {
		DanmakuMaskManager manager = null;
		DanmakuLog.debug("DanmakuMaskManager","start load mask from sdcard file,job start ,time:%d",System.currentTimeMillis());
		try {
			manager = new DanmakuMaskManager();
			manager.parseHeader(data);
		} catch (Exception e) {

			DanmakuReporter.keepFormattedLog("DanmakuMaskManager","paserMask error:%s", e.getMessage());
		}
		finally {
			if (null != callback) {
				callback.onSuccess(manager);
			}
			loaded = true;
		}
		DanmakuLog.debug("DanmakuMaskManager","start load mask from sdcard file,job end ,time:%d",System.currentTimeMillis());
		return null;
	}

}
