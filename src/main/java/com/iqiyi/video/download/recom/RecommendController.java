/*
 * Records plugin usage, meaning click counts and time spent, as one row per bizId in the
 * recommendation store, and serves top-N lists from it. Each collect call queues a lookup by bizId
 * on the shared controller from RecomDBFactory. That lookup's callback either changes the found
 * RecomBean or builds a new one, and then calls operateRecomDB to queue an UPDATE or an ADD task.
 * All database work runs as queued tasks, so results only ever arrive through callbacks. When
 * debug logging is on, each finished write also queues a full QUERY.
 */
package com.iqiyi.video.download.recom;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;
import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.bean.RecomBean;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskAdd;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskDelete;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskQuery;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskQueryBiz;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskQueryTopN;
import com.iqiyi.video.download.recom.db.operator.RecomDBTaskUpdate;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskType;

import java.util.ArrayList;
import java.util.List;

public class RecommendController {
	public static final String TAG = "RecommendController";
	/**
	 * The array is empty, so the only names rejected are null or empty ones.
	 */
	private static final String[] PLUGIN_BLACK_LIST = new String[0];

	/**
	 * The QUERY branch of operateRecomDB ignores the list, so passing null for both the list and
	 * the callback is enough here.
	 */
	private static void addDebugInfo(Context context) {
		if ((DlLog.isDebug()) && (context != null)) {
			DlLog.log("RecommendController", "query all recom data in debug mode");
			operateRecomDB(context, RecomDBTaskType.QUERY, null,null);
		}
	}

	/**
	 * The blacklist check runs before any database task is queued. If the lookup finds a record,
	 * its click count goes up by one through an UPDATE; otherwise a new row is ADDed with a click
	 * count of 1.
	 */
	public static void collectPluginClickEvent(final Context context, final int bizId, final String bizName) {

		if (isInPluginBlackList(bizName)) {
			DlLog.log("RecommendController", new Object[] { "plugin click event:bizId:", Integer.valueOf(bizId),
					" bizName:", bizName," is in plugin black list" });
			return;
		}
		DlLog.log("RecommendController", new Object[] { "plugin click event:bizId:", Integer.valueOf(bizId),
				" bizName:", bizName });
		RecomDBFactory.getInstance(context).getdBController()
				.addDBTask(new RecomDBTaskQueryBiz(context, bizId, new AbstractRecomDBTask.DBCallback() {
					@Override
					public void callBack(int status, Object result) {
						RecommendController.handlePluginClickEvent(context, bizId, bizName, result);
					}
				}));
	}

	/**
	 * A time of zero or less returns without logging anything. A blacklisted name is logged and
	 * dropped, and no database task is queued for it.
	 */
	public static void collectPluginTimeEvent(final Context context, final int bizId, final String bizName,
			final long bizTime) {
		if (bizTime <= 0L) {
			return;
		} else if (isInPluginBlackList(bizName)) {
			DlLog.log("RecommendController", new Object[] { "plugin click event:bizId:", Integer.valueOf(bizId),
					" bizName:", bizName," is in plugin black list" });
		} else {
			DlLog.log("RecommendController",
					new Object[] { "plugin click event:bizId:", Integer.valueOf(bizId), " bizName:", bizName, " bizTime:",
							Long.valueOf(bizTime) });
			RecomDBFactory.getInstance(context).getdBController()
					.addDBTask(new RecomDBTaskQueryBiz(context, bizId, new AbstractRecomDBTask.DBCallback() {
						@Override
						public void callBack(int status, Object result) {
							RecommendController.handlePluginTimeEvent(context, bizId, bizName, bizTime, result);
						}
					}));
		}
	}

	/**
	 * The callback is handed straight to the top-N task, so it receives whatever that task
	 * reports, with number passed through unchanged.
	 */
	public static void getPluginRecommendList(Context context, int number, AbstractRecomDBTask.DBCallback callback) {
		RecomDBFactory.getInstance(context).getdBController()
				.addDBTask(new RecomDBTaskQueryTopN(context, number, callback));
	}

	
	
