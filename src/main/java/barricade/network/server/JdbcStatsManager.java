package barricade.network.server;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import tools.Misc;
import tools.jmx.JmxAlerter;

/**
Manager by the server for publishing server run statistics. <br>
Responsible for publishing the results to a database.  <br>
Uses the MySQL jdbc driver. <br>
Uses the MySQL database whose url is given in the constructor. <br>
In case of error, writes it in the "jdbc_errors.log" file. Also sends a JMX alert. <br>
Uses the following variables in the given database :
- dbName.run_stats_server (TABLE_NAME) <br>
- dbName.run_stats_server.host_id (COL_HOST_ID)
- dbName.run_stats_server.host_ip (COL_HOST_IP)
- dbName.run_stats_server.host_name (COL_HOST_NAME)
- dbName.run_stats_server.host_domain (COL_HOST_DOMAIN)
- dbName.run_stats_server.host_os (COL_HOST_OS)
- dbName.run_stats_server.host_os_full (COL_HOST_OS_FULL)
- dbName.run_stats_server.host_username (COL_HOST_USERNAME)
- dbName.run_stats_server.program_version (COL_PROGRAM_VERSION)
- dbName.run_stats_server.program_language (COL_PROGRAM_LANGUAGE)
- dbName.run_stats_server.program_java_version (COL_PROGRAM_JAVA_VERSION)
- dbName.run_stats_server.program_java_vendor (COL_PROGRAM_JAVA_VENDOR)
- dbName.run_stats_server.connection_number (COL_CONNECTION_NUMBER)
- dbName.run_stats_server.last_connection_date (COL_LAST_CNNECTION_DATE)
- dbName.run_stats_server.last_connection_timestamp (COL_LAST_CONNECTION_TIMESTAMP)
- dbName.run_stats_server.started_game_number (COL_STARTED_GAME_NUMBER)
- dbName.run_stats_server.last_started_game_date (COL_LAST_STARTED_GAME_DATE)
- dbName.run_stats_server.last_started_game_timestamp (COL_LAST_STARTED_GAME_TIMESTAMP)
- dbName.run_stats_server.last_finished_game_date (COL_LAST_FINISHED_GAME_DATE)
- dbName.run_stats_server.last_finished_game_timestamp (COL_LAST_FINISHED_GAME_TIMESTAMP)
- dbName.run_stats_server.finished_game_number (COL_FINISHED_GAME_NUMBER)
- dbName.run_stats_server.registered (COL_REGISTERED)
- dbName.run_stats_server.username (COL_USERNAME)
- dbName.run_stats_server.email (COL_EMAIL)
- dbName.run_stats_server.player_name (COL_PLAYER_NAME)
<br>
<pre>

dbName.run_stats_server
host_id (string)
host_ip
host_name
host_domain
host_os
host_os_full
host_username

program_version
program_language
program_java_version
program_java_vendor

connection_number
last_connection_date (string)
last_connection_timestamp (long)
started_game_number
last_started_game_date (string)
last_started_game_timestamp (long)
finished_game_number
last_finished_game_date (string)
last_finished_game_timestamp (long)

registered (int)
username
email
player_name
</pre>
<br>
Statistics updates take place in two methods : <br>
- {@link #updateStatisticsForNewConnection} on connection in <br>
- {@link #updateStatisticsForGame} on game launched or finished. <br>
The {@link #close()} *method must be called* to properly close the instance, and release file handlers. <br>
<br>
Note about logging : <br>
Errors from this class are written through a {@link java.util.logging.FileHandler}. <br>
The {@link java.util.logging.FileHandler} is initialized in append mode with a single log file which has a max size of 1,000,000 bytes. <br>
*/
public class JdbcStatsManager {

    /**
     * MySQL url of the database to connect to.
     */
    private String url = null;


    /**
     * Static flag saying if the driver was already loaded.
     * Prevents from reloading it later.
     */
    private static boolean jdbcDriverLoaded = false;


    /**
     * General logger instance, used for debug messages.
     */
    Logger logger = null;


    /**
     * JDBC specific logger.
     */
    private Logger jdbcErrorsLogger = null;

    /**
     * File handler of the JDBC specific logger.
     */
    private FileHandler jdbcErrorsFileHandler = null;


    /**
     * The log file base directory, used to host the
     * errors
     */
    private String logFileBaseDir = null;

    /**
     * The JDBC errors file log name.
     */
    private static String JDBC_ERRORS_LOG_FILE = "jdbc_errors.log";


