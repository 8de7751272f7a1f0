/*
 * Starts either the desktop game or a headless game server, and holds the process-wide state that
 * the rest of the program reads through public static fields. main reads the system properties,
 * then parseCommandLine fills the option fields. A -server first argument takes the headless path
 * through startStandAloneServer and returns. Otherwise the constructor runs initialize
 * (directories, output redirection, logging, config, registration, images, boards, skins, sounds),
 * builds the Swing frame and starts the StateMachine, and main then shows the frame and may
 * connect or create a server. Images, skins, options and network handles are filled in a fixed
 * order here and read elsewhere, so the order of the initialization calls matters.
 */
package barricade;

import barricade.core.Game;
import barricade.core.Skin;
import barricade.core.SkinFactory;
import barricade.editor.EditorFrame;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.init.LocalesInfo;
import barricade.init.MusicsInfo;
import barricade.init.SkinFile;
import barricade.network.client.GameClient;
import barricade.network.client.NetworkTest;
import barricade.network.common.Constants;
import barricade.network.gui.GameServerFrame;
import barricade.network.server.GameServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.BindException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import tools.Misc;
import tools.file.FileUtils;
import tools.gui.MyImageColorChanger;
import tools.gui.SplashScreen;
import tools.gui.WindowPosition;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;
import tools.security.Registration;
import tools.sound.SoundManager;

/**
 * Main frame and entry point of the game.
 */
@SuppressWarnings("serial")
public class Barricade extends JFrame implements EventProvider {

	/**
	 * The single game frame, assigned in main right after construction. Dialogs use it as their
	 * owner, and updateHandImagesAndCursors uses it as the image observer and MediaTracker
	 * component. It stays null in stand-alone server mode, because main returns before any frame
	 * is built.
	 */
	public static Barricade barricade = null;
	/**
	 * Stays null until initLogging runs. startLogging, stopLogging and every logger call in this
	 * class dereference it, so none of them may run before initLogging.
	 */
	public static Logger logger = null;

	// debug logging mode flag
	public static boolean debug = false;
	/**
	 * Created on the first startLogging and kept afterwards. Later toggles of debug mode therefore
	 * reuse one handler instead of attaching another that would print every record twice.
	 * stopLogging leaves the handler attached and only silences the logger level.
	 */
	private static Handler consoleHandler = null;

	// various File's
	private static File logFile = null;

	// constants
	private static final int BEEP_INTERVAL_TIME = 300; // ms
	/**
	 * The three parts are joined with dots into PROGRAM_VERSION, so 3, 1 and 0 give "3.1.0". The
	 * historic label list below is separate and is not derived from these parts.
	 */
	public static final int PROGRAM_VERSION_MAJOR = 3;
	public static final int PROGRAM_VERSION_MINOR = 1;
	public static final int PROGRAM_VERSION_MAINTENANCE = 0;

	// system property names
	private static final String PROPERTY_PREFIX = "barricade";
	/**
	 * Every property name carries the "barricade." prefix, so this one is "barricade.debug" and is
	 * set with -D on the JVM command line. initLogging reads debug and redirectOutputs reads
	 * noredirect. main reads testmenu, the networktest family and onedir, and
	 * startStandAloneServer reads jdbc and fullclientsinformation. Only the exact text "true", in
	 * any letter case, switches a boolean property on.
	 */
	public static final String PROPERTY_BARRICADE_DEBUG = PROPERTY_PREFIX + ".debug";
	public static final String PROPERTY_BARRICADE_NOREDIRECT = PROPERTY_PREFIX + ".noredirect";
	public static final String PROPERTY_BARRICADE_TESTMENU = PROPERTY_PREFIX + ".testmenu";
	public static final String PROPERTY_BARRICADE_NETWORKTEST = PROPERTY_PREFIX + ".networktest";
	public static final String PROPERTY_BARRICADE_NETWORKTEST_GAMEADMIN = PROPERTY_PREFIX + ".networktest.gameadmin";
	public static final String PROPERTY_BARRICADE_NETWORKTEST_HUMANPLAYERS = PROPERTY_PREFIX + ".networktest.humanplayers";
	public static final String PROPERTY_BARRICADE_NETWORKTEST_BOARD = PROPERTY_PREFIX + ".networktest.board";
	public static final String PROPERTY_BARRICADE_ONEDIR = PROPERTY_PREFIX + ".onedir";
	public static final String PROPERTY_BARRICADE_JDBC = PROPERTY_PREFIX + ".jdbc";
	public static final String PROPERTY_BARRICADE_FULLCLIENTSINFORMATION = PROPERTY_PREFIX + ".fullclientsinformation";

	/**
	 * Version labels history.
	 */
	public static final String[] PROGRAM_VERSIONS_HISTORIC = { "3.0.2", "3.0.1", "3.0.0", "2.0.0", "1.6.0", "1.5.1", "1.5.0", "1.1.0" };

	/**
	 * Program version label.
	 */
	public static final String PROGRAM_VERSION = PROGRAM_VERSION_MAJOR + "." + PROGRAM_VERSION_MINOR + "." + PROGRAM_VERSION_MAINTENANCE;

	/**
	 * Program version full label.
	 */
	public static final String PROGRAM_VERSION_FULL = "Barricade " + PROGRAM_VERSION;

	/**
	 * Program name.
	 */
	public static final String PROGRAM_NAME = "Barricade";

	/**
	 * Base URLs for redirections.
	 */
	public static final String PROGRAM_WEBSITE_BASE_URL_WWW = "http://www.board-race.example";
	/**
	 * Every address below is the www base with a path appended, so changing the base moves them
	 * all at once; the data and website entries are currently the same value as the base.
	 */
	public static final String PROGRAM_WEBSITE_BASE_URL_DATA = PROGRAM_WEBSITE_BASE_URL_WWW;
	public static final String PROGRAM_WEBSITE_URL = PROGRAM_WEBSITE_BASE_URL_WWW;
	public static final String PROGRAM_NEW_VERSION_CHECK_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/update/currentVersion.xml";
	/**
	 * main passes this address to StatisticsSystem.sendRunStatistics on every GUI start. The
	 * stand-alone server path returns earlier and never sends it.
	 */
	public static final String PROGRAM_RUN_STATISTICS_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/stats/run_stats_handler.php";
	public static final String PROGRAM_SERVERS_DIRECTORY_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/servers_directory/directory.php";
	public static final String PROGRAM_DOWNLOAD_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/download";
	public static final String PROGRAM_NEW_FEATURES_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/new_features";
	public static final String PROGRAM_REGISTER_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/register";
	public static final String PROGRAM_BUY_A_LICENSE_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/buy_a_license";
	public static final String PROGRAM_BLOCKED_FEATURES_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/blocked_features";
	public static final String PROGRAM_NETWORK_HELP_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/network_help";
	public static final String PROGRAM_EDITOR_HELP_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/editor_help";
	public static final String PROGRAM_BOARD_DOWNLOAD_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/board_download";

	/**
	 * GUI elements.
	 */
	// Main panel elements
	private PlayBoard playBoard = null;
	/**
	 * Every panel is created in addMyComponents and registered with the state machine in
	 * initStateMachine. The static panels (dice, state bar, menu bar, bot panel) can be reached
	 * from other classes without the frame, while the board, player and pass panels are reachable
	 * only through this instance.
	 */
	private PlayerPanel playerPanel = null;
	public static DicePanel dicePanel = null;
	private PassPanel passPanel = null;
	public static StateBar stateBar = null;
	public static MenuBar menuBar = null;
	public static BotPanel botPanel = null;
	public static TestWindow testWindow = null;

	// Basic images
	public static Image iconImage = null;
	/**
	 * initImagesAndCursors loads these once. The opened and closed hand images also act as white
	 * templates that updateHandImagesAndCursors recolours for each player.
	 */
	public static Image openedHandImage = null;
	public static Image closedHandImage = null;
	public static Image pointingHandImage = null;

	// Colored hand images and cursors (depend on skin !)
	public static Image[] coloredOpenedHandImages = null;
	/**
	 * Indexed by player number, with length currentSkin.getPlayerNumber().
	 * updateHandImagesAndCursors replaces each array as a whole rather than editing it in place.
	 */
	public static Image[] coloredClosedHandImages = null;
	public static Cursor[] openedHandCursors = null;
	public static Cursor[] closedHandCursors = null;

	// TableModel images (+ grey)
	public static Image computerImage = null;
	/**
	 * Loaded in initImagesAndCursors, in normal and grey pairs. Unlike the icon and hand images,
	 * these are not waited on by the MediaTracker, so they may still be loading when startup
	 * finishes.
	 */
	public static Image computerGreyImage = null;
	public static Image botLevelBeginnerImage = null;
	public static Image botLevelBeginnerGreyImage = null;
	public static Image botLevelIntermediateImage = null;
	public static Image botLevelIntermediateGreyImage = null;
	public static Image botLevelExpertImage = null;
	public static Image botLevelExpertGreyImage = null;
	public static Image humanImage = null;
	public static Image humanGreyImage = null;
	public static Image checkedImage = null;
	public static Image forbiddenImage = null;
	public static Image serverAdminImage = null;
	public static Image gameAdminImage = null;
	public static Image spectatorImage = null;
	public static Image registeredImage = null;
	public static Image protectedImage = null;
	public static Image protectedGreyImage = null;
	public static Image notProtectedImage = null;
	public static Image notProtectedGreyImage = null;
	public static Image notTeamImage = null;
	public static Image notTeamGreyImage = null;
	public static Image teamImage = null;
	public static Image teamGreyImage = null;
	public static Image notOfficialImage = null;
	public static Image officialImage = null;

	// Table images
	public static Image tableCheckedImage = null;
	public static Image tableCheckedGreyImage = null;
	public static Image tableForbiddenImage = null;
	public static Image tableForbiddenGreyImage = null;

	// Menu icons
	public static Image newImage = null;
	public static Image openImage = null;
	public static Image reloadImage = null;
	public static Image saveImage = null;
	public static Image saveAsImage = null;
	public static Image closeImage = null;
	public static Image generateImage = null;
	public static Image fetchImage = null;
	public static Image validateImage = null;
	public static Image renameImage = null;
	public static Image undoImage = null;
	public static Image redoImage = null;
	public static Image cutImage = null;
	public static Image copyImage = null;
	public static Image pasteImage = null;
	public static Image deleteImage = null;
	public static Image removeColumnImage = null;
	public static Image addColumnImage = null;
	public static Image removeRowImage = null;
	public static Image addRowImage = null;
	public static Image removeDiagImage = null;
	public static Image addDiagImage = null;

	// Selector image
	public static Image selectorImage = null;

	/**
	 * Loaded skin (cached in memory, so needs updates if any of skin changes).
	 */
	public static Skin currentSkin = null;
	public static Skin currentEditorSkin = null;

