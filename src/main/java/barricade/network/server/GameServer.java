/*
 * Runs the multiplayer lobby. An accept thread hands each socket to its own handshake thread,
 * which answers the hellos, checks bans, passwords, name clashes and the client limit, serves
 * board downloads, and only then registers a ClientHandler under its remote-address id. From then
 * on the client handlers call back into createGame, joinGame, changeGameParameter, startGame,
 * quitGame, kickPlayer, deleteGame and deleteClient; each changes the clients and games maps and
 * then pushes a fresh topology, and usually the client's new state, to everyone. Starting a game
 * hands off to a starter thread that waits for the slot clients' acknowledgments, and the game
 * thread reports a win through terminateGame. The constructor opens nothing: start, stop and
 * shutdown bring the sockets and helpers up and down, and startMBeanServer separately exposes the
 * counters and switches over JMX.
 */
package barricade.network.server;

import barricade.Barricade;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.network.common.ClientInfo;
import barricade.network.common.Constants;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.directory.LanDirectoryServer;
import barricade.network.directory.PublicDirectoryAccess;
import barricade.network.protocol.AckMsg;
import barricade.network.protocol.BecomeAdminAckMsg;
import barricade.network.protocol.BecomeAdminMsg;
import barricade.network.protocol.ChangeGameParameterMsg;
import barricade.network.protocol.ChatMsg;
import barricade.network.protocol.ClientHelloMsg;
import barricade.network.protocol.CreateGameAckMsg;
import barricade.network.protocol.CreateGameMsg;
import barricade.network.protocol.DeleteGameMsg;
import barricade.network.protocol.HangUpMsg;
import barricade.network.protocol.InformationMsg;
import barricade.network.protocol.JoinGameAckMsg;
import barricade.network.protocol.JoinGameMsg;
import barricade.network.protocol.KickPlayerMsg;
import barricade.network.protocol.NetworkGameMsg;
import barricade.network.protocol.ProtocolSession;
import barricade.network.protocol.ProtocolVersion;
import barricade.network.protocol.QuitGameMsg;
import barricade.network.protocol.ResourceRequestMsg;
import barricade.network.protocol.ResourceSendMsg;
import barricade.network.protocol.ServerEventMsg;
import barricade.network.protocol.ServerHelloMsg;
import barricade.network.protocol.SessionFactory;
import barricade.network.protocol.SessionRequestMsg;
import barricade.network.protocol.SessionResponseMsg;
import barricade.network.protocol.SessionStartMsg;
import barricade.network.protocol.StartGameAckMsg;
import barricade.network.protocol.StartGameMsg;
import barricade.network.protocol.TopologyMsg;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;

import tools.Misc;
import tools.events.AckManager;
import tools.jmx.JmxAlerter;
import tools.network.Network;
import tools.security.AntiDosSystem;
import tools.security.BanManager;

/**
 * The game server: accepts the clients (handshake), keeps the clients and the games, runs the
 * lobby operations asked by the client handlers (create, join, parameters, start, quit, delete,
 * kick, chat, admin) and is managed through JMX (it is its own standard MBean).
 * <P>
 * Every change of the clients or games collections, and every state change + topology sequence,
 * is done under one server lock. The threads of the client handlers and game handlers are only
 * stopped once that lock is released, so that a thread blocked on it can always end.
 */
public class GameServer extends NotificationBroadcasterSupport implements GameServerMBean, JmxAlerter {

	/** JMX notification type of the denial of service alerts. */
	public static final String JMX_ALERT_TYPE_ANTI_DOS = "barricade.alert.antidos";

	/** JMX notification type of the JDBC statistics errors. */
	public static final String JMX_ALERT_TYPE_JDBC = "barricade.alert.jdbc";

	/** JMX notification type of the clients connections and disconnections. */
	public static final String JMX_NOTIFICATION_TYPE_CONNECTION = "barricade.connection";

	/** JMX notification type of the games creations, starts, ends and deletions. */
	public static final String JMX_NOTIFICATION_TYPE_GAME = "barricade.game";

	/** JMX notification type of the JMX connections. */
	public static final String JMX_NOTIFICATION_TYPE_JMX_CONNECTION = "barricade.jmx.connection";

	/** Default server name. */
	private static final String DEFAULT_NAME = "Game server";

	/** Time a connecting client has for each handshake message. */
	private static final int HANDSHAKE_TIMEOUT_MS = 30000;

	/** Time the slot clients of a game have to acknowledge its start. */
	private static final int START_GAME_TIMEOUT_MS = 60000;

	/** Maximum number of board checksums a session response can carry (one signed byte). */
	private static final int MAX_RESOURCE_CHECKSUMS = 127;

	/** Period of the declaration to the public servers directory, in seconds. */
	private static final long PUBLIC_DECLARE_PERIOD_SECONDS = 300;

	/** The logger to write messages to. */
	private Logger logger = null;

	/** True if the server runs without GUI (stand-alone command line server). */
	private boolean standAlone = false;

	/** True if the server is declared to the public servers directory. */
	private boolean publicServer = false;

	/** True if the server answers the LAN directory requests. */
	private boolean lanServer = false;

	/** True if the port is opened on the router through UPnP. */
	private boolean useUpnp = false;

	/** The TCP port the clients connect to. */
	private int port = -1;

	/** The program version sent to the clients. */
	private String programVersion = null;

	/** True if the program running the server is registered. */
	private boolean registered = false;

	/** The access password, null or empty if none. */
	private String accessPassword = null;

	/** The admin password, null or empty if none. */
	private String adminPassword = null;

	/** The server name. */
	private String name = null;

	/** The welcome message. */
	private String welcomeMessage = null;

	/** The path of the ban file, or null to keep the bans in memory. */
	private String banFilePath = null;

	/** The message shown to the clients once connected ("" if none). */
	private String accessGrantedMessage = null;

	/** The maximum number of clients, 0 or less for no limit. */
	private int maxNumberOfClients = 0;

	/** The maximum number of games, 0 or less for no limit. */
	private int maxNumberOfGames = 0;

	/** The server lock. */
	private ReentrantLock lock = new ReentrantLock();

	/** The connected clients by client id. */
	private Map<String, ClientHandler> clients = new LinkedHashMap<String, ClientHandler>();

	/** The games by game id. */
	private Map<String, GameHandler> games = new LinkedHashMap<String, GameHandler>();

	/** The threads waiting for the start acknowledgments of the games being started, by game id. */
	private Map<String, Thread> gameStarters = new HashMap<String, Thread>();

	/** The client handlers to stop once the server lock is released. */
	private List<ClientHandler> clientsToStop = new ArrayList<ClientHandler>();

	/** The game handlers to stop once the server lock is released. */
	private List<GameHandler> gamesToStop = new ArrayList<GameHandler>();

	/** The banned player names. */
	private Set<String> bannedPlayers = Collections.synchronizedSet(new HashSet<String>());

	/** Counter used to build the game ids. */
	private int gameIdCounter = 0;

	/** True once started. */
	private volatile boolean started = false;

	/** The listening socket. */
	private ServerSocket serverSocket = null;

	/** The accept thread. */
	private Thread acceptThread = null;

	/** The LAN directory servers (broadcast and multicast). */
	private LanDirectoryServer lanBroadcastServer = null;
	private LanDirectoryServer lanMulticastServer = null;

	/** The public servers directory publisher. */
	private PublicDirectoryAccess.PublicServerPublisher publicServerPublisher = null;

	/** The UPnP gateway on which the port is mapped, null if none. */
	private GatewayDevice upnpGateway = null;

	/** The thread mapping the port through UPnP. */
	private Thread upnpThread = null;

	/** The ban manager. */
	private BanManager banManager = null;
	/**
	 * When false, the handshake skips both the IP ban list and the banned player names; bans
	 * decided by the accept thread's anti-DoS check are still recorded in the ban manager.
	 */
	private boolean banManagerEnabled = true;
	/**
	 * These two rejection statistics change under synchronized(this) in the handshake and are
	 * cleared by banManagerResetStatistics.
	 */
	private Date banManagerLastRejectedConnectionDate = null;
	private int banManagerNumberOfRejectedConnections = 0;

	/** The anti denial of service system. */
	private AntiDosSystem antiDos = null;
	/**
	 * Read by the accept thread on every connection; when false, every accepted socket gets a
	 * handshake thread without any anti-DoS check.
	 */
	private boolean antiDosEnabled = true;

	/** The JDBC statistics manager, null if none. */
	private JdbcStatsManager jdbcStatsManager = null;

	/** The logger of the accepted connections and its file. */
	private Logger connectionsLogger = null;
	/**
	 * The handler and the path are set together by enableConnectionsLogging and cleared together
	 * by disableConnectionsLogging, so a null path means that no connection file is open.
	 */
	private FileHandler connectionsFileHandler = null;
	private String connectionsFilePath = null;

	/** JMX. */
	private Registry jmxRegistry = null;
	private JMXConnectorServer jmxConnectorServer = null;
	/**
	 * Non-null only after startMBeanServer has registered this MBean; shutdown uses it to
	 * unregister and then clears it.
	 */
	private ObjectName mbeanName = null;
	/**
	 * Incremented under synchronized(this) in sendJmxNotification, so each notification gets its
	 * own number, the first being 1.
	 */
	private long notificationSequence = 0;
	/**
	 * Both notification switches start off and are flipped only by their switch methods; while on,
	 * connections and games are announced to JMX listeners.
	 */
	private boolean jmxConnectionsNotificationsEnabled = false;
	private boolean jmxGamesNotificationsEnabled = false;
	private Date jmxConnectionsLastConnectionDate = null;
	private int jmxConnectionsNumberOfConnections = 0;
	private boolean jmxAuthenticatorAntiCrackingEnabled = false;
	/**
	 * IPs that failed the JMX password while anti-cracking was on; any later attempt from them is
	 * refused before the password is even compared, until the mode is switched.
	 */
	private Set<String> jmxCrackingIps = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * The JMX authentication counters are changed by AdminPasswordAuthenticator and cleared by
	 * jmxAuthenticatorResetStatistics.
	 */
	private int jmxAuthenticatorNumberOfAuthorizedConnections = 0;
	private int jmxAuthenticatorNumberOfNotAuthorizedConnections = 0;
	private int jmxAuthenticatorNumberOfRejectedConnections = 0;
	private Date jmxAuthenticatorLastWrongAuthenticationDate = null;

	/** Statistics. */
	private long startTime = -1;
	/**
	 * startTime stays -1 and startDate null until the first start; every start sets both again.
	 */
	private Date startDate = null;
	/**
	 * Totals over every board, updated in the same places as the entry of the game's own board.
	 */
	private BoardStatistics gamesStatistics = new BoardStatistics(0, "all boards");
	/**
	 * Per-board totals keyed by checksum and filled lazily by getBoardStatistics; the
	 * LinkedHashMap keeps the order in which boards were first used, which is the order of the JMX
	 * listing.
	 */
	private Map<Long, BoardStatistics> boardStatistics = new LinkedHashMap<Long, BoardStatistics>();
	/**
	 * The same-time maxima are only raised, when a current map size exceeds them; resetStatistics
	 * sets them back to the current sizes.
	 */
	private int historicalMaximumSameTimeGamesCounter = 0;
	private int historicalClientsCounter = 0;
	private int historicalMaximumSameTimeClientsCounter = 0;
	/**
	 * Number of registered clients removed so far; it is the divisor of the average below and is
	 * already at least 1 when that average is computed.
	 */
	private int historicalLeftClientsCounter = 0;
	private long sumOfMinutesConnectedAllClients = 0;
	private int historicalAverageMinutesConnectedPerClient = 0;
	/**
	 * Zero stands for not yet set, so the first departure always sets the minimum.
	 */
	private int historicalMinimumMinutesConnectedForAClient = 0;
	private int historicalMaximumMinutesConnectedForAClient = 0;
	private int historicalAdminClientsOk = 0;
	private int historicalAdminClientsFailures = 0;
	private Date historicalLastConnectionDate = null;
	/**
	 * Counts only the removals with the communication-lost reason.
	 */
	private int historicalDisappearedClientsCounter = 0;

