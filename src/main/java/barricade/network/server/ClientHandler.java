package barricade.network.server;

import barricade.network.common.ClientInfo;
import barricade.network.common.GameClientStateMachine;
import barricade.network.protocol.AckMsg;
import barricade.network.protocol.BecomeAdminAckMsg;
import barricade.network.protocol.BecomeAdminMsg;
import barricade.network.protocol.ChangeGameParameterMsg;
import barricade.network.protocol.ChangeStateMsg;
import barricade.network.protocol.ChatMsg;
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
import barricade.network.protocol.QuitGameMsg;
import barricade.network.protocol.ServerEventMsg;
import barricade.network.protocol.StartGameAckMsg;
import barricade.network.protocol.StartGameMsg;
import barricade.network.protocol.TopologyMsg;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import tools.Misc;

/**
 * A client handler serves to communicate with a given client.
 *
 */
public class ClientHandler implements Runnable {

  /**
   * The logger to write messages to.
   */
  private Logger logger = null;

  /**
   * The version of the protocol decided upon.
   */
  private short protocolVersion = -1;
  
  /**
   * The version of the program of this player.
   */
  private String programVersion = null;

  /**
   * The game server this client handler is attached to.
   */
  private GameServer gameServer = null;

  /**
   * The session used for serialization between this server and this client.
   */
  private ProtocolSession session = null;

  /**
   * The client id (of the form address:tcpPortNumber).
   */
  private String clientId = null;
  
  /**
   * The fully qualified host name.
   */
  private String fullyQualifiedHostName = null;

  /**
   * The thread which is listening on the channel to process the received messages from the
   * associated client.
   */
  private Thread listenerThread = null;

  /**
   * The flag defining if the shutdown of this client handler has been decided. If it is, the
   * listener thread will do its best to terminate.
   */
  private boolean shutdown = false;

  /**
   * The flag defining if this client is the administrator.
   */
  private boolean admin = false;
  
  /**
   * The client's user name.
   */
  private String userName = null;
  
  /**
   * The flag defining if this client is a registered client.
   */
  private boolean registered = false;
  
  /**
   * The client's registered user name or null if not registered.
   */
  private String registeredUserName = null;

  /**
   * The client's registered user mail or null if not registered.
   */
  private String registeredUserMail = null;
  
  /**
   * The current state of the client.
   */
  private int state = GameClientStateMachine.NEUTRAL_STATE;
  
  /**
   * The game this client is now playing.
   */
  private GameHandler game = null;
  
  /**
   * The client host machine id (like Ethernet MAC address).
   */
  private String hostId = null;
  
  /**
   * The client host machine local name.
   */
  private String hostName = null;
  
  /**
   * The client host machine domain.
   */
  private String hostDomain = null;
  
  /**
   * The client host machine Operating System name.
   */
  private String hostOs = null;

  /**
   * The client host machine Operating System full name.
   */
  private String hostOsFull = null; 
  
  /**
   * The client host machine user name.
   */
  private String hostUserName = null;
 
  /**
   * The client program java version.
   */
  private String programJavaVersion = null;
  
  /**
   * The client program java vendor.
   */
  private String programJavaVendor = null;
  
  /**
   * The flag set to true when a request has been sent to stop.
   */
  private AtomicBoolean shuttingDown = new AtomicBoolean(false);
  
  /**
   * The client's locale or null if none said
   */
  private String locale = null;
  
  /**
   * The time in milliseconds the client connected.
   */
  private long startTime = -1;
  
  /**
   * The date the client connected.
   */
  private Date startDate = null;
  
  /**
   * The number of successive become admin attempts.
   */
  private int becomeAdminAttempts = 0;
  
  /**
   * True if it is OK to send chat message to this client.
   */
  private boolean chatOk = false;
  
