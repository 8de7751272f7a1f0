/*
 * Runs a private chat window with one remote client. Typed text goes out through the local
 * GameClient as a unicast chat message, and display methods append incoming messages and server
 * events to a read-only styled text pane. The constructor builds the components before
 * prepareTextArea creates the base styles, because updateWithNewGameInfo derives per-player styles
 * from them, with colours taken from each player's slot in the current skin. Closing the window
 * with its close button or with Escape asks the game server frame to remove the chat by remote
 * client id.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.network.client.GameClient;
import barricade.network.common.GameInfo;
import barricade.network.protocol.ChatMsg;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import tools.Misc;
import tools.gui.WindowPosition;

/**
 * Dialog to handle Unicast chats to a remote client. It is meant to
 * be called from the GameServerFrame (local client's GUI).
 *
 */
public class UnicastChatFrame extends JFrame {

	
	// the client instance (of the local client)
	private GameClient  gameClient       = null;
	
	// remote client info
	private String      remoteClientId   = null;
	/**
	 * Only read by updateLocale to fill the window title.
	 */
	private String      remoteUserName   = null;
	
	/**
	 * When null, displayMessage draws every message in the default styles and never reads the
	 * per-player styles below.
	 */
	private GameInfo    gameInfo         = null;
	
	private Style defaultStyle         = null;
	private Style defaultHeaderStyle   = null;
	
	/**
	 * Filled by updateWithNewGameInfo only when game info is non-null; until then they stay null.
	 */
	private Style localPlayersStyle       = null;
	private Style localPlayerHeaderStyle  = null;
	
	private Style remotePlayersStyle       = null;
	private Style remotePlayerHeaderStyle  = null;
	
