/*
 * Client-side entry point for file downloads: it binds to the download service, then sends each
 * request through DownloadServiceManager as a FileDownloadExBean whose status code names the
 * command. Adding a task remembers it in knownTasks, binds, fixes the save path, then sends it to
 * the service or parks it in DownloadQueue, as isEnqueueEnabled decides. Control, query and delete
 * calls key tasks by id or url, and status queries are answered from the objects remembered here.
 */
package filedownload;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download.group.DownloadServiceManager;
import org.velreren.android.corejar.debug.DebugLog;
import app.logging2.StackTraceUtils;
import download.listener.DownloadStateListener;
import license.LicenseChecker;
import privacy2.PrivacyApi;

public class FileDownloadAgent {
	/**
	 * Starts as true and is not reassigned in this class, so isEnqueueEnabled returns true without
	 * reaching the license and mini-mode checks.
	 */
	private static boolean disableEnqueue = true;

	/**
	 * The task is remembered at once, but the path fix and start run only from the bind callback,
	 * which may come later; with a null context nothing further happens and the listener is not
	 * told.
	 */
	public static void addFileDownloadTask(final Context context, final FileDownloadObject object, final DownloadStateListener callback) {
		preprocessTask(object);
		rememberTask(object);
		bindService(context, new BindCallback() {
			public void bindSuccess() {
				app.logging2.FileDownloadAgent.fixDownloadPath(context, object);
				FileDownloadAgent.startDownload(object, callback);
			}

			public void onBindFail() {
				DebugLog.logError("FileDownloadAgent", "add file download task failed,for bind failed");
			}
		});
	}

	public static void addFileDownloadTaskForced(Context context, FileDownloadObject object, DownloadStateListener callback){
		if(context != null && object != null){
			// Sets forceDownload on the caller's own config object before the normal add; a null
			// context or object returns without notifying the callback.
			object.getDownloadConfig().forceDownload = true;
			addFileDownloadTask(context, object, callback);
		}
	}

	/**
	 * Batch variant: every task is remembered first, and after binding the whole list goes to the
	 * service in one message or to DownloadQueue.
	 */
	public static void addFileDownloadTasks(final Context context, final List<FileDownloadObject> objects) {
		preprocessTasks(objects);
		bindService(context, new BindCallback() {
			public void bindSuccess() {
				app.logging2.FileDownloadAgent.fixDownloadPaths(context, objects);
				FileDownloadAgent.dispatchTasks(objects);
			}

			public void onBindFail() {
				DebugLog.logError("FileDownloadAgent", "add file download task failed,for bind failed");
			}
		});
	}

	private static void preprocessTasks(List<FileDownloadObject> objects) {
		if(objects != null && !objects.isEmpty()) {
			Iterator iterator = objects.iterator();

			while(iterator.hasNext()) {
				FileDownloadObject object = (FileDownloadObject)iterator.next();
				preprocessTask(object);
				rememberTask(object);
			}

		}
	}

	public static boolean isEnqueueEnabled() {
		org.velreren.android.corejar.debug.DebugLog.log("FileDownloadAgent", "sDisableEnqueue:" + disableEnqueue);
		if(disableEnqueue) {
			return true;
		} else {
			// Reached only when disableEnqueue is false: enqueueing is then allowed if the app is
			// licensed or runs in mini mode.
			boolean isLicensed = LicenseChecker.isLicensed();
			boolean isMiniMode = PrivacyApi.isMiniMode(QyContext.getAppContext());
			org.velreren.android.corejar.debug.DebugLog.log("FileDownloadAgent", "isLicensed：" + isLicensed);
			org.velreren.android.corejar.debug.DebugLog.log("FileDownloadAgent", "isMiniMode：" + isMiniMode);
			return isLicensed || isMiniMode;
		}
	}

	private static void dispatchTasks(List<FileDownloadObject> objects) {
		if(objects != null && objects.size() > 0) {
			List<FileDownloadObject> targetList = new ArrayList();
			Iterator iterator = objects.iterator();

			while(iterator.hasNext()) {
				FileDownloadObject object = (FileDownloadObject)iterator.next();
				// Only tasks with a non-empty id go into the service message; the DownloadQueue
				// fallback below receives the original, unfiltered list.
				if(!TextUtils.isEmpty(object.getId())) {
					targetList.add(object);
				}
			}

			if(isEnqueueEnabled()) {
				FileDownloadExBean messageData = new FileDownloadExBean();
				messageData.setStatus(1000);
				messageData.setDownloadObjects(targetList);
				DownloadServiceManager.getInstance().sendMessage(messageData);
			} else {
				DownloadQueue.addToQueue(objects);
			}

		}
	}

