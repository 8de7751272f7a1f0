/*
 * Describes one game as seen over the network: identity, creator, rule options, a state code from
 * GameHandlerStateMachine, a per-slot PlayerInfo array with a parallel array of enabled flags, and
 * a map of spectators. The counting and lookup methods walk the enabledPlayer array by index and
 * read players at the same index, so both arrays must match in order and players must be at least
 * as long. Every slot check tests the enabled flag first, so these checks never read the
 * PlayerInfo of a disabled slot. A human slot with an empty clientId counts as free.
 */
package barricade.network.common;

import java.util.HashMap;
import java.util.Map;

public class GameInfo
 {
  private String gameId=null ;
  private String creatorId=null ;
  private String name=null ;
  private String creatorUserName=null ;
  private byte state=-1 ;
  private PlayerInfo[] players=null ;
  private boolean[] enabledPlayer=null ;
  private Map<String,String> spectators=new HashMap<>() ; // maps clientId to spectator names
  private long boardChecksum=0L ;
  private boolean randomFirstPlayer=true ;
  private int startingPlayerIndex=-1 ; // Is different than -1 only when the creator chose a specific starting player.
  private boolean teamGame=false ;
  private int numberOfTeams=-1 ; // This parameter is irrelevant if the creator has not chosen a team game (i.e if the parameter teamGame is false).
  private boolean sixPlaysAgain=false ;
  private boolean moveHelpAllowed=true ;
  private boolean accessPasswordNeeded=false ; // Only tells whether the game has an access password; the password itself is not given in the GameInfo object.
  private int version=-1 ;


  /**
   * Arrays and the spectator map are stored by reference, not copied, so later changes by the
   * caller show through this object.
   */
  public GameInfo(String gameId, int version, String creatorId, String creatorUserName, String name, byte state, boolean[] enabledPlayer, PlayerInfo[] players, Map<String,String> spectators, long boardChecksum, boolean randomFirstPlayer, int startingPlayerIndex, boolean teamGame, int numberOfTeams, boolean sixPlaysAgain, boolean moveHelpAllowed, boolean accessPasswordNeeded)
   {
    this.gameId=gameId ;
    this.version=version ;
    this.creatorId=creatorId ;
    this.creatorUserName=creatorUserName ;
    this.name=name ;
    this.state=state ;
    this.enabledPlayer=enabledPlayer ;
    this.players=players ;
    this.spectators=spectators ;
    this.boardChecksum=boardChecksum ;
    this.randomFirstPlayer=randomFirstPlayer ;
    this.startingPlayerIndex=startingPlayerIndex ;
    this.teamGame=teamGame ;
    this.numberOfTeams=numberOfTeams ;
    this.sixPlaysAgain=sixPlaysAgain ;
    this.moveHelpAllowed=moveHelpAllowed ;
    this.accessPasswordNeeded=accessPasswordNeeded ;
   }

  /**
   * Equality and hashCode both depend only on gameId, so GameInfo objects can key hash collections
   * by game.
   */
  public boolean equals(Object o)
   {
    if(!(o instanceof GameInfo))
     return false ;
    else
     return ((GameInfo)o).getGameId().equals(gameId) ;
   }

  public int hashCode()
   {
    return gameId==null?0:gameId.hashCode() ;
   }

  public String getGameId()
   {
    return gameId ;
   }

  public String getCreatorId()
   {
    return creatorId ;
   }

  public String getCreatorUserName()
   {
    return creatorUserName ;
   }

  public PlayerInfo[] getPlayers()
   {
    return players ;
   }

  public PlayerInfo getPlayer(int index)
   {
    return players[index] ;
   }

  public Map<String,String> getSpectators()
   {
    return spectators ;
   }

  public long getBoardChecksum()
   {
    return boardChecksum ;
   }

  /**
   * A free human slot is enabled, typed HUMAN_PLAYER and has an empty clientId;
   * getFirstFreeHumanSlot uses the same test and returns the first such index or -1.
   */
  public boolean hasFreeHumanSlot()
   {
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true && players[i].getType()==PlayerInfo.HUMAN_PLAYER && players[i].getClientId().length()==0)
       return true ;
     }

    return false ;
   }

  public boolean isMoveHelpAllowed()
   {
    return moveHelpAllowed ;
   }

  public boolean isAccessPasswordNeeded()
   {
    return accessPasswordNeeded ;
   }

  public String toString()
   {
    String content="" ;

    content+="GameInfo content: " ;
    content+="\n\tstate: "+GameHandlerStateMachine.stateToString(state) ;
    content+="\n\tgameId: "+gameId ;
    content+="\n\tversion: "+version ;
    content+="\n\tcreatorId: "+creatorId ;
    content+="\n\tcreatorUserName: "+creatorUserName ;
    content+="\n\tboardChecksum: "+boardChecksum ;
    content+="\n\trandomFirstPlayer: "+randomFirstPlayer ;
    content+="\n\tstartingPlayerIndex: "+startingPlayerIndex ;
    content+="\n\tteamGame: "+teamGame ;
    content+="\n\tnumberOfTeams: "+numberOfTeams ;
    content+="\n\tsixPlaysAgain: "+sixPlaysAgain ;
    content+="\n\tmoveHelpAllowed: "+moveHelpAllowed ;
    content+="\n\taccessPasswordNeeded: "+accessPasswordNeeded ;

    String infoPlayersString="" ;
    int i=0 ;
    // The enabled flag is read at the same index as each player, and a null entry prints as null;
    // when players is empty a lone separator line is added so the section is still closed.
    for(PlayerInfo player : players)
     {
      infoPlayersString+=enabledPlayer[i++]==true?"[enabled] : ":"[disabled] : " ;
      infoPlayersString+=(player==null?"null":player.toString())+"\n--------\n";
     }

    content+="\n--------" ;
    content+="\nPLAYERS:" ;
    content+="\n--------\n" ;
    content+=infoPlayersString+(infoPlayersString.equals("")?"--------\n":"" ) ;

    String infoSpectatorsString="" ;
    // Spectators are listed in the map's iteration order, each with its clientId and name.
    for(String clientId: spectators.keySet())
     {
      infoSpectatorsString+="Spectator: "+"\n\tclientId: "+clientId+"\n\tname: "+spectators.get(clientId)+"\n"+"-----------\n" ;
     }

    content+="\n-----------" ;
    content+="\nSPECTATORS:" ;
    content+="\n-----------\n" ;
    content+=infoSpectatorsString+(infoSpectatorsString.equals("")?"-----------\n":"" ) ;

    return content ;
   }

  public byte getState()
   {
    return state ;
   }

  public boolean isTeamGame()
   {
    return teamGame ;
   }

  public int getVersion()
   {
    return version ;
   }

  public String getName()
   {
    return name ;
   }

  public boolean[] getEnabledPlayer()
   {
    return enabledPlayer ;
   }

  public boolean isGameInitializing()
   {
    return state==GameHandlerStateMachine.INITIALIZING_STATE ;
   }

  /**
   * Any state other than INITIALIZING counts as in progress, including DICE_TO_THROW and
   * PLAYER_MUST_PLAY.
   */
  public boolean isGameInProgress()
   {
    return state!=GameHandlerStateMachine.INITIALIZING_STATE ;
   }

  public boolean isPlayerEnabled(int i)
   {
    return enabledPlayer[i] ;
   }

  /**
   * This is the length of the slot array, counting enabled and disabled slots alike.
   */
  public int getNPlayers()
   {
    return enabledPlayer.length ;
   }

  /**
   * A human slot counts as playing here when its name is non-empty, and a bot slot whenever it is
   * enabled.
   */
  public boolean isPlayingPlayer(int i)
   {
    PlayerInfo player=players[i] ;
    return (enabledPlayer[i]==true && player.getType()==PlayerInfo.HUMAN_PLAYER && player.getName().length()>0) || (enabledPlayer[i]==true && player.getType()==PlayerInfo.BOT_PLAYER) ;
   }

  public boolean isHumanPlayingPlayer(int i)
   {
    PlayerInfo player=players[i] ;
    return enabledPlayer[i]==true && player.getType()==PlayerInfo.HUMAN_PLAYER && player.getName().length()>0 ;
   }

  public boolean isBotPlayingPlayer(int i)
   {
    PlayerInfo player=players[i] ;
    return enabledPlayer[i]==true && player.getType()==PlayerInfo.BOT_PLAYER ;
   }

  /**
   * Unlike isPlayingPlayer, this counts human slots by a non-empty clientId, not by name. Example:
   * three enabled slots holding one bot, one human with a clientId and one free human give 2.
   */
  public int getNPlayingPlayers()
   {
    PlayerInfo player ;
    int n=0 ;
    for(int i=0;i<enabledPlayer.length;i++)
     {
      player=players[i] ;
      if((enabledPlayer[i]==true && player.getType()==PlayerInfo.BOT_PLAYER)||(enabledPlayer[i]==true && player.getType()==PlayerInfo.HUMAN_PLAYER && player.getClientId().length()>0))
       n++ ;
     }
    return n ;
   }

  public int getNHumanPlayingPlayers()
   {
    PlayerInfo player ;
    int n=0 ;
    for(int i=0;i<enabledPlayer.length;i++)
     {
      player=players[i] ;
      if(enabledPlayer[i]==true && player.getType()==PlayerInfo.HUMAN_PLAYER && player.getClientId().length()>0)
       n++ ;
     }
    return n ;
   }

  /**
   * Counts enabled slots whatever their type or occupancy; computeMaxPossibleNumberOfTeams builds
   * on it.
   */
  public int getNEnabledPlayers()
   {
    int n=0 ;
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true)
       n++ ;
     }
    return n ;
   }

  public boolean isRandomFirstPlayer()
   {
    return randomFirstPlayer ;
   }

  public int getStartingPlayerIndex()
   {
    return startingPlayerIndex ;
   }

  /**
   * A client belongs to the game if it holds an enabled human slot or is a key in the spectator
   * map.
   */
  public boolean isPartOfGame(String clientId)
   {
    return isApplier(clientId) || isSpectator(clientId) ;
   }

  public boolean isSpectator(String clientId)
   {
    return spectators.containsKey(clientId) ;
   }

  /**
   * Matches clientId against enabled human slots only, so bot slots never match; an empty string
   * matches any free human slot.
   */
  public boolean isApplier(String clientId)
   {
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true && players[i].getType()==PlayerInfo.HUMAN_PLAYER && players[i].getClientId().equals(clientId))
       return true ;
     }

    return false ;
   }

  /**
   * Returns the first enabled human slot holding clientId, or -1; getPlayerIndex applies the same
   * test.
   */
  public int findApplierSlot(String clientId)
   {
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true && players[i].getType()==PlayerInfo.HUMAN_PLAYER && players[i].getClientId().equals(clientId))
       return i ;
     }

    return -1 ;
   }

  public int getPlayerIndex(String clientId)
   {
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true && players[i].getType()==PlayerInfo.HUMAN_PLAYER && players[i].getClientId().equals(clientId))
       return i ;
     }

    return -1 ;
   }

  public int getNumberOfTeams()
   {
    return numberOfTeams ;
   }

  /**
   * Gives one less than the number of enabled slots, so 4 enabled slots allow 3; fewer than 3
   * enabled slots throw IllegalStateException.
   */
  public int computeMaxPossibleNumberOfTeams()
   {
    int nEnabledPlayers=getNEnabledPlayers() ;
    if(nEnabledPlayers<3)
     throw new IllegalStateException("This should not happen") ;
    return nEnabledPlayers-1 ;
   }

  /**
   * Scans in slot order, so the lowest free index is returned.
   */
  public int getFirstFreeHumanSlot()
   {
    for(int i=0;i<enabledPlayer.length;i++)
     {
      if(enabledPlayer[i]==true && players[i].getType()==PlayerInfo.HUMAN_PLAYER && players[i].getClientId().length()==0)
       return i ;
     }

    return -1 ;
   }

  public boolean isSixPlaysAgain()
   {
    return sixPlaysAgain ;
   }
 }
