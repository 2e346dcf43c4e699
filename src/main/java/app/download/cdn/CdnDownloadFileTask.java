/*
 * Runs a single file download on a background worker and reports the outcome to the parent task.
 * onStart creates a CdnDownloadWorker and hands it to DownloadExecutor. In the worker, isValid
 * clears old files on forced downloads, picks a downloader and prepares the target and temporary
 * files. isReady then loops over download attempts, handling size and content verification,
 * renaming, unzipping and retries. onReady calls the parent's notifySuccess or notifyError. Worker
 * and parent share one FileDownloadObject, which the worker updates with completeSize, errorCode,
 * error info and URL. Pause and abort stop the worker, and both end callbacks drop it so a later
 * onStart can create a new one.
 */
package app.download.cdn;

import android.content.Context;
import android.text.TextUtils;

import app.download.base.BaseDownloadTask;
import app.download.executor.DownloadExecutor;
import app.logging2.FileDownloadAgent;
import app.task2.UntimedPollTask;
import com.velreren.baselib.utils.StringUtils2;
import db.queue.RecomDbTaskRunner;
import download.listener.DownloadTaskListener;
import download.report.FileDownloadLogCollector;
import download.report.OnlineSwitch;
import download2.DelegatingDownloader;
import net.zalrorix.DnsManager;

