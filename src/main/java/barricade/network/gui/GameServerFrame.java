/*
 * Swing window for a player connected to a game server. It shows a server-wide chat, the sorted
 * list of connected players, the table of server games and a panel with the board and settings of
 * the game in view. GameClient callbacks feed the clients and games maps, the chat windows and the
 * network game, and updateWithNewState rebuilds every panel for one GameClientStateMachine state.
 * State changes go through changeState, gameSelected, forceGameSelection and updateTopology: they
 * set selectedGame and currentGame, take the StateKeeper's event-generation section and then
 * notify an event. Joining, admin requests and server dialogs run on their own threads, and
 * closeWindow tears down chat windows, the connection, any local server and the global Barricade
 * flags.
 */
package barricade.network.gui;

import static barricade.Barricade.logger;

import barricade.Barricade;
import barricade.RegisterInvitationDialog;
import barricade.StateMachine;
import barricade.UpdateSystem;
import barricade.core.AIPlayerResult;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.network.client.GameClient;
import barricade.network.client.GameClientListener;
import barricade.network.client.NetworkGameManager;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.protocol.AckMsg;
import barricade.network.protocol.ChatMsg;
import barricade.network.protocol.InformationMsg;
import barricade.network.protocol.KickPlayerMsg;
import barricade.network.protocol.ServerEventMsg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import tools.Misc;
import tools.gui.InputDialog;
import tools.gui.MyImageCreator;
import tools.gui.MyImageResizer;
import tools.gui.WindowPosition;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * As a GameClientListener it receives topology, chat, server-event and game-turn callbacks from
 * the client. As an EventProvider it stores the keeper given through setStateKeeper and uses it in
 * every state-dependent method below.
 */
public class GameServerFrame extends javax.swing.JFrame implements GameClientListener, EventProvider
{

	/**
	 * Built in initStateMachine. getCurrentGameInfo reads the current state from this machine,
	 * while the other methods read it through clientState.
	 */
	private GameClientStateMachine stateMachine = null;
	/**
	 * Keeper supplied through setStateKeeper. Locale, topology, selection and state-change methods
	 * all call it, so it has to be set before any of them runs.
	 */
	public StateKeeper clientState = null;
	/**
	 * Server connection. The constructor registers this frame as its listener, and closeWindow
	 * disconnects it and clears the field.
	 */
	private GameClient gameClient = null;	
	/**
	 * Players on the server keyed by client id, cleared and refilled on every topology update. The
	 * game chat frame and the network game panel receive this map when they are created.
	 */
	private Map<String, ClientInfo> clients = new ConcurrentHashMap<String, ClientInfo>();
	/**
	 * Games keyed by game id, also refilled on every topology update. The games table is built
	 * from it, and selectedGame and currentGame are replaced by its entries.
	 */
	private Map<String, GameInfo> games = new ConcurrentHashMap<String, GameInfo>();
	/**
	 * Kept so the listener can be removed again before the table model is replaced.
	 */
	private ListSelectionListener gamesTableListSelectionListener = null;
	/**
	 * Kept for the same reason; it handles double clicks on the games table.
	 */
	private MouseListener gamesTableMouseListener = null;
	/**
	 * Number of columns that updateGamesTable gives a renderer to. It matches the 8 returned by
	 * GamesTableModel.getColumnCount; a larger value would make getColumn fail.
	 */
	private static int GAMES_TABLE_N_COLUMNS = 8;
	/**
	 * Game browsed in the table during SELECTED_STATE. It is shown but not joined.
	 */
	private GameInfo selectedGame = null;
	/**
	 * Game we created, joined or applied to. Every state other than neutral and selected reads it
	 * for titles, panels and chat windows, so it must not be null in those states.
	 */
	private GameInfo currentGame = null;
	/**
	 * Client id of the selected player. It lets the selection survive the list model being
	 * replaced on every redraw.
	 */
	private String selectedPlayerId = null;
	/**
	 * Held so updateCreateGameButton can detach the listener before deciding whether to attach a
	 * new one.
	 */
	private ActionListener createGameButtonActionListener = null;
	/**
	 * Held for the same reason by updateJoinGameButton.
	 */
	private ActionListener joinGameButtonActionListener = null;
	/**
	 * Exists only in the creator, joined, applier and two in-play states;
	 * createOrUpdateGameChatFrame creates, refreshes and disposes it.
	 */
	private GameChatFrame gameChatFrame = null;
	/**
	 * Private chat windows keyed by the other participant's client id. Messages in either
	 * direction between the same two players therefore reach one window.
	 */
	private Map<String, UnicastChatFrame> unicastChatFrames = new HashMap<String, UnicastChatFrame>();
	/**
	 * Created on the two in-play events. It is stopped and cleared when play ends, on the neutral
	 * event and in closeWindow; the turn, dice and move callbacks forward to it.
	 */
	private NetworkGameManager networkGameManager = null;
	/**
	 * Starts at 980 by 760 pixels. updateWithNewState stores the current size here and restores it
	 * after the panels are rebuilt.
	 */
	private Dimension windowDimension = new Dimension(980, 760);
	/**
	 * Chat pane styles created in prepareTextArea: plain text, bold sender headers, grey
	 * timestamps, grey italic server events, red local information and blue welcome text.
	 */
	private Style defaultStyle = null;
	private Style defaultHeaderStyle = null;
	private Style timestampStyle = null;
	private Style eventsStyle = null;
	private Style localInfoStyle = null;
	private Style welcomeStyle = null;

