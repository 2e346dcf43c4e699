package plugin;

import android.content.Context;

import org.velreren.basecore.taskmanager.TaskExecutor;
import org.velreren.context.QyContext;

/** Helpers for code that may run inside a plugin: the host app's context, and background work. */
public final class PluginUtils {

    private PluginUtils() {
    }

    public static Context getHostContext(Context context) {
        return context != null ? context.getApplicationContext() : QyContext.getAppContext();
    }

    /** Runs the task in the background, named for the task manager. */
    public static void execute(Runnable task, String name) {
        new TaskExecutor().addTask(task, name).execute();
    }
}
