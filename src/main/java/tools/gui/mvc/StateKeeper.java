package tools.gui.mvc;

/**
 * Keeps the current state of an automaton and handles the events sent to it.
 * 
 * An event generator takes the event generation section, checks the current
 * state, and either releases the section, or changes its model and calls
 * notifyNewEvent, which releases the section.
 */
public interface StateKeeper
{
	/**
	 * @return the current state.
	 */
	int getCurrentState();

	/**
	 * Takes the event generation section, waiting until it is free.
	 */
	void takeEventGenerationSection();

	/**
	 * Releases the event generation section without generating an event.
	 */
	void releaseEventGenerationSection();

	/**
	 * Handles a new event: computes and stores the new state, updates every
	 * event provider with it, and releases the event generation section.
	 * 
	 * @param event the event.
	 */
	void notifyNewEvent(int event);
}
