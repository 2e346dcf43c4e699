/*
 * Tracks one download session at a time and appends a summary line to monitor.log in the task's
 * save directory when the session ends. startMonitor2 captures the task, its completed size, a
 * start time and the network type code, then sets the MONITORING bit. endMonitor2 works out the
 * bytes since start, stamps the end time and clears the bit, then either discards the session for
 * ABORT or writes it through saveRecord. connectToWifi2 ends a session with TOWIFI and starts a
 * new one for the same task; the public state-changing methods are synchronized on the one shared
 * instance.
 */
package download.monitor;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DateFormatUtils;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ExceptionPrinter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.XTaskBean;

import network2.NetworkTypeUtils;

/**
 * 下载监控器，单例
 */
public class DownloadMonitor {
    /**
     * 跟踪的任务bean
     */
    private XTaskBean task;
    /**
     * 下载监控器状态
     */
    private int monitorState = MonitorState.IDLE;
    /**
     * 监控开始时间
     */
    private String startTime;
    /**
     * 监控结束时间
     */
    private String endTime;
    /**
     * 下载数据量
     */
    private long downloadedSize;
    /**
     * 网络类型码
     */
    private String netStatus;
    /**
     * 任务开始跟踪时候已下大小
     */
    private long startSize = 0;
    /**
     * 下载监控器事件
     */
    public enum MonitorEvent {
        /**
         * 暂停
         */
        PAUSE,
        /**
         * 任务下载成功
         */
        SUCCESS,
        /**
         * 网络切换到wifi
         */
        TOWIFI,
        /**
         * 放弃本次记录
         */
        ABORT,
        /**
         * 下载出错
         */
        ERROR
    }

