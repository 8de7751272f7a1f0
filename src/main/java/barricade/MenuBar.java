/*
 * Builds and rebuilds the game window's menu bar from the current state-machine state, and carries
 * out the menu commands: starting, stopping, saving and restoring games, choosing boards, skins,
 * music and language, and network play. updateWithNewState recreates most menus on each call,
 * reading the static options and flags held by Barricade; the options menu is built only once and
 * afterwards just has its enabled flags refreshed. Commands that change the game first take the
 * StateKeeper's event-generation section, then either release it or end it by notifying a new
 * event. loadBoard is the common path for board and skin changes: it rebuilds the skin and the
 * game and records the chosen checksums, which later menus mark as selected.
 */
package barricade;

import barricade.core.Board;
import barricade.core.GameFactory;
import barricade.core.Pawn;
import barricade.core.PlayerPawn;
import barricade.core.Skin;
import barricade.core.SkinFactory;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.init.ResourceFile;
import barricade.init.SavedGameFile;
import barricade.init.SkinFile;
import barricade.network.gui.CreateServerDialog;
import barricade.network.gui.GameServerConnectDialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import tools.gui.MouseWheelAdapter;
import tools.gui.WindowPosition;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Menu bar that is also an EventProvider. setStateKeeper must be called before any command that
 * takes the event-generation section. setPlayBoard must be called before the move-help option is
 * changed during play.
 */
public class MenuBar extends JMenuBar implements EventProvider
{                            
  /**
   * Owner frame for the connect, server and start dialogs and for the stop-game confirmation.
   */
  private JFrame mainFrame = null;
  
  /**
   * Board view whose possible-destinations blinker is started and stopped by
   * updatePDBlinkerStatus.
   */
  private PlayBoard playBoard = null;
  private StateKeeper stateKeeper = null;
  
  /**
   * Localized board names in sorted order. Index i of boardStrings, boardChecksums, boardMenuItems
   * and boardMenuItemMouseListeners all refer to the same board file.
   */
  private String [] boardStrings = null;  
  /**
   * Board checksums, used as keys of Barricade.boardFiles, parallel to boardStrings.
   */
  private long [] boardChecksums = null;
  /**
   * Preview listener for each board item; entries stay null when board preview is off, and the
   * cleanup skips them.
   */
  private ResourceMenuItemMouseListener [] boardMenuItemMouseListeners = null;
  /**
   * Skin names, with their checksums in skinChecksums, are parallel arrays built the same way as
   * the board ones.
   */
  private String [] skinStrings = null;
  private long [] skinChecksums = null;
  /**
   * Preview listener for each skin item, with null entries when skin preview is off.
   */
  private ResourceMenuItemMouseListener [] skinMenuItemMouseListeners = null;

  /**
   * Checksums last passed to loadBoard, or -1 before the first load. Rebuilt menus select the
   * matching radio items, and the stop command reloads these two.
   */
  private long lastSelectedBoardChecksum = -1;
  private long lastSelectedSkinChecksum = -1;
  
  /**
   * Display names and Locale objects in parallel; loadLocale maps a chosen name back to its Locale
   * through the shared index.
   */
  private String [] localeStrings = null;
  private Locale [] locales = null;
  /**
   * Music display names and sound keys in parallel. The key is both the radio item's action
   * command and the id passed to the sound manager.
   */
  private String [] musicStrings = null;
  private String [] musicKeys = null;
          
	private JMenu gameMenu;
	private JMenuItem newGameMenuItem; 
	private JMenuItem stopGameMenuItem;
	private JMenuItem loadGameMenuItem;
	private JMenuItem saveGameMenuItem;
	private JMenu networkGameMenu;
  private JMenuItem connectToServerMenuItem;
	private JMenuItem createServerAndConnectMenuItem;
	private JMenuItem quitMenuItem;
	private JMenu boardMenu;
  private JMenuItem boardEditorMenuItem;
	private JMenuItem boardManagerMenuItem;
	private JCheckBoxMenuItem boardPreviewCheckBoxMenuItem;
	private javax.swing.ButtonGroup boardButtonGroup;
	private JRadioButtonMenuItem [] boardMenuItems;
	private JMenu optionsMenu;
	private JCheckBoxMenuItem autoDiceCheckBoxMenuItem;
	private JCheckBoxMenuItem moveHelpCheckBoxMenuItem;
	private JCheckBoxMenuItem coloredHandCheckBoxMenuItem;
	private JCheckBoxMenuItem stateBarCheckBoxMenuItem;
  /**
   * Submenu that holds a panel rather than items: the speed slider plus OK and reset buttons.
   */
  private JMenu botMovesSpeedMenu;
    private JPanel sliderPanel;
      private JSlider botMovesSpeedSlider;
      private JButton sliderOkButton;
      private JButton sliderResetButton;
  private JMenu soundMenu;
	private JCheckBoxMenuItem soundEffectsCheckBoxMenuItem;
	private JCheckBoxMenuItem musicCheckBoxMenuItem;
  private JMenu musicMenu;
    private javax.swing.ButtonGroup musicButtonGroup;
    private JRadioButtonMenuItem [] musicMenuItems;
	private JMenu appearanceMenu;
	private JMenuItem boardSizeMenuItem;
	private JMenu skinMenu;
	private JCheckBoxMenuItem skinPreviewCheckBoxMenuItem;
	private javax.swing.ButtonGroup skinButtonGroup;
	private JRadioButtonMenuItem [] skinMenuItems;
	private JMenu languageMenu;
  private javax.swing.ButtonGroup localeButtonGroup;
	private JRadioButtonMenuItem [] languageMenuItems;
	private JMenu aboutMenu;
  private JMenuItem welcomeMenuItem;
  private JMenuItem helpMenuItem;
	private JMenuItem versionMenuItem;
	private JMenuItem checkUpdateMenuItem;
	private JMenuItem featuresMenuItem;
  private JMenu testMenu;
  private JMenuItem startAiTestSessionMenuItem;
  private JMenuItem startRandomAiTestSessionMenuItem;
  private JMenuItem stopAiTestSessionMenuItem;
  
  /**
   * Static so that the static listener class can record the last item the mouse entered. The
   * cleanup methods then dispose its window even after a rebuild has replaced the listener arrays.
   */
  private static ResourceMenuItemMouseListener lastEngagedBoardMenuItemMouseListener = null;
  private static ResourceMenuItemMouseListener lastEngagedSkinMenuItemMouseListener = null;
  
  
  /**
   * Only fills the board, skin, locale and music tables; no menu exists until updateWithNewState
   * is first called.
   */
  public MenuBar(final JFrame mainFrame)
  {
    super();
    this.mainFrame = mainFrame;
    updateBoardsInfo();
    updateSkinsInfo();
    localeStrings = Barricade.localesInfo.getLocaleStrings();
    locales = Barricade.localesInfo.getLocales();
    musicStrings = Barricade.musicsInfo.getMusicStrings();
    musicKeys = Barricade.musicsInfo.getMusicKeys();
  }
  
  public void updateBoardsInfo()
  {
    // Sorted list of the board ResourceFiles. Both arrays are reallocated to its size, so an empty
    // map gives empty arrays and an empty board list in the menu.
    List list = ResourceFile.alphabeticalSort(Barricade.boardFiles);
    boardStrings = new String[list.size()];
    boardChecksums = new long[list.size()];
    // Running index that keeps names and checksums aligned; for example, the third sorted file
    // fills slot 2 of both arrays.
    int le_number = 0;
    for ( Iterator e = list.iterator(); e.hasNext();)
    {
      ResourceFile current_file = (ResourceFile)e.next();
      boardStrings[le_number] = current_file.getLocalizedName();
      boardChecksums[le_number] = current_file.getChecksum();
      le_number ++ ;
    }
  }
  
  /**
   * Same as updateBoardsInfo but for skins; loadLocale calls both after reloading the resource
   * maps.
   */
  private void updateSkinsInfo()
  {
    List list = ResourceFile.alphabeticalSort(Barricade.skinFiles);
    skinStrings = new String[list.size()];
    skinChecksums = new long[list.size()];
    int le_number = 0;
    for ( Iterator e = list.iterator(); e.hasNext();)
    {
      ResourceFile current_file = (ResourceFile)e.next();
      skinStrings[le_number] = current_file.getLocalizedName();
      skinChecksums[le_number] = current_file.getChecksum();
      le_number ++ ;
    }
  }

  public void setPlayBoard(PlayBoard playBoard)
  {
    this.playBoard = playBoard;
  }
  
  public StateKeeper getStateKeeper()
  {
    return stateKeeper;
  }

  public void setStateKeeper(StateKeeper stateKeeper)
  {
    this.stateKeeper = stateKeeper;
  }
  
