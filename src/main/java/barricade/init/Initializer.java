package barricade.init;

import barricade.Barricade;
import barricade.StartParameters;
import barricade.core.Board;
import barricade.core.Board.Rule;
import barricade.core.CellCoordinates;
import barricade.core.Game;
import barricade.core.GameFactory;
import barricade.core.Pawn;
import barricade.core.Player;
import barricade.core.XmlUtils;
import barricade.init.LocalesInfo.LocaleInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tools.Misc;
import tools.ProgramVersion;
import tools.file.ExtensionFileFilter;
import tools.file.FileUtils;
import tools.os.OperatingSystem;
import tools.security.Base64;
import tools.security.Checksum;
import tools.sound.SoundManager;
import tools.text.StringUtils;

public class Initializer {
	
	//Directories
	public static String installDir = null;
	public static String userAppDataDir = null;
	private static final String URL_FILE_SEPARATOR = "/";
	
	//Properties files
	public static final String CONFIG_FILE = "config.properties";
	private static final String LIST_DELIMITER = ";";
	
	//[+]Checksums
	//Original boards
	private static final long BOARD_CHECKSUM_GUN = 6977883677L;
	private static final long BOARD_CHECKSUM_BIG = 6045462323L;
	private static final long BOARD_CHECKSUM_BIG2 = 7035516881L;
	private static final long BOARD_CHECKSUM_INVADER = 8719702388L;
	private static final long BOARD_CHECKSUM_TRIO = 10022140543L;
	private static final long BOARD_CHECKSUM_BUTTERFLY = 7762134575L;
	private static final long BOARD_CHECKSUM_SIMPLE = 8204571624L;
	private static final long BOARD_CHECKSUM_BIRD = 5370229147L;
	private static final long BOARD_CHECKSUM_OCTOPUS = 8390734484L;
	private static final long BOARD_CHECKSUM_SPIDER = 7760940081L;
	private static final long BOARD_CHECKSUM_DUAL = 7763071948L;
	private static final long BOARD_CHECKSUM_PLANE = 5797650402L;
	private static final long BOARD_CHECKSUM_BEETLE = 5438107893L;
	private static final long BOARD_CHECKSUM_HEIGHT = 10074999975L;
	private static final long BOARD_CHECKSUM_OFFICIAL = 1860011376L;
	private static final long BOARD_CHECKSUM_ANDROID = 5078581260L;
	private static final long BOARD_CHECKSUM_KEY = 3864071018L;
	private static final long BOARD_CHECKSUM_SNAKE = 9053348413L;
	private static final long BOARD_CHECKSUM_RAY = 6934850740L;
	private static final long BOARD_CHECKSUM_COIL = 3526602930L;
	private static final long BOARD_CHECKSUM_RUSSIAN_DOLLS = 2368554521L;
	//Original boards (previous releases' checksums)
	private static final long BOARD_CHECKSUM_HEIGHT_V_2_0_0 = 2406415273L;
	private static final long BOARD_CHECKSUM_BIRD_V_2_0_0 = 4581196615L;
	private static final long BOARD_CHECKSUM_INVADER_V_2_0_0 = 7987927747L;
	private static final long BOARD_CHECKSUM_SIMPLE_V_2_0_0 = 6975154627L;
	private static final long BOARD_CHECKSUM_ANDROID_V_2_0_0 = 7589909476L;
	private static final long BOARD_CHECKSUM_PLANE_V_2_0_0 = 8723145746L;
	private static final long BOARD_CHECKSUM_TRIO_V_2_0_0 = 4625533013L;
	private static final long BOARD_CHECKSUM_BIG_V_2_0_0 = 3618188449L;
	private static final long BOARD_CHECKSUM_OCTOPUS_V_2_0_0 = 5570575745L;
	private static final long BOARD_CHECKSUM_KEY_V_2_0_0 = 4861003027L;
	private static final long BOARD_CHECKSUM_OFFICIAL_V_2_0_0 = 2457056200L;
	private static final long BOARD_CHECKSUM_GUN_V_2_0_0 = 5963352816L;
	private static final long BOARD_CHECKSUM_BIG2_V_2_0_0 = 6757318324L;
	private static final long BOARD_CHECKSUM_BUTTERFLY_V_2_0_0 = 4486814175L;
	private static final long BOARD_CHECKSUM_SPIDER_V_2_0_0 = 7282575069L;
	private static final long BOARD_CHECKSUM_BEETLE_V_2_0_0 = 6475221120L;
	private static final long BOARD_CHECKSUM_DUAL_V_2_0_0 = 6807633268L;
	//Original skins
	private static final long SKIN_CHECKSUM_OPAL = 59020231382L;
	private static final long SKIN_CHECKSUM_WINTER = 63084008913L;
	private static final long SKIN_CHECKSUM_MARBLE = 63633827849L;
	private static final long SKIN_CHECKSUM_WOOD = 62588547335L;
	private static final long SKIN_CHECKSUM_GLOSSY = 51322043923L;
	//Original skins (previous releases' checksums)
	private static final long SKIN_CHECKSUM_MARBLE_V_2_0_0 = 55634792637L;
	private static final long SKIN_CHECKSUM_OPAL_V_2_0_0 = 39335907524L;
	private static final long SKIN_CHECKSUM_WINTER_V_2_0_0 = 44702304134L;
	private static final long SKIN_CHECKSUM_WOOD_V_2_0_0 = 48389939326L;
	
	//Original boards checksums array
	public static long[] ORIGINAL_BOARDS_CHECKSUMS = {
		BOARD_CHECKSUM_GUN, //
		BOARD_CHECKSUM_BIG, //
		BOARD_CHECKSUM_BIG2, //
		BOARD_CHECKSUM_INVADER, //
		BOARD_CHECKSUM_TRIO, //
		BOARD_CHECKSUM_BUTTERFLY, //
		BOARD_CHECKSUM_SIMPLE, //
		BOARD_CHECKSUM_BIRD, //
		BOARD_CHECKSUM_OCTOPUS, //
		BOARD_CHECKSUM_SPIDER, //
		BOARD_CHECKSUM_DUAL, //
		BOARD_CHECKSUM_PLANE, //
		BOARD_CHECKSUM_BEETLE, //
		BOARD_CHECKSUM_HEIGHT, //
		BOARD_CHECKSUM_OFFICIAL, //
		BOARD_CHECKSUM_ANDROID, //
		BOARD_CHECKSUM_KEY, //
		BOARD_CHECKSUM_SNAKE, //
		BOARD_CHECKSUM_RAY, //
		BOARD_CHECKSUM_COIL, //
		BOARD_CHECKSUM_RUSSIAN_DOLLS //
	};
	
	//Original skins checksums array
	public static long[] ORIGINAL_SKINS_CHECKSUMS = {
		SKIN_CHECKSUM_OPAL, //
		SKIN_CHECKSUM_WINTER, //
		SKIN_CHECKSUM_MARBLE, //
		SKIN_CHECKSUM_WOOD, //
		SKIN_CHECKSUM_GLOSSY //
	};
	
	//Authorized boards checksums array for local games
	public static long[] AUTHORIZED_BOARDS_CHECKSUMS_LOCAL = {
		BOARD_CHECKSUM_OFFICIAL //
	};
	
	//Authorized boards checksums array for network games
	public static long[] AUTHORIZED_BOARDS_CHECKSUMS_NETWORK = {
		BOARD_CHECKSUM_OFFICIAL, //
		BOARD_CHECKSUM_BEETLE //
	};
	
	//Authorized skins checksums array
	public static long[] AUTHORIZED_SKINS_CHECKSUMS = {
		SKIN_CHECKSUM_WOOD //
	};
	//[-]
	
	//[+]Config properties
	//Default keys
	private static final String DEFAULT_BOARD_KEY = "Board";
	private static final String DEFAULT_SKIN_KEY = "Skin";
	private static final String DEFAULT_ZOOM_FACTOR_KEY = "ZoomFactor";
	private static final String DEFAULT_LOCALE_KEY = "Locale";
	private static final String DEFAULT_BOARD_PREVIEW_OPTION_KEY = "BoardPreview";
	private static final String DEFAULT_SKIN_PREVIEW_OPTION_KEY = "SkinPreview";
	private static final String DEFAULT_AUTOMATIC_DICE_OPTION_KEY = "AutomaticDice";
	private static final String DEFAULT_MOVE_HELP_OPTION_KEY = "MoveHelp";
	private static final String DEFAULT_COLORED_HAND_OPTION_KEY = "ColoredHand";
	private static final String DEFAULT_SOUND_EFFECTS_KEY = "SoundEffects";
	private static final String DEFAULT_MUSIC_KEY = "Music";
	private static final String DEFAULT_MUSIC_ID_KEY = "MusicId";
	private static final String DEFAULT_DISPLAY_STATE_BAR_KEY = "DisplayStateBar";
	public static final String DEFAULT_USER_NAME_KEY = "UserName";
	public static final String DEFAULT_USER_MAIL_KEY = "UserMail";
	private static final String DEFAULT_FIRST_TIME_KEY = "FirstTime";
	//Network
	private static final String DEFAULT_NETWORK_PLAYER_NAME_KEY = "NetworkPlayerName";
	private static final String DEFAULT_HISTORICAL_SERVER_ADDRESSES_KEY = "HistoricalServerAddresses";
	private static final String DEFAULT_LAST_SERVER_ADDRESS_KEY = "LastServerAddress";
	private static final String DEFAULT_LOCAL_GAME_NUMBER_KEY = "LocalGameNumber";
	private static final String DEFAULT_NETWORK_GAME_NUMBER_KEY = "NetworkGameNumber";
	private static final String DEFAULT_BOT_MOVES_SPEED_KEY = "BotMovesSpeed";
	private static final String DEFAULT_NET_SOUND_JOIN_KEY = "NetSoundJoin";
	private static final String DEFAULT_NET_SOUND_LEAVE_KEY = "NetSoundLeave";
	private static final String DEFAULT_NET_SOUND_SEND_KEY = "NetSoundSend";
	private static final String DEFAULT_NET_SOUND_RECEIVE_KEY = "NetSoundReceive";
	private static final String DEFAULT_NET_SOUND_KICK_KEY = "NetSoundKick";
	private static final String DEFAULT_NET_MSG_TIMESTAMP_KEY = "NetMsgTimestamp";
	//Editor
	private static final String DEFAULT_EDITOR_OPEN_PATH_KEY = "EditorOpenPath";
	private static final String DEFAULT_EDITOR_SKIN_KEY = "EditorSkin";
	private static final String DEFAULT_EDITOR_ZOOM_FACTOR_KEY = "EditorZoomFactor";
	private static final String DEFAULT_EDITOR_GRID_OPTION_KEY = "EditorGrid";
	private static final String DEFAULT_EDITOR_FILE_TOOLBAR_OPTION_KEY = "EditorFileToolbar";
	private static final String DEFAULT_EDITOR_EDITION_TOOLBAR_OPTION_KEY = "EditorEditionToolbar";
	private static final String DEFAULT_EDITOR_BUTTONS_TEXT_OPTION_KEY = "EditorButtonsText";
	//Tutorial visit invitation options
	private static final String DEFAULT_DISPLAY_NETWORK_TUTORIAL_INVITATION_OPTION_KEY = "DisplayNetworkTutorialVisitInvitation";
	private static final String DEFAULT_DISPLAY_EDITOR_TUTORIAL_INVITATION_OPTION_KEY = "DisplayEditorTutorialVisitInvitation";
	//Default values
	public static final long DEFAULT_BOARD_VALUE = BOARD_CHECKSUM_OFFICIAL;
	public static final long DEFAULT_SKIN_VALUE = SKIN_CHECKSUM_WOOD;
	public static final String DEFAULT_MUSIC_ID_VALUE = "hip_hop_musicId";
	public static final int DEFAULT_ZOOM_FACTOR_VALUE = 100;
	public static final String DEFAULT_BOARD_PREVIEW_OPTION_VALUE = "true";
	public static final String DEFAULT_SKIN_PREVIEW_OPTION_VALUE = "true";
	private static final String DEFAULT_AUTOMATIC_DICE_OPTION_VALUE = "true";
	private static final String DEFAULT_MOVE_HELP_OPTION_VALUE = "true";
	private static final String DEFAULT_COLORED_HAND_OPTION_VALUE = "true";
	private static final String DEFAULT_SOUND_EFFECTS_VALUE = "true";
	private static final String DEFAULT_MUSIC_VALUE = "true";
	private static final String DEFAULT_DISPLAY_STATE_BAR_VALUE = "true";
	private static final String DEFAULT_FIRST_TIME_VALUE = "true";
	private static final int DEFAULT_LOCAL_GAME_NUMBER_VALUE = 0;
	private static final int DEFAULT_NETWORK_GAME_NUMBER_VALUE = 0;
	public static final int DEFAULT_BOT_MOVES_SPEED_VALUE = 600;
	private static final String DEFAULT_NET_SOUND_JOIN_VALUE = "true";
	private static final String DEFAULT_NET_SOUND_LEAVE_VALUE = "true";
	private static final String DEFAULT_NET_SOUND_SEND_VALUE = "true";
	private static final String DEFAULT_NET_SOUND_RECEIVE_VALUE = "true";
	private static final String DEFAULT_NET_SOUND_KICK_VALUE = "true";
	private static final String DEFAULT_NET_MSG_TIMESTAMP_VALUE = "true";
	public static final long DEFAULT_EDITOR_SKIN_VALUE = DEFAULT_SKIN_VALUE;
	private static final String DEFAULT_EDITOR_GRID_OPTION_VALUE = "true";
	private static final String DEFAULT_EDITOR_FILE_TOOLBAR_OPTION_VALUE = "true";
	private static final String DEFAULT_EDITOR_EDITION_TOOLBAR_OPTION_VALUE = "true";
	private static final String DEFAULT_EDITOR_BUTTONS_TEXT_OPTION_VALUE = "false";
	private static final String DEFAULT_DISPLAY_NETWORK_TUTORIAL_INVITATION_OPTION_VALUE = "true";
	private static final String DEFAULT_DISPLAY_EDITOR_TUTORIAL_INVITATION_OPTION_VALUE = "true";
	//[-]
	
	//[+]Subdirectories
	public static final String IMAGES_DIR = "images";
	public static final String FLAGS_DIR = "flags";
	//[-]
	
	//[+]Flags
	private static Map<String, Image> countryFlags = new HashMap<String, Image>();
	private static Image unknownFlagImage = null;
	private static final String UNKNOWN_FLAG_FILE = "unknown.gif";
	//[-]
	