	/**
	 * Creates a game server (nothing is opened before start()).
	 * @param logger the logger to write messages to.
	 * @param standAlone true for the stand-alone (command line) server.
	 * @param publicServer true to declare the server to the public servers directory.
	 * @param lanServer true to answer the LAN directory requests.
	 * @param useUpnp true to open the port on the router through UPnP.
	 * @param port the TCP port to listen on.
	 * @param programVersion the program version sent to the clients.
	 * @param registered true if the program running the server is registered.
	 * @param accessPassword the access password, null or empty if none.
	 * @param adminPassword the admin password, null or empty if none.
	 * @param name the server name, null for the default one.
	 * @param welcomeMessage the welcome message, null for the default one.
	 * @param banFilePath the ban file path, null to keep the bans in memory.
	 * @param accessGrantedMessage the message shown to the clients once connected, or null.
	 * @param maxNumberOfClients the maximum number of clients, 0 for no limit.
	 * @param maxNumberOfGames the maximum number of games, 0 for no limit.
	 */
	public GameServer(Logger logger, boolean standAlone, boolean publicServer, boolean lanServer, boolean useUpnp, int port,
			String programVersion, boolean registered, String accessPassword, String adminPassword, String name,
			String welcomeMessage, String banFilePath, String accessGrantedMessage, int maxNumberOfClients, int maxNumberOfGames) {
		super();
		this.logger = logger;
		this.standAlone = standAlone;
		this.publicServer = publicServer;
		this.lanServer = lanServer;
		this.useUpnp = useUpnp;
		this.port = port;
		this.programVersion = programVersion;
		this.registered = registered;
		this.accessPassword = accessPassword;
		this.adminPassword = adminPassword;
		this.banFilePath = banFilePath;
		this.maxNumberOfClients = maxNumberOfClients;
		this.maxNumberOfGames = maxNumberOfGames;
		// setName runs before setWelcomeMessage because the default welcome text uses the name:
		// null for both gives Game server and Welcome to Game server.
		setName(name);
		setWelcomeMessage(welcomeMessage);
		setAccessGrantedMessage(accessGrantedMessage);
	}

	//------------------------------------------------------------------
	// server lock

