/*
 * Runs GameServer instances on loopback and drives them through TestClient wrappers around
 * GameClient, plus one raw ProtocolSession. It checks connection admission, board transfer, a full
 * game with a bot, chat routing, admin kicks and bans, refusal codes, stale game versions, and a
 * client lost mid-game. Servers made through start() are stopped after each test, and program
 * state is set up once for the class. Game changes arrive asynchronously, so tests wait on
 * awaitGame predicates, and each change sends the version of the last awaited GameInfo.
 */
package barricade.network.server;

import static barricade.network.server.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import barricade.Barricade;
import barricade.network.client.GameClient;
import barricade.network.common.GameInfo;
import barricade.network.protocol.ChatMsg;
import barricade.network.protocol.ClientHelloMsg;
import barricade.network.protocol.KickPlayerMsg;
import barricade.network.protocol.ProtocolSession;
import barricade.network.protocol.ResourceRequestMsg;
import barricade.network.protocol.ResourceSendMsg;
import barricade.network.protocol.ServerHelloMsg;
import barricade.network.protocol.SessionFactory;
import barricade.network.protocol.SessionRequestMsg;
import barricade.network.protocol.SessionResponseMsg;
import tools.security.Checksum;

/** The game server in-process on a loopback port, driven by the program's own game client. */
class GameServerTest
{
	/**
	 * JUnit creates a new instance for each test method, so this list only ever holds the current
	 * test's servers.
	 */
	private final List<GameServer> servers = new ArrayList<GameServer>();

	@BeforeAll
	static void init() throws Exception
	{
		initProgram();
	}

	@AfterEach
	void stopServers()
	{
		// Every recorded server is stopped, even after a failed test. The same-port server in the
		// first test never started and is not in the list.
		for (GameServer server : servers)
			server.stop(true);
	}

	/**
	 * Use this instead of server(...) directly, so the server is stopped after the test.
	 */
	private GameServer start(boolean registered, String accessPassword, String adminPassword, int maxClients, int maxGames) throws Exception
	{
		GameServer server = server(registered, accessPassword, adminPassword, maxClients, maxGames);
		servers.add(server);
		return server;
	}

	/** Passwords, admin, duplicate name, too many clients, ban; the port must be free. */
	@Test
	void clientsAreAcceptedOrRefusedWithTheRightCode() throws Exception
	{
		// Access password pw, admin password adm, at most 2 clients, no game limit.
		GameServer server = start(false, "pw", "adm", 2, 0);
		int port = server.getPort();
		GameServer sameport = new GameServer(Barricade.logger, false, false, false, false, port, "3.1.0", false, null, null, null, null, null, null, 0, 0);
		// A second server on an occupied port fails in start() with BindException.
		assertThrows(BindException.class, sameport::start);

		assertEquals(GameClient.ACCESS_DENIED, new TestClient("alice").connect(port, "bad", null, Barricade.boardFiles.keySet()));
		TestClient alice = new TestClient("alice");
		assertEquals(GameClient.CONNECT_OK, alice.connect(port, "pw", "adm", Barricade.boardFiles.keySet()));
		assertTrue(alice.client.isAdmin());
		assertEquals("srv", alice.client.getServerName());
		assertEquals("hello", alice.client.getAccessGrantedMessage());
		// A correct access password with a wrong admin password refuses the whole connection; it
		// does not fall back to a non-admin login.
		assertEquals(GameClient.ADMIN_DENIED, new TestClient("bob").connect(port, "pw", "bad", Barricade.boardFiles.keySet()));
		// alice is already connected, so a second alice is refused even with the right password.
		assertEquals(GameClient.DUPLICATE_PLAYER_NAME, new TestClient("alice").connect(port, "pw", null, Barricade.boardFiles.keySet()));
		TestClient bob = new TestClient("bob");
		assertEquals(GameClient.CONNECT_OK, bob.connect(port, "pw", null, Barricade.boardFiles.keySet()));
		assertFalse(bob.client.isAdmin());
		alice.await("event:1:bob");
		// Waits until alice's client list shows bob, so both accepted clients are in place before
		// the limit is tried.
		alice.awaitClient(bob.id(), c -> c.getUserName().equals("bob"));
		// With alice and bob connected, the limit of 2 is reached.
		assertEquals(GameClient.TOO_MUCH_CLIENTS, new TestClient("carol").connect(port, "pw", null, Barricade.boardFiles.keySet()));
		// The ban refuses every new loopback client but leaves alice and bob connected. dave's
		// refusal is the single rejected connection counted.
		server.banManagerAddBannedIp("127.0.0.1");
		assertEquals(GameClient.BANNED, new TestClient("dave").connect(port, "pw", null, Barricade.boardFiles.keySet()));
		assertEquals(1, server.getBanManagerNumberOfRejectedConnections());
		assertEquals(2, server.getNumberOfClients());
		// Only the two accepted connections count; the denied, duplicate, too-many and banned
		// attempts do not.
		assertEquals(2, server.getHistoricalClientsCounter());
	}

