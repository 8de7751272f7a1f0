/*
 * Runs one networked game from setup to its end. During setup it keeps player slots as parallel
 * arrays of PlayerInfo, enabled flags and ClientHandlers, all indexed by slot, plus a spectator
 * map; clients edit them through changeGameParameter, addNewClient and removeClient, and each
 * change bumps a version. start builds the Game from the slots and launches a thread that
 * alternates between a dice state and a play state. In each state it messages every seated client
 * and blocks on an AckManager until each answers through gameActionDone, while human moves arrive
 * through playerPlayed.
 */
package barricade.network.server;

import barricade.Barricade;
import barricade.core.AIPlayer;
import barricade.core.AIPlayerResult;
import barricade.core.Game;
import barricade.core.GameFactory;
import barricade.core.Player;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameHandlerStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;
import barricade.network.protocol.AckMsg;
import barricade.network.protocol.ChangeGameParameterMsg;
import barricade.network.protocol.DiceThrownMsg;
import barricade.network.protocol.PlayerPlayedMsg;
import barricade.network.protocol.PlayerTurnMsg;
import barricade.network.protocol.StartGameAckMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import tools.Misc;
import tools.events.AckManager;

public class GameHandler implements Runnable {

	/**
	 * Logger supplied by the server, used for every trace of this game.
	 */
	private Logger logger = null;
	
	/**
	 * Owning server, called back through terminateGame when a move ends the game.
	 */
	private GameServer gameServer = null;
	
	private String gameId = null;
	
	/**
	 * Counter bumped by incrementVersion on every change to the game description, copied into
	 * GameInfo so clients can tell whether their view is stale.
	 */
	private int version = 0;
	
	/**
	 * The client that created the game; it is seated in slot 0 at construction, and only it may
	 * change most parameters.
	 */
	private ClientHandler creatorClient = null;
	
	/**
	 * Starts in the initializing (setup) state; start moves it to the dice state, and terminate
	 * puts it back, which ends the run loop.
	 */
	private int state = GameHandlerStateMachine.INITIALIZING_STATE;
	
	/**
	 * Board and rules engine, created from the board file matching boardChecksum; its player count
	 * fixes the length of every slot array.
	 */
	private Game game = null;
	
	private String name = null;
	
	/**
	 * Slot descriptions, one per board player; a human slot is free while its client id is empty,
	 * and a bot slot counts as filled without any client.
	 */
	private PlayerInfo[] playersInfo = null;
	
	/**
	 * Per-slot flag; disabled slots are ignored when counting players and are passed to the game
	 * as absent players.
	 */
	private boolean[] enabledPlayer = null;
	
	/**
	 * Connection seated in each slot, or null for a free human slot or a bot; kept in step with
	 * playersInfo client ids by addClientToFreeSlot and removeClientFromSlot.
	 */
	private ClientHandler[] clientHandlers = null;
	
	/**
	 * Connected clients watching without a slot, keyed by client id; they receive no in-game
	 * messages from this class.
	 */
	private Map<String, ClientHandler> spectators = new HashMap<String, ClientHandler>();
	
	private long boardChecksum = 0L;
	
	private boolean randomFirstPlayer = true;
	
	/**
	 * Slot chosen to begin when randomFirstPlayer is off; -1 until modifyGameParametersIfNeeded or
	 * gpSetStartingPlayer sets it.
	 */
	private int startingPlayerIndex = -1;
	
	private boolean teamGame = false;
	
	/**
	 * -1 until set; when team play is switched on, modifyGameParametersIfNeeded sets it to 2 if
	 * the current value is inconsistent.
	 */
	private int numberOfTeams = -1;
	
	private boolean sixPlaysAgain = false;
	
	private boolean moveHelpAllowed = true;
	
	/**
	 * Tracks which client ids still owe an acknowledgement for the last broadcast; replaced by
	 * prepareExpectedAcks before each send and fed by gameActionDone.
	 */
	private AckManager<String> ackManager = null;
	
	/**
	 * Move received from the human whose turn it is; cleared before each turn message so a move
	 * from an earlier turn cannot be replayed.
	 */
	private AIPlayerResult playerAction = null;
	
	/**
	 * Monitor on which the game thread waits for a human move and playerPlayed notifies; it is
	 * replaced each turn in handleDiceToThrowState.
	 */
	private Object playerActionSynchronizer = null; 
	
	private String accessPassword = null;
	
	/**
	 * Exposed through lockGameState/unlockGameState so callers can group several reads or edits of
	 * this game's state.
	 */
	private ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Non-null while a game loop thread is running; start does nothing while it is set, and run
	 * and stop clear it.
	 */
	private Thread gameManagerThread = null;
	
	/**
	 * Loop condition of run; set by stop from outside or by run itself when the state returns to
	 * initializing.
	 */
	private boolean shutdown = false;
	
	// used for shutdown which can be engaged by outside the thread.
	private AtomicBoolean shuttingDown = new AtomicBoolean(false);
	
	/**
	 * Start timestamp in milliseconds, 0 while no game runs, so minute counts are only computed
	 * while in progress.
	 */
	private long startTime = -1;
	
	private Date startDate = null;
	
	/**
	 * Loads the Game for the board with this checksum, so the checksum must be a key of
	 * Barricade.boardFiles; initArrays must run after game is assigned because it sizes the arrays
	 * from the game's player count.
	 */
	public GameHandler(Logger logger, GameServer gameServer, long boardChecksum, String gameId, ClientHandler creatorClient, String name, boolean moveHelpAllowed, String accessPassword) {
		super();
		this.logger = logger;
		this.gameServer = gameServer;
		this.boardChecksum = boardChecksum;
		game = GameFactory.createGameFromBoardFile(Barricade.boardFiles.get(boardChecksum).getPath(), null);
		this.gameId = gameId;
		this.creatorClient = creatorClient;
		this.name = name;
		initArrays();
		this.moveHelpAllowed = moveHelpAllowed;
		this.accessPassword = accessPassword;
		//
		resetStartTime();
	}
	
	/**
	 * Creates one entry per board player, all enabled, human, unnamed and unseated, then seats the
	 * creator in slot 0. Example: a four-player board gives four enabled slots with slot 0 holding
	 * the creator's id and name, and slots 1 to 3 free human slots.
	 */
	private void initArrays() {
		int nPlayers = game.getNPlayers();
		playersInfo = new PlayerInfo[nPlayers];
		enabledPlayer = new boolean[nPlayers];
		clientHandlers = new ClientHandler[nPlayers];
		
		for(int i = 0; i < nPlayers; i++) {
			playersInfo[i] = new PlayerInfo("", "", PlayerInfo.HUMAN_PLAYER, PlayerInfo.BOT_LEVEL_BEGINNER, (byte) -1); 
			enabledPlayer[i] = true;
			clientHandlers[i] = null;
		}
		// At start creator is player at slot 0
		playersInfo[0] = new PlayerInfo(creatorClient.getClientId(), creatorClient.getUserName(), PlayerInfo.HUMAN_PLAYER, PlayerInfo.BOT_LEVEL_BEGINNER, (byte)-1);
		clientHandlers[0] = creatorClient;
	}
	
	/**
	 * Blocks until the lock is held, but can be broken by an interrupt, in which case the lock is
	 * not taken and the exception is propagated.
	 */
	public void lockGameState() throws InterruptedException {
		lock.lockInterruptibly();
	}
	
	public void unlockGameState() {
		// getHoldCount counts only holds by the calling thread, so a thread that never locked, or
		// whose lockGameState was interrupted, can call this without an
		// IllegalMonitorStateException.
		if(lock.getHoldCount() > 0) {
			lock.unlock();
		}
	}
	
