package barricade;

import barricade.core.CellCoordinates;
import barricade.core.Pawn;

/**
 * This class gathers all the information that was set up in a start dialog.
 * It is like a bag.
 */
public class StartParameters
{

  // Number of players ( this is also the ubound of the following field arrays)
  private int nPlayers = 0;
  // the name of each player. The indice of the array matches the index of
  // the Players array
  private String[] playerNames;
  // The type of each player. The indice of the array matches the index of
  // the Players array
  private int[] playerTypes;
  // The bot level of each player. The indice of the array matches the index of
  // the Players array
  private int[] botLevels;
  // The team of each player. The indice of the array matches the index of
  // the Players array
  private int[] playerTeams;
  // player index of the starting player
  private int startingPlayer = -1;
  // Rule: 6 lets you play again or not
  private boolean sixPlaysAgain = false;
  // Is this start parameter set from a saved game
  private boolean fromSavedGame = false;
  // value of the dice to be used to init the game
  private int diceValue = 0;
  // the coords of the stone pawns
  private CellCoordinates[] stonePawnsCoords = null;
  // the coords of the player pawns
  private CellCoordinates[][] playerPawnsCoords = null;
  // last handy player pawn coords
  private CellCoordinates handyPlayerPawnLastCoordinates = null;
  // last handy stone pawn coords
  private CellCoordinates handyStonePawnLastCoordinates = null;
  // Which handy pawn are you cursoring on
  private Pawn handyPawn = null;
  // is this start parameter validated by the player passed to the 
  // game dialog?
  private boolean validated = false;

  /**
   * Every per-player array gets length nPlayers, and the player index is the array index. Each row
   * of playerPawnsCoords stays null until setPlayerPawnsCoords fills it. A negative nPlayers
   * throws when the arrays are created.
   */
  public StartParameters(int nPlayers)
  {
    playerNames = new String[nPlayers];
    playerTypes = new int[nPlayers];
    botLevels = new int[nPlayers];
    playerTeams = new int[nPlayers];
    playerPawnsCoords = new CellCoordinates[nPlayers][];
    this.nPlayers = nPlayers;
    this.fromSavedGame = false;
  }

  public boolean isValidated()
  {
    return validated;
  }

  public void setValidated(boolean validated)
  {
    this.validated = validated;
  }

  /**
   * Returns the internal array itself, so writes to it change these parameters.
   */
  public String[] getPlayerNames()
  {
    return playerNames;
  }

  public String getPlayerName(int playerIndex)
  {
    return playerNames[playerIndex];
  }

  /**
   * A player index outside 0 to nPlayers - 1 throws ArrayIndexOutOfBoundsException, here and in
   * every per-player setter and getter.
   */
  public void setPlayerName(int playerIndex, String playerName)
  {
    playerNames[playerIndex] = playerName;
  }

  public int[] getPlayerTypes()
  {
    return playerTypes;
  }

  public int getPlayerType(int playerIndex)
  {
    return playerTypes[playerIndex];
  }

  public void setPlayerType(int playerIndex, int playerType)
  {
    playerTypes[playerIndex] = playerType;
  }

  public int[] getBotLevels()
  {
    return botLevels;
  }

  public int getBotLevel(int playerIndex)
  {
    return botLevels[playerIndex];
  }

  public void setBotLevel(int playerIndex, int botLevel)
  {
    botLevels[playerIndex] = botLevel;
  }

  public int[] getPlayerTeams()
  {
    return playerTeams;
  }

  public int getPlayerTeam(int playerIndex)
  {
    return playerTeams[playerIndex];
  }

  public void setPlayerTeam(int playerIndex, int team)
  {
    playerTeams[playerIndex] = team;
  }

  /**
   * The value is -1 until setStartingPlayer is called.
   */
  public int getStartingPlayer()
  {
    return startingPlayer;
  }

  public void setStartingPlayer(int startingPlayerIndex)
  {
    this.startingPlayer = startingPlayerIndex;
  }

  public int getDiceValue()
  {
    return diceValue;
  }

  public void setDiceValue(int diceValue)
  {
    this.diceValue = diceValue;
  }

  public int getNPlayers()
  {
    return nPlayers;
  }

  public boolean isFromSavedGame()
  {
    return fromSavedGame;
  }

  public void setFromSavedGame(boolean fromSavedGame)
  {
    this.fromSavedGame = fromSavedGame;
  }

  /**
   * The value is null until setStonePawnsCoords is called.
   */
  public CellCoordinates[] getStonePawnsCoords()
  {
    return stonePawnsCoords;
  }

  public void setStonePawnsCoords(CellCoordinates[] stonePawnsCoords)
  {
    this.stonePawnsCoords = stonePawnsCoords;
  }

  /**
   * Returns the internal two-level array. A row is null for any player whose coordinates were
   * never set.
   */
  public CellCoordinates[][] getPlayerPawnsCoords()
  {
    return playerPawnsCoords;
  }

  /**
   * Replaces the whole coordinate row of one player. The array passed in is stored as is, not
   * copied.
   */
  public void setPlayerPawnsCoords(int playerIndex,
    CellCoordinates[] playerPawnCoords)
  {
    this.playerPawnsCoords[playerIndex] = playerPawnCoords;
  }

  public CellCoordinates getHandyPlayerPawnLastCoordinates()
  {
    return handyPlayerPawnLastCoordinates;
  }

  public void setHandyPlayerPawnLastCoordinates(
    CellCoordinates handyPlayerPawnLastCoordinates)
  {
    this.handyPlayerPawnLastCoordinates = handyPlayerPawnLastCoordinates;
  }

  public CellCoordinates getHandyStonePawnLastCoordinates()
  {
    return handyStonePawnLastCoordinates;
  }

  public void setHandyStonePawnLastCoordinates(
    CellCoordinates handyStonePawnLastCoordinates)
  {
    this.handyStonePawnLastCoordinates = handyStonePawnLastCoordinates;
  }

  public Pawn getHandyPawn()
  {
    return handyPawn;
  }

  public void setHandyPawn(Pawn handyPawn)
  {
    this.handyPawn = handyPawn;
  }

  public boolean isSixPlaysAgain()
  {
    return sixPlaysAgain;
  }

  public void setSixPlaysAgain(boolean sixPlaysAgain)
  {
    this.sixPlaysAgain = sixPlaysAgain;
  }

} // end class StartParameters
