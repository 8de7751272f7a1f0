/*
 * Counts connections per IP address over a day-long window and flags a host as a denial-of-service
 * source once its count passes a shared threshold. allowConnectionFromIp is the per-connection
 * entry point: it first empties the count map when the day number computed from the start time has
 * advanced, then increments the caller's count and builds the AntiDosResult. The first connection
 * over the limit updates the attack statistics, writes to a dedicated per-name logger and sends a
 * JMX alert; later connections are only refused. enableFileLogging and disableFileLogging attach
 * or detach a size-capped file handler on that dedicated logger.
 */
package tools.security;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import tools.Misc;
import tools.jmx.JmxAlerter;
import tools.network.Network;

/**
 * Class handling the detection of DOS attack.
 */
public class AntiDosSystem
{
	/**
	 * Starting value for ANTI_DOS_MAX_CONNECTIONS, which is static and not final, so a change to
	 * it reaches every instance at once.
	 */
	public static int ANTI_DOS_DEFAULT_MAX_CONNECTIONS = 100;

	/** If the same ip address opened more than ANTI_DOS_MAX_CONNECTIONS connections in the same day it will be considered as a DoS attack. A value of 0 or less disables the detection. */
	public static int ANTI_DOS_MAX_CONNECTIONS = ANTI_DOS_DEFAULT_MAX_CONNECTIONS;

	/** Number of connections from the same ip address since the map has been generated. */
	private Map<String, Integer> connectionsPerIp = new HashMap<String, Integer>();

	/** Day (since start) when the data about opened connections has been generated. Used to clear connnections to prevent huge memory usage. */
	private int dataGenerationDay = 0;

	/** Logger dedicated to the anti DOS system. */
	private Logger antiDosLogger = null;

	/** File handler toward a file storing the attempts of DOS attacks. */
	private FileHandler fileHandler = null;

	/** Time at which this system server has been launch. */
	private long startTime = -1;

	/** Main logger used by the anti DOS system main code to save information about its actions. */
	private Logger logger = null;

	/** True if the file logging is enabled. */
	private boolean fileLoggingEnabled = false;

	/** Name of the current instance. */
	private String name = null;

	/** Base directory of the directory containing the log file for the DOS attacks. */
	private String logFileBaseDir = null;

	/** Time at which the last attack occured. 0 means no attack detected. */
	private long lastAttackTime = 0;

	/** The number of attacks detected until now. */
	private int numberOfAttacks = 0;

	/** JMX alerter used to send an alert when a DOS attack is detected. */
	private JmxAlerter jmxAlerter = null;

	/** Type of the JMX alert used when a DOS attack is detected. */
	private String jmxAlertType = null;

	public AntiDosSystem(Logger pLogger,
					JmxAlerter pJmxAlerter, String pJmxAlertType,
					String pLogFileBaseDir, String pName, long pStartTime)
	{
		if (pLogger == null)
			throw new IllegalArgumentException("Null logger");

		this.logger = pLogger;

		if (pJmxAlerter == null)
			throw new IllegalArgumentException("Null jmxAlerter");

		this.jmxAlerter = pJmxAlerter;

		if (pJmxAlertType == null)
			throw new IllegalArgumentException("Null jmxAlertType");

		this.jmxAlertType = pJmxAlertType;

		if ((pLogFileBaseDir == null) || (pLogFileBaseDir.length() == 0))
			throw new IllegalArgumentException("Null or empty log file base directory");

		this.logFileBaseDir = pLogFileBaseDir;

		if ((pName == null) || (pName.length() == 0))
			throw new IllegalArgumentException("Null or empty name");

		this.name = pName;

		this.startTime = pStartTime;

		// Loggers are looked up by name, so two instances built with the same name share this
		// logger and any file handler added to it. Level ALL is needed because every message sent
		// to it is logged at finest.
		this.antiDosLogger = Logger.getLogger("antiDos." + pName);
		this.antiDosLogger.setLevel(Level.ALL);
	}

	public void resetStatistics()
	{
		// Clears only the attack statistics; the per-IP counts and the day marker are kept, so an
		// address already past the limit stays refused.
		lastAttackTime = 0;
		numberOfAttacks = 0;
	}

	public void enableFileLogging() throws IOException
	{
		// The flag makes repeated calls harmless, so at most one handler is attached.
		if (!this.fileLoggingEnabled)
		{
			// Keeps a single file of at most about 1,000,000 bytes and appends to an existing one;
			// the path built here must match the one in getAbsoluteFilePath.
			fileHandler = new FileHandler(logFileBaseDir + File.separator + "dos_" + this.name + ".log", 1000000, 1, true);
			fileHandler.setLevel(Level.ALL);
			fileHandler.setFormatter(new SimpleFormatter());
			antiDosLogger.addHandler(fileHandler);
			this.fileLoggingEnabled = true;
		}
	}

