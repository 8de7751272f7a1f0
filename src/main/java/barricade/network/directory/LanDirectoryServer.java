package barricade.network.directory;

import barricade.network.common.Constants;
import barricade.network.protocol.NetworkGameMsg;
import barricade.network.server.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Logger;

import tools.Misc;

/**
 * Allows a {@link GameServer} to publish it's "existence" on a local network so that a game client can discover it using a {@link LanDirectoryAccess}.
 */
public class LanDirectoryServer implements Runnable
{
	/** The logger */
	private Logger logger = null;

	/** The game server, used to obtain net address and port */
	private GameServer gameServer = null;

	/** The address of the LAN directory server */
	private String serverAddress = null;

	/** The port of said server */
	private int serverPort = -1;

	/** The listener thread */
	private Thread listenerThread = null;

	/** A flag used to request the thread to stop. */
	private boolean shutdown = false;

	/** The socket used to listen (and reply) to multicast/broadcast requests. */
	private MulticastSocket multicastSocket = null;

	/** The multicast MCAST address to join. */
	private InetAddress multicastGroup = null;

	/** The LAN directory mode of the running server. */
	private Constants.LanDirectoryMode mode = null;

	/** Keyword of a list servers request */
	public static String REQUEST_KEYWORD = "LIST_SERVERS";
	/** Keyword of a server info response */
	public static String RESPONSE_KEYWORD = "SERVER";

	/**
	 * Constructor
	 * @param logger : A logger to print some info
	 * @param gameServer : The game server that the directory server will need to communicate with in order to get server's status info.
	 * @param mode : The directory server's mode
	 * @param port : The port the directory server listens on.
	 */
	public LanDirectoryServer (Logger logger, GameServer gameServer, Constants.LanDirectoryMode mode, int port)
	{
		this.logger = logger;
		this.gameServer = gameServer;
		this.serverPort = port;

		// Only the two single modes are accepted; any other constant throws, and a null mode
		// throws NullPointerException from the switch.
		switch(mode)
		{
			case MODE_BROADCAST : 
			case MODE_MULTICAST :  this.mode = mode; 
				break;
			default       : throw new IllegalArgumentException();
		}
	}

	/**
	 * Starts the directory server and it's listener thread.
	 */
	public void start()
	{
		// Calling start again while a listener exists does nothing.
		if (listenerThread == null)
		{
			logger.fine("Starting LAN directory server "+mode);

			// Create socket ...
			try
			{
				// The published address is resolved once here, and every response sends this name.
				serverAddress =InetAddress.getLocalHost().getCanonicalHostName();
				multicastSocket = new MulticastSocket(serverPort);
				if (mode.equals(Constants.LanDirectoryMode.MODE_MULTICAST))
				{
					// The argument is a disable flag, so false asks for local loopback of
					// multicast datagrams to stay on.
					multicastSocket.setLoopbackMode(false);
					multicastGroup = InetAddress.getByAddress(Constants.DEFAULT_LAN_DIRECTORY_MCAST_ADDR);
					multicastSocket.joinGroup(multicastGroup);
				}
			}
			catch (Exception e)
			{
				// Nothing is started and listenerThread stays null, so start may be called again.
				logger.finest("Could not create LAN directory server "+mode+ " : "+Misc.throwableToString(e));
				return;
			}

			// Start listening ...
			shutdown = false;
			listenerThread = new Thread(this);
			listenerThread.setName("LAN directory listener "+mode);
			listenerThread.start();
		}
	}

	/**
	 * Stops the directory server and it's listener thread.
	 */
	public void stop()
	{
		logger.finest("Stopping LAN directory server "+mode);

		if (listenerThread != null)
		{
			// Set before closing the socket, so the exception that close causes in a blocked
			// receive is read by run as a stop request.
			shutdown = true;

			// Shutdown socket
			if (multicastSocket != null)
			{
				if (mode.equals(Constants.LanDirectoryMode.MODE_MULTICAST))
				{
					try { multicastSocket.leaveGroup(multicastGroup); }
					// Make this error only a warning since we are shutting down anyway ...
					catch (IOException shutdownError) { logger.finest("Warning : could not leave multicast group "+mode+" : "+shutdownError.getMessage()); }
				}
				multicastSocket.close();
			}

			// Wait for the thread to terminate ...
			try 
			{
				// 1 s / 50 ms gives 20 polls. After that the thread is interrupted on every
				// further poll, and waiting continues until it dies.
				long seconds = 1;
				int sleepIntervalMillis = 50;
				long waitLimit = seconds * 1000 / sleepIntervalMillis;
				long count = 0;

				while (listenerThread.isAlive())
				{
					Thread.sleep(sleepIntervalMillis);
					count++;
					if (count >= waitLimit)
					{
						logger.finest(	
								"Interrupting LAN directory listener thread "+ mode+" after"+
								" having wait for its death during "+seconds+" seconds");
						listenerThread.interrupt();
					}
				}
			}
			catch (InterruptedException e)
			{
				logger.finest("Error waiting for LAN directory listener thread "+ mode+" to "+"die : "+Misc.throwableToString(e));
			}

			// Clearing both fields lets start create a new socket and thread.
			multicastSocket = null;
			listenerThread = null;
		}
	}

