/*
 * Defines a client's lobby states and the events that move between them, with a transition table
 * that accepts only the listed state and event pairs. Static helpers turn codes into readable
 * names and map each state to the event that reaches it. The instance computeNewState applies the
 * table to the state held by the StateKeeperSupport base class. Any pair not listed throws
 * IllegalStateException naming both codes, so callers must only send events that are valid for the
 * current state.
 */
package barricade.network.common;

import tools.gui.mvc.StateKeeperSupport;

public class GameClientStateMachine extends StateKeeperSupport
 {
  // States and events used in the computeNewState method :


  public static final int NEUTRAL_STATE=100 ; // Warning, value must be different than -1.
  public static final int CREATOR_STATE=101 ;
  public static final int SELECTED_STATE=102 ;
  public static final int JOINED_STATE=103 ;
  public static final int APPLIER_STATE=104 ;
  public static final int CREATOR_IN_PLAY_STATE=105 ;
  public static final int APPLIER_IN_PLAY_STATE=106 ;

  /**
   * Event codes run from 120 to 126 and state codes from 100 to 106, so the two ranges never
   * overlap; each event is numbered 20 above the state it leads to.
   */
  public static final int TO_NEUTRAL_EVENT=120 ;
  public static final int TO_CREATOR_EVENT=121 ;
  public static final int TO_SELECTED_EVENT=122 ;
  public static final int TO_JOINED_EVENT=123 ;
  public static final int TO_APPLIER_EVENT=124 ;
  public static final int TO_CREATOR_IN_PLAY_EVENT=125 ;
  public static final int TO_APPLIER_IN_PLAY_EVENT=126 ;


  /**
   * Unknown codes give UNKNOWN STATE rather than an error, so this can format the unset -1 value
   * that ClientInfo starts with.
   */
  public static String stateToString(int state)
   {
    switch(state)
     {
      case NEUTRAL_STATE:return "NEUTRAL STATE" ;
      case CREATOR_STATE:return "CREATOR STATE" ;
      case SELECTED_STATE:return "SELECTED STATE" ;
      case JOINED_STATE:return "JOINED STATE" ;
      case APPLIER_STATE:return "APPLIER STATE" ;
      case CREATOR_IN_PLAY_STATE:return "CREATOR IN PLAY STATE" ;
      case APPLIER_IN_PLAY_STATE:return "APPLIER IN PLAY STATE" ;
      default: return "UNKNOWN STATE" ;
     }
   }

  public static String eventToString(int event)
   {
    switch(event)
     {
      case TO_NEUTRAL_EVENT:return "TO NEUTRAL EVENT" ;
      case TO_CREATOR_EVENT:return "TO CREATOR EVENT" ;
      case TO_SELECTED_EVENT:return "TO SELECTED EVENT" ;
      case TO_JOINED_EVENT:return "TO JOINED EVENT" ;
      case TO_APPLIER_EVENT:return "TO APPLIER EVENT" ;
      case TO_CREATOR_IN_PLAY_EVENT:return "TO CREATOR IN PLAY EVENT" ;
      case TO_APPLIER_IN_PLAY_EVENT:return "TO APPLIER IN PLAY EVENT" ;
      default: return "UNKNOWN EVENT" ;
     }
   }

  // Returns the event that leads to the given state.
  public static int stateToMatchingEvent(int state)
   {
    // Unlike the string helpers, an unknown state throws IllegalStateException here; for example
    // 104 gives 124.
    switch(state)
     {
      case NEUTRAL_STATE:return TO_NEUTRAL_EVENT ;
      case CREATOR_STATE:return TO_CREATOR_EVENT ;
      case SELECTED_STATE:return TO_SELECTED_EVENT ;
      case JOINED_STATE:return TO_JOINED_EVENT ;
      case APPLIER_STATE:return TO_APPLIER_EVENT ;
      case CREATOR_IN_PLAY_STATE:return TO_CREATOR_IN_PLAY_EVENT ;
      case APPLIER_IN_PLAY_STATE:return TO_APPLIER_IN_PLAY_EVENT ;
      default: throw new IllegalStateException("Unknow state : "+state) ;
     }
   }

  public int computeNewState(int event)
   {
    // Reads the current state from the base class and only returns the result; it does not store
    // the new state.
    return computeNewState(getCurrentState(),event) ;
   }

  public static int computeNewState(int state, int event)
   {
    // Each outer case returns for its allowed events and otherwise breaks out to the throw below;
    // an unknown state also reaches the throw. Example: state 104 with event 126 returns 106,
    // while state 101 with event 123 throws.
    switch(state)
     {
      // NEUTRAL and SELECTED accept the same five events, so the in-play states cannot be reached
      // from them directly.
      case NEUTRAL_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_CREATOR_EVENT: return CREATOR_STATE ;
          case TO_SELECTED_EVENT: return SELECTED_STATE ;
          case TO_JOINED_EVENT: return JOINED_STATE ;
          case TO_APPLIER_EVENT: return APPLIER_STATE ;
         }
       break ;
       }
      case CREATOR_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_CREATOR_IN_PLAY_EVENT: return CREATOR_IN_PLAY_STATE ;
         }
       break ;
       }
      case SELECTED_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_CREATOR_EVENT: return CREATOR_STATE ;
          case TO_SELECTED_EVENT: return SELECTED_STATE ;
          case TO_JOINED_EVENT: return JOINED_STATE ;
          case TO_APPLIER_EVENT: return APPLIER_STATE ;
         }
       break ;
       }
      case JOINED_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_APPLIER_EVENT: return APPLIER_STATE ;
         }
       break ;
       }
      case APPLIER_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_JOINED_EVENT: return JOINED_STATE ;
          case TO_APPLIER_IN_PLAY_EVENT: return APPLIER_IN_PLAY_STATE ;
         }
       break ;
       }
      // In-play states only go back to NEUTRAL or to their matching pre-play state, CREATOR or
      // APPLIER.
      case CREATOR_IN_PLAY_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_CREATOR_EVENT: return CREATOR_STATE ;
         }
       break ;
       }
      case APPLIER_IN_PLAY_STATE :
       {
        switch(event)
         {
          case TO_NEUTRAL_EVENT: return NEUTRAL_STATE ;
          case TO_APPLIER_EVENT: return APPLIER_STATE ;
         }
       break ;
       }
     }

    throw new IllegalStateException("Error ! Unexpected event: received event: "+eventToString(event)+" while in state: "+stateToString(state)) ;
   }
 }
