/*
 * Holds a name and boolean flags per item, with static helpers over lists of items.
 */
package playback;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskInfo {
    private boolean locked;
    private String name;
    private boolean checked;
    private boolean selected;
    private boolean enabled;
    private boolean visible;

    /**
     * Returns the first item whose name equals the given one. A null list or empty name returns
     * null without scanning, and every scanned item needs a non-null name, since equals is called
     * on it.
     */
    public static TaskInfo findByName(List<TaskInfo> localTaskItems, String name) {
        if (localTaskItems != null && !TextUtils.isEmpty(name)) {
            for (TaskInfo downloadTaskItem : localTaskItems) {
                if (downloadTaskItem.name.equals(name)) {
                    return downloadTaskItem;
                }
            }
        }
        return null;
    }

    /**
     * A null list gives null, and a list with nothing selected gives an empty list; names keep
     * list order.
     */
    public static List<String> getSelectedNames(List<TaskInfo> taskLists) {
        if (taskLists != null) {
            List<String> names = new ArrayList<>();
            for (TaskInfo taskInfo : taskLists) {
                if (taskInfo.isSelected()) {
                    names.add(taskInfo.name);
                }
            }
            return names;
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