	//Other images files
	private static final String ICON_IMAGE_FILE = "smallBarricade.gif";
	private static final String OPENED_HAND_IMAGE_FILE = "openedHand.gif";
	private static final String CLOSED_HAND_IMAGE_FILE = "closedHand.gif";
	private static final String POINTING_HAND_IMAGE_FILE = "pointingHand.gif";
	private static final String SPLASH_IMAGE_FILE = "splash.jpg";
	private static final String DICE_FACE_1_IMAGE_FILE = "dice1.gif";
	private static final String DICE_FACE_2_IMAGE_FILE = "dice2.gif";
	private static final String DICE_FACE_3_IMAGE_FILE = "dice3.gif";
	private static final String DICE_FACE_4_IMAGE_FILE = "dice4.gif";
	private static final String DICE_FACE_5_IMAGE_FILE = "dice5.gif";
	private static final String DICE_FACE_6_IMAGE_FILE = "dice6.gif";
	private static final String COMPUTER_IMAGE_FILE = "computer.png";
	private static final String COMPUTER_GREY_IMAGE_FILE = "computer_grey.png";
	private static final String BOT_LEVEL_BEGINNER_IMAGE_FILE = "medal_bronze.png";
	private static final String BOT_LEVEL_BEGINNER_GREY_IMAGE_FILE = "medal_bronze_grey.png";
	private static final String BOT_LEVEL_INTERMEDIATE_IMAGE_FILE = "medal_silver.png";
	private static final String BOT_LEVEL_INTERMEDIATE_GREY_IMAGE_FILE = "medal_silver_grey.png";
	private static final String BOT_LEVEL_EXPERT_IMAGE_FILE = "medal_gold.png";
	private static final String BOT_LEVEL_EXPERT_GREY_IMAGE_FILE = "medal_gold_grey.png";
	private static final String HUMAN_IMAGE_FILE = "human.png";
	private static final String HUMAN_GREY_IMAGE_FILE = "human_grey.png";
	private static final String CHECKED_IMAGE_FILE = "checked.png";
	private static final String FORBIDDEN_IMAGE_FILE = "forbidden.png";
	private static final String SERVER_ADMIN_IMAGE_FILE = "crown.png";
	private static final String GAME_ADMIN_IMAGE_FILE = "medal.png";
	private static final String SPECTATOR_IMAGE_FILE = "eye.png";
	private static final String REGISTERED_IMAGE_FILE = "key.png";
	private static final String PROTECTED_IMAGE_FILE = "lock_locked.png";
	private static final String PROTECTED_GREY_IMAGE_FILE = "lock_locked_grey.png";
	private static final String NOT_PROTECTED_IMAGE_FILE = "lock_unlocked.png";
	private static final String NOT_PROTECTED_GREY_IMAGE_FILE = "lock_unlocked_grey.png";
	private static final String NOT_TEAM_IMAGE_FILE = "not_team.png";
	private static final String NOT_TEAM_GREY_IMAGE_FILE = "not_team_grey.png";
	private static final String TEAM_IMAGE_FILE = "team.png";
	private static final String TEAM_GREY_IMAGE_FILE = "team_grey.png";
	private static final String NOT_OFFICIAL_IMAGE_FILE = "not_team.png";
	private static final String OFFICIAL_IMAGE_FILE = "official.png";
	private static final String TABLE_CHECKED_IMAGE_FILE = "checked.png";
	private static final String TABLE_CHECKED_GREY_IMAGE_FILE = "checked_grey.png";
	private static final String TABLE_FORBIDDEN_IMAGE_FILE = "forbidden.png";
	private static final String TABLE_FORBIDDEN_GREY_IMAGE_FILE = "forbidden_grey.png";
	
	//Editor images
	private static final String EDITOR_IMAGES_SUB_DIR = "editor";
	private static final String NEW_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "new.png";
	private static final String OPEN_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "open.png";
	private static final String RELOAD_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "reload.png";
	private static final String SAVE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "save.png";
	private static final String SAVE_AS_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "save_as.png";
	private static final String CLOSE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "close.png";
	private static final String GENERATE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "generate.png";
	private static final String FETCH_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "fetch.png";
	private static final String VALIDATE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "validate.png";
	private static final String RENAME_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "rename.png";
	private static final String UNDO_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "undo.png";
	private static final String REDO_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "redo.png";
	private static final String CUT_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "cut.png";
	private static final String COPY_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "copy.png";
	private static final String PASTE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "paste.png";
	private static final String DELETE_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "delete.png";
	private static final String REMOVE_COLUMN_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "remove_column.png";
	private static final String ADD_COLUMN_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "add_column.png";
	private static final String REMOVE_ROW_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "remove_row.png";
	private static final String ADD_ROW_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "add_row.png";
	private static final String REMOVE_DIAG_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "remove_diag.png";
	private static final String ADD_DIAG_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "add_diag.png";
	private static final String SELECTOR_IMAGE_FILE = EDITOR_IMAGES_SUB_DIR + "/" + "selector.png";
	
	//Boards
	public static final char[] PROHIBITED_BOARD_NAME_CHARACTERS = {
		'\'', '<', '&', '>', '"', '=', ';' //
	};
	public static final int BOARD_NAME_MAX_SIZE = 20;
	public static final int BOARD_AUTHOR_INFO_MAX_SIZE = 60;
	
	//Licensing
	public static final String USER_KEY_FILE = "user.lic";
	
	//[+]Sounds files
	private static final String SOUNDS_DIR = "sounds";
	private static final String NET_SOUNDS_DIR = "network";
	private static final String NET_MUSICS_DIR = "musics";
	private static final String DICE_SOUND_FILE = "dice.mp3";
	private static final String ERROR_SOUND_FILE = "error.mp3";
	private static final String PAWN_ACTION_SOUND_FILE = "pawnAction.mp3";
	private static final String STONE_PAWN_PLACED_SOUND_FILE = "stonePawnPlaced.mp3";
	private static final String PLAYER_PAWN_BACK_HOME_SOUND_FILE = "playerPawnBackHome.mp3";
	private static final String WON_SOUND_FILE = "won.mp3";
	private static final String YEEHAW_SOUND_FILE = "yeehaw.mp3";
	//Musics
	private static final String HIP_HOP_MUSIC_SOUND_FILE = "hip_hop_music.mp3";
	private static final String JAZZ_MUSIC_SOUND_FILE = "jazz_music.mp3";
	private static final String LATIN_MUSIC_SOUND_FILE = "latin_music.mp3";
	private static final String LITE_GROOVE_MUSIC_SOUND_FILE = "lite_groove_music.mp3";
	private static final String REGGAE_MUSIC_SOUND_FILE = "reggae_music.mp3";
	private static final String ROCK_MUSIC_SOUND_FILE = "rock_music.mp3";
	private static final String TECHNO_MUSIC_SOUND_FILE = "techno_music.mp3";
	private static final String BARN_BEAT_MUSIC_SOUND_FILE = "barn_beat_music.mp3";
	private static final String CAUTIOUS_PATH_MUSIC_SOUND_FILE = "cautious_path_music.mp3";
	private static final String DESTINATION_MUSIC_SOUND_FILE = "destination_music.mp3";
	private static final String HEART_OF_THE_SEA_MUSIC_SOUND_FILE = "heart_of_the_sea_music.mp3";
	private static final String IRON_MAN_MUSIC_SOUND_FILE = "iron_man_music.mp3";
	private static final String JUNGLE_RUN_MUSIC_SOUND_FILE = "jungle_run_music.mp3";
	private static final String MIDNIGHT_RIDE_MUSIC_SOUND_FILE = "midnight_ride_music.mp3";
	//Network
	private static final String NET_SERVER_CONNECT_SOUND_FILE = "server_connect.mp3";
	private static final String NET_SERVER_DISCONNECT_SOUND_FILE = "server_disconnect.mp3";
	private static final String NET_JOIN_SOUND_FILE = "join.wav";
	private static final String NET_LEAVE_SOUND_FILE = "leave.wav";
	private static final String NET_EVENT_SOUND_FILE = "event.wav";
	private static final String NET_SEND_SOUND_FILE = "send.wav";
	private static final String NET_RECEIVE_SOUND_FILE = "receive.wav";
	//[-]
	
	//[+]Helps
	private static final String HELP_DIR = "help";
	private static final String HELP_MAIN_FILE = "help.html";
	//[-]
	
	//Locale
	public static final String LOCALE_BASE_NAME = "barricade.locale.strings";
	
	//[+]Loading and handling resources in archive files
	//Types of resources
	public static final int BOARD_RES_FILE_TYPE = 0;
	public static final int SKIN_RES_FILE_TYPE = 1;
	//Directories extraction
	public static final String BOARDS_DIR = "boards";
	public static final String SKINS_DIR = "skins";
	//Archive files to load
	private static final String BOARDS_FILE = "boards.zip";
	private static final String SKINS_FILE = "skins.zip";
	//Board and skin files
	public static final String BOARD_FILE_EXT = "brd";
	public static final String SKIN_FILE_EXT = "skn";
	public static final String RESOURCE_NAME_FILE_NAME = "name.properties";
	public static final String BOARD_PROPERTIES_DEFAULT = "default";
	public static final String BOARD_AUTHOR_NAME = "authorName";
	public static final String BOARD_AUTHOR_WEB_SITE = "authorWebSite";
	public static final String BOARD_AUTHOR_MAIL = "authorMail";
	//Thumbnails
	public static final String THUMBNAIL_IMAGE_BASE_FILE_NAME = "thumbnail";
	public static final String GIF_EXT = "gif";
	public static final String JPG_EXT = "jpg";
	public static final String PNG_EXT = "png";
	//[-]
	
	//Saving games
	public static final String SAVE_DIR = "games";
	public static final int N_SAVE_AND_LOAD_SLOTS = 10;
	public static final String SAVED_GAME_FILE_PREFIX = "slot";
	public static final String SAVED_GAME_FILE_EXT = "bsg";
	
	//Saving games XML files version
	private static final String SAVED_GAME_V1 = "1.0";
	private static final String SAVED_GAME_V2 = "2.0";
	private static final int SAVED_GAME_V1_INT = 1;
	private static final int SAVED_GAME_V2_INT = 2;
	
	//Players names
	public static final char[] PROHIBITED_PLAYER_NAME_CHARACTERS = {
		'\'', '<', '&', '>', '"' //
	};
	public static final int PLAYER_NAME_MAX_SIZE = 20;
	
	//Save slot names
	public static final char[] PROHIBITED_SAVE_SLOT_NAME_CHARACTERS = PROHIBITED_PLAYER_NAME_CHARACTERS;
	
	//Images
	private static int PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE = 20;
	private static int ENABLED_DISABLED_PLAYERS_SYMBOLIC_IMG_SIZE = 15;
	public static int PLAYERS_SYMBOLIC_IMG_SIZE = 15;
	public static int TABLE_IMG_SIZE = 12;
	public static int TOOLBAR_BUTTON_IMG_SIZE = 24;
	public static int MENU_IMG_SIZE = 20;
	private static int FLAG_IMG_HEIGHT = 10;
	
	//Results of test import board file
	public static final int IMPORT_BOARD_RESULT_OK = 0;
	public static final int IMPORT_BOARD_RESULT_INVALID = 1;
	public static final int IMPORT_BOARD_RESULT_DUPLICATE_CHECKSUM = 2;
	public static final int IMPORT_BOARD_RESULT_DUPLICATE_DEFAULT_NAME = 3;
	public static final int IMPORT_BOARD_RESULT_DUPLICATE_INT_NAME = 4;
	
	/**
	 * Initializes the paths of install and user appData directories according to the current operating system.
	 *
	 */
	public static void initDirectories() {
		
		// Install dir
		Initializer.installDir = System.getProperty("user.dir");
		
		// User App Data Dir
		if (Barricade.useOneDirectory) {
			// If specified preference, we use the same directory as the install directory
			Initializer.userAppDataDir = Initializer.installDir;
		} else {
			OperatingSystem os = OperatingSystem.getOperatingSystem();
			if (OperatingSystem.isWindowsBased(os)) {
				// On Windows, the user appData directory is a subdirectory, named after the program and its version, of the APPDATA directory
				String envVarName = "APPDATA";
				String applicationDataDir = System.getenv(envVarName);
				Initializer.userAppDataDir = applicationDataDir + File.separator + "Barricade" + " " + "3.1.0";
			} else if (OperatingSystem.isUNIXBased(os) || OperatingSystem.isMacOsBased(os)) {
				// On UNIX and Mac OS, the user appData directory is in subdirectory of the home user directory
				String home = System.getProperty("user.home");
				String subDirName = "." + "Barricade".toLowerCase() + "_" + "3.1.0";
				Initializer.userAppDataDir = home + File.separator + subDirName;
			} else {
				throw new IllegalStateException("Unsupported OS : " + os);
			}
			
			// Ensure that the directory exists
			File f = new File(Initializer.userAppDataDir);
			if (!f.exists()) {
				if (!f.mkdirs()) {
					throw new IllegalStateException("Could not create missing directory : " + Initializer.userAppDataDir);
				}
			}
		}
		
	}
	
