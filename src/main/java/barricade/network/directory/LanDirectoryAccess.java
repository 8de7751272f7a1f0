/*
 * Finds game servers on the local network by sending a request keyword over UDP broadcast,
 * multicast or both, then collecting replies for about four seconds. Each reply is read as four
 * NUL-separated UTF-8 strings: keyword, directory mode, server address and game port, in the order
 * LanDirectoryServer writes them. Replies are keyed by "address:port", so a server that answers
 * both packets is listed once. Null is returned when no local port can be bound or any error
 * occurs, and the socket is closed in every case once bound.
 */
package barricade.network.directory;

import barricade.Barricade;
import barricade.network.common.Constants;
import barricade.network.protocol.NetworkGameMsg;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.Misc;

/**
 * Set of tools that allows querying and fetching the list of LAN game servers of a certain type. 
 */
public class LanDirectoryAccess
{
	/**
	 * Allows fetching the list of LAN servers available with the given LAN directory mode.
	 * @param mode : The mode
	 * @return The list of available servers
	 */
	public static List<ServerConnectionInfo> getLanServersConnectInfo(Constants.LanDirectoryMode mode)
	{
		Barricade.logger.finest("getLanServersConnectInfo "+mode);

		Map<String,ServerConnectionInfo> tempConnectInfo = new HashMap<String,ServerConnectionInfo>();

		// Create socket ...
		MulticastSocket socket = null;
		// Candidate ports run from 5000 to 5099. If binding 5000 fails, 5001 is tried next, and so
		// on, until a bind succeeds or the port reaches 5100.
		int port = 5000;
		int maxPort = port + 100;
		do 
		{
			try {
				socket = new MulticastSocket(port);
				// The one-second receive timeout lets the collection loop below recheck its
				// deadline instead of blocking forever.
				socket.setSoTimeout(1000);
				int saveTtl = socket.getTimeToLive();
				int multicastTtl = 3;
				Barricade.logger.finest("Changing multicast socket TTL from "+saveTtl+" to "+multicastTtl);
				// A TTL of 3 lets multicast requests cross at most a few routers.
				socket.setTimeToLive(multicastTtl);
			}
			catch (Exception e)
			{
				Barricade.logger.finest("Port "+port+" : "+e.getClass().getName()+" : "+e.getMessage());
				// Resetting to null keeps the do-while looping to the next port.
				socket = null;
				port++;
				// Skip the port the directory servers listen on
				if (port == Constants.DEFAULT_LAN_DIRECTORY_SERVER_UDP_PORT)
				{
					port++;
				}
			}
		} while (socket == null && port < maxPort);

		if (socket == null)
		{
			Barricade.logger.finest("Could not bind to a suitable port");
			// Callers get null, not an empty list, when no port could be bound.
			return null;
		}
		Barricade.logger.finest("LAN directory client bound on port : "+port);

		try
		{
			// Prepare request ...
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			oStream.write(String.valueOf(LanDirectoryServer.REQUEST_KEYWORD).getBytes("UTF-8"));
			// The NUL byte ends the keyword, matching the separator the reply fields use.
			oStream.write(0);
			byte[] buffer = oStream.toByteArray();
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			packet.setPort(Constants.DEFAULT_LAN_DIRECTORY_SERVER_UDP_PORT);

			InetAddress broadcastAddress = InetAddress.getByAddress(new byte[] {(byte)255,(byte)255,(byte)255,(byte)255});
			InetAddress multicastAddress = InetAddress.getByAddress(Constants.DEFAULT_LAN_DIRECTORY_MCAST_ADDR);

			// Send request ...
			if (mode != Constants.LanDirectoryMode.MODE_MULTICAST)
			{
				// This runs for every mode except multicast. With the check below, a mode that is
				// neither broadcast nor multicast sends both packets.
				Barricade.logger.finest("Sending broadcast request on port "+packet.getPort());
				packet.setAddress(broadcastAddress);
				socket.send(packet);
			}

			if (mode != Constants.LanDirectoryMode.MODE_BROADCAST)
			{
				Barricade.logger.finest("Sending multicast request on port "+packet.getPort());
				packet.setAddress(multicastAddress);
				socket.send(packet);
			}

			// Process response ... wait up to X seconds to collect all received answers
			int timeoutMilli = 4000;
			long startTimeMilli = System.currentTimeMillis();
			// The deadline is checked only between receives, so the loop can run up to about one
			// timeout past 4000 ms.
			while (System.currentTimeMillis() - startTimeMilli < timeoutMilli)
			{
				int size = Constants.DEFAULT_LAN_DIRECTORY_UDP_BUFFER_MAX_SIZE;
				buffer = new byte[size];
				packet = new DatagramPacket(buffer, size);
				boolean received = false;
				try {
					socket.receive(packet);
					received = true;
				}
				catch (SocketTimeoutException e) {Barricade.logger.finest("Timeout");}

				if (received)
				{
					int position = 0;
					int length = NetworkGameMsg.getStringLength(buffer, position);
					String name = new String(buffer, position, length, "UTF-8");
					// The +1 skips the NUL separator. For example, "SERVER" has length 6, so the
					// next field starts at position 7.
					position += length + 1;

					InetAddress responderAddress = packet.getAddress();
					int responderPort = packet.getPort();

					if (!name.equals(LanDirectoryServer.RESPONSE_KEYWORD))
					{
						Barricade.logger.finest("LAN directory client received unknown message : "+"<"+name+">" +" from "+responderAddress.getHostAddress());
						// Unknown replies are ignored and collection continues until the deadline.
						continue;
					}

					// Read from packet ...
					length = NetworkGameMsg.getStringLength(buffer, position);
					String serverMode = new String(buffer, position, length, "UTF-8");
					position += length + 1;

					Constants.LanDirectoryMode receivedMode = null;
					try {
						receivedMode = Constants.LanDirectoryMode.valueOf(serverMode);
					}
					catch (IllegalArgumentException e)
					{
						Barricade.logger.finest("LAN directory client received unknown directory server mode message : <"+serverMode+"> from "+responderAddress.getHostAddress());
						continue;
					}

					length = NetworkGameMsg.getStringLength(buffer, position);
					String serverAddress = new String(buffer, position, length, "UTF-8");
					position += length + 1;

					length = NetworkGameMsg.getStringLength(buffer, position);
					String serverPortStr = new String(buffer, position, length, "UTF-8");
					// A non-numeric port throws here and is caught by the outer Throwable handler,
					// which ends discovery with null.
					int gameServerPort = new Integer(serverPortStr);

					String responderStr = responderAddress.getHostAddress()+":"+responderPort;

					// Add server to list
					String serverStr = serverAddress+":"+gameServerPort;
					ServerConnectionInfo server = new ServerConnectionInfo(serverAddress, gameServerPort, false);

					Barricade.logger.finest(
							"LAN directory client received the following server info response from "+responderStr+" ("+receivedMode+") : "+
							"game server at : "+serverStr);

					// A repeated "address:port" key overwrites the earlier entry instead of adding
					// a duplicate.
					tempConnectInfo.put(serverStr, server);
				}
			}
		}
		catch (Throwable t)
		{
			Barricade.logger.finest("LAN directory client error : "+Misc.throwableToString(t));
			// Any error discards the servers collected so far.
			return null;
		}
		finally
		{
			// The socket is always non-null here, because the method returned earlier if binding
			// failed.
			socket.close();
		}

		// The list order follows HashMap iteration, not the order in which replies arrived.
		List<ServerConnectionInfo> connectInfo = new ArrayList<ServerConnectionInfo>();
		for (ServerConnectionInfo displayedServer : tempConnectInfo.values())
		{
			connectInfo.add(displayedServer);
		}
		return connectInfo;
	}
}
