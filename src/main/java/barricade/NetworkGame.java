package barricade;

import barricade.init.Initializer;
import barricade.network.client.GameClient;
import barricade.network.gui.GameServerFrame;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import tools.gui.InputDialog;

/**
 * Network game handler class. Needs to handle server/client connection steps.
 */
public class NetworkGame {

	/* --- Methods --- */

	/**
	 * Main method to use when connecting to a remote Barricade server.
	 * <p>
	 * Any kind of failure (most likely a network failure or a rejection by the server) will produce an alert message, and this method will
	 * return <code>false</code>.<br>
	 * Upon success, a <code>true</code> value is returned and the state of the application has been updated (this includes showing up
	 * the server window).
	 * <p>
	 * This method assumes that every piece of local loading initialization is done and ready, namely the game itself and the window are
	 * completed.
	 * 
	 * @param parentDialog
	 *            the reference to the parent dialog window (may be <code>null</code>) to use to create sub-dialogs.
	 * @param networkPlayerName
	 *            the name to give to the remote server.
	 * @param host
	 *            the host name or IP address of remote server.
	 * @param port
	 *            the port the host to reach
	 * @param accessPassword
	 *            the password to use to get access to the server; if <code>null</code>, the user is asked for it when needed.
	 * @param adminPassword
	 *            the password to use to get administrator access to the server, may be <code>null</code>.
	 * @return <code>true</code> upon successful connection with the server, <code>false</code> otherwise.
	 */
	public static boolean connectToServer(JDialog parentDialog,
										  String networkPlayerName, String host, int port, String accessPassword,
										  String adminPassword) {
		// There should be no game client setup previously
		if (Barricade.connectedToServer) {
			// The connected flag is checked before anything is built, so a second client is never
			// created while one is already stored in the application state; this throws instead of
			// returning false.
			throw new IllegalStateException(
											"We should not be already connected to any Game Server at this point !");
		}

		// Connect to the server
		String countryCode = Locale.getDefault().getCountry();
		// The client is only built here with the locale's country code, the registration flag and
		// the user identity; the connection itself is opened by connect() further down.
		GameClient client = new GameClient(Barricade.logger, parentDialog,
				"3.1.0", Barricade.isRegistered, countryCode,
				Barricade.userName, Barricade.userMail, networkPlayerName);

		/*
		 * We create the server window here: it makes it easier to handle
		 * disconnection of the client or connection trouble in that case.
		 */
		GameServerFrame gsFrame = new GameServerFrame(client);

		// -1 matches none of the handled codes; it can only remain if connect() throws, and that
		// path returns before the switch.
		int connectionResult = -1;

		// Some password provider
		GraphicalPasswordProvider pp =
				new GraphicalPasswordProvider(accessPassword, adminPassword);

		// Directory holding any boards
		String boardDir =
				Initializer.userAppDataDir + File.separator
						+ "boards";

		// Setup the window to use as the parent of any alert message box we
		// show
		Window w = parentDialog != null ? parentDialog : Barricade.barricade;
		// Any exception from connect() is shown with the host and the exception text, and false is
		// returned. The server frame was built but is never shown, and no global state has been
		// set yet.
		try {
			// The password provider may open a dialog during this call, and the locally known
			// board names and the board directory are passed along with it.
			connectionResult =
					client.connect(host, port, pp,
								   Barricade.boardFiles.keySet(), boardDir);
		} catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  MessageFormat.format(Barricade.messages.getString("network_connection_error"),
															   host, e.getMessage()),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			/*
			 * The server window should not be activated, we may update its
			 * graphical state but it can't get shown.
			 */
			return false;
		}