	private static void preprocessTask(FileDownloadObject object) {
		// no preprocessing is done
	}

	private static void startDownload(FileDownloadObject object, DownloadStateListener callback) {
		if(object != null ) {
			if(!TextUtils.isEmpty(object.getId())) {
				if(app.logging2.FileDownloadAgent.checkDisabledFeature(object.getFileName(), object.getBizType())) {
					DebugLog.logError("FileDownloadAgent", "add file download task,use cube to download");
					FileDownloadAgent.getDownloadInstance();
					// no cube downloader instance is available, so this path fails with a NullPointerException
					throw null;
				} else {
					DebugLog.logError("FileDownloadAgent", "add file download task,use universal downloader to download");
					FileDownloadAgent.enqueueTask(object, callback);
				}

			} else {
				// An empty id is reported through the callback with an error text set on the
				// object; without a callback the failure is only logged.
				DebugLog.logError("FileDownloadAgent", "add file download task failed,file id is null");
				if(callback != null) {
					object.setErrorInfo("file id is null");
					callback.onError(object);
				}

			}
		} else {
			DebugLog.logError("FileDownloadAgent", "add file download task failed,file download object is null");
			if(callback != null) {
				// object is null on this branch, so the listener receives onError(null).
				callback.onError(object);
			}

		}
	}

	private static void enqueueTask(FileDownloadObject object, DownloadStateListener callback) {
		// With enqueueing enabled the task and its listener travel together in one message;
		// otherwise the pair is kept in DownloadQueue's callback map.
		if(isEnqueueEnabled()) {
			long startTime = System.currentTimeMillis();
			FileDownloadExBean messageData = new FileDownloadExBean(1001);
			messageData.setDownloadObject(object);
			messageData.setData(callback);
			DownloadServiceManager.getInstance().sendMessage(messageData);
			DebugLog.logDebug("FileDownloadAgent", "add file download task：", app.logging2.FileDownloadAgent.wrapInBrackets(object.getFileName()),
					app.logging2.FileDownloadAgent.elapsedTag(startTime),
					app.logging2.FileDownloadAgent.threadTag());
		} else {
			DownloadQueue.addToCallbackMap(object, callback);
		}

	}

	public static void bindService(final Context context, final BindCallback callback) {
		if(context != null) {
			try {
				// When not bound, binding starts and the method returns at once; the caller's
				// callback then runs later, from the service's bind result.
				if(!DownloadServiceManager.getInstance().isBound()) {
					DebugLog.logDebug("FileDownloadAgent", "file download service is not bind");
					DownloadServiceManager.getInstance().bind(context, new app.download.group.BindCallback() {
						public void bindSuccess() {
							DebugLog.logDebug("FileDownloadAgent", "file download service bindSuccess");
							if(callback != null) {
								callback.bindSuccess();
								// Periodic download starts only after a successful fresh bind and
								// only when a callback was given; the already-bound path below
								// does not start it.
								download.FileDownloadAgent.startPeriodDownload();
							}

						}

						public void bindFail(String reason) {
							DebugLog.logDebug("FileDownloadAgent", "file download service bindFail");
							if(callback != null) {
								callback.onBindFail();
							}

						}
					});
					return;
				}

				if(callback != null) {
					callback.bindSuccess();
				}
			} catch (VerifyError e) {
				StackTraceUtils.logException(e);
			}

		}
	}

	/**
	 * Deletes by save directory; unlike deleteFileDownloadTaskWithUrl, this leaves any entry in
	 * knownTasks.
	 */
	public static void deleteFileDownloadTask(String saveDir) {
		if(!TextUtils.isEmpty(saveDir)) {
			FileDownloadExBean exBean = new FileDownloadExBean();
			exBean.setStatus(1005);
			exBean.setPath(saveDir);
			DownloadServiceManager.getInstance().sendMessage(exBean);
		}

	}