	public String getGameId() {
		return gameId;
	}

	public ClientHandler getCreatorClient() {
		return creatorClient;
	}
	
	public int getState() {
		return state;
	}

	public Map<String, ClientHandler> getSpectators() {
		return spectators;
	}

	public long getBoardChecksum() {
		return boardChecksum;
	}
	
	public ClientHandler[] getClientHandlers() {
		return clientHandlers;
	}

	public boolean isMoveHelpAllowed() {
		return moveHelpAllowed;
	}
	
	public boolean isTeamGame() {
		return teamGame;
	}
	
	private void resetStartTime() {
		// Zero is the "not started" marker; startDate then holds the epoch.
		startTime = 0;
		startDate = new Date(startTime);
	}

	/**
	 * Builds the snapshot sent to clients: spectators reduced to id and name, the two in-game
	 * states merged into one, and a password-needed flag instead of the password itself.
	 */
	public GameInfo toGameInfo() {
		Map<String, String> spectatorsInfo = new HashMap<String, String>();
		for(ClientHandler ch : spectators.values()) {
			spectatorsInfo.put(ch.getClientId(), ch.getUserName());
		}
		// Both in game states are described as a single in game state
		int state = this.state;
		if(state == GameHandlerStateMachine.DICE_TO_THROW_STATE) {
			state = GameHandlerStateMachine.IN_PROGRESS_STATE;
		}
		if(state == GameHandlerStateMachine.PLAYER_MUST_PLAY_STATE) {
			state = GameHandlerStateMachine.IN_PROGRESS_STATE;
		}
		return new GameInfo(this.gameId, this.version, this.creatorClient.getClientId(), this.creatorClient.getUserName(), this.name, (byte) state, enabledPlayer, playersInfo, spectatorsInfo, this.boardChecksum, this.randomFirstPlayer, this.startingPlayerIndex, this.teamGame, this.numberOfTeams, this.sixPlaysAgain, this.moveHelpAllowed, this.isAccessPasswordNeeded());
	}
	
	/**
	 * A null or empty password both mean no password is required.
	 */
	public boolean isAccessPasswordNeeded() {
		return accessPassword != null && accessPassword.length() > 0;
	}
	
	public String getAccessPassword() {
		return accessPassword;
	}
	
	/**
	 * With random choice on, draws slots until one is a playing player, so at least one slot must
	 * qualify or the loop does not end. Example: slots 0 and 2 playing, 1 and 3 disabled on a
	 * four-slot board; draws of 3 then 1 are rejected and a draw of 2 is returned.
	 */
	public int prepareStartingPlayerIndex() {
		if(randomFirstPlayer) {
			int sindex = -1;
			// Search for a playing player index
			while(true) {
				sindex = new Random().nextInt(game.getNPlayers());
				if(isPlayingPlayer(sindex)) {
					break;
				}
			}
			logger.finest("Game handler " + getFullId() + " using random starting player index : " + sindex);
			return sindex;
		} else {
			logger.finest("Game handler " + getFullId() + " using chosen starting player index : " + startingPlayerIndex);
			return startingPlayerIndex;
		}
	}

	@Override
	public String toString() {
		// The password is shown only as stars, or null when absent, so the dump can go to the log.
		String ret = "" +
				"GameHandler content: " +
				"\n\tgameId: " + gameId + 
				"\n\tstate: " + GameHandlerStateMachine.stateToString(state) + 
				"\n\tversion: " + version + 
				"\n\tname: " + name + 
				"\n\tcreator handler: " + creatorClient.getFullId() + 
				"\n\tboardChecksum: " + boardChecksum + 
				"\n\trandomFirstPlayer: "	+ randomFirstPlayer + 
				"\n\tstartingPlayerIndex: " + startingPlayerIndex + 
				"\n\tteamGame: " + teamGame + 
				"\n\tnumberOfTeams: " + numberOfTeams +
				"\n\tmoveHelpAllowed: " + moveHelpAllowed + 
				"\n\taccessPassword: " + (accessPassword == null ? null : "****");
		
		// Timing lines are added only outside the initializing state, when startTime is
		// meaningful.
		if(isGameInProgress()) {
			ret = ret + 
					"\n\tstartTime: " + startTime + 
					"\n\tstartDate: " + startDate + 
					"\n\tnumber of minutes in play: " + getNumberOfMinutesPlayed();
		}
		
		String players = "";
		int index = 0;
		// Uses a counter alongside for-each to read the enabled flag of the same slot.
		for(PlayerInfo playerInfo : playersInfo) {
			players = players + 
				(enabledPlayer[index] ? "[enabled] : " : "[disabled] : ") + 
				(playerInfo == null ? "null" : playerInfo.toString());
			players = players + "\n--------\n";
			index++;
		}
		ret = ret + "\n-------------";
		ret = ret + "\nPLAYERS INFO:";
		ret = ret + "\n-------------\n";
		ret = ret + players;
		// Adds a closing separator only when there were no entries, since each entry already ends
		// with one.
		ret = ret + (players.equals("") ? "--------\n" : "");
		
		String clients = "";
		index = 0;
		for(ClientHandler ch : clientHandlers) {
			clients = clients + 
					(enabledPlayer[index] ? "[enabled] : " : "[disabled] : ") + 
					(ch == null ? "null" : ch.toString());
			clients = clients + "\n--------\n";
			index++;
		}
		ret = ret + "\n----------------";
		ret = ret + "\nCLIENT HANDLERS:";
		ret = ret + "\n----------------\n";
		ret = ret + clients;
		ret = ret + (clients.equals("") ? "--------\n" : "");
		
		String strSpectators = "";
		for(ClientHandler ch : spectators.values()) {
			strSpectators = strSpectators + ch.toString();
			strSpectators = strSpectators + "\n-----------\n";
		}
		ret = ret + "\n-----------";
		ret = ret + "\nSPECTATORS:";
		ret = ret + "\n-----------\n";
		ret = ret + strSpectators;
		ret = ret + (strSpectators.equals("") ? "-----------\n" : "");
		
		return ret;
	}
	
	/**
	 * Returns 0 in setup, otherwise the minutes elapsed since startTime as computed by Misc.
	 */
	public int getNumberOfMinutesPlayed() {
		if(isGameInProgress()) {
			return Misc.computeNumberOfMinutesUp(startTime);
		} else {
			return 0;
		}
	}
	
	/**
	 * Combines the game id with the creator's full id; used in every log line of this class.
	 */
	public String getFullId() {
		return gameId + " [" + creatorClient.getFullId() + "]";
	}
	
	/**
	 * Putting the state back to initializing makes the run loop set shutdown and exit on its next
	 * pass; the version bump tells clients the description changed.
	 */
	public void terminate() {
		state = GameHandlerStateMachine.INITIALIZING_STATE;
		incrementVersion();
		// Re-initialization of the start time stats:
		resetStartTime();
	}
	
	/**
	 * Every public change of slots, options or state should go through here so the version given
	 * to clients moves forward.
	 */
	private void incrementVersion() {
		version++;
		logger.finest("Game " + getFullId() + " version incremented to " + version);
	}
	