	/**
	 * Listener thread runnable. Reads incoming broadcast/multicast packets and answers them with an appropriate response.
	 */
	public void run()
	{
		logger.fine("LAN directory listener thread starting "+mode);

		int size =Constants.DEFAULT_LAN_DIRECTORY_UDP_BUFFER_MAX_SIZE;
		byte[] buffer = new byte[size];
		while (!shutdown)
		{
			try
			{
				// Read packet
				DatagramPacket packet = new DatagramPacket(buffer, size);
				// The buffer is reused for every request, and datagrams longer than 500 bytes are
				// truncated.
				multicastSocket.receive(packet);

				int position = 0;
				int length = NetworkGameMsg.getStringLength(buffer, position);
				String name = new String(buffer, position, length, "UTF-8");
				InetAddress clientAddress = packet.getAddress();
				int clientPort = packet.getPort();


				if (!name.equals(REQUEST_KEYWORD))
				{
					logger.finest("LAN directory listener thread "+mode+" received unknown message : "+"<"+name+">" +" from "+clientAddress.getHostAddress());
					continue;
				}

				logger.finest("LAN directory listener thread "+mode+" received list servers"+" request from : "+clientAddress.getHostAddress()+":"+clientPort);

				// Construct response ...
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				oStream.write(String.valueOf(RESPONSE_KEYWORD).getBytes("UTF-8"));
				oStream.write(0);
				oStream.write((mode.toString()).getBytes("UTF-8"));
				oStream.write(0);
				oStream.write(String.valueOf(serverAddress).getBytes("UTF-8"));
				oStream.write(0);
				// The game port is read per request, so it reflects the current port.
				String gameServerPort = Integer.toString(gameServer.getPort());
				oStream.write(gameServerPort.getBytes("UTF-8"));
				oStream.write(0);

				// Sending response ...
				byte[] responseBuffer = oStream.toByteArray();

				logger.finest("LAN directory listener thread "+mode+" sending back server info response : "+serverAddress+":"+gameServerPort+" to "+clientAddress.getHostAddress()+":"+clientPort);

				// The reply goes to the request's source address and port, where the client is
				// waiting.
				packet = new DatagramPacket(responseBuffer, responseBuffer.length, clientAddress, clientPort);
				multicastSocket.send(packet);
			}
			catch (Exception e)
			{
				// While running, errors are logged and the loop goes on with the next packet; once
				// shutdown is set, the exception ends the loop.
				if (!shutdown)
				{
					logger.finest("LAN directory listener thread "+mode+" error : "+Misc.throwableToString(e));
				}
				else
				{
					logger.finest("LAN directory listener thread "+mode+" stopping as requested");
					break;
				}
			}
		}

		// stop may already have left the group and closed the socket. Any leaveGroup failure here
		// is only logged.
		if (mode.equals(Constants.LanDirectoryMode.MODE_MULTICAST))
		{
			try { multicastSocket.leaveGroup(multicastGroup); }
			// Make this error only a warning since we are shutting down anyway ...
			catch (IOException shutdownError) { logger.finest("Warning : could not leave multicast group "+mode+" : "+shutdownError.getMessage()); }
		}
		multicastSocket.close();
		logger.fine("LAN directory listener thread "+mode+" terminating");
	}

    /**
     * A getter. Used to fetch the current port of the LAN directory server.
     * @return The port
     */
    public int getServerPort()
    {
        return serverPort;
    }

    /**
     * A getter. Used to fetch the current mode of the LAN directory server.
     * @return The mode
     */
	public Constants.LanDirectoryMode getMode()
	{
		return mode;
	}
}
