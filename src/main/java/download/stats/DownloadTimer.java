/*
 * Adds active download time to a task bean. startTiming stamps the clock, and finishTiming adds
 * the elapsed span to the bean's downloadTime and, for DownloadObject beans with a scheduler,
 * submits an UpdateRecordTask. Both methods lock the timer instance.
 */
package download.stats;

import java.util.ArrayList;

import download.asyncdb.DbTaskScheduler;
import download3.UpdateRecordTask;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class DownloadTimer<T extends XTaskBean> {
	public long startTime;

	public synchronized void startTiming() {
		this.startTime = System.currentTimeMillis();
	}

	public synchronized void finishTiming(T bean, DbTaskScheduler scheduler) {
		// A finish without a preceding start does nothing.
		if (startTime <= 0) {
			return;
		}

		long cost = System.currentTimeMillis() - startTime;

		// Spans of 1000 ms or less are dropped, though the stamp is still cleared.
		if (cost > 1000) {
			bean.setDownloadTime(bean.getDownloadTime() + cost);
			DownloadObject object = null;
			String name = null;
			if(bean instanceof DownloadObject) {
				object = (DownloadObject) bean;
				name = object.getName();
			}else {
				name = bean.getDownloadPath();
			}
			DebugLog.log("DownloadTimer", name, " cost time:", bean.getDownloadTime());

			if(scheduler != null && object != null) {
				ArrayList<DownloadObject> objects = new ArrayList<>();
				objects.add(object);
				UpdateRecordTask task = new UpdateRecordTask(objects, null);
				scheduler.submit(task);
			}
		}

		// Clearing the stamp turns a repeated finish into a no-op, so time is never added twice.
		startTime = 0;
	}
}
