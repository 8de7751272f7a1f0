package barricade.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import tools.gui.mvc.EventProvider;

/**
 * Editor frame of the game.
 */

@SuppressWarnings("serial")
public class EditorFrame extends JFrame implements EventProvider {
	private JButton addColumnButton;
	private JMenuItem addColumnMenuItem;
	private JMenuItem addDiagMenuItem;
	private JMenuItem addRowMenuItem;
	private JMenu appearanceMenu;
	private JMenuItem backMenuItem;
	private JMenu boardMenu;
	private JMenu boardSizeMenu;
	private JCheckBoxMenuItem buttonsTextCheckBoxMenuItem;
	private JMenuItem closeMenuItem;
	private JPanel consolePanel;
	private JTextPane consoleTextPane;
	private JButton copyButton;
	private JMenuItem copyMenuItem;
	private JButton cutButton;
	private JMenuItem cutMenuItem;
	private JButton deleteButton;
	private JMenuItem deleteMenuItem;
	private JMenu editMenu;
	private JToolBar.Separator editorToolbarSeparator1;
	private JToolBar.Separator editorToolbarSeparator2;
	private JToolBar editionToolBar;
	private JCheckBoxMenuItem editionToolBarCheckBoxMenuItem;
	private EditorPanel editorPanel;
	private JButton fetchButton;
	private JMenuItem fetchMenuItem;
	private JToolBar fileToolBar;
	private JCheckBoxMenuItem fileToolBarCheckBoxMenuItem;
	private JButton generateButton;
	private JMenuItem generateMenuItem;
	private JToolBar genericItemsToolBar;
	private JCheckBoxMenuItem gridCheckBoxMenuItem;
	private JMenu helpMenu;
	private JToolBar homeItemsToolBar;
	private JMenuBar menuBar;
	private JButton newButton;
	private JMenuItem newMenuItem;
	private JButton openButton;
	private JMenuItem openMenuItem;
	private JButton pasteButton;
	private JMenuItem pasteMenuItem;
	private JMenuItem quitMenuItem;
	private JButton redoButton;
	private JMenuItem redoMenuItem;
	private JButton reloadButton;
	private JMenuItem reloadMenuItem;
	private JMenuItem removeColumnMenuItem;
	private JMenuItem removeDiagMenuItem;
	private JMenuItem removeRowMenuItem;
	private JButton renameButton;
	private JMenuItem renameMenuItem;
	private JMenu resizeMenu;
	private JButton saveAsButton;
	private JMenuItem saveAsMenuItem;
	private JButton saveButton;
	private JMenuItem saveMenuItem;
	private JLabel selectionSizeHeaderLabel;
	private JMenuItem shareMenuItem;
	private JMenu skinMenu;
	private JMenuItem tutorialMenuItem;
	private JButton undoButton;
	private JMenuItem undoMenuItem;
	private JButton validateButton;
	private JMenuItem validateMenuItem;
	private JPopupMenu.Separator menuSeparator1;
	private JPopupMenu.Separator menuSeparator2;
	private JPopupMenu.Separator menuSeparator3;
	private JPopupMenu.Separator menuSeparator4;
	private JPopupMenu.Separator menuSeparator5;
	private JPopupMenu.Separator menuSeparator6;
	private JLabel selectionSizeValueLabel;
	private JLabel consoleLabel;
	private JButton closeButton;
	private JScrollPane editorPanelScrollPane;
	private JButton goalCellButton;
	private JLabel boardSizeValueLabel;
	private JButton playCellButton;
	private JButton outCell1Button;
	private JButton outCell2Button;
	private JButton outCell3Button;
	private JButton outCell4Button;
	private JButton outCell5Button;
	private JButton outCell6Button;
	private JButton fullCellButton;
	private JToolBar.Separator mainToolbarSeparator1;
	private JLabel boardNameHeaderLabel;
	private JLabel boardNameValueLabel;
	private JScrollPane consoleScrollPane;
	private JLabel boardSizeHeaderLabel;
	private JPanel infoPanel;
	private JToolBar.Separator mainToolbarSeparator2;
	private JButton addDiagButton;
	private JButton addRowButton;
	private JToolBar.Separator mainToolbarSeparator3;
	private JButton removeColumnButton;
	private JButton removeDiagButton;
	private JButton removeRowButton;
	private JButton homeCell1Button;
	private JButton homeCell2Button;
	private JButton homeCell3Button;
	private JButton homeCell4Button;
	private JButton homeCell5Button;
	private JButton homeCell6Button;
	private JButton stoneCellButton;


