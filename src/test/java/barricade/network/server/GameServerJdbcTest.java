/*
 * Runs a server with JDBC statistics on and plays one game with a client whose host id is forced
 * to a known value. It then polls the database until that host's row reads one connection, one
 * started game, one finished game and the player's name. The row is deleted first, so data left by
 * an earlier run cannot satisfy the check. The static Barricade statistics settings are reset in
 * finally, so later tests in the same JVM run without them.
 */
package barricade.network.server;

import static barricade.network.server.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import barricade.Barricade;
import barricade.network.common.GameInfo;
import tools.os.PlatformUtil;

/**
 * Statistics rows in the run_stats_server table (src/main/resources/sql). Runs only with a
 * database: -Dbarricade.test.jdbc=<url> or BARRICADE_TEST_JDBC=<url>, e.g.
 * jdbc:mysql://127.0.0.1:3306/barricade?user=barricade&password=barricade&useSSL=false
 */
class GameServerJdbcTest
{
	@Test
	void aClientHostRowCountsConnectionStartedAndFinishedGames() throws Exception
	{
		// The system property wins over the environment variable. An empty value counts as absent
		// and skips the test.
		String url = System.getProperty("barricade.test.jdbc", System.getenv("BARRICADE_TEST_JDBC"));
		assumeTrue(url != null && url.length() > 0, "no statistics database");
		initProgram();
		// the client's host id (its machine's MAC address, empty on some systems) is the row key
		String hostId = "junit-host";
		// Reflection overwrites the private hostId of the shared PlatformUtil instance. The row
		// key is then fixed instead of depending on the machine's interfaces.
		Field hostIdField = PlatformUtil.class.getDeclaredField("hostId");
		hostIdField.setAccessible(true);
		hostIdField.set(PlatformUtil.getPlatformUtil(), hostId);
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement delete = c.prepareStatement("DELETE FROM run_stats_server WHERE host_id=?"))
		{
			delete.setString(1, hostId);
			delete.executeUpdate();
		}
		// Both settings are made before server(...) is called, because isJdbcStatsManagerEnabled
		// is asserted right after.
		Barricade.maintainJdbcStats = true;
		Barricade.jdbcUrl = url;
		GameServer server = server(false, null, null, 0, 0);
		try
		{
			assertTrue(server.isJdbcStatsManagerEnabled());
			TestClient alice = connected(server.getPort(), "alice");
			assertEquals(0, alice.client.createGame(BOARD, "g", true, ""));
			GameInfo g = alice.awaitGame("g", x -> true);
			// Seat 1 becomes a bot, as the next predicate confirms, so the game can be started and
			// finished with one human client.
			alice.client.gpChangePlayerType(g.getVersion(), 1, 1);
			g = alice.awaitGame("g", x -> x.isBotPlayingPlayer(1));
			assertEquals(0, alice.client.startGame(g.getVersion()));
			alice.await("state:125");
			alice.await("state:121");
			// The row is polled with until, since it is only seen some time after the game ends.
			until(() -> row(url, hostId).equals("1 1 1 alice"));
			assertEquals(0, server.getJdbcStatsManagerErrorNumber());
		}
		finally
		{
			server.stop(true);
			Barricade.maintainJdbcStats = false;
			Barricade.jdbcUrl = null;
		}
	}

	/** "connections started finished player" of the host's row. */
	private static String row(String url, String hostId)
	{
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement select = c.prepareStatement("SELECT connection_number, started_game_number, finished_game_number, player_name FROM run_stats_server WHERE host_id=?"))
		{
			select.setString(1, hostId);
			ResultSet rs = select.executeQuery();
			// When there is no row the result is an empty string, which never equals the expected
			// "1 1 1 alice".
			return rs.next() ? rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getString(4) : "";
		}
		catch (Exception e)
		{
			// The exception text is returned instead of thrown, so a polling caller simply keeps
			// trying.
			return e.toString();
		}
	}
}
