package org.velreren.basecore.jobquequ;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's job queue: jobs and runnables run on a pool of worker threads, higher priority first;
 * delayed ones wait on a timer first. Jobs of one group run one after another, in order.
 */
public class JobManagerUtils {

    public static final String TAG = "JobManagerUtils";

    private static final int WORKERS = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<Long, JobHolder> sJobs = new HashMap<>();
    /** Group id -> jobs waiting for the running job of that group. */
    private static final Map<String, ArrayDeque<JobHolder>> sGroups = new HashMap<>();

    private static volatile ThreadPoolExecutor sWorkers;
    private static volatile ScheduledThreadPoolExecutor sTimer;

    public static synchronized void init() {
        if (sWorkers != null) {
            return;
        }
        Comparator<JobHolder> byPriority = new Comparator<JobHolder>() {
            @Override
            public int compare(JobHolder lhs, JobHolder rhs) {
                if (lhs.priority != rhs.priority) {
                    return lhs.priority > rhs.priority ? -1 : 1;
                }
                return lhs.id < rhs.id ? -1 : (lhs.id == rhs.id ? 0 : 1);
            }
        };
        final Comparator<JobHolder> order = new TimeAwareComparator(byPriority);
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(16, new Comparator<Runnable>() {
            @Override
            public int compare(Runnable lhs, Runnable rhs) {
                return order.compare((JobHolder) lhs, (JobHolder) rhs);
            }
        });
        ThreadPoolExecutor workers = new ThreadPoolExecutor(WORKERS, WORKERS, 30, TimeUnit.SECONDS, queue,
                new NamedThreadFactory("JobQueue-"));
        workers.allowCoreThreadTimeOut(true);
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("JobTimer-"));
        timer.setRemoveOnCancelPolicy(true);
        sTimer = timer;
        sWorkers = workers;
    }

    // ---- jobs ----

    /** Queues the job; returns its id, for removeJob and cancelJobById. */
    public static long addJob(BaseJob job) {
        if (job == null) {
            return 0;
        }
        int priority = AsyncJob.DEFAULT_PRIORITY;
        long delayMs = 0;
        if (job instanceof AsyncJob) {
            priority = ((AsyncJob) job).priority;
            delayMs = ((AsyncJob) job).delayMs;
        }
        return add(job, priority, delayMs);
    }

    public static void addJobInBackground(BaseJob job) {
        addJob(job);
    }

    /** Takes a queued or delayed job out of the queue; a running job runs on. */
    public static void removeJob(long jobId) {
        JobHolder holder;
        synchronized (sJobs) {
            holder = sJobs.remove(jobId);
        }
        if (holder == null) {
            return;
        }
        holder.cancelled = true;
        if (holder.delayFuture != null) {
            holder.delayFuture.cancel(false);
        }
        if (sWorkers != null) {
            if (sWorkers.remove(holder)) {
                nextOfGroup(holder.groupId);
            }
        }
        if (!TextUtils.isEmpty(holder.groupId)) {
            synchronized (sGroups) {
                ArrayDeque<JobHolder> waiting = sGroups.get(holder.groupId);
                if (waiting != null) {
                    waiting.remove(holder);
                }
            }
        }
    }

    /** Cancels the job: it leaves the queue and gets its onCancel. */
    public static void cancelJobById(long jobId) {
        JobHolder holder;
        synchronized (sJobs) {
            holder = sJobs.get(jobId);
        }
        if (holder != null) {
            holder.job.cancel();
        }
    }

    // ---- runnables ----

    public static AsyncJob post(Runnable runnable, String jobTag) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, 0, null, jobTag);
    }

    public static AsyncJob post(Runnable runnable, int priority, long delayMs, String groupId, String jobTag) {
        return postRunnable(runnable, priority, delayMs, groupId, jobTag);
    }

    public static AsyncJob postRunnable(Runnable runnable) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, 0, null, null);
    }

    public static AsyncJob postRunnable(Runnable runnable, String jobTag) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, 0, null, jobTag);
    }

    public static AsyncJob postRunnable(Runnable runnable, int priority, String jobTag) {
        return postRunnable(runnable, priority, 0, null, jobTag);
    }

    public static AsyncJob postRunnable(Runnable runnable, int priority, long delayMs, String groupId, String jobTag) {
        if (runnable == null) {
            return null;
        }
        RunnableJob job = new RunnableJob(runnable);
        job.priority(priority).groupId(groupId).jobTag(jobTag);
        job.delayMs = delayMs;
        addJob(job);
        return job;
    }

    public static AsyncJob postPriority(Runnable runnable, int priority, String jobTag) {
        return postRunnable(runnable, priority, 0, null, jobTag);
    }

    public static AsyncJob postPriority(Runnable runnable, int priority, long delayMs, String groupId, String jobTag) {
        return postRunnable(runnable, priority, delayMs, groupId, jobTag);
    }

    /** Runs after the runnables posted before it under the same name. */
    public static AsyncJob postSerial(Runnable runnable, String groupId) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, 0, groupId, groupId);
    }

    /** Returns the job id, for cancelJobById. */
    public static long postDelay(Runnable runnable, long delayMs, String jobTag) {
        return postDelay(runnable, AsyncJob.DEFAULT_PRIORITY, delayMs, null, jobTag);
    }

    public static long postDelay(Runnable runnable, int priority, long delayMs, String groupId, String jobTag) {
        AsyncJob job = postRunnable(runnable, priority, delayMs, groupId, jobTag);
        return job != null ? job.jobId : 0;
    }

    public static AsyncJob postDelayed(Runnable runnable, long delayMs, String jobTag) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, delayMs, null, jobTag);
    }

    public static AsyncJob postDelayed(Runnable runnable, int priority, long delayMs, String groupId, String jobTag) {
        return postRunnable(runnable, priority, delayMs, groupId, jobTag);
    }

    public static AsyncJob postDelayedTask(Runnable runnable, long delayMs, String jobTag) {
        return postRunnable(runnable, AsyncJob.DEFAULT_PRIORITY, delayMs, null, jobTag);
    }

    public static AsyncJob postTask(Runnable runnable, String jobTag) {
        return postRunnable(runnable, jobTag);
    }

    public static AsyncJob submitTask(Runnable runnable, String jobTag) {
        return postRunnable(runnable, jobTag);
    }

    public static AsyncJob submit(Runnable runnable, String jobTag) {
        return postRunnable(runnable, jobTag);
    }

    // ---- queue ----

    private static long add(BaseJob<?, ?> job, int priority, long delayMs) {
        init();
        final JobHolder holder = new JobHolder(job, sNextId.getAndIncrement(), priority, job.getRunGroupId(), delayMs);
        job.jobId = holder.id;
        synchronized (sJobs) {
            sJobs.put(holder.id, holder);
        }
        job.onAdded();
        if (delayMs > 0) {
            holder.delayFuture = sTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    enqueue(holder);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        } else {
            enqueue(holder);
        }
        return holder.id;
    }

    private static void enqueue(JobHolder holder) {
        if (holder.cancelled) {
            return;
        }
        if (!TextUtils.isEmpty(holder.groupId)) {
            synchronized (sGroups) {
                ArrayDeque<JobHolder> waiting = sGroups.get(holder.groupId);
                if (waiting != null) {
                    // A job of this group is running: this one follows it.
                    waiting.addLast(holder);
                    return;
                }
                sGroups.put(holder.groupId, new ArrayDeque<JobHolder>());
            }
        }
        sWorkers.execute(holder);
    }

    static void runJob(JobHolder holder) {
        try {
            if (holder.cancelled) {
                return;
            }
            BaseJob<?, ?> job = holder.job;
            int runCount = 1;
            while (true) {
                JobHolder.JobCallbackResult result = job.safeRun(runCount);
                if (result == null) {
                    // cancelled
                    break;
                }
                if (!result.isSafe) {
                    runCount++;
                    continue;
                }
                // A failed job has already reported its failure.
                if (result.resultObject != JobHolder.JobCallbackResult.NO_RESULT && job.isPostResult()
                        && job.getJobHandler() != null) {
                    job.getJobHandler().postResult(IJobHandler.RESULT_SUCCESS, result.resultObject);
                }
                break;
            }
        } finally {
            synchronized (sJobs) {
                sJobs.remove(holder.id);
            }
            nextOfGroup(holder.groupId);
        }
    }

    private static void nextOfGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        JobHolder next;
        synchronized (sGroups) {
            ArrayDeque<JobHolder> waiting = sGroups.get(groupId);
            next = waiting != null ? waiting.pollFirst() : null;
            if (next == null) {
                sGroups.remove(groupId);
                return;
            }
        }
        sWorkers.execute(next);
    }

    /** A runnable as a job. */
    private static class RunnableJob extends AsyncJob<Object, Object> {
        private final Runnable mRunnable;

        RunnableJob(Runnable runnable) {
            super(Object.class);
            mRunnable = runnable;
            setPostResult(false);
        }

        @Override
        public Object onRun(Object... params) {
            mRunnable.run();
            return null;
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final AtomicInteger mCount = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, mPrefix + mCount.getAndIncrement());
        }
    }
}