	public void disableFileLogging()
	{
		if (this.fileLoggingEnabled)
		{
			// Closes the file before detaching the handler; the field is cleared so a later enable
			// opens a fresh handler.
			fileHandler.close();
			antiDosLogger.removeHandler(fileHandler);
			fileHandler = null;
			this.fileLoggingEnabled = false;
		}
	}

	public String getAbsoluteFilePath()
	{
		if (this.fileLoggingEnabled)
		{
			// Rebuilds the same path as enableFileLogging; the empty string is returned when file
			// logging is off.
			return new File(logFileBaseDir + File.separator + "dos_" + this.name + ".log").getAbsolutePath();
		}
		else
			return "";
	}

	public long getLastAttackTime()
	{
		return lastAttackTime;
	}

	public int getNumberOfAttacks()
	{
		return numberOfAttacks;
	}

	/**
	 * Method called each time a new connection is opened by a specific host.
	 * 
	 * @param inetAddress Inet address used by the new connection.
	 * 
	 * @return Result indicating if the new connection should be allowed or not, and if the ip of this connection should be banned.
	 */
	public AntiDosResult allowConnectionFromIp(String inetAddress)
	{
		// Counts restart only when this day number moves past dataGenerationDay; an equal or lower
		// value keeps the current counts.
		int daysUp = Misc.computeNumberOfDaysUp(startTime);

		// Clearing previous information if the day changed.
		if (daysUp > this.dataGenerationDay)
		{
			this.logger.finest("Clearing the anti DOS map as up since " + daysUp
				+ " days and anti DOS map has been generated at day "
				+ this.dataGenerationDay);

			// Dropping every entry at once bounds memory to the addresses seen in one day, and
			// also lets a host's count restart from zero at the day change.
			connectionsPerIp.clear();
			this.dataGenerationDay = daysUp;
		}

		Integer connections = connectionsPerIp.get(inetAddress);

		Integer newConnections;
		// A first connection from an address counts as 1.
		if (connections == null)
			newConnections = 1;
		else
			newConnections = (Integer)connections + 1;

		// The count is stored even when the limit is 0 or less and the check below is skipped.
		connectionsPerIp.put(inetAddress, newConnections);

		// DOS attack has been detected (too many connections from this host)
		if (ANTI_DOS_MAX_CONNECTIONS > 0)
		{
			if (newConnections > ANTI_DOS_MAX_CONNECTIONS)
			{
				// Worked example with a limit of 100: connections 1 to 100 are allowed, the 101st
				// is refused with a ban request, and the 102nd onward are refused without one, so
				// statistics and alert fire once per address per day.
				if (newConnections == ANTI_DOS_MAX_CONNECTIONS+1)
				{
					// increase counters
					this.numberOfAttacks++;
					this.lastAttackTime = System.currentTimeMillis();

					// The resolved name only adds text to the messages; a null result leaves the
					// suffix empty.
					String hostname = Network.ipToFqhn(inetAddress, logger);
					String hostnameSuffix = "";
					if (hostname != null)
						hostnameSuffix = " (" + hostname + ")";

					String message = "Detected DOS attack from " + inetAddress + hostnameSuffix;
					this.antiDosLogger.finest(message);
					// The alert carries the same text that was written to the dedicated log.
					this.jmxAlerter.sendJmxAlert(this.jmxAlertType, message);
					this.logger.finest("Detected Denial Of Service attack attempt from " + inetAddress + hostnameSuffix + " : automatically banning this address...");
					return new AntiDosResult(false, true);
				}
				else
				{
					return new AntiDosResult(false, false);
				}
			}
		}

		// Reached when detection is off or the count is still within the limit.
		return new AntiDosResult(true, false);
	}

	public void clear()
	{
		// Empties the counts only; dataGenerationDay and the attack statistics are unchanged.
		connectionsPerIp.clear();
	}

	public String getName()
	{
		return this.name;
	}

	public Map<String, Integer> getConnectionsPerIp()
	{
		// Returns the live map, not a copy, so changes made through it alter the counts used by
		// allowConnectionFromIp.
		return this.connectionsPerIp;
	}

	public boolean isFileLoggingEnabled()
	{
		return fileLoggingEnabled;
	}

	/**
	 * Class to represent the result of an analysis of the Anti DOS system IP address results (allow connection, should ban IP).
	 */
	public static class AntiDosResult
	{
		/** True if the connection should be allowed to connect to the server. */
		private boolean allowConnection = false;
		/** True if the connection IP address should be ban because it exceeded the maximum number of connections. */
		private boolean shouldBan = false;

		/**
		 * Values are set once here and the class has no setters; the producer only builds three
		 * combinations: allowed without ban, refused with ban, refused without ban.
		 */
		public AntiDosResult(boolean pAllowConnection, boolean pShouldBan)
		{
			this.allowConnection = pAllowConnection;
			this.shouldBan = pShouldBan;
		}

		public boolean isAllowConnection()
		{
			return allowConnection;
		}

		public boolean isShouldBan()
		{
			return shouldBan;
		}
	}
}