	/**
	 * Does nothing if a game thread already exists. Flags are reset before the thread is created,
	 * and the state and game are set up before Thread.start, so the new thread sees the dice state
	 * and an initialized Game on its first pass.
	 */
	public void start(int startingPlayerIndex) {
		if(gameManagerThread == null) {
			logger.fine("Starting game manager thread for " + getFullId());
			// ensuring good values:
			shutdown = false;
			shuttingDown = new AtomicBoolean(false);
			//
			gameManagerThread = new Thread(this);
			gameManagerThread.setName("Game manager " + getFullId());
			incrementVersion();
			state = GameHandlerStateMachine.DICE_TO_THROW_STATE;
			initializeGame(startingPlayerIndex);
			// Game starter stats
			startTime = System.currentTimeMillis();
			startDate = new Date(startTime);
			//
			gameManagerThread.start();
		}
	}
	
	/**
	 * Converts slots into the arrays the Game expects: playing humans get their name and type 2,
	 * bots get "COMPUTER n" numbered in slot order, type 1 and their level, non-playing slots get
	 * a null name and type -1. Example: slots [human, bot, disabled, bot] give names [player name,
	 * "COMPUTER 1", null, "COMPUTER 2"] and types [2, 1, -1, 1].
	 */
	private void initializeGame(int startingPlayerIndex) {
		logger.finest("Initializing game : " + getFullId());
		int nPlayers = game.getNPlayers();
		String[] names = new String[nPlayers];
		int[] playerTypes = new int[nPlayers];
		int[] botLevels = new int[nPlayers];
		int[] teams = new int[nPlayers];
		int nComputers = 0;
		for(int i = 0; i < nPlayers; i++) {
			if(isPlayingPlayer(i)) {
				byte type = playersInfo[i].getType();
				if(type == PlayerInfo.HUMAN_PLAYER) {
					names[i] = playersInfo[i].getName();
					playerTypes[i] = 2;
					botLevels[i] = 0;
				} else if(type == PlayerInfo.BOT_PLAYER) {
					nComputers++;
					names[i] = "COMPUTER " + nComputers;
					playerTypes[i] = 1;
					botLevels[i] = playersInfo[i].getBotLevel();
				} else {
					throw new IllegalStateException("Unsupported player type : " + type);
				}
				// Team numbers are passed only in team games; otherwise every player gets -1.
				if(isTeamGame()) {
					teams[i] = playersInfo[i].getTeamNumber();
				} else {
					teams[i] = -1;
				}
			} else {
				names[i] = null;
				playerTypes[i] = -1;
				teams[i] = -1;
			}
		}
		// Pawns are laid out right after initialization so the first dice state starts from the
		// board's starting layout.
		game.initialize(names, playerTypes, botLevels, teams, startingPlayerIndex, 0, sixPlaysAgain);
		game.layoutPawns(false);
	}

	/**
	 * Sets shutdown first so the loop stops at its next check, then, unless called from the game
	 * thread itself, waits for that thread to end.
	 */
	public void stop() {
		// Stop the corresponding game handler thread if any
		if(gameManagerThread != null) {
			shutdown = true;
			try {
				long threadId = Thread.currentThread().getId();
				if(gameManagerThread.getId() != threadId) {
					// If the game has to be stopped by another thread, be sure to detect the death of the game manager thread.
					try {
						// Polls every 50 ms; nBlocksToWait is 1 * 1000 / 50 = 20, so after about
						// one second the thread is interrupted on every further poll until it
						// dies, which breaks it out of ack or move waits.
						int waitTimeSec = 1;
						int waitTimeMs = 50;
						int nBlocksToWait = waitTimeSec*1000/waitTimeMs; 
						int count = 0;
						while(gameManagerThread.isAlive()) {
							Thread.sleep(waitTimeMs);
							count++;
							if(count >= nBlocksToWait) {
								logger.finest("Interrupting game " + getFullId() + " manager thread after" +
										" having wait for its death during " + waitTimeSec + " seconds");
								gameManagerThread.interrupt();
							}
						}
					} catch (InterruptedException e) {
						logger.finest("Error waiting for game " + getFullId() + " manager thread to die : " + Misc.throwableToString(e));
					}
				}
				// Cleared after the wait, or at once when the game thread stops itself.
				gameManagerThread = null;
			} catch (NullPointerException e) {
				logger.finest("Game manager thread already null");
			}
		}
	}

