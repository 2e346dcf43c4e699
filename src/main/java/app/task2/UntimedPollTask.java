/*
 * The same loop as the timed version with no limit: it ends only when isReady holds, stop is
 * called or the thread is interrupted.
 */
package app.task2;

public abstract class UntimedPollTask<T> implements PollTask<T>
{
	private volatile boolean running;
	protected UntimedPollTask(){this.running = true;}
	public void stop(){this.running=false;}
	public long getElapsed(){return -1;}
	public boolean isRunning(){return this.running;}

	@Override public final void run()
	{
		T e = acquire();
		if (!isValid(e)) {
			if(this.running)onInvalid(e);
			else onCancel(e);
			return;
		}

		while(this.running && !isReady(e) && this.running){
			try{
				// getElapsed is always -1 here, so computeDelay always receives -1.
				long sleep=Math.max(computeDelay(getElapsed()), 0);
				sleep/=100; // lookup every 100ms
				for(int i=0; this.running && i<sleep; i++){
					Thread.sleep(100);
				}
			}
			catch(InterruptedException interrupt){Thread.currentThread().interrupt(); this.running=false;}
		}

		if(this.running)onReady(e);
		else onCancel(e);
	}
}
