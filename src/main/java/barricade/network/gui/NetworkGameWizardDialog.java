/*
 * Walks the player through a two-step wizard that asks the game server to create a network game.
 * First a board is picked from the boards the server reports that are also loaded locally. Then a
 * game name, a move-help flag and an optional password are entered. A CardLayout inside
 * choicePanel holds the two cards, and currentCardIndex tracks which one is showing; buttons,
 * ENTER, ESC and a list double-click all lead to backPushed, nextOrCreatePushed or cancelPushed.
 * On the last card a GameCreator thread sends the request and either closes the dialog or reports
 * the error and re-enables the buttons. An unregistered client can only proceed with boards that
 * Initializer.isAuthorizedBoardChecksum accepts.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.UpdateSystem;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.network.protocol.AckMsg;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import tools.Misc;
import tools.gui.MyImageCreator;
import tools.gui.MyImageResizer;
import tools.gui.WindowPosition;

/**
 * A wizard-like dialog to help the client create a new network game.<br>
 * To do so several steps for the client:
 * <ul>
 * <li>choice of the board
 * <li>choice of game parameters (game name, move help allowed, ...)
 * <li>request creation of game to server
 * </ul>
 * The dialog is operated by user navigating through different cards of the wizard (back, next and cancel buttons)
 *
 */
public class NetworkGameWizardDialog extends JDialog {

	/** CardLayout object used */
	private CardLayout cardLayout = null;
	/** IDs for cards (for cardLayout) */
	private static final String CARD_ID_BOARD_CHOICE = "BoardChoice";
	/**
	 * Each ID must equal the name used when the matching panel is added to choicePanel in
	 * initComponents, and cardIds must list them in that same add order, because next and previous
	 * move by add order while currentCardIndex is looked up in cardIds.
	 */
	private static final String CARD_ID_OPTIONS_CHOICE = "OptionsChoice";
	/** (NB : must be maintained in sync with variable cardIds) */
	private static final int N_CARDS = 2;
	/** Array containing the the card IDs */
	private final String[] cardIds = {CARD_ID_BOARD_CHOICE, CARD_ID_OPTIONS_CHOICE};
	/** Index in cardIds of the current displayed card */
	private int currentCardIndex = 0;