	/**
	 * Initialize the components of the frame.
	 */

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		fileToolBar = new JToolBar();
		newButton = new JButton();
		openButton = new JButton();
		reloadButton = new JButton();
		closeButton = new JButton();
		mainToolbarSeparator1 = new JToolBar.Separator();
		saveButton = new JButton();
		saveAsButton = new JButton();
		mainToolbarSeparator2 = new JToolBar.Separator();
		fetchButton = new JButton();
		generateButton = new JButton();
		mainToolbarSeparator3 = new JToolBar.Separator();
		validateButton = new JButton();
		renameButton = new JButton();
		editionToolBar = new JToolBar();
		undoButton = new JButton();
		redoButton = new JButton();
		editorToolbarSeparator1 = new JToolBar.Separator();
		cutButton = new JButton();
		copyButton = new JButton();
		pasteButton = new JButton();
		deleteButton = new JButton();
		editorToolbarSeparator2 = new JToolBar.Separator();
		addColumnButton = new JButton();
		removeColumnButton = new JButton();
		addRowButton = new JButton();
		removeRowButton = new JButton();
		addDiagButton = new JButton();
		removeDiagButton = new JButton();
		consolePanel = new JPanel();
		consoleLabel = new JLabel();
		consoleScrollPane = new JScrollPane();
		consoleTextPane = new JTextPane();
		genericItemsToolBar = new JToolBar();
		playCellButton = new JButton();
		goalCellButton = new JButton();
		outCell1Button = new JButton();
		outCell2Button = new JButton();
		outCell3Button = new JButton();
		outCell4Button = new JButton();
		outCell5Button = new JButton();
		outCell6Button = new JButton();
		homeItemsToolBar = new JToolBar();
		fullCellButton = new JButton();
		stoneCellButton = new JButton();
		homeCell1Button = new JButton();
		homeCell2Button = new JButton();
		homeCell3Button = new JButton();
		homeCell4Button = new JButton();
		homeCell5Button = new JButton();
		homeCell6Button = new JButton();
		infoPanel = new JPanel();
		selectionSizeHeaderLabel = new JLabel();
		boardSizeHeaderLabel = new JLabel();
		boardNameHeaderLabel = new JLabel();
		boardNameValueLabel = new JLabel();
		selectionSizeValueLabel = new JLabel();
		boardSizeValueLabel = new JLabel();
		editorPanelScrollPane = new JScrollPane();
		editorPanel = new EditorPanel();
		menuBar = new JMenuBar();
		boardMenu = new JMenu();
		newMenuItem = new JMenuItem();
		openMenuItem = new JMenuItem();
		reloadMenuItem = new JMenuItem();
		closeMenuItem = new JMenuItem();
		saveMenuItem = new JMenuItem();
		saveAsMenuItem = new JMenuItem();
		menuSeparator1 = new JPopupMenu.Separator();
		fetchMenuItem = new JMenuItem();
		generateMenuItem = new JMenuItem();
		shareMenuItem = new JMenuItem();
		menuSeparator2 = new JPopupMenu.Separator();
		validateMenuItem = new JMenuItem();
		renameMenuItem = new JMenuItem();
		menuSeparator5 = new JPopupMenu.Separator();
		backMenuItem = new JMenuItem();
		quitMenuItem = new JMenuItem();
		editMenu = new JMenu();
		undoMenuItem = new JMenuItem();
		redoMenuItem = new JMenuItem();
		menuSeparator3 = new JPopupMenu.Separator();
		cutMenuItem = new JMenuItem();
		copyMenuItem = new JMenuItem();
		pasteMenuItem = new JMenuItem();
		deleteMenuItem = new JMenuItem();
		menuSeparator6 = new JPopupMenu.Separator();
		resizeMenu = new JMenu();
		addColumnMenuItem = new JMenuItem();
		removeColumnMenuItem = new JMenuItem();
		addRowMenuItem = new JMenuItem();
		removeRowMenuItem = new JMenuItem();
		addDiagMenuItem = new JMenuItem();
		removeDiagMenuItem = new JMenuItem();
		appearanceMenu = new JMenu();
		boardSizeMenu = new JMenu();
		skinMenu = new JMenu();
		gridCheckBoxMenuItem = new JCheckBoxMenuItem();
		menuSeparator4 = new JPopupMenu.Separator();
		fileToolBarCheckBoxMenuItem = new JCheckBoxMenuItem();
		editionToolBarCheckBoxMenuItem = new JCheckBoxMenuItem();
		buttonsTextCheckBoxMenuItem = new JCheckBoxMenuItem();
		helpMenu = new JMenu();
		tutorialMenuItem = new JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		// <editor-fold desc="File toolbar" defaultstate="collapsed">
		{
			fileToolBar.setFloatable(false);
			fileToolBar.setRollover(true);

			// <editor-fold desc="New" defaultstate="collapsed">
			{
				newButton.setText("New");
				newButton.setFocusable(false);
				newButton.setHorizontalTextPosition(SwingConstants.CENTER);
				newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				newButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						newButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(newButton);
			}
			// </editor-fold>

			// <editor-fold desc="Open" defaultstate="collapsed">
			{
				openButton.setText("Open");
				openButton.setFocusable(false);
				openButton.setHorizontalTextPosition(SwingConstants.CENTER);
				openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				openButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						openButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(openButton);
			}
			// </editor-fold>

			// <editor-fold desc="Reload" defaultstate="collapsed">
			{
				reloadButton.setText("Reload");
				reloadButton.setFocusable(false);
				reloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
				reloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				reloadButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						reloadButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(reloadButton);
			}
			// </editor-fold>

			// <editor-fold desc="Close" defaultstate="collapsed">
			{
				closeButton.setText("Close");
				closeButton.setFocusable(false);
				closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
				closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				closeButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						closeButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(closeButton);
			}
			// </editor-fold>

			fileToolBar.add(mainToolbarSeparator1);

			// <editor-fold desc="Save" defaultstate="collapsed">
			{
				saveButton.setText("Save");
				saveButton.setFocusable(false);
				saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
				saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				saveButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						saveButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(saveButton);
			}
			// </editor-fold>

			// <editor-fold desc="Save as" defaultstate="collapsed">
			{
				saveAsButton.setText("Save as");
				saveAsButton.setFocusable(false);
				saveAsButton.setHorizontalTextPosition(SwingConstants.CENTER);
				saveAsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				saveAsButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						saveAsButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(saveAsButton);
			}
			// </editor-fold>

			fileToolBar.add(mainToolbarSeparator2);

			// <editor-fold desc="Fetch" defaultstate="collapsed">
			{
				fetchButton.setText("Fetch");
				fetchButton.setFocusable(false);
				fetchButton.setHorizontalTextPosition(SwingConstants.CENTER);
				fetchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				fetchButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						fetchButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(fetchButton);
			}
			// </editor-fold>

			// <editor-fold desc="Generate" defaultstate="collapsed">
			{
				generateButton.setText("Generate");
				generateButton.setFocusable(false);
				generateButton.setHorizontalTextPosition(SwingConstants.CENTER);
				generateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				generateButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						generateButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(generateButton);
			}
			// </editor-fold>

			fileToolBar.add(mainToolbarSeparator3);

			// <editor-fold desc="Validate" defaultstate="collapsed">
			{
				validateButton.setText("Validate");
				validateButton.setFocusable(false);
				validateButton.setHorizontalTextPosition(SwingConstants.CENTER);
				validateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				validateButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						validateButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(validateButton);
			}
			// </editor-fold>

			// <editor-fold desc="Rename" defaultstate="collapsed">
			{
				renameButton.setText("Rename");
				renameButton.setFocusable(false);
				renameButton.setHorizontalTextPosition(SwingConstants.CENTER);
				renameButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				renameButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						renameButtonActionPerformed(evt);
					}

				});
				fileToolBar.add(renameButton);
			}
			// </editor-fold>

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(fileToolBar, gridBagConstraints);
		}
		// </editor-fold>

		// <editor-fold desc="Edition toolbar" defaultstate="collapsed">
		{
			editionToolBar.setFloatable(false);
			editionToolBar.setRollover(true);

			// <editor-fold desc="Undo" defaultstate="collapsed">
			{
				undoButton.setText("Undo");
				undoButton.setFocusable(false);
				undoButton.setHorizontalTextPosition(SwingConstants.CENTER);
				undoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				undoButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						undoButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(undoButton);
			}
			// </editor-fold>

			// <editor-fold desc="Redo" defaultstate="collapsed">
			{
				redoButton.setText("Redo");
				redoButton.setFocusable(false);
				redoButton.setHorizontalTextPosition(SwingConstants.CENTER);
				redoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				redoButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						redoButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(redoButton);
			}
			// </editor-fold>

			editionToolBar.add(editorToolbarSeparator1);

			// <editor-fold desc="Cut" defaultstate="collapsed">
			{
				cutButton.setText("Cut");
				cutButton.setFocusable(false);
				cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
				cutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				cutButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						cutButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(cutButton);
			}
			// </editor-fold>

			// <editor-fold desc="Copy" defaultstate="collapsed">
			{
				copyButton.setText("Copy");
				copyButton.setFocusable(false);
				copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
				copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				copyButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						copyButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(copyButton);
			}
			// </editor-fold>

			// <editor-fold desc="Paste" defaultstate="collapsed">
			{
				pasteButton.setText("Paste");
				pasteButton.setFocusable(false);
				pasteButton.setHorizontalTextPosition(SwingConstants.CENTER);
				pasteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				pasteButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						pasteButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(pasteButton);
			}
			// </editor-fold>

			// <editor-fold desc="Delete" defaultstate="collapsed">
			{
				deleteButton.setText("Delete");
				deleteButton.setFocusable(false);
				deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
				deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				deleteButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						deleteButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(deleteButton);
			}
			// </editor-fold>

			editionToolBar.add(editorToolbarSeparator2);

			// <editor-fold desc="Add column" defaultstate="collapsed">
			{
				addColumnButton.setText("Add C");
				addColumnButton.setFocusable(false);
				addColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
				addColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				addColumnButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						addColumnButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(addColumnButton);
			}
			// </editor-fold>

			// <editor-fold desc="Remove Column" defaultstate="collapsed">
			{
				removeColumnButton.setText("Remove C");
				removeColumnButton.setFocusable(false);
				removeColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
				removeColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				removeColumnButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						removeColumnButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(removeColumnButton);
			}
			// </editor-fold>

			// <editor-fold desc="Add Row" defaultstate="collapsed">
			{
				addRowButton.setText("Add R");
				addRowButton.setFocusable(false);
				addRowButton.setHorizontalTextPosition(SwingConstants.CENTER);
				addRowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				addRowButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						addRowButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(addRowButton);
			}
			// </editor-fold>

			// <editor-fold desc="Remove Row" defaultstate="collapsed">
			{
				removeRowButton.setText("Remove R");
				removeRowButton.setFocusable(false);
				removeRowButton.setHorizontalTextPosition(SwingConstants.CENTER);
				removeRowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				removeRowButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						removeRowButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(removeRowButton);
			}
			// </editor-fold>

			// <editor-fold desc="Add Diagonal" defaultstate="collapsed">
			{
				addDiagButton.setText("Add D");
				addDiagButton.setFocusable(false);
				addDiagButton.setHorizontalTextPosition(SwingConstants.CENTER);
				addDiagButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				addDiagButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						addDiagButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(addDiagButton);
			}
			// </editor-fold>

			// <editor-fold desc="Remove Diagonal" defaultstate="collapsed">
			{
				removeDiagButton.setText("Remove D");
				removeDiagButton.setFocusable(false);
				removeDiagButton.setHorizontalTextPosition(SwingConstants.CENTER);
				removeDiagButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				removeDiagButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						removeDiagButtonActionPerformed(evt);
					}

				});
				editionToolBar.add(removeDiagButton);
			}
			// </editor-fold>

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(editionToolBar, gridBagConstraints);
		}
		// </editor-fold>

		// <editor-fold desc="Console panel" defaultstate="collapsed">
		{
			consolePanel.setMinimumSize(new Dimension(55, 150));
			consolePanel.setPreferredSize(new Dimension(55, 150));
			consolePanel.setLayout(new GridBagLayout());

			consoleLabel.setFont(consoleLabel.getFont().deriveFont(consoleLabel.getFont().getStyle() | Font.BOLD));
			consoleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			consoleLabel.setText("Console:");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
			consolePanel.add(consoleLabel, gridBagConstraints);

			consoleTextPane.setEditable(false);
			consoleTextPane.setMargin(new java.awt.Insets(10, 10, 10, 10));
			consoleTextPane.setMinimumSize(new Dimension(20, 80));
			consoleTextPane.setPreferredSize(new Dimension(20, 80));
			consoleScrollPane.setViewportView(consoleTextPane);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.insets = new java.awt.Insets(0, 5, 5, 5);
			consolePanel.add(consoleScrollPane, gridBagConstraints2);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 4;
			gridBagConstraints3.gridwidth = 3;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			getContentPane().add(consolePanel, gridBagConstraints3);
		}
		// </editor-fold>

		// <editor-fold desc="Generic items" defaultstate="collapsed">
		{
			genericItemsToolBar.setFloatable(false);
			genericItemsToolBar.setOrientation(SwingConstants.VERTICAL);
			genericItemsToolBar.setRollover(true);

			// <editor-fold desc="Play Cell" defaultstate="collapsed">
			{
				playCellButton.setText("Play cell");
				playCellButton.setFocusable(false);
				playCellButton.setHorizontalTextPosition(SwingConstants.CENTER);
				playCellButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				playCellButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						playCellButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(playCellButton);
			}
			// </editor-fold>

			// <editor-fold desc="Goal Cell" defaultstate="collapsed">
			{
				goalCellButton.setText("Goal cell");
				goalCellButton.setFocusable(false);
				goalCellButton.setHorizontalTextPosition(SwingConstants.CENTER);
				goalCellButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				goalCellButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						goalCellButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(goalCellButton);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 1" defaultstate="collapsed">
			{
				outCell1Button.setText("Out cell 1");
				outCell1Button.setFocusable(false);
				outCell1Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell1Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell1Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell1ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell1Button);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 2" defaultstate="collapsed">
			{
				outCell2Button.setText("Out cell 2");
				outCell2Button.setFocusable(false);
				outCell2Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell2Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell2Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell2ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell2Button);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 3" defaultstate="collapsed">
			{
				outCell3Button.setText("Out cell 3");
				outCell3Button.setFocusable(false);
				outCell3Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell3Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell3Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell3ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell3Button);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 4" defaultstate="collapsed">
			{
				outCell4Button.setText("Out cell 4");
				outCell4Button.setFocusable(false);
				outCell4Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell4Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell4Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell4ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell4Button);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 5" defaultstate="collapsed">
			{
				outCell5Button.setText("Out cell 5");
				outCell5Button.setFocusable(false);
				outCell5Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell5Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell5Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell5ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell5Button);
			}
			// </editor-fold>

			// <editor-fold desc="Out Cell 6" defaultstate="collapsed">
			{
				outCell6Button.setText("Out cell 6");
				outCell6Button.setFocusable(false);
				outCell6Button.setHorizontalTextPosition(SwingConstants.CENTER);
				outCell6Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				outCell6Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						outCell6ButtonActionPerformed(evt);
					}

				});
				genericItemsToolBar.add(outCell6Button);
			}
			// </editor-fold>

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			getContentPane().add(genericItemsToolBar, gridBagConstraints);
		}
		// </editor-fold>

		// <editor-fold desc="Home items" defaultstate="collapsed">
		{
			homeItemsToolBar.setFloatable(false);
			homeItemsToolBar.setOrientation(SwingConstants.VERTICAL);
			homeItemsToolBar.setRollover(true);

			// <editor-fold desc="Full cell" defaultstate="collapsed">
			{
				fullCellButton.setText("Full cell");
				fullCellButton.setFocusable(false);
				fullCellButton.setHorizontalTextPosition(SwingConstants.CENTER);
				fullCellButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				fullCellButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						fullCellButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(fullCellButton);
			}
			// </editor-fold>

			// <editor-fold desc="Stone cell" defaultstate="collapsed">
			{
				stoneCellButton.setText("Stone cell");
				stoneCellButton.setFocusable(false);
				stoneCellButton.setHorizontalTextPosition(SwingConstants.CENTER);
				stoneCellButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				stoneCellButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						stoneCellButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(stoneCellButton);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 1" defaultstate="collapsed">
			{
				homeCell1Button.setText("Home cell 1");
				homeCell1Button.setFocusable(false);
				homeCell1Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell1Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell1Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell1ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell1Button);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 2" defaultstate="collapsed">
			{
				homeCell2Button.setText("Home cell 2");
				homeCell2Button.setFocusable(false);
				homeCell2Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell2Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell2Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell2ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell2Button);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 3" defaultstate="collapsed">
			{
				homeCell3Button.setText("Home cell 3");
				homeCell3Button.setFocusable(false);
				homeCell3Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell3Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell3Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell3ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell3Button);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 4" defaultstate="collapsed">
			{
				homeCell4Button.setText("Home cell 4");
				homeCell4Button.setFocusable(false);
				homeCell4Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell4Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell4Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell4ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell4Button);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 5" defaultstate="collapsed">
			{
				homeCell5Button.setText("Home cell 5");
				homeCell5Button.setFocusable(false);
				homeCell5Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell5Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell5Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell5ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell5Button);
			}
			// </editor-fold>

			// <editor-fold desc="Home Cell 6" defaultstate="collapsed">
			{
				homeCell6Button.setText("Home cell 6");
				homeCell6Button.setFocusable(false);
				homeCell6Button.setHorizontalTextPosition(SwingConstants.CENTER);
				homeCell6Button.setVerticalTextPosition(SwingConstants.BOTTOM);
				homeCell6Button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						homeCell6ButtonActionPerformed(evt);
					}

				});
				homeItemsToolBar.add(homeCell6Button);
			}
			// </editor-fold>

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			getContentPane().add(homeItemsToolBar, gridBagConstraints);
		}
		// </editor-fold>

		// <editor-fold desc="Info panel" defaultstate="collapsed">
		{
			infoPanel.setLayout(new GridBagLayout());

			selectionSizeHeaderLabel.setFont(selectionSizeHeaderLabel.getFont().deriveFont(selectionSizeHeaderLabel.getFont().getStyle() | Font.BOLD));
			selectionSizeHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			selectionSizeHeaderLabel.setText("Selection size:");
			selectionSizeHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
			infoPanel.add(selectionSizeHeaderLabel, gridBagConstraints);

			boardSizeHeaderLabel.setFont(boardSizeHeaderLabel.getFont().deriveFont(boardSizeHeaderLabel.getFont().getStyle() | Font.BOLD));
			boardSizeHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			boardSizeHeaderLabel.setText("Board size:");
			boardSizeHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
			infoPanel.add(boardSizeHeaderLabel, gridBagConstraints2);

			boardNameHeaderLabel.setFont(boardNameHeaderLabel.getFont().deriveFont(boardNameHeaderLabel.getFont().getStyle() | Font.BOLD));
			boardNameHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			boardNameHeaderLabel.setText("Board name:");
			boardNameHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
			infoPanel.add(boardNameHeaderLabel, gridBagConstraints3);

			boardNameValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
			boardNameValueLabel.setText("[new board]");
			boardNameValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.insets = new java.awt.Insets(0, 5, 5, 5);
			infoPanel.add(boardNameValueLabel, gridBagConstraints4);

			selectionSizeValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
			selectionSizeValueLabel.setText("columns=x, rows=y");
			selectionSizeValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new java.awt.Insets(0, 5, 5, 5);
			infoPanel.add(selectionSizeValueLabel, gridBagConstraints5);

			boardSizeValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
			boardSizeValueLabel.setText("columns=x, rows=y");
			boardSizeValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new java.awt.Insets(0, 5, 5, 5);
			infoPanel.add(boardSizeValueLabel, gridBagConstraints6);

			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.gridwidth = 3;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(infoPanel, gridBagConstraints7);
		}
		// </editor-fold>

		// <editor-fold desc="Editor panel" defaultstate="collapsed">
		{
			editorPanel.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					editorPanelMousePressed(evt);
				}

				@Override
				public void mouseReleased(MouseEvent evt) {
					editorPanelMouseReleased(evt);
				}

			});
			editorPanel.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent evt) {
					editorPanelMouseDragged(evt);
				}

			});
			editorPanelScrollPane.setViewportView(editorPanel);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			getContentPane().add(editorPanelScrollPane, gridBagConstraints);
		}
		// </editor-fold>

		// <editor-fold desc="Menu bar" defaultstate="collapsed">
		{

			// <editor-fold desc="Board menu" defaultstate="collapsed">
			{
				boardMenu.setText("Board");

				// <editor-fold desc="New project" defaultstate="collapsed">
				{
					newMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N,
							java.awt.Event.CTRL_MASK));
					newMenuItem.setText("New board project");
					newMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							newMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(newMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Open project" defaultstate="collapsed">
				{
					openMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O,
							java.awt.Event.CTRL_MASK));
					openMenuItem.setText("Open existing board project...");
					openMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							openMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(openMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Reload project" defaultstate="collapsed">
				{
					reloadMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R,
							java.awt.Event.CTRL_MASK));
					reloadMenuItem.setText("Reload project");
					reloadMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							reloadMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(reloadMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Close project" defaultstate="collapsed">
				{
					closeMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D,
							java.awt.Event.CTRL_MASK));
					closeMenuItem.setText("Close project");
					closeMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							closeMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(closeMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Save project" defaultstate="collapsed">
				{
					saveMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
							java.awt.Event.CTRL_MASK));
					saveMenuItem.setText("Save project");
					saveMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							saveMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(saveMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Save project as" defaultstate="collapsed">
				{
					saveAsMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
							java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK));
					saveAsMenuItem.setText("Save project as...");
					saveAsMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							saveAsMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(saveAsMenuItem);
				}
				// </editor-fold>

				boardMenu.add(menuSeparator1);

				// <editor-fold desc="Fetch" defaultstate="collapsed">
				{
					fetchMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L,
							java.awt.Event.CTRL_MASK));
					fetchMenuItem.setText("Create project from a board of the game...");
					fetchMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							fetchMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(fetchMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Export" defaultstate="collapsed">
				{
					generateMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E,
							java.awt.Event.CTRL_MASK));
					generateMenuItem.setText("Export and generate board file...");
					generateMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							generateMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(generateMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Share" defaultstate="collapsed">
				{
					shareMenuItem.setForeground(Color.blue);
					shareMenuItem.setText("Share your creation...");
					shareMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							shareMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(shareMenuItem);
				}
				// </editor-fold>

				boardMenu.add(menuSeparator2);

				// <editor-fold desc="Validate board" defaultstate="collapsed">
				{
					validateMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A,
							java.awt.Event.CTRL_MASK));
					validateMenuItem.setText("Validate board");
					validateMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							validateMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(validateMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Rename board" defaultstate="collapsed">
				{
					renameMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M,
							java.awt.Event.CTRL_MASK));
					renameMenuItem.setText("Rename board...");
					renameMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							renameMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(renameMenuItem);
				}
				// </editor-fold>

				boardMenu.add(menuSeparator5);

				// <editor-fold desc="Back to play" defaultstate="collapsed">
				{
					backMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B,
							java.awt.Event.CTRL_MASK));
					backMenuItem.setText("Back to play window");
					backMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							backMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(backMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Quit" defaultstate="collapsed">
				{
					quitMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q,
							java.awt.Event.CTRL_MASK));
					quitMenuItem.setText("Quitter");
					quitMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							quitMenuItemActionPerformed(evt);
						}

					});
					boardMenu.add(quitMenuItem);
				}
				// </editor-fold>

				menuBar.add(boardMenu);
			}
			// </editor-fold>

			// <editor-fold desc="Edit menu" defaultstate="collapsed">
			{
				editMenu.setText("Edit");

				// <editor-fold desc="Undo" defaultstate="collapsed">
				{
					undoMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z,
							java.awt.Event.CTRL_MASK));
					undoMenuItem.setText("Undo");
					undoMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							undoMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(undoMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Redo" defaultstate="collapsed">
				{
					redoMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y,
							java.awt.Event.CTRL_MASK));
					redoMenuItem.setText("Redo");
					redoMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							redoMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(redoMenuItem);
				}
				// </editor-fold>

				editMenu.add(menuSeparator3);

				// <editor-fold desc="Cut" defaultstate="collapsed">
				{
					cutMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,
							java.awt.Event.CTRL_MASK));
					cutMenuItem.setText("Cut");
					cutMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							cutMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(cutMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Copy" defaultstate="collapsed">
				{
					copyMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,
							java.awt.Event.CTRL_MASK));
					copyMenuItem.setText("Copy");
					copyMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							copyMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(copyMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Paste" defaultstate="collapsed">
				{
					pasteMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,
							java.awt.Event.CTRL_MASK));
					pasteMenuItem.setText("Paste");
					pasteMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							pasteMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(pasteMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Delete" defaultstate="collapsed">
				{
					deleteMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE,
							0));
					deleteMenuItem.setText("Delete");
					deleteMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							deleteMenuItemActionPerformed(evt);
						}

					});
					editMenu.add(deleteMenuItem);
				}
				// </editor-fold>

				editMenu.add(menuSeparator6);

				// <editor-fold desc="Resize" defaultstate="collapsed">
				{
					resizeMenu.setText("Resize");

					// <editor-fold desc="Add column" defaultstate="collapsed">
					{
						addColumnMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L,
								java.awt.Event.CTRL_MASK));
						addColumnMenuItem.setText("Add a column");
						addColumnMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								addColumnMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(addColumnMenuItem);
					}
					// </editor-fold>

					// <editor-fold desc="Remove column" defaultstate="collapsed">
					{
						removeColumnMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L,
								java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK));
						removeColumnMenuItem.setText("Remove a column");
						removeColumnMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								removeColumnMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(removeColumnMenuItem);
					}
					// </editor-fold>

					// <editor-fold desc="Add row" defaultstate="collapsed">
					{
						addRowMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R,
								java.awt.Event.CTRL_MASK));
						addRowMenuItem.setText("Add a row");
						addRowMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								addRowMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(addRowMenuItem);
					}
					// </editor-fold>

					// <editor-fold desc="Remove row" defaultstate="collapsed">
					{
						removeRowMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R,
								java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK));
						removeRowMenuItem.setText("Remove a row");
						removeRowMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								removeRowMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(removeRowMenuItem);
					}
					// </editor-fold>

					// <editor-fold desc="Add diagonal" defaultstate="collapsed">
					{
						addDiagMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D,
								java.awt.Event.CTRL_MASK));
						addDiagMenuItem.setText("Increase");
						addDiagMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								addDiagMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(addDiagMenuItem);
					}
					// </editor-fold>

					// <editor-fold desc="Remove diagonal" defaultstate="collapsed">
					{
						removeDiagMenuItem.setAccelerator(
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D,
								java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK));
						removeDiagMenuItem.setText("Decrease");
						removeDiagMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								removeDiagMenuItemActionPerformed(evt);
							}

						});
						resizeMenu.add(removeDiagMenuItem);
					}
					// </editor-fold>

					editMenu.add(resizeMenu);
				}
				// </editor-fold>

				menuBar.add(editMenu);
			}
			// </editor-fold>

			// <editor-fold desc="Appearance menu" defaultstate="collapsed">
			{
				appearanceMenu.setText("Appearance");

				// <editor-fold desc="Board size" defaultstate="collapsed">
				{
					boardSizeMenu.setText("Board size");
					appearanceMenu.add(boardSizeMenu);
				}
				// </editor-fold>

				// <editor-fold desc="Skin" defaultstate="collapsed">
				{
					skinMenu.setText("Skin");
					appearanceMenu.add(skinMenu);
				}
				// </editor-fold>

				// <editor-fold desc="Grid" defaultstate="collapsed">
				{
					gridCheckBoxMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G,
							java.awt.Event.CTRL_MASK));
					gridCheckBoxMenuItem.setSelected(true);
					gridCheckBoxMenuItem.setText("Grid");
					gridCheckBoxMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							gridCheckBoxMenuItemActionPerformed(evt);
						}

					});
					appearanceMenu.add(gridCheckBoxMenuItem);
				}
				// </editor-fold>

				appearanceMenu.add(menuSeparator4);

				// <editor-fold desc="File tooblar" defaultstate="collapsed">
				{
					fileToolBarCheckBoxMenuItem.setSelected(true);
					fileToolBarCheckBoxMenuItem.setText("File tooblar");
					fileToolBarCheckBoxMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							fileToolBarCheckBoxMenuItemActionPerformed(evt);
						}

					});
					appearanceMenu.add(fileToolBarCheckBoxMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Edition Toolbar" defaultstate="collapsed">
				{
					editionToolBarCheckBoxMenuItem.setSelected(true);
					editionToolBarCheckBoxMenuItem.setText("Edition Toolbar");
					editionToolBarCheckBoxMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							editionToolBarCheckBoxMenuItemActionPerformed(evt);
						}

					});
					appearanceMenu.add(editionToolBarCheckBoxMenuItem);
				}
				// </editor-fold>

				// <editor-fold desc="Buttons text" defaultstate="collapsed">
				{
					buttonsTextCheckBoxMenuItem.setSelected(true);
					buttonsTextCheckBoxMenuItem.setText("Buttons text");
					buttonsTextCheckBoxMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							buttonsTextCheckBoxMenuItemActionPerformed(evt);
						}

					});
					appearanceMenu.add(buttonsTextCheckBoxMenuItem);
				}
				// </editor-fold>

				menuBar.add(appearanceMenu);
			}
			// </editor-fold>

			// <editor-fold desc="Help menu" defaultstate="collapsed">
			{
				helpMenu.setForeground(Color.blue);
				helpMenu.setText("Help");

				// <editor-fold desc="Tutorial" defaultstate="collapsed">
				{
					tutorialMenuItem.setAccelerator(
						KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T,
							java.awt.Event.CTRL_MASK));
					tutorialMenuItem.setText("Tutorial");
					tutorialMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							tutorialMenuItemActionPerformed(evt);
						}

					});
					helpMenu.add(tutorialMenuItem);
				}
				// </editor-fold>

				menuBar.add(helpMenu);
			}
			// </editor-fold>

			setJMenuBar(menuBar);
		}
		// </editor-fold>

		pack();
	}


	// </editor-fold>

}
