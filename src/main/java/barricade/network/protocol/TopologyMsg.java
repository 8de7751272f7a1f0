/*
 * Encodes and decodes a topology message: a byte array listing the connected clients and current
 * games. It starts with the type byte. Then come a decimal client count and each client's fields,
 * then a decimal game count and each game's fields, which include enabled-player flags, players
 * and spectators. Strings are UTF-8 followed by a 0 byte, while flags and small numbers take one
 * raw byte each. getBytes writes fields in exactly the order the byte-array constructor reads
 * them, so a field added or moved on one side must be mirrored on the other.
 */
package barricade.network.protocol;

import barricade.network.common.ClientInfo;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

public class TopologyMsg extends NetworkGameMsg {

	/**
	 * Filled by either constructor; getClients and getGames hand out these same lists, so changes
	 * made through a getter change what getBytes later encodes.
	 */
	private List<ClientInfo> clients = new ArrayList<ClientInfo>();
	private List<GameInfo> games = new ArrayList<GameInfo>();

	/**
	 * Copies the entries of both lists; a null list throws IllegalStateException rather than
	 * leaving an empty message.
	 */
	public TopologyMsg(final List<ClientInfo> clientsInfo, final List<GameInfo> gamesInfo) {
		if (clientsInfo == null) {
			throw new IllegalStateException("Clients info list cannot be null");
		}
		this.clients.addAll(clientsInfo);
		if (gamesInfo == null) {
			throw new IllegalStateException("Games info list cannot be null");
		}
		this.games.addAll(gamesInfo);
	}

