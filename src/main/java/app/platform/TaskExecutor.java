/*
 * Adapts Executor to the platform task manager: each runnable becomes an async task at priority
 * 100, declared dependent on two ViewIds task ids.
 */
package app.platform;

import java.util.concurrent.Executor;

import org.velreren.basecore.taskmanager.RunnableTask;
import org.velreren.speaker.base.ViewIds;

public class TaskExecutor implements Executor {

  @Override public void execute(Runnable command) {
    new RunnableTask(command).dependOn(new int[] { ViewIds.dependencyTaskId,ViewIds.prerequisiteTaskId }).setTaskPriority(
        100).postAsync();
  }

}
