package barricade;

import tools.gui.mvc.StateKeeperSupport;

/**
 * The state machine for the game.
 * 
 * At start, no map is loaded, i.e. the game is in the initial state.
 * Loading a map leads to the loaded state, starting the game leads to the
 * dice to throw state, throwing the dice leads to the player must play state,
 * and a player playing leads back to the dice to throw state, or to the
 * won state when the player won.
 */
public class StateMachine
	extends StateKeeperSupport // allows listeners handling cruft for us
{
	/**
	 * Initial state. No map is loaded. Thus, you basically have nothing,
	 * no map loaded, no players, etc.
	 */
	public final static int INIT_STATE = 0;

	/**
	 * State while a map is loaded. You can configure the game and then
	 * launch it.
	 */
	public final static int LOADED_STATE = 1;

	/**
	 * Game launched and first player (turn player) must throw dice.
	 */
	public final static int DICE_TO_THROW_STATE = 2;

	/**
	 * A player has thrown a dice and must play.
	 */
	public final static int PLAYER_MUST_PLAY_STATE = 3;

	/**
	 * A player won and game is over.
	 */
	public final static int WON_STATE = 4;
	
	/**
	 * Returns a string representation of passed state.
	 */
	public static String stateToString( int state )
	{
		// These state numbers are the values that StateBar.updateWithNewState receives.
		switch( state )
		{
		case INIT_STATE : return "INIT STATE";
		case LOADED_STATE : return "LOADED STATE";
		case DICE_TO_THROW_STATE : return "DICE TO THROW STATE";
		case PLAYER_MUST_PLAY_STATE : return "PLAYER MUST PLAY STATE";
		case WON_STATE : return "WON STATE";
		default : return "UNKNOWN STATE";
		}
	}
	
	/**
	 * Event when a map is loaded.
	 */
	public final static int MAP_LOADED_EVENT = 20;
	
	/**
	 * Event when game is started.
	 */
	public final static int GAME_STARTED_EVENT = 21;
	
	/**
	 * Event when dice is thrown.
	 */
	public final static int DICE_THROWN_EVENT = 22;
	
	/**
	 * Event when player has played.
	 */
	public final static int PLAYER_PLAYED_EVENT = 23;
	
	/**
	 * Event when player has won.
	 */
	public final static int PLAYER_WON_EVENT = 24;
	
	/**
	 * Event when an option has changed.
	 */
	public final static int OPTION_CHANGED_EVENT = 25;
	
	/**
	 * Returns a string representation of passed event.
	 */
	public static String eventToString( int event )
	{
		switch( event )
		{
		case MAP_LOADED_EVENT : return "MAP LOADED EVENT";
		case GAME_STARTED_EVENT : return "GAME STARTED EVENT";
		case DICE_THROWN_EVENT : return "DICE THROWN EVENT";
		case PLAYER_PLAYED_EVENT : return "PLAYER PLAYED EVENT";
		case PLAYER_WON_EVENT : return "PLAYER WON EVENT";
		case OPTION_CHANGED_EVENT : return "OPTION CHANGED EVENT";
		default : return "UNKNOWN EVENT";
		}
	}
	
	/**
	 * Computes the new state that would follow the state associated
	 * with passed event, according to this state automaton.
	 * 
	 * @param event the event to use for the transition.
	 * 
	 * @return the new state
	 * 
	 * @throws IllegalStateException if an unexpected transition was asked for
	 */
	public int computeNewState( int event )
		throws IllegalStateException
	{
		// returns new state, depending on current state and passed event,
		// according to the state automaton
		switch( getCurrentState() )
		{
		// Only loading a map leaves the initial state; any other event throws.
		case INIT_STATE:
			switch( event )
			{
			case MAP_LOADED_EVENT:
				return LOADED_STATE;
			}
			break;
			
		case LOADED_STATE:
			switch( event )
			{
			case MAP_LOADED_EVENT:
				return LOADED_STATE;
				
			case GAME_STARTED_EVENT:
				return DICE_TO_THROW_STATE;
				
			// A dice throw is accepted here even before a game start, and it leads straight to the
			// must-play state.
			case DICE_THROWN_EVENT:
				return PLAYER_MUST_PLAY_STATE;
				
			// An option change keeps the current state in every state except the initial one,
			// where it throws.
			case OPTION_CHANGED_EVENT:
				return LOADED_STATE;
			}
			break;
			
		case DICE_TO_THROW_STATE:
			switch( event )
			{
			case MAP_LOADED_EVENT:
				return LOADED_STATE;
				
			case GAME_STARTED_EVENT:
				return DICE_TO_THROW_STATE;
				
			// A played or won event is not accepted before the dice is thrown, and it falls
			// through to the exception.
			case DICE_THROWN_EVENT:
				return PLAYER_MUST_PLAY_STATE;
				
			case OPTION_CHANGED_EVENT:
				return DICE_TO_THROW_STATE;
				
			}
			break;
			
		// Throwing the dice again here is not accepted; the player must play first.
		case PLAYER_MUST_PLAY_STATE:
			switch( event )
			{
			case MAP_LOADED_EVENT:
				return LOADED_STATE;
				
			case GAME_STARTED_EVENT:
				return DICE_TO_THROW_STATE;
				
			case PLAYER_PLAYED_EVENT:
				return DICE_TO_THROW_STATE;
				
			case PLAYER_WON_EVENT:
				return WON_STATE;
				
			case OPTION_CHANGED_EVENT:
				return PLAYER_MUST_PLAY_STATE;
				
			}
			break;

		// After a win, only a new map, a new game or an option change is accepted.
		case WON_STATE:
			switch( event )
			{
			case MAP_LOADED_EVENT:
				return LOADED_STATE;
				
			case GAME_STARTED_EVENT:
				return DICE_TO_THROW_STATE;
				
			case OPTION_CHANGED_EVENT:
				return WON_STATE;
				
			}
			break;
			
		}
		// This is reached both by unlisted events, through each inner break, and by unknown
		// current states. The method only computes the next state and does not store it.
		throw new IllegalStateException(
			"Error! Unexpected event: received event: " +
				eventToString( event ) + " while in state: " + 
				stateToString( getCurrentState() ) );
		
	}
	
} // end of class StateMachine
