package barricade.core;

import barricade.Barricade;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import tools.ai.AI;
import tools.ai.AICoord;

/**
 * Represents all the elements composing a game of Barricade.
 */
public class Game {

    /**
     * Indexed by seat. playerTurn, pawn owner indexes and home cell owner indexes all refer to
     * this order. Seats with a null name do not play.
     */
    private Player[] players = null;
    private int nPlayers = 0;
    private int nPlayingPlayers = 0;
    private Board board = null;
    private Dice dice = null;
    private StonePawn[] stonePawns = null;
    private int nStonePawns = 0;
    private boolean teamGame = false;
    private int nTeams = 0;
    /**
     * Stays -1 until initialize sets a named seat.
     */
    private int playerTurn = -1;
    private boolean sixPlaysAgain = false;
    /**
     * Pawn picked up by the current player and not yet put down, or null. While in hand its
     * coordinates are (-1, -1).
     */
    private Pawn handyPawn = null;
    /**
     * Cell the handy player pawn was taken from. It is kept while a stone is in hand, so the
     * player pawn can be put back.
     */
    private CellCoordinates handyPlayerPawnLastCoordinates = null;
    /**
     * Cell the handy stone was taken from, where the player pawn now stands.
     */
    private CellCoordinates handyStonePawnLastCoordinates = null;
    private Image[] indicatorImages = null;
    private int indicatorTime = -1; // do not show

    /**
     * Hash table which contains a player pawn as key and possible destinations
     * (as a vector of AICoord) as value. More precisely, possible destintations
     * are seen as dice travel ways : each possible destination is a list (a
     * vector) of AICoord that describes the full path to get to the
     * corresponding destination for the player.
     */
    private Hashtable currentPlayerPossibilities = null;

    /**
     * Sent a second parameter to GUI when a wrong player pawn has been placed
     * (for moving)
     */
    public static int WRONG_PAWN_PLACED_INFO_FLAG = 1;
    /**
     * Sent a second parameter to GUI when a wrong player pawn has been taken
     * (for moving)
     */
    public static int WRONG_PAWN_TAKEN_INFO_FLAG = 2;
    /**
     * Sent a second parameter to GUI when a player has taken a stone pawn (for
     * moving stones)
     */
    public static int STONE_PAWN_TAKEN_INFO_FLAG = 4;
    /**
     * Sent a second parameter to GUI when a player has taken a player pawn (for
     * moving player pawns)
     */
    public static int PLAYER_PAWN_TAKEN_INFO_FLAG = 8;
    /**
     * Sent a second parameter to GUI when a player has placed a stone pawn (for
     * moving stones)
     */
    public static int STONE_PAWN_PLACED_INFO_FLAG = 16;
    /**
     * Sent a second parameter to GUI when a player has placed a player pawn
     * (for moving player pawns)
     */
    public static int PLAYER_PAWN_PLACED_INFO_FLAG = 32;
    /**
     * Sent a second parameter to GUI when a player pawn has been landed on and
     * is sent back home
     */
    public static int PLAYER_PAWN_BACK_HOME_INFO_FLAG = 64;
    /**
     * Sent a second parameter to GUI when a player has returned a pawn to his
     * home (for moving player pawns)
     */
    public static int PLAYER_PAWN_RETURNED_INFO_FLAG = 128;
    /**
     * Sent a second parameter to GUI when the player has won.
     */
    public static int WON_INFO_FLAG = 256;

    /**
     * Cells of the last move, read through the getters. They are cleared when a pawn is put back
     * on its origin, and by resetHistory.
     */
    private CellCoordinates historyPlayerPawnOrigCell = null;
    private CellCoordinates historyPlayerPawnDestCell = null;
    private CellCoordinates historyStonePawnDestCell = null;

    public Game(
            Player[] players,
            Board board,
            Dice dice,
            StonePawn[] stonePawns,
            Image[] indicatorImages,
            int indicatorTime) {
        super();
        this.players = players;
        // The number of seats comes from the array, and initialize requires the same number of
        // names.
        this.nPlayers = players.length;
        // Stays 0 until initialize counts the named seats.
        this.nPlayingPlayers = 0;
        this.board = board;
        this.dice = dice;
        this.stonePawns = stonePawns;
        this.nStonePawns = stonePawns.length;
        this.indicatorImages = indicatorImages;
        this.indicatorTime = indicatorTime;
    }

    /**
     * @return The total number of players.
     */
    public int getNPlayers() {
        return nPlayers;
    }

    /**
     * @return The number of players currently playing, i.e. not watching.
     */
    public int getNPlayingPlayers() {
        return nPlayingPlayers;
    }

    /**
     * @param nPlayers The total number of players.
     */
    public void setNPlayers(int nPlayers) {
        // nextPlayerTurn wraps at this value and indexes players with it, so it must not exceed
        // the array length.
        this.nPlayers = nPlayers;
    }

    /**
     * @return the nStonePawns.
     */
    public int getNStonePawns() {
        return this.nStonePawns;
    }

    /**
     * @param nStonePawns the number of stone pawns to set.
     */
    public void setNStonePawns(int nStonePawns) {
        // The layout methods call getStonePawn for each index below this count, so it must not
        // exceed the array length.
        this.nStonePawns = nStonePawns;
    }

    /**
     * @return the dice.
     */
    public Dice getDice() {
        return dice;
    }

    /**
     * @param dice The dice to set.
     */
    public void setDice(Dice dice) {
        this.dice = dice;
    }

    /**
     * @return the board.
     */
    public Board getBoard() {
        return board;
    }

