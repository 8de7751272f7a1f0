/*
 * Connects a client to a game server over a socket, then relays server traffic to registered
 * GameClientListener objects. connect runs four handshake phases in a fixed order, each guarded by
 * phase flags: hello and server data, then password and admin check plus the server's board
 * checksums, then download and import of boards missing locally, then session start with the first
 * topology. After the last phase the listener thread created by start runs run. run dispatches
 * each received message to a receive method, which either notifies listeners or stores an ack and
 * wakes the caller blocked in createGame, joinGame, startGame or becomeAdmin. disconnect and
 * resetSessionVariables return all session state to its initial values, so the same instance can
 * connect again.
 */
package barricade.network.client;

import barricade.Barricade;
import barricade.core.AIPlayerResult;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameInfo;
import barricade.network.gui.DownloadResourcesDialog;
import barricade.network.protocol.AckMsg;
import barricade.network.protocol.BecomeAdminAckMsg;
import barricade.network.protocol.BecomeAdminMsg;
import barricade.network.protocol.ChangeGameParameterMsg;
import barricade.network.protocol.ChangeStateMsg;
import barricade.network.protocol.ChatMsg;
import barricade.network.protocol.ClientHelloMsg;
import barricade.network.protocol.CreateGameAckMsg;
import barricade.network.protocol.CreateGameMsg;
import barricade.network.protocol.DeleteGameMsg;
import barricade.network.protocol.DiceThrownMsg;
import barricade.network.protocol.GameActionDoneMsg;
import barricade.network.protocol.HangUpMsg;
import barricade.network.protocol.InformationMsg;
import barricade.network.protocol.JoinGameAckMsg;
import barricade.network.protocol.JoinGameMsg;
import barricade.network.protocol.KickPlayerMsg;
import barricade.network.protocol.NetworkGameMsg;
import barricade.network.protocol.NotSupportedOldVersionPDUException;
import barricade.network.protocol.PlayerPlayedMsg;
import barricade.network.protocol.PlayerTurnMsg;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.swing.JDialog;

import tools.Misc;
import tools.ProgramVersion;
import tools.os.OperatingSystem;
import tools.os.PlatformUtil;
import tools.security.Checksum;

/**
 * Runnable whose run method is the listener loop. The caller's thread performs the handshake and
 * the request methods, while the listener thread receives every message after phase 4. The ack
 * fields are therefore written by the listener thread and read by requesting threads.
 */
public class GameClient implements Runnable
{
  // return codes of connect() method
  public static final int CONNECT_OK = 0;
  /**
   * Returned by handshakePhase2 when the server refuses access; the session is already closed, and
   * getAccessNotGrantedMessage holds the server's text, or null when the server sent an empty one.
   */
  public static final int ACCESS_DENIED = 1;
  public static final int DUPLICATE_PLAYER_NAME = 2;
  /**
   * The only non-OK code after which connect carries on through phases 3 and 4; registered drops
   * to false for this session and is restored from originalRegistered on reset.
   */
  public static final int DUPLICATE_REGISTERED_NAME = 3;
  public static final int ADMIN_DENIED = 4;
  public static final int BANNED = 5;
  public static final int TOO_MUCH_CLIENTS = 6;
  /**
   * Returned straight after phase 1 when the server's program version is below 3.0.0; the session
   * is closed and getIncompatibleServerVersion reports the string the server sent.
   */
  public static final int INCOMPATIBLE = 7;

  private Logger logger = null;
  private JDialog parent = null;
  private String programVersion = null;
  private boolean registered = false;
  /**
   * Registration flag given to the constructor; resetSessionVariables copies it back into
   * registered, undoing the downgrade caused by a duplicate registered name.
   */
  private boolean originalRegistered = false;
  private String locale = null;
  private String registeredUserName = null;
  private String registeredUserMail = null;
  private String userName = null;
  private String clientId = null;
  private String accessNotGrantedMessage = null;
  private String accessGrantedMessage = null;
  private String incompatibleServerVersion = null;
  /**
   * Set by an information message announcing that this client was kicked or banned from the
   * server, and cleared only by resetSessionVariables.
   */
  private boolean kicked = false;
  private String serverName = null;
  private String welcomeMessage = null;
  /**
   * Listeners are notified in insertion order; addGameClientListener ignores one already present,
   * so each listener gets each event once.
   */
  private List<GameClientListener> listeners = new ArrayList<GameClientListener>();
  private Thread listenerThread = null;
  /**
   * Stops the run loop. When it is true as the loop ends, the serverConnectionLost and
   * serverStopped events are suppressed, because the end was requested locally.
   */
  private boolean shutdown = false;
  /**
   * Makes disconnect run once: engageShutdown flips it, and only the caller that saw false does
   * the work. start replaces it, so a later session can be disconnected again.
   */
  private AtomicBoolean shuttingDown = new AtomicBoolean(false);
  private boolean connected = false;
  /**
   * Stays -1 until phase 1 stores the version chosen from the server hello.
   */
  private short protocolVersion = -1;
  private ProtocolSession session = null;
  private String serverProgramVersion = null;
  private boolean serverRegistered = false;
  private boolean admin = false;
  /**
   * Both lists are replaced wholesale by each topology message and by resetSessionVariables, and
   * this class never adds to or removes from them, so a list obtained earlier from getClients or
   * getGames keeps its contents.
   */
  private List<ClientInfo> clients = new ArrayList<ClientInfo>();
  private List<GameInfo> games = new ArrayList<GameInfo>();
  /**
   * Checksums of the boards the server offers; filled in phase 2 and compared with the caller's
   * set to find the boards to download.
   */
  private List<Long> serverBoardsChecksums = new ArrayList<Long>();
  private String serverAddress = null;
  private int serverPort = -1;
  /**
   * Both start as true and are overwritten from the server hello during connect; connectForData
   * does not update them.
   */
  private boolean accessPasswordNeeded = true;
  private boolean adminPasswordNeeded = true;

  // phase 1 : receiving server hello stuff
  private boolean phase1Done = false;

  // phase 2 : connection and admin level success/failure + game server
  // resources checksums
  private boolean phase2Done = false;

  // phase 3 : probable importation of new boards
  private boolean phase3Done = false;

  // phase 4 : receiving server initial topology and switching to connected mode
  private boolean phase4Done = false;

  // variables to synchronize threads waiting for acks
  private final Object createGameRequestSynchronizer = new Object();
  /**
   * Each ack field holds the last ack of its kind. The request method sets it to null before
   * sending, then waits until the listener thread or unblockPotentialThreadWaitingForAcks fills it
   * and notifies the matching synchronizer.
   */
  private CreateGameAckMsg createGameAckMsg = null;
  private final Object joinGameRequestSynchronizer = new Object();
  private JoinGameAckMsg joinGameAckMsg = null;
  private final Object startGameRequestSynchronizer = new Object();
  private StartGameAckMsg startGameAckMsg = null;
  private final Object becomeAdminRequestSynchronizer = new Object();
  private BecomeAdminAckMsg becomeAdminAckMsg = null;

  /**
   * Only stores the identity and settings later sent in the client hello; no connection is made
   * until connectForData or connect.
   */
  public GameClient(Logger logger, JDialog parent, String programVersion,
    boolean registered, String locale, String registeredUserName,
    String registeredUserMail, String userName)
  {
    this.logger = logger;
    this.parent = parent;
    this.programVersion = programVersion;
    this.registered = registered;
    this.originalRegistered = registered;
    this.locale = locale;
    this.registeredUserName = registeredUserName;
    this.registeredUserMail = registeredUserMail;
    this.userName = userName;
  }

  public boolean isConnected()
  {
    return connected;
  }

  public String getServerAddress()
  {
    return serverAddress;
  }

  public int getServerPort()
  {
    return serverPort;
  }

  /**
   * Returns the list itself, not a copy; it is empty until phase 2 and replaced by a fresh list on
   * reset.
   */
  public List<Long> getServerBoardsChecksums()
  {
    return serverBoardsChecksums;
  }