	// other program parts (non MVC)
	public static StartParameters startParameters = null;
	/**
	 * displayHelpWindow, displayFirstTimeWindow and displayVersionDialog create these lazily on
	 * first use. Nothing in this class sets them back to null, so later calls bring the same
	 * window to the front.
	 */
	public static HelpFrame helpFrame = null;
	public static FirstTimeDialog firstTimeDialog = null;
	public static VersionDialog versionDialog = null;

	// information files
	public static LocalesInfo localesInfo = null;
	/**
	 * initialize fills these. The board and skin maps are keyed by long ids. skinFiles and
	 * musicsInfo are loaded only in GUI mode, so they remain null in stand-alone server mode.
	 */
	public static MusicsInfo musicsInfo = null;
	public static Map<Long, BoardFile> boardFiles = null;
	public static Map<Long, SkinFile> skinFiles = null;

	// default skin player colors
	public static Color[] defaultSkinPlayerColors = null;

	// various game data
	public static Game game = null;
	private StateMachine stateMachine = null;
	public StateKeeper stateKeeper = null;

	// configurable properties (from property file)
	public static boolean firstTime = true;
	/**
	 * Initializer.initConfigProperties loads these options. When the user is not registered,
	 * resetDefaultsIfNotRegistered then overwrites the board, skin, editor skin, music and preview
	 * options.
	 */
	public static boolean automaticDiceOption;
	public static boolean moveHelpOption;
	public static boolean boardPreviewOption;
	public static boolean skinPreviewOption;
	public static boolean soundEffectsOption;
	public static boolean musicOption;
	public static boolean coloredHandOption;
	public static String musicIdOption;
	public static boolean displayStateBarOption;
	public static double zoomFactorOption;
	public static long skinIdOption;
	public static long boardIdOption;
	public static List<String> historicalServerAddresses = null;
	public static String lastServerAddress = null;
	public static int localGameNumber = 0;
	public static final int MAX_LOCAL_GAME_NUMBER = 5;
	public static int networkGameNumber = 0;
	public static final int MAX_NETWORK_GAME_NUMBER = 5;
	/**
	 * Starts at the Initializer default, so the value is defined even before the config file is
	 * read.
	 */
	public static int botMovesSpeed = Initializer.DEFAULT_BOT_MOVES_SPEED_VALUE;
	public static boolean netSoundJoinOption;
	public static boolean netSoundLeaveOption;
	public static boolean netSoundSendOption;
	public static boolean netSoundReceiveOption;
	public static boolean netSoundKickOption;
	public static boolean netMsgTimestampOption;
	public static String editorOpenPathOption;
	public static long editorSkinIdOption;
	public static double editorZoomFactorOption;
	public static boolean editorGridOption;
	public static boolean editorFileToolBarOption;
	public static boolean editorEditionToolBarOption;
	public static boolean editorButtonsTextOption;
	public static boolean displayNetworkTutorialInvitationOption;
	public static boolean displayEditorTutorialInvitationOption;

	// locale information and messages object
	public static ResourceBundle messages = null;
	/**
	 * updateTitle and every dialog look up their text here. The constructor calls updateTitle
	 * right after initialize, so the bundle must already be set by the time initialize returns.
	 */
	public static Locale locale = null;

	// Sound manager
	public static SoundManager soundManager = null;

	/**
	 * Predefined sound ids.
	 */
	public static final String HIP_HOP_MUSIC_SOUND = "hip_hop_musicId";
	/**
	 * The music and effect ids are lookup keys for the sound manager. HIP_HOP_MUSIC_SOUND is the
	 * value that resetDefaultsIfNotRegistered forces into musicIdOption.
	 */
	public static final String JAZZ_MUSIC_SOUND = "jazz_musicId";
	public static final String LATIN_MUSIC_SOUND = "latin_musicId";
	public static final String LITE_GROOVE_MUSIC_SOUND = "lite_groove_musicId";
	public static final String REGGAE_MUSIC_SOUND = "reggae_musicId";
	public static final String ROCK_MUSIC_SOUND = "rock_musicId";
	public static final String TECHNO_MUSIC_SOUND = "techno_musicId";
	public static final String BARN_BEAT_MUSIC_SOUND = "barn_beat_musicId";
	public static final String CAUTIOUS_PATH_MUSIC_SOUND = "cautious_path_musicId";
	public static final String DESTINATION_MUSIC_SOUND = "destination_musicId";
	public static final String HEART_OF_THE_SEA_MUSIC_SOUND = "heart_of_the_sea_musicId";
	public static final String IRON_MAN_MUSIC_SOUND = "iron_man_musicId";
	public static final String JUNGLE_RUN_MUSIC_SOUND = "jungle_run_musicId";
	public static final String MIDNIGHT_RIDE_MUSIC_SOUND = "midnight_ride_musicId";
	public static final String DICE_SOUND = "diceId";
	public static final String ERROR_SOUND = "errorId";
	public static final String PAWN_ACTION_SOUND = "pawnActionId";
	public static final String STONE_PAWN_PLACED_SOUND = "stonePawnPlacedId";
	public static final String PLAYER_PAWN_BACK_HOME_SOUND = "playerPawnBackHomeId";
	public static final String WON_SOUND = "wonId";
	public static final String YEEHAW_SOUND = "yeehawId";
	public static final String NET_SERVER_CONNECT_SOUND = "serverConnectId";
	public static final String NET_SERVER_DISCONNECT_SOUND = "serverDisconnectId";
	public static final String NET_JOIN_SOUND = "joinId";
	public static final String NET_LEAVE_SOUND = "leaveId";
	public static final String NET_EVENT_SOUND = "eventId";
	public static final String NET_SEND_SOUND = "sendId";
	public static final String NET_RECEIVE_SOUND = "receiveId";

	/**
	 * Command line options (non configurable properties)
	 */
	public static boolean enableTestMenu = false;

	// network test and various runtime options
	public static boolean networkTest = false;
	/**
	 * main sets these from the networktest properties. A board of -1 and a player count of 0 mean
	 * the property was not given. The numbers are parsed with new Long and new Integer, so
	 * non-numeric text throws out of main.
	 */
	public static boolean networkTestGameAdmin = false;
	public static long networkTestBoard = -1;
	public static int networkTestHumanPlayers = 0;
	/**
	 * Turned on by the onedir property or by a -jnlp first argument. When on, main skips importing
	 * license, saved games and boards from an older install.
	 */
	public static boolean useOneDirectory = false;
	/**
	 * Set only in startStandAloneServer, when the jdbc property is non-empty; jdbcUrl then holds
	 * the property text as given.
	 */
	public static boolean maintainJdbcStats = false;
	public static String jdbcUrl = null;
	public static boolean fullClientsInformation = false;

	// options affecting local GUI client side only
	/**
	 * JNLP controlled VM.
	 */
	public static boolean jnlp = false;
	/**
	 * No splash screen.
	 */
	public static boolean noSplashScreen = false;

	// options affecting stand alone server side only
	public static boolean standAloneServer = false;
	/**
	 * parseCommandLine fills these defaults for the -server mode. Each text option and its file
	 * variant exclude each other: giving both exits through printHelp with status 1. A file
	 * variant is read later and replaces the text field. A limit of 0 is reported as no limit.
	 */
	public static int standAloneServerPort = Constants.SERVER_DEFAULT_TCP_PORT;
	public static String standAloneServerName = null;
	public static String standAloneServerWelcomeMessage = null;
	public static String standAloneServerNameFile = null;
	public static String standAloneServerWelcomeMessageFile = null;
	public static String standAloneServerAccessPassword = null;
	public static String standAloneServerAdminPassword = null;
	public static int standAloneServerJmxPort = Constants.DEFAULT_JMX_PORT;
	public static String standAloneServerBanFile = null;
	public static String standAloneServerAccessGrantedMessage = null;
	public static String standAloneServerAccessGrantedMessageFile = null;
	/**
	 * All three default to true. The -notPublicServer, -notLanServer and -noUpnp flags turn them
	 * off; none of these flags takes a value.
	 */
	public static boolean standAloneServerIsPublic = true;
	public static boolean standAloneServerIsLan = true;
	public static boolean standAloneServerUsesUpnp = true;
	public static String standAloneServerAccessPasswordFile = null;
	public static String standAloneServerAdminPasswordFile = null;
	public static int standAloneServerMaxClients = 0;
	public static int standAloneServerMaxGames = 0;

	// auto connect and auto server options
	public static boolean autoConnect = false;
	/**
	 * parseCommandLine fills these for -autoConnect. The host defaults to localhost and the port
	 * to the server default. The player name comes from the second argument.
	 */
	public static String autoConnectPlayerName = null;
	public static int autoConnectPort = Constants.SERVER_DEFAULT_TCP_PORT;
	public static String autoConnectAddress = "localhost";
	public static String autoConnectAccessPassword = null;
	public static String autoConnectAdminPassword = null;
	/**
	 * parseCommandLine fills these for -autoServer. autoCreateServerAndConnectToIt reads the name,
	 * welcome message and password files before it builds a GameServer from them.
	 */
	public static boolean autoServer = false;
	public static String autoServerPlayerName = null;
	public static int autoServerPort = Constants.SERVER_DEFAULT_TCP_PORT;
	public static String autoServerAccessPassword = null;
	public static String autoServerAdminPassword = null;
	public static String autoServerName = null;
	public static String autoServerWelcomeMessage = null;
	public static String autoServerNameFile = null;
	public static String autoServerWelcomeMessageFile = null;
	public static String autoServerAccessPasswordFile = null;
	public static String autoServerAdminPasswordFile = null;

	// registration information
	public static boolean isRegistered = false;
	/**
	 * checkProductRegistration checks these against the key file, and main passes them to the run
	 * statistics. This class never assigns them.
	 */
	public static String userName;
	public static String userMail;

	// various network elements
	public static GameServer gameServer = null;
	/**
	 * terminateProgram disconnects gameClient and stops gameServer only when they are non-null.
	 * autoCreateServerAndConnectToIt sets gameServer and localServer after a successful start.
	 */
	public static GameClient gameClient = null;
	public static GameServerFrame gameServerFrame = null;
	public static String networkPlayerName = "";
	public static boolean localServer = false;
	/**
	 * updateTitle reads these two flags to pick the title format. When both are true,
	 * gameServerFrame must be non-null.
	 */
	public static boolean connectedToServer = false;
	public static boolean networkGame = false;
	public static boolean networkGameMoveHelpAllowed = true;
	public static boolean endOfBotMoves = true;

	// editor elements
	public static EditorFrame editorFrame = null;

	// popup auto closing boxes display time
	public static final int AUTO_CLOSE_BOXES_DISPLAY_TIME = 2 * 1000;

	// various constants
	public static final int HTTP_NETWORKING_TIMEOUT = 5 * 1000;

	/**
	 * @see JFrame#JFrame().
	 */
	public Barricade() {

		// initialize things
		initialize(true, this);
		// initialize has already run by this point, so messages and the images exist.
		// initComponents sets the GridBagLayout before addMyComponents adds children with
		// constraints. initStateMachine runs last because it registers the panels that
		// addMyComponents has just created; any earlier and it would register nulls.
		updateTitle();
		initComponents();
		addMyComponents();
		initStateMachine();
	}