	/**
	 * Takes the server lock.
	 * @return true if taken, false if the thread was interrupted while waiting for it.
	 */
	private boolean lockServer() {
		try {
			// lockInterruptibly lets an interrupt end the wait; the flag is set again so the
			// caller still sees it, and a false result means the lock is not held and must not be
			// released.
			lock.lockInterruptibly();
			return true;
		} catch (InterruptedException e) {
			logger.finest("Game server : interrupted while waiting for the server lock");
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Releases the server lock; when it is released for good, stops the client and game handlers
	 * removed meanwhile (their threads may need the lock to end).
	 */
	private void unlockServer() {
		List<ClientHandler> clientsStopping = null;
		List<GameHandler> gamesStopping = null;
		// The lock is reentrant and the calls nest, for example stop into deleteClient into
		// deleteGame, so only the outermost release, with a hold count of 1, takes the queued
		// handlers; the lists are copied and cleared while still locked.
		if (lock.getHoldCount() == 1) {
			clientsStopping = new ArrayList<ClientHandler>(clientsToStop);
			clientsToStop.clear();
			gamesStopping = new ArrayList<GameHandler>(gamesToStop);
			gamesToStop.clear();
		}
		// The handlers are stopped only after unlock, so a handler thread waiting for the lock can
		// get it and end; games are stopped before clients.
		lock.unlock();
		if (gamesStopping != null) {
			for (GameHandler game : gamesStopping) {
				game.stop();
			}
			for (ClientHandler client : clientsStopping) {
				client.stop();
			}
		}
	}

	//------------------------------------------------------------------
	// start / stop

	/**
	 * Starts the server, if not started: ban manager, anti-DoS, JDBC statistics, listening socket
	 * and accept thread, LAN directory, public declaration, UPnP port mapping.
	 * @throws BindException if the port is already in use.
	 * @throws Exception if the server could not be started.
	 */
	public void start() throws Exception {
		// A second call does nothing; started is volatile, so start and stop on different threads
		// see its latest value.
		if (started) {
			logger.finest("Game server already started");
			return;
		}
		logger.fine("Starting game server on port " + port);
		// listening socket (BindException goes to the caller)
		ServerSocket socket = new ServerSocket();
		try {
			// The socket is created unbound so that SO_REUSEADDR can be set before bind; if bind
			// fails the socket is closed and started stays false, so start can be called again.
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		// serverSocket is assigned only once binding succeeded, and it is what stop later closes.
		serverSocket = socket;
		startTime = System.currentTimeMillis();
		startDate = new Date(startTime);
		try {
			// The ban manager and the anti-DoS system are created on the first start only and kept
			// by stop, so bans and anti-DoS history survive a restart.
			if (banManager == null) {
				banManager = (banFilePath != null) ? new BanManager(logger, banFilePath) : new BanManager(logger);
			}
			if (antiDos == null) {
				// This server is passed as the alerter, so anti-DoS alerts arrive through
				// sendJmxAlert; failing to open the anti-DoS log file is only logged.
				antiDos = new AntiDosSystem(logger, this, JMX_ALERT_TYPE_ANTI_DOS, Initializer.userAppDataDir, "gameServer" + port, startTime);
				try {
					antiDos.enableFileLogging();
				} catch (IOException e) {
					logger.finest("Could not enable anti DOS file logging : " + Misc.throwableToString(e));
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure while creating them closes the already bound socket before
			// propagating, again leaving started false.
			socket.close();
			throw e;
		}
		// Any Throwable from the JDBC manager only disables the database statistics; the server
		// still starts.
		if (Barricade.maintainJdbcStats && jdbcStatsManager == null) {
			try {
				jdbcStatsManager = new JdbcStatsManager(logger, this, JMX_ALERT_TYPE_JDBC, Initializer.userAppDataDir, Barricade.jdbcUrl);
			} catch (Throwable t) {
				logger.finest("Could not create the JDBC statistics manager : " + Misc.throwableToString(t));
				jdbcStatsManager = null;
			}
		}

		enableConnectionsLogging();
		// started is set before the accept thread runs, and stop clears it first; the handshake
		// reads it under the lock before registering a client.
		started = true;
		acceptThread = new Thread(new Runnable() {
			public void run() {
				// The thread gets the local socket rather than the field, so its loop is tied to
				// that socket and ends when that socket is closed.
				acceptConnections(socket);
			}
		});
		acceptThread.setName("Game server accept thread (port " + port + ")");
		acceptThread.start();

		// LAN directory
		if (lanServer) {
			// Both LAN directory servers use the same default UDP port, one in broadcast mode and
			// one in multicast mode.
			lanBroadcastServer = new LanDirectoryServer(logger, this, Constants.LanDirectoryMode.MODE_BROADCAST, Constants.DEFAULT_LAN_DIRECTORY_SERVER_UDP_PORT);
			lanMulticastServer = new LanDirectoryServer(logger, this, Constants.LanDirectoryMode.MODE_MULTICAST, Constants.DEFAULT_LAN_DIRECTORY_SERVER_UDP_PORT);
			lanBroadcastServer.start();
			lanMulticastServer.start();
		}

		// public servers directory
		if (publicServer) {
			// The publisher declares the server again every 300 seconds; a missing user name or
			// mail is replaced by an empty string.
			publicServerPublisher = new PublicDirectoryAccess.PublicServerPublisher(PUBLIC_DECLARE_PERIOD_SECONDS);
			publicServerPublisher.start(Barricade.PROGRAM_SERVERS_DIRECTORY_URL, port, registered,
					Barricade.userName != null ? Barricade.userName : "", Barricade.userMail != null ? Barricade.userMail : "");
		}

		// port mapping on the router (discovery takes seconds: own thread)
		if (useUpnp) {
			// The mapping runs in a daemon thread so that a slow discovery neither delays start
			// nor keeps the JVM alive.
			upnpThread = new Thread(new Runnable() {
				public void run() {
					openUpnpPort();
				}
			});
			upnpThread.setName("Game server UPnP port mapping");
			upnpThread.setDaemon(true);
			upnpThread.start();
		}
		logger.fine("Game server listening on port " + port);
	}

	/**
	 * Maps the server port on the Internet gateway device found through UPnP.
	 */
	private void openUpnpPort() {
		try {
			// Without a valid gateway found by the discovery, the port simply stays unmapped.
			GatewayDiscover discover = new GatewayDiscover();
			discover.discover();
			GatewayDevice gateway = discover.getValidGateway();
			if (gateway == null) {
				logger.finest("UPnP : no valid gateway found, port " + port + " not mapped");
				return;
			}
			// The external and internal ports are the same, and the internal host is the local
			// address used to reach that gateway.
			if (gateway.addPortMapping(port, port, gateway.getLocalAddress().getHostAddress(), "TCP", "barricade")) {
				logger.finest("UPnP : port " + port + " mapped on gateway " + gateway.getFriendlyName());
				// This runs under the same monitor as closeUpnpPort. The gateway is kept only if
				// the server is still started and this thread is still the current UPnP thread;
				// otherwise stop ran meanwhile and cleared upnpThread, and the mapping just made
				// is removed below.
				synchronized (this) {
					if (started && upnpThread == Thread.currentThread()) {
						upnpGateway = gateway;
						return;
					}
				}
				// stopped meanwhile
				gateway.deletePortMapping(port, "TCP");
			} else {
				logger.finest("UPnP : gateway refused the mapping of port " + port);
			}
		} catch (Throwable t) {
			// Every failure, whether from the network or the library, is logged and swallowed, so
			// UPnP problems never affect the running server.
			logger.finest("UPnP : could not map port " + port + " : " + Misc.throwableToString(t));
		}
	}

	/**
	 * Removes the UPnP port mapping, if any.
	 */
	private void closeUpnpPort() {
		GatewayDevice gateway;
		// Taking and clearing both fields under the monitor settles the race with openUpnpPort:
		// either the gateway was stored and is unmapped here, or the mapping thread finds it is no
		// longer current and unmaps the port itself.
		synchronized (this) {
			gateway = upnpGateway;
			upnpGateway = null;
			upnpThread = null;
		}
		if (gateway != null) {
			try {
				gateway.deletePortMapping(port, "TCP");
				logger.finest("UPnP : port " + port + " mapping removed");
			} catch (Throwable t) {
				logger.finest("UPnP : could not remove the mapping of port " + port + " : " + Misc.throwableToString(t));
			}
		}
	}

	/**
	 * Opens the file where the accepted connections are written.
	 */
	private void enableConnectionsLogging() {
		// Nothing is opened twice, and nothing at all without a user data directory to hold the
		// file.
		if (connectionsFileHandler != null || Initializer.userAppDataDir == null) {
			return;
		}
		try {
			// Example: port 4000 gives connections_gameServer4000.log in that directory and a
			// logger named connections.gameServer4000.
			String path = Initializer.userAppDataDir + File.separator + "connections_gameServer" + port + ".log";
			connectionsLogger = Logger.getLogger("connections.gameServer" + port);
			// Parent handlers are turned off, so connection lines go only to this file and not to
			// the main log.
			connectionsLogger.setUseParentHandlers(false);
			connectionsLogger.setLevel(Level.ALL);
			// The file is appended to across restarts and kept to a single file of about 1000000
			// bytes.
			connectionsFileHandler = new FileHandler(path, 1000000, 1, true);
			connectionsFileHandler.setLevel(Level.ALL);
			connectionsFileHandler.setFormatter(new SimpleFormatter());
			connectionsLogger.addHandler(connectionsFileHandler);
			connectionsFilePath = new File(path).getAbsolutePath();
		} catch (IOException e) {
			logger.finest("Could not open the connections log file : " + Misc.throwableToString(e));
			connectionsFileHandler = null;
		}
	}

	/**
	 * Closes the file where the accepted connections are written.
	 */
	private void disableConnectionsLogging() {
		if (connectionsFileHandler != null) {
			connectionsLogger.removeHandler(connectionsFileHandler);
			connectionsFileHandler.close();
			connectionsFileHandler = null;
			connectionsFilePath = null;
		}
	}

	/**
	 * Stops the server, if started: stops accepting, stops the directory declarations and the port
	 * mapping, tells every client the server stops and disconnects it (which deletes the games).
	 * Connected clients are disconnected whatever the flag (graceful stop).
	 * @param forceIfClientsConnected ignored: the clients are always told and disconnected.
	 */
	public void stop(boolean forceIfClientsConnected) {
		if (!started) {
			logger.finest("Game server already stopped");
			return;
		}
		logger.fine("Stopping game server on port " + port);
		// started is cleared first, so a handshake finishing meanwhile sees it under the lock and
		// does not register its client.
		started = false;
		try {
			// Closing the socket makes the blocked accept call fail, which ends the accept loop.
			serverSocket.close();
		} catch (IOException e) {
			logger.finest("Error closing the server socket : " + e.getMessage());
		}
		// Joining is skipped when stop runs on the accept thread itself, which would otherwise
		// wait for its own end; in any other case it waits at most 2 seconds.
		if (acceptThread != null && acceptThread != Thread.currentThread()) {
			try {
				acceptThread.join(2000);
			} catch (InterruptedException e) {
				logger.finest("Interrupted while waiting for the accept thread to end");
			}
		}
		acceptThread = null;
		if (lanBroadcastServer != null) {
			lanBroadcastServer.stop();
			lanBroadcastServer = null;
		}
		if (lanMulticastServer != null) {
			lanMulticastServer.stop();
			lanMulticastServer = null;
		}
		if (publicServerPublisher != null) {
			publicServerPublisher.stop();
			publicServerPublisher = null;
		}
		closeUpnpPort();

		// tell and disconnect every client (their games go with them)
		if (lockServer()) {
			try {
				// A copy is iterated because deleteClient removes each client from the map.
				for (ClientHandler client : new ArrayList<ClientHandler>(clients.values())) {
					// The stop notice is sent before the client is deleted, while its handler is
					// still running.
					client.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_INFO, InformationMsg.MSG_SERVER_STOP, name));
					// No topology is sent for each client since every client is leaving; a game
					// created or being played by a client goes away with it.
					deleteClient(false, client, InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_SERVER, null);
				}
				// Any game still listed after the client loop is deleted here, so the games map
				// ends empty.
				for (GameHandler game : new ArrayList<GameHandler>(games.values())) {
					deleteGame(false, game, null, InformationMsg.MSG_DELETE_GAME_ADMIN_ORDER, null);
				}
			} finally {
				// The outermost release stops every handler queued by the deletions above; if the
				// lock could not be taken, the clients stay connected.
				unlockServer();
			}
		}
		// The JDBC manager and the connection file are closed last, after the final
		// disconnections.
		if (jdbcStatsManager != null) {
			jdbcStatsManager.close();
			jdbcStatsManager = null;
		}
		disableConnectionsLogging();
		logger.fine("Game server stopped");
	}

	/**
	 * Stops then starts the server.
	 * @param forceIfClientsConnected true to stop even if clients are connected.
	 * @throws Exception if the server is not started, if clients are connected and not forced, or
	 *         if it cannot be started again.
	 */
	public void restart(boolean forceIfClientsConnected) throws Exception {
		if (!started) {
			throw new Exception("Game server is not started");
		}
		// The force flag matters only here, since stop itself always disconnects everyone;
		// getNumberOfClients takes the server lock for the count.
		if (!forceIfClientsConnected && getNumberOfClients() > 0) {
			throw new Exception("Game server has " + getNumberOfClients() + " connected clients, restart not forced");
		}
		stop(forceIfClientsConnected);
		start();
	}

	/**
	 * Stops the server and the management service, then ends the program, unless the program is
	 * already ending (called from its shutdown hook).
	 * @param force true to stop even if clients are connected.
	 */
	public void shutdown(boolean force) {
		logger.fine("Shutting down game server");
		// stop runs first, then the JMX connector, the MBean registration and the RMI registry are
		// shut down, each failure only logged so that the next step still runs.
		stop(force);
		if (jmxConnectorServer != null) {
			try {
				jmxConnectorServer.stop();
			} catch (IOException e) {
				logger.finest("Error stopping the JMX connector server : " + e.getMessage());
			}
			jmxConnectorServer = null;
		}
		if (mbeanName != null) {
			try {
				ManagementFactory.getPlatformMBeanServer().unregisterMBean(mbeanName);
			} catch (Exception e) {
				logger.finest("Error unregistering the game server MBean : " + e.getMessage());
			}
			mbeanName = null;
		}
		if (jmxRegistry != null) {
			try {
				// The true argument unexports the registry even while calls are in progress.
				UnicastRemoteObject.unexportObject(jmxRegistry, true);
			} catch (Exception e) {
				logger.finest("Error stopping the RMI registry : " + e.getMessage());
			}
			jmxRegistry = null;
		}
		boolean jvmShuttingDown = false;
		try {
			// removeShutdownHook with a fresh, never registered thread changes nothing, but it
			// throws IllegalStateException once the JVM is shutting down, which makes it a probe;
			// System.exit is then skipped, since calling it from a shutdown hook would block.
			Runtime.getRuntime().removeShutdownHook(new Thread());
		} catch (IllegalStateException e) {
			jvmShuttingDown = true;
		}
		if (!jvmShuttingDown) {
			System.exit(0);
		}
	}

	//------------------------------------------------------------------
	// accepting clients

	/**
	 * Accept thread body.
	 * @param socket the listening socket.
	 */
	private void acceptConnections(ServerSocket socket) {
		// The loop checks the socket it was given, so it ends as soon as stop closes that socket;
		// accept errors on a still open socket are logged and the loop goes on.
		while (!socket.isClosed()) {
			Socket clientSocket;
			try {
				clientSocket = socket.accept();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					logger.finest("Game server accept error : " + e.getMessage());
				}
				continue;
			}
			final Socket s = clientSocket;
			final String ip = s.getInetAddress().getHostAddress();
			// The anti-DoS verdict can ban the IP and refuse the connection independently; a
			// refused socket is closed without any message.
			if (antiDosEnabled) {
				AntiDosSystem.AntiDosResult result = antiDos.allowConnectionFromIp(ip);
				if (result.isShouldBan()) {
					// A ban recorded here applies through the ban manager to that IP's later
					// handshakes while the ban manager is enabled.
					banManager.addBannedIp(ip);
				}
				if (!result.isAllowConnection()) {
					logger.finest("Anti DOS : refusing connection from " + ip);
					try {
						s.close();
					} catch (IOException e) {
					}
					continue;
				}
			}
			// Each connection gets its own handshake thread, so a slow client never blocks the
			// accept loop.
			Thread handshakeThread = new Thread(new Runnable() {
				public void run() {
					handshake(s, ip);
				}
			});
			handshakeThread.setName("Game server handshake " + ip + ":" + s.getPort());
			handshakeThread.start();
		}
		logger.finest("Game server accept thread ended");
	}

	/**
	 * Server side of the connection handshake (one thread per connection).
	 * @param socket the client socket.
	 * @param ip the client ip.
	 */
	private void handshake(Socket socket, String ip) {
		ProtocolSession session = null;
		boolean connected = false;
		try {
			socket.setTcpNoDelay(true);
			// Each handshake read gives up after 30 seconds; the timeout is removed once the
			// client asks to start its session.
			socket.setSoTimeout(HANDSHAKE_TIMEOUT_MS);
			session = SessionFactory.createServerSession(logger, socket);
			// The remote address is the client id: it becomes the key of the clients map and is
			// sent back in the server hello.
			String clientId = session.getRemoteAddress();

			// phase 1 : hellos
			NetworkGameMsg msg = session.receive();
			if (!(msg instanceof ClientHelloMsg)) {
				logger.finest("Handshake with " + clientId + " : unexpected message instead of client hello : " + msg);
				return;
			}
			ClientHelloMsg hello = (ClientHelloMsg) msg;
			// The version computed from the client's hello is kept for the ClientHandler built in
			// phase 4.
			short protocolVersion = ProtocolVersion.minWithCurrent(hello.getProtocolVersion());
			// The hello tells the client which passwords are needed and how full the server is;
			// the two counts are read under the server lock through their getters.
			session.send(new ServerHelloMsg(programVersion, registered, isAccessPasswordNeeded(), isAdminPasswordNeeded(), clientId,
					getNumberOfClients(), maxNumberOfClients, getNumberOfGames(), maxNumberOfGames, name, welcomeMessage));

			// phase 2 : session request
			msg = session.receive();
			// A hang-up right after the hellos comes from a client that only wanted the server
			// data; the finally block then closes the session.
			if (msg instanceof HangUpMsg) {
				logger.finest("Handshake with " + clientId + " : server data probe only");
				return;
			}
			if (!(msg instanceof SessionRequestMsg)) {
				logger.finest("Handshake with " + clientId + " : unexpected message instead of session request : " + msg);
				return;
			}
			SessionRequestMsg request = (SessionRequestMsg) msg;
			String userName = hello.getUserName();
			// The ban test runs before the lock and covers both the client's IP and its user name;
			// with the ban manager disabled nobody is banned.
			boolean banned = banManagerEnabled && (banManager.isIpBanned(ip) || bannedPlayers.contains(userName));
			// With no access password everyone is granted; otherwise the sent password must match
			// exactly, and a null one never matches.
			boolean accessGranted = !isAccessPasswordNeeded() || accessPassword.equals(request.getAccessPassword());
			String requestAdminPassword = request.getAdminPassword();
			// Admin rights need a non-empty password from the client that matches the server's
			// admin password when one is set; with none set, any non-empty password grants them.
			boolean adminGranted = requestAdminPassword != null && requestAdminPassword.length() > 0
					&& (!isAdminPasswordNeeded() || adminPassword.equals(requestAdminPassword));
			boolean duplicateUserName = false;
			boolean duplicateRegisteredUserName = false;
			boolean tooMuchClients = false;
			if (!lockServer()) {
				return;
			}
			try {
				// Name clashes are checked under the lock: the same user name refuses the
				// connection, while the same registered user name, with both sides registered,
				// only drops the newcomer's registered status later.
				for (ClientHandler other : clients.values()) {
					if (other.getUserName().equals(userName)) {
						duplicateUserName = true;
					}
					if (hello.isRegistered() && other.isRegistered() && other.getRegisteredUserName() != null
							&& other.getRegisteredUserName().equals(hello.getRegisteredUserName())) {
						duplicateRegisteredUserName = true;
					}
				}
				// A limit of 0 or less means no limit; with a limit of 10 and 10 clients connected
				// the newcomer is refused.
				tooMuchClients = maxNumberOfClients > 0 && clients.size() >= maxNumberOfClients;
			} finally {
				unlockServer();
			}
			// The rejection counters are shared with the JMX getters and the reset, so they change
			// under the object monitor.
			if (banned) {
				synchronized (this) {
					banManagerNumberOfRejectedConnections++;
					banManagerLastRejectedConnectionDate = new Date();
				}
			}
			// The downloadable board list is computed once and reused to check every board request
			// below.
			List<Long> checksums = getDownloadableBoardsChecksums();
			// The response goes out even when the connection is refused, so the client learns
			// every reason.
			session.send(new SessionResponseMsg(banned, accessGranted, accessGrantedMessage, "", tooMuchClients,
					duplicateRegisteredUserName, duplicateUserName, adminGranted, checksums));
			// A duplicate registered name is not among the refusal reasons; each refusal returns
			// into the finally block, which closes the session.
			if (banned || !accessGranted || duplicateUserName || tooMuchClients) {
				logger.finest("Handshake with " + clientId + " : connection refused (banned=" + banned + ", accessGranted=" + accessGranted
						+ ", duplicateUserName=" + duplicateUserName + ", tooMuchClients=" + tooMuchClients + ")");
				return;
			}

			// phase 3 : boards download
			while (true) {
				// The client may fetch any number of boards, one request per message, before
				// starting its session; any other message ends the handshake.
				msg = session.receive();
				if (msg instanceof ResourceRequestMsg) {
					long checksum = ((ResourceRequestMsg) msg).getResourceChecksum();
					BoardFile boardFile = Barricade.boardFiles.get(checksum);
					// Only boards that are both present locally and offered in the session
					// response may be downloaded; any other checksum ends the connection.
					if (boardFile == null || !checksums.contains(checksum)) {
						logger.finest("Handshake with " + clientId + " : request of unknown board " + checksum);
						return;
					}
					File file = boardFile.getPath();
					// The whole board file is read into memory and sent with its file name in one
					// message.
					session.send(new ResourceSendMsg(checksum, file.getName(), Files.readAllBytes(file.toPath())));
				} else if (msg instanceof SessionStartMsg) {
					break;
				} else {
					logger.finest("Handshake with " + clientId + " : ended by client (" + msg + ")");
					return;
				}
			}
			socket.setSoTimeout(0);

			// phase 4 : client registration and initial topology
			String fullyQualifiedHostName = Network.ipToFqhn(ip, logger);
			// The host name lookup and the handler construction happen before the lock is taken;
			// registered status is kept only when no other client uses the same registered name.
			ClientHandler client = new ClientHandler(logger, this, session, clientId, fullyQualifiedHostName, hello.getProgramVersion(),
					protocolVersion, adminGranted, hello.isRegistered() && !duplicateRegisteredUserName, hello.getRegisteredUserName(),
					hello.getRegisteredUserMail(), userName, hello.getLocale(), hello.getHostId(), hello.getHostName(), hello.getHostDomain(),
					hello.getHostOs(), hello.getHostOsFull(), hello.getHostUserName(), hello.getProgramJavaVersion(), hello.getProgramJavaVendor());
			if (!lockServer()) {
				return;
			}
			try {
				// A stop during the handshake has cleared started, so the client is not registered
				// and the finally block closes its session.
				if (!started) {
					return;
				}
				// The client is put in the map before the topology is built, so the first topology
				// it receives already lists it; if that send fails it is removed again and the
				// error reaches the outer catch.
				clients.put(clientId, client);
				try {
					session.send(buildTopology());
				} catch (IOException e) {
					clients.remove(clientId);
					throw e;
				}
				// From here on the ClientHandler owns the session, so the finally block no longer
				// closes it.
				connected = true;
				// Chat is enabled before the handler thread starts.
				client.setChatOk();
				client.start();
				if (adminGranted) {
					historicalAdminClientsOk++;
				}
				historicalClientsCounter++;
				historicalLastConnectionDate = new Date();
				if (clients.size() > historicalMaximumSameTimeClientsCounter) {
					historicalMaximumSameTimeClientsCounter = clients.size();
				}
				// Everyone else gets the new topology; the newcomer is excluded because it just
				// received one.
				sendTopology(client);
				ServerEventMsg event = new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_JOINED_SERVER, clientId, userName, null, null);
				for (ClientHandler other : new ArrayList<ClientHandler>(clients.values())) {
					if (other != client) {
						other.sendServerEventMessage(event);
					}
				}
			} finally {
				unlockServer();
			}
			logger.fine("Client " + client.getFullId() + " connected");
			// Logging and notifications happen after the lock is released; the connection file
			// gets either the full client description or only its id, depending on
			// Barricade.fullClientsInformation.
			if (connectionsLogger != null) {
				connectionsLogger.info(Barricade.fullClientsInformation ? client.toString() : "Client connected : " + client.getFullId());
			}
			if (jmxConnectionsNotificationsEnabled) {
				sendJmxNotification(JMX_NOTIFICATION_TYPE_CONNECTION, "Client connected : " + client.getFullId());
			}
			// The field is copied to a local so that a concurrent switch of the JDBC mode cannot
			// null it between the test and the call.
			JdbcStatsManager jdbc = jdbcStatsManager;
			if (jdbc != null) {
				jdbc.updateStatisticsForNewConnection(hello.getHostId(), ip, hello.getHostName(), hello.getHostDomain(), hello.getHostOs(),
						hello.getHostOsFull(), hello.getHostUserName(), hello.getProgramVersion(), hello.getLocale(), hello.getProgramJavaVersion(),
						hello.getProgramJavaVendor(), client.isRegistered(), hello.getRegisteredUserName(), hello.getRegisteredUserMail(), userName);
			}
		} catch (Exception e) {
			logger.finest("Handshake with " + ip + " failed : " + Misc.throwableToString(e));
		} finally {
			// Every path that did not reach registration, whether refusal, error or stop, closes
			// the connection: through the session when it exists, else through the raw socket.
			if (!connected) {
				try {
					if (session != null) {
						session.close();
					} else {
						socket.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @return the checksums of the boards the clients may download (at most 127).
	 */
	private List<Long> getDownloadableBoardsChecksums() {
		List<Long> checksums = new ArrayList<Long>();
		if (Barricade.boardFiles != null) {
			for (Long checksum : Barricade.boardFiles.keySet()) {
				// The cap is tested before adding, so at most 127 checksums are returned; with 200
				// eligible boards only the first 127 in map order are offered.
				if (checksums.size() >= MAX_RESOURCE_CHECKSUMS) {
					break;
				}
				// A registered server offers every board, an unregistered one only the boards
				// authorized for it.
				if (registered || Initializer.isAuthorizedBoardChecksum(false, checksum)) {
					checksums.add(checksum);
				}
			}
		}
		return checksums;
	}

	//------------------------------------------------------------------
	// topology and messages helpers

	/**
	 * @return the current topology (call under the server lock).
	 */
	private TopologyMsg buildTopology() {
		// The snapshot lists clients and games in map insertion order, which is their order of
		// connection and creation.
		List<ClientInfo> clientsInfo = new ArrayList<ClientInfo>();
		for (ClientHandler client : clients.values()) {
			clientsInfo.add(client.toClientInfo());
		}
		List<GameInfo> gamesInfo = new ArrayList<GameInfo>();
		for (GameHandler game : games.values()) {
			gamesInfo.add(game.toGameInfo());
		}
		return new TopologyMsg(clientsInfo, gamesInfo);
	}

	/**
	 * Sends the current topology to every client (call under the server lock).
	 */
	private void sendTopology() {
		sendTopology(null);
	}

	/**
	 * Sends the current topology to every client but one (call under the server lock).
	 * @param excluded the client not to send it to, or null.
	 */
	private void sendTopology(ClientHandler excluded) {
		// One topology message is built and shared by all recipients.
		TopologyMsg topology = buildTopology();
		for (ClientHandler client : new ArrayList<ClientHandler>(clients.values())) {
			// The copy is iterated, and the containsKey test skips any client removed from the map
			// after the copy was taken.
			if (client != excluded && clients.containsKey(client.getClientId())) {
				client.sendTopology(topology);
			}
		}
	}

	/**
	 * @param game a game.
	 * @return the clients in the slots of the game.
	 */
	private static List<ClientHandler> getSlotClients(GameHandler game) {
		List<ClientHandler> slotClients = new ArrayList<ClientHandler>();
		for (ClientHandler client : game.getClientHandlers()) {
			// Null entries of the slot array, slots without a client, are skipped.
			if (client != null) {
				slotClients.add(client);
			}
		}
		return slotClients;
	}

	/**
	 * @param game a game.
	 * @return the clients in the slots of the game, then its spectators.
	 */
	private static List<ClientHandler> getGameMembers(GameHandler game) {
		List<ClientHandler> members = getSlotClients(game);
		// getSlotClients returns a new list, so adding the spectators to it leaves the game's slot
		// array untouched.
		members.addAll(game.getSpectators().values());
		return members;
	}

	/**
	 * Sends a server event to the members of a game.
	 * @param game the game.
	 * @param event the event.
	 * @param excluded a member not to send it to, or null.
	 */
	private static void sendServerEventToGame(GameHandler game, ServerEventMsg event, ClientHandler excluded) {
		for (ClientHandler member : getGameMembers(game)) {
			// equals with a null argument is false, so passing null as excluded sends the event to
			// every member.
			if (!member.equals(excluded)) {
				member.sendServerEventMessage(event);
			}
		}
	}

	/**
	 * Changes the state of a client and sends it its new state.
	 * @param client the client.
	 * @param event the state machine event.
	 */
	private void changeClientState(ClientHandler client, int event) {
		// A failed state change or send is logged and swallowed, so one bad client never stops the
		// loops that update several clients.
		try {
			client.changeState(event);
			client.sendNewState();
		} catch (Exception e) {
			logger.finest("Could not change the state of client " + client.getFullId() + " : " + e.getMessage());
		}
	}

	/**
	 * @param game a game.
	 * @return true if the game is playing or being started.
	 */
	private boolean isGamePlaying(GameHandler game) {
		// A game counts as playing from the moment its starter thread is registered, before any
		// acknowledgment arrives.
		return game.isGameInProgress() || gameStarters.containsKey(game.getGameId());
	}

	/**
	 * @param game a game.
	 * @param client a client.
	 * @return true if the client is in a slot of the game.
	 */
	private static boolean isSlotClient(GameHandler game, ClientHandler client) {
		return getSlotClients(game).contains(client);
	}

	//------------------------------------------------------------------
	// callbacks of the client handlers

	/**
	 * Removes a client from the server (idempotent): its game is deleted if it created it or plays
	 * in it, the others are told, its handler is stopped.
	 * @param updateTopology true to send the new topology to the remaining clients.
	 * @param client the client.
	 * @param reasonCode 3 quit server, 4 communication lost, 5 kicked, 8 banned.
	 * @param originator the kicker, or null.
	 */
	public void deleteClient(boolean updateTopology, ClientHandler client, int reasonCode, ClientHandler originator) {
		// Returns at once when engageShutdown returns true, so later calls for the same client do
		// nothing.
		if (client.engageShutdown()) {
			return;
		}
		// If the wait for the lock is interrupted, the handler is only stopped; the map, game and
		// statistics updates below are not done.
		if (!lockServer()) {
			client.stop();
			return;
		}
		try {
			logger.finest("Deleting client " + client.getFullId() + " (reason " + reasonCode + ")");
			// wasListed is false for a client already removed from the map, so no departure event
			// or statistics follow for it.
			boolean wasListed = clients.remove(client.getClientId()) != null;
			GameHandler game = client.getGame();
			if (game != null) {
				// The creator's game, or a game in progress where the client holds a slot, is
				// deleted with this client as the leaving one, which is not messaged; a spectator,
				// or a player before the start, just leaves.
				if (game.getCreatorClient().equals(client) || (isGamePlaying(game) && isSlotClient(game, client))) {
					deleteGame(false, game, client, reasonCode, null);
				} else {
					game.removeClient(client);
					sendServerEventToGame(game, new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_LEFT_GAME, client.getClientId(), client.getUserName(), null, null), null);
				}
			}
			// The handler is queued and stopped by unlockServer after the outermost release,
			// because its thread may be waiting for this lock.
			clientsToStop.add(client);
			if (!wasListed) {
				return;
			}
			ServerEventMsg event;
			// The departure event names the kicker only for a kick or a ban with a known
			// originator; otherwise it is a plain left-server event.
			if (reasonCode == InformationMsg.MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER && originator != null) {
				event = new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_KICKED_FROM_SERVER, client.getClientId(), client.getUserName(), originator.getClientId(), originator.getUserName());
			} else if (reasonCode == InformationMsg.MSG_DELETE_GAME_CLIENT_BANNED && originator != null) {
				event = new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_BANNED_FROM_SERVER, client.getClientId(), client.getUserName(), originator.getClientId(), originator.getUserName());
			} else {
				event = new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_LEFT_SERVER, client.getClientId(), client.getUserName(), null, null);
			}
			for (ClientHandler other : new ArrayList<ClientHandler>(clients.values())) {
				other.sendServerEventMessage(event);
			}

			// statistics
			int minutes = client.getNumberOfMinutesConnected();
			// Example: departures after 10, 20 and 30 minutes give a minimum of 10, a maximum of
			// 30, a sum of 60 and an integer average of 20.
			historicalLeftClientsCounter++;
			if (historicalMinimumMinutesConnectedForAClient == 0 || minutes < historicalMinimumMinutesConnectedForAClient) {
				historicalMinimumMinutesConnectedForAClient = minutes;
			}
			if (minutes > historicalMaximumMinutesConnectedForAClient) {
				historicalMaximumMinutesConnectedForAClient = minutes;
			}
			sumOfMinutesConnectedAllClients += minutes;
			historicalAverageMinutesConnectedPerClient = (int) (sumOfMinutesConnectedAllClients / historicalLeftClientsCounter);
			if (reasonCode == InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST) {
				historicalDisappearedClientsCounter++;
			}
			if (jmxConnectionsNotificationsEnabled) {
				sendJmxNotification(JMX_NOTIFICATION_TYPE_CONNECTION, "Client disconnected : " + client.getFullId() + " (reason " + reasonCode + ")");
			}
			// Callers that remove many clients pass false and send one topology afterwards, or
			// none when everyone leaves.
			if (updateTopology) {
				sendTopology();
			}
		} finally {
			unlockServer();
		}
	}

	/**
	 * Creates a game for a client.
	 * @param client the creator.
	 * @param msg the request.
	 * @return the acknowledgment (0 ok, 1 error, 3 duplicate name, 4 board not allowed for an
	 *         unregistered client, 6 board not allowed on this server, 7 too many games).
	 * @throws Exception if something unexpected happens.
	 */
	public CreateGameAckMsg createGame(ClientHandler client, CreateGameMsg msg) throws Exception {
		long checksum = msg.getBoardChecksum();
		// The lock is taken before the try, so an interrupt while waiting throws to the handler
		// without running the finally block; once held, the lock is always released through
		// unlockServer.
		lock.lockInterruptibly();
		try {
			// The creator must be idle, without a game, and still registered.
			if (client.getState() != GameClientStateMachine.NEUTRAL_STATE || client.getGame() != null || !clients.containsKey(client.getClientId())) {
				return new CreateGameAckMsg(AckMsg.ERROR_UNKNOWN);
			}
			// A limit of 0 or less means no limit; with a limit of 5 and 5 games the request is
			// refused.
			if (maxNumberOfGames > 0 && games.size() >= maxNumberOfGames) {
				return new CreateGameAckMsg(AckMsg.ERROR_TOO_MUCH_GAMES);
			}
			for (GameHandler game : games.values()) {
				// Game names must be unique, compared exactly, case included.
				if (game.getName().equals(msg.getName())) {
					return new CreateGameAckMsg(AckMsg.ERROR_DUPLICATE_GAME_NAME);
				}
			}
			// Server level: the board must be known, and an unregistered server accepts only
			// authorized boards.
			if (Barricade.boardFiles == null || !Barricade.boardFiles.containsKey(checksum)
					|| (!registered && !Initializer.isAuthorizedBoardChecksum(false, checksum))) {
				return new CreateGameAckMsg(6);
			}
			// Client level: an unregistered client may only create games on authorized boards,
			// even on a registered server.
			if (!client.isRegistered() && !Initializer.isAuthorizedBoardChecksum(false, checksum)) {
				return new CreateGameAckMsg(4);
			}
			// The counter is only ever incremented, so the ids g1, g2 and so on are not reused
			// while this server object lives, restarts included.
			gameIdCounter++;
			GameHandler game = new GameHandler(logger, this, checksum, "g" + gameIdCounter, client, msg.getName(), msg.isMoveHelpAllowed(), msg.getAccessPassword());
			// The game is linked and listed and the creator moved to its new state before the
			// topology goes out, so every client sees the game and the creator gets its new state
			// right after.
			client.setGame(game);
			games.put(game.getGameId(), game);
			client.changeState(GameClientStateMachine.TO_CREATOR_EVENT);
			sendTopology();
			client.sendNewState();

			// statistics
			gamesStatistics.incrementHistoricalCreatedGamesCounter();
			// Both the global and the board totals count the creation; the board entry is created
			// on first use.
			getBoardStatistics(checksum).incrementHistoricalCreatedGamesCounter();
			if (games.size() > historicalMaximumSameTimeGamesCounter) {
				historicalMaximumSameTimeGamesCounter = games.size();
			}
			if (jmxGamesNotificationsEnabled) {
				sendJmxNotification(JMX_NOTIFICATION_TYPE_GAME, "Game created : " + game.getFullId());
			}
			return new CreateGameAckMsg();
		} finally {
			unlockServer();
		}
	}

	/**
	 * @param checksum a board checksum.
	 * @return the statistics of this board (created if needed, call under the server lock).
	 */
	private BoardStatistics getBoardStatistics(long checksum) {
		BoardStatistics statistics = boardStatistics.get(checksum);
		if (statistics == null) {
			BoardFile boardFile = Barricade.boardFiles.get(checksum);
			// The board's default name is used while its file is still known, else the checksum as
			// text.
			statistics = new BoardStatistics(checksum, boardFile != null ? boardFile.getDefaultName() : String.valueOf(checksum));
			boardStatistics.put(checksum, statistics);
		}
		return statistics;
	}

	/**
	 * Makes a client join a game, in a free slot or as spectator.
	 * @param client the client.
	 * @param msg the request.
	 * @return the acknowledgment (0 ok, 1 error, 4 board not allowed or 5 team game for an
	 *         unregistered client, 8 wrong password).
	 * @throws Exception if something unexpected happens.
	 */
	public JoinGameAckMsg joinGame(ClientHandler client, JoinGameMsg msg) throws Exception {
		lock.lockInterruptibly();
		try {
			GameHandler game = games.get(msg.getGameId());
			// Only a listed game that is still initializing and not being started can be joined,
			// and only by an idle client without a game.
			if (game == null || !game.isGameInitializing() || gameStarters.containsKey(game.getGameId())
					|| client.getState() != GameClientStateMachine.NEUTRAL_STATE || client.getGame() != null) {
				return new JoinGameAckMsg(AckMsg.ERROR_UNKNOWN);
			}
			// The game password is compared exactly when the game has one.
			if (game.isAccessPasswordNeeded() && !game.getAccessPassword().equals(msg.getAccessPassword())) {
				return new JoinGameAckMsg(AckMsg.ERROR_WRONG_ACCESS_PASSWORD);
			}
			// Unregistered clients can join neither games on boards not authorized for them nor
			// team games.
			if (!client.isRegistered() && !Initializer.isAuthorizedBoardChecksum(false, game.getBoardChecksum())) {
				return new JoinGameAckMsg(4);
			}
			if (!client.isRegistered() && game.isTeamGame()) {
				return new JoinGameAckMsg(5);
			}
			// The free slot is tested before the client is added: with a free human slot the
			// client becomes an applier, otherwise it takes the joined state.
			boolean inSlot = game.hasFreeHumanSlot();
			game.addNewClient(client);
			client.changeState(inSlot ? GameClientStateMachine.TO_APPLIER_EVENT : GameClientStateMachine.TO_JOINED_EVENT);
			sendTopology();
			client.sendNewState();
			// The other members hear about the newcomer, who is excluded because it already got
			// the topology and its state.
			sendServerEventToGame(game, new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_JOINED_GAME, client.getClientId(), client.getUserName(), null, null), client);
			return new JoinGameAckMsg();
		} finally {
			unlockServer();
		}
	}

	/**
	 * Changes a parameter of the game of a client; requests on another game version, on a game in
	 * progress, and type changes of the creator's slot are ignored.
	 * @param client the client.
	 * @param msg the request.
	 * @throws Exception if the request is invalid (the client is then removed by its handler).
	 */
	public void changeGameParameter(ClientHandler client, ChangeGameParameterMsg msg) throws Exception {
		lock.lockInterruptibly();
		try {
			GameHandler game = client.getGame();
			// A request built on another game version, sent by a client without a game, or sent
			// while the game runs or starts is ignored rather than refused.
			if (game == null || msg.getGameVersion() != game.getVersion() || isGamePlaying(game)) {
				logger.finest("Ignoring game parameter change from " + client.getFullId() + " (no game, stale version or game in progress) : " + msg);
				return;
			}
			if (msg.getSubType() == ChangeGameParameterMsg.MSG_TYPE_SET_PLAYER_TYPE) {
				int index = msg.getPlayerIndex();
				ClientHandler[] slots = game.getClientHandlers();
				// The creator's own slot cannot have its player type changed; an out of range
				// index is passed on to the game handler.
				if (index >= 0 && index < slots.length && game.getCreatorClient().equals(slots[index])) {
					logger.finest("Ignoring player type change of the creator's slot from " + client.getFullId());
					return;
				}
			}
			GameHandler.ChangeGPResult result;
			// The game state lock is taken here inside the server lock, and released before the
			// topology is sent.
			game.lockGameState();
			try {
				result = game.changeGameParameter(client, msg);
			} finally {
				game.unlockGameState();
			}
			// If the change moved a client to another state, that state changes before the
			// topology and the client gets it after the topology; otherwise the topology goes out
			// only when something changed.
			if (result.getClientHandler() != null) {
				result.getClientHandler().changeState(result.getEvent());
				sendTopology();
				result.getClientHandler().sendNewState();
			} else if (result.isModified()) {
				sendTopology();
			}
		} finally {
			unlockServer();
		}
	}

	/**
	 * Forwards a chat message (to all clients, to the game, to the team or to one client, with an
	 * echo to the sender).
	 * @param client the sender.
	 * @param msg the message.
	 */
	public void forwardChatMessage(ClientHandler client, ChatMsg msg) {
		// A message whose sender id is not the sending client's own id is dropped.
		if (!client.getClientId().equals(msg.getSenderId())) {
			logger.finest("Dropping chat message from " + client.getFullId() + " with sender id " + msg.getSenderId());
			return;
		}
		List<ClientHandler> recipients = new ArrayList<ClientHandler>();
		// Recipients are gathered under the lock and sent to after its release, so slow sends
		// never hold it.
		if (!lockServer()) {
			return;
		}
		try {
			GameHandler game = client.getGame();
			switch (msg.getDestinationType()) {
				case ChatMsg.DEST_BROADCAST:
					recipients.addAll(clients.values());
					break;
				case ChatMsg.DEST_GAME_ALL:
					if (game != null) {
						recipients.addAll(getGameMembers(game));
					}
					break;
				case ChatMsg.DEST_GAME_TEAM:
					if (game != null) {
						recipients.addAll(game.getSameTeamClients(client));
					}
					break;
				case ChatMsg.DEST_UNICAST:
					// An unknown recipient id sends nothing, not even the echo.
					ClientHandler recipient = clients.get(msg.getRecipientId());
					if (recipient != null) {
						recipients.add(recipient);
						// The sender gets a copy of a private message unless it wrote to itself,
						// so nobody receives it twice.
						if (recipient != client) {
							recipients.add(client);
						}
					}
					break;
				default:
					logger.finest("Unknown chat destination type from " + client.getFullId() + " : " + msg);
			}
		} finally {
			unlockServer();
		}
		for (ClientHandler recipient : recipients) {
			recipient.sendChatMessage(msg);
		}
	}

	/**
	 * Starts the game of its creator: sends the start sequence to the slot clients, then starts
	 * the game in another thread once each of them acknowledged it.
	 * @param client the creator.
	 * @param msg the request.
	 * @return the acknowledgment (0 ok, 1 error, 9 bad team parameters).
	 * @throws Exception if something unexpected happens (less than two players).
	 */
	public StartGameAckMsg startGame(ClientHandler client, StartGameMsg msg) throws Exception {
		lock.lockInterruptibly();
		try {
			final GameHandler game = client.getGame();
			// Only the creator, in the creator state and holding a slot, can start its own
			// initializing game, once, and with the current game version.
			if (game == null || !game.getCreatorClient().equals(client) || client.getState() != GameClientStateMachine.CREATOR_STATE || !game.isGameInitializing()
					|| gameStarters.containsKey(game.getGameId()) || msg.getGameVersion() != game.getVersion() || !isSlotClient(game, client)) {
				return new StartGameAckMsg(AckMsg.ERROR_UNKNOWN);
			}
			// validateGameParameters returns a refusal ack, for example for bad team parameters,
			// or null when the game may start.
			StartGameAckMsg refusal = game.validateGameParameters();
			if (refusal != null) {
				return refusal;
			}
			final int startingPlayerIndex = game.prepareStartingPlayerIndex();
			List<ClientHandler> slotClients = getSlotClients(game);
			List<String> ids = new ArrayList<String>();
			for (ClientHandler slotClient : slotClients) {
				ids.add(slotClient.getClientId());
			}
			// The ack manager waits for one acknowledgment per slot client id.
			final AckManager<String> ackManager = new AckManager<String>(ids);
			game.setAckManager(ackManager);
			Thread starter = new Thread(new Runnable() {
				public void run() {
					completeGameStart(game, ackManager, startingPlayerIndex);
				}
			});
			starter.setName("Game starter " + game.getFullId());
			// The starter is listed before the sequences go out, so from now on isGamePlaying is
			// true and joins and parameter changes are refused.
			gameStarters.put(game.getGameId(), starter);
			try {
				// A send failure removes the starter entry and propagates to the handler.
				for (ClientHandler slotClient : slotClients) {
					slotClient.sendStartGameSequence(startingPlayerIndex);
				}
			} catch (Exception e) {
				gameStarters.remove(game.getGameId());
				throw e;
			}
			// The game is no longer listed if a client lost during the sends deleted it on this
			// thread through the reentrant lock; its starter entry is then gone too and the thread
			// is never started.
			if (!games.containsKey(game.getGameId())) {
				// a client was lost while sending the sequence: the game is gone
				return new StartGameAckMsg(AckMsg.ERROR_UNKNOWN);
			}
			// The starter thread is started while the lock is held; it waits for acknowledgments
			// without the lock and takes it only afterwards.
			starter.start();
			return new StartGameAckMsg();
		} finally {
			unlockServer();
		}
	}

	/**
	 * Game starter thread body: waits for the start acknowledgments, then starts the game, or
	 * puts it back in its initializing state and drops the silent clients from it.
	 * @param game the game.
	 * @param ackManager the acknowledgments of the slot clients.
	 * @param startingPlayerIndex the starting player.
	 */
	private void completeGameStart(GameHandler game, AckManager<String> ackManager, int startingPlayerIndex) {
		boolean acksReceived = false;
		try {
			// Waits at most 60 seconds; a timeout falls through to the recovery path below with
			// acksReceived still false.
			ackManager.waitForAcks(START_GAME_TIMEOUT_MS);
			acksReceived = true;
		} catch (TimeoutException e) {
			logger.finest("Game " + game.getFullId() + " : start not acknowledged by " + ackManager.getAckNotReceivedEntities());
		} catch (InterruptedException e) {
			// An interrupt comes from deleteGame, which has already removed the game, so nothing
			// is left to do.
			logger.finest("Game " + game.getFullId() + " : start interrupted (game deleted)");
			return;
		}
		// previous game thread, if still ending
		game.stop();
		List<String> hostIds = new ArrayList<String>();
		// game.stop, just above, runs before the lock is taken, in line with stopping handler
		// threads only outside it.
		if (!lockServer()) {
			return;
		}
		try {
			// Another starter or a deletion may have replaced this one meanwhile; only the thread
			// still registered for a listed game acts.
			if (gameStarters.get(game.getGameId()) != Thread.currentThread() || !games.containsKey(game.getGameId())) {
				return;
			}
			gameStarters.remove(game.getGameId());
			if (acksReceived) {
				game.start(startingPlayerIndex);
				gamesStatistics.incrementHistoricalStartedGamesCounter();
				getBoardStatistics(game.getBoardChecksum()).incrementHistoricalStartedGamesCounter();
				// The host ids are gathered under the lock and the database is updated after its
				// release.
				for (ClientHandler slotClient : getSlotClients(game)) {
					hostIds.add(slotClient.getHostId());
				}
				if (jmxGamesNotificationsEnabled) {
					sendJmxNotification(JMX_NOTIFICATION_TYPE_GAME, "Game started : " + game.getFullId());
				}
				sendTopology();
			} else {
				// Example with slots A, the creator, B and C where B stayed silent: all three
				// return to their pre-start states, B gets the timeout warning, A and C get a
				// warning naming B, then B is removed and made neutral.
				List<String> silentIds = ackManager.getAckNotReceivedEntities();
				List<String> silentNames = new ArrayList<String>();
				for (ClientHandler slotClient : getSlotClients(game)) {
					changeClientState(slotClient, slotClient.equals(game.getCreatorClient()) ? GameClientStateMachine.TO_CREATOR_EVENT : GameClientStateMachine.TO_APPLIER_EVENT);
					if (silentIds.contains(slotClient.getClientId())) {
						silentNames.add(slotClient.getUserName());
					}
				}
				// Each loop calls getSlotClients again, which returns a new list, so removing a
				// client inside a loop does not disturb it.
				for (ClientHandler slotClient : getSlotClients(game)) {
					if (silentIds.contains(slotClient.getClientId())) {
						slotClient.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_WARNING, InformationMsg.MSG_START_GAME_TIMEOUT));
					} else {
						for (String silentName : silentNames) {
							slotClient.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_WARNING, InformationMsg.MSG_START_GAME_CLIENT_KICKED, silentName));
						}
					}
				}
				for (ClientHandler slotClient : getSlotClients(game)) {
					if (silentIds.contains(slotClient.getClientId())) {
						// A silent creator gets the whole game deleted, and the loop stops because
						// the game is gone.
						if (slotClient.equals(game.getCreatorClient())) {
							deleteGame(false, game, null, InformationMsg.MSG_DELETE_GAME_ADMIN_ORDER, null);
							break;
						}
						game.removeClient(slotClient);
						changeClientState(slotClient, GameClientStateMachine.TO_NEUTRAL_EVENT);
					}
				}
				sendTopology();
			}
		} finally {
			unlockServer();
		}
		// Each started player's host is counted in the database after the lock is released.
		JdbcStatsManager jdbc = jdbcStatsManager;
		if (jdbc != null) {
			for (String hostId : hostIds) {
				jdbc.updateStatisticsForGame(hostId, true);
			}
		}
	}

	/**
	 * Counts a refused promotion to administrator.
	 */
	public void incrementHistoricalAdminClientsFailures() {
		historicalAdminClientsFailures++;
	}

	/**
	 * Makes a client an administrator if the password is right (or if there is no admin password).
	 * @param client the client.
	 * @param msg the request.
	 * @return the acknowledgment (0 ok, 10 wrong password).
	 * @throws Exception if something unexpected happens.
	 */
	public BecomeAdminAckMsg becomeAdmin(ClientHandler client, BecomeAdminMsg msg) throws Exception {
		// The password is checked before the lock; with no admin password set every request
		// succeeds.
		if (isAdminPasswordNeeded() && !adminPassword.equals(msg.getAdminPassword())) {
			incrementHistoricalAdminClientsFailures();
			return new BecomeAdminAckMsg(AckMsg.ERROR_WRONG_ADMIN_PASSWORD);
		}
		lock.lockInterruptibly();
		try {
			client.setAdmin(true);
			historicalAdminClientsOk++;
			// The topology is resent to everyone after the admin flag changes.
			sendTopology();
		} finally {
			unlockServer();
		}
		return new BecomeAdminAckMsg();
	}

	/**
	 * Deletes a game: every member goes back to the neutral state and is told why.
	 * @param updateTopology true to send the new topology to the clients.
	 * @param game the game.
	 * @param leavingClient the client that caused the deletion and is not messaged, or null.
	 * @param reasonCode the information code sent to the members (1 creator order, 2 quit, 3 quit
	 *        server, 4 communication lost, 5 kicked, 8 banned).
	 * @param msg the delete request (its game version must be the current one), or null.
	 */
	public void deleteGame(boolean updateTopology, GameHandler game, ClientHandler leavingClient, int reasonCode, DeleteGameMsg msg) {
		if (!lockServer()) {
			return;
		}
		try {
			// Only the exact game object still listed under its id is deleted; a stale reference
			// does nothing.
			if (games.get(game.getGameId()) != game) {
				return;
			}
			// A delete request built on another game version is ignored.
			if (msg != null && msg.getGameVersion() != game.getVersion()) {
				logger.finest("Ignoring delete of game " + game.getFullId() + " : stale version " + msg.getGameVersion());
				return;
			}
			// engageShutdown lets the deletion run only once, even if the checks above pass twice.
			if (game.engageShutdown()) {
				return;
			}
			logger.finest("Deleting game " + game.getFullId() + " (reason " + reasonCode + ")");
			games.remove(game.getGameId());
			// A pending starter is interrupted, which makes completeGameStart return without
			// touching the game.
			Thread starter = gameStarters.remove(game.getGameId());
			if (starter != null) {
				starter.interrupt();
			}
			// The game handler is queued and stopped by unlockServer after the outermost release.
			gamesToStop.add(game);
			ClientHandler creator = game.getCreatorClient();
			// The name carried by the message is the leaving client's, else the creator's.
			String reasonName = (leavingClient != null) ? leavingClient.getUserName() : creator.getUserName();
			// Reason codes up to quit server give an information message and higher ones a
			// warning: creator order 1 is information, communication lost 4 is a warning.
			int messageType = (reasonCode <= InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_SERVER) ? InformationMsg.MSG_TYPE_INFO : InformationMsg.MSG_TYPE_WARNING;
			if (leavingClient != null) {
				// The leaving client is only detached here; it gets no state change or message,
				// which quitGame and deleteClient take care of.
				leavingClient.setGame(null);
			}
			for (ClientHandler member : getGameMembers(game)) {
				if (member.equals(leavingClient)) {
					continue;
				}
				member.setGame(null);
				changeClientState(member, GameClientStateMachine.TO_NEUTRAL_EVENT);
				// With no leaving client the message names the creator, who is then the one member
				// not told.
				if (!(leavingClient == null && member.equals(creator))) {
					member.sendInfoMessage(new InformationMsg(messageType, reasonCode, reasonName));
				}
			}
			if (jmxGamesNotificationsEnabled) {
				sendJmxNotification(JMX_NOTIFICATION_TYPE_GAME, "Game deleted : " + game.getFullId() + " (reason " + reasonCode + ")");
			}
			if (updateTopology) {
				sendTopology();
			}
		} finally {
			unlockServer();
		}
	}

	/**
	 * Makes a client leave its game (the game is deleted if it is its creator, or if it plays in
	 * it while in progress).
	 * @param game the game of the client, or null.
	 * @param client the client.
	 * @param msg the request.
	 */
	public void quitGame(GameHandler game, ClientHandler client, QuitGameMsg msg) {
		if (game == null) {
			return;
		}
		if (!lockServer()) {
			return;
		}
		try {
			// The request is ignored unless the client is still in that game and that same game
			// object is still listed.
			if (client.getGame() != game || games.get(game.getGameId()) != game) {
				return;
			}
			// A leaving creator deletes the game, with a topology update.
			if (game.getCreatorClient().equals(client)) {
				deleteGame(true, game, null, InformationMsg.MSG_DELETE_GAME_ADMIN_ORDER, null);
			} else if (isGamePlaying(game) && isSlotClient(game, client)) {
				deleteGame(false, game, client, InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_GAME, null);
				changeClientState(client, GameClientStateMachine.TO_NEUTRAL_EVENT);
				sendTopology();
			} else {
				// A spectator, or a player before the start, only leaves, and the remaining
				// members are told.
				game.removeClient(client);
				changeClientState(client, GameClientStateMachine.TO_NEUTRAL_EVENT);
				sendServerEventToGame(game, new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_LEFT_GAME, client.getClientId(), client.getUserName(), null, null), null);
				sendTopology();
			}
		} finally {
			unlockServer();
		}
	}

	/**
	 * Kicks a client from the server (admin), from its game (creator of the game) or bans it
	 * (admin).
	 * @param kicker the client asking.
	 * @param msg the request.
	 */
	public void kickPlayer(ClientHandler kicker, KickPlayerMsg msg) {
		if (!lockServer()) {
			return;
		}
		try {
			ClientHandler target = clients.get(msg.getToKickPlayerId());
			// Unknown targets and self-kicks are ignored.
			if (target == null || target.equals(kicker)) {
				logger.finest("Ignoring kick request from " + kicker.getFullId() + " : " + msg);
				return;
			}
			switch (msg.getKickType()) {
				case KickPlayerMsg.KICK_TYPE_SERVER:
					// Server kicks and bans need an admin; the target is told before its deletion,
					// while its handler still runs.
					if (kicker.isAdmin()) {
						target.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_WARNING, InformationMsg.MSG_CLIENT_KICKED_FROM_SERVER, kicker.getUserName()));
						deleteClient(true, target, InformationMsg.MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER, kicker);
					}
					break;
				case KickPlayerMsg.KICK_TYPE_GAME:
					GameHandler game = target.getGame();
					// A game kick needs the kicker to be the creator of the target's game and that
					// game not to be playing or starting.
					if (game != null && game.getCreatorClient().equals(kicker) && !isGamePlaying(game)) {
						target.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_WARNING, InformationMsg.MSG_CLIENT_KICKED_FROM_GAME, kicker.getUserName()));
						game.removeClient(target);
						changeClientState(target, GameClientStateMachine.TO_NEUTRAL_EVENT);
						sendServerEventToGame(game, new ServerEventMsg(ServerEventMsg.EVENT_CLIENT_KICKED_FROM_GAME, target.getClientId(), target.getUserName(), kicker.getClientId(), kicker.getUserName()), null);
						sendTopology();
					}
					break;
				case KickPlayerMsg.KICK_TYPE_BAN:
					if (kicker.isAdmin()) {
						// Only the target's IP is banned; its player name is not added to the
						// banned names.
						banManager.addBannedIp(target.getIpAddress());
						target.sendInfoMessage(new InformationMsg(InformationMsg.MSG_TYPE_WARNING, InformationMsg.MSG_CLIENT_BANNED, kicker.getUserName()));
						deleteClient(true, target, InformationMsg.MSG_DELETE_GAME_CLIENT_BANNED, kicker);
					}
					break;
				default:
					logger.finest("Unknown kick type from " + kicker.getFullId() + " : " + msg);
			}
		} finally {
			unlockServer();
		}
	}

	/**
	 * Called by the game thread once a game is won: statistics, the players go back to the game
	 * initializing states.
	 * @param game the game.
	 */
	public void terminateGame(GameHandler game) {
		List<String> hostIds = new ArrayList<String>();
		if (!lockServer()) {
			return;
		}
		try {
			// A game no longer listed under its id, deleted meanwhile, is ignored.
			if (games.get(game.getGameId()) != game) {
				return;
			}
			// The duration and the player counts are read before game.terminate and then added to
			// both the global and the board totals.
			int minutes = game.getNumberOfMinutesPlayed();
			int players = game.getNPlayingPlayers();
			int computers = game.getNPlayingComputers();
			game.terminate();
			gamesStatistics.updateStatisticsAfterGameFinished(minutes, players, computers);
			getBoardStatistics(game.getBoardChecksum()).updateStatisticsAfterGameFinished(minutes, players, computers);
			for (ClientHandler slotClient : getSlotClients(game)) {
				hostIds.add(slotClient.getHostId());
				// Slot clients return to the creator and applier states, so the same game can be
				// set up and started again.
				changeClientState(slotClient, slotClient.equals(game.getCreatorClient()) ? GameClientStateMachine.TO_CREATOR_EVENT : GameClientStateMachine.TO_APPLIER_EVENT);
			}
			if (jmxGamesNotificationsEnabled) {
				sendJmxNotification(JMX_NOTIFICATION_TYPE_GAME, "Game finished : " + game.getFullId());
			}
			sendTopology();
		} finally {
			unlockServer();
		}
		// The database records each player's host after the lock is released, passing false here
		// where the start passed true.
		JdbcStatsManager jdbc = jdbcStatsManager;
		if (jdbc != null) {
			for (String hostId : hostIds) {
				jdbc.updateStatisticsForGame(hostId, false);
			}
		}
	}

	//------------------------------------------------------------------
	// JMX

	/**
	 * Starts the management service: RMI registry on the given port, this server registered as
	 * MBean, JMX connector server (the admin password, if any, is required as JMX password).
	 * @param jmxPort the RMI registry port.
	 * @return the JMX service URL.
	 * @throws BindException if the port is already in use.
	 * @throws Exception if the service could not be started.
	 */
	public String startMBeanServer(int jmxPort) throws Exception {
		try {
			// A port in use surfaces as an ExportException caused by a BindException; the cause is
			// rethrown so that callers see the same BindException as from start.
			jmxRegistry = LocateRegistry.createRegistry(jmxPort);
		} catch (ExportException e) {
			if (e.getCause() instanceof BindException) {
				throw (BindException) e.getCause();
			}
			throw e;
		}
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName objectName = new ObjectName(Constants.DEFAULT_JMX_DOMAIN + ":type=GameServer");
		// An MBean already registered under this name is replaced by this server.
		if (mbs.isRegistered(objectName)) {
			mbs.unregisterMBean(objectName);
		}
		mbs.registerMBean(this, objectName);
		mbeanName = objectName;
		// The host in the URL comes from java.rmi.server.hostname if that is set, else the local
		// host name, else localhost.
		String host = System.getProperty("java.rmi.server.hostname");
		if (host == null) {
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				host = "localhost";
			}
		}
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + jmxPort + "/jmxrmi");
		Map<String, Object> env = new HashMap<String, Object>();
		// An authenticator is installed only when an admin password is set; without one the
		// connector gets an empty environment.
		if (isAdminPasswordNeeded()) {
			env.put(JMXConnectorServer.AUTHENTICATOR, new AdminPasswordAuthenticator());
		}
		jmxConnectorServer = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
		// Only opened connections are counted; a JMX notification is sent for them only while
		// connection notifications are on.
		jmxConnectorServer.addNotificationListener(new NotificationListener() {
			public void handleNotification(Notification notification, Object handback) {
				if (JMXConnectionNotification.OPENED.equals(notification.getType())) {
					jmxConnectionsNumberOfConnections++;
					jmxConnectionsLastConnectionDate = new Date();
					if (jmxConnectionsNotificationsEnabled) {
						sendJmxNotification(JMX_NOTIFICATION_TYPE_JMX_CONNECTION, "JMX connection opened : " + ((JMXConnectionNotification) notification).getConnectionId());
					}
				}
			}
		}, null, null);
		jmxConnectorServer.start();
		logger.fine("Game server management service listening at " + url);
		return url.toString();
	}

	/**
	 * JMX authenticator asking the admin password (any user name).
	 */
	private class AdminPasswordAuthenticator implements JMXAuthenticator {
		/**
		 * Installed only when an admin password is set, so adminPassword is non-null here; the
		 * credentials must be a two-string array whose first element, the user name, is ignored
		 * and whose second must equal the admin password.
		 */
		public Subject authenticate(Object credentials) {
			String ip = null;
			try {
				// getClientHost throws outside a remote call; ip then stays null, and the
				// anti-cracking list is neither checked nor fed.
				ip = RemoteServer.getClientHost();
			} catch (Exception e) {
				// not in a remote call
			}
			// With anti-cracking on, an IP that failed once is refused every time, before the
			// password is compared.
			if (jmxAuthenticatorAntiCrackingEnabled && ip != null && jmxCrackingIps.contains(ip)) {
				jmxAuthenticatorNumberOfRejectedConnections++;
				throw new SecurityException("Connection refused");
			}
			if (credentials instanceof String[] && ((String[]) credentials).length == 2 && adminPassword.equals(((String[]) credentials)[1])) {
				jmxAuthenticatorNumberOfAuthorizedConnections++;
				return null;
			}
			jmxAuthenticatorNumberOfNotAuthorizedConnections++;
			jmxAuthenticatorLastWrongAuthenticationDate = new Date();
			// A failure adds the IP to the refusal list only while anti-cracking is on.
			if (jmxAuthenticatorAntiCrackingEnabled && ip != null) {
				jmxCrackingIps.add(ip);
			}
			throw new SecurityException("Authentication failed");
		}
	}

	/**
	 * Sends a JMX notification.
	 * @param type the notification type.
	 * @param message the message.
	 */
	private void sendJmxNotification(String type, String message) {
		long sequence;
		synchronized (this) {
			// Only the sequence number is taken under the monitor; the broadcast itself runs
			// outside it.
			sequence = ++notificationSequence;
		}
		sendNotification(new Notification(type, this, sequence, System.currentTimeMillis(), message));
	}

	/**
	 * Sends an alert (anti-DoS, JDBC) to the JMX clients.
	 * @param alertType the notification type.
	 * @param message the message.
	 */
	public void sendJmxAlert(String alertType, String message) {
		sendJmxNotification(alertType, message);
	}

	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		// Declares the five notification types this server may send, so JMX clients can see them
		// before subscribing.
		return new MBeanNotificationInfo[] { new MBeanNotificationInfo(
				new String[] { JMX_ALERT_TYPE_ANTI_DOS, JMX_ALERT_TYPE_JDBC, JMX_NOTIFICATION_TYPE_CONNECTION, JMX_NOTIFICATION_TYPE_GAME, JMX_NOTIFICATION_TYPE_JMX_CONNECTION },
				Notification.class.getName(), "Game server alerts and events") };
	}

	//------------------------------------------------------------------
	// attributes

	public int getPort() {
		return port;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	/**
	 * @return true if an access password is set.
	 */
	private boolean isAccessPasswordNeeded() {
		// Null and empty both mean no password; the same rule holds for the admin password below.
		return accessPassword != null && accessPassword.length() > 0;
	}

	/**
	 * @return true if an admin password is set.
	 */
	private boolean isAdminPasswordNeeded() {
		return adminPassword != null && adminPassword.length() > 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null or empty name becomes the default name.
		this.name = (name == null || name.length() == 0) ? DEFAULT_NAME : name;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		// The default welcome uses the name current at the time of the call; a later setName does
		// not update it.
		this.welcomeMessage = (welcomeMessage == null || welcomeMessage.length() == 0) ? "Welcome to " + name : welcomeMessage;
	}

	public String getAccessGrantedMessage() {
		return accessGrantedMessage;
	}

	public void setAccessGrantedMessage(String accessGrantedMessage) {
		// Null becomes an empty string, so the handshake always sends a non-null message.
		this.accessGrantedMessage = (accessGrantedMessage == null) ? "" : accessGrantedMessage;
	}

	public boolean isPublicServer() {
		return publicServer;
	}

	public boolean isLanServer() {
		return lanServer;
	}

	public boolean isUseUpnp() {
		return useUpnp;
	}

	public int getMaxNumberOfClients() {
		return maxNumberOfClients;
	}

	public void setMaxNumberOfClients(int maxNumberOfClients) {
		// A new limit applies from the next handshake; connected clients are kept even above it.
		this.maxNumberOfClients = maxNumberOfClients;
	}

	public int getMaxNumberOfGames() {
		return maxNumberOfGames;
	}

	public void setMaxNumberOfGames(int maxNumberOfGames) {
		// A new limit applies to the next createGame; existing games are kept.
		this.maxNumberOfGames = maxNumberOfGames;
	}

	//------------------------------------------------------------------
	// statistics

	public String getStartDate() {
		// Before the first start startDate is null and this returns the text null.
		return String.valueOf(startDate);
	}

	public int getNumberOfDaysUp() {
		// Returns 0 before the first start, while startTime is still -1.
		return startTime < 0 ? 0 : Misc.computeNumberOfDaysUp(startTime);
	}

	public int getHistoricalCreatedGamesCounter() {
		return gamesStatistics.getHistoricalCreatedGamesCounter();
	}

	public int getHistoricalStartedGamesCounter() {
		return gamesStatistics.getHistoricalStartedGamesCounter();
	}

	public int getHistoricalFinishedGamesCounter() {
		return gamesStatistics.getHistoricalFinishedGamesCounter();
	}

	public int getHistoricalMaximumSameTimeGamesCounter() {
		return historicalMaximumSameTimeGamesCounter;
	}

	public int getHistoricalClientsCounter() {
		return historicalClientsCounter;
	}

	public int getHistoricalMaximumSameTimeClientsCounter() {
		return historicalMaximumSameTimeClientsCounter;
	}

	public int getHistoricalAverageMinutesConnectedPerClient() {
		return historicalAverageMinutesConnectedPerClient;
	}

	public int getHistoricalMinimumMinutesConnectedForAClient() {
		return historicalMinimumMinutesConnectedForAClient;
	}

	public int getHistoricalMaximumMinutesConnectedForAClient() {
		return historicalMaximumMinutesConnectedForAClient;
	}

	public int getHistoricalAdminClientsOk() {
		return historicalAdminClientsOk;
	}

	public int getHistoricalAdminClientsFailures() {
		return historicalAdminClientsFailures;
	}

	public Date getHistoricalLastConnectionDate() {
		return historicalLastConnectionDate;
	}

	public int getHistoricalAverageMinutesPerGame() {
		return gamesStatistics.getHistoricalAverageMinutesPerGame();
	}

	public int getHistoricalMinimumMinutesForAGame() {
		return gamesStatistics.getHistoricalMinimumMinutesForAGame();
	}

	public int getHistoricalMaximumMinutesForAGame() {
		return gamesStatistics.getHistoricalMaximumMinutesForAGame();
	}

	public int getNumberOfClients() {
		// If the wait for the lock is interrupted, the size is read without it instead of failing.
		if (!lockServer()) {
			return clients.size();
		}
		try {
			return clients.size();
		} finally {
			unlockServer();
		}
	}

	public int getNumberOfGames() {
		if (!lockServer()) {
			return games.size();
		}
		try {
			return games.size();
		} finally {
			unlockServer();
		}
	}

	public long getSumOfMinutesConnectedAllClients() {
		return sumOfMinutesConnectedAllClients;
	}

	public int getHistoricalDisappearedClientsCounter() {
		return historicalDisappearedClientsCounter;
	}

	public long getSumOfMinutesAllGames() {
		return gamesStatistics.getSumOfMinutesAllGames();
	}

	public int getHistoricalAverageNumberOfPlayers() {
		return gamesStatistics.getHistoricalAverageNumberOfPlayers();
	}

	public long getSumOfNumberOfPlayers() {
		return gamesStatistics.getSumOfNumberOfPlayers();
	}

	public int getHistoricalMinimumNumberOfPlayers() {
		return gamesStatistics.getHistoricalMinimumNumberOfPlayers();
	}

	public int getHistoricalMaximumNumberOfPlayers() {
		return gamesStatistics.getHistoricalMaximumNumberOfPlayers();
	}

	public int getHistoricalAverageNumberOfComputers() {
		return gamesStatistics.getHistoricalAverageNumberOfComputers();
	}

	public long getSumOfNumberOfComputers() {
		return gamesStatistics.getSumOfNumberOfComputers();
	}

	public int getHistoricalMinimumNumberOfComputers() {
		return gamesStatistics.getHistoricalMinimumNumberOfComputers();
	}

	public int getHistoricalMaximumNumberOfComputers() {
		return gamesStatistics.getHistoricalMaximumNumberOfComputers();
	}

	public List<String> getClients() {
		List<String> list = new ArrayList<String>();
		// If the lock cannot be taken an empty list is returned; the same holds for the games and
		// board listings below.
		if (lockServer()) {
			try {
				for (ClientHandler client : clients.values()) {
					list.add(client.getFullId());
				}
			} finally {
				unlockServer();
			}
		}
		return list;
	}

	public List<String> getGames() {
		List<String> list = new ArrayList<String>();
		if (lockServer()) {
			try {
				for (GameHandler game : games.values()) {
					list.add(game.getFullId());
				}
			} finally {
				unlockServer();
			}
		}
		return list;
	}

	public List<String> getBoardStatistics() {
		List<String> list = new ArrayList<String>();
		if (lockServer()) {
			try {
				for (BoardStatistics statistics : boardStatistics.values()) {
					list.add(statistics.toString());
				}
			} finally {
				unlockServer();
			}
		}
		return list;
	}

	public void resetStatistics() {
		if (!lockServer()) {
			return;
		}
		try {
			gamesStatistics = new BoardStatistics(0, "all boards");
			boardStatistics.clear();
			// The maxima are reset to the current counts rather than to 0, so they never fall
			// below what is live right now; the lifetime totals go back to zero.
			historicalMaximumSameTimeGamesCounter = games.size();
			historicalClientsCounter = 0;
			historicalMaximumSameTimeClientsCounter = clients.size();
			historicalLeftClientsCounter = 0;
			sumOfMinutesConnectedAllClients = 0;
			historicalAverageMinutesConnectedPerClient = 0;
			historicalMinimumMinutesConnectedForAClient = 0;
			historicalMaximumMinutesConnectedForAClient = 0;
			historicalAdminClientsOk = 0;
			historicalAdminClientsFailures = 0;
			historicalDisappearedClientsCounter = 0;
		} finally {
			unlockServer();
		}
	}

	public void resetAllStatistics() {
		// Resets the server totals under the lock, then every component through its own reset
		// method.
		resetStatistics();
		antiDosResetStatistics();
		banManagerResetStatistics();
		jmxAuthenticatorResetStatistics();
		jmxConnectionsResetStatistics();
		jdbcStatsManagerResetStatistics();
	}

	//------------------------------------------------------------------
	// logging

	public boolean isDebugLoggingEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public void switchDebugLoggingMode() {
		// The shared program logger is switched through Barricade's start and stop so that its
		// handlers follow; a logger of its own is just set to OFF or ALL.
		boolean barricadeLogger = logger == Barricade.logger;
		if (isDebugLoggingEnabled()) {
			if (barricadeLogger) {
				Barricade.stopLogging();
			} else {
				logger.setLevel(Level.OFF);
			}
		} else {
			if (barricadeLogger) {
				Barricade.startLogging();
			} else {
				logger.setLevel(Level.ALL);
			}
		}
	}

	public String getConnectionsAbsoluteFilePath() {
		return connectionsFilePath;
	}

	//------------------------------------------------------------------
	// ban manager

	public boolean isBanManagerFile() {
		return banManager != null && banManager.isFile();
	}

	public void banManagerClear() {
		// Clears both the banned player names and the ban manager's IPs.
		bannedPlayers.clear();
		if (banManager != null) {
			banManager.clear();
		}
	}

	public void banManagerReloadFromFile() {
		if (banManager != null) {
			banManager.reloadFromFile();
		}
	}

	public void banManagerAddBannedIp(String ip) {
		if (banManager != null) {
			banManager.addBannedIp(ip);
		}
	}

	public void banManagerAddBannedPlayer(String playerName) {
		// Player name bans live only in this in-memory set and are checked by name at the
		// handshake.
		bannedPlayers.add(playerName);
	}

	public void banManagerRemoveBannedIp(String ip) {
		if (banManager != null) {
			banManager.removeBannedIp(ip);
		}
	}

	public List<String> getBannedIps() {
		return banManager == null ? new ArrayList<String>() : new ArrayList<String>(banManager.getBannedIps());
	}

	public String getBanManagerAbsoluteFilePath() {
		return banManager == null ? null : banManager.getBanFileAbsolutePath();
	}

	public boolean isBanManagerEnabled() {
		return banManagerEnabled;
	}

	public void switchBanManagerMode() {
		// Toggles the ban checks of the handshake; the bans themselves are kept.
		banManagerEnabled = !banManagerEnabled;
	}

	public Date getBanManagerLastRejectedConnectionDate() {
		return banManagerLastRejectedConnectionDate;
	}

	public int getBanManagerNumberOfRejectedConnections() {
		return banManagerNumberOfRejectedConnections;
	}

	public void banManagerResetStatistics() {
		banManagerNumberOfRejectedConnections = 0;
		banManagerLastRejectedConnectionDate = null;
	}

	public String getBanManagerLogFileAbsoluteFilePath() {
		return null;
	}

	//------------------------------------------------------------------
	// anti DOS

	public boolean isAntiDosEnabled() {
		return antiDosEnabled;
	}

	public void switchAntiDosMode() {
		antiDosEnabled = !antiDosEnabled;
	}

	public Map<String, Integer> getAntiDosConnectionsPerIp() {
		// A copy is returned, and an empty map before the first start, when no anti-DoS system
		// exists yet.
		return antiDos == null ? new HashMap<String, Integer>() : new HashMap<String, Integer>(antiDos.getConnectionsPerIp());
	}

	public void antiDosClear() {
		if (antiDos != null) {
			antiDos.clear();
		}
	}

	public String getAntiDosAbsoluteFilePath() {
		return antiDos == null ? null : antiDos.getAbsoluteFilePath();
	}

	public Date getAntiDosLastAttackDate() {
		// A last attack time of 0 is reported as null.
		return (antiDos == null || antiDos.getLastAttackTime() == 0) ? null : new Date(antiDos.getLastAttackTime());
	}

	public int getAntiDosNumberOfAttacks() {
		return antiDos == null ? 0 : antiDos.getNumberOfAttacks();
	}

	public void antiDosResetStatistics() {
		if (antiDos != null) {
			antiDos.resetStatistics();
		}
	}

	//------------------------------------------------------------------
	// JMX notifications and authentications

	public boolean isJmxConnectionsNotificationsEnabled() {
		return jmxConnectionsNotificationsEnabled;
	}

	public void switchJmxConnectionsNotificationsMode() {
		jmxConnectionsNotificationsEnabled = !jmxConnectionsNotificationsEnabled;
	}

	public boolean isJmxGamesNotificationsEnabled() {
		return jmxGamesNotificationsEnabled;
	}

	public void switchJmxGamesNotificationsMode() {
		jmxGamesNotificationsEnabled = !jmxGamesNotificationsEnabled;
	}

	public void switchJmxAuthenticatorAntiCrackingMode() {
		// Switching either way also forgets every IP refused so far.
		jmxAuthenticatorAntiCrackingEnabled = !jmxAuthenticatorAntiCrackingEnabled;
		jmxCrackingIps.clear();
	}

	public void jmxAuthenticatorResetStatistics() {
		jmxAuthenticatorNumberOfAuthorizedConnections = 0;
		jmxAuthenticatorNumberOfNotAuthorizedConnections = 0;
		jmxAuthenticatorNumberOfRejectedConnections = 0;
		jmxAuthenticatorLastWrongAuthenticationDate = null;
	}

	public String getJmxAuthenticatorAbsoluteFilePath() {
		return null;
	}

	public boolean isJmxAuthenticatorFileLoggingEnabled() {
		return false;
	}

	public int getJmxAuthenticatorNumberOfAuthorizedConnections() {
		return jmxAuthenticatorNumberOfAuthorizedConnections;
	}

	public int getJmxAuthenticatorNumberOfNotAuthorizedConnections() {
		return jmxAuthenticatorNumberOfNotAuthorizedConnections;
	}

	public int getJmxAuthenticatorNumberOfRejectedConnections() {
		return jmxAuthenticatorNumberOfRejectedConnections;
	}

	public boolean isJmxAuthenticatorAntiCrackingEnabled() {
		return jmxAuthenticatorAntiCrackingEnabled;
	}

	public Date getJmxAuthenticatorLastWrongAuthenticationDate() {
		return jmxAuthenticatorLastWrongAuthenticationDate;
	}

	public Date getJmxConnectionsLastConnectionDate() {
		return jmxConnectionsLastConnectionDate;
	}

	public int getJmxConnectionsNumberOfConnections() {
		return jmxConnectionsNumberOfConnections;
	}

	public void jmxConnectionsResetStatistics() {
		jmxConnectionsNumberOfConnections = 0;
		jmxConnectionsLastConnectionDate = null;
	}

	public String getJmxConnectionsAbsoluteFilePath() {
		return null;
	}

	//------------------------------------------------------------------
	// JDBC statistics

	public boolean isJdbcStatsManagerEnabled() {
		return jdbcStatsManager != null;
	}

	public void switchJdbcStatsManagerMode() throws Throwable {
		// Switching off closes and drops the manager; switching on builds a new one, and if that
		// throws the manager stays off.
		if (jdbcStatsManager != null) {
			jdbcStatsManager.close();
			jdbcStatsManager = null;
		} else {
			jdbcStatsManager = new JdbcStatsManager(logger, this, JMX_ALERT_TYPE_JDBC, Initializer.userAppDataDir, Barricade.jdbcUrl);
		}
	}

	public void jdbcStatsManagerResetStatistics() {
		// The local copy keeps a concurrent switch from nulling the field between the test and the
		// call; the getters below do the same.
		JdbcStatsManager jdbc = jdbcStatsManager;
		if (jdbc != null) {
			jdbc.resetStatistics();
		}
	}

	public int getJdbcStatsManagerErrorNumber() {
		JdbcStatsManager jdbc = jdbcStatsManager;
		return jdbc == null ? 0 : jdbc.getErrorNumber();
	}

	public Date getJdbcStatsManagerLastErrorDate() {
		JdbcStatsManager jdbc = jdbcStatsManager;
		return jdbc == null ? null : jdbc.getLastErrorDate();
	}

	public String getJdbcStatsManagerLastError() {
		JdbcStatsManager jdbc = jdbcStatsManager;
		return jdbc == null ? null : jdbc.getLastError();
	}

	public String getJdbcStatsManagerErrorLogAbsoluteFilePath() {
		JdbcStatsManager jdbc = jdbcStatsManager;
		return jdbc == null ? null : jdbc.getErrorFileAbsoluteFilePath();
	}
}
