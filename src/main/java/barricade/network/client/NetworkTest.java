/*
 * Automates a network test session with two roles that share static flags. The admin role creates
 * a game named after its user, turns free human seats into bots once the expected number of humans
 * has joined, and then starts the game on a separate thread. The client role joins the first game
 * whose name prefixes its user name, either at once or on a later topology update. Server calls
 * run on worker threads that report failures in an error dialog, and BotPlayerPlayedWaiter sends a
 * bot's move once its replay has finished.
 */
package barricade.network.client;

import barricade.Barricade;
import barricade.core.AIPlayerResult;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;
import barricade.network.protocol.AckMsg;

import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import tools.Misc;

public class NetworkTest {

	/**
	 * Set once a start is launched so that later topology updates do not start it again; the
	 * TO_CREATOR_EVENT state change clears it.
	 */
	private static boolean gameStarted = false;
	
	/**
	 * Set once a join is launched and never cleared, so a client joins at most one game.
	 */
	private static boolean gameJoined = false;
	
	public static void startGameAdminManager() {
		Barricade.logger.finest("Starting network test game admin manager system");
		GameAdminManager gameAdminManager = new GameAdminManager();
		Barricade.gameClient.addGameClientListener(gameAdminManager);
		// The game is created under the user's name, which is what updateTopology matches later to
		// find it.
		int ret = Barricade.gameClient.createGame(Barricade.networkTestBoard, Barricade.gameClient.getUserName(), true, "");
		if(ret != AckMsg.ACK_OK) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(Barricade.gameServerFrame, 
					"Could not create game : " + AckMsg.errorCodeToString(ret),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Runs startGame on its own thread, passing the game version that was seen in the topology
	 * update.
	 */
	public static class GameStarter extends Thread {
		private GameInfo gameInfo = null;
		public GameStarter(GameInfo gameInfo) {
			this.gameInfo = gameInfo;
			setName("Network test game starter");
		}
		public void run() {
			int ret = Barricade.gameClient.startGame(gameInfo.getVersion());
			if(ret != AckMsg.ACK_OK) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(Barricade.gameServerFrame, 
						"Could not start the game : " + AckMsg.errorCodeToString(ret),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private static class GameAdminManager implements GameClientListener {

		public void updateTopology(List<ClientInfo> clientsInfos, List<GameInfo> gamesInfos) {
			if(gameStarted == false) {
				Iterator<GameInfo> gamesInfosIterator = gamesInfos.iterator();
				while(gamesInfosIterator.hasNext()) {
					GameInfo gameInfo = gamesInfosIterator.next();
					String gameName = gameInfo.getName();
					if(gameName.equals(Barricade.gameClient.getUserName())) {
						// Checking gameStarted again stops a second matching game in the same list
						// from being started as well.
						if(gameInfo.getNHumanPlayingPlayers() == Barricade.networkTestHumanPlayers && gameStarted == false) {
							// Each update turns at most one free human seat into a bot, and once
							// none is free the game is started. For example, with two free seats,
							// two updates add bots and a third update starts the game, provided
							// further updates arrive.
							int firstFreeHumanSlot = gameInfo.getFirstFreeHumanSlot();
							if(firstFreeHumanSlot != -1) {
								Barricade.logger.finest("Adding computer to game : " + gameName + " in slot " + firstFreeHumanSlot);
								// 1: robot player type
								Barricade.gameClient.gpChangePlayerType(gameInfo.getVersion(), firstFreeHumanSlot, PlayerInfo.BOT_PLAYER);
							} else {
								Barricade.logger.finest("Starting game : " + gameName);
								new GameStarter(gameInfo).start();
								gameStarted = true;
							}
						}
					}
				}
			}
		}

		/**
		 * The admin role ignores every callback other than topology updates and state changes.
		 */
		public void serverConnectionLost(String errorMessage) {
		}
		public void serverStopped() {
		}
		public void reloadMissingResources() {
		}
		public void changeState(int newEvent) {
			// TO_CREATOR_EVENT clears gameStarted so that a later topology update can start a new game.
			if(newEvent == GameClientStateMachine.TO_CREATOR_EVENT) {
				if(gameStarted == true) {
					gameStarted = false;
				}
			}
		}
		public void displayMessage(int messageType, String message) {
		}
		public void displayChatMessage(byte messageType, String sender,	String recipient, String gameId, String message) {
		}
		public void serverEvent(byte messageType, String sender, String recipient, String gameId, String message) {
		}
		public void nextPlayerTurn(int nextPlayerTurn) throws Exception {
		}
		public void diceThrown(int diceValue) throws Exception {
		}
		public void playerPlayed(AIPlayerResult aiPlayerResult) throws Exception {
		}
	}
	
	public static void startGameClientManager() {
		Barricade.logger.finest("Starting network test game client manager system");
		List<GameInfo> gamesInfos = Barricade.gameClient.getGames();
		// The game list already known is tried first, and a listener that retries on each topology
		// update is registered only if that fails.
		if(joinGameIfCreated(gamesInfos) == false) {
			Barricade.logger.finest("Game not already created, wait for its creation to join it");
			GameClientManager gameClientManager = new GameClientManager();
			Barricade.gameClient.addGameClientListener(gameClientManager);
		} else {
			Barricade.logger.finest("Game was already created, we joined it");
		}
	}
	
	public static class GameJoiner extends Thread {
		
		private GameInfo gameInfo = null;
		
		public GameJoiner(GameInfo gameInfo) {
			this.gameInfo = gameInfo;
			setName("Network test game joiner");
		}
		
		public void run() {
			int ret = Barricade.gameClient.joinGame(gameInfo, "");
			if(ret != AckMsg.ACK_OK) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(Barricade.gameServerFrame, 
						"Could not join the game : " + AckMsg.errorCodeToString(ret),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	// Returns true if game was already created and if server was notified to join it, false otherwise
	private static boolean joinGameIfCreated(List<GameInfo> gamesInfos) {
		if(gameJoined == false) {
			Iterator<GameInfo> gamesInfosIterator = gamesInfos.iterator();
			while(gamesInfosIterator.hasNext()) {
				GameInfo gameInfo = gamesInfosIterator.next();
				String gameName = gameInfo.getName();
				// Matches by prefix, so a user named "tester2" joins a game named "tester"; the
				// first match in list order wins.
				if(Barricade.gameClient.getUserName().startsWith(gameName)) {
					Barricade.logger.finest("Forcing game selection");
					// The game is selected in the frame before the join thread starts.
					Barricade.gameServerFrame.forceGameSelection(gameInfo.getGameId());
					Barricade.logger.finest("Joining game : " + gameName);
					GameJoiner gameJoiner = new GameJoiner(gameInfo);
					gameJoiner.start();
					// Set as soon as the join thread is launched, whatever the join's outcome
					// turns out to be.
					gameJoined = true;
					return true;
				}
			}
		}
		return false;
	}
	
	private static class GameClientManager implements GameClientListener {

		public GameClientManager() {
		}
		
		public void updateTopology(List<ClientInfo> clientsInfos, List<GameInfo> gamesInfos) {
			// Each update retries the join until gameJoined is set; after that the listener stays
			// registered but does nothing.
			joinGameIfCreated(gamesInfos);
		}
		public void serverConnectionLost(String errorMessage) {
		}
		public void serverStopped() {
		}
		public void reloadMissingResources() {
		}
		public void changeState(int newEvent) {
		}
		public void displayMessage(int messageType, String message) {
		}
		public void displayChatMessage(byte messageType, String sender,	String recipient, String gameId, String message) {
		}
		public void serverEvent(byte messageType, String sender, String recipient, String gameId, String message) {
		}
		public void nextPlayerTurn(int nextPlayerTurn) throws Exception {
		}
		public void diceThrown(int diceValue) throws Exception {
		}
		public void playerPlayed(AIPlayerResult aiPlayerResult) throws Exception {
		}
	}
	
	/**
	 * Polls endOfBotMoves every 500 ms and then reports the bot's move to the server; an interrupt
	 * during a sleep is ignored and the polling goes on.
	 */
	public static class BotPlayerPlayedWaiter extends Thread {
		private AIPlayerResult aiPlayerResult = null;
		public BotPlayerPlayedWaiter(AIPlayerResult aiPlayerResult) {
			this.aiPlayerResult = aiPlayerResult;
		}
		public void run() {
			while(Barricade.endOfBotMoves == false) {
				Barricade.logger.finest("NetworkTest, waiting for end of bot player moves");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			try {
				Barricade.gameClient.sendPlayerPlayedMessage(aiPlayerResult);
			} catch (Exception e) {
				// A failed send is treated as a lost connection: it is logged and the server frame
				// is told the connection is gone.
				Barricade.logger.finest("Error sending game action done to server (NetworkTest) : " + Misc.throwableToString(e) + " \n-> disconnecting from server");
				Barricade.gameServerFrame.serverConnectionLost(Barricade.messages.getString("game_server_frame_msg_server_com_lost"));
			}
		}
	}
	
}