    /**
     * 事件对应的文本
     */
    private String statusText(MonitorEvent event) {
        // null maps to "". ABORT also falls to the default "", but endMonitor2 discards ABORT
        // sessions before any record is written.
        String text = "";
        if (event == null) {
            return text;
        }
        switch (event) {
            case PAUSE:
                text = "pause";//暂停
                break;
            case SUCCESS:
                text = "success";//成功
                break;
            case TOWIFI:
                text = "towifi";//切换到wifi
                break;
            case ERROR:
                text = "error";//下载失败
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * 下载监控器状态
     */
    public static class MonitorState {
        /**
         * 空闲，什么也不干，准备开始记录
         */
        public static final int IDLE = 0;
        /**
         * 记录
         */
        public static final int MONITORING = 0x40000000;
    }

    /**
     * 获取监控器记录文件
     */
    private File getLogFile() {
        // Creates the save directory when absent and returns the monitor.log path inside it
        // without creating the file, which saveRecord does. Returns null without a task or on a
        // SecurityException.
        File file = null;
        if (task == null) {
            DebugLog.log("DownloadMonitor", "getFile bean is null!");
            return null;
        }
        String logPath = task.getSaveDir();
        try {
            file = new File(logPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, "monitor.log");
        } catch (SecurityException e) {
            ExceptionPrinter.printException(e);
            return null;
        }
        return file;
    }

    private static DownloadMonitor instance;

    /**
     * 获取下载监控器实例
     */
    public synchronized static DownloadMonitor getInstance() {
        // Created lazily; being static synchronized keeps two threads from each creating an
        // instance.
        if (instance == null) {
            instance = new DownloadMonitor();
        }
        return instance;
    }

    /**
     * 恢复刚开始初始化状态
     */
    private void reset() {
        // Also clears the MONITORING bit and the task. It runs after ABORT and after a failed
        // write; a successful write leaves the fields in place until the next startMonitor2
        // overwrites them.
        task = null;
        monitorState = MonitorState.IDLE;
        startTime = "";
        endTime = "";
        downloadedSize = 0;
        netStatus = "";
        startSize = 0;
    }

    private boolean saveRecord(MonitorEvent event) {
        File file = getLogFile();
        if (file == null) {
            DebugLog.log("DownloadMonitor", "saveRecord file is null!!");
            return false;
        }
        if (!file.exists()) {
            try {
                boolean flag = file.createNewFile();
                DebugLog.log("DownloadMonitor", file.getAbsolutePath(), " create file:", flag);
            } catch (IOException e) {
                ExceptionPrinter.printException(e);
                return false;
            }
        }
        StringBuilder builder = new StringBuilder(statusText(event));
        builder.append("@");
        builder.append(this.toString());
        if (DownloadUtils.appendLineToFile(builder.toString(), file)) {
            DebugLog.log("DownloadMonitor", "save File success:", builder.toString());
            return true;
        } else {
            DebugLog.log("DownloadMonitor", "save File fail!!");
            reset();
            return false;
        }
    }


    /**
     * Acts only while monitoring a task. If the session began with a non-empty network code other
     * than "1", e.g. "4", it ends that session with TOWIFI, saving its record, then monitors the
     * same task again with a fresh start size, time and code, returning the restart's result. An
     * empty code or "1" returns false and leaves the session running.
     */
    public synchronized boolean connectToWifi2() {
        DebugLog.log("DownloadMonitor", "connectToWifi().... ");
        if ((monitorState & MonitorState.MONITORING) != MonitorState.MONITORING) {
            DebugLog.log("DownloadMonitor", "Monitor not in Monitoring status,return direct!");
            return false;
        }
        if (task == null) {
            DebugLog.log("DownloadMonitor", "connectToWifi bean NUll PointerException!");
            return false;
        }
        if (!TextUtils.isEmpty(netStatus) && !netStatus.equals("1")) {
            // Held locally because a failed save resets the monitor and nulls task, while the
            // restart needs the same bean.
            XTaskBean bean = task;//保存下
            DebugLog.log("DownloadMonitor", "connectToWifi network from not wifi to wifi!!");
            boolean flag = endMonitor2(MonitorEvent.TOWIFI);//结束本次监控事件
            if (flag == true) {
                DebugLog.log("DownloadMonitor", "connectToWifi: endMonitor success!");
                return startMonitor2(bean);
            } else {
                DebugLog.log("DownloadMonitor", "connectToWifi: endMonitor fail!");
                return false;
            }
        } else {
            DebugLog.log("DownloadMonitor", "connectToWifi:netStatus->", netStatus);
        }
        return false;
    }

    /**
     * 结束本次监控，非放弃时保存记录
     */
    public synchronized boolean endMonitor2(MonitorEvent event) {
        // Checks the task before the MONITORING bit. Example: started with 1000 bytes complete and
        // now at 5000, so downloadedSize is 4000. The bit is cleared before saving, so the session
        // ends even if the write fails; ABORT resets and returns true without writing, and other
        // events return saveRecord's result.
        DebugLog.log("DownloadMonitor", "endMonitor().... ");
        if (task == null) {
            DebugLog.log("DownloadMonitor", "end Monitor NullPointException!");
            return false;
        }
        DebugLog.log("DownloadMonitor", "endMonitor and bean id:", task.getId());
        if ((monitorState & MonitorState.MONITORING) != MonitorState.MONITORING) {
            DebugLog.log("DownloadMonitor", "endMonitor->this DownloadMonitor is not start monitoring,you need start first!");
            return false;
        }
        downloadedSize = task.getCompleteSize() - startSize;
        Date date = new Date();
        endTime = DateFormatUtils.formatDefault(date);
        monitorState &= (~MonitorState.MONITORING);//按位与运算，去记录式
        if (event == MonitorEvent.ABORT) {
            DebugLog.log("DownloadMonitor", "endMonitor because of abort!!");
            reset();//直接抛弃
            return true;
        }
        return saveRecord(event);
    }

    /**
     * 开始跟踪下载记录
     *
     * @param bean 要跟踪的任务
     * @return 准备开始跟踪是否成功
     */
    public synchronized boolean startMonitor2(XTaskBean bean) {
        // The MONITORING bit is set only here, after task is assigned, and reset clears both, so
        // task is non-null in the check below. Restarting the task already monitored is refused
        // and leaves that session running; a different task first ends the current session with
        // PAUSE, writing its record, and then takes over.
        DebugLog.log("DownloadMonitor", "startMonitor()...");
        if (bean == null) {
            DebugLog.log("DownloadMonitor", "startMonitor NullPointException!!!");
            return false;
        }
        DebugLog.log("DownloadMonitor", "startMonitor bean id:", bean.getId());
        if ((monitorState & MonitorState.MONITORING) == MonitorState.MONITORING) {
            if (task.getId().equals(bean.getId())) {
                DebugLog.log("DownloadMonitor", "this DownloadMonitor is monitoring status! can't start again!");
                return false;
            } else {
                DebugLog.log("DownloadMonitor", "DownloadMonitor start a new monitor so need end lastMonitor!!");
                endMonitor2(MonitorEvent.PAUSE);
            }
        }
        this.task = bean;
        this.startSize = bean.getCompleteSize();
        Date date = new Date();
        startTime = DateFormatUtils.formatDefault(date);
        // The network code is read only at start; connectToWifi2 checks this stored value.
        this.netStatus = NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext());
        monitorState |= MonitorState.MONITORING;
        return true;
    }

    /**
     * Record body used by saveRecord; the "b" suffix marks the byte count.
     */
    @Override
    public String toString() {
        return startTime + "@" + endTime + "@" + downloadedSize + "b@" + netStatus;
    }
}