    /**
     * The table's name.
     */
    private static final String TABLE_NAME = "run_stats_server";


    /**
     * The table's column names.
     */
    private static final String COL_HOST_ID = "host_id";

    private static final String COL_HOST_IP = "host_ip";

    private static final String COL_HOST_NAME = "host_name";

    private static final String COL_HOST_DOMAIN = "host_domain";

    private static final String COL_HOST_OS = "host_os";

    private static final String COL_HOST_OS_FULL = "host_os_full";

    private static final String COL_HOST_USERNAME = "host_username";

    private static final String COL_PROGRAM_VERSION = "program_version";

    private static final String COL_PROGRAM_LANGUAGE = "program_language";

    private static final String COL_PROGRAM_JAVA_VERSION = "program_java_version";

    private static final String COL_PROGRAM_JAVA_VENDOR = "program_java_vendor";

    private static final String COL_CONNECTION_NUMBER = "connection_number";

    private static final String COL_LAST_CNNECTION_DATE = "last_connection_date";

    private static final String COL_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp";

    private static final String COL_STARTED_GAME_NUMBER = "started_game_number";

    private static final String COL_LAST_STARTED_GAME_DATE = "last_started_game_date";

    private static final String COL_LAST_STARTED_GAME_TIMESTAMP = "last_started_game_timestamp";

    private static final String COL_FINISHED_GAME_NUMBER = "finished_game_number";

    private static final String COL_LAST_FINISHED_GAME_DATE = "last_finished_game_date";

    private static final String COL_LAST_FINISHED_GAME_TIMESTAMP = "last_finished_game_timestamp";

    private static final String COL_REGISTERED = "registered";

    private static final String COL_USERNAME = "username";

    private static final String COL_EMAIL = "email";

    private static final String COL_PLAYER_NAME = "player_name";


    /**
     * Error number incremented when a error happens.
     */
    private int errorNumber = 0;

    /**
     * The last error date.
     */
    private Date lastErrorDate = new Date(0);


    /**
     * The last error message.
     */
    private String lastError = "";


    /**
     * The jmx alerter to send alerts to.
     */
    private JmxAlerter jmxAlerter = null;


    /**
     * Variable classifying the type of error to send to the JMX agent.
     */
    private String jmxAlertType = null;


    /**
     * jdbcStatsManager constructor.
     * Sets url.
     * Load mysql driver. Opens/Closes database connection to make sure it works.
     * Enables error file logging. Will be closed at close() call.
     *
     * @param theLogger The logger instance to put the debug messages in.
     * @param theJmxAlerter The jmx event sender.
     * @param theJmxAlertType The jmx alert type to send.
     * @param baseDir The barricade log file base directory to put the log files in.
     * @param theUrl The url of the database to connect to.
     *
     * @throws Throwable One or more of the following events has occured : <br>
     * - Null or empty argument <br>
     * - Error enabling error file logging <br>
     * - MySQL driver error <br>
     * - Opening database connection error <br>
     */
    public JdbcStatsManager(Logger theLogger,
            JmxAlerter theJmxAlerter, String theJmxAlertType,
            String baseDir, String theUrl) throws Throwable {

        // Arguments are checked in order before the driver is loaded or anything is opened; the
        // first invalid one throws.
        if(theLogger == null) throw new IllegalArgumentException("Null logger");
        logger = theLogger;

        if(theJmxAlerter == null) throw new IllegalArgumentException("Null jmxAlerter");
        jmxAlerter = theJmxAlerter;

        if(theJmxAlertType == null) throw new IllegalArgumentException("Null jmxAlertType");
        jmxAlertType = theJmxAlertType;

        if(baseDir == null || baseDir.length() == 0) throw new IllegalArgumentException("Null or empty log file base directory");
        logFileBaseDir = baseDir;

        if(theUrl == null || theUrl.length() == 0) throw new IllegalArgumentException("Null or empty jdbc url");
        url = theUrl;


        // at first connection, load driver if not yet done
        if( ! jdbcDriverLoaded ) {

            logger.finest("Loading jdbc driver");
            // Loading the class registers the MySQL driver with DriverManager. The static flag is
            // shared by all instances, so this happens once per JVM.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            jdbcDriverLoaded = true;
        }
        

        // The check connection is opened outside the try, so a failure to connect leaves the
        // constructor before error file logging is enabled. Only a failure to close is swallowed.
        Connection con = null;

        // open/close database connection to check it works properly
        con = DriverManager.getConnection(url);
        logger.finest("Database connection established");

        // A close error goes to the debug logger only, because jdbcErrorsLogger is not set up yet
        // and handleError would fail on it.
        try {

            con.close();
            logger.finest("Database connection properly closed");

        } catch(SQLException e) {

            logger.finest("Error closing database connection : "+Misc.throwableToString(e));
        }


        // enable error file logging, either way
        enableErrorFileLogging();

    } // end constructor


