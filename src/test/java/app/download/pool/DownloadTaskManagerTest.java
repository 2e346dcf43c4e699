package app.download.pool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import download.task.BaseTaskExecutor;
import download.task.TaskInfo;
import download.task2.TaskFactory;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.DownloadObject;

/** The download queue: a running task whose executor could not be built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskManagerTest {

    private static DownloadTaskManager<DownloadObject> managerWithUnbuiltTask(String key) {
        DownloadTaskManager<DownloadObject> manager = new DownloadTaskManager<>(1);
        manager.setTaskFactory(new TaskFactory<DownloadObject>() {
            @Override
            public BaseTaskExecutor<DownloadObject> createTask(String savePath) {
                return null;
            }
        });
        manager.addTasks(Collections.singletonList(new TaskInfo<DownloadObject>(key, null, 0, null, null)));
        manager.start();
        return manager;
    }

    @Test
    public void stopAllKeepsARunningTaskWithoutExecutor() {
        DownloadTaskManager<DownloadObject> manager = managerWithUnbuiltTask("a");

        assertTrue(manager.stopAll());
        assertNotNull(manager.findTaskById("a"));
    }

    @Test
    public void stopTaskStopsARunningTaskWithoutExecutor() {
        DownloadTaskManager<DownloadObject> manager = managerWithUnbuiltTask("a");

        assertTrue(manager.stopTask("a"));
        assertNotNull(manager.findTaskById("a"));
    }
}
