/*
 * Connects the program to its web site and to the older program versions installed beside it. For
 * the version check, a daemon thread fetches a small XML version file over HTTP and compares the
 * version it holds with the running one. Every outcome goes back to the event dispatch thread as a
 * dialog, and a yes answer opens the localized download page. The import methods walk
 * Barricade.PROGRAM_VERSIONS_HISTORIC in array order and build each older version's user data
 * directory with one per-OS rule. From those directories they take a license that passes the
 * registration check, saved games for empty slots, and custom boards that pass a test import. All
 * web page visits go through getLocalizedURL and visitURL.
 */
package barricade;

import barricade.core.XmlUtils;
import barricade.init.Initializer;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import tools.Misc;
import tools.ProgramVersion;
import tools.file.ExtensionFileFilter;
import tools.file.FileUtils;
import tools.os.OperatingSystem;
import tools.os.WebBrowserLauncher;
import tools.security.Registration;

/**
 * Program updates and older program versions: the background check for a new program version, the import of the
 * license, saved games and custom boards of an older program version, and the visits of the program web pages in the
 * web browser.
 * <p>
 * All methods are static and none throws checked exceptions. None of them takes the state keeper event generation
 * section, except the silent license import when it registers the program (it then notifies the option changed event,
 * as a registration from the version dialog does): the visit methods are called while the section is held.
 * <p>
 * The version file at {@link Barricade#PROGRAM_NEW_VERSION_CHECK_URL} holds the latest released version:
 * 
 * <pre>
 * &lt;currentVersion&gt;&lt;version&gt;3.1.1&lt;/version&gt;&lt;/currentVersion&gt;
 * </pre>
 */
public class UpdateSystem {
	
	// tag of the version file holding the latest released version
	private static final String VERSION_TAG = "version";
	
	// parameter added to the base URLs of the program web pages, followed by the current language
	private static final String LANGUAGE_PARAMETER = "?lang=";
	
	/*===========================================================
	 ** New program version
	 ===========================================================*/
	
	/**
	 * Checks in a daemon thread whether a program version newer than this one is available, then tells the user on the
	 * event dispatch thread: if a newer version is available, asks whether to open the download page. Otherwise, and on
	 * errors, a message is shown only if the user asked for the check (errors are always logged). Does nothing in JNLP
	 * mode.
	 * 
	 * @param userRequested
	 *            true if the user asked for the check, false for the automatic check at start-up
	 */
	public static void checkForProgramNewVersionAvailabilityBackground(final boolean userRequested) {
		// In JNLP mode no thread is started, so neither the automatic check nor a user-requested
		// one shows any dialog.
		if (Barricade.jnlp) {
			Barricade.logger.finest("JNLP mode: no program new version check");
			return;
		}
		
		Barricade.logger.finest("Launching program new version checker thread (user requested: " + userRequested + ")");
		Thread checker = new Thread(new Runnable() {
			public void run() {
				checkForProgramNewVersionAvailability(userRequested);
			}
		}, "Program new version checker");
		// A daemon thread does not keep the JVM alive, so quitting during a slow fetch is not held
		// up by the network timeouts.
		checker.setDaemon(true);
		checker.start();
	}
	