    /**
     * Return the absolute file path of the log file that receives the errors from the JdbcStatsManager.
     *
     * @return The absolute file path of the log file that receives the errors from the JdbcStatsManager.
     */
    public String getErrorFileAbsoluteFilePath() {

        // Built from the same directory and file name that the file handler is given in
        // enableErrorFileLogging.
        return new File(logFileBaseDir+File.separator+JDBC_ERRORS_LOG_FILE).getAbsolutePath();
    }


    /**
     * Method called when an error occurs. <br>
     * Log error in error log file. <br>
     * Update jmx alertor.
     * Increment error number. <br>
     * Modifies error date to current date. <br>
     * Modifies last error message String. <br>
     *
     * @param msg The error message to log.
     */
    private void handleError(String msg) {

        // Relies on enableErrorFileLogging having run in the constructor. The order is log, alert,
        // then counters, so the counters are not updated if logging or the alert throws.
        jdbcErrorsLogger.finest(msg);
        jmxAlerter.sendJmxAlert(jmxAlertType, msg);
        errorNumber ++;
        lastErrorDate = new Date();
        lastError = msg;
    }


    /**
     * Enables the error file logging for the class;
     * Use the jdbcErrorsLoggger, separated from the manager generic logger. <br>
     * @see Logger#getLogger(java.lang.String)
     *
     * @throws IOException An error occured while creating the logger file.
     */
    private void enableErrorFileLogging() throws IOException {

        // Logger.getLogger returns the one logger of that name for the whole JVM, so every
        // instance adds its own handler to the same logger, and each error is then written by the
        // handlers of all live instances. Records also go on to the parent handlers, since
        // useParentHandlers is left at its default.
        jdbcErrorsLogger = Logger.getLogger("jdbcStatsManager");
        jdbcErrorsLogger.setLevel(Level.ALL);
        // Single file, 1,000,000 byte limit, count 1, append mode: earlier runs are kept, but once
        // the limit is passed the same file is started over, because there is no second file to
        // rotate into. The path must stay the same as the one built in
        // getErrorFileAbsoluteFilePath.
        jdbcErrorsFileHandler = new FileHandler(logFileBaseDir+File.separator+JDBC_ERRORS_LOG_FILE, 1000000, 1, true);
        jdbcErrorsFileHandler.setLevel(Level.ALL);
        jdbcErrorsFileHandler.setFormatter(new SimpleFormatter());
        jdbcErrorsLogger.addHandler(jdbcErrorsFileHandler);
    }


    /**
     * Disables the error file logging for the class.
     * Removes file handler from logger. <br>
     * Closes the file handler. <br>
     */
    private void disableErrorFileLogging() {

        // The handler is closed before it is removed, and the field is then set to null, so
        // close() may be called only once; a second call throws NullPointerException. After it,
        // handleError still logs, but no longer to the file.
        jdbcErrorsFileHandler.close();
        jdbcErrorsLogger.removeHandler(jdbcErrorsFileHandler);
        jdbcErrorsFileHandler = null;
    }


