/*
 * Runs a state machine over integer states. Subclasses supply the transition rule in
 * computeNewState. The event generation section serialises changes: startStateMachineWithState
 * takes and releases it itself, while notifyNewEvent expects its caller to have taken it and
 * always releases it. Registered providers are told of each new state synchronously, on the thread
 * that caused it, while that thread still holds the section.
 */
package tools.gui.mvc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

/**
 * Base of the state machines: keeps the current state, the event providers
 * to update, and the event generation section (a binary semaphore, taken by
 * the event generator and released by notifyNewEvent). The thread that holds
 * the section may take it again: only its outermost release frees it.
 */
public abstract class StateKeeperSupport
	implements StateKeeper
{
	/**
	 * The event providers, in the order they were added.
	 */
	private List<EventProvider> eventProviders = new CopyOnWriteArrayList<EventProvider>();

	/**
	 * The event generation section.
	 */
	private Semaphore eventGenerationSection = new Semaphore(1, true);

	/**
	 * The thread that holds the section, and how many times it has taken it.
	 */
	private Thread sectionHolder = null;
	/**
	 * Read and written only inside a synchronized block on eventGenerationSection. It is 0 when no
	 * thread holds the section.
	 */
	private int sectionDepth = 0;

	/**
	 * The current state, -1 while the machine is not started.
	 */
	private volatile int currentState = -1;

	/**
	 * Computes the state following the current one on this event. Does not
	 * store it.
	 * 
	 * @param event the event.
	 * @return the new state.
	 * @throws IllegalStateException if the event is not allowed in the
	 *             current state.
	 */
	public abstract int computeNewState(int event);

	/**
	 * Adds an event provider, which gets this state keeper.
	 * 
	 * @param eventProvider the event provider.
	 */
	public void addEventProvider(EventProvider eventProvider)
	{
		eventProviders.add(eventProvider);
		eventProvider.setStateKeeper(this);
	}

	public int getCurrentState()
	{
		return currentState;
	}

	public void takeEventGenerationSection()
	{
		synchronized (eventGenerationSection)
		{
			// A nested take by the holding thread only raises the depth. Without this check the
			// thread would wait on a permit it holds itself and never return.
			if (sectionHolder == Thread.currentThread())
			{
				sectionDepth++;
				return;
			}
		}
		// The permit is acquired outside the monitor. The holder needs the monitor to release, so
		// waiting while holding it would block that release for good.
		eventGenerationSection.acquireUninterruptibly();
		synchronized (eventGenerationSection)
		{
			sectionHolder = Thread.currentThread();
			sectionDepth = 1;
		}
	}

	public void releaseEventGenerationSection()
	{
		synchronized (eventGenerationSection)
		{
			// Example: the holder takes twice, so the depth is 2. The first release lowers it to
			// 1, and only the second one frees the permit.
			if (sectionHolder == Thread.currentThread() && sectionDepth > 1)
			{
				sectionDepth--;
				return;
			}
			// Giving back the permit only when none is free keeps the semaphore binary, so an
			// extra release cannot raise it to two permits.
			if (eventGenerationSection.availablePermits() == 0)
			{
				sectionHolder = null;
				sectionDepth = 0;
				eventGenerationSection.release();
			}
		}
	}

	/**
	 * Starts the state machine in a state and updates every event provider
	 * with it.
	 * 
	 * @param state the first state.
	 */
	public void startStateMachineWithState(int state)
	{
		takeEventGenerationSection();
		try
		{
			// The state is stored before the providers are told, so a provider that reads
			// getCurrentState during its update sees the new state.
			currentState = state;
			updateEventProviders(state);
		}
		finally
		{
			releaseEventGenerationSection();
		}
	}

	public void notifyNewEvent(int event)
	{
		try
		{
			// If computeNewState throws, currentState keeps its old value, no provider is updated
			// and the finally block still frees the section.
			int oldState = currentState;
			int newState = computeNewState(event);
			currentState = newState;
			Logger.getLogger("Barricade").finest("Event " + event + ": state " + oldState + " -> " + newState);
			updateEventProviders(newState);
		}
		finally
		{
			releaseEventGenerationSection();
		}
	}

	/**
	 * Hands the new state to every event provider, in order, on the calling
	 * thread.
	 */
	private void updateEventProviders(int newState)
	{
		// CopyOnWriteArrayList walks a snapshot, so a provider added during an update is not
		// called until the next state.
		for (EventProvider eventProvider : eventProviders)
			eventProvider.updateWithNewState(newState);
	}
}
