/*
 * Drives one network player in the server tests. The listener callbacks turn what the server sends
 * into short strings in a list, and test threads consume them with await or got under this
 * object's monitor. Static helpers do the following: set the program up once, start a server on a
 * free port, connect clients and poll the topology with until. In a game, changeState arms the
 * start so that the next nextPlayerTurn builds the mirror from the topology and acks. After that,
 * diceThrown, nextPlayerTurn and playerPlayed keep the mirror in step and answer the server, so
 * the game advances only while this client keeps acking.
 */
package barricade.network.server;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.ServerSocket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import barricade.Barricade;
import barricade.core.AIPlayerResult;
import barricade.core.Game;
import barricade.core.GameFactory;
import barricade.init.InitTestSupport;
import barricade.init.Initializer;
import barricade.network.client.GameClient;
import barricade.network.client.GameClientListener;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;

/**
 * A network player for the tests: the program's GameClient with a listener that records what the
 * server sends ("state:121", "event:3:bob", "chat:1:text", "info:text", "stopped", "kicked" (stopped
 * after a kick or ban), "lost") and, in
 * a game, answers like the GUI: acks the start, the dice and the moves, passes on its own turns.
 * It follows the game on its own copy of the board to know whether the player to play can move.
 */
class TestClient implements GameClientListener
{
	/** The shipped board. */
	static final long BOARD = Initializer.DEFAULT_BOARD_VALUE;

	/** Longest wait for something the server sends (a whole game included). */
	static final long TIMEOUT_MS = 60000;

	/**
	 * Shared by all instances so InitTestSupport.start runs once per JVM; it is read and set only
	 * under the class lock of initProgram.
	 */
	private static boolean initialized = false;

	final GameClient client;
	private final String name;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Rebuilt by startMirror at each game start and null before, so a start must come before any
	 * dice or move reaches this client.
	 */
	volatile Game mirror = null;
	/**
	 * Counts only the turns this client played for its own seat; tests read it from their own
	 * thread.
	 */
	volatile int turnsPlayed = 0;
	/** When set, the dice are not acknowledged: the game waits (stays in progress). */
	volatile boolean holdDice = false;
	/**
	 * This player's seat in the mirrored game, set by startMirror; -1 before any game.
	 */
	private int myIndex = -1;
	private boolean starting = false;
	/**
	 * Set by diceThrown and cleared by the next nextPlayerTurn, so that only the announce
	 * following a throw is acted on.
	 */
	private boolean diceThrown = false;

	TestClient(String name)
	{
		this.name = name;
		client = new GameClient(Barricade.logger, null, Barricade.PROGRAM_VERSION, false, "FR", "", "", name);
		client.addGameClientListener(this);
	}

	/** Runs the program's start steps once (user.home in a temporary directory). */
	static synchronized void initProgram() throws Exception
	{
		if (!initialized)
		{
			System.setProperty(Barricade.PROPERTY_BARRICADE_NOREDIRECT, "true");
			InitTestSupport.start();
			initialized = true;
		}
	}

	static int freePort() throws Exception
	{
		// Port 0 makes the system choose a free port; the socket is closed at once so the server
		// can bind that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** A started server on a free loopback port, neither public nor LAN nor UPnP. */
	static GameServer server(boolean registered, String accessPassword, String adminPassword, int maxClients, int maxGames) throws Exception
	{
		GameServer server = new GameServer(Barricade.logger, false, false, false, false, freePort(), Barricade.PROGRAM_VERSION, registered,
				accessPassword, adminPassword, "srv", null, null, "hello", maxClients, maxGames);
		server.start();
		return server;
	}

	/** @return the connect code (GameClient constants). */
	int connect(int port, String accessPassword, String adminPassword, Set<Long> boards) throws Exception
	{
		return client.connect("127.0.0.1", port, new GameClient.StaticPasswordProvider(accessPassword, adminPassword), boards,
				Initializer.userAppDataDir + "/boards");
	}

	static TestClient connected(int port, String name) throws Exception
	{
		TestClient c = new TestClient(name);
		if (c.connect(port, null, null, Barricade.boardFiles.keySet()) != GameClient.CONNECT_OK)
			fail(name + " could not connect");
		return c;
	}

	String id()
	{
		return client.getClientId();
	}

	/** The text the client shows for an information code. */
	static String info(String key, String parameter)
	{
		return "info:" + MessageFormat.format(Barricade.messages.getString(key), parameter);
	}

	static void until(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 20 ms and fails after TIMEOUT_MS; it serves for state the listener does not
		// record, such as the topology, which updateTopology ignores.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			Thread.sleep(20);
		}
	}

	/** Waits until this client's topology shows the game with that name matching the condition. */
	GameInfo awaitGame(String gameName, Predicate<GameInfo> condition) throws InterruptedException
	{
		GameInfo[] found = new GameInfo[1];
		// A one-element array because the lambda cannot assign a local. The assignment is always
		// true since g.getName() already ran on g, so the first matching game both ends the wait
		// and is returned.
		until(() -> {
			for (GameInfo g : client.getGames())
				if (g.getName().equals(gameName) && condition.test(g))
					return (found[0] = g) != null;
			return false;
		});
		return found[0];
	}

