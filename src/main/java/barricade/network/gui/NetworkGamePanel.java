/*
 * Builds the Swing panel in which one client views and, when it created the game, edits a network
 * game before and during play. The constructor reads a GameInfo snapshot and the saved client
 * state, then builds three sub-panels: players, options and validation buttons. The saved state
 * decides whether each player cell is an interactive widget or a read-only label, and which
 * buttons exist and are active. Widget listeners map the event source back to a player index and
 * forward a request through GameClient, tagged with gameInfo's version. Starting the game runs on
 * a separate thread that restores the buttons if the server refuses.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.RegisterInvitationDialog;
import barricade.network.client.GameClient;
import barricade.network.common.ClientInfo;
import barricade.network.common.GameClientStateMachine;
import barricade.network.common.GameInfo;
import barricade.network.common.PlayerInfo;
import barricade.network.protocol.AckMsg;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

import tools.gui.ConstantComponents;

//=====================================================================
/** Panel showing the players, options and validation buttons of a
 * network game. */
//=====================================================================
public class NetworkGamePanel
	extends JPanel
{
	/**
	 * Every change request and button action goes through this client; its client id also decides
	 * which player row belongs to this user.
	 */
	private GameClient gameClient = null;
	/**
	 * Snapshot read only while the panel is built; each request later sends its version number
	 * back, so a request always refers to the data this panel shows.
	 */
	private GameInfo gameInfo = null;
	/**
	 * Copied from gameInfo once; sizes every per-player array and bounds every per-player loop and
	 * grid row.
	 */
	int nPlayers = -1;
	/**
	 * Client descriptions keyed by client id; read only by getUnregisteredPlayers to check
	 * registration of players and spectators.
	 */
	private Map<String, ClientInfo> clients = null;
	/**
	 * Chooses the layout at construction and is read again by deletePushed and quitPushed to
	 * decide whether to ask for confirmation.
	 */
	private int savedState = -1;
	/**
	 * Owner of the delete and quit confirmation dialogs.
	 */
	private Component parentComponent = null;

	/**
	 * Eight-column grid: header labels in row 0, then player i in row i + 1.
	 */
	JPanel playersPanel = null;
	private JLabel playersEnabledChoiceLabel = null;
	/**
	 * Per-player cells come in pairs of arrays: the interactive ones (check boxes, combos, radio
	 * buttons) are created only for the creator layout and the label ones only for the other
	 * layouts, so one array of each pair stays null.
	 */
	private JCheckBox[] playersEnabledChoiceCheckBoxes = null;
	private JLabel[] playersEnabledLabels = null;
	private JLabel colorSamplesLabel = null;
	/**
	 * Colour swatches, choice radio buttons and name labels are built in every layout.
	 */
	private JLabel[] colorsSamples = null;
	private JLabel playerTypesLabel = null;
	private JComboBox[] playerTypesComboBoxes = null;
	private JLabel[] playerTypesLabels = null;
	private JLabel playersChoiceLabel = null;
	private JRadioButton[] playersChoiceRadioButtons = null;
	private JLabel playerNamesLabel = null;
	private JLabel[] playerNamesLabels = null;
	private JLabel playerLevelsLabel = null;
	private JComboBox[] playerLevelsComboBoxes = null;
	private JLabel[] playerLevelsLabels = null;
	private JLabel startingPlayerRadioButtonsLabel = null;
	private JRadioButton[] startingPlayerRadioButtons = null;
	private JLabel[] startingPlayerLabels = null;
	private JLabel playerTeamsLabel = null;
	private JComboBox[] playerTeamsComboBoxes = null;
	private JLabel[] playerTeamsLabels = null;

	/**
	 * Holds the six-plays-again, random-first-player and team options, plus the team count combo
	 * and its label.
	 */
	JPanel optionPanel = null;
	private JCheckBox randomCheckBox = null;
	private JCheckBox teamCheckBox = null;
	private JComboBox teamNumberComboBox = null;
	private JLabel teamNumberLabel = null;
	private JCheckBox sixPlaysAgainCheckBox = null;

	/**
	 * Holds the two buttons whose text and listeners depend on the saved state.
	 */
	private JPanel validationPanel = null;
	/**
	 * Shows either start or spectate, depending on the state chosen in createValidatePanel.
	 */
	private JButton startSpectateButton = null;
	/**
	 * Shows either delete or quit, depending on the state chosen in createValidatePanel.
	 */
	private JButton deleteQuitButton = null;

	/**
	 * The order defines combo indexes: 0 is human and 1 is bot, matching the switch that picks the
	 * selected index in fillPlayersPanelBeforeGameStart.
	 */
	private Integer[] playerTypeIntegers = {Integer.valueOf(PlayerInfo.HUMAN_PLAYER),
		Integer.valueOf(PlayerInfo.BOT_PLAYER)};
	/**
	 * The order defines combo indexes 0, 1 and 2 for beginner, intermediate and expert, matching
	 * the level switch that picks the selected index.
	 */
	private Integer[] botPlayerLevelIntegers = {Integer.valueOf(PlayerInfo.BOT_LEVEL_BEGINNER),
		Integer.valueOf(PlayerInfo.BOT_LEVEL_INTERMEDIATE),
		Integer.valueOf(PlayerInfo.BOT_LEVEL_EXPERT)};

	//=================================================================
	/**
	 * @param parentComponent composant parent des dialogues
	 * @param gameClient
	 * @param gameInfo informations sur la partie
	 * @param clients clients connus, par identifiant
	 * @param savedState l'un des états possibles de la partie
	 */
	//=================================================================
	public NetworkGamePanel(Component parentComponent, GameClient gameClient,
		GameInfo gameInfo, Map<String, ClientInfo> clients, int savedState)
	{
		this.parentComponent = parentComponent;

		this.gameClient = gameClient;
		this.gameInfo = gameInfo;		
		this.clients = clients;
		// Read before any create method runs, because the player arrays are sized from it.
		nPlayers = gameInfo.getNPlayers();
		this.savedState = savedState;

		// Each create method assigns its panel field, so it must run before the matching add;
		// createPlayersPanel and createValidatePanel throw IllegalStateException for any state
		// they do not list.
		setLayout(new GridBagLayout());

		createPlayersPanel(savedState);
		// The players panel takes column 0 and spans both rows, so it stands beside the option and
		// validation panels stacked in column 1.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;
		c.ipadx = 0;
		c.ipady = 0;
		c.insets = new Insets(10, 10, 10, 5);
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		add(playersPanel, c);

		createOptionPanel(savedState);
		// Options sit top right, at column 1, row 0.
		GridBagConstraints d = new GridBagConstraints();
		d.gridx = 1;
		d.gridy = 0;
		d.gridwidth = 1;
		d.gridheight = 1;
		d.fill = GridBagConstraints.BOTH;
		d.ipadx = 0;
		d.ipady = 0;
		d.insets = new Insets(10, 5, 5, 10);
		d.anchor = GridBagConstraints.CENTER;
		d.weightx = 1.0;
		d.weighty = 1.0;
		add(optionPanel, d);

		createValidatePanel(savedState);
		// Validation buttons sit bottom right, at column 1, row 1.
		GridBagConstraints e = new GridBagConstraints();
		e.gridx = 1;
		e.gridy = 1;
		e.gridwidth = 1;
		e.gridheight = 1;
		e.fill = GridBagConstraints.BOTH;
		e.ipadx = 0;
		e.ipady = 0;
		e.insets = new Insets(5, 5, 10, 10);
		e.anchor = GridBagConstraints.CENTER;
		e.weightx = 1.0;
		e.weighty = 1.0;
		add(validationPanel, e);
	}

	//=================================================================
	/** Crée le sous-panneau des options.
	 * @param savedState
	 */
	//=================================================================
	private void createOptionPanel(int savedState)
	{
		// Builds three option rows: six plays again on row 0, random first player on row 1, and on
		// row 2 the team check box, team count combo and label. The two first check boxes are
		// wired only in the creator state, so other clients just see the values.
		optionPanel = new JPanel();
		optionPanel.setLayout(new GridBagLayout());
		TitledBorder tb = new TitledBorder(Barricade.messages.getString(
			"start_dialog_options"));
		tb.setTitleJustification(TitledBorder.CENTER);
		optionPanel.setBorder(tb);

		// chaque ligne

		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.gridwidth = 3;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.NONE;
		c1.ipadx = 0;
		c1.ipady = 0;
		c1.insets = new Insets(5, 5, 5, 5);
		c1.anchor = GridBagConstraints.WEST;
		c1.weightx = 0.0;
		c1.weighty = 0.0;

		// Initial check state comes from the game; outside the creator state the box is greyed and
		// gets no listener, so it can never send a request.
		sixPlaysAgainCheckBox = new ConstantComponents.ConstantCheckBox(
			gameInfo.isSixPlaysAgain());
		if(savedState != GameClientStateMachine.CREATOR_STATE)
		{
			sixPlaysAgainCheckBox.setEnabled(false);
		}
		else
		{
			sixPlaysAgainCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					gpChangeSixPlaysAgainStatus(e);
				}
			});
		}

		sixPlaysAgainCheckBox.setText(Barricade.messages.getString(
			"start_dialog_six_plays_again"));
		optionPanel.add(sixPlaysAgainCheckBox, c1);


		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 1;
		c2.gridwidth = 3;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.NONE;
		c2.ipadx = 0;
		c2.ipady = 0;
		c2.insets = new Insets(0, 5, 5, 5);
		c2.anchor = GridBagConstraints.WEST;
		c2.weightx = 0.0;
		c2.weighty = 0.0;
		// Same rule as the previous box: editable and wired only for the creator.
		randomCheckBox = new ConstantComponents.ConstantCheckBox(
			gameInfo.isRandomFirstPlayer());
		if(savedState != GameClientStateMachine.CREATOR_STATE)
		{
			randomCheckBox.setEnabled(false);
		}
		else
		{
			randomCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					gpChangeRandomFirstPlayerStatus(e);
				}
			});
		}
		randomCheckBox.setText(Barricade.messages.getString(
			"start_dialog_random_player"));
		optionPanel.add(randomCheckBox, c2);


		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 2;
		c3.gridwidth = 1;
		c3.gridheight = 1;
		c3.fill = GridBagConstraints.NONE;
		c3.ipadx = 0;
		c3.ipady = 0;
		c3.insets = new Insets(0, 5, 5, 0);
		c3.anchor = GridBagConstraints.CENTER;
		c3.weightx = 0.0;
		c3.weighty = 0.0;

		teamCheckBox = new ConstantComponents.ConstantCheckBox(
			gameInfo.isTeamGame());
		// Read once here and used both for the team check box and for the team count combo.
		int nEnabledPlayers = gameInfo.getNEnabledPlayers();
		if(savedState != 101)
		{
			teamCheckBox.setEnabled(false);
		}
		else
		{
			// In the editable branch the box gets a listener only when the program is registered
			// and more than two players are enabled; in every other case it is greyed.
			if(Barricade.isRegistered)
			{
				if(nEnabledPlayers > 2)
				{
					teamCheckBox.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							gpChangeTeamGameStatus(e);
						}
					});
				}
				else
				{
					teamCheckBox.setEnabled(false);
				}
			}
			else
			{
				teamCheckBox.setEnabled(false);
			}
		}
		teamCheckBox.setText(Barricade.messages.getString(
			"start_dialog_team_game"));
		optionPanel.add(teamCheckBox, c3);


		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 1;
		c4.gridy = 2;
		c4.gridwidth = 1;
		c4.gridheight = 1;
		c4.fill = GridBagConstraints.HORIZONTAL;
		c4.ipadx = 0;
		c4.ipady = 0;
		c4.insets = new Insets(0, 0, 5, 0);
		c4.anchor = GridBagConstraints.CENTER;
		c4.weightx = 1.0;
		c4.weighty = 0.0;

		// Bounds of the team count list and the index to preselect in it.
		int maxTeamNumber = -1;
		int selectedTeamNumber = -1;
		if(gameInfo.isTeamGame())
		{
			maxTeamNumber = gameInfo.computeMaxPossibleNumberOfTeams();
			// The list starts at 2, so the index is the team count minus 2; with 3 teams the index
			// is 1, which shows 3.
			selectedTeamNumber = gameInfo.getNumberOfTeams() - 2;
		}
		else
		{
			// Without teams the list is the single value 2 and index 0 selects it.
			maxTeamNumber = 2;
			selectedTeamNumber = 0;
		}
		// For maxTeamNumber 4 this gives [2, 3, 4].
		Object[] integers = createIncrementalIntegerArrayMax(maxTeamNumber);
		teamNumberComboBox = new ConstantComponents.ConstantComboBox(integers,
			selectedTeamNumber);
		// The enabled flag first follows the team option; it is captured so the label below can be
		// greyed in step with the combo.
		teamNumberComboBox.setEnabled(gameInfo.isTeamGame());
		boolean isTeamSelectionEnabled = teamNumberComboBox.isEnabled();
		// The combo gets a listener only for the creator, with more than two enabled players and a
		// team game; otherwise it stays inert.
		if(savedState == GameClientStateMachine.CREATOR_STATE)
		{
			if(nEnabledPlayers > 2)
			{
				if(gameInfo.isTeamGame())
				{
					teamNumberComboBox.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							gpChangeNumberOfTeams(e);
						}
					});
				}
			}
			else
			{
				// With two or fewer enabled players, the team count cannot be changed even if the
				// team option is on.
				teamNumberComboBox.setEnabled(false);
				isTeamSelectionEnabled = false;
			}
		}
		else
		{
			teamNumberComboBox.setEnabled(false);
			isTeamSelectionEnabled = false;
		}
		optionPanel.add(teamNumberComboBox, c4);


		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = 2;
		c5.gridy = 2;
		c5.gridwidth = 1;
		c5.gridheight = 1;
		c5.fill = GridBagConstraints.NONE;
		c5.ipadx = 0;
		c5.ipady = 0;
		c5.insets = new Insets(0, 5, 5, 5);
		c5.anchor = GridBagConstraints.WEST;
		c5.weightx = 0.0;
		c5.weighty = 0.0;
		teamNumberLabel = new JLabel(Barricade.messages.getString(
			"start_dialog_teams"));
		// Greyed exactly when the combo cannot be used.
		teamNumberLabel.setEnabled(isTeamSelectionEnabled);
		optionPanel.add(teamNumberLabel, c5);
	}

	//=================================================================
	/** Crée un tableau d'objets Integer d'ordonnés et sans trou.
	 * @param nElements
	 * @return le tableau créé
	 */
	//=================================================================
	private Object[] createIncrementalIntegerArray(int nElements)
	{
		// Builds values 1..nElements in order; for 3 this gives [1, 2, 3]. Zero gives an empty
		// array and a negative size throws NegativeArraySizeException.
		Object[] array = new Object[nElements];
		for(int i = 0; i < nElements; i++)
		{
			array[i] = new Integer(i + 1);  // rappel : index commence à 0
		}
		return array;
	}

	//=================================================================
	/** Crée un tableau d'objets Integer d'ordonnés et sans trou,
	 * partant de 2.
	 * @param maxValue la valeur maximum (doit donc être >= 2 !)
	 * @return le tableau créé (donc un index 0 contenant 2)
	 */
	//=================================================================
	private Object[] createIncrementalIntegerArrayMax(int maxValue)
	{
		// Values below 2 are rejected so the array length maxValue - 1 stays at least 1.
		if(maxValue < 2)
		{
			throw new IllegalArgumentException("Value must be greater " +
				"than 2 : " + maxValue);
		}
		// For maxValue 4 the length is 3 and the contents are [2, 3, 4], so index k holds k + 2.
		Object[] array = new Object[maxValue - 1];
		for(int i = 0; i < array.length; i++)
		{
			array[i] = new Integer(i + 2);  // rappel : index commence à 0 !!
		}
		return array;
	}

	//=================================================================
	/** Crée le sous-panneau de validation.
	 * @param savedState
	 */
	//=================================================================
	private void createValidatePanel(final int savedState)
	{
		// Creates both buttons according to the saved state, then stacks start or spectate above
		// delete or quit.
		validationPanel = new JPanel();
		validationPanel.setLayout(new GridBagLayout());
		TitledBorder tb = new TitledBorder(Barricade.messages.getString(
			"start_dialog_validation"));
		tb.setTitleJustification(TitledBorder.CENTER);
		validationPanel.setBorder(tb);

		switch(savedState)
		{
		// The creator can start, but only with at least two playing players, and can delete the
		// game.
		case(GameClientStateMachine.CREATOR_STATE):
			{
				startSpectateButton = new JButton(Barricade.messages.getString(
					"network_game_panel_start_button"));
				startSpectateButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						startPushed();
					}
				});
				// Checked once when the panel is built; the button does not re-enable itself if
				// players join later.
				int nPlayingPlayers = gameInfo.getNPlayingPlayers();
				if(nPlayingPlayers < 2)
				{
					startSpectateButton.setEnabled(false);
				}

				deleteQuitButton = new JButton(Barricade.messages.getString(
					"network_game_panel_delete_button"));
				deleteQuitButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						deletePushed();
					}
				});
			}
			break;
		// A joined player, or an applicant during play, sees spectate greyed and can only quit.
		case(GameClientStateMachine.JOINED_STATE):
		case(GameClientStateMachine.APPLIER_IN_PLAY_STATE):
			{
				startSpectateButton = new JButton(Barricade.messages.getString(
					"network_game_panel_spectate_button"));
				startSpectateButton.setEnabled(false);

				deleteQuitButton = new JButton(Barricade.messages.getString(
					"network_game_panel_quit_button"));
				deleteQuitButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						quitPushed();
					}
				});
			}
			break;
		// An applicant before the start may spectate or quit.
		case(GameClientStateMachine.APPLIER_STATE):
			{
				startSpectateButton
					= new JButton(Barricade.messages.getString(
						"network_game_panel_spectate_button"));
				startSpectateButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						spectatePushed();
					}
				});

				deleteQuitButton = new JButton(Barricade.messages.getString(
					"network_game_panel_quit_button"));
				deleteQuitButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						quitPushed();
					}
				});
			}
			break;
		// During play the creator can no longer start but may still delete.
		case(GameClientStateMachine.CREATOR_IN_PLAY_STATE):
			{
				startSpectateButton
					= new JButton(Barricade.messages.getString(
						"network_game_panel_start_button"));
				startSpectateButton.setEnabled(false);

				deleteQuitButton
					= new JButton(Barricade.messages.getString(
						"network_game_panel_delete_button"));
				deleteQuitButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						deletePushed();
					}
				});
			}
			break;
		// Any other state fails at construction, so the button fields are never left null.
		default:
			{
				String message = "Unknown state or illegal here: " + savedState;
				throw new IllegalStateException(message);
			}
		}

		// chaque ligne

		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.gridwidth = 1;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.NONE;
		c1.ipadx = 0;
		c1.ipady = 0;
		c1.insets = new Insets(5, 5, 5, 5);
		c1.anchor = GridBagConstraints.CENTER;
		c1.weightx = 1.0;
		c1.weighty = 1.0;
		// Start or spectate on row 0, delete or quit on row 1, both centred.
		validationPanel.add(startSpectateButton, c1);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 1;
		c2.gridwidth = 1;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.NONE;
		c2.ipadx = 0;
		c2.ipady = 0;
		c2.insets = new Insets(5, 5, 5, 5);
		c2.anchor = GridBagConstraints.CENTER;
		c2.weightx = 1.0;
		c2.weighty = 1.0;
		validationPanel.add(deleteQuitButton, c2);
	}

	//=================================================================
	/** Crée le sous-panneau des joueurs.
	 * @param savedState
	 */
	//=================================================================
	private void createPlayersPanel(int savedState)
	{
		// Adds the header row, then fills one row per player: before the start through
		// fillPlayersPanelBeforeGameStart, and during play through fillPlayersPanelAfterGameStart,
		// which builds the same rows and then disables them.
		playersPanel = new JPanel();
		playersPanel.setLayout(new GridBagLayout());
		TitledBorder tb = new TitledBorder(Barricade.messages.getString(
			"start_dialog_players"));
		tb.setTitleJustification(TitledBorder.CENTER);
		playersPanel.setBorder(tb);

		// ligne des entêtes

		playersEnabledChoiceLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_enabled_label"));
		colorSamplesLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_color_label"));
		playerTypesLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_type_label"));
		playersChoiceLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_choice_label"));
		playerNamesLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_name_label"));
		playerLevelsLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_level_label"));
		startingPlayerRadioButtonsLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_starts_label"));
		playerTeamsLabel = new JLabel(Barricade.messages.getString(
			"network_game_panel_team_label"));

		// Column order shared with the player rows: 0 enabled, 1 colour, 2 type, 3 choice, 4 name,
		// 5 level, 6 starts, 7 team.
		int col = 0;
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = col;
		c1.gridy = 0;
		c1.gridwidth = 1;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.NONE;
		c1.ipadx = 0;
		c1.ipady = 0;
		c1.insets = new Insets(5, 5, 5, 5);
		c1.anchor = GridBagConstraints.CENTER;
		c1.weightx = 1.0;
		c1.weighty = 1.0;
		playersPanel.add(playersEnabledChoiceLabel, c1);

		col++;
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = col;
		c2.gridy = 0;
		c2.gridwidth = 1;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.NONE;
		c2.ipadx = 0;
		c2.ipady = 0;
		c2.insets = new Insets(5, 5, 5, 5);
		c2.anchor = GridBagConstraints.CENTER;
		c2.weightx = 1.0;
		c2.weighty = 1.0;
		playersPanel.add(colorSamplesLabel, c2);

		col++;
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = col;
		c3.gridy = 0;
		c3.gridwidth = 1;
		c3.gridheight = 1;
		c3.fill = GridBagConstraints.NONE;
		c3.ipadx = 0;
		c3.ipady = 0;
		c3.insets = new Insets(5, 5, 5, 5);
		c3.anchor = GridBagConstraints.CENTER;
		c3.weightx = 1.0;
		c3.weighty = 1.0;
		playersPanel.add(playerTypesLabel, c3);

		col++;
		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = col;
		c4.gridy = 0;
		c4.gridwidth = 1;
		c4.gridheight = 1;
		c4.fill = GridBagConstraints.NONE;
		c4.ipadx = 0;
		c4.ipady = 0;
		c4.insets = new Insets(5, 5, 5, 5);
		c4.anchor = GridBagConstraints.CENTER;
		c4.weightx = 1.0;
		c4.weighty = 1.0;
		playersPanel.add(playersChoiceLabel, c4);

		col++;
		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = col;
		c5.gridy = 0;
		c5.gridwidth = 1;
		c5.gridheight = 1;
		c5.fill = GridBagConstraints.NONE;
		c5.ipadx = 0;
		c5.ipady = 0;
		c5.insets = new Insets(5, 5, 5, 5);
		c5.anchor = GridBagConstraints.CENTER;
		c5.weightx = 1.0;
		c5.weighty = 1.0;
		playersPanel.add(playerNamesLabel, c5);

		col++;
		GridBagConstraints c6 = new GridBagConstraints();
		c6.gridx = col;
		c6.gridy = 0;
		c6.gridwidth = 1;
		c6.gridheight = 1;
		c6.fill = GridBagConstraints.NONE;
		c6.ipadx = 0;
		c6.ipady = 0;
		c6.insets = new Insets(5, 5, 5, 5);
		c6.anchor = GridBagConstraints.CENTER;
		c6.weightx = 1.0;
		c6.weighty = 1.0;
		playersPanel.add(playerLevelsLabel, c6);

		col++;
		GridBagConstraints c7 = new GridBagConstraints();
		c7.gridx = col;
		c7.gridy = 0;
		c7.gridwidth = 1;
		c7.gridheight = 1;
		c7.fill = GridBagConstraints.NONE;
		c7.ipadx = 0;
		c7.ipady = 0;
		c7.insets = new Insets(5, 5, 5, 5);
		c7.anchor = GridBagConstraints.CENTER;
		c7.weightx = 1.0;
		c7.weighty = 1.0;
		// The starts header is greyed when the first player is drawn at random, because no player
		// can be picked then.
		startingPlayerRadioButtonsLabel.setEnabled(
			!gameInfo.isRandomFirstPlayer());
		playersPanel.add(startingPlayerRadioButtonsLabel, c7);

		col++;
		GridBagConstraints c8 = new GridBagConstraints();
		c8.gridx = col;
		c8.gridy = 0;
		c8.gridwidth = 1;
		c8.gridheight = 1;
		c8.fill = GridBagConstraints.NONE;
		c8.ipadx = 0;
		c8.ipady = 0;
		c8.insets = new Insets(5, 5, 5, 5);
		c8.anchor = GridBagConstraints.CENTER;
		c8.weightx = 1.0;
		c8.weighty = 1.0;
		// The team header is greyed unless this is a team game.
		playerTeamsLabel.setEnabled(gameInfo.isTeamGame());
		playersPanel.add(playerTeamsLabel, c8);

		// une ligne par joueur

		switch(savedState)
		{
		case(GameClientStateMachine.CREATOR_STATE):
		case(GameClientStateMachine.JOINED_STATE):
		case(GameClientStateMachine.APPLIER_STATE):
			{
				fillPlayersPanelBeforeGameStart(savedState);
			}
			break;
		case(GameClientStateMachine.CREATOR_IN_PLAY_STATE):
		case(GameClientStateMachine.APPLIER_IN_PLAY_STATE):
			{
				fillPlayersPanelAfterGameStart(savedState);
			}
			break;
		default:
			{
				String message = "Unknown state or illegal here: " + savedState;
				throw new IllegalStateException(message);
			}
		}
	}

	//=================================================================
	/** Remplit le sous-panneau des joueurs, une ligne par joueur.
	 * @param savedState
	 */
	//=================================================================
	private void fillPlayersPanelBeforeGameStart(final int savedState)
	{
		// The creator gets editable widgets for the enabled, type, level, starts and team columns;
		// every other state gets labels for them.
		if(savedState == GameClientStateMachine.CREATOR_STATE)
		{
			playersEnabledChoiceCheckBoxes = new JCheckBox[nPlayers];
			playerTypesComboBoxes = new JComboBox[nPlayers];
			playerLevelsComboBoxes = new JComboBox[nPlayers];
			startingPlayerRadioButtons = new JRadioButton[nPlayers];
			playerTeamsComboBoxes = new JComboBox[nPlayers];
		}
		else
		{
			playersEnabledLabels = new JLabel[nPlayers];
			playerTypesLabels = new JLabel[nPlayers];
			playerLevelsLabels = new JLabel[nPlayers];
			startingPlayerLabels = new JLabel[nPlayers];
			playerTeamsLabels = new JLabel[nPlayers];
		}
		colorsSamples = new JLabel[nPlayers];
		playersChoiceRadioButtons = new JRadioButton[nPlayers];
		playerNamesLabels = new JLabel[nPlayers];

		// Counts enabled bots so each gets a sequential display name.
		int nRobots = 0;
		for(int i = 0; i < nPlayers; i++)
		{
			// These flags and the player data below drive every cell of the row.
			boolean enabled = gameInfo.isPlayerEnabled(i);		
			boolean isHumanPlayingPlayer = gameInfo.isHumanPlayingPlayer(i);
			boolean isBotPlayingPlayer = gameInfo.isBotPlayingPlayer(i);

			PlayerInfo playerInfo = gameInfo.getPlayer(i);
			String name = playerInfo.getName();
			byte type = playerInfo.getType();
			byte botLevel = playerInfo.getBotLevel();
			byte teamNumber = playerInfo.getTeamNumber();

			// The row belongs to this client only if it is a human player taken by this client's
			// id.
			boolean isPlayerMine = (type == PlayerInfo.HUMAN_PLAYER) &&
				playerInfo.getClientId().equals(gameClient.getClientId());

			// les widgets
			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				// — 1
				playersEnabledChoiceCheckBoxes[i]
					= new ConstantComponents.ConstantCheckBox(enabled);
				// The creator cannot disable the player it plays itself.
				if(isPlayerMine) playersEnabledChoiceCheckBoxes[i].setEnabled(false);
				// The listener is attached even to a greyed box; a disabled box cannot be clicked,
				// so it sends nothing.
				playersEnabledChoiceCheckBoxes[i].addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						gpChangeEnabledPlayer(e);
					}
				});

				// — 3
				int index = -1;
				// Maps the player type to its position in playerTypeIntegers; an unknown type
				// keeps -1.
				switch(type)
				{
				case(PlayerInfo.HUMAN_PLAYER):
					{
						index = 0;
					}
					break;
				case(PlayerInfo.BOT_PLAYER):
					{
						index = 1;
					}
					break;
				default:
					{
						// don't set index
					}
					break;
				}
				playerTypesComboBoxes[i]
					= new ConstantComponents.ConstantComboBox(
					playerTypeIntegers, index);
				playerTypesComboBoxes[i].setRenderer(
					new PlayerTypeCellRenderer(playerTypesComboBoxes[i]));
				// The type can be changed only for enabled players that are not the creator's own;
				// a greyed combo gets no listener.
				if(enabled)
				{
					if(isPlayerMine)
					{
						playerTypesComboBoxes[i].setEnabled(false);
					}
					else
					{
						playerTypesComboBoxes[i].setEnabled(true);
						playerTypesComboBoxes[i].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent e)
							{
								gpChangePlayerType(e);
							}
						});
					}
				}
				else
				{
					playerTypesComboBoxes[i].setEnabled(false);
				}

				// — 6
				index = -1;
				// Maps the bot level to its position in botPlayerLevelIntegers; an unknown level
				// keeps -1.
				switch(botLevel)
				{
				case(PlayerInfo.BOT_LEVEL_BEGINNER):
					{
						index = 0;
					}
					break;
				case(PlayerInfo.BOT_LEVEL_INTERMEDIATE):
					{
						index = 1;
					}
					break;
				case(PlayerInfo.BOT_LEVEL_EXPERT):
					{
						index = 2;
					}
					break;
				default:
					{
						// don't set index
					}
					break;
				}
				playerLevelsComboBoxes[i]
					= new ConstantComponents.ConstantComboBox(
					botPlayerLevelIntegers, index);
				playerLevelsComboBoxes[i].setRenderer(
					new BotPlayerLevelCellRenderer(playerLevelsComboBoxes[i]));
				// The level is editable only for enabled non-human players; humans keep a greyed
				// combo.
				if(enabled)
				{
					if(type == PlayerInfo.HUMAN_PLAYER)
					{
						playerLevelsComboBoxes[i].setEnabled(false);
					}
					else
					{
						playerLevelsComboBoxes[i].setEnabled(true);
						playerLevelsComboBoxes[i].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent e)
							{
								gpChangeBotLevel(e);
							}
						});
					}
				}
				else
				{
					playerLevelsComboBoxes[i].setEnabled(false);
				}

				// — 7
				if(gameInfo.isRandomFirstPlayer())
				{
					// With a random first player no starting player can be picked, so every button
					// is unselected and greyed.
					startingPlayerRadioButtons[i]
						= new ConstantComponents.ConstantRadioButton(false);
					startingPlayerRadioButtons[i].setEnabled(false);
				}
				else
				{
					// Only playing players (human or bot) can be picked; the current starter is
					// preselected and the others get greyed, unselected buttons.
					if(isHumanPlayingPlayer || isBotPlayingPlayer)
					{
						startingPlayerRadioButtons[i]
							= new ConstantComponents.ConstantRadioButton(
							i == gameInfo.getStartingPlayerIndex());
						startingPlayerRadioButtons[i].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent e)
							{
								gpChangeStartingPlayer(e);
							}
						});
					}
					else
					{
						startingPlayerRadioButtons[i]
							= new ConstantComponents.ConstantRadioButton(false);
						startingPlayerRadioButtons[i].setEnabled(false);
					}
				}

				// — 8
				if(gameInfo.isTeamGame())
				{
					// Lists teams 1..numberOfTeams and selects index teamNumber, so team number 0
					// shows as 1; e.g. with 3 teams and teamNumber 2 the combo shows 3.
					Object[] integers = createIncrementalIntegerArray(
						gameInfo.getNumberOfTeams());
					playerTeamsComboBoxes[i]
						= new ConstantComponents.ConstantComboBox(integers,
						teamNumber);
					playerTeamsComboBoxes[i].setEnabled(enabled);
					if(enabled)
					{
						playerTeamsComboBoxes[i].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent e)
							{
								gpChangePlayerTeamNumber(e);
							}
						});
					}
				}
				else
				{
					// Outside a team game a single greyed entry 1 is shown.
					Object[] integers = createIncrementalIntegerArray(1);
					playerTeamsComboBoxes[i]
						= new ConstantComponents.ConstantComboBox(integers,
						0);
					playerTeamsComboBoxes[i].setEnabled(false);
				}
			}
			else
			{
				// — 1
				playersEnabledLabels[i] = new JLabel();
				// Read-only view: a checked icon for an enabled player, a forbidden icon
				// otherwise.
				if(enabled)
				{
					playersEnabledLabels[i].setIcon(new ImageIcon(
						Barricade.checkedImage));
				}
				else
				{
					playersEnabledLabels[i].setIcon(new ImageIcon(
						Barricade.forbiddenImage));
				}
				playersEnabledLabels[i].setEnabled(true);

				// — 3
				playerTypesLabels[i] = new JLabel();
				// Enabled players show a human or computer icon; disabled ones show a grey dash.
				if(enabled)
				{
					if(type == PlayerInfo.HUMAN_PLAYER)
					{
						playerTypesLabels[i].setIcon(new ImageIcon(
							Barricade.humanImage));
					}
					else
					{
						playerTypesLabels[i].setIcon(new ImageIcon(
							Barricade.computerImage));
					}
					playerTypesLabels[i].setEnabled(true);
				}
				else
				{
					playerTypesLabels[i].setText("-");
					playerTypesLabels[i].setEnabled(false);
					playerTypesLabels[i].setForeground(Color.GRAY);
				}

				// — 6
				playerLevelsLabels[i] = new JLabel();
				// Humans and disabled players show a grey dash; enabled bots show an icon for
				// their level, and an unknown level shows nothing.
				if(enabled)
				{
					if(type == PlayerInfo.HUMAN_PLAYER)
					{
						playerLevelsLabels[i].setText("-");
						playerLevelsLabels[i].setEnabled(false);
						playerLevelsLabels[i].setForeground(Color.GRAY);
					}
					else
					{
						switch(botLevel)
						{
						case(PlayerInfo.BOT_LEVEL_BEGINNER):
							{
								playerLevelsLabels[i].setIcon(new ImageIcon(
									Barricade.botLevelBeginnerImage));
							}
							break;
						case(PlayerInfo.BOT_LEVEL_INTERMEDIATE):
							{
								playerLevelsLabels[i].setIcon(new ImageIcon(
									Barricade.botLevelIntermediateImage));
							}
							break;
						case(PlayerInfo.BOT_LEVEL_EXPERT):
							{
								playerLevelsLabels[i].setIcon(new ImageIcon(
									Barricade.botLevelExpertImage));
							}
							break;
						default:
							{
								// don't set anything
							}
							break;
						}
					}
					playerLevelsLabels[i].setEnabled(true);
				}
				else
				{
					playerLevelsLabels[i].setText("-");
					playerLevelsLabels[i].setEnabled(false);
					playerLevelsLabels[i].setForeground(Color.GRAY);
				}

				// — 7
				startingPlayerLabels[i] = new JLabel();
				// The starter gets a checked icon; other enabled players show a dash, and
				// everything is greyed under a random first player or for disabled players.
				if(gameInfo.isRandomFirstPlayer())
				{
					startingPlayerLabels[i].setEnabled(false);
					startingPlayerLabels[i].setText("-");
					startingPlayerLabels[i].setForeground(Color.GRAY);
				}
				else
				{
					if(enabled)
					{
						startingPlayerLabels[i].setEnabled(true);
						if(i == gameInfo.getStartingPlayerIndex())
						{
							startingPlayerLabels[i].setIcon(
								new ImageIcon(Barricade.checkedImage));
						}
						else
						{
							startingPlayerLabels[i].setText("-");
						}
					}
					else
					{
						startingPlayerLabels[i].setEnabled(false);
						startingPlayerLabels[i].setText("-");
						startingPlayerLabels[i].setForeground(Color.GRAY);
					}
				}

				// — 8
				playerTeamsLabels[i] = new JLabel();
				if(gameInfo.isTeamGame())
				{
					if(enabled)
					{
						// Team numbers are stored from 0, so 1 is added for display; team 0 shows
						// 1.
						playerTeamsLabels[i].setText(
							Integer.toString(playerInfo.getTeamNumber() + 1));
						playerTeamsLabels[i].setEnabled(true);
					}
					else
					{
						playerTeamsLabels[i].setText("-");
						playerTeamsLabels[i].setEnabled(false);
						playerTeamsLabels[i].setForeground(Color.GRAY);
					}
				}
				else
				{
					playerTeamsLabels[i].setText("-");
					playerTeamsLabels[i].setEnabled(false);
					playerTeamsLabels[i].setForeground(Color.GRAY);
				}
			}

			// — 2
			colorsSamples[i] = new JLabel("AA");  // affiche de suite la couleur
			// Indexed by player slot, so this colour table must have at least nPlayers entries.
			Color playerColor = Barricade.defaultSkinPlayerColors[i];
			// The text is drawn in the same colour as the opaque background, so the label shows
			// only a solid colour block; disabled players are grey.
			colorsSamples[i].setOpaque(true);
			if(enabled)
			{
				colorsSamples[i].setForeground(playerColor);
				colorsSamples[i].setBackground(playerColor);
			}
			else
			{
				colorsSamples[i].setForeground(Color.GRAY);
				colorsSamples[i].setBackground(Color.GRAY);
			}

			// — 4
			playersChoiceRadioButtons[i]
				= new ConstantComponents.ConstantRadioButton(isPlayerMine);
			// The radio button starts selected only on this client's own row.
			boolean isCreator = gameInfo.getCreatorId().equals(
				gameClient.getClientId());
			// Bots can never be chosen; the creator may choose any enabled human row; other
			// clients may choose an enabled row that is free or already theirs.
			if(type == PlayerInfo.BOT_PLAYER)
			{
				playersChoiceRadioButtons[i].setEnabled(false);
			}
			else
			{
				if(isCreator)
				{
					playersChoiceRadioButtons[i].setEnabled(enabled);
				}
				else
				{
					// A player whose client id is empty is counted as free.
					boolean isAvailable = playerInfo.getClientId().equals("");
					playersChoiceRadioButtons[i].setEnabled(
						(enabled && isAvailable) || (enabled && isPlayerMine));
				}
			}
			// Attached to every row; greyed buttons cannot be clicked, so they send nothing.
			playersChoiceRadioButtons[i].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					gpChangePlayerChoice(e);
				}
			});

			// — 5
			playerNamesLabels[i] = new JLabel();
			if(enabled)
			{
				// Humans show their name in their colour, or five dashes in the default colour if
				// the name is empty; enabled bots are numbered in slot order, so with bots in
				// slots 1 and 3 they become robot 1 and robot 2.
				switch(type)
				{
				case(PlayerInfo.HUMAN_PLAYER):
					{
						if(name.length() == 0)
						{
							playerNamesLabels[i].setText("-----");
							playerNamesLabels[i].setEnabled(true);
						}
						else
						{
							playerNamesLabels[i].setText(name);
							playerNamesLabels[i].setForeground(playerColor);
							playerNamesLabels[i].setEnabled(true);
						}
					}
					break;
				case(PlayerInfo.BOT_PLAYER):
					{
						nRobots++;
						String robotName = Barricade.messages.getString(
							"start_dialog_robot") + " " + nRobots;
						playerNamesLabels[i].setText(robotName);
						playerNamesLabels[i].setForeground(playerColor);
						playerNamesLabels[i].setEnabled(true);
					}
					break;
				default:
					{
						// don't set any text
					}
					break;
				}
			}
			else
			{
				// Disabled players always show five grey dashes, whatever their type.
				playerNamesLabels[i].setText("-----");
				playerNamesLabels[i].setForeground(Color.GRAY);
				playerNamesLabels[i].setEnabled(false);
			}
		}
		// Second pass that places the row widgets once they all exist; row i + 1 keeps row 0 for
		// the headers.
		for(int i = 0; i < nPlayers; i++)
		{
			int col = 0;
			GridBagConstraints c1 = new GridBagConstraints();
			c1.gridx = col;
			c1.gridy = i + 1;
			c1.gridwidth = 1;
			c1.gridheight = 1;
			c1.fill = GridBagConstraints.NONE;
			c1.ipadx = 0;
			c1.ipady = 0;
			c1.insets = new Insets(5, 5, 5, 5);
			c1.anchor = GridBagConstraints.CENTER;
			c1.weightx = 1.0;
			c1.weighty = 1.0;
			// Each column picks the widget or the label array according to the same creator test
			// used when building them.
			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				playersPanel.add(playersEnabledChoiceCheckBoxes[i], c1);
			}
			else
			{
				playersPanel.add(playersEnabledLabels[i], c1);
			}

			col++;
			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = col;
			c2.gridy = i + 1;
			c2.gridwidth = 1;
			c2.gridheight = 1;
			c2.fill = GridBagConstraints.NONE;
			c2.ipadx = 0;
			c2.ipady = 0;
			c2.insets = new Insets(5, 5, 5, 5);
			c2.anchor = GridBagConstraints.CENTER;
			c2.weightx = 1.0;
			c2.weighty = 1.0;
			playersPanel.add(colorsSamples[i], c2);

			col++;
			GridBagConstraints c3 = new GridBagConstraints();
			c3.gridx = col;
			c3.gridy = i + 1;
			c3.gridwidth = 1;
			c3.gridheight = 1;
			c3.fill = GridBagConstraints.NONE;
			c3.ipadx = 0;
			c3.ipady = 0;
			c3.insets = new Insets(5, 5, 5, 5);
			c3.anchor = GridBagConstraints.CENTER;
			c3.weightx = 1.0;
			c3.weighty = 1.0;
			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				playersPanel.add(playerTypesComboBoxes[i], c3);
			}
			else
			{
				playersPanel.add(playerTypesLabels[i], c3);
			}

			col++;
			GridBagConstraints c4 = new GridBagConstraints();
			c4.gridx = col;
			c4.gridy = i + 1;
			c4.gridwidth = 1;
			c4.gridheight = 1;
			c4.fill = GridBagConstraints.NONE;
			c4.ipadx = 0;
			c4.ipady = 0;
			c4.insets = new Insets(5, 5, 5, 5);
			c4.anchor = GridBagConstraints.CENTER;
			c4.weightx = 1.0;
			c4.weighty = 1.0;
			playersPanel.add(playersChoiceRadioButtons[i], c4);

			col++;
			GridBagConstraints c5 = new GridBagConstraints();
			c5.gridx = col;
			c5.gridy = i + 1;
			c5.gridwidth = 1;
			c5.gridheight = 1;
			c5.fill = GridBagConstraints.NONE;
			c5.ipadx = 0;
			c5.ipady = 0;
			c5.insets = new Insets(5, 5, 5, 5);
			c5.anchor = GridBagConstraints.CENTER;
			c5.weightx = 1.0;
			c5.weighty = 1.0;
			playersPanel.add(playerNamesLabels[i], c5);

			col++;
			GridBagConstraints c6 = new GridBagConstraints();
			c6.gridx = col;
			c6.gridy = i + 1;
			c6.gridwidth = 1;
			c6.gridheight = 1;
			c6.fill = GridBagConstraints.NONE;
			c6.ipadx = 0;
			c6.ipady = 0;
			c6.insets = new Insets(5, 5, 5, 5);
			c6.anchor = GridBagConstraints.CENTER;
			c6.weightx = 1.0;
			c6.weighty = 1.0;
			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				playersPanel.add(playerLevelsComboBoxes[i], c6);
			}
			else
			{
				playersPanel.add(playerLevelsLabels[i], c6);
			}

			col++;
			GridBagConstraints c7 = new GridBagConstraints();
			c7.gridx = col;
			c7.gridy = i + 1;
			c7.gridwidth = 1;
			c7.gridheight = 1;
			c7.fill = GridBagConstraints.NONE;
			c7.ipadx = 0;
			c7.ipady = 0;
			c7.insets = new Insets(5, 5, 5, 5);
			c7.anchor = GridBagConstraints.CENTER;
			c7.weightx = 1.0;
			c7.weighty = 1.0;
			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				playersPanel.add(startingPlayerRadioButtons[i], c7);
			}
			else
			{
				playersPanel.add(startingPlayerLabels[i], c7);
			}

			col++;
			GridBagConstraints c8 = new GridBagConstraints();
			c8.gridx = col;
			c8.gridy = i + 1;
			c8.gridwidth = 1;
			c8.gridheight = 1;
			// Only the team column stretches horizontally, so the team combo fills its cell.
			c8.fill = GridBagConstraints.HORIZONTAL;
			c8.ipadx = 0;
			c8.ipady = 0;
			c8.insets = new Insets(5, 5, 5, 5);
			c8.anchor = GridBagConstraints.CENTER;
			c8.weightx = 1.0;
			c8.weighty = 1.0;

			if(savedState == GameClientStateMachine.CREATOR_STATE)
			{
				playersPanel.add(playerTeamsComboBoxes[i], c8);
			}
			else
			{
				playersPanel.add(playerTeamsLabels[i], c8);
			}
		}
	}

	//=================================================================
	// Methods
	//=================================================================

	//=================================================================
	/** Called when creator has changed (dis)enabled state of a player in the
	 * "before game start" panel.
	 * @param e event from the checkboxes
	 */
	//=================================================================
	private void gpChangeEnabledPlayer(ItemEvent e)
	{
		// Both check and uncheck are forwarded; the request carries only the row index, so each
		// toggle sends one request.
		int state = e.getStateChange();
		if((state == ItemEvent.SELECTED) || (state == ItemEvent.DESELECTED))
		{
			int index = 0;
			boolean isFound = false;
			// Linear search for the box that fired; the flag is needed because an unmatched loop
			// ends with index equal to the array length.
			for(index = 0; index < playersEnabledChoiceCheckBoxes.length;
				index++)
			{
				if(playersEnabledChoiceCheckBoxes[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}
			// The new state is not sent; the client is given only the version and the player
			// index.
			gameClient.gpChangeEnabledPlayer(gameInfo.getVersion(), index);
		}
	}

	//=================================================================
	/** Called when creator has changed starter player. This particular
	 * player have to be already enabled.
	 * @param e event from the radio buttons
	 */
	//=================================================================
	private void gpChangeStartingPlayer(ItemEvent e)
	{
		// Only selection is forwarded; the button that loses selection would otherwise send a
		// second request.
		int state = e.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			int index = 0;
			boolean isFound = false;
			for(index = 0; index < startingPlayerRadioButtons.length;
				index++)
			{
				if(startingPlayerRadioButtons[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}
			// Sends the index of the newly selected starter.
			gameClient.gpChangeStartingPlayer(gameInfo.getVersion(), index);
		}
	}

	//=================================================================
	/** Called when player chooses color.
	 * @param e event from the radio buttons
	 */
	//=================================================================
	private void gpChangePlayerChoice(ItemEvent e)
	{
		// Fires only on selection, for the row whose radio button was picked; the index identifies
		// the colour slot this client asks to take.
		int state = e.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			int index = 0;
			boolean isFound = false;
			for(index = 0; index < playersChoiceRadioButtons.length;
				index++)
			{
				if(playersChoiceRadioButtons[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}

			gameClient.gpChangePlayerChoice(gameInfo.getVersion(), index);
		}
	}

	//=================================================================
	/** Called when creator has changed type of a player in the
	 * "before game start" panel.
	 * @param e event from the combo
	 */
	//=================================================================
	private void gpChangePlayerType(ItemEvent e)
	{
		// A combo fires a DESELECTED event for the old item and a SELECTED event for the new one;
		// only the second is handled.
		int state = e.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			int index = 0;
			boolean isFound = false;
			for(index = 0; index < playerTypesComboBoxes.length;
				index++)
			{
				if(playerTypesComboBoxes[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}

			// The item is one of playerTypeIntegers, so the type constant itself is sent, not its
			// index.
			Integer selectedType =
				(Integer)playerTypesComboBoxes[index].getSelectedItem();
			gameClient.gpChangePlayerType(gameInfo.getVersion(), index,
				selectedType);
		}
	}

	//=================================================================
	/** Called when creator has changed bot level of the bot player. This
	 * particular player have to be already enabled.
	 * @param e event from the combo
	 */
	//=================================================================
	private void gpChangeBotLevel(ItemEvent e)
	{
		int state = e.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			int index = 0;
			boolean isFound = false;
			for(index = 0; index < playerLevelsComboBoxes.length; index++)
			{
				if(playerLevelsComboBoxes[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}

			// The item is one of botPlayerLevelIntegers, so the level constant is sent.
			Integer selectedLevel =
				(Integer)playerLevelsComboBoxes[index].getSelectedItem();
			gameClient.gpChangeBotLevel(gameInfo.getVersion(), index,
				selectedLevel);			
		}
	}

	//=================================================================
	/** Called when creator has changed the team of a player.
	 * @param e event from the combo
	 */
	//=================================================================
	private void gpChangePlayerTeamNumber(ItemEvent e)
	{
		int state = e.getStateChange();
		// The early return already drops the deselection, so the next test passes for any other
		// change value.
		if(state == ItemEvent.DESELECTED) return; // il y a 2 événements !
		if(state == ItemEvent.SELECTED)
		{
			int index = 0;
			boolean isFound = false;
			for(index = 0; index < playerTeamsComboBoxes.length; index++)
			{
				if(playerTeamsComboBoxes[index].equals(e.getSource()))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound)
			{
				Barricade.logger.finest("Could not find event originator " +
					"object !");
				return;
			}
			// The 0-based index is sent, which equals the stored team number (displayed value
			// minus 1).
			int selectedTeamNumber
				= playerTeamsComboBoxes[index].getSelectedIndex();
			gameClient.gpChangePlayerTeamNumber(gameInfo.getVersion(), index,
				selectedTeamNumber);
		}
	}

	//=================================================================
	/** Called when creator has toggled the random first player option.
	 * @param e event from the checkbox
	 */
	//=================================================================
	private void gpChangeRandomFirstPlayerStatus(ItemEvent e)
	{
		// Any real toggle sends one request that carries only the version; the new value is not
		// sent.
		int state = e.getStateChange();
		if((state != ItemEvent.SELECTED) && (state != ItemEvent.DESELECTED))
		{
			return;
		}
		gameClient.gpChangeRandomFirstPlayerStatus(gameInfo.getVersion());
	}

	//=================================================================
	/** Called when creator has toggled the "six plays again" option.
	 * @param e event from the checkbox
	 */
	//=================================================================
	private void gpChangeSixPlaysAgainStatus(ItemEvent e)
	{
		// Same toggle pattern as the random-first-player handler.
		int state = e.getStateChange();
		if((state != ItemEvent.SELECTED) && (state != ItemEvent.DESELECTED))
		{
			return;
		}
		gameClient.gpChangeSixPlaysAgainStatus(gameInfo.getVersion());
	}

	//=================================================================
	/** Called when creator has toggled the team game option.
	 * @param e event from the checkbox
	 */
	//=================================================================
	private void gpChangeTeamGameStatus(ItemEvent e)
	{
		// Turning the team option on requires every taken player and every spectator to be
		// registered; turning it off is always forwarded.
		int state = e.getStateChange();
		if((state != ItemEvent.SELECTED) && (state != ItemEvent.DESELECTED))
		{
			return;
		}
		if(state == ItemEvent.SELECTED)
		{
			// Vérifier que tous les joueurs sont enregistrés
			List<String> unregisteredPlayersNames = getUnregisteredPlayers();
			// Any unregistered name blocks the request.
			if(unregisteredPlayersNames.size() > 0)
			{
				// Joins the names with ", ", e.g. x and y give "x, y".
				String playersString = "";
				int i = 0;
				for(String playerName : unregisteredPlayersNames)
				{
					playersString = playersString +
						((i == 0) ? "" : ", ") + playerName;
					i++;
				}
				Toolkit.getDefaultToolkit().beep();
				// The message pattern gets the program name as argument 0 and the joined names as
				// argument 1.
				JOptionPane.showMessageDialog(Barricade.gameServerFrame,
					MessageFormat.format(Barricade.messages.getString(
					"game_server_frame_no_team_game_as_unregistered_players_msg"),
					"Barricade", playersString),
					Barricade.messages.getString("info_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
				// Returns without contacting the server, so no team change is requested.
				return;
			}
		}

		gameClient.gpChangeTeamGameStatus(gameInfo.getVersion());
	}

	//=================================================================
	/** Names of the enabled players and spectators whose client is not
	 * registered.
	 */
	//=================================================================
	private List<String> getUnregisteredPlayers()
	{
		// Collects the names of enabled players held by an unregistered client, then the user
		// names of unregistered spectators, in that order.
		List<String> unregisteredPlayersNames = new ArrayList<String>();

		// The flags are indexed in parallel with the player list, which the counter i follows.
		boolean[] enabledPlayerFlags = gameInfo.getEnabledPlayer();
		int i = 0;
		for(PlayerInfo playerInfo : gameInfo.getPlayers())
		{
			if(enabledPlayerFlags[i])
			{
				String clientId = playerInfo.getClientId();
				// Free slots have no client and are skipped.
				if(clientId.length() > 0)  // player taken by a client
				{
					ClientInfo playingClientInfo = clients.get(clientId);
					if(!playingClientInfo.isRegistered())
					{
						unregisteredPlayersNames.add(playerInfo.getName());
					}
				}
			}
			i++;
		}

		// Spectators are keyed by client id, which is looked up in clients to read the
		// registration flag.
		for(String spectatorId : gameInfo.getSpectators().keySet())
		{
			ClientInfo spectatorClientInfo = clients.get(spectatorId);
			if(!spectatorClientInfo.isRegistered())
			{
				unregisteredPlayersNames.add(spectatorClientInfo.getUserName());
			}
		}

		return unregisteredPlayersNames;
	}

	//=================================================================
	/** Called when creator has changed number of teams.
	 * @param e event from the combo
	 */
	//=================================================================
	private void gpChangeNumberOfTeams(ItemEvent e)
	{
		// Only the SELECTED event of the pair is handled.
		int state = e.getStateChange();
		if(state == ItemEvent.DESELECTED) return; // il y a 2 événements !
		if(state == ItemEvent.SELECTED)
		{
			// Unlike the team number handler, this sends the displayed value (2 to the maximum),
			// not the index.
			Integer selectedTeamsNumber =
				(Integer)teamNumberComboBox.getSelectedItem();
			gameClient.gpChangeNumberOfTeams(gameInfo.getVersion(), selectedTeamsNumber);
		}
	}

	//=================================================================
	/** Remplit le sous-panneau des joueurs une fois la partie commencée.
	 * @param savedState
	 */
	//=================================================================
	private void fillPlayersPanelAfterGameStart(final int savedState)
	{
		// Maps each in-play state to the pre-start state whose layout it reuses: creator in play
		// to creator, applier in play to joined; pre-start states and unknown values throw.
		int state = -1;
		switch(savedState)
		{
		case(GameClientStateMachine.CREATOR_STATE):
		case(GameClientStateMachine.JOINED_STATE):
		case(GameClientStateMachine.APPLIER_STATE):
			{
				String message = "Illegal state here: " + savedState;
				throw new IllegalStateException(message);
			}
		case(GameClientStateMachine.CREATOR_IN_PLAY_STATE):
			{
				state = GameClientStateMachine.CREATOR_STATE;
			}
			break;
		case(GameClientStateMachine.APPLIER_IN_PLAY_STATE):
			{
				state = GameClientStateMachine.JOINED_STATE;
			}
			break;
		default:
			{
				String message = "Unknown state or illegal here: " + savedState;
				throw new IllegalStateException(message);
			}
		}

		// Builds the full rows first, so every array read below has been filled.
		fillPlayersPanelBeforeGameStart(state);

		// in this particular state, everything is disabled
		for(int i = 0; i < nPlayers; i++)
		{
			// In the creator layout every editable widget is greyed; in both layouts the choice
			// radio buttons are greyed, so no row can send a request during play.
			if(state == GameClientStateMachine.CREATOR_STATE)
			{
				playersEnabledChoiceCheckBoxes[i].setEnabled(false);
				playerTypesComboBoxes[i].setEnabled(false);
				playerLevelsComboBoxes[i].setEnabled(false);
				startingPlayerRadioButtons[i].setEnabled(false);
				playerTeamsComboBoxes[i].setEnabled(false);
			}
			playersChoiceRadioButtons[i].setEnabled(false);
		}
	}

	//=================================================================
	/** The 'Start' button has been pushed by the game creator.
	 */
	//=================================================================
	private void startPushed()
	{
		// Asks the registration invitation first and stops if it returns false; otherwise it greys
		// both buttons and hands the blocking startGame call to a separate thread, so the listener
		// returns at once.
		Barricade.logger.finest("Requesting to start the game...");
		if(!RegisterInvitationDialog.displayRegisterInvitationIfNeeded(false))
		{
			return;
		}
		// The delete button's prior state is kept so GameStarter can restore it if the server
		// refuses.
		boolean oldButtonState = deleteQuitButton.isEnabled();
		if(oldButtonState)
		{
			deleteQuitButton.setEnabled(false);
		}
		startSpectateButton.setEnabled(false);

		GameStarter gameStarter = new GameStarter(oldButtonState);
		gameStarter.setName("Network game starter");
		gameStarter.start();
	}

	//=================================================================
	/** Asks the server to start the game and restores the buttons if
	 * it refuses.
	 */
	//=================================================================
	private class GameStarter
		extends Thread
	{
		/**
		 * Enabled state of the delete button before the start request, restored on refusal.
		 */
		private boolean oldDeleteQuitButtonEnabled = false;

		public GameStarter(boolean oldDeleteQuitButtonEnabled)
		{
			this.oldDeleteQuitButtonEnabled = oldDeleteQuitButtonEnabled;
		}

		public void run()
		{
			Barricade.logger.fine("Game starter thread starting");

			// Waits for the server's acknowledgement code, with the version the panel was built
			// from.
			int result = gameClient.startGame(gameInfo.getVersion());
			boolean allowed = true;
			switch(result)
			{
			// On success the buttons stay greyed.
			case(AckMsg.ACK_OK):
				{
					Barricade.logger.finest("Server agreed to start the game");
					return;
				}
			// A lost connection restores the buttons without a dialog.
			case(AckMsg.ERROR_SERVER_DISCONNECTED):
				{
					allowed = false;
				}
				break;
			// Bad team settings and unknown errors beep and show an error dialog before the
			// buttons are restored.
			case(AckMsg.ERROR_BAD_TEAM_PARAMETERS):
				{
					allowed = false;
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame,
						Barricade.messages.getString(
						"network_game_panel_start_game_bad_team_parameters_error_msg"),
						Barricade.messages.getString("error_dialog_title"),
						JOptionPane.ERROR_MESSAGE);
				}
				break;
			case(AckMsg.ERROR_UNKNOWN):
				{
					allowed = false;
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(Barricade.gameServerFrame,
						Barricade.messages.getString(
						"network_game_panel_start_game_unknown_error_msg"),
						Barricade.messages.getString("error_dialog_title"),
						JOptionPane.ERROR_MESSAGE);
				}
				break;
			// Any other code throws, which ends this thread.
			default:
				{
					throw new IllegalStateException("Unknown startGame result " +
						"code: " + result);
				}
			}
			// Delete returns to its prior state; start is simply re-enabled.
			if(!allowed)
			{
				Barricade.logger.finest("Server did not allow to start the game");

				deleteQuitButton.setEnabled(oldDeleteQuitButtonEnabled);
				startSpectateButton.setEnabled(true);
			}
		}
	}

	//=================================================================
	/** The 'Spectate' button has been pushed.
	 */
	//=================================================================
	private void spectatePushed()
	{
		Barricade.logger.finest("Requesting to spectate the game...");
		// Sends only the version; no confirmation is asked.
		gameClient.gpSpectateGame(gameInfo.getVersion());
	}

	//=================================================================
	/** The 'Delete' button has been pushed.
	 */
	//=================================================================
	private void deletePushed()
	{
		Barricade.logger.finest("Requesting to delete the game...");
		// Only an in-play game asks for confirmation; any answer other than yes aborts.
		if(savedState == GameClientStateMachine.CREATOR_IN_PLAY_STATE)
		{
			Toolkit.getDefaultToolkit().beep();
			int dialogResult = JOptionPane.showConfirmDialog(parentComponent,
				Barricade.messages.getString(
				"game_server_frame_confirm_delete_game_msg"),
				Barricade.messages.getString("confirm_dialog_title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(dialogResult != JOptionPane.YES_OPTION) return;
		}
		gameClient.deleteGame(gameInfo.getVersion());
	}

	//=================================================================
	/** The 'Quit' button has been pushed.
	 */
	//=================================================================
	private void quitPushed()
	{
		Barricade.logger.finest("Requesting to quit the game...");
		// Only an applicant during play must confirm; any answer other than yes aborts.
		if(savedState == GameClientStateMachine.APPLIER_IN_PLAY_STATE)
		{
			Toolkit.getDefaultToolkit().beep();
			int dialogResult = JOptionPane.showConfirmDialog(parentComponent,
				Barricade.messages.getString(
				"game_server_frame_confirm_quit_game_msg"),
				Barricade.messages.getString("confirm_dialog_title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(dialogResult != JOptionPane.YES_OPTION) return;
		}

		gameClient.quitGame(gameInfo.getVersion());
	}

	//=================================================================
	/** Renders a player type as an icon. */
	//=================================================================
	private class PlayerTypeCellRenderer
		extends JLabel
		implements ListCellRenderer
	{
		/**
		 * Draws a player type as a human or computer icon, in grey when the owning combo is
		 * disabled; one label is reused for every cell.
		 */
		private JComboBox containerCombo = null;

		public PlayerTypeCellRenderer(JComboBox containerCombo)
		{
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			this.containerCombo = containerCombo;
		}

		public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
		{
			Integer type = (Integer)value;

			// A value that is neither type keeps the icon set for the previous cell, because the
			// same label is reused.
			switch(type.intValue())
			{
			case PlayerInfo.HUMAN_PLAYER:
				if(containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.humanImage));
				else
					setIcon(new ImageIcon(Barricade.humanGreyImage));
				break;
			case PlayerInfo.BOT_PLAYER:
				if(containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.computerImage));
				else
					setIcon(new ImageIcon(Barricade.computerGreyImage));
				break;
			}

			// Selected cells take the list's selection colours, others the combo's own colours.
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(containerCombo.getBackground());
				setForeground(containerCombo.getForeground());
			}

			return this;
		}
	}

	//=================================================================
	/** Renders a bot level as an icon. */
	//=================================================================
	private class BotPlayerLevelCellRenderer
		extends JLabel
		implements ListCellRenderer
	{
		/**
		 * Draws a bot level as one of three icons, in grey when the owning combo is disabled.
		 */
		private JComboBox containerCombo = null;

		public BotPlayerLevelCellRenderer(JComboBox containerCombo)
		{
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			this.containerCombo = containerCombo;
		}

		public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
		{
			Integer level = (Integer)value;

			// A value outside the three levels keeps the icon set for the previous cell.
			switch(level.intValue())
			{
			case PlayerInfo.BOT_LEVEL_BEGINNER:
				if(containerCombo.isEnabled())
					setIcon(new ImageIcon(Barricade.botLevelBeginnerImage));
				else
					setIcon(new ImageIcon(Barricade.botLevelBeginnerGreyImage));
				break;
			case PlayerInfo.BOT_LEVEL_INTERMEDIATE:
				if(containerCombo.isEnabled())
					setIcon(new
						ImageIcon(Barricade.botLevelIntermediateImage));
				else
					setIcon(new
						ImageIcon(Barricade.botLevelIntermediateGreyImage));
				break;
			case PlayerInfo.BOT_LEVEL_EXPERT:
				if(containerCombo.isEnabled())
				{
					setIcon(new ImageIcon(Barricade.botLevelExpertImage));
				}
				else
				{
					setIcon(new ImageIcon(Barricade.botLevelExpertGreyImage));
				}
				break;
			}

			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(containerCombo.getBackground());
				setForeground(containerCombo.getForeground());
			}

			return this;
		}
	}
}