	/**
	 * Runs in the checker thread: fetches the available version, compares it with this one and hands the result to the
	 * event dispatch thread.
	 */
	private static void checkForProgramNewVersionAvailability(final boolean userRequested) {
		// Both versions are final so that the anonymous runnables posted below can capture them;
		// they are assigned inside the try and only used after it completes normally.
		final ProgramVersion currentVersion;
		final ProgramVersion availableVersion;
		try {
			// Parsing the running version is inside the try as well, so a PROGRAM_VERSION that
			// cannot be parsed is reported like a network error instead of ending the thread with
			// an exception.
			currentVersion = ProgramVersion.parse(Barricade.PROGRAM_VERSION);
			availableVersion = fetchAvailableProgramVersion();
		}
		catch (final Exception exception) {
			Barricade.logger.finest("Error checking for program new version: " + Misc.throwableToString(exception));
			if (userRequested) {
				// Swing dialogs are shown on the event dispatch thread and never from this checker
				// thread, so every outcome is posted with invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Toolkit.getDefaultToolkit().beep();
						JOptionPane.showMessageDialog(Barricade.barricade, MessageFormat.format(Barricade.messages.getString("update_system_check_error_msg"), exception.toString()), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			return;
		}
		
		Barricade.logger.finest("Program version available: " + availableVersion + ", current program version: " + currentVersion);
		// Only a positive compareTo, meaning the available version is ordered after the running
		// one, leads to the download offer. An equal or earlier version falls to the up-to-date
		// branch, which stays silent for the automatic check.
		if (availableVersion.compareTo(currentVersion) > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Toolkit.getDefaultToolkit().beep();
					int answer = JOptionPane.showConfirmDialog(Barricade.barricade, MessageFormat.format(Barricade.messages.getString("update_system_new_version_available_msg"), availableVersion.toString(), currentVersion.toString()), Barricade.messages.getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (answer == JOptionPane.YES_OPTION) {
						// The download page gets the ?lang= parameter of the current locale, as
						// the other localized pages do.
						visitURL(getLocalizedURL(Barricade.PROGRAM_DOWNLOAD_BASE_URL));
					}
				}
			});
		}
		else if (userRequested) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(Barricade.barricade, MessageFormat.format(Barricade.messages.getString("update_system_up_to_date_msg"), currentVersion.toString()), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
	}
	
	/**
	 * Returns the latest released program version, read from the version file.
	 * 
	 * @return the available program version
	 * @throws Exception
	 *             if the version file could not be fetched or read
	 */
	private static ProgramVersion fetchAvailableProgramVersion() throws Exception {
		Barricade.logger.finest("Fetching program version file: " + Barricade.PROGRAM_NEW_VERSION_CHECK_URL);
		// Both timeouts are set before getResponseCode, the first call that connects. With the
		// default timeout of zero, an unresponsive server could block the checker thread without
		// limit.
		HttpURLConnection connection = (HttpURLConnection) new URL(Barricade.PROGRAM_NEW_VERSION_CHECK_URL).openConnection();
		connection.setConnectTimeout(Barricade.HTTP_NETWORKING_TIMEOUT);
		connection.setReadTimeout(Barricade.HTTP_NETWORKING_TIMEOUT);
		try {
			int statusCode = connection.getResponseCode();
			// Any status other than 200 becomes an exception, which the caller logs and, for a
			// user-requested check, shows in an error box.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("Unexpected HTTP return code " + statusCode + " getting " + Barricade.PROGRAM_NEW_VERSION_CHECK_URL);
			}
			InputStream is = connection.getInputStream();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Reject DOCTYPE declarations so that no external entity is resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = dbf.newDocumentBuilder().parse(is);
				// Takes the text of the version tag under the root element, laid out as in the
				// class comment's sample, and parses it; any exception from either call propagates
				// to the caller's catch.
				return ProgramVersion.parse(XmlUtils.checkAndGetStringFromTag(doc.getDocumentElement(), VERSION_TAG));
			}
			finally {
				// The nested finally blocks close the stream before the connection is
				// disconnected, even when parsing fails.
				is.close();
			}
		}
		finally {
			connection.disconnect();
		}
	}
	
	/*===========================================================
	 ** Older program versions
	 ===========================================================*/
	
	/**
	 * Looks, from the newest to the oldest older program version, for a license that registers this program: the user
	 * key file and the user name and mail of the configuration file of that version. Only a license that passes the
	 * registration check is used.
	 * <p>
	 * From the version dialog, a license found is handed to {@link VersionDialog#registerPushed(SuitableLicense)}, and
	 * the user is told when none is found. Otherwise (first launch) the registration is done silently: the license file
	 * is copied to the user application data directory and the program registration is checked again.
	 * 
	 * @param fromVersionDialog
	 *            true if called from the version dialog
	 */
	public static void detectAndFetchOlderProgramVersionLicense(boolean fromVersionDialog) {
		// The search runs in both modes; only what is done with its result differs.
		SuitableLicense suitableLicense = detectOlderProgramVersionLicense();
		Barricade.logger.finest("Suitable license of an older program version: " + suitableLicense);
		
		if (fromVersionDialog) {
			if (suitableLicense != null) {
				// In this mode nothing is copied here: the version dialog performs the
				// registration with the license found.
				Barricade.versionDialog.registerPushed(suitableLicense);
			}
			else {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(Barricade.versionDialog, Barricade.messages.getString("update_system_no_older_license_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
			}
			return;
		}
		
		// On first launch, finding no license is silent.
		if (suitableLicense == null) {
			return;
		}
		
		// copy the license file as the user key file of this version
		File destinationFile = new File(Initializer.userAppDataDir + File.separator + Initializer.USER_KEY_FILE);
		Barricade.logger.finest("Copying license file " + suitableLicense.getLicenseFile() + " to " + destinationFile);
		try {
			// If the copy fails, the method returns before Barricade.userName and userMail are
			// touched, so the current user and registration state stay as they were.
			FileUtils.copyFile(suitableLicense.getLicenseFile(), destinationFile, true);
		}
		catch (Exception exception) {
			Barricade.logger.finest("Error copying license file: " + Misc.throwableToString(exception));
			return;
		}
		
		// check registration with the user of the license
		Barricade.userName = suitableLicense.getUserName();
		Barricade.userMail = suitableLicense.getUserMail();
		Barricade.checkProductRegistration();
		// The property file is rewritten, the title updated and the event notified only when the
		// registration check succeeds.
		if (Barricade.isRegistered) {
			Initializer.updatePropertyFile();
			Barricade.barricade.updateTitle();
			// registration done: notify this new event
			Barricade.barricade.stateKeeper.takeEventGenerationSection();
			Barricade.barricade.stateKeeper.notifyNewEvent(25);
		}
	}
	
	/**
	 * Returns the first license of the older program versions that passes the registration check, or null.
	 */
	private static SuitableLicense detectOlderProgramVersionLicense() {
		// The first historic version whose key file registers its own stored user wins, and later
		// entries are not examined.
		for (String version : Barricade.PROGRAM_VERSIONS_HISTORIC) {
			String olderUserAppDataDir = getOlderProgramVersionUserAppDataDir(version);
			File licenseFile = new File(olderUserAppDataDir + File.separator + Initializer.USER_KEY_FILE);
			// Versions that were never installed, or that have no key file, are skipped without
			// logging.
			if (!licenseFile.isFile()) {
				continue;
			}
			Barricade.logger.finest("Found license file of version " + version + ": " + licenseFile);
			// The key data is checked against the user stored by that same older version, not
			// against the current user of this one.
			byte[] licenseData = Initializer.loadUserKeyFileData(licenseFile.getAbsolutePath());
			
			// user name and mail from the configuration file of that version
			Properties properties = new Properties();
			try {
				InputStream is = new FileInputStream(olderUserAppDataDir + File.separator + Initializer.CONFIG_FILE);
				try {
					properties.load(is);
				}
				finally {
					is.close();
				}
			}
			catch (Exception exception) {
				// A key file without a readable configuration file cannot be checked, so that
				// version is skipped and the search goes on.
				Barricade.logger.finest("Could not read configuration file of version " + version + ": " + exception);
				continue;
			}
			// getProperty returns null for a missing key; both values are passed to the
			// registration check unchanged.
			String userName = properties.getProperty(Initializer.DEFAULT_USER_NAME_KEY);
			String userMail = properties.getProperty(Initializer.DEFAULT_USER_MAIL_KEY);
			
			if (Registration.isRegistered(userName, userMail, licenseData)) {
				return new SuitableLicense(userName, userMail, licenseFile);
			}
			Barricade.logger.finest("License file of version " + version + " does not register user <" + userName + "> and mail <" + userMail + ">");
		}
		return null;
	}
	
	/**
	 * Copies the saved games of the newest older program version having saved games into the empty slots of this
	 * version (slot N into slot N). The files are copied as they are: loading converts the checksums of older versions.
	 */
	public static void detectAndFetchOlderProgramVersionSavedGames() {
		// newest older saved games directory
		File olderSaveDir = null;
		// Only the first historic version that has a saved games directory is used, even if that
		// directory holds no acceptable saved game; saved games of several versions are never
		// merged.
		for (String version : Barricade.PROGRAM_VERSIONS_HISTORIC) {
			File dir = new File(getOlderProgramVersionUserAppDataDir(version) + File.separator + Initializer.SAVE_DIR);
			if (dir.isDirectory()) {
				olderSaveDir = dir;
				break;
			}
		}
		if (olderSaveDir == null) {
			Barricade.logger.finest("No saved games of an older program version");
			return;
		}
		Barricade.logger.finest("Importing saved games from " + olderSaveDir);
		
		File saveDir = new File(Initializer.userAppDataDir + File.separator + Initializer.SAVE_DIR);
		// The saved games directory of this version is created if needed; if mkdirs fails, nothing
		// is imported.
		if (!saveDir.exists() && !saveDir.mkdirs()) {
			Barricade.logger.finest("Could not create missing directory : " + saveDir);
			return;
		}
		
		FileFilter savedGameFileFilter = new Initializer.SavedGameFileFilter();
		for (int slot = 1; slot <= Initializer.N_SAVE_AND_LOAD_SLOTS; slot++) {
			// Slot file names follow the same pattern in both versions: prefix, slot number, a
			// dot, then the extension. So slot 3 maps to prefix + "3." + extension on both sides,
			// which is how slot N lands in slot N.
			String fileName = Initializer.SAVED_GAME_FILE_PREFIX + slot + "." + Initializer.SAVED_GAME_FILE_EXT;
			File olderFile = new File(olderSaveDir, fileName);
			// The saved game filter decides which older files are taken; a missing or rejected
			// file leaves that slot untouched.
			if (!savedGameFileFilter.accept(olderFile)) {
				continue;
			}
			File file = new File(saveDir, fileName);
			// A saved game that already exists in this version is never overwritten.
			if (file.exists()) {
				Barricade.logger.finest("Slot " + slot + " not empty: " + olderFile + " not imported");
				continue;
			}
			try {
				FileUtils.copyFile(olderFile, file, false);
				// Copying the modification time keeps the date of the older saved game instead of
				// the time of the import.
				file.setLastModified(olderFile.lastModified());
				Barricade.logger.finest("Imported saved game " + olderFile);
			}
			catch (Exception exception) {
				// A failed slot is only logged, and the loop goes on with the next slot.
				Barricade.logger.finest("Error importing saved game " + olderFile + ": " + Misc.throwableToString(exception));
			}
		}
	}
	
	/**
	 * Imports the custom (non original) board files of the older program versions that can be imported without
	 * conflict with the current boards, then reloads the resource files if the menu bar exists.
	 */
	public static void detectAndFetchOlderProgramVersionCustomBoards() {
		int importedBoards = 0;
		FileFilter boardFileFilter = new ExtensionFileFilter(Initializer.BOARD_FILE_EXT);
		// Unlike saved games, custom boards are collected from every historic version.
		for (String version : Barricade.PROGRAM_VERSIONS_HISTORIC) {
			File[] boardFiles = new File(getOlderProgramVersionUserAppDataDir(version) + File.separator + Initializer.BOARDS_DIR).listFiles(boardFileFilter);
			// listFiles returns null when the directory does not exist or cannot be read, which is
			// the case for versions that were never installed.
			if (boardFiles == null) {
				continue;
			}
			for (File boardFile : boardFiles) {
				try {
					// Original boards are skipped because they are not custom. An exception from
					// this check marks a file that could not be handled as a board, and that file
					// is skipped too.
					if (Initializer.isOriginalBoardFile(boardFile)) {
						continue;
					}
				}
				catch (Exception exception) {
					Barricade.logger.finest("Error computing checksum of board file : " + boardFile + " (not a board file ?)");
					continue;
				}
				// Each board is test-imported first, and any result code other than OK skips it.
				Initializer.TestImportBoardResult result = Initializer.testImportBoardFile(boardFile);
				if (result.getResultCode() != Initializer.IMPORT_BOARD_RESULT_OK) {
					Barricade.logger.finest("Board file " + boardFile + " not imported, test import result: " + result.getResultCode());
					continue;
				}
				// The import uses the tested board file returned by the test, not the older path,
				// and only a true result is counted.
				if (Initializer.importBoardFile(result.getTestedBoardFile(), null)) {
					importedBoards++;
				}
			}
		}
		Barricade.logger.finest(importedBoards + " custom board(s) of older program versions imported");
		
		// The resource files are reloaded only when at least one board was imported and a menu bar
		// exists.
		if (importedBoards > 0 && Barricade.menuBar != null) {
			Barricade.menuBar.forceReloadResourceFiles();
		}
	}
	
	/**
	 * Returns the user application data directory of the specified older program version, built as
	 * {@link Initializer#initDirectories()} builds the one of this version.
	 */
	private static String getOlderProgramVersionUserAppDataDir(String version) {
		// On Windows the path is APPDATA, a separator, the program name, a space and the version.
		// On UNIX and macOS it is the home directory, a separator, a dot, the lower-cased program
		// name, an underscore and the version. Any other system throws IllegalStateException,
		// which propagates out of the import methods.
		OperatingSystem os = OperatingSystem.getOperatingSystem();
		if (OperatingSystem.isWindowsBased(os)) {
			return System.getenv("APPDATA") + File.separator + Barricade.PROGRAM_NAME + " " + version;
		}
		else if (OperatingSystem.isUNIXBased(os) || OperatingSystem.isMacOsBased(os)) {
			return System.getProperty("user.home") + File.separator + "." + Barricade.PROGRAM_NAME.toLowerCase() + "_" + version;
		}
		else {
			throw new IllegalStateException("Unsupported OS : " + os);
		}
	}
	
	/*===========================================================
	 ** Web pages
	 ===========================================================*/
	
	/**
	 * Opens the official web site in the web browser.
	 */
	public static void visitOfficialWebSite() {
		// The official site is opened without the language parameter, unlike the other pages.
		visitURL(Barricade.PROGRAM_WEBSITE_URL);
	}
	
	/**
	 * Opens the new features page in the web browser.
	 */
	public static void visitNewFeaturesURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_NEW_FEATURES_BASE_URL));
	}
	
	/**
	 * Opens the page of the features blocked in the unregistered version in the web browser.
	 */
	public static void visitBlockedFeaturesURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_BLOCKED_FEATURES_BASE_URL));
	}
	
	/**
	 * Opens the registration page in the web browser.
	 */
	public static void visitRegisterURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_REGISTER_BASE_URL));
	}
	
	/**
	 * Opens the network help page in the web browser.
	 */
	public static void visitNetworkHelpURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_NETWORK_HELP_BASE_URL));
	}
	
	/**
	 * Opens the board editor help page in the web browser.
	 */
	public static void visitEditorHelpURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_EDITOR_HELP_BASE_URL));
	}
	
	/**
	 * Opens the board download page in the web browser.
	 */
	public static void visitBoardDownloadURL() {
		visitURL(getLocalizedURL(Barricade.PROGRAM_BOARD_DOWNLOAD_BASE_URL));
	}
	
	/**
	 * Returns the specified base URL with the current language as parameter.
	 */
	private static String getLocalizedURL(String baseUrl) {
		// For example, with a French locale a base URL U becomes U?lang=fr, so the base URLs must
		// not already carry a query.
		return baseUrl + LANGUAGE_PARAMETER + Barricade.locale.getLanguage();
	}
	
	/**
	 * Opens the specified URL in the web browser, or shows an error box holding the URL.
	 */
	private static void visitURL(String url) {
		// Shows a dialog on failure, so it must run on the event dispatch thread; the new version
		// offer calls it from inside its invokeLater runnable.
		Barricade.logger.finest("Visiting URL: " + url);
		try {
			// Any exception from the launcher is caught, whatever its type. The error box holds
			// the URL so the user can open the page another way.
			WebBrowserLauncher.openURL(url);
		}
		catch (Exception exception) {
			Barricade.logger.finest("Error opening URL " + url + ": " + exception.getMessage());
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(Barricade.barricade, MessageFormat.format(Barricade.messages.getString("update_system_open_url_error_msg"), url), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * A license of an older program version that registers this program: the user name and mail it is registered to and
	 * its user key file.
	 */
	public static class SuitableLicense {
		
		private String userName = null;
		private String userMail = null;
		private File licenseFile = null;
		
		/**
		 * Private, so instances come only from detectOlderProgramVersionLicense, after a
		 * successful registration check; there are no setters.
		 */
		private SuitableLicense(String userName, String userMail, File licenseFile) {
			this.userName = userName;
			this.userMail = userMail;
			this.licenseFile = licenseFile;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public String getUserMail() {
			return userMail;
		}
		
		public File getLicenseFile() {
			return licenseFile;
		}
		
		public String toString() {
			return "(" + userName + " - " + userMail + " - " + licenseFile + ")";
		}
	}
	
}
