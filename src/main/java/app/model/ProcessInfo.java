/*
 * Serializable record of one process: name, start timestamp and version as Strings, a
 * system-process marker also kept as a String, and an untyped list of processes.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class ProcessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 进程名称
     */
    public String name;
    /**
     * 动作发生时间
     */
    public String startTimestamp;
    /**
     * app版本信息
     */
    public String version;
    /**
     * 是否系统进程
     */
    public String isSysProcess;
    /**
     * 活动的进程列表
     */
    public List<Object> processList;

    @Override
    public String toString() {
        // processList prints through List.toString, which prints each element with its own
        // toString, and null prints as null.
        return "ProcessInfo [name=" + name  + ", start_timestamp=" + startTimestamp + ", version=" + version + ", " +
                " is_sys_process =" + isSysProcess + ", processList=" + processList + "]";
    }
}