		// Codes 0 and 3 break out to the success path below. Codes 1, 2, 4, 5, 6 and 7 each alert
		// and return false. Any other code throws, so a new code returned by the client must be
		// added here.
		switch (connectionResult) {
		case GameClient.CONNECT_OK: {
			// Access granted, show the server message if any
			String msg = client.getAccessGrantedMessage();
			// A null message means access was granted with nothing to show, so no dialog opens.
			if (msg != null) {
				Toolkit.getDefaultToolkit().beep();
				/* Show a simple basic message dialog, not much more... */
				JOptionPane.showMessageDialog(w, msg,
											  Barricade.messages.getString("info_dialog_title"),
											  JOptionPane.INFORMATION_MESSAGE);
			}

			break;
		}
		case GameClient.ACCESS_DENIED: {
			// Access not granted, with or without a server message
			String msg = client.getAccessNotGrantedMessage();
			// A refusal with no server message is taken to mean a wrong access password; otherwise
			// the server's own text is shown.
			if (msg == null) {
				Barricade.logger.finest("Server refused connection because of wrong access password");
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(w,
											  Barricade.messages.getString("network_connection_error_bad_access_password"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
			} else {
				Barricade.logger.finest("Server refused connection because of : "
										+ msg);
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(w, msg,
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}
		case GameClient.DUPLICATE_PLAYER_NAME:
			// Refuse connection
			Barricade.logger.finest("Server refused connection because of duplicate player name");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  Barricade.messages.getString("network_connection_error_duplicate_player_name"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			return false;
		// Code 3 still counts as a success: after the alert and the blocked-features page, it
		// breaks and the connection is committed just as for code 0.
		case GameClient.DUPLICATE_REGISTERED_NAME:
			// Accepted, but as unregistered
			Barricade.logger.finest("Server accepted connection but as uneregistered because of duplicate registered name");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  Barricade.messages.getString("network_connection_error_duplicate_registered_name"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			// Point the user to the blocked features page
			UpdateSystem.visitBlockedFeaturesURL();
			break;
		case GameClient.ADMIN_DENIED:
			// Refuse connection
			Barricade.logger.finest("Server refused administrator level because of wrong admin password");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  Barricade.messages.getString("network_connection_error_bad_admin_password"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			return false;
		case GameClient.BANNED:
			// Refuse connection
			Barricade.logger.finest("Server refused connection because client is banned from the server");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  Barricade.messages.getString("network_connection_error_banned_from_server"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			return false;
		case GameClient.TOO_MUCH_CLIENTS:
			// Refuse connection
			Barricade.logger.finest("Server refused connection because of too much clients");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  Barricade.messages.getString("network_connection_error_too_much_clients"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			return false;
		case GameClient.INCOMPATIBLE:
			// Refuse connection
			String serverVersion = client.getIncompatibleServerVersion();
			// The reported server version goes into both the log line and the alert, where it is
			// the first format argument, ahead of the local version and the site.
			Barricade.logger.finest("Refusing connection because server is incompatible (version"
									+ serverVersion + ")");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(w,
										  MessageFormat.format(Barricade.messages.getString("network_server_is_not_compatible"),
															   serverVersion, 
															   "3.1.0",
															   "http://www.game-site.example"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);

			return false;
		default:
			throw new IllegalStateException(
											"Unknown connection result code: "
													+ connectionResult);
		}

		/*
		 * Note: we come here for successful connection only.
		 */

		Barricade.gameServerFrame = gsFrame;
		// Global state is assigned only after a result of 0 or 3, so every failure path leaves the
		// application as it was before the call.
		Barricade.gameClient = client;
		// From here on, any further call to connectToServer throws until this flag is cleared
		// elsewhere.
		Barricade.connectedToServer = true;
		Barricade.networkPlayerName = networkPlayerName;

		// We need to show that mode activation in the main title
		Barricade.barricade.updateTitle();

		// Save the properties
		Initializer.updatePropertyFile();

		// The server window is made ready and shown on the event thread
		Runnable showServerWindow = new Runnable() {
			public void run() {
				// Align the server window locale
				gsFrame.updateLocale();

				// Display the welcome message
				gsFrame.displayWelcomeMessage(Barricade.gameClient.getWelcomeMessage());

				// Update the menu bar of the server window
				gsFrame.updateMainMenuState();

				// Now we display the window so that the user can use it to
				// communicate with players if he/she desires to
				gsFrame.setVisible(true);
				// Focus and raising are requested after setVisible, because a window that is not showing
				// cannot take focus.
				gsFrame.requestFocus();
				gsFrame.toFront();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			showServerWindow.run();
		}
		else {
			try {
				SwingUtilities.invokeAndWait(showServerWindow);
			}
			catch (Exception exception) {
				throw new IllegalStateException(exception);
			}
		}

		// Play success connection sound here
		Barricade.soundManager.playSound("serverConnectId");

		/* 
		 * Invite the user to view the network tutorial
		 */
		if (Barricade.displayNetworkTutorialInvitationOption) {
			// The invitation is parented to the server frame so that it appears over the window
			// just shown.
			new VisitInvitationDialog(gsFrame,
									  VisitInvitationDialog.NETWORK);
		}

		// The event generation section is taken before the event is notified, the same order
		// engageTurnPass uses for its own event.
		Barricade.barricade.stateKeeper.takeEventGenerationSection();
		Barricade.barricade.stateKeeper.notifyNewEvent(StateMachine.OPTION_CHANGED_EVENT);

		// The rest of the logic will be inside the server window
		return true;
	}

	/* --- Nested Classes --- */

	/**
	 * Simple password provider class.<br>
	 * It deals with popping some graphical window to query the user for a password string to connect to a server.
	 */
	private static class GraphicalPasswordProvider implements GameClient.PasswordProvider {

		/* --- Constructors --- */

		/**
		 * Create a new graphical password provider instance.
		 * 
		 * @param knownAccessPassword
		 *            the known access password, or <code>null</code> to ask the user for it.
		 * @param knownAdminPassword
		 *            the known administrator password.
		 */
		public GraphicalPasswordProvider(String knownAccessPassword,
										 String knownAdminPassword) {
			accessPassword = knownAccessPassword;
			adminPassword = knownAdminPassword;
		}

		/* --- Data members --- */

		/**
		 * The access password to return when asked. May be <code>null</code>.
		 */
		private String accessPassword = null;

		/**
		 * The administrator password to return when asked. May be <code>null</code>.
		 */
		private String adminPassword = null;

		/* --- Methods --- */

		/**
		 * @see barricade.network.client.GameClient.PasswordProvider#getAccessPassword()
		 */
		public String getAccessPassword() {
			// A password supplied by the caller is returned on every request without prompting;
			// only a null password leads to the dialog.
			if (accessPassword != null) {
				return accessPassword;
			}
			// The prompt is parented to the main window, not to parentDialog, and starts with
			// empty text; whatever it returns is passed to the client unchanged.
			return InputDialog.askForString(Barricade.barricade,
											Barricade.messages.getString("network_input_message_password_title"),
											Barricade.messages.getString("network_input_message_access_password"),
											"");
		}

		/**
		 * @see barricade.network.client.GameClient.PasswordProvider#getAdminPassword()
		 */
		public String getAdminPassword() {
			// The user is never asked for an admin password; null is returned when none was
			// supplied.
			return adminPassword;
		}
	}

}