	/** The boards the client lacks are sent during the connection, checked by checksum. */
	@Test
	void aBoardTheClientLacksIsSent() throws Exception
	{
		GameServer server = start(false, null, null, 0, 0);
		TestClient alice = new TestClient("alice");
		// An empty set of known checksums means the client has none of the server's boards, so
		// BOARD must be transferred while connecting.
		assertEquals(GameClient.CONNECT_OK, alice.connect(server.getPort(), null, null, new HashSet<Long>()));
		alice.await("reload");

		// The same exchange by hand, step by step: hello, session request, then resource requests.
		try (Socket socket = new Socket("127.0.0.1", server.getPort()))
		{
			ProtocolSession session = SessionFactory.createClientSession(Barricade.logger, socket);
			session.send(new ClientHelloMsg("3.1.0", false, "FR", "raw", "", "", "id1", "h", "", "LINUX", "Linux", "u", "17", "x"));
			assertEquals("srv", ((ServerHelloMsg) session.receive()).getName());
			session.send(new SessionRequestMsg(null, null));
			// The session response lists the checksums of the boards the server offers, here only
			// BOARD.
			assertEquals(List.of(BOARD), ((SessionResponseMsg) session.receive()).getResourceChecksums());
			session.send(new ResourceRequestMsg(BOARD));
			ResourceSendMsg sent = (ResourceSendMsg) session.receive();
			File file = File.createTempFile(sent.getFileName(), null);
			Files.write(file.toPath(), sent.getResourceData());
			// The bytes are written to a file so Checksum.zipCompute can recompute the checksum
			// and prove the content is the board requested.
			assertEquals(BOARD, Checksum.zipCompute(file));
			// 42 matches no board. The server closes the connection, so receive throws.
			session.send(new ResourceRequestMsg(42L));
			assertThrows(Exception.class, session::receive, "unknown board: connection closed");
		}
	}