	private Style timestampStyle       = null;
	private Style eventsStyle          = null;

	
	public UnicastChatFrame(GameClient gC, String remoteClientId, String remoteUserName, GameInfo gI) {

		super();

		// Components must exist before prepareTextArea and updateWithNewGameInfo run, since both
		// use chatTextPane and chatTextField.
		initComponents();

		this.gameClient      = gC;
		this.remoteClientId  = remoteClientId;
		this.remoteUserName  = remoteUserName;

		setIconImage(barricade.Barricade.iconImage);

		// Base styles must come first: updateWithNewGameInfo derives player styles from
		// defaultStyle and falls back to it.
		prepareTextArea();
		updateWithNewGameInfo(gI);

		updateLocale();
		
		// adds window listener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent winevent) {
				closeWindow();
			}
		});

		// adds esc key captor to close the window
		AbstractAction escapeAction = new AbstractAction(){
			public void actionPerformed(ActionEvent actionEvent){
				closeWindow();
			}
		};
		JComponent dialogRootPane = getRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus, including the input
		// field.
		InputMap inMap = dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		dialogRootPane.getActionMap().put("closeWindow", escapeAction);

		/* whenever this window gets focus, the
		 * chat input-box gets focus too ...
		 */
		addWindowFocusListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
                chatTextField.requestFocusInWindow();
            }
        });
		
		// A fixed size replaces the packed size; the frame is then centred on the game server
		// frame.
		setSize(new Dimension(600, 400));
		WindowPosition.centerPositionOnMotherFrame(this, Barricade.gameServerFrame);
		
	}

	
	/**
	 * The default close operation is DO_NOTHING_ON_CLOSE, so closing has no effect of its own;
	 * what happens to the frame is left to the server frame's removeUnicastChatFrame.
	 */
	private void closeWindow() {
		
		Barricade.gameServerFrame.removeUnicastChatFrame(remoteClientId);
		
	}
	
	
	/*
	 * Adds a preconfigured text area in which all the chat
	 * will be displayed.
	 */
	private void prepareTextArea() {

		// creates empty document
		chatTextPane.setDocument(new javax.swing.text.DefaultStyledDocument());

		// The pane's built-in "default" style is changed in place, so every style added with it as
		// parent inherits non-bold text unless it overrides it.
		defaultStyle       = chatTextPane.getStyle("default");
		StyleConstants.setBold(defaultStyle, false);
		defaultHeaderStyle = chatTextPane.addStyle("head", defaultStyle);
		StyleConstants.setBold(defaultHeaderStyle, true);
		
		timestampStyle = chatTextPane.addStyle("tstamp", defaultStyle);
		StyleConstants.setForeground(timestampStyle, Color.GRAY);
		StyleConstants.setItalic(timestampStyle, false);
		
		// Events share the grey of timestamps but are italic, which separates the event text from
		// the timestamp printed before it.
		eventsStyle = chatTextPane.addStyle("events", defaultStyle);
		StyleConstants.setForeground(eventsStyle, Color.GRAY);
		StyleConstants.setItalic(eventsStyle, true);
		
	}
	
	
	public void updateWithNewGameInfo(GameInfo gI) {

		this.gameInfo = gI;

		// sets colors and styles for the chat-input and text box
		Color infoColor1 = null;
		Color infoColor2 = null;
		Color infoColor3 = null;

		if (gameInfo != null) {

			// styles for chat of local player
			int localPlayerSlot = gI.findApplierSlot(gameClient.getClientId());
			// findApplierSlot gives -1 when the client holds no slot; a found slot picks that
			// player's skin colour for the plain and bold header styles and for the input text.
			if (localPlayerSlot != -1) {
				infoColor1 = Barricade.currentSkin.getPlayerColor(localPlayerSlot);
				localPlayersStyle = chatTextPane.addStyle("local", defaultStyle);
				infoColor2     = Barricade.currentSkin.getPlayerColor(localPlayerSlot);
				StyleConstants.setForeground(localPlayersStyle, infoColor2);
				StyleConstants.setBold(localPlayersStyle, false);
				localPlayerHeaderStyle = chatTextPane.addStyle("localHead", defaultStyle);
				StyleConstants.setForeground(localPlayerHeaderStyle, infoColor2);
				StyleConstants.setBold(localPlayerHeaderStyle, true);
			}
			else {
				// default unknown yet
				infoColor1 = StyleConstants.getForeground(defaultStyle);
				// Without a slot the local player's messages fall back to the shared default
				// styles, and the input text keeps the default foreground.
				localPlayersStyle = defaultStyle;
				localPlayerHeaderStyle = defaultHeaderStyle;
			}

			// styles for chat of remote player
			int remotePlayerSlot = gI.findApplierSlot(remoteClientId);
			// The remote client gets the same scheme, with its colour taken from its own slot.
			if (remotePlayerSlot != -1) {
				remotePlayersStyle = chatTextPane.addStyle("local", defaultStyle);
				infoColor3 = Barricade.currentSkin.getPlayerColor(remotePlayerSlot);
				StyleConstants.setForeground(remotePlayersStyle, infoColor3);
				StyleConstants.setBold(remotePlayersStyle, false);
				remotePlayerHeaderStyle = chatTextPane.addStyle("localHead", defaultStyle);
				StyleConstants.setForeground(remotePlayerHeaderStyle, infoColor3);
				StyleConstants.setBold(remotePlayerHeaderStyle, true);
			}
			else {
				// default unknown yet
				remotePlayersStyle = defaultStyle;
				remotePlayerHeaderStyle = defaultHeaderStyle;
			}

		}
		else
			infoColor1 = StyleConstants.getForeground(defaultStyle);
		// The input field takes the local player's colour, or the default foreground when there is
		// no game info or no slot.
		chatTextField.setForeground(infoColor1);
		
	}
	
	
	private JLabel chatTextFieldLabel;
	private JTextField chatTextField;
	private JButton chatSayButton;
	private JButton chatClearButton;
	private JScrollPane chatTextScrollPane;
	private JTextPane chatTextPane;

	private void initComponents() {
		
		chatTextFieldLabel = new JLabel();
		chatTextField = new JTextField();
		chatSayButton = new JButton();
		chatClearButton = new JButton();
		chatTextScrollPane = new JScrollPane();
		chatTextPane = new JTextPane();

		//======== this ========
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		//---- chatTextFieldLabel ----
		chatTextFieldLabel.setText("Chat:");
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 1;
		cc.insets = new Insets(5, 5, 5, 5);
		contentPane.add(chatTextFieldLabel, cc);

		//---- chatTextField ----
		chatTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chatTextFieldActionPerformed(e);
			}
		});
		GridBagConstraints cc1 = new GridBagConstraints();
		cc1.gridx = 1;
		cc1.gridy = 1;
		cc1.fill=GridBagConstraints.HORIZONTAL;
		cc1.weightx=1;
		cc1.insets = new Insets(5, 0, 5, 5);
		contentPane.add(chatTextField, cc1);

		//---- chatSayButton ----
		chatSayButton.setText("Say");
		chatSayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chatSayButtonActionPerformed(e);
			}
		});
		GridBagConstraints cc2 = new GridBagConstraints();
		cc2.gridx = 2;
		cc2.gridy = 1;
		cc2.insets = new Insets(5, 0, 5, 5);
		contentPane.add(chatSayButton, cc2);

		//---- chatClearButton ----
		chatClearButton.setText("Clear");
		chatClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chatClearButtonActionPerformed(e);
			}
		});
		GridBagConstraints cc3 = new GridBagConstraints();
		cc3.gridx = 3;
		cc3.gridy = 1;
		cc3.insets = new Insets(5, 0, 5, 5);
		contentPane.add(chatClearButton, cc3);

		//======== chatTextScrollPane ========

		//---- chatTextPane ----
		chatTextPane.setEditable(false);
		chatTextPane.setMargin(new Insets(10, 10, 10, 10));
		chatTextScrollPane.setViewportView(chatTextPane);

		GridBagConstraints cc4 = new GridBagConstraints();
		cc4.gridx = 0;
		cc4.gridy = 0;
		// Row 0 spans all four columns and takes all extra space in both directions, so resizing
		// grows only the chat history; in row 1 only the text field stretches.
		cc4.gridwidth = 4;
		cc4.fill=GridBagConstraints.BOTH;
		cc4.weightx=1;
		cc4.weighty=1;
		cc4.insets = new Insets(5, 5, 0, 5);
		contentPane.add(chatTextScrollPane, cc4);
		
		pack();
		
	}

	
	private void sendMessage() {
		
		// we get the message from the input text-field
		String messageText = chatTextField.getText();

		// Empty input sends nothing and plays no sound, but the field is still cleared below.
		if (messageText != null && messageText.length() > 0) {

			// sends unicast chat message to the remote client
			gameClient.sendChatMessage(ChatMsg.DEST_UNICAST,
									   remoteClientId,
									   messageText);

			// plays the send sound
			if (Barricade.netSoundSendOption)
				Barricade.soundManager.playSound("sendId");
			
		}

		// clearing the input-box
		chatTextField.setText("");
		
	}
	
	private void chatSayButtonActionPerformed(ActionEvent e) {

		sendMessage();
		
	}


	/**
	 * Enter in the input field fires this, so pressing Enter and clicking Say take the same path.
	 */
	private void chatTextFieldActionPerformed(ActionEvent e) {

		sendMessage();
		
	}


	/**
	 * Empties both the input and the whole history; the history is cleared by installing a fresh
	 * empty document.
	 */
	private void chatClearButtonActionPerformed(ActionEvent e) {

		// clears chat input
		chatTextField.setText("");

		// clears chat window
		chatTextPane.setDocument(new javax.swing.text.DefaultStyledDocument());
		
	}

	
	public void updateLocale() {

		// MessageFormat puts the remote user's name into the localised pattern, e.g. a pattern
		// "Chat with {0}" and the name "player2" give "Chat with player2".
		setTitle(MessageFormat.format(Barricade.messages.getString("unicast_chat_frame_title"), remoteUserName)); // NOI18N
		chatTextFieldLabel.setText(Barricade.messages.getString("unicast_chat_frame_chat_textfield_label")); // NOI18N
		chatSayButton.setText(Barricade.messages.getString("unicast_chat_frame_chat_say_button")); // NOI18N
		chatClearButton.setText(Barricade.messages.getString("unicast_chat_frame_chat_clear_button")); // NOI18N

	}
	

	public void displayServerEventMessage(String message) {
		
		// performs output to chat window
		StyledDocument document = (StyledDocument) chatTextPane.getDocument();
		try {
			// docLen tracks the insertion point so the parts are appended in order at the end;
			// with 40 characters present and an 8-character timestamp, the event text goes in at
			// 48.
			int docLen = document.getLength();
			
			// timestamp
			if (Barricade.netMsgTimestampOption) {
				String timestampString = GameServerFrame.createTimestampString();
				document.insertString(docLen, timestampString, timestampStyle);
				docLen += timestampString.length();
			}
			
			// message
			String consoleString = GameServerFrame.createConsoleMsgString(message);
			document.insertString(docLen, consoleString+"\n", eventsStyle);
			
		} catch (BadLocationException ble) {
			Barricade.logger.finest("Problem inserting message: "+Misc.throwableToString(ble));
		}
		// Moving the caret to the end scrolls the pane to the newest line, also after a failed
		// insert.
		chatTextPane.setCaretPosition(document.getLength());
		
	}

	
	/*
	 * Display a new message in the chat window.
	 * OBS: Must be called from the swing event thread.
	 */
	public void displayMessage(String senderId, String senderName, String message) {

		StyledDocument document = (StyledDocument) chatTextPane.getDocument();
		
		// sets colors
		Style messageStyle       = null;
		Style messageHeaderStyle = null;
		
		// With game info known, the sender id is matched against the local client id to pick local
		// or remote colours; senderId must not be null, since equals is called on it.
		if (gameInfo != null) {
			
			if (senderId.equals(gameClient.getClientId())) {
				messageStyle       = localPlayersStyle;
				messageHeaderStyle = localPlayerHeaderStyle;
			}
			else {
				messageStyle       = remotePlayersStyle;
				messageHeaderStyle = remotePlayerHeaderStyle;
			}
			
		}
		else {
			messageStyle       = defaultStyle;
			messageHeaderStyle = defaultHeaderStyle;
		}

		try {
			int docLen = document.getLength();
			
			// timestamp
			if (Barricade.netMsgTimestampOption) {
				String timestampString = GameServerFrame.createTimestampString();
				document.insertString(docLen, timestampString, timestampStyle);
				docLen += timestampString.length();
			}
			
			// message
			String header = senderName+" > ";
			document.insertString(docLen, header, messageHeaderStyle);
			
			// The body starts right after the header: a 10-character header "player2 > " inserted
			// at 48 puts the body at 58.
			document.insertString(docLen+header.length(), message+"\n", messageStyle);
			
		} catch (BadLocationException ble) {
			Barricade.logger.finest("Problem inserting message: "+Misc.throwableToString(ble));
		}
		chatTextPane.setCaretPosition(document.getLength());
		
	}

	
}
