/*
 * Polls one acquired value until isReady holds, stop is called or a time limit passes. acquire
 * runs once and isReady is re-checked on that same value. The run ends in onInvalid, onReady or
 * onCancel.
 */
package app.task2;

/** utility impl of waiter, including the logic of break it */
public abstract class TimedPollTask<T> implements PollTask<T>
{
	private long limit, elapsed;
	private volatile boolean running;

	protected TimedPollTask(long ms){
		this.limit = Math.max(ms, 1); // at least 1ms
		this.elapsed = 0;
		this.running = true;
	}

	public void stop(){this.running=false;}
	public long getElapsed(){return this.elapsed;} // NOT thread safe :(
	public boolean isRunning(){return this.running;}

	@Override public final void run()
	{
		T e = acquire();
		if (!isValid(e)) {
			if(this.running)onInvalid(e);
			else onCancel(e);
			return;
		}
		long start = System.currentTimeMillis();
		while(this.running && this.elapsed <=limit && !isReady(e) && this.running){
			try{
				long sleep=Math.max(computeDelay(getElapsed()), 0);
				// Delays become whole 100 ms naps, so 250 gives two naps and anything under 100
				// gives none; stop is noticed within one nap.
				sleep/=100; // lookup every 100ms
				for(int i=0; this.running && i<sleep; i++){
					Thread.sleep(100);
				}
				this.elapsed = System.currentTimeMillis() - start;
			}
			catch(InterruptedException interrupt){Thread.currentThread().interrupt(); break;}
		}

		// A timeout or an interrupt also reaches onReady while running, so onReady cannot assume
		// isReady was true.
		if(this.running)onReady(e);
		else onCancel(e);
	}
}