	/**
	 * Create (name, board, move help, password), set a bot and a disabled slot, join as
	 * player and as spectator, change a parameter, start, play to the bot's win, quit, delete.
	 */
	@Test
	void aNetworkGameIsPlayedToTheEnd() throws Exception
	{
		GameServer server = start(false, null, null, 0, 0);
		TestClient alice = connected(server.getPort(), "alice");
		TestClient bob = connected(server.getPort(), "bob");
		TestClient carol = connected(server.getPort(), "carol");

		// Move help is off and the game password is gpw, as the asserts below confirm.
		assertEquals(0, alice.client.createGame(BOARD, "g1", false, "gpw"));
		alice.await("state:121");
		GameInfo g = alice.awaitGame("g1", x -> true);
		assertEquals(alice.id(), g.getCreatorId());
		assertTrue(g.isAccessPasswordNeeded());
		assertFalse(g.isMoveHelpAllowed());
		assertEquals(BOARD, g.getBoardChecksum());
		// Seat 2 becomes a bot. Each change carries the version of the GameInfo it was made
		// against.
		alice.client.gpChangePlayerType(g.getVersion(), 2, 1);
		g = alice.awaitGame("g1", x -> x.isBotPlayingPlayer(2));
		// With seat 3 disabled, the players are alice, bob and the bot, which gives the historical
		// maximum of 3.
		alice.client.gpChangeEnabledPlayer(g.getVersion(), 3);
		alice.awaitGame("g1", x -> !x.isPlayerEnabled(3));

		// bob waits for the same disabled state, so his join uses a current GameInfo.
		assertEquals(0, bob.client.joinGame(bob.awaitGame("g1", x -> !x.isPlayerEnabled(3)), "gpw"));
		bob.await("state:124");
		// carol joins only once bob is an applier, and she ends up a spectator, as checked below.
		assertEquals(0, carol.client.joinGame(carol.awaitGame("g1", x -> x.isApplier(bob.id())), "gpw"));
		carol.await("state:123");
		alice.await("event:3:bob");
		alice.await("event:3:carol");
		g = alice.awaitGame("g1", x -> x.isSpectator(carol.id()));
		assertEquals(1, g.getPlayerIndex(bob.id()));
		alice.client.gpChangePlayerChoice(g.getVersion(), 0); // the creator picks its own seat: nothing changes
		alice.client.gpChangeSixPlaysAgainStatus(g.getVersion());
		g = bob.awaitGame("g1", GameInfo::isSixPlaysAgain);
		assertEquals(0, g.getPlayerIndex(alice.id()));

		assertEquals(0, alice.client.startGame(g.getVersion()));
		alice.await("state:125");
		bob.await("state:126");
		alice.await("state:121");
		bob.await("state:124");
		// At least one turn was played by a human client, not only by the bot.
		assertTrue(alice.turnsPlayed + bob.turnsPlayed > 0);
		assertNull(carol.mirror, "spectators get nothing of the game");
		assertEquals(1, server.getHistoricalStartedGamesCounter());
		assertEquals(1, server.getHistoricalFinishedGamesCounter());
		// Three players means alice, bob and the bot; spectator carol and the disabled seat are
		// not counted.
		assertEquals(3, server.getHistoricalMaximumNumberOfPlayers());
		assertEquals(1, server.getHistoricalMaximumNumberOfComputers());

		// carol leaves first, then bob. alice deletes the game only once neither of them is part
		// of it.
		carol.client.quitGame(0);
		carol.await("state:120");
		alice.await("event:4:carol");
		bob.client.quitGame(0);
		bob.await("state:120");
		g = alice.awaitGame("g1", x -> x.isGameInitializing() && !x.isPartOfGame(bob.id()) && !x.isPartOfGame(carol.id()));
		alice.client.deleteGame(g.getVersion());
		alice.await("state:120");
		// carol's empty game list shows the deletion also reached a client outside the game.
		until(() -> carol.client.getGames().isEmpty());
		assertEquals(0, server.getNumberOfGames());
	}