	/**
	 * The components must exist before prepareMenu, prepareTextArea and preparePopupMenu touch
	 * them. initStateMachine runs last, once menus, styles and sizes are in place.
	 */
	public GameServerFrame(GameClient gameClient)
	{

		this.gameClient = gameClient;
		this.gameClient.addGameClientListener(this);
		initComponents();
		setIconImage(Barricade.iconImage);

		// Overrides the DISPOSE_ON_CLOSE set inside initComponents. The title-bar close button
		// then goes through closeWindow and its confirmation instead of simply disposing the
		// frame.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeWindow(true);
			}
		});
		// escape key closes the window
		AbstractAction closeAction = new AbstractAction()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				closeWindow(true);
			}
		};
		// Binds Escape anywhere in the window to the same confirmed close as the title bar and the
		// quit item.
		JComponent root = getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		root.getActionMap().put("closeWindow", closeAction);
		// Each time the window regains focus, the chat input field takes it so the user can type
		// at once.
		addWindowFocusListener(new WindowAdapter()
		{
			public void windowGainedFocus(WindowEvent evt)
			{
				serverChatTextField.requestFocusInWindow();
			}
		});

		prepareMenu();
		prepareTextArea();
		preparePopupMenu();
		// Runs after the pack call inside initComponents, so the window opens at windowDimension
		// rather than at its packed size.
		setSize(windowDimension);
		updateMainMenuTexts();
		updateServerPlayersPopupMenuTexts();
		initStateMachine();

		WindowPosition.centerWindowOnScreen(this);
	}

	private void setMenuMnemonics()
	{
		// Locale.equals compares language, country and variant, so only a locale exactly equal to
		// French or English gets mnemonics; any other leaves the three menus without one.
		if (Barricade.locale.equals(Locale.FRENCH))
		{
			adminMenu.setMnemonic('A');
			optionsMenu.setMnemonic('O');
			helpMenu.setMnemonic('i');
		}
		if (Barricade.locale.equals(Locale.ENGLISH))
		{
			adminMenu.setMnemonic('A');
			optionsMenu.setMnemonic('O');
			helpMenu.setMnemonic('H');
		}
	}

	private void prepareMenu()
	{
		// Copies the saved global options into the check boxes, overwriting the selected flags set
		// in initComponents.
		soundJoinCheckBoxMenuItem.setSelected(Barricade.netSoundJoinOption);
		soundLeaveCheckBoxMenuItem.setSelected(Barricade.netSoundLeaveOption);
		soundSendCheckBoxMenuItem.setSelected(Barricade.netSoundSendOption);
		soundReceiveCheckBoxMenuItem.setSelected(Barricade.netSoundReceiveOption);
		soundKickCheckBoxMenuItem.setSelected(Barricade.netSoundKickOption);
		timestampCheckBoxMenuItem.setSelected(Barricade.netMsgTimestampOption);
		setMenuMnemonics();
	}

	private void preparePopupMenu()
	{
		// Added next to the double-click listener from initComponents; both receive the same mouse
		// events on the list.
		PlayersListMouseAdapter mouseListener = new PlayersListMouseAdapter();
		serverPlayersList.addMouseListener(mouseListener);
	}

	/**
	 * @return the currentGame
	 */
	public GameInfo getCurrentGame()
	{
		return (currentGame);
	}

	/**
	 * @return the clients
	 */
	public Map<String, ClientInfo> getClients()
	{
		return (clients);
	}

	/**
	 * Appends the player summary at the end of the server chat in the red local style and scrolls
	 * to it. The text is shown only on this screen. A failed insert is logged and the caret still
	 * moves to the end.
	 */
	public void displayPlayerInfoMessage(ClientInfo playerClientInfo)
	{
		String msg = computePlayerInfoMessage(playerClientInfo);
		StyledDocument document = (StyledDocument) serverChatTextPane.getDocument();

		try
		{
			// note: a local message
			document.insertString(document.getLength(), msg + "\n", localInfoStyle);
		}
		catch (BadLocationException e)
		{
			logger.finest("Problem inserting message: " + Misc.throwableToString(e));
		}
		// Moving the caret to the document end scrolls the pane to the newest line; every display
		// method here ends this way.
		serverChatTextPane.setCaretPosition(document.getLength());
	}

	/**
	 * Same insertion as displayPlayerInfoMessage, using the text built from gameClient's server
	 * details.
	 */
	public void displayServerInfoMessage()
	{
		String msg = computeServerInfoMessage();
		StyledDocument document = (StyledDocument) serverChatTextPane.getDocument();

		try
		{
			// note: a local message
			document.insertString(document.getLength(), msg + "\n", localInfoStyle);
		}
		catch (BadLocationException e)
		{
			logger.finest("Problem inserting message: " + Misc.throwableToString(e));
		}
		serverChatTextPane.setCaretPosition(document.getLength());
	}

	/**
	 * Inserted in the blue welcome style and followed by a blank line, which separates it from the
	 * messages below.
	 */
	public void displayWelcomeMessage(String welcomeMessage)
	{
		StyledDocument document = (StyledDocument) serverChatTextPane.getDocument();

		try
		{
			document.insertString(document.getLength(), welcomeMessage + "\n\n", welcomeStyle);
		}
		catch (BadLocationException e)
		{
			logger.finest("Problem inserting message: " + Misc.throwableToString(e));
		}
		serverChatTextPane.setCaretPosition(document.getLength());
	}

	/**
	 * Builds a title line followed by one indented line per field, each formed as "   - ", the
	 * localized label, a space and the value. Booleans become the localized yes or no, so a
	 * registered player's registered line ends with the yes text. The address line ends the text
	 * without a trailing newline; callers add it.
	 */
	public static String computePlayerInfoMessage(ClientInfo playerClientInfo)
	{
		StringBuffer sb = new StringBuffer();
		String yes = Barricade.messages.getString("game_server_frame_info_yes");
		String no = Barricade.messages.getString("game_server_frame_info_no");
		String strIndent = "   - ";

		sb.append(Barricade.messages.getString("game_server_frame_player_info_title"));
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_player_info_name"));
		sb.append(" ");
		sb.append(playerClientInfo.getUserName());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_player_info_language"));
		sb.append(" ");
		sb.append(playerClientInfo.getLocale());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_info_version"));
		sb.append(" ");
		sb.append(playerClientInfo.getProgramVersion());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_info_registered"));
		sb.append(" ");
		sb.append(playerClientInfo.isRegistered() ? yes : no);
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_player_info_admin"));
		sb.append(" ");
		sb.append(playerClientInfo.isAdmin() ? yes : no);
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_player_info_address"));
		sb.append(" ");
		sb.append(playerClientInfo.getIpAddress());
		// fully qualified hostname
		String hostname = playerClientInfo.getFullyQualifiedHostName();
		// The fully qualified host name is added in brackets after the address only when it is
		// present and not empty.
		if (hostname != null && hostname.length() > 0)
		{
			sb.append(" (" + hostname + ")");
		}
		return (sb.toString());
	}

	/**
	 * Same layout as computePlayerInfoMessage, with every value taken from gameClient: name,
	 * address, port, program version, registration, whether access and admin passwords are needed,
	 * and the welcome message, which ends the text.
	 */
	public String computeServerInfoMessage()
	{
		StringBuffer sb = new StringBuffer();
		String yes = Barricade.messages.getString("game_server_frame_info_yes");
		String no = Barricade.messages.getString("game_server_frame_info_no");
		String strIndent = "   - ";

		sb.append(Barricade.messages.getString("game_server_frame_server_info_title"));
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_name"));
		sb.append(" ");
		sb.append(gameClient.getServerName());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_address"));
		sb.append(" ");
		sb.append(gameClient.getServerAddress());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_port"));
		sb.append(" ");
		sb.append(gameClient.getServerPort());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_info_version"));
		sb.append(" ");
		sb.append(gameClient.getServerProgramVersion());
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_info_registered"));
		sb.append(" ");
		sb.append(gameClient.isServerRegistered() ? yes : no);
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_access_protected"));
		sb.append(" ");
		sb.append(gameClient.isAccessPasswordNeeded() ? yes : no);
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_admin_protected"));
		sb.append(" ");
		sb.append(gameClient.isAdminPasswordNeeded() ? yes : no);
		sb.append("\n");
		sb.append(strIndent);
		sb.append(Barricade.messages.getString("game_server_frame_server_info_welcome_msg"));
		sb.append(" ");
		sb.append(gameClient.getWelcomeMessage());

		return (sb.toString());
	}

	private void prepareTextArea()
	{
		// A fresh document is installed first, so the styles below are added to it.
		serverChatTextPane.setDocument(new DefaultStyledDocument());

		// Every style below has this default style as parent, so it inherits its font and size and
		// changes only bold, italic or colour.
		defaultStyle = serverChatTextPane.getStyle(StyleContext.DEFAULT_STYLE);
		StyleConstants.setBold(defaultStyle, false);
		defaultHeaderStyle = serverChatTextPane.addStyle("head", defaultStyle);
		StyleConstants.setBold(defaultHeaderStyle, true);

		timestampStyle = serverChatTextPane.addStyle("tstamp", defaultStyle);
		StyleConstants.setForeground(timestampStyle, Color.GRAY);
		StyleConstants.setItalic(timestampStyle, false);

		eventsStyle = serverChatTextPane.addStyle("events", defaultStyle);
		StyleConstants.setForeground(eventsStyle, Color.GRAY);
		StyleConstants.setItalic(eventsStyle, true);

		localInfoStyle = serverChatTextPane.addStyle("localInfo", defaultStyle);
		StyleConstants.setForeground(localInfoStyle, Color.RED);

		welcomeStyle = serverChatTextPane.addStyle("welcome", defaultStyle);
		StyleConstants.setForeground(welcomeStyle, Color.BLUE);
	}

	/**
	 * Creates a new listener on each call and keeps it for removal. Its only caller detaches the
	 * previous one first, so at most one is attached.
	 */
	private void enableGameTableSelectionListener()
	{
		ListSelectionModel listSelectionModel = gamesTable.getSelectionModel();
		gamesTableListSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				gameSelected(evt);
			}
		};
		listSelectionModel.addListSelectionListener(gamesTableListSelectionListener);
	}

	/**
	 * The null check makes a second disable harmless and marks the listener as detached.
	 */
	private void disableGameTableSelectionListener()
	{
		if (gamesTableListSelectionListener != null)
		{
			gamesTable.getSelectionModel().removeListSelectionListener(gamesTableListSelectionListener);
			gamesTableListSelectionListener = null;
		}
	}

	private void enableGameTableMouseListener()
	{
		// Delegates every click; gamesTableDoubleClicked itself ignores anything but a double
		// click.
		gamesTableMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				gamesTableDoubleClicked(evt);
			}
		};
		gamesTable.addMouseListener(gamesTableMouseListener);
	}

	private void disableGameTableMouseListener()
	{
		if (gamesTableMouseListener != null)
		{
			gamesTable.removeMouseListener(gamesTableMouseListener);
			gamesTableMouseListener = null;
		}
	}

	/**
	 * Same attach and keep pattern as the table listeners; updateCreateGameButton always detaches
	 * first.
	 */
	private void enableCreateGameButtonActionListener()
	{
		createGameButtonActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				createGame();
			}
		};
		createGameButton.addActionListener(createGameButtonActionListener);
	}

	private void disableCreateGameButtonActionListener()
	{
		if (createGameButtonActionListener != null)
		{
			createGameButton.removeActionListener(createGameButtonActionListener);
			createGameButtonActionListener = null;
		}
	}

	/**
	 * Attached only by updateJoinGameButton in SELECTED_STATE for a joinable game, after detaching
	 * the old one.
	 */
	private void enableJoinGameButtonActionListener()
	{
		joinGameButtonActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Reads selectedGame at click time, not when the listener is attached, so the join
				// targets the game selected at that moment.
				joinGame(selectedGame);
			}
		};
		joinGameButton.addActionListener(joinGameButtonActionListener);
	}

	private void disableJoinGameButtonActionListener()
	{
		if (joinGameButtonActionListener != null)
		{
			joinGameButton.removeActionListener(joinGameButtonActionListener);
			joinGameButtonActionListener = null;
		}
	}

	// <editor-fold defaultstate="collapsed" desc="FSM">
	public void initStateMachine()
	{
		logger.fine("Initializing state machine");
		// The machine starts in NEUTRAL_STATE: no game selected, created or joined.
		stateMachine = new GameClientStateMachine();

		stateMachine.addEventProvider(this);
		stateMachine.startStateMachineWithState(GameClientStateMachine.NEUTRAL_STATE);
	}

	/**
	 * @return the clientState
	 */
	public StateKeeper getStateKeeper()
	{
		return (clientState);
	}

	public void setStateKeeper(StateKeeper stateKeeper)
	{
		clientState = stateKeeper;
	}

	public void updateWithNewState(int newState)
	{
		// Records the size the user has now, so restoring it at the end undoes any size change
		// caused by the replaced panel contents.
		windowDimension = getSize();

		// Game panel
		String firstPart = "";

		// Outside neutral and selected states the title names the current game, so currentGame
		// must be set there. For a game named Duel in CREATOR_STATE the format argument is " :
		// Duel"; otherwise it is empty.
		if (newState != GameClientStateMachine.NEUTRAL_STATE && newState != GameClientStateMachine.SELECTED_STATE)
		{
			firstPart = " : " + currentGame.getName();
		}
		String gamePanelBorderTitle = MessageFormat.format(Barricade.messages.getString("game_server_frame_game_panel_border"), firstPart);
		TitledBorder gamePanelBorder = new TitledBorder(gamePanelBorderTitle);
		gamePanelBorder.setTitleJustification(TitledBorder.CENTER);
		gamePanel.setBorder(gamePanelBorder);

		// Panels are rebuilt first and chat windows after, so the game chat frame is created or
		// updated with the same currentGame and clients the panels use.
		updateBoardPanel(newState);
		updateParametersPanel(newState);
		updateServerChatPanel(newState);
		updateGamesPanel(newState);
		createOrUpdateGameChatFrame(newState);
		updateUnicastChatFrames(newState);

		setSize(windowDimension);
		Barricade.barricade.updateTitle();

		// note: after replace of panels content
		getContentPane().validate();
	}

	/**
	 * Neutral and selected states dispose any game chat frame. The five game states create one if
	 * missing, placed in the upper right corner with a waiting notice for creator and applier, or
	 * else refresh the existing one. Any other state value throws.
	 */
	private void createOrUpdateGameChatFrame(int newState)
	{
		logger.finest("createOrUpdateGameChatFrame");
		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
			case GameClientStateMachine.SELECTED_STATE:
				if (gameChatFrame != null)
				{
					gameChatFrame.dispose();
					gameChatFrame = null;
				}
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				if (gameChatFrame == null)
				{
					gameChatFrame = new GameChatFrame(gameClient, currentGame, clients);
					WindowPosition.putInCorner(gameChatFrame, WindowPosition.UPPER_RIGHT_CORNER, 15);
					gameChatFrame.updateLocale();
					gameChatFrame.setVisible(true);
					if (newState == GameClientStateMachine.CREATOR_STATE)
					{
						String msg = Barricade.messages.getString("network_event_creator_waiting_for_joiners");
						gameChatFrame.displayServerEventMessage(msg);
					}
					else
					{
						if (newState == GameClientStateMachine.APPLIER_STATE)
						{
							String msg = Barricade.messages.getString("network_event_applier_waiting_for_game_start");
							gameChatFrame.displayServerEventMessage(msg);
						}
					}
					// note: brings the game chat frame to front after a short delay
					Runnable runnable = new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(1000);
							}
							catch (InterruptedException ex)
							{
								logger.finest("Interrupted while sleeping");
							}
							gameChatFrame.toFront();
						}
					};
					Thread frontMaker = new Thread(runnable);
					frontMaker.setName("Game chat frame front maker");
					frontMaker.start();
				}
				else
				{
					// An existing frame only gets the fresh game and player data: no new notice
					// and no reordering of windows.
					gameChatFrame.updateWithNewGameInfo(currentGame, clients);
				}
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	/**
	 * Tells every open private chat window which game is in view: none in neutral state, our game
	 * in the five game states, and the browsed game in selected state. Windows stay open across
	 * every state change; only closeWindow and removeUnicastChatFrame close them.
	 */
	private void updateUnicastChatFrames(int newState)
	{
		logger.finest("createOrUpdateUnicastChatFrames");

		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
				// note: no game concerned
				for (UnicastChatFrame unicastChatFrame : unicastChatFrames.values())
				{
					unicastChatFrame.updateWithNewGameInfo(null);
				}
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				for (UnicastChatFrame unicastChatFrame : unicastChatFrames.values())
				{
					// note: current game, which is really our game
					unicastChatFrame.updateWithNewGameInfo(currentGame);
				}
				break;
			case GameClientStateMachine.SELECTED_STATE:
				for (UnicastChatFrame unicastChatFrame : unicastChatFrames.values())
				{
					// note: selected game, shown to the user
					unicastChatFrame.updateWithNewGameInfo(selectedGame);
				}
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	public void updateLocale()
	{
		// The title is filled with the server name, "address:port" and our user name.
		setTitle(MessageFormat.format(Barricade.messages.getString("game_server_frame_title"), gameClient.getServerName(), (gameClient.getServerAddress() + ":" + gameClient.getServerPort()), gameClient.getUserName()));
		// The section is held around the rebuild so the state passed to updateWithNewState is read
		// and drawn within one section. The finally block releases it even if a rebuild throws.
		clientState.takeEventGenerationSection();
		try
		{
			if (gameChatFrame != null)
			{
				gameChatFrame.updateLocale();
			}
			for (UnicastChatFrame unicastChatFrame : unicastChatFrames.values())
			{
				unicastChatFrame.updateLocale();
			}

			updateMainMenuTexts();
			updateServerPlayersPopupMenuTexts();
			updateWithNewState(clientState.getCurrentState());
		}
		finally
		{
			clientState.releaseEventGenerationSection();
		}
	}

	public String getCurrentPlayingGameName()
	{
		// The name is returned only in the two in-play states; in any other state, including
		// waiting as creator before the start, the result is null.
		clientState.takeEventGenerationSection();
		try
		{
			// note: special case, to tell the user if he is currently in a game
			switch (clientState.getCurrentState())
			{
				case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
				case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
					return (currentGame.getName());
				default:
					return (null);
			}
		}
		finally
		{
			clientState.releaseEventGenerationSection();
		}
	}

	// </editor-fold>
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		// Creates every component with English placeholder texts. The constructor's update methods
		// and the update*Panel methods replace these texts with localized ones, and the player
		// list and games table models with live ones.
		playersListPopupMenu = new javax.swing.JPopupMenu();
		privateChatPopupMenuItem = new javax.swing.JMenuItem();
		playerInfoPopupMenuItem = new javax.swing.JMenuItem();
		kickPlayerFromServerPopupMenuItem = new javax.swing.JMenuItem();
		kickPlayerFromGamePopupMenuItem = new javax.swing.JMenuItem();
		mainSplitPane = new javax.swing.JSplitPane();
		serverChatSplitPane = new javax.swing.JSplitPane();
		serverChatPane = new javax.swing.JPanel();
		serverChatTextFieldLabel = new javax.swing.JLabel();
		serverChatTextField = new javax.swing.JTextField();
		serverChatSayButton = new javax.swing.JButton();
		serverChatClearButton = new javax.swing.JButton();
		serverChatScrollPane = new javax.swing.JScrollPane();
		serverChatTextPane = new javax.swing.JTextPane();
		serverPlayersPane = new javax.swing.JPanel();
		serverPlayersListScrollPane = new javax.swing.JScrollPane();
		serverPlayersList = new javax.swing.JList();
		playersCountLabel = new javax.swing.JLabel();
		unicastChatButton = new javax.swing.JButton();
		gamesPanel = new javax.swing.JPanel();
		gamesTableScrollPane = new javax.swing.JScrollPane();
		gamesTable = new javax.swing.JTable();
		joinGameButton = new javax.swing.JButton();
		createGameButton = new javax.swing.JButton();
		gamesCountLabel = new javax.swing.JLabel();
		gamePanel = new javax.swing.JPanel();
		boardPanel = new javax.swing.JPanel();
		parametersPanel = new javax.swing.JPanel();
		menuBar = new javax.swing.JMenuBar();
		adminMenu = new javax.swing.JMenu();
		privateChatMenuItem = new javax.swing.JMenuItem();
		playerInfoMenuItem = new javax.swing.JMenuItem();
		jSeparator4 = new javax.swing.JPopupMenu.Separator();
		kickPlayerFromGameMenuItem = new javax.swing.JMenuItem();
		kickPlayerFromServerMenuItem = new javax.swing.JMenuItem();
		serverInfoMenuItem = new javax.swing.JMenuItem();
		becomeAdminMenuItem = new javax.swing.JMenuItem();
		jSeparator3 = new javax.swing.JPopupMenu.Separator();
		quitMenuItem = new javax.swing.JMenuItem();
		optionsMenu = new javax.swing.JMenu();
		soundsMenu = new javax.swing.JMenu();
		soundSendCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		soundReceiveCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		jSeparator2 = new javax.swing.JPopupMenu.Separator();
		soundJoinCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		soundLeaveCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		soundKickCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		timestampCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
		helpMenu = new javax.swing.JMenu();
		tutorialMenuItem = new javax.swing.JMenuItem();

		// Each popup item delegates to the handler of the matching Administration menu item, so
		// both act on the current list selection.
		privateChatPopupMenuItem.setText("Private chat");
		privateChatPopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				privateChatPopupMenuItemActionPerformed(evt);
			}
		});
		playersListPopupMenu.add(privateChatPopupMenuItem);

		playerInfoPopupMenuItem.setText("Player info");
		playerInfoPopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				playerInfoPopupMenuItemActionPerformed(evt);
			}
		});
		playersListPopupMenu.add(playerInfoPopupMenuItem);

		kickPlayerFromServerPopupMenuItem.setText("Kick player from server");
		kickPlayerFromServerPopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				kickPlayerFromServerPopupMenuItemActionPerformed(evt);
			}
		});
		playersListPopupMenu.add(kickPlayerFromServerPopupMenuItem);

		kickPlayerFromGamePopupMenuItem.setText("Kick player from game");
		kickPlayerFromGamePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				kickPlayerFromGamePopupMenuItemActionPerformed(evt);
			}
		});
		playersListPopupMenu.add(kickPlayerFromGamePopupMenuItem);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Game server");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// Vertical split: the server chat area sits on top with its divider at 200 pixels, and the
		// games panel sits below.
		mainSplitPane.setDividerLocation(200);
		mainSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		// Inside this split the players pane is the left component and the chat pane the right
		// one.
		serverChatSplitPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Server chat room", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

		serverChatPane.setLayout(new java.awt.GridBagLayout());

		serverChatTextFieldLabel.setText("Chat:");
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new java.awt.Insets(5, 7, 5, 5);
		serverChatPane.add(serverChatTextFieldLabel, gridBagConstraints1);

		serverChatTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				serverChatTextFieldActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(5, 0, 5, 5);
		serverChatPane.add(serverChatTextField, gridBagConstraints2);

		serverChatSayButton.setText("Say");
		serverChatSayButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				serverChatSayButtonActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.insets = new java.awt.Insets(5, 0, 5, 5);
		serverChatPane.add(serverChatSayButton, gridBagConstraints3);

		serverChatClearButton.setText("Clear");
		serverChatClearButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				serverChatClearButtonActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.insets = new java.awt.Insets(5, 0, 5, 5);
		serverChatPane.add(serverChatClearButton, gridBagConstraints4);

		// Read only: text enters the pane only through document inserts in the display methods.
		serverChatTextPane.setEditable(false);
		serverChatTextPane.setMargin(new java.awt.Insets(10, 10, 10, 10));
		serverChatScrollPane.setViewportView(serverChatTextPane);

		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.gridwidth = 4;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.insets = new java.awt.Insets(5, 7, 0, 5);
		serverChatPane.add(serverChatScrollPane, gridBagConstraints5);

		serverChatSplitPane.setRightComponent(serverChatPane);

		serverPlayersPane.setLayout(new java.awt.GridBagLayout());

		// Placeholder model with five sample strings. updateServerPlayersList replaces it with a
		// PlayerListModel of ClientInfo objects, which the handlers cast their values to.
		serverPlayersList.setModel(new javax.swing.AbstractListModel()
		{
			String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

			public int getSize()
			{
				return strings.length;
			}

			public Object getElementAt(int i)
			{
				return strings[i];
			}
		});
		// Single selection keeps getSelectedIndex and getSelectedValue pointing at one player for
		// every menu handler.
		serverPlayersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		serverPlayersList.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				serverPlayersListMouseClicked(evt);
			}
		});
		// The only selection listener this file adds to the list. updateServerPlayersList detaches
		// and reattaches it by taking the first entry of getListSelectionListeners.
		serverPlayersList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
		{
			public void valueChanged(javax.swing.event.ListSelectionEvent evt)
			{
				serverPlayersListValueChanged(evt);
			}
		});

		serverPlayersListScrollPane.setViewportView(serverPlayersList);

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 1.0;
		gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 7);
		serverPlayersPane.add(serverPlayersListScrollPane, gridBagConstraints6);

		playersCountLabel.setText("0 players");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.insets = new java.awt.Insets(0, 5, 0, 7);
		serverPlayersPane.add(playersCountLabel, gridBagConstraints7);

		unicastChatButton.setText("Private chat");
		unicastChatButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				unicastChatButtonActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 7);
		serverPlayersPane.add(unicastChatButton, gridBagConstraints8);

		serverChatSplitPane.setLeftComponent(serverPlayersPane);

		mainSplitPane.setTopComponent(serverChatSplitPane);

		gamesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Server games", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
		gamesPanel.setLayout(new java.awt.GridBagLayout());

		// Placeholder rows and English headers. updateGamesTable installs a GamesTableModel with
		// the same eight columns and its own localized names.
		gamesTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null, null, null, null, null}, {null, null, null, null, null, null, null, null}, {null, null, null, null, null, null, null, null}, {null, null, null, null, null, null, null, null}}, new String[]{"Name", "Board", "State", "Creator", "Team game", "Players", "Protected", "Move help allowed"}));
		gamesTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		gamesTableScrollPane.setViewportView(gamesTable);

		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.gridwidth = 3;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		gridBagConstraints9.insets = new java.awt.Insets(5, 5, 0, 5);
		gamesPanel.add(gamesTableScrollPane, gridBagConstraints9);

		// The join and create buttons get no listener here; updateJoinGameButton and
		// updateCreateGameButton attach one per state.
		joinGameButton.setText("Join game");
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 2;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.insets = new java.awt.Insets(5, 0, 5, 0);
		gamesPanel.add(joinGameButton, gridBagConstraints10);

		createGameButton.setText("Create new game");
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 1;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.insets = new java.awt.Insets(5, 0, 5, 0);
		gamesPanel.add(createGameButton, gridBagConstraints11);

		gamesCountLabel.setText("0 games");
		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.insets = new java.awt.Insets(5, 0, 5, 0);
		gamesPanel.add(gamesCountLabel, gridBagConstraints12);

		mainSplitPane.setBottomComponent(gamesPanel);

		java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.weighty = 1.0;
		gridBagConstraints13.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(mainSplitPane, gridBagConstraints13);

		gamePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current game", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
		gamePanel.setLayout(new java.awt.GridBagLayout());

		boardPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Board", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
		boardPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints14.weighty = 1.0;
		gridBagConstraints14.insets = new java.awt.Insets(0, 0, 0, 5);
		gamePanel.add(boardPanel, gridBagConstraints14);

		parametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Parameters", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
		parametersPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 0;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.weightx = 1.0;
		gridBagConstraints15.weighty = 1.0;
		gamePanel.add(parametersPanel, gridBagConstraints15);

		java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 1;
		gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.weightx = 1.0;
		gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(gamePanel, gridBagConstraints16);

		adminMenu.setText("Administration");

		privateChatMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
		privateChatMenuItem.setText("Private chat");
		privateChatMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				privateChatMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(privateChatMenuItem);

		playerInfoMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK));
		playerInfoMenuItem.setText("Player info");
		playerInfoMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				playerInfoMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(playerInfoMenuItem);

		adminMenu.add(jSeparator4);

		kickPlayerFromGameMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_K, java.awt.event.InputEvent.CTRL_MASK));
		kickPlayerFromGameMenuItem.setText("Kick player from game");
		kickPlayerFromGameMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				kickPlayerFromGameMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(kickPlayerFromGameMenuItem);

		kickPlayerFromServerMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));
		kickPlayerFromServerMenuItem.setText("Kick player from server");
		kickPlayerFromServerMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				kickPlayerFromServerMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(kickPlayerFromServerMenuItem);

		serverInfoMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK));
		serverInfoMenuItem.setText("Server info");
		serverInfoMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				serverInfoMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(serverInfoMenuItem);

		becomeAdminMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
		becomeAdminMenuItem.setText("Become administrator");
		becomeAdminMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				becomeAdminMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(becomeAdminMenuItem);

		adminMenu.add(jSeparator3);

		quitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK));
		quitMenuItem.setText("Quit game server");
		quitMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				quitMenuItemActionPerformed(evt);
			}
		});
		adminMenu.add(quitMenuItem);

		menuBar.add(adminMenu);

		optionsMenu.setText("Options");

		soundsMenu.setText("Play a sound when...");

		soundSendCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
		// These initial selected flags are replaced by the saved options in prepareMenu.
		soundSendCheckBoxMenuItem.setSelected(true);
		soundSendCheckBoxMenuItem.setText("Message sent");
		soundSendCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				soundSendCheckBoxMenuItemActionPerformed(evt);
			}
		});
		soundsMenu.add(soundSendCheckBoxMenuItem);

		soundReceiveCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
		soundReceiveCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				soundReceiveCheckBoxMenuItemActionPerformed(evt);
			}
		});
		soundsMenu.add(soundReceiveCheckBoxMenuItem);

		soundsMenu.add(jSeparator2);

		soundJoinCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_J, java.awt.event.InputEvent.CTRL_MASK));
		soundJoinCheckBoxMenuItem.setSelected(true);
		soundJoinCheckBoxMenuItem.setText("Player joined");
		soundJoinCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				soundJoinCheckBoxMenuItemActionPerformed(evt);
			}
		});
		soundsMenu.add(soundJoinCheckBoxMenuItem);

		soundLeaveCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));
		soundLeaveCheckBoxMenuItem.setSelected(true);
		soundLeaveCheckBoxMenuItem.setText("Player leaved");
		soundLeaveCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				soundLeaveCheckBoxMenuItemActionPerformed(evt);
			}
		});
		soundsMenu.add(soundLeaveCheckBoxMenuItem);

		soundKickCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
		soundKickCheckBoxMenuItem.setSelected(true);
		soundKickCheckBoxMenuItem.setText("Player kicked");
		soundKickCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				soundKickCheckBoxMenuItemActionPerformed(evt);
			}
		});
		soundsMenu.add(soundKickCheckBoxMenuItem);

		optionsMenu.add(soundsMenu);

		timestampCheckBoxMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.InputEvent.CTRL_MASK));
		timestampCheckBoxMenuItem.setSelected(true);
		timestampCheckBoxMenuItem.setText("Show messages timestamp");
		timestampCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				timestampCheckBoxMenuItemActionPerformed(evt);
			}
		});
		optionsMenu.add(timestampCheckBoxMenuItem);

		menuBar.add(optionsMenu);

		helpMenu.setForeground(java.awt.Color.blue);
		helpMenu.setText("Help");

		tutorialMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.InputEvent.CTRL_MASK));
		tutorialMenuItem.setText("Tutorial");
		tutorialMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tutorialMenuItemActionPerformed(evt);
			}
		});
		helpMenu.add(tutorialMenuItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);

		// The constructor's setSize call overrides this packed size.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Broadcasts the input text to the whole server. A null or empty text sends nothing and plays
	 * no sound, but the field is cleared either way. Nothing is inserted here: the message shows
	 * up when displayChatMessage receives it back, which it handles for our own messages too.
	 */
	private void sendServerChatMessage()
	{
		String msg = serverChatTextField.getText();

		if (msg != null && msg.length() > 0)
		{
			gameClient.sendChatMessage(ChatMsg.DEST_BROADCAST, null, msg);
			if (Barricade.netSoundSendOption)
			{
				Barricade.soundManager.playSound("sendId");
			}
		}
		serverChatTextField.setText("");
	}

	private void serverChatSayButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_serverChatSayButtonActionPerformed
	{
		sendServerChatMessage();
	}//GEN-LAST:event_serverChatSayButtonActionPerformed

	private void serverChatTextFieldActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_serverChatTextFieldActionPerformed
	{
		sendServerChatMessage();
	}//GEN-LAST:event_serverChatTextFieldActionPerformed

	/**
	 * Clears the input and swaps in an empty document instead of deleting text. Later inserts
	 * still use the Style objects kept in fields.
	 */
	private void serverChatClearButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_serverChatClearButtonActionPerformed
	{
		serverChatTextField.setText("");
		serverChatTextPane.setDocument(new DefaultStyledDocument());
	}//GEN-LAST:event_serverChatClearButtonActionPerformed

	/**
	 * Enabled only while a player other than us is selected, as set by
	 * serverPlayersListValueChanged. Opens or raises the private chat with that player, tied to
	 * the game in view.
	 */
	private void unicastChatButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_unicastChatButtonActionPerformed
	{
		String selectedPlayerId = ((ClientInfo) serverPlayersList.getSelectedValue()).getClientId();
		createUnicastChatFrameIfNeeded(selectedPlayerId, getCurrentGameInfo());
	}//GEN-LAST:event_unicastChatButtonActionPerformed

	private void serverPlayersListMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_serverPlayersListMouseClicked
	{
		// A double click opens or raises a private chat with the player under the pointer; our own
		// entry is skipped.
		if (evt.getClickCount() == 2)
		{
			// note: double click -> create unicast window
			logger.finest("Double click on server players list");
			Point p = evt.getPoint();
			int index = serverPlayersList.locationToIndex(p);
			String clientId = ((ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index)).getClientId();
			if (!clientId.equals(gameClient.getClientId()))
			{
				createUnicastChatFrameIfNeeded(clientId, getCurrentGameInfo());
			}
		}
	}//GEN-LAST:event_serverPlayersListMouseClicked

	private void serverPlayersListValueChanged(javax.swing.event.ListSelectionEvent evt)//GEN-FIRST:event_serverPlayersListValueChanged
	{
		// Intermediate events fire while the selection is still moving; only the final one is
		// handled.
		if (evt.getValueIsAdjusting())
		{
			return;
		}
		int index = serverPlayersList.getSelectedIndex();
		if (index != -1)
		{
			logger.finest("Selected player index : " + index);
			// new selection (could be the same as before in some special cases)
			ClientInfo selectedClientInfo = (ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index);
			logger.finest("Selected the following client in players list: " + selectedClientInfo);
			// This local shadows the field inside the if branch and is copied to it at the end. In
			// the else branch the name refers to the field itself, so losing the selection also
			// forgets the remembered player.
			String selectedPlayerId = selectedClientInfo.getClientId();
			if (selectedPlayerId.equals(gameClient.getClientId()))
			{
				unicastChatButton.setEnabled(false);
			}
			else
			{
				unicastChatButton.setEnabled(true);
			}
			this.selectedPlayerId = selectedPlayerId;
		}
		else
		{
			logger.finest("No selected player");
			// no more selection
			unicastChatButton.setEnabled(false);
			selectedPlayerId = null;
		}

		// Runs for a new selection and for a cleared one, so the Administration items always match
		// what is selected.
		updateMainMenuState();
	}//GEN-LAST:event_serverPlayersListValueChanged

	/**
	 * Each option handler copies the check state into its global Barricade flag, which is read
	 * where the sound would play. It then saves every option through
	 * Initializer.updatePropertyFile.
	 */
	private void soundSendCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soundSendCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netSoundSendOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_soundSendCheckBoxMenuItemActionPerformed

	private void soundReceiveCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soundReceiveCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netSoundReceiveOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_soundReceiveCheckBoxMenuItemActionPerformed

	private void soundJoinCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soundJoinCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netSoundJoinOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_soundJoinCheckBoxMenuItemActionPerformed

	private void soundLeaveCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soundLeaveCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netSoundLeaveOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_soundLeaveCheckBoxMenuItemActionPerformed

	private void soundKickCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soundKickCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netSoundKickOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_soundKickCheckBoxMenuItemActionPerformed

	/**
	 * Affects only messages inserted afterwards; lines already shown keep or lack their timestamp.
	 */
	private void timestampCheckBoxMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_timestampCheckBoxMenuItemActionPerformed
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) evt.getSource();
		Barricade.netMsgTimestampOption = item.getState();
		Initializer.updatePropertyFile();
	}//GEN-LAST:event_timestampCheckBoxMenuItemActionPerformed

	private void kickPlayerFromServerMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_kickPlayerFromServerMenuItemActionPerformed
	{
		// Acts on the list selection. Nothing happens with no selection or when we are selected.
		// Admin rights are not tested here; updateMainMenuState disables the item for non-admins.
		int index = serverPlayersList.getSelectedIndex();
		if (index != -1)
		{
			ClientInfo selectedClient = (ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index);
			String clientId = selectedClient.getClientId();
			if (!clientId.equals(gameClient.getClientId()))
			{
				kickPlayerFromServer(clientId, selectedClient.getUserName());
			}
		}
	}//GEN-LAST:event_kickPlayerFromServerMenuItemActionPerformed

	/**
	 * Only logs and sends a server-type KickPlayerMsg for the client id; the name is used in the
	 * log only.
	 */
	public void kickPlayerFromServer(String clientId, String clientName)
	{
		logger.finest("Kicking player " + clientName + " (" + clientId + ") from server");
		gameClient.sendKickPlayerMessage(KickPlayerMsg.KICK_TYPE_SERVER, clientId);
	}

	/**
	 * Same as kickPlayerFromServer with the game kick type. The menu handler allows it only for
	 * another player, and updateMainMenuState enables the item only for a creator kicking a member
	 * of the game.
	 */
	public void kickPlayerFromGame(String clientId, String clientName)
	{
		logger.finest("Kicking player " + clientName + " (" + clientId + ") from game");
		gameClient.sendKickPlayerMessage(KickPlayerMsg.KICK_TYPE_GAME, clientId);
	}

	/**
	 * Shows the selected player's details only in the local chat pane; nothing is sent.
	 */
	private void playerInfoMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_playerInfoMenuItemActionPerformed
	{
		logger.finest("Player info");
		int index = serverPlayersList.getSelectedIndex();
		if (index != -1)
		{
			ClientInfo playerInfo = (ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index);
			displayPlayerInfoMessage(playerInfo);
		}
	}//GEN-LAST:event_playerInfoMenuItemActionPerformed

	private void kickPlayerFromServerPopupMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_kickPlayerFromServerPopupMenuItemActionPerformed
	{
		kickPlayerFromServerMenuItemActionPerformed(evt);
	}//GEN-LAST:event_kickPlayerFromServerPopupMenuItemActionPerformed

	private void playerInfoPopupMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_playerInfoPopupMenuItemActionPerformed
	{
		playerInfoMenuItemActionPerformed(evt);
	}//GEN-LAST:event_playerInfoPopupMenuItemActionPerformed

	/**
	 * Opens or raises a private chat with the selected player unless that player is us, using the
	 * game the current state puts in view.
	 */
	private void privateChatMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_privateChatMenuItemActionPerformed
	{
		logger.finest("Private chat from menu");
		int index = serverPlayersList.getSelectedIndex();
		String clientId = null;
		if (index != -1)
		{
			clientId = ((ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index)).getClientId();
			if (!clientId.equals(gameClient.getClientId()))
			{
				createUnicastChatFrameIfNeeded(clientId, getCurrentGameInfo());
			}
		}
	}//GEN-LAST:event_privateChatMenuItemActionPerformed

	private void privateChatPopupMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_privateChatPopupMenuItemActionPerformed
	{
		privateChatMenuItemActionPerformed(evt);
	}//GEN-LAST:event_privateChatPopupMenuItemActionPerformed

	private void kickPlayerFromGameMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_kickPlayerFromGameMenuItemActionPerformed
	{
		int index = serverPlayersList.getSelectedIndex();
		String clientId = null;
		if (index != -1)
		{
			ClientInfo selectedClientInfo = (ClientInfo) ((PlayerListModel) serverPlayersList.getModel()).getElementAt(index);
			clientId = selectedClientInfo.getClientId();
			if (!clientId.equals(gameClient.getClientId()))
			{
				kickPlayerFromGame(clientId, selectedClientInfo.getUserName());
			}
		}
	}//GEN-LAST:event_kickPlayerFromGameMenuItemActionPerformed

	private void kickPlayerFromGamePopupMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_kickPlayerFromGamePopupMenuItemActionPerformed
	{
		kickPlayerFromGameMenuItemActionPerformed(evt);
	}//GEN-LAST:event_kickPlayerFromGamePopupMenuItemActionPerformed

	/**
	 * Quitting from the menu asks for confirmation like Escape and the close button.
	 */
	private void quitMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_quitMenuItemActionPerformed
	{
		closeWindow(true);
	}//GEN-LAST:event_quitMenuItemActionPerformed

	private void becomeAdminMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_becomeAdminMenuItemActionPerformed
	{
		logger.finest("Attempt to become admin");
		// Disabled so a second request cannot start while one is pending. AdminRequestor calls
		// updateMainMenuState at the end, which turns the item back on unless we became admin.
		becomeAdminMenuItem.setEnabled(false);
		AdminRequestor adminRequestor = new AdminRequestor();
		adminRequestor.setName("Become administrator requestor");
		adminRequestor.start();
	}//GEN-LAST:event_becomeAdminMenuItemActionPerformed

	private void tutorialMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_tutorialMenuItemActionPerformed
	{
		UpdateSystem.visitNetworkHelpURL();
	}//GEN-LAST:event_tutorialMenuItemActionPerformed

	private void serverInfoMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_serverInfoMenuItemActionPerformed
	{
		logger.finest("Server info");
		displayServerInfoMessage();
	}//GEN-LAST:event_serverInfoMenuItemActionPerformed

	/**
	 * Joins on double click only; single clicks reach gameSelected through the selection listener.
	 * A click outside any row gives index -1 and is dropped, and a game already in progress is not
	 * joined from here.
	 */
	private void gamesTableDoubleClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
		{
			logger.finest("Double click on games table");
			// note: double click -> join the game
			Point p = evt.getPoint();
			int index = gamesTable.rowAtPoint(p);
			if (index == -1)
			{
				logger.finest("No game at the games table clicked position");
				return;
			}
			logger.finest("Double clicked on games table index : " + index);
			GamesTableModel model = ((GamesTableModel) gamesTable.getModel());
			GameInfo gameInfoToJoin = model.getGame(index);
			if (gameInfoToJoin == null)
			{
				logger.finest("!!! Could not get double clicked game info (so trashing the double ckicked event) !!!");
				return;
			}
			if (gameInfoToJoin.isGameInProgress())
			{
				logger.finest("Game is in progress, do not attempt to join it");
			}
			else
			{
				joinGame(gameInfoToJoin);
			}
		}
	}

	/**
	 * Picks the game private chat windows should show: none in neutral state, our game in the five
	 * game states, and the browsed game in selected state. The mapping is the same as in
	 * updateUnicastChatFrames, but the state is read from stateMachine; an unknown state throws.
	 */
	private GameInfo getCurrentGameInfo()
	{
		// default value, duplicated in case we modify (following) switch statement
		GameInfo gameInfo = null;
		int state = stateMachine.getCurrentState();
		switch (state)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
				gameInfo = null;
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				gameInfo = currentGame;
				break;
			case GameClientStateMachine.SELECTED_STATE:
				gameInfo = selectedGame;
				break;
			default:
				throw new IllegalStateException("Uknown state : " + state);
		}
		return (gameInfo);
	}

	/**
	 * Sets every main menu text from the resource bundle; it runs once in the constructor and
	 * again on each locale change.
	 */
	private void updateMainMenuTexts()
	{
		adminMenu.setText(Barricade.messages.getString("game_server_frame_menu_admin"));
		privateChatMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_private_chat"));
		playerInfoMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_player_info"));
		kickPlayerFromGameMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_game"));
		kickPlayerFromServerMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_server"));
		serverInfoMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_server_info"));
		becomeAdminMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_become_admin"));
		quitMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_quit"));
		optionsMenu.setText(Barricade.messages.getString("game_server_frame_menu_options"));
		soundsMenu.setText(Barricade.messages.getString("game_server_frame_menu_play_sound"));
		soundSendCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_sound_msg_sent"));
		soundReceiveCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_sound_msg_received"));
		soundJoinCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_sound_player_joined"));
		soundLeaveCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_sound_player_leaved"));
		soundKickCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_sound_player_kicked"));
		timestampCheckBoxMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_show_timestamp"));
		helpMenu.setText(Barricade.messages.getString("game_server_frame_menu_help"));
		tutorialMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_tutorial"));
	}

	/**
	 * The popup items reuse the main menu keys, so both menus always carry the same wording.
	 */
	private void updateServerPlayersPopupMenuTexts()
	{
		privateChatPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_private_chat"));
		playerInfoPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_player_info"));
		kickPlayerFromGamePopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_game"));
		kickPlayerFromServerPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_server"));
	}

	/**
	 * Turns all four player items on, then switches off what the selection forbids. With no
	 * selection all four are off. Private chat is off for ourselves. Kick from server needs us to
	 * be admin and the target to be someone else. Kick from game needs CREATOR_STATE, another
	 * player and that player in currentGame. A non-admin creator selecting a joined player keeps
	 * chat, info and kick from game; kick from server goes off.
	 */
	public void updateMainMenuState()
	{
		logger.finest("updateMainMenuState");
		// main menu
		ClientInfo selectedClientInfo = (ClientInfo) serverPlayersList.getSelectedValue();

		privateChatMenuItem.setEnabled(true);
		playerInfoMenuItem.setEnabled(true);
		kickPlayerFromServerMenuItem.setEnabled(true);
		kickPlayerFromGameMenuItem.setEnabled(true);
		if (selectedClientInfo == null)
		{
			privateChatMenuItem.setEnabled(false);
			playerInfoMenuItem.setEnabled(false);
			kickPlayerFromServerMenuItem.setEnabled(false);
			kickPlayerFromGameMenuItem.setEnabled(false);
		}
		else
		{
			String selectedPlayerId = selectedClientInfo.getClientId();
			boolean itsUs = (selectedPlayerId.equals(gameClient.getClientId()));
			if (itsUs)
			{
				privateChatMenuItem.setEnabled(false);
			}
			if (gameClient.isAdmin())
			{
				if (itsUs)
				{
					kickPlayerFromServerMenuItem.setEnabled(false);
				}
			}
			else
			{
				kickPlayerFromServerMenuItem.setEnabled(false);
			}
			if (clientState.getCurrentState() == GameClientStateMachine.CREATOR_STATE)
			{
				if (itsUs)
				{
					kickPlayerFromGameMenuItem.setEnabled(false);
				}
				else
				{
					// note: only players of our game can be kicked from it
					if (!currentGame.isPartOfGame(selectedPlayerId))
					{
						kickPlayerFromGameMenuItem.setEnabled(false);
					}
				}
			}
			else
			{
				kickPlayerFromGameMenuItem.setEnabled(false);
			}
		}

		// Become administrator is on exactly while we are not admin, whatever is selected.
		becomeAdminMenuItem.setEnabled(false);
		if (!gameClient.isAdmin())
		{
			becomeAdminMenuItem.setEnabled(true);
		}
	}

	/**
	 * Used by the games table model for the team, protection and move-help columns, whose cells
	 * the renderer then replaces with icons.
	 */
	public static String booleanToI18NString(boolean value)
	{
		if (value)
		{
			return (Barricade.messages.getString("generic_yes"));
		}
		else
		{
			return (Barricade.messages.getString("generic_no"));
		}
	}

	/**
	 * Replaces both maps with the server's lists keyed by id, so a repeated id keeps its last
	 * entry. selectedGame and currentGame are then swapped for their fresh copies or cleared. A
	 * game state with no current game skips the redraw. Selected state whose browsed game vanished
	 * falls back to neutral through an event instead of redrawing. Otherwise the window is redrawn
	 * in the unchanged state.
	 */
	public void updateTopology(List<ClientInfo> clientsList, List<GameInfo> gamesList)
	{
		logger.finest("Updating new topology view...");
		clientState.takeEventGenerationSection();
		// Set only on the path that notifies an event. That path leaves the section unreleased, as
		// every other notifyNewEvent call in this file does.
		boolean doNotReleaseEventGeneration = false;
		try
		{
			clients.clear();
			for (ClientInfo clientInfo : clientsList)
			{
				clients.put(clientInfo.getClientId(), clientInfo);
			}

			games.clear();
			for (GameInfo gameInfo : gamesList)
			{
				games.put(gameInfo.getGameId(), gameInfo);
			}

			updateInterestingGamesVariables();

			int state = clientState.getCurrentState();
			switch (state)
			{
				case GameClientStateMachine.NEUTRAL_STATE:
					// note: no interesting game variable
					break;
				case GameClientStateMachine.CREATOR_STATE:
				case GameClientStateMachine.JOINED_STATE:
				case GameClientStateMachine.APPLIER_STATE:
				case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
				case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
					if (currentGame == null)
					{
						logger.finest("Warning: missing current game while in state : " + GameClientStateMachine.stateToString(state) + " -> no update will be called after this new topo received");
						return;
					}
					break;
				case GameClientStateMachine.SELECTED_STATE:
					if (selectedGame == null)
					{
						// note: means the selected game has been deleted so go back to neutral state
						logger.finest("Missing selected game while in state " + GameClientStateMachine.stateToString(state) + " -> selected game has been deleted by creator so going back to neutral state");
						// selectedGame is already null here. currentGame is cleared too, which is
						// what the neutral event means everywhere in this class.
						selectedGame = null;
						currentGame = null;
						clientState.notifyNewEvent(GameClientStateMachine.TO_NEUTRAL_EVENT);
						doNotReleaseEventGeneration = true;
						return;
					}
					break;
				default:
					throw new IllegalStateException("Uknown state : " + state);
			}
			// Redraws with fresh data in the same state; updateWithNewState reads the fields
			// refreshed above.
			updateWithNewState(state);
		}
		finally
		{
			if (!doNotReleaseEventGeneration)
			{
				clientState.releaseEventGenerationSection();
			}
		}
	}

	/**
	 * Looks each remembered game up by id in the new games map. If it is found, the field now
	 * points to the fresh object with current players and flags; if not, the field becomes null
	 * and updateTopology handles that per state. The two fields are refreshed independently.
	 */
	private void updateInterestingGamesVariables()
	{
		// note: whatever the current state (neutral or not)
		if (selectedGame != null)
		{
			logger.finest("Updating selected game");
			// new state of selected game
			GameInfo updatedSelectedGame = games.get(selectedGame.getGameId());
			if (updatedSelectedGame != null)
			{
				selectedGame = updatedSelectedGame;
				logger.finest("Selected game has been updated");
			}
			else
			{
				logger.finest("Selected game has disappeared");
				selectedGame = null;
			}
		}
		else
		{
			logger.finest("No selected game to update");
		}

		// update of our current game
		if (currentGame != null)
		{
			logger.finest("Updating current game");
			// find the new state of our game
			GameInfo updatedCurrentGame = games.get(currentGame.getGameId());
			if (updatedCurrentGame != null)
			{
				currentGame = updatedCurrentGame;
				logger.finest("Current game has been updated");
			}
			else
			{
				logger.finest("Current game has disappeared");
				currentGame = null;
			}
		}
		else
		{
			logger.finest("No current game to update");
		}
	}

	/**
	 * Applies a state event: sets the game fields and the network game for it, tells the main
	 * window's machine that options changed, then passes newEvent to this frame's machine. Neither
	 * section taken here is released by this method, matching the other notifyNewEvent calls in
	 * this file.
	 */
	public void changeState(int newEvent)
	{
		clientState.takeEventGenerationSection();
		int currentState = clientState.getCurrentState();
		switch (newEvent)
		{
			// Leaving every game: clears both games and stops any running network game with false,
			// as closeWindow does. Leaving play for a waiting state passes true instead.
			case GameClientStateMachine.TO_NEUTRAL_EVENT:
				// special case
				selectedGame = null;
				currentGame = null;
				if (networkGameManager != null)
				{
					networkGameManager.stopGame(false);
					networkGameManager = null;
				}
				Barricade.networkGame = false;
				break;
			case GameClientStateMachine.TO_CREATOR_EVENT:
				// special case
				GameInfo gameInfo = findOurGame();
				if (gameInfo == null)
				{
					throw new IllegalStateException("Could not find locally created game");
				}
				currentGame = gameInfo;
				logger.finest("Current (created) game is now: " + currentGame);
				// Coming back from play ends the network game but keeps the game. Arriving from
				// any other state loads the game's board locally.
				if (currentState == GameClientStateMachine.CREATOR_IN_PLAY_STATE)
				{
					if (networkGameManager != null)
					{
						networkGameManager.stopGame(true);
						networkGameManager = null;
					}
					Barricade.networkGame = false;
				}
				else
				{
					// note: load the board
					loadBoard(currentGame);
				}
				break;
			case GameClientStateMachine.TO_JOINED_EVENT:
				// note: normal case
				if (currentState == GameClientStateMachine.SELECTED_STATE)
				{
					currentGame = selectedGame;
					logger.finest("Current (joined) game is now: " + currentGame);
				}
				break;
			case GameClientStateMachine.TO_APPLIER_EVENT:
				// note: special case
				if (currentState == GameClientStateMachine.SELECTED_STATE)
				{
					currentGame = selectedGame;
					logger.finest("Current (joined (as applier)) game is now: " + currentGame);
					// note: load the board
					loadBoard(currentGame);
				}
				else
				{
					if (currentState == GameClientStateMachine.APPLIER_IN_PLAY_STATE)
					{
						if (networkGameManager != null)
						{
							networkGameManager.stopGame(true);
							networkGameManager = null;
						}
						Barricade.networkGame = false;
					}
				}
				break;
			case GameClientStateMachine.TO_CREATOR_IN_PLAY_EVENT:
			case GameClientStateMachine.TO_APPLIER_IN_PLAY_EVENT:
				// note: make the network game manager
				logger.finest("Creating new network game manager");
				// A new manager is built for every start and tied to the main window's state
				// keeper. nextPlayerTurn starts it when the first turn index arrives.
				networkGameManager = new NetworkGameManager(gameClient, Barricade.barricade.getStateKeeper());
				Barricade.networkGame = true;
				break;
			default:
				// note: no other game object changes
				break;
		}

		// game
		Barricade.barricade.stateKeeper.takeEventGenerationSection();
		Barricade.barricade.stateKeeper.notifyNewEvent(StateMachine.OPTION_CHANGED_EVENT);
		clientState.notifyNewEvent(newEvent);
	}

	/**
	 * Boards are identified by checksum. The main menu bar loads the board with that checksum
	 * using the current skin option.
	 */
	private void loadBoard(GameInfo selectedGameInfo)
	{
		long boardCheckSum = selectedGameInfo.getBoardChecksum();
		logger.finest("Loading board for network game : " + boardCheckSum);
		// note: loading/selecting the board
		Barricade.menuBar.loadBoard(boardCheckSum, Barricade.skinIdOption);
	}

	/**
	 * Relabels the chat area and disables the private chat button, then rebuilds the players list.
	 * Reselecting a remembered player there fires the selection handler, which may enable the
	 * button again.
	 */
	private void updateServerChatPanel(int newState)
	{
		TitledBorder serverChatSplitPaneBorder = new TitledBorder(Barricade.messages.getString("game_server_frame_server_chat_split_panel_border"));
		serverChatSplitPaneBorder.setTitleJustification(TitledBorder.CENTER);
		serverChatSplitPane.setBorder(serverChatSplitPaneBorder);

		unicastChatButton.setText(Barricade.messages.getString("game_server_frame_unicast_chat_button"));

		serverChatTextFieldLabel.setText(Barricade.messages.getString("game_server_frame_server_chat_textfield_label"));
		serverChatSayButton.setText(Barricade.messages.getString("game_server_frame_server_chat_say_button"));
		serverChatClearButton.setText(Barricade.messages.getString("game_server_frame_server_chat_clear_button"));

		unicastChatButton.setEnabled(false);

		updateServerPlayersList(newState);
	}

	/**
	 * Table first, then buttons; updateJoinGameButton reads selectedGame, which the table step
	 * leaves untouched.
	 */
	private void updateGamesPanel(int newState)
	{
		updateGamesTable(newState);
		updateCreateGameButton(newState);
		updateJoinGameButton(newState);
	}

	/**
	 * Creating a game is possible only outside a game. Neutral and selected states get an enabled
	 * button with a fresh listener; the five game states leave it disabled with no listener.
	 */
	private void updateCreateGameButton(int newState)
	{
		disableCreateGameButtonActionListener();
		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
			case GameClientStateMachine.SELECTED_STATE:
				createGameButton.setEnabled(true);
				createGameButton.setText(Barricade.messages.getString("game_server_frame_board_create_button"));
				enableCreateGameButtonActionListener();
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				createGameButton.setEnabled(false);
				createGameButton.setText(Barricade.messages.getString("game_server_frame_board_create_button"));
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	/**
	 * Only SELECTED_STATE can enable joining, and only for a game not in progress that still has a
	 * free human slot. The listener is detached at the start in every state, so after either early
	 * break the button has no action attached and cannot start a join.
	 */
	private void updateJoinGameButton(int newState)
	{
		disableJoinGameButtonActionListener();
		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				joinGameButton.setEnabled(false);
				joinGameButton.setText(Barricade.messages.getString("game_server_frame_board_join_button"));
				break;
			case GameClientStateMachine.SELECTED_STATE:
				// selectedGame must be set in SELECTED_STATE; updateTopology leaves the state
				// through the neutral event when the browsed game disappears.
				boolean gameInProgress = selectedGame.isGameInProgress();
				boolean hasFreeHumanSlot = selectedGame.hasFreeHumanSlot();
				if (gameInProgress)
				{
					logger.finest("Game is progress: join button disabled");
					break;
				}
				if (!hasFreeHumanSlot)
				{
					logger.finest("Game has no free slot: join button disabled");
					break;
				}
				joinGameButton.setEnabled(true);
				joinGameButton.setText(Barricade.messages.getString("game_server_frame_board_join_button"));
				enableJoinGameButtonActionListener();
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	/**
	 * The panel is emptied first because updateBoardThumbnailLabel adds new labels on each call.
	 */
	private void updateBoardPanel(int newState)
	{
		boardPanel.removeAll();

		TitledBorder boardPanelBorder = new TitledBorder(Barricade.messages.getString("game_server_frame_board_panel_border"));
		boardPanelBorder.setTitleJustification(TitledBorder.CENTER);
		boardPanel.setBorder(boardPanelBorder);

		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
				updateBoardThumbnailLabel(null);
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				updateBoardThumbnailLabel(currentGame);
				break;
			case GameClientStateMachine.SELECTED_STATE:
				updateBoardThumbnailLabel(selectedGame);
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	/**
	 * Shows the board name above a thumbnail fitted into 200 by 200 pixels. With no game, or a
	 * game whose checksum matches no local board file, it shows the no-selection text over a black
	 * 200 by 200 image instead.
	 */
	private void updateBoardThumbnailLabel(GameInfo selectedGame)
	{
		// The parameter shadows the selectedGame field: it is whichever game the caller passes,
		// the current game included.
		JLabel boardTextLabel = new JLabel();
		JLabel imageLabel = new JLabel();
		int maxWidth = 200;// note: tiny thumbnail
		int maxHeight = 200;// note: tiny thumbnail
		imageLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
		Image thumbnailImage = null;
		BoardFile selectedBoardFile = null;

		boolean boardIsMissing = false;
		if (selectedGame != null)
		{
			selectedBoardFile = Barricade.boardFiles.get(selectedGame.getBoardChecksum());
			if (selectedBoardFile == null)
			{
				boardIsMissing = true;
			}
		}
		if (selectedGame != null && !boardIsMissing)
		{
			boardTextLabel.setText(selectedBoardFile.getLocalizedName());
			thumbnailImage = MyImageResizer.toImageThatFitsInArea(selectedBoardFile.getThumbnailImage(), maxWidth, maxHeight);
			imageLabel.setIcon(new ImageIcon(thumbnailImage));
		}
		else
		{
			boardTextLabel.setText(Barricade.messages.getString("game_server_frame_board_thumbnail_label_no_selection"));
			// black monochromatic image
			thumbnailImage = MyImageCreator.createUniColorImage(maxWidth, maxHeight, Color.BLACK);
			imageLabel.setIcon(new ImageIcon(thumbnailImage));
		}

		GridBagConstraints gridBagConstraintsA = new GridBagConstraints();
		gridBagConstraintsA.gridx = 0;
		gridBagConstraintsA.gridy = 0;
		gridBagConstraintsA.gridwidth = 1;
		gridBagConstraintsA.gridheight = 1;
		gridBagConstraintsA.fill = GridBagConstraints.NONE;
		gridBagConstraintsA.ipadx = 0;
		gridBagConstraintsA.ipady = 0;
		gridBagConstraintsA.insets = new Insets(5, 5, 0, 5);
		gridBagConstraintsA.anchor = GridBagConstraints.CENTER;
		gridBagConstraintsA.weightx = 0.0;
		gridBagConstraintsA.weighty = 0.0;
		boardPanel.add(boardTextLabel, gridBagConstraintsA);

		GridBagConstraints gridBagConstraintsB = new GridBagConstraints();
		gridBagConstraintsB.gridx = 0;
		gridBagConstraintsB.gridy = 1;
		gridBagConstraintsB.gridwidth = 1;
		gridBagConstraintsB.gridheight = 1;
		gridBagConstraintsB.fill = GridBagConstraints.NONE;
		gridBagConstraintsB.ipadx = 0;
		gridBagConstraintsB.ipady = 0;
		gridBagConstraintsB.insets = new Insets(5, 5, 5, 5);
		gridBagConstraintsB.anchor = GridBagConstraints.CENTER;
		gridBagConstraintsB.weightx = 0.0;
		gridBagConstraintsB.weighty = 0.0;
		boardPanel.add(imageLabel, gridBagConstraintsB);
	}

	/**
	 * Neutral and selected states leave the parameters panel empty. The five game states get a new
	 * NetworkGamePanel built from this frame, the client, the current game, the players and the
	 * state.
	 */
	private void updateParametersPanel(int newState)
	{
		parametersPanel.removeAll();

		TitledBorder parametersPanelBorder = new TitledBorder(Barricade.messages.getString("game_server_frame_parameters_panel_border"));
		parametersPanelBorder.setTitleJustification(TitledBorder.CENTER);
		parametersPanel.setBorder(parametersPanelBorder);

		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
			case GameClientStateMachine.SELECTED_STATE:
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				NetworkGamePanel ngp = new NetworkGamePanel(this, gameClient, currentGame, clients, newState);
				parametersPanel.add(ngp);
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
	}

	/**
	 * Removes both table listeners before the model is replaced and a row reselected, so these
	 * changes made in code do not reach gameSelected or the join handler. Listeners return only in
	 * neutral and selected states. In game states our game's row is highlighted and the table
	 * disabled. Renderers built with newState turn cells and headers grey during a game.
	 */
	private void updateGamesTable(int newState)
	{
		disableGameTableSelectionListener();
		disableGameTableMouseListener();
		gamesTable.setRowSelectionAllowed(false);
		gamesTable.clearSelection();
		gamesTable.setEnabled(true);
		gamesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A new model is built from the games map on every redraw; the model keeps its own sorted
		// list, which later map changes do not alter.
		GamesTableModel gtm = new GamesTableModel(games.values());
		gamesTable.setModel(gtm);
		GamesTableCellRenderer cellRenderer = new GamesTableCellRenderer(newState);
		GamesTableHeaderRenderer tableHeaderRenderer = new GamesTableHeaderRenderer(newState);
		TableColumnModel tableColumnModel = gamesTable.getColumnModel();
		for (int i = 0; i < GAMES_TABLE_N_COLUMNS; i++)
		{
			TableColumn column = tableColumnModel.getColumn(i);
			column.setCellRenderer(cellRenderer);
			column.setHeaderRenderer(tableHeaderRenderer);
		}

		switch (newState)
		{
			case GameClientStateMachine.NEUTRAL_STATE:
				gamesTable.setRowSelectionAllowed(true);
				enableGameTableSelectionListener();
				enableGameTableMouseListener();
				break;
			case GameClientStateMachine.CREATOR_STATE:
			case GameClientStateMachine.JOINED_STATE:
			case GameClientStateMachine.APPLIER_STATE:
			case GameClientStateMachine.CREATOR_IN_PLAY_STATE:
			case GameClientStateMachine.APPLIER_IN_PLAY_STATE:
				gamesTable.setRowSelectionAllowed(true);
				selectGameInTable(currentGame);
				gamesTable.setEnabled(false);
				break;
			case GameClientStateMachine.SELECTED_STATE:
				gamesTable.setRowSelectionAllowed(true);
				selectGameInTable(selectedGame);
				enableGameTableSelectionListener();
				enableGameTableMouseListener();
				break;
			default:
				throw new IllegalStateException("Uknown state : " + newState);
		}
		// The count is passed as the single format argument, so three games fill the localized
		// pattern with 3.
		gamesCountLabel.setText(MessageFormat.format(Barricade.messages.getString("game_server_frame_games_count_label"), Integer.valueOf(games.size())));
		TitledBorder gamesPanelBorder = new TitledBorder(Barricade.messages.getString("game_server_frame_games_panel_border"));
		gamesPanelBorder.setTitleJustification(TitledBorder.CENTER);
		gamesPanel.setBorder(gamesPanelBorder);
	}

	/**
	 * Returns the first game, in map iteration order, whose creator id equals our client id, or
	 * null when we created none.
	 */
	private GameInfo findOurGame()
	{
		for (GameInfo game : games.values())
		{
			if (game.getCreatorId().equals(gameClient.getClientId()))
			{
				return (game);
			}
		}
		return (null);
	}

	/**
	 * A null game or an id absent from the table leaves the selection empty. Otherwise the game's
	 * row is selected by its index in the sorted model.
	 */
	private void selectGameInTable(GameInfo gameToSelectInTable)
	{
		if (gameToSelectInTable == null)
		{
			return;
		}
		logger.finest("selectGameInTable: game id: " + gameToSelectInTable.getGameId());
		GamesTableModel currentGamesTableModel = ((GamesTableModel) gamesTable.getModel());

		int index = currentGamesTableModel.getGameIndex(gameToSelectInTable.getGameId());
		if (index == -1)
		{
			logger.finest("selectGameInTable: game is not present in list");
			return;
		}
		logger.finest("selectGameInTable: selecting index " + index);
		gamesTable.getSelectionModel().setSelectionInterval(index, index);
	}

	private void updateServerPlayersList(int newState)
	{
		// Detaching the handler keeps setModel's selection reset from running
		// serverPlayersListValueChanged, which would clear selectedPlayerId before the new model
		// is built around it.
		ListSelectionListener listSelectionListener = serverPlayersList.getListSelectionListeners()[0];
		serverPlayersList.removeListSelectionListener(listSelectionListener);
		PlayerListModel currentPlayersListModel = new PlayerListModel(clients.values(), selectedPlayerId);
		serverPlayersList.setModel(currentPlayersListModel);
		PlayerCellRenderer cellRenderer = new PlayerCellRenderer();
		serverPlayersList.setCellRenderer(cellRenderer);
		serverPlayersList.addListSelectionListener(listSelectionListener);
		// The remembered player's index in the freshly sorted list. If bob was at 0 and a new
		// player sorts ahead of him, bob is reselected at 1; the handler is attached again by
		// then, so the menu state and button follow.
		int reselectedPlayerIndex = currentPlayersListModel.getSelectedPlayerIndex();
		if (reselectedPlayerIndex != -1)
		{
			logger.finest("Reselecting previously selected player : " + reselectedPlayerIndex);
			serverPlayersList.setSelectedIndex(reselectedPlayerIndex);
		}
		else
		{
			logger.finest("No previously selected player");
		}

		playersCountLabel.setText(MessageFormat.format(Barricade.messages.getString("game_server_frame_players_count_label"), Integer.valueOf(clients.size())));
	}

	/**
	 * With checkAllowed the user must confirm; the connection-loss and server-stop paths pass
	 * false and close without asking. Order: game and private chat windows, the client connection,
	 * a server running in this program, the global flags, the network game, then the main window's
	 * title and options event, this frame, the disconnect sound, and a local board when needed.
	 */
	private void closeWindow(boolean checkAllowed)
	{
		if (checkAllowed)
		{
			Toolkit.getDefaultToolkit().beep();
			int result = JOptionPane.showConfirmDialog(this, Barricade.messages.getString("game_server_frame_confirm_dialog_quit"), Barricade.messages.getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result != JOptionPane.YES_OPTION)
			{
				return;
			}
		}

		if (gameChatFrame != null)
		{
			gameChatFrame.dispose();
			gameChatFrame = null;
		}

		// A null id closes every private chat window.
		removeUnicastChatFrame(null);

		if (gameClient != null)
		{
			logger.finest("Game server window engaging game client stopping");
			gameClient.disconnect();
			gameClient = null;
		}

		if (Barricade.gameServer != null)
		{
			logger.finest("Game server window engaging game server stopping");
			Barricade.gameServer.stop(false);
			Barricade.gameServer = null;
		}
		Barricade.connectedToServer = false;
		Barricade.localServer = false;
		Barricade.gameServerFrame = null;
		if (networkGameManager != null)
		{
			networkGameManager.stopGame(false);
			networkGameManager = null;
		}
		Barricade.networkGame = false;
		Barricade.barricade.updateTitle();
		Barricade.barricade.stateKeeper.takeEventGenerationSection();
		Barricade.barricade.stateKeeper.notifyNewEvent(StateMachine.OPTION_CHANGED_EVENT);
		dispose();
		Barricade.soundManager.playSound("serverDisconnectId");
		Barricade.menuBar.loadFirstAuthorizedBoardForLocalIfNeeded();
	}

	/**
	 * Shows an error dialog about the lost connection, then closes without confirmation.
	 */
	public void serverConnectionLost(String debugMessage)
	{
		logger.finest("Game server connection lost : " + debugMessage);
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(this, Barricade.messages.getString("game_server_frame_msg_server_com_lost"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
		closeWindow(false);
	}

	public void serverStopped()
	{
		logger.finest("Server properly stopped");
		// After a kick no stop notice is shown; the window just closes.
		if (!gameClient.isKicked())
		{
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, Barricade.messages.getString("game_server_frame_info_server_stopped"), Barricade.messages.getString("error_dialog_title_info"), JOptionPane.INFORMATION_MESSAGE);
		}
		closeWindow(false);
	}

	/**
	 * Rescans the board resource files and replaces the global board map, keyed by checksum, then
	 * refreshes the menu bar's board information. Table cells and thumbnails use the new map from
	 * their next redraw.
	 */
	public void reloadMissingResources()
	{
		logger.finest("Reloading board files...");
		logger.finest("Boards information before reload (" + Barricade.boardFiles.size() + " boards) :\n" + Barricade.boardFiles);
		Barricade.boardFiles = (Map<Long, BoardFile>) Initializer.loadResourceFiles(Initializer.BOARD_RES_FILE_TYPE);
		logger.finest("Boards information after reload (" + Barricade.boardFiles.size() + " boards) :\n" + Barricade.boardFiles);
		Barricade.menuBar.updateBoardsInfo();
	}

	/**
	 * Stops if RegisterInvitationDialog reports that not everything is checked. Otherwise it opens
	 * the modal NetworkGameWizardDialog, and setVisible blocks here until the wizard closes.
	 */
	private void createGame()
	{
		logger.finest("createGame");
		boolean everythingChecked = RegisterInvitationDialog.displayRegisterInvitationIfNeeded(false);
		if (!everythingChecked)
		{
			return;
		}
		NetworkGameWizardDialog ngwd = new NetworkGameWizardDialog(this, true);
		ngwd.setVisible(true);
	}

	/**
	 * Refuses after a failed registration check, for a game we created, and for a board checksum
	 * with no local board file, where it explains this in a dialog. Then it disables both buttons
	 * and hands the request to GameJoiner so the server's answer is awaited off this thread.
	 */
	private void joinGame(GameInfo gameToJoin)
	{
		logger.finest("joinGame for game id " + gameToJoin.getGameId());
		boolean everythingChecked = RegisterInvitationDialog.displayRegisterInvitationIfNeeded(false);
		if (!everythingChecked)
		{
			return;
		}
		if (gameToJoin.getCreatorId().equals(gameClient.getClientId()))
		{
			logger.finest("!!! Attempt to join a game we own !!!");
			return;
		}
		long boardChecksumToJoin = gameToJoin.getBoardChecksum();
		BoardFile boardFileToJoin = Barricade.boardFiles.get(boardChecksumToJoin);
		if (boardFileToJoin == null)
		{
			logger.finest("Attempt to join a game which is not locally loaded (checksum:" + boardChecksumToJoin + ") so refusing the join and warning the user");
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(Barricade.gameServerFrame, Barricade.messages.getString("game_server_frame_join_game_board_conflict"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The create button's state is saved so that a failed join can restore it exactly;
		// GameJoiner does that and enables join again.
		boolean oldCreateButtonEnabled = createGameButton.isEnabled();
		if (oldCreateButtonEnabled)
		{
			createGameButton.setEnabled(false);
		}
		joinGameButton.setEnabled(false);

		GameJoiner gameJoiner = new GameJoiner(this, oldCreateButtonEnabled, gameToJoin);
		gameJoiner.setName("Network game joiner");
		gameJoiner.start();
	}

	private void gameSelected(ListSelectionEvent evt)
	{
		// Intermediate events fire while the selection is still moving; only the final one takes
		// the section and changes state.
		if (evt.getValueIsAdjusting())
		{
			logger.finest("Trashing games list selection event as is adjusting");
			return;
		}

		clientState.takeEventGenerationSection();

		int index = findSelectedGameIndex();
		logger.finest("gameSelected: selected game index is " + index);
		// A selected row moves to SELECTED_STATE with that game. No selected row returns to
		// neutral with both game fields cleared.
		if (index != -1)
		{
			GamesTableModel currentGamesTableModel = ((GamesTableModel) gamesTable.getModel());
			GameInfo gameToJoin = currentGamesTableModel.getGame(index);
			if (gameToJoin == null)
			{
				logger.finest("!!! Could not get selected game info (so trashing the selection event) !!!");
				// This path notifies no event, so it releases the section itself.
				clientState.releaseEventGenerationSection();
				return;
			}
			logger.finest("gameSelected: selected game : " + gameToJoin.toString());
			// Uses the games map entry for the id, the same object updateTopology later looks up
			// and replaces.
			selectedGame = games.get(gameToJoin.getGameId());
			clientState.notifyNewEvent(GameClientStateMachine.TO_SELECTED_EVENT);
		}
		else
		{
			// current game to null
			selectedGame = null;
			currentGame = null;
			clientState.notifyNewEvent(GameClientStateMachine.TO_NEUTRAL_EVENT);
		}
	}

	/**
	 * Selects a game by id without a table click and enters SELECTED_STATE. An id not in the games
	 * map leaves selectedGame null.
	 */
	public void forceGameSelection(String gameId)
	{
		clientState.takeEventGenerationSection();
		selectedGame = games.get(gameId);
		clientState.notifyNewEvent(GameClientStateMachine.TO_SELECTED_EVENT);
	}

	/**
	 * Scans rows for the first selected one and returns -1 when none is selected; with single
	 * selection there is at most one.
	 */
	private int findSelectedGameIndex()
	{
		int foundIndex = -1;

		int gamesCount = gamesTable.getModel().getRowCount();
		ListSelectionModel listSelectionModel = gamesTable.getSelectionModel();
		for (int i = 0; i < gamesCount; i++)
		{
			if (listSelectionModel.isSelectedIndex(i))
			{
				foundIndex = i;
				break;
			}
		}
		return (foundIndex);
	}

	/**
	 * Shows a server information message in a dialog on its own thread, so this callback returns
	 * before the user closes it. Once we have been kicked the dialog gets no owner instead of this
	 * frame.
	 */
	public void displayMessage(int messageType, String message)
	{
		MessageDisplayer messageDisplayer = null;
		GameServerFrame fatherGameServerFrame = null;

		if (!gameClient.isKicked())
		{
			fatherGameServerFrame = this;
		}

		messageDisplayer = new MessageDisplayer(fatherGameServerFrame, messageType, message);
		messageDisplayer.setName("Message displayer");
		messageDisplayer.start();
		logger.finest(message);
	}

	/**
	 * The first turn index starts the network game with currentGame; later ones advance the turn.
	 * The manager exists only after an in-play event, so these callbacks belong to the in-play
	 * states.
	 */
	public void nextPlayerTurn(int playerIndex) throws Exception
	{
		logger.finest("Received new current player index : " + playerIndex);
		if (!networkGameManager.isStarted())
		{
			networkGameManager.startGame(currentGame, playerIndex);
		}
		else
		{
			networkGameManager.nextPlayerTurn(playerIndex);
		}
	}

	/**
	 * Passes the dice value straight to the network game manager.
	 */
	public void diceThrown(int diceValue) throws Exception
	{
		logger.finest("Received new dice value : " + diceValue);
		networkGameManager.diceThrown(diceValue);
	}

	/**
	 * Passes the move result to the network game manager, which plays it on the board.
	 */
	public void playerPlayed(AIPlayerResult playerResult) throws Exception
	{
		logger.finest("Received AIPlayerResult : " + playerResult);
		networkGameManager.playerPlayed(playerResult);
	}

	/**
	 * Turns a server event into a localized notice with its optional sound, then routes it.
	 * Joining the server shows only in the server chat. Leaving the server also goes to the game
	 * chat and to an open private chat with that player. Joining or leaving a game skips the
	 * server chat. Kicks and bans reach all three, and their text names both the affected player
	 * and the player who acted. Unknown types throw.
	 */
	public void serverEvent(byte type, String clientAffectedId, String clientAffectedName, String clientId, String clientName)
	{
		logger.finest("Receiving server event regarding client : " + clientAffectedName + " and originated by : " + clientName);
		String msg = null;
		UnicastChatFrame unicastChatFrame = null;
		switch (type)
		{
			case ServerEventMsg.EVENT_CLIENT_JOINED_SERVER:
				// joined server
				if (Barricade.netSoundJoinOption)
				{
					Barricade.soundManager.playSound("joinId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_joined_server"), clientAffectedName);
				displayServerEventMessage(msg);
				// no need to try to send to unicast windows, as this player is not yet a contact
				break;
			case ServerEventMsg.EVENT_CLIENT_LEFT_SERVER:
				// left server
				if (Barricade.netSoundLeaveOption)
				{
					Barricade.soundManager.playSound("leaveId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_left_server"), clientAffectedName);
				displayServerEventMessage(msg);
				// forward server event to game chat window (will be seen only if in pre-game zone)
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			case ServerEventMsg.EVENT_CLIENT_JOINED_GAME:
				// joined game
				if (Barricade.netSoundJoinOption)
				{
					Barricade.soundManager.playSound("joinId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_joined_game"), clientAffectedName);
				// forward server event to game chat window
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			case ServerEventMsg.EVENT_CLIENT_LEFT_GAME:
				// left game
				if (Barricade.netSoundLeaveOption)
				{
					Barricade.soundManager.playSound("leaveId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_left_game"), clientAffectedName);
				// forward server event to game chat window
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			case ServerEventMsg.EVENT_CLIENT_KICKED_FROM_SERVER:
				// kicked from server
				if (Barricade.netSoundKickOption)
				{
					Barricade.soundManager.playSound("eventId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_kicked_from_server"), clientAffectedName, clientName);
				displayServerEventMessage(msg);
				// forward server event to game chat window
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			case ServerEventMsg.EVENT_CLIENT_KICKED_FROM_GAME:
				// kicked from game
				if (Barricade.netSoundKickOption)
				{
					Barricade.soundManager.playSound("eventId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_kicked_from_game"), clientAffectedName, clientName);
				displayServerEventMessage(msg);
				// forward server event to game chat window
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			case ServerEventMsg.EVENT_CLIENT_BANNED_FROM_SERVER:
				// banned from server
				if (Barricade.netSoundKickOption)
				{
					Barricade.soundManager.playSound("eventId");
				}
				msg = MessageFormat.format(Barricade.messages.getString("network_event_banned_from_server"), clientAffectedName, clientName);
				displayServerEventMessage(msg);
				// forward server event to game chat window
				if (gameChatFrame != null)
				{
					gameChatFrame.displayServerEventMessage(msg);
				}
				// forward server event to unicast chat window (will be seen only if existing, so after a chat message)
				unicastChatFrame = unicastChatFrames.get(clientAffectedId);
				if (unicastChatFrame != null)
				{
					unicastChatFrame.displayServerEventMessage(msg);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown event : " + type);
		}
	}

	/**
	 * Writes an optional grey timestamp, then the message wrapped by createConsoleMsgString in
	 * grey italics. The insert position moves past the timestamp so the message follows it: at
	 * length 100 with an 11-character timestamp, the message starts at 111.
	 */
	private void displayServerEventMessage(String msg)
	{
		StyledDocument document = (StyledDocument) serverChatTextPane.getDocument();
		try
		{
			int insertionIndex = document.getLength();
			if (Barricade.netMsgTimestampOption)
			{
				String timestampString = createTimestampString();
				document.insertString(insertionIndex, timestampString, timestampStyle);
				insertionIndex = insertionIndex + timestampString.length();
			}
			String shownMsg = createConsoleMsgString(msg);
			// note: a server event
			document.insertString(insertionIndex, shownMsg + "\n", eventsStyle);
		}
		catch (BadLocationException e)
		{
			logger.finest("Problem inserting message: " + Misc.throwableToString(e));
		}
		serverChatTextPane.setCaretPosition(document.getLength());
	}

	/**
	 * Plays the receive sound only for other senders. Broadcasts go to the server chat. Game-wide
	 * and team messages go only to an open game chat frame and are dropped otherwise. Private
	 * messages go to the window keyed by the other participant. Unknown destinations throw.
	 */
	public void displayChatMessage(byte destination, String fromClientId, String fromClientName, String toClientId, String data)
	{
		logger.finest("Receiving message from : " + fromClientName);

		if (Barricade.netSoundReceiveOption && !fromClientId.equals(gameClient.getClientId()))
		{
			// note: do not play receive message sound for own sent messages
			Barricade.soundManager.playSound("receiveId");
		}
		UnicastChatFrame unicastChatFrame = null;
		switch (destination)
		{
			case ChatMsg.DEST_BROADCAST:
				// broadcast
				displayBroadcastChatMessage(fromClientId, fromClientName, data);
				break;
			case ChatMsg.DEST_GAME_ALL:
				// all game players
				if (gameChatFrame != null)
				{
					gameChatFrame.displayAllMessage(fromClientId, fromClientName, data);
				}
				break;
			case ChatMsg.DEST_GAME_TEAM:
				// team
				if (gameChatFrame != null)
				{
					gameChatFrame.displayTeamMessage(fromClientId, fromClientName, data);
				}
				break;
			case ChatMsg.DEST_UNICAST:
				// unicast
				String destinationClientId = null;
				// Our own private messages come back as well, so the window key is the receiver
				// when we sent the message and the sender otherwise. Messages both ways between us
				// and B therefore land in B's window.
				if (fromClientId.equals(gameClient.getClientId()))
				{
					// sent by ourselves
					destinationClientId = toClientId;
				}
				else
				{
					// from another player
					destinationClientId = fromClientId;
				}
				unicastChatFrame = unicastChatFrames.get(destinationClientId);
				// A first private message from or to someone opens a window for that player, tied
				// to the game the current state puts in view.
				if (unicastChatFrame == null)
				{
					unicastChatFrame = createUnicastChatFrameIfNeeded(destinationClientId, getCurrentGameInfo());
				}
				unicastChatFrame.displayMessage(fromClientId, fromClientName, data);
				break;
			default:
				throw new IllegalArgumentException("Unknown destination type : " + destination);
		}
	}

	/**
	 * "hh" is the 12-hour clock field without an AM or PM marker, so 14:05:09 gives "[02:05:09] ",
	 * with a trailing space that separates it from the text.
	 */
	public static String createTimestampString()
	{
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		return ("[" + sdf.format(now) + "] ");
	}

	/**
	 * Marks server notices in chat, e.g. "bob joined" becomes "--- bob joined ---".
	 */
	public static String createConsoleMsgString(String msg)
	{
		return ("--- " + msg + " ---");
	}

	/**
	 * Three inserts at a tracked position: an optional timestamp, the sender's name and " > " in
	 * bold, then the text and a newline in the plain style.
	 */
	private void displayBroadcastChatMessage(String fromClientId, String fromClientName, String data)
	{
		StyledDocument document = (StyledDocument) serverChatTextPane.getDocument();
		try
		{
			int insertionIndex = document.getLength();
			if (Barricade.netMsgTimestampOption)
			{
				String timestampString = createTimestampString();
				document.insertString(insertionIndex, timestampString, timestampStyle);
				insertionIndex = insertionIndex + timestampString.length();
			}
			String senderHeader = fromClientName + " > ";
			document.insertString(insertionIndex, senderHeader, defaultHeaderStyle);
			insertionIndex += senderHeader.length();
			document.insertString(insertionIndex, data + "\n", defaultStyle);
		}
		catch (BadLocationException e)
		{
			logger.finest("Problem inserting message: " + Misc.throwableToString(e));
		}
		serverChatTextPane.setCaretPosition(document.getLength());
	}

	/**
	 * Returns null for our own id. Otherwise it reuses the window kept for that id, or creates one
	 * with the player's name from clients and the given game, registers it and shows it. Either
	 * way the window is brought to the front.
	 */
	public UnicastChatFrame createUnicastChatFrameIfNeeded(String otherParticipantClientId, GameInfo gameInfo)
	{
		if (otherParticipantClientId.equals(gameClient.getClientId()))
		{
			// note: no private chat with ourselves
			return (null);
		}
		UnicastChatFrame chatFrame = unicastChatFrames.get(otherParticipantClientId);
		if (chatFrame == null)
		{
			ClientInfo clientInfo = clients.get(otherParticipantClientId);
			chatFrame = new UnicastChatFrame(gameClient, otherParticipantClientId, clientInfo.getUserName(), gameInfo);
			unicastChatFrames.put(otherParticipantClientId, chatFrame);
			chatFrame.setVisible(true);
		}
		chatFrame.toFront();
		return (chatFrame);
	}

	/**
	 * A given id closes and forgets that player's window if one is open. Null closes every window
	 * and empties the map.
	 */
	public void removeUnicastChatFrame(String clientId)
	{
		logger.finest("Removing unicast window with : " + clientId);
		if (clientId != null)
		{
			UnicastChatFrame frame = unicastChatFrames.get(clientId);
			if (frame != null)
			{
				frame.dispose();
				unicastChatFrames.remove(clientId);
			}
		}
		else
		{
			for (UnicastChatFrame frame : unicastChatFrames.values())
			{
				frame.dispose();
			}
			unicastChatFrames.clear();
		}
	}
	// <editor-fold defaultstate="collapsed" desc="Helper classes">
	// <editor-fold defaultstate="collapsed" desc="GameJoiner">

	private class GameJoiner extends Thread
	{

		/**
		 * Enabled state of the create button before the join, restored when the join fails.
		 */
		private boolean oldCreateButtonEnabled = false;
		/**
		 * Owner of the password prompt and the error dialogs.
		 */
		private Component fatherComponent = null;
		private GameInfo gameToJoin = null;

		public GameJoiner(Component fatherComponent, boolean oldCreateButtonEnabled, GameInfo gameToJoin)
		{
			this.fatherComponent = fatherComponent;
			this.oldCreateButtonEnabled = oldCreateButtonEnabled;
			this.gameToJoin = gameToJoin;
		}

		/**
		 * Asks for the access password only for protected games, then waits here, off the caller's
		 * thread, for the server's answer code. On success it returns and leaves the buttons
		 * alone. Every other known answer, including a lost connection that shows nothing, ends by
		 * restoring the create button to its saved state and enabling join. An unknown code
		 * throws.
		 */
		@Override
		public void run()
		{
			logger.fine("Game joiner thread starting");
			String accessPassword = "";
			if (gameToJoin.isAccessPasswordNeeded())
			{
				logger.finest("Game to join requires an access password");
				accessPassword = InputDialog.askForString(fatherComponent, Barricade.messages.getString("game_server_frame_join_game_ask_for_password_title"), Barricade.messages.getString("game_server_frame_join_game_ask_for_password_msg"), accessPassword);
			}

			int joinAnswer = gameClient.joinGame(gameToJoin, accessPassword);
			switch (joinAnswer)
			{
				case AckMsg.ACK_OK:
					logger.finest("Server agreed to join the game");
					// choose to not change buttons enabled state, considering the state machine will be updated soon!
					return;
				// Handled like the named errors: a dialog, followed by
				// UpdateSystem.visitBlockedFeaturesURL.
				case 4:
					// normal case
					// note: means the board is not authorized in this client
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(fatherComponent, Barricade.messages.getString("game_server_frame_join_game_unauthorized_board_on_client_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					UpdateSystem.visitBlockedFeaturesURL();
					break;
				case 5:
					// normal case
					// note: means the team game mode is not authorized in this client
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(fatherComponent, Barricade.messages.getString("game_server_frame_join_game_unauthorized_team_game_on_client_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					UpdateSystem.visitBlockedFeaturesURL();
					break;
				case AckMsg.ERROR_WRONG_ACCESS_PASSWORD:
					// normal case
					// note: wrong access password
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(fatherComponent, Barricade.messages.getString("game_server_frame_join_game_wrong_access_password_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					break;
				case AckMsg.ERROR_SERVER_DISCONNECTED:
					break;
				case AckMsg.ERROR_UNKNOWN:
					// error case
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(fatherComponent, Barricade.messages.getString("game_server_frame_join_game_unknown_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					throw new IllegalStateException("Unknown joinGame result code: " + joinAnswer);
			}

			// reset button states as the transaction did not succeed
			logger.finest("Server did not allow to join the game");
			createGameButton.setEnabled(oldCreateButtonEnabled);
			joinGameButton.setEnabled(true);
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="MessageDisplayer">

	private class MessageDisplayer extends Thread
	{

		private int messageType = -1;
		private String title = null;
		private String message = null;
		private Component component = null;

		/**
		 * Maps the three InformationMsg types to a JOptionPane icon type and a localized title.
		 * Any other type throws here, before a thread is started.
		 */
		public MessageDisplayer(Component component, int serverMessageType, String message)
		{
			switch (serverMessageType)
			{
				case InformationMsg.MSG_TYPE_INFO:
					messageType = JOptionPane.INFORMATION_MESSAGE;
					title = Barricade.messages.getString("error_dialog_title_info");
					break;
				case InformationMsg.MSG_TYPE_WARNING:
					messageType = JOptionPane.WARNING_MESSAGE;
					title = Barricade.messages.getString("error_dialog_title_warning");
					break;
				case InformationMsg.MSG_TYPE_ERROR:
					messageType = JOptionPane.ERROR_MESSAGE;
					title = Barricade.messages.getString("error_dialog_title");
					break;
				default:
					throw new IllegalArgumentException("Unknown message type : " + serverMessageType);
			}
			this.component = component;
			this.message = message;
		}

		/**
		 * Beeps, then showMessageDialog blocks this thread until the user dismisses it.
		 */
		@Override
		public void run()
		{
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(component, message, title, messageType);
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="PlayerListModel">

	private static class PlayerListModel extends AbstractListModel
	{

		/**
		 * The players sorted by user name, ignoring case. It is a separate list that does not
		 * follow later changes to the clients map, so every redraw builds a new model.
		 */
		private List<ClientInfo> clientsList = new ArrayList<ClientInfo>();
		/**
		 * Position of the remembered player in the sorted list, or -1 when no id was given or that
		 * player has left.
		 */
		private int selectedPlayerIndex = -1;

		public PlayerListModel(Collection<ClientInfo> serverClients, String selectedPlayerId)
		{
			for (ClientInfo clientInfo : serverClients)
			{
				clientsList.add(clientInfo);
			}
			Collections.sort(clientsList, ClientInfoComparator.VALUE);

			if (selectedPlayerId != null)
			{
				logger.finest("Trying to find previously selected player : " + selectedPlayerId);
				// find previously selected player
				int index = 0;
				for (ClientInfo info : clientsList)
				{
					if (info.getClientId().equals(selectedPlayerId))
					{
						selectedPlayerIndex = index;
						break;
					}
					index++;
				}
			}
		}

		public int getSize()
		{
			return (clientsList.size());
		}

		public Object getElementAt(int i)
		{
			return (clientsList.get(i));
		}

		/**
		 * @return the selectedPlayerIndex
		 */
		public int getSelectedPlayerIndex()
		{
			return (selectedPlayerIndex);
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="GamesTableModel">

	private class GamesTableModel extends AbstractTableModel
	{

		/**
		 * The games sorted by name, ignoring case. Row indexes in the table, in getGame and in
		 * getGameIndex all refer to this order.
		 */
		private List<GameInfo> gamesList = new ArrayList<GameInfo>();

		public GamesTableModel(Collection<GameInfo> serverGames)
		{
			for (GameInfo gameInfo : serverGames)
			{
				gamesList.add(gameInfo);
			}
			sortList();
		}

		public int getRowCount()
		{
			return (gamesList.size());
		}

		public int getColumnCount()
		{
			return (8);
		}

		/**
		 * Column 1 shows the local board's name, or a not-available text when no local board has
		 * the checksum. Column 5 shows playing over enabled players, e.g. two of four as "2/4".
		 * Any other column returns "ERROR".
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			GameInfo gameInfo = gamesList.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					return (gameInfo.getName());
				case 1:
					long boardCheckSum = gameInfo.getBoardChecksum();
					BoardFile boardFile = Barricade.boardFiles.get(boardCheckSum);
					if (boardFile != null)
					{
						return (boardFile.getLocalizedName());
					}
					else
					{
						return (Barricade.messages.getString("game_server_frame_games_table_board_not_available"));
					}
				case 2:
					if (gameInfo.isGameInProgress())
					{
						return (Barricade.messages.getString("game_server_frame_games_table_state_column_value_started"));
					}
					else
					{
						return (Barricade.messages.getString("game_server_frame_games_table_state_column_value_opened"));
					}
				case 3:
					return (gameInfo.getCreatorUserName());
				case 4:
					return (booleanToI18NString(gameInfo.isTeamGame()));
				case 5:
					String playerLabel = Integer.valueOf(gameInfo.getNPlayingPlayers()).toString();
					playerLabel += "/";
					playerLabel += Integer.valueOf(gameInfo.getNEnabledPlayers()).toString();
					return (playerLabel);
				case 6:
					// value will be overridden by the cell renderer
					return (booleanToI18NString(gameInfo.isAccessPasswordNeeded()));
				case 7:
					// value will be overridden by the cell renderer
					return (booleanToI18NString(gameInfo.isMoveHelpAllowed()));
				default:
					return ("ERROR");
			}
		}

		/**
		 * Localized header text per column; unknown columns return "ERROR".
		 */
		public String getColumnName(int column)
		{
			switch (column)
			{
				case 0:
					return (Barricade.messages.getString("game_server_frame_games_table_name_column"));
				case 1:
					return (Barricade.messages.getString("game_server_frame_games_table_board_column"));
				case 2:
					return (Barricade.messages.getString("game_server_frame_games_table_state_column"));
				case 3:
					return (Barricade.messages.getString("game_server_frame_games_table_creator_column"));
				case 4:
					return (Barricade.messages.getString("game_server_frame_games_table_team_game_column"));
				case 5:
					return (Barricade.messages.getString("game_server_frame_games_table_players_number_column"));
				case 6:
					return (Barricade.messages.getString("game_server_frame_games_table_password_protected_column"));
				case 7:
					return (Barricade.messages.getString("game_server_frame_games_table_move_help_allowed_column"));
				default:
					return ("ERROR");
			}
		}

		/**
		 * Linear search by game id; returns -1 when the id is absent.
		 */
		public int getGameIndex(String gameId)
		{
			int index = 0;
			for (GameInfo gameInfo : gamesList)
			{
				if (gameId.equals(gameInfo.getGameId()))
				{
					return (index);
				}
				index++;
			}
			return (-1);
		}

		/**
		 * Returns null for an empty list or an index outside 0 to size minus 1, instead of
		 * throwing; callers treat null as nothing to act on.
		 */
		public GameInfo getGame(int index)
		{
			int size = gamesList.size();
			if (size == 0)
			{
				return (null);
			}
			if (index < 0 || index >= size)
			{
				return (null);
			}
			return (gamesList.get(index));
		}

		private void sortList()
		{
			Collections.sort(gamesList, GameInfoComparator.VALUE);
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="GameInfoComparator">

	private static class GameInfoComparator implements Comparator<GameInfo>
	{

		/**
		 * Shared instance, needed because the comparator holds no state.
		 */
		public static GameInfoComparator VALUE = new GameInfoComparator();

		/**
		 * @param arg0
		 * @param arg1
		 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second
		 */
		public int compare(GameInfo arg0, GameInfo arg1)
		{
			// Compares names ignoring case, so "alpha" sorts before "Beta". Equal names give 0 and
			// keep their order, since Collections.sort is stable.
			String first = arg0.getName();
			String second = arg1.getName();

			return (first.compareToIgnoreCase(second));
		}
	// </editor-fold>
	}

	// <editor-fold defaultstate="collapsed" desc="GamesTableCellRenderer">
	private static class GamesTableCellRenderer implements TableCellRenderer
	{

		// <editor-fold defaultstate="collapsed" desc="Fields">
		private int state = -1;
		/**
		 * RGB 0, 153, 0; used as the state column's colour for games still open.
		 */
		private static Color DARK_GREEN = new Color(0x00, 0x99, 0x00);
		// </editor-fold>

		public GamesTableCellRenderer(int state)
		{
			this.state = state;
		}

		// <editor-fold defaultstate="collapsed" desc="Table cell renderer">
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
		{
			// Builds a fresh opaque label per cell. Colours come in three layers, each overriding
			// the last: selection colours, then per-column colours and tooltips, then grey
			// whenever this renderer was built for a game state. Columns 4, 6 and 7 drop the text
			// and show an icon for their flag.
			Color selectedBackColor = table.getSelectionBackground();
			Color selectedForeColor = table.getSelectionForeground();
			Color nonSelectedBackColor = table.getBackground();
			Color nonSelectedForeColor = table.getForeground();

			JLabel textLabel = new JLabel();
			textLabel.setOpaque(true);
			textLabel.setText(value.toString());

			GamesTableModel model = (GamesTableModel) (table.getModel());
			GameInfo gameInfo = model.getGame(row);
			long boardCheckSum = gameInfo.getBoardChecksum();
			BoardFile boardFile = Barricade.boardFiles.get(boardCheckSum);
			boolean boardNotAvailable = (boardFile == null);

			if (selected)
			{
				textLabel.setBackground(selectedBackColor);
				textLabel.setForeground(selectedForeColor);
			}
			else
			{
				// note: same foreground color for all columns
				textLabel.setBackground(nonSelectedBackColor);
				textLabel.setForeground(nonSelectedForeColor);
			}

			// note: per column tooltips and colors
			switch (column)
			{
				case 0:
					// note: static per column color
					if (selected)
					{
						textLabel.setBackground(selectedBackColor);
						textLabel.setForeground(selectedForeColor);
					}
					else
					{
						textLabel.setBackground(nonSelectedBackColor);
						textLabel.setForeground(Color.BLUE);
					}
					textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_name_column_tooltip"));
					break;
				case 1:
					textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_board_column_tooltip"));
					// Red marks a board missing locally even on a selected row, because this
					// foreground replaces the selection colour set above.
					if (boardNotAvailable)
					{
						textLabel.setForeground(Color.RED);
					}
					break;
				case 2:
					boolean gameInProgress = gameInfo.isGameInProgress();
					if (selected)
					{
						textLabel.setBackground(selectedBackColor);
						textLabel.setForeground(selectedForeColor);
						if (gameInProgress)
						{
							textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_state_column_value_started_tooltip"));
						}
						else
						{
							textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_state_column_value_opened_tooltip"));
						}
					}
					else
					{
						textLabel.setBackground(nonSelectedBackColor);
						if (gameInProgress)
						{
							textLabel.setForeground(Color.RED);
							textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_state_column_value_started_tooltip"));
						}
						else
						{
							textLabel.setForeground(DARK_GREEN);
							textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_state_column_value_opened_tooltip"));
						}
					}
					break;
				case 3:
					textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_creator_column_tooltip"));
					break;
				case 4:
					// note: per cell icon and tooltip
					textLabel.setText("");
					if (gameInfo.isTeamGame())
					{
						textLabel.setIcon(new ImageIcon(Barricade.teamImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_team_game_column_value_team_tooltip"));
					}
					else
					{
						textLabel.setIcon(new ImageIcon(Barricade.notTeamImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_team_game_column_value_not_team_tooltip"));
					}
					break;
				case 5:
					textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_players_number_column_tooltip"));
					break;
				case 6:
					// note: per cell text, tooltip and color
					textLabel.setText("");
					if (gameInfo.isAccessPasswordNeeded())
					{
						textLabel.setIcon(new ImageIcon(Barricade.protectedImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_password_protected_column_value_protected_tooltip"));
					}
					else
					{
						textLabel.setIcon(new ImageIcon(Barricade.notProtectedImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_password_protected_column_value_not_protected_tooltip"));
					}
					break;
				case 7:
					// note: per cell text, tooltip and color
					textLabel.setText("");
					if (gameInfo.isMoveHelpAllowed())
					{
						textLabel.setIcon(new ImageIcon(Barricade.tableCheckedImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_move_help_allowed_column_value_allowed_tooltip"));
					}
					else
					{
						textLabel.setIcon(new ImageIcon(Barricade.tableForbiddenImage));
						textLabel.setToolTipText(Barricade.messages.getString("game_server_frame_games_table_move_help_allowed_column_value_not_allowed_tooltip"));
					}
					break;
			}
			// During a game every cell turns grey, selected rows get a light grey background, and
			// the icon columns switch to their grey images, so the table reads as inactive.
			if (state != GameClientStateMachine.NEUTRAL_STATE && state != GameClientStateMachine.SELECTED_STATE)
			{
				textLabel.setForeground(Color.GRAY);
				if (selected)
				{
					textLabel.setBackground(Color.LIGHT_GRAY);
				}
				switch (column)
				{
					case 4:
						if (gameInfo.isTeamGame())
						{
							textLabel.setIcon(new ImageIcon(Barricade.teamGreyImage));
						}
						else
						{
							textLabel.setIcon(new ImageIcon(Barricade.notTeamGreyImage));
						}
						break;
					case 6:
						if (gameInfo.isAccessPasswordNeeded())
						{
							textLabel.setIcon(new ImageIcon(Barricade.protectedGreyImage));
						}
						else
						{
							textLabel.setIcon(new ImageIcon(Barricade.notProtectedGreyImage));
						}
						break;
					case 7:
						if (gameInfo.isMoveHelpAllowed())
						{
							textLabel.setIcon(new ImageIcon(Barricade.tableCheckedGreyImage));
						}
						else
						{
							textLabel.setIcon(new ImageIcon(Barricade.tableForbiddenGreyImage));
						}
						break;
				}
			}
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
			textLabel.setVerticalAlignment(SwingConstants.CENTER);
			return (textLabel);
		}
		// </editor-fold>
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="GamesTableHeaderRenderer">

	private static class GamesTableHeaderRenderer extends DefaultTableCellRenderer
	{

		// <editor-fold defaultstate="collapsed" desc="Fields">
		private int state = -1;
		// </editor-fold>

		public GamesTableHeaderRenderer(int state)
		{
			this.state = state;
		}

		// <editor-fold defaultstate="collapsed" desc="Table header renderer">
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
		{
			// The superclass fills text and font. The header border and centring make the result
			// look like a header cell, and during a game unselected header text turns grey like
			// the cells.
			super.getTableCellRendererComponent(table, value, selected, focused, row, column);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			if (state != GameClientStateMachine.NEUTRAL_STATE && state != GameClientStateMachine.SELECTED_STATE)
			{
				if (!selected)
				{
					setForeground(Color.GRAY);
				}
			}
			return (this);
		}
		// </editor-fold>
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="PlayerCellRenderer">

	private static class PlayerCellRenderer implements ListCellRenderer
	{

		/**
		 * Builds a left-aligned row: the flag for the player's language, the user name, then a
		 * registered icon and an admin icon when those flags are set. Each part is opaque with the
		 * same background, so the whole row shows the selection colour. The language code is
		 * lower-cased for the flag lookup, e.g. "FR" becomes "fr".
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
		{
			// note: react in renderer to selection
			ClientInfo playerInfo = (ClientInfo) value;

			FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
			JPanel mainPanel = new JPanel(flowLayout);
			mainPanel.setOpaque(true);

			// note: fill all background with correct color
			Color selectedBackColor = list.getSelectionBackground();
			Color selectedForeColor = list.getSelectionForeground();
			Color nonSelectedBackColor = list.getBackground();
			Color nonSelectedForeColor = list.getForeground();
			if (selected)
			{
				mainPanel.setBackground(selectedBackColor);
				mainPanel.setForeground(selectedForeColor);
			}
			else
			{
				mainPanel.setBackground(nonSelectedBackColor);
				mainPanel.setForeground(nonSelectedForeColor);
			}

			JLabel localeLabel = new JLabel();
			localeLabel.setOpaque(true);
			String language = playerInfo.getLocale();
			localeLabel.setIcon(new ImageIcon(Initializer.getCountryFlagImage(language.toLowerCase())));
			if (selected)
			{
				localeLabel.setBackground(selectedBackColor);
				localeLabel.setForeground(selectedForeColor);
			}
			else
			{
				localeLabel.setBackground(nonSelectedBackColor);
				localeLabel.setForeground(nonSelectedForeColor);
			}
			localeLabel.setToolTipText(Barricade.messages.getString("game_server_frame_locale_tooltip"));
			mainPanel.add(localeLabel);

			JLabel playerLabel = new JLabel();
			playerLabel.setOpaque(true);
			playerLabel.setText(playerInfo.getUserName());
			if (selected)
			{
				playerLabel.setBackground(selectedBackColor);
				playerLabel.setForeground(selectedForeColor);
			}
			else
			{
				playerLabel.setBackground(nonSelectedBackColor);
				playerLabel.setForeground(nonSelectedForeColor);
			}
			mainPanel.add(playerLabel);

			if (playerInfo.isRegistered())
			{
				JLabel regLabel = new JLabel();
				regLabel.setOpaque(true);
				regLabel.setIcon(new ImageIcon(Barricade.registeredImage));
				if (selected)
				{
					regLabel.setBackground(selectedBackColor);
					regLabel.setForeground(selectedForeColor);
				}
				else
				{
					regLabel.setBackground(nonSelectedBackColor);
					regLabel.setForeground(nonSelectedForeColor);
				}
				regLabel.setToolTipText(Barricade.messages.getString("game_server_frame_registered_tooltip"));
				mainPanel.add(regLabel);
			}

			if (playerInfo.isAdmin())
			{
				JLabel adminLabel = new JLabel();
				adminLabel.setOpaque(true);
				adminLabel.setIcon(new ImageIcon(Barricade.serverAdminImage));
				if (selected)
				{
					adminLabel.setBackground(selectedBackColor);
					adminLabel.setForeground(selectedForeColor);
				}
				else
				{
					adminLabel.setBackground(nonSelectedBackColor);
					adminLabel.setForeground(nonSelectedForeColor);
				}
				adminLabel.setToolTipText(Barricade.messages.getString("game_server_frame_server_admin_tooltip"));
				mainPanel.add(adminLabel);
			}

			return (mainPanel);
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="ClientInfoComparator">

	private static class ClientInfoComparator implements Comparator<ClientInfo>
	{

		/**
		 * Shared instance; it orders players by user name ignoring case, so "alice" comes before
		 * "Bob".
		 */
		public static ClientInfoComparator VALUE = new ClientInfoComparator();

		/**
		 * @param arg0
		 * @param arg1
		 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second
		 */
		public int compare(ClientInfo arg0, ClientInfo arg1)
		{
			String first = arg0.getUserName();
			String second = arg1.getUserName();

			return (first.compareToIgnoreCase(second));
		}
	// </editor-fold>
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="PlayersListMouseAdapter">

	private class PlayersListMouseAdapter extends MouseAdapter
	{

		public PlayersListMouseAdapter()
		{
		}

		/**
		 * Checked on both press and release because Swing look-and-feels differ in which of the
		 * two counts as the popup trigger.
		 */
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		/**
		 * Selects the row under the pointer before showing the menu, so the popup items, which
		 * read the list selection, act on that player. updateMainMenuState also runs so the main
		 * menu matches. The popup rules mirror it, with player info always enabled. A position
		 * outside the list gives -1 and no menu.
		 */
		private void maybeShowPopup(MouseEvent e)
		{
			if (!e.isPopupTrigger())
			{
				return;
			}

			Point p = e.getPoint();
			int index = serverPlayersList.locationToIndex(p);
			logger.finest("Clicked on player index : " + index);
			if (index == -1)
			{
				// no player under the right click
				return;
			}
			serverPlayersList.setSelectedIndex(index);
			updateMainMenuState();
			ClientInfo selectedClientInfo = (ClientInfo) serverPlayersList.getSelectedValue();

			// adapt menu to current state
			privateChatPopupMenuItem.setEnabled(true);
			playerInfoPopupMenuItem.setEnabled(true);
			kickPlayerFromServerPopupMenuItem.setEnabled(true);
			kickPlayerFromGamePopupMenuItem.setEnabled(true);
			String selectedClientId = selectedClientInfo.getClientId();
			boolean itsUs = selectedClientId.equals(gameClient.getClientId());
			if (itsUs)
			{
				privateChatPopupMenuItem.setEnabled(false);
			}
			if (gameClient.isAdmin())
			{
				if (itsUs)
				{
					kickPlayerFromServerPopupMenuItem.setEnabled(false);
				}
			}
			else
			{
				kickPlayerFromServerPopupMenuItem.setEnabled(false);
			}
			if (clientState.getCurrentState() == GameClientStateMachine.CREATOR_STATE)
			{
				if (itsUs)
				{
					kickPlayerFromGamePopupMenuItem.setEnabled(false);
				}
				else
				{
					// note: only players of our game can be kicked from it
					if (!currentGame.isPartOfGame(selectedClientId))
					{
						kickPlayerFromGamePopupMenuItem.setEnabled(false);
					}
				}
			}
			else
			{
				kickPlayerFromGamePopupMenuItem.setEnabled(false);
			}

			playersListPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="AdminRequestor">

	private class AdminRequestor extends Thread
	{

		public AdminRequestor()
		{
		}

		/**
		 * Runs off the event thread because it waits for the server's answer. It asks for the
		 * password only when the server needs one; otherwise the preset value is sent. Every known
		 * answer except a lost connection beeps and shows a dialog. All known answers end in
		 * updateMainMenuState, which turns the become-admin item back on unless we are now admin.
		 */
		public void run()
		{
			logger.fine("Admin requestor thread starting");
			String adminPassword = "whatever";
			if (gameClient.isAdminPasswordNeeded())
			{
				adminPassword = InputDialog.askForString(Barricade.gameServerFrame, Barricade.messages.getString("network_input_message_password_title"), Barricade.messages.getString("network_input_message_admin_password"), "");
			}
			else
			{
				logger.finest("No admin password needed");
			}
			int becomeAdminAnswer = gameClient.becomeAdmin(adminPassword);
			switch (becomeAdminAnswer)
			{
				case AckMsg.ACK_OK:
					logger.finest("Server agreed to promote us to administrator");
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame, Barricade.messages.getString("game_server_frame_become_admin_ok_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
					break;
				case AckMsg.ERROR_SERVER_DISCONNECTED:
					break;
				case AckMsg.ERROR_UNKNOWN:
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame, Barricade.messages.getString("game_server_frame_become_admin_unknown_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					break;
				case AckMsg.ERROR_WRONG_ADMIN_PASSWORD:
					logger.finest("Server did not allow to promote us to administrator");
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame, Barricade.messages.getString("game_server_frame_become_admin_wrong_password_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					break;
				case AckMsg.ERROR_TOO_MUCH_ADMIN_ATTEMPTS:
					logger.finest("Server did not allow to promote us to administrator : too much admin attempts");
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame, Barricade.messages.getString("game_server_frame_become_admin_too_much_attepmts_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					throw new IllegalStateException("Unknown becomeAdmin result code: " + becomeAdminAnswer);
			}

			updateMainMenuState();
		}
	}
	// </editor-fold>
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify//GEN-BEGIN:variables">
	private javax.swing.JMenu adminMenu;
	private javax.swing.JMenuItem becomeAdminMenuItem;
	private javax.swing.JPanel boardPanel;
	private javax.swing.JButton createGameButton;
	private javax.swing.JPanel gamePanel;
	private javax.swing.JLabel gamesCountLabel;
	private javax.swing.JPanel gamesPanel;
	private javax.swing.JTable gamesTable;
	private javax.swing.JScrollPane gamesTableScrollPane;
	private javax.swing.JMenu helpMenu;
	private javax.swing.JPopupMenu.Separator jSeparator2;
	private javax.swing.JPopupMenu.Separator jSeparator3;
	private javax.swing.JPopupMenu.Separator jSeparator4;
	private javax.swing.JButton joinGameButton;
	private javax.swing.JMenuItem kickPlayerFromGameMenuItem;
	private javax.swing.JMenuItem kickPlayerFromGamePopupMenuItem;
	private javax.swing.JMenuItem kickPlayerFromServerMenuItem;
	private javax.swing.JMenuItem kickPlayerFromServerPopupMenuItem;
	private javax.swing.JSplitPane mainSplitPane;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JMenu optionsMenu;
	private javax.swing.JPanel parametersPanel;
	private javax.swing.JMenuItem playerInfoMenuItem;
	private javax.swing.JMenuItem playerInfoPopupMenuItem;
	private javax.swing.JLabel playersCountLabel;
	private javax.swing.JPopupMenu playersListPopupMenu;
	private javax.swing.JMenuItem privateChatMenuItem;
	private javax.swing.JMenuItem privateChatPopupMenuItem;
	private javax.swing.JMenuItem quitMenuItem;
	private javax.swing.JButton serverChatClearButton;
	private javax.swing.JPanel serverChatPane;
	private javax.swing.JButton serverChatSayButton;
	private javax.swing.JScrollPane serverChatScrollPane;
	private javax.swing.JSplitPane serverChatSplitPane;
	private javax.swing.JTextField serverChatTextField;
	private javax.swing.JLabel serverChatTextFieldLabel;
	private javax.swing.JTextPane serverChatTextPane;
	private javax.swing.JMenuItem serverInfoMenuItem;
	private javax.swing.JList serverPlayersList;
	private javax.swing.JScrollPane serverPlayersListScrollPane;
	private javax.swing.JPanel serverPlayersPane;
	private javax.swing.JCheckBoxMenuItem soundJoinCheckBoxMenuItem;
	private javax.swing.JCheckBoxMenuItem soundKickCheckBoxMenuItem;
	private javax.swing.JCheckBoxMenuItem soundLeaveCheckBoxMenuItem;
	private javax.swing.JCheckBoxMenuItem soundReceiveCheckBoxMenuItem;
	private javax.swing.JCheckBoxMenuItem soundSendCheckBoxMenuItem;
	private javax.swing.JMenu soundsMenu;
	private javax.swing.JCheckBoxMenuItem timestampCheckBoxMenuItem;
	private javax.swing.JMenuItem tutorialMenuItem;
	private javax.swing.JButton unicastChatButton;
	// End of variables declaration//GEN-END:variables
	// </editor-fold>
}