  public String getClientId()
  {
    return clientId;
  }

  public boolean isRegistered()
  {
    return registered;
  }

  /**
   * Runs on the listener thread and forwards the event unchanged to every listener, in the order
   * they were added.
   */
  private void receiveChangeStateMsg(ChangeStateMsg msg)
  {
    logger.finest("Game client (" + userName +
      ") sending changeState event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.changeState(msg.getEvent());
    }
  }

  /**
   * Turns the message into display text. Code -1 carries literal text; any other code picks a
   * localized template, filled with parameter 0 except for the two timeout codes. An unknown code
   * throws, which ends the run loop and is reported to listeners as a lost connection carrying the
   * exception message.
   */
  private void receiveInformationMsg(InformationMsg msg)
  {
    logger.finest("Game client (" + userName +
      ") sending info message event to game client listeners");
    String message = null;
    int messageCode = msg.getMessageCode();
    if (messageCode == -1)
    {
      message = msg.getMessage();
    }
    else
    {
      switch (messageCode)
      {
        case InformationMsg.MSG_DELETE_GAME_ADMIN_ORDER:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_admin_order"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_GAME:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_client_quit_game"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_SERVER:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_client_quit_server"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_client_com_lost"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_kicked_from_server"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_CLIENT_KICKED_FROM_SERVER:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_client_kicked_from_server"),
            msg.getParameter(0));
          // Being kicked from the server and being banned from it are the only codes that set
          // kicked, so isKicked lets the caller tell these endings apart from other
          // disconnections.
          kicked = true;
          break;
        case InformationMsg.MSG_CLIENT_KICKED_FROM_GAME:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_client_kicked_from_game"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_DELETE_GAME_CLIENT_BANNED:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_delete_game_banned"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_CLIENT_BANNED:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_client_banned"),
            msg.getParameter(0));
          kicked = true;
          break;
        case InformationMsg.MSG_SERVER_STOP:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_server_stop"),
            msg.getParameter(0));
          break;
        case InformationMsg.MSG_START_GAME_CLIENT_KICKED:
          message = MessageFormat.format(
            Barricade.messages.getString("game_server_frame_msg_start_game_client_kicked"),
            msg.getParameter(0));
          break;
        // The two timeout texts take no parameter, so parameter 0 is not read for them.
        case InformationMsg.MSG_START_GAME_TIMEOUT:
          message = Barricade.messages.getString(
            "game_server_frame_msg_start_game_timeout");
          break;
        case InformationMsg.MSG_IN_GAME_TIMEOUT:
          message = Barricade.messages.getString(
            "game_server_frame_msg_in_game_timeout");
          break;
        default:
          throw new IllegalArgumentException("Unknown message code : " +
            messageCode);
      }
    }
    // The server's message type is passed through unchanged with the text, so each listener
    // chooses how to present it.
    for (GameClientListener listener : listeners)
    {
      listener.displayMessage(msg.getMessageType(), message);
    }
  }

  /**
   * Passes the player index straight through; any exception a listener throws propagates to run
   * and ends the listener loop as a lost connection.
   */
  private void receivePlayerTurnMsg(PlayerTurnMsg msg) throws Exception
  {
    logger.finest("Game client (" + userName +
      ") sending player turn message event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.nextPlayerTurn(msg.getPlayerIndex());
    }
  }

  /**
   * Forwards the dice value as received; no range check is made here.
   */
  private void receiveDiceThrownMsg(DiceThrownMsg msg) throws Exception
  {
    logger.finest("Game client (" + userName +
      ") sending dice thrown message event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.diceThrown(msg.getDiceValue());
    }
  }

  /**
   * Forwards the action carried by the message to every listener; listener exceptions end the loop
   * as with the other game messages.
   */
  private void receivePlayerPlayedMsg(PlayerPlayedMsg msg) throws Exception
  {
    logger.finest("Game client (" + userName +
      ") sending player played message event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.playerPlayed(msg.getPlayerAction());
    }
  }

  public String getAccessNotGrantedMessage()
  {
    return accessNotGrantedMessage;
  }

  /**
   * Unlike the chat, kick and game parameter senders, this method and sendPlayerPlayedMessage let
   * an IOException reach the caller. Both need session to be set, which holds only between phase 1
   * and disconnect.
   */
  public void sendGameActionDoneMessage() throws Exception
  {
    GameActionDoneMsg msg = new GameActionDoneMsg();
    logger.finest("Game client (" + userName +
      ") sending this message to game server : " + msg);
    session.send(msg);
  }

  /**
   * Wraps the result in a PlayerPlayedMsg for the server; failures propagate as in
   * sendGameActionDoneMessage.
   */
  public void sendPlayerPlayedMessage(AIPlayerResult result) throws Exception
  {
    PlayerPlayedMsg msg = new PlayerPlayedMsg(result);
    logger.finest("Game client (" + userName +
      ") sending this message to game server : " + msg);
    session.send(msg);
  }

  /**
   * Sender id and name come from this client; a send failure is only logged, so the caller cannot
   * tell that the text was lost.
   */
  public void sendChatMessage(byte destinationType, String recipientId,
    String text)
  {
    ChatMsg msg = new ChatMsg(destinationType, clientId, userName, recipientId,
      text);
    logger.finest("Game client (" + userName +
      ") sending this message to game server : " + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Error sending chat message : " + e.getMessage());
    }
  }

  /**
   * clientId here is the parameter naming the target; it shadows the field holding this client's
   * own id.
   */
  public void sendKickPlayerMessage(byte kickType, String clientId)
  {
    KickPlayerMsg msg = new KickPlayerMsg(kickType, clientId);
    logger.finest("Game client (" + userName +
      ") sending this message to game server : " + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Error sending kick player message : " + e.getMessage());
    }
  }

  /**
   * Passes every chat field through, so listeners decide how to route the text from the
   * destination type and recipient id.
   */
  private void receiveChatMsg(ChatMsg msg) throws Exception
  {
    logger.finest("Game client (" + userName +
      ") sending chat message event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.displayChatMessage(msg.getDestinationType(),
        msg.getSenderId(), msg.getSenderUserName(), msg.getRecipientId(),
        msg.getText());
    }
  }

  /**
   * Forwards the event code together with both the affected player and the client that caused it,
   * each given as id and name.
   */
  private void receiveServerEventMsg(ServerEventMsg msg) throws Exception
  {
    logger.finest("Game client (" + userName +
      ") sending server event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.serverEvent(msg.getEvent(), msg.getPlayerClientId(),
        msg.getPlayerName(), msg.getOriginatorClientId(),
        msg.getOriginatorPlayerName());
    }
  }

  /**
   * Reflects the server hello from the latest connect, or true before one and after a reset.
   */
  public boolean isAccessPasswordNeeded()
  {
    return accessPasswordNeeded;
  }

  public boolean isAdminPasswordNeeded()
  {
    return adminPasswordNeeded;
  }

  public boolean isKicked()
  {
    return kicked;
  }

  public String getServerName()
  {
    return serverName;
  }

  public String getWelcomeMessage()
  {
    return welcomeMessage;
  }

  public String getAccessGrantedMessage()
  {
    return accessGrantedMessage;
  }

  /**
   * Non-null only after connect has returned INCOMPATIBLE, until the next reset.
   */
  public String getIncompatibleServerVersion()
  {
    return incompatibleServerVersion;
  }

  /**
   * Runs phase 1 only, with forSession false, so the server hello is read and the connection is
   * hung up at once. The returned ServerData is the result; the password flags, server name and
   * welcome message getters are not updated, and phase1Done stays false.
   */
  public ServerData connectForData(String serverAddress, int serverPort)
    throws Exception
  {
    // Refused while a session is live, because the reset that follows would wipe that session's
    // state under the running listener thread.
    if (connected)
    {
      throw new Exception(
        "connectForData should not be called now : already connected" +
        ", disconnect game client first !");
    }

    // be sure to have clean session variables to work on
    resetSessionVariables();

    // open socket, establish protocol session,
    // perform client/server hello
    ServerData serverData = null;
    // The reset above clears phase1Done, so the phase 1 guard passes even after an earlier failed
    // attempt.
    try
    {
      serverData = handshakePhase1(serverAddress, serverPort, false);
    }
    catch (Exception e)
    {
      logger.finest("Could not connect to server " + serverAddress +
        " on port " + serverPort + " (phase 1, for server data) : " +
        Misc.throwableToString(e));
      throw e;
    }
    return serverData;
  }

  /**
   * Runs the whole handshake on the caller's thread and returns one of the codes above. Refusals
   * the server reports come back as codes with the session closed, while protocol or I/O failures
   * are logged and rethrown. Only CONNECT_OK and DUPLICATE_REGISTERED_NAME reach phase 4, which
   * starts the listener thread and sets connected.
   */
  public int connect(String serverAddress, int serverPort,
    PasswordProvider passwordProvider, Set<Long> clientChecksums,
    String clientBoardRepositoryPath) throws Exception
  {
    if (connected)
    {
      throw new Exception(
        "connect should not be called now : already connected" +
        ", s game client first !");
    }

    // be sure to have clean session variables to work on
    resetSessionVariables();

    // open socket, establish protocol session,
    // perform client/server hello
    ServerData serverData = null;
    try
    {
      serverData = handshakePhase1(serverAddress, serverPort, true);
    }
    catch (Exception e)
    {
      logger.finest("Could not connect to server " + serverAddress +
        " on port " + serverPort + " (phase 1, for session) : " +
        Misc.throwableToString(e));
      throw e;
    }

    // test if server version is compatible with protocol version
    String serverVersionString = serverData.getProgramVersion();
    ProgramVersion serverVersion = null;
    ProgramVersion minCompatibleVersion = null;
    try
    {
      // A server version string that ProgramVersion cannot parse aborts connect with an exception
      // rather than a return code.
      serverVersion = ProgramVersion.parse(serverVersionString);
      minCompatibleVersion = new ProgramVersion(3, 0, 0);
    }
    catch (Exception e)
    {
      logger.finest("Could not connect to server " + serverAddress +
        " on port " + serverPort + " (incompatibility test) : " +
        Misc.throwableToString(e));
      throw e;
    }

    // Example: a server reporting a 2.x version compares below 3.0.0, so connect stops here with
    // INCOMPATIBLE before any password is requested.
    if (serverVersion.compareTo(minCompatibleVersion) < 0)
    {
      incompatibleServerVersion = serverVersionString;
      session.close();
      return INCOMPATIBLE;
    }

    // retrieve access password from the password provider
    // only if game server asked so
    String accessPassword = null;
    // The provider is asked for the access password only when the server says one is needed;
    // otherwise null goes into the session request.
    if (serverData.isAccessPaswordNeeded())
    {
      logger.finest("Game server requires a password for access");
      accessPassword = passwordProvider.getAccessPassword();
    }
    else
    {
      logger.finest("Game server does not require a password for access");
    }
    // These copies let the getters report the server's settings after connect, whatever the
    // outcome of the later phases.
    accessPasswordNeeded = serverData.isAccessPaswordNeeded();
    adminPasswordNeeded = serverData.isAdminPaswordNeeded();
    serverName = serverData.getServerName();
    welcomeMessage = serverData.getWelcomeMessage();

    // retrieve admin password from the password provider
    // if we wish admin privileges
    String adminPassword = passwordProvider.getAdminPassword();
    // The admin password is always requested from the provider. Null means no admin level is
    // wanted; any non-null value is sent whether or not the server requires one, and a refused one
    // yields ADMIN_DENIED in phase 2.
    if (adminPassword != null)
    {
      logger.finest("We wish admin level");
      if (serverData.isAdminPaswordNeeded())
      {
        logger.finest("Game server requires a password for admin level");
      }
      else
      {
        logger.finest("Game server does not require a password " +
          "for admin level");
      }
    }
    else
    {
      logger.finest("We do not wish admin level");
    }

    // perform access/admin/resources checksum password check
    int result = -1;
    try
    {
      result = handshakePhase2(accessPassword, adminPassword);
    }
    catch (Exception e)
    {
      logger.finest("Could not connect to server " + serverAddress +
        " on port " + serverPort + " (phase 2) : " + Misc.throwableToString(e));
      throw e;
    }

    // DUPLICATE_REGISTERED_NAME passes through here because phase 2 left the session open and only
    // downgraded registration.
    if ((result != CONNECT_OK) && (result != DUPLICATE_REGISTERED_NAME))
    {
      // any problem with admin password or access password :
      // the session has already been closed
      return result;
    }

    // get the list of game server boards that are locally missing
    List<Long> missingBoards = computeLocallyMissingBoards(
      serverBoardsChecksums, clientChecksums);
    // Phase 3 runs only when a board is missing; with none, phase3Done stays false, which phase 4
    // does not check.
    if (missingBoards.size() > 0)
    {
      // missing boards, try to get them
      logger.finest("Trying to get these " + missingBoards.size() +
        " missing boards from the server: " + missingBoards);
      try
      {
        handshakePhase3(missingBoards, clientBoardRepositoryPath);
      }
      catch (Exception e)
      {
        logger.finest("Could not connect to server " + serverAddress +
          " on port " + serverPort + " (phase 3) : " + Misc.throwableToString(e));
        throw e;
      }

      // Listeners are told to reload after the phase completes, even if some boards were skipped
      // because of checksum or import conflicts.
      logger.finest("Game client (" + userName + ") sending reloadMissingResources event to game client listeners");
      for (GameClientListener listener : listeners)
      {
        listener.reloadMissingResources();
      }
    }
    else
    {
      logger.finest("No missing boards compared to what the server has");
    }


    // all is fine for now, start communicating for real ...
    try
    {
      handshakePhase4();
    }
    catch (Exception e)
    {
      logger.finest("Could not connect to server " + serverAddress +
        " on port " + serverPort + " (phase 4) : " + Misc.throwableToString(e));
      throw e;
    }

    // Returns the phase 2 code, so a fully connected caller can still receive
    // DUPLICATE_REGISTERED_NAME and should treat it as connected but unregistered.
    return result;
  }

  /**
   * Keeps the server's order and any repeats, testing each server checksum against the client set.
   * Example: server [10, 20, 30] with client {20} gives [10, 30]; an empty server list gives an
   * empty result.
   */
  private static List<Long> computeLocallyMissingBoards(
    List<Long> serverBoardsChecksums, Set<Long> clientChecksums)
  {
    List<Long> missingBoards = new ArrayList<Long>();
    for (Long checksum : serverBoardsChecksums)
    {
      if (!clientChecksums.contains(checksum))
      {
        missingBoards.add(checksum);
      }
    }
    return missingBoards;
  }

  /**
   * Opens the socket, creates the protocol session and exchanges hellos. With forSession true it
   * keeps the session open and records address and port for the later phases; with false it sends
   * a hang-up and closes. Any reply other than a server hello throws.
   */
  private ServerData handshakePhase1(String serverAddress, int serverPort,
    boolean forSession) throws Exception
  {
    // phase1Done is cleared only by resetSessionVariables, which is why both connect paths reset
    // first.
    if (connected || phase1Done)
    {
      throw new Exception("handshakePhase1 should not be called now");
    }

    logger.finest("Game client (" + userName + ") engaging handshake phase 1 ...");
    if (forSession)
    {
      logger.finest("Game client (" + userName + ") performing handshake phase 1 for session");
    }
    else
    {
      logger.finest("Game client (" + userName + ") performing handshake phase 1 for statistics");
    }

    // open socket
    long timeout = 2 * 1000;
    // InetAddress.getByName resolves the host before the socket exists, so an unknown host fails
    // before any socket option is set; the 2000 ms timeout limits only the TCP connect.
    InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(
      serverAddress), serverPort);
    Socket socket = new Socket();
    // Socket options are best effort: a failure is logged and the connect still proceeds.
    try
    {
      socket.setTcpNoDelay(true); // disable nasty Nagle algorithm
    }
    catch (SocketException e)
    {
      logger.finest("Error tuning client socket : " + Misc.throwableToString(e));
    }
    try
    {
      socket.setKeepAlive(true);
    }
    catch (SocketException e)
    {
      logger.finest("Error tuning client socket : " + Misc.throwableToString(e));
    }
    socket.connect(addr, (int) timeout);

    // establish protocol session
    session = SessionFactory.createClientSession(logger, socket);

    // get client information
    PlatformUtil platformUtil = PlatformUtil.getPlatformUtil();
    // Host, operating system and Java details are gathered for the client hello alongside the
    // player identity.
    String hostId = platformUtil.getHostId();
    String hostName = platformUtil.getHostName();
    String hostDomain = platformUtil.getHostDomain();
    String platform = OperatingSystem.getOperatingSystem().name();
    String osName = platformUtil.getOsNameFull();
    Properties systemProps = System.getProperties();
    String username = systemProps.getProperty("user.name");
    String javaVersion = systemProps.getProperty("java.version");
    String javaVendor = systemProps.getProperty("java.vendor");

    // send client hello
    ClientHelloMsg msg = new ClientHelloMsg(programVersion, registered,
      locale, userName, registeredUserName, registeredUserMail, hostId,
      hostName, hostDomain, platform, osName, username, javaVersion, javaVendor);
    logger.finest("Game client (" + userName + ") sending :\n" + msg.toString());
    // tic is taken just before the hello is sent and tac just after the reply arrives, so the pair
    // spans one round trip.
    long tic = System.currentTimeMillis();
    session.send(msg);

    // receive server hello
    NetworkGameMsg receivedMsg = session.receive();
    long tac = System.currentTimeMillis();
    // Latency is half the round trip, truncated to whole milliseconds. Example: tic 1000 and tac
    // 1007 give 7 / 2 = 3; a round trip of 0 or 1 ms gives 0, which is forced up to 1.
    long latency = (tac - tic) / 2;
    if (latency == 0)
    {
      // in case server/client are on the same machine
      latency = 1;
    }

    if (receivedMsg instanceof ServerHelloMsg)
    {
      // server hello
      ServerHelloMsg serverHello = (ServerHelloMsg) receivedMsg;
      logger.finest("Game client (" + userName +
        ") received :\n" + serverHello.toString());

      // set the protocol version for both
      // client and server
      short serverProtocolVersion = serverHello.getProtocolVersion();
      // The session uses the value ProtocolVersion.minWithCurrent returns for the server's
      // version; a difference is only logged, and ServerData keeps the server's own value.
      protocolVersion = ProtocolVersion.minWithCurrent(serverProtocolVersion);
      if (protocolVersion != serverProtocolVersion)
      {
        logger.finest("WARNING: using protocol version " + protocolVersion +
          " as server is using protocol version " + serverProtocolVersion);
      }

      // build result object
      serverProgramVersion = serverHello.getProgramVersion();
      serverRegistered = serverHello.isRegistered();
      // clientId is the identity the server assigned to this connection; chat messages sent later
      // carry it as the sender id.
      clientId = serverHello.getClientId();
      ServerData serverData =
        new ServerData(serverHello.getProtocolVersion(),
          serverHello.getProgramVersion(), serverHello.isRegistered(),
          serverHello.getNumberOfClients(), serverHello.getMaxNumberOfClients(),
          serverHello.getNumberOfGames(), serverHello.getMaxNumberOfGames(),
          serverHello.isAccessPasswordNeeded(),
          serverHello.isAdminPasswordNeeded(), serverHello.getName(),
          serverHello.getWelcomeMessage(), latency);

      // In data-only mode phase1Done stays false and no address is stored, so isConnected stays
      // false and no later phase can run.
      if (!forSession)
      {
        // we just asked for server data, not for a session
        // hang up associated server and close socket
        HangUpMsg hangUpMsg = new HangUpMsg();
        logger.finest("Game client (" + userName +
          ") sending :\n" + hangUpMsg.toString() + " and closing connection to server");
        session.send(hangUpMsg);
        // Close errors are ignored because the hello data has already been collected.
        try
        {
          session.close();
        }
        catch (IOException e)
        {
        }
      }
      else
      {
        // we will further want to complete full session, save for next phases
        // ip/port address
        phase1Done = true;
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        logger.finest("Game client (" + userName +
          ") leaving session opened for handshake phase 2");
      }

      return serverData;
    }
    else
    {
      throw new Exception("Unexpected message type : " + receivedMsg.toString());
    }
  }

  /**
   * Sends both passwords and decodes the session response in priority order: banned, access
   * refused, duplicate player name, too many clients, then admin refused. Each of these closes the
   * session and returns its code. Otherwise the server board checksums are stored and phase2Done
   * is set before the duplicate registered name check.
   */
  private int handshakePhase2(String accessPassword, String adminPassword)
    throws Exception
  {
    if (connected || !phase1Done || phase2Done)
    {
      throw new Exception("handshakePhase2 should not be called now");
    }

    logger.finest("Game client (" + userName +
      ") engaging handshake phase 2 ...");

    // session request
    SessionRequestMsg sessionRequest =
      new SessionRequestMsg(accessPassword, adminPassword);
    logger.finest("Game client (" + userName + ") sending :\n" + sessionRequest.toString());
    session.send(sessionRequest);

    // session response
    NetworkGameMsg receivedMsg = session.receive();
    if (receivedMsg instanceof SessionResponseMsg)
    {
      SessionResponseMsg sessionResponse = (SessionResponseMsg) receivedMsg;
      logger.finest("Game client (" + userName + ") received :\n" + sessionResponse.toString());

      if (sessionResponse.isBanned())
      {
        logger.finest("Banned from server, closing session");
        session.close();
        return BANNED;
      }
      else if (!sessionResponse.isAccessGranted())
      {
        logger.finest("Access denied from server " +
          "(wrong access password or accessNotGrantedMessage), closing session");
        session.close();
        String message = sessionResponse.getAccessNotGrantedMessage();
        // The response must carry a non-null string here, since length is called on it; an empty
        // text is stored as null, so callers test only for null.
        if (message.length() > 0)
        {
          accessNotGrantedMessage = message;
        }
        else
        {
          accessNotGrantedMessage = null;
        }
        return ACCESS_DENIED;
      }
      else if (sessionResponse.isDuplicateUserName())
      {
        logger.finest("Duplicate player name on server, closing session");
        session.close();
        return DUPLICATE_PLAYER_NAME;
      }
      else if (sessionResponse.isTooMuchClients())
      {
        logger.finest("Too much clients on server, closing session");
        session.close();
        return TOO_MUCH_CLIENTS;
      }

      // do we have admin password expected by the server ?
      admin = sessionResponse.isAdminGranted();
      // A non-null admin password that was not accepted ends the session, even though access
      // itself was granted.
      if ((adminPassword != null) && !admin)
      {
        logger.finest("Admin level denied from server " +
          "(wrong admin password), closing session");
        session.close();
        return ADMIN_DENIED;
      }
      if (admin)
      {
        logger.finest("Got admin rights granted from server");
      }
      else
      {
        logger.finest("Not connected as admin");
      }

      // get the list of current server resources
      // and checksums
      serverBoardsChecksums = sessionResponse.getResourceChecksums();
      // Set before the registered name check, so that outcome still counts as a completed phase 2
      // for phases 3 and 4.
      phase2Done = true;

      // we may have no problem up to now but
      // with the following problem on registered
      // user name, meaning we will finally
      // have to follow as unregistered.
      if (sessionResponse.isDuplicateRegisteredUserName())
      {
        logger.finest("Duplicate registered name on server," +
          " following as unregistered");
        // Only this session proceeds unregistered; resetSessionVariables restores the
        // constructor's flag. accessGrantedMessage is not read on this path and keeps its reset
        // value of null.
        registered = false;
        return DUPLICATE_REGISTERED_NAME;
      }

      // get access granted message
      String message = sessionResponse.getAccessGrantedMessage();
      if (message.length() > 0)
      {
        accessGrantedMessage = message;
      }
      else
      {
        accessGrantedMessage = null;
      }

      return CONNECT_OK;
    }
    else
    {
      throw new Exception("Unexpected message type : " +
        receivedMsg.toString());
    }
  }

  /**
   * Downloads the listed boards with one request and one reply at a time, keeping the exchange in
   * step with the server. A reply that is not a ResourceSendMsg, or whose checksum header differs
   * from the request, throws and aborts connect. A file whose computed checksum differs, or that
   * the importer rejects, is only logged and skipped.
   */
  private void handshakePhase3(List<Long> missingBoards,
    String clientBoardRepositoryPath) throws Exception
  {
    if (connected || !phase1Done || !phase2Done || phase3Done)
    {
      throw new Exception("handshakePhase3 should not be called now");
    }

    logger.finest("Game client (" + userName +
      ") engaging handshake phase 3 ...");

    // loop through each missing checksums, downloading
    // board with each of them
    int maxValue = missingBoards.size();
    DownloadResourcesDialog dialog = null;
    // When parent is null, or nothing is missing, no progress dialog is created and the updates
    // below are skipped.
    if ((parent != null) && (maxValue > 0))
    {
      dialog = new DownloadResourcesDialog(parent, Barricade.messages.
        getString("download_resources_dialog_title"), Barricade.messages.
        getString("download_resources_dialog_msg"), maxValue);
    }
    int importedNumber = 0;
    for (long checksum : missingBoards)
    {
      // resource request
      ResourceRequestMsg resourceRequest = new ResourceRequestMsg(checksum);
      logger.finest("Game client (" + userName + ") sending :\n" + resourceRequest.toString());
      session.send(resourceRequest);

      // resource sending
      NetworkGameMsg receivedMsg = session.receive();
      if (receivedMsg instanceof ResourceSendMsg)
      {
        ResourceSendMsg resourceSend = (ResourceSendMsg) receivedMsg;
        logger.finest("Game client (" + userName + ") received :\n" +
          resourceSend.toString());

        // check checksums consistency just to be
        // sure of what we receive
        long msgChecksum = resourceSend.getResourceChecksum();
        if (msgChecksum != checksum)
        {
          throw new Exception(
            "Received ResourceSendMsg with unexpected checksum: " +
            msgChecksum + ", was expecting for: " + checksum);
        }

        // create temporary file to put
        // downloaded zipped board file into
        FileOutputStream fos = null;
        // The server's file name is the temporary file prefix, and File.createTempFile throws if
        // it is shorter than three characters. The finally block deletes the file on every path,
        // including the continue taken for a bad checksum.
        File boardFile = File.createTempFile(resourceSend.getFileName(), null);
        String boardFileName = boardFile.getAbsolutePath();
        try
        {
          // create the temporary file
          logger.finest("Creating temporary board file: " + boardFileName + " ...");
          fos = new FileOutputStream(boardFile);
          fos.write(resourceSend.getResourceData());
          fos.close();
          logger.finest("Temporary board file " + boardFileName + " created");

          // check the checksum of that file
          long computedChecksum = Checksum.zipCompute(boardFile);
          // The checksum is recomputed from the written file with Checksum.zipCompute, so a
          // corrupted transfer is caught even when the header matched.
          if (computedChecksum != checksum)
          {
            logger.finest("Computed a checksum for file: " + boardFileName +
              " with a value of " + computedChecksum +
              " whereas was expecting: " + checksum +
              " : deleting the temporary file and skipping it");
            continue;
          }

          // check if the downloaded file can be
          // correctly imported into current repository
          Initializer.TestImportBoardResult testImportBoardResult =
            Initializer.testImportBoardFile(boardFile);
          // The test result decides the outcome; only IMPORT_BOARD_RESULT_OK leads to the
          // importBoardFile call, and only a true result from it counts toward importedNumber.
          int code = testImportBoardResult.getResultCode();
          BoardFile conflictingBoard =
            testImportBoardResult.getConflictingBoardFile();
          logger.finest("importBoardFile returned code : " + code);
          switch (code)
          {
            case Initializer.IMPORT_BOARD_RESULT_OK:
              logger.finest("Downloaded board file " + boardFileName +
                " is valid, importing it into board repository");
              boolean imported = Initializer.importBoardFile(
                testImportBoardResult.getTestedBoardFile(), null);
              if (!imported)
              {
                logger.finest("Downloaded board file " + boardFileName +
                  " could not be imported into board repository for" +
                  " an unknow reason ! : skipping it.");
              }
              else
              {
                // importedNumber counts successful imports only, so the dialog can end below
                // maxValue. Example: of 3 missing boards with one duplicate name, the count ends
                // at 2 of 3.
                importedNumber++;
                if (dialog != null)
                {
                  dialog.updateValue(importedNumber);
                }
                logger.finest("Downloaded board file " + boardFileName +
                  " correctly imported into board repository (" +
                  importedNumber + ")");
              }
              break;
            case Initializer.IMPORT_BOARD_RESULT_INVALID:
              logger.finest("Downloaded board file " + boardFileName +
                " is invalid and will not be imported");
              break;
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_CHECKSUM:
              logger.finest("Downloaded board file " + boardFileName +
                " is invalid and will not be imported " +
                "(duplicate checksum with " + conflictingBoard + ")");
              break;
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_DEFAULT_NAME:
              logger.finest("Downloaded board file " + boardFileName +
                " is invalid and will not be imported " +
                "(duplicate default name with " + conflictingBoard + ")");
              break;
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_INT_NAME:
              logger.finest("Downloaded board file " + boardFileName +
                " is invalid and will not be imported " +
                "(duplicate localized name with " +
                conflictingBoard + ")");
              break;
            // Any other code throws, aborting connect after the temporary file is deleted.
            default:
              throw new IllegalStateException(
                "Unknown importBoardFile return code : " + code);
          }
        }
        finally
        {
          // delete temporary file
          logger.finest("Deleting temporary board file " +
            boardFileName);
          boardFile.delete();
        }
      }
      else
      {
        throw new Exception("Unexpected message type : " +
          receivedMsg.toString());
      }
    }

    // Close progress bar dialog
    if (dialog != null)
    {
      dialog.dispose();
    }

    // Set only after every listed board was handled; an exception above leaves it false.
    phase3Done = true;
  }

  /**
   * Asks the server to start the session and expects the full topology as the first reply. The
   * topology is applied and listeners are notified on this thread before the listener thread
   * starts, so no server message is read concurrently with it.
   */
  private void handshakePhase4() throws Exception
  {
    // Phase 4 does not require phase3Done, because phase 3 is skipped when no board is missing.
    if (connected || !phase1Done || !phase2Done || phase4Done)
    {
      throw new Exception("handshakePhase4 should not be called now");
    }

    logger.finest("Game client (" + userName +
      ") engaging handshake phase 4 ...");

    // session start
    SessionStartMsg sessionStart = new SessionStartMsg();
    logger.finest("Game client (" + userName + ") sending :\n" +
      sessionStart.toString());
    session.send(sessionStart);

    // receive initial topology
    NetworkGameMsg receivedMsg = session.receive();
    if (receivedMsg instanceof TopologyMsg)
    {
      TopologyMsg topology = (TopologyMsg) receivedMsg;
      logger.finest("Game client (" + userName +
        ") received :\n" + topology.toString());
      receiveTopologyMsg(topology);

      // start client listener thread and switch to connected mode
      start();
      phase4Done = true;
      connected = true;
    }
    else
    {
      throw new Exception("Unexpected message type : " +
        receivedMsg.toString());
    }
  }

  /**
   * Public, but connect calls it through phase 4; a call while the thread exists does nothing.
   * Resetting shutdown and replacing shuttingDown lets a client that was disconnected be started
   * again.
   */
  public void start()
  {
    if (listenerThread == null)
    {
      logger.fine("Starting game client (" + userName + ") listener thread");
      shutdown = false;
      shuttingDown = new AtomicBoolean(false);
      listenerThread = new Thread(this);
      listenerThread.setName("Game client (" + userName + ") listener");
      listenerThread.start();
    } // if
  } // start

  /**
   * Returns the previous flag: false for the first caller, which must then perform the shutdown,
   * and true for every later one.
   */
  private boolean engageShutdown()
  {
    return shuttingDown.getAndSet(true);
  }

  /**
   * May be called from the user's thread or from run on the listener thread; only the first call
   * after start does anything. It stops the listener, hangs up, resets state and wakes threads
   * waiting for acks.
   */
  public void disconnect()
  {
    // engage shutdown + hang up message
    // + close socket
    if (!engageShutdown())
    {
      if (listenerThread != null)
      {
        // shutdown is set before the session closes, so the read error this causes in run ends the
        // loop without a connection lost event.
        shutdown = true;
        if (session != null)
        {
          // hang up message
          try
          {
            HangUpMsg hangUpMsg = new HangUpMsg();
            // The hang-up is best effort: the session is closed even if sending fails, and an I/O
            // error from either step is ignored.
            try
            {
              session.send(hangUpMsg);
            }
            finally
            {
              session.close();
            }
          }
          catch (IOException e)
          {
          }
          session = null;
        }

        long currentThreadId = Thread.currentThread().getId();
        // When run's finally calls disconnect on the listener thread, that thread must not wait
        // for its own death, so the wait is skipped.
        if (listenerThread.getId() != currentThreadId)
        {
          try
          {
            // look at the listener thread still alive.  If its the case, interrupt it.
            int maxSecWait = 2;
            int intervalMs = 50;
            // maxWait is 2 * 1000 / 50 = 40 polls; once the counter reaches 40, the thread is
            // interrupted on every further poll until it ends.
            int maxWait = (maxSecWait * 1000) / intervalMs;
            int waitCounter = 0;
            while (listenerThread.isAlive())
            {
              Thread.sleep(intervalMs);
              waitCounter++;
              if (waitCounter >= maxWait)
              {
                logger.finest(
                  "Interrupting game client listener thread after having wait for its death during " +
                  maxSecWait + " seconds");
                listenerThread.interrupt();
              }
            }
          }
          catch (InterruptedException e)
          {
            logger.finest("Error waiting for game client listener thread to die : " +
              Misc.throwableToString(e));
          }
        }

        // Clearing the reference lets start create a new thread for the next session.
        listenerThread = null;
      }

      // all variables needing to be reset on client disconnection
      resetSessionVariables();

      // finally unblock all potentiel threads (typically the ack message
      // synchronizer ones) that may wait in case the server has suddenly gone.
      unblockPotentialThreadWaitingForAcks();
    }
  }

  /**
   * Restores every session field to its initial value. Collections get new instances rather than
   * being cleared, so lists handed out before keep their contents. Called before each handshake
   * and at the end of disconnect.
   */
  private void resetSessionVariables()
  {
    registered = originalRegistered;
    connected = false;
    protocolVersion = -1;
    session = null;
    serverProgramVersion = null;
    serverRegistered = false;
    admin = false;
    clients = new ArrayList<ClientInfo>();
    games = new ArrayList<GameInfo>();
    clientId = null;
    serverBoardsChecksums = new ArrayList<Long>();
    serverAddress = null;
    serverPort = -1;
    phase1Done = false;
    phase2Done = false;
    phase3Done = false;
    phase4Done = false;
    accessPasswordNeeded = true;
    adminPasswordNeeded = true;
    kicked = false;
    serverName = null;
    welcomeMessage = null;
    accessNotGrantedMessage = null;
    accessGrantedMessage = null;
    incompatibleServerVersion = null;
  }

  /**
   * Listener loop started by start: it reads messages until shutdown is set and dispatches each by
   * type. A hang-up ends it as a server stop, and an I/O or other exception ends it as a lost
   * connection. In either case listeners are told only when shutdown is false, and disconnect then
   * cleans up.
   */
  public void run()
  {
    // message for connection lost message
    String connectionLostMsg = null;
    // does we really have a connection problem ?
    // if not, server may has just gone !
    boolean connectionProblem = true;

    try
    {
      while (!shutdown)
      {
        try
        {
          NetworkGameMsg msg = session.receive();
          logger.finest("Game client (" + userName +
            ") listener received message from server : \n" + msg.toString());
          // A hang-up clears connectionProblem, so the finally block reports serverStopped instead
          // of serverConnectionLost.
          if (msg instanceof HangUpMsg)
          {
            logger.finest("Received hang up message from server : closing connection");
            connectionProblem = false;
            break;
          }
          else if (msg instanceof TopologyMsg)
          {
            receiveTopologyMsg((TopologyMsg) msg);
          }
          else if (msg instanceof CreateGameAckMsg)
          {
            // Ack messages only store the ack and wake the waiting requester; they do not notify
            // listeners.
            receiveCreateGameAckMsg((CreateGameAckMsg) msg);
          }
          else if (msg instanceof ChangeStateMsg)
          {
            receiveChangeStateMsg((ChangeStateMsg) msg);
          }
          else if (msg instanceof JoinGameAckMsg)
          {
            receiveJoinGameAckMsg((JoinGameAckMsg) msg);
          }
          else if (msg instanceof StartGameAckMsg)
          {
            receiveStartGameAckMsg((StartGameAckMsg) msg);
          }
          else if (msg instanceof InformationMsg)
          {
            receiveInformationMsg((InformationMsg) msg);
          }
          else if (msg instanceof PlayerTurnMsg)
          {
            receivePlayerTurnMsg((PlayerTurnMsg) msg);
          }
          else if (msg instanceof DiceThrownMsg)
          {
            receiveDiceThrownMsg((DiceThrownMsg) msg);
          }
          else if (msg instanceof PlayerPlayedMsg)
          {
            receivePlayerPlayedMsg((PlayerPlayedMsg) msg);
          }
          else if (msg instanceof ChatMsg)
          {
            receiveChatMsg((ChatMsg) msg);
          }
          else if (msg instanceof ServerEventMsg)
          {
            receiveServerEventMsg((ServerEventMsg) msg);
          }
          else if (msg instanceof BecomeAdminAckMsg)
          {
            receiveBecomeAdminAckMsg((BecomeAdminAckMsg) msg);
          }
          else
          {
            // Unknown message types are logged and skipped, keeping the loop alive.
            logger.finest("ERROR game client (" + userName +
              ") listener received unknown message type !!! : " + msg);
          }
        }
        catch (NotSupportedOldVersionPDUException e)
        {
          // Caught inside the loop, so a message in an unsupported old format is skipped without
          // ending the session.
          logger.finest("Received unsupported old protocol version PDU :" +
            e.getMessage());
        }
      }
    }
    catch (IOException e)
    {
      // An I/O error is reported with the localized connection lost text; the log entry is skipped
      // when the error follows a local disconnect.
      connectionLostMsg = Barricade.messages.getString(
        "game_server_frame_msg_server_com_lost");
      if (!shutdown)
      {
        logger.finest("Read/Write error with game server : " + e.getMessage());
      }
    }
    catch (ClassNotFoundException e)
    {
      connectionLostMsg = e.getMessage();
      logger.finest("Received unknown message from game server : " +
        e.getMessage());
    }
    catch (Exception e)
    {
      // Also covers exceptions thrown by the receive methods and listeners, such as an unknown
      // information code; the exception message becomes the connection lost text.
      connectionLostMsg = e.getMessage();
      logger.finest("Exception receiving message from game server :\n" +
        Misc.throwableToString(e));
    }
    finally
    {
      logger.finest("Closing connection with game server");
      // With shutdown false the end came from the server side, so listeners are told; a local
      // disconnect has already set shutdown and stays silent.
      if (!shutdown)
      {
        if (connectionProblem)
        {
          logger.finest("Game client (" + userName +
            ") sending serverConnectionLost event to game client listeners");
          for (GameClientListener listener : listeners)
          {
            listener.serverConnectionLost(connectionLostMsg);
          }
        }
        else
        {
          logger.finest("Game client (" + userName + ") sending serverStopped event to game client listeners");
          for (GameClientListener listener : listeners)
          {
            listener.serverStopped();
          }
        }
      }
      // Runs the cleanup from this thread; after a local disconnect engageShutdown has already
      // fired, so this call returns without effect.
      disconnect();
    }
  }

  /**
   * Replaces both lists with the message's own and hands the same references to listeners; called
   * once in phase 4 and for each later topology.
   */
  private void receiveTopologyMsg(TopologyMsg msg)
  {
    clients = msg.getClients();
    games = msg.getGames();
    logger.finest("Game client (" + userName + ") sending updateTopology event to game client listeners");
    for (GameClientListener listener : listeners)
    {
      listener.updateTopology(clients, games);
    }
  }

  public boolean isAdmin()
  {
    return admin;
  }

  public List<ClientInfo> getClients()
  {
    return clients;
  }

  public String getServerProgramVersion()
  {
    return serverProgramVersion;
  }

  public boolean isServerRegistered()
  {
    return serverRegistered;
  }

  public List<GameInfo> getGames()
  {
    return games;
  }

  public String getUserName()
  {
    return userName;
  }

  /**
   * Duplicates are ignored, so adding a listener twice still delivers each event to it once.
   */
  public void addGameClientListener(GameClientListener listener)
  {
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  public void removeGameClientListener(GameClientListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * The game parameter senders share one pattern: build a ChangeGameParameterMsg of a given type,
   * send it, and only log a failure, returning nothing. Integer arguments are cast to byte, so
   * values above 127 wrap; 200 would be sent as -56.
   */
  public void gpChangeEnabledPlayer(int gameId, int enabledPlayer)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS, (byte) enabledPlayer);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangeStartingPlayer(int gameId, int startingPlayer)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SET_STARTING_PLAYER, (byte) startingPlayer);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangePlayerChoice(int gameId, int playerChoice)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_CHOOSE_PLAYER, (byte) playerChoice);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * Sends two byte values, player index first and type second, both truncated to 8 bits like the
   * single-value senders.
   */
  public void gpChangePlayerType(int gameId, int playerIndex, int playerType)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SET_PLAYER_TYPE, (byte) playerIndex, (byte) playerType);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangeBotLevel(int gameId, int playerIndex, int botLevel)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SET_BOT_LEVEL, (byte) playerIndex, (byte) botLevel);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangePlayerTeamNumber(int gameId, int playerIndex,
    int teamNumber)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SET_PLAYER_TEAM_NUMBER, (byte) playerIndex, (byte) teamNumber);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * These status types carry no value, only the game id and the message type.
   */
  public void gpChangeRandomFirstPlayerStatus(int gameId)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangeSixPlaysAgainStatus(int gameId)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * Uses the same no-value form as the status changes, with only the game id.
   */
  public void gpSpectateGame(int gameId)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SPECTATE_GAME);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  public void gpChangeTeamGameStatus(int gameId)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_CHANGE_TEAM_GAME_STATUS);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * numberOfTeams is cast to byte like the other single values.
   */
  public void gpChangeNumberOfTeams(int gameId, int numberOfTeams)
  {
    ChangeGameParameterMsg msg = new ChangeGameParameterMsg(gameId,
      ChangeGameParameterMsg.MSG_TYPE_SET_NUMBER_OF_TEAMS, (byte) numberOfTeams);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending game parameter change " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * Sends the request and blocks the caller until a CreateGameAckMsg is delivered, then returns
   * its error code. A failed send or an interrupt returns AckMsg.ERROR_SERVER_DISCONNECTED at
   * once, and disconnect also ends the wait by injecting an ack with that code.
   */
  public int createGame(long boardChecksum, String boardDefaultName,
    boolean passwordNeeded, String password)
  {
    // send create game
    createGameAckMsg = null;
    // The ack field is cleared before sending, so an ack left from an earlier request cannot be
    // returned.
    CreateGameMsg msg = new CreateGameMsg(boardChecksum, boardDefaultName,
      passwordNeeded, password);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending create game " +
        "message : " + Misc.throwableToString(e));
      return AckMsg.ERROR_SERVER_DISCONNECTED;
    }

    // wait for an ack
    synchronized (createGameRequestSynchronizer)
    {
      // The field is tested under the lock before waiting, so an ack stored between the send and
      // this point is seen without any wait; the loop also absorbs spurious wakeups.
      while (createGameAckMsg == null)
      {
        try
        {
          createGameRequestSynchronizer.wait();
        }
        catch (InterruptedException e)
        {
          logger.finest("Game client (" + userName +
            ") interrupted while waiting for create game ack");
          return AckMsg.ERROR_SERVER_DISCONNECTED;
        }
      }

      // if we reach this point, we have an ack to process
      return createGameAckMsg.getErrorCode();
    }
  }

  /**
   * Same send-then-wait pattern as createGame, for JoinGameAckMsg; the game's id and version from
   * gameInfo are sent with the password.
   */
  public int joinGame(GameInfo gameInfo, String password)
  {
    // send join game
    joinGameAckMsg = null;
    JoinGameMsg msg = new JoinGameMsg(gameInfo.getGameId(),
      gameInfo.getVersion(), password);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending join game " +
        "message : " + Misc.throwableToString(e));
      return AckMsg.ERROR_SERVER_DISCONNECTED;
    }

    // wait for an ack
    synchronized (joinGameRequestSynchronizer)
    {
      while (joinGameAckMsg == null)
      {
        try
        {
          joinGameRequestSynchronizer.wait();
        }
        catch (InterruptedException e)
        {
          logger.finest("Game client (" + userName +
            ") interrupted while waiting for join game ack");
          return AckMsg.ERROR_SERVER_DISCONNECTED;
        }
      }

      // if we reach this point, wo have an ack to process
      return joinGameAckMsg.getErrorCode();
    }
  }

  /**
   * Same pattern as createGame, for StartGameAckMsg, with only the game id sent.
   */
  public int startGame(int gameId)
  {
    // send start game
    startGameAckMsg = null;
    StartGameMsg msg = new StartGameMsg(gameId);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending start game " +
        "message : " + Misc.throwableToString(e));
      return AckMsg.ERROR_SERVER_DISCONNECTED;
    }

    // wait for an ack
    synchronized (startGameRequestSynchronizer)
    {
      while (startGameAckMsg == null)
      {
        try
        {
          startGameRequestSynchronizer.wait();
        }
        catch (InterruptedException e)
        {
          logger.finest("Game client (" + userName +
            ") interrupted while waiting for start game ack");
          return AckMsg.ERROR_SERVER_DISCONNECTED;
        }
      }

      // if we reach this point, we have an ack to process
      return startGameAckMsg.getErrorCode();
    }
  }

  /**
   * Same pattern, with two differences: the wait loop returns ERROR_SERVER_DISCONNECTED whenever
   * connected is false, which is how disconnect's bare notify ends it, and an answered request
   * updates the admin flag.
   */
  public int becomeAdmin(String adminPassword)
  {
    // send become admin
    becomeAdminAckMsg = null;
    BecomeAdminMsg msg = new BecomeAdminMsg(adminPassword);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending become admin " +
        "message : " + Misc.throwableToString(e));
      return AckMsg.ERROR_SERVER_DISCONNECTED;
    }

    // wait for an ack
    synchronized (becomeAdminRequestSynchronizer)
    {
      while (becomeAdminAckMsg == null)
      {
        // Checked on every pass because disconnect injects no ack for this request; it resets
        // connected first and then notifies.
        if (!connected)
        {
          return AckMsg.ERROR_SERVER_DISCONNECTED;
        }
        try
        {
          becomeAdminRequestSynchronizer.wait();
        }
        catch (InterruptedException e)
        {
          logger.finest("Game client (" + userName +
            ") interrupted while waiting for become admin ack");
          return AckMsg.ERROR_SERVER_DISCONNECTED;
        }
      }

      // if we reach this point, wo have an ack to process
      admin = becomeAdminAckMsg.isOk();
      // admin follows isOk, so a refused request also removes admin rights held before it.
      return becomeAdminAckMsg.getErrorCode();
    }
  }

  /**
   * Fire and forget: no ack is awaited, and a send failure is only logged.
   */
  public void deleteGame(int gameId)
  {
    // send delete game without further waiting acks
    DeleteGameMsg msg = new DeleteGameMsg(gameId);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending delete game " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * Like deleteGame, no ack is awaited, and a send failure is only logged.
   */
  public void quitGame(int gameId)
  {
    // send quit game without further waiting acks
    QuitGameMsg msg = new QuitGameMsg(gameId);
    logger.finest("Game client (" + userName + ") sending :\n" + msg);
    try
    {
      session.send(msg);
    }
    catch (IOException e)
    {
      logger.finest("Game client (" + userName +
        ") error sending quit game " +
        "message : " + Misc.throwableToString(e));
    }
  }

  /**
   * Wakes callers blocked in createGame, joinGame and startGame by handing each a built ack with
   * error code 2. That is the same value those methods return when sending fails or the wait is
   * interrupted, so callers see a single failure code. Only these three acks are injected; a
   * caller blocked in becomeAdmin is woken and, seeing the client disconnected, also returns 2.
   */
  private void unblockPotentialThreadWaitingForAcks()
  {
    logger.finest(
      "Unblocking potential threads waiting for ack messages");
    receiveCreateGameAckMsg(
      new CreateGameAckMsg(AckMsg.ERROR_SERVER_DISCONNECTED));
    receiveJoinGameAckMsg(new JoinGameAckMsg(AckMsg.ERROR_SERVER_DISCONNECTED));
    receiveStartGameAckMsg(new StartGameAckMsg(AckMsg.ERROR_SERVER_DISCONNECTED));
    synchronized (becomeAdminRequestSynchronizer)
    {
      becomeAdminRequestSynchronizer.notify();
    }
  }

  /**
   * Stores the ack before taking the lock, then wakes one waiting requester; both the listener
   * thread and unblockPotentialThreadWaitingForAcks call it.
   */
  private void receiveCreateGameAckMsg(CreateGameAckMsg ackMsg)
  {
    logger.finest("receiveCreateGameAckMsg");
    createGameAckMsg = ackMsg;
    synchronized (createGameRequestSynchronizer)
    {
      createGameRequestSynchronizer.notify();
    }
  }

  private void receiveJoinGameAckMsg(JoinGameAckMsg ackMsg)
  {
    logger.finest("receiveJoinGameAckMsg");
    joinGameAckMsg = ackMsg;
    synchronized (joinGameRequestSynchronizer)
    {
      joinGameRequestSynchronizer.notify();
    }
  }

  private void receiveStartGameAckMsg(StartGameAckMsg ackMsg)
  {
    logger.finest("receiveStartGameAckMsg");
    startGameAckMsg = ackMsg;
    synchronized (startGameRequestSynchronizer)
    {
      startGameRequestSynchronizer.notify();
    }
  }

  /**
   * Sets the field that becomeAdmin's loop tests; disconnect bypasses this method and only
   * notifies.
   */
  private void receiveBecomeAdminAckMsg(BecomeAdminAckMsg ackMsg)
  {
    logger.finest("receiveBecomeAdminAckMsg");
    becomeAdminAckMsg = ackMsg;
    synchronized (becomeAdminRequestSynchronizer)
    {
      becomeAdminRequestSynchronizer.notify();
    }
  }

  /**
   * Snapshot of one server hello built in phase 1, plus the measured latency; all fields are set
   * once in the constructor and only read afterwards. It is an inner class, so each instance is
   * tied to the GameClient that created it.
   */
  public class ServerData
  {
    private short protocolVersion = -1;
    private String programVersion = null;
    private boolean registered = false;
    private int numberOfClients = 0;
    private int maxNumberOfClients = 0;
    private int numberOfGames = 0;
    private int maxNumberOfGames = 0;
    private boolean accessPaswordNeeded;
    private boolean adminPaswordNeeded;
    private String serverName = null;
    private String welcomeMessage = null;
    /**
     * Half the hello round trip in milliseconds, at least 1; the -1 initializer is always
     * overwritten by the constructor.
     */
    private long latency = -1;

    public ServerData(short protocolVersion, String programVersion,
      boolean registered, int numberOfClients, int maxNumberOfClients,
      int numberOfGames, int maxNumberOfGames, boolean accessPaswordNeeded,
      boolean adminPaswordNeeded, String serverName, String welcomeMessage,
      long latency)
    {
      this.protocolVersion = protocolVersion;
      this.programVersion = programVersion;
      this.registered = registered;
      this.numberOfClients = numberOfClients;
      this.maxNumberOfClients = maxNumberOfClients;
      this.numberOfGames = numberOfGames;
      this.maxNumberOfGames = maxNumberOfGames;
      this.accessPaswordNeeded = accessPaswordNeeded;
      this.adminPaswordNeeded = adminPaswordNeeded;
      this.serverName = serverName;
      this.welcomeMessage = welcomeMessage;
      this.latency = latency;
    }

    public int getNumberOfClients()
    {
      return numberOfClients;
    }

    public int getNumberOfGames()
    {
      return numberOfGames;
    }

    public boolean isAccessPaswordNeeded()
    {
      return accessPaswordNeeded;
    }

    public boolean isAdminPaswordNeeded()
    {
      return adminPaswordNeeded;
    }

    /**
     * Lists every field except latency; the last two lines are indented with a tab.
     */
    @Override
    public String toString()
    {
      String text = "";
      text += "ServerData content: ";
      text += "\nprotocolVersion: " + this.protocolVersion;
      text += "\nprogramVersion: " + this.programVersion;
      text += "\nregistered: " + this.registered;
      text += "\nnumberOfClients: " + this.numberOfClients;
      text += "\nmaxNumberOfClients: " + this.maxNumberOfClients;
      text += "\nnumberOfGames: " + this.numberOfGames;
      text += "\nmaxNumberOfGames: " + this.maxNumberOfGames;
      text += "\naccessPaswordNeeded: " + this.accessPaswordNeeded;
      text += "\nadminPaswordNeeded: " + this.adminPaswordNeeded;
      text += "\n\tserverName: " + this.serverName;
      text += "\n\twelcomeMessage: " + this.welcomeMessage;

      return text;

    }

    public String getServerName()
    {
      return this.serverName;
    }

    public String getWelcomeMessage()
    {
      return this.welcomeMessage;
    }

    public long getLatency()
    {
      return this.latency;
    }

    public int getMaxNumberOfClients()
    {
      return this.maxNumberOfClients;
    }

    public int getMaxNumberOfGames()
    {
      return this.maxNumberOfGames;
    }

    public short getProtocolVersion()
    {
      return this.protocolVersion;
    }

    public String getProgramVersion()
    {
      return this.programVersion;
    }

    public boolean isRegistered()
    {
      return this.registered;
    }
  }

  /**
   * Returns the two passwords fixed at construction; a null admin password tells connect not to
   * request admin level.
   */
  public static class StaticPasswordProvider implements PasswordProvider
  {
    private String accessPassword = null;
    private String adminPassword = null;

    public StaticPasswordProvider(String accessPassword, String adminPassword)
    {
      this.accessPassword = accessPassword;
      this.adminPassword = adminPassword;
    }

    public String getAccessPassword()
    {
      return accessPassword;
    }

    public String getAdminPassword()
    {
      return adminPassword;
    }
  }

  /**
   * Queried by connect: getAccessPassword only when the server hello says a password is needed,
   * and getAdminPassword on every connect, where null means no admin level is wanted.
   */
  public static interface PasswordProvider
  {
    public String getAccessPassword();

    public String getAdminPassword();
  }
}