	/** Chat to all, game, team and one player; become admin; kick from game and server; ban. */
	@Test
	void chatAdminKickAndBan() throws Exception
	{
		GameServer server = start(false, null, "adm", 0, 0);
		TestClient alice = connected(server.getPort(), "alice");
		TestClient bob = connected(server.getPort(), "bob");
		TestClient carol = connected(server.getPort(), "carol");
		assertEquals(0, alice.client.createGame(BOARD, "g", true, ""));
		assertEquals(0, bob.client.joinGame(bob.awaitGame("g", x -> true), ""));
		GameInfo g = alice.awaitGame("g", x -> x.isApplier(bob.id()));
		// Team play is turned on and bob (seat 1) moves to team 1. alice stays in team 0, so her
		// team chat reaches only her.
		alice.client.gpChangeTeamGameStatus(g.getVersion());
		g = alice.awaitGame("g", GameInfo::isTeamGame);
		alice.client.gpChangePlayerTeamNumber(g.getVersion(), 1, 1);
		alice.awaitGame("g", x -> x.getPlayer(1).getTeamNumber() == 1);

		// "end" is sent last. Once every client has received it, got() checks that the earlier
		// messages were not delivered, rather than still on their way.
		alice.client.sendChatMessage(ChatMsg.DEST_BROADCAST, "", "all");
		alice.client.sendChatMessage(ChatMsg.DEST_GAME_ALL, "", "game");
		alice.client.sendChatMessage(ChatMsg.DEST_GAME_TEAM, "", "team");
		alice.client.sendChatMessage(ChatMsg.DEST_UNICAST, carol.id(), "psst");
		alice.client.sendChatMessage(ChatMsg.DEST_BROADCAST, "", "end");
		for (TestClient c : List.of(alice, bob, carol))
		{
			c.await("chat:1:all");
			c.await("chat:1:end");
		}
		alice.await("chat:2:game");
		bob.await("chat:2:game");
		alice.await("chat:3:team");
		alice.await("chat:4:psst");
		carol.await("chat:4:psst");
		// carol is outside the game, and bob is on the other team and not the unicast target, so
		// none of these may arrive.
		assertFalse(carol.got("chat:2:game") || bob.got("chat:3:team") || bob.got("chat:4:psst"));

		// 10 refuses the wrong admin password and 0 accepts the right one; only the failure is
		// counted.
		assertEquals(10, alice.client.becomeAdmin("bad"));
		assertEquals(0, alice.client.becomeAdmin("adm"));
		bob.awaitClient(alice.id(), c -> c.isAdmin());
		assertEquals(1, server.getHistoricalAdminClientsFailures());

		// A game kick removes bob from the game only, so he is still connected for the ban below.
		alice.client.sendKickPlayerMessage(KickPlayerMsg.KICK_TYPE_GAME, bob.id());
		bob.await(info("game_server_frame_msg_client_kicked_from_game", "alice"));
		bob.await("state:120");
		alice.await("event:6:bob");
		alice.client.sendKickPlayerMessage(KickPlayerMsg.KICK_TYPE_SERVER, carol.id());
		carol.await(info("game_server_frame_msg_client_kicked_from_server", "alice"));
		carol.await("kicked");
		bob.await("event:5:carol");
		alice.client.sendKickPlayerMessage(KickPlayerMsg.KICK_TYPE_BAN, bob.id());
		bob.await(info("game_server_frame_msg_client_banned", "alice"));
		bob.await("kicked");
		alice.await("event:7:bob");
		assertEquals(List.of("127.0.0.1"), server.getBannedIps());
		assertEquals(GameClient.BANNED, new TestClient("bob").connect(server.getPort(), null, null, Barricade.boardFiles.keySet()));
		// Only alice remains: carol was kicked and bob banned.
		assertEquals(1, server.getNumberOfClients());
	}

	/** Create refusals: duplicate name, unknown board, board not allowed, too many games, already in a game. */
	@Test
	void createGameRefusals() throws Exception
	{
		// 43 is put into the static boardFiles under BOARD's file and removed in finally. The
		// registered server refuses it to an unregistered client.
		long other = 43L;
		GameServer server = start(true, null, null, 0, 0);
		TestClient alice = connected(server.getPort(), "alice");
		TestClient bob = connected(server.getPort(), "bob");
		Barricade.boardFiles.put(other, Barricade.boardFiles.get(BOARD));
		try
		{
			assertEquals(0, alice.client.createGame(BOARD, "g", true, ""));
			// 3: the game name g already exists.
			assertEquals(3, bob.client.createGame(BOARD, "g", true, ""));
			// 6: no board has checksum 42.
			assertEquals(6, bob.client.createGame(42L, "h", true, ""));
			assertEquals(4, bob.client.createGame(other, "h", true, ""), "board not allowed for an unregistered client");
			server.setMaxNumberOfGames(1);
			// 7: with the limit at 1 and g existing, no game can be added.
			assertEquals(7, bob.client.createGame(BOARD, "h", true, ""));
			server.setMaxNumberOfGames(0);
			// With 0 there is no limit, so alice's second game fails with 1, already in a game,
			// instead of 7.
			assertEquals(1, alice.client.createGame(BOARD, "i", true, ""));
			assertEquals(1, server.getNumberOfGames());
		}
		finally
		{
			Barricade.boardFiles.remove(other);
		}
	}

