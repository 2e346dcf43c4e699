/*
 * Records numbered statistics events and sends them in the background. recordSubEvent through
 * recordStartEventWithSid take a context from ContextHelper.appContext and queue a task on
 * TaskExecutors.execute3. That task builds an EventData with StatisticsReporter.createValues,
 * encodes its string fields and turns it into EventMessage reports. A non-empty report list is
 * handed to a second posted task, which uploads it to AnalyticsDataType or ActivitiesDataType and
 * may ask StatisticsFlusher to schedule a flush. Activity enter and exit and session start instead
 * post EventFactory events to TaskExecutors.postOnAct.
 */
package app.stats

import android.content.Context
import android.os.SystemClock
import app.analytics2.ActivitiesDataType
import app.analytics2.AnalyticsDataType
import event.EventData
import event.EventMessage
import app.util.ContextHelper
import app.util.ErrorLogger
import app.util.StringUtil

object StatsReporter {
    /**
     * A null from createValues means no record is built and the event is dropped silently; each
     * recordType method has this early return.
     */
    private fun recordType1(c: Context, baseStr: String, subType: String) {
        val values = StatisticsReporter.createValues("1", c, baseStr) ?: return
        values.subType = StringUtil.encode(subType)
        flushCachedLogsAndStats(c, values)
    }

    private fun recordType3(c: Context, aid: String, tvId: String, cid: String, pid: String) {
        val values = StatisticsReporter.createValues("3", c, "") ?: return
        StatisticsReporter.fillIds(values, aid, tvId, cid, pid)
        flushCachedLogsAndStats(c, values)
    }

    /**
     * The long is turned into decimal text before encoding, so 1500L becomes "1500"; sid and its
     * time string are encoded the same way.
     */
    private fun recordType2(c: Context, baseStr: String, d: Long, sid: String, stime: String) {
        val values = StatisticsReporter.createValues("2", c, baseStr) ?: return
        values.time = StringUtil.encode(d.toString())
        values.sid = StringUtil.encode(sid)
        values.sidTime = StringUtil.encode(stime)
        flushCachedLogsAndStats(c, values)
    }

    private fun recordType4(c: Context, aid: String, tvId: String, cid: String, pid: String, d: Long) {
        val values = StatisticsReporter.createValues("4", c, "") ?: return
        StatisticsReporter.fillIdsWithTime(values, aid, tvId, cid, pid, d)
        flushCachedLogsAndStats(c, values)
    }

    /**
     * Same as recordType4, but sid and sidTime are also encoded onto the record before reports are
     * built.
     */
    private fun recordType4WithSid(
        c: Context, aid: String, tvId: String, cid: String,
        pid: String, d: Long, sid: String, stime: String,
    ) {
        val values = StatisticsReporter.createValues("4", c, "") ?: return
        StatisticsReporter.fillIdsWithTime(values, aid, tvId, cid, pid, d)
        values.sid = StringUtil.encode(sid)
        values.sidTime = StringUtil.encode(stime)
        flushCachedLogsAndStats(c, values)
    }

    private fun recordType3WithSid(
        c: Context, aid: String, tvId: String,
        cid: String, pid: String, sid: String, stime: String,
    ) {
        val values = StatisticsReporter.createValues("3", c, "") ?: return
        StatisticsReporter.fillIds(values, aid, tvId, cid, pid)
        values.sid = StringUtil.encode(sid)
        values.sidTime = StringUtil.encode(stime)
        flushCachedLogsAndStats(c, values)
    }

    /**
     * Only this record type chooses its upload path. With shouldUpload true, any pending flush is
     * cancelled, then reports go to ActivitiesDataType and a secondary flush is scheduled. With
     * false, they are uploaded with no flush scheduled.
     */
    private fun recordType5(
        c: Context, baseStr: String, d: Long,
        sid: String, stime: String, activityStr: String, shouldUpload: Boolean,
    ) {
        val values = StatisticsReporter.createValues("5", c, baseStr) ?: return
        values.time = StringUtil.encode(d.toString())
        values.sid = StringUtil.encode(sid)
        values.sidTime = StringUtil.encode(stime)
        values.activity = StringUtil.encode(activityStr)
        if (shouldUpload) {
            StatisticsFlusher.cancelFlush()
            flushCachedLogs(c, values)
        } else {
            flushCachedOnly(c, values)
        }
    }