import java.io.File;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CdnDownloadFileTask extends BaseDownloadTask<FileDownloadObject> {

	/**
	 * At most one worker exists per task: onStart refuses to start while this is non-null, and
	 * cancelWorker, onEndError and onEndSuccess clear it. It is volatile so those writes are
	 * visible to the thread calling onStart.
	 */
	private volatile CdnDownloadWorker worker;
	private Context context;
	private RecomDbTaskRunner config;

	public CdnDownloadFileTask(Context context, FileDownloadObject mTask, RecomDbTaskRunner config) {
		super(mTask);
		this.context = context;
		this.config = config;
	}

	/**
	 * Stops the worker and clears the reference, so a later onStart builds a fresh worker with
	 * fresh retry counters.
	 */
	private void cancelWorker() {
		if (worker != null) {
			worker.stop();
			worker = null;
		}
	}

	/**
	 * Holds the state of one download run: file paths, retry counters, and the downloadSuccess and
	 * hasError flags that end the loop in isReady.
	 */
	class CdnDownloadWorker extends UntimedPollTask<FileDownloadObject> {

		private File tempFile = null;
		private File targetFile = null;
		private RecomDbTaskRunner config;
		private Context context;
		private BaseDownloadTask<FileDownloadObject> parentTask;
		private Random random = null;
		private long startTime = 0;
		private boolean firstCallback = true;
		/**
		 * One counter covers both the content-length retries and the file verify retries, so
		 * failures of the two kinds add up against the same limit.
		 */
		private int verifyRetries = 0;
		private int networkRetries = 0;
		private int unzipRetries = 0;
		/**
		 * The loop in isReady stops once either of these two flags is set, and onReady branches on
		 * downloadSuccess.
		 */
		private boolean downloadSuccess;
		private boolean hasError;
		private DelegatingDownloader<FileDownloadObject> downloader;

		/**
		 * Both paths come from the task's download path when the worker is built, and the
		 * temporary file adds ".cdf". A path changed afterwards does not affect this worker.
		 * startTime is the base for every elapsed-time log.
		 */
		protected CdnDownloadWorker(Context context, BaseDownloadTask<FileDownloadObject> mParent, RecomDbTaskRunner config) {
			this.context = context;
			this.parentTask = mParent;
			random = new Random();
			this.config = config;
			startTime = System.currentTimeMillis();
			tempFile = new File(acquire().getDownloadPath() + ".cdf");
			targetFile = new File(acquire().getDownloadPath());
			downloader = new DelegatingDownloader<FileDownloadObject>(this.context);
		}

		/**
		 * Only clears the downloader's running flag. The downloader object is kept.
		 */
		private void releaseDownloader() {
			if (downloader != null) {
				downloader.setRunning(false);
			}
		}

		@Override
		public void stop() {
			super.stop();
			releaseDownloader();
		}

		@Override
		public long computeDelay(long elapsedTime) {
			return 1000L;
		}

		public boolean canContinue() {
			return isRunning();
		}

		/**
		 * The worker keeps no copy of the task. Every call returns the parent's live object, so
		 * each field written here is what the parent sees.
		 */
		@Override
		public FileDownloadObject acquire() {
			return parentTask.getTask();
		}

		@Override
		public void onCancel(FileDownloadObject in) {
			if (downloadSuccess) {
				parentTask.notifySuccess();
			}
		}

		@Override
		public void onReady(FileDownloadObject in) {
			DebugLog.log("CdnDownloadFileTask", getLogTag(in), " onPostExecute ", formatElapsed(startTime));
			if (downloadSuccess) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(in), " download success,filesize:", in.totalSize, " path:", in.getDownloadPath());
				FileDownloadLogCollector.logDownloadResult(in);
				releaseThreadSlots(1);
				parentTask.notifySuccess();
			} else {
				DebugLog.log("CdnDownloadFileTask", getLogTag(in), " download failed ", " path:", in.getDownloadPath());
				FileDownloadLogCollector.logDownloadResult(in);
				deleteDownloadingFile(in);
				releaseThreadSlots(1);
				parentTask.notifyError(acquire().errorCode, false);
			}
		}

		@Override
		public boolean isValid(FileDownloadObject in) {
			DebugLog.log("CdnDownloadFileTask", getLogTag(in), " onPreExecute ", formatElapsed(startTime));

			boolean downloadReady = true;
			//If file exist but download again ignoring file exist,delete file
			if (in.isForceDownload()) {
				boolean delSuccess;
				if (targetFile.exists()) {
					delSuccess = targetFile.delete();
					DebugLog.log("CdnDownloadFileTask", getLogTag(in), "force download delete complete file:", delSuccess);
				} else {
					if (tempFile.exists()) {
						delSuccess = tempFile.delete();
						DebugLog.log("CdnDownloadFileTask", getLogTag(in), "force download delete temp file:", delSuccess);
					}
				}
			}
			//pick the downloader by the configured network library
			int downloadNetworkLib = OnlineSwitch.getNetworkLibEnabled();
			DebugLog.log("CdnDownloadFileTask", getLogTag(in), " downloadNetworkLib:", downloadNetworkLib);
			// Switch values 1 and 2 each replace the constructor's downloader with one built for
			// that mode, and value 2 also sets download flag 33. Any other value keeps the default
			// downloader.
			if (downloadNetworkLib == 1) {
				downloader = new DelegatingDownloader<FileDownloadObject>(context, 1);
			} else if (downloadNetworkLib == 2) {
				downloader = new DelegatingDownloader<FileDownloadObject>(context, 2);
				in.setDownloadFlag(33);
			}
			downloadReady = prepareFiles(in, targetFile, tempFile);
			if (!downloadReady) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(in), " file create failed");
			}
			return downloadReady;
		}

		/**
		 * Returns false only on a directory failure (errorCode "10004") or a file creation failure
		 * (errorCode "10003"). When the complete file exists and fails verification, or
		 * verification is off and isDeleteWhenExists is set, the file is deleted and the download
		 * goes ahead. Otherwise the file counts as done: success is set and the worker stops
		 * before downloading.
		 */
		private boolean prepareFiles(FileDownloadObject in, File target, File temp) {
			if (target.exists()) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>file exist,download complete before start task");
				if (downloader != null) {
					downloader.logMessage(getLogTag(acquire()) + " exist,download success");
				}
				boolean delSuccess = false;
				if (in.getDownloadConfig().needVerify) {
					DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>needVerify = ", in.getDownloadConfig().needVerify);
					boolean verifySuccess = FileDownloadAgent.verifyFile(in, target, temp) == 1;
					if (!verifySuccess) {
						//Delete complete file when verify failed
						DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verify failed ,delete file = ", target.getAbsolutePath());
						delSuccess = target.delete();
						DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>delete:", delSuccess);
						return true;
					} else {
						DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verify success");
					}

				} else {
					DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>no need to verify file");
					if (acquire().isDeleteWhenExists()) {
						delSuccess = target.delete();
						DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>delete:", delSuccess);
						return true;
					}
				}
				downloadSuccess = true;
				//if file exist,not execute download,call stop to exit while-circle
				stop();
				// The sleep lasts 500 ms. If it is interrupted, the thread's interrupt status is
				// restored instead of being lost.
				try {
					Thread.sleep(500);
				} catch (InterruptedException ignored) {
					Thread.currentThread().interrupt();
				}
			} else {
				if (temp.exists()) {
					// The download resumes from the temporary file's length. A 2 MiB partial file
					// sets completeSize to 2,097,152.
					in.completeSize = temp.length();
					DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>file exist:", in.completeSize);
				} else {
					// The parent is null when the temporary path has no directory part. In that
					// case no directory is made and the file is created directly.
					File dir = temp.getParentFile();
					boolean mkdirSuccess = false;
					if (dir != null && !dir.exists()) {
						try {
							// makes the system create the app's files directory
							File path = dir.getAbsolutePath().contains("Android/data") ? context.getExternalFilesDir(null) : context.getFilesDir();
							mkdirSuccess = FileDownloadAgent.makeDirs(dir.getAbsolutePath());
						} catch (RuntimeException e) {
							// An exception here is only recorded in error info. mkdirSuccess stays
							// false, so the branch below still sets errorCode "10004" and
							// overwrites the error info with the directory path.
							in.setErrorInfo(e.getMessage() + "#" + dir.getAbsolutePath());
						}
						if (!mkdirSuccess) {
							DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ",create parent dir failed");
							in.errorCode = "10004";
							in.setErrorInfo(dir.getAbsolutePath());
							return false;
						}
					}
					boolean createSuccess = false;
					try {
						createSuccess = FileDownloadAgent.createFile(temp.getAbsolutePath());
					} catch (Exception e) {
						in.setErrorInfo(e.getMessage() + "#" + (dir != null ? dir.getAbsolutePath() : ""));
					}
					if (!createSuccess) {
						DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ",create file dir failed");
						in.errorCode = "10003";
						in.setErrorInfo(temp.getAbsolutePath());
						return false;
					}
				}
			}
			return true;
		}

		@Override
		public void onInvalid(FileDownloadObject in) {
			parentTask.notifyError(in.errorCode, false);
		}

		@Override
		public boolean isReady(FileDownloadObject in) {
			DebugLog.log("CdnDownloadFileTask", getLogTag(in), " onRepeatExecute ", formatElapsed(startTime));
			in.setDownloadStartTime(System.currentTimeMillis());
			while (canContinue()) {
				int result = downloader.download(in, in.getDownloadTimeout(), new DownloadTaskListener<FileDownloadObject>() {
					@Override
					public void onTaskUpdate(FileDownloadObject inObj) {
						if (inObj.needVerifySize() && inObj.getFileSzie() == -1) {
							DebugLog.log("CdnDownloadFileTask", getLogTag(inObj), "fix file size is -1 with server content-length by caller");
							inObj.setFileSize(inObj.getServerContentLength());
						}
						DebugLog.log("CdnDownloadFileTask", getLogTag(inObj), " progrss:", inObj.getPercent(), "% speed：", StringUtils2.formatBytes(inObj.speed), "/s");
						parentTask.notifyProgress(-1);
						// Only the first progress callback logs the time taken to reach the UI.
						if (firstCallback) {
							firstCallback = false;
							DebugLog.log("CdnDownloadFileTask", getLogTag(inObj), " first callback to ui", formatElapsed(startTime));
						}

					}
				});
				DebugLog.log("CdnDownloadFileTask", getLogTag(in), "downloadFile result = ", result);
				// If the worker was stopped during the call, for example by pause or abort, the
				// result is discarded and no flag changes.
				if (!canContinue()) {
					break;
				}
				// 1000 goes to verification, 1001 and 1004 end with an error, and 1002 and 1003
				// share the same backoff retry. That retry uses the configured limit, or 3 by
				// default.
				switch (result) {
					case 1000:
						verifyDownloadedFile();
						break;
					case 1001:
						markError();
						break;
					case 1002:
						int maxRetryTimes = getMaxRetryTimes(3);
						retryNetwork(maxRetryTimes);
						break;
					case 1003:
						int maxRetry = getMaxRetryTimes(3);
						retryNetwork(maxRetry);
						break;
					case 1004:
						handleSslError();
						break;
					default:
						break;
				}
				if (downloadSuccess || hasError) {
					DebugLog.log("CdnDownloadFileTask", getLogTag(in), ">>success = ", downloadSuccess, ">>error = ", hasError);
					DebugLog.log("CdnDownloadFileTask", getLogTag(in), ">>before download = " + in.getId());
					DebugLog.log("CdnDownloadFileTask", getLogTag(in), ">>after download = " + in.getDownloadUrl());
					break;
				}
			}
			return true;
		}

		private void handleSslError() {
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), " handle ssl exception");
			hasError = true;
		}

		/**
		 * Moves the ".cdf" file onto the target path. A failed move sets errorCode "10011" and
		 * ends the loop with an error.
		 */
		private boolean renameTempFile() {
			boolean rename = FileDownloadAgent.renameFile(tempFile, targetFile);
			if (rename) {
				downloadSuccess = true;
			} else {
				acquire().errorCode = "10011";
				acquire().setErrorInfo(targetFile.getAbsolutePath());
				hasError = true;
			}
			return rename;
		}

		/**
		 * A size mismatch, or a verify result of 2, starts a retry and returns before renaming.
		 * Any other verify result, not just 1, goes on to rename and then unzip. A failed unzip
		 * clears downloadSuccess, so the loop downloads again unless the retry limit is reached.
		 */
		private void verifyDownloadedFile() {
			//1.Verify download file size
			boolean sizeMatch = true;
			if (acquire().needVerifySize()) {
				sizeMatch = acquire().getServerContentLength() == acquire().getCompleteSize();
				if (sizeMatch) {
					DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), " verify file size success");
				} else {
					DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), " verify file size failed,server content-length:" + acquire().getServerContentLength()
							+ ",but download size:" + acquire().getCompleteSize());
					retryForVerify();
					return;
				}

			} else {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), " file size not verify");
			}
			//2.Verify download file
			int verifyResult = FileDownloadAgent.verifyFile(acquire(), tempFile, targetFile);
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verifyResult = ", verifyResult);
			if (verifyResult == 2) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verify failed");
				retryFileVerify();
				return;
			} else if (verifyResult == 1) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verify pass");
			}
			boolean renameSuccess = renameTempFile();
			if (renameSuccess) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>rename success");
			} else {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>rename failed");
			}
			boolean unzipSuccess = FileDownloadAgent.unzipPackage(acquire(), targetFile);
			if (!unzipSuccess) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>unzip failed");
				downloadSuccess = false;
				retryUnzip();
			}
		}



		/**
		 * With a limit of 3, the counter passes 0, 1 and 2 and allows three retries. The fourth
		 * mismatch finds 3 < 3 false and sets errorCode "10018". Each retry restarts from zero
		 * bytes and switches to the direct URL from DnsManager when one is returned.
		 */
		private void retryForVerify() {
			boolean verify = verifyRetries < getMaxRetryTimes(3);
			if (!verify) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>exceed max content-length verify times,return error");
				verifyRetries = 0;
				acquire().setErrorInfo(acquire().getDownloadUrl());
				acquire().errorCode = "10018";
				hasError = true;
				return;
			}
			verifyRetries++;
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verifyRetryTimes = ", verifyRetries);
			//Reset now
			acquire().completeSize = 0;
			FileDownloadAgent.deleteIfExists(tempFile);
			String cdnUrl = DnsManager.getInstance().getDirectUrl(context, acquire().getId());
			if (!TextUtils.isEmpty(cdnUrl)) {
				acquire().setDownloadUrl(cdnUrl);
				acquire().setCdnUrlUsed(true);
			}

		}

		/**
		 * Follows the same counting as retryForVerify, but sets errorCode "10008" at the limit. It
		 * switches to the direct URL only on the retry that brings the counter to 2.
		 */
		private void retryFileVerify() {
			boolean verify = verifyRetries < getMaxRetryTimes(3);
			if (!verify) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>exceed max verify times,return error");
				verifyRetries = 0;
				acquire().setErrorInfo(acquire().getDownloadUrl());
				acquire().errorCode = "10008";
				hasError = true;
				return;
			}
			verifyRetries++;
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>verifyRetryTimes = ", verifyRetries);
			//Reset now
			acquire().completeSize = 0;
			FileDownloadAgent.deleteIfExists(tempFile);
			if (verifyRetries == 2) {
				String cdnUrl = DnsManager.getInstance().getDirectUrl(context, acquire().getId());

				if (!TextUtils.isEmpty(cdnUrl)) {
					acquire().setDownloadUrl(cdnUrl);
					acquire().setCdnUrlUsed(true);
				}
			}

		}

		/**
		 * At the limit it sets errorCode "10009". Otherwise it deletes the renamed target file,
		 * not the temporary file, so the next pass downloads from the start.
		 */
		private void retryUnzip() {
			boolean retry = unzipRetries < getMaxRetryTimes(3);
			if (!retry) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>exceed max unzip times,return error");
				acquire().errorCode = "10009";
				acquire().setErrorInfo(acquire().getDownloadPath());
				unzipRetries = 0;
				hasError = true;
				return;
			}
			unzipRetries++;
			//Reset now
			acquire().completeSize = 0;
			FileDownloadAgent.deleteIfExists(targetFile);
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>unzipRetryTimes = ", Integer.valueOf(unzipRetries));
		}

		/**
		 * A delay of -1 from randomBackoffDelay means retries are used up: the counter resets and
		 * the loop ends with an error. The canContinue value passed to waitSeconds is read once,
		 * before the wait begins.
		 */
		private void retryNetwork(int maxRetry) {
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), "network retry,max retry times:", maxRetry);
			int waitTime = FileDownloadAgent.randomBackoffDelay(random, networkRetries, maxRetry);
			if (waitTime == -1) {
				DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), "finite retry over");
				networkRetries = 0;
				hasError = true;
				return;
			}
			networkRetries++;
			DebugLog.log("CdnDownloadFileTask", getLogTag(acquire()), ">>finite retry networkRetryTimes:", networkRetries, ">>>sleepTime>>>", waitTime);
			FileDownloadAgent.waitSeconds(canContinue(), waitTime);
		}

		private void markError() {
			hasError = true;
		}

		private void deleteDownloadingFile(FileDownloadObject in) {
			// Deletes the file at getDownloadingPath only when the task asks for it. A null task
			// is ignored.
			if (in != null && in.needDeleteDownloadingFile()) {
				boolean delete = new File(in.getDownloadingPath()).delete();
				DebugLog.log("CdnDownloadFileTask", in.getDownloadingPath() + " delete:" + delete);
			}
		}
	}

	/**
	 * Clamps the configured value. Anything above 30 becomes 30, values from 0 to 30 are kept, and
	 * negatives fall back to the argument. For example, 50 gives 30 and -1 with argument 3 gives
	 * 3. A value of 0 makes the first verify, unzip or network retry fail at once.
	 */
	private int getMaxRetryTimes(int defaultVersion) {
		int maxRetryTimes = getTask().getConfigRetryTimes();
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), "config max retry times:", maxRetryTimes);
		if (maxRetryTimes > 30) {
			return 30;
		} else if (maxRetryTimes >= 0) {
			return maxRetryTimes;
		} else {
			return defaultVersion;
		}
	}

	@Override
	protected boolean onAbort() {
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onAbort");
		FileDownloadLogCollector.logDownloadRecord(getTask(), "onAbort");
		cancelWorker();
		return true;
	}

	@Override
	protected boolean onEndError(String errorInfo, boolean quiet) {
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onEndError");
		FileDownloadLogCollector.logDownloadRecord(getTask(), "onEndError");
		worker = null;
		//set error info to parent,then parent will notice UI report error
		int errorPrefix = getTask().getDownloadConfig().errorCodePrefix;
		getTask().errorCode = errorPrefix + "#" + errorInfo;
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " errorCode:", getTask().errorCode, " errorInfo:", getTask().getErrorInfo());
		return true;
	}

	@Override
	protected boolean onEndSuccess() {
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onEndSuccess");
		FileDownloadLogCollector.logDownloadRecord(getTask(), "onEndSuccess");
		worker = null;
		return true;
	}

	@Override
	protected boolean onPause() {
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onPause");
		FileDownloadLogCollector.logDownloadRecord(getTask(), "onPause");
		cancelWorker();
		return true;
	}

	@Override
	protected boolean onStart() {
		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onStart");
		DebugLog.log("CubeModel", "java bizType:" + getTask().getBizType() +">>" + getTask().getId());
		long startTime = System.currentTimeMillis();
		if (worker != null) {
			return false;
		}
		FileDownloadLogCollector.logDownloadRecord(getTask(), "onStart");
		worker = new CdnDownloadWorker(context, CdnDownloadFileTask.this, config);

		if(getTask().isExclusiveDownload()){
			DebugLog.log("CdnDownloadFileTask", getLogTag(getTask())," is running on ExclusiveDownloader thread group");
			DownloadExecutor.execute(worker);
		}else if(getTask().isSerialDownload()){
			DebugLog.log("CdnDownloadFileTask", getLogTag(getTask())," is running on SerialDownloader thread group");
			DownloadExecutor.execute(worker);
		}else {
			DebugLog.log("CdnDownloadFileTask", getLogTag(getTask())," is running on UniversalDownloader thread group");
			DownloadExecutor.execute(worker);
		}

		DebugLog.log("CdnDownloadFileTask", getLogTag(getTask()), " onStart excute ", formatElapsed(startTime));
		return true;
	}

	/**
	 * A null task gives an empty tag. Otherwise the tag is the file name wrapped by
	 * wrapInBrackets.
	 */
	protected String getLogTag(FileDownloadObject task) {
		if (task == null) {
			return "";
		}
		return FileDownloadAgent.wrapInBrackets(task.getFileName());
	}

	protected String formatElapsed(long startTime) {
		return FileDownloadAgent.elapsedTag(startTime);
	}
}