	/**
	 * Initializes all configuration properties.
	 * 
	 */
	public static void initConfigProperties() {
		Barricade.logger.fine("Initializing config properties");
		
		// Create File object
		File fileObj = new File(Initializer.userAppDataDir + File.separator + CONFIG_FILE);
		
		// Create properties object
		Properties props = new Properties();
		
		// Open the file with an input stream and load the props only if the file exists
		InputStream is = null;
		try {
			is = new FileInputStream(fileObj);
			props.load(is);
			is.close();
		} catch (FileNotFoundException e) {
			// No file: default values will be set
		} catch (IOException e) {
		}
		
		// [+]For each property, set the corresponding program variable, either from the value read in the file or by default
		//First Time
		String value = props.getProperty(DEFAULT_FIRST_TIME_KEY, DEFAULT_FIRST_TIME_VALUE);
		Barricade.firstTime = Boolean.valueOf(value);
		
		//Game boards
		value = props.getProperty(DEFAULT_BOARD_KEY);
		if (value != null) {
			// We have read a value in the props file, set it to the program variable
			Barricade.boardIdOption = new Long(value);
		} else {
			// We have not read a value in the props file, use the default one
			Barricade.boardIdOption = DEFAULT_BOARD_VALUE;
		}
		
		//Skins
		value = props.getProperty(DEFAULT_SKIN_KEY);
		if (value != null) {
			Barricade.skinIdOption = new Long(value);
		} else {
			Barricade.skinIdOption = DEFAULT_SKIN_VALUE;
		}
		
		//Zoom factor
		value = props.getProperty(DEFAULT_ZOOM_FACTOR_KEY);
		if (value != null) {
			Barricade.zoomFactorOption = new Double(value);
		} else {
			Barricade.zoomFactorOption = -1;
		}
		
		//Locale
		Locale defaultLocale = Locale.getDefault();
		value = props.getProperty(DEFAULT_LOCALE_KEY, defaultLocale.getLanguage());
		Barricade.locale = new Locale(value);
		
		//Show board preview
		value = props.getProperty(DEFAULT_BOARD_PREVIEW_OPTION_KEY, DEFAULT_BOARD_PREVIEW_OPTION_VALUE);
		Barricade.boardPreviewOption = Boolean.valueOf(value);
		
		//Show skin preview
		value = props.getProperty(DEFAULT_SKIN_PREVIEW_OPTION_KEY, DEFAULT_SKIN_PREVIEW_OPTION_VALUE);
		Barricade.skinPreviewOption = Boolean.valueOf(value);
		
		//Automatic dice option
		value = props.getProperty(DEFAULT_AUTOMATIC_DICE_OPTION_KEY, DEFAULT_AUTOMATIC_DICE_OPTION_VALUE);
		Barricade.automaticDiceOption = Boolean.valueOf(value);
		
		//Move help option
		value = props.getProperty(DEFAULT_MOVE_HELP_OPTION_KEY, DEFAULT_MOVE_HELP_OPTION_VALUE);
		Barricade.moveHelpOption = Boolean.valueOf(value);
		
		//Colored hand option
		value = props.getProperty(DEFAULT_COLORED_HAND_OPTION_KEY, DEFAULT_COLORED_HAND_OPTION_VALUE);
		Barricade.coloredHandOption = Boolean.valueOf(value);
		
		//Enable sound effects
		value = props.getProperty(DEFAULT_SOUND_EFFECTS_KEY, DEFAULT_SOUND_EFFECTS_VALUE);
		Barricade.soundEffectsOption = Boolean.valueOf(value);
		
		//Enable music
		value = props.getProperty(DEFAULT_MUSIC_KEY, DEFAULT_MUSIC_VALUE);
		Barricade.musicOption = Boolean.valueOf(value);
		
		//Music ID
		value = props.getProperty(DEFAULT_MUSIC_ID_KEY, DEFAULT_MUSIC_ID_VALUE);
		Barricade.musicIdOption = value;
		
		//Display state bar
		value = props.getProperty(DEFAULT_DISPLAY_STATE_BAR_KEY, DEFAULT_DISPLAY_STATE_BAR_VALUE);
		Barricade.displayStateBarOption = Boolean.valueOf(value);
		
		//User name and mail
		value = props.getProperty(DEFAULT_USER_NAME_KEY, "");
		Barricade.userName = value;
		value = props.getProperty(DEFAULT_USER_MAIL_KEY, "");
		Barricade.userMail = value;
		
		//Network player name
		value = props.getProperty(DEFAULT_NETWORK_PLAYER_NAME_KEY, "");
		Barricade.networkPlayerName = value;
		
		//Historical server addresses
		value = props.getProperty(DEFAULT_HISTORICAL_SERVER_ADDRESSES_KEY, "");
		Barricade.historicalServerAddresses = StringUtils.delimStringToStringList(value, LIST_DELIMITER);
		
		//Last server address
		value = props.getProperty(DEFAULT_LAST_SERVER_ADDRESS_KEY, "");
		Barricade.lastServerAddress = value;
		
		//Local game number
		value = props.getProperty(DEFAULT_LOCAL_GAME_NUMBER_KEY);
		if (value != null) {
			//It is encoded in base 64 and just as an unique number
			String nString = new String(Base64.decode(value));
			//Set it to the program variable
			Barricade.localGameNumber = new Integer(nString);
		} else {
			//We have not read a value in the props file, use the default one
			Barricade.localGameNumber = DEFAULT_LOCAL_GAME_NUMBER_VALUE;
		}
		
		//Network game number
		value = props.getProperty(DEFAULT_NETWORK_GAME_NUMBER_KEY);
		if (value != null) {
			//It is encoded in base 64 and just as an unique number
			String nString = new String(Base64.decode(value));
			//Set it to the program variable
			Barricade.networkGameNumber = new Integer(nString);
		} else {
			//We have not read a value in the props file, use the default one
			Barricade.networkGameNumber = DEFAULT_NETWORK_GAME_NUMBER_VALUE;
		}
		
		// Bot moves speed
		value = props.getProperty(DEFAULT_BOT_MOVES_SPEED_KEY);
		if (value != null) {
			// Set it to the program variable
			Barricade.botMovesSpeed = new Integer(value);
		} else {
			// We have not read a value in the props file, use the default one
			Barricade.botMovesSpeed = DEFAULT_BOT_MOVES_SPEED_VALUE;
		}
		
		// Join sound option
		value = props.getProperty(DEFAULT_NET_SOUND_JOIN_KEY, DEFAULT_NET_SOUND_JOIN_VALUE);
		Barricade.netSoundJoinOption = Boolean.valueOf(value);
		
		// Leave sound option
		value = props.getProperty(DEFAULT_NET_SOUND_LEAVE_KEY, DEFAULT_NET_SOUND_LEAVE_VALUE);
		Barricade.netSoundLeaveOption = Boolean.valueOf(value);
		
		// Send sound option
		value = props.getProperty(DEFAULT_NET_SOUND_SEND_KEY, DEFAULT_NET_SOUND_SEND_VALUE);
		Barricade.netSoundSendOption = Boolean.valueOf(value);
		
		// Receive sound option
		value = props.getProperty(DEFAULT_NET_SOUND_RECEIVE_KEY, DEFAULT_NET_SOUND_RECEIVE_VALUE);
		Barricade.netSoundReceiveOption = Boolean.valueOf(value);
		
		// Kick sound option
		value = props.getProperty(DEFAULT_NET_SOUND_KICK_KEY, DEFAULT_NET_SOUND_KICK_VALUE);
		Barricade.netSoundKickOption = Boolean.valueOf(value);
		
		// Msg timestamp option
		value = props.getProperty(DEFAULT_NET_MSG_TIMESTAMP_KEY, DEFAULT_NET_MSG_TIMESTAMP_VALUE);
		Barricade.netMsgTimestampOption = Boolean.valueOf(value);
		
		// Editor open path option
		value = props.getProperty(DEFAULT_EDITOR_OPEN_PATH_KEY, System.getProperty("user.home"));
		Barricade.editorOpenPathOption = value;
		
		// Editor skin option
		value = props.getProperty(DEFAULT_EDITOR_SKIN_KEY);
		if (value != null) {
			// We have read a value in the props file, set it to the program variable
			Barricade.editorSkinIdOption = new Long(value);
		} else {
			// We have not read a value in the props file, use the default one
			Barricade.editorSkinIdOption = DEFAULT_EDITOR_SKIN_VALUE;
		}
		
		// Editor zoom factor
		value = props.getProperty(DEFAULT_EDITOR_ZOOM_FACTOR_KEY);
		if (value != null) {
			// We have read a value in the props file, set it to the program variable
			Barricade.editorZoomFactorOption = new Double(value);
		} else {
			// We have not read a value in the props file, use the default one
			Barricade.editorZoomFactorOption = -1;
		}
		
		// Editor grid option
		value = props.getProperty(DEFAULT_EDITOR_GRID_OPTION_KEY, DEFAULT_EDITOR_GRID_OPTION_VALUE);
		Barricade.editorGridOption = Boolean.valueOf(value);
		
		// Editor file toolbar option
		value = props.getProperty(DEFAULT_EDITOR_FILE_TOOLBAR_OPTION_KEY, DEFAULT_EDITOR_FILE_TOOLBAR_OPTION_VALUE);
		Barricade.editorFileToolBarOption = Boolean.valueOf(value);
		
		// Editor edition toolbar option
		value = props.getProperty(DEFAULT_EDITOR_EDITION_TOOLBAR_OPTION_KEY, DEFAULT_EDITOR_EDITION_TOOLBAR_OPTION_VALUE);
		Barricade.editorEditionToolBarOption = Boolean.valueOf(value);
		
		// Editor buttons text option
		value = props.getProperty(DEFAULT_EDITOR_BUTTONS_TEXT_OPTION_KEY, DEFAULT_EDITOR_BUTTONS_TEXT_OPTION_VALUE);
		Barricade.editorButtonsTextOption = Boolean.valueOf(value);
		
		// Display Network and Editor Tutorial Visit Invitation Options
		value = props.getProperty(DEFAULT_DISPLAY_NETWORK_TUTORIAL_INVITATION_OPTION_KEY, DEFAULT_DISPLAY_NETWORK_TUTORIAL_INVITATION_OPTION_VALUE);
		Barricade.displayNetworkTutorialInvitationOption = Boolean.valueOf(value);
		value = props.getProperty(DEFAULT_DISPLAY_EDITOR_TUTORIAL_INVITATION_OPTION_KEY, DEFAULT_DISPLAY_EDITOR_TUTORIAL_INVITATION_OPTION_VALUE);
		Barricade.displayEditorTutorialInvitationOption = Boolean.valueOf(value);
		
		// [-]
	}
	
