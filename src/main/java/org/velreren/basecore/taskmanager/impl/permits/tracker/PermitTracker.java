/*
 * Base class for a piece of observed state that is pushed to listeners. It starts with the
 * subclass's initial value, and setState notifies listeners only when the value actually changes.
 * Adding or removing listeners switches the subclass's tracking on and off, so tracking runs only
 * while someone listens.
 */
package org.velreren.basecore.taskmanager.impl.permits.tracker;

import java.util.LinkedHashSet;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.impl.permits.PermitListener;

public abstract class PermitTracker<T>
{
	private static final String TAG = "TManager_PermitTracker";
	private final Set<PermitListener<T>> mListeners = new LinkedHashSet<PermitListener<T>>();

	private T mCurrentState;

	public PermitTracker()
	{
		// The subclass supplies the starting value, so getCurrentState has a value before any
		// setState call.
		mCurrentState = getInitialState();
	}

	public void addListener(PermitListener<T> permitListener)
	{
		// add returns false for a listener already present, so tracking starts once, when the set
		// goes from empty to one.
		if (mListeners.add(permitListener) && mListeners.size() == 1)
		{
			startTracking();
		}
	}

	public T getCurrentState()
	{
		return mCurrentState;
	}

	public abstract T getInitialState();

	public void removeListener(PermitListener<T> permitListener)
	{
		// Tracking stops only when the last registered listener leaves; removing an unknown
		// listener does nothing.
		if (mListeners.remove(permitListener) && mListeners.isEmpty())
		{
			stopTracking();
		}
	}

	public void setState(T state)
	{
		// Null-safe equality check, so a repeated value, including null followed by null, triggers
		// no notification.
		if (mCurrentState == state || (mCurrentState != null && mCurrentState.equals(state)))
		{
			return;
		}

		mCurrentState = state;

		DebugLog.log(TAG, this.getClass().getSimpleName() + " set state : " + state);

		// LinkedHashSet keeps registration order, so listeners are called in the order they were
		// added.
		for (PermitListener<T> permitListener : mListeners)
		{
			permitListener.onPermitChanged(mCurrentState);
		}
	}

	public abstract void startTracking();

	public abstract void stopTracking();
}