  /**
   * Creates a new game client handler, representing a client at the server side.
   * @param logger the logger to write messages to.
   * @param gameServer The game server this client handler is attached to.
   * @param session channel serves as the platform for serialization between the server and the
   *        client.
   * @param clientId the client identification (<address>:<TCP port number>).
   * @param fullyQualifiedHostName the fully qualified name of the host of the client
   * @param programVersion the version of the program of the client.
   * @param protocolVersion the protocol version to stick to, during client-server communications.
   * @param admin true if this client is the administrator client of the server.
   * @param registered true if this client is a registered client (already having an account on this
   *        system).
   * @param registeredUserName the client registered user name.
   * @param registeredUserMail the client registered user mail.
   * @param userName the client's user name.
   * @param locale the client's locale or null.
   * @param hostId the client host machine id (like Ethernet MAC address).
   * @param hostName the client host machine local name.
   * @param hostDomain the client host machine domain.
   * @param hostOs the client host machine Operating System name.
   * @param hostOsFull the client host machine full information from Operating System.
   * @param hostUserName the client host machine user name.
   * @param programJavaVersion the client program java version.
   * @param programJavaVendor the client program java vendor.
   */
  public ClientHandler(Logger logger, GameServer gameServer, ProtocolSession session,
      String clientId, String fullyQualifiedHostName, String programVersion, short protocolVersion,
      boolean admin, boolean registered, String registeredUserName, String registeredUserMail,
      String userName, String locale, String hostId, String hostName, String hostDomain,
      String hostOs, String hostOsFull, String hostUserName, String programJavaVersion, String programJavaVendor) {
    // Every value is stored as given; startTime and startDate below come from one clock reading,
    // so getStartTime() and getStartDate() always describe the same instant.
    this.logger = logger;
    this.gameServer = gameServer;
    this.session = session;
    this.protocolVersion = protocolVersion;
    this.clientId = clientId;
    this.fullyQualifiedHostName = fullyQualifiedHostName; 
    this.programVersion = programVersion;
    this.admin = admin;
    this.registered = registered;
    this.registeredUserName = registeredUserName;
    this.registeredUserMail = registeredUserMail;
    this.userName = userName;
    this.locale = locale;
    this.hostId = hostId;
    this.hostName = hostName;
    this.hostDomain = hostDomain;
    this.hostOs = hostOs;
    this.hostOsFull = hostOsFull;
    this.hostUserName = hostUserName;
    this.programJavaVersion = programJavaVersion;
    this.programJavaVendor = programJavaVendor;
    startTime = System.currentTimeMillis();
    startDate = new Date(startTime);
  }

  /**
   * @return the client id and user information, in a concatenated way.
   */
  public String getFullId() {
    return clientId + " (" + userName + ")";
  }
  
  /**
   * Starts this client handler.
   */
  public void start() {
    // A second call while a listener thread exists does nothing. Because stop() sets
    // listenerThread back to null, a stopped handler can be started again.
    if (listenerThread == null) {
      logger.fine("Starting client listener thread for " + getFullId());
      // Both shutdown flags are reset before the new thread starts, so a restart does not inherit
      // the stop request of a previous run.
      shutdown = false;
      shuttingDown = new AtomicBoolean(false);
      listenerThread = new Thread(this);
      listenerThread.setName("Client listener " + getFullId());
      listenerThread.start();
    }
  }
  
