/*
 * Callbacks that a game client delivers to its registered listeners. They cover lobby topology
 * updates, connection loss, server stop, resource reloads, client state events, chat and server
 * messages, and the in-game turn, dice and move notifications. The last three may throw to report
 * failure.
 */
package barricade.network.client;

import barricade.core.AIPlayerResult;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameInfo;

import java.util.List;

public interface GameClientListener {
	void updateTopology(List<ClientInfo> clientsInfos, List<GameInfo> gamesInfos);
	void serverConnectionLost(String errorMessage);
	void serverStopped();
	
	void reloadMissingResources();
	void changeState(int newEvent);
	void displayMessage(int messageType, String message);
	void displayChatMessage(byte messageType, String sender, String recipient, String gameId, String message);
	void serverEvent(byte messageType, String sender, String recipient, String gameId, String message);

	void nextPlayerTurn(int playerTurn) throws Exception;
	void diceThrown(int diceValue) throws Exception;
	void playerPlayed(AIPlayerResult aiPlayerResult) throws Exception;
}
