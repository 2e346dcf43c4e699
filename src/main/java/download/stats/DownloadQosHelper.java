/*
 * Builds download quality statistics and passes them on. Most reports fill a
 * DeliverDownloadStatistics record, which goes to MessageDelivery, to QosStatDeliverer, or to
 * both. Cube file reports and playback summaries are built as pingbacks on a serial job queue
 * instead. deliverState is the shared path for per-object lifecycle events, and the thin wrapper
 * methods only log and pass it a fixed state code. Except for interruption reports, an error code
 * must pass isValidErrorCode before anything is sent, and fillErrorFields splits an optional "__"
 * description off it. The class keeps no state of its own.
 */
package download.stats;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.cube.CubeState;
import download.report.OnlineSwitch;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import pingback.PingbackBuilder;

/**
 * 下载用户体验QOS统计辅助类
 */
public class DownloadQosHelper {
	/**
	 * 上报离线文件相关统计信息，只针对Cube下载的文件而言
	 *
	 * @param stat 状态，为1时不附带耗时，为5时附带错误码和错误信息
	 * @param file 下载文件实体
	 */
	public static void deliverCubeFileQos(final int stat, final DownloadFileObjForCube file) {
		// When OnlineSwitch.isSampled() is false, the report is dropped on the caller's thread
		// before any job is posted.
		if (!OnlineSwitch.isSampled()) {
			return;
		}
		// The pingback is built later on the "download-file-qos" serial queue, which
		// deliverVideoStates also uses, so file's getters are read when the job runs, not when
		// this method is called.
		JobManagerUtils.postSerial(new Runnable() {
			@Override
			public void run() {
				DebugLog.v("DownloadQosHelper", "deliverCubeFileQosState: ", stat, ", ", file.getDownloadPath());
				Pingback pingback = PingbackBuilder.create("offlnfile", null, 10000L)
						.addParam("t", "9")
						.addParam("biz", file.getBiz())
						.addParam("stat", String.valueOf(stat))
						.addParam("durl", file.getDownloadUrl())
						.addParam("grayv", QyContext.getHuiduVersion())
						.addParam("diy_dltype", String.valueOf(file.getDownWay()))
						.addParam("diy_fid", file.getId())
						.addParam("diy_fname", file.getFileName())
						.addParam("diy_fsize", String.valueOf(file.getFileSize()))
						.addParam("diy_csize", String.valueOf(file.getCompleteSize()))
						.addParam("diy_cubev", CubeState.getErrorMessage());

				// Every stat except 1 carries the elapsed time, so stat 5 sends tm together with
				// ec and ecd.
				if (stat != 1) {
					pingback.addParam("tm", String.valueOf(file.getDownloadTime()));
				}
				if (stat == 5) {
					pingback.addParam("ec", String.valueOf(file.getErrorCode()));
					pingback.addParam("ecd", file.getErrorInfo());
				}
				// The send is deferred by 300000 ms, which is five minutes.
				pingback.setDelayTimeMillis(300000L).send();
			}
		}, "download-file-qos");
	}

	/**
	 * Reports a bare error code without a download object, so the identifier fields get the fixed
	 * values below and c1 and fatherid are null. A null context or a code rejected by
	 * isValidErrorCode sends nothing.
	 */
	public static void deliverErrorCodeQos(Context context, String errorCode) {
		if(context == null) {
			return;
		}
		if (!isValidErrorCode(errorCode)) return;
		DebugLog.log("DownloadQosHelper", "errorCode:", errorCode);
		DeliverDownloadStatistics deliverStructure = new DeliverDownloadStatistics();
		fillErrorFields(deliverStructure, errorCode);
		deliverStructure.dltype = "1";
		deliverStructure.stat = "4";
		deliverStructure.qpid = "208235000";
		deliverStructure.ra = "1";
		deliverStructure.filesz = "10000";
		deliverStructure.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
		MessageDelivery.getInstance().deliver(context, deliverStructure);
		// stat "4" makes QosStatDeliverer choose category "2" instead of "1".
		QosStatDeliverer.sendStat(deliverStructure, null, null, "manual_select");
	}

