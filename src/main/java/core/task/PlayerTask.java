/*
 * Contract for player tasks: a prepare hook, the work itself, and a finish hook.
 */
package core.task;

public interface PlayerTask {

    public void onPrepare();

    void onFinish();

    public void execute();
}
