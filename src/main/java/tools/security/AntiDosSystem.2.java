/*
 * Counts connection attempts per ip for one named instance and decides, for each attempt, whether
 * to allow it and whether the ip has just crossed the limit and should be banned.
 * allowConnectionFromIp is the entry point. It first clears all counts when the uptime day
 * computed from startTime has moved forward, then increments the ip's count and compares it with
 * the shared static limit. Crossing the limit updates the attack statistics, writes to the
 * dedicated logger and sends a jmx alert. The dedicated logger only writes to disk between
 * enableFileLogging and disableFileLogging, and both those methods and getAbsoluteFilePath build
 * the same file path.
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
 * The two limits are static and not final, so a change to ANTI_DOS_MAX_CONNECTIONS applies to
 * every instance at its next check; all other state belongs to a single instance.
 */
public class AntiDosSystem {
	
	/** The default maximum number of authorized connection attempts from the same IP. */
	public static int ANTI_DOS_DEFAULT_MAX_CONNECTIONS = 100;
	
	/** The maximum number of authorized connection attempts from the same IP. */
	public static int ANTI_DOS_MAX_CONNECTIONS = ANTI_DOS_DEFAULT_MAX_CONNECTIONS;
	
	
	/** Maps IP string -> integer (number of connection attempts from this IP since last clearing). */
	private Map<String, Integer> connectionsPerIp = new HashMap<String, Integer>();  
	
	/** Anti dos data was generated at this particular day.  */
	private int dataGenerationDay = 0;
	
	/** A file logger for anti dos system alerts. */
	private Logger antiDosLogger = null;
	
	/** File handler used for anti dos system alerts. */
	private FileHandler fileHandler = null;
	
	/** Start time of server in milliseconds. */
	private long startTime = -1;
	
	/** Technical logger. */
	private Logger logger = null;
	
	/** Indicates whether file logging is enabled or not for the anti dos subsystem. */
	private boolean fileLoggingEnabled = false;
	
	/** Unique name for the anti dos system. */
	private String name = null;
	
	/** Base direcotry for anti dos log files. */
	private String logFileBaseDir = null;
	
	/** 
	 * Indicates the last denial of service attack detection time, in ms since 01/01/1970 at 00:00. 
	 * 0 if no attack ever detected. 
	 */
	private long lastAttackTime = 0;
	
	/** Total number of denial of service attacks detected since last statistics reset. */
	private int numberOfAttacks = 0;
	
	/** Jmx alerter for notifying jmx attribute listeners in case of attack. */
	private JmxAlerter jmxAlerter = null;
	
	/** Jmx alert type to use in case of attack. */
	private String jmxAlertType = null;
	
	
	/**
	 * @param logger technical logger used to log a few events
	 * @param jmxAlerter jmx alerter used to alert jmx listeners in case of attack
	 * @param jmxAlertType jmx alert type to use in case of attack
	 * @param logFileBaseDir anti dos specific log file base directory (i.e. the file actual path will 
	 *        be "logFileBaseDir/dos_" + name + ".log". 
	 * @param name the unique name of the anti dos system.
	 * @param startTime start time of server in milliseconds
	 */
	public AntiDosSystem(Logger logger, JmxAlerter jmxAlerter, String jmxAlertType, String logFileBaseDir, String name, long startTime) {
		
		// Sanity check.
		if (logger == null) {
			throw new IllegalArgumentException("Null logger");
		}
		this.logger = logger;
		if (jmxAlerter == null) {
			throw new IllegalArgumentException("Null jmxAlerter"); 
		}
		this.jmxAlerter = jmxAlerter;
		if (jmxAlertType == null) {
			throw new IllegalArgumentException("Null jmxAlertType"); 
		}
		this.jmxAlertType = jmxAlertType;
		// The base directory and the name together build the log file path in enableFileLogging
		// and getAbsoluteFilePath, so empty values are refused as well as null ones.
		if ((logFileBaseDir == null) || (logFileBaseDir.length() == 0)) {
			throw new IllegalArgumentException("Null or empty log file base directory"); 
		}
		this.logFileBaseDir = logFileBaseDir;
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException("Null or empty name"); 
		}
		this.name = name;
		// startTime is not checked; it is only passed to Misc.computeNumberOfDaysUp when
		// connections are checked.
		this.startTime = startTime;
		
