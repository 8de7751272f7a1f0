/*
 * Drives the local game GUI from a network game. startGame loads the board, checks that the state
 * machine is in the loaded or won state, builds the player arrays from the GameInfo and fires the
 * game-started event. nextPlayerTurn, diceThrown and playerPlayed replay remote progress, and
 * stopGame returns the GUI to the loaded or won state. Every state change happens inside the
 * StateKeeper's event generation section. startGame, diceThrown and playerPlayed each end by
 * telling the server through GameClient that the action is done.
 */
package barricade.network.client;

import barricade.Barricade;
import barricade.StateMachine;
import barricade.core.AIPlayerResult;
import barricade.init.Initializer;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import tools.gui.mvc.StateKeeper;

public class NetworkGameManager {

	private GameClient gameClient = null;

	private StateKeeper stateKeeper = null;
	
	/**
	 * Set at the end of a successful startGame and never cleared in this class.
	 */
	private boolean started = false;
	
	/**
	 * Atomic so that only the first stopGame call, from whatever thread, performs the stop.
	 */
	private AtomicBoolean shuttingDown = new AtomicBoolean(false);

	public NetworkGameManager(GameClient gameClient, StateKeeper stateKeeper) {
		this.gameClient = gameClient;
		this.stateKeeper = stateKeeper;
	}

	public void startGame(GameInfo gameInfo, int playerTurn) throws Exception {
		Barricade.logger.finest("Starting new network game");
		
		long checksum = gameInfo.getBoardChecksum();
		Barricade.logger.finest("Loading board for network game : " + checksum);
		// The board is loaded before the state check, so a refused start still leaves the new
		// board loaded.
		Barricade.menuBar.loadBoard(checksum, Barricade.skinIdOption);

		// Taken before reading the current state; on success each state-changing method here ends
		// with notifyNewEvent, and each refusal releases it before throwing.
		stateKeeper.takeEventGenerationSection();
		int state = stateKeeper.getCurrentState();
		switch(state) {
		case StateMachine.LOADED_STATE:
		case StateMachine.WON_STATE:
			break;
		default:
			stateKeeper.releaseEventGenerationSection();
			throw new IllegalStateException("Unexpected state for starting a network game: " + StateMachine.stateToString(state));
		}

		int nPlayers = gameInfo.getNPlayers();
		PlayerInfo[] playerInfoArray = gameInfo.getPlayers();
		String[] names = new String[nPlayers];
		int[] types = new int[nPlayers];
		int[] levels = new int[nPlayers];
		int[] teams = new int[nPlayers];
		int nRobots = 0;
		
		// Types are 0 for a local human, 1 for a robot, 2 for a remote human and -1 for an empty
		// seat, and teams are -1 without team play. Levels stay at the array default 0 for humans
		// and empty seats. For example, seats [this client's human, bot, empty] give types [0, 1,
		// -1].
		for(int i = 0; i < nPlayers; i++) {
			if(gameInfo.isPlayingPlayer(i)) {
				byte playerType = playerInfoArray[i].getType();
				// 0: human player, 1: robot
				if(playerType == PlayerInfo.HUMAN_PLAYER) {
					names[i] = playerInfoArray[i].getName();
					// 0: local player, 2: remote player
					if(playerInfoArray[i].getClientId().equals(gameClient.getClientId())) {
						types[i] = 0;
					} else {
						types[i] = 2;
					}
					levels[i] = 0;
				} else if(playerType == PlayerInfo.BOT_PLAYER) {
					nRobots++;
					// Robots are numbered in seat order, giving names like "<robot label> 1" and
					// then "<robot label> 2".
					names[i] = Barricade.messages.getString("start_dialog_robot") + " " + nRobots;
					types[i] = 1;
					levels[i] = playerInfoArray[i].getBotLevel();
				} else {
					stateKeeper.releaseEventGenerationSection();
					throw new IllegalStateException("Unsupported player type : " + playerType);
				}
			
				if(gameInfo.isTeamGame()) {
					teams[i] = playerInfoArray[i].getTeamNumber();
				} else {
					teams[i] = -1;
				}
			} else {
				names[i] = null;
				types[i] = -1;
				teams[i] = -1;
			}
		}
		Barricade.game.initialize(names, types, levels, teams, playerTurn, 0, gameInfo.isSixPlaysAgain());
		Barricade.game.layoutPawns(false);
		
		if(gameInfo.isMoveHelpAllowed()) {
			Barricade.logger.finest("Starting network game with move help option is allowed");
			Barricade.networkGameMoveHelpAllowed = true;
		} else {
			Barricade.logger.finest("Starting network game with move help option is not allowed");
			Barricade.networkGameMoveHelpAllowed = false;
			// Forbidding help also switches the user's own move help option off.
			Barricade.moveHelpOption = false;
		}
		// Network games always throw the dice automatically.
		Barricade.automaticDiceOption = true;
		Barricade.networkGameNumber++;
		Barricade.logger.finest("New number of played network games : " + Barricade.networkGameNumber);
		Initializer.updatePropertyFile();
		String selectedMuscisKey = Barricade.menuBar.getSelectedMusicKey();
		if(Barricade.musicOption) {
			Barricade.soundManager.loopSound(selectedMuscisKey, 0);
		}
		// Closes the event generation section taken above, and the server is told only after the
		// GUI has moved to the started state.
		stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
		gameClient.sendGameActionDoneMessage();
		Barricade.barricade.toFront();
		started = true;
	}

