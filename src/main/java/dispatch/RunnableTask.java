/*
 * Wraps a Runnable as a Task that keeps its submission time and mode flag; run calls the block
 * directly.
 */
package dispatch;

import coroutine.SuggestionViewHolder;

final class RunnableTask extends Task {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, boolean nonBlocking) {
        super(submissionTime, nonBlocking);
        this.block = block;
    }

    @Override
    public void run() {
        this.block.run();
    }

    @Override
    public String toString() {
        // Produces text like Task[Name@hex, time, mode], with the mode text taken from
        // DownloadTaskInfo.modeName.
        return "Task[" + SuggestionViewHolder.getClassSimpleName(this.block) + '@' + SuggestionViewHolder.getHexAddress(this.block) + ", " + this.submissionTime + ", " + DownloadTaskInfo.modeName(this.nonBlocking) + ']';
    }
}
