/*
 * Defines the turn cycle of a running game as integer states and events with a static transition
 * function. Starting a game leads to a dice throw, a throw leads to a move, and a move returns to
 * the dice throw until a win resets to INITIALIZING. Unlisted pairs throw IllegalStateException.
 */
package barricade.network.common;

public class GameHandlerStateMachine
 {
  public static final int INITIALIZING_STATE=0 ; // Warning, value must be different than -1.
  public static final int DICE_TO_THROW_STATE=1 ;
  public static final int PLAYER_MUST_PLAY_STATE=2 ;
  /**
   * IN_PROGRESS_STATE has no case in computeNewState, so any event received in it throws.
   */
  public static final int IN_PROGRESS_STATE=10 ;

  public static final int GAME_STARTED_EVENT=20 ;
  public static final int DICE_THROWN_EVENT=21 ;
  public static final int PLAYER_PLAYED_EVENT=22 ;
  public static final int PLAYER_WON_EVENT=23 ;


  public static String stateToString(int state)
   {
    switch(state)
     {
      case INITIALIZING_STATE:return "INITIALIZING STATE" ;
      case DICE_TO_THROW_STATE:return "DICE TO THROW STATE" ;
      case PLAYER_MUST_PLAY_STATE:return "PLAYER MUST PLAY STATE" ;
      case IN_PROGRESS_STATE:return "IN PROGRESS STATE" ;
      default: return "UNKNOWN STATE" ;
     }
   }

  public static String eventToString(int event)
   {
    switch(event)
     {
      case GAME_STARTED_EVENT:return "GAME STARTED EVENT" ;
      case DICE_THROWN_EVENT:return "DICE THROWN EVENT" ;
      case PLAYER_PLAYED_EVENT:return "PLAYER PLAYED EVENT" ;
      case PLAYER_WON_EVENT:return "PLAYER WON EVENT" ;
      default: return "UNKNOWN EVENT" ;
     }
   }

  /**
   * Example: state 2 with event 22 returns 1; state 0 with event 21 throws.
   */
  public static int computeNewState(int state, int event)
   {
    switch(state)
     {
      case INITIALIZING_STATE :
       {
        switch(event)
         {
          case GAME_STARTED_EVENT: return DICE_TO_THROW_STATE ;
         }
       break ;
       }
      case DICE_TO_THROW_STATE :
       {
        switch(event)
         {
          case DICE_THROWN_EVENT: return PLAYER_MUST_PLAY_STATE ;
         }
       break ;
       }
      case PLAYER_MUST_PLAY_STATE :
       {
        switch(event)
         {
          case PLAYER_PLAYED_EVENT: return DICE_TO_THROW_STATE ;
          // A win goes straight back to INITIALIZING_STATE, which GameInfo.isGameInProgress treats
          // as not in progress.
          case PLAYER_WON_EVENT: return INITIALIZING_STATE ;
         }
       break ;
       }
     }

    throw new IllegalStateException("Error ! Unexpected event: received event: "+eventToString(event)+" while in state: "+stateToString(state)) ;
   }
 }