	/**
	 * lookupResult is whatever the bizId lookup returned. Anything but a RecomBean, null included, counts
	 * as no record yet and leads to an ADD. The lookup status is not checked.
	 */
	private static void handlePluginClickEvent(final Context context, int bizId, String bizName, Object lookupResult) {
		// Context is captured from the collect call, and it is needed again for the write and for
		// the debug query.
		if (context == null) {
			return;
		}
		List<RecomBean> beanList = new ArrayList<RecomBean>();
		RecomDBTaskType type;
		AbstractRecomDBTask.DBCallback callback;
		if (lookupResult instanceof RecomBean) {
			RecomBean bean = (RecomBean) lookupResult;
			// The looked-up bean itself is changed and written back. For example, a stored click
			// count of 4 becomes 5.
			bean.setBizClick(1 + bean.getBizClick());
			beanList.add(bean);
			type = RecomDBTaskType.UPDATE;
			callback = new AbstractRecomDBTask.DBCallback() {
				@Override
				public void callBack(int status, Object result) {
					// This only queues a query when DlLog.isDebug() is true.
					RecommendController.addDebugInfo(context);
				}
			};
		} else {
			RecomBean newBean = new RecomBean();
			newBean.setBizId(bizId);
			newBean.setBizName(bizName);
			newBean.setBizClick(1);
			beanList.add(newBean);
			type = RecomDBTaskType.ADD;
			callback = new AbstractRecomDBTask.DBCallback() {
				@Override
				public void callBack(int status, Object result) {
					RecommendController.addDebugInfo(context);
				}
			};
		}
		operateRecomDB(context, type, beanList, callback);
	}

	/**
	 * The lookup result is read the same way as in the click handler. Time accumulates while the
	 * click count is written back unchanged.
	 */
	private static void handlePluginTimeEvent(final Context context, int bizId, String bizName, long bizTime, Object lookupResult) {
		if (context == null) {
			return;
		}
		List<RecomBean> beanList = new ArrayList<RecomBean>();
		RecomDBTaskType type;
		AbstractRecomDBTask.DBCallback callback;

		if (lookupResult instanceof RecomBean) {
			RecomBean bean = (RecomBean) lookupResult;
			bean.setBizClick(bean.getBizClick()); 
			// For example, a stored time of 120 plus an event time of 30 is written back as 150.
			bean.setBizTime(bean.getBizTime() + bizTime);
			beanList.add(bean);
			type = RecomDBTaskType.UPDATE;
			callback = new AbstractRecomDBTask.DBCallback() {
				@Override
				public void callBack(int status, Object result) {
					RecommendController.addDebugInfo(context);
				}
			};

		} else {
			RecomBean newBean = new RecomBean();
			newBean.setBizId(bizId);
			newBean.setBizTime(bizTime);
			newBean.setBizName(bizName);
			// A first time event also counts as one click, so a new row starts with a click count
			// of 1.
			newBean.setBizClick(1);
			beanList.add(newBean);
			type = RecomDBTaskType.ADD;
			callback = new AbstractRecomDBTask.DBCallback() {
				@Override
				public void callBack(int status, Object result) {
					RecommendController.addDebugInfo(context);
				}
			};
		}
		operateRecomDB(context, type, beanList, callback);
	}

	private static boolean isInPluginBlackList(String bizName) {

		// an empty name counts as blacklisted
		boolean isInList = TextUtils.isEmpty(bizName);
		if (!isInList) {
			// TextUtils.isEmpty already caught null, so equals is never called on a null name. The
			// match is exact and case-sensitive.
			for (String blackName : PLUGIN_BLACK_LIST) {
				if (bizName.equals(blackName)) {
					isInList = true;
					break;
				}
			}
		}

		return isInList;
	}

	/**
	 * Only queues the task and returns before it runs. The list is ignored for QUERY, and types
	 * not listed fall to default and do nothing. Exceptions thrown while building or queueing the
	 * task are printed and swallowed; a null type also lands here, because a switch on a null enum
	 * throws NullPointerException.
	 */
	public static void operateRecomDB(Context context, RecomDBTaskType type, List<RecomBean> list, AbstractRecomDBTask.DBCallback callback) {
		try {
			switch (type) {
			case ADD:
				 RecomDBFactory.getInstance(context).getdBController()
				 .addDBTask(new RecomDBTaskAdd(context, list, callback));
				break;
			case UPDATE:
				 RecomDBFactory.getInstance(context).getdBController()
				 .addDBTask(new RecomDBTaskUpdate(context, list, callback));
				break;
			case QUERY:
				 RecomDBFactory.getInstance(context).getdBController()
				 .addDBTask(new RecomDBTaskQuery(context, callback));
				break;
			case DELETE:
				 RecomDBFactory.getInstance(context).getdBController()
				 .addDBTask(new RecomDBTaskDelete(context, list, callback));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			DlException.printStackTrace(e);
		}
	}	
}