	/**
	 * Game loop: each pass runs the handler for the current state, and those handlers advance the
	 * state. Returning to the initializing state ends the loop; a RuntimeException is logged and
	 * rethrown, which skips the final lines, while other throwables are only logged.
	 */
	@Override
	public void run() {
		logger.fine("Game manager thread for game " + getFullId() + " : I am started");
		try {
			// Main loop of the game
			while(!shutdown) {
				logger.finest("Game handler " + getFullId() + " handling state: " + GameHandlerStateMachine.stateToString(state));
				switch(state) {
					case GameHandlerStateMachine.DICE_TO_THROW_STATE:
						handleDiceToThrowState();
						break;
					case GameHandlerStateMachine.PLAYER_MUST_PLAY_STATE:
						handlePlayerMustPlayState();
						break;
					// Reached after terminate; continue goes straight to the loop test, which now
					// fails.
					case GameHandlerStateMachine.INITIALIZING_STATE:
						logger.finest("Game handler " + getFullId() + " will die as game is finished");
						shutdown = true;
						continue;
					default:
						throw new IllegalStateException("Unexpected state here: " + state);
				}
			}
		} catch(Throwable t) {
			logger.finest("Got unexpected Throwable in game handler for : " + getFullId() + " : " + Misc.stackTraceToString(t));
			if(t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
		}
		logger.finest("Game handler " + getFullId() + " thread died");
		gameManagerThread = null;
	}

	/**
	 * Throws the dice, broadcasts the value, waits until every seated client acknowledges it, then
	 * moves to the play state and broadcasts whose turn it is. The acks are prepared before
	 * sending so that an ack arriving while the send loop is still running is not lost.
	 */
	private void handleDiceToThrowState() {
		int lastDiceValue = game.getDice().launch();
		ackManager = prepareExpectedAcks(-1);
		if(!sendDiceThrownMessage(lastDiceValue)) {
			// Returning here in order for the game handler to be shutdown, not an error claimed here.
			return;
		}
		try {
			logger.finest("Game handler " + getFullId() + " waiting for dice thrown acks");
			// Zero means wait without limit, so a TimeoutException here is treated as an
			// impossible state.
			ackManager.waitForAcks(0L /* no timeout */);
			logger.finest("Game handler " + getFullId() + " received every expected dice thrown acks");
		} catch (TimeoutException e) {
			throw new IllegalStateException("Game handler " + getFullId() + " : Ack manager waitForAcks should not time out");
		} catch (InterruptedException e) {
			logger.finest("Game handler " + getFullId() + " : interrupted while waiting for dice thrown acks");
			// Returning here in order for the game handler to be shutdown, not an error claimed here.
			return;
		}
		// Changing current state
		state = GameHandlerStateMachine.computeNewState(state, GameHandlerStateMachine.DICE_THROWN_EVENT);
		// Clearing data related hand shaking about player played
		playerAction = null;
		// A fresh monitor and a null action make the next play state wait for a move sent for this
		// turn only.
		playerActionSynchronizer = new Object();
		// Then sending player turn.
		ackManager = prepareExpectedAcks(-1);
		if(!sendPlayerTurnMessage(game.getPlayerTurn())) {
			// Returning here in order for the game handler to be shutdown, not an error claimed here.
			return;
		}
	}
	
	/**
	 * Collects the ids of every seated client, skipping slot indexToExclude; -1 excludes nobody.
	 * Bot slots and spectators have no handler here and so are never expected to acknowledge.
	 */
	private AckManager prepareExpectedAcks(int indexToExclude) {
		List<String> expectedClientIds = new ArrayList<String>();
		for(int i = 0; i < clientHandlers.length; i++) {
			ClientHandler ch = clientHandlers[i];
			if(ch != null) {
				if(indexToExclude == -1 || indexToExclude != i) {
					expectedClientIds.add(ch.getClientId());
				}
			}
		}
		return new AckManager<String>(expectedClientIds);
	}
	
	/**
	 * Stops at the first client whose send fails and returns false; callers then return so the
	 * game can be shut down, and the remaining clients are not sent the message.
	 */
	private boolean sendDiceThrownMessage(int diceValue) {
		for(int i = 0; i < clientHandlers.length; i++) {
			ClientHandler ch = clientHandlers[i];
			if(ch != null) { 
				if(!ch.sendDiceThrownMessage(new DiceThrownMsg(diceValue))) {
					// Here we do not need to advise other clients that the game is stopping.
					logger.finest("Game " + getFullId() + 
							" has been stopped due to an error of " + 
							"communication with client " + ch.getFullId());
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same broadcast and failure rule as sendDiceThrownMessage, carrying the slot whose turn it
	 * is.
	 */
	private boolean sendPlayerTurnMessage(int playerIndex) {
		for(int i = 0; i < clientHandlers.length; i++) {
			ClientHandler ch = clientHandlers[i];
			if(ch != null) {
				if(!ch.sendPlayerTurnMessage(new PlayerTurnMsg(playerIndex))) {
					// Here we do not need to advise other clients that the game is stopping.
					logger.finest("Game " + getFullId() + 
							" has been stopped due to an error of " + 
							"communication with client " + ch.getFullId());
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Broadcasts a move to every seated client except slot indexToExclude, stopping at the first
	 * failed send.
	 */
	private boolean sendPlayerPlayedMessage(AIPlayerResult result, int indexToExclude) {
		for(int i = 0; i < clientHandlers.length; i++) {
			ClientHandler ch = clientHandlers[i];
			if(ch != null) {
				if(indexToExclude == -1 || indexToExclude != i) {
					if(!ch.sendPlayerPlayedMessage(new PlayerPlayedMsg(result))) {
						// Here we do not need to advise other clients that the game is stopping.
						logger.finest("Game " + getFullId() + 
								" has been stopped due to an error of " + 
								"communication with client " + ch.getFullId());
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Plays one turn: a human move is awaited from playerPlayed, a bot move is computed, and the
	 * move is executed on the Game. Others are told of the move and their acks awaited, then the
	 * next turn is announced or, if the move ended the game, the server is asked to terminate it.
	 */
	private void handlePlayerMustPlayState() {
		game.updateCurrentPlayerPossibilities(false);
		boolean currentPlayerCanPlay = game.currentPlayerCanPlay();
		Player currentPlayer = game.getCurrentPlayer();
		// Type 2 is the value initializeGame gives to human players.
		boolean humanPlayer = currentPlayer.getType() == 2;
		boolean gameIsOver = false;
		int indexToExclude = -1;
		// Counted now so the decisions below use the seating as it stood at the start of the turn.
		int nHumanPlayingPlayers = getNHumanPlayingPlayers();
		if(currentPlayerCanPlay) {
			AIPlayerResult resultToPlay = null;
			logger.finest("Game handler " + getFullId() + " : current player can play");
			if(humanPlayer) {
				// Wait for event playerPlayed received from receiver thread
				synchronized (playerActionSynchronizer) {
					// Loops on the condition so a wake-up without a stored move goes back to
					// waiting.
					while(playerAction == null) {
						try {
							logger.finest("Game handler " + getFullId() + " : waiting for human player " + currentPlayer.getName() + " to play");
							playerActionSynchronizer.wait();
						} catch (InterruptedException e) {
							logger.finest("Game handler " + getFullId() + " : interrupted while waiting for player to play");
							// Returning here in order for the game handler to be shutdown, not an error claimed here.
							return;
						}
					}
				}
				// The mover already knows its own move, so its slot is left out of both the
				// broadcast and the acks.
				indexToExclude = game.getPlayerTurn(); // because player has hand-shaken about its own move
				resultToPlay = playerAction;
			} else {
				logger.finest("Game handler " + getFullId() + " : computing what computer player " + currentPlayer.getName() + " will play");
				resultToPlay = AIPlayer.computeWhatToPlay(game);
			}
			// Returns true if the game is over
			gameIsOver = game.executePlayerAction(resultToPlay);
			// A human move with no other seated human has nobody to notify, so no message is sent
			// and no new ack set is made.
			if(!humanPlayer || nHumanPlayingPlayers > 1) {
				// The human player who played is not notified of its own move
				ackManager = prepareExpectedAcks(indexToExclude);
				if(!sendPlayerPlayedMessage(resultToPlay, indexToExclude)) {
					// Returning here in order for the game handler to be shutdown, not an error claimed here.
					return;
				}
			}
		} else {
			logger.finest("Game handler " + getFullId() + " : current player cannot play");
		}
		// Waits whenever something was awaited this turn: the move acks after a broadcast, or,
		// when the player could not play, the acks still pending from the turn message.
		if(!currentPlayerCanPlay || !humanPlayer || nHumanPlayingPlayers > 1) {
			// We wait for player played acknowledgments
			try {
				logger.finest("Game handler " + getFullId() + " waiting for player played acks");
				ackManager.waitForAcks(0L /* no timeout */);
				logger.finest("Game handler " + getFullId() + " received every expected player played acks");
			} catch (TimeoutException e) {
				throw new IllegalStateException("Game handler " + getFullId() + " : Ack manager waitForAcks should not time out");
			} catch (InterruptedException e) {
				logger.finest("Game handler " + getFullId() + " : interrupted while waiting for player played acks");
				// Returning here in order for the game handler to be shutted down, not an error claimed here.
				return;
			}
		}
		if(!gameIsOver) {
			// Next player turn
			state = GameHandlerStateMachine.computeNewState(state, GameHandlerStateMachine.PLAYER_PLAYED_EVENT);
			if(!sendPlayerTurnMessage(game.nextPlayerTurn())) {
				// Returning here in order for the game handler to be shutted down, not an error claimed here.
				return;
			}
		} else {
			// Ends the game through the server instead of changing the state here.
			gameServer.terminateGame(this);
		}
	}

	/** Used by the receiver thread to advice the game handler thread to shutdown.
	 * 
	 * @return boolean true if already shutting down engaged previously.
	 */
	public boolean engageShutdown() {
		logger.finest("Engaging game handler " + getFullId() + " shutdown");
		// getAndSet makes the check and the set one atomic step, so among concurrent callers
		// exactly one sees false.
		boolean previousValue = shuttingDown.getAndSet(true);
		logger.finest("Previous game handler " + getFullId() + " shutdown value was : " + previousValue);
		return previousValue;
	}
	
	public int getVersion() {
		return version;
	}

	public String getName() {
		return name;
	}

	public boolean[] getEnabledPlayer() {
		return enabledPlayer;
	}
	
	/**
	 * Initializing doubles as the setup state, before start and after terminate.
	 */
	public boolean isGameInitializing() {
		return state == GameHandlerStateMachine.INITIALIZING_STATE;
	}
	
	public boolean isGameInProgress() {
		return state != GameHandlerStateMachine.INITIALIZING_STATE;
	}
	
	/**
	 * A slot plays if it is enabled and holds either a bot or a human with a non-empty name; names
	 * are filled and emptied together with client ids by the slot helpers.
	 */
	private boolean isPlayingPlayer(int i) {
		PlayerInfo pi = playersInfo[i];
		return (enabledPlayer[i] && pi.getType() == PlayerInfo.HUMAN_PLAYER && pi.getName().length() > 0) ||
				(enabledPlayer[i] && pi.getType() == PlayerInfo.BOT_PLAYER); 
	}
	
	/**
	 * Only allowed during setup. The client takes the first free human slot if any, otherwise
	 * joins as spectator, and is linked back to this game either way.
	 */
	public void addNewClient(ClientHandler clientHandler) {
		boolean gameProgressExists = isGameInProgress();
		boolean hasFreeHumanSlot = hasFreeHumanSlot();
		if(gameProgressExists) {
			throw new IllegalStateException("!!! This should not be possible !!!!");
		}
		if(hasFreeHumanSlot) {
			addClientToFirstFreeSlot(clientHandler);
		} else {
			spectators.put(clientHandler.getClientId(), clientHandler);
		}
		clientHandler.setGame(this);
		// The game description has changed.
		incrementVersion();
	}
	
	/**
	 * Returns the lowest enabled human slot with no client id, or -1 when every human slot is
	 * taken, disabled or turned into a bot.
	 */
	private int getFirstFreeHumanSlot() {
		for(int i = 0; i < enabledPlayer.length; i++) {
			if(enabledPlayer[i] && playersInfo[i].getType() == PlayerInfo.HUMAN_PLAYER && playersInfo[i].getClientId().length() == 0) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the lowest enabled slot holding a bot or a seated human; throws if none exists,
	 * which should not happen while the creator is seated.
	 */
	private int getFirstFilledSlot() {
		for(int i = 0; i < enabledPlayer.length; i++) {
			if(enabledPlayer[i]) {
				PlayerInfo pi = playersInfo[i]; 
				if(pi.getType() == PlayerInfo.BOT_PLAYER ||
						(pi.getType() == PlayerInfo.HUMAN_PLAYER && pi.getClientId().length() > 0)) {
					return i;
				} 
			}
		}
		// It is not possible than not a single slot is filled
		throw new IllegalStateException("It is impossible than no filled slot exists !");
	}
	
	public boolean hasFreeHumanSlot() {
		return getFirstFreeHumanSlot() != -1;
	}
	
	private void addClientToFirstFreeSlot(ClientHandler clientHandler) {
		int freeSlot = getFirstFreeHumanSlot();
		addClientToFreeSlot(freeSlot, clientHandler);
	}
	
	/**
	 * The caller must ensure the slot is free; the slot's name becomes the client's user name.
	 */
	private void addClientToFreeSlot(int freeSlot, ClientHandler clientHandler) {
		PlayerInfo pi = playersInfo[freeSlot];
		pi.setClientId(clientHandler.getClientId());
		pi.setName(clientHandler.getUserName());
		clientHandlers[freeSlot] = clientHandler;
	}
	
	/**
	 * Empties the slot but keeps its type, enabled flag and team number, so it becomes a free
	 * human slot again only if its type is human.
	 */
	private void removeClientFromSlot(int slot) {
		PlayerInfo pi = playersInfo[slot];
		pi.setClientId("");
		pi.setName("");
		clientHandlers[slot] = null;
	}

	public boolean isRandomFirstPlayer() {
		return randomFirstPlayer;
	}

	public int getStartingPlayerIndex() {
		return startingPlayerIndex;
	}

	/**
	 * Matches the id against every slot, enabled or not, and every spectator.
	 */
	boolean hasAlreadyJoined(String clientId) {
		for(PlayerInfo pi : playersInfo) {
			if(pi.getClientId().equals(clientId)) {
				return true;
			}
		}
		for(String scid : spectators.keySet()) {
			if(scid.equals(clientId)) {
				return true;
			}
		}
		return false;
	}

	public int getNumberOfTeams() {
		return numberOfTeams;
	}
	
	/**
	 * Counts enabled slots whether filled or not, unlike getNPlayingPlayers.
	 */
	private int getNEnabledPlayers() {
		int nPlayers = 0;
		for(int i = 0; i < enabledPlayer.length; i++) {
			if(enabledPlayer[i]) {
				nPlayers++;
			}
		}
		return nPlayers;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param client The client sender of the ChangeGameParameterMsg.
	 * @param cgpMsg The ChangeGameParameterMsg coming from the client.
	 * @return ChangeResult if the game must be updated (incrementVersion + clients notification as a whole), game is changed
	 */
	public ChangeGPResult changeGameParameter(ClientHandler client, ChangeGameParameterMsg cgpMsg) {
		// Applies one setup request from a client. Each sub-handler throws IllegalStateException
		// when the sender may not make the change or the request breaks a rule. A modified result
		// then passes through modifyGameParametersIfNeeded and bumps the version; a result naming
		// a client also tells the caller which client's own state must change.
		ChangeGPResult cgResult = null;
		// Compares handlers with equals, so creator checks depend on ClientHandler equality.
		boolean isGameCreator = client.equals(creatorClient);
		switch(cgpMsg.getSubType()) {
		case ChangeGameParameterMsg.MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS:
			cgResult = gpChangePlayerEnabledStatus(client, isGameCreator, cgpMsg.getPlayerIndex());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SET_PLAYER_TYPE:
			cgResult = gpSetPlayerType(client, isGameCreator, cgpMsg.getPlayerIndex(), cgpMsg.getPlayerType());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_CHOOSE_PLAYER:
			cgResult = gpChoosePlayer(client, isGameCreator, cgpMsg.getPlayerIndex());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SET_STARTING_PLAYER:
			cgResult = gpSetStartingPlayer(client, isGameCreator, cgpMsg.getPlayerIndex());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SET_PLAYER_TEAM_NUMBER:
			cgResult = gpSetPlayerTeamNumber(client, isGameCreator, cgpMsg.getPlayerIndex(), cgpMsg.getPlayerTeamNumber());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SET_BOT_LEVEL:
			cgResult = gpSetBotLevel(client, isGameCreator, cgpMsg.getPlayerIndex(), cgpMsg.getBotLevel());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS:
			cgResult = gpChangeRandomFirstPlayerStatus(client, isGameCreator);
			break;
		case ChangeGameParameterMsg.MSG_TYPE_CHANGE_TEAM_GAME_STATUS:
			cgResult = gpChangeTeamGameStatus(client, isGameCreator);
			break;
		case ChangeGameParameterMsg.MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS:
			cgResult = gpChangeSixPlaysAgainStatus(client, isGameCreator);
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SET_NUMBER_OF_TEAMS:
			cgResult = gpSetNumberOfTeams(client, isGameCreator, cgpMsg.getNumberOfTeams());
			break;
		case ChangeGameParameterMsg.MSG_TYPE_SPECTATE_GAME:
			cgResult = gpSpectateGame(client, isGameCreator);
			break;
		default:
			throw new IllegalStateException("Unknown ChangeGameParameterMsg sub type : " + cgpMsg.getSubType());
		}
		// Modifying game parameters if the otherwise game would be invalid
		if(cgResult.isModified()) {
			modifyGameParametersIfNeeded();
			incrementVersion();
			logger.finest("Game parameters for game " + getFullId() + " have been modified, new game is:\n" + this.toString());
		}
		return cgResult;		
	}
	
	/**
	 * Accepts any value from the creator while team play is on; a value that does not fit is later
	 * reset by modifyGameParametersIfNeeded.
	 */
	private ChangeGPResult gpSetNumberOfTeams(ClientHandler client, boolean isGameCreator, int numberOfTeams) {
		logger.finest("Attempt to set the number of teams from client " + client.getFullId() + " for game " + getFullId());
		if(isGameCreator) {
			if(teamGame) {
				this.numberOfTeams = numberOfTeams;
			} else {
				throw new IllegalStateException("Team game should be on if request to change number of teams in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot set the number of teams for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}

	private ChangeGPResult gpSetPlayerTeamNumber(ClientHandler client, boolean isGameCreator, int playerIndex, int playerTeamNumber) {
		logger.finest("Attempt to set player " + playerIndex + " team number from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(isGameCreator) {
			if(enabledPlayer[playerIndex]) {
				if(teamGame) {
					int nEnabledPlayers = getNEnabledPlayers();
					// Team numbers run from 0 to enabled slots minus 2. Example: with 4 enabled
					// slots, 0, 1 and 2 are accepted and 3 is refused.
					if(playerTeamNumber < 0 || playerTeamNumber >= nEnabledPlayers - 1) {
						throw new IllegalStateException("Not consistent team number value: " + playerTeamNumber + " in game " + getFullId());
					}
					playersInfo[playerIndex].setTeamNumber((byte) playerTeamNumber);
				} else {
					throw new IllegalStateException("Team game should be on if request to change player team number in game " + getFullId());
				}
			} else {
				throw new IllegalStateException("Slot " + playerIndex + " should be enabled in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot set a player team number for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}

	/**
	 * The new type is stored before the check, so the check sees the old type. Replacing a seated
	 * human moves that client to the spectators and returns a result telling the caller to move it
	 * back to the joined state.
	 */
	private ChangeGPResult gpSetPlayerType(ClientHandler client, boolean isGameCreator, int playerIndex, byte playerType) {
		logger.finest("Attempt to set player " + playerIndex + " type from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(isGameCreator) {
			if(enabledPlayer[playerIndex]) {
				PlayerInfo pi = playersInfo[playerIndex];
				byte oldType = pi.getType();
				pi.setType(playerType);
				if(oldType == PlayerInfo.HUMAN_PLAYER && pi.getClientId().length() > 0) {
					// Player slot was already taken by a human, removing it from the slot and setting it as spectator.
					ClientHandler slotClient = clientHandlers[playerIndex];
					spectators.put(slotClient.getClientId(), slotClient);
					removeClientFromSlot(playerIndex);
					return new ChangeGPResult(slotClient, GameClientStateMachine.TO_JOINED_EVENT);
				}
			} else {
				throw new IllegalStateException("Slot " + playerIndex + " should be enabled in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot set a player type for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	/**
	 * Only the enabled flag is checked, so a human slot can also hold a bot level, used once it
	 * becomes a bot.
	 */
	private ChangeGPResult gpSetBotLevel(ClientHandler client, boolean isGameCreator, int playerIndex, byte botLevel) {
		logger.finest("Attempt to set player " + playerIndex + " bot level from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(isGameCreator) {
			if(enabledPlayer[playerIndex]) {
				PlayerInfo pi = playersInfo[playerIndex];
				pi.setBotLevel(botLevel);
			} else {
				throw new IllegalStateException("Slot " + playerIndex + " should be enabled in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot set a player type for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	/**
	 * Creator only, with random choice off; the slot must be enabled and not a free human slot, so
	 * it holds a bot or a seated human.
	 */
	private ChangeGPResult gpSetStartingPlayer(ClientHandler client, boolean isGameCreator, int playerIndex) {
		logger.finest("Attempt to set starting player " + playerIndex + " from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(isGameCreator) {
			if(!randomFirstPlayer) {
				if(enabledPlayer[playerIndex]) {
					if(!(playersInfo[playerIndex].getType() == PlayerInfo.HUMAN_PLAYER && 
						playersInfo[playerIndex].getClientId().length() == 0)) {
						// This slot is not a human free player slot
						startingPlayerIndex = playerIndex;
					} else {
						throw new IllegalStateException("Slot " + playerIndex + " should be filled by a human in game " + getFullId());
					}
				} else {
					throw new IllegalStateException("Slot " + playerIndex + " should be enabled in game " + getFullId());
				}
			} else {
				throw new IllegalStateException("Should not be able to set starting player as random first player on in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot set the starting player for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}

	/**
	 * Toggles a slot other than the creator's own. Disabling a slot that has a client sends that
	 * client to the spectators and returns a result for it; re-enabling just flips the flag.
	 */
	private ChangeGPResult gpChangePlayerEnabledStatus(ClientHandler client, boolean isGameCreator, int playerIndex) {
		logger.finest("Attempt to choose player " + playerIndex + " from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(isGameCreator) {
			// The creator must be seated, otherwise its own slot could not be protected.
			int creatorIndex = findApplierIndex(creatorClient);
			if(creatorIndex != -1) {
				if(creatorIndex != playerIndex) {
					enabledPlayer[playerIndex] = !enabledPlayer[playerIndex];
					if(!enabledPlayer[playerIndex]) {
						ClientHandler slotClient = clientHandlers[playerIndex];
						if(slotClient != null) {
							// Player slot was already taken by another player (human), taking the information of its existence (name)
							if(!(playersInfo[playerIndex].getType() == PlayerInfo.HUMAN_PLAYER)) {
								throw new IllegalStateException("Slot " + playerIndex + " should be of type human in game " + getFullId());
							}
							// Removing another human player from slot
							spectators.put(slotClient.getClientId(), slotClient);
							removeClientFromSlot(playerIndex);
							return new ChangeGPResult(slotClient, GameClientStateMachine.TO_JOINED_EVENT);
						}
					}
				} else {
					throw new IllegalStateException("Creator cannot enable/disable itself in game " + getFullId());
				}
			} else {
				throw new IllegalStateException("Could not find creator index in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot change enabled player status for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	/**
	 * Only the flag flips; numberOfTeams and team numbers are repaired afterwards by
	 * modifyGameParametersIfNeeded if they no longer fit.
	 */
	private ChangeGPResult gpChangeTeamGameStatus(ClientHandler client, boolean isGameCreator) {
		logger.finest("Attempt to change team game status from client " + client.getFullId() + " for game " + getFullId());
		if(isGameCreator) {
			teamGame = !teamGame;
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot change team game status for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	private ChangeGPResult gpChangeSixPlaysAgainStatus(ClientHandler client, boolean isGameCreator) {
		logger.finest("Attempt to change six plays again status from client " + client.getFullId() + " for game " + getFullId());
		if(isGameCreator) {
			// Read by initializeGame when the game is built.
			sixPlaysAgain = !sixPlaysAgain;
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot change six plays again status for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	private ChangeGPResult gpChangeRandomFirstPlayerStatus(ClientHandler client, boolean isGameCreator) {
		logger.finest("Attempt to change random first player status from client " + client.getFullId() + " for game " + getFullId());
		if(isGameCreator) {
			randomFirstPlayer = !randomFirstPlayer;
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is not creator and cannot change random first player status for game " + getFullId());
		}
		return new ChangeGPResult(true);
	}

	/**
	 * A seated non-creator gives up its slot and becomes a spectator; the creator always keeps a
	 * slot.
	 */
	private ChangeGPResult gpSpectateGame(ClientHandler client, boolean isGameCreator) {
		logger.finest("Attempt to spectate the game from client " + client.getFullId() + " for game " + getFullId());
		if(!isGameCreator) {
			int index = findApplierIndex(client);
			if(index != -1) {
				// Case where there was an applier
				spectators.put(client.getClientId(), client);
				removeClientFromSlot(index);
				return new ChangeGPResult(client, GameClientStateMachine.TO_JOINED_EVENT);
			} else {
				throw new IllegalStateException("Client " + client.getFullId() + " should be an applier for asking to spectate game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Client " + client.getFullId() + " is creator and cannot spectate game " + getFullId());
		}
	}

	/**
	 * Moves a client into an enabled human slot. A seated client may move to a free slot, or, if
	 * creator, to an occupied one, sending the occupant to the spectators; a spectator who is not
	 * the creator may take a free slot and becomes an applier. Choosing its own slot changes
	 * nothing.
	 */
	private ChangeGPResult gpChoosePlayer(ClientHandler client, boolean isGameCreator, int playerIndex) {
		logger.finest("Attempt to choose player " + playerIndex + " from client " + client.getFullId() + " for game " + getFullId());
		checkPlayerIndex(playerIndex);
		if(enabledPlayer[playerIndex]) {
			if(playersInfo[playerIndex].getType() == PlayerInfo.HUMAN_PLAYER) {
				String clientId = client.getClientId();
				int index = findApplierIndex(client);
				ClientHandler slotClient = clientHandlers[playerIndex];
				if(index != -1) {
					// Case where there was an applier
					if(slotClient == null) {
						// The client is first written into the new slot and then cleared from its
						// old one; the two indices differ because the new slot was empty.
						addClientToFreeSlot(playerIndex, client);
						removeClientFromSlot(index);
					} else {
						// Player slot was already taken by another player (human), taking the information of its existence (name)
						if(index == playerIndex) {
							// The client already occupies this slot, nothing to change
							return new ChangeGPResult(false);
						} else if(isGameCreator) {
							// Keeping another human player as spectator
							spectators.put(slotClient.getClientId(), slotClient);
							addClientToFreeSlot(playerIndex, client);
							removeClientFromSlot(index);
							return new ChangeGPResult(slotClient, GameClientStateMachine.TO_JOINED_EVENT);
						} else {
							throw new IllegalStateException("Only game creator is allowed to take the slot of somebody else");
						}
					}
				} else {
					// Case where there was a spectator
					if(spectators.containsKey(clientId)) {
						if(!isGameCreator) {
							// If a player was free, putting me in its slot and remove me from the spectators as I am now an applicant
							if(slotClient == null) {
								addClientToFreeSlot(playerIndex, client);
								spectators.remove(clientId);
								// Returned before the common result so the caller knows to move
								// this client from spectator to applier.
								return new ChangeGPResult(client, GameClientStateMachine.TO_APPLIER_EVENT);
							} else {
								throw new IllegalStateException("Only game creator is allowed to take the slot of somebody else, but game creator cannot be spectator");
							}
						} else {
							throw new IllegalStateException("Client " + client.getFullId() + " is creator of the game and is spectator in game " + getFullId());
						}
					} else {
						throw new IllegalStateException("Client " + client.getFullId() + " should be an applier or a spectator of game " + getFullId());
					}
				}
			} else {
				throw new IllegalStateException("Slot " + playerIndex + " should be of type human in game " + getFullId());
			}
		} else {
			throw new IllegalStateException("Slot " + playerIndex + " should be enabled in game " + getFullId());
		}
		return new ChangeGPResult(true);
	}
	
	/**
	 * Any index beyond the board's player count is refused before it can index the slot arrays.
	 */
	private void checkPlayerIndex(int playerIndex) {
		if(playerIndex < 0 || playerIndex >= enabledPlayer.length) {
			throw new IllegalStateException("Slot " + playerIndex + " does not exist in game " + getFullId());
		}
	}
	
	/**
	 * Repairs settings that setup changes can invalidate. With a chosen first player, an unset,
	 * disabled or empty starting slot is moved to the first filled slot: for example, disabling
	 * slot 2 when it starts moves the start to slot 0 if the creator sits there. Invalid team
	 * settings fall back to two teams with everyone in team 0, and team play is switched off when
	 * fewer than three slots are enabled.
	 */
	private void modifyGameParametersIfNeeded() {
		// Starting player
		if(!randomFirstPlayer) {
			boolean startingPlayerChanged = false;
			if(startingPlayerIndex == -1) {
				logger.finest("Starting player index not yet initialized in game " + getFullId());
				// Will be initialized below with first filled slot
				startingPlayerChanged = true;
			} else if(!enabledPlayer[startingPlayerIndex]) {
				logger.finest("Not enabled starting player in game " + getFullId());
				// Will be initialized below with first filled slot
				startingPlayerChanged = true;
			} else if(playersInfo[startingPlayerIndex].getType() == PlayerInfo.HUMAN_PLAYER && playersInfo[startingPlayerIndex].getClientId().length() == 0) {
				logger.finest("Not filled human slot for starting player in game " + getFullId());
				// Will be initialized below with first filled slot
				startingPlayerChanged = true;
			}
			if(startingPlayerChanged) {		
				logger.finest("Auto changing starting player for game " + getFullId());
				startingPlayerIndex = getFirstFilledSlot();
			}
		}
		// Team configuration
		if(teamGame) {
			if(!checkConsistentTeamParameters()) {
				logger.finest("Auto changing team related parameters for game " + getFullId());
				// Falling back to two teams with every player in the first team
				if(getNEnabledPlayers() < 3) {
					// Team game cannot be set in this case
					teamGame = false;
				}				
				numberOfTeams = 2;
				// Resets every slot, disabled ones included, so the later check, which reads all
				// slots, passes.
				for(int i = 0; i < playersInfo.length; i++) {
					playersInfo[i].setTeamNumber((byte) 0);
				}
			}
		}
	}
	
	/**
	 * Needs at least three enabled slots, a team count from 2 up to enabled slots minus 1, and
	 * every slot's team number below that count. Example: 4 enabled slots allow 2 or 3 teams; with
	 * 2 teams, any slot with team number 2 fails.
	 */
	private boolean checkConsistentTeamParameters() {
		if(teamGame) {
			int nPlayers = getNEnabledPlayers();
			// At least three enabled players needed for a team game
			if(nPlayers >= 3) {
				if(numberOfTeams >= 2 && numberOfTeams < nPlayers) {
					for(int i = 0; i < playersInfo.length; i++) {
						byte teamNumber = playersInfo[i].getTeamNumber();
						if(teamNumber < numberOfTeams) {
							// continuing for loop
						} else {
							logger.finest("Wrong team number for player " + i + " (" + teamNumber + ") " +
									"in game " + getFullId());
							return false;
						}
					}
				} else {
					logger.finest("Wrong number of teams (" + numberOfTeams + ") compared to number of enabled " +
							"players (" + nPlayers + ") in game " + getFullId());
					return false;
				}
			} else {
				logger.finest("Not enough enabled players for team game in game " + getFullId());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Counts enabled slots that hold a bot or a seated human, which is the number of players the
	 * game will have.
	 */
	public int getNPlayingPlayers() {
		int nPlayingPlayers = 0;
		for(int i = 0; i < enabledPlayer.length; i++) {
			PlayerInfo pi = playersInfo[i];
			if(enabledPlayer[i] && (pi.getType() == PlayerInfo.BOT_PLAYER || 
					(pi.getType() == PlayerInfo.HUMAN_PLAYER && pi.getClientId().length() > 0))) {
				nPlayingPlayers++;
			}
		}
		return nPlayingPlayers;
	}
	
	/**
	 * Counts seated humans only; handlePlayerMustPlayState uses it to decide whether a human move
	 * must be broadcast.
	 */
	public int getNHumanPlayingPlayers() {
		int nHumanPlayingPlayers = 0;
		for(int i = 0; i < enabledPlayer.length; i++) {
			PlayerInfo pi = playersInfo[i];
			if(enabledPlayer[i] && 
					pi.getType() == PlayerInfo.HUMAN_PLAYER && pi.getClientId().length() > 0) {
				nHumanPlayingPlayers++;
			}
		}		
		return nHumanPlayingPlayers;
	}
	
	public int getNPlayingComputers() {
		int nPlayingComputers = 0;
		for(int i = 0; i < enabledPlayer.length; i++) {
			PlayerInfo pi = playersInfo[i];
			if(enabledPlayer[i] && pi.getType() == PlayerInfo.BOT_PLAYER) {
				nPlayingComputers++;
			}
		}
		return nPlayingComputers;
	}
	
	/**
	 * @return null if ok or a refusing StartGameAckMsg if game cannot be started
	 */
	public StartGameAckMsg validateGameParameters() {
		int nPlayingPlayers = getNPlayingPlayers();
		// More than 1 playing players needed
		if(nPlayingPlayers >= 2) {
			if(teamGame) {
				if(checkConsistentTeamParameters()) {
					// At least two teams needed for a team game and less teams than players
					if(numberOfTeams < 2 || numberOfTeams >= nPlayingPlayers) {
						logger.finest("Refusing start of game " + getFullId() + " as wrong number of teams (" + numberOfTeams + ") compared to " + 
									  "number of playing players (" + nPlayingPlayers + ") in game " + getFullId());
						return new StartGameAckMsg(AckMsg.ERROR_BAD_TEAM_PARAMETERS);
					}
					// Verifying that each team is used
					for(int i = 0; i < numberOfTeams; i++) {
						boolean teamUsed = false;
						for(int j = 0; j < playersInfo.length; j++) {
							if(isPlayingPlayer(j)) {
								PlayerInfo pi = playersInfo[j];
								if(pi.getTeamNumber() == i) {
									teamUsed = true;
									break;
								}
							}
						}
						if(!teamUsed) {
							logger.finest("Refusing start of game " + getFullId() + " as bad team parameters (team number " + i + " not used)");
							return new StartGameAckMsg(AckMsg.ERROR_BAD_TEAM_PARAMETERS);
						}
					}
				} else {
					logger.finest("Refusing start of game " + getFullId() + " as bad team parameters (inconsistent)");
					return new StartGameAckMsg(AckMsg.ERROR_BAD_TEAM_PARAMETERS);
				}
			}
		} else {
			// Treated as a broken precondition, not a refusal, so the caller must ensure two
			// players before asking.
			throw new IllegalStateException("Not enough playing players to start the game this should not be possible");
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		// Two handlers are equal when they share a game id.
		if(!(o instanceof GameHandler)) {
			return false;
		}
		return ((GameHandler) o).getGameId().equals(gameId);
	}
	
	/**
	 * Frees the client's slot or drops it from the spectators, throwing if it is neither. It then
	 * unlinks the client and repairs settings, since its slot may have been the starting player.
	 */
	public void removeClient(ClientHandler clientHandler) {
		logger.finest("Removing client " + clientHandler.getFullId() + " from game " + getFullId());
		int index = findApplierIndex(clientHandler);
		if(index != -1) {
			removeClientFromSlot(index);
		} else {
			// Case where there was a spectator
			String clientId = clientHandler.getClientId();
			if(spectators.get(clientId) != null) {
				spectators.remove(clientId);
			} else {
				throw new IllegalStateException("Trying to remove a not present client handler in game" + getFullId() + ", not found client : " + clientHandler.getFullId());
			}
		}
		// Removing link from client to game
		clientHandler.setGame(null);
		modifyGameParametersIfNeeded();
		incrementVersion();
	}

	/**
	 * Compares handlers with equals and returns the client's slot, or -1 when the client holds
	 * none, for example as a spectator.
	 */
	private int findApplierIndex(ClientHandler client) {
		for(int i = 0; i < clientHandlers.length; i++) {
			ClientHandler ch = clientHandlers[i];
			if(ch != null && ch.equals(client)) {
				return i;
			}
		}
		return -1;
	}
	
	public void setAckManager(AckManager<String> ackManager) {
		this.ackManager = ackManager;
	}

	/** Used by the CLIENT THREAD to confirm that a game action has been executed (player choice, dice launched, etc.).
	 * @param clientHandler The ClientHandler which informs from here.
	 */
	public void gameActionDone(ClientHandler clientHandler) {
		logger.finest("Game " + getFullId() + " receiving game action done from client " + clientHandler.getFullId());
		ackManager.sendAck(clientHandler.getClientId());
	}

	/** Used by the CLIENT THREAD to give the action played by a human player.
	 * @param clientHandler The ClientHandler which informs from here.
	 */
	public void playerPlayed(ClientHandler clientHandler, AIPlayerResult playerAction) {
		logger.finest("Game " + getFullId() + " receiving player played event from client " + clientHandler.getFullId() + " : " + playerAction);
		this.playerAction = playerAction;
		synchronized (playerActionSynchronizer) {
			playerActionSynchronizer.notify();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Returns the seated clients sharing the given client's team number, the client itself
	 * included. A client with no slot, or whose team number is -1, gets an empty list; bot slots
	 * are skipped because they have no handler.
	 */
	public List<ClientHandler> getSameTeamClients(ClientHandler client) {
		List<ClientHandler> ret = new ArrayList<ClientHandler>();
		int index = findApplierIndex(client);
		byte teamNumber = -1;
		if(index != -1) {
			teamNumber = playersInfo[index].getTeamNumber();
		}
		if(teamNumber != -1) {
			for(int i = 0; i < playersInfo.length; i++) {
				if(playersInfo[i].getTeamNumber() == teamNumber) {
					// Adding team mates if any
					ClientHandler ch = clientHandlers[i];
					if(ch != null) {
						ret.add(ch);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Collects seated clients and spectators whose isRegistered is false; a slot is read only if
	 * it is enabled and has a client id, so its handler is present.
	 */
	private List<ClientHandler> getUnregisteredPlayers() {
		List<ClientHandler> ret = new ArrayList<ClientHandler>();
		int index = 0;
		for(PlayerInfo playerInfo : playersInfo) {
			// index slot is enabled and there is a player in the slot
			if(enabledPlayer[index] && playerInfo.getClientId().length() > 0) {
				ClientHandler ch = clientHandlers[index];
				if(!ch.isRegistered()) {
					ret.add(ch);
				}
			}
			index++;
		}
		for(ClientHandler spectator : spectators.values()) {
			if(!spectator.isRegistered()) {
				ret.add(spectator);
			}
		}
		return ret;
	}
	
	/* *************************************************************
	 ************  Internal class for change game result *********
	 ***************************************************************/
	
	/**
	 * Internal class representing a change game client operation result.
	 *
	 */
	public static class ChangeGPResult {
		private boolean modified = false;
		private ClientHandler clientHandler = null;
		private int event = -1;
		
		public ChangeGPResult(boolean modified) {
			super();
			this.modified = modified;
		}

		/**
		 * Always counts as a modification; a client and a non-negative event are both required.
		 */
		public ChangeGPResult(ClientHandler clientHandler, int event) {
			super();
			modified = true;
			if(clientHandler == null) {
				throw new IllegalArgumentException("Null client");
			}
			if(event < 0) {
				throw new IllegalArgumentException("Wrong event : " + event);
			}
			this.clientHandler = clientHandler;
			this.event = event;
		}
		
		@Override
		public String toString() {
			return 	"ChangeGPResult content: " +
					"\n\tmodified: " + modified +
					"\n\tclientHandler: " + clientHandler + 
					"\n\tevent: " + event;
		}

		public boolean isModified() {
			return modified;
		}

		public ClientHandler getClientHandler() {
			return clientHandler;
		}

		public int getEvent() {
			return event;
		}		
	}

}