	/**
	 * Tasks this process handed to the service, by id (the url unless an id was set), so a task
	 * can be found again by its url; the service updates the objects' status as it runs them.
	 */
	private static final java.util.concurrent.ConcurrentHashMap<String, FileDownloadObject> knownTasks =
			new java.util.concurrent.ConcurrentHashMap<>();

	private static void rememberTask(FileDownloadObject object) {
		// Tasks without an id cannot be looked up later, so they are not stored; a later task with
		// the same id replaces the earlier object.
		if (object != null && !TextUtils.isEmpty(object.getId())) {
			knownTasks.put(object.getId(), object);
		}
	}

	/** Removes the task with this url (or id) from the service, and forgets it here. */
	public static void deleteFileDownloadTaskWithUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Dropped locally before the message is sent, so queryDownloadTaskStatus returns 0 for
		// this url immediately, whatever the service is still doing.
		knownTasks.remove(url);
		FileDownloadExBean exBean = new FileDownloadExBean();
		exBean.setStatus(1006);
		exBean.setPath(url);
		DownloadServiceManager.getInstance().sendMessage(exBean);
	}

	/**
	 * The status code of the task with this url as last seen here: -1 waiting, 0 default, 1
	 * downloading, 2 finished, 3 failed, 4 starting, 5 pausing; 0 for a task this process never
	 * handed over.
	 */
	public static int queryDownloadTaskStatus(String url) {
		// For example, a remembered task with id "a" whose status is now 1 gives 1, while an
		// unknown id or an empty string gives 0.
		FileDownloadObject object = TextUtils.isEmpty(url) ? null : knownTasks.get(url);
		return object == null ? 0 : object.getStatus();
	}

	/** Stops (pauses) the task with this url. */
	public static void stopFileDownloadTask(String url) {
		sendTaskCommand(1003, url);
	}

	/** Starts the existing task with this url again. */
	public static void startFileDownloadTask(String url) {
		sendTaskCommand(1004, url);
	}

	/** Pauses the task while it downloads or starts, otherwise starts it. */
	public static void startOrPauseFileDownloadTask(FileDownloadObject object) {
		if (object == null || TextUtils.isEmpty(object.getId())) {
			return;
		}
		int status = queryDownloadTaskStatus(object.getId());
		// Example: status 1 or 4 sends the stop command; status 2, or 0 for a never-seen id,
		// re-remembers this object and sends the start command.
		if (status == 1 || status == 4) {
			stopFileDownloadTask(object.getId());
		} else {
			rememberTask(object);
			startFileDownloadTask(object.getId());
		}
	}

	/**
	 * Shared by stop and start: an empty url sends nothing, otherwise the code and url go in one
	 * message, and knownTasks is left unchanged.
	 */
	private static void sendTaskCommand(int command, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		FileDownloadExBean exBean = new FileDownloadExBean();
		exBean.setStatus(command);
		exBean.setPath(url);
		DownloadServiceManager.getInstance().sendMessage(exBean);
	}

	/**
	 * This and the next two commands send a bare status code, plus the object for a push, and do
	 * not touch knownTasks.
	 */
	public static void refreshDownloads() {
		FileDownloadExBean exBean = new FileDownloadExBean();
		exBean.setStatus(1013);
		DownloadServiceManager.getInstance().sendMessage(exBean);
	}

	public static void pushFileDownload(FileDownloadObject downloadObj) {
		FileDownloadExBean messageData = new FileDownloadExBean();
		messageData.setStatus(1002);
		messageData.setDownloadObject(downloadObj);
		DownloadServiceManager.getInstance().sendMessage(messageData);
	}

	public static void stopAllDownloads() {
		FileDownloadExBean messageData = new FileDownloadExBean();
		messageData.setStatus(1014);
		DownloadServiceManager.getInstance().sendMessage(messageData);
	}

	// no instance is provided; always returns null
	public static ColorRes getDownloadInstance(){
		synchronized (FileDownloadAgent.class) {
		}
		return null;
	}

	// no instance is provided; always returns null
	public static DownloadListener getDownloadListener(){
		return null;
	}

	// no instance is provided; always returns null
	public static AdRequestParams getDownloadManager(){
		synchronized (FileDownloadAgent.class) {
		}
		return null;
	}

	/**
	 * bindService calls at most one of these per call, and neither when the context is null or a
	 * VerifyError is caught.
	 */
	public interface BindCallback {
		void onBindFail();

		void bindSuccess();
	}
}