	/**
	 * Widgets built by initComponents; all are null until it has run, so every other method
	 * depends on the constructor calling it first.
	 */
	private javax.swing.JLabel accessPasswordLabel;
	private javax.swing.JTextField accessPasswordTextField;
	private javax.swing.JCheckBox accessProtectedCheckbox;
	private javax.swing.JButton backButton;
	private javax.swing.JLabel boardChoiceLabel;
	private javax.swing.JPanel boardChoicePanel;
	private javax.swing.JList boardList;
	private javax.swing.JScrollPane boardListScrollPane;
	private javax.swing.JLabel boardThumbnailLabel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel choicePanel;
	private javax.swing.JLabel gameNameLabel;
	private javax.swing.JTextField gameNameTextField;
	private javax.swing.JCheckBox moveHelpAllowedCheckBox;
	private javax.swing.JButton nextButton;
	private javax.swing.JPanel optionsChoicePanel;
	private javax.swing.JPanel validationPanel;

	
	/**
	 * Creates new NetworkGameWizardDialog
	 */
	public NetworkGameWizardDialog(java.awt.Frame parent, boolean modal) {
		// The parent frame is also used later to center this dialog.
		super(parent, modal);
		// Must come before anything below, because the cast of the layout, updateLocale, the
		// listeners and fillBoardList all dereference widgets created here.
		initComponents();
		// Keeps a typed handle on the layout set on choicePanel in initComponents, so backPushed
		// and nextOrCreatePushed can flip cards without casting each time.
		cardLayout = (CardLayout)choicePanel.getLayout();

		// translated labels
		updateLocale();

		// setting icon image if java 6 or above
		try {
			// Looks up setIconImage by reflection rather than calling it directly, so the dialog
			// still opens when the running library has no such method.
			Class diagClass = Class.forName(JDialog.class.getName());
			Method m = diagClass.getMethod("setIconImage", new Class[] {Image.class});
			m.invoke(this, new Object[] {Barricade.iconImage});
		} catch (Exception e) {
			// getMethod throws NoSuchMethodException when the method is absent; that case and any
			// other failure are only logged at finest, and the dialog keeps its default icon.
			if (e instanceof NoSuchMethodException)
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			else
				Barricade.logger.finest("Could not set icon image of dialog: "+Misc.throwableToString(e));
		}

		// The three button listeners only delegate; the same handlers are reused by the ENTER and
		// ESC bindings and by the list double-click.
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				backPushed(); } });
		// The wizard starts on card 0, where there is nothing to go back to; backPushed and
		// nextOrCreatePushed keep this flag in step with currentCardIndex afterwards.
		backButton.setEnabled(false);
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				nextOrCreatePushed(); } });
		// The window-focus listener added below moves focus to boardList whenever the dialog gains
		// focus.
		cancelButton.requestFocusInWindow();
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				cancelPushed(); } });
		// Must run after initComponents, because setting the selection fires
		// boardListValueChanged, which fills the thumbnail and sets the enabled state of
		// nextButton for the first shown board.
		fillBoardList();
		// Overrides the size computed by pack in initComponents with a fixed 600 by 500 that the
		// user cannot change.
		setSize(new Dimension(600,500));
		setResizable(false);

		// center dialog on its parent
		WindowPosition.centerPositionOnMotherFrame(this, parent);

		// setting focus on board list when dialog gets focused for keyboard actions
		addWindowFocusListener(new WindowAdapter() {
			/** WindowListener */
			public void windowGainedFocus(WindowEvent e) {
				// Gives the board list keyboard focus so arrow keys move the selection as soon as
				// the dialog is active.
				boardList.requestFocusInWindow();
			}
		});

		// adding key listener for hot keys
		addKeyListenerToComponents();
	}


	/**
	 * Fill the list with boards available
	 */
	private void fillBoardList() {

		// Builds the list from the server's checksums, not from local boards, so only boards the
		// server knows are offered; each element is cast to Long below.
		List serverBoardsChecksums = Barricade.gameClient.getServerBoardsChecksums();
		List boardFiles = new ArrayList();

		// A checksum with no local BoardFile is skipped and logged at finest, so the list can be
		// shorter than the server's list and may be empty.
		for (Iterator it = serverBoardsChecksums.iterator() ; it.hasNext() ;) {
			Long checksum = (Long) it.next();

			// Barricade.boardFiles is looked up by the Long checksum; a null result means the
			// board is not loaded here.
			BoardFile boardFile = (BoardFile) Barricade.boardFiles.get(checksum);
			if (boardFile != null) {
				boardFiles.add(boardFile);
			} else {
				Barricade.logger.finest("Skipping board "+checksum+" as it is"+
										" present on the server but not locally loaded whereas it"+
										" should have been downloaded (was conflicting with a local"+
										" one so not loaded ?) -> skipping it in list for new network"+
										" game creation.");
			}
		}
		
		// Sorts by BoardFile's natural ordering, so BoardFile must be Comparable or this throws
		// ClassCastException; the list is sorted before being handed to the model, which keeps a
		// reference to it.
		Collections.sort(boardFiles);
		// The model wraps this very list, so indexes from boardList map straight into boardFiles
		// as sorted above.
		BoardListModel boardListModel = new BoardListModel(boardFiles);
		boardList.setModel(boardListModel);

		// The renderer greys out boards the unregistered client may not use, but still lets them
		// be selected.
		BoardCellRenderer cellRenderer = new BoardCellRenderer();
		boardList.setCellRenderer(cellRenderer);

		// resetting selection (select first authorized board)
		int selectionIndex = 0;
		// A registered client keeps index 0. Otherwise the loop stops at the first authorized
		// board; for example, with boards A, B, C where only C is authorized, selectionIndex ends
		// at 2.
		if (!Barricade.gameClient.isRegistered()) {
			for (Iterator it = boardFiles.iterator() ; it.hasNext() ;) {
				BoardFile boardFile = (BoardFile) it.next();
				if (Initializer.isAuthorizedBoardChecksum(false, boardFile.getChecksum())) {
					Barricade.logger.finest("Found first authorized board at index "+selectionIndex);
					break;
				}
				selectionIndex++;
			}
			// Also true for an empty list, where selectionIndex stays 0 and equals size 0, so an
			// unregistered client with no shown boards makes the constructor throw.
			if (selectionIndex == boardFiles.size())
				throw new IllegalStateException("No authorized board in network game creation list board");
		}
		// Fires boardListValueChanged, which loads the thumbnail and decides whether nextButton is
		// enabled.
		boardList.setSelectedIndex(selectionIndex);
		boardList.ensureIndexIsVisible(selectionIndex);
		// reset scrollpane viewport : center horizontally on the list
		JViewport viewport = boardListScrollPane.getViewport();
		// Only the x position changes: the view is centered on the list's width, e.g. a
		// 300-pixel-wide list in a 120-pixel viewport gives x = 150 - 60 = 90, while y is kept so
		// the row just scrolled into view stays visible.
		Point viewportPosition = viewport.getViewPosition();
		viewport.setViewPosition(new Point(boardList.getWidth()/2 - viewport.getWidth()/2,
										   // keep same y scroll so that last viewed element would hold
										   viewportPosition.y));
	}



	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Reused for each widget; a new GridBagConstraints is assigned before every add so no
		// setting leaks from one widget to the next.
		java.awt.GridBagConstraints gridBagConstraints;

		choicePanel = new javax.swing.JPanel();
		boardChoicePanel = new javax.swing.JPanel();
		boardChoiceLabel = new javax.swing.JLabel();
		boardListScrollPane = new javax.swing.JScrollPane();
		boardList = new javax.swing.JList();
		boardThumbnailLabel = new javax.swing.JLabel();
		optionsChoicePanel = new javax.swing.JPanel();
		moveHelpAllowedCheckBox = new javax.swing.JCheckBox();
		accessProtectedCheckbox = new javax.swing.JCheckBox();
		accessPasswordLabel = new javax.swing.JLabel();
		accessPasswordTextField = new javax.swing.JTextField();
		gameNameLabel = new javax.swing.JLabel();
		gameNameTextField = new javax.swing.JTextField();
		validationPanel = new javax.swing.JPanel();
		nextButton = new javax.swing.JButton();
		backButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Create network game");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// This CardLayout is the object the constructor later reads back into cardLayout; cards
		// are shown in the order they are added below.
		choicePanel.setLayout(new java.awt.CardLayout());

		boardChoicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Board choice"));
		boardChoicePanel.setLayout(new java.awt.GridBagLayout());

		boardChoiceLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		boardChoiceLabel.setText("Choose the board");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		boardChoicePanel.add(boardChoiceLabel, gridBagConstraints);

		boardListScrollPane.setMinimumSize(new java.awt.Dimension(125, 200));
		boardListScrollPane.setPreferredSize(new java.awt.Dimension(125, 200));
		// Single selection is what getSelectedBoardFile relies on when it reads one index.
		boardList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		boardList.setMinimumSize(new java.awt.Dimension(100, 95));
		// A double-click is treated like pressing Next (see boardListMouseClicked).
		boardList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				boardListMouseClicked(evt);
			}
		});
		// Every selection change, including the one made by fillBoardList, updates the thumbnail
		// and the Next button.
		boardList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				boardListValueChanged(evt);
			}
		});

		boardListScrollPane.setViewportView(boardList);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
		boardChoicePanel.add(boardListScrollPane, gridBagConstraints);

		boardThumbnailLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		boardThumbnailLabel.setAutoscrolls(true);
		boardThumbnailLabel.setBorder(javax.swing.BorderFactory.createTitledBorder("Thumbnail"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
		boardChoicePanel.add(boardThumbnailLabel, gridBagConstraints);

		// The literal name equals CARD_ID_BOARD_CHOICE, and this card is added first, matching
		// index 0 of cardIds.
		choicePanel.add(boardChoicePanel, "BoardChoice");

		optionsChoicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Options choice"));
		optionsChoicePanel.setLayout(new java.awt.GridBagLayout());

		// Move help is on by default, and that state is sent to the server unless the user clears
		// it.
		moveHelpAllowedCheckBox.setSelected(true);
		moveHelpAllowedCheckBox.setText("Allow move help");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(20, 5, 20, 5);
		optionsChoicePanel.add(moveHelpAllowedCheckBox, gridBagConstraints);

		accessProtectedCheckbox.setText("Access protected by password:");
		accessProtectedCheckbox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				accessProtectedCheckboxItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		optionsChoicePanel.add(accessProtectedCheckbox, gridBagConstraints);

		accessPasswordLabel.setText("Password:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		optionsChoicePanel.add(accessPasswordLabel, gridBagConstraints);

		// The password field is disabled until accessProtectedCheckbox is selected; its item
		// listener toggles it.
		accessPasswordTextField.setEnabled(false);
		accessPasswordTextField.setMinimumSize(new java.awt.Dimension(125, 25));
		accessPasswordTextField.setPreferredSize(new java.awt.Dimension(125, 25));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		optionsChoicePanel.add(accessPasswordTextField, gridBagConstraints);

		gameNameLabel.setText("Game name:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		optionsChoicePanel.add(gameNameLabel, gridBagConstraints);

		gameNameTextField.setMinimumSize(new java.awt.Dimension(125, 25));
		gameNameTextField.setPreferredSize(new java.awt.Dimension(125, 25));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		optionsChoicePanel.add(gameNameTextField, gridBagConstraints);

		// Added second, so it is the card that cardLayout.next reaches from the board card,
		// matching index 1 of cardIds.
		choicePanel.add(optionsChoicePanel, "OptionsChoice");

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(choicePanel, gridBagConstraints);

		validationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Validation"));
		validationPanel.setLayout(new java.awt.GridBagLayout());

		// The English texts set here are replaced by translated ones in updateLocale, and
		// nextButton's text switches between next and create as cards change.
		nextButton.setText("Next");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 30, 10, 0);
		validationPanel.add(nextButton, gridBagConstraints);

		backButton.setText("Back");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 30);
		validationPanel.add(backButton, gridBagConstraints);

		cancelButton.setText("Cancel");
		gridBagConstraints = new java.awt.GridBagConstraints();
		// Column 3 with no weight keeps Cancel at the right edge, while Back (anchored east in
		// column 0) and Next (anchored west in column 1) meet in the middle.
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 20);
		validationPanel.add(cancelButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		getContentPane().add(validationPanel, gridBagConstraints);

		// Sizes the dialog from the layout; the constructor then replaces this with a fixed size.
		pack();
	}

	/**
	 * Keeps the thumbnail and the Next button in step with the list selection.
	 */
	private void boardListValueChanged(javax.swing.event.ListSelectionEvent evt) {
		// Intermediate events fired while a selection is still being dragged are ignored; only the
		// final one is handled.
		if (evt.getValueIsAdjusting())
			return;
		Barricade.logger.finest("Selection changed");
		BoardFile selectedBoardFile = getSelectedBoardFile();
		if (selectedBoardFile == null) {
			// With no selection, a plain black 260 by 260 image fills the thumbnail area and Next
			// is disabled, since validateBoardCard would refuse anyway.
			Image noSelectionImage = MyImageCreator.createUniColorImage(260, 260, Color.BLACK);
			ImageIcon noSelectionIcon = new ImageIcon(noSelectionImage);
			boardThumbnailLabel.setIcon(noSelectionIcon);
			nextButton.setEnabled(false);
			Barricade.logger.finest("No board selected");
			return;
		}
		Barricade.logger.finest("Selected board : "+selectedBoardFile);
		// Scaled to fit in the same 260 by 260 area used for the empty image.
		Image resizedImage = MyImageResizer.toImageThatFitsInArea(selectedBoardFile.getThumbnailImage(), 260, 260);
		ImageIcon resizedIcon = new ImageIcon(resizedImage);
		boardThumbnailLabel.setIcon(resizedIcon);
		// if a board is selected, we disallow going to next card if not authorized
		if (!Barricade.gameClient.isRegistered() &&
			!Initializer.isAuthorizedBoardChecksum(false, selectedBoardFile.getChecksum()))
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);
	}

	/**
	 * Enables the password label and field only while password protection is checked;
	 * validateOptionsCard requires a password in that state.
	 */
	private void accessProtectedCheckboxItemStateChanged(java.awt.event.ItemEvent evt) {
		if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
			accessPasswordLabel.setEnabled(true);
			accessPasswordTextField.setEnabled(true);
		} else {
			accessPasswordLabel.setEnabled(false);
			accessPasswordTextField.setEnabled(false);
		}
	}


	/**
	 * A double-click acts like Next; validateBoardCard still runs first, so an unselected or
	 * unauthorized board does not advance the wizard.
	 */
	private void boardListMouseClicked(java.awt.event.MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			Barricade.logger.finest("Double click on board list");
			nextOrCreatePushed();
		}
	}




	//**************************************************************
	// other methods
	//**************************************************************


	/**
	 * Update locale for this dialog
	 */
	private void updateLocale() {
		// Replaces every English text set in initComponents with the string for the same key from
		// Barricade.messages.
		setTitle(Barricade.messages.getString("network_game_wizard_dialog_title"));
		validationPanel.setBorder(new TitledBorder(Barricade.messages.getString("network_game_wizard_dialog_validation_panel_border")));
		backButton.setText(Barricade.messages.getString("network_game_wizard_dialog_back_button"));
		nextButton.setText(Barricade.messages.getString("network_game_wizard_dialog_next_button"));
		cancelButton.setText(Barricade.messages.getString("network_game_wizard_dialog_cancel_button"));
		boardChoicePanel.setBorder(new TitledBorder(Barricade.messages.getString("network_game_wizard_dialog_board_choice_panel_border")));
		boardChoiceLabel.setText(Barricade.messages.getString("network_game_wizard_dialog_board_choice_label"));
		boardThumbnailLabel.setBorder(new TitledBorder(Barricade.messages.getString("network_game_wizard_dialog_board_choice_thumbnail_label_border")));
		optionsChoicePanel.setBorder(new TitledBorder(Barricade.messages.getString("network_game_wizard_dialog_options_choice_panel_border")));
		gameNameLabel.setText(Barricade.messages.getString("network_game_wizard_dialog_options_choice_game_name"));
		// The default game name is a MessageFormat pattern whose argument 0 is the player's
		// network name; the whole text is preselected when the options card opens.
		gameNameTextField.setText(MessageFormat.format(Barricade.messages.getString("network_game_wizard_dialog_options_choice_game_default_name"),
													   new Object[] {Barricade.networkPlayerName}));
		moveHelpAllowedCheckBox.setText(Barricade.messages.getString("network_game_wizard_dialog_options_choice_move_help_checkbox"));
		accessProtectedCheckbox.setText(Barricade.messages.getString("network_game_wizard_dialog_options_choice_game_protected"));
		accessPasswordLabel.setText(Barricade.messages.getString("network_game_wizard_dialog_options_choice_game_password"));
	}

	
	/**
	 * Add key bindings (ESC and ENTER) to the root pane of the dialog
	 */
	private void addKeyListenerToComponents() {
		// ESC -> cancel
		AbstractAction cancelPushedAction = new AbstractAction() {
				/** AbstractAction implementation (same as cancel button) */
				public void actionPerformed(ActionEvent ev) {
					cancelPushed();
				}
			};
		// Bindings on the root pane with WHEN_IN_FOCUSED_WINDOW work whichever child has focus.
		JComponent pane = getRootPane();
		// ESC goes straight to cancelPushed, which disposes the dialog.
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
																"cancelPushed");
		pane.getActionMap().put("cancelPushed", cancelPushedAction);

		// ENTER -> next or create button
		AbstractAction nextOrCreationAction = new AbstractAction() {
				/** AbstractAction implementation (same as next or create button) */
				public void actionPerformed(ActionEvent ev) {
					// Checking isEnabled keeps ENTER from advancing when the selection listener or
					// createGame has disabled the button.
					if (nextButton.isEnabled())
						nextOrCreatePushed();
				}
			};
		// ENTER reaches nextOrCreatePushed only while the button is enabled. On the last card it
		// calls createGame, just as the Create button does.
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
																"nextOrCreatePushed");
		pane.getActionMap().put("nextOrCreatePushed", nextOrCreationAction);
	}

	

	/**
	 * Back button pushed
	 */
	private void backPushed() {
		// Does nothing on the first card. Otherwise it steps the layout and the index back
		// together so they stay in step.
		if (currentCardIndex > 0) {
			cardLayout.previous(choicePanel);
			currentCardIndex --;
			if (currentCardIndex == 0) {
				backButton.setEnabled(false);
				boardList.requestFocusInWindow();
			}
			// Only the last card labels the button as create, so any step back restores the next
			// label.
			nextButton.setText(Barricade.messages.getString("network_game_wizard_dialog_next_button"));
		}
	}


	/**
	 * Next button pushed
	 */
	private void nextOrCreatePushed() {
		// The current card must validate before anything changes; on failure the card stays as it
		// is.
		if (validateCurrentCardChoice()) {
			// With N_CARDS = 2: from index 0 the wizard moves to index 1; at index 1 the else
			// branch sends the create request.
			if (currentCardIndex < N_CARDS - 1) {
				cardLayout.next(choicePanel);
				currentCardIndex ++;
				backButton.setEnabled(true);
				// Reaching the last card focuses the game name with its text selected, so typing
				// replaces the default name.
				if (currentCardIndex == N_CARDS - 1) {
					gameNameTextField.requestFocusInWindow();
					gameNameTextField.selectAll();
					nextButton.setText(Barricade.messages.getString("network_game_wizard_dialog_create_button"));
				}
			} else { // last card = create button pushed
				// Stays on the options card while the request runs on another thread.
				createGame();
			}
		}			
	}


	/**
	 * Get selected board file in list, or null if none is selected
	 */
	private BoardFile getSelectedBoardFile() {
		// JList returns -1 when nothing is selected, mapped here to null; callers must check for
		// null.
		int selectedIndex = boardList.getSelectedIndex();
		if (selectedIndex == -1)
			return null;

		return (BoardFile)boardList.getModel().getElementAt(selectedIndex);
	}


	/**
	 * Create the game (request server)<br>
	 * Creates a thread to handle response from server
	 */
	private void createGame() {
		// All three buttons are disabled so the request cannot be sent twice or the dialog closed
		// by button while it runs; GameCreator re-enables them when creation fails.
		Barricade.logger.finest("Creating new network game");
		backButton.setEnabled(false);
		nextButton.setEnabled(false);
		cancelButton.setEnabled(false);
		Thread creatorThread = new GameCreator(this);
		creatorThread.setName("Network game creator");
		creatorThread.start();
	}

	
	/**
	 * Validate current card choice = call right card type specific validation method
	 */
	private boolean validateCurrentCardChoice() {
		// currentCardIndex picks the ID, so it must stay within 0 to N_CARDS - 1.
		String currentCardId = cardIds[currentCardIndex];
		if (currentCardId.equals(CARD_ID_BOARD_CHOICE)) {
			return validateBoardCard();
		} else if (currentCardId.equals(CARD_ID_OPTIONS_CHOICE)) {
			return validateOptionsCard();
		} else {
			// An unknown ID only logs and returns false, which leaves the wizard on the current
			// card.
			Barricade.logger.finest("Error: Unknown current card: "+currentCardId);
			return false;
		}
	}
	

	/**
	 * Validate board card.<br>
	 * Only authorizes going to next panel if authorization to create game exists if not registered
	 */
	private boolean validateBoardCard() {
		// Repeats the authorization test from boardListValueChanged, because a double-click or
		// ENTER can reach this path without the button state being checked.
		Barricade.logger.finest("Validating board card");
		BoardFile selectedBoardFile = getSelectedBoardFile();
		// no board selected : cannot go further
		if (selectedBoardFile == null)
			return false;
		// check if authorized
		Long selectedChecksum = selectedBoardFile.getChecksum();
		// A registered client passes for any selected board; an unregistered one only when the
		// checksum is authorized.
		if (!Barricade.gameClient.isRegistered() &&
			!Initializer.isAuthorizedBoardChecksum(false, selectedChecksum))
			return false;
		else
			return true;
	}


	/**
	 * Validate option card
	 */
	private boolean validateOptionsCard() {
		// Checks the game name first, then the password; each failure beeps, shows an error dialog
		// and keeps the user on this card.
		Barricade.logger.finest("Validating options card");
		// check if game name is not empty
		if (gameNameTextField.getText().length() < 1) {
			// Only a name of length 0 is rejected; a name of spaces passes.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this,Barricade.messages.getString("network_game_wizard_dialog_options_wrong_game_name_error_msg"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// check if no access password is specified if box is checked
		if (accessProtectedCheckbox.isSelected() &&
			accessPasswordTextField.getText().length() < 1) {
			// A password is required only while protection is checked; when unchecked, GameCreator
			// sends an empty string instead.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this,Barricade.messages.getString("network_game_wizard_dialog_options_wrong_password_error_msg"),
										  Barricade.messages.getString("error_dialog_title"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	
	/**
	 * Cancel pushed
	 */
	private void cancelPushed() {
		// Closes without contacting the server; ESC reaches here too.
		dispose();
	}





	//**************************************************************
	// inner classes
	//**************************************************************


	/**
	 * List model of list of boards
	 */
	private static class BoardListModel extends AbstractListModel {

		/** Board files of this model */
		private List<BoardFile> boardFiles = null;


		/**
		 * Creates a new instance of BoardListModel
		 */		
		public BoardListModel(List<BoardFile> _boardFiles) {
			// Stores the caller's list itself, so changes made to it later would show in the JList
			// without any change event.
			boardFiles = _boardFiles;
		}

		
		/**
		 * ListModel implementation
		 */
		public int getSize() {
			// Size and elements come straight from the list, so the model's indexes match the
			// sorted order built in fillBoardList.
			return boardFiles.size();
		}
		

		/**
		 * ListModel implementation
		 */
		public Object getElementAt(int index) {
			return boardFiles.get(index);
		}

		
	}// end private static class BoardListModel




	/**
	 * Cell renderer for boardList
	 */
	private static class BoardCellRenderer implements ListCellRenderer {

		/**
		 * Creates a new instance of BoardCellRenderer
		 */
		public BoardCellRenderer() {
		}

		
		/**
		 * ListCellRenderer implementation
		 */
		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
													  boolean cellHasFocus) {
			// The model only holds BoardFile objects, so the cast matches the elements it returns.
			BoardFile boardFile = (BoardFile)value;

			JLabel gameNameLabel = new JLabel(boardFile.getLocalizedName());
			gameNameLabel.setOpaque(true);

			// alignment
			gameNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// selection colors
			if (isSelected) {
				gameNameLabel.setBackground(list.getSelectionBackground());
				gameNameLabel.setForeground(list.getSelectionForeground());
			} else {
				gameNameLabel.setBackground(list.getBackground());
				gameNameLabel.setForeground(list.getForeground());
			}

			// check if authorized
			Long selectedChecksum = boardFile.getChecksum();
			// Greys out boards an unregistered client may not use; the label is still selectable,
			// so the other checks are what block them.
			if (!Barricade.gameClient.isRegistered() &&
				!Initializer.isAuthorizedBoardChecksum(false, selectedChecksum)) {
				gameNameLabel.setEnabled(false);
			}

			return gameNameLabel;
		}

		
	}// end private static class BoardCellRenderer implements ListCellRenderer



	
	/**
	 * Thread to create the network game with the server, reports progress to
	 * NetworkGameWizardDialog
	 */
	private class GameCreator extends Thread {

		/** Father component for error messages */
		private Component fatherComponent = null;


		/**
		 * Creates a new instance of GameCreator
		 */
		public GameCreator(Component _fatherComponent) {
			// This is the dialog itself, so error messages open over the wizard.
			fatherComponent = _fatherComponent;
		}


		/**
		 * Runs on its own thread and reads the wizard's widgets directly, then handles the
		 * server's result code.
		 */
		public void run() {
			Barricade.logger.fine("Game creator thread starting");

			// A selection must exist: validateBoardCard would not have let the wizard reach the
			// options card without one.
			long boardChecksum = getSelectedBoardFile().getChecksum();
			// An empty string is sent when protection is unchecked, matching validateOptionsCard,
			// which requires a non-empty password only when the box is checked.
			String password = "";
			if (accessProtectedCheckbox.isSelected())
				password = accessPasswordTextField.getText();
				
			// Blocks this thread until the client returns an integer result code, which the switch
			// below maps to an outcome.
			int createNewGameResultCode = Barricade.gameClient.createGame(boardChecksum,
																		  gameNameTextField.getText(), 
																		  moveHelpAllowedCheckBox.isSelected(),
																		  password);
			// Every listed failure code falls through to the log and re-enabling of the buttons
			// after the switch.
			switch (createNewGameResultCode) {
			case AckMsg.ACK_OK :
				Barricade.logger.finest("Server agreed to create the game");
				// closing this dialog
				dispose();
				// Returning here skips re-enabling the buttons, since the dialog has just been
				// disposed.
				return;
			case AckMsg.ERROR_DUPLICATE_GAME_NAME :
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(fatherComponent,Barricade.messages.getString("network_game_wizard_dialog_options_duplicate_game_name_error_msg"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
				break;
			// Shows no message of its own, but still re-enables the buttons.
			case AckMsg.ERROR_SERVER_DISCONNECTED :
				break;
			// This bare code shows its error and then also calls
			// UpdateSystem.visitBlockedFeaturesURL, unlike code 6, which only shows its message.
			case 4 :
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(fatherComponent,Barricade.messages.getString("network_game_wizard_dialog_create_game_unauthorized_board_on_client_error_msg"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
				UpdateSystem.visitBlockedFeaturesURL();
				break;
			case 6 :
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(fatherComponent,Barricade.messages.getString("network_game_wizard_dialog_create_game_unauthorized_board_on_server_error_msg"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
				break;
			case AckMsg.ERROR_TOO_MUCH_GAMES :
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(fatherComponent,Barricade.messages.getString("network_game_wizard_dialog_create_game_too_much_games_error_msg"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
				break;
			case AckMsg.ERROR_UNKNOWN :
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(fatherComponent,Barricade.messages.getString("network_game_wizard_dialog_create_game_unknown_error_msg"),
											  Barricade.messages.getString("error_dialog_title"),
											  JOptionPane.ERROR_MESSAGE);
				break;
			// Any other code throws, which ends this thread before the buttons below are
			// re-enabled.
			default :
				throw new IllegalStateException("Unknown createGame result code: "+createNewGameResultCode);
			}
			// Reached only after a failure code that breaks out of the switch.
			Barricade.logger.finest("Server did not create the game");
			// game creation failed, enabling again buttons
			backButton.setEnabled(true);
			// Re-enabling lets the user fix the options or go back and choose another board, then
			// try again.
			nextButton.setEnabled(true);
			cancelButton.setEnabled(true);
		}

		
	}// end private class GameCreator extends Thread 


	
}// end public class NetworkGameWizardDialog extends javax.swing.JDialog