		// Initialize anti dos specific logger.
		antiDosLogger = Logger.getLogger("antiDos." + name);
		// Logger.getLogger returns the same logger for the same name, so two instances with one
		// name would share handlers. Level ALL lets the finest-level attack messages through, and
		// they reach a file only once enableFileLogging attaches a handler.
		antiDosLogger.setLevel(Level.ALL);
	}
	
	/**
	 * Resets statistics counters (number of attacks, last attack time).
	 */
	public void resetStatistics() {
		// Only the statistics are reset and the per-ip counts stay, so an ip already over the
		// limit keeps being refused without a new alert until the counts are cleared.
		lastAttackTime = 0;
		numberOfAttacks = 0;
	}
	

	/**
	 * Logger system for anti dos alerts is not activated by default, and must be enabled manually by calling this  
	 * method. Use getAbsoluteFilePath() method to retrieve the log file path.
	 * @see #getAbsoluteFilePath()
	 * @throws IOException typically thrown if can not access or creates log file on disk
	 */
	public void enableFileLogging() throws IOException {
		
		// If already enabled do nothing.
		if (!fileLoggingEnabled) {
			
			// Initialize file logger handler for anti dos specific logger.
			fileHandler = new FileHandler(logFileBaseDir + File.separator + "dos_" + name + ".log", 1000000, 1, true);
			// The handler keeps a single file of at most about 1000000 bytes and opens it in
			// append mode, so alerts written by earlier runs are kept.
			fileHandler.setLevel(Level.ALL);
		    fileHandler.setFormatter(new SimpleFormatter());
		    antiDosLogger.addHandler(fileHandler);
		    
		    // The flag is set only after the handler is attached, so if the FileHandler
		    // constructor throws, logging stays disabled and a later call can try again.
		    fileLoggingEnabled = true;
		}
	}
	
	
	/**
	 * Disables file logging for anti dos alerts, if it was enabled. 
	 */
	public void disableFileLogging() {
		
		// If already disabled do nothing.
		if (fileLoggingEnabled) {
			
			// The handler is closed before it is detached and dropped, which releases the file; a
			// later enableFileLogging then opens a new handler on the same path.
			fileHandler.close();
		    antiDosLogger.removeHandler(fileHandler);
		    fileHandler = null;
		    
		    fileLoggingEnabled = false;
		}
	} 
	
	
	/**
	 * @return absolute filename of the anti dos log file, an empty string if 
	 * file logging is not enabled
	 */
	public String getAbsoluteFilePath() {
		// A path is returned only while logging is on, even though the path itself does not depend
		// on the flag.
		if (fileLoggingEnabled) {
			return new File(logFileBaseDir + File.separator + "dos_" + name + ".log").getAbsolutePath(); 	
		} else {
			return "";
		}
	}
	
	
	/** Returns the last denial of service attack detection time, in ms since 01/01/1970 at 00:00 (0 
	 * if no attack ever detected). */
	public long getLastAttackTime() {
		return lastAttackTime;
	}
	
	
	/** Returns the total number of denial of service attacks detected since last statistics reset. */
	public int getNumberOfAttacks() {
		return numberOfAttacks;
	}
	
	
    /**
     * Returns whether a connection from given ip is allowed, regarding the maximum number of allowed incoming
     * connection attempts from the given ip (ANTI_DOS_MAX_CONNECTIONS, no limit if not positive). The counters
     * are cleared each new day of uptime. If the number of connection attempts is above the maximum, the
     * connection is not allowed, and the first time the maximum is exceeded an alert is sent and the ip
     * should be banned.
     * @param ip an ip address.
     * @return the result of the check for the given ip.
     */
    public AntiDosResult allowConnectionFromIp(String ip) {

    	// Every call counts as an attempt, whether or not it is allowed, so refused attempts keep
    	// raising the count.
    	boolean allowConnection = true;
    	boolean shouldBan = false;
    	int computeNumberOfDaysUp = Misc.computeNumberOfDaysUp(startTime);
    	// The counts cover attempts since the last change of uptime day. When the day from
    	// Misc.computeNumberOfDaysUp is greater than the stored one, every ip starts again from
    	// zero. dataGenerationDay starts at 0, so the first clearing happens when that day value
    	// first goes above 0.
    	if (computeNumberOfDaysUp > dataGenerationDay) {
    		
    		logger.finest("Clearing the anti DOS map as up since " + computeNumberOfDaysUp + " days and anti DOS map has been generated at day " + dataGenerationDay);
    		connectionsPerIp.clear();
    		dataGenerationDay = computeNumberOfDaysUp;
    	}
    	// Lookup number of connection attemps of given ip.
    	Integer count = connectionsPerIp.get(ip);

    	// Get updated count.
    	Integer previousCount; // Unused.
    	int newCount;
    	// A missing entry means no attempt yet since the last clearing, so the count starts at 1.
    	if (count == null) {
    		previousCount = null;
    		newCount = 1;
    	} else {
    		previousCount = count;
    		newCount = count.intValue() + 1;
    	}
    	
    	
    	// Put it back in map.
    	connectionsPerIp.put(ip, newCount);


    	// If more than max value, Denial of Service detected!
    	if (ANTI_DOS_MAX_CONNECTIONS > 0 && newCount > ANTI_DOS_MAX_CONNECTIONS) {

    		// Connection attempt is forbidden!
    		allowConnection = false; 

    		// Warn only the first time this maximum is reached. 
    		if (newCount == ANTI_DOS_MAX_CONNECTIONS + 1) {

    			// Connection refused, and the ip should be banned.
    			shouldBan = true;

    			// Example with a limit of 100: attempts 1 to 100 are allowed. The 101st is refused
    			// and is the only one with shouldBan true, a statistics update and an alert.
    			// Attempts from the 102nd on are refused silently until the counts are cleared. A
    			// limit of 0 or below disables the check entirely.
    			numberOfAttacks++;
    			lastAttackTime = System.currentTimeMillis();

    			// Get corresponding fqhn for more verbose ip identification.
    			String hostName = Network.ipToFqhn(ip, logger);
    			// When Network.ipToFqhn returns null, the messages carry only the ip.
    			String hostSuffix = "";
    			if (hostName != null) {
    				hostSuffix = " (" + hostName + ")";	
    			} 

    			// And alert.
    			String message = "Detected DOS attack from " + ip + hostSuffix;
    			// The short message goes to the dedicated logger and to jmx listeners, and the
    			// technical logger gets a longer form of it.
    			antiDosLogger.finest(message);
    			jmxAlerter.sendJmxAlert(jmxAlertType, message);
    			logger.finest("Detected Denial Of Service attack attempt from " + ip + hostSuffix + " : automatically banning this address...");
    		} 
    	}
    	
    	// allowConnection stays true and shouldBan stays false on every path that does not exceed
    	// the limit.
    	AntiDosResult antiDosResult = new AntiDosResult(allowConnection, shouldBan);
    	return antiDosResult;
    }


	/**
	 * Clears anti dos map, so that the next client attempt will be considered as 
	 * the first one.
	 */
	public void clear() {
		// Only the counts are cleared; dataGenerationDay and the attack statistics are kept, so
		// the daily clearing schedule is unchanged.
		connectionsPerIp.clear();
	}
	
	
	/** Returns name of this anti dos system, an internal unique identifier. */
	public String getName() {
		return name;
	}
	
	
	/** @return a map of ip -> number of connection attempts. */
	public Map<String, Integer> getConnectionsPerIp() {
		// The live map is returned rather than a copy, so changes made through it alter the counts
		// used by allowConnectionFromIp.
		return connectionsPerIp;
	}
	
	
	/**
	 * @return true if file logging is enabled, false if not.
	 */
	public boolean isFileLoggingEnabled() {
		return fileLoggingEnabled;
	}
	
	
	/** 
	 * Data structure of result of anti dos check for an ip. 
	 */
	public static class AntiDosResult {
		
		/** True if connection should be allowed (Anti DOS system allows the connection). */
		private boolean allowConnection = false;

		/** 
		 * True if the ip caused the Anti DOS system to alert, and the ip 
		 * should therefore be banned. 
		 */
		private boolean shouldBan = false;
		
		
		/**
		 * The fields are private and have only getters, so a result cannot change after it is
		 * built.
		 */
		public AntiDosResult(boolean allowConnection, boolean shouldBan) {
			this.allowConnection = allowConnection;
			this.shouldBan = shouldBan;
		}


		public boolean isAllowConnection() {
			return allowConnection;
		}


		public boolean isShouldBan() {
			return shouldBan;
		}
		
	}
}
