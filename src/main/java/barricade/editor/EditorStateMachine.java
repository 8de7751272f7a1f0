package barricade.editor;

import tools.gui.mvc.StateKeeperSupport;

/**
 * This is the workflow state machine class for the level editor.
 * 
 */
public class EditorStateMachine extends StateKeeperSupport {


	/**
	 * State id when no board is currently being edited.
	 */
	public static final int NONE_STATE = 200;

	/**
	 * State id when editing a new board (never saved yet).
	 */
	public static final int NEW_STATE = 201;

	/**
	 * State id when editing a loaded or saved board, that has not been
	 * modified.
	 */
	public static final int SAVED_STATE = 202;

	/**
	 * State id when editing a loaded or saved board, that has been
	 * modified.
	 */
	public static final int LOADED_MODIFIED_STATE = 203;



	/**
	 * Event id when creating a new level (#NEW_STATE)
	 */
	public static final int NEW_EVENT = 220;


	/**
	 * Event id when a level is loaded (#SAVED_STATE)
	 */
	public static final int LOAD_EVENT = 221;


	/**
	 * Event id when a board has been modified (#LOADED_MODIFIED_STATE)
	 */
	public static final int MODIFY_EVENT = 222;


	/**
	 * Event id when a board has been saved (#SAVED_STATE)
	 */
	public static final int SAVE_EVENT = 223;



	/**
	 * Event id when a board has been closed (#NONE_STATE)
	 */
	public static final int CLOSE_EVENT = 224;







	/**
	 * Returns the string representation of a given state
	 * 
	 * @param state
	 * @return
	 */
	public static String stateToString(int state) {
		String res;

		// Unknown ids map to a placeholder instead of throwing, so these can be used inside the
		// error messages of computeNewState.
		switch (state) {
		case NONE_STATE:
			res = "NONE STATE";
			break;
		case NEW_STATE:
			res = "NEW STATE";
			break;
		case SAVED_STATE:
			res = "SAVED STATE";
			break;
		case LOADED_MODIFIED_STATE:
			res = "LOADED MODIFIED STATE";
			break;
		default:
			res = "UNKNOWN STATE";
		}

		return res;
	}


	/**
	 * Returns the string representation of a given event
	 * 
	 * @param event
	 * @return
	 */
	public static String eventToString(int event) {
		String res;

		switch (event) {
		case NEW_EVENT:
			res = "NEW EVENT";
			break;
		case LOAD_EVENT:
			res = "LOAD EVENT";
			break;
		case MODIFY_EVENT:
			res = "MODIFY EVENT";
			break;
		case SAVE_EVENT:
			res = "SAVE EVENT";
			break;
		case CLOSE_EVENT:
			res = "CLOSE EVENT";
			break;
		default:
			res = "UNKNOWN EVENT";
		}

		return res;
	}



	@Override
	public int computeNewState(int event) {
		// Delegates to the static table with the state currently held, so the transition rules
		// live in one place and can be checked without an instance.
		return computeNewState(getCurrentState(), event);

	}





	/**
	 * Compute the new state of the machine according to the current state and
	 * the received event.
	 * 
	 * @param state
	 *            The current state of the machine
	 * @param event
	 *            The received event
	 * @return The new state to switch to
	 */
	public static int computeNewState(int state, int event) {
		// Every inner case assigns newState or throws, so this starting value is never returned
		// through a fall-through.
		int newState = state;

		// From any state, NEW_EVENT leads to NEW_STATE and LOAD_EVENT to SAVED_STATE, since a
		// freshly loaded board has no unsaved changes.
		switch (state) {
		// With no board open only NEW and LOAD are accepted; MODIFY, SAVE or CLOSE throw
		// IllegalStateException.
		case NONE_STATE:
			switch (event) {
			case NEW_EVENT:
				newState = NEW_STATE;
				break;

			case LOAD_EVENT:
				newState = SAVED_STATE;
				break;

			default:
				throw new IllegalStateException(
						"Error ! Unexpected event: received event: "
								+ eventToString(event) + " while in state: "
								+ stateToString(state));
			}
			break;
			
		case NEW_STATE:
			switch (event) {
			case NEW_EVENT:
				newState = NEW_STATE;
				break;

			case LOAD_EVENT:
				newState = SAVED_STATE;
				break;

			// A never-saved board stays in NEW_STATE when edited; only SAVE_EVENT moves it to
			// SAVED_STATE.
			case MODIFY_EVENT:
				newState = NEW_STATE;
				break;

			case SAVE_EVENT:
				newState = SAVED_STATE;
				break;

			case CLOSE_EVENT:
				newState = NONE_STATE;
				break;

			default:
				throw new IllegalStateException(
						"Error ! Unexpected event: received event: "
								+ eventToString(event) + " while in state: "
								+ stateToString(state));
			}
			break;
			
		case SAVED_STATE:
			switch (event) {
			case NEW_EVENT:
				newState = NEW_STATE;
				break;

			case LOAD_EVENT:
				newState = SAVED_STATE;
				break;

			// The first edit of a saved board marks it modified; later edits keep
			// LOADED_MODIFIED_STATE.
			case MODIFY_EVENT:
				newState = LOADED_MODIFIED_STATE;
				break;

			case SAVE_EVENT:
				newState = SAVED_STATE;
				break;

			case CLOSE_EVENT:
				newState = NONE_STATE;
				break;

			default:
				throw new IllegalStateException(
						"Error ! Unexpected event: received event: "
								+ eventToString(event) + " while in state: "
								+ stateToString(state));
			}
			break;
		
		case LOADED_MODIFIED_STATE:
			switch (event) {
			case NEW_EVENT:
				newState = NEW_STATE;
				break;

			case LOAD_EVENT:
				newState = SAVED_STATE;
				break;

			case MODIFY_EVENT:
				newState = LOADED_MODIFIED_STATE;
				break;

			case SAVE_EVENT:
				newState = SAVED_STATE;
				break;

			case CLOSE_EVENT:
				newState = NONE_STATE;
				break;

			default:
				throw new IllegalStateException(
						"Error ! Unexpected event: received event: "
								+ eventToString(event) + " while in state: "
								+ stateToString(state));
			}
			break;

		// An unknown state id also throws; the message then reads UNKNOWN STATE.
		default:
			throw new IllegalStateException(
					"Error ! Unexpected event: received event: "
							+ eventToString(event) + " while in state: "
							+ stateToString(state));

		}

		return newState;
	}


}
