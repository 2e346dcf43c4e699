// Stand-in for a native leak monitor's trigger listener.
package xleak.lib.listener;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public interface MonitorTriggerListener {
    enum Type {
        DEFAULT
    }

    void onTrigger(Monitor.Type type, Object triggerDetail, MemoryInfo memoryInfo);
}
