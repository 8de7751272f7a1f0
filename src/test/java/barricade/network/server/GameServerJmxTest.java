/*
 * Starts a server with admin password "adm". It first shows that startMBeanServer fails with
 * BindException on an occupied port, then opens it on a free port. A JMX client then works through
 * the GameServer MBean: a refused and an accepted login, the connection notification, read-only
 * counters, a writable attribute, operations, and a stop and restart that the connected test
 * client observes. The listener is registered and the notification mode toggled before alice
 * connects, because the first queued notification must be hers.
 */
package barricade.network.server;

import static barricade.network.server.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.BindException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

/** The game server managed by a JMX client logged in with the admin password (counters, lists, operations, notifications). */
class GameServerJmxTest
{
	@Test
	void aJmxClientReadsAndRunsTheServer() throws Exception
	{
		initProgram();
		// RMI puts this host name into exported stubs. Setting it to loopback makes the JMX client
		// call back on 127.0.0.1.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		GameServer server = server(false, null, "adm", 0, 0);
		// ServerSocket(0) holds an ephemeral port for the whole block, so the bind attempt is sure
		// to collide.
		try (ServerSocket taken = new ServerSocket(0))
		{
			assertThrows(BindException.class, () -> server.startMBeanServer(taken.getLocalPort()));
		}
		// startMBeanServer returns the service URL string for the port it is given.
		JMXServiceURL url = new JMXServiceURL(server.startMBeanServer(freePort()));

		// A wrong password is refused with SecurityException. That refusal is the 1 reported later
		// by JmxAuthenticatorNumberOfNotAuthorizedConnections.
		assertThrows(SecurityException.class, () -> JMXConnectorFactory.connect(url, Map.of(JMXConnector.CREDENTIALS, new String[] {"admin", "bad"})));
		try (JMXConnector jmx = JMXConnectorFactory.connect(url, Map.of(JMXConnector.CREDENTIALS, new String[] {"admin", "adm"})))
		{
			MBeanServerConnection mbs = jmx.getMBeanServerConnection();
			ObjectName name = new ObjectName("barricade:type=GameServer");
			assertTrue(Arrays.stream(mbs.getMBeanInfo(name).getOperations()).anyMatch(o -> o.getName().equals("banManagerAddBannedIp")));
			BlockingQueue<String> notifications = new LinkedBlockingQueue<String>();
			mbs.addNotificationListener(name, (n, handback) -> notifications.add(n.getType() + " " + n.getMessage()), null, null);
			// Toggled before alice connects so her connection raises a notification. If none
			// arrives within 20 s, poll returns null and the equality fails.
			mbs.invoke(name, "switchJmxConnectionsNotificationsMode", null, null);
			TestClient alice = connected(server.getPort(), "alice");
			assertEquals("barricade.connection Client connected : " + alice.id() + " (alice)", notifications.poll(20, TimeUnit.SECONDS));
			assertEquals(1, mbs.getAttribute(name, "NumberOfClients"));
			assertEquals(1, mbs.getAttribute(name, "HistoricalClientsCounter"));
			assertEquals(List.of(alice.id() + " (alice)"), mbs.getAttribute(name, "Clients"));
			assertEquals(1, mbs.getAttribute(name, "JmxAuthenticatorNumberOfNotAuthorizedConnections"));
			// The single counted connection is this JMX session; the refused login is not
			// included.
			assertEquals(1, mbs.getAttribute(name, "JmxConnectionsNumberOfConnections"));
			assertEquals("srv", mbs.getAttribute(name, "Name"));

			// The direct getter on server shows that setAttribute changed the live object.
			mbs.setAttribute(name, new Attribute("MaxNumberOfGames", 3));
			assertEquals(3, server.getMaxNumberOfGames());
			mbs.invoke(name, "banManagerAddBannedIp", new Object[] {"10.1.2.3"}, new String[] {"java.lang.String"});
			assertEquals(List.of("10.1.2.3"), mbs.getAttribute(name, "BannedIps"));
			mbs.invoke(name, "switchAntiDosMode", null, null);
			assertEquals(false, mbs.getAttribute(name, "AntiDosEnabled"));

			// After stop(false) the MBean stays reachable: the same JMX connection reads the
			// client count and then starts the server again.
			mbs.invoke(name, "stop", new Object[] {false}, new String[] {"boolean"});
			alice.await(info("game_server_frame_msg_server_stop", "srv"));
			alice.await("stopped");
			assertEquals(0, mbs.getAttribute(name, "NumberOfClients"));

			mbs.invoke(name, "start", null, null);
			connected(server.getPort(), "bob");
			// The initial debug value is not assumed; the toggle is checked against whatever it
			// was.
			boolean debug = (Boolean) mbs.getAttribute(name, "DebugLoggingEnabled");
			mbs.invoke(name, "switchDebugLoggingMode", null, null);
			assertEquals(!debug, mbs.getAttribute(name, "DebugLoggingEnabled"));
		}
	}
}