	/** Waits until this client's topology shows the client with that id matching the condition. */
	void awaitClient(String clientId, Predicate<ClientInfo> condition) throws InterruptedException
	{
		until(() -> client.getClients().stream().anyMatch(c -> c.getClientId().equals(clientId) && condition.test(c)));
	}

	private synchronized void record(String event)
	{
		events.add(event);
		notifyAll();
	}

	/** Waits until the server has sent this (then forgets it). */
	synchronized void await(String event) throws InterruptedException
	{
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// remove takes out a single equal entry, the oldest, so two identical events need two
		// awaits; entries never awaited stay and can satisfy a later await or got.
		while (!events.remove(event))
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				fail(name + " did not get <" + event + "> but " + events);
			// wait releases the monitor so record can add meanwhile; any wake-up just loops and
			// recomputes the time left.
			wait(left);
		}
	}

	/** @return true if the server has sent this (then forgets it). */
	synchronized boolean got(String event)
	{
		return events.remove(event);
	}

	public void updateTopology(List<ClientInfo> clientsInfos, List<GameInfo> gamesInfos)
	{
	}

	public void serverConnectionLost(String errorMessage)
	{
		record("lost");
	}

	public void serverStopped()
	{
		// A kick or ban and a plain stop arrive through this same callback; isKicked tells them
		// apart.
		record(client.isKicked() ? "kicked" : "stopped");
	}

	public void reloadMissingResources()
	{
		record("reload");
	}

	public void changeState(int newEvent)
	{
		// Only these two states arm the start sequence; every state is still recorded.
		if (newEvent == 125 || newEvent == 126)
			starting = true;
		record("state:" + newEvent);
	}

	public void displayMessage(int messageType, String message)
	{
		record("info:" + message);
	}

	public void displayChatMessage(byte type, String senderId, String senderName, String recipientId, String text)
	{
		record("chat:" + type + ":" + text);
	}

	public void serverEvent(byte type, String playerId, String playerName, String originatorId, String originatorName)
	{
		record("event:" + type + ":" + playerName);
	}

	public void nextPlayerTurn(int playerTurn) throws Exception
	{
		if (starting)
		{
			// start sequence: the starting player; the board is "loaded", ack
			starting = false;
			startMirror(playerTurn);
			client.sendGameActionDoneMessage();
			return;
		}
		// With no throw pending, the call is the announce sent after a move, and the mirror needs
		// nothing.
		if (!diceThrown)
			return; // announce of the next player after a move
		diceThrown = false;
		// The mirror must know whose turn it is before it computes that player's possibilities.
		mirror.setPlayerTurn(playerTurn);
		mirror.updateCurrentPlayerPossibilities(false);
		// Every client acks when the player to play cannot move. Otherwise only the client whose
		// seat plays sends a fresh AIPlayerResult, and the others get the move later through
		// playerPlayed.
		if (!mirror.currentPlayerCanPlay())
			client.sendGameActionDoneMessage();
		else if (playerTurn == myIndex)
		{
			turnsPlayed++;
			client.sendPlayerPlayedMessage(new AIPlayerResult());
		}
	}

	public void diceThrown(int diceValue) throws Exception
	{
		// Stored so that the possibilities computed in the following nextPlayerTurn use the thrown
		// value.
		mirror.getDice().setLasResult(diceValue);
		diceThrown = true;
		record("dice");
		// Withholding the ack keeps the server waiting, so the game stays in progress while a test
		// inspects it.
		if (!holdDice)
			client.sendGameActionDoneMessage();
	}

	public void playerPlayed(AIPlayerResult result) throws Exception
	{
		mirror.executePlayerAction(result);
		client.sendGameActionDoneMessage();
	}

	/** The game as the server initializes it (GameHandler.initializeGame). */
	private void startMirror(int startingPlayerIndex)
	{
		// The last game that includes this client's id is used; if none does, g stays null and
		// getNPlayers throws.
		GameInfo g = null;
		for (GameInfo game : client.getGames())
			if (game.isPartOfGame(id()))
				g = game;
		int n = g.getNPlayers();
		String[] names = new String[n];
		int[] types = new int[n];
		int[] levels = new int[n];
		int[] teams = new int[n];
		int bots = 0;
		for (int i = 0; i < n; i++)
		{
			// Seats with no playing player keep type and team -1, a null name and level 0.
			types[i] = -1;
			teams[i] = -1;
			if (g.isPlayingPlayer(i))
			{
				PlayerInfo p = g.getPlayer(i);
				boolean bot = p.getType() == PlayerInfo.BOT_PLAYER;
				// Bots are numbered in seat order: for a bot, a human named bob and a bot, the
				// names are COMPUTER 1, bob, COMPUTER 2.
				names[i] = bot ? "COMPUTER " + (++bots) : p.getName();
				types[i] = bot ? 1 : 2;
				levels[i] = bot ? p.getBotLevel() : 0;
				teams[i] = g.isTeamGame() ? p.getTeamNumber() : -1;
			}
		}
		myIndex = g.getPlayerIndex(id());
		// The board is found by the game's checksum among the installed board files, the same set
		// that connected offers the server.
		Game game = GameFactory.createGameFromBoardFile(Barricade.boardFiles.get(g.getBoardChecksum()).getPath(), null);
		game.initialize(names, types, levels, teams, startingPlayerIndex, 0, g.isSixPlaysAgain());
		game.layoutPawns(false);
		mirror = game;
	}
}