    /**
     * @param board The board to set.
     */
    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * Initialize a game with all players and their type and team number.
     * 
     * @param names       Names of the players. There must be the same number of
     *                    elements as number of players. For players not there,
     *                    their name should be null.
     * @param types       The player types (ignored for players not there).
     * @param levels      The player bot levels (ignored for players not there).
     * @param teams       The team number for all players (-1 for no team).
     * @param playerTurn  Index of the player who should start.
     * @param initSeed    Initialization for the dice random generation (0 for
     *                    no)
     * @param sixPlaysAgain True if a six allow to play again straight away
     * @exception IllegalArgumentException If incorrect arguments are given
     */
    public void initialize(
            String[] names,
            int[] types,
            int[] levels,
            int[] teams,
            int playerTurn,
            int initSeed,
            boolean sixPlaysAgain)
            throws IllegalArgumentException {

        // Basic checking
        if (names == null) {
            throw new IllegalArgumentException("Players cannot be null");
        }
        if (playerTurn < 0 || playerTurn > ((names.length) - 1)) { // Should be
                                                                   // within the
                                                                   // range of
                                                                   // names
            throw new IllegalArgumentException("Wrong index of turn player: "
                    + playerTurn);
        }
        if (types == null) {
            throw new IllegalArgumentException("Types cannot be null");
        }
        if (levels == null) {
            throw new IllegalArgumentException("Levels cannot be null");
        }
        if (teams == null) {
            throw new IllegalArgumentException("Teams cannot be null");
        }
        if ((names.length) != (players.length)) {
            throw new IllegalArgumentException("Wrong number of players given: "
                    + names.length);
        }
        if (!((names.length == types.length) &&
                (types.length == teams.length) &&
                (teams.length == names.length))) {
            throw new IllegalArgumentException("Wrong number arrays");
        }

        // Setting the players
        nPlayingPlayers = 0;
        for (int p = 0; p < names.length; p++) {
            if (names[p] != null) {
                nPlayingPlayers++;
            }
        }
        // At least two seats must have a name.
        if ((nPlayingPlayers <= 1) || (nPlayingPlayers > players.length)) { // At
                                                                            // least
                                                                            // 2
                                                                            // players
            throw new IllegalArgumentException("Wrong number of players: "
                    + nPlayingPlayers);
        }

        // Absent seats get type and bot level -1 but still keep their team number.
        for (int p = 0; p < players.length; p++) {
            if (names[p] != null) {
                players[p].setName(names[p]);
                players[p].setType(types[p]);
                players[p].setBotLevel(levels[p]);
            } else {
                players[p].setName(null);
                players[p].setType(-1);
                players[p].setBotLevel(-1);
            }
            players[p].setTeamNumber(teams[p]);
        }

        // Setting the six playing again flag
        this.sixPlaysAgain = sixPlaysAgain;

        // Computing the teams
        teamGame = false; // Asserting no-team game
        nTeams = 0; // Asserting no teams
        // The table only collects distinct team numbers, including those given to absent seats.
        Hashtable hashtable = new Hashtable();
        for (int p = 0; p < teams.length; p++) {
            if (teams[p] != -1) {
                hashtable.put(new Integer(teams[p]), new Object());
                teamGame = true; // Setting game in team mode
            }
        }
        if (teamGame) {
            nTeams = hashtable.size();

            // Basic check
            if ((nTeams >= nPlayingPlayers) || (nTeams < 2)) { // At least 2
                                                               // teams and
                                                               // fewer teams
                                                               // than players
                throw new IllegalArgumentException(
                        "Inconsistent number of teams: " + nTeams
                                + " versus number of players: "
                                + nPlayingPlayers);
            }

            // Setting players' team
            for (int p = 0; p < teams.length; p++) {
                if (teams[p] != -1) {
                    // Each team number must lie between 0 and nTeams - 1.
                    if ((teams[p] < 0) || ((teams[p] + 1) > (nTeams))) { // Between
                                                                         // O
                                                                         // and
                                                                         // (nTeams-1)
                        throw new IllegalArgumentException(
                                "Team number is invalid: " + teams[p]);
                    }
                } else {
                    // In a team game every named player needs a team, while an absent seat may
                    // keep -1.
                    if (players[p].getName() != null) {
                        throw new IllegalArgumentException(
                                "Team game but one player has no team assigned: "
                                        + p);
                    }
                }
            }

            // Checking if the team numbers are a suite
            int suiteCount = 0;
            // Counts how many numbers from 0 to nTeams - 1 appear at least once.
            for (int teamNo = 0; teamNo < nTeams; teamNo++) {
                for (int p = 0; p < teams.length; p++) {
                    if (teams[p] == teamNo) {
                        suiteCount++; // We have found the 'teamNo'-th team
                        break;
                    }
                }
            }
            if (suiteCount != nTeams) { // Then the team numbers do not belong to
                                        // [O;nTeams-1]
                throw new IllegalArgumentException(
                        "Team numbers are not a suite (" + suiteCount + ")");
            }
        }

        // Setting the player turn
        if (names[playerTurn] == null) {
            throw new IllegalArgumentException(
                    "Cannot start with a non existant player: " + playerTurn);
        }
        this.playerTurn = playerTurn;

        // Inititalizing the dice
        if (initSeed == 0) {
            dice.init();
        } else {
            dice.init(initSeed);
        }
    }

    /**
     * Returns the 'index'-th StonePawn.
     * 
     * @param index Index of StonePawn to request.
     * @return The 'index'-th StonePawn.
     */
    public StonePawn getStonePawn(int index) {
        return stonePawns[index];
    }

    /**
     * Returns the 'index'-th player.
     * 
     * @param index Index of Player to request.
     * @return The 'index'-th player.
     */
    public Player getPlayer(int index) {
        return players[index];
    }

    /**
     * @return true if the game is played by teams.
     */
    public boolean isTeamGame() {
        return teamGame;
    }

    /**
     * @param teamGame the teamGame to set
     */
    public void setTeamGame(boolean teamGame) {
        this.teamGame = teamGame;
    }

    /**
     * @return the number of teams.
     */
    public int getNTeams() {
        return nTeams;
    }

    /**
     * @param nTeams the nTeams to set
     */
    public void setNTeams(int nTeams) {
        this.nTeams = nTeams;
    }

    /**
     * @return the playerTurn.
     */
    public int getPlayerTurn() {
        return playerTurn;
    }

    /**
     * Increments and stores player turn.
     * 
     * @return The number of the next player.
     */
    public int nextPlayerTurn() {
        // With the option on, a 6 keeps the same player.
        if (sixPlaysAgain && dice.getLasResult() == 6) {
            Barricade.logger.finest(
                    "sixPlaysAgain option enabled and last dice value was 6 so player index "
                            + playerTurn + " will play again.");
            return playerTurn;
        }
        // Seats with a null name are skipped. initialize requires two named players, so the loop
        // finds one. For example, with 4 seats, turn 3 and seat 0 empty, the next turn is 1.
        do {
            playerTurn++;
            // The index wraps around at nPlayers.
            if (playerTurn == nPlayers) {
                playerTurn = 0;
            }
        } while (players[playerTurn].getName() == null);
        return playerTurn;
    }

    /**
     * @param playerTurn the playerTurn to set
     */
    public void setPlayerTurn(int playerTurn) {
        this.playerTurn = playerTurn;
    }

    /**
     * Returns the handy pawn (can be null).
     * 
     * @return handy pawn.
     */
    public Pawn getHandyPawn() {
        return handyPawn;
    }

    /**
     * Sets a handy pawn for the player.
     * 
     * @param handyPawn the handy pawn to set
     */
    public void setHandyPawn(Pawn handyPawn) {
        this.handyPawn = handyPawn;
    }

    /**
     * @return The last coordinates of the handy pawn (player or stone pawn),
     *         or null if there is no handy pawn.
     */
    public CellCoordinates getHandyPawnLastCoordinates() {
        // Returns the field matching the type of pawn in hand. For a stone this is the stone's
        // original cell, not the player pawn's origin.
        if (handyPawn == null) {
            return null;
        } else if (handyPawn instanceof PlayerPawn) {
            return handyPlayerPawnLastCoordinates;
        } else if (handyPawn instanceof StonePawn) {
            return handyStonePawnLastCoordinates;
        } else {
            return null;
        }
    }

    /**
     * @return The last coordinates of the handy player pawn.
     */
    public CellCoordinates getHandyPlayerPawnLastCoordinates() {
        return handyPlayerPawnLastCoordinates;
    }

    /**
     * @param handyPlayerPawnLastCoordinates the handyPlayerPawnLastCoordinates
     *                                       to set
     */
    public void setHandyPlayerPawnLastCoordinates(
            CellCoordinates handyPlayerPawnLastCoordinates) {
        this.handyPlayerPawnLastCoordinates = handyPlayerPawnLastCoordinates;
    }

    /**
     * @return The last coordinates of the handy stone pawn.
     */
    public CellCoordinates getHandyStonePawnLastCoordinates() {
        return handyStonePawnLastCoordinates;
    }

    /**
     * @param handyStonePawnLastCoordinates the handyStonePawnLastCoordinates
     *                                      to set
     */
    public void setHandyStonePawnLastCoordinates(
            CellCoordinates handyStonePawnLastCoordinates) {
        this.handyStonePawnLastCoordinates = handyStonePawnLastCoordinates;
    }

