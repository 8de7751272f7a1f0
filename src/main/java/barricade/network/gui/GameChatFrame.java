/*
 * Shows one game's chat in a Swing window: a styled transcript of chat and server event lines, a
 * name-sorted list of the game's seated human players and spectators, and two entry rows for
 * sending to the whole game or to the team. The constructor builds the widgets, creates one colour
 * style per player slot, and then fills the list, because message display picks those styles by
 * the sender's slot. updateWithNewGameInfo is public and rebuilds the list and entry rows from a
 * new GameInfo, keeping the earlier selection through selectedPlayerId, which the list's selection
 * listener keeps current. Outgoing text goes through GameClient, while private chat, player info
 * and kicks are passed to Barricade.gameServerFrame. The list runs on a private model, renderer
 * and comparator over GamePlayerInfo, a PlayerInfo subclass that adds the slot index and the
 * admin, spectator and registered flags.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.init.Initializer;
import barricade.network.client.GameClient;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;
import barricade.network.protocol.ChatMsg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import tools.Misc;
import tools.gui.WindowPosition;

public class GameChatFrame extends JFrame {

  /**
   * Supplies the local client id, which is used to spot the local user's own entry, and the admin
   * flag. It also sends the chat text.
   */
  private GameClient gameClient = null;

  /**
   * Replaced on every updateWithNewGameInfo call. findApplierSlot on it maps a client id to a seat
   * slot, and -1 means not seated.
   */
  private GameInfo gameInfo = null;

  /**
   * The same list object is handed to the list model, so each rebuild makes a new list and then a
   * new model.
   */
  private List<GamePlayerInfo> gamePlayersInfo = null;
  
  /**
   * Client id of the last selected list entry. It is kept apart from the JList so it survives the
   * model swap in updateGamePlayersList.
   */
  private String selectedPlayerId = null;

  /**
   * defaultStyle is the document's default style made non-bold. defaultHeaderStyle is its bold
   * child, used for senders who have no seat.
   */
  private Style defaultStyle = null;
  private Style defaultHeaderStyle = null;
  /**
   * Both arrays are sized once in prepareTextArea from the player count and are indexed by seat
   * slot.
   */
  private Style[] playersStyles = null;
  private Style[] playersHeaderStyles = null;
  /**
   * Gray, upright style used for the optional timestamp prefix.
   */
  private Style timestampStyle = null;
  /**
   * Gray italic for server event lines, and red for locally generated player-info lines.
   */
  private Style eventsStyle = null;
  private Style localInfoStyle = null;

  /**
   * Order matters here. initComponents must run first because every widget is created there.
   * prepareTextArea must come before updateWithNewGameInfo, because updateChatTextFields reads
   * defaultStyle's foreground when the local client has no seat. updateLocale comes last because
   * the title uses gameInfo, which the update has just set.
   */
  public GameChatFrame(GameClient gameClient, GameInfo gameInfo, Map<String, ClientInfo> clients) {
    super();

    initComponents();

    this.setIconImage(Barricade.iconImage);
    this.gameClient = gameClient;
    prepareTextArea(gameInfo);
    updateWithNewGameInfo(gameInfo, clients);
    preparePopupMenu();

    if (!gameInfo.isTeamGame()) {
      setEnabledTeamChatComponents(false);
    }
    updateLocale();

    // Overrides the EXIT_ON_CLOSE that initComponents set, so pressing the window's close button
    // neither exits the program nor hides the window by itself.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // Giving focus to the all chat text field
    // each time this window gains focus
    this.addWindowFocusListener(new WindowAdapter() {

      // Puts the caret in the all-chat field whenever the window gains focus, so the user can type
      // at once.
      @Override
      public void windowGainedFocus(WindowEvent windowEvent) {
        allChatTextField.requestFocusInWindow();
      }
    });
    
    // Replaces the size that pack() gave in initComponents with a fixed 600 by 400, then centres
    // the window over the game server frame.
    setSize(new Dimension(600, 400));
    WindowPosition.centerPositionOnMotherFrame(this, Barricade.gameServerFrame);
  }

  /**
   * Adds a second mouse listener beside the double-click one from initComponents. This one only
   * reacts to popup-trigger gestures.
   */
  private void preparePopupMenu() {
    gamePlayersList.addMouseListener(new GamePlayersListMouseAdapter());
  }

  /**
   * Turns the whole team row (label, field and button) on or off together.
   */
  private void setEnabledTeamChatComponents(boolean enabled) {
    teamChatTextFieldLabel.setEnabled(enabled);
    teamChatTextField.setEnabled(enabled);
    teamChatSayButton.setEnabled(enabled);
  }

  /**
   * Installs a fresh styled document and adds every style to it through the text pane. Each player
   * style inherits from defaultStyle and takes its colour from the current skin. With 4 players
   * this creates the plain styles "0" to "3" and the bold styles "head0" to "head3", and fills
   * slots 0 to 3 of both arrays.
   */
  private void prepareTextArea(GameInfo gameInfo) {
    chatText.setDocument(new DefaultStyledDocument());
    int nPlayer = gameInfo.getNPlayers();
    playersStyles = new Style[nPlayer];
    playersHeaderStyles = new Style[nPlayer];
    // This changes the document's own default style, so anything inserted with it, and every child
    // style, starts out non-bold.
    defaultStyle = chatText.getStyle(StyleContext.DEFAULT_STYLE);
    StyleConstants.setBold(defaultStyle, false);
    defaultHeaderStyle = chatText.addStyle("head", defaultStyle);
    StyleConstants.setBold(defaultHeaderStyle, true);
    for (int i = 0; i < nPlayer; i++) {
      Style style = chatText.addStyle(Integer.toString(i), defaultStyle);
      Color color = Barricade.currentSkin.getPlayerColor(i);
      StyleConstants.setForeground(style, color);
      StyleConstants.setBold(style, false);
      playersStyles[i] = style;
      Style headStyle = chatText.addStyle("head" + Integer.toString(i), defaultStyle);
      StyleConstants.setForeground(headStyle, color);
      StyleConstants.setBold(headStyle, true);
      playersHeaderStyles[i] = headStyle;
    }
    timestampStyle = chatText.addStyle("tstamp", defaultStyle);
    StyleConstants.setForeground(timestampStyle, Color.GRAY);
    StyleConstants.setItalic(timestampStyle, false);
    eventsStyle = chatText.addStyle("events", defaultStyle);
    StyleConstants.setForeground(eventsStyle, Color.GRAY);
    StyleConstants.setItalic(eventsStyle, true);
    localInfoStyle = chatText.addStyle("localInfo", defaultStyle);
    StyleConstants.setForeground(localInfoStyle, Color.RED);
  }

  /**
   * Rebuilds the entry list from scratch. An enabled slot is listed only when it has a non-empty
   * client id and is of the human type, so bots and empty seats never appear. Every listed seat
   * and spectator id is expected to have an entry in clients. The creator flag is passed in the
   * game-admin position.
   */
  public void updateWithNewGameInfo(GameInfo gameInfo, Map<String, ClientInfo> clients) {
    this.gameInfo = gameInfo;
    gamePlayersInfo = new ArrayList<GamePlayerInfo>();
    
    // Add real players to the players list.
    boolean[] enabledPlayer = gameInfo.getEnabledPlayer();
    for (int i = 0; i < enabledPlayer.length; i ++) {
      if (enabledPlayer[i]) {
        PlayerInfo pi = gameInfo.getPlayer(i);
        String clientId = pi.getClientId();
        if (clientId.length() > 0 && pi.getType() == PlayerInfo.HUMAN_PLAYER) {
          ClientInfo ci = clients.get(clientId);
          // Compares this client with the game creator. The result later decides whether the
          // game-admin icon is drawn.
          boolean creator = ci.getClientId().equals(gameInfo.getCreatorId());
          
          gamePlayersInfo.add(new GamePlayerInfo(i, pi, ci.isAdmin(), creator, 
              ci.isRegistered()));
        }
      }
    }
    
    // Add spectators to the players list.
    for (String clientId : gameInfo.getSpectators().keySet()) {
      // Spectators have no slot index, and this constructor leaves them unregistered, so the
      // renderer never gives them a pawn or a registered icon.
      ClientInfo ci = clients.get(clientId);
      gamePlayersInfo.add(new GamePlayerInfo(clientId, ci.getUserName(), ci.isAdmin()));
    }
    
    // Sorting players by name.
    Collections.sort(gamePlayersInfo, GamePlayerInfoComparator.VALUE);
    
    // Turned off here because the list is about to be replaced. If the previous selection is found
    // again, the selection listener turns it back on.
    unicastChatButton.setEnabled(false);
    
    updateGamePlayersList();
    updateChatTextFields();
  }
  
  /**
   * Colours both entry fields with the local user's seat colour, or with the default text colour
   * for a spectator. The team row is usable only while a team game is in progress. Otherwise it is
   * disabled and any half-typed team text is dropped.
   */
  private void updateChatTextFields() {
    String clientId = gameClient.getClientId();
    int playerSlot = gameInfo.findApplierSlot(clientId);
    Color allTextForegroundColor = null;
    Color teamTextForegroundColor = null;
    if (playerSlot != -1) {
      allTextForegroundColor = Barricade.currentSkin.getPlayerColor(playerSlot);
      teamTextForegroundColor = Barricade.currentSkin.getPlayerColor(playerSlot);
    }
    else {
      allTextForegroundColor = StyleConstants.getForeground(defaultStyle);
      teamTextForegroundColor = StyleConstants.getForeground(defaultStyle);
    }
    allChatTextField.setForeground(allTextForegroundColor);
    teamChatTextField.setForeground(teamTextForegroundColor);
    
    if (gameInfo.isGameInProgress() && gameInfo.isTeamGame()) {
      setEnabledTeamChatComponents(true);
    }
    else {
      setEnabledTeamChatComponents(false);
      teamChatTextField.setText("");
    }
  }
  
  /**
   * Appends one gray italic line. When the timestamp option is on, the timestamp goes in first and
   * the insert offset moves past it, so the message lands right after it. Moving the caret to the
   * end scrolls the transcript to the newest line. An insert failure is only logged at finest
   * level, and the line is lost.
   */
  public void displayServerEventMessage(String message) {
    StyledDocument doc = (StyledDocument)chatText.getDocument();
    try {
      int docLenght = doc.getLength();
      if (Barricade.netMsgTimestampOption) {
        String timestampStringHead = GameServerFrame.createTimestampString();
        doc.insertString(docLenght, timestampStringHead, timestampStyle);
        docLenght += timestampStringHead.length();
      }
      String textMessage = GameServerFrame.createConsoleMsgString(message);
      doc.insertString(docLenght, textMessage + "\n", eventsStyle);
    }
    catch (BadLocationException re) {
      Barricade.logger.finest("Problem inserting message: " +
          Misc.throwableToString(re));
    }
    chatText.setCaretPosition(doc.getLength());
  }
  
  /**
   * Builds one transcript line as an optional timestamp, then a bold header, then the plain body.
   * Both styles come from the sender's seat slot, and a sender with no seat (such as a spectator)
   * gets the default pair. For example, all-chat from "Ann" in slot 2 writes "Ann > " in head2 and
   * then "hello" plus a newline in style 2, starting at the header's end offset. Team chat adds
   * the localised team word in parentheses after the name.
   */
  private void displayMessage(String senderId, String sender, String message,
      boolean allOrTeamChat) {
    StyledDocument doc = (StyledDocument)chatText.getDocument();
    Style tstyle = null;
    Style tstyleHead = null;
    int playerSlot = gameInfo.findApplierSlot(senderId);
    if (playerSlot != -1) {
      tstyle = playersStyles[playerSlot];
      tstyleHead = playersHeaderStyles[playerSlot];
    }
    else {
      tstyle = defaultStyle;
      tstyleHead = defaultHeaderStyle;
    }
    String tkindOfChat = null;
    if (allOrTeamChat) {
      tkindOfChat = "";
    }
    else {
      tkindOfChat = " (" + Barricade.messages.getString("game_chat_frame_chat_team") 
                    + ")";
    }
    try {
      int docLenght = doc.getLength();
      if (Barricade.netMsgTimestampOption) {
        String timestampStringHead = GameServerFrame.createTimestampString();
        doc.insertString(docLenght, timestampStringHead, timestampStyle);
        docLenght += timestampStringHead.length();
      }
      String textMessageHead = sender + tkindOfChat + " > ";
      doc.insertString(docLenght, textMessageHead, tstyleHead);
      doc.insertString(docLenght + textMessageHead.length(), message + "\n", tstyle);
    }
    catch (BadLocationException re) {
      Barricade.logger.finest("Problem inserting message: " +
          Misc.throwableToString(re));
    }
    chatText.setCaretPosition(doc.getLength());
  }

  /**
   * Public entry points for received chat. Each differs from the other only in whether the team
   * tag is added.
   */
  public void displayAllMessage(String senderId, String sender, String message) {
    displayMessage(senderId, sender, message, true);
  }

  public void displayTeamMessage(String senderId, String sender, String message) {
    displayMessage(senderId, sender, message, false);
  }

  /**
   * Index 0 is the single selection listener added in initComponents. It is detached while the
   * model is swapped, because JList.setModel clears the selection, and that would otherwise reach
   * the listener and null out selectedPlayerId. It is attached again before reselecting, so the
   * reselection does update the button and the stored id.
   */
  private void updateGamePlayersList() {
    ListSelectionListener listener =
        gamePlayersList.getListSelectionListeners()[0];
    gamePlayersList.removeListSelectionListener(listener);
    
    GamePlayerInfoListModel model = new GamePlayerInfoListModel(gamePlayersInfo);
    gamePlayersList.setModel(model);
    PlayerCellRenderer renderer = new PlayerCellRenderer();
    gamePlayersList.setCellRenderer(renderer);
    
    gamePlayersList.addListSelectionListener(listener);
    
    // Try to select previous selected player.
    if (selectedPlayerId != null) {
      Barricade.logger.finest("Trying to find previously selected player : " 
                              + selectedPlayerId);
    
      // Linear search by client id in the new sorted list. If that player has left, nothing is
      // selected, and selectedPlayerId keeps the old id while the button stays disabled.
      int playerIndex = 0;
      int selectedPlayerIndex = -1;
      for (GamePlayerInfo gamePlayerInfo : gamePlayersInfo) {
        if (gamePlayerInfo.getClientId().equals(selectedPlayerId)) {
          selectedPlayerIndex = playerIndex;
          break;
        }
        playerIndex++;
      }
      if (selectedPlayerIndex != -1) {
        Barricade.logger.finest("Reselecting previously selected player : "
                                + selectedPlayerIndex);
        gamePlayersList.setSelectedIndex(selectedPlayerIndex);
      }
    }
    else {
      Barricade.logger.finest("No previously selected player");
    }
  }
  
  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    // Every widget field is created here, so no other method can touch a component before this
    // runs.
    gamePlayersListPopupMenu = new javax.swing.JPopupMenu();
    privateChatPopupMenuItem = new javax.swing.JMenuItem();
    playerInfoPopupMenuItem = new javax.swing.JMenuItem();
    jSeparator1 = new javax.swing.JPopupMenu.Separator();
    kickPlayerFromServerPopupMenuItem = new javax.swing.JMenuItem();
    kickPlayerFromGamePopupMenuItem = new javax.swing.JMenuItem();
    chatSplitPane = new javax.swing.JSplitPane();
    chatTextPane = new javax.swing.JPanel();
    allChatTextFieldLabel = new javax.swing.JLabel();
    allChatTextField = new javax.swing.JTextField();
    allChatSayButton = new javax.swing.JButton();
    teamChatTextFieldLabel = new javax.swing.JLabel();
    teamChatTextField = new javax.swing.JTextField();
    teamChatSayButton = new javax.swing.JButton();
    chatClearButton = new javax.swing.JButton();
    chatTextScrollPane = new javax.swing.JScrollPane();
    chatText = new javax.swing.JTextPane();
    gamePlayersPane = new javax.swing.JPanel();
    unicastChatButton = new javax.swing.JButton();
    gamePlayersScrollPane = new javax.swing.JScrollPane();
    gamePlayersList = new javax.swing.JList();

    // The English texts given here are replaced by localised ones in updateLocale.
    privateChatPopupMenuItem.setText("Private chat");
    privateChatPopupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        privateChatPopupMenuItemActionPerformed(evt);
      }
    });

    gamePlayersListPopupMenu.add(privateChatPopupMenuItem);

    playerInfoPopupMenuItem.setText("Player info");
    playerInfoPopupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        playerInfoPopupMenuItemActionPerformed(evt);
      }
    });

    gamePlayersListPopupMenu.add(playerInfoPopupMenuItem);

    gamePlayersListPopupMenu.add(jSeparator1);

    kickPlayerFromServerPopupMenuItem.setText("Kick player from server");
    kickPlayerFromServerPopupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        kickPlayerFromServerPopupMenuItemActionPerformed(evt);
      }
    });

    gamePlayersListPopupMenu.add(kickPlayerFromServerPopupMenuItem);

    kickPlayerFromGamePopupMenuItem.setText("Kick player from game");
    kickPlayerFromGamePopupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        kickPlayerFromGamePopupMenuItemActionPerformed(evt);
      }
    });

    gamePlayersListPopupMenu.add(kickPlayerFromGamePopupMenuItem);

    // Replaced by DO_NOTHING_ON_CLOSE in the constructor.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    getContentPane().setLayout(new java.awt.GridBagLayout());

    chatSplitPane.setBorder(null);
    chatTextPane.setLayout(new java.awt.GridBagLayout());

    allChatTextFieldLabel.setText("Chat (all):");
    // The chat panel is a grid. Row 0 holds the transcript, row 1 the all-chat label, field and
    // button, and row 2 the team-chat ones. Only the field column stretches horizontally.
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 7, 5, 5);
    chatTextPane.add(allChatTextFieldLabel, gridBagConstraints1);

    allChatTextField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        allChatTextFieldActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new java.awt.Insets(5, 0, 5, 5);
    chatTextPane.add(allChatTextField, gridBagConstraints2);

    allChatSayButton.setText("Say to all");
    allChatSayButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        allChatSayButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 2;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints3.insets = new java.awt.Insets(5, 0, 5, 5);
    chatTextPane.add(allChatSayButton, gridBagConstraints3);

    teamChatTextFieldLabel.setText("Chat (team):");
    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints4.insets = new java.awt.Insets(0, 7, 0, 5);
    chatTextPane.add(teamChatTextFieldLabel, gridBagConstraints4);

    teamChatTextField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        teamChatTextFieldActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 2;
    gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.insets = new java.awt.Insets(0, 0, 5, 5);
    chatTextPane.add(teamChatTextField, gridBagConstraints5);

    teamChatSayButton.setText("Say to team");
    teamChatSayButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        teamChatSayButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.gridy = 2;
    gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints6.insets = new java.awt.Insets(0, 0, 0, 5);
    chatTextPane.add(teamChatSayButton, gridBagConstraints6);

    chatClearButton.setText("Clear");
    chatClearButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chatClearButtonActionPerformed(evt);
      }
    });

    // The Clear button sits in column 3 and spans both entry rows, filling their combined height.
    java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 3;
    gridBagConstraints7.gridy = 1;
    gridBagConstraints7.gridheight = 2;
    gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints7.insets = new java.awt.Insets(5, 0, 0, 0);
    chatTextPane.add(chatClearButton, gridBagConstraints7);

    chatText.setEditable(false);
    chatText.setMargin(new java.awt.Insets(10, 10, 10, 10));
    chatTextScrollPane.setViewportView(chatText);

    // The transcript spans all four columns and takes every bit of spare width and height, so the
    // entry rows stay at their preferred height.
    java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 0;
    gridBagConstraints8.gridwidth = 4;
    gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints8.weightx = 1.0;
    gridBagConstraints8.weighty = 1.0;
    gridBagConstraints8.insets = new java.awt.Insets(0, 7, 0, 0);
    chatTextPane.add(chatTextScrollPane, gridBagConstraints8);

    // Chat sits on the right side of the split pane, and the player list and private-chat button
    // on the left.
    chatSplitPane.setRightComponent(chatTextPane);

    gamePlayersPane.setLayout(new java.awt.GridBagLayout());

    unicastChatButton.setText("Private chat");
    unicastChatButton.setEnabled(false);
    unicastChatButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        unicastChatButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 1;
    gridBagConstraints9.insets = new java.awt.Insets(5, 0, 0, 7);
    gamePlayersPane.add(unicastChatButton, gridBagConstraints9);

    // Placeholder contents only. updateGamePlayersList replaces this model during construction.
    gamePlayersList.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    // Single selection, so getSelectedIndex and getSelectedValue each refer to at most one entry,
    // and all menu actions depend on that.
    gamePlayersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    gamePlayersList.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        gamePlayersListMouseClicked(evt);
      }
    });
    // The only selection listener on the list, and the one that updateGamePlayersList fetches by
    // index 0.
    gamePlayersList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        gamePlayersListValueChanged(evt);
      }
    });

    gamePlayersScrollPane.setViewportView(gamePlayersList);

    java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints10.weightx = 1.0;
    gridBagConstraints10.weighty = 1.0;
    gridBagConstraints10.insets = new java.awt.Insets(0, 0, 0, 7);
    gamePlayersPane.add(gamePlayersScrollPane, gridBagConstraints10);

    chatSplitPane.setLeftComponent(gamePlayersPane);

    java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 0;
    gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.weighty = 1.0;
    gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(chatSplitPane, gridBagConstraints11);

    pack();
  }

  /**
   * Empty text is not sent, but the field is cleared either way. The recipient argument is null
   * because the destination is the whole game. A send sound plays only when the send-sound option
   * is on.
   */
  private void sendAllChatMessage() {
    String message = allChatTextField.getText();
    if (message != null && message.length() > 0) {
      gameClient.sendChatMessage(ChatMsg.DEST_GAME_ALL, null, message);
      if (Barricade.netSoundSendOption) {
        Barricade.soundManager.playSound("sendId");
      }
    }
    allChatTextField.setText("");
  }

  /**
   * Same as the all-chat sender, but it targets the team destination and clears the team field.
   */
  private void sendTeamChatMessage() {
    String message = teamChatTextField.getText();
    if (message != null && message.length() > 0) {
      gameClient.sendChatMessage(ChatMsg.DEST_GAME_TEAM, null, message);
      if (Barricade.netSoundSendOption) {
        Barricade.soundManager.playSound("sendId");
      }
    }
    teamChatTextField.setText("");
  }

  /**
   * The Say buttons and pressing Enter in a field both go to the same sender, so the two paths
   * behave alike.
   */
  private void allChatSayButtonActionPerformed(ActionEvent evt) {
    sendAllChatMessage();
  }

  private void teamChatSayButtonActionPerformed(ActionEvent evt) {
    sendTeamChatMessage();
  }

  private void allChatTextFieldActionPerformed(ActionEvent evt) {
    sendAllChatMessage();
  }

  private void teamChatTextFieldActionPerformed(ActionEvent evt) {
    sendTeamChatMessage();
  }

  /**
   * Relies on the button being enabled only while a non-self entry is selected, which the
   * selection listener ensures. That means getSelectedValue is set when this runs.
   */
  private void unicastChatButtonActionPerformed(ActionEvent evt) {
    GamePlayerInfo selectedPlayer =
        (GamePlayerInfo)gamePlayersList.getSelectedValue();
    String selectedPlayerClientId = selectedPlayer.getClientId();
    createUnicastChatFrameIfNeeded(selectedPlayerClientId);
  }

  /**
   * Empties the transcript by swapping in a new document instead of deleting text. The display
   * methods fetch chatText's document on each call, so later lines go into the new one.
   */
  private void chatClearButtonActionPerformed(ActionEvent evt) {
    allChatTextField.setText("");
    teamChatTextField.setText("");
    chatText.setDocument(new DefaultStyledDocument());
  }

  /**
   * Only double-clicks count. locationToIndex returns -1 only for an empty list, and a click below
   * the last row maps to the nearest row. A double-click on one's own entry does nothing.
   */
  private void gamePlayersListMouseClicked(MouseEvent evt) {
    if (evt.getClickCount() == 2) {
      Barricade.logger.finest("Double click on players list");
      Point point = evt.getPoint();
      int selectedPlayerIndex = gamePlayersList.locationToIndex(point);
      if (selectedPlayerIndex == -1) {
        return;
      }
      GamePlayerInfoListModel listModel = 
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo selectedPlayer =
          (GamePlayerInfo)listModel.getElementAt(selectedPlayerIndex);
      String selectedPlayerId = selectedPlayer.getClientId();
      if (selectedPlayerId.equals(gameClient.getClientId())) {
        return;
      }
      else {
        createUnicastChatFrameIfNeeded(selectedPlayerId);
      }
    }
  }

  /**
   * Intermediate events during a drag are skipped, so only the settled selection is handled. The
   * chosen id is stored for rebuilds, and private chat is allowed only with someone other than
   * oneself.
   */
  private void gamePlayersListValueChanged(ListSelectionEvent evt) {
    boolean adjusting = evt.getValueIsAdjusting();
    if (adjusting) return;
    int selectedIndex = gamePlayersList.getSelectedIndex();
    if (selectedIndex != -1) {
      Barricade.logger.finest("Selected player index : " + selectedIndex);
      GamePlayerInfoListModel model =
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo gamePlayerInfo = 
          (GamePlayerInfo)model.getElementAt(selectedIndex);
      Barricade.logger.finest("Selected the following client in players list: "
                              + gamePlayerInfo);
      String selectedPlayerId = gamePlayerInfo.getClientId();
      if (selectedPlayerId.equals(gameClient.getClientId())) {
        unicastChatButton.setEnabled(false);
      }
      else {
        unicastChatButton.setEnabled(true);
      }
      this.selectedPlayerId = selectedPlayerId;
    }
    else {
      Barricade.logger.finest("No selected player");
      unicastChatButton.setEnabled(false);
      this.selectedPlayerId = null;
    }
  }

  /**
   * Acts on the current selection. maybeShowPopup has just set it to the row that was
   * right-clicked.
   */
  private void privateChatPopupMenuItemActionPerformed(ActionEvent evt) {
    Barricade.logger.finest("Private chat from menu");
    int selectedIndex = gamePlayersList.getSelectedIndex();
    if (selectedIndex != -1) {
      GamePlayerInfoListModel model =
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo gamePlayerInfo =
          (GamePlayerInfo)model.getElementAt(selectedIndex);
      String selectedPlayerId = gamePlayerInfo.getClientId();
      if (selectedPlayerId.equals(gameClient.getClientId())) {
        return;
      }
      else {
        createUnicastChatFrameIfNeeded(selectedPlayerId);
      }
    }
  }

  /**
   * Looks the client up in the game server frame's client map, not in the map given to
   * updateWithNewGameInfo. An unknown id shows nothing. The user's own entry is allowed.
   */
  private void playerInfoPopupMenuItemActionPerformed(ActionEvent evt) {
    Barricade.logger.finest("Player info");
    int selectedIndex = gamePlayersList.getSelectedIndex();
    if (selectedIndex != -1) {
      GamePlayerInfoListModel model =
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo gamePlayerInfo =
          (GamePlayerInfo)model.getElementAt(selectedIndex);
      String selectedPlayerId = gamePlayerInfo.getClientId();
      // Dont test for self here, as we want to show info.
      ClientInfo selectedClientInfo =
          Barricade.gameServerFrame.getClients().get(selectedPlayerId);
      if (selectedClientInfo != null) {
        displayPlayerInfoMessage(selectedClientInfo);
      }
    }
  }

  /**
   * Selecting oneself does nothing. Otherwise the client id and display name are passed to the
   * game server frame, which does the kick.
   */
  private void kickPlayerFromServerPopupMenuItemActionPerformed(ActionEvent evt) {
    int selectedIndex = gamePlayersList.getSelectedIndex();
    if (selectedIndex != -1) {
      GamePlayerInfoListModel model =
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo gamePlayerInfo =
          (GamePlayerInfo)model.getElementAt(selectedIndex);
      String selectedPlayerId = gamePlayerInfo.getClientId();
      if (selectedPlayerId.equals(gameClient.getClientId())) {
        return;
      }
      else {
        Barricade.gameServerFrame.kickPlayerFromServer(selectedPlayerId,
            gamePlayerInfo.getName());
      }
    }
  }

  /**
   * Same pattern as the server kick, but it removes the player from the game only.
   */
  private void kickPlayerFromGamePopupMenuItemActionPerformed(ActionEvent evt) {
    int selectedIndex = gamePlayersList.getSelectedIndex();
    if (selectedIndex != -1) {
      GamePlayerInfoListModel model =
          (GamePlayerInfoListModel)gamePlayersList.getModel();
      GamePlayerInfo gamePlayerInfo =
          (GamePlayerInfo)model.getElementAt(selectedIndex);
      String selectedPlayerId = gamePlayerInfo.getClientId();
      if (selectedPlayerId.equals(gameClient.getClientId())) {
        return;
      }
      else {
        Barricade.gameServerFrame.kickPlayerFromGame(selectedPlayerId,
            gamePlayerInfo.getName());
      }
    }
  }
  
  /**
   * Writes the player-info text as one red line with no timestamp, then scrolls to the end.
   */
  public void displayPlayerInfoMessage(ClientInfo playerInfo) {
    String message =
        GameServerFrame.computePlayerInfoMessage(playerInfo);
    StyledDocument doc = (StyledDocument)chatText.getDocument();
    try {
      int docLenght = doc.getLength();
      doc.insertString(docLenght, message + "\n", localInfoStyle);
    }
    catch (BadLocationException re) {
      Barricade.logger.finest("Problem inserting message: " +
          Misc.throwableToString(re));
    }
    chatText.setCaretPosition(doc.getLength());
  }
  
  /**
   * Passes this window's current gameInfo along with the id, so the game server frame knows which
   * game the private chat started from.
   */
  private void createUnicastChatFrameIfNeeded(String selectedPlayerId) {
    Barricade.gameServerFrame.createUnicastChatFrameIfNeeded(selectedPlayerId,
        gameInfo);
  }
  
  /**
   * The game name fills argument {0} of the localised title pattern. Every other text set in
   * initComponents is replaced from the message bundle, so calling this again after a language
   * change relabels the whole window.
   */
  public void updateLocale() {
    setTitle(MessageFormat.format(Barricade.messages.getString("game_chat_frame_title"),
        new Object[] { gameInfo.getName() }));
    privateChatPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_private_chat"));
    playerInfoPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_player_info"));
    kickPlayerFromGamePopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_game"));
    kickPlayerFromServerPopupMenuItem.setText(Barricade.messages.getString("game_server_frame_menu_kick_from_server"));
    unicastChatButton.setText(Barricade.messages.getString("game_chat_frame_unicast_chat_button"));
    allChatTextFieldLabel.setText(Barricade.messages.getString("game_chat_frame_all_chat_textfield_label"));
    teamChatTextFieldLabel.setText(Barricade.messages.getString("game_chat_frame_team_chat_textfield_label"));
    allChatSayButton.setText(Barricade.messages.getString("game_chat_frame_all_chat_say_button"));
    teamChatSayButton.setText(Barricade.messages.getString("game_chat_frame_team_chat_say_button"));
    chatClearButton.setText(Barricade.messages.getString("game_chat_frame_chat_clear_button"));
  }
  
  // Components declaration
  private javax.swing.JButton allChatSayButton;
  private javax.swing.JTextField allChatTextField;
  private javax.swing.JLabel allChatTextFieldLabel;
  private javax.swing.JButton chatClearButton;
  private javax.swing.JSplitPane chatSplitPane;
  private javax.swing.JTextPane chatText;
  private javax.swing.JPanel chatTextPane;
  private javax.swing.JScrollPane chatTextScrollPane;
  private javax.swing.JList gamePlayersList;
  private javax.swing.JPopupMenu gamePlayersListPopupMenu;
  private javax.swing.JPanel gamePlayersPane;
  private javax.swing.JScrollPane gamePlayersScrollPane;
  private javax.swing.JPopupMenu.Separator jSeparator1;
  private javax.swing.JMenuItem kickPlayerFromGamePopupMenuItem;
  private javax.swing.JMenuItem kickPlayerFromServerPopupMenuItem;
  private javax.swing.JMenuItem playerInfoPopupMenuItem;
  private javax.swing.JMenuItem privateChatPopupMenuItem;
  private javax.swing.JButton teamChatSayButton;
  private javax.swing.JTextField teamChatTextField;
  private javax.swing.JLabel teamChatTextFieldLabel;
  private javax.swing.JButton unicastChatButton;
  
  /**
   * Popup triggers are checked on both press and release, because Swing reports the trigger on
   * either event, depending on the platform.
   */
  private class GamePlayersListMouseAdapter extends MouseAdapter {
  
    @Override
    public void mousePressed(MouseEvent event) {
      maybeShowPopup(event);
    }
    
    @Override
    public void mouseReleased(MouseEvent event) {
      maybeShowPopup(event);
    }
    
    /**
     * Selects the row under the pointer first, so the menu handlers, which read getSelectedIndex,
     * act on that row. All four items are then enabled and narrowed down. Private chat is off for
     * oneself. Server kick needs a server admin and a target other than oneself. Game kick needs
     * the creator state, a target other than oneself, and a target that is part of the current
     * game. For example, a creator without admin rights right-clicking another seated player gets
     * private chat, info and kick from game, but not kick from server.
     */
    private void maybeShowPopup(MouseEvent event) {
      if (!event.isPopupTrigger()) {
        return;
      }
      
      Point point = event.getPoint();
      int index = gamePlayersList.locationToIndex(point);
      Barricade.logger.finest("Clicked on player index : " + index);
      if (index == -1) {
        return;
      }
      
      gamePlayersList.setSelectedIndex(index);
      GamePlayerInfo selectedPlayerInfo =
          (GamePlayerInfo)gamePlayersList.getSelectedValue();
      
      privateChatPopupMenuItem.setEnabled(true);
      playerInfoPopupMenuItem.setEnabled(true);
      kickPlayerFromServerPopupMenuItem.setEnabled(true);
      kickPlayerFromGamePopupMenuItem.setEnabled(true);
      
      String selectedClientId = selectedPlayerInfo.getClientId();
      boolean itIsMe = selectedClientId.equals(gameClient.getClientId());
      if (itIsMe) {
        privateChatPopupMenuItem.setEnabled(false);
      }
      
      // Only a server admin may kick from the server, and never themselves.
      if (gameClient.isAdmin()) {
        if (itIsMe) {
          kickPlayerFromServerPopupMenuItem.setEnabled(false);
        }
      }
      else {
        kickPlayerFromServerPopupMenuItem.setEnabled(false);
      }
      
      // Game kicks are offered only while the client state machine is in the creator state, and
      // only for clients the current game counts as part of it.
      if (Barricade.gameServerFrame.getStateKeeper().getCurrentState() == GameClientStateMachine.CREATOR_STATE) {
        if (itIsMe) {
          kickPlayerFromGamePopupMenuItem.setEnabled(false);
        }
        else {
          if (!Barricade.gameServerFrame.getCurrentGame().isPartOfGame(selectedClientId)) {
            kickPlayerFromGamePopupMenuItem.setEnabled(false);
          }
        }
      }
      else {
        kickPlayerFromGamePopupMenuItem.setEnabled(false);
      }
      
      gamePlayersListPopupMenu.show(event.getComponent(), event.getX(),
          event.getY());
    }
  }
  
  /**
   * Renderer for the players list.
   */
  private static class PlayerCellRenderer implements ListCellRenderer {
  
    /**
     * Builds a new left-aligned panel for each call. Every label is opaque and gets the same
     * selection colours, so the whole row highlights as one. A spectator row shows the spectator
     * icon, the name and, if registered, the registered icon. A seated row shows the scaled pawn,
     * the coloured name, then the registered and creator icons. Either kind ends with the
     * server-admin icon when that flag is set.
     */
    @Override
    public Component getListCellRendererComponent(JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean hasFocus) {
      GamePlayerInfo gamePlayerInfo = (GamePlayerInfo)value;
      
      // Align the icons and the text to the left
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
      
      // The renderer is a panel
      JPanel jp = new JPanel(layout);
      jp.setOpaque(true);
        
      // Set up the colors
      Color selectedBG = list.getSelectionBackground();
      Color selectedFG = list.getSelectionForeground();
      Color unSelectedBG = list.getBackground();
      Color unSelectedFG = list.getForeground();
      
      if (isSelected) {
        jp.setBackground(selectedBG);
        jp.setForeground(selectedFG);
      }
      else {
        jp.setBackground(unSelectedBG);
        jp.setForeground(unSelectedFG);
      }
      
      String playerName = gamePlayerInfo.getName();
      
      if (gamePlayerInfo.isSpectator()) {
        JLabel jl1 = new JLabel();
        jl1.setOpaque(true);
        jl1.setIcon(new ImageIcon(Barricade.spectatorImage));
        if (isSelected) {
          jl1.setBackground(selectedBG);
          jl1.setForeground(selectedFG);
        }
        else {
          jl1.setBackground(unSelectedBG);
          jl1.setForeground(unSelectedFG);
        }
        jl1.setToolTipText(Barricade.messages.getString("game_chat_frame_spectator_tooltip"));
        jp.add(jl1);
        
        JLabel jl3 = new JLabel();
        jl3.setOpaque(true);
        jl3.setText(playerName);
        
        if (isSelected) {
          jl3.setBackground(selectedBG);
          jl3.setForeground(selectedFG);
        }
        else {
          jl3.setBackground(unSelectedBG);
          jl3.setForeground(unSelectedFG);
        }
        
        jp.add(jl3);
        
        if (gamePlayerInfo.isRegistered()) {
          JLabel jl5 = new JLabel();
          jl5.setOpaque(true);
          jl5.setIcon(new ImageIcon(Barricade.registeredImage));
          if (isSelected) {
            jl5.setBackground(selectedBG);
            jl5.setForeground(selectedFG);
          }
          else {
            jl5.setBackground(unSelectedBG);
            jl5.setForeground(unSelectedFG);
          }
          jl5.setToolTipText(Barricade.messages.getString("game_chat_frame_registered_tooltip"));
          jp.add(jl5);
        }
      }
      else {
        // Seat slot of this entry, used for both the pawn image and the name colour.
        int index2 = gamePlayerInfo.getPlayerIndex();
        
        JLabel jl2 = new JLabel();
        jl2.setOpaque(true);
        Image playerImage = Barricade.currentSkin.getPlayerPawnImage(index2);
        // The pawn is rescaled to a square of PLAYERS_SYMBOLIC_IMG_SIZE each time the row is
        // drawn.
        Image plrImageScaled =
            playerImage.getScaledInstance(Initializer.PLAYERS_SYMBOLIC_IMG_SIZE,
            Initializer.PLAYERS_SYMBOLIC_IMG_SIZE, Image.SCALE_SMOOTH);
        jl2.setIcon(new ImageIcon(plrImageScaled));
        if (isSelected) {
          jl2.setBackground(selectedBG);
          jl2.setForeground(selectedFG);
        }
        else {
          jl2.setBackground(unSelectedBG);
          jl2.setForeground(unSelectedFG);
        }
        jl2.setToolTipText(Barricade.messages.getString("game_chat_frame_pawn_tooltip"));
        jp.add(jl2);
        
        JLabel jl3 = new JLabel();
        jl3.setOpaque(true);
        jl3.setText(playerName);
        if (isSelected) {
          jl3.setBackground(selectedBG);
          jl3.setForeground(selectedFG);
        }
        else {
          jl3.setBackground(unSelectedBG);
          jl3.setForeground(unSelectedFG);
        }
        Color playerColor = Barricade.currentSkin.getPlayerColor(index2);
        // Overrides the selection foreground set just above, so a seated player's name keeps its
        // slot colour even when selected.
        jl3.setForeground(playerColor);
        jp.add(jl3);
        
        if (gamePlayerInfo.isRegistered()) {
          JLabel jl5 = new JLabel();
          jl5.setOpaque(true);
          jl5.setIcon(new ImageIcon(Barricade.registeredImage));
          if (isSelected) {
            jl5.setBackground(selectedBG);
            jl5.setForeground(selectedFG);
          }
          else {
            jl5.setBackground(unSelectedBG);
            jl5.setForeground(unSelectedFG);
          }
          jl5.setToolTipText(Barricade.messages.getString("game_chat_frame_registered_tooltip"));
          jp.add(jl5);
        }
        
        if (gamePlayerInfo.isGameAdmin()) {
          JLabel jl4 = new JLabel();
          jl4.setOpaque(true);
          jl4.setIcon(new ImageIcon(Barricade.gameAdminImage));
          if (isSelected) {
            jl4.setBackground(selectedBG);
            jl4.setForeground(selectedFG);
          }
          else {
            jl4.setBackground(unSelectedBG);
            jl4.setForeground(unSelectedFG);
          }
          jl4.setToolTipText(Barricade.messages.getString("game_chat_frame_game_admin_tooltip"));
          jp.add(jl4);
        }
      }
      
      if (gamePlayerInfo.isServerAdmin()) {
        JLabel jl = new JLabel();
        jl.setOpaque(true);
        jl.setIcon(new ImageIcon(Barricade.serverAdminImage));
        if (isSelected) {
          jl.setBackground(selectedBG);
          jl.setForeground(selectedFG);
        }
        else {
          jl.setBackground(unSelectedBG);
          jl.setForeground(unSelectedFG);
        }
        jl.setToolTipText(Barricade.messages.getString("game_chat_frame_server_admin_tooltip"));
        jp.add(jl);
      }
        
      return jp;
    }
  }
  
  /**
   * Wraps the given list without copying it. It never fires change events, so the only way to show
   * new contents is to install a new model.
   */
  private static class GamePlayerInfoListModel extends AbstractListModel {
  
    private List<GamePlayerInfo> players = null;
    
    public GamePlayerInfoListModel(List<GamePlayerInfo> players) {
      this.players = players;
    }
  
    public int getSize() {
      return players.size();
    }
  
    public Object getElementAt(int index) {
      return players.get(index);
    }
  }
  
  /**
   * Used to sort the players by name when creating players list components.
   */
  private static class GamePlayerInfoComparator implements Comparator<GamePlayerInfo> {
  
    /**
     * One shared instance, which works because the comparator holds no state.
     */
    public static GamePlayerInfoComparator VALUE =
        new GamePlayerInfoComparator();
  
    /**
     * Compares names ignoring case, so "alice" sorts before "Bob", and two names that differ only
     * in case compare equal.
     */
    public int compare(GamePlayerInfo gamePlayerInfo1,
        GamePlayerInfo gamePlayerInfo2) {
      return gamePlayerInfo1.getName().compareToIgnoreCase(
          gamePlayerInfo2.getName());
    }
  }
  
  /**
   * Representation of a player for the game panel, either it is a 
   * participant or a spectator.
   */
  private static class GamePlayerInfo extends PlayerInfo {
  
    /**
     * serverAdmin comes from the client's admin flag. gameAdmin holds the creator flag and is only
     * ever set for seated players.
     */
    private boolean serverAdmin = false;
    private boolean gameAdmin = false;
    /**
     * Both constructors set this flag explicitly, so the default value never survives.
     */
    private boolean spectator = true;
    /**
     * Seat slot for a seated player, and -1 for a spectator. The renderer reads it only when
     * spectator is false.
     */
    private int playerIndex = -1;
    private boolean registered = false;

    /**
     * Copies the seat's PlayerInfo fields into this object and marks it as not a spectator.
     */
    public GamePlayerInfo(int playerIndex, PlayerInfo pi,
        boolean serverAdmin, boolean gameAdmin, boolean registered) {
      super(pi.getClientId(), pi.getName(), pi.getType(), pi.getBotLevel(),
          pi.getTeamNumber());
      
      this.playerIndex = playerIndex;
      this.serverAdmin = serverAdmin;
      this.gameAdmin = gameAdmin;
      this.registered = registered;
      this.spectator = false;
    }

    /**
     * Builds a spectator entry of the human type, with bot level and team number both -1. The
     * registered flag stays false.
     */
    public GamePlayerInfo(String clientId, String userName,
        boolean serverAdmin) {
      super(clientId, userName, PlayerInfo.HUMAN_PLAYER, (byte) -1, (byte) -1);
      this.serverAdmin = serverAdmin;
      this.gameAdmin = false;
      this.spectator = true;
    }

    public boolean isServerAdmin() {
      return serverAdmin;
    }

    public boolean isGameAdmin() {
      return gameAdmin;
    }

    public boolean isSpectator() {
      return spectator;
    }

    public int getPlayerIndex() {
      return playerIndex;
    }

    public boolean isRegistered() {
      return registered;
    }
  }
}