    /**
     * Updates the statistics row of the given host on a new connection, creating the row if it does not exist. <br>
     * SQL errors and an empty host id are reported through {@link #handleError(java.lang.String) },
     * other errors are written to the general logger. <br>
     * The registered user name, the registered user email and the player name can be null.
     */
    public synchronized void updateStatisticsForNewConnection(
            String hostId, String hostIp, String hostName, String hostDomain,
            String hostOs, String hostOsFull, String hostUserName,
            String programVersion, String programLanguage, String programJavaVersion, String programJavaVendor,
            boolean isRegistered, String registeredUserName, String registeredUserMail, String registeredPlayerName) {

        Connection con = null;
        PreparedStatement st = null;
        PreparedStatement insertSt = null;

        try {

            // A null hostId (or hostOsFull below) throws NullPointerException, which is caught by
            // the Throwable branch and only written to the general logger: it is neither counted
            // nor alerted.
            if( hostId.length() == 0 ) {

                handleError("Empty host id : "+parametersToString(hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName, programVersion, programLanguage, programJavaVersion, programJavaVendor, isRegistered, registeredUserName, registeredUserMail, registeredPlayerName));
                return;
            }

            // an empty os description is reported, but the statistics are still updated
            if( hostOsFull.length() == 0 )
                handleError("Empty host os full description : "+parametersToString(hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName, programVersion, programLanguage, programJavaVersion, programJavaVendor, isRegistered, registeredUserName, registeredUserMail, registeredPlayerName));


            // open a new connection for each call
            con = DriverManager.getConnection(url);
            logger.finest("Database connection established");

            // first check if the host id is already in the table dbName.run_stats_server
            st = con.prepareStatement("SELECT * FROM "+TABLE_NAME+" WHERE "+COL_HOST_ID+"=?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // The cursor is scroll insensitive and updatable so that last() can reach the final
            // row and the found row can be written back with updateRow(). A forward-only,
            // read-only result set would fail both.
            st.setString(1, hostId);
            st.execute();

            // get current timestamp, both long and string
            long currentTimeMillis = System.currentTimeMillis();
            // Integer division truncates; for example 12345678 ms gives 12345 s.
            long timestamp = currentTimeMillis/1000; // milliseconds -> seconds
            Date date = new Date(currentTimeMillis);


            ResultSet rs = st.getResultSet();
            // last() returns false on an empty result, which leads to the insert path. After
            // last(), getRow() is the row count, for example 2 for a duplicated host, which is
            // reported without updating anything.
            if(rs.last()) {

                // only one row is expected for a host
                if(rs.getRow() != 1) {

                    handleError("More than one row found for this host : "+parametersToString(hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName, programVersion, programLanguage, programJavaVersion, programJavaVendor, isRegistered, registeredUserName, registeredUserMail, registeredPlayerName));
                    return;
                }

                // Row was found, => update it
                rs.updateString(COL_HOST_IP, hostIp);
                rs.updateString(COL_HOST_NAME, hostName);
                rs.updateString(COL_HOST_DOMAIN, hostDomain);
                rs.updateString(COL_HOST_OS, hostOs);
                rs.updateString(COL_HOST_OS_FULL, hostOsFull);
                rs.updateString(COL_HOST_USERNAME, hostUserName);
                rs.updateString(COL_PROGRAM_VERSION, programVersion);
                rs.updateString(COL_PROGRAM_LANGUAGE, programLanguage);
                rs.updateString(COL_PROGRAM_JAVA_VERSION, programJavaVersion);
                rs.updateString(COL_PROGRAM_JAVA_VENDOR, programJavaVendor);

                // The counter is read, incremented and written back through the result set, not by
                // an SQL increment. The synchronized method serializes this only within this
                // instance.
                int connectionNumber = rs.getInt(COL_CONNECTION_NUMBER);
                connectionNumber ++;
                rs.updateInt(COL_CONNECTION_NUMBER, connectionNumber);
                rs.updateString(COL_LAST_CNNECTION_DATE, date.toString());
                rs.updateLong(COL_LAST_CONNECTION_TIMESTAMP, timestamp);

                // Registered is stored as the int 1 or 0.
                rs.updateInt(COL_REGISTERED, (isRegistered)?1:0);
                // Here null values are passed as they are, unlike the insert branch below, which
                // stores them as the text "null".
                rs.updateString(COL_USERNAME, registeredUserName);
                rs.updateString(COL_EMAIL, registeredUserMail);
                rs.updateString(COL_PLAYER_NAME, registeredPlayerName);


                // Without updateRow() the update calls above change only the cached row. The
                // return skips the insert; the finally block still closes everything.
                rs.updateRow(); // (valid for a resultset based upon a single table)

                return;
            }

            // Not found => make row
            String defaultDate = (new Date(0)).toString();

            // The first eleven placeholders take values[0..10] and the last three take
            // values[11..13]. Counters, dates and the registered flag are inlined as quoted
            // literals. Any change to the column list must keep this order and the placeholder
            // count of 14, which matches values.length.
            String query = "INSERT INTO "+TABLE_NAME+" ("+
                    COL_HOST_ID+", "+COL_HOST_IP+", "+COL_HOST_NAME+", "+
                    COL_HOST_DOMAIN+", "+COL_HOST_OS+", "+COL_HOST_OS_FULL+", "+COL_HOST_USERNAME+", "+
                    COL_PROGRAM_VERSION+", "+COL_PROGRAM_LANGUAGE+", "+COL_PROGRAM_JAVA_VERSION+", "+COL_PROGRAM_JAVA_VENDOR+", "+
                    COL_CONNECTION_NUMBER+", "+COL_LAST_CNNECTION_DATE+", "+COL_LAST_CONNECTION_TIMESTAMP+", "+
                    COL_STARTED_GAME_NUMBER+", "+COL_LAST_STARTED_GAME_DATE+", "+COL_LAST_STARTED_GAME_TIMESTAMP+", "+
                    COL_FINISHED_GAME_NUMBER+", "+COL_LAST_FINISHED_GAME_DATE+", "+COL_LAST_FINISHED_GAME_TIMESTAMP+", "+
                    COL_REGISTERED+", "+COL_USERNAME+", "+COL_EMAIL+", "+COL_PLAYER_NAME+
                    ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '"+
                    1+"', '"+date.toString()+"', '"+timestamp+"', '"+
                    0+"', '"+defaultDate+"', '"+0+"', '"+
                    0+"', '"+defaultDate+"', '"+0+"', '"+
                    (isRegistered?1:0)+"', ?, ?, ?"+
                    ")";

            insertSt = con.prepareStatement(query);
            String[] values = { hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName,
                    programVersion, programLanguage, programJavaVersion, programJavaVendor,
                    registeredUserName, registeredUserMail, registeredPlayerName };
            // JDBC parameter indexes start at 1, hence i+1.
            for(int i = 0; i < values.length; i++) {

                // null values are stored as the text "null"
                insertSt.setString(i+1, String.valueOf(values[i]));
            }

            int res = insertSt.executeUpdate();

            // executeUpdate returns the number of inserted rows, expected to be exactly 1.
            if(res != 1) {

                handleError("Number of inserted rows is not 1 but : "+res+" : "+parametersToString(hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName, programVersion, programLanguage, programJavaVersion, programJavaVendor, isRegistered, registeredUserName, registeredUserMail, registeredPlayerName));
                return;
            }

        } catch(SQLException e) {

            String s = "";
            SQLException sqlE = e;
            // Every SQLException may chain further ones through getNextException; all their
            // messages are joined, one per line.
            do {

                // collect the messages of all chained exceptions
                s += "\n"+sqlE.getMessage();
                sqlE = sqlE.getNextException();
            } while(sqlE != null);

            handleError("SQL exception : "+s+" : "+parametersToString(hostId, hostIp, hostName, hostDomain, hostOs, hostOsFull, hostUserName, programVersion, programLanguage, programJavaVersion, programJavaVendor, isRegistered, registeredUserName, registeredUserMail, registeredPlayerName));

        } catch(Throwable e) {

            logger.finest("Error updating stats for connection : "+Misc.throwableToString(e));

        } finally {

            // Resources are closed in the reverse order of opening, each in its own try, so one
            // failing close does not skip the others. Closing a statement also closes its result
            // set.
            if( insertSt != null ) {

                try { insertSt.close(); } catch(Exception e) { }
                insertSt = null;
            }

            if( st != null ) {

                try { st.close(); } catch(Exception e) { }
                st = null;
            }

            if( con != null ) {

                try { con.close(); } catch(Exception e) { }
                con = null;
            }
        }

    } // End updateStatisticsForNewConnection()


    /**
     * Updates the game statistics of the given host, when a game was begun or finished. <br>
     * SQL errors are reported through {@link #handleError(java.lang.String) },
     * other errors are written to the general logger. <br>
     */
    public synchronized void updateStatisticsForGame(String hostId, boolean isGameBegin) {

        Connection con = null;
        PreparedStatement st = null;

        try {

            // Unlike updateStatisticsForNewConnection, an empty host id returns silently here:
            // nothing is counted, alerted or logged.
            if( hostId.length() == 0 ) {

                return;
            }

            con = DriverManager.getConnection(url);
            logger.finest("Database connection established");

            // select rows (should be only one )
            st = con.prepareStatement("SELECT * FROM "+TABLE_NAME+" WHERE "+COL_HOST_ID+"=?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            st.setString(1, hostId);
            st.execute();

            ResultSet rs = st.getResultSet();
            // Game statistics never create the row, so updateStatisticsForNewConnection must have
            // run first for this host; otherwise an error is reported.
            if(rs.last()) {

                // only one row is expected for a host
                if(rs.getRow() != 1) {

                    handleError("More than one row found for this host id : "+hostId);
                    return;
                }
            } else {

                // not found
                handleError("Could not find row for host id : "+hostId);
                return;
            }


            // get current timestamp, both long and string
            long currentTimeMillis = System.currentTimeMillis();
            // Integer division truncates; for example 12345678 ms gives 12345 s.
            long timestamp = currentTimeMillis/1000; // milliseconds -> seconds
            Date date = new Date(currentTimeMillis);

            // update stats
            if(isGameBegin) {

                // A game begin updates only the started columns, and any other call updates only
                // the finished columns.
                int startedGameNumber = rs.getInt(COL_STARTED_GAME_NUMBER);
                startedGameNumber ++;
                rs.updateInt(COL_STARTED_GAME_NUMBER, startedGameNumber);
                rs.updateString(COL_LAST_STARTED_GAME_DATE, date.toString());
                rs.updateLong(COL_LAST_STARTED_GAME_TIMESTAMP, timestamp);

            } else {

                int finishedGameNumber = rs.getInt(COL_FINISHED_GAME_NUMBER);
                finishedGameNumber ++;
                rs.updateInt(COL_FINISHED_GAME_NUMBER, finishedGameNumber);
                rs.updateString(COL_LAST_FINISHED_GAME_DATE, date.toString());
                rs.updateLong(COL_LAST_FINISHED_GAME_TIMESTAMP, timestamp);
            }

            rs.updateRow();

        } catch(SQLException e) {

            String s = "";
            SQLException sqlE = e;
            do {

                // collect the messages of all chained exceptions
                s += "\n"+sqlE.getMessage();
                sqlE = sqlE.getNextException();
            } while(sqlE != null);

            handleError("SQL exception : "+s+" :\nfor host id : "+hostId);

        } catch(Throwable e) {

            logger.finest("Error updating stats for game : "+Misc.throwableToString(e));

        } finally {

            if( st != null ) {

                try { st.close(); } catch(Exception e) { }
                st = null;
            }

            if( con != null ) {

                try { con.close(); } catch(Exception e) { }
                con = null;
            }
        }
    }


    /**
     * Utility method for printing all method parameters, for use in errors description.
     * Prefixes each value by its parameter name followed by ": "
     *
     * @return The method parameters as String in a readable format.
     */
    private static String parametersToString(
            String hostId, String hostIp, String hostName, String hostDomain, String hostOs, String hostOsFull, String hostUserName,
            String programVersion, String programLanguage, String programJavaVersion, String programJavaVendor,
            boolean isRegistered, String registeredUserName, String registeredUserMail, String registeredPlayerName) {

        // Null arguments appear as "null" through string concatenation.
        String out = "";

        out += "\nhostid: "+hostId;
        out += "\nhostIp: "+hostIp;
        out += "\nhostName: "+hostName;
        out += "\nhostDomain: "+hostDomain;
        out += "\nhostOs: "+hostOs;
        out += "\nhostOsFull: "+hostOsFull;
        out += "\nhostUserName: "+hostUserName;
        out += "\nprogramVersion: "+programVersion;
        out += "\nprogramLanguage: "+programLanguage;
        out += "\nprogramJavaVersion: "+programJavaVersion;
        out += "\nprogramJavaVendor: "+programJavaVendor;
        out += "\nregistered: "+isRegistered;
        out += "\nregisteredUserName: "+registeredUserName;
        out += "\nregisteredUserMail: "+registeredUserMail;
        out += "\nplayerName: "+registeredPlayerName;


        return out;
    }


    /**
     * Close method responsible for closing file handlers, (disabling) closing them. <br>
     */
    public void close() {

        disableErrorFileLogging();
    }



    /**
     * Method for testing the class accurately. <br>
     * Should return the number of errors having occured in the jdbc stats manager since last reset. <br>
     *
     * @return The number of errors having occured in the jdbc stats manager since last reset.
     */
    public int getErrorNumber() {

        return errorNumber;
    }


    /**
     * Method for testing the class accurately. <br>
     * Should return the date of the last error. <br>
     *
     * @return The date of the last error.
     */
    public Date getLastErrorDate() {

        return lastErrorDate;
    }


    /**
     * Method for testing the class accurately. <br>
     * Should return the message of the last error that occured in the manager. <br>
     *
     * @return The message of the last error that occured in the manager.
     */
    public String getLastError() {

        return lastError;
    }


    /**
     * Reset statistics to none (error number to 0; error date to 0; errors to an empty string).
     */
    public void resetStatistics() {

        errorNumber = 0;
        // Date(0) means no error yet, the same as the initial field value.
        lastErrorDate = new Date(0);
        lastError = "";
    }
}