	/*===========================================================
 	 ** Public methods
	 ===========================================================*/

	/**
	 * Update window title according to current status.
	 */
	public void updateTitle() {
		// Builds the title from PROGRAM_VERSION_FULL, an optional bracketed unregistered marker
		// and, when connected, the game and player names. For example, an unregistered user
		// playing network game G1 as player P1 gets PROGRAM_VERSION_FULL + " [marker] - G1 - P1".
		String registeredProductString = "";
		if (!isRegistered) {
			registeredProductString = " [" + messages.getString("main_unregistered") + "]";
		}
		if (connectedToServer) {
			if (!networkGame) {
				setTitle(PROGRAM_VERSION_FULL + registeredProductString + " - " + networkPlayerName);
			}
			else {
				// A null game name, meaning no game is being played yet, falls back to the title
				// with the player name only.
				String currentPlayingGameName = gameServerFrame.getCurrentPlayingGameName();
				if (currentPlayingGameName != null) {
					setTitle(PROGRAM_VERSION_FULL + registeredProductString + " - " + currentPlayingGameName + " - " + networkPlayerName);
				}
				else {
					setTitle(PROGRAM_VERSION_FULL + registeredProductString + " - " + networkPlayerName);
				}
			}
		}
		else {
			setTitle(PROGRAM_VERSION_FULL + registeredProductString);
		}
	}

	/**
	 * Must be initialized first.
	 */
	protected static void initLogging() {
		// The logger is named after the program and starts at OFF, so finest and fine calls cost
		// nothing until debug mode is enabled. In initialize this runs after redirectOutputs,
		// which must therefore not use the logger.
		logger = Logger.getLogger(PROGRAM_NAME);
		logger.setLevel(Level.OFF); // debug logging off by default

		// honor barricade.debug property
		String barricadeDebugPropertyValue = System.getProperties().getProperty(PROPERTY_BARRICADE_DEBUG);
		// Only the exact text "true", in any letter case, enables debug: "TRUE" works, while "yes"
		// or "1" leave logging off.
		if (barricadeDebugPropertyValue != null && barricadeDebugPropertyValue.equalsIgnoreCase("true")) {
			startLogging();
		}
	}

	/**
	 * Start debug logging mode.
	 */
	public static void startLogging() {
		// Sets the level to ALL on every call, but adds the console handler only once. Because
		// initialize calls redirectOutputs first, System.err already points at the log file when
		// the ConsoleHandler is built, so debug records go into that file when redirection is on.
		debug = true;
		logger.setLevel(Level.ALL);
		if (consoleHandler == null) {
			consoleHandler = new ConsoleHandler();
			consoleHandler.setLevel(Level.ALL);
			logger.addHandler(consoleHandler);
			// The install and data directories were already set by Initializer.initDirectories,
			// which runs earlier in initialize. These start-up facts are logged only when the
			// handler is first created.
			logger.finest("Turning " + PROGRAM_NAME + " debug mode on.");
			logger.finest("JNLP mode is " + (jnlp ? "on" : "off"));
			logger.finest("One directory mode is " + (useOneDirectory ? "on" : "off"));
			logger.finest("Install directory is " + Initializer.installDir);
			logger.finest("User application data directory is " + Initializer.userAppDataDir);
		}
		else {
			logger.finest("Turning " + PROGRAM_NAME + " debug mode on.");
		}
	}

	/**
	 * Stop debug logging mode.
	 */
	public static void stopLogging() {
		// Logs the message before lowering the level to OFF; in the reverse order the message
		// would never be written.
		logger.finest("Turning " + PROGRAM_NAME + " debug mode off.");
		debug = false;
		logger.setLevel(Level.OFF);
	}