	public boolean isStarted() {
		return started;
	}
	
	/**
	 * In state 2 only the event is sent; in state 3 the turn is applied before the event. Any
	 * other state releases the event generation section and throws.
	 */
	public void nextPlayerTurn(int playerTurn) throws Exception {
		stateKeeper.takeEventGenerationSection();
		int state = stateKeeper.getCurrentState();
		int newEvent = -1;
		switch(state) {
		case StateMachine.DICE_TO_THROW_STATE:
			newEvent = StateMachine.DICE_THROWN_EVENT;
			break;
		case StateMachine.PLAYER_MUST_PLAY_STATE:
			Barricade.game.setPlayerTurn(playerTurn);
			newEvent = StateMachine.PLAYER_PLAYED_EVENT;
			break;
		default:
			stateKeeper.releaseEventGenerationSection();
			throw new IllegalStateException("Unexpected state during a network game: " + StateMachine.stateToString(state));
		}
		stateKeeper.notifyNewEvent(newEvent);
	}
	
	public void diceThrown(int diceValue) throws Exception {
		// The acknowledgement is sent as soon as the call to the dice panel returns.
		Barricade.dicePanel.engageDiceRollNetworkGame(diceValue);
		gameClient.sendGameActionDoneMessage();
	}
	
	public void playerPlayed(AIPlayerResult aiPlayerResult) throws Exception {
		Barricade.botPanel.setVisible(true);
		// Cleared before the replay starts. The loop below polls it every 500 ms until other code
		// sets it back to true, so this thread blocks for the whole replay and only then
		// acknowledges the server.
		Barricade.endOfBotMoves = false;
		if(aiPlayerResult.isPassing() == false) {
			Barricade.logger.finest("Remote player or computer player has played, replaying moves locally");
			Barricade.botPanel.startPlayingBotMoves(aiPlayerResult);
		} else {
			Barricade.logger.finest("Remote player or computer player passed his turn");
			Barricade.botPanel.startPassingBotMoves();
		}
		while(Barricade.endOfBotMoves == false) {
			Barricade.logger.finest("Waiting for end of network player (or bot) moves replay");
			Thread.sleep(500);
		}
		Barricade.logger.finest("Network player (or bot) moves replay has ended");
		gameClient.sendGameActionDoneMessage();
	}
	
	public void stopGame(boolean won) {
		// Only the first call gets false from engageShutdown and performs the stop; any later call
		// only logs.
		if(!engageShutdown()) {
		Barricade.logger.finest("Stopping network game, putting main GUI in " + (won ? "WON" : "LOADED") + " state");
		stateKeeper.takeEventGenerationSection();
		Barricade.menuBar.stopMusics();

		int newEvent = -1;
		if(won) {
			newEvent = StateMachine.PLAYER_WON_EVENT;
		} else {
			// Only a stop without a win lays the pawns out again before the loaded event.
			Barricade.game.layoutPawns(true);
			newEvent = StateMachine.MAP_LOADED_EVENT;
		}
		// No state check is made here, so the event is sent from whatever state the GUI is in.
		stateKeeper.notifyNewEvent(newEvent);
		} else {
			Barricade.logger.finest("Not stopping network game, putting main GUI in " + (won ? "WON" : "LOADED") + "state, as stop already engaged");
		}
	}
	
	private boolean engageShutdown() {
		Barricade.logger.finest("Engaging network game manager shutdown");
		// getAndSet returns the old value, so it is false for exactly one caller: the first.
		boolean previousValue = shuttingDown.getAndSet(true);
		Barricade.logger.finest("Previous network game manager shutdown value was : " + previousValue);
		return previousValue;
	}
}
