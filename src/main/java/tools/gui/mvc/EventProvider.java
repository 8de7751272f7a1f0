package tools.gui.mvc;

/**
 * A component that generates events for a state keeper and is updated by
 * it each time the state changes.
 */
public interface EventProvider
{
	/**
	 * @return the state keeper this provider sends its events to.
	 */
	StateKeeper getStateKeeper();

	/**
	 * Sets the state keeper this provider sends its events to.
	 * 
	 * @param stateKeeper the state keeper.
	 */
	void setStateKeeper(StateKeeper stateKeeper);

	/**
	 * Called by the state keeper each time an event was handled.
	 * 
	 * @param newState the new current state.
	 */
	void updateWithNewState(int newState);
}