	/**
	 * Switch debug logging mode.
	 * @param withBeep .
	 */
	public static void switchDebugLoggingMode(boolean withBeep) {
		// Flips the mode and gives audible feedback: two beeps 300 ms apart when logging turns
		// off, one beep when it turns on. From the key binding this runs on the event thread, so
		// the UI pauses for the sleep.
		if (debug) {
			stopLogging();
			if (withBeep) {
				Toolkit.getDefaultToolkit().beep();
				try {
					Thread.sleep(BEEP_INTERVAL_TIME);
				}
				catch (InterruptedException interruptedException) {
					// do nothing
				}
				Toolkit.getDefaultToolkit().beep();
			}
		}
		else {
			startLogging();
			if (withBeep) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Must be initialized first.
	 */
	public static void redirectOutputs() {

		// build files and directories
		logFile = new File(Initializer.userAppDataDir + File.separator + PROGRAM_NAME + ".log");

		// honor barricade.noredirect property
		String barricadeNoRedirectPropertyValue = System.getProperties().getProperty(PROPERTY_BARRICADE_NOREDIRECT);
		// The log path is set before the noredirect check. exportLogFile therefore always has a
		// file to copy, even when nothing was redirected into it.
		if (barricadeNoRedirectPropertyValue != null && barricadeNoRedirectPropertyValue.equalsIgnoreCase("true")) {
			return;
		}

		// redirect output / err streams to log file
		PrintStream ps;
		try {
			// Standard output and error share one PrintStream, so both are interleaved in the same
			// file; opening it empties any earlier log. If the file cannot be opened, the streams
			// stay unchanged and the header below goes to the original output.
			ps = new PrintStream(logFile);
			System.setErr(ps);
			System.setOut(ps);
		}
		catch (FileNotFoundException fileNotFoundException) {
			// do nothing
		}

		// and print some platform information
		System.out.println("File created at: " + new Date() + "\n");
		// The header written after the timestamp records version, directories, Java and OS details
		// at the top of every log file.
		System.out.println("Program information:");
		System.out.println(Barricade.getProgramInfoAsString() + "\n");
		System.out.println("Platform information:");
		System.out.println(Barricade.getPlatformInfoAsString() + "\n");
	}

	/**
	 * Each entry starts with a newline and a tab, so the printed block is indented under its
	 * heading.
	 */
	private static String getProgramInfoAsString() {
		Properties systemProperties = System.getProperties();
		String info = "";
		info += "\n" + "\t" + "Program version: " + PROGRAM_VERSION;
		info += "\n" + "\t" + "Running directory: " + systemProperties.getProperty("user.dir");
		info += "\n" + "\t" + "User home directory: " + systemProperties.getProperty("user.home");
		return info;
	}

	/**
	 * All values come from standard JVM system properties; a missing one prints as "null".
	 */
	private static String getPlatformInfoAsString() {
		Properties systemProperties = System.getProperties();
		String javaVersion = systemProperties.getProperty("java.version");
		String javaVendor = systemProperties.getProperty("java.vendor");
		String javaHome = systemProperties.getProperty("java.home");
		String osName = systemProperties.getProperty("os.name");
		String osVersion = systemProperties.getProperty("os.version");
		String osArch = systemProperties.getProperty("os.arch");
		String info = "";
		info += "\n" + "\t" + "Java version: " + javaVersion;
		info += "\n" + "\t" + "Java vendor: " + javaVendor;
		info += "\n" + "\t" + "Java home: " + javaHome;
		info += "\n" + "\t" + "OS name: " + osName;
		info += "\n" + "\t" + "OS version: " + osVersion;
		info += "\n" + "\t" + "OS architecture: " + osArch;
		return info;
	}

	/**
	 * obj is cast to Component for the MediaTracker, so it must be the frame; initialize calls
	 * this only in GUI mode and passes the frame there. The loads follow the same groups as the
	 * field declarations.
	 */
	private static void initImagesAndCursors(Object obj) {
		logger.fine("Initializing images and cursors");

		// basic images
		iconImage = Initializer.loadIconImage();
		openedHandImage = Initializer.loadOpenedHandImage();
		closedHandImage = Initializer.loadClosedHandImage();
		pointingHandImage = Initializer.loadPointingHandImage();

		// table model images
		computerImage = Initializer.loadComputerImage();
		computerGreyImage = Initializer.loadComputerGreyImage();
		botLevelBeginnerImage = Initializer.loadBotLevelBeginnerImage();
		botLevelBeginnerGreyImage = Initializer.loadBotLevelBeginnerGreyImage();
		botLevelIntermediateImage = Initializer.loadBotLevelIntermediateImage();
		botLevelIntermediateGreyImage = Initializer.loadBotLevelIntermediateGreyImage();
		botLevelExpertImage = Initializer.loadBotLevelExpertImage();
		botLevelExpertGreyImage = Initializer.loadBotLevelExpertGreyImage();
		humanGreyImage = Initializer.loadHumanGreyImage();
		humanImage = Initializer.loadHumanImage();
		checkedImage = Initializer.loadCheckedImage();
		forbiddenImage = Initializer.loadForbiddenImage();
		serverAdminImage = Initializer.loadServerAdminImage();
		gameAdminImage = Initializer.loadGameAdminImage();
		spectatorImage = Initializer.loadSpectatorImage();
		registeredImage = Initializer.loadRegisteredImage();
		protectedImage = Initializer.loadProtectedImage();
		protectedGreyImage = Initializer.loadProtectedGreyImage();
		notProtectedImage = Initializer.loadNotProtectedImage();
		notProtectedGreyImage = Initializer.loadNotProtectedGreyImage();
		notTeamImage = Initializer.loadNotTeamImage();
		notTeamGreyImage = Initializer.loadNotTeamGreyImage();
		teamImage = Initializer.loadTeamImage();
		teamGreyImage = Initializer.loadTeamGreyImage();
		notOfficialImage = Initializer.loadNotOfficialImage();
		officialImage = Initializer.loadOfficialImage();

		// table images
		tableCheckedImage = Initializer.loadTableCheckedImage();
		tableCheckedGreyImage = Initializer.loadTableCheckedGreyImage();
		tableForbiddenImage = Initializer.loadTableForbiddenImage();
		tableForbiddenGreyImage = Initializer.loadTableForbiddenGreyImage();

		// menu icons
		newImage = Initializer.loadNewImage();
		openImage = Initializer.loadOpenImage();
		reloadImage = Initializer.loadReloadImage();
		saveImage = Initializer.loadSaveImage();
		saveAsImage = Initializer.loadSaveAsImage();
		closeImage = Initializer.loadCloseImage();
		generateImage = Initializer.loadGenerateImage();
		fetchImage = Initializer.loadFetchImage();
		validateImage = Initializer.loadValidateImage();
		renameImage = Initializer.loadRenameImage();
		undoImage = Initializer.loadUndoImage();
		redoImage = Initializer.loadRedoImage();
		cutImage = Initializer.loadCutImage();
		copyImage = Initializer.loadCopyImage();
		pasteImage = Initializer.loadPasteImage();
		deleteImage = Initializer.loadDeleteImage();
		removeColumnImage = Initializer.loadRemoveColumnImage();
		addColumnImage = Initializer.loadAddColumnImage();
		removeRowImage = Initializer.loadRemoveRowImage();
		addRowImage = Initializer.loadAddRowImage();
		removeDiagImage = Initializer.loadRemoveDiagImage();
		addDiagImage = Initializer.loadAddDiagImage();

		// wait for image prefetch completion
		logger.finest("Waiting for images to be loaded");
		// Only the icon and the two hand templates are tracked. updateHandImagesAndCursors reads
		// the hand image width and height, which are -1 until the image is loaded.
		MediaTracker mediaTracker = new MediaTracker((Component) obj);
		mediaTracker.addImage(iconImage, 0);
		mediaTracker.addImage(openedHandImage, 0);
		mediaTracker.addImage(closedHandImage, 0);
		try {
			// Waits up to HTTP_NETWORKING_TIMEOUT (5000 ms). A timeout returns without error, and
			// only an interruption is turned into an IllegalStateException that aborts start-up.
			mediaTracker.waitForID(0, Barricade.HTTP_NETWORKING_TIMEOUT);
		}
		catch (InterruptedException interruptedException) {
			throw new IllegalStateException("Error: could not prefetch images!");
		}

	}

	/**
	 * Builds one recoloured opened image, closed image and cursor pair per skin player, replacing
	 * opaque white in the template with the player colour. Everything goes into fresh arrays,
	 * which replace the public ones only after the images have loaded, so readers never see a
	 * half-filled array. currentSkin and the hand templates must already be set.
	 */
	public static void updateHandImagesAndCursors() {
		logger.finest("Updating hand images and cursors with current skin info");

		// create new empty arrays
		int playerNumber = currentSkin.getPlayerNumber();
		Image[] newColoredOpenedHandImages = new Image[playerNumber];
		Image[] newColoredClosedHandImages = new Image[playerNumber];
		Cursor[] newOpenedHandCursors = new Cursor[playerNumber];
		Cursor[] newClosedHandCursors = new Cursor[playerNumber];

		// initialize values
		final Color OPAQUE_WHITE = new Color(0xFF, 0xFF, 0xFF, 0xFF);
		// The hot spot is the image centre: a 32 by 32 template gives (16, 16). The closed cursors
		// use the same point.
		final int openedHandCursorWidth = openedHandImage.getWidth(barricade);
		final int openedHandCursorHeight = openedHandImage.getHeight(barricade);
		final int openedHandHotSpotX = openedHandCursorWidth / 2;
		final int openedHandHotSpotY = openedHandCursorHeight / 2;
		final Point openedHandHotSpot = new Point(openedHandHotSpotX, openedHandHotSpotY);

		// create and prefetch new hand images
		MediaTracker mediaTracker = new MediaTracker(barricade);
		for (int i = 0; i < playerNumber; i++) {

			// create colored-opened hand images and cursors
			Color playerColor = currentSkin.getPlayerColor(i);
			// With the coloured hand option off, the colour swap is white to white, so every
			// player gets the plain template.
			if (!coloredHandOption) {
				playerColor = OPAQUE_WHITE;
			}
			newColoredOpenedHandImages[i] = MyImageColorChanger.changeColor(openedHandImage, OPAQUE_WHITE, playerColor);
			mediaTracker.addImage(newColoredOpenedHandImages[i], 0);
			// Each cursor name carries the player index, for example "opened_hand_cursor_2".
			newOpenedHandCursors[i] = Toolkit.getDefaultToolkit().createCustomCursor(newColoredOpenedHandImages[i], openedHandHotSpot, "opened_hand_cursor_" + i);

			// create colored-closed hand images and cursors
			newColoredClosedHandImages[i] = MyImageColorChanger.changeColor(closedHandImage, OPAQUE_WHITE, playerColor);
			mediaTracker.addImage(newColoredClosedHandImages[i], 0);
			newClosedHandCursors[i] = Toolkit.getDefaultToolkit().createCustomCursor(newColoredClosedHandImages[i], openedHandHotSpot,
					"closed_hand_cursor_" + i);
		}

		// wait for image prefetch completion
		try {
			// Same 5000 ms limit as the initial prefetch. An interruption aborts with
			// IllegalStateException before the old arrays are replaced.
			mediaTracker.waitForID(0, HTTP_NETWORKING_TIMEOUT);
		}
		catch (InterruptedException interruptedException) {
			throw new IllegalStateException("Error: could not prefetch images!");
		}

		// replace by new arrays
		coloredOpenedHandImages = newColoredOpenedHandImages;
		coloredClosedHandImages = newColoredClosedHandImages;
		openedHandCursors = newOpenedHandCursors;
		closedHandCursors = newClosedHandCursors;
	}

	/**
	 * withImagesAndCursors is false and obj null for the stand-alone server, which then skips
	 * images, skins, default colours, music and sounds. Directories come first because
	 * redirectOutputs builds the log path from the user data directory. Redirection comes before
	 * logging so the console handler writes to the log.
	 */
	private static void initialize(boolean withImagesAndCursors, Object obj) {

		// directories, output redirection and logging first
		Initializer.initDirectories();
		redirectOutputs();
		initLogging();

		// config properties
		Initializer.initConfigProperties();

		// registration check, then reset of protected features if not registered
		checkProductRegistration();
		// The reset runs after the config load so that it overrides stored values; in the reverse
		// order, the loaded properties would undo it.
		resetDefaultsIfNotRegistered();

		// others
		if (withImagesAndCursors) {
			initImagesAndCursors(obj);
		}
		// Locales and board files are loaded in both modes. Skins, which the default-colour step
		// reads, are loaded only with graphics.
		localesInfo = Initializer.initLocalesInfo();
		boardFiles = Initializer.loadResourceFiles(Initializer.BOARD_RES_FILE_TYPE);
		logger.finest("Found the following boards information (" + boardFiles.size() + " boards) :\n" + boardFiles);
		if (withImagesAndCursors) {
			skinFiles = Initializer.loadResourceFiles(Initializer.SKIN_RES_FILE_TYPE);
			logger.finest("Found the following skins information (" + skinFiles.size() + " skins) :\n" + skinFiles);
			// Must follow the skinFiles load just above, because it looks the default skin up in
			// that map.
			loadDefaultSkinPlayerColors();
		}

		// musics and sounds
		if (withImagesAndCursors) {
			musicsInfo = Initializer.loadMusicsInfo();
			soundManager = Initializer.loadSounds();
		}

	}

	/**
	 * Looks up the default skin id in skinFiles and hands its checksum and path to SkinFactory. A
	 * missing default skin throws a RuntimeException, which stops start-up.
	 */
	private static void loadDefaultSkinPlayerColors() {
		logger.finest("Loading default skin player colors");
		SkinFile defaultSkinFile = skinFiles.get(Initializer.DEFAULT_SKIN_VALUE);
		if (defaultSkinFile == null) {
			throw new RuntimeException("Null skinf files !!!");
		}

		SkinFactory.createSkinFromSkinFile(defaultSkinFile.getChecksum(), defaultSkinFile.getPath());
	}

	/**
	 * Sets isRegistered to true only when Registration accepts the key data for userName and
	 * userMail. It never sets it back to false. JNLP mode and a missing key file both return
	 * early, which leaves the flag false.
	 */
	public static void checkProductRegistration() {

		// no user data directory registration for JNLP
		if (jnlp) {
			logger.finest("JNLP mode: no registration checking");
			return;
		}

		// load user key file
		byte[] userKeyFileData = Initializer.loadUserKeyFileData(null);
		if (userKeyFileData == null) {
			logger.finest("checkProductRegistration: product not registered to user <" + userName + "> and mail <" + userMail + ">");
			return;
		}

		// attempt to check registration
		if (Registration.isRegistered(userName, userMail, userKeyFileData)) {
			logger.finest("checkProductRegistration: Ok, product is registered to user <" + userName + "> and mail <" + userMail + ">");
			isRegistered = true;
		}
		else {
			logger.finest("checkProductRegistration: product not registered to user <" + userName + "> and mail <" + userMail + ">");
		}
	}

	/**
	 * For unregistered users, forces the board, skin and editor skin ids to fixed values, the
	 * music to HIP_HOP_MUSIC_SOUND and both preview options on. The changed flag only controls the
	 * log line. musicIdOption must be non-null here.
	 */
	public static void resetDefaultsIfNotRegistered() {

		// force default value for license protected features
		if (!isRegistered) {
			boolean protectedFeatureChanged = false;
			if (boardIdOption != 1860011376L) {
				boardIdOption = 1860011376L;
				protectedFeatureChanged = true;
			}
			if (skinIdOption != 62588547335L) {
				skinIdOption = 62588547335L;
				protectedFeatureChanged = true;
			}
			if (editorSkinIdOption != 62588547335L) {
				editorSkinIdOption = 62588547335L;
				protectedFeatureChanged = true;
			}
			if (!musicIdOption.equals(HIP_HOP_MUSIC_SOUND)) {
				musicIdOption = HIP_HOP_MUSIC_SOUND;
				protectedFeatureChanged = true;
			}
			if (!boardPreviewOption) {
				boardPreviewOption = true;
				protectedFeatureChanged = true;
			}
			if (!skinPreviewOption) {
				skinPreviewOption = true;
				protectedFeatureChanged = true;
			}
			if (protectedFeatureChanged) {
				logger.finest("Resetting protected features config as user is not registered");
			}
		}
	}

	/*===========================================================
	 ** Public methods
	 ===========================================================*/

	/**
	 * @return the stateKeeper
	 */
	public StateKeeper getStateKeeper() {
		return stateKeeper;
	}

	/**
	 * @param stateKeeper the stateKeeper to set
	 */
	public void setStateKeeper(StateKeeper stateKeeper) {
		this.stateKeeper = stateKeeper;
	}

	/**
	 * @see tools.gui.mvc.EventProvider#updateWithNewState(int).
	 */
	public void updateWithNewState(int stateNumber) {
		// The state number is ignored: every state change repacks the frame to fit its panels and
		// repaints it.
		pack();
		repaint();
	}

	/**
	 * Must be done last.
	 */
	public void initStateMachine() {
		// Registers every panel and the frame as event providers, then starts at INIT_STATE. The
		// panels must already exist. stateKeeper, which displayGraphicsDialog reads, stays null
		// until setStateKeeper is called.
		logger.fine("Initializing state machine");
		this.stateMachine = new StateMachine();
		this.stateMachine.addEventProvider(menuBar);
		this.stateMachine.addEventProvider(playBoard);
		this.stateMachine.addEventProvider(dicePanel);
		this.stateMachine.addEventProvider(passPanel);
		this.stateMachine.addEventProvider(playerPanel);
		this.stateMachine.addEventProvider(stateBar);
		this.stateMachine.addEventProvider(botPanel);
		this.stateMachine.addEventProvider(this);
		this.stateMachine.startStateMachineWithState(StateMachine.INIT_STATE);
	}

	/**
	 * Force default board loading.
	 */
	private void forceDefaultBoardLoading() {
		// main calls this after construction, so the board is loaded before the frame becomes
		// visible.
		logger.fine("Forcing default board loading");
		menuBar.loadDefaultBoard();
	}

	/*===========================================================
	** My Components Methods
	===========================================================*/

	/**
	 * Init my components.
	 */
	public void addMyComponents() {

		// force background color (for whole frame)
		getContentPane().setBackground(Color.BLACK);

		// construct and add menu bar
		menuBar = new MenuBar(this);
		// The menu bar is built first because PlayBoard and BotPanel take it as an argument.
		setJMenuBar(menuBar);

		// construct and add playBoard
		playBoard = new PlayBoard(menuBar);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		Container contentPane = getContentPane();
		contentPane.add(playBoard, gridBagConstraints);
		// The menu bar was created before the board, so the board is handed to it here.
		menuBar.setPlayBoard(playBoard);

		// construct and add dice panel
		dicePanel = new DicePanel();
		gridBagConstraints = new GridBagConstraints();
		// Layout grid: row 0 holds the board across three columns; row 1 holds the pass panel at
		// the west of column 0, the player panel filling column 1 and the dice panel at the east
		// of column 2; row 2 holds the state bar across all three columns.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		contentPane.add(dicePanel, gridBagConstraints);

		// construct and add passPanel panel
		passPanel = new PassPanel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		contentPane.add(passPanel, gridBagConstraints);

		// construct and add player panel
		playerPanel = new PlayerPanel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		// Only the player panel in row 1 stretches horizontally, so it takes the width left
		// between the pass and dice panels.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		contentPane.add(playerPanel, gridBagConstraints);

		// construct and add state bar
		stateBar = new StateBar();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		contentPane.add(stateBar, gridBagConstraints);

		// construct and add bot panel (glass)
		botPanel = new BotPanel(menuBar, getContentPane(), playBoard, passPanel, dicePanel);
		// The bot panel becomes the glass pane over the content pane and receives the board, pass
		// and dice panels it works with.
		setGlassPane(botPanel);

		// add action for escape (may quit)
		AbstractAction closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				terminateProgram();
			}
		};
		JComponent component = this.getRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside the frame. It goes
		// through terminateProgram, so the quit confirmation is still shown.
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		component.getActionMap().put("closeWindow", closeAction);

		// add action for debug logging mode toggle
		AbstractAction toggleDebugModeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				switchDebugLoggingMode(true);
			}
		};
		// Ctrl+Shift+D toggles debug logging, with the one-beep or two-beep feedback.
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "switchDebugMode");
		component.getActionMap().put("switchDebugMode", toggleDebugModeAction);

		// add action for log file export
		AbstractAction exportAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				exportLogFile();
			}
		};
		// Ctrl+Shift+E copies the log file to the user home directory.
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "exportLogFile");
		component.getActionMap().put("exportLogFile", exportAction);

	}

	/**
	 * Export log file.
	 */
	private static void exportLogFile() {
		// The target is the user home directory plus the program name and ".log". A failed copy is
		// only logged, which is visible only in debug mode. Success is signalled by three beeps
		// 300 ms apart.
		String targetLogFilePath = System.getProperty("user.home") + File.separator + PROGRAM_NAME + ".log";
		File targetLogFile = new File(targetLogFilePath);
		logger.finest("Exporting log file to " + targetLogFile.getAbsolutePath());
		try {
			FileUtils.copyFile(logFile, targetLogFile, true);
		}
		catch (Exception exception) {
			logger.finest("Could not export log file : " + Misc.throwableToString(exception));
			return;
		}
		Toolkit.getDefaultToolkit().beep();
		try {
			Thread.sleep(BEEP_INTERVAL_TIME);
		}
		catch (InterruptedException interruptedException) {
			// do nothing
		}
		Toolkit.getDefaultToolkit().beep();
		try {
			Thread.sleep(BEEP_INTERVAL_TIME);
		}
		catch (InterruptedException interruptedException) {
			// do nothing
		}
		Toolkit.getDefaultToolkit().beep();
	}

	/*===========================================================
	** Others
	===========================================================*/

	/**
	 * Init components.
	 */
	private void initComponents() {
		// DO_NOTHING_ON_CLOSE sends the window close box through the listener below, and so
		// through the quit confirmation, instead of letting Swing close the frame directly.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent wEvt) {
				endProgram(wEvt);
			}
		});
		// The layout must be set before addMyComponents adds children with GridBagConstraints.
		getContentPane().setLayout(new GridBagLayout());
		pack();
	}

	/**
	 * End program routine.
	 * @param windowEvent .
	 */
	private void endProgram(WindowEvent windowEvent) {
		// The window event is not used; closing the window and pressing Escape share
		// terminateProgram.
		terminateProgram();
	}

	/**
	 * Terminate program routine.
	 */
	public void terminateProgram() {
		// Asks for confirmation; answering No or closing the dialog does nothing. On Yes, the
		// client is disconnected before the local server is stopped, then the process exits with
		// status 0.
		Toolkit.getDefaultToolkit().beep();
		int wannaClose = JOptionPane.showConfirmDialog(this, messages.getString("confirm_dialog_quit"), messages.getString("confirm_dialog_title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (wannaClose == JOptionPane.YES_OPTION) {
			if (gameClient != null) {
				gameClient.disconnect();
			}
			if (gameServer != null) {
				gameServer.stop(false);
			}
			System.exit(0);
		}
	}

	/**
	 * Print help lines.
	 * @param displaySystemProperties .
	 * @param exitWithError .
	 */
	private static void printHelp(boolean displaySystemProperties, boolean exitWithError) {
		// Prints usage and always ends the process, with status 1 when exitWithError is true and 0
		// otherwise. Callers in parseCommandLine therefore never continue past a call. System
		// properties are listed only for the "secret" first argument.
		System.out.println("");
		System.out.println("BARRICADE COMMAND LINE OPTIONS");
		System.out.println("##############################");
		System.out.println("");
		System.out.println("  -help:");
		System.out.println("");
		System.out.println("Print this help then exit.");
		System.out.println("");
		System.out.println("  -version:");
		System.out.println("");
		System.out.println("Print version then exit.");
		System.out.println("");
		System.out.println("  -jnlp:");
		System.out.println("");
		System.out.println("Tells this is a JNLP run.");
		System.out.println("");
		System.out.println("  -noSplash:");
		System.out.println("");
		System.out.println("Do not display the splah screen.");
		System.out.println("");
		System.out
				.println("  -server [-port port] [-accessPassword|accessPasswordFile password|passwordFile] [-adminPassword|adminPasswordFile password|passwordFile] [-jmxPort port] [-name|-nameFile name|nameFile] [-welcomeMessage|-welcomeMessageFile message|messageFile] [-accessGrantedMessage|-accessGrantedMessageFile message|messageFile] [-banFile banFile] [-notPublicServer] [-notLanServer] [-noUpnp] [-maxClients maxNumberOfclients] [-maxGames maxNumberOfclients]:");
		System.out.println("");
		System.out
				.println("Launch a stand alone game server only (no graphic), potentially changing the defaut port (1976), potentially setting an access password (default is no password needed to have access), potentially setting an admin password (default is no password needed to have admin rights), potentially changing the default management service port (6791), potentially changing the default server name, potentially changing the default welcome message, potentially changing the default access granted message, potentially setting a ban file (default is in memory ban file), potentially not declaring the server as public, potentially not declaring the server as a LAN server, potentially not opening and forwarding port through UPNP, potentially changing the maximum number of clients (0 is the default which means no limit) and potentially changing the maximum number of games (0 is the default which means no limit)");
		System.out.println("");
		System.out
				.println("  -autoConnect playerName [-host serverAddress] [-port port] [-access accessPassword] [-admin adminPassword] [-noSplash]:");
		System.out.println("");
		System.out
				.println("Launch the game and connect to a game server, using the defined player name, potentially changing the defaut host (localhost), potentially changing the defaut port (1976), potentially using an access password (default is no password), potentially using an admin password (default is no password), and potentially not displaying the splash screen.");
		System.out.println("");
		System.out
				.println("  -autoServer playerName [-port port] [-accessPassword|accessPasswordFile password|passwordFile] [-adminPassword|adminPasswordFile password|passwordFile] [-name|-nameFile name|nameFile] [-welcomeMessage|-welcomeMessageFile message|messageFile] [-noSplash]:");
		System.out.println("");
		System.out
				.println("Launch the game create a game server and connect to it, using the defined player name, potentially changing the defaut port (1976), potentially setting an access password (default is no password needed to have access), potentially setting an admin password (default is no password needed to have admin rights), potentially changing the default server name, potentially changing the default welcome message, and potentially not displaying the splash screen.");
		System.out.println("");
		if (displaySystemProperties) {
			System.out.println("BARRICADE SYSTEM PROPERTIES");
			System.out.println("###########################");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_DEBUG);
			System.out.println("");
			System.out.println("If true, display debug messages on console.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_NOREDIRECT);
			System.out.println("");
			System.out.println("If true, do not redirect every outputs to " + PROGRAM_NAME + ".log.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_TESTMENU);
			System.out.println("");
			System.out.println("If true, display test menu.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_ONEDIR);
			System.out.println("");
			System.out.println("If true, all in one directory mode is used.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_JDBC);
			System.out.println("");
			System.out.println("Set the jdbc url, if want to use a database (server only)");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_FULLCLIENTSINFORMATION);
			System.out.println("");
			System.out.println("If true, log full clients information (server only)");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_NETWORKTEST);
			System.out.println("");
			System.out.println("If true, run in network test mode.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_NETWORKTEST_GAMEADMIN);
			System.out.println("");
			System.out.println("If true, network test is played as game admin, otherwise as game client.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_NETWORKTEST_BOARD);
			System.out.println("");
			System.out.println("Board used for the network test.");
			System.out.println("");
			System.out.println("  - " + PROPERTY_BARRICADE_NETWORKTEST_HUMANPLAYERS);
			System.out.println("");
			System.out.println("Expected number of human players before starting the game.");
			System.out.println("");
		}
		if (exitWithError) {
			System.exit(1);
		}
		else {
			System.exit(0);
		}
	}

	/**
	 * Prints PROGRAM_VERSION and exits with status 0, so no other argument is processed.
	 */
	private static void printVersion() {
		System.out.println("");
		System.out.println(" " + PROGRAM_NAME + " version: " + Barricade.PROGRAM_VERSION);
		System.out.println("");
		System.exit(0);
	}

	/**
	 * Display help window routine (main).
	 */
	public static void displayHelpWindow() {
		// The help frame is created once with the help address for the current locale; later calls
		// only bring it to the front.
		if (helpFrame == null) {
			logger.finest("Displaying help window");
			helpFrame = new HelpFrame(barricade, messages.getString("help_dialog_title"), Initializer.getMainHelpUrl(locale));
		}
		helpFrame.toFront();
	}

	/**
	 * Display first time window routine (main).
	 */
	public static void displayFirstTimeWindow() {
		if (firstTimeDialog == null) {
			logger.finest("Displaying first time window");
			firstTimeDialog = new FirstTimeDialog(barricade, messages.getString("first_time_dialog_title"));
		}
		firstTimeDialog.toFront();
	}

	/**
	 * Display version dialog routine (main).
	 */
	public static void displayVersionDialog() {
		if (versionDialog == null) {
			logger.finest("Displaying version dialog");
			versionDialog = new VersionDialog(barricade, messages.getString("version_dialog_title"));
		}
		versionDialog.toFront();
	}

	/**
	 * Display graphics resizing dialog routine (main and playBoard).
	 */
	public void displayGraphicsDialog() {
		// Resizing is offered only in the loaded state and reads stateKeeper, which must be set by
		// then. In any other state the user hears a beep and sees an information dialog instead.
		if (stateKeeper.getCurrentState() == StateMachine.LOADED_STATE) {
			new ResizingDialog(barricade, messages.getString("resizing_dialog_title"));
		}
		else {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, messages.getString("resizing_dialog_not_now_msg"), messages.getString("info_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Display board editor routine (main).
	 */
	public static void displayBoardEditor() {
		// Creates and centres the editor only on first use, then shows it and hides the main
		// frame. The tutorial invitation appears only on that first creation, and only when its
		// option is on.
		boolean notDisplayedYet = false;
		if (editorFrame == null) {
			editorFrame = new EditorFrame();
			WindowPosition.centerWindowOnScreen(editorFrame);
			notDisplayedYet = true;
		}
		logger.finest("Displaying board editor frame");
		editorFrame.setVisible(true);
		editorFrame.requestFocus();
		editorFrame.toFront();
		barricade.setVisible(false);
		if (notDisplayedYet && displayEditorTutorialInvitationOption) {
			new VisitInvitationDialog(editorFrame, VisitInvitationDialog.EDITOR);
		}
	}

	/**
	 * Main routine.
	 * @param args .
	 */
	public static void main(String[] args) {

		// pick some system properties - must be done before anything else
		Properties properties = System.getProperties();

		// The properties are read before parseCommandLine. A -jnlp argument can still turn
		// useOneDirectory on later, but no argument turns a property-set flag off.
		String enableTestMenuAsString = properties.getProperty(PROPERTY_BARRICADE_TESTMENU);
		if (enableTestMenuAsString != null && enableTestMenuAsString.equalsIgnoreCase("true")) {
			enableTestMenu = true;
		}

		String networkTestAsString = properties.getProperty(PROPERTY_BARRICADE_NETWORKTEST);
		if (networkTestAsString != null && networkTestAsString.equalsIgnoreCase("true")) {
			networkTest = true;
		}

		String networkTestGameAdminAsString = properties.getProperty(PROPERTY_BARRICADE_NETWORKTEST_GAMEADMIN);
		if (networkTestGameAdminAsString != null && networkTestGameAdminAsString.equalsIgnoreCase("true")) {
			networkTestGameAdmin = true;
		}

		String networkTestBoardAsString = properties.getProperty(PROPERTY_BARRICADE_NETWORKTEST_BOARD);
		if (networkTestBoardAsString != null && networkTestBoardAsString.length() > 0) {
			// An empty value is ignored. Non-numeric text throws NumberFormatException, which ends
			// main before any initialization.
			networkTestBoard = new Long(networkTestBoardAsString);
		}

		String networkTestHumanPlayersAsString = properties.getProperty(PROPERTY_BARRICADE_NETWORKTEST_HUMANPLAYERS);
		if (networkTestHumanPlayersAsString != null && networkTestHumanPlayersAsString.length() > 0) {
			networkTestHumanPlayers = new Integer(networkTestHumanPlayersAsString);
		}

		String useOneDirAsString = properties.getProperty(PROPERTY_BARRICADE_ONEDIR);
		if (useOneDirAsString != null && useOneDirAsString.equalsIgnoreCase("true")) {
			useOneDirectory = true;
		}

		// parse command line options
		parseCommandLine(args);

		// check stand alone server enabled here - before everything !!!
		if (standAloneServer) {
			// The headless path skips the look and feel and the frame entirely. A failure exits
			// with status 1; on success main returns, leaving the running server and its shutdown
			// hook.
			if (!startStandAloneServer()) {
				System.exit(1);
			}
			return; // end if stand alone server
		}

		// place look and feel first
		setLookAndFeel();

		// set ToolTipManager dismissal delay to 10s
		ToolTipManager.sharedInstance().setDismissDelay(10 * 1000);

		// Here comes... INITIALIZATION !!
		barricade = new Barricade();
		// The splash is shown after the constructor has finished all loading.
		if (!noSplashScreen) {
			new SplashScreen(barricade, Initializer.loadSplashImage(), 2, true);
		}
		barricade.forceDefaultBoardLoading();
		WindowPosition.centerWindowOnScreen(barricade);
		barricade.setIconImage(iconImage);
		barricade.setVisible(true);
		barricade.toFront();

		// display various popups if needed
		if (firstTime && !isRegistered || jnlp) {
			// && binds tighter than ||, so JNLP always shows the dialog. Otherwise it appears only
			// on a first run by an unregistered user: firstTime true, isRegistered false and jnlp
			// false show it, while isRegistered true and jnlp false do not.
			displayFirstTimeWindow();
		}

		// check for program new version availability if not JNLP
		if (!jnlp) {
			UpdateSystem.checkForProgramNewVersionAvailabilityBackground(false);
		}

		//check registration and auto fetch older license if not registered, first time and not using one directory mode and not JNLP
		if (firstTime && !isRegistered && !useOneDirectory && !jnlp) {
			// Runs only on a first, unregistered, non-JNLP run outside one-directory mode. It
			// imports the license, saved games and custom boards of an older install in that
			// order. Any Throwable is caught and logged, so start-up continues.
			logger.finest("First time launch : trying to detect and reuse an already installed license file");
			try {
				UpdateSystem.detectAndFetchOlderProgramVersionLicense(false);
				logger.finest("Trying to detect and import previous saved games");
				UpdateSystem.detectAndFetchOlderProgramVersionSavedGames();
				logger.finest("Trying to detect and import previous custom boards games");
				UpdateSystem.detectAndFetchOlderProgramVersionCustomBoards();
			}
			catch (Throwable throwable) {
				logger.finest("Unexpected error during detect and fetch old version process :\n" + Misc.throwableToString(throwable));
			}
		}

		// send run statistics
		StatisticsSystem.sendRunStatistics(PROGRAM_RUN_STATISTICS_URL, Locale.getDefault(), PROGRAM_VERSION, isRegistered, userName, userMail);

		// check auto connect enabled
		if (autoConnect) {
			// Both modes depend on the first argument, so at most one of auto connect and auto
			// server runs.
			autoConnectToServer();
		}

		// check auto server enabled
		if (autoServer) {
			autoCreateServerAndConnectToIt();
		}

		logger.finest("End of main thread");
	}

	/**
	 * Parse command line.
	 * @param args .
	 */
	private static void parseCommandLine(String[] args) {
		// Only the first argument picks the mode, matched without regard to letter case, with or
		// without a leading dash. Further arguments are parsed only for server, autoConnect and
		// autoServer and are otherwise ignored. A null or empty array changes nothing.
		if (args != null && args.length > 0) {
			String firstCommandLineOption = args[0];
			if (firstCommandLineOption.equalsIgnoreCase("help") || firstCommandLineOption.equalsIgnoreCase("-help")
					|| firstCommandLineOption.equalsIgnoreCase("-h") || firstCommandLineOption.equalsIgnoreCase("--h")
					|| firstCommandLineOption.equalsIgnoreCase("?") || firstCommandLineOption.equalsIgnoreCase("/?")) {
				printHelp(false, false);
			}
			if (firstCommandLineOption.equalsIgnoreCase("secret") || firstCommandLineOption.equalsIgnoreCase("-secret")) {
				printHelp(true, true);
			}
			if (firstCommandLineOption.equalsIgnoreCase("version") || firstCommandLineOption.equalsIgnoreCase("-version")
					|| firstCommandLineOption.equalsIgnoreCase("-v") || firstCommandLineOption.equalsIgnoreCase("--v")) {
				printVersion();
			}
			if (firstCommandLineOption.equalsIgnoreCase("jnlp") || firstCommandLineOption.equalsIgnoreCase("-jnlp")) {
				jnlp = true;
				useOneDirectory = true;
			}
			if (firstCommandLineOption.equalsIgnoreCase("noSplash") || firstCommandLineOption.equalsIgnoreCase("-noSplash")) {
				noSplashScreen = true;
			}

			// stand alone server options
			if (firstCommandLineOption.equalsIgnoreCase("server") || firstCommandLineOption.equalsIgnoreCase("-server")) {
				standAloneServer = true;
				// Options that take a value consume the next argument with ++i. For "-server -port
				// 2000 -noUpnp", i is 1 at -port, moves to 2 to read 2000, and the loop continues
				// at 3 with -noUpnp.
				int commandLineLength = args.length;
				if (commandLineLength > 1) {
					for (int i = 1; i < commandLineLength; i++) {
						String commandLineOption = args[i];
						if (commandLineOption.equalsIgnoreCase("port") || commandLineOption.equalsIgnoreCase("-port")
								|| commandLineOption.equalsIgnoreCase("-p") || commandLineOption.equalsIgnoreCase("--p")) {
							if (++i < commandLineLength) {
								try {
									// Any parse failure exits with status 1 through printHelp; no
									// range check is done on the port.
									standAloneServerPort = new Integer(args[i]);
								}
								catch (Exception exception) {
									printHelp(false, true);
								}
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("jmxPort") || commandLineOption.equalsIgnoreCase("-jmxPort")) {
							if (++i < commandLineLength) {
								try {
									standAloneServerJmxPort = new Integer(args[i]);
								}
								catch (Exception exception) {
									printHelp(false, true);
								}
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("adminPassword") || commandLineOption.equalsIgnoreCase("-adminPassword")) {
							if (++i < commandLineLength) {
								// Exclusion is checked in both directions. "-adminPasswordFile f
								// -adminPassword x" exits here, and "-adminPassword x
								// -adminPasswordFile f" exits at the file branch.
								if (standAloneServerAdminPasswordFile != null) {
									printHelp(false, true);
								}
								standAloneServerAdminPassword = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("accessPassword") || commandLineOption.equalsIgnoreCase("-accessPassword")) {
							if (++i < commandLineLength) {
								if (standAloneServerAccessPasswordFile != null) {
									printHelp(false, true);
								}
								standAloneServerAccessPassword = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("name") || commandLineOption.equalsIgnoreCase("-name")) {
							if (++i < commandLineLength) {
								if (standAloneServerNameFile != null) {
									printHelp(false, true);
								}
								standAloneServerName = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("welcomeMessage") || commandLineOption.equalsIgnoreCase("-welcomeMessage")) {
							if (++i < commandLineLength) {
								if (standAloneServerWelcomeMessageFile != null) {
									printHelp(false, true);
								}
								standAloneServerWelcomeMessage = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("accessGrantedMessage")
								|| commandLineOption.equalsIgnoreCase("-accessGrantedMessage")) {
							if (++i < commandLineLength) {
								if (standAloneServerAccessGrantedMessageFile != null) {
									printHelp(false, true);
								}
								standAloneServerAccessGrantedMessage = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("nameFile") || commandLineOption.equalsIgnoreCase("-nameFile")) {
							if (++i < commandLineLength) {
								// With "-name X -nameFile f", the name is already set when
								// -nameFile is reached, so the process exits with status 1.
								if (standAloneServerName != null) {
									printHelp(false, true);
								}
								standAloneServerNameFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("welcomeMessageFile") || commandLineOption.equalsIgnoreCase("-welcomeMessageFile")) {
							if (++i < commandLineLength) {
								if (standAloneServerWelcomeMessage != null) {
									printHelp(false, true);
								}
								standAloneServerWelcomeMessageFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("accessGrantedMessageFile")
								|| commandLineOption.equalsIgnoreCase("-accessGrantedMessageFile")) {
							if (++i < commandLineLength) {
								if (standAloneServerAccessGrantedMessage != null) {
									printHelp(false, true);
								}
								standAloneServerAccessGrantedMessageFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("banFile") || commandLineOption.equalsIgnoreCase("-banFile")) {
							// The ban file has no text variant, so it needs no exclusion check.
							if (++i < commandLineLength) {
								standAloneServerBanFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("notPublicServer") || commandLineOption.equalsIgnoreCase("-notPublicServer")) {
							standAloneServerIsPublic = false;
						}
						else if (commandLineOption.equalsIgnoreCase("notLanServer") || commandLineOption.equalsIgnoreCase("-notLanServer")) {
							standAloneServerIsLan = false;
						}
						else if (commandLineOption.equalsIgnoreCase("noUpnp") || commandLineOption.equalsIgnoreCase("-noUpnp")) {
							standAloneServerUsesUpnp = false;
						}
						else if (commandLineOption.equalsIgnoreCase("adminPasswordFile") || commandLineOption.equalsIgnoreCase("-adminPasswordFile")) {
							if (++i < commandLineLength) {
								if (standAloneServerAdminPassword != null) {
									printHelp(false, true);
								}
								standAloneServerAdminPasswordFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("accessPasswordFile") || commandLineOption.equalsIgnoreCase("-accessPasswordFile")) {
							if (++i < commandLineLength) {
								if (standAloneServerAccessPassword != null) {
									printHelp(false, true);
								}
								standAloneServerAccessPasswordFile = args[i];
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("maxClients") || commandLineOption.equalsIgnoreCase("-maxClients")) {
							if (++i < commandLineLength) {
								try {
									standAloneServerMaxClients = new Integer(args[i]);
								}
								catch (Exception exception) {
									printHelp(false, true);
								}
							}
							else {
								printHelp(false, true);
							}
						}
						else if (commandLineOption.equalsIgnoreCase("maxGames") || commandLineOption.equalsIgnoreCase("-maxGames")) {
							if (++i < commandLineLength) {
								try {
									standAloneServerMaxGames = new Integer(args[i]);
								}
								catch (Exception exception) {
									printHelp(false, true);
								}
							}
							else {
								printHelp(false, true);
							}
						}
						else {
							// Any unrecognised option after -server exits with status 1.
							printHelp(false, true);
						}
					}
				}
			}

			// auto connect options
			if (firstCommandLineOption.equalsIgnoreCase("autoConnect") || firstCommandLineOption.equalsIgnoreCase("-autoConnect")) {
				// The second argument is always taken as the player name, even if it looks like an
				// option. A bare "-autoConnect" exits with status 1. Options start at index 2.
				autoConnect = true;
				int commandLineLength = args.length;
				if (commandLineLength > 1) {
					autoConnectPlayerName = args[1];
					if (commandLineLength > 2) {
						for (int i = 2; i < commandLineLength; i++) {
							String commandLineOption = args[i];
							if (commandLineOption.equalsIgnoreCase("host") || commandLineOption.equalsIgnoreCase("-host")) {
								if (++i < commandLineLength) {
									autoConnectAddress = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("port") || commandLineOption.equalsIgnoreCase("-port")
									|| commandLineOption.equalsIgnoreCase("-p") || commandLineOption.equalsIgnoreCase("--p")) {
								if (++i < commandLineLength) {
									try {
										autoConnectPort = new Integer(args[i]);
									}
									catch (Exception exception) {
										printHelp(false, true);
									}
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("admin") || commandLineOption.equalsIgnoreCase("-admin")) {
								if (++i < commandLineLength) {
									autoConnectAdminPassword = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("access") || commandLineOption.equalsIgnoreCase("-access")) {
								if (++i < commandLineLength) {
									autoConnectAccessPassword = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("noSplash") || commandLineOption.equalsIgnoreCase("-noSplash")) {
								noSplashScreen = true;
							}
							else {
								printHelp(false, true);
							}
						}
					}
				}
				else {
					printHelp(false, true);
				}
			}

			// auto server options
			if (firstCommandLineOption.equalsIgnoreCase("autoServer") || firstCommandLineOption.equalsIgnoreCase("-autoServer")) {
				// Same layout as autoConnect: the player name is mandatory at index 1 and options
				// follow from index 2, using the same value and file exclusions as the server
				// mode.
				autoServer = true;
				int commandLineLength = args.length;
				if (commandLineLength > 1) {
					autoServerPlayerName = args[1];
					if (commandLineLength > 2) {
						for (int i = 2; i < commandLineLength; i++) {
							String commandLineOption = args[i];
							if (commandLineOption.equalsIgnoreCase("port") || commandLineOption.equalsIgnoreCase("-port")
									|| commandLineOption.equalsIgnoreCase("-p") || commandLineOption.equalsIgnoreCase("--p")) {
								if (++i < commandLineLength) {
									try {
										autoServerPort = new Integer(args[i]);
									}
									catch (Exception exception) {
										printHelp(false, true);
									}
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("adminPassword") || commandLineOption.equalsIgnoreCase("-adminPassword")) {
								if (++i < commandLineLength) {
									if (autoServerAdminPasswordFile != null) {
										printHelp(false, true);
									}
									autoServerAdminPassword = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("accessPassword") || commandLineOption.equalsIgnoreCase("-accessPassword")) {
								if (++i < commandLineLength) {
									if (autoServerAccessPasswordFile != null) {
										printHelp(false, true);
									}
									autoServerAccessPassword = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("name") || commandLineOption.equalsIgnoreCase("-name")) {
								if (++i < commandLineLength) {
									if (autoServerNameFile != null) {
										printHelp(false, true);
									}
									autoServerName = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("welcomeMessage") || commandLineOption.equalsIgnoreCase("-welcomeMessage")) {
								if (++i < commandLineLength) {
									if (autoServerWelcomeMessageFile != null) {
										printHelp(false, true);
									}
									autoServerWelcomeMessage = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("nameFile") || commandLineOption.equalsIgnoreCase("-nameFile")) {
								if (++i < commandLineLength) {
									if (autoServerName != null) {
										printHelp(false, true);
									}
									autoServerNameFile = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("welcomeMessageFile") || commandLineOption.equalsIgnoreCase("-welcomeMessageFile")) {
								if (++i < commandLineLength) {
									if (autoServerWelcomeMessage != null) {
										printHelp(false, true);
									}
									autoServerWelcomeMessageFile = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("adminPasswordFile") || commandLineOption.equalsIgnoreCase("-adminPasswordFile")) {
								if (++i < commandLineLength) {
									if (autoServerAdminPassword != null) {
										printHelp(false, true);
									}
									autoServerAdminPasswordFile = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("accessPasswordFile") || commandLineOption.equalsIgnoreCase("-accessPasswordFile")) {
								if (++i < commandLineLength) {
									if (autoServerAccessPassword != null) {
										printHelp(false, true);
									}
									autoServerAccessPasswordFile = args[i];
								}
								else {
									printHelp(false, true);
								}
							}
							else if (commandLineOption.equalsIgnoreCase("noSplash") || commandLineOption.equalsIgnoreCase("-noSplash")) {
								noSplashScreen = true;
							}
							else {
								printHelp(false, true);
							}
						}
					}
				}
				else {
					printHelp(false, true);
				}
			}

		}
	}

	/**
	 * Start stand alone server routine (main).
	 * @return true if OK, else false.
	 */
	private static boolean startStandAloneServer() {

		// initialize basic things
		initialize(false, null);

		// pick some server related system properties
		Properties properties = System.getProperties();

		// Runs initialize without graphics first, so directories, logging, config and registration
		// are ready for the server.
		String jdbcAsString = properties.getProperty(PROPERTY_BARRICADE_JDBC);
		if (jdbcAsString != null && jdbcAsString.length() > 0) {
			maintainJdbcStats = true;
			jdbcUrl = jdbcAsString;
			logger.finest("JDBC usage requested with : " + jdbcUrl);
		}

		String fullClientsInformationAsString = properties.getProperty(PROPERTY_BARRICADE_FULLCLIENTSINFORMATION);
		if (fullClientsInformationAsString != null && fullClientsInformationAsString.equalsIgnoreCase("true")) {
			fullClientsInformation = true;
			logger.finest("Full clients information activated");
		}

		// process file based options if any

		if (standAloneServerNameFile != null) {
			logger.finest("Using server name file : " + standAloneServerNameFile);
			try {
				standAloneServerName = FileUtils.readFileAsString(standAloneServerNameFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read server name file : " + standAloneServerNameFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		if (standAloneServerWelcomeMessageFile != null) {
			logger.finest("Using welcome message file : " + standAloneServerWelcomeMessageFile);
			try {
				standAloneServerWelcomeMessage = FileUtils.readFileAsString(standAloneServerWelcomeMessageFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read welcome message file : " + standAloneServerWelcomeMessageFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		if (standAloneServerAccessGrantedMessageFile != null) {
			logger.finest("Using access granted message file : " + standAloneServerAccessGrantedMessageFile);
			try {
				standAloneServerAccessGrantedMessage = FileUtils.readFileAsString(standAloneServerAccessGrantedMessageFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read access granted message file : " + standAloneServerAccessGrantedMessageFile + " : "
						+ Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		if (standAloneServerAdminPasswordFile != null) {
			logger.finest("Using admin password file : " + standAloneServerAdminPasswordFile);
			try {
				standAloneServerAdminPassword = FileUtils.readFileAsString(standAloneServerAdminPasswordFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read admin password file : " + standAloneServerAdminPasswordFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		if (standAloneServerAccessPasswordFile != null) {
			logger.finest("Using access password file : " + standAloneServerAccessPasswordFile);
			try {
				standAloneServerAccessPassword = FileUtils.readFileAsString(standAloneServerAccessPasswordFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read access password file : " + standAloneServerAccessPasswordFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		// launch stand alone server itself (watch out for errors)
		System.out.println("Starting stand alone game server...");
		GameServer gameServer;
		gameServer = new GameServer(logger, true, standAloneServerIsPublic, standAloneServerIsLan, standAloneServerUsesUpnp, standAloneServerPort, PROGRAM_VERSION,
				isRegistered, standAloneServerAccessPassword, standAloneServerAdminPassword, standAloneServerName, standAloneServerWelcomeMessage,
				standAloneServerBanFile, standAloneServerAccessGrantedMessage, standAloneServerMaxClients, standAloneServerMaxGames);
		try {
			// A BindException gets its own message naming the port; any other start failure prints
			// the exception message. Both return false, and main then exits with status 1.
			gameServer.start();
		}
		catch (BindException bindException) {
			System.out.println("Could not start server : port number already in use or forbidden : " + standAloneServerPort + " !");
			return false;
		}
		catch (Exception exception) {
			System.out.println("Could not start server ! (" + exception.getMessage() + ")");
			return false;
		}

		// print success messages
		System.out.println("==> Game server listening on port " + standAloneServerPort);
		// A password counts as needed only when it is non-null and non-empty, so an empty file or
		// argument means no password.
		boolean accessPasswordNeeded = false;
		if (standAloneServerAccessPassword != null && standAloneServerAccessPassword.length() > 0) {
			accessPasswordNeeded = true;
		}
		System.out.println("==> Game server access password needed : " + accessPasswordNeeded);
		boolean adminPasswordNeeded = false;
		if (standAloneServerAdminPassword != null && standAloneServerAdminPassword.length() > 0) {
			adminPasswordNeeded = true;
		}
		System.out.println("==> Game server admin password needed : " + adminPasswordNeeded);
		System.out.println("==> Game server using ban manager : " + ((standAloneServerBanFile == null) ? "in memory" : ("file " + standAloneServerBanFile)));
		System.out.println("==> Game server public declaration : " + gameServer.isPublicServer());
		System.out.println("==> Game server port opening and forwarding through UPNP : " + gameServer.isUseUpnp());
		System.out.println("==> Game server LAN directory : " + gameServer.isLanServer());
		int maxNumberOfClients = gameServer.getMaxNumberOfClients();
		// Any value of 0 or below is printed as "no limit".
		System.out.println("==> Game server maximum number of clients : " + ((maxNumberOfClients > 0) ? maxNumberOfClients : "no limit"));
		int maxNumberOfGames = gameServer.getMaxNumberOfGames();
		System.out.println("==> Game server maximum number of games : " + ((maxNumberOfGames > 0) ? maxNumberOfGames : "no limit"));
		System.out.println("==> Game server name : <" + gameServer.getName() + ">");
		System.out.println("==> Game server welcome message : <" + gameServer.getWelcomeMessage() + ">");
		System.out.println("==> Game server access granted message : <" + gameServer.getAccessGrantedMessage() + ">");

		// start game server mbean server
		String mbeanServerUrl = null;
		try {
			// The management service starts only after the game server is listening. Its failure
			// returns false, so main exits with status 1 even though the game server had started.
			mbeanServerUrl = gameServer.startMBeanServer(standAloneServerJmxPort);
		}
		catch (BindException bindException) {
			System.out.println("Could not start management service : port number already in use or forbidden : " + standAloneServerJmxPort + " !");
			return false;
		}
		catch (Exception exception) {
			System.out.println("Could not start management service ! (" + exception.getMessage() + ")");
			return false;
		}

		// then print success message
		System.out.println("==> Game server management service listening on port " + standAloneServerJmxPort + ", at URL: " + mbeanServerUrl);
		if (fullClientsInformation) {
			System.out.println("==> Game server full clients information is activated");
		}
		if (maintainJdbcStats) {
			System.out.println("==> Game server JDBC connection established : " + gameServer.isJdbcStatsManagerEnabled());
		}

		// launch runtime shutdown hook for stand alone server
		StandAloneServerShutdownHook hook = new StandAloneServerShutdownHook(gameServer);
		// The hook is registered only after both services started. It runs when the JVM shuts down
		// and calls shutdown(false) on the server.
		Runtime.getRuntime().addShutdownHook(hook);
		logger.finest("Registered stand alone server shutdown hook");
		return true;
	}

	/**
	 * Set look and feel routine.
	 */
	public static void setLookAndFeel() {
		try {
			// A look-and-feel failure is ignored, leaving Swing's default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exception) {
			// do nothing
		}
	}

	/**
	 * Auto connect routine (main).
	 */
	private static void autoConnectToServer() {
		// Passwords are logged as "****" when present and as null otherwise, so their text never
		// reaches the log.
		logger.finest(
				"Automatically connecting to server: playerName=" + autoConnectPlayerName + ", host=" + autoConnectAddress + ", port=" + autoConnectPort
						+ ", accessPassword=" + (autoConnectAccessPassword != null ? "****" : null) + ", adminPassword="
						+ (autoConnectAdminPassword != null ? "****" : null));
		NetworkGame.connectToServer(null, autoConnectPlayerName, autoConnectAddress, autoConnectPort, autoConnectAccessPassword, autoConnectAdminPassword);

		// force some things if network test enabled
		if (networkTest) {
			// In network test mode, music and sound effects are switched off and the zoom is set
			// so a cell is MIN_CELL_SIZE. Then the skin images are resized, the board is reloaded,
			// and the admin or client test manager starts, depending on the gameadmin property.
			musicOption = false;
			soundEffectsOption = false;
			zoomFactorOption = ResizingDialog.zoomFactorFromSize(currentSkin.getOriginalXCellSize(), ResizingDialog.MIN_CELL_SIZE);
			currentSkin.resizeAllImages(zoomFactorOption); // resize images
			menuBar.reloadBoardForResizing(); // force board and its pawns to be reloaded for resizing
			if (networkTestGameAdmin) {
				NetworkTest.startGameAdminManager();
			}
			else {
				NetworkTest.startGameClientManager();
			}
		}
	}

	/**
	 * Auto create server and connect to it routine (main).
	 */
	private static void autoCreateServerAndConnectToIt() {

		// name file
		if (autoServerNameFile != null) {
			// The same file reading as in server mode, but here it runs after the frame is shown;
			// a read failure still exits with status 1.
			logger.finest("Using server name file : " + autoServerNameFile);
			try {
				autoServerName = FileUtils.readFileAsString(autoServerNameFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read server name file : " + autoServerNameFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		// welcome message file
		if (autoServerWelcomeMessageFile != null) {
			logger.finest("Using welcome message file : " + autoServerWelcomeMessageFile);
			try {
				autoServerWelcomeMessage = FileUtils.readFileAsString(autoServerWelcomeMessageFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read welcome message file : " + autoServerWelcomeMessageFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		// admin password file
		if (autoServerAdminPasswordFile != null) {
			logger.finest("Using admin password file : " + autoServerAdminPasswordFile);
			try {
				autoServerAdminPassword = FileUtils.readFileAsString(autoServerAdminPasswordFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read admin password file : " + autoServerAdminPasswordFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		// access password file
		if (autoServerAccessPasswordFile != null) {
			logger.finest("Using access password file : " + autoServerAccessPasswordFile);
			try {
				autoServerAccessPassword = FileUtils.readFileAsString(autoServerAccessPasswordFile, null);
			}
			catch (Exception exception) {
				System.out.println("Could not read access password file : " + autoServerAccessPasswordFile + " : " + Misc.throwableToString(exception));
				System.exit(1);
			}
		}

		logger.finest("Automatically creating local server and connecting to it: playerName=" + autoServerPlayerName + ", port=" + autoServerPort
				+ ", accessPassword=" + (autoServerAccessPassword != null ? "****" : null) + ", adminPassword="
				+ (autoServerAdminPassword != null ? "****" : null) + ", autoServerName=" + autoServerName
				+ ", autoServerWelcomeMessage=" + autoServerWelcomeMessage);
		logger.finest("Creating a new game server...");
		// A local auto server has no ban file, no access granted message and 0 for both limits. It
		// is always public, LAN declared and uses UPNP. Without an admin password it gets one of its own,
		// as Create server and connect gives, so its player is the administrator.
		GameServer gameServer = new GameServer(logger, false, true, true, true, autoServerPort, PROGRAM_VERSION, isRegistered,
				autoServerAccessPassword, autoServerAdminPassword != null ? autoServerAdminPassword : Long.toString(System.currentTimeMillis()),
				autoServerName, autoServerWelcomeMessage, null, null, 0, 0);
		// A start failure shows an error dialog and returns. gameServer, localServer and the
		// player name stay unchanged, and no connection is attempted.
		logger.finest("Starting the new game server...");
		try {
			gameServer.start();
		}
		catch (BindException bindException) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(Barricade.barricade,
					MessageFormat.format(messages.getString("create_server_dialog_port_already_in_use_or_forbidden"), String.valueOf(autoServerPort)),
					messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (Exception exception) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(Barricade.barricade,
					MessageFormat.format(messages.getString("create_server_dialog_error_cannot_start_server"), exception.getMessage()),
					messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only after a successful start are the player name, server and local flag recorded and
		// the property file saved. The connection then uses the server's own port and passwords,
		// which include a generated admin password if none was given.
		networkPlayerName = autoServerPlayerName;
		Barricade.gameServer = gameServer;
		Barricade.localServer = true;
		Initializer.updatePropertyFile();
		NetworkGame.connectToServer(null, autoServerPlayerName, "localhost", gameServer.getPort(), gameServer.getAccessPassword(),
				gameServer.getAdminPassword());
	}

	/**
	 * Disable local input and show a wait cursor while the move is sent to the other players.
	 */
	public void enableNetworkReplayMode() {
		// Stops mouse and action input on the pass panel and the board, shows the sending message
		// and sets a wait cursor over the board, dice and pass panels. Nothing here restores input
		// or the cursor.
		passPanel.stopMouseListener();
		passPanel.stopActionListener();
		playBoard.stopMouseListeners();
		stateBar.displaySendingMoveToOthers();
		setGlobalCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Set global cursor routine.
	 * @param cursor .
	 */
	private void setGlobalCursor(Cursor cursor) {
		// Sets the cursor on the board and the dice and pass panels only; the player panel and
		// state bar keep their own cursors.
		playBoard.setCursor(cursor);
		dicePanel.setGlobalCursor(cursor);
		passPanel.setGlobalCursor(cursor);
	}

	/**
	 * A thread registered as a JVM shutdown hook by startStandAloneServer. It keeps the server it
	 * was built with and calls shutdown(false) on it when the JVM stops.
	 */
	private static class StandAloneServerShutdownHook extends Thread {

		private GameServer gameServer = null;

		public StandAloneServerShutdownHook(GameServer gameServer) {
			this.gameServer = gameServer;
		}

		public void run() {
			logger.fine("Stand alone server shutdown hook engaged, shutting down server properly...");
			gameServer.shutdown(false);
		}

	}

}
