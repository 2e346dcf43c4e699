package app.task2;

/** A task that polls an acquired value until it is ready or the task is stopped. */
public interface PollTask<T> extends Runnable
{
	/** get the value to poll */
	public T acquire();

	/** This the whether we should break it and return */
	public boolean isReady(T e);

	/** This check if the acquire is valid, maybe proxy the return of the getter. */
	public boolean isValid(T t);

	/** Called when polling ends while still running */
	public void onReady(T e);

	/** If isValid == false */
	public void onInvalid(T t);

	/** Called when the task was stopped */
	public void onCancel(T t);

	/** The delay in ms before the next check; negative values are treated as 0. */
	public long computeDelay(long timeCost);
}
