/*
 * Records open activities by integer code in a static SparseArray and remembers the last non-null
 * name put; the count is the number of codes currently held. All state is static and is reached
 * through the single instance or the static finish method.
 */
package player.module;

import android.app.Activity;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * 提供数据传输，不负责生命周期控制器。
 * 保存最近打开的acitivity，activitycount数量
 */


public final class SpeakerActivityManager {

    public static final SpeakerActivityManager instance = new SpeakerActivityManager();
    private static final String tag = "SpeakerCommonDataCenter";
    private static final SparseArray<String> activityNames;
    private static WeakReference<Activity> currentActivity;
    private static String lastActivityName;

    static {
        activityNames = new SparseArray<String>();
        lastActivityName = "";
    }

    private SpeakerActivityManager() {
    }


    /**
     * 记录一个打开的acitivity
     */
    public final void putActivity(int code, String name) {
        SpeakerLog.info(tag, "put act code:" + code + " name:" + name);
        // A repeated code overwrites its name, so the count does not grow; a null name is stored
        // but leaves lastActivityName unchanged.
        activityNames.put(code, name);
        if (null != name) {
            lastActivityName = name;
        }
    }

    /**
     * 移除对应acitivity的记录
     */
    public final void removeActivity(int code) {
        SpeakerLog.info(tag, "put act removecode:" + code + " ");
        // Removing an unknown code does nothing, and lastActivityName keeps its value.
        activityNames.remove(code);
    }

    public final int getActivityCount() {
        return activityNames.size();
    }

    public final String getLastActivityName() {
        return lastActivityName;
    }

    public static final void finishCurrentActivity() {
        if (null != currentActivity) {
            Activity activity = currentActivity.get();
            if (null != activity) {
                activity.finish();
            }
        }

        // Cleared whether or not an activity was finished, so a second call is a no-op.
        currentActivity = null;
    }
}
