/*
 * Starts the program as a separate java process for each run, with its own home directory and the
 * test's classpath. The tests then check the printed text and exit codes of the help and version
 * options, the startup text of a stand-alone server and its refusal of a taken port or a missing
 * value, and that an auto server gives its named player administrator rights, seen from a client
 * in this JVM.
 */
package barricade;

import static barricade.WindowTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import barricade.init.InitTestSupport;
import barricade.init.Initializer;
import barricade.network.client.GameClient;

/**
 * The command line options run as a user runs them: in a JVM of their own.
 */
class CommandLineTest
{
	private static Process start(String... arguments) throws Exception
	{
		// A new temporary user.home for each run means no settings or saved files carry over
		// between runs. RMI is bound to the loopback address.
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-Duser.home=" + Files.createTempDirectory("barricade-home"),
			"-Dbarricade.noredirect=true", "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("java.class.path"), "barricade.Barricade"));
		command.addAll(Arrays.asList(arguments));
		// Error output is merged into standard output, so one stream holds all the text.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String run(int expectedStatus, String... arguments) throws Exception
	{
		Process process = start(arguments);
		// All output is read before waitFor, so the child cannot block on a full pipe. The output
		// becomes the assertion message.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(expectedStatus, process.waitFor(), output);
		return output;
	}

	@Test
	void helpSecretAndVersionPrintAndExitWithTheirCodes() throws Exception
	{
		String help = run(0, "help");
		assertTrue(help.contains("BARRICADE COMMAND LINE OPTIONS"));
		// The noredirect property appears only in the secret help, which exits with 1.
		assertFalse(help.contains("barricade.noredirect"));
		assertEquals(help, run(0, "-h"));

		String secret = run(1, "secret");
		assertTrue(secret.contains("BARRICADE COMMAND LINE OPTIONS") && secret.contains("barricade.noredirect"));

		assertEquals("Barricade version: 3.1.0", run(0, "version").trim());
		assertEquals("Barricade version: 3.1.0", run(0, "-v").trim());
	}

	@Test
	void standAloneServerPrintsItsSettingsAndRunsUntilStopped() throws Exception
	{
		int port, jmxPort;
		// The sockets are closed at once, leaving two ports that were free a moment ago for the
		// server.
		try (ServerSocket first = new ServerSocket(0); ServerSocket second = new ServerSocket(0))
		{
			port = first.getLocalPort();
			jmxPort = second.getLocalPort();
		}
		Process server = start("-server", "-port", "" + port, "-jmxPort", "" + jmxPort, "-notPublicServer", "-notLanServer", "-noUpnp",
			"-name", "Test server", "-maxClients", "5", "-accessPassword", "pw");
		try
		{
			BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder lines = new StringBuilder();
			// Reading stops at the management service line, which follows the settings. readLine
			// blocks while the server is still writing.
			for (String line = output.readLine(); line != null && !line.contains("management service"); line = output.readLine())
				lines.append(line).append('\n');
			assertTrue(lines.toString().contains("==> Game server listening on port " + port), lines.toString());
			assertTrue(lines.toString().contains("access password needed : true"));
			assertTrue(lines.toString().contains("maximum number of clients : 5"));
			assertTrue(lines.toString().contains("maximum number of games : no limit"));
			assertTrue(lines.toString().contains("name : <Test server>"));
			assertTrue(server.isAlive());

			// A second server on the same port must fail with exit code 1 while the first one is
			// still running.
			String taken = run(1, "-server", "-port", "" + port, "-notPublicServer", "-notLanServer", "-noUpnp");
			assertTrue(taken.contains("port number already in use or forbidden : " + port), taken);
			// -maxClients without a value is rejected with exit code 1.
			run(1, "-server", "-maxClients");
		}
		finally
		{
			server.destroy();
		}
		// destroy sends SIGTERM, and a JVM ended that way exits with 128+15 = 143.
		assertEquals(143, server.waitFor());
	}

	@Test
	void autoServerConnectsItsPlayerAsTheAdministrator() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Process program = start("autoServer", "Dan", "port", "" + port, "noSplash");
		try
		{
			InitTestSupport.start();
			GameClient eve = new GameClient(Barricade.logger, null, Barricade.PROGRAM_VERSION, false, "FR", "", "", "eve");
			// Connects repeatedly until the program's server is up. An exception counts as not
			// ready yet.
			waitFor(() -> {
				try
				{
					return eve.connect("127.0.0.1", port, new GameClient.StaticPasswordProvider(null, null), Set.of(),
						Initializer.userAppDataDir + "/boards") == GameClient.CONNECT_OK;
				}
				catch (Exception e)
				{
					return false;
				}
			}, "the auto server");
			// Passes once the client list shows Dan as administrator.
			waitFor(() -> eve.getClients().stream().anyMatch(c -> c.getUserName().equals("Dan") && c.isAdmin()), "Dan administrator");
			eve.disconnect();
		}
		finally
		{
			program.destroy();
		}
	}
}