	/**
	 * 下载出错qos上报
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverErrorQos(Context context, String errorCode, DownloadObject downloadObject) {
		// Same path as deliverErrorCodeQos, but qpid, ra, c1 and fatherid come from
		// downloadObject, which must be non-null once the error code passes validation.
		if(context == null) {
			return;
		}
		if (!isValidErrorCode(errorCode)) return;

		DeliverDownloadStatistics deliverStructure = new DeliverDownloadStatistics();
		fillErrorFields(deliverStructure, errorCode);

		deliverStructure.dltype = "1";
		deliverStructure.stat = "4";
		deliverStructure.qpid = downloadObject.getTVId();
		// ra here is the raw res_type number, not the mapped value that resolveResType gives
		// deliverState.
		deliverStructure.ra = downloadObject.res_type + "";
		deliverStructure.filesz = "10000";
		deliverStructure.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
		MessageDelivery.getInstance().deliver(context, deliverStructure);
		QosStatDeliverer.sendStat(deliverStructure, String.valueOf(downloadObject.cid), downloadObject.getAlbumId(), "manual_select");
	}

	/**
	 * Stp/Hb上报状态
	 *
	 * @param nightCount 凌晨上报的次数
	 * @param type 服务上报类型 0:stp 其他:hb
	 */
	public static void deliverStpHbState(int nightCount, int type) {
		// Sent only to QosStatDeliverer, not MessageDelivery. NightQosReporter passes its night
		// counter as ra, with type 1 for each count and type 0 when it resets to zero.
		DeliverDownloadStatistics deliverStructure = new DeliverDownloadStatistics();
		deliverStructure.dltype = "1";
		deliverStructure.stat = String.valueOf(103);
		deliverStructure.qpid = type == 0 ? "stp" : "hb";
		deliverStructure.ra = String.valueOf(nightCount);
		deliverStructure.filesz = "10000";
		deliverStructure.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";

		QosStatDeliverer.sendStat(deliverStructure, null, null, "manual_select");
	}

	public static void deliverBatteryOptimizationState(Context context) {
		if(context == null) {
			return;
		}
		// PowerManager.isIgnoringBatteryOptimizations exists only from API 23, so older devices
		// send nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// api<23
			return;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager is reported as not ignoring ("0").
		boolean ignoring = false;
		if (null != pm) {
			ignoring = pm.isIgnoringBatteryOptimizations(context.getPackageName());
		}
		DeliverDownloadStatistics deliverStructure = new DeliverDownloadStatistics();
		deliverStructure.dltype = "1";
		deliverStructure.stat = String.valueOf(103);
		deliverStructure.qpid = "isIgnoring";
		deliverStructure.ra = "0";
		deliverStructure.filesz = "0";
		// The yes/no result travels in qpvid, while qpid names the check.
		deliverStructure.qpvid = ignoring ? "1" : "0";

		QosStatDeliverer.sendStat(deliverStructure, null, null, "manual_select");
	}