	/**
	 * Parses a buffer shaped like getBytes output. It rejects empty input or a wrong first byte up
	 * front, and turns out-of-range reads and negative array sizes into DataFormatException.
	 */
	public TopologyMsg(final byte[] data) throws DataFormatException {
		if (data == null || data.length == 0) {
			throw new DataFormatException("Not a valid topology msg: no data received");
		}
		if (data[0] != MSG_TYPE_TOPOLOGY) {
			throw new DataFormatException("Not a valid topology msg: received : " + data[0]
					+ " but was expecting : " + MSG_TYPE_TOPOLOGY);
		}
		try {
			// Reading starts after the type byte at index 0.
			int position = 1;
			// Adding length + 1 to the position skips the string and the 0 terminator that
			// getBytes writes after it.
			int length = this.getStringLength(data, position);
			String clientsNumberStr = new String(data, position, length, "UTF-8");
			// The count is decimal text, e.g. bytes "12" then 0 give 12 clients and move the
			// position from 1 to 4.
			int clientsNumber = new Integer(clientsNumberStr).intValue();
			position = position + length + 1;
			// The loop ends after the stated count or at the end of the data, whichever comes
			// first, so a short payload yields fewer clients.
			while (clientsNumber > 0 && position < data.length) {
				length = this.getStringLength(data, position);
				String clientId = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				length = this.getStringLength(data, position);
				String ip = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				length = this.getStringLength(data, position);
				String userName = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				// State and admin are single bytes with no terminator; admin is true only for the
				// value 1, so 2 reads as false.
				byte state = data[position];
				position = position + 1;
				boolean admin = (data[position] == 1);
				position = position + 1;
				length = this.getStringLength(data, position);
				String locale = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				boolean registered = (data[position] == 1);
				position = position + 1;
				length = this.getStringLength(data, position);
				String version = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				// Field order per client: id, host, user name, state byte, admin byte, locale,
				// registered byte, version.
				this.clients.add(new ClientInfo(clientId, ip, userName, state, admin, locale, registered, version));
				clientsNumber--;
			}
			length = this.getStringLength(data, position);
			String gamesNumberStr = new String(data, position, length, "UTF-8");
			int gamesNumber = new Integer(gamesNumberStr).intValue();
			position = position + length + 1;
			while (gamesNumber > 0 && position < data.length) {
				length = this.getStringLength(data, position);
				String gameId = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				length = this.getStringLength(data, position);
				// The game version is sent as decimal text, not as a byte.
				int version = Integer.valueOf(new String(data, position, length, "UTF-8"));
				position = position + length + 1;
				length = this.getStringLength(data, position);
				String creatorClientId = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				length = this.getStringLength(data, position);
				String creatorUserName = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				length = this.getStringLength(data, position);
				String name = new String(data, position, length, "UTF-8");
				position = position + length + 1;
				byte state = data[position];
				position = position + 1;
				length = this.getStringLength(data, position);
				String boardChecksum = new String(data, position, length, "UTF-8");
				// The board checksum travels as decimal text so the full long range fits, e.g.
				// "-42" parses to -42L.
				long boardChecksumNumber = new Long(boardChecksum).longValue();
				position = position + length + 1;
				boolean randomFirstPlayer = (data[position] == 1);
				position = position + 1;
				byte startingPlayerIndex = data[position];
				position = position + 1;
				boolean teamGame = (data[position] == 1);
				position = position + 1;
				byte numberOfTeams = data[position];
				position = position + 1;
				boolean sixPlaysAgain = (data[position] == 1);
				position = position + 1;
				boolean moveHelpAllowed = (data[position] == 1);
				position = position + 1;
				boolean accessPasswordNeeded = (data[position] == 1);
				position = position + 1;
				// Java bytes are signed, so this count is in -128..127; a length of 200 written by
				// getBytes arrives as -56 and is rejected here.
				int playersNumberDoingGame = data[position];
				position = position + 1;
				if (playersNumberDoingGame < 0) {
					throw new DataFormatException("Not a valid topology msg: invalid number of players: "
							+ playersNumberDoingGame);
				}
				// One flag byte per enabled slot follows the count directly.
				boolean[] enabledPlayer = new boolean[playersNumberDoingGame];
				for (int loop = 0; loop < enabledPlayer.length; loop++) {
					enabledPlayer[loop] = (data[position] == 1);
					position = position + 1;
				}
				// The player count may not exceed the slot count because the players array is
				// sized by slots. With 4 slots and 2 players, players[2] and players[3] stay null.
				int playersNumber = data[position];
				position = position + 1;
				if (playersNumber < 0 || playersNumber > playersNumberDoingGame) {
					throw new DataFormatException("Not a valid topology msg: invalid number of players: "
							+ playersNumber);
				}
				PlayerInfo[] players = new PlayerInfo[playersNumberDoingGame];
				int i = 0;
				// Each player is id, name, then type, bot level and team number as single bytes.
				while (playersNumber > 0 && position < data.length) {
					length = this.getStringLength(data, position);
					String playerId = new String(data, position, length, "UTF-8");
					position = position + length + 1;
					length = this.getStringLength(data, position);
					String playerName = new String(data, position, length, "UTF-8");
					position = position + length + 1;
					byte playerType = data[position];
					position = position + 1;
					byte botLevel = data[position];
					position = position + 1;
					byte teamNr = data[position];
					position = position + 1;
					players[i] = new PlayerInfo(playerId, playerName, playerType, botLevel, teamNr);
					playersNumber--;
					i++;
				}
				length = this.getStringLength(data, position);
				String spectatorsNumberStr = new String(data, position, length, "UTF-8");
				// Unlike the player count, the spectator count is decimal text terminated by 0.
				int spectatorsNumber = new Integer(spectatorsNumberStr).intValue();
				position = position + length + 1;
				// Keyed by spectator id, so a repeated id keeps only the last name read.
				Map<String, String> spectators = new HashMap<String, String>();
				while (spectatorsNumber > 0 && position < data.length) {
					length = this.getStringLength(data, position);
					String spectatorId = new String(data, position, length, "UTF-8");
					position = position + length + 1;
					length = this.getStringLength(data, position);
					String spectatorName = new String(data, position, length, "UTF-8");
					position = position + length + 1;
					spectators.put(spectatorId, spectatorName);
					spectatorsNumber--;
				}
				// Argument order here must match the GameInfo constructor, which differs from the
				// wire order (the checksum comes after the spectators).
				this.games.add(new GameInfo(gameId, version, creatorClientId, creatorUserName, name, state, enabledPlayer,
						players, spectators, boardChecksumNumber, randomFirstPlayer, startingPlayerIndex, teamGame, numberOfTeams,
						sixPlaysAgain, moveHelpAllowed, accessPasswordNeeded));
				gamesNumber--;
			}
		}
		catch (UnsupportedEncodingException e) {
			// Raised only if the platform lacks UTF-8; reported as a format error so callers
			// handle one exception type.
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
		catch (IndexOutOfBoundsException e) {
			throw new DataFormatException("Not a valid topology msg: truncated or malformed data");
		}
		catch (NegativeArraySizeException e) {
			throw new DataFormatException("Not a valid topology msg: malformed data");
		}
	}

	/**
	 * Serializes in the exact read order of the byte-array constructor; any IOException from the
	 * stream is rethrown as UnsupportedEncodingException to fit the declared signature.
	 */
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			s.write(MSG_TYPE_TOPOLOGY);
			// Counts of clients, games and spectators are decimal text, so they have no 127 limit,
			// unlike per-game single-byte counts.
			s.write(Integer.toString(this.clients.size()).getBytes("UTF-8"));
			s.write(0);
			for (ClientInfo client : this.clients) {
				s.write(client.getClientId().getBytes("UTF-8"));
				s.write(0);
				s.write(client.getFullyQualifiedHostName().getBytes("UTF-8"));
				s.write(0);
				s.write(client.getUserName().getBytes("UTF-8"));
				s.write(0);
				// OutputStream.write(int) keeps only the low 8 bits, so state must fit in a byte
				// to survive decoding.
				s.write(client.getState());
				s.write(client.isAdmin() ? 1 : 0);
				s.write(client.getLocale().getBytes("UTF-8"));
				s.write(0);
				s.write(client.isRegistered() ? 1 : 0);
				s.write(client.getProgramVersion().getBytes("UTF-8"));
				s.write(0);
			}
			s.write(Integer.toString(this.games.size()).getBytes("UTF-8"));
			s.write(0);
			for (GameInfo game : this.games) {
				s.write(game.getGameId().getBytes("UTF-8"));
				s.write(0);
				s.write(String.valueOf(game.getVersion()).getBytes("UTF-8"));
				s.write(0);
				s.write(game.getCreatorId().getBytes("UTF-8"));
				s.write(0);
				s.write(game.getCreatorUserName().getBytes("UTF-8"));
				s.write(0);
				s.write(game.getName().getBytes("UTF-8"));
				s.write(0);
				s.write(game.getState());
				String boardChecksum = Long.toString(game.getBoardChecksum());
				s.write(boardChecksum.getBytes("UTF-8"));
				s.write(0);
				s.write(game.isRandomFirstPlayer() ? 1 : 0);
				// The starting index and team count are cast to byte, so values above 127 decode
				// as negative.
				s.write((byte) game.getStartingPlayerIndex());
				s.write(game.isTeamGame() ? 1 : 0);
				s.write((byte) game.getNumberOfTeams());
				s.write(game.isSixPlaysAgain() ? 1 : 0);
				s.write(game.isMoveHelpAllowed() ? 1 : 0);
				s.write(game.isAccessPasswordNeeded() ? 1 : 0);
				boolean[] enabledPlayer = game.getEnabledPlayer();
				// Slot count as one byte; the decoder reads exactly this many flag bytes next.
				s.write(enabledPlayer.length);
				for (int loop = 0; loop < enabledPlayer.length; loop++) {
					s.write(enabledPlayer[loop] ? 1 : 0);
				}
				PlayerInfo[] players = game.getPlayers();
				// Player count as one byte; the decoder requires it to be no greater than the slot
				// count written above.
				s.write(players.length);
				for (int loop = 0; loop < players.length; loop++) {
					PlayerInfo playerInfo = players[loop];
					s.write(playerInfo.getClientId().getBytes("UTF-8"));
					s.write(0);
					s.write(playerInfo.getName().getBytes("UTF-8"));
					s.write(0);
					s.write(playerInfo.getType());
					s.write(playerInfo.getBotLevel());
					s.write(playerInfo.getTeamNumber());
				}
				Map<String, String> spectators = game.getSpectators();
				s.write(Integer.toString(spectators.size()).getBytes("UTF-8"));
				s.write(0);
				Set<String> spectatorsClientsIds = spectators.keySet();
				// HashMap iteration order decides the wire order, which is harmless because the
				// decoder rebuilds a map.
				for (String spectatorClientId : spectatorsClientsIds) {
					s.write(spectatorClientId.getBytes("UTF-8"));
					s.write(0);
					String spectatorUserName = spectators.get(spectatorClientId);
					s.write(spectatorUserName.getBytes("UTF-8"));
					s.write(0);
				}
			}
			return (s.toByteArray());
			
		}
		catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: " + e.getMessage());
		}
	}

	/**
	 * Produces a readable dump with a header per section; an empty section gets one extra
	 * separator so its block still closes.
	 */
	@Override
	public String toString() {
		String result = "";
		result = result + "TopologyMsg content: ";
		String clientsStrTmp = "";
		for (ClientInfo client : this.clients) {
			clientsStrTmp = clientsStrTmp + client.toString() + "\n" + "------------------" + "\n";
		}
		result = result + "\n" + "------------------";
		result = result + "\n" + "CONNECTED CLIENTS:";
		result = result + "\n" + "------------------" + "\n";
		result = result + clientsStrTmp + (clientsStrTmp.equals("") ? "------------------" + "\n" : "");
		String gamesStrTmp = "";
		for (GameInfo game : this.games) {
			gamesStrTmp = gamesStrTmp + game.toString() + "\n" + "--------------" + "\n";
		}
		result = result + "\n" + "--------------";
		result = result + "\n" + "CURRENT GAMES:";
		result = result + "\n" + "--------------" + "\n";
		result = result + gamesStrTmp + (gamesStrTmp.equals("") ? "--------------" + "\n" : "");
		return (result);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<ClientInfo> getClients() {
		return this.clients;
	}

	public List<GameInfo> getGames() {
		return this.games;
	}

}