  /**
   * Send the input topology to the client.
   * @param msg the topology message to send to the client.
   */
  public void sendTopology(TopologyMsg msg) {
    // A failed send removes this client from the server with exit code 4, the same code run() uses
    // for every exit except a hang-up.
    try {
      session.send(msg);
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending TopologyMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }

  /**
   * Stops this client handler.
   */
  public void stop() {
    // Does nothing if the handler was never started or is already stopped.
    if (listenerThread != null) {
      // shutdown is set before the session is closed. The read that was blocked in run() then
      // fails with an IOException, and run() sees the flag and skips the read-error log.
      shutdown = true;
      try {
        // The hang-up message is sent before closing so the client sees an orderly end. Any
        // IOException is ignored because the connection may already be gone.
        HangUpMsg hangUp = new HangUpMsg();
        try {
          session.send(hangUp);
        } finally {
          session.close();
        }
      } catch (IOException e) {
      }
      // wait for listener thread to stop (if we are not running the listener's thread !)
      long currentThreadId = Thread.currentThread().getId();
      // When stop() runs on the listener thread itself, for example through deleteClient from
      // run(), waiting would mean the thread waits for its own end. So the join is skipped in that
      // case.
      if (listenerThread.getId() != currentThreadId) {
        try {
          int secondsToWait = 1;
          int waitOnePollMs = 50;
          // 1 second * 1000 / 50 ms gives 20 polls, so the wait lasts about one second before
          // interrupting.
          int maxAttempts = secondsToWait * 1000 / waitOnePollMs;
          int nbAttempts = 0;
          while (listenerThread.isAlive()) {
            Thread.sleep(waitOnePollMs);
            nbAttempts++;
            // Once the limit is reached, interrupt() is called again on each further 50 ms poll
            // until the thread has ended.
            if (nbAttempts >= maxAttempts) {
              logger.finest("Interrupting client "
                      + getFullId()
                      + " listener thread after having wait for its death during "
                      + secondsToWait + " seconds");
              listenerThread.interrupt();
            }
          }
        } catch (InterruptedException e) {
          logger.finest("Error waiting for client " + getFullId()
              + " listener thread to die : " + Misc.throwableToString(e));
        }
      }
      // Clearing the reference lets start() create a fresh listener thread later.
      listenerThread = null;
    }
  }

  /**
   * Place notice that we are now in the process of shutting down. This prevents the
   * client handler to handle the errors its get in some particular cases, such as a read error,
   * when something else (another part of the code) or another client ask for the entire server
   * shutdown...
   * @return the previous flag value (true if it was already set to shutting down state).
   */
  public boolean engageShutdown() {
    logger.finest("Engaging client handler " + getFullId()
        + " shutdown");
    // getAndSet is atomic, so when several parts of the server call this at once, exactly one
    // caller gets false back and can treat itself as the one doing the shutdown.
    boolean previousValue = shuttingDown.getAndSet(true);
    logger.finest("Previous client handler " + getFullId()
        + " shutdown value was : " + previousValue);
    return previousValue;
  }
  
  /**
   * Listens to messages coming from the client.
   */
  public void run() {
    // 4 is the exit code for every ending except a hang-up received from the client, which sets 3.
    // The value reaches deleteClient in the finally block.
    int exitCode = InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST;
    try {
      // shutdown is only checked between messages. A receive that is blocked is ended by stop()
      // closing the session, not by this check.
      while (!shutdown) {
        try {
          NetworkGameMsg msg = session.receive();
          logger.finest("Client listener " + getFullId()
              + " received message :\n" + msg.toString());
          if (msg instanceof HangUpMsg) {
            logger.finest("Received hang up message from client : " + getFullId() + " : closing connection");
            // Leaves the loop without reading again, so the finally block reports exit code 3.
            exitCode = InformationMsg.MSG_DELETE_GAME_CLIENT_QUIT_SERVER;
            break;
          } else if (msg instanceof CreateGameMsg) {
            CreateGameMsg createGameMsg = (CreateGameMsg) msg;
            receiveCreateGameMsg(createGameMsg);
          } else if (msg instanceof JoinGameMsg) {
            JoinGameMsg joinGameMsg = (JoinGameMsg) msg;
            receiveJoinGameMsg(joinGameMsg);
          } else if (msg instanceof ChangeGameParameterMsg) {
            ChangeGameParameterMsg changeGameParameterMsg = (ChangeGameParameterMsg) msg;
            receiveChangeGameParameterMsg(changeGameParameterMsg);
          } else if (msg instanceof StartGameMsg) {
            StartGameMsg startGameMsg = (StartGameMsg) msg;
            receiveStartGameMsg(startGameMsg);
          } else if (msg instanceof DeleteGameMsg) {
            DeleteGameMsg deleteGameMsg = (DeleteGameMsg) msg;
            receiveDeleteGameMsg(deleteGameMsg);
          } else if (msg instanceof QuitGameMsg) {
            QuitGameMsg quitGameMsg = (QuitGameMsg) msg;
            receiveQuitGameMsg(quitGameMsg);
          } else if (msg instanceof GameActionDoneMsg) {
            GameActionDoneMsg gameActionDoneMsg = (GameActionDoneMsg) msg;
            receiveGameActionDoneMsg(gameActionDoneMsg);
          } else if (msg instanceof PlayerPlayedMsg) {
            PlayerPlayedMsg playerPlayedMsg = (PlayerPlayedMsg) msg;
            receivePlayerPlayedMsg(playerPlayedMsg);
          } else if (msg instanceof ChatMsg) {
            ChatMsg chatMsg = (ChatMsg) msg;
            receiveChatMsg(chatMsg);
          } else if (msg instanceof BecomeAdminMsg) {
            BecomeAdminMsg becomeAdminMsg = (BecomeAdminMsg) msg;
            receiveBecomeAdminMsg(becomeAdminMsg);
          } else if (msg instanceof KickPlayerMsg) {
            KickPlayerMsg kickPlayerMsg = (KickPlayerMsg) msg;
            receiveKickPlayerMsg(kickPlayerMsg);
          } else {
            logger.finest("ERROR: client listener " + getFullId()
                + " received unknown message type !!! : " + msg);
          }
        } catch (NotSupportedOldVersionPDUException e) {
        	// Caught inside the loop, so one PDU from an unsupported old protocol version is
        	// logged and skipped without closing the connection.
        	logger.finest("Received unsupported old protocol version PDU from : " + getFullId() 
        		+ " : " + e.getMessage());
        }
      }
    } catch (IOException e) {
    	// A read error that follows a stop() request is expected, because the session was closed
    	// on purpose, so it is not logged.
    	if (!shutdown) {
	      // read problem, delete the client from the gameServer client list 
	      logger.finest("Read error with client : " + getFullId() 
	              + " : " + e.getMessage());
    	}
    } catch (ClassNotFoundException e) {
      // definitely an error, delete the client from the gameServer client list 
      logger.finest("Received unknown message from : " + getFullId()
              + " : " + e.getMessage());
    } catch (Throwable e) {
      // definitely an error, delete the client from the gameServer client list 
      logger.finest("Exception receiving message from : " + getFullId()
              + " : " + Misc.throwableToString(e));
    } finally {
      // delete the client from the gameServer client list 
      logger.finest("Client listener " + getFullId()
          + " is dying");
      // Runs on every exit path, including a normal stop(), so the server always drops this client
      // once its listener ends.
      gameServer.deleteClient(true, this, exitCode, null);
    }
  }

  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveCreateGameMsg(CreateGameMsg msg) {
    logger.finest("receiveCreateGameMsg");
    CreateGameAckMsg ack = null;
    try {
      // try to create the game
      ack = gameServer.createGame(this, msg);
    } catch (Exception e) {
      ack = new CreateGameAckMsg(AckMsg.ERROR_UNKNOWN);
      logger.finest("Client listener "
              + getFullId()
              + " : exception trying to create new game : "
              + Misc.throwableToString(e));
    }
    // send acknowledgment back to client
    try {
      // If the ack cannot be sent, the client is removed with exit code 4.
      session.send(ack);
    } catch (IOException e) {
      logger.finest("Client listener " + getFullId()
              + " : Error sending back CreateGameAckMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }

  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveJoinGameMsg(JoinGameMsg msg) {
    logger.finest("receiveJoinGameMsg");
    JoinGameAckMsg ack = null;
    try {
      // try to join the game
      ack = gameServer.joinGame(this, msg);
    } catch (Exception e) {
      // As for game creation, any exception is turned into a failure ack with code 1 so a reply is
      // always sent.
      ack = new JoinGameAckMsg(AckMsg.ERROR_UNKNOWN);
      logger.finest("Client listener "
              + getFullId()
              + " : exception trying to join new game : "
              + Misc.throwableToString(e));
    }
    // send acknowledgment back to client
    try {
      session.send(ack);
    } catch (IOException e) {
      logger.finest("Client listener " + getFullId()
              + " : Error sending back JoinGameAckMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }

  /**
   * Tells if this client is the game server admin.
   * @return true if this client is the game server admin.
   */
  public boolean isAdmin() {
    return admin;
  }
  
  /**
   * Tells if this client is a registered client.
   * @return true if this client is a registered client.
   */
  public boolean isRegistered() {
    return registered;
  }
  
  /**
   * @return the version of the program of the client
   */
  public String getProgramVersion() {
    return programVersion;
  }
  
  /**
   * @return the username of the client
   */
  public String getUserName() {
    return userName;
  }

  /**
   * @return the registered user name of the client or null if not registered
   */
  public String getRegisteredUserName() {
    return registeredUserName;
  }
  
  /**
   * @return the registered user mail of the client or null if not registered
   */
  public String getRegisteredUserMail() {
    return registeredUserMail;
  }
  
  /**
   * @return the client information stored in a equivalent client info class.
   */
  public ClientInfo toClientInfo() {
    // The state is narrowed to a byte, which keeps only its low 8 bits. The state values used in
    // this class, 100 to 104, fit below 127.
    return new ClientInfo(clientId, fullyQualifiedHostName, userName, (byte) state, admin,
        locale, registered, programVersion);
  }

  /**
   * @return the version of the protocol used for communication between the server and its clients.
   */
  public short getProtocolVersion() {
    return protocolVersion;
  }

  /**
   * @return the id of the client. It has the following form : <client address>:<TCP port>.
   */
  public String getClientId() {
    return clientId;
  }

  /**
   * @return the game this client is linked to or null if none.
   */
  public GameHandler getGame() {
    return game;
  }
  
  /**
   * Stores the link to a game handler.
   * @param game the game this client is linked to or null.
   */
  public void setGame(GameHandler game) {
    this.game = game;
  }
  
  /**
   * @return the state of the client.
   */
  public int getState() {
    return state;
  }
  
  /**
   * @return a string representing this client.
   */
  public String toString() {
    String str = "ClientHandler content: \n" + 
       "\tclientId: " + clientId + "\n" +  
      "\tfullyQualifiedHostName: " + fullyQualifiedHostName + "\n" +  
      "\tuserName: " + userName + "\n" + 
      "\tstate: " + GameClientStateMachine.stateToString(state) + "\n" + 
      "\tprotocolVersion: " + protocolVersion + "\n" + 
      "\tregistered: " + registered + "\n" + 
      "\tregisteredUserName: " + registeredUserName + "\n" +
      "\tregisteredUserMail: " + registeredUserMail + "\n" +
      "\tprogramVersion: " + programVersion + "\n" + 
      "\tlocale: " + locale + "\n" + 
      "\tadmin: " + admin + "\n" +
      "\thostId: " + hostId + "\n" +
      "\thostName: " + hostName + "\n" +
      "\thostDomain: " + hostDomain + "\n" +
      "\thostOs: " + hostOs + "\n" +
      "\thostOsFull: " + hostOsFull + "\n" +
      "\thostUserName: " + hostUserName + "\n" +
      "\tprogramJavaVersion: " + programJavaVersion + "\n" +
      "\tprogramJavaVendor: " + programJavaVendor + "\n" +
      "\tbecomeAdminAttempts: " + becomeAdminAttempts + "\n" +
      "\tstartTime: " + startTime + "\n" +
      "\tstartDate: " + startDate + "\n" +
      "\tnumber of minutes up: " + getNumberOfMinutesConnected();
    String str2 = str + "\n\tgame handler: ";
    if (game == null) {
      str2 += "null";
    } else {
      // Assumes that a linked game always has a creator client.
      str2 += game.getGameId() + " (" + game.getCreatorClient().getUserName() + ")";
    }
    return str2;
  }

  /**
   * @return the number of minutes the client is up.
   */
  public int getNumberOfMinutesConnected() {
    return Misc.computeNumberOfMinutesUp(startTime);
  }
  
  /**
   * Change state of this client when receiving an input event.
   * @param event the input event at the origin of the state change.
   * @throws Exception if state change could not occur due to incorrect event input.
   */
  public void changeState(int event) throws Exception {
    int newState;
    try {
      // The state machine rejects an event that is not allowed in the current state. It is
      // rethrown as a checked Exception and state keeps its old value.
      newState = GameClientStateMachine.computeNewState(state, event);
    } catch (IllegalStateException e) {
      logger.finest("Client " + getFullId() + " : " + e.getMessage());
      throw new Exception(e.getMessage());
    }
    logger.finest("Client listener "
            + getFullId() + " changing state from "
            + GameClientStateMachine.stateToString(state) + " to "
            + GameClientStateMachine.stateToString(newState));
    state = newState;
  }
  
  /**
   * Send all messages to client to tell it to start a new game.
   * @param playerNumber the player number the player is to have.
   * @return true if messages have been correctly sent
   * @throws Exception if this client is not in a state indicating to start a new game (something
   *         wrong happened).
   */
  public boolean sendStartGameSequence(int playerNumber) throws Exception {
    logger.finest("Sending start game sequence to client " + getFullId());
    int event;
    // Only the game creator (101) and a player who joined (104) can receive the start sequence.
    // Any other state throws before anything is sent.
    switch (state) {
      // client state 101 : creator of the game
      case GameClientStateMachine.CREATOR_STATE:
        event = GameClientStateMachine.TO_CREATOR_IN_PLAY_EVENT;
        break;
      // client state 104 : player having joined the game
      case GameClientStateMachine.APPLIER_STATE:
        event = GameClientStateMachine.TO_APPLIER_IN_PLAY_EVENT;
        break;
      default:
        throw new IllegalStateException("Unexpected client state here : " + GameClientStateMachine.stateToString(state));
    }
    // The state must change before sendNewState(), because that method sends the current state to
    // the client.
    changeState(event);
    // now send message to tell client its new state is to start the game
    if (!sendNewState()) {
      return false;
    }
    // send message to tell client it has this number in the game (as player number)
    if (!sendPlayerTurnMessage(new PlayerTurnMsg(playerNumber))) {
      return false;
    }
    return true;
  }
  
  /**
   * Wait for game action done message coming from client. All other messages coming from client are
   * dropped (there is a problem, must not happen, so we discard unexpected messages).
   * @return true if the client has sent back the game action done message, after performing the 
   *         actions requested.
   * @throws TimeoutException if the client does not send back the game action done message in time.
   */
  public boolean waitForGameActionDone() throws TimeoutException {
    int secondsToWait = 5;
    int timeoutMs = secondsToWait * 1000;
    int pollMs = 50;
    // 5000 ms / 50 gives 100. This counts unexpected messages that are dropped, not time, because
    // each receive() can block for up to the whole 5 second socket timeout.
    int maxAttempts = timeoutMs / pollMs;
    int nbAttempts = 0;
    try {
      // The timeout applies to each receive() call, not to the wait as a whole.
      session.setSoTimeout(timeoutMs);
      while (true) {
        try {
          NetworkGameMsg msg = session.receive();
          logger.finest("waitForGameActionDone for " + getFullId()
              + " received message :\n" + msg.toString());
          if (msg instanceof GameActionDoneMsg) {
            // Only a GameActionDoneMsg ends the wait. Any other message is logged and discarded.
            break;
          }
          logger.finest("waitForGameActionDone for " + getFullId()
              + " received unexpected message, dropping this message: " + msg);
          nbAttempts++;
          if (nbAttempts >= maxAttempts) {
            throw new TimeoutException("Time limit after " + timeoutMs + " milliseconds");
          }
        } catch (NotSupportedOldVersionPDUException e) {
          // An old-version PDU is skipped and does not count toward the drop limit.
          logger.finest("Received unsupported old protocol version PDU from : " + getFullId() 
              + " : " + e.getMessage());
        }
      }
      return true;
    } catch (SocketTimeoutException e) {
      // This catch must stay ahead of the IOException catch, because SocketTimeoutException is a
      // subclass of IOException and would be caught there otherwise.
      throw new TimeoutException("Time limit in session.receive() after " + timeoutMs + " milliseconds");
    } catch (SocketException e) {
      logger.finest("Cannot set timeout for session of client : " + getFullId() 
          + " : " + e.getMessage());
    } catch (IOException e) {
      // read problem, delete the client from the gameServer client list 
      logger.finest("Read error with client : " + getFullId() 
              + " : " + e.getMessage());
    } catch (ClassNotFoundException e) {
      // definitely an error, delete the client from the gameServer client list 
      logger.finest("Received unknown message from : " + getFullId()
              + " : " + e.getMessage());
    } catch (Exception e) {
      // definitely an error, delete the client from the gameServer client list 
      logger.finest("Exception receiving message from : " + getFullId()
              + " : " + e.getMessage());
    } finally {
      try {
        // 0 is the standard socket value for no timeout. Resetting it stops the listener's later
        // receive() calls from timing out.
        session.setSoTimeout(0);
      } catch (SocketException e) {
        logger.finest("Cannot set back timeout for session of client : " + getFullId() 
            + " : " + e.getMessage());
      }
    }
    // Only reached after one of the error catches. The normal path returns true above, and a
    // socket timeout leaves through the TimeoutException.
    gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    return false;
  }
  
  /**
   * Send a player turn message to this client.
   * @param msg the message to send to the client.
   * @return true if the message has been successfully sent to the client, false if an IO exception
   *         occurred.
   */
  public boolean sendPlayerTurnMessage(PlayerTurnMsg msg) {
    try {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + msg);
      session.send(msg);
      return true;
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending PlayerTurnMsg to client : " + e.getMessage());
      // Send failures while a game is running remove the client, and callers get false so they can
      // stop their sequence.
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
      return false;
    }
  }
  
  /**
   * Send the result of a dice thrown to the client.
   * @param msg the message to send to the client.
   * @return true if the message has been successfully sent to the client, false otherwise.
   */
  public boolean sendDiceThrownMessage(DiceThrownMsg msg) {
    try {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + msg);
      session.send(msg);
      return true;
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending DiceThrownMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
      return false;
    }
  }
  
  /**
   * Send the completion of the last thing done by player to the client.
   * @param msg the message to send to the client.
   * @return true if the message has been successfully sent to the client, false otherwise.
   */
  public boolean sendPlayerPlayedMessage(PlayerPlayedMsg msg) {
    try {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + msg);
      session.send(msg);
      return true;
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending PlayerPlayedMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
      return false;
    }
  }
  
  /**
   * Sets the flag telling that this client is ready to receive chat messages to display. No message
   * will be sent to this client before it is set.
   */
  public void setChatOk() {
    chatOk = true;
  }
  
  /**
   * Send a chat message to this client.
   * @param msg the message to send to the client.
   */
  public void sendChatMessage(ChatMsg msg) {
    // Chat is dropped silently until setChatOk() has been called.
    if (chatOk) {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + msg);
      try {
        // A failed chat send is only logged and the client is kept, unlike the game message sends.
        session.send(msg);
      } catch (IOException e) {
        logger.finest("Client handler " + getFullId()
                + " : Error sending ChatMsg to client : " + e.getMessage());
      }
    }
  }
  
  /**
   * Send a server event message to this client.
   * @param msg the message to send to the client.
   * If an error occurs, nothing to do more.
   */
  public void sendServerEventMessage(ServerEventMsg msg) {
    try {
      // A failed server event send is also only logged and the client is kept.
      session.send(msg);
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending ServerEventMsg to client : " + e.getMessage());
    }
  }
  
  /**
   * Send a message to this client telling that its new state is 'state'. This is used as a
   * synchronization.
   * @return true if new state has been sent ok to the client, false if some IO error occurred.
   */
  public boolean sendNewState() {
    // The client is sent the event that matches the current state, not the state value itself. The
    // client then derives the same state, which keeps both sides in step.
    ChangeStateMsg changeState = new ChangeStateMsg(
            GameClientStateMachine.stateToMatchingEvent(state));
    try {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + changeState);
      session.send(changeState);
      return true;
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending ChangeStateMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
      return false;
    }
  }
  
  /**
   * Send the information message received in parameters to the client.
   * @param msg the message to send.
   */
  public void sendInfoMessage(InformationMsg msg) {
    try {
      logger.finest("Game server sending this message to client " + getFullId()
          + " : " + msg);
      session.send(msg);
    } catch (IOException e) {
      logger.finest("Client handler " + getFullId()
              + " : Error sending InformationMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }
  
  //------------------------------------------------------------------
  //------------------------------------------------------------------
  // received messages processing
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveChangeGameParameterMsg(ChangeGameParameterMsg msg) {
    logger.finest("receiveChangeGameParameterMsg");
    try {
        // Unlike create, join and start, this path sends no ack. A failure removes the whole
        // client instead.
        gameServer.changeGameParameter(this, msg);
    } catch (Exception e) {
      logger.finest("Client listener "
              + getFullId()
              + " : exception trying to change game parameter : "
              + Misc.throwableToString(e));
      // delete the client (so as to kill any eventually started game) 
      gameServer.deleteClient(true, this, 4, null);
    }
  }

  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveChatMsg(ChatMsg msg) {
    logger.finest("receiveChatMsg");
    gameServer.forwardChatMessage(this, msg);
  }

  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveStartGameMsg(StartGameMsg msg) {
    logger.finest("receiveStartGameMsg");
    StartGameAckMsg ack = null;
    try {
      // try to start the game
      ack = gameServer.startGame(this, msg);
    } catch (Exception e) {
      ack = new StartGameAckMsg(AckMsg.ERROR_UNKNOWN);
      logger.finest("Client listener "
              + getFullId()
              + " : exception trying to start new game : "
              + Misc.throwableToString(e));
    }
    // send acknowledgment back to client
    try {
      session.send(ack);
    } catch (IOException e) {
      logger.finest("Client listener " + getFullId()
              + " : Error sending back StartGameAckMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveBecomeAdminMsg(BecomeAdminMsg msg) {
    logger.finest("receiveBecomeAdminMsg");
    BecomeAdminAckMsg ack = null;
    // An admin who asks again gets a success ack without the server being asked, and the attempt
    // counter is not increased.
    if (isAdmin()) {
      // already admin, so it is useless...still send the ack...this is not really a big 
      //    problem
      logger.finest("Strange : " + getFullId() + " is already admin and is asking for admin rights...answer ok");
      ack = new BecomeAdminAckMsg();
    } else {
      // The counter is only increased here and is never reset in this class. Attempts 1 to 3 are
      // passed to the server, and the 4th and every later attempt is refused with code 11.
      becomeAdminAttempts++;
      if (becomeAdminAttempts > 3) {
        // too many successive attempts
        logger.finest(getFullId() + " has reached the maximum authorized (" + 3 + ") number of become admin attempts, so refusing administrator promotion");
        // increment historical number of refused promotions to administrator
        gameServer.incrementHistoricalAdminClientsFailures();
        // return failed ack message to the client
        ack = new BecomeAdminAckMsg(AckMsg.ERROR_TOO_MUCH_ADMIN_ATTEMPTS);
      } else {
        try {
          // try to become administrator
          ack = gameServer.becomeAdmin(this, msg);
        } catch (Exception e) {
          // Any exception during promotion becomes a failure ack with code 1, so the client always
          // gets a reply.
          ack = new BecomeAdminAckMsg(AckMsg.ERROR_UNKNOWN);
          logger.finest("Client listener "
              + getFullId()
              + " : exception trying to become admin : "
              + Misc.throwableToString(e));
        }
      }
    }
    // send acknowledgment back to client
    try {
      session.send(ack);
    } catch (IOException e) {
      logger.finest("Client listener " + getFullId()
              + " : Error sending back BecomeAdminAckMsg to client : " + e.getMessage());
      gameServer.deleteClient(true, this, InformationMsg.MSG_DELETE_GAME_CLIENT_COM_LOST, null);
    }
  }
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveGameActionDoneMsg(GameActionDoneMsg msg) {
    // The game can be unlinked by another client deleting it or by a disconnect, so a game message
    // can arrive when no game is linked. It is logged and ignored.
    if (game == null) {
      logger.finest("Warning : null game while receiving GameActionDoneMsg message " 
        + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
    } else {
      try {
        // The game field is read again for this call and may be cleared by another thread after
        // the null check. The NullPointerException catch covers that race.
        game.gameActionDone(this);
      } catch (NullPointerException e) {
        logger.finest("Warning : null game (NPE) while receiving GameActionDoneMsg message " 
            + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
      }
    }
  }
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receivePlayerPlayedMsg(PlayerPlayedMsg msg) {
    if (game == null) {
      logger.finest("Warning : null game while receiving PlayerPlayedMsg message " 
        + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
    } else {
      try {
        // The same race as for GameActionDoneMsg applies here.
        game.playerPlayed(this, msg.getPlayerAction());
      } catch (NullPointerException e) {
        logger.finest("Warning : null game (NPE) while receiving PlayerPlayedMsg message " 
            + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
      }
    }
  }
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveDeleteGameMsg(DeleteGameMsg msg) {
    logger.finest("receiveDeleteGameMsg");
    if (game == null) {
      logger.finest("Warning : null game while receiving DeleteGameMsg message " 
        + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
    } else {
      try {
        // Passes the game read from the field, which can be cleared concurrently, and the
        // NullPointerException catch covers that case.
        gameServer.deleteGame(true, game, null, InformationMsg.MSG_DELETE_GAME_ADMIN_ORDER, msg);
      } catch (NullPointerException e) {
        logger.finest("Warning : null game (NPE) while receiving DeleteGameMsg message " 
            + "(a client of the game just deleted it or crashed/disconnected ?) : " + msg);
      }
    }
  }
  
  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveQuitGameMsg(QuitGameMsg msg) {
    logger.finest("receiveQuitGameMsg");
    // game is passed without a null check, so quitGame receives null when no game is linked.
    gameServer.quitGame(game, this, msg);
  }

  /**
   * Receive this message and deal with it as well.
   * @param msg the message to deal with.
   */
  private void receiveKickPlayerMsg(KickPlayerMsg msg) {
    logger.finest("receiveKickPlayerMsg");
    gameServer.kickPlayer(this, msg);
  }

  // End of received messages processing
  //------------------------------------------------------------------
  //------------------------------------------------------------------

  /**
   * @return the client's locale.
   */
  public String getLocale() {
    return locale;
  }
  
  
  /**
   * Compare this object with another client handler object.
   * @param anotherObject the other client handler to compare with this one.
   * @return true if other client handler has same client id as this client handler.
   */
  public boolean equals(Object anotherObject) {
    if (!(anotherObject instanceof ClientHandler)) {
      return false;
    } 
    ClientHandler anotherClient = (ClientHandler) anotherObject;
    // Two handlers are equal when their client ids match, whatever their other fields are.
    return anotherClient.getClientId().equals(clientId);
  }
  
  /**
   * @return the time in milliseconds the client connected.
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * Sets the flag in this client indicating if it is an administrator.
   * @param admin true to set this client as an administrator, false if not.
   */
  public void setAdmin(boolean admin) {
    this.admin = admin;
  }
  
  /**
   * @return the date the client connected.
   */
  public Date getStartDate() {
    return startDate;
  }
  
	/**
	 * Returns the IP address in string format.
	 * @return the IP address.
	 */
	public String getIpAddress() {
		int indexColon = clientId.indexOf(':');
		return clientId.substring(0, indexColon);
	}

	/**
	 * Returns the TCP port part of the client id.
	 * @return the TCP port string.
	 */
	public String getTcpPort() {
		int indexColon = clientId.indexOf(':');
		// Without a colon, indexOf returns -1, so the whole clientId is returned.
		return clientId.substring(indexColon + 1);
	}
  
	/**
	 * @return the session created with this client.
	 */
	public ProtocolSession getSession() {
		return session;
	}

   /**
   * @return the host machine id (like Ethernet MAC address).
   */
  public String getHostId() {
    return hostId;
  }

  /**
   * @return the host machine local name.
   */
  public String getHostName() {
    return hostName;
  }

  /**
   * @return the host machine domain.
   */
  public String getHostDomain() {
    return hostDomain;
  }

  /**
   * @return the host machine Operating System name.
   */
  public String getHostOs() {
    return hostOs;
  }

  /**
   * @return Return the Operating System full name with full information.
   */
  public String getHostOsFull() {
    return hostOsFull;
  }

  /**
   * @return the host machine user name.
   */
  public String getHostUserName() {
    return hostUserName;
  }

  /**
   * @return the program java version.
   */
  public String getProgramJavaVersion() {
    return programJavaVersion;
  }

  /**
   * @return the program java vendor.
   */
  public String getProgramJavaVendor() {
    return programJavaVendor;
  }
  
  /**
   * @return the fully qualified host name.
   */
  public String getFullyQualifiedHostName() {
	  return fullyQualifiedHostName;
  }
}
