/*
 * Checks that a started GameServer is found by the LAN lookup, gets listed by the public
 * directory, and adds a UPnP port mapping that stop(true) removes again. It also checks that the
 * platform host id equals the MAC address of one network interface. Both tests skip unless
 * BARRICADE_NETNS is 1. The static block must run before the first name lookup. The directory and
 * gateway checks poll through waitFor, because those results appear some time after start() and
 * stop() return.
 */
package barricade.network.directory;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import barricade.Barricade;
import barricade.init.Initializer;
import barricade.network.common.Constants;
import barricade.network.server.GameServer;
import tools.os.PlatformUtil;

/**
 * The server's LAN publication with the public declaration and the UPnP mapping, as
 * GameServer.start() joins them: runs only inside stubs/netns.sh (its namespace, web site and
 * gateway stand-ins), for instance `stubs/netns.sh mvn -o -q test -Dtest=DirectoryNetnsTest`. Also the
 * host id a client sends, read there through the stand-in bound over /sbin/ifconfig.
 */
class DirectoryNetnsTest
{
	/**
	 * Runs when the class loads, before any test method. A jdk.net.hosts.file already given on the
	 * command line is kept, and only otherwise is the environment variable used.
	 */
	static
	{
		// the name service reads this once: before anything resolves a name in this JVM
		if (System.getenv("BARRICADE_HOSTS_FILE") != null && System.getProperty("jdk.net.hosts.file") == null)
		{
			System.setProperty("jdk.net.hosts.file", System.getenv("BARRICADE_HOSTS_FILE"));
		}
	}

	/**
	 * The fixed default port is used, not a free one, because the LAN entry, the directory entry
	 * and the gateway mapping are all matched against this exact number.
	 */
	private static final int PORT = Constants.SERVER_DEFAULT_TCP_PORT;

	@Test
	void runningServerIsFoundOnLanListedInDirectoryAndMappedOnGateway(@TempDir Path home) throws Exception
	{
		// assumeTrue reports the test as skipped, not failed, so an ordinary test run outside the
		// namespace passes.
		assumeTrue("1".equals(System.getenv("BARRICADE_NETNS")), "runs inside stubs/netns.sh only");
		// Points user.home and the program's app-data directory at the JUnit temporary directory,
		// so files the server writes land there.
		System.setProperty("user.home", home.toString());
		Initializer.userAppDataDir = home.toString();
		Barricade.logger = Logger.getLogger("Barricade");
		Barricade.userName = "";
		Barricade.userMail = "";
		// Each check looks for "TCP <port> " in this text. The trailing space stops port 80 from
		// matching an entry for port 800.
		String mappings = System.getenv("BARRICADE_UPNP_URL") + "/mappings";

		GameServer server = new GameServer(Barricade.logger, false, true, true, true, PORT, "3.1.0", false, null, "admin",
				"Test server", null, null, null, 0, 0);
		server.start();
		// stop(true) runs in finally even when an assertion fails, so the fixed port is released.
		try
		{
			// The LAN result is returned directly, so it is asserted once, without polling.
			List<ServerConnectionInfo> lan = LanDirectoryAccess.getLanServersConnectInfo(Constants.LanDirectoryMode.MODE_BOTH);
			// The LAN entry carries the canonical host name, resolved here through the same hosts
			// file set in the static block.
			String hostName = InetAddress.getLocalHost().getCanonicalHostName();
			assertTrue(lan.stream().anyMatch(s -> s.getAddress().equals(hostName) && s.getPort() == PORT), "LAN: " + lan);

			// The directory reports the server as 127.0.0.1. A null list counts as not yet listed
			// and is retried.
			assertTrue(waitFor(() -> {
				List<ServerConnectionInfo> listed = PublicDirectoryAccess.getPublicServersConnectInfo(
						"http://www.servers-directory.example/servers_directory/directory.php");
				return listed != null && listed.stream().anyMatch(s -> s.getAddress().equals("127.0.0.1") && s.getPort() == PORT);
			}), "not listed by the public directory");

			assertTrue(waitFor(() -> read(mappings).contains("TCP " + PORT + " ")), "no UPnP mapping: " + read(mappings));
		}
		finally
		{
			server.stop(true);
		}
		// Reached only when the assertions above passed. The removal is polled because it is only
		// seen some time after stop returns.
		assertTrue(waitFor(() -> !read(mappings).contains("TCP " + PORT + " ")), "mapping kept: " + read(mappings));
	}

	@Test
	void hostIdIsTheMacAddressOfAnInterface() throws Exception
	{
		assumeTrue("1".equals(System.getenv("BARRICADE_NETNS")), "runs inside stubs/netns.sh only");
		Barricade.logger = Logger.getLogger("Barricade");
		List<String> macs = new ArrayList<>();
		// Interfaces with no hardware address, such as loopback, return null and are skipped.
		for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			if (i.getHardwareAddress() != null)
			{
				// HexFormat gives lowercase pairs joined by colons, for example 0a:1b:2c:3d:4e:5f.
				// getHostId must return exactly this form for contains to match.
				macs.add(HexFormat.ofDelimiter(":").formatHex(i.getHardwareAddress()));
			}
		}
		String hostId = PlatformUtil.getPlatformUtil().getHostId();
		assertTrue(macs.contains(hostId), "host id <" + hostId + ">, interfaces " + macs);
	}

	private static String read(String url) throws Exception
	{
		// Opens a new connection on each call and decodes the whole body as UTF-8. An I/O error
		// propagates out of waitFor and fails the test instead of being retried.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Checks every half second for up to 20 s (UPnP discovery alone takes 3 s). */
	private static boolean waitFor(Callable<Boolean> check) throws Exception
	{
		// The loop also sleeps after the 40th failed check, and the time the checks themselves
		// take adds to the 20 s.
		for (int i = 0; i < 40; i++)
		{
			if (check.call())
			{
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}
}
