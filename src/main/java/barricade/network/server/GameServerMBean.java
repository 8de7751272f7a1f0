package barricade.network.server;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface GameServerMBean {

	// Returns the date and time when this server was started.
	public String getStartDate();

	// Returns the number of days since this server was started.
	public int getNumberOfDaysUp();

	// Returns the number of created games since the start of the server, or last reset of counters.
	public int getHistoricalCreatedGamesCounter();

	// Returns the number of started games since the start of the server, or last reset of counters.
	public int getHistoricalStartedGamesCounter();

	// Returns the number of finished games since the start of the server, or last reset of counters.
	public int getHistoricalFinishedGamesCounter();

	// Returns the maximum number of same time games since the start of the server.
	public int getHistoricalMaximumSameTimeGamesCounter();

	// Returns the number of clients since the start of the server, or last reset of counters.
	public int getHistoricalClientsCounter();

	// Returns the maximum number of same time clients since the start of the server.
	public int getHistoricalMaximumSameTimeClientsCounter();

	// Returns the average number of minutes connected per client since the start of the server.
	public int getHistoricalAverageMinutesConnectedPerClient();

	// Returns the minimum number of minutes connected for a client since the start of the server.
	public int getHistoricalMinimumMinutesConnectedForAClient();

	// Returns the maximum number of minutes connected for a client since the start of the server.
	public int getHistoricalMaximumMinutesConnectedForAClient();

	// Returns the number of successful logins for clients with administrator privileges, since the start of the server.
	public int getHistoricalAdminClientsOk();

	// Returns the number of failed logins for clients with administrator privileges, since the start of the server.
	public int getHistoricalAdminClientsFailures();

	// Returns the date and time of the last connection to this server.
	public Date getHistoricalLastConnectionDate();

	// Returns the average number of minutes per game since the start of the server.
	public int getHistoricalAverageMinutesPerGame();
	
	// Returns the minimum number of minutes for a game since the start of the server.
	public int getHistoricalMinimumMinutesForAGame();
	
	// Returns the maximum number of minutes for a game since the start of the server.
	public int getHistoricalMaximumMinutesForAGame();

	// Returns the currently number of clients connected to this server.
	public int getNumberOfClients();

	// Returns the currently number of games created on this server.
	public int getNumberOfGames();

	// Returns the sum of minutes connected for all clients since the start of the server.
	public long getSumOfMinutesConnectedAllClients();

	// Returns the number of clients disappeared since the start of the server, or last reset of counters.
	public int getHistoricalDisappearedClientsCounter();

	// Returns the sum of minutes for all games since the start of the server.
	public long getSumOfMinutesAllGames();

	// Starts the server, if not started.
	public void start() throws Exception;

	// Stops the server, if started. If there are games currently running or clients connected,
	// they are only dropped when forceIfClientsConnected is set to true. The option of stopping
	// the server with clients connected must be avoided whenever is possible. A former stop of
	// games and/or disconnection of clients is highly recommended.
	public void stop(boolean forceIfClientsConnected);

	// Restarts the server, if started. If there are games currently running, or clients connected 
	// to the server, an exception will be thrown, unless the flag for forcing shutdown, in the 
	// stopping server phase, is set to true. An exception will be thrown as well if the server is
	// stopped. The strategy to obtain best results here is the same explained in stop().
	public void restart(boolean forceIfClientsConnected) throws Exception;

	// Stops the server, if started, and completely shut down the VM; games currently running and
	// connected clients are only dropped when force is set to true. The option of shuting down
	// the server with clients connected must be avoided whenever is possible. A former stop of
	// games and/or disconnection of clients is highly recommended. Moreover, JMX clients will
	// lose the connection as well, since JMX runs from within the server.
	public void shutdown(boolean force);

	// Returns the name of this server.
	public String getName();

	// Allows to modify the name of this server.
	public void setName(String name);

	// Returns the welcome text shown to the clients when connected to this server.
	public String getWelcomeMessage();

	// Takes the message to be shown to the clients when connected to this server. If null or "", 
	// will be set to a default value.
	public void setWelcomeMessage(String welcomeMessage);

	// Returns the IP addresses of the connected clients.
	public List<String> getClients();

	// Returns the identifier of the games under current execution.
	public List<String> getGames();

	// Resets the statistics counters of this server, as the number of created games, started and 
	// finished games, as well as the number of clients connected since the start of the server.
	// Also, the max number of minutes and clients are set to current ones, i.e., the ones from 
	// the current instant, if any.
	public void resetStatistics();

	// Returns true if the debug logging is active, or false otherwise. The debug logging is 
	// continuously monitoring actions performed by the server clients. This is very helpful 
	// to get a detailed log about any kind of misbheaviours coming from certain clients. Note 
	// that the debug logging will increase the size of the log file; therefore, it will be 
	// usually deactivated in a normal execution of this server, activating it only whenever 
	// it is needed.
	public boolean isDebugLoggingEnabled();
	
	// Allows activating / deactivating the debug logging. The previous status is automatically
	// changed to the opposite value. For more details, see the method isDebugLoggingEnabled().
	public void switchDebugLoggingMode();

	// Returns the absolute path and filename for the file containing the Internet connections
	// set up to this server.
	public String getConnectionsAbsoluteFilePath();

	// Returns true if the ban manager is using a file to log banned ips and players, or false
	// otherwise. The value depends on BanManager.PUT_BANNED_IPS_IN_FILE. 
	public boolean isBanManagerFile();

	// If being used a ban manager file, completely clears the file. Otherwise, remove all banned
	// ips and player names from the in-memory ban manager. Check BanManager.PUT_BANNED_IPS_IN_FILE.
	public void banManagerClear();

	// If being used a ban manager file, reload the banned ips and player names from disk. Otherwise,
	// do nothing. Check BanManager.PUT_BANNED_IPS_IN_FILE.
	public void banManagerReloadFromFile();

	// Adds an ip to the banned ips, if not already existing; i.e., connections made from the 
	// given ip will be ignored during the current server execution. If using a ban manager file,
	// the ban is performed on disk; otherwise it is performed only in memory. Check 
	// BanManager.PUT_BANNED_IPS_IN_FILE.
	public void banManagerAddBannedIp(String ip);

	// Adds a player name to the banned players, if not already existing; i.e., connections from 
	// any client with this player name will be ignored during the current server execution. If 
	// using a ban manager file, the ban is performed on disk; otherwise it is performed only in  
	// memory. Check BanManager.PUT_BANNED_IPS_IN_FILE.
	public void banManagerAddBannedPlayer(String playerName);
	
	// Removes an ip from the banned ips, if exists; i.e., connections made from the given ip will be 
	// allowed after this is invoked. If using a ban manager file, the removal is performed on disk; 
	// otherwise it is performed only in memory. Check BanManager.PUT_BANNED_IPS_IN_FILE.
	public void banManagerRemoveBannedIp(String ip);

	// Returns the banned ips. This method also serves for checking whether an ip is banned. 
	public List<String> getBannedIps();

	// Returns the absolute path and filename for the file acting as ban manager file. It is getting
	// created if BanManager.PUT_BANNED_IPS_IN_FILE is true. 
	public String getBanManagerAbsoluteFilePath();

	// Returns a list describing the statistics per board, from last reset of counters or the start of
	// the server.
	public List<String> getBoardStatistics();

	// Returns the average number of players per game since the start of the server.
	public int getHistoricalAverageNumberOfPlayers();

	// Returns the sum of players per game since the start of the server.
	public long getSumOfNumberOfPlayers();

	// Returns the minimum number of players for a game since the start of the server.
	public int getHistoricalMinimumNumberOfPlayers();

	// Returns the maximum number of players for a game since the start of the server.
	public int getHistoricalMaximumNumberOfPlayers();

	// Returns the average number of computers per game since the start of the server.
	public int getHistoricalAverageNumberOfComputers();

	// Returns the sum of computers per game since the start of the server.
	public long getSumOfNumberOfComputers();

	// Returns the minimum number of computers for a game since the start of the server.
	public int getHistoricalMinimumNumberOfComputers();

	// Returns the maximum number of computers for a game since the start of the server.
	public int getHistoricalMaximumNumberOfComputers();

	// Returns a value saying whether the ban manager is enabled (true) or disabled (false).
	// The property BanManager.BAN_MANAGER_ENABLED will be used as default value.
	public boolean isBanManagerEnabled();

	// Switches the ban manager mode with the opposite value.
	public void switchBanManagerMode();

	// Returns the date and time of the last rejected connection done by the ban manager.
	public Date getBanManagerLastRejectedConnectionDate();

	// Returns the number of rejected connections done by the ban manager.
	public int getBanManagerNumberOfRejectedConnections();

	// Reinitializes to 0 the number of rejected connections.
	public void banManagerResetStatistics();
	
	// Returns true if AntiDOS is enabled, and false otherwise.
	public boolean isAntiDosEnabled();

	// Switches the AntiDOS mode with the opposite value.
	public void switchAntiDosMode();

	// Returns true if notifications concerning incoming and outgoing connections will be eventually
	// triggered on the JMX console, and false otherwise.
	public boolean isJmxConnectionsNotificationsEnabled();

	// Switches the JMX connections notifications mode with the opposite value.
	public void switchJmxConnectionsNotificationsMode();

	// Returns true if notifications concerning game servers creation and destruction will be eventually
	// triggered on the JMX console, and false otherwise. Note that JMX notifications for games must be
	// activated through Properties as well.
	public boolean isJmxGamesNotificationsEnabled();

	// Switches the JMX games notifications mode with the opposite value.
	public void switchJmxGamesNotificationsMode();
	
	// Returns a reference to the collection containing the number of connections per IP. 
	public Map<String, Integer> getAntiDosConnectionsPerIp();

	// Clears current Anti Dos connections per Ip, keeping blacklisted and whitelisted ips unaltered.
	public void antiDosClear();

	// Allows to get the full path to the file containing all the ips and attacks information since 
	// the last reset of AntiDOS counters.
	public String getAntiDosAbsoluteFilePath();

	// Returns the date and time of the last attack originated from any ip to this server.
	public Date getAntiDosLastAttackDate();

	// Returns the total number of rejected attacks originated from any ip to this server.
	public int getAntiDosNumberOfAttacks();

	// Resets the number of attacks counter, and sets the last attack date to null.
	public void antiDosResetStatistics();

	// Switches the JMXAuthenticator anti cracking mode; if connections from some IP for an user have
	// been closed due to cracking, it will be enabled again. If anti-cracking is being enabled, it 
	// is enabled as well in the AntiDOS module, i.e., only the first connection attempt will be  
	// immediately rejected, blacklisting the IP. 
	public void switchJmxAuthenticatorAntiCrackingMode();

	// Resets the statistics of the JMX authenticator.
	public void jmxAuthenticatorResetStatistics();
	
	// Returns the absolute path which is being physically used to store successful and unsuccessful 
	// JMX authentications, as well as wrong ones, if the JMX Authenticator is set to store information 
	// in file (PUT_JMX_AUTHENTICATIONS_IN_FILE). If false, this method will return null.
	public String getJmxAuthenticatorAbsoluteFilePath();
	
	// Returns true if authentications are being logged into file, or false if in memory.
	public boolean isJmxAuthenticatorFileLoggingEnabled();

	// Returns the total number of authenticated JMX connections to the server, since last resetting.
	public int getJmxAuthenticatorNumberOfAuthorizedConnections();

	// Returns the total number of JMX connections to the server that were not authenticated, since 
	// last resetting. Mainly, an user trying to connect without the required username / password.
	public int getJmxAuthenticatorNumberOfNotAuthorizedConnections();

	// Returns the total number of JMX connections to the server that were rejected, since 
	// last resetting. Mainly, an IP client being banned due multiple wrong authenticactions.
	public int getJmxAuthenticatorNumberOfRejectedConnections();

	// Returns true if the anti-cracking algorithm is enabled.
	public boolean isJmxAuthenticatorAntiCrackingEnabled();

	// Returns the date and time of last JMX wrong authentication.
	public Date getJmxAuthenticatorLastWrongAuthenticationDate();

	// Returns the date and time of last JMX connection.
	public Date getJmxConnectionsLastConnectionDate();

	// Returns the number of total JMX connections done to the server.
	public int getJmxConnectionsNumberOfConnections();

	// Resets the number of total JMX connections done to the server.
	public void jmxConnectionsResetStatistics();

	// Returns null if  BanManager.PUT_BANNED_IPS_IN_FILE is false.
	public String getBanManagerLogFileAbsoluteFilePath();

	// Returns null if  JMXConnectionsHandler.PUT_JMX_CONNECTIONS_IN_FILE is false.
	public String getJmxConnectionsAbsoluteFilePath();
	
	// Resets the statistics counters of this server, as the number of created games, started and 
	// finished games, as well as the number of clients connected since the start of the server.
	// Also, the max number of minutes and clients are set to current ones, i.e., the ones from 
	// the current instant, if any. This impacts also on every single statistical counter set to 
	// certain classes, as the AntiDOS module, the JMX classes, the ban manager module, etc.
	public void resetAllStatistics();

	// Returns true if the JDBC Error Logging is enabled, or false if it is disabled. Are part of 
	// these errors, exceptions derived from jdbc access or third party jdbc implementations, or 
	// the misconfiguration of required jdbc drivers.
	public boolean isJdbcStatsManagerEnabled();

	// Switches the JDBC Error Logging mode with the opposite value. Enabling it will cause further
	// errors to be stored in the database.
	public void switchJdbcStatsManagerMode() throws Throwable;

	// Returns the JDBC Error Logging activation switch to its initial configuration value, and resets
	// the current number of JDBC errors captured by the component, and their relevant information.
	public void jdbcStatsManagerResetStatistics();

	// Returns the number of JDBC errors, since initialization or last reset.
	public int getJdbcStatsManagerErrorNumber();

	// Returns the the date of the last JDBC error captured.
	public Date getJdbcStatsManagerLastErrorDate();

	// Returns a message containing the last JDBC error captured.
	public String getJdbcStatsManagerLastError();
	
	// Returns the absolute file path where JDBC errors will be stored in files. It depends on 
	// PUT_JDBC_ERRORS_IN_FILE.
	public String getJdbcStatsManagerErrorLogAbsoluteFilePath();

	/**
	 * Paired with setAccessGrantedMessage of the same String type, which makes
	 * AccessGrantedMessage a writable attribute.
	 */
	public String getAccessGrantedMessage();

	public void setAccessGrantedMessage(String accessGrantedMessage);

	/**
	 * Exposed as the read-only boolean attribute PublicServer. With no setter, this value cannot
	 * be changed through JMX.
	 */
	public boolean isPublicServer();

	/**
	 * Exposed as the read-only boolean attribute LanServer, with no matching setter.
	 */
	public boolean isLanServer();

	/**
	 * Exposed as the read-only boolean attribute UseUpnp. The prefix is removed as given, so the
	 * attribute name keeps "Use".
	 */
	public boolean isUseUpnp();

	/**
	 * Paired with setMaxNumberOfClients of the same int type, which makes MaxNumberOfClients a
	 * writable attribute.
	 */
	public int getMaxNumberOfClients();

	public void setMaxNumberOfClients(int maxNumberOfClients);

	/**
	 * Paired with setMaxNumberOfGames of the same int type, which makes MaxNumberOfGames a
	 * writable attribute.
	 */
	public int getMaxNumberOfGames();

	public void setMaxNumberOfGames(int maxNumberOfGames);

}