    /**
     * Determines if a player pawn movement is authorized or not.
     * 
     * @param origin      Coordinates of the origin of the movement.
     * @param destination Coordinates of the destination of the movement.
     * @param fromHome    Tells if the player pawn is coming from home or from
     *                    the
     *                    field.
     * @return True if authorized.
     */
    private boolean authorizedMovement(
            CellCoordinates origin, CellCoordinates destination,
            boolean fromHome) {
        // A move onto its own origin is refused, except for a pawn leaving home on a 1. Its origin
        // has already been converted to the out cell, so landing there makes origin and
        // destination equal.
        if (!((dice.getLasResult() == 1) && fromHome) &&
                origin.equals(destination)) {
            return false;
        }

        // Checks if the destination and origin are possibly movable
        Cell originCell = board.getCell(origin.getXPosition(),
                origin.getYPosition());
        // Both ends must be play cells, which is why a home origin is converted to its out cell
        // before this call.
        if (!(originCell instanceof PlayCell)) {
            return false;
        }
        Cell destinationCell = board.getCell(destination.getXPosition(),
                destination.getYPosition());
        if (!(destinationCell instanceof PlayCell)) {
            return false;
        }

        // Initializing movability matrix
        int xSize = board.getXSize();
        int ySize = board.getYSize();
        boolean[][] playable = new boolean[xSize][ySize];
        // Origin and destination are forced playable, so a stone on the destination (about to be
        // taken) or on the converted out cell does not block the search. Any other cell is
        // walkable only if it is a PlayCell without a stone. Player pawns never block the way.
        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                if ((x == origin.getXPosition()) &&
                        (y == origin.getYPosition())) {
                    playable[x][y] = true; // Forcing origin
                } else if ((x == destination.getXPosition()) &&
                        (y == destination.getYPosition())) {
                    playable[x][y] = true; // Forcing destination
                } else {
                    playable[x][y] = false;
                    Cell cell = board.getCell(x, y);
                    if (cell instanceof PlayCell) {
                        playable[x][y] = true;
                        PlayCell pCell = (PlayCell) cell;
                        if (pCell.isOccupied()
                                && pCell.getPawn() instanceof StonePawn) {
                            playable[x][y] = false;
                        }
                    }
                }
            }
        }

        // At last, compute
        AICoord originCoord = new AICoord(origin.getXPosition(),
                origin.getYPosition());
        AICoord destCoord = new AICoord(destination.getXPosition(),
                destination.getYPosition());
        // The search depth counts the way's origin as a cell. From home the origin is already the
        // out cell, which is the first step, so a 3 gives depth 3: the out cell and two more
        // cells. From the field the pawn's own cell is not a step, so a 3 gives depth 4.
        int steps = dice.getLasResult();
        if (fromHome) {
            // Leaving home on a 1 reaches only the out cell itself, so no search is done.
            if (steps == 1) {
                return origin.equals(destination);
            }
        } else {
            steps++;
        }
        return AI.wayExistsWithDepth(playable, xSize, ySize, originCoord,
                destCoord, steps);
    }

    /**
     * Converts a HomeCell to the following PlayCell.
     * 
     * @param coordinates HomeCell to convert.
     * @return Equivalent PlayCell, or the given coordinates if they are not on
     *         a HomeCell.
     */
    private CellCoordinates convertCoordinates(CellCoordinates coordinates) {
        Cell cell = board.getCell(coordinates.getXPosition(),
                coordinates.getYPosition());
        if (cell instanceof HomeCell) {
            // Then it can be on a following playing cell
            HomeCell homeCell = (HomeCell) cell;
            return homeCell.getOutCellCoordinates();
        }
        return coordinates;
    }

    /**
     * Goes back home the given player pawn.
     * 
     * @param pawn The player pawn.
     */
    private void returnHome(PlayerPawn pawn) {
        // Finding a corresponding free HomeCell
        for (int x = 0; x < board.getXSize(); x++) {
            for (int y = 0; y < board.getYSize(); y++) {
                Cell cell = board.getCell(x, y);
                if (cell instanceof HomeCell) {
                    HomeCell homeCell = (HomeCell) cell;
                    if (homeCell.getOwnerIndex() == pawn.getOwnerIndex()) {
                        if (!homeCell.isOccupied()) { // Then return home here !
                            pawn.setCoordinates(new CellCoordinates(x, y));
                            homeCell.setOccupied(true);
                            homeCell.setPawn(pawn);
                            return;
                        }
                    }
                }
            }
        }
        throw new IllegalStateException(
                "Error in Game.returnHome()!: should never have been here!");
    }

    /**
     * The main method when user clicks on a cell, to make a movement when
     * movement mode. This method returns information about what has happened,
     * if anything. This method should also performed the actual movement and
     * continuously check validity of the actions done to verify if the player
     * has moved something incorrectly.
     * 
     * @param clicked Coordinates of a board cell clicked.
     * @return Information flag about what has happened on the clicked cell. Can
     *         return an OR of the given flags.
     * @see #WRONG_PAWN_PLACED_INFO_FLAG
     * @see #WRONG_PAWN_TAKEN_INFO_FLAG
     * @see #STONE_PAWN_TAKEN_INFO_FLAG
     * @see #PLAYER_PAWN_TAKEN_INFO_FLAG
     * @see #STONE_PAWN_PLACED_INFO_FLAG
     * @see #PLAYER_PAWN_PLACED_INFO_FLAG
     */
    public int performActionOnCell(CellCoordinates clicked) {

        // The flags are distinct powers of two and are ORed together. For example, taking an
        // opponent's pawn on a goal cell gives 32 | 64 | 256 = 352.
        int result = 0;
        Cell cell =
                board.getCell(clicked.getXPosition(), clicked.getYPosition());

        // When taking a player pawn on a cell
        if (this.handyPawn == null) {
            // With nothing in hand, a click on a full cell does nothing. Any other cell is cast to
            // a hole cell, and an empty one also returns 0.
            if (cell instanceof FullCell) {
                return result; // Nothing to take -> nothing done
            }
            HoleCell hCell = (HoleCell) cell;
            if (hCell.isOccupied()) {
                Pawn pawn = hCell.getPawn();
                if (pawn instanceof PlayerPawn) {
                    PlayerPawn ppawn = (PlayerPawn) pawn;
                    // Only the pawns of the player whose turn it is can be taken.
                    if (ppawn.getOwnerIndex() == playerTurn) { // This player's
                                                               // one
                        // Performing checks if he can really play with this
                        // pawn
                        Vector possiblePlayerDests =
                                ((Vector) currentPlayerPossibilities.get(ppawn));
                        if (possiblePlayerDests.size() > 0) { // Then can
                                                              // be chosen
                                                              // for
                                                              // playing
                            // Players pawns have an internal state to know if
                            // they have already been chosen to play or not.
                            // When pawn taken, coordinates (-1, -1) are set.
                            // Here we thus set this pawn as chosen but no pawn
                            // is on board yet !
                            ppawn.setCoordinates(new CellCoordinates());
                            this.handyPawn = ppawn;
                            // The origin is kept both for putting the pawn back and for counting
                            // steps from it.
                            this.handyPlayerPawnLastCoordinates = clicked;
                            hCell.setOccupied(false);
                            hCell.setPawn(null);
                            result |= PLAYER_PAWN_TAKEN_INFO_FLAG;
                            this.historyPlayerPawnOrigCell = clicked;
                        } else { // Wrong pawn taken
                            result |= WRONG_PAWN_TAKEN_INFO_FLAG;
                        }
                    } else {
                        result |= WRONG_PAWN_TAKEN_INFO_FLAG;
                    }
                } else {
                    result |= WRONG_PAWN_TAKEN_INFO_FLAG;
                }
            }
        } else {
            // When placing a player pawn on a cell
            if (this.handyPawn instanceof PlayerPawn) {
                if (cell instanceof PlayCell) {
                    PlayCell pCell = (PlayCell) cell;
                    // Dropping the pawn back on its origin undoes the take and clears the move
                    // history.
                    if (clicked.equals(this.handyPlayerPawnLastCoordinates)) {
                        pCell.setOccupied(true);
                        this.handyPawn.setCoordinates(clicked);
                        pCell.setPawn(this.handyPawn);
                        this.handyPawn = null;
                        this.handyPlayerPawnLastCoordinates = null;
                        result |= PLAYER_PAWN_PLACED_INFO_FLAG
                                | PLAYER_PAWN_RETURNED_INFO_FLAG;
                        this.historyPlayerPawnOrigCell = null;
                        this.historyPlayerPawnDestCell = null;
                    } else {
                        // A pawn taken from home counts its steps from the out cell of that home.
                        CellCoordinates originCoordinates =
                                convertCoordinates(
                                        this.handyPlayerPawnLastCoordinates);
                        boolean fromHome = false;
                        // fromHome is decided from the unconverted origin.
                        if (board
                                .getCell(
                                        this.handyPlayerPawnLastCoordinates
                                                .getXPosition(),
                                        this.handyPlayerPawnLastCoordinates
                                                .getYPosition()) instanceof HomeCell) {
                            fromHome = true;
                        }

                        if (authorizedMovement(originCoordinates, clicked, fromHome)) {
                            if (!pCell.isOccupied()) { // Not occupied, so thats
                                                       // ok !
                                pCell.setOccupied(true);
                                this.handyPawn.setCoordinates(clicked);
                                pCell.setPawn(this.handyPawn);
                                this.handyPawn = null;
                                this.handyPlayerPawnLastCoordinates = null;
                                result |= PLAYER_PAWN_PLACED_INFO_FLAG;
                                // Reaching a goal cell adds WON_INFO_FLAG to the placement flags.
                                if (pCell instanceof GoalCell) {
                                    result |= WON_INFO_FLAG;
                                }
                                this.historyPlayerPawnDestCell = clicked;
                            } else { // This cell is occupied. Checks if we take
                                     // a friendly one or an other players one.
                                Pawn paw = pCell.getPawn();
                                if (paw instanceof StonePawn) { // Then taking
                                                                // it !
                                    StonePawn stonePawn = (StonePawn) paw;
                                    stonePawn.setCoordinates(
                                            new CellCoordinates()); // Setting
                                                                    // it as a
                                                                    // handy pawn
                                                                    // !
                                    pCell.setOccupied(true);
                                    this.handyPawn.setCoordinates(clicked);
                                    pCell.setPawn(this.handyPawn);
                                    // The player pawn now stands on the stone's cell and the stone
                                    // goes in hand. handyPlayerPawnLastCoordinates is kept on
                                    // purpose, because cancelActions and
                                    // updateCurrentPlayerPossibilities both need the player pawn's
                                    // origin while a stone is in hand.
                                    this.handyPawn = stonePawn;
                                    this.handyStonePawnLastCoordinates =
                                            clicked;
                                    result |= PLAYER_PAWN_PLACED_INFO_FLAG; // New
                                                                            // position
                                                                            // of
                                                                            // player
                                                                            // pawn
                                    result |= STONE_PAWN_TAKEN_INFO_FLAG; // Taken
                                                                          // a
                                                                          // stone
                                                                          // pawn
                                    if (pCell instanceof GoalCell) {
                                        result |= WON_INFO_FLAG;
                                    }
                                    this.historyPlayerPawnDestCell = clicked;
                                } else { // this is a player pawn
                                    // Any pawn that is not a stone is treated as a player pawn.
                                    PlayerPawn playerPawn = ((PlayerPawn) pCell
                                            .getPawn());
                                    if (playerPawn
                                            .getOwnerIndex() == playerTurn) { // Taking
                                                                              // a
                                                                              // friendly
                                                                              // pawn
                                                                              // !
                                                                              // Not
                                                                              // possible
                                        result |= WRONG_PAWN_PLACED_INFO_FLAG;
                                    } else { // Else simply taking a cell from
                                             // another player and put it back
                                             // home !
                                        int placementPlayerTeamNumber =
                                                players[playerPawn
                                                        .getOwnerIndex()]
                                                                .getTeamNumber();
                                        int currentPlayerTeamNumber =
                                                players[playerTurn]
                                                        .getTeamNumber();

                                        // In a team game a teammate's pawn cannot be sent home.
                                        if (teamGame && (placementPlayerTeamNumber == currentPlayerTeamNumber)) {
                                            // cancel this, this is a player pawn from the same team
                                            result |= WRONG_PAWN_PLACED_INFO_FLAG;
                                        } else {
                                            // The moving pawn takes the cell first. Then the
                                            // opponent's pawn goes to the first free home cell of
                                            // its owner, and returnHome throws if there is none.
                                            pCell.setOccupied(true);
                                            this.handyPawn.setCoordinates(
                                                    clicked);
                                            pCell.setPawn(this.handyPawn);
                                            this.handyPawn = null; // Then its
                                                                   // on the
                                                                   // board
                                            this.handyPlayerPawnLastCoordinates =
                                                    null;
                                            returnHome(playerPawn);
                                            result |=
                                                    PLAYER_PAWN_PLACED_INFO_FLAG
                                                            | PLAYER_PAWN_BACK_HOME_INFO_FLAG;
                                            if (pCell instanceof GoalCell) {
                                                result |= WON_INFO_FLAG;
                                            }
                                            this.historyPlayerPawnDestCell =
                                                    clicked;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Wrong movement !
                            result |= WRONG_PAWN_PLACED_INFO_FLAG;
                        }
                    }
                } else if (cell instanceof HomeCell) {
                    HomeCell hCell = (HomeCell) cell;
                    // A pawn can only be dropped on a home cell of the current player, and only on
                    // the exact cell it was taken from.
                    if (hCell.getOwnerIndex() == playerTurn) { // Then home cell
                                                               // belongs to
                                                               // player
                        if (!hCell.isOccupied()) { // Maybe returning player
                                                   // home here
                            if (clicked.equals(
                                    this.handyPlayerPawnLastCoordinates)) {
                                hCell.setOccupied(true);
                                this.handyPawn.setCoordinates(clicked);
                                hCell.setPawn(this.handyPawn);
                                this.handyPawn = null;
                                this.handyPlayerPawnLastCoordinates = null;
                                result |= PLAYER_PAWN_PLACED_INFO_FLAG
                                        | PLAYER_PAWN_RETURNED_INFO_FLAG;
                                this.historyPlayerPawnOrigCell = null;
                                this.historyPlayerPawnDestCell = null;
                            } else {
                                result |= WRONG_PAWN_PLACED_INFO_FLAG;
                            }
                        } else { // Home busy, can't put here
                            result |= WRONG_PAWN_PLACED_INFO_FLAG;
                        }
                    } else { // Can't put pawn on other players home !
                        result |= WRONG_PAWN_PLACED_INFO_FLAG;
                    }
                } else { // Can't put pawn on other type of cells than
                         // Home/Play
                    result |= WRONG_PAWN_PLACED_INFO_FLAG;
                }
            } else {
                // When placing a stone pawn
                if (cell instanceof PlayCell) {
                    // A stone may be put down on any free play cell.
                    PlayCell pCell = (PlayCell) cell;
                    if (!pCell.isOccupied()) {
                        pCell.setOccupied(true);
                        this.handyPawn.setCoordinates(clicked);
                        pCell.setPawn(this.handyPawn);
                        this.handyPawn = null;
                        this.handyStonePawnLastCoordinates = null;
                        result |= STONE_PAWN_PLACED_INFO_FLAG;
                        this.historyStonePawnDestCell = clicked;
                    } else { // Taking the pawn back.
                        // Clicking the cell the stone came from swaps things back. The player pawn
                        // standing there returns to hand and the stone is put down again on its
                        // own cell, so the move can be redone. handyPlayerPawnLastCoordinates
                        // still holds the player pawn's origin.
                        if (clicked.equals(this.handyStonePawnLastCoordinates)) {
                            Pawn paw = pCell.getPawn();
                            paw.setCoordinates(new CellCoordinates());
                            pCell.setOccupied(true);
                            this.handyPawn.setCoordinates(clicked);
                            pCell.setPawn(this.handyPawn);
                            this.handyPawn = paw;
                            this.handyStonePawnLastCoordinates = null;
                            result |= STONE_PAWN_PLACED_INFO_FLAG
                                    | PLAYER_PAWN_TAKEN_INFO_FLAG;
                            this.historyStonePawnDestCell = null;
                        } else {
                            result |= WRONG_PAWN_PLACED_INFO_FLAG;
                        }
                    }
                } else {
                    result |= WRONG_PAWN_PLACED_INFO_FLAG;
                }
            }
        }
        return result;
    }

    /**
     * Cancels the last actions performed on cells, i.e. getting back current
     * player or stone pawns back to their original position.
     */
    public void cancelActions() {
        // Does nothing when the hand is empty. A stone in hand requires both last coordinates to
        // be set.
        if (this.handyPawn != null) {
            if (this.handyPawn instanceof StonePawn) {
                if (handyStonePawnLastCoordinates == null) {
                    throw new IllegalStateException(
                            "Handy stone pawn should not be null");
                }
                if (handyPlayerPawnLastCoordinates == null) {
                    throw new IllegalStateException(
                            "Handy player pawn should not be null");
                }

                // get hole to put back stone pawn
                HoleCell cell = (HoleCell) board
                        .getCell(handyStonePawnLastCoordinates);
                // This is the player pawn standing on the stone's original cell. It must be read
                // before the stone replaces it there.
                Pawn paw = cell.getPawn();

                // The cell's occupied flag is left as it is, because the cell holds a pawn before
                // and after the swap.
                this.handyPawn.setCoordinates(handyStonePawnLastCoordinates);
                cell.setPawn(this.handyPawn);
                this.handyPawn = null;

                // getback player pawn
                cell = (HoleCell) board.getCell(handyPlayerPawnLastCoordinates);
                cell.setOccupied(true);
                paw.setCoordinates(handyPlayerPawnLastCoordinates);
                cell.setPawn(paw);
            } else {
                if (handyPlayerPawnLastCoordinates == null) {
                    throw new IllegalStateException(
                            "Handy player pawn should not be null");
                }
                // putting back pawn
                HoleCell cell = (HoleCell) board
                        .getCell(handyPlayerPawnLastCoordinates);
                cell.setOccupied(true);
                this.handyPawn.setCoordinates(handyPlayerPawnLastCoordinates);
                cell.setPawn(this.handyPawn);
                this.handyPawn = null;
            }
        }
    }

    /**
     * Computes and stores in the game structure all the possible movements or
     * displacements of the current player depending on the last dice result.
     * The dice result has to be updated in advance.
     * 
     * @param includeNotPlacedHandyPawn Flag telling if the handy pawn, if it
     *                                  exists, should temporarily be put back
     *                                  at its original position for the
     *                                  computation.
     * @return The built (and updated) hash table.
     * @see #getCurrentPlayerPossibilities()
     */
    public Hashtable updateCurrentPlayerPossibilities(
            boolean includeNotPlacedHandyPawn) {

        // Nothing is moved unless a pawn is actually in hand.
        boolean placeHandyPawn = includeNotPlacedHandyPawn
                && (handyPawn != null);
        StonePawn stonePawn = null;
        PlayerPawn playerPawn = null;
        CellCoordinates stonePawnLastCoordinatesBackup = null;
        CellCoordinates playerPawnLastCoordinatesBackup = null;

        PlayCell stonePawnPlayCell = null;
        HoleCell playerPawnHoleCell = null;
        boolean handyStonePawn = false;

        // The board is set back to its state before anything was taken, so the possibilities
        // describe the start of the turn. The hand fields are cleared during the computation and
        // restored from the backups at the end.
        if (placeHandyPawn) {
            stonePawnLastCoordinatesBackup = handyStonePawnLastCoordinates;
            playerPawnLastCoordinatesBackup = handyPlayerPawnLastCoordinates;
            if (handyPawn instanceof StonePawn) {
                handyStonePawn = true;
                stonePawnPlayCell = (PlayCell) board
                        .getCell(handyStonePawnLastCoordinates);
                if (!stonePawnPlayCell.isOccupied()) {
                    throw new IllegalStateException(
                            "Original stone pawn cell should be occupied : "
                                    + handyStonePawnLastCoordinates);
                }
                // While a stone is in hand, the player pawn stands on the stone's original cell.
                playerPawn = (PlayerPawn) stonePawnPlayCell.getPawn();
                playerPawn.setCoordinates(handyPlayerPawnLastCoordinates);
                // Temporarily putting the player pawn back on its original cell
                playerPawnHoleCell = (HoleCell) board
                        .getCell(handyPlayerPawnLastCoordinates);
                if (playerPawnHoleCell.isOccupied()) {
                    throw new IllegalStateException(
                            "Original player pawn cell should be free : "
                                    + handyPlayerPawnLastCoordinates);
                }
                playerPawnHoleCell.setOccupied(true);
                playerPawnHoleCell.setPawn(playerPawn);
                // Putting back stone pawn
                stonePawn = (StonePawn) handyPawn;
                stonePawn.setCoordinates(handyStonePawnLastCoordinates);
                stonePawnPlayCell.setOccupied(true);
                stonePawnPlayCell.setPawn(stonePawn);
            } else if (handyPawn instanceof PlayerPawn) {
                handyStonePawn = false;
                playerPawn = (PlayerPawn) handyPawn;
                playerPawn.setCoordinates(handyPlayerPawnLastCoordinates);
                // Temporarily putting the player pawn back on its original cell
                playerPawnHoleCell = (HoleCell) board
                        .getCell(handyPlayerPawnLastCoordinates);
                if (playerPawnHoleCell.isOccupied()) {
                    throw new IllegalStateException(
                            "Original player pawn cell should be free : "
                                    + handyPlayerPawnLastCoordinates);
                }
                playerPawnHoleCell.setOccupied(true);
                playerPawnHoleCell.setPawn(playerPawn);
            } else {
                throw new IllegalStateException(
                        "The handy pawm should either be a stone or a player pawn, but it is : "
                                + handyPawn.getClass().getName());
            }

            handyPawn = null;
            handyStonePawnLastCoordinates = null;
            handyPlayerPawnLastCoordinates = null;
        }

        // creating movability matrix for AI algorithm
        int xSize = board.getXSize();
        int ySize = board.getYSize();
        boolean[][] playable = new boolean[xSize][ySize];
        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                playable[x][y] = false;
                Cell cell = board.getCell(x, y);
                if (cell instanceof PlayCell) {
                    playable[x][y] = true;
                    PlayCell pCell = (PlayCell) cell;
                    // Stone pawns are not movable !
                    if (pCell.isOccupied()
                            && pCell.getPawn() instanceof StonePawn) {
                        playable[x][y] = false;
                    }
                }
            }
        }

        // For each player pawn, its list of destinations
        Hashtable possibilities = new Hashtable();
        // Every branch below puts an entry, possibly an empty Vector, for each pawn of the current
        // player. This lets currentPlayerCanPlay and the take step of performActionOnCell read a
        // value for any of them.
        for (int p = 0; p < players[playerTurn].getNPlayerPawns(); p++) {
            PlayerPawn currentPawn = players[playerTurn].getPlayerPawn(p);
            CellCoordinates playerPawnCoordinates = currentPawn.getCoordinates();
            Cell currentCell = board.getCell(playerPawnCoordinates);
            // A pawn at home starts its count from the out cell of that home, never from the home
            // cell.
            if (currentCell instanceof HomeCell) {
                HomeCell homeCell = (HomeCell) currentCell;
                CellCoordinates outCellCoordinates = homeCell
                        .getOutCellCoordinates();
                PlayCell outCell = (PlayCell) board.getCell(outCellCoordinates);
                if (outCell.isOccupied()) {
                    Pawn paw = outCell.getPawn();
                    // A stone on the out cell makes that cell unplayable in the matrix, so the
                    // only way out is a 1 that lands on the stone itself.
                    if (paw instanceof StonePawn) { // Composite out-cell
                                                    // containing a stone pawn
                        if (dice.getLasResult() == 1) { // Can go out home
                            Vector way = new Vector();
                            AICoord outCellCoord = new AICoord(
                                    outCellCoordinates.getXPosition(),
                                    outCellCoordinates.getYPosition());
                            Vector ways = new Vector();
                            way.add(outCellCoord);
                            ways.add(way);
                            possibilities.put(currentPawn, ways); // Destination
                                                                  // is
                                                                  // out.
                        } else { // Nothing possible
                            possibilities.put(currentPawn, new Vector());
                        }
                    } else { // Composite out-cell containing a player pawn
                        PlayerPawn outCellPlayerPawn = (PlayerPawn) paw;
                        if (outCellPlayerPawn.getOwnerIndex() == playerTurn) { // Out-cell
                                                                               // contains
                                                                               // a
                                                                               // player
                                                                               // pawn
                                                                               // from
                                                                               // player's
                                                                               // own
                                                                               // set
                            if (dice.getLasResult() == 1) {
                                possibilities.put(currentPawn, new Vector());
                            } else {
                                possibilities.put(currentPawn,
                                        computeAuthorizedWays(playable,
                                                xSize, ySize,
                                                outCellCoordinates,
                                                dice.getLasResult()));
                            }
                        } else if (teamGame && players[outCellPlayerPawn.getOwnerIndex()].getTeamNumber() == players[playerTurn].getTeamNumber()) { // Out-cell
                                                                                                                                                    // contains
                                                                                                                                                    // a
                                                                                                                                                    // player
                                                                                                                                                    // pawn
                                                                                                                                                    // from
                                                                                                                                                    // a
                                                                                                                                                    // team
                                                                                                                                                    // mate
                            // no destination with a 1 as you can't land on your partner
                            if (dice.getLasResult() == 1) {
                                possibilities.put(currentPawn, new Vector());
                            } else {
                                possibilities.put(currentPawn,
                                        computeAuthorizedWays(playable,
                                                xSize, ySize,
                                                outCellCoordinates,
                                                dice.getLasResult()));
                            }
                        } else { // Out-cell contains a player pawn from other
                                 // players' set
                            if (dice.getLasResult() == 1) { // Kicking other's
                                                            // player pawn home
                                Vector way = new Vector();
                                AICoord outCellCoord = new AICoord(
                                        outCellCoordinates.getXPosition(),
                                        outCellCoordinates.getYPosition());
                                Vector ways = new Vector();
                                way.add(outCellCoord);
                                ways.add(way);
                                possibilities.put(currentPawn, ways); // Destination
                                                                      // is
                                                                      // out.
                            } else {
                                possibilities.put(currentPawn,
                                        computeAuthorizedWays(playable,
                                                xSize, ySize,
                                                outCellCoordinates,
                                                dice.getLasResult()));
                            }
                        }
                    }
                } else { // OutCell is free. This will be taken into account in
                         // computeAuthorizedWays
                    if (dice.getLasResult() == 1) { // Can go out home
                        Vector way = new Vector();
                        AICoord outCellCoord = new AICoord(
                                outCellCoordinates.getXPosition(),
                                outCellCoordinates.getYPosition());
                        Vector ways = new Vector();
                        way.add(outCellCoord);
                        ways.add(way);
                        possibilities.put(currentPawn, ways); // Destination is
                                                              // out.
                    } else {
                        possibilities.put(currentPawn,
                                computeAuthorizedWays(playable,
                                        xSize, ySize,
                                        outCellCoordinates,
                                        dice.getLasResult()));
                    }
                }
            } else { // (+1 as the origin is counted in the way)
                possibilities.put(currentPawn,
                        computeAuthorizedWays(playable, xSize, ySize,
                                currentPawn.getCoordinates(),
                                dice.getLasResult() + 1));
            }
        }

        this.currentPlayerPossibilities = possibilities;

        // Putting back handy pawns in their original positions
        if (placeHandyPawn) {
            if (handyStonePawn) {
                // Taking the stone pawn back in hand
                stonePawn.setCoordinates(new CellCoordinates(-1, -1));
                this.handyPawn = stonePawn;
                playerPawn.setCoordinates(stonePawnLastCoordinatesBackup);
                // The stone's cell gets the player pawn back and stays occupied, and the player
                // pawn's origin cell is emptied again.
                stonePawnPlayCell.setPawn(playerPawn);
                // Removing player pawn from its temporary cell
                playerPawnHoleCell.setOccupied(false);
                playerPawnHoleCell.setPawn(null);
            } else {
                playerPawn.setCoordinates(new CellCoordinates(-1, -1));
                this.handyPawn = playerPawn;
                playerPawnHoleCell.setOccupied(false);
                playerPawnHoleCell.setPawn(null);
            }
            handyStonePawnLastCoordinates = stonePawnLastCoordinatesBackup;
            handyPlayerPawnLastCoordinates = playerPawnLastCoordinatesBackup;
        }

        return this.currentPlayerPossibilities;
    }

    /**
     * @return true if the current player can play, i.e. he has at least one
     *         possibility.
     */
    public boolean currentPlayerCanPlay() {
        Player currentPlayer = players[playerTurn];
        int nPlayerPawns = currentPlayer.getNPlayerPawns();
        PlayerPawn playerPawn;
        for (int p = 0; p < nPlayerPawns; p++) {
            playerPawn = currentPlayer.getPlayerPawn(p);
            // Relies on the table holding an entry for every pawn of the current player. A missing
            // entry gives a NullPointerException.
            if (((Vector) currentPlayerPossibilities.get(playerPawn))
                    .size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes authorized ways from the given origin and number of dice
     * positions.
     * 
     * @param playable Movability matrix.
     * @param xSize    Size of the board in X dimension.
     * @param ySize    Size of the board in Y dimension.
     * @param origin   Coordinates of the origin.
     * @param steps    Number of dice positions to perform.
     * @return built list of possible ways.
     */
    private Vector computeAuthorizedWays(
            boolean[][] playable,
            int xSize, int ySize,
            CellCoordinates origin,
            int steps) {
        Vector ways = AI.possibleWaysWithDepth(playable, xSize, ySize,
                new AICoord(origin.getXPosition(), origin.getYPosition()),
                steps,
                true);
        // getForbiddenCells refuses an empty array, so it is only called when at least one way
        // exists.
        if (ways.size() > 0) { // Checking if current player possesses a pawn in
                               // some destinations -> removing them
            AICoord[] possibleDests = AI.possibleDestinations(ways);
            AICoord[] forbiddenDests = getForbiddenCells(possibleDests);
            if (forbiddenDests.length > 0) {
                ways = AI.removeWaysWithDest(ways, forbiddenDests);
            }
        }
        return ways;
    }

    /**
     * Looks into given dests and computes forbidden dests, i.e. those which
     * are not play cells or where the current player or its team already
     * possesses a pawn.
     * 
     * @param dests Destination to check.
     * @return built list of forbidden dests.
     */
    private AICoord[] getForbiddenCells(AICoord[] dests) {
        if (dests == null) {
            throw new IllegalArgumentException(
                    "Passed possibleDests cannot be null");
        }
        if (dests.length == 0) {
            throw new IllegalArgumentException(
                    "Passed possibleDests must contain at least one solution");
        }
        // This Vector gathers the destinations to remove: cells that are not hole cells, home
        // cells, and play cells holding a pawn of the current player or a teammate. Free play
        // cells, stones and opponents' pawns are not added, so they stay reachable.
        Vector forbidden = new Vector();
        for (int i = 0; i < dests.length; i++) {
            CellCoordinates coords = new CellCoordinates(dests[i].getX(),
                    dests[i].getY());
            Cell cell = board.getCell(coords);
            if (cell instanceof HoleCell) {
                HoleCell holeCell = (HoleCell) cell;
                if (holeCell instanceof PlayCell) {
                    PlayCell playCell = (PlayCell) holeCell;
                    if (playCell.isOccupied()) {
                        Pawn paw = playCell.getPawn();
                        if (paw instanceof PlayerPawn) {
                            PlayerPawn friendPawn = (PlayerPawn) paw;
                            if (friendPawn.getOwnerIndex() == playerTurn) {
                                forbidden.add(dests[i]);
                            } else {
                                // In a team game a teammate's pawn blocks a destination just as
                                // the player's own pawn does.
                                if (teamGame && players[friendPawn.getOwnerIndex()].getTeamNumber() == players[playerTurn].getTeamNumber()) {
                                    forbidden.add(dests[i]);
                                }
                            }
                        }
                    }
                } else { // HomeCell
                    forbidden.add(dests[i]);
                }
            } else {
                forbidden.add(dests[i]);
            }
        }

        return (AICoord[]) forbidden.toArray(new AICoord[forbidden.size()]);
    }

    /**
     * Resets game by cleaning pawns coordinatesa and cells.
     */
    public void freeBoard() {
        // Clearing all players pawns and stone pawns
        for (int p = 0; p < this.getNPlayers(); p++) {
            // Clears every seat, named or not.
            Player player = this.getPlayer(p);
            for (int i = 0; i < player.getNPlayerPawns(); i++) {
                player.getPlayerPawn(i).setCoordinates(
                        new CellCoordinates(-1, -1));
            }
        }
        for (int s = 0; s < nStonePawns; s++) {
            this.getStonePawn(s).setCoordinates(new CellCoordinates(-1, -1));
        }

        // Clearing all hole cells
        Board board = getBoard();
        int xSize = board.getXSize();
        int ySize = board.getYSize();
        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                Cell cell = board.getCell(x, y);
                if (cell instanceof HoleCell) {
                    HoleCell holeCell = (HoleCell) cell;
                    holeCell.setOccupied(false);
                    holeCell.setPawn(null);
                }
            }
        }

        // Clears the hand state as well. History and the possibilities table are left unchanged.
        this.setHandyPawn(null);
        this.setHandyPlayerPawnLastCoordinates(null);
        this.setHandyStonePawnLastCoordinates(null);
    }

    /**
     * Lays out pawns at their starting positions on the board: stone pawns on
     * stone cells and player pawns on their home cells. This method can
     * optionally skip players who do not participate in the game (which name
     * is null), i.e. not place their pawns.
     * 
     * @param includeAllPlayers If false, pawns of players which name is null
     *                          are not placed on the board.
     * @throws IllegalStateException It at least one pawn cannot find its own
     *                               position.
     */
    public void layoutPawns(boolean includeAllPlayers)
            throws IllegalStateException {

        // Starts from an empty board and an empty hand.
        freeBoard();

        int xSize = board.getXSize();
        int ySize = board.getYSize();

        // Layout stone pawns
        int nStonePawnsLeft = nStonePawns;
        int countStonePawns = 0;
        // Stones are assigned from the last index down, in x-then-y order of StoneCells. The first
        // stone cell found gets index nStonePawns - 1.
        while (nStonePawnsLeft > 0) {
            for (int x = 0; x < xSize; x++) {
                for (int y = 0; y < ySize; y++) {
                    Cell cell = board.getCell(x, y);
                    if (cell instanceof PlayCell) {
                        PlayCell pCell = (PlayCell) cell;
                        if (pCell instanceof StoneCell) {
                            StonePawn pawn = this.getStonePawn(nStonePawnsLeft - 1);
                            pawn.setCoordinates(new CellCoordinates(x, y));
                            pCell.setOccupied(true);
                            pCell.setPawn(pawn);
                            countStonePawns++;
                            nStonePawnsLeft--;
                        }
                    }
                }
            }
        }

        // Checks that all stone pawns have been placed
        if (countStonePawns != nStonePawns) {
            throw new IllegalStateException(
                    "Number of StonePawn mismatch: " + countStonePawns
                            + " is not " + nStonePawns + " !");
        }

        // Layout players' pawns
        for (int p = 0; p < this.getNPlayers(); p++) {
            Player player = this.getPlayer(p);
            // When includeAllPlayers is false, only seats with a name get their pawns placed.
            if (includeAllPlayers ||
                    (!includeAllPlayers && player.getName() != null)) {
                int nPlayerPawns = player.getNPlayerPawns();
                int nPlayerPawnsLeft = nPlayerPawns;
                int countPlayerPawns = 0;
                while (nPlayerPawnsLeft > 0) {
                    for (int x = 0; x < xSize; x++) {
                        for (int y = 0; y < ySize; y++) {
                            Cell cell = board.getCell(x, y);
                            if (cell instanceof HomeCell) {
                                HomeCell hCell = (HomeCell) cell;
                                // Player pawns are likewise assigned from the last index down, to
                                // the home cells owned by seat p.
                                if (hCell.getOwnerIndex() == p) {
                                    PlayerPawn pawn = player
                                            .getPlayerPawn(nPlayerPawnsLeft - 1);
                                    pawn.setCoordinates(new CellCoordinates(x, y));
                                    hCell.setOccupied(true);
                                    hCell.setPawn(pawn);
                                    countPlayerPawns++;
                                    nPlayerPawnsLeft--;
                                }
                            }
                        }
                    }
                }
                // Checks that all player pawns have been placed
                if (countPlayerPawns != nPlayerPawns) {
                    throw new IllegalStateException(
                            "Number of PlayerPawn mismatch: " + countPlayerPawns
                                    + " is not " + nPlayerPawns + " !");
                }
            }
        }
    }

    /**
     * Layout pawns on the board according to a complete set of given
     * coordinates.
     * 
     * @param stonePawnCoordinates    Coordinates for all stone pawns.
     * @param playerPawnCoordinates   Coordinates for all player pawns.
     * @return If one pawn is free (not placed on the board) (returns null if
     *         all pawns are set on the board).
     * @throws IllegalStateException If number of stone pawn coordinates is
     *                               incorrect, or if number of player pawn
     *                               coordinates is incorrect.
     */
    public Pawn layoutPawns(
            CellCoordinates[] stonePawnCoordinates,
            CellCoordinates[][] playerPawnCoordinates)
            throws IllegalStateException {

        freeBoard();
        Pawn freePawn = null;

        if (stonePawnCoordinates.length != nStonePawns) {
            throw new IllegalStateException(
                    "Number of stone pawns mismatch: "
                            + stonePawnCoordinates.length + " is not "
                            + nStonePawns + " !");
        }

        // Checking stone pawn coordinates given
        if (stonePawnCoordinates.length != nStonePawns) {
            throw new IllegalStateException(
                    "Number of stone pawns mismatch : "
                            + stonePawnCoordinates.length + " is not "
                            + nStonePawns + " !");
        }
        for (int i = 0; i < stonePawnCoordinates.length; i++) {
            CellCoordinates coords = stonePawnCoordinates[i];
            StonePawn pawn = this.getStonePawn(i);
            // (-1, -1) leaves the pawn off the board. If several pawns are left off, the last one
            // seen is returned, with player pawns checked after stones.
            if (coords.equals(new CellCoordinates(-1, -1))) {
                freePawn = pawn;
                continue;
            }

            pawn.setCoordinates(coords);
            Cell cell = board.getCell(coords);
            // Stones may only go on play cells.
            if (!(cell instanceof PlayCell)) {
                throw new IllegalStateException(
                        "Cell " + coords + " is not a play cell !");
            }
            PlayCell pCell = (PlayCell) cell;
            pCell.setOccupied(true);
            pCell.setPawn(pawn);
        }

        // Checking playerPawnCoordinates given
        for (int p = 0; p < playerPawnCoordinates.length; p++) {
            CellCoordinates[] pCoords = playerPawnCoordinates[p];
            // A null row skips that seat, whose pawns keep the (-1, -1) set by freeBoard.
            if (pCoords == null) {
                continue;
            }

            Player player = this.getPlayer(p);
            int nPlayerPawns = player.getNPlayerPawns();
            if (pCoords.length != nPlayerPawns) {
                throw new IllegalStateException(
                        "Number of player pawns mismatch for player "
                                + p + " : " + pCoords.length + " is not "
                                + nPlayerPawns + " !");
            }
            for (int i = 0; i < pCoords.length; i++) {
                CellCoordinates coords = pCoords[i];
                PlayerPawn pawn = player.getPlayerPawn(i);
                if (coords.equals(new CellCoordinates(-1, -1))) {
                    freePawn = pawn;
                    continue;
                }
                pawn.setCoordinates(coords);
                Cell cell = board.getCell(coords);
                // Player pawns may go on any hole cell, home cells included.
                if (!(cell instanceof HoleCell)) {
                    throw new IllegalStateException(
                            "Cell " + coords + " is not a hole cell !");
                }
                HoleCell hCell = (HoleCell) cell;
                hCell.setOccupied(true);
                hCell.setPawn(pawn);
            }
        }
        return freePawn;
    }

    /**
     * Hash table which contains a player pawn as key and possible ways as
     * value. Values are Vectors (possibly empty) of ways, each way being a
     * Vector of AICoord.
     * 
     * @return The table last computed for the current player.
     * @see #updateCurrentPlayerPossibilities(boolean)
     */
    public Hashtable getCurrentPlayerPossibilities() {
        return this.currentPlayerPossibilities;
    }

    /**
     * Get the array of all the images of pawns to be used as indicator, i.e.
     * images which are dropped on the board before actual pawns.
     * 
     * @return array of images to be used as indicator
     * @see #getIndicatorTime()
     */
    public Image[] getIndicatorImages() {
        return this.indicatorImages;
    }

    /**
     * @param indicatorImages array of images used as indicator to be set
     */
    public void setIndicatorImages(Image[] indicatorImages) {
        this.indicatorImages = indicatorImages;
    }

    /**
     * @return time (in milliseconds) that the indicator pawns should be shown.
     *         -1 means do not use them.
     * @see #getIndicatorImages()
     */
    public int getIndicatorTime() {
        return this.indicatorTime;
    }

    /**
     * @param indicatorTime time (in milliseconds) that the indicator pawns
     *                      should be shown.
     *                      Set -1 to specify that indicator pawns should not be
     *                      played.
     */
    public void setIndicatorTime(int indicatorTime) {
        this.indicatorTime = indicatorTime;
    }

    /**
     * @return the current player.
     */
    public Player getCurrentPlayer() {
        return players[playerTurn];
    }

    /**
     * @return the current player's bot level.
     */
    public int getCurrentPlayerBotLevel() {
        return players[playerTurn].getBotLevel();
    }

    /**
     * Checks if a player pawn belongs to the current player or its team.
     * 
     * @param playerPawn to check
     * @return true if the pawn belongs to the current player or a teammate
     */
    public boolean isFriendPawn(PlayerPawn playerPawn) {
        if (playerPawn.getOwnerIndex() == playerTurn) {
            return true;
        } else {
            // A pawn of another seat counts as a friend only in a team game with the same team
            // number.
            if (teamGame && players[playerTurn].getTeamNumber() == players[playerPawn.getOwnerIndex()]
                    .getTeamNumber()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public StonePawn[] getStonePawns() {
        return this.stonePawns;
    }

    /**
     * @return the historyPlayerPawnOrigCell
     */
    public CellCoordinates getHistoryPlayerPawnOrigCell() {
        return historyPlayerPawnOrigCell;
    }

    /**
     * @return the historyPlayerPawnDestCell
     */
    public CellCoordinates getHistoryPlayerPawnDestCell() {
        return historyPlayerPawnDestCell;
    }

    /**
     * @return the historyStonePawnDestCell
     */
    public CellCoordinates getHistoryStonePawnDestCell() {
        return historyStonePawnDestCell;
    }

    /**
     * Reset the history fields.
     */
    public void resetHistory() {
        historyPlayerPawnOrigCell = null;
        historyPlayerPawnDestCell = null;
        historyStonePawnDestCell = null;
    }

    /**
     * Execute the action for the player.
     * 
     * @param playerResult the AI player result to use to perform simulation
     * @return true if the player has won
     */
    public boolean executePlayerAction(AIPlayerResult playerResult) {
        if (playerResult.isPassing()) {
            return false;
        }
        // Replays the move as clicks: take at the origin, place at the destination, then place the
        // stone if one was taken. The take click needs the possibilities table of this turn. Only
        // the destination click is checked for a win.
        this.performActionOnCell(playerResult.getPlayerPawnOrigCell());
        int result = this.performActionOnCell(playerResult.getPlayerPawnDestCell());
        if (playerResult.isStonePawnTaken()) {
            this.performActionOnCell(playerResult.getStonePawnDestCell());
        }
        return (result & Game.WON_INFO_FLAG) != 0;
    }

    /**
     * @return the sixPlaysAgain
     */
    public boolean isSixPlaysAgain() {
        return sixPlaysAgain;
    }
}