	/** Join refusals, bad team parameters, stale game versions, join of a game in progress. */
	@Test
	void joinStartAndVersionRules() throws Exception
	{
		GameServer server = start(false, null, null, 0, 0);
		TestClient alice = connected(server.getPort(), "alice");
		TestClient bob = connected(server.getPort(), "bob");
		TestClient carol = connected(server.getPort(), "carol");
		assertEquals(0, alice.client.createGame(BOARD, "g", true, "pw"));
		// 8: wrong game password.
		assertEquals(8, bob.client.joinGame(bob.awaitGame("g", x -> true), "bad"));
		assertEquals(0, bob.client.joinGame(bob.awaitGame("g", x -> true), "pw"));
		GameInfo g = alice.awaitGame("g", x -> x.isApplier(bob.id()));
		alice.client.gpChangePlayerType(g.getVersion(), 2, 1);
		g = alice.awaitGame("g", x -> x.isBotPlayingPlayer(2));
		alice.client.gpChangeTeamGameStatus(g.getVersion());
		g = alice.awaitGame("g", GameInfo::isTeamGame);
		// 5: this server was started unregistered, and the team game refuses the join.
		assertEquals(5, carol.client.joinGame(carol.awaitGame("g", GameInfo::isTeamGame), "pw"), "team game, unregistered client");

		// One version behind: the change and the delete are ignored, and startGame returns 1. The
		// game, its six-plays-again flag and the client count stay unchanged.
		int stale = g.getVersion() - 1;
		alice.client.gpChangeSixPlaysAgainStatus(stale);
		alice.client.deleteGame(stale);
		assertEquals(1, alice.client.startGame(stale));
		assertFalse(alice.client.getGames().get(0).isSixPlaysAgain());
		assertEquals(1, server.getNumberOfGames());
		assertEquals(3, server.getNumberOfClients());

		// 9: every player is still in team 0.
		assertEquals(9, alice.client.startGame(g.getVersion()), "every player in team 0, team 1 unused");
		alice.client.gpChangePlayerTeamNumber(g.getVersion(), 1, 1);
		g = alice.awaitGame("g", x -> x.getPlayer(1).getTeamNumber() == 1);
		alice.holdDice = true;
		assertEquals(0, alice.client.startGame(g.getVersion()));
		alice.await("state:125");
		// 1: the game is in progress. carol waits for isGameInProgress first, so that is the
		// reason for the refusal.
		assertEquals(1, carol.client.joinGame(carol.awaitGame("g", GameInfo::isGameInProgress), "pw"));
	}

	/** A player whose connection drops mid-game: the game is deleted, the others are told. */
	@Test
	void aClientDisappearingMidGameEndsTheGame() throws Exception
	{
		GameServer server = start(false, null, null, 0, 0);
		TestClient alice = connected(server.getPort(), "alice");
		TestClient bob = connected(server.getPort(), "bob");
		assertEquals(0, alice.client.createGame(BOARD, "g", true, ""));
		assertEquals(0, bob.client.joinGame(bob.awaitGame("g", x -> true), ""));
		GameInfo g = alice.awaitGame("g", x -> x.isApplier(bob.id()));
		alice.client.gpChangePlayerType(g.getVersion(), 2, 1);
		g = alice.awaitGame("g", x -> x.isBotPlayingPlayer(2));
		bob.holdDice = true;
		assertEquals(0, alice.client.startGame(g.getVersion()));
		// bob waits for a dice event, so the game is running when his line is cut.
		bob.await("dice");

		// Reflection reaches the private session of bob's GameClient. Closing it directly skips
		// everything the client would send when it leaves normally.
		Field session = GameClient.class.getDeclaredField("session");
		session.setAccessible(true);
		((ProtocolSession) session.get(bob.client)).close(); // no hang up: the line is cut
		alice.await("state:120");
		alice.await(info("game_server_frame_msg_delete_game_client_com_lost", "bob"));
		alice.await("event:2:bob");
		// Polled because the server only detects the loss after some time; alice is the one client
		// left.
		until(() -> server.getNumberOfGames() == 0 && server.getNumberOfClients() == 1);
		// The loss counts as a disappearance, not as a normal departure.
		assertEquals(1, server.getHistoricalDisappearedClientsCounter());
	}
}
