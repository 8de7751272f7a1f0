package barricade;

import barricade.core.Game;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

import tools.gui.LimitedTextField;
import tools.gui.WindowPosition;

/**
 * This dialog is used to fill the starting usual parameter of the game (names, etc.)
 */

public class StartDialog extends JDialog {
	JPanel optionPanel = null;
	private JCheckBox randomBox = null;
	private JCheckBox teamBox = null;
	private JLabel teamNumberLabel = null;
	private JComboBox teamNumber = null;
	private JCheckBox sixPlaysAgainBox = null; // the 6 plays again... checkbox 

	JPanel mainPanel = null;
	private JLabel colorSamplesLabel = null;
	private JLabel[] colorsSamples = null;
	private JLabel checkBoxesLabel = null;
	private JCheckBox[] checkBoxes = null; // selection of each player
	private JLabel playerTypesLabel = null;
	private JComboBox[] playerTypes = null; // player types (human or computer)
	private JLabel playerNamesLabel = null;
	private LimitedTextField[] playerNames = null; // player names
	private JLabel botPlayerLevelsLabel = null;
	private JComboBox[] botPlayerLevels = null; // bot levels
	private JLabel radioBoxesLabel = null;
	private JRadioButton[] radioBoxes = null; // starting player selection
	private ButtonGroup radiotButtonGroup; // used to put the radioboxes exclusive
	private JLabel playerTeamsLabel = null;
	private JComboBox[] playerTeams = null; // playing teams
	private Integer[] playerTypeIntegers = { 0, 1 }; // used to display the "player type" comboboxes
	private Integer[] botPlayerLevelIntegers = { 0, 1, 2 }; // used to display the "bot level" comboboxes

	private JPanel validatePanel = null;
	private JButton startButton = null;
	private JButton cancelButton = null;
	
	private StartParameters startParameters = null;
	