	/**
	 * Updates the property file with the current parameters values.
	 * 
	 */
	public static void updatePropertyFile() {
		Barricade.logger.fine("Updating property file");
		
		//Create properties object
		Properties props = new Properties();
		
		//[+]Add all values
		//First Time
		props.setProperty(DEFAULT_FIRST_TIME_KEY, Boolean.toString(false));
		
		//Board
		props.setProperty(DEFAULT_BOARD_KEY, Long.toString(Barricade.boardIdOption));
		
		//Skin
		props.setProperty(DEFAULT_SKIN_KEY, Long.toString(Barricade.skinIdOption));
		
		//Zoom factor
		props.setProperty(DEFAULT_ZOOM_FACTOR_KEY, Double.toString(Barricade.zoomFactorOption));
		
		//Locale
		props.setProperty(DEFAULT_LOCALE_KEY, Barricade.messages.getLocale().getLanguage());
		
		//Show board preview
		props.setProperty(DEFAULT_BOARD_PREVIEW_OPTION_KEY, Boolean.toString(Barricade.boardPreviewOption));
		
		//Show skin preview
		props.setProperty(DEFAULT_SKIN_PREVIEW_OPTION_KEY, Boolean.toString(Barricade.skinPreviewOption));
		
		//Automatic dice option
		props.setProperty(DEFAULT_AUTOMATIC_DICE_OPTION_KEY, Boolean.toString(Barricade.automaticDiceOption));
		
		//Move help option
		props.setProperty(DEFAULT_MOVE_HELP_OPTION_KEY, Boolean.toString(Barricade.moveHelpOption));
		
		//Colored hand option
		props.setProperty(DEFAULT_COLORED_HAND_OPTION_KEY, Boolean.toString(Barricade.coloredHandOption));
		
		//Enable sound effects
		props.setProperty(DEFAULT_SOUND_EFFECTS_KEY, Boolean.toString(Barricade.soundEffectsOption));
		
		//Enable music
		props.setProperty(DEFAULT_MUSIC_KEY, Boolean.toString(Barricade.musicOption));
		
		//Music ID
		props.setProperty(DEFAULT_MUSIC_ID_KEY, Barricade.musicIdOption);
		
		//Display state bar
		props.setProperty(DEFAULT_DISPLAY_STATE_BAR_KEY, Boolean.toString(Barricade.displayStateBarOption));
		
		//User name and mail
		props.setProperty(DEFAULT_USER_NAME_KEY, Barricade.userName);
		props.setProperty(DEFAULT_USER_MAIL_KEY, Barricade.userMail);
		
		//Network player name
		props.setProperty(DEFAULT_NETWORK_PLAYER_NAME_KEY, Barricade.networkPlayerName);
		
		//Historical server addresses
		String historicalAddressesList = StringUtils.stringListToDelimString(Barricade.historicalServerAddresses, LIST_DELIMITER);
		props.setProperty(DEFAULT_HISTORICAL_SERVER_ADDRESSES_KEY, historicalAddressesList);
		
		//Last server address
		props.setProperty(DEFAULT_LAST_SERVER_ADDRESS_KEY, Barricade.lastServerAddress);
		
		//Local game number
		//It is encoded in base 64
		String b = Base64.encodeBytes(Integer.toString(Barricade.localGameNumber).getBytes());
		props.setProperty(DEFAULT_LOCAL_GAME_NUMBER_KEY, b);
		
		//Network game number
		//It is encoded in base 64
		b = Base64.encodeBytes(Integer.toString(Barricade.networkGameNumber).getBytes());
		props.setProperty(DEFAULT_NETWORK_GAME_NUMBER_KEY, b);
		
		// Bot moves speed
		props.setProperty(DEFAULT_BOT_MOVES_SPEED_KEY, Integer.toString(Barricade.botMovesSpeed));
		
		// Join sound option
		props.setProperty(DEFAULT_NET_SOUND_JOIN_KEY, Boolean.toString(Barricade.netSoundJoinOption));
		
		// Leave sound option
		props.setProperty(DEFAULT_NET_SOUND_LEAVE_KEY, Boolean.toString(Barricade.netSoundLeaveOption));
		
		// Send sound option
		props.setProperty(DEFAULT_NET_SOUND_SEND_KEY, Boolean.toString(Barricade.netSoundSendOption));
		
		// Receive sound option
		props.setProperty(DEFAULT_NET_SOUND_RECEIVE_KEY, Boolean.toString(Barricade.netSoundReceiveOption));
		
		// Kick sound option
		props.setProperty(DEFAULT_NET_SOUND_KICK_KEY, Boolean.toString(Barricade.netSoundKickOption));
		
		// Timestamp option
		props.setProperty(DEFAULT_NET_MSG_TIMESTAMP_KEY, Boolean.toString(Barricade.netMsgTimestampOption));
		
		// Editor open path option
		props.setProperty(DEFAULT_EDITOR_OPEN_PATH_KEY, Barricade.editorOpenPathOption);
		
		// Editor skin option
		props.setProperty(DEFAULT_EDITOR_SKIN_KEY, Long.toString(Barricade.editorSkinIdOption));
		
		// Editor zoom factor
		props.setProperty(DEFAULT_EDITOR_ZOOM_FACTOR_KEY, Double.toString(Barricade.editorZoomFactorOption));
		
		// Editor grid option
		props.setProperty(DEFAULT_EDITOR_GRID_OPTION_KEY, Boolean.toString(Barricade.editorGridOption));
		
		// Editor file toolbar option
		props.setProperty(DEFAULT_EDITOR_FILE_TOOLBAR_OPTION_KEY, Boolean.toString(Barricade.editorFileToolBarOption));
		
		// Editor edition toolbar option
		props.setProperty(DEFAULT_EDITOR_EDITION_TOOLBAR_OPTION_KEY, Boolean.toString(Barricade.editorEditionToolBarOption));
		
		// Editor buttons text option
		props.setProperty(DEFAULT_EDITOR_BUTTONS_TEXT_OPTION_KEY, Boolean.toString(Barricade.editorButtonsTextOption));
		
		// Display Network and Editor Tutorial Visit Invitation Options
		props.setProperty(DEFAULT_DISPLAY_NETWORK_TUTORIAL_INVITATION_OPTION_KEY, Boolean.toString(Barricade.displayNetworkTutorialInvitationOption));
		props.setProperty(DEFAULT_DISPLAY_EDITOR_TUTORIAL_INVITATION_OPTION_KEY, Boolean.toString(Barricade.displayEditorTutorialInvitationOption));
		// [-]
		
		//Create File object
		File fileObj = new File(Initializer.userAppDataDir + File.separator + CONFIG_FILE);
		
		//Open the file with an output stream
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(fileObj);
			props.store(os, "AUTOMATICALLY GENERATED CONFIGURATION FILE: DO NOT EDIT.");
			os.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * Returns the data of the specified user key file, or null if the specified file could not be found or read.
	 * 
	 * @param absoluteFilePath
	 * @return the data of the user key file, or null
	 */
	public static byte[] loadUserKeyFileData(String absoluteFilePath) {
		Barricade.logger.fine("Loading user key file data : " + absoluteFilePath);
		
		byte[] data;
		try {
			File f = null; // File object of the key file
			
			// Get absolute path of the key file
			if (absoluteFilePath == null) {
				f = new File(Initializer.userAppDataDir + File.separator + USER_KEY_FILE);
			} else {
				f = new File(absoluteFilePath);
			}
			
			// Read the key file in the data byte array with a DataInputStream
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			data = new byte[(int) f.length()];
			in.readFully(data);
			
			// Close the key file and stream
			in.close();
			
		} catch (Exception e) {
			Barricade.logger.finest("Unable to load user key file: " + e.getMessage());
			return null;
		}
		
		Barricade.logger.finest("User key file found and loaded");
		return data;
	}
	
	//[+]Images
	/**
	 * Loads and returns an image from the file having the specified file name.
	 * 
	 * @param imageFileName
	 * @return the loaded Image object
	 */
	private static Image loadImage(String imageFileName) {
		// Prepare image file to be loaded
		Barricade.logger.fine("Loading image file: " + imageFileName);
		String imageRelativePath = IMAGES_DIR + "/" + imageFileName;
		URL imageUrl = ClassLoader.getSystemResource(imageRelativePath);
		if (imageUrl == null) {
			throw new IllegalStateException("Unable to find resource: " + imageRelativePath);
		}
		
		// Load and return the image
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.getImage(imageUrl);
	}
	
	/**
	 * Loads and returns the splash image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadSplashImage() {
		return loadImage(SPLASH_IMAGE_FILE);
	}
	
	/**
	 * Loads and returns the small program's icon image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadIconImage() {
		return loadImage(ICON_IMAGE_FILE);
	}
	
	/**
	 * Loads and returns the closed hand cursor image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadClosedHandImage() {
		return loadImage(CLOSED_HAND_IMAGE_FILE);
	}
	
	/**
	 * Loads and returns the pointing hand cursor image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadPointingHandImage() {
		return loadImage(POINTING_HAND_IMAGE_FILE);
	}
	
	/**
	 * Loads and returns the opened hand cursor image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadOpenedHandImage() {
		return loadImage(OPENED_HAND_IMAGE_FILE);
	}
	
	/**
	 * Loads and returns the array of dice faces images.
	 * 
	 * @return the array containing the loaded Image objects, from face 1 to face 6
	 */
	public static Image[] loadDiceFacesImages() {
		Barricade.logger.fine("Loading dice faces images");
		
		Image[] faces = new Image[6];
		faces[0] = loadImage(DICE_FACE_1_IMAGE_FILE);
		faces[1] = loadImage(DICE_FACE_2_IMAGE_FILE);
		faces[2] = loadImage(DICE_FACE_3_IMAGE_FILE);
		faces[3] = loadImage(DICE_FACE_4_IMAGE_FILE);
		faces[4] = loadImage(DICE_FACE_5_IMAGE_FILE);
		faces[5] = loadImage(DICE_FACE_6_IMAGE_FILE);
		return faces;
	}
	
	/**
	 * Loads and returns the computer image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadComputerImage() {
		return loadImage(COMPUTER_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the computer grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadComputerGreyImage() {
		return loadImage(COMPUTER_GREY_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level beginner image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelBeginnerImage() {
		return loadImage(BOT_LEVEL_BEGINNER_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level beginner grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelBeginnerGreyImage() {
		return loadImage(BOT_LEVEL_BEGINNER_GREY_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level intermediate image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelIntermediateImage() {
		return loadImage(BOT_LEVEL_INTERMEDIATE_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level intermediate grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelIntermediateGreyImage() {
		return loadImage(BOT_LEVEL_INTERMEDIATE_GREY_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level expert image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelExpertImage() {
		return loadImage(BOT_LEVEL_EXPERT_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the bot level expert grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadBotLevelExpertGreyImage() {
		return loadImage(BOT_LEVEL_EXPERT_GREY_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the human image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadHumanImage() {
		return loadImage(HUMAN_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the human grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadHumanGreyImage() {
		return loadImage(HUMAN_GREY_IMAGE_FILE).getScaledInstance(PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE,
		    PLAYERS_TYPE_COMBO_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the checked image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadCheckedImage() {
		return loadImage(CHECKED_IMAGE_FILE).getScaledInstance(ENABLED_DISABLED_PLAYERS_SYMBOLIC_IMG_SIZE,
		    ENABLED_DISABLED_PLAYERS_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the forbidden image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadForbiddenImage() {
		return loadImage(FORBIDDEN_IMAGE_FILE).getScaledInstance(ENABLED_DISABLED_PLAYERS_SYMBOLIC_IMG_SIZE,
		    ENABLED_DISABLED_PLAYERS_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the server admin image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadServerAdminImage() {
		return loadImage(SERVER_ADMIN_IMAGE_FILE).getScaledInstance(PLAYERS_SYMBOLIC_IMG_SIZE, PLAYERS_SYMBOLIC_IMG_SIZE,
		    Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the game admin image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadGameAdminImage() {
		return loadImage(GAME_ADMIN_IMAGE_FILE).getScaledInstance(PLAYERS_SYMBOLIC_IMG_SIZE, PLAYERS_SYMBOLIC_IMG_SIZE,
		    Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the spectator image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadSpectatorImage() {
		return loadImage(SPECTATOR_IMAGE_FILE).getScaledInstance(PLAYERS_SYMBOLIC_IMG_SIZE, PLAYERS_SYMBOLIC_IMG_SIZE,
		    Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the registered image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRegisteredImage() {
		return loadImage(REGISTERED_IMAGE_FILE).getScaledInstance(PLAYERS_SYMBOLIC_IMG_SIZE, PLAYERS_SYMBOLIC_IMG_SIZE,
		    Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the protected image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadProtectedImage() {
		return loadImage(PROTECTED_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the protected grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadProtectedGreyImage() {
		return loadImage(PROTECTED_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the not protected image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNotProtectedImage() {
		return loadImage(NOT_PROTECTED_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the not protected grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNotProtectedGreyImage() {
		return loadImage(NOT_PROTECTED_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the not team image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNotTeamImage() {
		return loadImage(NOT_TEAM_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the not team grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNotTeamGreyImage() {
		return loadImage(NOT_TEAM_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the team image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTeamImage() {
		return loadImage(TEAM_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the team grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTeamGreyImage() {
		return loadImage(TEAM_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the not official image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNotOfficialImage() {
		return loadImage(NOT_OFFICIAL_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the official image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadOfficialImage() {
		return loadImage(OFFICIAL_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the table checked image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTableCheckedImage() {
		return loadImage(TABLE_CHECKED_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the table checked grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTableCheckedGreyImage() {
		return loadImage(TABLE_CHECKED_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the table forbidden image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTableForbiddenImage() {
		return loadImage(TABLE_FORBIDDEN_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the table forbidden grey image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadTableForbiddenGreyImage() {
		return loadImage(TABLE_FORBIDDEN_GREY_IMAGE_FILE).getScaledInstance(TABLE_IMG_SIZE, TABLE_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor new image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadNewImage() {
		return loadImage(NEW_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor open image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadOpenImage() {
		return loadImage(OPEN_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor reload image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadReloadImage() {
		return loadImage(RELOAD_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor save image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadSaveImage() {
		return loadImage(SAVE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor save as image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadSaveAsImage() {
		return loadImage(SAVE_AS_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor close image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadCloseImage() {
		return loadImage(CLOSE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor generate image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadGenerateImage() {
		return loadImage(GENERATE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor fetch image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadFetchImage() {
		return loadImage(FETCH_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor validate image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadValidateImage() {
		return loadImage(VALIDATE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor rename image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRenameImage() {
		return loadImage(RENAME_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor undo image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadUndoImage() {
		return loadImage(UNDO_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor redo image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRedoImage() {
		return loadImage(REDO_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor cut image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadCutImage() {
		return loadImage(CUT_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor copy image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadCopyImage() {
		return loadImage(COPY_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor paste image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadPasteImage() {
		return loadImage(PASTE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor delete image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadDeleteImage() {
		return loadImage(DELETE_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor remove column image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRemoveColumnImage() {
		return loadImage(REMOVE_COLUMN_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor add column image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadAddColumnImage() {
		return loadImage(ADD_COLUMN_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor remove row image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRemoveRowImage() {
		return loadImage(REMOVE_ROW_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor add row image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadAddRowImage() {
		return loadImage(ADD_ROW_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor remove diagonal image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadRemoveDiagImage() {
		return loadImage(REMOVE_DIAG_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor add diagonal image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadAddDiagImage() {
		return loadImage(ADD_DIAG_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Loads and returns the editor selector image.
	 * 
	 * @return the loaded Image object
	 */
	public static Image loadSelectorImage() {
		return loadImage(SELECTOR_IMAGE_FILE).getScaledInstance(TOOLBAR_BUTTON_IMG_SIZE, TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH);
	}
	
	/**
	 * Returns the country flag image corresponding to the specified country code. Returns the unknown country flag image if
	 * a flag with the specified country code could not be found (or read), unknown country code for instance.
	 * 
	 * @param countryCode
	 * @return the country flag
	 */
	public static Image getCountryFlagImage(String countryCode) {
		Image img = countryFlags.get(countryCode);
		if (img != null) {
			return img;
		}
		
		Image newImg;
		try {
			newImg = loadImage(FLAGS_DIR + "/" + countryCode + ".gif");
			newImg = newImg.getScaledInstance(-1, FLAG_IMG_HEIGHT, Image.SCALE_SMOOTH);
			countryFlags.put(countryCode, newImg);
			return newImg;
		} catch (Exception e) {
			// With unknown country code, such as ??, null etc
			if (unknownFlagImage == null) {
				unknownFlagImage = loadImage(FLAGS_DIR + "/" + UNKNOWN_FLAG_FILE);
				unknownFlagImage = unknownFlagImage.getScaledInstance(-1, FLAG_IMG_HEIGHT, Image.SCALE_SMOOTH);
			}
			return unknownFlagImage;
		}
		
	}
	
	//[-]
	
	//[+]Helps
	/**
	 * Returns the main help URL for the specified locale.
	 * 
	 * @param locale
	 * @return the main help URL
	 */
	public static URL getMainHelpUrl(Locale locale) {
		String helpRelativePath = HELP_DIR + "/" + locale.getLanguage() + "/" + HELP_MAIN_FILE;
		URL helpUrl = ClassLoader.getSystemResource(helpRelativePath);
		if (helpUrl == null) {
			throw new IllegalStateException("Unable to find resource: " + helpRelativePath);
		}
		return helpUrl;
	}
	//[-]
	
	//[+]Loading resources
	/**
	 * Deletes the specified board file and returns <b>true</b> if it has been deleted.
	 * 
	 * @param disposedBoardFile
	 * @return <b>true</b> if it has been deleted
	 */
	public static boolean deleteBoardFile(BoardFile disposedBoardFile) {
		File oldFile = disposedBoardFile.getPath();
		if (oldFile.delete()) {
			Barricade.logger.finest("Board file " + oldFile.getAbsolutePath() + " successfully deleted");
			return true;
		} else {
			// File.delete() could not delete file, log a message and return false
			Barricade.logger.finest("Could not delete board file: " + oldFile.getAbsolutePath());
			return false;
		}
	}
	
	/**
	 * Returns the result of test, with groups and locales of conflicts, import of the specified board file.
	 * 
	 * @param fileToImport
	 * @return the result of test import board file
	 */
	public static TestImportBoardResult testImportBoardFile(File fileToImport) {
		//Load the old board file
		BoardFile boardFile = (BoardFile) loadResourceFile(fileToImport, BOARD_RES_FILE_TYPE);
		//Validation of old board file
		if (boardFile == null) {
			return new TestImportBoardResult(null, IMPORT_BOARD_RESULT_INVALID, null, null, false);
		}
		Barricade.logger.finest("Would import the following board file :\n" + boardFile);
		
		//Existing board files
		Collection<BoardFile> existingBoardFiles = Barricade.boardFiles.values();
		
		//Board file to test - iterator
		Iterator<BoardFile> iBoardFiles;
		//Board file to test - candidate
		BoardFile existingBoardFile;
		//Checksum of board file to test
		long existingBoardChecksum;
		//Default name of board file to test
		String existingBoardDefaultName;
		
		//Test for duplicate checksum
		iBoardFiles = existingBoardFiles.iterator();
		while (iBoardFiles.hasNext()) {
			//Get checksum of board file to test
			existingBoardFile = iBoardFiles.next();
			existingBoardChecksum = existingBoardFile.getChecksum();
			//If same checksum ?
			if (boardFile.getChecksum() == existingBoardChecksum) {
				boolean isOriginal = isOriginalBoardChecksum(existingBoardChecksum);
				return new TestImportBoardResult(boardFile, IMPORT_BOARD_RESULT_DUPLICATE_CHECKSUM, existingBoardFile, null, isOriginal);
			}
		}
		
		//Test for duplicate default name
		iBoardFiles = existingBoardFiles.iterator();
		while (iBoardFiles.hasNext()) {
			//Get default name of board file to test
			existingBoardFile = iBoardFiles.next();
			existingBoardDefaultName = existingBoardFile.getDefaultName();
			//If same default name ?
			if (boardFile.getDefaultName().equals(existingBoardDefaultName)) {
				boolean isOriginal = isOriginalBoardChecksum(existingBoardFile.getChecksum());
				return new TestImportBoardResult(boardFile, IMPORT_BOARD_RESULT_DUPLICATE_DEFAULT_NAME, existingBoardFile, null, isOriginal);
			}
		}
		
		//Test for duplicate localized name
		List<LocaleInfo> localesInfos = Barricade.localesInfo.getAvailableLocales();
		//Existing board files - iterator
		iBoardFiles = existingBoardFiles.iterator();
		//Board file to test
		while (iBoardFiles.hasNext()) {
			//Get localized name of board file to test
			existingBoardFile = iBoardFiles.next();
			//Iterate over all locales
			Iterator<LocaleInfo> iLocInfos = localesInfos.iterator();
			while (iLocInfos.hasNext()) {
				//Get locale
				LocaleInfo locInfo = iLocInfos.next();
				Locale locale = locInfo.getLocale();
				//Get old ans new localized names of boards for this locale
				String existingBoardLocalizedName = existingBoardFile.getLocalizedName(locale);
				String importedBoardLocalizedName = boardFile.getLocalizedName(locale);
				//If name are not null and equal, return the resulting values
				if ((importedBoardLocalizedName != null)
				    && (existingBoardLocalizedName != null)
				    && importedBoardLocalizedName.equals(existingBoardLocalizedName)) {
					boolean isOriginal = isOriginalBoardChecksum(existingBoardFile.getChecksum());
					return new TestImportBoardResult(boardFile, IMPORT_BOARD_RESULT_DUPLICATE_INT_NAME, existingBoardFile, locale, isOriginal);
				}
			}
		}
		
		return new TestImportBoardResult(boardFile, IMPORT_BOARD_RESULT_OK, null, null, false);
	}
	
	/**
	 * Imports the boardFileToImport, overwriting all possible previously existing conflictingBoardFile, and returns <b>true</b> if it was successful.
	 * 
	 * @param boardFileToImport
	 * @param conflictingBoardFile
	 * @return <b>true</b> if the import succeeded
	 */
	public static boolean importBoardFile(BoardFile boardFileToImport, BoardFile conflictingBoardFile) {
		if (conflictingBoardFile != null) {
			// Delete the conflicting board file
			if (!deleteBoardFile(conflictingBoardFile)) {
				return false;
			}
		}
		
		String destFileName = Initializer.userAppDataDir + File.separator + Initializer.BOARDS_DIR + File.separator
		    + boardFileToImport.getChecksum() + "." + Initializer.BOARD_FILE_EXT;
		Barricade.logger.finest("Copying board file from " + boardFileToImport.getPath() + " to " + destFileName);
		File destFile = new File(destFileName);
		try {
			FileUtils.copyFile(boardFileToImport.getPath(), destFile, true);
			return true;
		} catch (Exception e) {
			Barricade.logger.finest("Error: " + Misc.throwableToString(e));
			return false;
		}
	}
	
	/**
	 * Deletes all non original board files in the user directory.
	 * 
	 */
	public static void deleteNonOriginalBoardFiles() {
		Barricade.logger.finest("deleteNonOriginalBoardFiles");
		String boardsDirPath = Initializer.userAppDataDir + File.separator + Initializer.BOARDS_DIR;
		FileFilter boardsFilterFiles = new ExtensionFileFilter(Initializer.BOARD_FILE_EXT);
		File[] boardsFiles = new File(boardsDirPath).listFiles(boardsFilterFiles);
		if (boardsFiles == null) {
			return;
		}
		File boardFile;
		for (int j = 0; j < boardsFiles.length; j++) {
			boardFile = boardsFiles[j];
			try {
				if (!Initializer.isOriginalBoardFile(boardFile)) {
					Barricade.logger.finest("Deleting non original board file : " + boardFile.getAbsolutePath());
					boardFile.delete();
				}
			} catch (Throwable t) {
				Barricade.logger.finest("Error computing checksum of board file : " + boardFile.getAbsolutePath()
				    + " (not a board file ?)");
			}
		}
	}
	
	/**
	 * Loads and returns a map binding checksums to resource files of the corresponding resource type. For now all resource
	 * files are stored in temporary archive files so that this method just extracts them and call
	 * {@link Initializer#loadResourceFile(File, int)} on each extracted file.
	 * <p>
	 * If the default name and/or localized name of a loaded resource file is already used by a resource file present in
	 * the map, the loaded resource file is skipped unless it is original, in which case it replaces the resource file
	 * already present.
	 * <p>
	 * All invalid resource files will be skipped.
	 * 
	 * @param resType
	 *            a value defined in this class: {@link Initializer#BOARD_RES_FILE_TYPE} or
	 *            {@link Initializer#SKIN_RES_FILE_TYPE} (an exception will be thrown if another resource type is specified)
	 * @return a map binding checksums to resource files of the corresponding resource type
	 */
	public static Map loadResourceFiles(int resType) {
		switch (resType) {
		case BOARD_RES_FILE_TYPE: {
			Barricade.logger.fine("Initializing board files info");
			break;
		}
		
		case SKIN_RES_FILE_TYPE: {
			Barricade.logger.fine("Initializing skin files info");
			break;
		}
		
		default: {
			throw new IllegalStateException("Unsupported resource file type: " + resType);
		}
		}
		
		File tmpFile = null; // Temporary resources file
		int size = 2048; // Buffer size of bytes
		byte[] buf = new byte[size]; // Buffer of bytes
		InputStream is = null; // Input stream of the resources file
		FileOutputStream fos = null; // Output stream of the temporary resources archive file
		
		// Extract the specified resources archive file
		String resourcesFileName = null;
		if (resType == BOARD_RES_FILE_TYPE) {
			resourcesFileName = BOARDS_FILE;
		} else {
			resourcesFileName = SKINS_FILE;
		}
		try {
			is = ClassLoader.getSystemResourceAsStream(resourcesFileName);
			tmpFile = File.createTempFile(resourcesFileName, null);
			fos = new FileOutputStream(tmpFile);
			for (int n = 0; (n = is.read(buf, 0, size)) != -1;) {
				fos.write(buf, 0, n);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			throw new IllegalStateException("Could not extract resources file from archive: file " + tmpFile);
		}
		Barricade.logger.finest("Created temporary resources file: " + tmpFile.getAbsolutePath());
		
		ZipFile zipFile = null; // Temporary resources archive zip file
		try {
			zipFile = new ZipFile(tmpFile);
		} catch (IOException e) {
			throw new IllegalStateException("Could not create ZipFile from resource: " + tmpFile + " :\n"
			    + Misc.throwableToString(e));
		}
		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); // Enumeration of its entries
		String fileName = null; // File name of current entry
		long fileSize = 0; // File size of current entry
		
		// Iterate over the entries
		String dirPath = null;
		if (resType == BOARD_RES_FILE_TYPE) {
			dirPath = userAppDataDir + File.separator + BOARDS_DIR;
		} else {
			dirPath = userAppDataDir + File.separator + SKINS_DIR;
		}
		File f = new File(dirPath);
		f.mkdir();
		while (zipEntries.hasMoreElements()) {
			// Get entry and its information
			ZipEntry zipEntry = zipEntries.nextElement();
			fileName = zipEntry.getName();
			fileSize = zipEntry.getSize();
			
			// Extract this file
			try {
				is = zipFile.getInputStream(zipEntry);
				File resFile = new File(dirPath + File.separator + fileName);
				Barricade.logger.finest("Inflating resource file: " + fileName + " size: " + fileSize + " to: "
				    + resFile.getAbsolutePath());
				fos = new FileOutputStream(resFile);
				for (int n = 0; (n = is.read(buf, 0, size)) != -1;) {
					fos.write(buf, 0, n);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				Barricade.logger.finest("Could not extract resource file: " + fileName + " (file already exists ?)");
			}
		}
		
		// Close the resources files archive file
		try {
			zipFile.close();
		} catch (IOException e) {
			Barricade.logger.finest("Could not close extracted zip resources file " + resourcesFileName);
		}
		
		// Delete the resources files archive file
		if (tmpFile.delete()) {
			Barricade.logger.finest("Temporary resources file " + tmpFile.getAbsolutePath() + " successfully deleted");
		} else {
			Barricade.logger.finest("Could not delete temporary resources file: " + tmpFile.getAbsolutePath()
			    + " -> specifying to delete on exit");
			tmpFile.deleteOnExit();
		}
		
		Barricade.logger.finest("Retrieving resources from: " + f.getAbsolutePath());
		
		// Checksum of a resource file
		Long checksum;
		// Map binding checksums to resource files that will be returned by this method
		Map<Long, ResourceFile> addedResourceFiles = new HashMap<Long, ResourceFile>();
		// Resource files in f directory
		File[] resourceFiles = null;
		// Resource file to be added to the addedResourceFiles map
		ResourceFile addedRessourceFile = null;
		// Default and localized names of a resource file
		String defaultName = null;
		String localizedName = null;
		
		// Retrieve all resource files in f direcory
		String ext = null;
		if (resType == BOARD_RES_FILE_TYPE) {
			ext = BOARD_FILE_EXT;
		} else {
			ext = SKIN_FILE_EXT;
		}
		FileFilter filterFiles = new ExtensionFileFilter(ext);
		resourceFiles = f.listFiles(filterFiles);
		if (resourceFiles == null || resourceFiles.length == 0) {
			throw new IllegalStateException("Could not find resource files!");
		}
		
		// Iterate over all resource files to add them to the returned hash map
		ResourceFile resFile = null; // New resource file to add to the map
		Long addedResourceDuplicateDefaultName = null; // Duplicate default name
		Long addedResourceDuplicateLocalizedName = null; // Duplicate localized name
		for (int i = 0; i < resourceFiles.length; i++) {
			f = resourceFiles[i];
			resFile = loadResourceFile(f, resType);
			
			// Validation of resource file
			if (resFile == null) {
				Barricade.logger.finest("Skipping invalid resource file " + f.getAbsolutePath());
			} else {
				// Get fundamental informations about resource file
				checksum = resFile.getChecksum();
				defaultName = resFile.getDefaultName();
				localizedName = resFile.getLocalizedName();
				
				// Find duplicate possible default name and localized names
				addedResourceDuplicateDefaultName = ResourceFile.containsDefaultName(addedResourceFiles, defaultName);
				addedResourceDuplicateLocalizedName = ResourceFile.containsLocalizedName(addedResourceFiles, localizedName);
				
				// Duplicate names
				if (addedResourceDuplicateDefaultName != null || addedResourceDuplicateLocalizedName != null) {
					Barricade.logger.finest(f.getAbsolutePath() + " has an already used default or localized name: "
					    + defaultName + " or " + localizedName + ", determining action...");
					addedRessourceFile = null;
					
					// Possible default name duplicate:
					if (addedResourceDuplicateDefaultName != null) {
						if (!Initializer.isOriginalResourceFileChecksum(checksum, resType)) {
							// This resource file is not original and won't replace the one with the same default name
							Barricade.logger.finest("Skipping duplicate default name non original resource file : "
							    + resFile);
							continue;
						}
						
						// Get the resource file present in the map to remove it and log a message
						addedRessourceFile = addedResourceFiles.get(addedResourceDuplicateDefaultName);
						Barricade.logger.finest("Removing the following already present resource file with duplicate default name :\n"
						    + addedRessourceFile + "\n as an original resource file with the same default name will be added");
						addedResourceFiles.remove(addedResourceDuplicateDefaultName);
					}
					
					// Possible localized name duplicate:
					if (addedResourceDuplicateLocalizedName != null) {
						if (!Initializer.isOriginalResourceFileChecksum(checksum, resType)) {
							// This resource file is not original and won't replace the one with the same localized name
							Barricade.logger.finest("Skipping duplicate localized name non original resource file : "
							    + resFile);
							continue;
						}
						
						// Get the resource file present in the map to remove it and log a message
						addedRessourceFile = addedResourceFiles.get(addedResourceDuplicateLocalizedName);
						Barricade.logger.finest("Removing the following already present resource file with duplicate localized name :\n"
						    + addedRessourceFile
						    + "\n as an original resource file with the same localized name will be added");
						addedResourceFiles.remove(addedResourceDuplicateLocalizedName);
					}
				}
				
				// [+]Add the resource file to addedResourceFiles map
				Barricade.logger.finest("Adding to the map the following new resource file : " + resFile);
				addedResourceFiles.put(new Long(checksum), resFile);
				// [-]
			}
			
		}
		
		return addedResourceFiles;
	}
	
	/**
	 * Returns the loaded resource file having the specified resource type, or null if the file is not a valid resource
	 * file.
	 * 
	 * @param file
	 * @param resType a value defined in this class: {@link Initializer#BOARD_RES_FILE_TYPE} or
	 *            {@link Initializer#SKIN_RES_FILE_TYPE} (an exception will be thrown if another resource type is specified)
	 * @return the loaded resource file or null
	 */
	public static ResourceFile loadResourceFile(File file, int resType) {
		if (file == null) {
			throw new IllegalArgumentException("Null file");
		}
		
		String resFilePath = file.getAbsolutePath();
		switch (resType) {
		case BOARD_RES_FILE_TYPE: {
			Barricade.logger.fine("Loading board file info for file : " + resFilePath);
			break;
		}
		
		case SKIN_RES_FILE_TYPE: {
			Barricade.logger.fine("Loading skin file info for file : " + resFilePath);
			break;
		}
		
		default: {
			throw new IllegalArgumentException("Unsupported resource file type: " + resType);
		}
		}
		
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
		} catch (Exception e) {
			Barricade.logger.finest(resFilePath + " is not a zip file: skipping it...");
			return null;
		}
		
		InputStream is = null;
		ZipEntry zipEntry = null;
		Properties props = null;
		Map<Locale, String> localizedNames = new HashMap<Locale, String>();
		String defaultName = null;
		String localizedName = null;
		BufferedImage thumbnailImage = null;
		// Board information
		String authorName = null;
		String authorWebSite = null;
		String authorMail = null;
		
		try {
			// Get properties file entry from the zip file
			zipEntry = zipFile.getEntry(RESOURCE_NAME_FILE_NAME);
			if (zipEntry == null) {
				Barricade.logger.finest(resFilePath + " has no properties file: skipping it...");
				return null;
			}
			
			// From the zip file, get the properties file input stream
			try {
				is = zipFile.getInputStream(zipEntry);
			} catch (Exception e) {
				Barricade.logger.finest("Could not get input stream from name property file for file: " + resFilePath + " ("
				    + e.getMessage() + ") : skipping it...");
				return null;
			}
			
			props = new Properties();
			// Read the input stream and load the properties object accodingly
			try {
				props.load(is);
			} catch (IOException e) {
				Barricade.logger.finest("Could not open name property file for file: " + resFilePath + " ("
				    + e.getMessage() + ") : skipping it...");
				return null;
			} catch (IllegalArgumentException e) {
				Barricade.logger.finest(resFilePath + " is not a resource file (wrong property file), skipping it...");
				return null;
			}
			
			// Get mandatory default name
			defaultName = props.getProperty(BOARD_PROPERTIES_DEFAULT);
			if (defaultName == null) {
				Barricade.logger.finest(resFilePath + " is not a resource file (no default in property file), skipping it...");
				return null;
			}
			
			// Get current and all others available localized names
			localizedName = props.getProperty(Barricade.messages.getLocale().getLanguage());
			if (localizedName == null) {
				localizedName = defaultName;
			}
			Iterator<LocaleInfo> it = Barricade.localesInfo.getAvailableLocales().iterator();
			LocaleInfo localeInfo = null;
			while (it.hasNext()) {
				localeInfo = it.next();
				String tempName = props.getProperty(localeInfo.getLocale().getLanguage());
				if (tempName != null) {
					localizedNames.put(localeInfo.getLocale(), tempName);
				}
			}
			
			// [+]Get optional board information
			if (resType == BOARD_RES_FILE_TYPE) {
				authorName = props.getProperty(BOARD_AUTHOR_NAME);
				authorWebSite = props.getProperty(BOARD_AUTHOR_WEB_SITE);
				authorMail = props.getProperty(BOARD_AUTHOR_MAIL);
			}
			// [-]
			
			// Get resource xml file
			if (resType == BOARD_RES_FILE_TYPE) {
				zipEntry = zipFile.getEntry("board.xml");
				if (zipEntry == null) {
					Barricade.logger.finest(resFilePath + " has no board xml file: skipping it...");
					return null;
				}
				if (zipEntry.isDirectory()) {
					Barricade.logger.finest(resFilePath + " board xml entry is a directory: skipping it...");
					return null;
				}
			} else {
				zipEntry = zipFile.getEntry("skin.xml");
				if (zipEntry == null) {
					Barricade.logger.finest(resFilePath + " has no skin xml file: skipping it...");
					return null;
				}
				if (zipEntry.isDirectory()) {
					Barricade.logger.finest(resFilePath + " skin xml entry is a directory: skipping it...");
					return null;
				}
			}
			
			// Get thumbnail jpg, gif or png image file
			zipEntry = zipFile.getEntry(THUMBNAIL_IMAGE_BASE_FILE_NAME + "." + JPG_EXT);
			if (zipEntry == null) {
				Barricade.logger.finest("No jpg thumbnail");
				zipEntry = zipFile.getEntry(THUMBNAIL_IMAGE_BASE_FILE_NAME + "." + GIF_EXT);
				if (zipEntry == null) {
					Barricade.logger.finest("No gif thumbnail");
					zipEntry = zipFile.getEntry(THUMBNAIL_IMAGE_BASE_FILE_NAME + "." + PNG_EXT);
					if (zipEntry == null) {
						Barricade.logger.finest(resFilePath + " has no thumbnail image file: skipping it...");
						return null;
					} else {
						Barricade.logger.finest("Found png thumbnail");
					}
				} else {
					Barricade.logger.finest("Found gif thumbnail");
				}
			} else {
				Barricade.logger.finest("Found jpg thumbnail");
			}
			
			// From the zip file, get the thumbnail image file input stream
			try {
				is = zipFile.getInputStream(zipEntry);
			} catch (Exception e) {
				Barricade.logger.finest("Could not get input stream from thumbnail image file for file: " + resFilePath
				    + " (" + e.getMessage() + ") : skipping it...");
				return null;
			}
			
			// Read the thumbnail image from the input stream
			try {
				thumbnailImage = ImageIO.read(is);
			} catch (Exception e) {
				Barricade.logger.finest("Could not load thumbnail image file for file: " + resFilePath + " ("
				    + e.getMessage() + ") : skipping it...");
				return null;
			}
			if (thumbnailImage == null) {
				Barricade.logger.finest("Could not load thumbnail image file for file: " + resFilePath
				    + " (ImageIO.read returned null) : skipping it...");
				return null;
			}
		}
		// Closing of zip file whatever the result
		finally {
			try {
				zipFile.close();
			} catch (Exception e) {
				Barricade.logger.finest("Could not close zip file: " + resFilePath);
				return null;
			}
		}
		
		// If the resource is a board, validate it
		if (resType == BOARD_RES_FILE_TYPE) {
			// Load the board
			Board board = null;
			try {
				Game game = GameFactory.createGameFromBoardFile(file, null);
				board = game.getBoard();
			} catch (Throwable e) {
				Barricade.logger.finest(resFilePath + " Error loading " + resFilePath
				    + " (old version format ?), skipping it :\n" + Misc.stackTraceToString(e));
				return null;
			}
			
			// Validate the board and return null if necessary
			List<Rule> rules = board.validate(null, false);
			if (!rules.isEmpty()) {
				String ruleReports = "";
				Rule[] rs = rules.toArray(new Rule[] {});
				for (int i = 0; i < rs.length; i++) {
					ruleReports += "\t" + rs[i] + "\n";
				}
				Barricade.logger.finest(resFilePath + " The board in " + resFilePath
				    + " is not valid (and will be skept) because it does not"
				    + " respect the following rules :\n" + ruleReports);
				return null;
			}
		}
		
		// Compute/retrieve the checksum of the resource file
		long checksum = -1;
		try {
			checksum = Checksum.zipCompute(file);
		} catch (Exception e) {
			Barricade.logger.finest("Could not compute checksum from file: " + resFilePath);
			return null;
		}
		
		// Build the corresponding resource file
		ResourceFile resourceFile = null;
		if (resType == BOARD_RES_FILE_TYPE) {
			resourceFile = new BoardFile(defaultName, localizedName, localizedNames, authorName, authorWebSite, authorMail,
			    file, checksum, thumbnailImage);
		} else {
			resourceFile = new SkinFile(defaultName, localizedName, localizedNames, file, checksum, thumbnailImage);
		}
		return resourceFile;
	}
	
	/**
	 * Returns a new instance of MusicsInfo initialized with all musics strings and IDs.
	 * 
	 * @return the musics info object
	 */
	public static MusicsInfo loadMusicsInfo() {
		Barricade.logger.fine("Initializing musics");
		
		// IDs and clear strings of musics
		String[] musicsIds = new String[] {
			"barn_beat_musicId", //
			"cautious_path_musicId", //
			"destination_musicId", //
			"heart_of_the_sea_musicId", //
			"hip_hop_musicId", //
			"iron_man_musicId", //
			"jazz_musicId", //
			"jungle_run_musicId", //
			"latin_musicId", //
			"lite_groove_musicId", //
			"midnight_ride_musicId", //
			"reggae_musicId", //
			"rock_musicId", //
			"techno_musicId" //
		};
		
		String[] names = {
			"Barn beat", //
			"Cautious path", //
			"Destination", //
			"Heart of the sea", //
			"Hip hop", //
			"Iron man", //
			"Jazz", //
			"Jungle run", //
			"Latin", //
			"Lite groove", //
			"Midnight ride", //
			"Reggae", //
			"Rock", //
			"Techno" //
		};
		
		return new MusicsInfo(names, musicsIds);
	}
	
	/**
	 * Intializes and returns the LocalesInfo object with the available locales with the user's locale (if it is supported by
	 * the application) as selected by default, or with English Locale if it is not supported, i.e. corresponding resources
	 * are not available. This method also initializes the messages resource bundle and the current locale for the
	 * selected locale.
	 * 
	 * If none of user's locale and English locale is supported, an IllegalStateException is thrown.
	 * 
	 * @return the locales info object
	 */
	public static LocalesInfo initLocalesInfo() {
		Barricade.logger.fine("Initializing locale info");
		
		// Current locale
		Locale currentLocale = Barricade.locale;
		ResourceBundle bundle = null;
		
		// The current locale will be selected by default if it is available, otherwise
		// English locale wil be used. This invariant is either initialized with currentLocale
		// if it is available, or with English locale, otherwise.
		Locale selectedLocale = null;
		
		// Build the vector of available locales
		Locale[] locales = Initializer.getAvailableLocales();
		
		// Build the vector with locales' names from their resource bundles strings
		LocalesInfo localesInfo = new LocalesInfo();
		int englishLocaleIndex = -1;
		int currentLocaleIndex = -1;
		for (int i = 0; i < locales.length; i++) {
			// Get corresponding index in locales array of currentLocale if available
			Locale locale = locales[i];
			if (locale.getLanguage().equals(currentLocale.getLanguage())) {
				currentLocaleIndex = i;
			}
			// Get corresponding index in locales array of English locale if available
			if (locale.equals(Locale.ENGLISH)) {
				englishLocaleIndex = i;
			}
			// Add locale name and locale object
			bundle = ResourceBundle.getBundle(LOCALE_BASE_NAME, locale);
			String localeName = bundle.getString("localeName");
			localesInfo.addLocale(localeName, locale);
		}
		
		if (currentLocaleIndex != -1) {
			// currentLocale is available
			localesInfo.setSelectedLocaleIndex(currentLocaleIndex);
			selectedLocale = currentLocale;
		} else {
			// currentLocale is not available: English locale must be available
			if (englishLocaleIndex == -1) {
				throw new IllegalStateException("Could not find english locale!");
			}
			localesInfo.setSelectedLocaleIndex(englishLocaleIndex);
			selectedLocale = locales[englishLocaleIndex];
		}
		
		// Initialize messages resource bundle and current locale
		bundle = ResourceBundle.getBundle(LOCALE_BASE_NAME, selectedLocale);
		Barricade.messages = bundle;
		Barricade.locale = selectedLocale;
		
		return localesInfo;
	}
	
	/**
	 * Returns an array of all available locales. Locales are accepted if they have a corresponding resource bundle,
	 * determined using basic lookup using base name LOCALE_BASE_NAME, that defines the "testKey" key, and if they have
	 * neither country nor variant codes.
	 * 
	 * @return an array of available locales
	 */
	private static Locale[] getAvailableLocales() {
		// Get locales from current Java VM
		Locale[] currentLocales = Locale.getAvailableLocales();
		ResourceBundle bundle;
		Locale oldDefaultLocale = Locale.getDefault();
		Vector<Locale> locales = new Vector<Locale>();
		
		// Temporarily set the default locale to every current locale and test whether it has a bundle
		// for LOCALE_BASE_NAME base name
		for (int i = 0; i < currentLocales.length; i++) {
			Locale loc = currentLocales[i];
			Locale.setDefault(loc);
			bundle = ResourceBundle.getBundle(LOCALE_BASE_NAME, loc);
			try {
				// "testKey" testing bundle key, must be defined in all locale strings files.
				bundle.getString("testKey");
				// Only add locales without country and variant codes, e.g. "fr" but not "fr_BE", "fr_CA", "fr_CH", etc
				if (loc.getCountry().length() == 0 && loc.getVariant().length() == 0) {
					locales.add(currentLocales[i]);
				}
			} catch (MissingResourceException e) {
				;
			}
		}
		
		// Initialize default locale again
		Locale.setDefault(oldDefaultLocale);
		
		return locales.toArray(new Locale[locales.size()]);
	}
	
	/**
	 * Loads and returns the sound manager.
	 * 
	 * @return the sound manager
	 */
	public static SoundManager loadSounds() {
		Barricade.logger.fine("Initializing sounds");
		Hashtable<Object, String> files = new Hashtable<Object, String>();
		String soundsRelativePath = SOUNDS_DIR + "/";
		
		// [+]Load game sounds files
		files.put("diceId", soundsRelativePath + DICE_SOUND_FILE);
		files.put("errorId", soundsRelativePath + ERROR_SOUND_FILE);
		files.put("pawnActionId", soundsRelativePath + PAWN_ACTION_SOUND_FILE);
		files.put("stonePawnPlacedId", soundsRelativePath + STONE_PAWN_PLACED_SOUND_FILE);
		files.put("playerPawnBackHomeId", soundsRelativePath + PLAYER_PAWN_BACK_HOME_SOUND_FILE);
		files.put("wonId", soundsRelativePath + WON_SOUND_FILE);
		files.put("yeehawId", soundsRelativePath + YEEHAW_SOUND_FILE);
		//Musics
		String musicRelativePath = soundsRelativePath + NET_MUSICS_DIR + "/";
		files.put("hip_hop_musicId", musicRelativePath + HIP_HOP_MUSIC_SOUND_FILE);
		files.put("jazz_musicId", musicRelativePath + JAZZ_MUSIC_SOUND_FILE);
		files.put("latin_musicId", musicRelativePath + LATIN_MUSIC_SOUND_FILE);
		files.put("lite_groove_musicId", musicRelativePath + LITE_GROOVE_MUSIC_SOUND_FILE);
		files.put("reggae_musicId", musicRelativePath + REGGAE_MUSIC_SOUND_FILE);
		files.put("rock_musicId", musicRelativePath + ROCK_MUSIC_SOUND_FILE);
		files.put("techno_musicId", musicRelativePath + TECHNO_MUSIC_SOUND_FILE);
		files.put("barn_beat_musicId", musicRelativePath + BARN_BEAT_MUSIC_SOUND_FILE);
		files.put("cautious_path_musicId", musicRelativePath + CAUTIOUS_PATH_MUSIC_SOUND_FILE);
		files.put("destination_musicId", musicRelativePath + DESTINATION_MUSIC_SOUND_FILE);
		files.put("heart_of_the_sea_musicId", musicRelativePath + HEART_OF_THE_SEA_MUSIC_SOUND_FILE);
		files.put("iron_man_musicId", musicRelativePath + IRON_MAN_MUSIC_SOUND_FILE);
		files.put("jungle_run_musicId", musicRelativePath + JUNGLE_RUN_MUSIC_SOUND_FILE);
		files.put("midnight_ride_musicId", musicRelativePath + MIDNIGHT_RIDE_MUSIC_SOUND_FILE);
		// [-]
		
		// [+]Load chat and network sounds files
		String networkSoundsRelativePath = soundsRelativePath + NET_SOUNDS_DIR + "/";
		files.put("serverConnectId", networkSoundsRelativePath + NET_SERVER_CONNECT_SOUND_FILE);
		files.put("serverDisconnectId", networkSoundsRelativePath + NET_SERVER_DISCONNECT_SOUND_FILE);
		files.put("joinId", networkSoundsRelativePath + NET_JOIN_SOUND_FILE);
		files.put("leaveId", networkSoundsRelativePath + NET_LEAVE_SOUND_FILE);
		files.put("eventId", networkSoundsRelativePath + NET_EVENT_SOUND_FILE);
		files.put("sendId", networkSoundsRelativePath + NET_SEND_SOUND_FILE);
		files.put("receiveId", networkSoundsRelativePath + NET_RECEIVE_SOUND_FILE);
		// [-]
		
		return new SoundManager(files);
	}
	
	/**
	 * Returns <b>true</b> if checksum is contained in the ORIGINAL_BOARDS_CHECKSUMS array (of original boards checksums).
	 * 
	 * @param checksum
	 * @return <b>true</b> if checksum is contained in the ORIGINAL_BOARDS_CHECKSUMS array.
	 */
	public static boolean isOriginalBoardChecksum(long checksum) {
		return isValuePresent(checksum, ORIGINAL_BOARDS_CHECKSUMS);
	}
	
	/**
	 * Returns <b>true</b> if checksum is contained in the ORIGINAL_SKINS_CHECKSUMS array (of original skins checksums).
	 * 
	 * @param checksum
	 * @return <b>true</b> if checksum is contained in the ORIGINAL_SKINS_CHECKSUMS array.
	 */
	public static boolean isOriginalSkinChecksum(long checksum) {
		return isValuePresent(checksum, ORIGINAL_SKINS_CHECKSUMS);
	}
	
	/**
	 * Returns <b>true</b> if checksum is contained in the ORIGINAL_BOARDS_CHECKSUMS or ORIGINAL_SKINS_CHECKSUMS array
	 * (depending on specified resource type) of original resource files checksums.
	 * 
	 * @param checksum the checksum to test for presence in checksums arrays
	 * @param type the type of resource files to test, {@link Initializer#BOARD_RES_FILE_TYPE} or
	 *            {@link Initializer#SKIN_RES_FILE_TYPE}
	 * @return <b>true</b> when checksum is contained in the ORIGINAL_BOARDS_CHECKSUMS or ORIGINAL_SKINS_CHECKSUMS array
	 */
	public static boolean isOriginalResourceFileChecksum(long checksum, int type) {
		boolean isOriginal;
		switch (type) {
		case BOARD_RES_FILE_TYPE:
			isOriginal = isOriginalBoardChecksum(checksum);
			break;
		case SKIN_RES_FILE_TYPE:
			isOriginal = isOriginalSkinChecksum(checksum);
			break;
		default:
			throw new IllegalStateException("Unsupported resource file type: " + type);
		}
		return isOriginal;
	}
	
	/**
	 * Returns <b>true</b> if checksum is contained in the authorized board checksums array
	 * AUTHORIZED_BOARDS_CHECKSUMS_LOCAL or AUTHORIZED_BOARDS_CHECKSUMS_NETWORK, depending on the value of local argument.
	 * 
	 * @param checksum the checksum to test
	 * @param local if <b>true</b> test the local array, test the network array otherwise
	 * @return <b>true</b> if checksum is contained in the AUTHORIZED_BOARDS_CHECKSUMS_LOCAL or
	 *         AUTHORIZED_BOARDS_CHECKSUMS_NETWORK array
	 */
	public static boolean isAuthorizedBoardChecksum(boolean local, long checksum) {
		if (local) {
			return isValuePresent(checksum, AUTHORIZED_BOARDS_CHECKSUMS_LOCAL);
		} else {
			return isValuePresent(checksum, AUTHORIZED_BOARDS_CHECKSUMS_NETWORK);
		}
	}
	
	/**
	 * Returns <b>true</b> if checksum is contained in the AUTHORIZED_SKINS_CHECKSUMS array of authorized skins checksums.
	 * 
	 * @param checksum the checksum to test
	 * @return <b>true</b> when checksum is contained in the AUTHORIZED_SKINS_CHECKSUMS array
	 */
	public static boolean isAuthorizedSkinChecksum(long checksum) {
		return isValuePresent(checksum, AUTHORIZED_SKINS_CHECKSUMS);
	}
	
	/**
	 * Returns <b>true</b> if the specified long value is present in the specified values array.
	 * 
	 * @param value
	 * @param values
	 * @return <b>true</b> if the value is present in the values array
	 */
	private static boolean isValuePresent(long value, long[] values) {
		for (long v : values) {
			if (value == v) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns <b>true</b> if the specified file is original (its checksum is in Initializer.ORIGINAL_BOARDS_CHECKSUMS array
	 * of original boards checksums).
	 * 
	 * @param f
	 * @return <b>true</b> if the specified file is original
	 * @throws Exception if checksum could not be computed from the specified file (file could not be find/read or is not a
	 *             Barricade board file, in ZIP format)
	 */
	public static boolean isOriginalBoardFile(File f) throws Exception {
		return isOriginalBoardChecksum(Checksum.zipCompute(f));
	}
	
	/**
	 * Returns <b>true</b> if the specified file is authorized (its checksum is in
	 * Initializer.AUTHORIZED_BOARDS_CHECKSUMS_LOCAL or Initializer.AUTHORIZED_BOARDS_CHECKSUMS_NETWORK array of authorized
	 * boards checksums, depending on local argument).
	 * 
	 * @param local
	 * @param f
	 * @return <b>true</b> if the specified file is authorized
	 * @throws Exception if checksum could not be computed from the specified file (file could not be find/read or is not a
	 *             Barricade board file, in ZIP format)
	 */
	public static boolean isAuthorizedBoardFile(boolean local, File f) throws Exception {
		return isAuthorizedBoardChecksum(local, Checksum.zipCompute(f));
	}
	
	/**
	 * Returns <b>true</b> if the specified file is authorized (its checksum is in
	 * Initializer.AUTHORIZED_SKINS_CHECKSUMS array of authorized skins checksums).
	 * 
	 * @param f
	 * @return <b>true</b> if the specified file is authorized
	 * @throws Exception if checksum could not be computed from the specified file (file could not be find/read or is not a
	 *             Barricade skin file, in ZIP format)
	 */
	public static boolean isAuthorizedSkinFile(File f) throws Exception {
		return isAuthorizedSkinChecksum(Checksum.zipCompute(f));
	}
	
	/**
	 * Returns an array of saved game files correspondig to the files found in the user directory, game subdirectory.
	 * 
	 * @return an array of saved game files
	 */
	public static SavedGameFile[] loadSavedGameFiles() {
		SavedGameFile[] res = new SavedGameFile[N_SAVE_AND_LOAD_SLOTS];
		for (int i = 0; i < N_SAVE_AND_LOAD_SLOTS; i++) {
			res[i] = loadSavedGameFile(i + 1);
		}
		return res;
	}
	
	/**
	 * Returns the checksum of a board file saved in a program release older than the current one, converted to the
	 * checksum of the same board in the current release.
	 * 
	 * @param orig
	 * @param checksum
	 * @return the converted correct checksum according to current released version.
	 */
	private static long convertBoardChecksumFromVersion(ProgramVersion orig, long checksum) {
		try {
			ProgramVersion current = ProgramVersion.parse("3.1.0");
			if (orig.equals(current)) {
				return checksum;
			} else if (orig.compareTo(current) < 0) {// old version
				Barricade.logger.finest("Converting old board checksum value from realease " + orig);
				if (checksum == BOARD_CHECKSUM_HEIGHT_V_2_0_0) {
					return BOARD_CHECKSUM_HEIGHT;
				}
				if (checksum == BOARD_CHECKSUM_BIRD_V_2_0_0) {
					return BOARD_CHECKSUM_BIRD;
				}
				if (checksum == BOARD_CHECKSUM_INVADER_V_2_0_0) {
					return BOARD_CHECKSUM_INVADER;
				}
				if (checksum == BOARD_CHECKSUM_SIMPLE_V_2_0_0) {
					return BOARD_CHECKSUM_SIMPLE;
				}
				if (checksum == BOARD_CHECKSUM_ANDROID_V_2_0_0) {
					return BOARD_CHECKSUM_ANDROID;
				}
				if (checksum == BOARD_CHECKSUM_PLANE_V_2_0_0) {
					return BOARD_CHECKSUM_PLANE;
				}
				if (checksum == BOARD_CHECKSUM_TRIO_V_2_0_0) {
					return BOARD_CHECKSUM_TRIO;
				}
				if (checksum == BOARD_CHECKSUM_BIG_V_2_0_0) {
					return BOARD_CHECKSUM_BIG;
				}
				if (checksum == BOARD_CHECKSUM_OCTOPUS_V_2_0_0) {
					return BOARD_CHECKSUM_OCTOPUS;
				}
				if (checksum == BOARD_CHECKSUM_KEY_V_2_0_0) {
					return BOARD_CHECKSUM_KEY;
				}
				if (checksum == BOARD_CHECKSUM_OFFICIAL_V_2_0_0) {
					return BOARD_CHECKSUM_OFFICIAL;
				}
				if (checksum == BOARD_CHECKSUM_GUN_V_2_0_0) {
					return BOARD_CHECKSUM_GUN;
				}
				if (checksum == BOARD_CHECKSUM_BIG2_V_2_0_0) {
					return BOARD_CHECKSUM_BIG2;
				}
				if (checksum == BOARD_CHECKSUM_BUTTERFLY_V_2_0_0) {
					return BOARD_CHECKSUM_BUTTERFLY;
				}
				if (checksum == BOARD_CHECKSUM_SPIDER_V_2_0_0) {
					return BOARD_CHECKSUM_SPIDER;
				}
				if (checksum == BOARD_CHECKSUM_BEETLE_V_2_0_0) {
					return BOARD_CHECKSUM_BEETLE;
				}
				if (checksum == BOARD_CHECKSUM_DUAL_V_2_0_0) {
					return BOARD_CHECKSUM_DUAL;
				}
				Barricade.logger.finest("!!! Unknown board checksum from old release : " + checksum);
			} else {
				Barricade.logger.finest("!!! Impossible : orig version older than current one : " + orig);
			}
		} catch (Exception e) {
			Barricade.logger.finest("!!! Exception :" + Misc.throwableToString(e));
		}
		return checksum;
	}
	
	/**
	 * Returns the checksum of a skin file saved in a program release older than the current one, converted to the
	 * checksum of the same skin in the current release.
	 * 
	 * @param orig
	 * @param checksum
	 * @return the converted correct checksum according to current released version.
	 */
	private static long convertSkinChecksumFromVersion(ProgramVersion orig, long checksum) {
		try {
			ProgramVersion current = ProgramVersion.parse("3.1.0");
			if (orig.equals(current)) {
				return checksum;
			} else if (orig.compareTo(current) < 0) {// old version
				Barricade.logger.finest("Converting old skin checksum value from realease " + orig);
				if (checksum == SKIN_CHECKSUM_MARBLE_V_2_0_0) {
					return SKIN_CHECKSUM_MARBLE;
				}
				if (checksum == SKIN_CHECKSUM_OPAL_V_2_0_0) {
					return SKIN_CHECKSUM_OPAL;
				}
				if (checksum == SKIN_CHECKSUM_WINTER_V_2_0_0) {
					return SKIN_CHECKSUM_WINTER;
				}
				if (checksum == SKIN_CHECKSUM_WOOD_V_2_0_0) {
					return SKIN_CHECKSUM_WOOD;
				}
				Barricade.logger.finest("!!! Unknown skin checksum from old release : " + checksum);
			} else {
				Barricade.logger.finest("!!! Impossible : orig version older than current one : " + orig);
			}
		} catch (Exception e) {
			Barricade.logger.finest("!!! Exception :" + Misc.throwableToString(e));
		}
		return checksum;
	}
	
	/**
	 * Returns the saved game file denoting the file at the specified slot of game directory (slot file), null if there is
	 * no such game file or if it could not be parsed.
	 * 
	 * @param slotNumber
	 * @return the corresponding saved game file
	 */
	private static SavedGameFile loadSavedGameFile(int slotNumber) {
		// Get saved game file
		File f = new File(Initializer.userAppDataDir + File.separator + Initializer.SAVE_DIR + File.separator
		    + Initializer.SAVED_GAME_FILE_PREFIX + slotNumber + "." + Initializer.SAVED_GAME_FILE_EXT);
		Barricade.logger.finest("Loading (full) saved game slot " + slotNumber + " : " + f.getAbsolutePath());
		
		// Retrieve last modified time of saved game file
		Date d = new Date(f.lastModified());
		
		// Get values from the XML file
		String name = null;
		long boardChecksum = 0;
		long skinChecksum = 0;
		
		// Parsing
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so that no external entity is resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(fis);
			doc.getDocumentElement().normalize();
			Element root = doc.getDocumentElement();
			
			// Version
			final String versionStr = XmlUtils.checkAndGetStringFromTag(root, "version");
			int version = -1;
			if (versionStr.compareTo(SAVED_GAME_V1) == 0) {
				version = SAVED_GAME_V1_INT;
			} else if (versionStr.compareTo(SAVED_GAME_V2) == 0) {
				version = SAVED_GAME_V2_INT;
			} else {
				throw new IllegalStateException("Not supported saved game file version: " + versionStr);
			}
			Barricade.logger.finest("Saved game slot " + slotNumber + " is version " + version);
			
			// Retrieve values according to the given version
			ProgramVersion v = null;
			if (version > SAVED_GAME_V1_INT) {
				String vStr = XmlUtils.checkAndGetStringFromTag(root, "programVersion");
				v = ProgramVersion.parse(vStr);
			} else {
				v = ProgramVersion.parse("2.0.0"); // program version assumed for version 1 files, for board checksum conversion
			}
			
			// Slot name
			name = XmlUtils.checkAndGetStringFromTag(root, "slotName");
			
			// Board checksum
			String s = XmlUtils.checkAndGetStringFromTag(root, "board");
			boardChecksum = new Long(s);
			boardChecksum = convertBoardChecksumFromVersion(v, boardChecksum);
			
			// Skin checksum
			s = XmlUtils.checkAndGetStringFromTag(root, "skin");
			skinChecksum = new Long(s);
			skinChecksum = convertSkinChecksumFromVersion(v, skinChecksum);
			
		} catch (FileNotFoundException e) {
			// No saved game file at this slot
			Barricade.logger.finest("No saved game at slot " + slotNumber);
			return null;
		} catch (Exception e) {
			Barricade.logger.finest("Exception parsing slot " + slotNumber + " (" + f.getAbsolutePath() + ") : "
			    + e.getClass().getName() + " : " + e.getMessage());
			return null;
		} finally {
			// Closing of file whatever the result
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
				Barricade.logger.finest("Exception closing slot " + slotNumber + " file (" + f.getAbsolutePath() + ") : "
				    + e2.getClass().getName() + " : " + e2.getMessage());
			}
		}
		return new SavedGameFile(d, name, slotNumber, boardChecksum, skinChecksum);
	}
	
	/**
	 * Loads and returns the start parameters loaded from a saved game file at specified slot. The start parameters return
	 * object does not contain just the minimum information of a SavedGameFile object (slot number, saved game name and
	 * last modified), but also all information about the saved game state. Returns <b>null</b> if there is no saved game
	 * file at this slot (even if the complete slot file exists, the whole saved game might not be loaded if it fails, which
	 * will cause the return of <b>null</b> too).
	 * 
	 * @param savedGameFile
	 * @param maxPlayers
	 * @return the startParameters object
	 */
	public static StartParameters loadSavedGameState(SavedGameFile savedGameFile, int maxPlayers) {
		StartParameters startParameters = new StartParameters(maxPlayers);
		startParameters.setFromSavedGame(true);
		
		// Get saved game file
		int slot = savedGameFile.getSlotNumber();
		File f = new File(Initializer.userAppDataDir + File.separator + Initializer.SAVE_DIR + File.separator
		    + Initializer.SAVED_GAME_FILE_PREFIX + slot + "." + Initializer.SAVED_GAME_FILE_EXT);
		Barricade.logger.finest("Loading (partial) saved game slot " + slot + " : " + f.getAbsolutePath());
		
		// For parsing
		Document doc = null;
		Element root = null;
		FileInputStream fis = null;
		
		try {
			// Get game file input stream and document
			fis = new FileInputStream(f);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so that no external entity is resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = dbf.newDocumentBuilder().parse(fis);
			doc.getDocumentElement().normalize();
			root = doc.getDocumentElement();
			
			// Get saved game saved file version
			final String versionStr = XmlUtils.checkAndGetStringFromTag(root, "version");
			int version = -1;
			if (versionStr.compareTo(SAVED_GAME_V1) == 0) {
				version = SAVED_GAME_V1_INT;
			} else if (versionStr.compareTo(SAVED_GAME_V2) == 0) {
				version = SAVED_GAME_V2_INT;
			} else {
				throw new IllegalStateException("Not supported saved game file version: " + versionStr);
			}
			Barricade.logger.finest("Saved game slot " + slot + " is version " + version);
			
			// If current saved game saved file version is greater than 1,
			// then take attributes and values belonging this version.
			if (version > SAVED_GAME_V1_INT) {
				// Six plays again
				String s = XmlUtils.checkAndGetStringFromTag(root, "sixPlaysAgain");
				boolean sixPlaysAgain = Boolean.valueOf(s).booleanValue();
				startParameters.setSixPlaysAgain(sixPlaysAgain);
			} else {
				startParameters.setSixPlaysAgain(false);
			}
			
			// Dice value
			String diceStr = XmlUtils.checkAndGetStringFromTag(root, "dice");
			startParameters.setDiceValue(new Integer(diceStr));
			
			// Player turn
			String playerTurnStr = XmlUtils.checkAndGetStringFromTag(root, "playerTurnIndex");
			startParameters.setStartingPlayer(new Integer(playerTurnStr));
			
			// Stones
			String startcoordsStr = XmlUtils.checkAndGetStringFromTag(root, "stonePawns");
			CellCoordinates[] stonesCoords = locationStringToCoordinates(startcoordsStr);
			startParameters.setStonePawnsCoords(stonesCoords);
			
			// Handy stone pawn last coordinates
			final String LAST_COORDS_TAG = "handyStonePawnLastCoords";
			startcoordsStr = XmlUtils.checkAndGetStringFromTag(root, LAST_COORDS_TAG);
			startParameters.setHandyStonePawnLastCoordinates(stringTohandyCoordinates(startcoordsStr));
			
			// Handy player pawn last coordinates
			final String PLAYER_LAST_COORDS_TAG = "handyPlayerPawnLastCoords";
			startcoordsStr = XmlUtils.checkAndGetStringFromTag(root, PLAYER_LAST_COORDS_TAG);
			startParameters.setHandyPlayerPawnLastCoordinates(stringTohandyCoordinates(startcoordsStr));
			
			// Playing players, according to the number of players in the board
			NodeList opNodes = root.getElementsByTagName("playingPlayers");
			if (opNodes.getLength() != 1) {
				throw new IllegalStateException("More than one playingPlayers tag.");
			}
			Node opNode = opNodes.item(0);
			if (opNode.getNodeType() != Node.ELEMENT_NODE) {
				throw new IllegalStateException("playingPlayers tag should be an Element.");
			}
			NodeList playerNodes = ((Element) opNode).getElementsByTagName("player");
			if (playerNodes.getLength() > maxPlayers) {
				throw new IllegalStateException("More than " + maxPlayers + " players in saved game file");
			}
			// Player with index found in saved game file
			boolean[] pFound = new boolean[maxPlayers];
			for (int i = 0; i < maxPlayers; i++) {
				pFound[i] = false;
			}
			
			// Iterate over playing players
			for (int i = 0; i < playerNodes.getLength(); i++) {
				Node playerNode = playerNodes.item(i);
				if (playerNode.getNodeType() != Node.ELEMENT_NODE) {
					throw new IllegalStateException("player tag should be an Element.");
				}
				Element playerElem = (Element) playerNode;
				
				// Player turn index
				String s = XmlUtils.checkAndGetStringFromTag(playerElem, "index");
				int playerIndex = new Integer(s).intValue();
				if ((playerIndex < 0) || (playerIndex >= maxPlayers)) {
					throw new IllegalStateException("Player index not in right range " + playerIndex);
				}
				
				// Type
				String type = XmlUtils.checkAndGetStringFromTag(playerElem, "type");
				int intType = Player.nameToType(type);
				if ((intType == -1) || (intType == 2)) {
					throw new IllegalStateException("Unknown or unexpected player type : " + type);
				}
				startParameters.setPlayerType(playerIndex, intType);
				
				// Player bot level
				if (version > SAVED_GAME_V1_INT) {
					if (intType == 1) {
						String level = XmlUtils.checkAndGetStringFromTag(playerElem, "level");
						int botLevel = Player.nameToBotLevel(level);
						if (botLevel == -1) {
							throw new IllegalStateException("Unknown or unexpected bot level : " + type);
						} else {
							startParameters.setBotLevel(playerIndex, botLevel);
						}
					} else {
						startParameters.setBotLevel(playerIndex, 0);
					}
				} else {
					// For version 1, the default level is 1
					startParameters.setBotLevel(playerIndex, 1);
				}
				
				// Name
				s = XmlUtils.checkAndGetStringFromTag(playerElem, "name");
				startParameters.setPlayerName(playerIndex, s);
				
				// Team
				s = XmlUtils.checkAndGetStringFromTag(playerElem, "teamNumber");
				int teamNumber = new Integer(s).intValue();
				startParameters.setPlayerTeam(playerIndex, teamNumber);
				
				// Coordinates
				startcoordsStr = XmlUtils.checkAndGetStringFromTag(playerElem, "pawns");
				CellCoordinates[] coords = locationStringToCoordinates(startcoordsStr);
				startParameters.setPlayerPawnsCoords(playerIndex, coords);
				
				// Player found with index i
				pFound[playerIndex] = true;
			}
			
			// For player without index found in saved game file, set it to not playing
			for (int i = 0; i < maxPlayers; i++) {
				if (pFound[i] == false) {
					startParameters.setPlayerType(i, -1);
					startParameters.setPlayerName(i, null);
					startParameters.setPlayerTeam(i, -1);
					startParameters.setPlayerPawnsCoords(i, null);
				}
			}
		} catch (FileNotFoundException fnfe) {
			Barricade.logger.finest("No saved game at slot " + slot);
			return null;
		} catch (Exception e) {
			Barricade.logger.finest("Exception parsing slot " + slot + " (" + f.getAbsolutePath() + ") :\n"
			    + Misc.throwableToString(e));
			return null;
		} finally {
			// Closing of file whatever the result
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
				Barricade.logger.finest("Exception closing slot " + slot + " file (" + f.getAbsolutePath() + ") : "
				    + e2.getClass().getName() + " : " + e2.getMessage());
			}
		}
		
		return startParameters;
	}
	