    /**
     * Reports are built on the current task's thread, and the upload plus primary flush is posted
     * as a separate task. An empty report list posts nothing, and an exception while building is
     * logged and the event is lost.
     */
    private fun flushCachedLogsAndStats(context: Context, values: EventData) {
        try {
            val reports = StatisticsReporter.buildReports(context, values)
            if (!reports.isEmpty()) {
                TaskExecutors.postOnTaskReplacing { uploadAndFlushStats(reports, context) }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun flushCachedLogs(context: Context, values: EventData) {
        try {
            val reports = StatisticsReporter.buildReports(context, values)
            if (!reports.isEmpty()) {
                TaskExecutors.postOnTaskReplacing { uploadAndFlushAll(reports, context) }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun flushCachedOnly(context: Context, values: EventData) {
        try {
            val reports = StatisticsReporter.buildReports(context, values)
            if (!reports.isEmpty()) {
                TaskExecutors.postOnTaskReplacing { uploadList(reports) }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun uploadList(list: List<EventMessage>) {
        try {
            ActivitiesDataType.INSTANCE.upload(list)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * The two steps sit in separate try blocks, so a failed upload still schedules the secondary
     * flush.
     */
    private fun uploadAndFlushAll(list: List<EventMessage>, c: Context) {
        try {
            ActivitiesDataType.INSTANCE.upload(list)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        try {
            StatisticsFlusher.scheduleSecondary(c)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun uploadAndFlushStats(list: List<EventMessage>, c: Context) {
        try {
            // This catches Throwable, unlike uploadList and uploadAndFlushAll, so even an Error
            // from this upload does not stop schedulePrimary from running.
            AnalyticsDataType.INSTANCE.upload(list)
        } catch (e: Throwable) {
            ErrorLogger.log(e)
        }
        try {
            StatisticsFlusher.schedulePrimary(c)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun flushPrefs(c: Context) {
        try {
            StatisticsFlusher.scheduleSecondary(c)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Posts to the same executor used for uploads; it only schedules the secondary flush and
     * builds no record.
     */
    private fun flushPrefsAsync(c: Context) {
        TaskExecutors.postOnTaskReplacing { flushPrefs(c) }
    }

    /**
     * The timestamp is taken on the caller's thread before queuing, so it marks the call rather
     * than when postOnAct runs the event. The activity name is first shortened by
     * StringUtil.simplifyActivityName.
     */
    fun recordActivity(context: Context, activityName: String, packageName: String = "") {
        EventFactory.TimedEvent(
            SystemClock.elapsedRealtime(),
            context,
            StringUtil.simplifyActivityName(activityName),
            packageName,
        ).also { TaskExecutors.postOnAct(it) }
    }

    /**
     * Builds a GenericEvent from the same arguments that recordActivity gives its TimedEvent;
     * packageName defaults to empty.
     */
    fun recordActivityExit(context: Context, activityName: String, packageName: String = "") {
        EventFactory.GenericEvent(
            SystemClock.elapsedRealtime(),
            context,
            StringUtil.simplifyActivityName(activityName),
            packageName,
        ).also { TaskExecutors.postOnAct(it) }
    }

    /**
     * Uses the GenericEvent form that takes only the time and context, with no activity name or
     * package.
     */
    fun recordSessionStart(context: Context) {
        EventFactory.GenericEvent(SystemClock.elapsedRealtime(), context)
            .also { TaskExecutors.postOnAct(it) }
    }

    /**
     * packageName becomes the record's base string, and subType is stored encoded on it.
     */
    fun recordSubEvent(c: Context, subType: String, packageName: String) {
        val ctx = ContextHelper.appContext(c)
        TaskExecutors.execute3 { recordType1(ctx, packageName, subType) }
        // This gets the caller's context, not ctx, and is queued on a different executor from the
        // record task.
        flushPrefsAsync(c)
    }

    /**
     * packageName is passed as the base string, and the order changes to time, sid, sidTime for
     * recordType2.
     */
    fun recordSession(context: Context, sid: String, sidTime: String, time: Long, packageName: String) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 { recordType2(ctx, packageName, time, sid, sidTime) }
    }

    fun recordStartEvent(context: Context, aid: String, tvId: String, cid: String, pid: String) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 { recordType3(ctx, aid, tvId, cid, pid) }
    }

    /**
     * time is passed with the four ids to StatisticsReporter.fillIdsWithTime on a type 4 record.
     */
    fun recordEndEvent(
        context: Context,
        aid: String,
        tvId: String,
        cid: String,
        pid: String,
        time: Long,
    ) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 { recordType4(ctx, aid, tvId, cid, pid, time) }
    }

    fun recordEndEventWithSid(
        context: Context,
        aid: String,
        tvId: String,
        cid: String,
        pid: String,
        time: Long,
        sid: String,
        sidTime: String,
    ) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 {
            recordType4WithSid(ctx, aid, tvId, cid, pid, time, sid, sidTime)
        }
    }

    /**
     * activityName goes in as given, without the simplifyActivityName step that recordActivity
     * applies.
     */
    fun recordActivityEventWithSid(
        context: Context,
        activityName: String,
        packageName: String,
        sid: String,
        sidTime: String,
        time: Long,
        shouldUpload: Boolean,
    ) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 {
            recordType5(ctx, packageName, time, sid, sidTime, activityName, shouldUpload)
        }
    }

    /**
     * A type 3 record like recordStartEvent, which also carries the encoded sid and sidTime.
     */
    fun recordStartEventWithSid(
        context: Context,
        aid: String,
        tvId: String,
        cid: String,
        pid: String,
        sid: String,
        sidTime: String,
    ) {
        val ctx = ContextHelper.appContext(context)
        TaskExecutors.execute3 { recordType3WithSid(ctx, aid, tvId, cid, pid, sid, sidTime) }
    }
}