	/**
	 * This constructor is the only public one, we provide some parameters 
	 * (mother frame, window title and number of players) and get a result, 
	 * stored in <code>startParameters</code>
	 *
	 * @param motherFrame     		mother frame of the dialog
	 * @param windowTitle 	the window title
	 * @param nPlayers 			the number of players
	 */
	public StartDialog(Frame motherFrame, String windowTitle, int nPlayers) {
		// The dialog is modal, so setVisible(true) at the end of this constructor blocks until the
		// dialog is disposed. When the constructor returns, the caller can read the result from
		// getStartParameters().
		super(motherFrame, windowTitle, true);

		// set up default local parameters
		startParameters = new StartParameters(nPlayers);

		// design the home layout
		setLayout(new GridBagLayout());
		
		// set the dialog icon through reflection, the method may be missing on older runtimes
		try {
			// This resolves to the JDialog class itself. getMethod throws NoSuchMethodException
			// where the runtime's JDialog has no setIconImage. Any failure is only logged at
			// finest level, and the dialog opens without the icon.
			Class dialogClass = Class.forName(JDialog.class.getName());
			Method setIconImageMethod = dialogClass.getMethod("setIconImage", new Class[] { Image.class });
			setIconImageMethod.invoke(this, new Object[] { Barricade.iconImage });
		} catch (Exception ex) {
			if (ex instanceof NoSuchMethodException)
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			else
				Barricade.logger.finest("Could not set icon image of dialog: " + ex.getClass().getName() + ": " + ex.getMessage());
		}
		// forbid dialog resize
		setResizable(false);

		// create main panel which will contain the player informations
		createMainPanel();
		GridBagConstraints mpGbc = new GridBagConstraints();
		mpGbc.gridx = 0;
		mpGbc.gridy = 0;
		mpGbc.gridwidth = 1;
		mpGbc.gridheight = 1;
		mpGbc.fill = GridBagConstraints.BOTH;
		mpGbc.ipadx = 0;
		mpGbc.ipady = 0;
		mpGbc.insets = new Insets(5, 5, 5, 5);
		mpGbc.anchor = GridBagConstraints.CENTER;
		mpGbc.weightx = 1;
		mpGbc.weighty = 1;
		add(mainPanel, mpGbc);

		createOptionPanel();
		GridBagConstraints suGbc = new GridBagConstraints();
		suGbc.gridx = 0;
		suGbc.gridy = 1;
		suGbc.gridwidth = 1;
		suGbc.gridheight = 1;
		suGbc.fill = GridBagConstraints.BOTH;
		suGbc.ipadx = 0;
		suGbc.ipady = 0;
		suGbc.insets = new Insets(5, 5, 5, 5);
		suGbc.anchor = GridBagConstraints.CENTER;
		suGbc.weightx = 1;
		suGbc.weighty = 1;
		add(optionPanel, suGbc);

		// create panel with start and cancel buttons
		createValidatePanel();
		GridBagConstraints vgbc = new GridBagConstraints();
		vgbc.gridx = 0;
		vgbc.gridy = 2;
		vgbc.gridwidth = 1;
		vgbc.gridheight = 1;
		vgbc.fill = GridBagConstraints.BOTH;
		vgbc.ipadx = 0;
		vgbc.ipady = 0;
		vgbc.insets = new Insets(5, 5, 5, 5);
		vgbc.anchor = GridBagConstraints.CENTER;
		vgbc.weightx = 1;
		vgbc.weighty = 1;
		add(validatePanel, vgbc);

		// size the frame at minimum
		pack();

		// set up events
		startListeners();
		
		// on window closing, the WindowListener listen for the user cancel event
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { cancelPushed(); } } );

		// set up default choices and disable some components
		setDefaultChoices();

		// position window near to the mother frame
		WindowPosition.centerPositionOnMotherFrame(this, motherFrame);

		// Added last, once every component exists. Enter starts and Escape cancels from any field.
		addKeyListenerToComponents();

		// Everything must be set up before this call, because it blocks until dispose().
		setVisible(true);
		toFront();
	}

	/**
	 * Set initial or default frame settings 
	 * - by default, the first player is human and selected, his name field has the focus (name selected)
	 * - by default, the second player is a selected bot
	 * - players other than first and second are not selected and their fields are disabled
	 * - set levels to their default values 
	 */
	private void setDefaultChoices() {
		// consider the first player checked, human with name
		checkBoxes[0].setSelected(true);
		// set the default name
		playerNames[0].setText(Barricade.messages.getString("start_dialog_human") + " 1");
		// With the default name selected, the first keystroke replaces it.
		playerNames[0].selectAll(); // this make the replacement easy
		playerNames[0].requestFocusInWindow();
		botPlayerLevels[0].setSelectedIndex(0);
		botPlayerLevels[0].setEnabled(false); // no bot level for human
		// bot
		checkBoxes[1].setSelected(true);
		// This fires the type listener: the name field is disabled, the level combo is enabled,
		// and this row is named as bot 1.
		playerTypes[1].setSelectedIndex(1); // bot
		botPlayerLevels[1].setSelectedIndex(0); // beginner level
		// deactivate all other players, which have set to bot player by default
		for (int i = 2; i < checkBoxes.length; i++) {
			// Selecting the bot type fires the type listener, which enables the level combo. The
			// level combo is disabled again below because this row is not selected.
			playerTypes[i].setSelectedIndex(1); // bot is default
			playerNames[i].setEnabled(false); // human playing only
			botPlayerLevels[i].setSelectedIndex(0);
			botPlayerLevels[i].setEnabled(false); 
		}
	}

	/**
	 * We add a key listener to components for easier navigation inside the frame
	 * Each component has a specific role for the pressed keys
	 */
	private void addKeyListenerToComponents() {

		KeyAdapter kla = new KeyAdapter() { 
			public void keyPressed(KeyEvent e) { 
				// enter starts, escape cancels
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
					startPushed();
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					cancelPushed();
			}
		};

		// option panel
		randomBox.addKeyListener(kla);
		teamBox.addKeyListener(kla);
		teamNumberLabel.addKeyListener(kla);
		teamNumber.addKeyListener(kla);
		sixPlaysAgainBox.addKeyListener(kla);
		
		// main panel

		// main labels
		colorSamplesLabel.addKeyListener(kla);
		for (int i = 0; i < colorsSamples.length; i++)
			colorsSamples[i].addKeyListener(kla);
		checkBoxesLabel.addKeyListener(kla);
		for (int i = 0; i < checkBoxes.length; i++)
			checkBoxes[i].addKeyListener(kla);
		playerTypesLabel.addKeyListener(kla);
		for (int i = 0; i < playerTypes.length; i++)
			playerTypes[i].addKeyListener(kla);
		playerNamesLabel.addKeyListener(kla);
		for (int i = 0; i < playerNames.length; i++)
			playerNames[i].addKeyListener(kla);
		botPlayerLevelsLabel.addKeyListener(kla);
		for (int i = 0; i < botPlayerLevels.length; i++)
			botPlayerLevels[i].addKeyListener(kla);
		radioBoxesLabel.addKeyListener(kla);
		for (int i = 0; i < radioBoxes.length; i++)
			radioBoxes[i].addKeyListener(kla);
		playerTeamsLabel.addKeyListener(kla);
		for (int i = 0; i < playerTeams.length; i++)
			playerTeams[i].addKeyListener(kla);
	}

	/**
	 * Creates the option panel (six plays again, random starter, team game)
	 */
	private void createOptionPanel() {
		optionPanel = new JPanel();
		optionPanel.setLayout(new GridBagLayout());
		optionPanel.setBorder(new TitledBorder(Barricade.messages.getString("start_dialog_options")));

		// reserve place for the six plays again checkbox
		GridBagConstraints spcbGbc = new GridBagConstraints();
		// The panel is still empty here, so this evaluates to column 0.
		spcbGbc.gridx = optionPanel.getComponentCount();
		spcbGbc.gridy = 0;
		spcbGbc.gridwidth = 1;
		spcbGbc.gridheight = 1;
		spcbGbc.fill = GridBagConstraints.HORIZONTAL;
		spcbGbc.ipadx = 0;
		spcbGbc.ipady = 0;
		spcbGbc.insets = new Insets(5, 5, 5, 0);
		spcbGbc.anchor = GridBagConstraints.WEST;
		spcbGbc.weightx = 1;
		spcbGbc.weighty = 1;
		sixPlaysAgainBox = new JCheckBox();
		sixPlaysAgainBox.setText(Barricade.messages.getString("start_dialog_six_plays_again"));
		optionPanel.add(sixPlaysAgainBox, spcbGbc);

		GridBagConstraints sucbGbc = new GridBagConstraints();
		sucbGbc.gridx = 0;
		sucbGbc.gridy = 1;
		sucbGbc.gridwidth = 1;
		sucbGbc.gridheight = 1;
		sucbGbc.fill = GridBagConstraints.HORIZONTAL;
		sucbGbc.ipadx = 0;
		sucbGbc.ipady = 0;
		sucbGbc.insets = new Insets(0, 5, 5, 0);
		sucbGbc.anchor = GridBagConstraints.WEST;
		sucbGbc.weightx = 1;
		sucbGbc.weighty = 1;
		randomBox = new JCheckBox();
		randomBox.setText(Barricade.messages.getString("start_dialog_random_player"));
		randomBox.setSelected(true); // by default, we prefer to choose randomly the starter
		optionPanel.add(randomBox, sucbGbc);

		GridBagConstraints tcbGbc = new GridBagConstraints();
		tcbGbc.gridx = 1;
		tcbGbc.gridy = 0;
		tcbGbc.gridwidth = 1;
		// Spanning both rows keeps the team controls beside the two stacked option checkboxes.
		tcbGbc.gridheight = 2;
		tcbGbc.fill = GridBagConstraints.NONE;
		tcbGbc.ipadx = 0;
		tcbGbc.ipady = 0;
		tcbGbc.insets = new Insets(0, 0, 0, 0);
		tcbGbc.anchor = GridBagConstraints.EAST;
		tcbGbc.weightx = 1;
		tcbGbc.weighty = 1;
		teamBox = new JCheckBox();
		teamBox.setText(Barricade.messages.getString("start_dialog_team_game"));
		// Team games need at least 3 selected players, and only 2 are selected by default.
		teamBox.setEnabled(false); // not enough players selected at the beginning
		optionPanel.add(teamBox, tcbGbc);
		
		GridBagConstraints ntcbGbc = new GridBagConstraints();
		ntcbGbc.gridx = 2;
		ntcbGbc.gridy = 0;
		ntcbGbc.gridwidth = 1;
		ntcbGbc.gridheight = 2;
		ntcbGbc.fill = GridBagConstraints.NONE;
		ntcbGbc.ipadx = 0;
		ntcbGbc.ipady = 0;
		ntcbGbc.insets = new Insets(0, 0, 0, 0);
		ntcbGbc.anchor = GridBagConstraints.CENTER;
		ntcbGbc.weightx = 2;
		ntcbGbc.weighty = 1;
		teamNumber = new JComboBox();
		teamNumber.addItem(String.valueOf(2)); // 2 teams by default
		teamNumber.setEnabled(false); // not enough players selected at the beginning
		optionPanel.add(teamNumber, ntcbGbc);
		
		GridBagConstraints ntlGbc = new GridBagConstraints();
		ntlGbc.gridx = 3;
		ntlGbc.gridy = 0;
		ntlGbc.gridwidth = 1;
		ntlGbc.gridheight = 2;
		ntlGbc.fill = GridBagConstraints.NONE;
		ntlGbc.ipadx = 0;
		ntlGbc.ipady = 0;
		ntlGbc.insets = new Insets(0, 0, 0, 0);
		ntlGbc.anchor = GridBagConstraints.WEST;
		ntlGbc.weightx = 1;
		ntlGbc.weighty = 1;
		teamNumberLabel = new JLabel(Barricade.messages.getString("start_dialog_teams"));
		teamNumberLabel.setEnabled(false); // not enough players selected at the beginning
		optionPanel.add(teamNumberLabel, ntlGbc);
	}

	/**
	 * Creates the validation panel, with start and cancel buttons, and his listeners
	 */
	private void createValidatePanel() {

		validatePanel = new JPanel();
		validatePanel.setLayout(new GridBagLayout());
		validatePanel.setBorder(new TitledBorder(Barricade.messages.getString("start_dialog_validation")));

		GridBagConstraints sbgbc = new GridBagConstraints();
		sbgbc.gridx = validatePanel.getComponentCount();
		sbgbc.gridy = 0;
		sbgbc.gridwidth = 1;
		sbgbc.gridheight = 1;
		sbgbc.fill = GridBagConstraints.NONE;
		sbgbc.ipadx = 0;
		sbgbc.ipady = 0;
		sbgbc.insets = new Insets(5, 5, 5, 5);
		sbgbc.anchor = GridBagConstraints.CENTER;
		sbgbc.weightx = 1;
		sbgbc.weighty = 1;
		startButton = new JButton(Barricade.messages.getString("start_dialog_start"));
		startButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { startPushed(); } } );
		// by pressing enter, we can also validate the start button, so add a key listener
		startButton.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent e) { switch (e.getKeyCode()) { case KeyEvent.VK_ENTER: startPushed(); break; case KeyEvent.VK_ESCAPE: cancelPushed(); default: break; } } } );
		validatePanel.add(startButton, sbgbc);

		GridBagConstraints stbgbc = new GridBagConstraints();
		// The start button was already added, so the cancel button goes in column 1.
		stbgbc.gridx = validatePanel.getComponentCount();
		stbgbc.gridy = 0;
		stbgbc.gridwidth = 1;
		stbgbc.gridheight = 1;
		stbgbc.fill = GridBagConstraints.NONE;
		stbgbc.ipadx = 0;
		stbgbc.ipady = 0;
		stbgbc.insets = new Insets(5, 5, 5, 5);
		stbgbc.anchor = GridBagConstraints.CENTER;
		stbgbc.weightx = 1;
		stbgbc.weighty = 1;
		cancelButton = new JButton(Barricade.messages.getString("start_dialog_cancel"));
		cancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { cancelPushed(); } } );
		// On the cancel button, both Enter and Escape cancel.
		cancelButton.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent e) { switch (e.getKeyCode()) { case KeyEvent.VK_ESCAPE: case KeyEvent.VK_ENTER: cancelPushed(); break; default: break; } } } );
		validatePanel.add(cancelButton, stbgbc);
	}

	/**
	 * Creates the main panel corresponding to all the players informations
	 */
	private void createMainPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(new TitledBorder(Barricade.messages.getString("start_dialog_players")));

		// define labels
		checkBoxesLabel = new JLabel(Barricade.messages.getString("start_dialog_choice"));
		colorSamplesLabel = new JLabel(Barricade.messages.getString("start_dialog_color"));
		playerTypesLabel = new JLabel(Barricade.messages.getString("start_dialog_type"));
		playerNamesLabel = new JLabel(Barricade.messages.getString("start_dialog_name"));
		botPlayerLevelsLabel = new JLabel(Barricade.messages.getString("start_dialog_level"));
		radioBoxesLabel = new JLabel(Barricade.messages.getString("start_dialog_starts"));
		playerTeamsLabel = new JLabel(Barricade.messages.getString("start_dialog_team"));

		Game game = Barricade.game;
		int nPlayers = game.getNPlayers();

		// define component arrays
		checkBoxes = new JCheckBox[nPlayers];
		colorsSamples = new JLabel[nPlayers];
		playerTypes = new JComboBox[nPlayers];
		playerNames = new LimitedTextField[nPlayers];
		botPlayerLevels = new JComboBox[nPlayers];  
		radioBoxes = new JRadioButton[nPlayers];
		playerTeams = new JComboBox[nPlayers];
	
		// fill the arrays
		for (int i = 0; i < nPlayers; i++) {
			checkBoxes[i] = new JCheckBox();
			// The text is painted in the same color as the opaque background, so the label shows
			// as a plain color swatch sized by the text.
			colorsSamples[i] = new JLabel("AA");
			// set up color
			Color color = game.getPlayer(i).getColor();
			colorsSamples[i].setForeground(color);
			colorsSamples[i].setOpaque(true);
			colorsSamples[i].setBackground(color);
			playerTypes[i] = new JComboBox(playerTypeIntegers);
			// The renderer reads this combo's enabled state to choose between normal and grey
			// icons.
			playerTypes[i].setRenderer(new PlayerTypeCellRenderer(playerTypes[i]));
			playerTypes[i].setEnabled(false); // enabled once the player is selected
			playerNames[i] = new LimitedTextField(10, Initializer.PLAYER_NAME_MAX_SIZE);
			playerNames[i].setEnabled(false); // idem, human playing only
			// The name is shown in the player's own color.
			playerNames[i].setForeground(color);
			botPlayerLevels[i] = new JComboBox(botPlayerLevelIntegers);
			botPlayerLevels[i].setRenderer(new BotPlayerLevelCellRenderer(botPlayerLevels[i]));
			botPlayerLevels[i].setEnabled(false); // idem, bot playing only
			radioBoxes[i] = new JRadioButton();
			radioBoxes[i].setEnabled(false); // random choice by default
			playerTeams[i] = new JComboBox();
			// team 1 by default
			playerTeams[i].addItem(String.valueOf(1));
			playerTeams[i].setEnabled(false); 
		}
		radiotButtonGroup = new ButtonGroup();

		// add components
		// labels
		GridBagConstraints labelgbc = new GridBagConstraints();
		labelgbc.gridx = 0;
		labelgbc.gridy = 0;
		labelgbc.gridwidth = 1;
		labelgbc.gridheight = 1;
		labelgbc.fill = GridBagConstraints.NONE;
		labelgbc.ipadx = 0;
		labelgbc.ipady = 0;
		labelgbc.insets = new Insets(5, 5, 5, 5);
		labelgbc.anchor = GridBagConstraints.CENTER;
		labelgbc.weightx = 1;
		labelgbc.weighty = 1;
		mainPanel.add(checkBoxesLabel, labelgbc);

		labelgbc.gridx++;
		mainPanel.add(colorSamplesLabel, labelgbc);

		labelgbc.gridx++;
		mainPanel.add(playerTypesLabel, labelgbc);
	
		labelgbc.gridx++;
		mainPanel.add(playerNamesLabel, labelgbc);
	
		labelgbc.gridx++;
		mainPanel.add(botPlayerLevelsLabel, labelgbc);
	
		labelgbc.gridx++;
		radioBoxesLabel.setEnabled(false); // random choice by default
		mainPanel.add(radioBoxesLabel, labelgbc);

		labelgbc.gridx++;
		playerTeamsLabel.setEnabled(false); // no team game by default
		mainPanel.add(playerTeamsLabel, labelgbc);

		// player types and names
		for (int i = 0; i < nPlayers; i++) {

			GridBagConstraints checkgbc = new GridBagConstraints();
			checkgbc.gridx = 0;
			checkgbc.gridy = i + 1;
			checkgbc.gridwidth = 1;
			checkgbc.gridheight = 1;
			checkgbc.fill = GridBagConstraints.NONE;
			checkgbc.ipadx = 0;
			checkgbc.ipady = 0;
			checkgbc.insets = new Insets(5, 5, 5, 5);
			checkgbc.anchor = GridBagConstraints.CENTER;
			checkgbc.weightx = 1;
			checkgbc.weighty = 1;
			mainPanel.add(checkBoxes[i], checkgbc);

			GridBagConstraints colorgbc = new GridBagConstraints();
			colorgbc.gridx = 1;
			colorgbc.gridy = i + 1;
			colorgbc.gridwidth = 1;
			colorgbc.gridheight = 1;
			colorgbc.fill = GridBagConstraints.NONE;
			colorgbc.ipadx = 0;
			colorgbc.ipady = 0;
			colorgbc.insets = new Insets(5, 5, 5, 5);
			colorgbc.anchor = GridBagConstraints.CENTER;
			colorgbc.weightx = 1;
			colorgbc.weighty = 1;
			mainPanel.add(colorsSamples[i], colorgbc);

			GridBagConstraints typegbc = new GridBagConstraints();
			typegbc.gridx = 2;
			typegbc.gridy = i + 1;
			typegbc.gridwidth = 1;
			typegbc.gridheight = 1;
			typegbc.fill = GridBagConstraints.NONE;
			typegbc.ipadx = 0;
			typegbc.ipady = 0;
			typegbc.insets = new Insets(5, 5, 5, 5);
			typegbc.anchor = GridBagConstraints.CENTER;
			typegbc.weightx = 1;
			typegbc.weighty = 1;
			mainPanel.add(playerTypes[i], typegbc);

			GridBagConstraints namegbc = new GridBagConstraints();
			namegbc.gridx = 3;
			namegbc.gridy = i + 1;
			namegbc.gridwidth = 1;
			namegbc.gridheight = 1;
			namegbc.fill = GridBagConstraints.NONE;
			namegbc.ipadx = 0;
			namegbc.ipady = 0;
			namegbc.insets = new Insets(5, 5, 5, 5);
			namegbc.anchor = GridBagConstraints.CENTER;
			namegbc.weightx = 1;
			namegbc.weighty = 1;
			mainPanel.add(playerNames[i], namegbc);

			GridBagConstraints levelgbc = new GridBagConstraints();
			levelgbc.gridx = 4;
			levelgbc.gridy = i + 1;
			levelgbc.gridwidth = 1;
			levelgbc.gridheight = 1;
			levelgbc.fill = GridBagConstraints.NONE;
			levelgbc.ipadx = 0;
			levelgbc.ipady = 0;
			levelgbc.insets = new Insets(5, 5, 5, 5);
			levelgbc.anchor = GridBagConstraints.CENTER;
			levelgbc.weightx = 1;
			levelgbc.weighty = 1;
			mainPanel.add(botPlayerLevels[i], levelgbc);

			GridBagConstraints radiogbc = new GridBagConstraints();
			radiogbc.gridx = 5;
			radiogbc.gridy = i + 1;
			radiogbc.gridwidth = 1;
			radiogbc.gridheight = 1;
			radiogbc.fill = GridBagConstraints.NONE;
			radiogbc.ipadx = 0;
			radiogbc.ipady = 0;
			radiogbc.insets = new Insets(5, 5, 5, 5);
			radiogbc.anchor = GridBagConstraints.CENTER;
			radiogbc.weightx = 1;
			radiogbc.weighty = 1;
			mainPanel.add(radioBoxes[i], radiogbc);
			// add the radiobutton to the group
			radiotButtonGroup.add(radioBoxes[i]);

			GridBagConstraints teamgbc = new GridBagConstraints();
			teamgbc.gridx = 6;
			teamgbc.gridy = i + 1;
			teamgbc.gridwidth = 1;
			teamgbc.gridheight = 1;
			teamgbc.fill = GridBagConstraints.NONE;
			teamgbc.ipadx = 0;
			teamgbc.ipady = 0;
			teamgbc.insets = new Insets(5, 5, 5, 5);
			teamgbc.anchor = GridBagConstraints.CENTER;
			teamgbc.weightx = 1;
			teamgbc.weighty = 1;
			mainPanel.add(playerTeams[i], teamgbc);
		}
	}

	/**
	 * Create the list of listeners to allow game events processing
	 */
	private void startListeners() {

		// ======== listener for random option

		randomBox.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent ie) {
			// if selected, disable all radio boxes, otherwise enable those of the selected players
			int nPlayers = Barricade.game.getNPlayers();
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				radioBoxesLabel.setEnabled(false);
				for (int i = 0; i < nPlayers; i++)
					radioBoxes[i].setEnabled(false);
				// we need to reset the radio box selection
				// we need to instanciate a radiobox which will be out of all ButtonGroup
				JRadioButton jrb = new JRadioButton();
				// This clears the start choice. Selecting a temporary member of the group
				// deselects every real radio button. Removing that member then leaves the group
				// with no selection, so getStartingPlayer stays unset until the user picks again.
				radiotButtonGroup.add(jrb);
				jrb.setSelected(true);
				radiotButtonGroup.remove(jrb);
			}
			else {
				radioBoxesLabel.setEnabled(true);
				// Only rows whose player is checked may be chosen as starter.
				for (int i = 0; i < nPlayers; i++)
					if (checkBoxes[i].isSelected())
						radioBoxes[i].setEnabled(true);
			}}
		} );

		// ======== listeners for players option

		// listeners for players choice
		int nPlayers = Barricade.game.getNPlayers();
		for (int i = 0; i < nPlayers; i++)
			// we use an anonymous class which will seek the source of the event
			checkBoxes[i].addItemListener(new ItemListener() { 
				public void itemStateChanged(ItemEvent ie) {
					// find the corresponding checkbox in checkBoxes
					int i=0;
					// The outer loop index is not captured, so the row is found by matching the
					// event source against checkBoxes.
					while (!checkBoxes[i].equals(ie.getSource()))
						i++;
						// these are the enabling or disabling of objects we change
						if (ie.getStateChange() == ItemEvent.SELECTED) {
							playerTypes[i].setEnabled(true);
							// this one is default value
							int selType = ((Integer) playerTypes[i].getSelectedItem()).intValue();
							// then we enable a type corresponding name (0: human, 1: computer)
							if (selType == 0)
                            	playerNames[i].setEnabled(true);
							if (selType == 1)
								botPlayerLevels[i].setEnabled(true);
                            // if the random is not selected, we can also sel who begins
                            if (!randomBox.isSelected()) radioBoxes[i].setEnabled(true);
                            // if the teams checkbox is selected, we assign a team number to the player
                            if (teamBox.isSelected()) playerTeams[i].setEnabled(true);
							// activate team checkbox because there is a least 3 players
							if ((getSelectedCBNumber() >= 3) && (Barricade.isRegistered))
								teamBox.setEnabled(true);
						} else {
							playerTypes[i].setEnabled(false);
							playerNames[i].setEnabled(false);
							botPlayerLevels[i].setEnabled(false);
							// The name is cleared so that a deselected row does not keep a bot
							// number. updateBotNames then renumbers the remaining bots.
							playerNames[i].setText("");
							radioBoxes[i].setEnabled(false);
							// we deselect the starting player if he was:
							// we need to instanciate a radiobox which will be out of all ButtonGroup
							if (radioBoxes[i].isSelected()) {
								JRadioButton jrb = new JRadioButton();
								radiotButtonGroup.add(jrb);
								jrb.setSelected(true);
								radiotButtonGroup.remove(jrb);
							}
	                        playerTeams[i].setEnabled(false);
							// Dropping below 3 players unchecks the team box. That fires the team
							// box listener, which resets the team combos.
							if (getSelectedCBNumber() < 3) {
								teamBox.setEnabled(false);
								teamBox.setSelected(false);
							}
						}
						// The team count choices depend on how many players are selected, so both
						// combos are rebuilt after every selection change.
						updateTeamNumberCombo();
						updateTeamNumberCombos();
						updateBotNames(); 
				} } );

			
		// listeners for players type
		for (int i = 0; i < nPlayers; i++) 
			playerTypes[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					// A type change fires DESELECTED for the old item and SELECTED for the new
					// one. Only SELECTED is handled, so each change is processed once, with
					// getItem() giving the new value.
					if (ie.getStateChange() == ItemEvent.SELECTED) {
						updatePlayerNamesFields(ie);
						updateBotLevelCombo(ie);
					}
				}
			});

		// listener for team game
		teamBox.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent ie) { updateTeamNumberCombo(); updateTeamNumberCombos(); } } );

		// listener for team number selection
		// we need to update the teams combos when we select a number
		teamNumber.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent ie) { if (ie.getStateChange() == ItemEvent.SELECTED) updateTeamNumberCombos(); } } );
	}
	
	/**
	 * Called from the source of ItemEvent and whith its parameter, update the players names fields
	 * @param ie ItemEvent parameter of the function
	 */
	private void updatePlayerNamesFields(ItemEvent ie) {
		int nPlayers = Barricade.game.getNPlayers();
		// find the player type combo which is the source of ie
		int i = -1;
		// The loop leaves i at the index of the type combo that fired the event.
		do { i++; } while (i < nPlayers && playerTypes[i] != ie.getSource());
		// then we enable a type corresponding name (0: human)
		if (((Integer) ie.getItem()).intValue() == 0) { 
			// Switching to human clears the bot name that updateBotNames wrote into this field.
			playerNames[i].setText("");
			playerNames[i].setEnabled(true);
		} else { 
			playerNames[i].setEnabled(false);
		}
		updateBotNames();
	}

	/**
	 * Called from the source of ItemEvent and whith its parameter, update the players levels combo
	 * @param ie ItemEvent parameter of the function
	 */
	private void updateBotLevelCombo(ItemEvent ie) {
		int nPlayers = Barricade.game.getNPlayers();
		// find the player type combo which is the source of ie
		int i = -1;
		do { i++; } while (i < nPlayers && playerTypes[i] != ie.getSource());
		// the level combo is only enabled for bots (0: human)
		if (((Integer) ie.getItem()).intValue() == 0) { 
			botPlayerLevels[i].setEnabled(false);
		} else { 
			botPlayerLevels[i].setEnabled(true);
		}
	}

	/**
	 * Give appropriated bot names to all bot players (old names are replaced by the new ones)
	 */
	private void updateBotNames() {
		int nPlayers = Barricade.game.getNPlayers();
		String botName = Barricade.messages.getString("start_dialog_robot");
		// Bots are numbered in row order among selected players only. For example, checked bots in
		// rows 1 and 3 get suffixes 1 and 2. Any text in a bot's name field is overwritten.
		int nBot = 0;
		for (int i = 0; i < nPlayers; i++)
			if (checkBoxes[i].isSelected()) {
				// 1: computer player
				if (((Integer) playerTypes[i].getSelectedItem()).intValue() == 1) {
					nBot++;
					playerNames[i].setText(botName + " " + nBot);
				}
			}
	}

	/**
	 * Count the number of selected players, which will be used to give the number of teams for example
	 * @return number of selected players
	 */
	private int getSelectedCBNumber() {
		int nPlayers = Barricade.game.getNPlayers();
		int selectedCBNumber = 0;
		for (int i = 0; i < nPlayers; i++)
			if (checkBoxes[i].isSelected())
				selectedCBNumber++;
		return selectedCBNumber;
	}

	/** 
	 * Update the possibilities of team number when the game is played by teams
	 * - initial case is 2 teams, up to the number of selected players minus one
	 */
	private void updateTeamNumberCombo() {
		// get the number of players selected for getting team numbers
		int selectedCBNumber = getSelectedCBNumber();
		
		int i;
		
		// remove all possibilities
		teamNumber.removeAllItems();
	
		// if team games
		if (teamBox.isSelected()) {
			// we need a least 3 players to launch team games or more
			if (selectedCBNumber > 2) {
				// fill the combo with 2, 3, ... up to selectedCBNumber excluded
				for (i = 2; i < selectedCBNumber; i++)
					teamNumber.addItem(String.valueOf(i));
				// by default, there is 2 teams
				teamNumber.setSelectedIndex(0);
				// activate team number combobox
				teamNumber.setEnabled(true);
				teamNumberLabel.setEnabled(true);
			}
		}
		// if not teams games
		else {
			// just one choice possible for number of teams, disable it
			teamNumber.addItem(String.valueOf(2));
			teamNumber.setEnabled(false);
			teamNumberLabel.setEnabled(false);
		}
	}

	/** 
	 * Update the team number combos when we choose a number in team number
	 */
	private void updateTeamNumberCombos() {
		// get number of players
		int nPlayers = Barricade.game.getNPlayers();
        
        // team checkbox is selected
		if (teamBox.isSelected()) {
			// the number of teams equals the index of the selected element + 2
			// we add 2 because the first number when available is 2
			int n = teamNumber.getSelectedIndex() + 2;
			// fill the combos with this amont of values
			for (int i = 0; i < nPlayers; i++) {
				if (checkBoxes[i].isSelected()) {
					// Every selected player is reset to team "1" whenever the team count or the
					// selection changes, so earlier team choices are lost.
					playerTeams[i].removeAllItems();
					for (int j = 1; j <= n; j++)
						playerTeams[i].addItem(String.valueOf(j));
					// Item "1" sits at index 0. The index stored later is therefore 0-based: with
					// 3 teams, the stored values are 0, 1 and 2.
					playerTeams[i].setSelectedIndex(0);
					playerTeams[i].setEnabled(true);
				}
				else {
					playerTeams[i].removeAllItems();
					playerTeams[i].setEnabled(false);
				}
			}
			playerTeamsLabel.setEnabled(true);
		}
        // team game is not selected
		else {
			// set the default team for all players
			for (int i = 0; i < nPlayers; i++) {
				// Without teams, every row shows a single disabled "1", whether or not the player
				// is selected.
				playerTeams[i].removeAllItems();
				playerTeams[i].addItem(String.valueOf(1));
				playerTeams[i].setEnabled(false);
				playerTeamsLabel.setEnabled(false);
			}
		}
	}

	/**
	 * give the starting parameters
	 * @return StartParameters   choices made by the user in the start dialog
	 */
	public StartParameters getStartParameters() { return startParameters; }
	
	/**
	 * when the player validate the start button, we try to start the game if the 
	 * data are consistent
	 */
	private void startPushed() {
		// validate the object
		startParameters.setStartingPlayer(-1);
		for (int i = 0; i < startParameters.getNPlayers(); i++) {
			if (checkBoxes[i].isSelected()) {
				startParameters.setPlayerName(i, playerNames[i].getText());
				// The stored type and level are combo indexes. These equal the displayed values
				// because the items are {0, 1} and {0, 1, 2} in order.
				startParameters.setPlayerType(i, playerTypes[i].getSelectedIndex());
				startParameters.setBotLevel(i, botPlayerLevels[i].getSelectedIndex());
                // team number for players (-1: no team)
				if (teamBox.isSelected())
                	startParameters.setPlayerTeam(i, playerTeams[i].getSelectedIndex());
                else
                	startParameters.setPlayerTeam(i, -1);
                // starting player works only if random choice is not set
				if (!randomBox.isSelected() && radioBoxes[i].isSelected())
		    		startParameters.setStartingPlayer(i);
			} else {
				// A null name marks an unselected player. checkDataConsistency counts players by
				// non-null names.
				startParameters.setPlayerName(i, null);
				startParameters.setPlayerType(i, -1);
                startParameters.setPlayerTeam(i, -1);
			}
		}
		startParameters.setSixPlaysAgain(sixPlaysAgainBox.isSelected());

		// On failure, an error box has already been shown and the dialog stays open for
		// correction. Only a successful check sets validated and disposes.
		if (checkDataConsistency()) {
			// data are validated
			startParameters.setValidated(true);
			// dispose the dialog
			dispose();
		}
	}

	/**
	 * When the user has finished his entrie, this function checks if all parameters are set, and if they are coherent
	 * @return boolean, indicates the coherence of the form entries
	 */
	private boolean checkDataConsistency() {
		int i, j;
		// index of found player
		int iFound;
		// get number of players to create
		int nPlayers = Barricade.game.getNPlayers();
		// get player names and check for empty strings
		int nAssignedPlayers = 0;
		// Names are used as keys only, to detect duplicates. The match is exact and
		// case-sensitive.
		Hashtable players = new Hashtable();
		// Checks run in this order: empty name, prohibited characters, duplicate name, fewer than
		// 2 players, missing starter, empty team. Only the first failure is reported.
		for (i = 0; i < nPlayers; i++) {
			String playerName = startParameters.getPlayerName(i);
			if (playerName != null) {
				// if we found one player
				nAssignedPlayers++;
				// check if he has an empty name
				if (playerName.length() == 0) {
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(this, Barricade.messages.getString("error_dialog_empty_name"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// check for prohibited characters
				if (!Initializer.isProhibitedCharactersFree(playerName, Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS)) {
					Toolkit.getDefaultToolkit().beep();
					MessageFormat mf = new MessageFormat(Barricade.messages.getString("error_dialog_prohibited_player_name_characters"));
					// The message pattern gets the offending name as argument 0 and the prohibited
					// characters as argument 1.
					Object[] mArguments = { playerName, new String(Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS) }; 
					JOptionPane.showMessageDialog(this, mf.format(mArguments), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// check for unique names
				if (players.containsKey(playerName)) {
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(this, Barricade.messages.getString("error_dialog_identical_names"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				else
					players.put(playerName, new Object());
			}
		}
		// 2 players are necessary
		if (nAssignedPlayers < 2) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, Barricade.messages.getString("error_dialog_need_2_players"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// check for the selection of the starting player if it's not randomnly choosen (-1: none)
		if (!randomBox.isSelected() && startParameters.getStartingPlayer() == -1) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, Barricade.messages.getString("error_dialog_choose_who_starts"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
        // check for the presence of a player in each team
        if (teamBox.isSelected()) {
            // number of needed teams
            int nTeams = teamNumber.getSelectedIndex() + 2;
            // for each team, try to found player in it
            for (int n = 0; n < nTeams; n++) {
                iFound = 0;
                for (j = 0; j < nPlayers; j++) {
                    // Unselected players hold team -1, so they never satisfy this test. Every team
                    // 0..nTeams-1 needs at least one selected player. For example, with 3 teams,
                    // if all players chose "1" or "2", team index 2 is empty and the check fails.
                    if ((startParameters.getPlayerTeam(j) != -1) && (startParameters.getPlayerTeam(j) == (n))) {
                        iFound = 1; 
                        break;
                    }
                }
                // we didn't found player in a team
                if (iFound == 0) {
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(this, Barricade.messages.getString("error_dialog_bad_team_numbers"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                	return false;
				}
            } 
        }
        
		return true;			
	}

	/**
	 * when the player cancel the dialog, we give no results
	 */
	private void cancelPushed() {
		// Reached from the Cancel button, from Escape, and from closing the window. All three
		// leave the result marked not validated.
		startParameters.setValidated(false);
		dispose();
	}
	
	// ======== level renderer for a "BotLevelComboBox"

	private class BotPlayerLevelCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Combo box using this renderer, its enabled state selects the icons
		 */
		private JComboBox containerCombo = null;

		/**
		 * One renderer per combo, because the icon depends on that combo's enabled state.
		 */
		public BotPlayerLevelCellRenderer(JComboBox combo) {
			super();
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			this.containerCombo = combo;
		}

		/**
		 * Return a label for the combobox selection field
		 * @param list JList the render is used for
		 * @param value object to be rendered
		 * @param index int index to be rendered
		 * @param isSelected boolean
		 * @param cellHasFocus boolean
		 * @return a rendering object of the constructor type
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Items are the Integers 0, 1 and 2. Grey icons are used while the combo is disabled,
			// so the display follows the row's enabled state.
			switch (((Integer) value).intValue()) {
			case 0: // beginner
				if (containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.botLevelBeginnerImage));
				else
					setIcon(new ImageIcon(Barricade.botLevelBeginnerGreyImage));
				break;
			case 1: // intermediate
				if (containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.botLevelIntermediateImage));
				else
					setIcon(new ImageIcon(Barricade.botLevelIntermediateGreyImage));
				break;
			case 2: // expert
				if (containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.botLevelExpertImage));
				else
					setIcon(new ImageIcon(Barricade.botLevelExpertGreyImage));
				break;
			}
			// The colors follow the list's selection colors so that the highlighted entry stays
			// visible in the popup.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}
	}
	
	// ======== renderer for a "PlayerTypeComboBox"

	private class PlayerTypeCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Combo box using this renderer, its enabled state selects the icons
		 */
		private JComboBox containerCombo = null;

		public PlayerTypeCellRenderer(JComboBox combo) {
			super();
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			this.containerCombo = combo;
		}

		/**
		 * Return a label for the combobox selection field
		 * @param list JList the render is used for
		 * @param value object to be rendered
		 * @param index int index to be rendered
		 * @param isSelected boolean
		 * @param cellHasFocus boolean
		 * @return a rendering object of the constructor type
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Items are the Integers 0 for human and 1 for computer. Grey icons are shown while
			// the combo is disabled.
			switch (((Integer) value).intValue()) {
			case 0: // human
				if (containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.humanImage));
				else
					setIcon(new ImageIcon(Barricade.humanGreyImage));
				break;
			case 1: // computer
				if (containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.computerImage));
				else
					setIcon(new ImageIcon(Barricade.computerGreyImage));
				break;
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}
	}
	
} // StartDialog class
