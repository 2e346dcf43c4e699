/*
 * Process-wide holder for one instance of each state tracker. The first getsInstance call creates
 * the manager, and that also creates every tracker. After that the getters hand out the same
 * tracker objects, so all callers register listeners on, and set state in, shared instances.
 */
package org.velreren.basecore.taskmanager.impl.permits.tracker;

public class TrackerManager
{
	private static TrackerManager sInstance;

	/**
	 * Field initializers run when the singleton is constructed, so each tracker exists before any
	 * getter can return it.
	 */
	private AdShowStateTracker mAdPlayStateTracker = new AdShowStateTracker();
	private MainCardShowStateTracker mMainCardShowStateTracker = new MainCardShowStateTracker();
	private AppRunInBackgroundTracker mAppRunInBackgroundTracker = new AppRunInBackgroundTracker();
	private WelcomeActivityStateTracker mWelcomeActivityStateTracker = new WelcomeActivityStateTracker();
	private ApplicationDelayStateTracker mApplicationDelayStateTracker = new ApplicationDelayStateTracker();
	private FirstActivityStateTracker mFirstActivityStateTracker = new FirstActivityStateTracker();

	private TrackerManager()
	{

	}

	/**
	 * synchronized keeps two threads from each creating a manager, which would give them separate
	 * tracker sets.
	 */
	public static synchronized TrackerManager getsInstance()
	{
		if (sInstance == null)
		{
			sInstance = new TrackerManager();
		}
		return sInstance;
	}


	public AdShowStateTracker getAdPlayStateTracker()
	{
		return mAdPlayStateTracker;
	}

	public AppRunInBackgroundTracker getAppRunInBackgroundTracker()
	{
		return mAppRunInBackgroundTracker;
	}

	public ApplicationDelayStateTracker getApplicationDelayStateTracker()
	{
		return mApplicationDelayStateTracker;
	}

	public FirstActivityStateTracker getFirstActivityStateTracker()
	{
		return mFirstActivityStateTracker;
	}

	public MainCardShowStateTracker getMainCardShowStateTracker()
	{
		return mMainCardShowStateTracker;
	}

	public WelcomeActivityStateTracker getWelcomeActivityStateTracker()
	{
		return mWelcomeActivityStateTracker;
	}
}
