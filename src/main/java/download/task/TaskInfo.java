/*
 * Holds a scheduled task's key, name, priority, schedule metadata and extras map, plus an executor
 * field and a scheduler callback that are assigned after construction.
 */
package download.task;

import java.util.Map;

import app.download.pool.DownloadScheduler;
import org.velreren.video.module.download.exbean.DownloadScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

public class TaskInfo<B extends XTaskBean>{
    private String name;
    private String key;
    private int priority;
    /**
     * Public and not set by the constructor, so it is null until assigned from outside.
     */
    public BaseTaskExecutor<B> executor;
    private DownloadScheduleBean meta;
    private DownloadScheduler<B> callback;
    private Map extras;
    public TaskInfo(String key, String name, int priority, Map extra, DownloadScheduleBean meta) {
        this.priority = priority;
        this.key = key;
        this.name = name;
        this.meta = meta;
        this.extras = extra;
    }

    public String getName(){
        return name;
    }

    public String getKey(){
        return key;
    }

    public DownloadScheduleBean getMeta() {
        return meta;
    }

    public int getPriority() {
        return priority;
    }

    public void setCallback(DownloadScheduler<B> callback) {
        this.callback = callback;
    }
    
    /**
     * Priority is the only constructor value that can change later.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