	/**
	 * 上报各种状态,每次上报会把各种状态相关必要信息附加进去
	 * 
	 * 状态:
	 * 10: 添加
	 * 100: 发起下载
	 * 101: 用户点击重试
	 * 11: 下载完成
	 * 13: 下载失败
	 * 102: 下载中断
	 * 12: 未完成时删除
	 * 14/15: 分别以7/6上报
	 * 
	 * @param context
	 *            上下文
	 * @param state
	 *            状态
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverState(Context context, int state, DownloadObject downloadObject) {
		// Fills the common fields from downloadObject, adds state-specific error or timing data,
		// then derives missiontype and sends the record to MessageDelivery and, with extras, to
		// QosStatDeliverer. downloadObject must be non-null.
		DeliverDownloadStatistics deliverStructure = new DeliverDownloadStatistics();
		deliverStructure.dltype = resolveDownloadType(downloadObject);
		deliverStructure.stat = String.valueOf(state);
		deliverStructure.qpid = downloadObject.getTVId();
		deliverStructure.ra = resolveResType(downloadObject);
		deliverStructure.filesz = String.valueOf(downloadObject.fileSize);
		deliverStructure.qpvid = downloadObject.vid;

		Map<String, String> extras = new HashMap<>();
		// A finished report clears dlerr and sends the accumulated downloadTime as tm1. When a
		// positive startTimeMillis is stored, it also sends the hours since start as tc_finish.
		if (state == 11) {// 下载完成
			deliverStructure.dlerr = "";
			deliverStructure.tm1 = String.valueOf(downloadObject.downloadTime);
			if(downloadObject.kvMap != null && downloadObject.kvMap.containsKey("startTimeMillis")) {
				long startTime = NumberUtils.toLong(downloadObject.kvMap.get("startTimeMillis"), 0L);
				if(startTime > 0) {
					// Hours are rounded half up: 5,400,000 ms since start gives 1.5, reported as
					// 2. A start value that fails to parse becomes 0 and is skipped.
					long finishHourTime = Math.round((System.currentTimeMillis() - startTime) / 3600000d);
					extras.put("tc_finish", StringUtils2.toStr((int) finishHourTime, ""));
				}
			}

		} else if (state == 13) {// 下载失败
			// A failure with an empty, "unknown" or "null" code is dropped entirely, with nothing
			// sent to either sink.
			if (!isValidErrorCode(downloadObject.errorCode)) return;
			fillErrorFields(deliverStructure, downloadObject.errorCode);
			// A stored fromType is appended to the description: code "E1__timeout" with fromType
			// "auto" gives dlerrdesc "timeout_auto". When dlerrdesc is still null, it becomes just
			// the fromType.
			if(downloadObject.kvMap != null && (downloadObject.kvMap.get("fromType") != null)) {
				if(deliverStructure.dlerrdesc == null) {
					deliverStructure.dlerrdesc = (String) downloadObject.kvMap.get("fromType");
				} else {
					deliverStructure.dlerrdesc = deliverStructure.dlerrdesc + "_" + downloadObject.kvMap.get("fromType");
				}
			}

		} else if (state == 102) {// 下载中断
			// Interruptions skip isValidErrorCode, so an empty or "unknown" code is still reported
			// as dlerr.
			fillErrorFields(deliverStructure, downloadObject.errorCode);
		} else if (state == 100) {// 发起下载
			if(downloadObject.kvMap != null) {
				if(downloadObject.kvMap.containsKey("addTimeMillis") && downloadObject.kvMap.containsKey("startTimeMillis")) {
					// tc_firststart is the rounded hours from add to first start: added at 0 and
					// started at 1,800,000 ms gives 0.5, reported as 1. A time that fails to parse
					// is taken as 0.
					long addTime = NumberUtils.toLong(downloadObject.kvMap.get("addTimeMillis"), 0L);
					long startTime = NumberUtils.toLong(downloadObject.kvMap.get("startTimeMillis"), 0L);
					long hourTime = Math.round((startTime - addTime) / 3600000d);
					extras.put("tc_firststart", StringUtils2.toStr((int) hourTime, ""));
				}
			}
		} else {// 其他状态
			deliverStructure.dlerr = "";
		}

		// Only downloadWay 8, which resolveDownloadType maps to dltype "4", carries cubev.
		if (downloadObject.downloadWay == 8) {
			// cubev	Cube版本号	String
			deliverStructure.cubev = CubeState.getErrorMessage();
		}
		if (downloadObject.isVip()) {
			deliverStructure.ht = "1";
		} else {
			deliverStructure.ht = "0";
		}

		String missiontype = "";
		// auto 100 and auto 0 are the two manual task types; every other value, including
		// negatives, becomes auto_reserve.
		if (downloadObject.auto == 100) {
			missiontype = "manual_reserve";
		} else if (downloadObject.auto == 0) {
			missiontype = "manual_select";
		} else {
			missiontype = "auto_reserve";
		}

		// Any stored isAIDownload value overrides missiontype with smart_download, and
		// diy_transfer is "0" only for the exact string "1".
		if(downloadObject.kvMap != null && (downloadObject.kvMap.get("isAIDownload") != null)) {
			if(downloadObject.kvMap.get("isAIDownload").equals("1")) {
				extras.put("diy_transfer", "0");
			} else {
				extras.put("diy_transfer", "1");
			}
			missiontype = "smart_download";
		}

		// The remap runs after the branches above, so states 14 and 15 took the generic branch
		// that clears dlerr, and only the outgoing stat changes.
		if (state == 15) {
			deliverStructure.stat = "6";
		} else if (state == 14) {
			deliverStructure.stat = "7";
		}

		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":", deliverStructure.toString(), "\n", extras);
		// MessageDelivery gets the record without extras; only the QosStatDeliverer call carries
		// tc_finish, tc_firststart or diy_transfer.
		MessageDelivery.getInstance().deliver(context, deliverStructure);
		// 发送统计
		QosStatDeliverer.sendStatWithExtras(deliverStructure, String.valueOf(downloadObject.cid), downloadObject.albumId, missiontype, extras);
	}

	/**
	 * 上报已下载文件视频播放信息
	 */
	public static void deliverVideoStates(final List<DownloadObject> objects) {
		// Runs on the same serial queue as deliverCubeFileQos, and objects is read only when the
		// job runs, so the caller must not change the list afterwards.
		JobManagerUtils.postSerial(new Runnable() {
			@Override
			public void run() {
				DebugLog.log("DownloadQosHelper", "deliverDownloadVideoState objectList size:" + objects.size());
				int noStartCount = 0;
				int less1Count = 0;
				int less70Count = 0;
				// Each counted video falls into at most one bucket: never started (playRc -1),
				// under 1% watched, or under 70%. Videos at 70% or more are counted nowhere.
				for (DownloadObject object : objects) {
					// 仅统计已完成下载的视频文件
					if (object.status != DownloadStatus.FINISHED) {
						continue;
					}
					// A finished video with playRc 0 that was clicked is skipped rather than
					// counted under 1%.
					if (object.playRc == 0 && object.clicked == 1) {
						continue;
					}
					// Example: playRc 300 of videoDuration 1000 gives 30, counted under 70. The -1
					// test comes first because playRc -1 gives a negative percent that would
					// otherwise land under 1%.
					final int playPercent = (int)(object.playRc * 100.0F / object.videoDuration);
					if (object.playRc == -1) {
						noStartCount++;
					} else if (playPercent < 1) {
						less1Count++;
					} else if (playPercent < 70){
						less70Count++;
					}
				}
				// Anonymous HashMap initializers can only capture effectively final locals, so
				// each counter is copied before use.
				final int report0Cnt = noStartCount;
				// Each bucket count is sent twice, once through create and once through
				// buildSecondaryPingback, with the same block and key.
				PingbackBuilder.create("21", "download_view_sp", "download_0", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report0Cnt));
				}}).send();
				PingbackBuilder.buildSecondaryPingback("21", "download_view_sp", "download_0", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report0Cnt));
				}}).send();

				final int report1Cnt = less1Count;
				PingbackBuilder.create("21", "download_view_sp", "download_1", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report1Cnt));
				}}).send();
				PingbackBuilder.buildSecondaryPingback("21", "download_view_sp", "download_1", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report1Cnt));
				}}).send();

				final int report70Cnt = less70Count;
				PingbackBuilder.create("21", "download_view_sp", "download_70", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report70Cnt));
				}}).send();
				PingbackBuilder.buildSecondaryPingback("21", "download_view_sp", "download_70", null, new HashMap<String, String>(){{
					put("cnt", String.valueOf(report70Cnt));
				}}).send();
			}
		}, "download-file-qos");
	}

	/**
	 * 添加下载对象时上报，重试添加的不上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverAdd(Context context, DownloadObject downloadObject) {
		// A retryCount that converts to a non-zero int marks a re-add and suppresses the state-10
		// report; a missing key or one converting to 0 is reported.
		if (downloadObject.kvMap != null && downloadObject.kvMap.get("retryCount") != null
				&& NumberUtils.toInt(downloadObject.kvMap.get("retryCount"), 0) != 0) {
			return;
		}
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverAdd");
		deliverState(context, 10, downloadObject);
	}

	/**
	 * 真正发起下载时,上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverStart(Context context, DownloadObject downloadObject) {

		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverStart");
		// State 100 is the branch that derives tc_firststart from the stored add and start times.
		deliverState(context, 100, downloadObject);
	}

	/**
	 * 下载失败时,上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverError(Context context, DownloadObject downloadObject) {
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverError");
		deliverState(context, 13, downloadObject);
	}

	/**
	 * 下载完成时,上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverFinished(Context context, DownloadObject downloadObject) {
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverFinished");
		deliverState(context, 11, downloadObject);
	}

	/**
	 * 下载中断时,上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverInterrupt(Context context, DownloadObject downloadObject) {
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverInterrupt");
		deliverState(context, 102, downloadObject);
	}

	/**
	 * 下载未完成时被删除,上报
	 * 
	 * @param context
	 *            上下文
	 * @param downloadObject
	 *            下载对象
	 */
	public static void deliverUnfinishedDelete(Context context, DownloadObject downloadObject) {
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverUnfinishedDelete");
		// State 12 takes the generic branch, which clears dlerr and adds no timing.
		deliverState(context, 12, downloadObject);
	}

	/**
	 * 用户点击重试
	 * @param context
	 * 			上下文
	 * @param downloadObject
	 * 			下载对象
	 */
	public static void deliverUserRetryStart(Context context, DownloadObject downloadObject) {
		DebugLog.log("DownloadQosHelper", downloadObject.getFullName(), ":deliverUserRetryStart");
		// State 101 also takes the generic branch, so no timing or error fields are added.
		deliverState(context, 101, downloadObject);
	}

	/**
	 * 根据下载方式确定上报的下载类型，downloadWay为0时为3，为8时为4，其余为空
	 */
	private static String resolveDownloadType(DownloadObject object) {
		String ret = null;

		// For any other downloadWay, ret stays null and is returned as an empty string, so dltype
		// is never null.
		switch (object.downloadWay) {
			case 0:
				ret = "3";
				break;

			case 8:
				ret = "4";
				break;
		}
		return ret == null ? "" : ret;
	}

	/**
	 * 根据资源类型确定上报的ra值
	 *
	 * @param object 下载对象必须参数
	 * @return 未知资源类型时默认为1
	 */
	public static String resolveResType(DownloadObject object) {
		String ret = null;
		// Values pair into buckets: for example, res_type 8 sends "2" and 2048 sends "6". An
		// unlisted value such as 3 is logged and sent as "1", the same as 4 and 32.
		switch (object.res_type) {
			case 1:
			case 128:
				ret = "96";
				break;

			case 2:
			case 8:
				ret = "2";
				break;

			case 4:
			case 32:
				ret = "1";
				break;

			case 16:
			case 64:
				ret = "4";
				break;

			case 512:
				ret = "5";
				break;

			case 2048:
				ret = "6";
				break;

		}

		if (ret == null) {
			DebugLog.log("DownloadQosHelper", object.fileName, " resType is null");
			ret = "1";// 为空时,默认为1
		}

		return ret;
	}

	/**
	 * Rejects empty input and the literal strings "unknown" and "null"; any other text, including
	 * whitespace, counts as valid.
	 */
	public static boolean isValidErrorCode(String errorCode) {
		if (TextUtils.isEmpty(errorCode)) {
			DebugLog.log("DownloadQosHelper", "errorCode is empty");
			return false;
		}

		if (errorCode.equals("unknown") || errorCode.equals("null")) {// errorCode为unknown/null,没有具体意义
			DebugLog.log("DownloadQosHelper", "errorCode length:", errorCode);
			return false;
		}

		return true;
	}

	private static void fillErrorFields(DeliverDownloadStatistics strut, String errorCode) {
		// "E101__timeout" gives dlerr "E101" and dlerrdesc "timeout". "E101__" gives an empty
		// description because the -1 limit keeps trailing empty parts, and "a__b__c" drops "c".
		// Without "__", the whole code goes to dlerr and dlerrdesc is left unchanged.
		if (!TextUtils.isEmpty(errorCode) && errorCode.contains("__")) {
			String[] errorArrays = errorCode.split("__", -1);
			strut.dlerr = errorArrays[0];
			strut.dlerrdesc = errorArrays[1];
		} else {
			strut.dlerr = errorCode;
		}
	}
}