	/**
	 * Saves the specified game in the specified file, which should denote the outfile according to its slot number.
	 * Exceptions are thrown to the calling method.
	 * 
	 * @param newSavedGameFile
	 * @param game
	 * @param boardChecksum
	 * @param skinChecksum
	 * @param automaticDice
	 * @throws Exception
	 */
	public static void saveGame(SavedGameFile newSavedGameFile, Game game, long boardChecksum, long skinChecksum,
			boolean automaticDice) throws Exception {
		Barricade.logger.fine("Saving current game to slot: " + newSavedGameFile.getSlotNumber());
		File f;
		
		// Create games directory if necessary
		File savesDir = new File(Initializer.userAppDataDir + File.separator + Initializer.SAVE_DIR);
		if (!savesDir.exists()) {
			if (!savesDir.mkdirs()) {
				throw new IllegalStateException("Could not create missing directory : " + savesDir);
			}
		}
		
		// Create game file
		int slot = newSavedGameFile.getSlotNumber();
		f = new File(Initializer.userAppDataDir + File.separator + Initializer.SAVE_DIR + File.separator
		    + Initializer.SAVED_GAME_FILE_PREFIX + slot + "." + Initializer.SAVED_GAME_FILE_EXT);
		
		// Start writer
		OutputStreamWriter outStreamWriter = new OutputStreamWriter(new FileOutputStream(f), "UTF8");
		BufferedWriter out = new BufferedWriter(outStreamWriter);
		
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			out.write("<root>\n");
			
			// Saved game file version
			out.write("<version>\n");
			out.write(Initializer.SAVED_GAME_V2 + "\n");
			out.write("</version>\n");
			
			// Program version
			out.write("<programVersion>\n");
			out.write("3.1.0" + "\n");
			out.write("</programVersion>\n");
			
			// Slot name
			out.write("<slotName>\n");
			out.write(newSavedGameFile.getName() + "\n");
			out.write("</slotName>\n");
			
			// Board checksum
			out.write("<board>\n");
			out.write(boardChecksum + "\n");
			out.write("</board>\n");
			
			// Skin checksum
			out.write("<skin>\n");
			out.write(skinChecksum + "\n");
			out.write("</skin>\n");
			
			// Boolean six plays again
			out.write("<sixPlaysAgain>\n");
			out.write(((game.isSixPlaysAgain()) ? "true" : "false") + "\n");
			out.write("</sixPlaysAgain>\n");
			
			// Dice
			out.write("<dice>\n");
			if (automaticDice) {
				out.write(game.getDice().getLasResult() + "\n");
			} else {
				out.write("0\n");
			}
			out.write("</dice>\n");
			
			// Player turn
			out.write("<playerTurnIndex>\n");
			out.write(game.getPlayerTurn() + "\n");
			out.write("</playerTurnIndex>\n");
			
			// Stones
			out.write("<stonePawns>\n");
			out.write(pawnsToLocationString(game.getStonePawns()) + "\n");
			out.write("</stonePawns>\n");
			
			// Handy stone pawn last coordinates
			out.write("<handyStonePawnLastCoords>\n");
			CellCoordinates handyStoneLastCoords = game.getHandyStonePawnLastCoordinates();
			out.write(handyCoordinatesToString(handyStoneLastCoords) + "\n");
			out.write("</handyStonePawnLastCoords>\n");
			
			// Handy player pawn last coordinates
			out.write("<handyPlayerPawnLastCoords>\n");
			CellCoordinates handyPlayerLastCoords = game.getHandyPlayerPawnLastCoordinates();
			out.write(handyCoordinatesToString(handyPlayerLastCoords) + "\n");
			out.write("</handyPlayerPawnLastCoords>\n");
			
			out.write("<playingPlayers>\n");
			Player p;
			// Player information for all playing players
			for (int i = 0; i < game.getNPlayers(); i++) {
				p = game.getPlayer(i);
				
				if (p.getType() != -1) {
					out.write("<player>\n");
					
					// Turn index
					out.write("<index>\n");
					out.write(i + "\n");
					out.write("</index>\n");
					
					// Type
					int type = p.getType();
					out.write("<type>\n");
					out.write(Player.typeToName(type) + "\n");
					out.write("</type>\n");
					
					// Bot level
					out.write("<level>\n");
					if (type == 1) {
						out.write(Player.botLevelToName(p.getBotLevel()) + "\n");
					}
					out.write("</level>\n");
					
					// Name
					out.write("<name>\n");
					out.write(p.getName() + "\n");
					out.write("</name>\n");
					
					// Team
					out.write("<teamNumber>\n");
					out.write(p.getTeamNumber() + "\n");
					out.write("</teamNumber>\n");
					
					// Coordinates
					out.write("<pawns>\n");
					out.write(pawnsToLocationString(p.getPawns()) + "\n");
					out.write("</pawns>\n");
					
					// Finally
					out.write("</player>\n");
				}
			}
			out.write("</playingPlayers>\n");
			out.write("</root>");
			
		} finally {
			// Finishing and closing of file
			out.flush();
			out.close();
		}
	}
	
	/**
	 * Returns a string containing informations of coordinates.
	 * 
	 * @param c
	 * @return a string with the informations of the coordinates.
	 */
	private static String handyCoordinatesToString(CellCoordinates c) {
		if (c == null) {
			return "-1,-1";
		}
		return cellCoordinatesToString(c);
	}
	
	/**
	 * Returns a coordinates object containing informations of the specified string.
	 * 
	 * @param locString
	 * @return the corrdinates object with the string as informations.
	 */
	private static CellCoordinates stringTohandyCoordinates(String locString) {
		if (locString.equals("-1,-1")) {
			return null;
		}
		return stringToCellCoordinates(locString);
	}
	
	/**
	 * Returns the string containing the coordinates of the specified cell: two integers separated by one comma.
	 * 
	 * @param cc
	 * @return the coordinates as string
	 */
	private static String cellCoordinatesToString(CellCoordinates cc) {
		return cc.getXPosition() + "," + cc.getYPosition();
	}
	
	/**
	 * Converts the formated specified string to the corresponding coordinate object. The string should have the form:
	 * integer ',' integer
	 * <p>
	 * +-- xPosition +-- one comma delimiter +-- yPosition
	 * 
	 * @param str
	 * @return the corresponding cell coordinates
	 */
	private static CellCoordinates stringToCellCoordinates(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		int tokens = st.countTokens();
		if (tokens != 2) {
			throw new IllegalStateException("Extracted coordinates does not have 2 tokens : " + str);
		}
		String xPosStr = st.nextToken();
		int xPos = new Integer(xPosStr).intValue();
		String yPosStr = st.nextToken();
		int yPos = new Integer(yPosStr).intValue();
		return new CellCoordinates(xPos, yPos);
	}
	
	/**
	 * Returns coordinates of the array of pawns as a string containing of all coordinates separated with a '='. The
	 * string has the form:
	 * 
	 * <pre>
	 * int + ',' + int (& '=' + int + ',' + int) 0 or more times
	 * </pre>
	 * 
	 * @param pawns
	 * @return the coordinates of the array of pawns as a string
	 */
	private static String pawnsToLocationString(Pawn[] pawns) {
		StringBuffer sb = new StringBuffer("");
		int i = 0;
		for (Pawn pawn : pawns) {
			CellCoordinates cc = pawn.getCoordinates();
			sb.append(cc.getXPosition());
			sb.append(",");
			sb.append(cc.getYPosition());
			if (i != pawns.length - 1) {
				sb.append("=");
			}
			i++;
		}
		return sb.toString();
	}
	
	/**
	 * Converts a location string to an array of CellCoordinates elements. Each element of the array corresponds to a set
	 * of 2 integers: xPos and yPos.
	 * 
	 * @param locationString
	 * @return the array of coordinates elements.
	 */
	private static CellCoordinates[] locationStringToCoordinates(String locationString) {
		List<CellCoordinates> cells = new ArrayList<CellCoordinates>();
		StringTokenizer st = new StringTokenizer(locationString, "=");
		while (st.hasMoreTokens()) {
			cells.add(stringToCellCoordinates(st.nextToken()));
		}
		return cells.toArray(new CellCoordinates[cells.size()]);
	}
	//[-]
	
	/**
	 * Returns <b>true</b> if the specified string does not contain any of the specified prohibited characters.
	 * 
	 * @param name
	 * @param prohibitedCharacters
	 * @return <b>true</b> if the name does not contain any of the prohibited characters
	 */
	public static boolean isProhibitedCharactersFree(String name, char[] prohibitedCharacters) {
		for (char ch : prohibitedCharacters) {
			if (name.indexOf(ch) != -1) {
				return false;
			}
		}
		
		return true;
	}
	
	static public class SavedGameFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			if (pathname == null) {
				return false;
			}
			if (!pathname.isFile()) {
				return false;
			}
			String fileName = pathname.getName();
			if ((fileName == null) || (fileName.length() == 0)) {
				return false;
			}
			if (!fileName.startsWith(Initializer.SAVED_GAME_FILE_PREFIX)) {
				return false;
			}
			if (!fileName.endsWith("." + Initializer.SAVED_GAME_FILE_EXT)) {
				return false;
			}
			return true;
		}
	}
	
	public static class TestImportBoardResult {
		
		private int resultCode = -1;
		private BoardFile conflictingBoardFile = null;
		private Locale conflictingLocale = null;
		private boolean conflictingOriginal = false;
		private BoardFile testedBoardFile = null;
		
		public TestImportBoardResult(BoardFile boardFile, int result, BoardFile bf, Locale locale, boolean orginal) {
			this.testedBoardFile = boardFile;
			this.resultCode = result;
			this.conflictingBoardFile = bf;
			this.conflictingLocale = locale;
			this.conflictingOriginal = orginal;
		}
		
		public int getResultCode() {
			return resultCode;
		}
		
		public BoardFile getConflictingBoardFile() {
			return conflictingBoardFile;
		}
		
		public Locale getConflictingLocale() {
			return conflictingLocale;
		}
		
		public boolean isConflictingOriginal() {
			return conflictingOriginal;
		}
		
		public BoardFile getTestedBoardFile() {
			return testedBoardFile;
		}
	}
	
}