  /**
   * Rebuilds the menus for the given state. Each menu except the options menu is removed,
   * recreated and added back in a fixed order. Texts therefore follow the current messages bundle,
   * and enabled flags follow the state, the test session and the network flags. The board and skin
   * tables must already be filled.
   */
  public void updateWithNewState(int state)
  {
    // Heavyweight popups, so the menus are drawn above heavyweight components of the window rather
    // than under them.
    javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		if (gameMenu != null) remove(gameMenu);
		gameMenu = new JMenu();
		gameMenu.setText(Barricade.messages.getString("menu_game"));
		// Mnemonics are set only for French and English; any other locale leaves the menu without
		// one.
		if (Barricade.locale.equals(Locale.FRENCH)) gameMenu.setMnemonic('J');
		if (Barricade.locale.equals(Locale.ENGLISH)) gameMenu.setMnemonic('G');
	  newGameMenuItem = new JMenuItem();
		newGameMenuItem.setText(Barricade.messages.getString("menu_new_game"));
		newGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		newGameMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {newGame();}});
		// A new game is blocked during an AI test session and while connected to a server.
		newGameMenuItem.setEnabled(!TestWindow.testSessionInProgress && !Barricade.connectedToServer);
		gameMenu.add(newGameMenuItem);
	  stopGameMenuItem = new JMenuItem();
		stopGameMenuItem.setText(Barricade.messages.getString("menu_stop_game"));
		stopGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		// Stopping is done by reloading the last board and skin; loadBoard asks for confirmation
		// during play and then replaces the game.
		stopGameMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {loadBoard(lastSelectedBoardChecksum, lastSelectedSkinChecksum);}});
		// There is nothing to stop when a board is loaded without a game, or when a game has been
		// won.
		if (state == StateMachine.LOADED_STATE  || state == StateMachine.WON_STATE) stopGameMenuItem.setEnabled(false);
		else stopGameMenuItem.setEnabled(!TestWindow.testSessionInProgress && !Barricade.connectedToServer);
		gameMenu.add(stopGameMenuItem);
  	networkGameMenu = new JMenu();
  	networkGameMenu.setText(Barricade.messages.getString("network_game"));
  	// Network play is disabled when jnlp is set, during the two play states, and while already
  	// connected.
  	if (!Barricade.jnlp) { if (state == StateMachine.DICE_TO_THROW_STATE  || state == StateMachine.PLAYER_MUST_PLAY_STATE) networkGameMenu.setEnabled(false); else networkGameMenu.setEnabled(!Barricade.connectedToServer); }
  	else networkGameMenu.setEnabled(false);
  	  connectToServerMenuItem = new JMenuItem();
    	connectToServerMenuItem.setText(Barricade.messages.getString("network_game_connect_to_server"));
    	connectToServerMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
    	connectToServerMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {connectToServer();}});
    	connectToServerMenuItem.setEnabled(!TestWindow.testSessionInProgress);
    	networkGameMenu.add(connectToServerMenuItem);
  	  createServerAndConnectMenuItem = new JMenuItem();
    	createServerAndConnectMenuItem.setText(Barricade.messages.getString("network_game_create_server_and_connect"));
    	createServerAndConnectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
    	createServerAndConnectMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {createServerAndConnect();}});
    	createServerAndConnectMenuItem.setEnabled(!TestWindow.testSessionInProgress);
    	networkGameMenu.add(createServerAndConnectMenuItem);
		gameMenu.add(new JSeparator());
		gameMenu.add(networkGameMenu);
	  loadGameMenuItem = new JMenuItem();
		loadGameMenuItem.setText(Barricade.messages.getString("menu_load_game"));
		loadGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		loadGameMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {loadSavedGame();}});
		loadGameMenuItem.setEnabled(!TestWindow.testSessionInProgress && !Barricade.connectedToServer);
		gameMenu.add(new JSeparator());
		gameMenu.add(loadGameMenuItem);
	  saveGameMenuItem = new JMenuItem();
		saveGameMenuItem.setText(Barricade.messages.getString("menu_save_game"));
		saveGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		saveGameMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {saveGame();}});
		saveGameMenuItem.setEnabled(false);
		// Saving needs a local, non-test game at a point that saveGame can record: either waiting
		// for a manual roll (automatic dice off) or waiting for a move. In addition, the current
		// player's type must be 0. With automatic dice on, the roll state does not enable saving.
		if (!TestWindow.testSessionInProgress && !Barricade.connectedToServer &&
				((state == StateMachine.DICE_TO_THROW_STATE && !Barricade.automaticDiceOption) || state == StateMachine.PLAYER_MUST_PLAY_STATE) &&
			Barricade.game.getCurrentPlayer().getType() == 0) saveGameMenuItem.setEnabled(true);
		gameMenu.add(saveGameMenuItem);
		quitMenuItem = new JMenuItem();
		quitMenuItem.setText(Barricade.messages.getString("menu_quit"));
		quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		quitMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){endProgram(e);}});
		gameMenu.add(new JSeparator());
		gameMenu.add(quitMenuItem);
		add(gameMenu);

		if (boardMenu != null) remove(boardMenu);
		boardMenu = new JMenu();
		// Boards cannot be changed during a test session or in a network game.
		boardMenu.setEnabled(!TestWindow.testSessionInProgress && !Barricade.networkGame);
		boardMenu.setText(Barricade.messages.getString("menu_board"));
		if (Barricade.locale.equals(Locale.FRENCH)) boardMenu.setMnemonic('P');
		if (Barricade.locale.equals(Locale.ENGLISH)) boardMenu.setMnemonic('B');
	  boardEditorMenuItem = new JMenuItem();
		boardEditorMenuItem.setText(Barricade.messages.getString("menu_board_editor"));
		boardEditorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
		boardEditorMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){Barricade.displayBoardEditor();}});
		// The editor and the manager are unavailable while a game is being played or while
		// connected.
		if (state == StateMachine.DICE_TO_THROW_STATE  || state == StateMachine.PLAYER_MUST_PLAY_STATE) boardEditorMenuItem.setEnabled(false);
		else boardEditorMenuItem.setEnabled(!TestWindow.testSessionInProgress && !Barricade.connectedToServer);
		boardMenu.add(boardEditorMenuItem);
	  boardManagerMenuItem = new JMenuItem();
		boardManagerMenuItem.setText(Barricade.messages.getString("menu_board_manager"));
		boardManagerMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		boardManagerMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { new BoardManagerDialog(Barricade.barricade, BoardManagerDialog.MANAGER_MODE, null);}});
		if (state == StateMachine.DICE_TO_THROW_STATE  || state == StateMachine.PLAYER_MUST_PLAY_STATE) boardManagerMenuItem.setEnabled(false);
		else boardManagerMenuItem.setEnabled(!TestWindow.testSessionInProgress && !Barricade.connectedToServer);
		boardMenu.add(boardManagerMenuItem);
		boardPreviewCheckBoxMenuItem = new JCheckBoxMenuItem();
		boardPreviewCheckBoxMenuItem.setSelected(Barricade.boardPreviewOption);
		boardPreviewCheckBoxMenuItem.setText(Barricade.messages.getString("menu_board_preview"));
		boardPreviewCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		// Toggling stores the option, then reloads resources through loadLocale(null), which ends
		// with OPTION_CHANGED_EVENT.
		boardPreviewCheckBoxMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.boardPreviewOption = ((JCheckBoxMenuItem)e.getSource()).getState(); Initializer.updatePropertyFile(); forceReloadResourceFiles(); } });
    if (state == StateMachine.DICE_TO_THROW_STATE  || state == StateMachine.PLAYER_MUST_PLAY_STATE) boardPreviewCheckBoxMenuItem.setEnabled(false);
    else boardPreviewCheckBoxMenuItem.setEnabled(Barricade.isRegistered);
		boardMenu.add(boardPreviewCheckBoxMenuItem);
		boardMenu.add(new JSeparator());
		// Radio items, the button group and the listener array are recreated at the size of the
		// current board table.
		boardMenuItems = new JRadioButtonMenuItem[boardStrings.length];
		boardButtonGroup = new javax.swing.ButtonGroup();
    boardMenuItemMouseListeners = new ResourceMenuItemMouseListener[boardStrings.length];

    for (int i=0; i < boardStrings.length; i++)
		{
  		boardMenuItems[i] = new JRadioButtonMenuItem();
  		// Unregistered copies disable boards whose checksum is not authorized. The first argument
  		// is true when not connected, matching the true passed for local games elsewhere in this
  		// class.
  		if (!Barricade.isRegistered && !Initializer.isAuthorizedBoardChecksum(!Barricade.connectedToServer, boardChecksums[i])) boardMenuItems[i].setEnabled(false);
  		boardMenuItems[i].setText(boardStrings[i]);
  		// The checksum travels as the action command text and the listener parses it back; for
  		// example, checksum 12345 is carried as "12345".
  		boardMenuItems[i].setActionCommand(Long.toString(boardChecksums[i]));
      // Closes any open previews, then loads the chosen board with the current skin.
      boardMenuItems[i].addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cleanupBoardWindows(); String selected_board_to_load_checksum = e.getActionCommand(); long selected_board_to_load_checksum_long = (new Long(selected_board_to_load_checksum)).longValue(); loadBoard(selected_board_to_load_checksum_long, lastSelectedSkinChecksum);}});
    // Preview listeners are attached only when the option is on; otherwise the array entry stays
    // null.
    if (Barricade.barricade.boardPreviewOption)
    {
      boardMenuItemMouseListeners[i] = new ResourceMenuItemMouseListener(true, boardChecksums[i]);
      boardMenuItems[i].addMouseListener(boardMenuItemMouseListeners[i]);
    }
    // Marks the board that was loaded last, so the group shows the current board after each
    // rebuild.
    if (boardChecksums[i] == lastSelectedBoardChecksum) boardMenuItems[i].setSelected(true);
	  boardButtonGroup.add(boardMenuItems[i]);
	  // In a registered copy, boards accepted by isOriginalBoardChecksum are drawn in blue.
	  if (Barricade.isRegistered && Initializer.isOriginalBoardChecksum(boardChecksums[i]))
	  {
  		boardMenuItems[i].setForeground(Color.BLUE);
	  }
  	boardMenu.add(boardMenuItems[i]);
	}
  // Only unregistered copies close previews when the menu is deselected. Otherwise previews close
  // through mouseExited or an item's action.
  if (!Barricade.isRegistered)
  {
    boardMenu.addMenuListener(new MenuListener()
    {
      public void menuDeselected(MenuEvent e) { cleanupBoardWindows(); }
      public void menuSelected(MenuEvent e) { }
      public void menuCanceled(MenuEvent e) { }
    });
  }
  add(boardMenu);

		// The options menu is created once and kept across calls, so its listeners and slider are
		// never duplicated. Later calls only refresh its enabled flags below;
		// updateOptionsMenuLocale refreshes its texts.
		if (optionsMenu == null)
		{
		    optionsMenu = new JMenu();
		    if (Barricade.locale.equals(Locale.FRENCH)) optionsMenu.setMnemonic('O');
		    if (Barricade.locale.equals(Locale.ENGLISH)) optionsMenu.setMnemonic('O');
		    autoDiceCheckBoxMenuItem = new JCheckBoxMenuItem();
  			autoDiceCheckBoxMenuItem.setSelected(Barricade.automaticDiceOption);
		    autoDiceCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
			autoDiceCheckBoxMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){Barricade.automaticDiceOption = ((JCheckBoxMenuItem)e.getSource()).getState();Initializer.updatePropertyFile();}});
	   		optionsMenu.add(autoDiceCheckBoxMenuItem);
  			moveHelpCheckBoxMenuItem = new JCheckBoxMenuItem();
  			moveHelpCheckBoxMenuItem.setSelected(Barricade.moveHelpOption);
		    moveHelpCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
			moveHelpCheckBoxMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){Barricade.moveHelpOption = ((JCheckBoxMenuItem)e.getSource()).getState();updatePDBlinkerStatus();Initializer.updatePropertyFile();}});
	   		optionsMenu.add(moveHelpCheckBoxMenuItem);
  			coloredHandCheckBoxMenuItem = new JCheckBoxMenuItem();
  			coloredHandCheckBoxMenuItem.setSelected(Barricade.coloredHandOption);
		    coloredHandCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
			coloredHandCheckBoxMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){Barricade.coloredHandOption = ((JCheckBoxMenuItem)e.getSource()).getState();Barricade.barricade.updateHandImagesAndCursors();Initializer.updatePropertyFile();}});
      optionsMenu.add(coloredHandCheckBoxMenuItem);
      stateBarCheckBoxMenuItem = new JCheckBoxMenuItem();
      stateBarCheckBoxMenuItem.setSelected(Barricade.displayStateBarOption);
      stateBarCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
      stateBarCheckBoxMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){Barricade.displayStateBarOption = ((JCheckBoxMenuItem)e.getSource()).getState();Initializer.updatePropertyFile();}});
      optionsMenu.add(stateBarCheckBoxMenuItem);
      botMovesSpeedMenu = new JMenu();
      sliderPanel = new JPanel();
      sliderPanel.setLayout(new FlowLayout());
        // Range is 100 to 2000, starting at the stored speed. With snapping to the 50-step minor
        // ticks counted from 100, values land on 100, 150, 200 and so on.
        botMovesSpeedSlider = new JSlider(100,2000,Barricade.botMovesSpeed);
        botMovesSpeedSlider.setMajorTickSpacing(100);
        botMovesSpeedSlider.setMinorTickSpacing(50);
        botMovesSpeedSlider.setPaintTicks(true);
        botMovesSpeedSlider.setSnapToTicks(true);
        botMovesSpeedSlider.addChangeListener(new javax.swing.event.ChangeListener()
          {
            public void stateChanged(javax.swing.event.ChangeEvent e)
            {
              int new_value = botMovesSpeedSlider.getValue();
              // Only a real change is stored, so change events that repeat the same value do not
              // rewrite the property file.
              if (new_value != Barricade.botMovesSpeed)
                updateBotMovesSpeed(new_value);
            }
          });
        sliderPanel.add(botMovesSpeedSlider);
        sliderPanel.addMouseWheelListener(new MouseWheelAdapter(botMovesSpeedSlider, 10, Barricade.logger));
        sliderOkButton = new JButton();
        sliderOkButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // OK only hides the submenu and options popups and deselects the options menu; the
              // value is already stored by the change listener.
              botMovesSpeedMenu.getPopupMenu().setVisible(false);
              optionsMenu.getPopupMenu().setVisible(false);
              optionsMenu.setSelected(false);
            }
          });
        sliderPanel.add(sliderOkButton);
        sliderResetButton = new JButton();
        sliderResetButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Setting the default fires the change listener, which stores the value if it
              // differs from the current speed.
              botMovesSpeedSlider.setValue(Initializer.DEFAULT_BOT_MOVES_SPEED_VALUE);
            }
          });
        sliderPanel.add(sliderResetButton);
      botMovesSpeedMenu.add(sliderPanel);
      optionsMenu.add(new JSeparator());
      optionsMenu.add(botMovesSpeedMenu);
  		// Texts are set here and again by loadLocale, since this menu is not recreated when the
  		// language changes.
  		updateOptionsMenuLocale();
		}
		// Automatic dice is locked while connected. Move help stays enabled unless connected to a
		// network game that does not allow it.
		autoDiceCheckBoxMenuItem.setEnabled(!Barricade.connectedToServer);
		if (!Barricade.connectedToServer) moveHelpCheckBoxMenuItem.setEnabled(true);
		else
	    	{
			if (Barricade.networkGame && !Barricade.networkGameMoveHelpAllowed) moveHelpCheckBoxMenuItem.setEnabled(false);
			else moveHelpCheckBoxMenuItem.setEnabled(true);
	    	}
  		// Adding a menu that is already in this bar moves it to the end. The order game, board,
  		// options, sound, appearance, about therefore holds on every rebuild.
  		add(optionsMenu);

  	if (soundMenu != null) remove(soundMenu);
  	soundMenu = new JMenu();
  	soundMenu.setText(Barricade.messages.getString("menu_sound"));
  	if (Barricade.locale.equals(Locale.FRENCH)) soundMenu.setMnemonic('S');
  	if (Barricade.locale.equals(Locale.ENGLISH)) soundMenu.setMnemonic('S');
  	  soundEffectsCheckBoxMenuItem = new JCheckBoxMenuItem();
  	  soundEffectsCheckBoxMenuItem.setSelected(Barricade.soundEffectsOption);
  	  soundEffectsCheckBoxMenuItem.setText(Barricade.messages.getString("menu_sound_effects"));
  	  soundEffectsCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
  	  soundEffectsCheckBoxMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.soundEffectsOption = ((JCheckBoxMenuItem)e.getSource()).getState();Initializer.updatePropertyFile(); }});
  	soundMenu.add(soundEffectsCheckBoxMenuItem);
  	  musicCheckBoxMenuItem = new JCheckBoxMenuItem();
  	  musicCheckBoxMenuItem.setSelected(Barricade.musicOption);
  	  musicCheckBoxMenuItem.setText(Barricade.messages.getString("menu_music"));
  	  musicCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
  	  musicCheckBoxMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.musicOption = ((JCheckBoxMenuItem)e.getSource()).getState();updateMusicStatus();Initializer.updatePropertyFile(); }});
  	soundMenu.add(musicCheckBoxMenuItem);
      musicMenu = new JMenu(Barricade.messages.getString("menu_music_menu"));
      musicMenuItems = new JRadioButtonMenuItem[musicStrings.length];
      musicButtonGroup = new javax.swing.ButtonGroup();
        for (int i=0; i < musicStrings.length; i++)
        {
          musicMenuItems[i] = new JRadioButtonMenuItem();
          // Unregistered copies can only pick the music whose key is hip_hop_musicId.
          if (!Barricade.isRegistered && !musicKeys[i].equals("hip_hop_musicId")) musicMenuItems[i].setEnabled(false);
          musicMenuItems[i].setText(musicStrings[i]);
    	  // Marks the stored music choice as the selected radio item.
    	  if (Barricade.musicIdOption.compareTo(musicKeys[i]) == 0) musicMenuItems[i].setSelected(true);
  		musicMenuItems[i].setActionCommand(musicKeys[i]);
          musicMenuItems[i].addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                String new_music = e.getActionCommand();
                // Only a different key triggers the music update and the property-file write.
                if (!Barricade.musicIdOption.equals(new_music))
                {
                  updateMusicStatus();
                  Barricade.musicIdOption = new_music;
                  Initializer.updatePropertyFile();
                }
              }
            } );
  	    musicButtonGroup.add(musicMenuItems[i]);
  	    musicMenu.add(musicMenuItems[i]);
        }
      soundMenu.add(new JSeparator());
      soundMenu.add(musicMenu);
  	add(soundMenu);

		if (appearanceMenu != null) remove(appearanceMenu);
		appearanceMenu = new JMenu();
		appearanceMenu.setText(Barricade.messages.getString("menu_appearance"));
		if (Barricade.locale.equals(Locale.FRENCH)) appearanceMenu.setMnemonic('A');
		if (Barricade.locale.equals(Locale.ENGLISH)) appearanceMenu.setMnemonic('A');
		// The whole appearance menu is disabled during an AI test session.
		appearanceMenu.setEnabled(!TestWindow.testSessionInProgress);
	  	boardSizeMenuItem = new JMenuItem();
    	boardSizeMenuItem.setText(Barricade.messages.getString("menu_window_size"));
    	boardSizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
    	boardSizeMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {Barricade.barricade.displayGraphicsDialog();}});
    	appearanceMenu.add(boardSizeMenuItem);
		skinPreviewCheckBoxMenuItem = new JCheckBoxMenuItem();
		skinPreviewCheckBoxMenuItem.setSelected(Barricade.skinPreviewOption);
		skinPreviewCheckBoxMenuItem.setText(Barricade.messages.getString("menu_skin_preview"));
		skinPreviewCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK));
		// Same flow as board preview: store, persist, then reload resources through
		// loadLocale(null).
		skinPreviewCheckBoxMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.skinPreviewOption = ((JCheckBoxMenuItem)e.getSource()).getState(); Initializer.updatePropertyFile(); forceReloadResourceFiles(); } });
    if (state == StateMachine.DICE_TO_THROW_STATE  || state == StateMachine.PLAYER_MUST_PLAY_STATE) skinPreviewCheckBoxMenuItem.setEnabled(false);
    else skinPreviewCheckBoxMenuItem.setEnabled(Barricade.isRegistered);
		appearanceMenu.add(new JSeparator());
		appearanceMenu.add(skinPreviewCheckBoxMenuItem);
		skinMenu = new JMenu();
		skinMenu.setText(Barricade.messages.getString("menu_skin_menu"));
		// Skins cannot be changed in a network game.
		skinMenu.setEnabled(!Barricade.networkGame);
		skinMenuItems = new JRadioButtonMenuItem[skinStrings.length];
		skinButtonGroup = new javax.swing.ButtonGroup();
    skinMenuItemMouseListeners = new ResourceMenuItemMouseListener[skinStrings.length];

    for (int i=0; i < skinStrings.length; i++)
  	{
    	skinMenuItems[i] = new JRadioButtonMenuItem();
    	// Unregistered copies disable skins that Initializer does not authorize.
    	if (!Barricade.isRegistered && !Initializer.isAuthorizedSkinChecksum(skinChecksums[i])) skinMenuItems[i].setEnabled(false);
  		skinMenuItems[i].setText(skinStrings[i]);
  		skinMenuItems[i].setActionCommand(Long.toString(skinChecksums[i]));
      // Keeps the current board and reloads it with the chosen skin.
      skinMenuItems[i].addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cleanupSkinWindows(); String selected_skin_to_load_checksum = e.getActionCommand(); long selected_skin_to_load_checksum_long = (new Long(selected_skin_to_load_checksum)).longValue(); loadBoard(lastSelectedBoardChecksum, selected_skin_to_load_checksum_long);}});
    if (Barricade.barricade.skinPreviewOption)
    {
      skinMenuItemMouseListeners[i] = new ResourceMenuItemMouseListener(false, skinChecksums[i]);
      skinMenuItems[i].addMouseListener(skinMenuItemMouseListeners[i]);
    }
    // Marks the skin that was loaded last.
    if (skinChecksums[i] == lastSelectedSkinChecksum) skinMenuItems[i].setSelected(true);
	  skinButtonGroup.add(skinMenuItems[i]);
	  if (Barricade.isRegistered && Initializer.isOriginalSkinChecksum(skinChecksums[i]))
	  {
	  	skinMenuItems[i].setForeground(Color.BLUE);
	  }
  	skinMenu.add(skinMenuItems[i]);
  	}
  if (!Barricade.isRegistered)
  {
    skinMenu.addMenuListener(new MenuListener()
    {
      public void menuDeselected(MenuEvent e) { cleanupSkinWindows(); }
      public void menuSelected(MenuEvent e) { }
      public void menuCanceled(MenuEvent e) { }
    });
  }
  appearanceMenu.add(skinMenu);

		languageMenu = new JMenu(Barricade.messages.getString("menu_language_menu"));
		// Language cannot change during play; in every other state the menu is left enabled.
		if (state == StateMachine.DICE_TO_THROW_STATE || state == StateMachine.PLAYER_MUST_PLAY_STATE){languageMenu.setEnabled(false);}
		languageMenuItems = new JRadioButtonMenuItem[localeStrings.length];
		localeButtonGroup = new javax.swing.ButtonGroup();

    for (int i=0; i < localeStrings.length; i++)
		{
  		languageMenuItems[i] = new JRadioButtonMenuItem();
  		languageMenuItems[i].setText(localeStrings[i]);
		// Selects the item whose Locale equals the current one. The action command is the display
		// name, which loadLocale looks up to find the Locale.
		if (Barricade.locale.equals(locales[i])) languageMenuItems[i].setSelected(true);
  		languageMenuItems[i].setActionCommand(localeStrings[i]);
  		languageMenuItems[i].addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e) { loadLocale(e); }});
	  	localeButtonGroup.add(languageMenuItems[i]);
  	    languageMenu.add(languageMenuItems[i]);
        }
        appearanceMenu.add(new JSeparator());
        appearanceMenu.add(languageMenu);
        add(appearanceMenu);

		if (aboutMenu != null) remove(aboutMenu);
		aboutMenu = new JMenu();
		aboutMenu.setText(Barricade.messages.getString("menu_about"));
		if (Barricade.locale.equals(Locale.FRENCH)) aboutMenu.setMnemonic('r');
		if (Barricade.locale.equals(Locale.ENGLISH)) aboutMenu.setMnemonic('b');
		  welcomeMenuItem = new JMenuItem();
		  welcomeMenuItem.setText(Barricade.messages.getString("menu_welcome"));
    	welcomeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
		  welcomeMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.displayFirstTimeWindow(); } });
		aboutMenu.add(welcomeMenuItem);
		helpMenuItem = new JMenuItem();
		helpMenuItem.setText(Barricade.messages.getString("menu_help"));
    helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    helpMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Barricade.displayHelpWindow(); } });
		helpMenuItem.setForeground(Color.BLUE);
		aboutMenu.add(helpMenuItem);
		  featuresMenuItem = new JMenuItem();
		  featuresMenuItem.setText(Barricade.messages.getString("menu_features"));
		  featuresMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
		  if (!Barricade.isRegistered) featuresMenuItem.setForeground(Color.RED);
		  featuresMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { UpdateSystem.visitBlockedFeaturesURL(); } });
		  aboutMenu.add(new JSeparator());
    	aboutMenu.add(featuresMenuItem);
		  checkUpdateMenuItem = new JMenuItem();
		  checkUpdateMenuItem.setText(Barricade.messages.getString("menu_check_update"));
    	checkUpdateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
		  checkUpdateMenuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          UpdateSystem.checkForProgramNewVersionAvailabilityBackground(true);
        }
      } );
    	aboutMenu.add(checkUpdateMenuItem);
	    versionMenuItem = new JMenuItem();
	    versionMenuItem.setText(Barricade.messages.getString("menu_version"));
    	versionMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
    	if (!Barricade.isRegistered) versionMenuItem.setForeground(Color.RED);
	    versionMenuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {Barricade.displayVersionDialog();}});
    	aboutMenu.add(versionMenuItem);
    add(aboutMenu);

    // The test menu appears only when enableTestMenu is set; its labels are fixed text, not taken
    // from the messages bundle.
    if (Barricade.enableTestMenu)
    {
      if (testMenu != null) remove(testMenu);
      testMenu = new JMenu();
      testMenu.setText("Test");
      if (Barricade.locale.equals(Locale.FRENCH)) testMenu.setMnemonic('T');
      if (Barricade.locale.equals(Locale.ENGLISH)) testMenu.setMnemonic('T');
        startAiTestSessionMenuItem = new JMenuItem();
        startAiTestSessionMenuItem.setText("Tester l'IA (sans hasard)");
        // Start items get an action listener only when no test is running and a board is loaded
        // without a game; in any other case they are disabled.
        if (TestWindow.testSessionInProgress) startAiTestSessionMenuItem.setEnabled(false);
        else if (state == StateMachine.LOADED_STATE) startAiTestSessionMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){TestWindow.startAiTestSession(false);}});
        else startAiTestSessionMenuItem.setEnabled(false);
        testMenu.add(startAiTestSessionMenuItem);
        startRandomAiTestSessionMenuItem = new JMenuItem();
        startRandomAiTestSessionMenuItem.setText("Tester l'IA (avec hasard)");
        if (TestWindow.testSessionInProgress) startRandomAiTestSessionMenuItem.setEnabled(false);
        else if (state == StateMachine.LOADED_STATE) startRandomAiTestSessionMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){TestWindow.startAiTestSession(true);}});
        else startRandomAiTestSessionMenuItem.setEnabled(false);
        testMenu.add(startRandomAiTestSessionMenuItem);
        stopAiTestSessionMenuItem = new JMenuItem();
        stopAiTestSessionMenuItem.setText("Arr\u00eater le test");
        // The stop item gets its listener only while a test session runs.
        if (TestWindow.testSessionInProgress) stopAiTestSessionMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){TestWindow.stopAiTestSession(); }});
        else stopAiTestSessionMenuItem.setEnabled(false);
        testMenu.add(stopAiTestSessionMenuItem);
      add(testMenu);
    }
	}

  /**
   * Stores the new speed, logged as pixels per second, and persists it.
   */
  private void updateBotMovesSpeed(int new_speed)
  {
    Barricade.logger.finest("New bot moves speed value (pixels per seconds): " + new_speed);
    Barricade.botMovesSpeed = new_speed;
    Initializer.updatePropertyFile();
  }
  
  private void endProgram(ActionEvent e)
	{
		Barricade.barricade.terminateProgram();
	}

  public void connectToServer()
  {
    GameServerConnectDialog dialog = new GameServerConnectDialog(mainFrame, true);
    dialog.setVisible(true);
  }
  
  /**
   * Requires that no local server exists yet. If the dialog has set Barricade.localServer when it
   * returns, this connects to that server on localhost with its port, its access and admin
   * passwords, and the stored player name.
   */
  public void createServerAndConnect()
  {
    if (Barricade.localServer)
    {
      throw new IllegalStateException("There should not be any Game Server at this point !");
    }
    CreateServerDialog dialog = new CreateServerDialog(mainFrame, true);
    dialog.setVisible(true);
    if (Barricade.localServer)
    {
      NetworkGame.connectToServer(null, Barricade.networkPlayerName, "localhost", Barricade.gameServer.getPort(), Barricade.gameServer.getAccessPassword(), Barricade.gameServer.getAdminPassword());
    }
  }
  
  /**
   * Restores a saved game in steps: pick a file; check that its board and skin exist and are
   * allowed; load them through loadBoard; read the saved state; start with newGame(false). A
   * failed step shows a message and returns. A failure after loadBoard succeeds leaves the newly
   * loaded board in place.
   */
  public void loadSavedGame()
  {
    Barricade.logger.finest("Loading a saved game");
    // The returned array may hold null slots; only a non-null entry counts as a saved game.
    SavedGameFile [] savedGameFiles = Initializer.loadSavedGameFiles();
    boolean there_are_saved_games = false;
    for (int i=0; i<savedGameFiles.length; i++)
    {
      if (savedGameFiles[i] != null)
      {
        there_are_saved_games = true;
        break;
      }
    }
    if (!there_are_saved_games)
    {
      // With no saved game, unregistered copies get the unregistered message and the
      // blocked-features page; registered copies get a plain notice.
      if (!Barricade.isRegistered)
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_msg_unregistered"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
        UpdateSystem.visitBlockedFeaturesURL();
      }
      else
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_no_saved_game_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
      }
      return;
    }
    // false here and true in saveGame select the dialog's mode. A null selection means the user
    // cancelled.
    SaveAndLoadGameDialog dialog = new SaveAndLoadGameDialog(Barricade.barricade, false, savedGameFiles);
    SavedGameFile savedGameFile = dialog.getSelectedSavedGameFile();
    if (savedGameFile == null) return;
    long boardChecksum = savedGameFile.getBoardChecksum();
    long skinChecksum = savedGameFile.getSkinChecksum();
    // The resource maps are keyed by Long checksums, and both the board and the skin must still be
    // present.
    if (!Barricade.boardFiles.containsKey(Long.valueOf(boardChecksum)) || !Barricade.skinFiles.containsKey(Long.valueOf(skinChecksum)))
    {
      Barricade.logger.finest("Saved game to load uses a board or skin which does not exist : board :" + boardChecksum + " skin : " + skinChecksum);
      java.awt.Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_load_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!Barricade.isRegistered)
    {
      // A blocked board stops the load. A blocked skin is replaced by a fixed skin checksum, and
      // loading continues.
      if (!Initializer.isAuthorizedBoardChecksum(true, boardChecksum))
      {
        Barricade.logger.finest("Saved game to load uses a blocked board in this unregistered version: " + boardChecksum);
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_load_not_authorized_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (!Initializer.isAuthorizedSkinChecksum(skinChecksum))
      {
        Barricade.logger.finest("Saved game to load uses a blocked skin in this unregistered version: " + skinChecksum + " -> using default one instead.");
        skinChecksum = 62588547335L;
      }
    }
    // loadBoard returns false when the user refuses to stop the current game, and in that case
    // nothing changes.
    if (!loadBoard(boardChecksum, skinChecksum))
    {
      Barricade.logger.finest("User finally does not want to interrupt current game for loading a saved game");
      return;
    }
    // The board is loaded first, so getNPlayers is that of the saved board when the saved state is
    // parsed.
    StartParameters saved_game_parameters = Initializer.loadSavedGameState(savedGameFile, Barricade.game.getNPlayers());
    if (saved_game_parameters == null)
    {
      Barricade.logger.finest("Error loading game state from saved game file : " + savedGameFile);
      java.awt.Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_load_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    Barricade.startParameters = saved_game_parameters;  
    // false skips the register invitation, which the interactive newGame() shows itself.
    newGame(false);
  }

  /**
   * Holds the event-generation section for the whole save; the finally block releases it on every
   * path, including a cancel, an error or a throw.
   */
  public void saveGame()
  {
    Barricade.logger.finest("Saving current game");
    SavedGameFile [] savedGameFiles = Initializer.loadSavedGameFiles();
    stateKeeper.takeEventGenerationSection();
    try
    {
      int current_state = stateKeeper.getCurrentState();
      boolean dice_rolled = false;
      // The state decides what is written: DICE_TO_THROW saves the dice as not rolled, and
      // PLAYER_MUST_PLAY saves them as rolled. Any other state throws, and the menu enables saving
      // only in these two.
      switch (current_state)
      {
        case StateMachine.DICE_TO_THROW_STATE :
          dice_rolled = false;
          break;
        case StateMachine.PLAYER_MUST_PLAY_STATE :
          dice_rolled = true;
          break;
        default :
          throw new IllegalStateException("It should not be possible to save a game in this state: " +  current_state);
      }
      SaveAndLoadGameDialog dialog = new SaveAndLoadGameDialog(Barricade.barricade, true, savedGameFiles);
      SavedGameFile new_file = dialog.getSelectedSavedGameFile();
      if (new_file == null) return;
      try
      {
        // Saves with the board and skin checksums currently held in the options, which loadBoard
        // set.
        Initializer.saveGame(new_file, Barricade.game, Barricade.boardIdOption, Barricade.skinIdOption, dice_rolled);
      }
      catch (Exception e)
      {
        Barricade.logger.finest("ERRROR saving the current game : " + e.getClass().getName() + " : " + e.getMessage());
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_save_error_msg"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      java.awt.Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(Barricade.barricade, Barricade.messages.getString("save_and_load_dialog_save_confirmation_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
    }
    finally
    {
      stateKeeper.releaseEventGenerationSection();
    }
  }
  
  /**
   * Interactive start. It asks for start parameters, except in a test session, where the test
   * window sets up the game. It requires a loaded game and, for unregistered copies, a board
   * authorized for local play.
   */
  public void newGame()
  {
    if (Barricade.game == null) throw new IllegalStateException("Game is not initialized");
    if (!Barricade.isRegistered && !Initializer.isAuthorizedBoardChecksum(true, Barricade.boardIdOption))
    {
      // This should not happen...
      throw new IllegalStateException("Should not have an unauthorized board for local game selected at this moment");
    }
    // The abort paths release this section explicitly. The paths that start a game end with
    // notifyNewEvent(StateMachine.GAME_STARTED_EVENT) instead.
    stateKeeper.takeEventGenerationSection();
    if (!TestWindow.testSessionInProgress)
    {
      StartDialog dialog = new StartDialog(mainFrame, Barricade.messages.getString("start_dialog_title") , Barricade.game.getNPlayers());
      StartParameters params = dialog.getStartParameters();
      // A cancelled start dialog releases the section and leaves the loaded board as it is.
      if (params.isValidated())
      {
        Barricade.startParameters = params;
        if (!RegisterInvitationDialog.displayRegisterInvitationIfNeeded(true))
        {
          // Aborting the start of the game
          stateKeeper.releaseEventGenerationSection();
          return;
        }
        int starting_player = Barricade.startParameters.getStartingPlayer();
        // -1 asks for a random starter, and indices are drawn until one has a player name. For
        // example, with names only at 0 and 2 of four slots, draws of 1 or 3 are retried. The loop
        // ends only if at least one name is set.
        if (starting_player == -1)
        {
          // Picking a random starting player among the existing ones
          do
          {
            starting_player = new Random().nextInt(Barricade.game.getNPlayers());
          } while (Barricade.startParameters.getPlayerName(starting_player) == null);
        }
        Barricade.game.initialize(Barricade.startParameters.getPlayerNames(), Barricade.startParameters.getPlayerTypes(), Barricade.startParameters.getBotLevels(), Barricade.startParameters.getPlayerTeams(), starting_player, Barricade.startParameters.getDiceValue(), Barricade.startParameters.isSixPlaysAgain());
        // false lays the pawns out for a fresh start, unlike the true passed after loading a
        // board.
        Barricade.game.layoutPawns(false);
        // Reads the chosen music before stopping all tracks, then loops it only if music is
        // enabled.
        String selected_music = getSelectedMusicKey();
        stopMusics();
        if (Barricade.musicOption) Barricade.soundManager.loopSound(selected_music, 0);
        stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
      }
      else stateKeeper.releaseEventGenerationSection();
    }
    else
    {
      // Test sessions skip the dialog; the test window fills in the players of the loaded game.
      Barricade.testWindow.initTestGame(Barricade.game);
      Barricade.game.layoutPawns(false);
      String selected_music = getSelectedMusicKey();
      stopMusics();
      if (Barricade.musicOption) Barricade.soundManager.loopSound(selected_music, 0);
      stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
    }
  }
  
  /**
   * Starts from Barricade.startParameters, which the caller has already set. Passing true first
   * shows the register invitation and returns if it is refused. That happens before the section is
   * taken, so a refusal leaves nothing to release.
   */
  public void newGame(boolean from_start_parameters)
  {
    if (Barricade.game == null) throw new IllegalStateException("Game is not initialized");
    if (!Barricade.isRegistered && !Initializer.isAuthorizedBoardChecksum(true, Barricade.boardIdOption))
    {
      // This should not happen...
      throw new IllegalStateException("Should not have an unauthorized board for local game selected at this moment");
    }
    if (from_start_parameters)
    {
      if (!RegisterInvitationDialog.displayRegisterInvitationIfNeeded(true)) return;
    }
    stateKeeper.takeEventGenerationSection();
    int starting_player = Barricade.startParameters.getStartingPlayer();
    if (starting_player == -1)
    {
      // Picking a random starting player among the existing ones
      do
      {
        starting_player = new Random().nextInt(Barricade.game.getNPlayers());
      }
      while (Barricade.startParameters.getPlayerName(starting_player) == null);
    }
    Barricade.game.initialize(Barricade.startParameters.getPlayerNames(), Barricade.startParameters.getPlayerTypes(), Barricade.startParameters.getBotLevels(), Barricade.startParameters.getPlayerTeams(), starting_player, Barricade.startParameters.getDiceValue(), Barricade.startParameters.isSixPlaysAgain());
    String selected_music = getSelectedMusicKey();
    stopMusics();
    if (Barricade.musicOption) Barricade.soundManager.loopSound(selected_music, 0);
    // Saved games put stones and player pawns at their saved coordinates. layoutPawns returns the
    // pawn that was in hand, if any, and it is stored back into the parameters.
    if (Barricade.startParameters.isFromSavedGame())
    {
      // This is a restored saved game, we need to load saved pawns position
      Pawn pdpawn = Barricade.game.layoutPawns(Barricade.startParameters.getStonePawnsCoords(), Barricade.startParameters.getPlayerPawnsCoords());
      if (pdpawn != null)
      {
        Barricade.logger.finest("Restoring a game with a handy pawn ");
        Barricade.startParameters.setHandyPawn(pdpawn);
      }
      else
      {
        Barricade.logger.finest("Restoring a game with no handy pawn");
      }
      int restored_dice = Barricade.startParameters.getDiceValue();
      // A dice value of 0 means the save was made before rolling, so play resumes at the roll. Any
      // other value resumes with that roll through DICE_THROWN_EVENT.
      if (restored_dice == 0) // Did the saved game file have dice rolled ?
      {
        // We need to ask for dice to be rolled now
        Barricade.logger.finest("Restoring a game with dice to be rolled");
	    stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT); // Notify new game even if from a saved game
      }
      else
      {
        // Dice has already been rolled for this saved game
        Barricade.logger.finest("Restoring a game with dice already rolled (with " + Barricade.startParameters.getDiceValue() + " value)");
	    stateKeeper.notifyNewEvent(StateMachine.DICE_THROWN_EVENT);
      }
    }
    else
    {
      Barricade.game.layoutPawns(false);
	  stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
    }
  }
    
  /**
   * Index of the selected music radio item, or -1 when none is selected.
   */
  private int getSelectedMusicIndex()
  {
	  // Finding which music is checked
	  for (int i=0; i < musicMenuItems.length; i++)
	  {
		 if (musicMenuItems[i].isSelected()) return i;
	  }
	  return -1;
  }
  
  public String [] getBoardNames()
  {
    return boardStrings;
  }

  /**
   * Name of the selected board item, or null when none is selected, as before the first load.
   */
  public String getSelectedBoardName()
  {
	  // Finding which name is checked
	  for (int i=0; i < boardMenuItems.length; i++)
	  {
		 if (boardMenuItems[i].isSelected()) return boardStrings[i];
	  }
	  return null;
	}

  /**
   * Relies on one music item being selected; the index maps to its key through the parallel
   * musicKeys array.
   */
  public String getSelectedMusicKey()
  {
	  return musicKeys[getSelectedMusicIndex()];
	}

  /**
   * Reloads boards and skins and refreshes texts without changing the language, by passing no
   * event to loadLocale.
   */
  public void forceReloadResourceFiles()
  {
    this.loadLocale(null);
  }

  private void updateOptionsMenuLocale()
  {
    Barricade.logger.finest("Updating options menu locale");
		optionsMenu.setText(Barricade.messages.getString("menu_options"));
  		autoDiceCheckBoxMenuItem.setText(Barricade.messages.getString("menu_automatic_dice"));
  		moveHelpCheckBoxMenuItem.setText(Barricade.messages.getString("menu_move_help"));
  		coloredHandCheckBoxMenuItem.setText(Barricade.messages.getString("menu_colored_hand"));
  		stateBarCheckBoxMenuItem.setText(Barricade.messages.getString("menu_display_state_bar"));
  		botMovesSpeedMenu.setText(Barricade.messages.getString("menu_bot_moves_speed_menu"));
  		sliderOkButton.setText(Barricade.messages.getString("menu_bot_moves_speed_ok_button"));
  		sliderResetButton.setText(Barricade.messages.getString("menu_bot_moves_speed_reset_button"));
  }
  
  /**
   * With an event, switches the messages bundle and Barricade.locale to the chosen Locale; with
   * null, keeps both. In either case it reloads the board and skin maps, rebuilds the tables,
   * persists the options, retitles the options menu and notifies OPTION_CHANGED_EVENT. Open
   * dialogs and the window title are updated after that.
   */
  public void loadLocale(ActionEvent e)
  {
    stateKeeper.takeEventGenerationSection();
    if (e != null)
    {
      String new_localeString = e.getActionCommand();
      int locale_index = findStringIndex(localeStrings, new_localeString);
      Barricade.messages = ResourceBundle.getBundle("barricade.locale.strings", locales[locale_index]);
      Barricade.locale = locales[locale_index];
    }
    // The maps and tables are rebuilt after the locale is set, so the menus built next show names
    // read from the freshly loaded files.
    Barricade.boardFiles = Initializer.loadResourceFiles(Initializer.BOARD_RES_FILE_TYPE);
    updateBoardsInfo();
    Barricade.skinFiles = Initializer.loadResourceFiles(Initializer.SKIN_RES_FILE_TYPE);
    updateSkinsInfo();
    Initializer.updatePropertyFile();
   	updateOptionsMenuLocale();
    stateKeeper.notifyNewEvent(StateMachine.OPTION_CHANGED_EVENT);
    if (Barricade.firstTimeDialog != null) Barricade.firstTimeDialog.updateLocale();
    // The help frame gets a title from the new bundle and the main help address for the new
    // locale.
    if (Barricade.helpFrame != null) Barricade.helpFrame.updateLocale(Barricade.messages.getString("help_dialog_title"), Initializer.getMainHelpUrl(Barricade.locale));
    if (Barricade.versionDialog != null) Barricade.versionDialog.updateLocale();
    // The server frame is updated only while connected.
    if (Barricade.connectedToServer && Barricade.gameServerFrame != null) Barricade.gameServerFrame.updateLocale();
    if (Barricade.editorFrame != null) Barricade.editorFrame.updateLocale();
    Barricade.barricade.updateTitle();
  }

  /**
   * Recreates the game from the last loaded board with the current, already resized skin, and lays
   * pawns out with layoutPawns(true). No confirmation is asked, and the state moves on through
   * MAP_LOADED_EVENT.
   */
  public void reloadBoardForResizing()
  {
    stateKeeper.takeEventGenerationSection();
    Barricade.game = GameFactory.createGameFromBoardFile(Barricade.boardFiles.get(lastSelectedBoardChecksum).getPath(), Barricade.currentSkin);
    Barricade.game.layoutPawns(true);
    stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
  }

  /**
   * Loads a board with a skin. It returns false when a game is in progress and the user declines
   * to stop it; otherwise it returns true. The checksums become the stored options, the skin is
   * scaled, the game is rebuilt for that scale, and MAP_LOADED_EVENT ends the section.
   */
  public boolean loadBoard(long boardChecksum, long skinChecksum)
  {
    stateKeeper.takeEventGenerationSection();
    // Only the two play states ask for confirmation; every other state loads at once.
    switch (stateKeeper.getCurrentState())
    {
      case StateMachine.DICE_TO_THROW_STATE :
      case StateMachine.PLAYER_MUST_PLAY_STATE :
        // On refusal, the radio items are set back to the loaded board and skin, since clicking
        // another item has already moved the group selection.
        if (JOptionPane.showConfirmDialog(mainFrame, Barricade.messages.getString("confirm_dialog_stop_game"), Barricade.messages.getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
        {
          // Re-select proper menu item
          int current_board_index = findStringIndex(boardStrings, Barricade.boardFiles.get(lastSelectedBoardChecksum).getLocalizedName());
          int current_skin_index = findStringIndex(skinStrings, Barricade.skinFiles.get(lastSelectedSkinChecksum).getLocalizedName());
          boardMenuItems[current_board_index].setSelected(true);
		  skinMenuItems[current_skin_index].setSelected(true);
          stateKeeper.releaseEventGenerationSection();
		  return false;
        }
    }
    lastSelectedBoardChecksum = boardChecksum;
    lastSelectedSkinChecksum = skinChecksum;
    BoardFile selectedBoardFile = Barricade.boardFiles.get(lastSelectedBoardChecksum);
  	SkinFile selectedSkinFile = Barricade.skinFiles.get(lastSelectedSkinChecksum);
    Barricade.boardIdOption = lastSelectedBoardChecksum;
    Barricade.skinIdOption = lastSelectedSkinChecksum;
    // Unregistered copies check both files, and the program exits if either is refused.
    if (!Barricade.isRegistered) checkForAuthorizedResourceFiles(selectedBoardFile.getPath(), selectedSkinFile.getPath());
	Barricade.logger.finest("Loading " + selectedSkinFile.getLocalizedName() + " skin...");
	Skin new_skin = SkinFactory.createSkinFromSkinFile(selectedSkinFile.getChecksum(), selectedSkinFile.getPath());
    if (Barricade.currentSkin != null)
    {
      // We need to resize the loaded skin according to zoom option
      // Taking care of the current cell size value used
      int current_x_cell_size = Barricade.currentSkin.getXCellSize();
      Barricade.logger.finest("loadBoard: old skin current X cell size: " + current_x_cell_size + " which is factor " + Barricade.zoomFactorOption);
      // Zoom that gives the new skin the old skin's current cell width. For example, an old width
      // of 40 and a new original width of 50 give 100*40/50 = 80.0 percent. The product is
      // computed as an int before the division by double.
      double required_new_zoom_factor = (100 * current_x_cell_size) / ((double)new_skin.getOriginalXCellSize());
      Barricade.logger.finest("loadBoard: new skin orig X cell size: " + new_skin.getOriginalXCellSize() + ", will use new factor " + required_new_zoom_factor);
      new_skin.resizeAllImages(required_new_zoom_factor);
      Barricade.logger.finest("loadBoard: new skin current X cell size is now " + new_skin.getXCellSize());

      // Used when resizing game for this new skin
      Barricade.zoomFactorOption = required_new_zoom_factor;
    }
    Barricade.currentSkin = new_skin;
    Barricade.barricade.updateHandImagesAndCursors();
	Barricade.logger.finest("Loading " + selectedBoardFile.getLocalizedName() + " board...");
    Barricade.game = GameFactory.createGameFromBoardFile(selectedBoardFile.getPath(), Barricade.currentSkin);
    // -1 means no zoom has been chosen yet, so a zoom fitted to the screen is used, capped at 100
    // so that images are never enlarged.
    if (Barricade.zoomFactorOption == -1) // No zoom factor chosen yet
    {
      Barricade.logger.finest("First time the game is launched: trying to optimize display...");
      Board board = Barricade.game.getBoard();
      double optimized_zoom = ResizingDialog.computeBestSkinZoomForScreen(Barricade.currentSkin.getOriginalXCellSize(), board.getXSize(), board.getYSize());
      // We don't want to apply a bigger than 100% zoom factor
      if (optimized_zoom > 100)
      {
        Barricade.logger.finest("Optimized zoom higher than 100 -> using 100");
        optimized_zoom = 100;
      }
      // The game built before this step used the skin before its resize, so it is created again
      // from the resized skin.
      Barricade.currentSkin.resizeAllImages(optimized_zoom);
      Barricade.zoomFactorOption = optimized_zoom;
      // We need to recreate the game
      Barricade.game = GameFactory.createGameFromBoardFile(selectedBoardFile.getPath(), Barricade.currentSkin);
    }
    else
    {
      // Applies the stored zoom. When a previous skin existed, that zoom has just been set so the
      // cell width carries over.
      Barricade.currentSkin.resizeAllImages(Barricade.zoomFactorOption);
      // We need to recreate the game
      Barricade.game = GameFactory.createGameFromBoardFile(selectedBoardFile.getPath(), Barricade.currentSkin);
    }
    // Persists the new board, skin and zoom options, then lays out pawns and stops all music
    // before MAP_LOADED_EVENT.
    Initializer.updatePropertyFile();
    Barricade.game.layoutPawns(true);
    stopMusics();
    stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
	return true;
  }

  /**
   * Exits the process with status 1 when either file is refused or its check throws. The board
   * check passes true when not connected to a server.
   */
  private void checkForAuthorizedResourceFiles(File board_file, File skin_file)
  {
    boolean is_authorized;
    Barricade.logger.finest("Checking for authorized board file: " + board_file.getName());
    try
    {
      is_authorized = Initializer.isAuthorizedBoardFile(!Barricade.connectedToServer, board_file);
      if (!is_authorized)
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(mainFrame, MessageFormat.format(Barricade.messages.getString("error_dialog_unauthorized_resource_file"), new Object []{board_file.getAbsolutePath()}), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
        System.exit(1);
      }
    }
    catch (Exception e)
    {
      Barricade.logger.finest("Error checking for authorized board file: " + board_file);
      System.exit(1);
    }
    Barricade.logger.finest("Checking for authorized skin file: " + skin_file.getName());
    try
    {
      is_authorized = Initializer.isAuthorizedSkinFile(skin_file);
      if (!is_authorized)
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(mainFrame, MessageFormat.format(Barricade.messages.getString("error_dialog_unauthorized_resource_file"), new Object []{skin_file.getAbsolutePath()}), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
        System.exit(1);
      }
    }
    catch (Exception e)
    {
      Barricade.logger.finest("Error checking for authorized skin file: " + skin_file);
      System.exit(1);
    }
  }

  /**
   * Lets the test window choose a board by name and maps it to its checksum. It then loads that
   * board with the last skin at the stored zoom, without confirmation and without the fitted-zoom
   * step of loadBoard. The checksum is kept in lastSelectedBoardChecksum but not written to the
   * options.
   */
  public void loadBoardForTestSession()
  {
    String selected_board_name = Barricade.testWindow.initTestBoard(boardStrings);
    int current_board_index = findStringIndex(boardStrings, selected_board_name);
    lastSelectedBoardChecksum = boardChecksums[current_board_index];
    stateKeeper.takeEventGenerationSection();
    SkinFile selectedSkinFile = Barricade.skinFiles.get(lastSelectedSkinChecksum);
    Barricade.currentSkin = SkinFactory.createSkinFromSkinFile(selectedSkinFile.getChecksum(), selectedSkinFile.getPath());
    Barricade.currentSkin.resizeAllImages(Barricade.zoomFactorOption);
    Barricade.barricade.updateHandImagesAndCursors();
    Barricade.game = GameFactory.createGameFromBoardFile(Barricade.boardFiles.get(lastSelectedBoardChecksum).getPath(), Barricade.currentSkin);
    Barricade.game.layoutPawns(true);
    stopMusics();
    stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
  }
  
  /**
   * Index of the first exact match by compareTo, or -1 when the string is absent.
   */
  private int findStringIndex(String [] strings, String current_string)
  {
    for (int i=0; i<strings.length; i++)
    {
      if (strings[i].compareTo(current_string) == 0) return i;
    }
    return -1; // Not found
  }
  
  /**
   * Loads the board and skin stored in the options, with the same confirmation rules as a menu
   * choice.
   */
  public void loadDefaultBoard()
  {
  	loadBoard(Barricade.boardIdOption, Barricade.skinIdOption);
	}
  
  /**
   * For unregistered copies whose stored board is not authorized for local play, switches to the
   * first authorized local board and keeps the skin.
   */
  public void loadFirstAuthorizedBoardForLocalIfNeeded()
  {
  	if (!Barricade.isRegistered && !Initializer.isAuthorizedBoardChecksum(true, Barricade.boardIdOption))
	  {
	    loadBoard(Initializer.AUTHORIZED_BOARDS_CHECKSUMS_LOCAL[0], Barricade.skinIdOption);
	  }
	}

  /**
   * Stops every known music key, not just the selected one, so no earlier track keeps playing.
   */
  public void stopMusics()
  {
    for (int i=0; i < musicKeys.length; i++)
    {
      Barricade.soundManager.stopSound(musicKeys[i]);
    }
  }

  /**
   * During play, stops all tracks, waits one second on the calling thread, then loops the selected
   * track if music is on. Outside play it only takes and releases the section.
   */
  void updateMusicStatus()
  {
    stateKeeper.takeEventGenerationSection();
    switch(stateKeeper.getCurrentState())
    {
      case StateMachine.DICE_TO_THROW_STATE :
      case StateMachine.PLAYER_MUST_PLAY_STATE :
        stopMusics();
        try { Thread.sleep(1000); } catch (InterruptedException e) {}
        if (Barricade.musicOption)
        {
          Barricade.soundManager.loopSound(getSelectedMusicKey(), 0);
        }
        break;
    }
    stateKeeper.releaseEventGenerationSection();
  }
  
  /**
   * Applies the move-help option to the board's blinker, and only in the state where a move is
   * awaited.
   */
  void updatePDBlinkerStatus()
  {
    stateKeeper.takeEventGenerationSection();
    switch(stateKeeper.getCurrentState())
    {
      case StateMachine.PLAYER_MUST_PLAY_STATE:
        if (Barricade.moveHelpOption)
        {
          Pawn handy_pawn = Barricade.game.getHandyPawn();
          // The blinker starts only when the pawn in hand is a player pawn. With help off it is
          // always stopped, and the board is repainted in both cases.
          if (handy_pawn != null && handy_pawn instanceof PlayerPawn)
          {
            playBoard.startPossibleDestinationsBlinker();
          }
        }
        else
        {
          playBoard.stopPossibleDestinationsBlinker();
        }
        playBoard.repaint();
        break;
    }
    stateKeeper.releaseEventGenerationSection();
  }

  /**
   * Shows a thumbnail window while the mouse is over a board or skin item and disposes it on exit;
   * each listener owns at most one window at a time.
   */
  private static class ResourceMenuItemMouseListener extends MouseAdapter
  {
    private long resourceChecksum = -1;
    private ResourcePreviewWindow resourcePreviewWindow = null;
    private boolean forBoards = true;

    public ResourceMenuItemMouseListener(boolean forBoards, long resourceChecksum)
    {
      this.forBoards = forBoards;
      this.resourceChecksum = resourceChecksum;
    }

    public void mouseEntered(MouseEvent e)
    {
      displayWindow();
      if (forBoards)
      {
        // Recorded so that cleanup can dispose this window even if a rebuild has replaced the
        // listener arrays.
        MenuBar.lastEngagedBoardMenuItemMouseListener = this;
      }
      else
      {
        MenuBar.lastEngagedSkinMenuItemMouseListener = this;
      }
    }

    public void mouseExited(MouseEvent e)
    {
      disposeWindow();
    }

    /**
     * Called by the cleanup methods when an item is chosen, or when the menu is deselected in
     * unregistered copies.
     */
    public void dispose()
    {
      disposeWindow();
    }

    private void displayWindow()
    {
      // The null check keeps repeated enter events from opening a second window.
      if (resourcePreviewWindow == null)
      {
        resourcePreviewWindow = new ResourcePreviewWindow(forBoards, resourceChecksum);
        resourcePreviewWindow.setVisible(true);
      }
    }

    private void disposeWindow()
    {
      if (resourcePreviewWindow != null)
      {
        resourcePreviewWindow.dispose();
        resourcePreviewWindow = null;
      }
    }
  }

  private void cleanupBoardWindows()
  {
    Barricade.logger.finest("Cleaning potential board preview windows");
    for (ResourceMenuItemMouseListener mouseListener : boardMenuItemMouseListeners)
    {
      if (mouseListener != null) mouseListener.dispose();
    }
    if (lastEngagedBoardMenuItemMouseListener != null)
    {
      lastEngagedBoardMenuItemMouseListener.dispose();
      lastEngagedBoardMenuItemMouseListener = null;
    }
  }

  private void cleanupSkinWindows()
  {
    Barricade.logger.finest("Cleaning potential skin preview windows");
    for (ResourceMenuItemMouseListener mouseListener : skinMenuItemMouseListeners)
    {
      if (mouseListener != null) mouseListener.dispose();
    }
    if (lastEngagedSkinMenuItemMouseListener != null)
    {
      lastEngagedSkinMenuItemMouseListener.dispose();
      lastEngagedSkinMenuItemMouseListener = null;
    }
  }

  /**
   * Borderless window showing the board or skin thumbnail, scaled to fit within 200 by 200 and
   * placed near the upper right corner.
   */
  private static class ResourcePreviewWindow extends JWindow
  {
    private ResourcePreviewWindow(boolean forBoards, long resourceChecksum)
    {
      int max_height = 200;
      int max_width = 200;
      JLabel imgLabel = new JLabel();
      Image image = null;
      if (forBoards) image = Barricade.boardFiles.get(resourceChecksum).getThumbnailImage();
      else image = Barricade.skinFiles.get(resourceChecksum).getThumbnailImage();
      // getWidth(null) can be -1 while the size is unknown, so only a known width over 200
      // triggers scaling. -1 as the other dimension keeps the aspect ratio; for example, 400x300
      // becomes 200x150.
      int width = image.getWidth(null);
      if (width > 0 && width > max_width)
      {
        image = image.getScaledInstance(max_width, -1, Image.SCALE_SMOOTH);
      }
      // Height is checked after the width step: 300x600 first becomes 200x400, then 100x200.
      int height = image.getHeight(null);
      if (height > 0 && height > max_height)
      {
        image = image.getScaledInstance(-1, max_height, Image.SCALE_SMOOTH);
      }
      imgLabel.setIcon(new ImageIcon(image));
      add(imgLabel);
      pack();
      // pack sizes the window to the label before it is placed with a margin of 15.
      WindowPosition.putInCorner(this, WindowPosition.UPPER_RIGHT_CORNER, 15);
    }
  }
}
