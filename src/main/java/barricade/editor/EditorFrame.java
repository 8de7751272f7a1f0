package barricade.editor;

import barricade.Barricade;
import barricade.BoardManagerDialog;
import barricade.MenuBar;
import barricade.ResizingDialog;
import barricade.UpdateSystem;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.CellCoordinates;
import barricade.core.FullCell;
import barricade.core.GameFactory;
import barricade.core.GoalCell;
import barricade.core.HomeCell;
import barricade.core.OutCell;
import barricade.core.PlayCell;
import barricade.core.Skin;
import barricade.core.SkinFactory;
import barricade.core.StoneCell;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.init.ResourceFile;
import barricade.init.SkinFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import tools.Misc;
import tools.file.FileUtils;
import tools.gui.FileChooser;
import tools.gui.FileChooserFileFilter;
import tools.gui.MouseWheelAdapter;
import tools.gui.MyImageCreator;
import tools.gui.MyImageFiller;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;
import tools.os.OperatingSystem;

/**
 * This class implements the Board Edition Window.
 * Its displayed texts follow the state held in editorState, and the methods that act on that state
 * hold its event generation section while they do so. It remembers file directories and reports
 * validation results in a styled console pane.
 */
@SuppressWarnings("serial")
public class EditorFrame extends JFrame implements EventProvider {

    /*------------
     * constants *
     ------------*/

	static final int DEFAULT_NEW_BOARD_X_SIZE = 10;
	/**
	 * Size, in cells along Y, of a board created with New; X uses the constant above.
	 */
	static final int DEFAULT_NEW_BOARD_Y_SIZE = 10;
	
	/**
	 * Types of the cells that can be placed with the item buttons.
	 */
    private enum CellType { 
    	/**
    	 * Each constant selects the image built by createItemButtonImage for one item button, and
    	 * each cell-type toolbar handler passes one of them to actionDefineCells.
    	 * HOME_CELL_n and OUT_CELL_n cover players 1 to 6 and use skin index n-1.
    	 */
    	FULL_CELL, PLAY_CELL, GOAL_CELL, STONE_CELL,
    	HOME_CELL_1, HOME_CELL_2, HOME_CELL_3, HOME_CELL_4, HOME_CELL_5, HOME_CELL_6,
    	OUT_CELL_1, OUT_CELL_2, OUT_CELL_3, OUT_CELL_4, OUT_CELL_5, OUT_CELL_6	
    };

	
    /*------------------------
     * private class members *
     ------------------------*/

	/** Operating System */
    private OperatingSystem operatingSystem = OperatingSystem.getOperatingSystem();

	/** State machine */
	private EditorStateMachine stateMachine = null;

	/** Editor state */
	public StateKeeper editorState = null;
	
    /** Project File, null for a newly created board */
	private File boardProjectFilePath = null;
    // Static, so every editor frame shares the last-used directories. Null means the chooser
    // starts in its own default directory.
    // Default directory for project files
    private static File defaultBoardProjectFileDirPath = null;
    // Default directory for single board import/export
    private static File defaultBoardFileDirPath = null;    

    // Board on which the edition is done. can be null (when no board is opened in the editor)
	private Board board = null; 

	// Board properties
    /** Default board name */
    private String boardName = "";
    /**
     * Holds the board name per locale, alongside boardName. A locale appears at most once.
     */
    private Map <Locale, String> intBoardNames = new HashMap <Locale, String> ();
    
    private String authorName = ""; 
    private String authorWebSite = "";
    private String authorMail = "";

    /** Skin */
    private Skin skin = null;

    /** Board image */
    Image boardImage = null;
    
    /**
     * Undo/redo management
     * 
     * Will store Edit objects
     */
    private UndoManager undoManager = new UndoManager();
	
	/** 
	 * Button group to link skin items.
	 * Only one skin can be active at a time, but the user can switch between them.
	 */
    private ButtonGroup skinButtonGroup;
    /**
     * Skin menu items, built by updateSkinMenu, one per skin, in the same order as skinStrings and
     * skinChecksums.
     */
    private JRadioButtonMenuItem[] skinMenuItems;
	/** Array of localized skin names, in the alphabetical order used by the menu */
	private String[] skinStrings = null;
	/**
	 * Skin file checksums at the same index as skinStrings. They identify the skin to load and
	 * are compared with the saved editor skin option.
	 */
	private long[] skinChecksums = null;

	/**
	 * Cell range currently copied, indexed [x][y]. Stays null until cells have been copied, and
	 * paste stays disabled while it is null. areCopiedCellsAllOfSameType reads its first column,
	 * so it needs at least one.
	 */
	private Cell[][] copiedCells = null;

	/**
	 * true if a portion of the board is currently selected. Cut, copy, delete and paste all need a
	 * selection and are disabled while this is false. Cleared together with both corner fields when
	 * a press lands outside the board.
	 */
	boolean someSelectedCells = false;

	/**
	 * Upper left cell coordinates of the selected cells. Upper-left holds the minimum X and maximum
	 * Y, and lower-right holds the maximum X and minimum Y, because board Y grows upward. Both are
	 * set or cleared together with someSelectedCells.
	 */
	CellCoordinates selectedCellsUpperLeftCellCoord = null;
	/** Lower right cell coordinates of the selected cells */
	CellCoordinates selectedCellsLowerRightCellCoord = null;

	/** Cell on which the mouse was pressed */
	CellCoordinates mousePressedCellCoord = null;
    
    /** Board Zoom slider to modify the cell size of the board */
    private JSlider boardSizeSlider = null;
    
    /** Mouse wheel adapter for zooming
     * Stored so that it can be removed from the editor panel when the size panel is rebuilt.
     */
    private MouseWheelAdapter editorPanelMouseWheelAdapter = null;
    
    /** Grid color and thickness */
    static Color GRID_COLOR = Color.BLACK;
    /**
     * Thickness of the grid lines used for the grid images below.
     */
    static int GRID_THICKNESS = 1;
    
    /** Cell-sized grid line images (top, left, bottom, right), rebuilt by updateGridImages */
    Image gridTopImage = null;
    Image gridLeftImage = null;
    Image gridBottomImage = null;
    Image gridRightImage = null;    
    
    /** Cell selection color and thickness */
    private static Color SELECTION_COLOR = Color.BLUE;
    /**
     * The selection border is drawn thicker than the grid line, 2 against 1, so it stays visible
     * over the grid.
     */
    private static int SELECTION_THICKNESS = 2;
    
    /**
     * Cell-sized selection images (top, left, bottom, right, transparent), rebuilt by
     * updateSelectionImages. The transparent one is a translucent fill in the selection color.
     */
    Image selectionTopImage = null;
    Image selectionLeftImage = null;
    Image selectionBottomImage = null;
    Image selectionRightImage = null;  
    Image selectionTransparentImage = null;
    
    /** Interval time between multiple beeps */
    private static final int MULTI_BEEPS_INTERVAL_TIME = 200;
    
    // AbstractActions for items buttons Jbuttons
    private AbstractAction fullCellAction = null;
    private AbstractAction playCellAction = null;
    private AbstractAction goalCellAction = null;
    private AbstractAction stoneCellAction = null;
    private AbstractAction homeCell1Action = null;
    private AbstractAction homeCell2Action = null;
    private AbstractAction homeCell3Action = null;
    private AbstractAction homeCell4Action = null;
    private AbstractAction homeCell5Action = null;
    private AbstractAction homeCell6Action = null;
    private AbstractAction outCell1Action = null;
    private AbstractAction outCell2Action = null;
    private AbstractAction outCell3Action = null;
    private AbstractAction outCell4Action = null;
    private AbstractAction outCell5Action = null;
    private AbstractAction outCell6Action = null;    
    
    // Dark green color
    private static Color DARK_GREEN = new Color (0, 153, 0);
    
    /* Styles for text pane */
    private Style defaultStyle = null;
    private Style validationOkStyle = null;
    private Style validationNotOkStyle = null;
    private Style validationErrorStyle = null;

    /* Swing components */
    private JButton addColumnButton;
    private JMenuItem addColumnMenuItem;
    private JButton addDiagButton;
    private JMenuItem addDiagMenuItem;
    private JButton addRowButton;
    private JMenuItem addRowMenuItem;
    private JMenu appearanceMenu;
    private JMenuItem backMenuItem;
    private JMenu boardMenu;
    private JLabel boardNameHeaderLabel;
    private JLabel boardNameValueLabel;
    private JLabel boardSizeHeaderLabel;
    private JMenu boardSizeMenu;
    private JLabel boardSizeValueLabel;
    private JCheckBoxMenuItem buttonsTextCheckBoxMenuItem;
    private JButton closeButton;
    private JMenuItem closeMenuItem;
    private JLabel consoleLabel;
    private JPanel consolePanel;
    private JScrollPane consoleScrollPane;
    private JTextPane consoleTextPane;
    private JButton copyButton;
    private JMenuItem copyMenuItem;
    private JButton cutButton;
    private JMenuItem cutMenuItem;
    private JButton deleteButton;
    private JMenuItem deleteMenuItem;
    private JMenu editMenu;
    private JToolBar editionToolBar;
    private JCheckBoxMenuItem editionToolBarCheckBoxMenuItem;
    private EditorPanel editorPanel;
    private JScrollPane editorPanelScrollPane;
    private JToolBar.Separator editorToolbarSeparator1;
    private JToolBar.Separator editorToolbarSeparator2;
    private JButton fetchButton;
    private JMenuItem fetchMenuItem;
    private JToolBar fileToolBar;
    private JCheckBoxMenuItem fileToolBarCheckBoxMenuItem;
    private JButton fullCellButton;
    private JButton generateButton;
    private JMenuItem generateMenuItem;
    private JToolBar genericItemsToolBar;
    private JButton goalCellButton;
    private JCheckBoxMenuItem gridCheckBoxMenuItem;
    private JMenu helpMenu;
    private JButton homeCell1Button;
    private JButton homeCell2Button;
    private JButton homeCell3Button;
    private JButton homeCell4Button;
    private JButton homeCell5Button;
    private JButton homeCell6Button;
    private JToolBar homeItemsToolBar;
    private JPanel infoPanel;
    private JToolBar.Separator mainToolbarSeparator1;
    private JToolBar.Separator mainToolbarSeparator2;
    private JToolBar.Separator mainToolbarSeparator3;
    private JMenuBar menuBar;
    private JPopupMenu.Separator menuSeparator1;
    private JPopupMenu.Separator menuSeparator2;
    private JPopupMenu.Separator menuSeparator3;
    private JPopupMenu.Separator menuSeparator4;
    private JPopupMenu.Separator menuSeparator5;
    private JPopupMenu.Separator menuSeparator6;
    private JButton newButton;
    private JMenuItem newMenuItem;
    private JButton openButton;
    private JMenuItem openMenuItem;
    private JButton outCell1Button;
    private JButton outCell2Button;
    private JButton outCell3Button;
    private JButton outCell4Button;
    private JButton outCell5Button;
    private JButton outCell6Button;
    private JButton pasteButton;
    private JMenuItem pasteMenuItem;
    private JButton playCellButton;
    private JMenuItem quitMenuItem;
    private JButton redoButton;
    private JMenuItem redoMenuItem;
    private JButton reloadButton;
    private JMenuItem reloadMenuItem;
    private JButton removeColumnButton;
    private JMenuItem removeColumnMenuItem;
    private JButton removeDiagButton;
    private JMenuItem removeDiagMenuItem;
    private JButton removeRowButton;
    private JMenuItem removeRowMenuItem;
    private JButton renameButton;
    private JMenuItem renameMenuItem;
    private JMenu resizeMenu;
    private JButton saveAsButton;
    private JMenuItem saveAsMenuItem;
    private JButton saveButton;
    private JMenuItem saveMenuItem;
    private JLabel selectionSizeHeaderLabel;
    private JLabel selectionSizeValueLabel;
    private JMenuItem shareMenuItem;
    private JMenu skinMenu;
    private JButton stoneCellButton;
    private JMenuItem tutorialMenuItem;
    private JButton undoButton;
    private JMenuItem undoMenuItem;
    private JButton validateButton;
    private JMenuItem validateMenuItem;
    

    /*---------------------
     * Class constructors *
     ---------------------*/

    public EditorFrame () {

        // Must run first: every statement below uses components created here.
        initComponents();

        // Set the logo image of the application
        setIconImage(Barricade.iconImage);
        
        // Update display
        gridCheckBoxMenuItem.setState(Barricade.editorGridOption);
        
        fileToolBarCheckBoxMenuItem.setState(Barricade.editorFileToolBarOption);
        editionToolBarCheckBoxMenuItem.setState(Barricade.editorEditionToolBarOption);

        buttonsTextCheckBoxMenuItem.setState(Barricade.editorButtonsTextOption);
        fileToolBar.setVisible(Barricade.editorFileToolBarOption);
        editionToolBar.setVisible(Barricade.editorEditionToolBarOption);
        updateToolbarsButtonsText(Barricade.editorButtonsTextOption);
        setToolbarsIcons();
        setMenuIcons();

        initializeConsole();

        // Limit the number of Undoable actions
        undoManager.setLimit(30); 

        // Default zoom factor percentage (used when Barricade is launched for the first time)
        if (Barricade.editorZoomFactorOption == -1.0)
        {
        	Barricade.logger.finest("First time the editor is launched: using default zoom factor");
        	Barricade.editorZoomFactorOption = 100.0;
        }
        
        // Runs after the zoom factor has been given a usable value, since building the size slider
        // depends on that factor.
        loadSkin(Barricade.editorSkinIdOption);
		
        // Window listener to close the editor window
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
            	// Closing the window goes through closeWindow, the same path used by the Escape
            	// key.
            	closeWindow(false); // quit = false
            }
        });
		
		// AbstractAction listener for closing the window when the Escape key is pressed
		AbstractAction closeWindowAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
               	closeWindow(false); // quit = false
            }
        };
        // Get the root pane input map
        JComponent rootPane = getRootPane () ;
        // define the key for the action performed by the Escape keystroke
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"closeWindow");
        // define the action performed when using the previous key
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put("closeWindow", closeWindowAction);

        // Create the shortcuts for the items buttons
        initializeItemsButtonsShortcuts ();
        
        setSize(900, 750);

        // Called only after all components and shortcuts exist.
        initStateMachine();

        updateLocale();
    }

	
    /*-----------------
     * Other methods *
     -----------------*/
	
	// Initialize Console TextPane
	private void initializeConsole () {
		// A fresh styled document is installed so the styles below are added to the document that
		// is actually displayed.
		consoleTextPane.setDocument(new DefaultStyledDocument());
		defaultStyle = consoleTextPane.getStyle (StyleContext.DEFAULT_STYLE);
		StyleConstants.setForeground (defaultStyle, Color.BLUE);
		StyleConstants.setBold (defaultStyle, false);
		// Validation styles have the default style as parent. They inherit its attributes and
		// override only foreground and bold, so later changes to the default style show through in
		// any attribute they do not set.
		validationOkStyle = consoleTextPane.addStyle("validationOk", defaultStyle);
		StyleConstants.setForeground (validationOkStyle, DARK_GREEN);
		StyleConstants.setBold (validationOkStyle, true);
		validationNotOkStyle = consoleTextPane.addStyle("validationNotOk", defaultStyle);
		StyleConstants.setForeground (validationNotOkStyle, Color.RED);
		StyleConstants.setBold (validationNotOkStyle, true);
		// Same red as the not-ok style but not bold, which keeps errors distinct from a failed
		// validation result.
		validationErrorStyle = consoleTextPane.addStyle("validationError", defaultStyle);
		StyleConstants.setForeground (validationErrorStyle, Color.RED);
		StyleConstants.setBold (validationErrorStyle, false);		
	}
    
    private void updateBoardSizePanel () {
    	
		// The old size panel is discarded here, together with the wheel listener attached to it.
		// That is why only the editor panel's adapter needs to be tracked in a field.
		boardSizeMenu.removeAll ();
		
		// The previous wheel adapter must come off the editor panel before a new one is added.
		// Otherwise every rebuild of this menu stacks another listener, and one wheel turn would
		// drive the slider through each of them.
		if (editorPanelMouseWheelAdapter != null)
			editorPanel.removeMouseWheelListener(editorPanelMouseWheelAdapter);
		
		JPanel sizePanel = new JPanel ();
		sizePanel.setLayout (new FlowLayout());
		
        // The slider bounds are the zoom factors that give a cell size of 20 and 50 for the skin's
        // original X cell size. The skin must therefore already be loaded before this runs.
        int minValue = (int) ResizingDialog.zoomFactorFromSize (skin.getOriginalXCellSize(), ResizingDialog.MIN_CELL_SIZE);
        int maxValue = (int) ResizingDialog.zoomFactorFromSize (skin.getOriginalXCellSize(), ResizingDialog.MAX_CELL_SIZE);
        // The stored factor is truncated to an int. JSlider rejects an initial value outside
        // min..max with an IllegalArgumentException, so the stored factor has to lie between the
        // two bounds computed above.
        int value = (int) Barricade.editorZoomFactorOption;

		Barricade.logger.finest ("Editor slider zoom factor values: min=" + minValue + " max=" + maxValue + " val=" + value);
		
		boardSizeSlider = new JSlider (minValue, maxValue, value);

		boardSizeSlider.setMajorTickSpacing (10);
		boardSizeSlider.setMinorTickSpacing (5);
		boardSizeSlider.setPaintTicks (true);
		// Snapping only applies to mouse drags. Values set from code or from the wheel adapters
		// are not snapped, and ticks are counted from minValue, not from zero.
		boardSizeSlider.setSnapToTicks (true);	
		
		boardSizeSlider.addChangeListener(
			new ChangeListener() {

				// This is called when the slider position is changed
				public void stateChanged (ChangeEvent e) {

					// Resize the board images
			    	int newZoomFactor = boardSizeSlider.getValue ();
			    	// Resize only when the slider value differs from the stored zoom factor.
			    	// Setting the slider to the value it already holds, or getting a repeated
			    	// event for the same value, then does not redo the resize.
			    	if (newZoomFactor != (int) Barricade.editorZoomFactorOption)
			    		resizeBoard (newZoomFactor);

				}
			}
		);

		sizePanel.add(boardSizeSlider);

		// Add the mouse wheel listener to the size panel and the editor panel
		sizePanel.addMouseWheelListener(new MouseWheelAdapter(boardSizeSlider, 10, Barricade.logger));
	
		editorPanelMouseWheelAdapter = new MouseWheelAdapter(boardSizeSlider, 5, Barricade.logger);
		editorPanel.addMouseWheelListener(editorPanelMouseWheelAdapter);
		
		// Add a button to get rid of this panel
		JButton okButton = new JButton();
		okButton.setText(Barricade.messages.getString("board_editor_frame_menu_board_size_ok_button"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// Hide both popups and deselect the appearance menu, so that no menu stays open or
				// highlighted after OK.
				boardSizeMenu.getPopupMenu().setVisible(false);
				appearanceMenu.getPopupMenu().setVisible(false);
				appearanceMenu.setSelected(false);
			}
		});
		sizePanel.add(okButton);
		
		// Add a reset button
		JButton resetButton = new JButton();
		resetButton.setText(Barricade.messages.getString("board_editor_frame_menu_board_size_reset_button"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// Reset goes back to 100, the same default the constructor gives on first launch.
				// The slider model clamps the value into min..max if 100 falls outside it, and the
				// change listener then resizes only if the result differs from the current factor.
				boardSizeSlider.setValue(100);
			}
		});
		sizePanel.add(resetButton);		
		
		boardSizeMenu.add (sizePanel);

		// Revalidate so the menu lays out the panel that was just added.
		boardSizeMenu.validate ();
   	
    }

    /**
     * Update and set new items buttons images depending on skin used.
     */
    private void updateAndSetItemsButtonImages () {
    	// Each call builds a new image from the current skin, so this must be rerun after every
    	// skin change for the buttons to match the board.
    	fullCellButton.setIcon (new ImageIcon (createItemButtonImage (CellType.FULL_CELL)));
    	playCellButton.setIcon (new ImageIcon (createItemButtonImage (CellType.PLAY_CELL)));
    	goalCellButton.setIcon (new ImageIcon (createItemButtonImage (CellType.GOAL_CELL)));
    	stoneCellButton.setIcon (new ImageIcon (createItemButtonImage (CellType.STONE_CELL)));
    	
    	homeCell1Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_1)));
    	homeCell2Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_2)));
    	homeCell3Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_3)));
    	homeCell4Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_4)));
    	homeCell5Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_5)));
    	homeCell6Button.setIcon (new ImageIcon (createItemButtonImage (CellType.HOME_CELL_6)));
    	
    	outCell1Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_1)));
    	outCell2Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_2)));
    	outCell3Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_3)));
    	outCell4Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_4)));
    	outCell5Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_5)));
    	outCell6Button.setIcon (new ImageIcon (createItemButtonImage (CellType.OUT_CELL_6)));
    	
    }   

        /**
         * Needs a loaded skin. Every button image is a TOOLBAR_BUTTON_IMG_SIZE square. FULL_CELL
         * tiles the board pattern; the other types overlay centered, scaled skin images on a
         * transparent base.
         */
        private Image createItemButtonImage(CellType type) {
                Image image;
                // A fully transparent base, alpha 0, so only the overlaid cell images show on the
                // button.
                image = MyImageCreator.createUniColorImage(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, new Color(0, 0, 0, 0));
                switch (type) {
                        case FULL_CELL:
                                image = MyImageFiller.createFilledImage(skin.getBoardImagePattern(), Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE);
                                break;
                        case PLAY_CELL:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case GOAL_CELL:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalGoalCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case STONE_CELL:
                                // The cell image goes down first and the pawn on top of it;
                                // reversing the order would hide the pawn.
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalStoneCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalStonePawnImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_1:
                                // HOME_CELL_n uses player index n-1, so HOME_CELL_1 through
                                // HOME_CELL_6 map to indices 0 to 5. The home cell is drawn with
                                // that player's pawn on it.
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_2:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_3:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_4:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_5:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_6:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_1:
                                // OUT_CELL_n also uses player index n-1 but shows only the cell,
                                // with no pawn.
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_2:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_3:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_4:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_5:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_6:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        // Leaves the transparent base unchanged.
                        default:
                                break;
                }
                return image;
        }

        /**
          * Update the items in the "skin" menu.
          */
        private void updateSkinMenu() {
                // Must run first: the item array and the loop are sized from the arrays it
                // rebuilds.
                updateSkinsInfo();

                // Old items are dropped and a fresh ButtonGroup is made, so items are never
                // duplicated and a stale group never holds old items.
                skinMenu.removeAll();
                skinMenuItems = new JRadioButtonMenuItem[skinStrings.length];
                skinButtonGroup = new ButtonGroup();
                for (int i = 0; i < skinStrings.length; ++i) {
                        skinMenuItems[i] = new JRadioButtonMenuItem();
                        /* Disable nonauthorized skins */
                        if (!Barricade.isRegistered && !Initializer.isAuthorizedSkinChecksum(skinChecksums[i])) {
                                skinMenuItems[i].setEnabled(false);
                        }
                        /* Set properties */
                        skinMenuItems[i].setText(skinStrings[i]);
                        // The checksum travels as the decimal text of the action command and is
                        // parsed back in the listener, so the two conversions must stay symmetric.
                        skinMenuItems[i].setActionCommand(Long.toString(skinChecksums[i]));
                        skinMenuItems[i].addActionListener(new ActionListener() {

                                public void actionPerformed(ActionEvent event) {
                                        String actionCommand = event.getActionCommand();
                                        // The text always comes from Long.toString above, so the
                                        // parse round-trips to the same checksum.
                                        long checksum = new Long(actionCommand).longValue();
                                        loadSkin(checksum);
                                }
                        });
                        /* Set current skin */
                        if (skinChecksums[i] == Barricade.editorSkinIdOption) {
                                skinMenuItems[i].setSelected(true);
                        }
                        /* Add item to button group and menu */
                        skinButtonGroup.add(skinMenuItems[i]);
                        skinMenu.add(skinMenuItems[i]);
                }
                // Lays the menu out again after its items were replaced.
                skinMenu.validate();
        }

        /**
          * Update info about available skins.
          */
        private void updateSkinsInfo() {
                // Sorting fixes the menu order, and skinStrings[i] and skinChecksums[i] always
                // describe the same skin file.
                List skinFilesList = ResourceFile.alphabeticalSort(Barricade.skinFiles);
                /* Create arrays of strings and checksums that are set for display */
                this.skinStrings = new String[skinFilesList.size()];
                this.skinChecksums = new long[skinFilesList.size()];
                /* Fill in skin names and checksums */
                int i = 0;
                // The index advances with the iterator in the loop header, so both arrays are
                // filled in list order.
                for (Iterator iterator = skinFilesList.iterator(); iterator.hasNext(); i++) {
                        ResourceFile resource = (ResourceFile) iterator.next();
                        skinStrings[i] = resource.getLocalizedName();
                        skinChecksums[i] = resource.getChecksum();
                }
        }

        /**
          * Create a new skin from a skin file.
          * 
          * @param checksum The checksum of the skin file to load.
          */
        private void loadSkin(long checksum) {
                /* Get skin file to load */
                SkinFile skinFile = Barricade.skinFiles.get(checksum);
                // skinFile must not be null, because its name is read at once. The skin is built
                // first, since the toolbar images, size panel and resize below all read it. The
                // property file is then written again by resizeBoard.
                Barricade.logger.finest("Loading " + skinFile.getLocalizedName() + " editor skin...");
                /* Create skin */
                skin = SkinFactory.createSkinFromSkinFile(skinFile.getChecksum(), skinFile.getPath());
                /* Set current skin checksum */
                Barricade.editorSkinIdOption = checksum;
                /* Update property file */
                Initializer.updatePropertyFile();
                /* Update toolbar's items images */
                updateAndSetItemsButtonImages();
                /* Update board size panel */
                updateBoardSizePanel();
                /* update board  */
                resizeBoard(Barricade.editorZoomFactorOption);
        }

        /**
          * Resize the current board and the related images.
          * 
          * @param zoom The zoom to set.
          */
        public void resizeBoard(double zoom) {
                // The zoom is saved and persisted before any image work. Skin images are resized
                // before the background, grid and selection images because those read the skin's
                // cell sizes. The scroll pane is revalidated last so it picks up the new board
                // size.
                Barricade.logger.finest("Resizing board with zoom factor: " + zoom);
                /* Set default zoom */
                Barricade.editorZoomFactorOption = zoom;
                /* Update property file */
                Initializer.updatePropertyFile();
                /* Resize skin images */
                skin.resizeAllImages(zoom);
                /* Create board's background image */
                updateBoardBackgoundImage();
                /* Grid images */
                updateGridImages();
                /* Selection images */
                updateSelectionImages();
                /* Graphical update */
                repaint();
                /* Revalidate scroll pane (to allow scrolling) */
                editorPanelScrollPane.revalidate();
        }

        /**
          * Update the board's background image.
          */
        private void updateBoardBackgoundImage() {
                // With no board open, boardImage keeps whatever it held before.
                if (board != null) {
                        Barricade.logger.finest("Updating editor background image");
                        boardImage = GameFactory.createBoardImage(skin.getBoardImagePattern(), skin.getXCellSize(), skin.getYCellSize(), board.getXSize(), board.getYSize());
                } else {
                        Barricade.logger.finest("null board so no background image update");
                }
        }

        /**
          * Update the grid images.
          */
        private void updateGridImages() {
                Barricade.logger.finest("Updating grid images");
                // Each grid image is one cell in size with a single line on one edge. They are
                // rebuilt on every zoom because the cell size changes.
                gridTopImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.TOP, GRID_THICKNESS);
                gridLeftImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.LEFT, GRID_THICKNESS);
                gridBottomImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.BOTTOM, GRID_THICKNESS);
                gridRightImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.RIGHT, GRID_THICKNESS);
        }

        /**
          * Update the selection images.
          */
        private void updateSelectionImages() {
                Barricade.logger.finest("Updating selection images");
                // Same shapes as the grid images, but in the selection color and thicker.
                selectionTopImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.TOP, SELECTION_THICKNESS);
                selectionLeftImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.LEFT, SELECTION_THICKNESS);
                selectionBottomImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.BOTTOM, SELECTION_THICKNESS);
                selectionRightImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.RIGHT, SELECTION_THICKNESS);

                // Same blue at alpha 50 of 255, about 20% opacity, so cell contents stay visible
                // under the selection.
                Color transparenSelectionColor = new Color(SELECTION_COLOR.getRed(), SELECTION_COLOR.getGreen(), SELECTION_COLOR.getBlue(), 50);
                selectionTransparentImage = MyImageCreator.createUniColorImage(skin.getXCellSize(), skin.getYCellSize(), transparenSelectionColor);
        }

        /**
          * Set the icons of the editor's buttons.
          */
        private void setToolbarsIcons() {
                /* File toolbar */
                newButton.setIcon(new ImageIcon(Barricade.newImage));
                // A new ImageIcon is made for each button on every call.
                openButton.setIcon(new ImageIcon(Barricade.openImage));
                reloadButton.setIcon(new ImageIcon(Barricade.reloadImage));
                saveButton.setIcon(new ImageIcon(Barricade.saveImage));
                saveAsButton.setIcon(new ImageIcon(Barricade.saveAsImage));
                closeButton.setIcon(new ImageIcon(Barricade.closeImage));
                /* Board toolbar */
                generateButton.setIcon(new ImageIcon(Barricade.generateImage));
                fetchButton.setIcon(new ImageIcon(Barricade.fetchImage));
                validateButton.setIcon(new ImageIcon(Barricade.validateImage));
                renameButton.setIcon(new ImageIcon(Barricade.renameImage));
                /* Edit toolbar */
                undoButton.setIcon(new ImageIcon(Barricade.undoImage));
                redoButton.setIcon(new ImageIcon(Barricade.redoImage));
                cutButton.setIcon(new ImageIcon(Barricade.cutImage));
                copyButton.setIcon(new ImageIcon(Barricade.copyImage));
                pasteButton.setIcon(new ImageIcon(Barricade.pasteImage));
                deleteButton.setIcon(new ImageIcon(Barricade.deleteImage));
                /* Resize toolbar */
                removeColumnButton.setIcon(new ImageIcon(Barricade.removeColumnImage));
                addColumnButton.setIcon(new ImageIcon(Barricade.addColumnImage));
                removeRowButton.setIcon(new ImageIcon(Barricade.removeRowImage));
                addRowButton.setIcon(new ImageIcon(Barricade.addRowImage));
                removeDiagButton.setIcon(new ImageIcon(Barricade.removeDiagImage));
                addDiagButton.setIcon(new ImageIcon(Barricade.addDiagImage));
        }

  /**
   * Sets the icons of the menu items.
   */
  private void setMenuIcons() {
    // Every menu icon is scaled to a MENU_IMG_SIZE square with SCALE_SMOOTH.
    newMenuItem.setIcon(new ImageIcon(Barricade.newImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    openMenuItem.setIcon(new ImageIcon(Barricade.openImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    reloadMenuItem.setIcon(new ImageIcon(Barricade.reloadImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    saveMenuItem.setIcon(new ImageIcon(Barricade.saveImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    saveAsMenuItem.setIcon(new ImageIcon(Barricade.saveAsImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    closeMenuItem.setIcon(new ImageIcon(Barricade.closeImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    
    generateMenuItem.setIcon(new ImageIcon(Barricade.generateImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    fetchMenuItem.setIcon(new ImageIcon(Barricade.fetchImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    validateMenuItem.setIcon(new ImageIcon(Barricade.validateImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    renameMenuItem.setIcon(new ImageIcon(Barricade.renameImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    
    undoMenuItem.setIcon(new ImageIcon(Barricade.undoImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    redoMenuItem.setIcon(new ImageIcon(Barricade.redoImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    cutMenuItem.setIcon(new ImageIcon(Barricade.cutImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    copyMenuItem.setIcon(new ImageIcon(Barricade.copyImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    pasteMenuItem.setIcon(new ImageIcon(Barricade.pasteImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    deleteMenuItem.setIcon(new ImageIcon(Barricade.deleteImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    removeColumnMenuItem.setIcon(new ImageIcon(Barricade.removeColumnImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    addColumnMenuItem.setIcon(new ImageIcon(Barricade.addColumnImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    removeRowMenuItem.setIcon(new ImageIcon(Barricade.removeRowImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    addRowMenuItem.setIcon(new ImageIcon(Barricade.addRowImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    removeDiagMenuItem.setIcon(new ImageIcon(Barricade.removeDiagImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));
    addDiagMenuItem.setIcon(new ImageIcon(Barricade.addDiagImage.getScaledInstance(Initializer.MENU_IMG_SIZE, Initializer.MENU_IMG_SIZE, Image.SCALE_SMOOTH)));    
  }

  /**
   * Updates the text of the toolbars buttons.
   * 
   * @param buttonsText If <code>true</code> the buttons have text and icons, if
   * <code>false</code> the buttons have only icons.
   */
  private void updateToolbarsButtonsText(boolean buttonsText) {
    // With text off, an empty string leaves only the icon on each button.
    if (!buttonsText) {
      newButton.setText("");
      openButton.setText("");
      reloadButton.setText("");
      saveButton.setText("");
      saveAsButton.setText("");
      closeButton.setText("");
      
      fetchButton.setText("");
      generateButton.setText("");
      validateButton.setText("");
      renameButton.setText("");
      
      undoButton.setText("");
      redoButton.setText("");
      cutButton.setText("");
      copyButton.setText("");
      pasteButton.setText("");
      deleteButton.setText("");      
      removeColumnButton.setText("");
      addColumnButton.setText("");
      removeRowButton.setText("");
      addRowButton.setText("");
      removeDiagButton.setText("");
      addDiagButton.setText("");
      
      fullCellButton.setText("");
      playCellButton.setText("");
      stoneCellButton.setText("");
      goalCellButton.setText("");
      homeCell1Button.setText("");
      homeCell2Button.setText("");
      homeCell3Button.setText("");
      homeCell4Button.setText("");
      homeCell5Button.setText("");
      homeCell6Button.setText("");
      outCell1Button.setText("");
      outCell2Button.setText("");
      outCell3Button.setText("");
      outCell4Button.setText("");
      outCell5Button.setText("");
      outCell6Button.setText("");
    }
    else {
      newButton.setText(Barricade.messages.getString("board_editor_frame_button_new"));
      openButton.setText(Barricade.messages.getString("board_editor_frame_button_open"));
      reloadButton.setText(Barricade.messages.getString("board_editor_frame_button_reload"));
      saveButton.setText(Barricade.messages.getString("board_editor_frame_button_save"));
      saveAsButton.setText(Barricade.messages.getString("board_editor_frame_button_save_as"));
      closeButton.setText(Barricade.messages.getString("board_editor_frame_button_close"));
     
      fetchButton.setText(Barricade.messages.getString("board_editor_frame_button_fetch"));
      generateButton.setText(Barricade.messages.getString("board_editor_frame_button_generate"));
      validateButton.setText(Barricade.messages.getString("board_editor_frame_button_validate"));
      renameButton.setText(Barricade.messages.getString("board_editor_frame_button_rename"));
      
      undoButton.setText(Barricade.messages.getString("board_editor_frame_button_undo"));
      redoButton.setText(Barricade.messages.getString("board_editor_frame_button_redo"));
      cutButton.setText(Barricade.messages.getString("board_editor_frame_button_cut"));
      copyButton.setText(Barricade.messages.getString("board_editor_frame_button_copy"));
      pasteButton.setText(Barricade.messages.getString("board_editor_frame_button_paste"));
      deleteButton.setText(Barricade.messages.getString("board_editor_frame_button_delete"));
      removeColumnButton.setText(Barricade.messages.getString("board_editor_frame_button_remove_column"));
      addColumnButton.setText(Barricade.messages.getString("board_editor_frame_button_add_column"));
      removeRowButton.setText(Barricade.messages.getString("board_editor_frame_button_remove_row"));
      addRowButton.setText(Barricade.messages.getString("board_editor_frame_button_add_row"));
      removeDiagButton.setText(Barricade.messages.getString("board_editor_frame_button_remove_diag"));
      addDiagButton.setText(Barricade.messages.getString("board_editor_frame_button_add_diag"));
      
      fullCellButton.setText(Barricade.messages.getString("board_editor_frame_button_full_cell"));
      playCellButton.setText(Barricade.messages.getString("board_editor_frame_button_play_cell"));
      stoneCellButton.setText(Barricade.messages.getString("board_editor_frame_button_stone_cell"));
      goalCellButton.setText(Barricade.messages.getString("board_editor_frame_button_goal_cell"));
      homeCell1Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_1"));
      homeCell2Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_2"));
      homeCell3Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_3"));
      homeCell4Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_4"));
      homeCell5Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_5"));
      homeCell6Button.setText(Barricade.messages.getString("board_editor_frame_button_home_cell_6"));
      outCell1Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_1"));
      outCell2Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_2"));
      outCell3Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_3"));
      outCell4Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_4"));
      outCell5Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_5"));
      outCell6Button.setText(Barricade.messages.getString("board_editor_frame_button_out_cell_6"));
    }
    
    // Tool tips
    newButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_new"));
    openButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_open"));
    reloadButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_reload"));
    saveButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_save"));
    saveAsButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_save_as"));
    closeButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_close"));
   
    fetchButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_fetch"));
    generateButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_generate"));
    validateButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_validate"));
    renameButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_rename"));
    
    undoButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_undo"));
    redoButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_redo"));
    cutButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_cut"));
    copyButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_copy"));
    pasteButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_paste"));
    deleteButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_delete"));
    removeColumnButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_remove_column"));
    addColumnButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_add_column"));
    removeRowButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_remove_row"));
    addRowButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_add_row"));
    removeDiagButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_remove_diag"));
    addDiagButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_add_diag"));

    fullCellButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_full_cell"));
    playCellButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_play_cell"));
    stoneCellButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_stone_cell"));
    goalCellButton.setToolTipText(Barricade.messages.getString("board_editor_frame_button_goal_cell"));
    homeCell1Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_1"));
    homeCell2Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_2"));
    homeCell3Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_3"));
    homeCell4Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_4"));
    homeCell5Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_5"));
    homeCell6Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_home_cell_6"));
    outCell1Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_1"));
    outCell2Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_2"));
    outCell3Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_3"));
    outCell4Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_4"));
    outCell5Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_5"));
    outCell6Button.setToolTipText(Barricade.messages.getString("board_editor_frame_button_out_cell_6"));
  }

  /**
   * Closes the window.
   * 
   * @param dispose If <code>true</code> then dispose the window.
   * @return <code>true</code> if the window was actually closed
   */
  private boolean closeWindow(boolean dispose) {      
    Barricade.logger.finest("Requested to close the board editor window (definitive=" + dispose + ")");
    
    // Take a lock on the state machine associated to the editor frame
    editorState.takeEventGenerationSection();

    //
    // ===> EXCLUSION ZONE BEGIN <===
    //

    try {
      // Intercept the case where the user did some un-saved changes
      ActionMessage actionMessage = null;
      
      // Only states 201 and 203 hold work that would be lost, so only they set a message. For
      // every other state actionMessage stays null and the window closes without asking.
      switch (editorState.getCurrentState()) {
        case EditorStateMachine.NEW_STATE: // new board, never saved
          actionMessage = ActionMessage.FILE_NOT_SAVED;
          break;
        case EditorStateMachine.LOADED_MODIFIED_STATE: // opened board with unsaved changes
          actionMessage = ActionMessage.UNSAVED_CHANGES;
          break;
      }

      // If an action is needed -> ask for confirmation
      if (actionMessage != null && !askForActionConfirmation(actionMessage)) {
        Barricade.logger.finest("User canceled the new back/quit action");
        // Returning from inside the try still runs the finally block, so the section is released
        // on cancel as well.
        return false;
      }
    }
    finally {
      // End zone
      editorState.releaseEventGenerationSection();
    }

    //
    // <=== EXCLUSION ZONE END ===>
    //

    // Close or hide the window
    if (dispose) {
      // Disposing releases the frame, and the shared reference is cleared so the disposed frame is
      // not reached through Barricade.editorFrame afterwards.
      dispose();
      Barricade.editorFrame = null;
    }
    else {
      // Hiding keeps the frame, its board and its state machine for when it is shown again.
      setVisible(false);
    }

    // Show again the main window
    Barricade.barricade.setVisible(true);
    // toFront follows setVisible so the main window is raised above other windows, not just made
    // visible.
    Barricade.barricade.toFront();
    
    return true;
  }
  
  /**
   * Updates this window in case of a locale change.
   */
  public void updateLocale() {
    // Take a lock on the state machine associated to the editor frame
    editorState.takeEventGenerationSection();
    
    //
    // ===> EXCLUSION ZONE BEGIN <===
    //
    
    try {
      // Update the toolbar buttons
      updateToolbarsButtonsText(Barricade.editorButtonsTextOption);
      
      // Update the skin menu
      updateSkinMenu();
      
      // Update the selection panel
      updateBoardSizePanel();
      
      // Update the info displayed
      updateWithNewState(editorState.getCurrentState());
    }
    finally {
      // Released in finally so an exception while updating does not leave the section held.
      editorState.releaseEventGenerationSection();     
    }
    
    //
    // <=== EXCLUSION ZONE END ===>
    //        
  }
  
  /**
   * Updates the console panel.
   * @param state The current state.
   */
  private void updateConsolePanel(int state) {
    // Console
    Barricade.logger.finest("updateConsolePanel with state : " + EditorStateMachine.stateToString(state));
    // The console label is the same in every state; the state is only logged.
    consoleLabel.setText(Barricade.messages.getString("board_editor_frame_console_panel_console_label"));  
  }
  
  /**
   * Updates the info panel.
   * @param state The current state.
   */
  private void updateInfoPanel(int state) {
    // Info panel
    Barricade.logger.finest("updateInfoPanel with state : " + EditorStateMachine.stateToString(state));
    
    // Board name
    boardNameHeaderLabel.setText(Barricade.messages.getString("board_editor_frame_info_panel_board_name_header"));
    // An empty name gets its own message instead of being formatted into the name pattern.
    if (boardName.length() == 0) {
      boardNameValueLabel.setText(Barricade.messages.getString("board_editor_frame_info_panel_board_name_value_empty"));
    }
    else {
      boardNameValueLabel.setText(MessageFormat.format(Barricade.messages.getString("board_editor_frame_info_panel_board_name_value"), boardName));
    }

    // Board size
    int boardWidth = 0;
    int boardHeight = 0;
    
    // With no board loaded the size shows as 0 x 0 instead of failing.
    if (board != null) {
      boardWidth = board.getXSize();
      boardHeight = board.getYSize();
    }
    
    boardSizeHeaderLabel.setText(Barricade.messages.getString("board_editor_frame_info_panel_board_size_header"));
    // The pattern receives height first ({0}) and width second ({1}); for example a board with
    // getXSize()=10 and getYSize()=8 is passed as (8, 10). The selection size below uses the same
    // order.
    boardSizeValueLabel.setText(MessageFormat.format(Barricade.messages.getString("board_editor_frame_info_panel_board_size_value"), boardHeight, boardWidth));
    
    // Selection size
    int selectionWidth = 0;
    int selectionHeight = 0;
    
    // The two corner coordinates are read only while someSelectedCells is true, so both must be
    // set whenever the flag is; otherwise this dereferences null.
    if (someSelectedCells) {
      int ulx = selectedCellsUpperLeftCellCoord.getXPosition();
      int uly = selectedCellsUpperLeftCellCoord.getYPosition();
      int lrx = selectedCellsLowerRightCellCoord.getXPosition();
      int lry = selectedCellsLowerRightCellCoord.getYPosition();
      
      // Both corners are inclusive; for example ulx=2 and lrx=4 give a width of 4 - 2 + 1 = 3
      // columns.
      selectionWidth = lrx - ulx + 1;
      // Rows are counted from the upper-left y down to the lower-right y, so the upper corner has
      // the larger y; for example uly=5 and lry=3 give a height of 5 - 3 + 1 = 3 rows. The + 1
      // makes both corners count, so a single selected cell gives 1 x 1.
      selectionHeight = uly - lry + 1;
    }
    
    selectionSizeHeaderLabel.setText(Barricade.messages.getString("board_editor_frame_info_panel_selection_size_header"));
    selectionSizeValueLabel.setText(MessageFormat.format(Barricade.messages.getString("board_editor_frame_info_panel_selection_size_value"), selectionHeight, selectionWidth));
  }
  
  /**
   * Updates the title of the window.
   * @param state The current state.
   */
  private void updateTitle(int state) {
    // Window title
    Barricade.logger.finest("updateTitle with state : " + EditorStateMachine.stateToString(state));

    // One element per title pattern; MessageFormat.format takes it as the argument array.
    Object[] titleObject = null;
    
    switch (state) {
      // With no board the title argument is empty, so the window shows the bare title pattern.
      case EditorStateMachine.NONE_STATE: // no board
        titleObject = new Object[] {
          ""
        };
        break;
      case EditorStateMachine.NEW_STATE: // new board, never saved
        titleObject = new Object[] {
          " - *" + Barricade.messages.getString("board_editor_frame_title_new")
        };
        break;
      case EditorStateMachine.SAVED_STATE: // opened board, saved
        // States 202 and 203 read boardProjectFilePath, so a file must be set whenever the state
        // machine is in either of them.
        titleObject = new Object[] {
          " - " + boardProjectFilePath.getName() + " (" + boardProjectFilePath.getAbsolutePath() + ")"
        };
        break;
      case EditorStateMachine.LOADED_MODIFIED_STATE: // opened board with unsaved changes
        // The leading "*" marks unsaved changes, matching state 201, which has no file yet.
        titleObject = new Object[] {
          " - *" + boardProjectFilePath.getName() + " (" + boardProjectFilePath.getAbsolutePath() + ")"
        };
        break;
      default:
        // Any state outside 200 to 203 fails here, so a new editor state must be added to this
        // switch.
        throw new IllegalStateException("Uknown state : " + state);
    }
    
    // Set the formatted window title
    setTitle(MessageFormat.format(Barricade.messages.getString("board_editor_frame_title"), titleObject));
  }

	/**
	 * Sets the text and enabled flag of every menu item for the given editor state. The state must
	 * be one of the codes handled below.
	 */
	private void updateMenus(int state) {

		Barricade.logger.finest("updateMenus with state : " + EditorStateMachine.stateToString(state));

		// Reset everything
		boardMenu.setText(Barricade.messages.getString("board_editor_frame_menu_board"));
		newMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_new"));
		openMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_open"));
		reloadMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_reload"));
		saveMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_save"));
		saveAsMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_save_as"));
		closeMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_close"));
		generateMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_generate"));
		fetchMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_fetch"));
		shareMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_share"));
		validateMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_validate"));
		renameMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_rename"));
		backMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_back"));
		quitMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_quit"));
		editMenu.setText(Barricade.messages.getString("board_editor_frame_menu_edit"));
		undoMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_undo"));
		redoMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_redo"));
		cutMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_cut"));
		copyMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_copy"));
		pasteMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_paste"));
		deleteMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_delete"));
		resizeMenu.setText(Barricade.messages.getString("board_editor_frame_menu_resize"));
		addColumnMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_add_column"));
		removeColumnMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_remove_column"));
		addRowMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_add_row"));
		removeRowMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_remove_row"));
		addDiagMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_add_diag"));
		removeDiagMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_resize_remove_diag"));
		appearanceMenu.setText(Barricade.messages.getString("board_editor_frame_menu_appearance"));
		boardSizeMenu.setText(Barricade.messages.getString("board_editor_frame_menu_board_size"));
		skinMenu.setText(Barricade.messages.getString("board_editor_frame_menu_skin"));
		gridCheckBoxMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_grid"));
		fileToolBarCheckBoxMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_file_toolbar"));
		editionToolBarCheckBoxMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_edition_toolbar"));
		buttonsTextCheckBoxMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_buttons_text"));
		helpMenu.setText(Barricade.messages.getString("board_editor_frame_menu_help"));
		tutorialMenuItem.setText(Barricade.messages.getString("board_editor_frame_menu_tutorial"));

		// Every item is enabled first and the switches below only ever disable. Each call
		// therefore rebuilds the menus from this baseline rather than from the previous state.
		boardMenu.setEnabled(true);
		newMenuItem.setEnabled(true);
		openMenuItem.setEnabled(true);
		reloadMenuItem.setEnabled(true);
		saveMenuItem.setEnabled(true);
		saveAsMenuItem.setEnabled(true);
		closeMenuItem.setEnabled(true);
		generateMenuItem.setEnabled(true);
		fetchMenuItem.setEnabled(true);
		shareMenuItem.setEnabled(true);
		quitMenuItem.setEnabled(true);
		validateMenuItem.setEnabled(true);
		renameMenuItem.setEnabled(true);
		validateMenuItem.setEnabled(true);
		editMenu.setEnabled(true);
		undoMenuItem.setEnabled(true);
		redoMenuItem.setEnabled(true);
		cutMenuItem.setEnabled(true);
		copyMenuItem.setEnabled(true);
		pasteMenuItem.setEnabled(true);
		deleteMenuItem.setEnabled(true);
		resizeMenu.setEnabled(true);
		addColumnMenuItem.setEnabled(true);
		removeColumnMenuItem.setEnabled(true);
		addRowMenuItem.setEnabled(true);
		removeRowMenuItem.setEnabled(true);
		addDiagMenuItem.setEnabled(true);
		removeDiagMenuItem.setEnabled(true);
		appearanceMenu.setEnabled(true);
		boardSizeMenu.setEnabled(true);
		skinMenu.setEnabled(true);
		gridCheckBoxMenuItem.setEnabled(true);
		fileToolBarCheckBoxMenuItem.setEnabled(true);
		editionToolBarCheckBoxMenuItem.setEnabled(true);
		buttonsTextCheckBoxMenuItem.setEnabled(true);
		helpMenu.setEnabled(true);
		tutorialMenuItem.setEnabled(true);

		// Only state codes 200 to 203 are accepted. Any other value throws here, before the edit
		// rules run, leaving the menus fully reset and enabled.
		switch (state) {
		case EditorStateMachine.NONE_STATE:
			reloadMenuItem.setEnabled(false);
			saveMenuItem.setEnabled(false);
			saveAsMenuItem.setEnabled(false);
			closeMenuItem.setEnabled(false);
			generateMenuItem.setEnabled(false);
			validateMenuItem.setEnabled(false);
			renameMenuItem.setEnabled(false);
			boardSizeMenu.setEnabled(false);
			skinMenu.setEnabled(false);
			gridCheckBoxMenuItem.setEnabled(false);
			break;
		case EditorStateMachine.NEW_STATE:
			reloadMenuItem.setEnabled(false);
			saveMenuItem.setEnabled(false);
			break;
		case EditorStateMachine.SAVED_STATE:
			saveButton.setEnabled(false);
			saveMenuItem.setEnabled(false);
			break;
		case EditorStateMachine.LOADED_MODIFIED_STATE:
			break;
		default:
			throw new IllegalStateException("Uknown state : " + state);
		}

		// States 201 to 203 read the board, so board must be non-null in those states. State 200
		// never touches it.
		switch (state) {
		case EditorStateMachine.NONE_STATE:
			editMenu.setEnabled(false);
			break;
		case EditorStateMachine.NEW_STATE:
		case EditorStateMachine.SAVED_STATE:
		case EditorStateMachine.LOADED_MODIFIED_STATE:
			// Undo and redo follow the UndoManager, so this method must run again after each
			// undoable edit to keep them in step.
			if (!undoManager.canUndo()) {
				undoMenuItem.setEnabled(false);
			}
			if (!undoManager.canRedo()) {
				redoMenuItem.setEnabled(false);
			}
			if (!someSelectedCells) {
				cutMenuItem.setEnabled(false);
				copyMenuItem.setEnabled(false);
				deleteMenuItem.setEnabled(false);
			}
			// Paste needs both a target selection and something already copied. A null copiedCells
			// means nothing has been copied yet.
			if (!someSelectedCells || copiedCells == null) {
				pasteMenuItem.setEnabled(false);
			}
			// Column and diagonal items are bounded by the X size and row and diagonal items by
			// the Y size, so a diagonal item is disabled when either axis reaches its limit. For
			// example, a 3 x 10 board disables remove column and remove diagonal but keeps remove
			// row enabled.
			if (board.getXSize() <= Board.BOARD_MINIMUM_X_SIZE) {
				removeColumnMenuItem.setEnabled(false);
				removeDiagMenuItem.setEnabled(false);
			}
			// Sizes are held between 3 and 30 on each axis. Adding is refused at 30 or more and
			// removing at 3 or less.
			if (board.getXSize() >= Board.BOARD_MAXIMUM_X_SIZE) {
				addColumnMenuItem.setEnabled(false);
				addDiagMenuItem.setEnabled(false);
			}
			if (board.getYSize() <= Board.BOARD_MINIMUM_Y_SIZE) {
				removeRowMenuItem.setEnabled(false);
				removeDiagMenuItem.setEnabled(false);
			}
			if (board.getYSize() >= Board.BOARD_MAXIMUM_Y_SIZE) {
				addRowMenuItem.setEnabled(false);
				addDiagMenuItem.setEnabled(false);
			}
			break;
		default:
			throw new IllegalStateException("Uknown state : " + state);
		}

	}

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
							KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I,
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


    /**
     * Messages used to ask for an action confirmation.<br>
     * 
     */
    private enum ActionMessage {

        /**
         * Board has unsaved changes.<br>
         */
        UNSAVED_CHANGES,

        /**
         * Board has not been saved in a file.<br>
         */
        FILE_NOT_SAVED

    }

    /**
     * Update toolbar option (via auto-generated menu item).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #fileToolBar
     * @see Initializer
     */
    private void fileToolBarCheckBoxMenuItemActionPerformed(ActionEvent event) {
        // The event source is cast to JCheckBoxMenuItem, so this handler must only be wired to a
        // check box item. The static option is set first, then applied, then persisted.
        Barricade.logger.finest("fileToolBarCheckBoxMenuItemActionPerformed");

        // store the setting and set visibility
        Barricade.editorFileToolBarOption = ((JCheckBoxMenuItem) event.getSource()).getState();
        this.fileToolBar.setVisible(Barricade.editorFileToolBarOption);

        // update property file
        Initializer.updatePropertyFile();
    }

    /**
     * Update toolbar option (via auto-generated menu item).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #editionToolBar
     * @see Initializer
     */
    private void editionToolBarCheckBoxMenuItemActionPerformed(ActionEvent event) {
        // Same order as the file toolbar handler: store the option, apply it, then update the
        // property file.
        Barricade.logger.finest("editionToolBarCheckBoxMenuItemActionPerformed");

        // store the setting and set visibility
        Barricade.editorEditionToolBarOption = ((JCheckBoxMenuItem) event.getSource()).getState();
        this.editionToolBar.setVisible(Barricade.editorEditionToolBarOption);

        // update property file
        Initializer.updatePropertyFile();
    }

    /**
     * Enable / disable button texts (via auto-generated menu item).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #updateToolbarsButtonsText
     * @see Initializer
     */
    private void buttonsTextCheckBoxMenuItemActionPerformed(ActionEvent event) {
        // Same order as the toolbar handlers: store the option, apply it to the buttons, then
        // update the property file.
        Barricade.logger.finest("buttonsTextCheckBoxMenuItemActionPerformed");

        // store the setting
        Barricade.editorButtonsTextOption = ((JCheckBoxMenuItem) event.getSource()).getState();

        // enable / disable button texts
        updateToolbarsButtonsText(Barricade.editorButtonsTextOption);

        // update property file
        Initializer.updatePropertyFile();
    }

    /**
     * "New" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void newButtonActionPerformed(ActionEvent event) {
        // Toolbar buttons delegate to the menu handlers, so both paths share the same
        // confirmations and events.
        newMenuItemActionPerformed(event);
    }

    /**
     * "New" menu item is clicked (via auto-generated menu item).<br>
     * After some checks, creates a new board in the editor.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #editorState
     * @see #askForActionConfirmation
     * @see StateKeeper#takeEventGenerationSection
     * @see StateKeeper#releaseEventGenerationSection
     * @see NewBoardSizeDialog
     * @see #updateVariablesAfterNewOrLoadOrCloseProject
     * @see #generateEvent
     */
    private void newMenuItemActionPerformed(ActionEvent event) {
        // Nothing in the editor changes until both the confirmation and the size dialog are
        // accepted. Either cancel leaves the current board, names, path and undo history as they
        // were. On success, event 220 is emitted last.
        Barricade.logger.finest("newMenuItemActionPerformed");

        // initialisation
        ActionMessage actionMessage = null;

        // get the event generation section and assume it will be necessary to release it
        this.editorState.takeEventGenerationSection();
        // The section is taken before the state is read and held through the modal confirmation,
        // so the state and the decision made on it stay consistent. The finally block releases it
        // on every path, including the early return on cancel and any exception from the dialog.
        try {

            // a confirmation is needed in some states
            switch (this.editorState.getCurrentState()) {

                // State 201 asks with FILE_NOT_SAVED and state 203 with UNSAVED_CHANGES; any other
                // state proceeds without asking.
                case EditorStateMachine.NEW_STATE:

                    actionMessage = ActionMessage.FILE_NOT_SAVED;

                    break;

                case EditorStateMachine.LOADED_MODIFIED_STATE:

                    actionMessage = ActionMessage.UNSAVED_CHANGES;

                    break;

                default:
                    break;

            }

            // does a confirmation is needed ?
            if (actionMessage != null) {

                // confirm
                if (!this.askForActionConfirmation(actionMessage)) {

                    // user cancelled the new action
                    Barricade.logger.finest("User canceled the new action");

                    // Returning from inside the try still runs the finally block, so the section
                    // is released.
                    return;

                }

            }

        } finally {

            // release the event generation section
            this.editorState.releaseEventGenerationSection();

        }

        // ask for the new board size
        NewBoardSizeDialog newBoardSizeDialog = new NewBoardSizeDialog(this);

        // A cancelled size dialog returns before the board is replaced.
        if (!newBoardSizeDialog.isOkPushed()) {

            // user cancelled the new action
            Barricade.logger.finest("User canceled the new action");

            return;

        }

        // create a blank board with the right dimension
        this.board = Board.newEmptyBoard(newBoardSizeDialog.getColumns(), newBoardSizeDialog.getRows());

        // update board names and author names
        this.boardName = Barricade.messages.getString("board_editor_frame_info_panel_board_name_default");
        // A fresh map is created rather than clearing the old one, so a map handed out earlier is
        // not emptied.
        this.intBoardNames = new HashMap<Locale, String>();

        this.authorName = new String("");
        this.authorWebSite = new String("");
        this.authorMail = new String("");

        // there is no board project file yet
        this.boardProjectFilePath = null;

        // update various variables (selection, undo manager and console)
        updateVariablesAfterNewOrLoadOrCloseProject(false);

        // generate an event (board created)
        this.generateEvent(EditorStateMachine.NEW_EVENT);

    }

    /**
     * "Open" menu item is clicked (via auto-generated menu item).<br>
     * Loads a new board in the editor.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #editorState
     * @see #askForActionConfirmation
     * @see StateKeeper#takeEventGenerationSection
     * @see StateKeeper#releaseEventGenerationSection
     * @see Misc#throwableToString
     * @see #askForBoardProjectFile
     * @see #board
     * @see #boardName
     * @see #intBoardNames
     * @see #authorName
     * @see #authorWebSite
     * @see #authorMail
     * @see #updateVariablesAfterNewOrLoadOrCloseProject
     * @see #generateEvent
     */
    private void openMenuItemActionPerformed(ActionEvent event) {
        // Uses the same confirmation rules as New: 201 asks FILE_NOT_SAVED, 203 asks
        // UNSAVED_CHANGES, other states go straight to the file chooser.
        Barricade.logger.finest("openMenuItemActionPerformed");

        // initialisation
        ActionMessage actionMessage = null;

        // get the event generation section and assume it will be necessary to release it
        this.editorState.takeEventGenerationSection();
        try {

            // a confirmation is needed in some states
            switch (this.editorState.getCurrentState()) {

                case EditorStateMachine.NEW_STATE:

                    actionMessage = ActionMessage.FILE_NOT_SAVED;

                    break;

                case EditorStateMachine.LOADED_MODIFIED_STATE:

                    actionMessage = ActionMessage.UNSAVED_CHANGES;

                    break;

                default:
                    break;

            }

            // does a confirmation is needed ?
            if (actionMessage != null) {

                // confirm
                if (!this.askForActionConfirmation(actionMessage)) {

                    // user cancelled the open action
                    Barricade.logger.finest("User canceled the open action");

                    return;

                }

            }

        } finally {

            // release the event generation section
            this.editorState.releaseEventGenerationSection();

        }

        // ask for the path to the board project file to load
        File boardProjectFile = null;

        // A null file means the chooser was cancelled; nothing has been modified yet.
        if ((boardProjectFile = this.askForBoardProjectFile(false)) == null) {

            // user cancelled the open action
            return;

        }

        // load the choosen board
        BoardProjectFile boardProjectFileLoaded = null;

        try {

            // The file is fully loaded before any field is assigned. A failed load therefore
            // leaves the open board, its path and its undo history untouched.
            boardProjectFileLoaded = BoardProjectFile.loadFromFile(boardProjectFile);

        } catch (Exception e) {

            // Any exception, not only an I/O error, is reported the same way and ends the action.
            Barricade.logger.finest("Error loading board project file : " + Misc.throwableToString(e));

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_editor_error_loading_board_project"),
                    boardProjectFile), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;

        }

        // modify managed board
        this.board = boardProjectFileLoaded.getBoard();

        // Board, names and author data are all taken from the same loaded file. The undo history
        // is discarded afterwards because each edit holds Board objects of the previous project
        // and installs copies of them as board on undo.
        this.boardName = boardProjectFileLoaded.getBoardName();
        this.intBoardNames = boardProjectFileLoaded.getIntBoardNames();

        this.authorName = boardProjectFileLoaded.getAuthorName();
        this.authorWebSite = boardProjectFileLoaded.getAuthorWebSite();
        this.authorMail = boardProjectFileLoaded.getAuthorMail();

        // keep board project file path
        this.boardProjectFilePath = boardProjectFile;

        // update various variables (selection, undo manager and console)
        updateVariablesAfterNewOrLoadOrCloseProject(false);

        // generate an event (board loaded)
        this.generateEvent(EditorStateMachine.LOAD_EVENT);

    }

    /**
     * Update various variables in relation with selection, undo operations and console.<br>
     * 
     * @param clearSelection
     *            <code>true</code> to clear the selection, <code>false</code> to set the initial
     *            selection.
     * @see #setInitialSelection
     * @see #undoManager
     * @see #clearConsole
     */
    private void updateVariablesAfterNewOrLoadOrCloseProject(boolean clearSelection) {

        // does the selection have to be cleared ?
        if (clearSelection) {

            // no selection
            this.someSelectedCells = false;

            // cutOrDelete reads both corners whenever someSelectedCells is true. So the flag must
            // never be true while either corner is null; the three fields are cleared together.
            this.selectedCellsUpperLeftCellCoord = null;
            this.selectedCellsLowerRightCellCoord = null;

        } else {

            // set initial selection
            this.setInitialSelection();

        }

        // discard all undo
        this.undoManager.discardAllEdits();

        // clear console
        clearConsole();

    }

    /**
     * Ask for an action confirmation.<br>
     * 
     * @param actionMessage
     *            Action message to display.
     * @return <code>true</code> if the user validated the confirmation, <code>false</code> else.
     * @see ActionMessage
     * @see JOptionPane#showConfirmDialog
     * @see JOptionPane#YES_OPTION
     */
    private boolean askForActionConfirmation(ActionMessage actionMessage) {

        // initialisation
        String actionConfirmText = null;

        // internal choice
        switch (actionMessage) {

            // Each action message maps to one resource key used as the dialog text.
            case UNSAVED_CHANGES:

                actionConfirmText = Barricade.messages.getString("board_editor_unsaved_changes_confirm_dialog_msg");

                break;

            case FILE_NOT_SAVED:

                actionConfirmText = Barricade.messages.getString("board_editor_file_not_saved_confirm_dialog_msg");

                break;

            default:
                // Unreachable with the current constants. A constant added later without a case
                // fails here instead of showing a dialog with null text.
                throw new IllegalArgumentException("Unsupported action message : " + actionMessage);

        }

        // ask the user
        Toolkit.getDefaultToolkit().beep();

        // Any answer other than Yes, including closing the dialog, counts as a refusal.
        if (JOptionPane.showConfirmDialog(this, actionConfirmText, Barricade.messages.getString("confirm_dialog_title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "Reload" menu item is clicked (via auto-generated menu item).<br>
     * Reloads a board project file in the editor.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #editorState
     * @see #askForActionConfirmation
     * @see StateKeeper#takeEventGenerationSection
     * @see StateKeeper#releaseEventGenerationSection
     * @see Misc#throwableToString
     * @see #board
     * @see #boardName
     * @see #intBoardNames
     * @see #authorName
     * @see #authorWebSite
     * @see #authorMail
     * @see #boardProjectFilePath
     * @see #updateVariablesAfterNewOrLoadOrCloseProject
     * @see #generateEvent
     */
    private void reloadMenuItemActionPerformed(ActionEvent event) {
        // A path exists only after Open or a successful Save As; a board created with New has a
        // null path, so Reload must not be reachable then.
        Barricade.logger.finest("reloadMenuItemActionPerformed");

        // this state should not happen
        if (this.boardProjectFilePath == null) {
            throw new IllegalStateException("Null board project file");
        }

        // initialisation
        ActionMessage actionMessage = null;

        // get the event generation section and assume it will be necessary to release it
        this.editorState.takeEventGenerationSection();
        try {

            // a confirmation is needed only in case of unsaved changes
            switch (this.editorState.getCurrentState()) {

                // Only state 203 asks for confirmation, because reloading discards unsaved
                // changes. State 201 is not checked here.
                case EditorStateMachine.LOADED_MODIFIED_STATE:

                    actionMessage = ActionMessage.UNSAVED_CHANGES;

                    break;

                default:
                    break;

            }

            // does a confirmation is needed ?
            if (actionMessage != null) {

                // confirm
                if (!this.askForActionConfirmation(actionMessage)) {

                    // user cancelled the reload action
                    Barricade.logger.finest("User canceled the reload action");

                    return;

                }

            }

        } finally {

            // release the event generation section
            this.editorState.releaseEventGenerationSection();

        }

        // reload the current board project file
        BoardProjectFile boardProjectFileReloaded = null;

        try {

            // Reloads from the stored path. On failure, the board, names, path and undo history
            // stay as they were.
            boardProjectFileReloaded = BoardProjectFile.loadFromFile(this.boardProjectFilePath);

        } catch (Exception e) {

            Barricade.logger.finest("Error reloading board project file : " + Misc.throwableToString(e));

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_editor_error_loading_board_project"),
                    this.boardProjectFilePath), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;

        }

        // modify managed board
        this.board = boardProjectFileReloaded.getBoard();

        // The same field replacement as Open, except that the path is kept rather than replaced.
        this.boardName = boardProjectFileReloaded.getBoardName();
        this.intBoardNames = boardProjectFileReloaded.getIntBoardNames();

        this.authorName = boardProjectFileReloaded.getAuthorName();
        this.authorWebSite = boardProjectFileReloaded.getAuthorWebSite();
        this.authorMail = boardProjectFileReloaded.getAuthorMail();

        // update various variables (selection, undo manager and console)
        updateVariablesAfterNewOrLoadOrCloseProject(false);

        // generate an event (board loaded)
        this.generateEvent(EditorStateMachine.LOAD_EVENT);

    }

    /**
     * "Save" menu item is clicked (via auto-generated menu item).<br>
     * Saves a board project file, using current editor contents.<br>
     * 
     * @param event
     *            Event to catch.
     * @see BoardProjectFile
     * @see #board
     * @see BoardProjectFile#saveToFile
     * @see #boardName
     * @see #intBoardNames
     * @see #authorName
     * @see #authorWebSite
     * @see #authorMail
     * @see Misc#throwableToString
     * @see #generateEvent
     */
    private void saveMenuItemActionPerformed(ActionEvent event) {
        // Requires both a board and a stored path. A board without a path has to go through Save
        // As.
        Barricade.logger.finest("saveMenuItemActionPerformed");

        // this need to be ensured
        if (this.board == null) {
            throw new IllegalStateException("Null board");
        }
        if (this.boardProjectFilePath == null) {
            throw new IllegalStateException("Null board project file");
        }

        // On a write failure the error is shown and the method returns before event 223, so the
        // saved event is only emitted after a successful write.
        try {

            // save current editor contents
            new BoardProjectFile(this.board, this.boardName, this.intBoardNames, this.authorName,
                    this.authorWebSite, this.authorMail).saveToFile(this.boardProjectFilePath);

        } catch (Exception e) {

            Barricade.logger.finest("Error saving board project file : " + Misc.throwableToString(e));

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_editor_error_saving_board_project"),
                    this.boardProjectFilePath), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;

        }

        // generate an event (board saved)
        this.generateEvent(EditorStateMachine.SAVE_EVENT);

    }

    /**
     * "saveAs" menu item is clicked (via auto-generated menu item).<br>
     * Saves a board project file, using current editor contents.<br>
     * 
     * @param event
     *            Event to catch.
     * @see BoardProjectFile
     * @see #board
     * @see #askForBoardProjectFile
     * @see FileUtils#getNormalizedFileName
     * @see BoardProjectFile#saveToFile
     * @see #boardName
     * @see #intBoardNames
     * @see #authorName
     * @see #authorWebSite
     * @see #authorMail
     * @see #boardProjectFilePath
     * @see Misc#throwableToString
     * @see #generateEvent
     */
    private void saveAsMenuItemActionPerformed(ActionEvent event) {
        // The path is only replaced after the file is written successfully; a failed Save As keeps
        // the previous path, or null.
        Barricade.logger.finest("saveAsMenuItemActionPerformed");

        // this need to be ensured
        if (this.board == null) {
            throw new IllegalStateException("Null board");
        }

        // ask for the path to the board project file to save
        File boardProjectFile = null;

        // A null file means the chooser was cancelled.
        if ((boardProjectFile = askForBoardProjectFile(true)) == null) {

            // user cancelled the save action
            return;

        }

        // ensure that it will be saved with "bbp" extension
        String boardProjectFileName = FileUtils.getNormalizedFileName(boardProjectFile.getAbsolutePath(), "bbp");

        // The normalized name can differ from the chosen one, for example when the extension is
        // appended. The error message and the stored path therefore use this File, not the
        // chooser's.
        File boardProjectFileToSave = new File(boardProjectFileName);

        // generate a board project file from current editor contents
        BoardProjectFile boardProjectFileGenerated = new BoardProjectFile(this.board, // the board
                this.boardName, // default board name
                this.intBoardNames, // custom international board names
                this.authorName, // board author name
                this.authorWebSite, // board author web site
                this.authorMail // board author e-mail address
        );

        try {

            // The board project file is built from the current fields; its write failure returns
            // before the path update below.
            boardProjectFileGenerated.saveToFile(boardProjectFileToSave);

        } catch (Exception e) {

            Barricade.logger.finest("Error saving board project file as : " + Misc.throwableToString(e));

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_editor_error_saving_board_project"),
                    boardProjectFileToSave), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;

        }

        // update board project file path
        this.boardProjectFilePath = boardProjectFileToSave;

        // generate an event (board saved)
        this.generateEvent(EditorStateMachine.SAVE_EVENT);

    }

    /**
     * "Generate" menu item is clicked (via auto-generated menu item).<br>
     * Generates a board file from the editor contents and offers to import it automatically.<br>
     * 
     * @param event
     *            Event to catch.
     * @see Barricade#isRegistered
     * @see JOptionPane#showMessageDialog
     * @see JOptionPane#INFORMATION_MESSAGE
     * @see UpdateSystem#visitBlockedFeaturesURL
     * @see #board
     * @see #validateBoardAndDisplayResult
     * @see JOptionPane#ERROR_MESSAGE
     * @see RenameDialog
     * @see #boardName
     * @see #intBoardNames
     * @see #authorName
     * @see #authorWebSite
     * @see #authorMail
     * @see #generateEvent
     * @see #askForBoardFile
     * @see BoardProjectFile
     * @see Misc#throwableToString
     * @see JOptionPane#showConfirmDialog
     * @see JOptionPane#OK_OPTION
     * @see #closeWindow
     * @see BoardManagerDialog
     * @see BoardManagerDialog#getAutoImportedBoardChecksum
     * @see MenuBar#loadBoard
     */
    private void generateMenuItemActionPerformed(ActionEvent event) {
        // Order: registration check, board validation, name and author dialog, file choice, board
        // file write, optional import. Each step can end the action.
        Barricade.logger.finest("generateMenuItemActionPerformed");

        // is the user registered ?
        if (!Barricade.isRegistered) {
            // Unregistered users get an information message and the URL visit. This check comes
            // before the null board check, so it returns even without a board.
            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_editor_msg_unregistered"),
                    Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);

            // make automatic update system visit URL
            UpdateSystem.visitBlockedFeaturesURL();

            return;
        }

        // this need to be ensured
        if (this.board == null) {
            throw new IllegalStateException("Null board");
        }

        // validate the current board and get its valid data
        Board.ValidBoardInfo validBoardInfo = null;

        // A null result means the board is invalid. A non-null result is passed to the
        // BoardProjectFile below as the valid board data.
        if ((validBoardInfo = this.validateBoardAndDisplayResult(false)) == null) {

            // it should not be possible to generate an invalid board
            Toolkit.getDefaultToolkit().beep();

            try {
                // Two beeps separated by a 200 ms pause mark this error. The sleep blocks the
                // calling thread for that time; an interruption only shortens the pause.
                Thread.sleep(200);
            } catch (InterruptedException _ignored) {
            }

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_editor_error_generating_board_validation_failed"),
                    Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;
        }

        // ask for modification of the information that identifies the board
        RenameDialog renameDialog = new RenameDialog(this, this.boardName, this.intBoardNames, this.authorName, this.authorWebSite,
                this.authorMail);

        // user validated the dialog ?
        if (renameDialog.isOkPushed()) {

            // update board names and author names
            if (renameDialog.isNamesChanged()) {

                // Accepted names replace the fields and emit 222 immediately, before the file is
                // chosen. A later cancel or write failure keeps the new names.
                this.boardName = renameDialog.getNewDefaultName();
                this.intBoardNames = renameDialog.getNewIntNames();

                this.authorName = renameDialog.getNewAuthorName();
                this.authorWebSite = renameDialog.getNewAuthorWebSite();
                this.authorMail = renameDialog.getNewAuthorMail();

                // generate an event (board modified)
                this.generateEvent(222);

            }

        } else {

            // user cancelled the generate board file action
            Barricade.logger.finest("User canceled generate board file action");

            return;

        }

        // ask for the path to the generated board file
        File boardFile = null;

        // A null file means the chooser was cancelled; any name change above has already been
        // applied.
        if ((boardFile = this.askForBoardFile()) == null) {

            // user cancelled the generate board file action
            return;

        }

        // ensure that it will be saved with "brd" extension
        String boardFileName = FileUtils.getNormalizedFileName(boardFile.getAbsolutePath(), "brd");

        // The board file always gets the "brd" extension, so the file written and reported may
        // differ from the chooser's selection.
        File boardFileToSave = new File(boardFileName);

        // generate a board project file (including a board file) from current editor contents
        BoardProjectFile boardProjectFileGenerated = new BoardProjectFile(this.board, // the board
                this.boardName, // default board name
                this.intBoardNames, // custom international board names
                this.authorName, // board author name
                this.authorWebSite, // board author web site
                this.authorMail, // board author e-mail address
                validBoardInfo // valid board data
        );

        try {

            // Writes the board file only. boardProjectFilePath is not changed and no saved event
            // is emitted.
            boardProjectFileGenerated.saveToBoardFile(boardFileToSave);

        } catch (Exception e) {

            Barricade.logger.finest("Error generating board file : " + Misc.throwableToString(e));

            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_editor_error_generating_board_file"),
                    boardFileToSave), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

            return;

        }

        // board file generated, ask user if he wants to automatically import it
        Toolkit.getDefaultToolkit().beep();

        // ask the user
        int fetchActionChoosenOption = JOptionPane.showConfirmDialog(this, MessageFormat.format(
                Barricade.messages.getString("board_editor_msg_generate_board_file_ok"), boardFileToSave),
                Barricade.messages.getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        // does board editor has to be closed or not ?
        if (fetchActionChoosenOption != JOptionPane.OK_OPTION) {
            // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so a Yes answer continues.
            // No, or closing the dialog, returns and leaves the editor open.
            return;
        }

        // close current board editor window
        if (!this.closeWindow(false)) {
            // If closeWindow returns false, the editor stays open and Board Manager is not shown.
            return;
        }

        // open Board Manager with the generated board file
        BoardManagerDialog boardManagerDialog = new BoardManagerDialog(Barricade.barricade, 0, boardFileToSave);

        // has the board been imported ?
        long checksum = -1;

        // -1 means no board was imported. Any other value is the imported board's checksum, which
        // is loaded with the current skin option.
        if ((checksum = boardManagerDialog.getAutoImportedBoardChecksum()) != -1) {

            // play the imported board
            Barricade.logger.finest("Loading automatically imported board : " + checksum);

            Barricade.menuBar.loadBoard(checksum, Barricade.skinIdOption);

        }

    }

    /**
     * "Quit" menu item is clicked (via auto-generated menu item).<br>
     * Quits the editor.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #closeWindow
     */
    private void quitMenuItemActionPerformed(ActionEvent event) {
        // Quit does nothing beyond closeWindow(true); any confirmation comes from there.
        Barricade.logger.finest("quitMenuItemActionPerformed");

        // close current board editor window
        closeWindow(true);
    }

    /**
     * "Undo" menu item is clicked (via auto-generated menu item).<br>
     * Undoes the previous operation, if possible.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #undoManager
     * @see UndoManager#canUndo
     * @see UndoManager#undo
     */
    private void undoMenuItemActionPerformed(ActionEvent event) {
        Barricade.logger.finest("undoMenuItemActionPerformed");

        // if there are undoable edits, undo it !
        if (this.undoManager.canUndo()) {
            // The canUndo guard keeps UndoManager.undo from throwing CannotUndoException when
            // nothing is left to undo.
            this.undoManager.undo();
        }
    }

    /**
     * "Redo" menu item is clicked (via auto-generated menu item).<br>
     * Redoes the latest undo, if any.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #undoManager
     * @see UndoManager#canRedo
     * @see UndoManager#redo
     */
    private void redoMenuItemActionPerformed(ActionEvent event) {
        Barricade.logger.finest("redoMenuItemActionPerformed");

        // The canRedo guard keeps UndoManager.redo from throwing CannotRedoException when there is
        // nothing to redo.
        if (this.undoManager.canRedo()) {

            // if there are edits to redo, redo the last one
            this.undoManager.redo();

        }
    }

    /**
     * "Cut" menu item is clicked (via auto-generated menu item).<br>
     * Cuts the selection in the board, if any.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #cutOrDelete
     */
    private void cutMenuItemActionPerformed(ActionEvent event) {
        Barricade.logger.finest("cutMenuItemActionPerformed");

        // Cut is cutOrDelete(true); Delete calls the same method with false.
        cutOrDelete(true);

    }

    /**
     * Cuts or deletes the selection in the board, if any.<br>
     * 
     * @param cut
     *            Boolean indicating if it is a cut operation (<code>true</code>) or a delete operation
     *            (<code>false</code>).
     * @see #someSelectedCells
     * @see #cloneCurrentBoard
     * @see #selectedCellsUpperLeftCellCoord
     * @see #selectedCellsLowerRightCellCoord
     * @see #createFullCellArea
     * @see #copiedCells
     * @see #overwriteCellsOfSelection
     * @see #undoManager
     * @see UndoableBoardEdit
     * @see UndoManager#addEdit
     */
    private void cutOrDelete(boolean cut) {
        // With no selection it returns before taking any snapshot, so no edit and no event are
        // produced. Otherwise the board is cloned before and after the selection is overwritten
        // with full cells. Both clones form one undo edit, and 222 is emitted. Only a cut stores
        // the array returned by overwriteCellsOfSelection as copiedCells; a delete leaves
        // copiedCells as it was.
        Barricade.logger.finest("cutOrDelete : " + (cut ? "cut" : "delete"));

        // there should be a selection
        if (!this.someSelectedCells) {
            Barricade.logger.finest("No selection");

            return;
        }

        // get a copy of current board
        Board oldClonedBoard = cloneCurrentBoard();

        // initialization
        int xPositionMin = this.selectedCellsUpperLeftCellCoord.getXPosition();
        int ySelectedMax = this.selectedCellsUpperLeftCellCoord.getYPosition();

        // Example: upper left (2, 6) and lower right (4, 3) give an area of 4 - 2 + 1 = 3 by 6 - 3
        // + 1 = 4 cells. The upper-left y must not be below the lower-right y, or the size is zero
        // or negative.
        int xPositionMax = this.selectedCellsLowerRightCellCoord.getXPosition();
        int ySelectedMin = this.selectedCellsLowerRightCellCoord.getYPosition();

        // create a full cell area of the same size (the y size is upper left y minus lower right y)
        Cell cellsToCopy[][] = createFullCellArea(xPositionMax - xPositionMin + 1, ySelectedMax - ySelectedMin + 1);

        // apply this full cell area to selection
        if (cut) {

            // keep cut cells for paste operation
            this.copiedCells = overwriteCellsOfSelection(cellsToCopy);

        } else {

            // do not keep deleted cells
            overwriteCellsOfSelection(cellsToCopy);

        }

        // get a copy of the modified board
        Board newClonedBoard = cloneCurrentBoard();

        // create a new undoable edit
        UndoableBoardEdit undoableBoardEdit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);

        // add edit to undo manager
        this.undoManager.addEdit(undoableBoardEdit);

        // generate an event (board modified)
        this.generateEvent(EditorStateMachine.MODIFY_EVENT);
    }

    /**
     * "Copy" menu item is clicked (via auto-generated menu item).<br>
     * Copies the selection of the board, if any.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #copiedCells
     * @see #getSelection
     * @see #updateDisplayWithCurrentState
     */
    private void copyMenuItemActionPerformed(ActionEvent event) {
        // Copy only fills copiedCells. The board is unchanged, so no undo edit and no 222 event
        // are produced.
        Barricade.logger.finest("copyMenuItemActionPerformed");

        // copy cells
        this.copiedCells = getSelection(true);

        // update display
        updateDisplayWithCurrentState();

    }

    /**
     * "Paste" menu item is clicked (via auto-generated menu item).<br>
     * Pastes the copied cells into the selection of the board, if any.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #copiedCells
     * @see #someSelectedCells
     * @see #cloneCurrentBoard
     * @see #areCopiedCellsAllOfSameType
     * @see #overwriteCellsOfSelection
     * @see #undoManager
     * @see UndoableBoardEdit
     * @see UndoManager#addEdit
     */
    private void pasteMenuItemActionPerformed(ActionEvent event) {
        // Both copied cells and a selection are required; if either is missing, it returns without
        // an edit or event.
        Barricade.logger.finest("pasteMenuItemActionPerformed");

        // there should be copied cells
        if (this.copiedCells == null) {
            Barricade.logger.finest("Nothing to paste");

            return;
        }

        // there should be a selection
        if (!this.someSelectedCells) {
            Barricade.logger.finest("No selection");

            return;
        }

        // get a copy of current board
        Board oldClonedBoard = cloneCurrentBoard();

        // apply copied cells to current selection
        Cell cellToPaste = areCopiedCellsAllOfSameType();

        // A non-null cell, meaning all copied cells share one type, uses the single-cell overload;
        // null uses the copied array as it is.
        if (cellToPaste != null) {

            // apply a single type of cell
            overwriteCellsOfSelection(cellToPaste);

        } else {

            // apply currently copied cells
            overwriteCellsOfSelection(this.copiedCells);

        }

        // get a copy of the modified board
        Board newClonedBoard = cloneCurrentBoard();

        // create a new undoable edit
        UndoableBoardEdit undoableBoardEdit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);

        // add edit to undo manager
        this.undoManager.addEdit(undoableBoardEdit);

        // generate an event (board modified)
        this.generateEvent(EditorStateMachine.MODIFY_EVENT);
    }

    /**
     * Create an area with cells of the <code>FullCell</code> class.<br>
     * 
     * @param xSize
     *            X size of the area, in number of cells.
     * @param ySize
     *            Y size of the area, in number of cells.
     * @return The area, filled with cells of the <code>FullCell</code> class.
     * @see FullCell
     */
    private static Cell[][] createFullCellArea(int xSize, int ySize) {

        // initialization
        Cell blankCellArea[][] = new Cell[xSize][ySize];

        // fill in with full cells
        for (int xPosition = 0; xPosition < xSize; xPosition++) {
            // The array is indexed [x][y] with x outer. A zero size gives an empty area; a
            // negative size throws NegativeArraySizeException at allocation.
            for (int yPosition = 0; yPosition < ySize; yPosition++) {

                // each cell is a distinct object
                blankCellArea[xPosition][yPosition] = new FullCell();

            }
        }

        // result
        return blankCellArea;

    }

    /**
     * Clone the current board.<br>
     * 
     * @return Cloned current board.
     * @see #board
     * @see Board#clone
     */
    private Board cloneCurrentBoard() {
        try {

            // board must be non-null here. The checked CloneNotSupportedException is turned into
            // an unchecked IllegalStateException.
            return (Board) this.board.clone();

        } catch (CloneNotSupportedException e) {

            // should not happen
            throw new IllegalStateException("Could not clone the current board : " + e.getMessage());

        }
    }

    /**
     * "Delete" menu item is clicked (via auto-generated menu item).<br>
     * Deletes the selection in the board, if any.<br>
     * 
     * @param event
     *            Event to catch.
     * @see #cutOrDelete
     */
    private void deleteMenuItemActionPerformed(ActionEvent event) {
        Barricade.logger.finest("deleteMenuItemActionPerformed");

        // Delete shares cutOrDelete with Cut, with false so the overwritten cells are not kept.
        cutOrDelete(false);

    }

    /**
     * "Grid" check box menu item is clicked (via auto-generated menu item).<br>
     * Enable or not the display of the grid over the board.<br>
     * 
     * @param event
     *            Event to catch.
     * @see Initializer#updatePropertyFile
     */
    private void gridCheckBoxMenuItemActionPerformed(ActionEvent event) {
        Barricade.logger.finest("gridCheckBoxMenuItemActionPerformed");

        // store the setting and update property file
        Barricade.editorGridOption = ((JCheckBoxMenuItem) event.getSource()).getState();

        // The option is stored before the property file update, then repaint applies the grid
        // change immediately.
        Initializer.updatePropertyFile();

        // redraw
        repaint();
    }

    /**
     * "Open" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void openButtonActionPerformed(ActionEvent event) {
        openMenuItemActionPerformed(event);
    }

    /**
     * "Reload" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void reloadButtonActionPerformed(ActionEvent event) {
        reloadMenuItemActionPerformed(event);
    }

    /**
     * "Save" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void saveButtonActionPerformed(ActionEvent event) {
        saveMenuItemActionPerformed(event);
    }

    /**
     * "Save As" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void saveAsButtonActionPerformed(ActionEvent event) {
        saveAsMenuItemActionPerformed(event);
    }

    /**
     * "Fetch" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void fetchButtonActionPerformed(ActionEvent event) {
        fetchMenuItemActionPerformed(event);
    }

    /**
     * "Generate" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void generateButtonActionPerformed(ActionEvent event) {
        generateMenuItemActionPerformed(event);
    }

    /**
     * "Undo" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void undoButtonActionPerformed(ActionEvent event) {
        undoMenuItemActionPerformed(event);
    }

    /**
     * "Redo" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void redoButtonActionPerformed(ActionEvent event) {
        redoMenuItemActionPerformed(event);
    }

    /**
     * "Cut" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void cutButtonActionPerformed(ActionEvent event) {
        cutMenuItemActionPerformed(event);
    }

    /**
     * "Copy" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void copyButtonActionPerformed(ActionEvent event) {
        copyMenuItemActionPerformed(event);
    }

    /**
     * "Paste" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void pasteButtonActionPerformed(ActionEvent event) {
        pasteMenuItemActionPerformed(event);
    }

    /**
     * "Delete" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void deleteButtonActionPerformed(ActionEvent event) {
        deleteMenuItemActionPerformed(event);
    }

    /**
     * "Remove Column" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void removeColumnButtonActionPerformed(ActionEvent event) {
        removeColumnMenuItemActionPerformed(event);
    }

    /**
     * "Add Column" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void addColumnButtonActionPerformed(ActionEvent event) {
        addColumnMenuItemActionPerformed(event);
    }

    /**
     * "Remove Row" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void removeRowButtonActionPerformed(ActionEvent event) {
        removeRowMenuItemActionPerformed(event);
    }

    /**
     * "Add Row" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     */
    private void addRowButtonActionPerformed(ActionEvent event) {
        addRowMenuItemActionPerformed(event);
    }

    /**
     * "Full Cell" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#FULL_CELL
     */
    private void fullCellButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("fullCellButtonActionPerformed");

        actionDefineCells(CellType.FULL_CELL);
    }

    /**
     * "Play Cell" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#PLAY_CELL
     */
    private void playCellButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("playCellButtonActionPerformed");

        actionDefineCells(CellType.PLAY_CELL);
    }

    /**
     * "Goal Cell" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#GOAL_CELL
     */
    private void goalCellButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("goalCellButtonActionPerformed");

        actionDefineCells(CellType.GOAL_CELL);
    }

    /**
     * "Stone Cell" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#STONE_CELL
     */
    private void stoneCellButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("stoneCellButtonActionPerformed");

        actionDefineCells(CellType.STONE_CELL);
    }

    /**
     * "Home Cell 1" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#HOME_CELL_1
     */
    private void homeCell1ButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("homeCell1ButtonActionPerformed");

        actionDefineCells(CellType.HOME_CELL_1);
    }

    /**
     * "Home Cell 2" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#HOME_CELL_2
     */
    private void homeCell2ButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("homeCell2ButtonActionPerformed");

        actionDefineCells(CellType.HOME_CELL_2);
    }

    /**
     * "Home Cell 3" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#HOME_CELL_3
     */
    private void homeCell3ButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("homeCell3ButtonActionPerformed");

        actionDefineCells(CellType.HOME_CELL_3);
    }

    /**
     * "Home Cell 4" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#HOME_CELL_4
     */
    private void homeCell4ButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("homeCell4ButtonActionPerformed");

        actionDefineCells(CellType.HOME_CELL_4);
    }

    /**
     * "Home Cell 5" button is clicked (via auto-generated toolbar button).<br>
     * 
     * @param event
     *            Event to catch.
     * @see #actionDefineCells
     * @see CellType#HOME_CELL_5
     */
    private void homeCell5ButtonActionPerformed(ActionEvent event) {
        Barricade.logger.finest("homeCell5ButtonActionPerformed");

        actionDefineCells(CellType.HOME_CELL_5);
    }

    /**
     * Simple <code>UndoableEdit</code> implementation that swaps the whole board.<br>
     * 
     */
    private class UndoableBoardEdit extends AbstractUndoableEdit {

        /**
         * Board before the edit.<br>
         * 
         */
        private Board oldBoard = null;

        /**
         * Board after the edit.<br>
         * 
         */
        private Board newBoard = null;

        /**
         * Simple <code>UndoableEdit</code> constructor.<br>
         * 
         * @param oldBoard
         *            Board before the edit.
         * @param newBoard
         *            Board after the edit.
         * @see #oldBoard
         * @see #newBoard
         */
        public UndoableBoardEdit(Board oldBoard, Board newBoard) {
            // Holds both boards as given. Callers pass separate clones taken before and after the
            // change.
            super();

            this.oldBoard = oldBoard;
            this.newBoard = newBoard;
        }

        /**
         * Redo an edit.<br>
         * Restore the board after the edit.<br>
         * 
         * @see #newBoard
         * @see #updateDisplay
         */
        @Override
        public void redo() throws CannotRedoException {
            // super.redo throws CannotRedoException when the edit cannot be redone, so the board
            // is only swapped on a valid call. updateDisplay then resets the selection and emits
            // 222, reporting redo like any other modification.
            super.redo();

            // set a copy of the stored board, so that later edits leave the stored one unchanged
            board = this.newBoard;
            board = cloneCurrentBoard();

            // update display
            updateDisplay();
        }

        /**
         * Undo an edit.<br>
         * Restore the board before the edit.<br>
         * 
         * @see #oldBoard
         * @see #updateDisplay
         */
        @Override
        public void undo() throws CannotUndoException {
            // super.undo throws CannotUndoException when the edit cannot be undone, so the board
            // is only swapped on a valid call. The selection is reset and 222 is emitted, as for
            // redo.
            super.undo();

            // set a copy of the stored board, so that later edits leave the stored one unchanged
            board = this.oldBoard;
            board = cloneCurrentBoard();

            // update display
            updateDisplay();
        }

        /**
         * Update display, including board modification event generation.<br>
         * 
         * @see #resetSelection
         * @see #generateEvent
         */
        private void updateDisplay() {

            // reset selection: the boards on either side may differ in size, so the old selection
            // is dropped before the display refresh
            resetSelection();

            // generate an event (board modified)
            generateEvent(EditorStateMachine.MODIFY_EVENT);

        }

    }

	private void homeCell6ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_homeCell6ButtonActionPerformed
		Barricade.logger.finest("homeCell6ButtonActionPerformed");
		actionDefineCells(CellType.HOME_CELL_6);
	}// GEN-LAST:event_homeCell6ButtonActionPerformed

	private void outCell1ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell1ButtonActionPerformed
		Barricade.logger.finest("outCell1ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_1);
	}// GEN-LAST:event_outCell1ButtonActionPerformed

	private void outCell2ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell2ButtonActionPerformed
		Barricade.logger.finest("outCell2ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_2);
	}// GEN-LAST:event_outCell2ButtonActionPerformed

	private void outCell3ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell3ButtonActionPerformed
		Barricade.logger.finest("outCell3ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_3);
	}// GEN-LAST:event_outCell3ButtonActionPerformed

	private void outCell4ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell4ButtonActionPerformed
		Barricade.logger.finest("outCell4ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_4);
	}// GEN-LAST:event_outCell4ButtonActionPerformed

	private void outCell5ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell5ButtonActionPerformed
		Barricade.logger.finest("outCell5ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_5);
	}// GEN-LAST:event_outCell5ButtonActionPerformed

	private void outCell6ButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_outCell6ButtonActionPerformed
		Barricade.logger.finest("outCell6ButtonActionPerformed");
		actionDefineCells(CellType.OUT_CELL_6);
	}// GEN-LAST:event_outCell6ButtonActionPerformed

	private void editorPanelMouseDragged(MouseEvent evt) {// GEN-FIRST:event_editorPanelMouseDragged
		Barricade.logger.finest("editorPanelMouseDragged");
		// Drag events are ignored until both board and skin are set.
		if ((board == null) || (skin == null)) {
			Barricade.logger.finest("null board or skin");
			return;
		}

		Point point = evt.getPoint();
		CellCoordinates coordinates = editorClickToBoardCellCoordinates(point);
		Barricade.logger.finest("Mouse dragged on editor panel at point : " + point + " which is board cell : " + coordinates);

		updateSelectedCellVariablesAndDisplay(coordinates);
	}// GEN-LAST:event_editorPanelMouseDragged

	private void editorPanelMouseReleased(MouseEvent evt) {// GEN-FIRST:event_editorPanelMouseReleased
		Barricade.logger.finest("editorPanelMouseReleased");
		if ((board == null) || (skin == null)) {
			Barricade.logger.finest("null board or skin");
			return;
		}

		Point point = evt.getPoint();
		CellCoordinates coordinates = editorClickToBoardCellCoordinates(point);
		Barricade.logger.finest("Mouse released on editor panel at point : " + point + " which is board cell : " + coordinates);

		updateSelectedCellVariablesAndDisplay(coordinates);
	}// GEN-LAST:event_editorPanelMouseReleased

	private void editorPanelMousePressed(MouseEvent evt) {// GEN-FIRST:event_editorPanelMousePressed
		Barricade.logger.finest("editorPanelMousePressed");
		if ((board == null) || (skin == null)) {
			Barricade.logger.finest("null board or skin");
			return;
		}

		Point point = evt.getPoint();
		CellCoordinates coordinates = editorClickToBoardCellCoordinates(point);
		Barricade.logger.finest("Mouse pressed on editor panel at point : " + point + " which is board cell : " + coordinates);

		mousePressedCellCoord = coordinates;
		// A press outside the board clears the selection; a press inside starts a new one at that
		// cell.
		if (coordinates == null) {
			Barricade.logger.finest("Pressed mouse button out of board area");
			selectedCellsUpperLeftCellCoord = null;
			selectedCellsLowerRightCellCoord = null;
			someSelectedCells = false;
			updateDisplayWithCurrentState();
		} else {
			updateSelectedCellVariablesAndDisplay(mousePressedCellCoord);
		}
	}// GEN-LAST:event_editorPanelMousePressed

	private void tutorialMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_tutorialMenuItemActionPerformed
		UpdateSystem.visitEditorHelpURL();
	}// GEN-LAST:event_tutorialMenuItemActionPerformed

	/**
	 * Toolbar buttons delegate to the menu handlers so both paths behave the same.
	 */
	private void removeDiagButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_removeDiagButtonActionPerformed
		removeDiagMenuItemActionPerformed(evt);
	}// GEN-LAST:event_removeDiagButtonActionPerformed

	private void addDiagButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addDiagButtonActionPerformed
		addDiagMenuItemActionPerformed(evt);
	}// GEN-LAST:event_addDiagButtonActionPerformed

	private void closeMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_closeMenuItemActionPerformed
		Barricade.logger.finest("closeMenuItemActionPerformed");
		// The section is released in finally so that cancelling through the early return does not
		// leave it held.
		editorState.takeEventGenerationSection();

		try {
			ActionMessage actionMessage = null;
			// Only states 201 and 203 ask for confirmation; in any other state the project closes
			// at once.
			switch (editorState.getCurrentState()) {
			case EditorStateMachine.NEW_STATE:
				actionMessage = ActionMessage.FILE_NOT_SAVED;
				break;
			case EditorStateMachine.LOADED_MODIFIED_STATE:
				actionMessage = ActionMessage.UNSAVED_CHANGES;
				break;
			}

			// Ask for the user to confirm the action
			if ((actionMessage != null) && (!askForActionConfirmation(actionMessage))) {
				Barricade.logger.finest("User canceled the close action");
				return;
			}
		} finally {
			editorState.releaseEventGenerationSection();
		}

		// Reset board variables
		board = null;
		// Fields are reset only after the section is released and the user has agreed.
		boardName = "";
		intBoardNames = new HashMap<Locale, String>();
		authorName = "";
		authorWebSite = "";
		authorMail = "";

		// Update the project variables and inform owner of the state change
		updateVariablesAfterNewOrLoadOrCloseProject(true);
		generateEvent(EditorStateMachine.CLOSE_EVENT);
	}// GEN-LAST:event_closeMenuItemActionPerformed

	private void closeButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_closeButtonActionPerformed
		closeMenuItemActionPerformed(evt);
	}// GEN-LAST:event_closeButtonActionPerformed

	private void validateMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_validateMenuItemActionPerformed
		Barricade.logger.finest("validateMenuItemActionPerformed");

		Board.ValidBoardInfo validBoardInfo = validateBoardAndDisplayResult(false);

		// Null from validation means the board failed: two beeps 200 ms apart. A valid board gets
		// one beep.
		if (validBoardInfo == null) {
			Toolkit.getDefaultToolkit().beep();
			try {
				// The sleep runs on the thread handling the event; an interrupt only shortens the
				// gap and the second beep still sounds.
				Thread.sleep(MULTI_BEEPS_INTERVAL_TIME);
			} catch (InterruptedException e) {
			}
			Toolkit.getDefaultToolkit().beep();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}// GEN-LAST:event_validateMenuItemActionPerformed

	private void validateButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_validateButtonActionPerformed
		validateMenuItemActionPerformed(evt);
	}// GEN-LAST:event_validateButtonActionPerformed

	private void addColumnMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addColumnMenuItemActionPerformed
		Barricade.logger.finest("addColumnMenuItemActionPerformed");
		// The current selection may lie outside the resized board, so it is cleared first.
		resetSelection();

		// Cloned before board is replaced, so the undo edit keeps the old layout.
		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int newXLength = xSize + 1;
		int newYLength = ySize;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				// The new column is the highest x and is filled with FullCell; existing cells keep
				// their x.
				if (x != newXLength - 1) {
					newCells[x][y] = board.getCell(x, y);
				} else {
					newCells[x][y] = new FullCell();
				}
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_addColumnMenuItemActionPerformed

	private void removeColumnMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_removeColumnMenuItemActionPerformed
		Barricade.logger.finest("removeColumnMenuItemActionPerformed");
		resetSelection();

		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		// Drops the highest x column. Nothing here checks the size first; on a one-column board
		// the result has no columns.
		int newXLength = xSize - 1;
		int newYLength = ySize;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				newCells[x][y] = board.getCell(x, y);
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_removeColumnMenuItemActionPerformed

	private void addRowMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addRowMenuItemActionPerformed
		Barricade.logger.finest("addRowMenuItemActionPerformed");
		resetSelection();

		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int newXLength = xSize;
		int newYLength = ySize + 1;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				// The new row goes in at y 0, so every existing cell moves up by one y.
				if (y == 0) {
					newCells[x][y] = new FullCell();
				} else {
					newCells[x][y] = board.getCell(x, y - 1);
				}
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_addRowMenuItemActionPerformed

	private void removeRowMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_removeRowMenuItemActionPerformed
		Barricade.logger.finest("removeRowMenuItemActionPerformed");
		resetSelection();

		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int newXLength = xSize;
		int newYLength = ySize - 1;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				// Drops row y 0; every remaining cell moves down by one y.
				newCells[x][y] = board.getCell(x, y + 1);
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_removeRowMenuItemActionPerformed

	private void addDiagMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addDiagMenuItemActionPerformed
		Barricade.logger.finest("addDiagMenuItemActionPerformed");
		resetSelection();

		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int newXLength = xSize + 1;
		int newYLength = ySize + 1;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				// Combines add-column and add-row: a new highest-x column and a new y 0 row, both
				// of FullCell, with old cell (x, y) moving to (x, y + 1).
				if (x != newXLength - 1) {
					if (y == 0) {
						newCells[x][y] = new FullCell();
					} else {
						newCells[x][y] = board.getCell(x, y - 1);
					}
				} else {
					newCells[x][y] = new FullCell();
				}
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_addDiagMenuItemActionPerformed

	private void removeDiagMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_removeDiagMenuItemActionPerformed
		Barricade.logger.finest("removeDiagMenuItemActionPerformed");
		resetSelection();

		Board oldClonedBoard = cloneCurrentBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int newXLength = xSize - 1;
		int newYLength = ySize - 1;
		Cell[][] newCells = new Cell[newXLength][newYLength];

		for (int x = 0; x < newXLength; x++) {
			for (int y = 0; y < newYLength; y++) {
				// Reverses the diagonal add by dropping the highest x column and row y 0.
				newCells[x][y] = board.getCell(x, y + 1);
			}
		}

		board = new Board(newXLength, newYLength, newCells, null);

		Board newClonedBoard = cloneCurrentBoard();

		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_removeDiagMenuItemActionPerformed

	private void renameButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_renameButtonActionPerformed
		renameMenuItemActionPerformed(evt);
	}// GEN-LAST:event_renameButtonActionPerformed

	private void renameMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_renameMenuItemActionPerformed
		Barricade.logger.finest("renameMenuItemActionPerformed");
		RenameDialog renameDialog = new RenameDialog(this, boardName, intBoardNames, authorName, authorWebSite, authorMail);
		// Cancel or an unchanged dialog returns before any event, so the editor state only changes
		// on a real rename. Name changes are not recorded in undoManager.
		if (!renameDialog.isOkPushed() || !renameDialog.isNamesChanged()) {
			return;
		}

		boardName = renameDialog.getNewDefaultName();
		intBoardNames = renameDialog.getNewIntNames();
		authorName = renameDialog.getNewAuthorName();
		authorWebSite = renameDialog.getNewAuthorWebSite();
		authorMail = renameDialog.getNewAuthorMail();

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}// GEN-LAST:event_renameMenuItemActionPerformed

	private void fetchMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_fetchMenuItemActionPerformed
		Barricade.logger.finest("fetchMenuItemActionPerformed");

		// Same confirmation rule as closing: only states 201 and 203 ask, and finally releases the
		// section on cancel.
		editorState.takeEventGenerationSection();

		try {
			ActionMessage actionMessage = null;
			switch (editorState.getCurrentState()) {
			case EditorStateMachine.NEW_STATE:
				actionMessage = ActionMessage.FILE_NOT_SAVED;
				break;
			case EditorStateMachine.LOADED_MODIFIED_STATE:
				actionMessage = ActionMessage.UNSAVED_CHANGES;
				break;
			}

			// Ask for the user to confirm the action
			if ((actionMessage != null) && (!askForActionConfirmation(actionMessage))) {
				Barricade.logger.finest("User canceled the fetch action");
				return;
			}
		} finally {
			editorState.releaseEventGenerationSection();
		}

		// Ask the user for an installed board file
		BoardManagerDialog boardManagerDialog = new BoardManagerDialog(this, BoardManagerDialog.SELECTOR_MODE, null);
		if (!boardManagerDialog.isOkPushed()) {
			Barricade.logger.finest("User canceled fetch action");
			return;
		}
		BoardFile selectedBoardFile = boardManagerDialog.getSelectedBoardFile();
		Barricade.logger.finest("User confirmed fetch action for " + selectedBoardFile);

		Board fetchedBoard = null;
		try {
			// Any Throwable, not only exceptions, is reported. board is assigned only after the
			// load succeeds, so a failure leaves the open project as it was.
			fetchedBoard = GameFactory.createGameFromBoardFile(selectedBoardFile.getPath(), skin).getBoard();
		} catch (Throwable t) {
			Barricade.logger.finest("Error creating board project file from board file: " + Misc.throwableToString(t));
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this,
					MessageFormat.format(Barricade.messages.getString("board_editor_error_creating_board_project_from_board_file"),
							selectedBoardFile), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);

			return;
		}

		// Get the new board from the returned board file
		board = fetchedBoard;

		// The fetched board gets the localized default name; localized names and author fields
		// start empty.
		boardName = Barricade.messages.getString("board_editor_frame_info_panel_board_name_default");
		intBoardNames = new HashMap<Locale, String>();
		authorName = "";
		authorWebSite = "";
		authorMail = "";

		// Cleared so the fetched board is not tied to any project file.
		boardProjectFilePath = null;

		// Update the project variables and inform owner of the state change
		updateVariablesAfterNewOrLoadOrCloseProject(false);
		generateEvent(EditorStateMachine.NEW_EVENT);
	}// GEN-LAST:event_fetchMenuItemActionPerformed

	private void backMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_backMenuItemActionPerformed
		closeWindow(false);
	}// GEN-LAST:event_backMenuItemActionPerformed

	private void shareMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_shareMenuItemActionPerformed
		UpdateSystem.visitBoardDownloadURL();
	}// GEN-LAST:event_shareMenuItemActionPerformed

	private void actionDefineCells(CellType cellType) {
		Barricade.logger.finest("actionDefineCells with " + cellType);

		// Cloned before the loop writes into board, so the undo edit keeps the pre-edit cells.
		Board oldClonedBoard = cloneCurrentBoard();

		// Upper-left gives min x and max y, lower-right max x and min y. Both corners must be set
		// before this runs; the whole inclusive rectangle is replaced.
		int xSelectedMin = selectedCellsUpperLeftCellCoord.getXPosition();
		int ySelectedMax = selectedCellsUpperLeftCellCoord.getYPosition();
		int xSelectedMax = selectedCellsLowerRightCellCoord.getXPosition();
		int ySelectedMin = selectedCellsLowerRightCellCoord.getYPosition();

		for (int i = xSelectedMin; i <= xSelectedMax; i++) {
			for (int j = ySelectedMin; j <= ySelectedMax; j++) {
				switch (cellType) {
				case FULL_CELL:
					board.setCell(i, j, new FullCell());
					break;
				case PLAY_CELL:
					board.setCell(i, j, new PlayCell(null));
					break;
				case GOAL_CELL:
					board.setCell(i, j, new GoalCell(null));
					break;
				case STONE_CELL:
					board.setCell(i, j, new StoneCell(null));
					break;
				case HOME_CELL_1:
					// Player indexes are zero-based: HOME_CELL_1 becomes index 0 and HOME_CELL_6
					// index 5. The OUT_CELL cases follow the same rule.
					board.setCell(i, j, new HomeCell(null, 0));
					break;
				case HOME_CELL_2:
					board.setCell(i, j, new HomeCell(null, 1));
					break;
				case HOME_CELL_3:
					board.setCell(i, j, new HomeCell(null, 2));
					break;
				case HOME_CELL_4:
					board.setCell(i, j, new HomeCell(null, 3));
					break;
				case HOME_CELL_5:
					board.setCell(i, j, new HomeCell(null, 4));
					break;
				case HOME_CELL_6:
					board.setCell(i, j, new HomeCell(null, 5));
					break;
				case OUT_CELL_1:
					board.setCell(i, j, new OutCell(null, 0));
					break;
				case OUT_CELL_2:
					board.setCell(i, j, new OutCell(null, 1));
					break;
				case OUT_CELL_3:
					board.setCell(i, j, new OutCell(null, 2));
					break;
				case OUT_CELL_4:
					board.setCell(i, j, new OutCell(null, 3));
					break;
				case OUT_CELL_5:
					board.setCell(i, j, new OutCell(null, 4));
					break;
				case OUT_CELL_6:
					board.setCell(i, j, new OutCell(null, 5));
					break;
				}
			}
		}

		// Generate undoable edit
		Board newClonedBoard = cloneCurrentBoard();
		UndoableBoardEdit edit = new UndoableBoardEdit(oldClonedBoard, newClonedBoard);
		undoManager.addEdit(edit);

		generateEvent(EditorStateMachine.MODIFY_EVENT);
	}

	/**
	 * Checks whether all the cells in the copied cells array are of the same
	 * type
	 * 
	 * @return A clone of the cell which is of the same type as all the cells in
	 * the copied cells array; or null if the cells in the copied cells array
	 * are not of the same type
	 */
	private Cell areCopiedCellsAllOfSameType() {
		// copiedCells must hold at least one column. The first column's length is used for every
		// column.
		if (copiedCells == null) {
			throw new IllegalArgumentException("Copied cells cannot be null");
		}

		// Check all the cells in the copied cells parameters have the same type
		int xLength = copiedCells.length;
		int yLength = copiedCells[0].length;
		Cell currentCell = null;
		for (int x = 0; x < xLength; x++) {
			for (int y = 0; y < yLength; y++) {
				if (currentCell == null) {
					currentCell = copiedCells[x][y];
				} else if (!copiedCells[x][y].equals(currentCell)) {
					return null;
				}
			}
		}

		// Return a copy of the cell which is of the same type as all the cells
		// in the copied cells array
		if (currentCell != null) {
			try {
				return (Cell) currentCell.clone();
			} catch (CloneNotSupportedException e) {
				// A failed clone also yields null, so null does not only mean mixed cells.
				return null;
			}
		}

		return null;
	}

	/**
	 * Pastes the provided source cells starting at the upper left coordinates
	 * of the selection, without resizing the source cells if necessary, and by
	 * overwriting all the cells starting from the upper left coordinates of the
	 * selection
	 * 
	 * @param sourceCells
	 *            The source cells to copy
	 * 
	 * @return A 2D array of cell containing the content of the modified cells,
	 *         cloned before modification, whose dimensions are the minimum of
	 *         the source cells and the selection dimensions; or null if there
	 *         were no selected cells
	 */
	private Cell[][] overwriteCellsOfSelection(Cell[][] sourceCells) {
		Barricade.logger.finest("overwriteCellsOfSelection (Exact buffer)");
		// Each check rejects an empty source with its own numbered message (1, 2, 3), telling
		// which dimension was empty.
		if (sourceCells == null) {
			throw new IllegalArgumentException("Source cells cannot be null");
		}
		if (sourceCells.length == 0) {
			throw new IllegalArgumentException("Source cells must at least contain 1 cell (1)");
		}
		if (sourceCells[0] == null) {
			throw new IllegalArgumentException("Source cells must at least contain 1 cell (2)");
		}
		if (sourceCells[0].length == 0) {
			throw new IllegalArgumentException("Source cells must at least contain 1 cell (3)");
		}

		// With no selection the board is left as is and null is returned.
		if (!someSelectedCells) {
			Barricade.logger.finest("No selected cells");
			return null;
		}

		// Corner layout as on the fields: upper-left gives min x and max y, lower-right gives max
		// x and min y.
		int xSelectedMin = selectedCellsUpperLeftCellCoord.getXPosition();
		int ySelectedMax = selectedCellsUpperLeftCellCoord.getYPosition();
		int xSelectedMax = selectedCellsLowerRightCellCoord.getXPosition();
		int ySelectedMin = selectedCellsLowerRightCellCoord.getYPosition();

		int xSelectedLength = xSelectedMax - xSelectedMin + 1;
		int ySelectedLength = ySelectedMax - ySelectedMin + 1;

		int xSourceLength = sourceCells.length;
		int ySourceLength = sourceCells[0].length;

		// The overlap is the smaller of source and selection in each direction. Nothing outside
		// the selection is written, and the source is not repeated to fill a larger selection.
		int xOriginalLength = Math.min(xSourceLength, xSelectedLength);
		int yOriginalLength = Math.min(ySourceLength, ySelectedLength);

		Barricade.logger.finest("Selected cells dimensions : xSelectedLength=" + xSelectedLength + ", ySelectedLength="
				+ ySelectedLength);
		Barricade.logger.finest("Source cells dimensions : xSourceLength=" + xSourceLength + ", ySourceLength=" + ySourceLength);
		Barricade.logger.finest("Original cells dimensions : xOriginalLength=" + xOriginalLength + ", yOriginalLength="
				+ yOriginalLength);

		// Store the old cell contents to return them
		// Perform the actual replacement of cells

		Cell[][] originalCells = new Cell[xOriginalLength][yOriginalLength];

		for (int j = yOriginalLength - 1; j >= 0; j--) {
			for (int i = 0; i < xOriginalLength; i++) {
				// Columns start at the selection's left edge and at source column 0, so surplus
				// source columns on the right are dropped.
				int xBoard = xSelectedMin + i;
				// Rows are filled from the selection's top y downward, so the source's highest
				// rows land on the selection's top rows and any extra low rows of the source are
				// dropped. Example: a selection of x 2..4, y 5..6 and a 2x3 source overlap in 2x2;
				// j=1 writes board y 6 from source y 2, j=0 writes board y 5 from source y 1, and
				// source y 0 is never used.
				int yBoard = ySelectedMax - yOriginalLength + j + 1;
				int xSource = i;
				int ySource = ySourceLength - yOriginalLength + j;

				// Fill original cells for undo feature
				Cell originalCell = null;
				try {
					// The old cell is cloned before setCell replaces it, so the returned array
					// keeps the pre-paste content.
					originalCell = (Cell) board.getCell(xBoard, yBoard).clone();
				} catch (CloneNotSupportedException e) {
					throw new IllegalStateException("Not clonable cell : this should not happen : "
							+ board.getCell(xBoard, yBoard));
				}
				// originalCells uses the same i and j as the write, so originalCells[i][j] is the
				// pre-paste cell at (xSelectedMin + i, ySelectedMax - yOriginalLength + j + 1).
				originalCells[i][j] = originalCell;

				// Fill the board with a clone of the source cell
				Cell newBoardCell = null;
				try {
					// Each write gets its own clone, so the board never holds the same Cell object
					// as the source array or as another pasted cell.
					newBoardCell = (Cell) sourceCells[xSource][ySource].clone();
				} catch (CloneNotSupportedException e) {
					throw new IllegalStateException("Not clonable cell : this should not happen : "
							+ sourceCells[xSource][ySource]);
				}
				board.setCell(xBoard, yBoard, newBoardCell);
			}
		}

		Barricade.logger.finest("Original Cells (Exact buffer) : \n" + Cell.cellMatrixToString(originalCells));

		return originalCells;
	}

    /*************************************************
     * 
     * Gestion de la selection sur le planche
     * 
     */

    /**
     * 
     * Retourne les cellules precedemment presentes dans les cases selectionnees
     * et ecrase toutes les cellules selectionees par le type de cellule specifiee.
     * 
     * Si aucune cellules n'est currentlement selectionees, la fonction retourne
     * null.
     * 
     *
     * @return Les cellules originellement contenues dans les cases selectionnees
     */
    private Cell[][] overwriteCellsOfSelection(Cell sameTypeCell) {
        Barricade.logger.finest("overwriteCellsOfSelection (Same type cell)");
        
        // This check comes before the selection test, so a null cell throws even when nothing is
        // selected.
        if (sameTypeCell == null) throw new IllegalArgumentException("Same type cell cannot be null");
        if (!someSelectedCells) {
            Barricade.logger.finest("No selected cells");
            return null;
        }
        
        int selectedXPositionMin = selectedCellsUpperLeftCellCoord.getXPosition();
        int selectedYPositionMax = selectedCellsUpperLeftCellCoord.getYPosition();
        int selectedXPositionMax = selectedCellsLowerRightCellCoord.getXPosition();
        int selectedYPositionMin = selectedCellsLowerRightCellCoord.getYPosition();
        
        int xSelectedLength = selectedXPositionMax - selectedXPositionMin + 1;
        int ySelectedLength = selectedYPositionMax - selectedYPositionMin + 1;

        Barricade.logger.finest("Selected cells dimensions : xSelectedLength="+xSelectedLength+", ySelectedLength="+ySelectedLength);

        // Indexed [x][y], with [0][0] at the lower-left selected cell, the same layout
        // getSelection returns.
        Cell[][] originalCells = new Cell[xSelectedLength][ySelectedLength];

        /*
         * Les indices dans originalCells commencent en bas a gauche de la selection,
         * comme les positions des cellules dans le board
         */
        for (int originalCellsIndice1=ySelectedLength-1;originalCellsIndice1 >= 0;originalCellsIndice1--) {
            for (int originalCellsIndice0=0;originalCellsIndice0<xSelectedLength;originalCellsIndice0++) {
                int boardCellXPosition = selectedXPositionMin+originalCellsIndice0;
                // This equals selectedYPositionMin + originalCellsIndice1, so index 0 is the
                // bottom row of the selection. With Y max 5 and Y length 3, index 0 gives 5 - 3 +
                // 0 + 1 = 3, the lowest selected row.
                int boardCellYPosition = selectedYPositionMax-ySelectedLength+originalCellsIndice1+1;


                Cell clonedCell = null;
                try {
                    // The original is cloned before setCell replaces it, so the returned array
                    // does not change with the board.
                    clonedCell = (Cell) board.getCell(boardCellXPosition, boardCellYPosition).clone();
                }
                catch (CloneNotSupportedException e) {
                    throw new IllegalStateException("Not clonable cell : this should not happen : "+board.getCell(boardCellXPosition, boardCellYPosition));
                }
                originalCells[originalCellsIndice0][originalCellsIndice1] = clonedCell;


                Cell cloneForTheBoard = null;
                try {
                    // A fresh clone for each position means no two board cells share one Cell
                    // instance, and sameTypeCell itself never enters the board.
                    cloneForTheBoard= (Cell) sameTypeCell.clone();
                }
                catch (CloneNotSupportedException e) {
                    throw new IllegalStateException("Not clonable cell : this should not happen : "+sameTypeCell);
                }
                board.setCell(boardCellXPosition, boardCellYPosition, cloneForTheBoard);
            }
        }

        Barricade.logger.finest("Original Cells (Same type cell) : \n"+Cell.cellMatrixToString(originalCells));
        
        return originalCells;
    }

    /**
     * 
     * Retourne les cellules contenues dans les cases selectionnees
     * 
     * Si aucune cellule n'est selectionnee, la fonction retourne null.
     * 
     *
     * @param deepCopy Si les objets cellules retournees vont etre reutilisees dans le board, il faut faire une copie profonde.
     *                        Sinon : une reference suffit egalement.
     * @return Les cellules originellement contenues dans les cases selectionnees
     */
    private Cell[][] getSelection(boolean deepCopy) {
        // Returns null, not an empty array, when nothing is selected.
        if (!someSelectedCells) return null;
        
        int selectedXPositionMin = selectedCellsUpperLeftCellCoord.getXPosition();
        int selectedYPositionMax = selectedCellsUpperLeftCellCoord.getYPosition();
        int selectedXPositionMax = selectedCellsLowerRightCellCoord.getXPosition();
        int selectedYPositionMin = selectedCellsLowerRightCellCoord.getYPosition();
        
        int xSelectedLength = selectedXPositionMax - selectedXPositionMin + 1;
        int ySelectedLength = selectedYPositionMax - selectedYPositionMin + 1;

        
        /*
         * Tableau de cellules selectionnees
         * 
         * Les indexes du tableau commencent en bas a gauche de la selection,
         * comme les positions des cellules dans le board
         */
        Cell[][] selectedCells = new Cell[xSelectedLength][ySelectedLength];

        for (int xSelectedIndex=0;xSelectedIndex < xSelectedLength;xSelectedIndex++) {
            for (int ySelectedIndex=0;ySelectedIndex < ySelectedLength;ySelectedIndex++) {
                int xBoardIndex = selectedXPositionMin+xSelectedIndex;
                // Rows are read upward from the lower-right corner's Y, giving the same index
                // order as overwriteCellsOfSelection.
                int yBoardIndex = selectedYPositionMin+ySelectedIndex;
                Cell cell = board.getCell(xBoardIndex, yBoardIndex);
                // Without deepCopy the array holds the board's own Cell objects, so changing them
                // changes the board.
                if (deepCopy) {
                    try {
                        cell = (Cell) cell.clone();
                    }
                    catch (CloneNotSupportedException e) {
                        throw new IllegalStateException("Not clonable cell : this should not happen : "+cell);
                    }
                }
                selectedCells[xSelectedIndex][ySelectedIndex] = cell;
            }
        }
        Barricade.logger.finest("Selected Cells : \n"+Cell.cellMatrixToString(selectedCells));

        return selectedCells;
    }
    
   private void updateSelectedCellVariablesAndDisplay(CellCoordinates endCellCoord) {
        // Returning here leaves the previous selection and display unchanged.
        if (endCellCoord == null) {
            Barricade.logger. finest("Released mouse button out of board area");
            return;
        }
        if (mousePressedCellCoord == null) {
            Barricade.logger.finest("Dragged mouse from board area and now being out of board area");
            return;
        }
        
        // Min and max give the same rectangle whatever direction the mouse was dragged. Pressing
        // at (4,1) and releasing at (2,3) gives upper-left (2,3) and lower-right (4,1).
        int selectedXPositionMax = Math.max(mousePressedCellCoord.getXPosition(),endCellCoord.getXPosition());
        int selectedXPositionMin = Math.min(mousePressedCellCoord.getXPosition(),endCellCoord.getXPosition());
        int selectedYPositionMax = Math.max(mousePressedCellCoord.getYPosition(),endCellCoord.getYPosition());
        int selectedYPositionMin = Math.min(mousePressedCellCoord.getYPosition(),endCellCoord.getYPosition());

        selectedCellsUpperLeftCellCoord = new CellCoordinates(selectedXPositionMin,selectedYPositionMax);
        selectedCellsLowerRightCellCoord = new CellCoordinates(selectedXPositionMax,selectedYPositionMin);        
        someSelectedCells = true;

        Barricade.logger.finest("Selected cells from upper left cell "+selectedCellsUpperLeftCellCoord+" to lowwer right cell "+selectedCellsLowerRightCellCoord);
        updateDisplayWithCurrentState();
   }
    
    
   /*
    * Re-affiche la planche a jour de la situation en cours de traitement
    */
   private void updateDisplayWithCurrentState() {
       // The section is released in finally so an exception while refreshing does not leave it
       // held.
       editorState.takeEventGenerationSection();
       try {
            updateWithNewState(editorState.getCurrentState());
       }
       finally {
            editorState.releaseEventGenerationSection();
       }
   }

   /**
    * 
    * Retourne la cellule de la planche ou le clic de l'utilisateur est fait
    * 
    * Si la case n'est pas sur la planche, null est retourne
    * 
    * @param userClick Le point clique dans le panneau de l'editeur
    * @return La cellule de la planche ou a clique l'utilisateur
    */
    private CellCoordinates editorClickToBoardCellCoordinates(Point userClick) {
        Point boardDisplayAreaOrigin = this.editorPanel.computeBoardDisplayAreaOrigin();

        int boardDisplayAreaXOrigin = (int) boardDisplayAreaOrigin.getX();
        int boardDisplayAreaYOrigin = (int) boardDisplayAreaOrigin.getY();

        int boardDisplayX = (int) userClick.getX()-boardDisplayAreaXOrigin;
        int boardDisplayY = (int) userClick.getY()-boardDisplayAreaYOrigin;

        // Needs board and skin to be set. The area is cell count times pixels per cell: 10 columns
        // of 32 pixels give 320.
        int boardDisplayAreaXLength = this.board.getXSize()*this.skin.getXCellSize();
        int boardDisplayAreaYLenght = this.board.getYSize()*this.skin.getYCellSize();

        // The range check must come before the divisions below. Integer division truncates toward
        // zero, so a click a few pixels left of or above the board would otherwise land in column
        // 0 or the top row.
        boolean clickOnBoardX = boardDisplayX >= 0 && boardDisplayX < boardDisplayAreaXLength;
        boolean clickOnBoardY = boardDisplayY >= 0 && boardDisplayY < boardDisplayAreaYLenght;

        if (clickOnBoardX && clickOnBoardY) {
            int xCellPosition = boardDisplayX / this.skin.getXCellSize();
            // Screen Y grows downward and board Y grows upward, so the row is flipped. With 10
            // rows of 32 pixels, display Y 0 maps to row 9 and display Y 319 maps to row 0.
            int yCellPosition = this.board.getYSize()-1-(boardDisplayY / this.skin.getYCellSize());

            return new CellCoordinates(xCellPosition, yCellPosition);
        }
        return null;
    }
   
    /**
     * 
     * Remet la selection a null
     * 
     */
    private void resetSelection() {
        // All three fields are cleared together so the flag never disagrees with the corners.
        someSelectedCells = false;
        selectedCellsUpperLeftCellCoord = null;     
        selectedCellsLowerRightCellCoord = null;      
    }
   
    /**
     * 
     * Selectionne la case en haut a gauche de la planche
     * si une planche est presente
     * 
     * Dangereux : l'operation de selection (affichage), doit avoir lieu apres
     * 
     */
    private void setInitialSelection() {
        if (board != null) {
            int xPosition = 0;
            int yPosition = this.board.getYSize()-1;
            
            someSelectedCells = true;
            selectedCellsUpperLeftCellCoord = new CellCoordinates(xPosition, yPosition);
            // Both corners are the same cell, giving a 1 by 1 selection at column 0 in the top
            // row. Nothing is redrawn here, so the display must be refreshed after this call. When
            // board is null the previous selection is kept.
            selectedCellsLowerRightCellCoord = new CellCoordinates(xPosition, yPosition);
        }
    }
   
    /************************************************
     * 
     * Gestion des evenements
     * 
     */

    /**
     * 
     * Genere un evenement (associe a un bouton)
     * 
     * @param eventId 
     */
    private void generateEvent(int eventId) {
        /*
         * Il faut avoir le verrou de prise de section d'evenements
         */
        this.editorState.takeEventGenerationSection();
        // The section taken above is not released in this method.
        this.editorState.notifyNewEvent(eventId);
    }
    
    
    /******************************************
     * 
     * Gestion de la StateMachine
     * 
     */

    /*
     * Retourne le plateau modele des actions faites par l'utilisateur
     */
    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    /*
     * Les cellules ont des valeurs de pixels constantes : elles dependent du skin
     */
    public Skin getSkin() {
        return skin;
    }

    public void initStateMachine() {
        Barricade.logger.fine("Initializing state machine");
        this.stateMachine = new EditorStateMachine();
        stateMachine.addEventProvider(this);
        // In state 200 every edition and item button is disabled, so the frame starts with no
        // editing possible.
        stateMachine.startStateMachineWithState(EditorStateMachine.NONE_STATE);
    }

    public StateKeeper getStateKeeper() {
        return editorState;
    }
    public void setStateKeeper(StateKeeper state) {
        this.editorState = state;
    }
    
    /**
     * The whole frame is recomputed from the state and the selection fields, so a change to those
     * fields shows only after this runs.
     */
    public void updateWithNewState(int state) {
        Barricade.logger.finest("updateWithNewState with state : "+EditorStateMachine.stateToString(state));
        updateTitle(state);
        updateMenus(state);
        updateToolBars(state);
        updateInfoPanel(state);
        updateConsolePanel(state);
        updateBoardBackgoundImage();
        
        this.repaint();
        /*
         * Pour que la scroll pane s'ajuste a la taille minimal de son image de pane
         */
        this.editorPanelScrollPane.revalidate();
    }
    private void updateToolBars(int state) {
        Barricade.logger.finest("updateToolBars with state : "+EditorStateMachine.stateToString(state));
        updateFileToolBar(state);
        updateEditionToolBar(state);
        updateItemsToolBars(state);
    }

    private void updateFileToolBar(int state) {
        Barricade.logger.finest("updateFileToolBar with state : "+EditorStateMachine.stateToString(state));
        
        this.newButton.setEnabled(true);
        this.openButton.setEnabled(true);
        this.reloadButton.setEnabled(true);
        this.saveButton.setEnabled(true);
        this.saveAsButton.setEnabled(true);
        this.closeButton.setEnabled(true);
        this.fetchButton.setEnabled(true);
        this.generateButton.setEnabled(true);
        this.validateButton.setEnabled(true);
        this.renameButton.setEnabled(true);
        
        // Only states 200 to 203 are accepted and any other value throws, so a new state has to be
        // added to all three toolbar switches.
        switch (state) {
            // In state 200 only new, open and fetch stay enabled.
            case EditorStateMachine.NONE_STATE: {
                this.reloadButton.setEnabled(false);
                this.saveButton.setEnabled(false);
                this.saveAsButton.setEnabled(false);
                this.closeButton.setEnabled(false);
                this.generateButton.setEnabled(false);
                this.validateButton.setEnabled(false);
                this.renameButton.setEnabled(false);
                break;
            } case EditorStateMachine.NEW_STATE: {
                this.reloadButton.setEnabled(false);
                this.saveButton.setEnabled(false);
                break;
            } case EditorStateMachine.SAVED_STATE: {
                this.saveButton.setEnabled(false);
                break;
            } case EditorStateMachine.LOADED_MODIFIED_STATE: {
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    private void updateEditionToolBar(int state) {
        Barricade.logger.finest("updateEditionToolBar with state : "+EditorStateMachine.stateToString(state));
 
        /*
         * Tout est active par defaut puis desactive selon l'etat
         */
        this.undoButton.setEnabled(true);
        this.redoButton.setEnabled(true);
        
        this.cutButton.setEnabled(true);
        this.copyButton.setEnabled(true);
        this.pasteButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
        
        this.removeColumnButton.setEnabled(true);
        this.addColumnButton.setEnabled(true);
        this.removeRowButton.setEnabled(true);
        this.addRowButton.setEnabled(true);
        this.removeDiagButton.setEnabled(true);
        this.addDiagButton.setEnabled(true);

        switch (state) {
            case EditorStateMachine.NONE_STATE: {
                this.undoButton.setEnabled(false);
                this.redoButton.setEnabled(false);

                this.cutButton.setEnabled(false);
                this.copyButton.setEnabled(false);
                this.pasteButton.setEnabled(false);
                this.deleteButton.setEnabled(false);

                this.removeColumnButton.setEnabled(false);
                this.addColumnButton.setEnabled(false);
                this.removeRowButton.setEnabled(false);
                this.addRowButton.setEnabled(false);
                this.removeDiagButton.setEnabled(false);
                this.addDiagButton.setEnabled(false);
                break;
            } case EditorStateMachine.NEW_STATE:
              case EditorStateMachine.SAVED_STATE:
              case EditorStateMachine.LOADED_MODIFIED_STATE: {
                  // Undo and redo follow undoManager, so an edit only enables undo once it has
                  // been added there.
                  if (!undoManager.canUndo()) this.undoButton.setEnabled(false);
                  if (!undoManager.canRedo()) this.redoButton.setEnabled(false);

                  if (!someSelectedCells) {
                    this.cutButton.setEnabled(false);
                    this.copyButton.setEnabled(false);
                    this.deleteButton.setEnabled(false);
                  }
                  // Paste needs both a target selection and something in copiedCells.
                  if (!someSelectedCells || copiedCells == null) {
                    this.pasteButton.setEnabled(false);
                  }
                  
                  // In both directions the buttons keep the board size between 3 and 30. Each
                  // diagonal button is checked against both sizes, so it is disabled when either
                  // size is at its limit. The board must be non-null in states 201 to 203.
                  if (board.getXSize() <= Board.BOARD_MINIMUM_X_SIZE) {
                    this.removeColumnButton.setEnabled(false);
                    this.removeDiagButton.setEnabled(false);
                  }
                  if (board.getXSize() >= Board.BOARD_MAXIMUM_X_SIZE) {
                    this.addColumnButton.setEnabled(false);
                    this.addDiagButton.setEnabled(false);
                  }
                  if (board.getYSize() <= Board.BOARD_MINIMUM_Y_SIZE) {
                    this.removeRowButton.setEnabled(false);
                    this.removeDiagButton.setEnabled(false);
                  }
                  if (board.getYSize() >= Board.BOARD_MAXIMUM_Y_SIZE) {
                    this.addRowButton.setEnabled(false);
                    this.addDiagButton.setEnabled(false);
                  }
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    
    
    /**
     * 
     * Les boutons d'items et leurs raccourcis ne sont actives que si des cases sont selectionnees
     * 
     * @param state 
     */
    private void updateItemsToolBars(int state) {
        Barricade.logger.finest("updateItemsToolBars with state : "+EditorStateMachine.stateToString(state));
        fullCellButton.setEnabled(false);
        playCellButton.setEnabled(false);
        goalCellButton.setEnabled(false);
        stoneCellButton.setEnabled(false);
        homeCell1Button.setEnabled(false);
        homeCell2Button.setEnabled(false);
        homeCell3Button.setEnabled(false);
        homeCell4Button.setEnabled(false);
        homeCell5Button.setEnabled(false);
        homeCell6Button.setEnabled(false);
        outCell1Button.setEnabled(false);
        outCell2Button.setEnabled(false);
        outCell3Button.setEnabled(false);
        outCell4Button.setEnabled(false);
        outCell5Button.setEnabled(false);
        outCell6Button.setEnabled(false);
        // All item shortcuts are removed first and bound again only when there is a selection, so
        // the letter and digit keys do nothing while no cell is selected.
        disableItemsButtonsShortcuts();
        
        switch (state) {
            case EditorStateMachine.NONE_STATE: {
                break;
            } case EditorStateMachine.NEW_STATE:
              case EditorStateMachine.SAVED_STATE:
              case EditorStateMachine.LOADED_MODIFIED_STATE: {
                if (someSelectedCells) {
                    fullCellButton.setEnabled(true);
                    playCellButton.setEnabled(true);
                    goalCellButton.setEnabled(true);
                    stoneCellButton.setEnabled(true);
                    homeCell1Button.setEnabled(true);
                    homeCell2Button.setEnabled(true);
                    homeCell3Button.setEnabled(true);
                    homeCell4Button.setEnabled(true);
                    homeCell5Button.setEnabled(true);
                    homeCell6Button.setEnabled(true);
                    outCell1Button.setEnabled(true);
                    outCell2Button.setEnabled(true);
                    outCell3Button.setEnabled(true);
                    outCell4Button.setEnabled(true);
                    outCell5Button.setEnabled(true);
                    outCell6Button.setEnabled(true);
                    enableItemsButtonsShortcuts();
                }
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    
    /**
     * 
     * Cree les actions des raccourcis clavier des boutons d'items
     * 
     */
    private void initializeItemsButtonsShortcuts() {
        // Each action passes a null ActionEvent to its button handler, so the handlers must not
        // use their event. This must run before enableItemsButtonsShortcuts, or null actions go
        // into the ActionMap and the keys do nothing.
        fullCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fullCellButtonActionPerformed(null);
            }
        };
        playCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                playCellButtonActionPerformed(null);
            }
        };
        goalCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                goalCellButtonActionPerformed(null);
            }
        };
        stoneCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                stoneCellButtonActionPerformed(null);
            }
        };
        homeCell1Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell1ButtonActionPerformed(null);
            }
        };
        homeCell2Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell2ButtonActionPerformed(null);
            }
        };
        homeCell3Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell3ButtonActionPerformed(null);
            }
        };
        homeCell4Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell4ButtonActionPerformed(null);
            }
        };
        homeCell5Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell5ButtonActionPerformed(null);
            }
        };
        homeCell6Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell6ButtonActionPerformed(null);
            }
        };
        outCell1Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell1ButtonActionPerformed(null);
            }
        };
        outCell2Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell2ButtonActionPerformed(null);
            }
        };
        outCell3Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell3ButtonActionPerformed(null);
            }
        };
        outCell4Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell4ButtonActionPerformed(null);
            }
        };
        outCell5Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell5ButtonActionPerformed(null);
            }
        };
        outCell6Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell6ButtonActionPerformed(null);
            }
        };
    }
    
    private void enableItemsButtonsShortcuts() {
        JComponent content = this.getRootPane();
        // These keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire
        // whichever component in the window has focus. Calling this again replaces the same
        // entries rather than adding new ones.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "fullCellAction");
        content.getActionMap().put("fullCellAction", fullCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), "playCellAction");
        content.getActionMap().put("playCellAction", playCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), "goalCellAction");
        content.getActionMap().put("goalCellAction", goalCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stoneCellAction");
        content.getActionMap().put("stoneCellAction", stoneCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), "homeCell1Action");
        content.getActionMap().put("homeCell1Action", homeCell1Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_2,0), "homeCell2Action");
        content.getActionMap().put("homeCell2Action", homeCell2Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), "homeCell3Action");
        content.getActionMap().put("homeCell3Action", homeCell3Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), "homeCell4Action");
        content.getActionMap().put("homeCell4Action", homeCell4Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), "homeCell5Action");
        content.getActionMap().put("homeCell5Action", homeCell5Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), "homeCell6Action");
        content.getActionMap().put("homeCell6Action", homeCell6Action);
        // Modifier 2 is the Ctrl mask. Ctrl+1 to Ctrl+6 choose the out cells and plain 1 to 6
        // choose the home cells.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_1,2), "outCell1Action");
        content.getActionMap().put("outCell1Action", outCell1Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_2,2), "outCell2Action");
        content.getActionMap().put("outCell2Action", outCell2Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_3,2), "outCell3Action");
        content.getActionMap().put("outCell3Action", outCell3Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_4,2), "outCell4Action");
        content.getActionMap().put("outCell4Action", outCell4Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_5,2), "outCell5Action");
        content.getActionMap().put("outCell5Action", outCell5Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_6,2), "outCell6Action");
        content.getActionMap().put("outCell6Action", outCell6Action);
    }

	// Disable game items buttons shortcuts
	private void disableItemsButtonsShortcuts() {
		// Putting null for a key stroke removes that binding from the input map, and null in the
		// action map removes the named action. Plain digits and Ctrl+digit are separate key
		// strokes, so both sets are cleared.
		JComponent rootPane = this.getRootPane();		
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_F, 0), null);
		rootPane.getActionMap().put("fullCellAction", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_P, 0), null);
		rootPane.getActionMap().put("playCellAction", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_G, 0), null);
		rootPane.getActionMap().put("goalCellAction", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_S, 0), null);
		rootPane.getActionMap().put("stoneCellAction", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_1, 0), null);
		rootPane.getActionMap().put("homeCell1Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_2, 0), null);
		rootPane.getActionMap().put("homeCell2Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_3, 0), null);
		rootPane.getActionMap().put("homeCell3Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_4, 0), null);
		rootPane.getActionMap().put("homeCell4Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_5, 0), null);
		rootPane.getActionMap().put("homeCell5Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_6, 0), null);
		rootPane.getActionMap().put("homeCell6Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_1, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell1Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_2, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell2Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_3, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell3Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_4, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell4Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_5, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell5Action", null);
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
		KeyEvent.VK_6, InputEvent.CTRL_MASK), null);
		rootPane.getActionMap().put("outCell6Action", null);
	}

	// ========================================================================
	// == CONSOLE METHODS ==
	// ========================================================================

	// Display a console message with a specific style
	private void displayConsoleMessage(String message, Style style) {
		// The cast holds because clearConsole always installs a DefaultStyledDocument.
		StyledDocument document = (StyledDocument)consoleTextPane.getDocument();
		try {
			// Each message is appended at the end as its own line.
			document.insertString(document.getLength(), message + "\n", style);
		} catch (BadLocationException e) {
			// A failed insert is only logged at finest level and the message is dropped; the caret
			// is still moved.
			Barricade.logger.finest("Problem inserting message: " 
					+ Misc.throwableToString(e));
		}
		// Moving the caret to the end keeps the newest message scrolled into view.
		consoleTextPane.setCaretPosition(document.getLength());
	}

	// Display a normal message
	private void displayNormalMessage(String message) {
		displayConsoleMessage(message, defaultStyle);
	}

	// Display a validation error message
	private void displayValidationErrorMessage(String message) {
		// The leading spaces indent each error under the validation header line.
		displayConsoleMessage("     - " + Barricade.messages.getString("board_editor_frame_validation_error") + " : " 
				+ message, validationErrorStyle);
	}

	// Display a validation OK message
	private void displayValidationOkMessage() {
		displayConsoleMessage(Barricade.messages.getString("board_editor_frame_validation_ok"), validationOkStyle);
	}

	// Display a validation not OK message
	private void displayValidationNotOkMessage() {
		displayConsoleMessage(Barricade.messages.getString("board_editor_frame_validation_not_ok"), validationNotOkStyle);
	}

	// Clear console
	private void clearConsole() {
		// Installing a new document drops all previous text at once.
		consoleTextPane.setDocument(new DefaultStyledDocument());
	}

	// ========================================================================
	// == VALIDATION METHODS ==
	// ========================================================================
	
	// Validate board and display result in the console
	// Returns valid board info if the board is valid, null if not
	private Board.ValidBoardInfo validateBoardAndDisplayResult(boolean silent) {
		Barricade.logger.finest("validateBoardAndDisplayResult");
		if (!silent) {
			// Clear console and display message
			clearConsole();
			displayNormalMessage(Barricade.messages.getString("board_editor_frame_console_msg_validation"));
		}
		Board.ValidBoardInfo validBoardInfo = new Board.ValidBoardInfo();
		List<Board.Rule> errorList = board.validate(validBoardInfo, true);
		if (!silent) {
			for (Board.Rule error : errorList) {
				Barricade.logger.finest("Board validation error : " + error);
				switch (error) {
				// These cases fill the message placeholders with Board's own limits.
				case X_MIN_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_x_min_size"), Board.BOARD_MINIMUM_X_SIZE));
					break;
				case Y_MIN_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_y_min_size"), Board.BOARD_MINIMUM_Y_SIZE));
					break;
				case X_MAX_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_x_max_size"), Board.BOARD_MAXIMUM_X_SIZE));
					break;
				case Y_MAX_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_y_max_size"), Board.BOARD_MAXIMUM_Y_SIZE));
					break;
				case NPLAYERS_TOO_LOW:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_nplayers_too_low"), Board.BOARD_MIN_NPLAYERS));
					break;
				case NPLAYERS_TOO_HIGH:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_nplayers_too_high"), Board.BOARD_MAX_NPLAYERS));
					break;
				case WRONG_PLAYER_INDEXES:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_wrong_player_indexes"));
					break;
				case NOT_SAME_PLAYER_PAWNS_NUMBER:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_not_same_player_pawns_number"));
					break;
				case WRONG_OUT_CELLS_NUMBER:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_wrong_out_cells_number"));
					break;
				case NOT_ONE_OUT_CELL_EXACTLY_PER_PLAYER:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_not_one_out_cell_exactly_per_player"));
					break;
				case NOT_ONE_GOAL_CELL_EXACTLY:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_not_one_goal_cell_exactly"));
					break;
				case STAND_ALONE_OUT_CELLS:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_stand_alone_out_cells"));
					break;
				case STAND_ALONE_PLAY_CELLS:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_stand_alone_play_cells"));
					break;
				case STAND_ALONE_HOME_CELLS:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_stand_alone_home_cells"));
					break;
				case SQUARE_OF_FOUR_PLAY_CELLS:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_square_of_four_play_cells"));
					break;
				case NO_PATH_TO_GOAL:
					displayValidationErrorMessage(Barricade.messages.getString(
							"board_editor_frame_validation_error_no_path_to_goal"));
					break;
				// Rules without a case here print no line, yet they are still in errorList and
				// still make the board invalid below.
				default:
					// Do nothing
					break;
				}
			}
		}
		// Validity depends only on whether errorList is empty, not on silent or on which errors
		// were printed.
		if (errorList.isEmpty()) {
			// Board is valid
			Barricade.logger.finest("Board is valid");
			if (!silent) {
				displayValidationOkMessage();
			}
			return validBoardInfo;
		} else {
			// Board is not valid
			Barricade.logger.finest("Board is not valid");
			if (!silent) {
				displayValidationNotOkMessage();
			}
			return null;
		}
	}

	// ========================================================================
	// == FILE MANAGEMENT METHODS ==
	// ========================================================================
	
	/**
	 * Ask for a board project file.
	 * 
	 * @param saveFile true when saving and false when opening
	 * @return the board project file or null if none is selected
	 */
	private File askForBoardProjectFile(boolean saveFile) {
		Barricade.logger.finest("askForBoardProjectFile: " + (saveFile ? "for saving" : "for loading"));
		// Outside macOS a Swing FileChooser with an approve validator is used. On macOS the native
		// AWT FileDialog is used instead, and directory and suggested name are set through its own
		// API.
		if (!OperatingSystem.isMacOsBased(operatingSystem)) {
			FileChooser boardFileChooser = null;
			// Default directory
			if (defaultBoardProjectFileDirPath == null) {
				boardFileChooser = new FileChooser();
			} else {
				boardFileChooser = new FileChooser(defaultBoardProjectFileDirPath);
			}
			// Only files
			boardFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Saving a board project file
			if (saveFile) {
				boardFileChooser.setDialogTitle(Barricade.messages.getString("board_editor_file_chooser_title_save_board_project"));
				String buttonText = Barricade.messages.getString("board_editor_file_chooser_save_button");
				boardFileChooser.setApproveButtonText(buttonText);
				boardFileChooser.setApproveButtonToolTipText(buttonText);
				// Get current directory
				File currentDirectory = boardFileChooser.getCurrentDirectory();
				boardFileChooser.setSelectedFile(new File(currentDirectory.getAbsolutePath() 
						+ File.separator 
						+ Barricade.messages.getString("board_editor_suggested_board_project_file_base")
						+ "." 
						+ "bbp"));
				// Set the action validator
				boardFileChooser.setActionValidator(
						new FileChooser.FileChooserActionValidator() {
							public boolean allowApproveAction(File file) {
								if (file == null) {
									// Do not close because the file was not properly selected
									return false;
								}
								// Existence is checked on the name as normalized with the "bbp"
								// extension, not on the raw selection. So an existing file is
								// found even when the typed name differs from the name that check
								// builds.
								String fileName = FileUtils.getNormalizedFileName(file.getAbsolutePath(), 
										"bbp");
								File selectedFile = new File(fileName);
								if (selectedFile.exists()) {
									// Ask for overwriting
									Toolkit.getDefaultToolkit().beep();
									// Returning false keeps the chooser open so another name can
									// be picked. Only an explicit YES closes it over an existing
									// file.
									if (JOptionPane.showConfirmDialog(Barricade.editorFrame, 
											MessageFormat.format(Barricade.messages.getString(
											"board_editor_overwrite_file_confirm_dialog_msg"), selectedFile.getAbsolutePath()), 
											Barricade.messages.getString("confirm_dialog_title"), 
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) 
											== JOptionPane.YES_OPTION) {
										// Close dialog
										return true;
									} else {
										// Do not close dialog
										return false;
									}
								}
								else {
									return true;
								}
							}
							public boolean allowCancelAction(File file) {
								// Always allow canceling
								return true;
							}
						}
				);
			}
			// Opening a board project file
			else {
				boardFileChooser.setDialogTitle(Barricade.messages.getString("board_editor_file_chooser_title_open_board_project"));
				String buttonText = Barricade.messages.getString("board_editor_file_chooser_open_button");
				boardFileChooser.setApproveButtonText(buttonText);
				boardFileChooser.setApproveButtonToolTipText(buttonText);
			}
			// Add 'board project' filter
			boardFileChooser.addChoosableFileFilter(
					new FileChooserFileFilter("bbp", 
							MessageFormat.format(Barricade.messages.getString("board_editor_file_chooser_filter_board_project"), 
									"bbp")));
			// Show dialog
			int outcome = boardFileChooser.showDialog(EditorFrame.this, null);
			File selectedFile = null;
			// There is no default branch. Any other outcome falls through with selectedFile still
			// null, updates the remembered directory and returns null.
			switch (outcome) {
			case JFileChooser.APPROVE_OPTION:
				// This is the chooser's selection as returned. The name normalized with the bbp
				// extension inside the validator is used only for the existence check and is not
				// what is returned here.
				selectedFile = boardFileChooser.getSelectedFile();
				Barricade.logger.finest("User selected the following board project file: " + selectedFile.getAbsolutePath());
				break;
			case JFileChooser.CANCEL_OPTION:
				Barricade.logger.finest("User canceled board project file chooser");
				return null;
			case JFileChooser.ERROR_OPTION:
				Barricade.logger.finest("File chooser reported an error or was dismissed");
				return null;
			}
			// Update default directory
			defaultBoardProjectFileDirPath = boardFileChooser.getCurrentDirectory();
			return selectedFile;
		} else {		
			FileDialog boardProjectFileDialog = null;
			// Default directory
			if (defaultBoardProjectFileDirPath == null) {
				boardProjectFileDialog = new FileDialog(EditorFrame.this);
			} else {
				boardProjectFileDialog = new FileDialog(EditorFrame.this);
				// Without a remembered directory, FileDialog opens in its own default location.
				boardProjectFileDialog.setDirectory(defaultBoardProjectFileDirPath.getAbsolutePath());
			}
			// Saving a board project file
			if (saveFile) {
				boardProjectFileDialog.setMode(FileDialog.SAVE);
				boardProjectFileDialog.setTitle(Barricade.messages.getString(
						"board_editor_file_chooser_title_save_board_project"));
				boardProjectFileDialog.setFile(Barricade.messages.getString(
						"board_editor_suggested_board_project_file_base") 
						+ "." + "bbp");
			}
			// Opening a board project file
			else {
				boardProjectFileDialog.setMode(FileDialog.LOAD);
				boardProjectFileDialog.setTitle(Barricade.messages.getString(
						"board_editor_file_chooser_title_open_board_project"));
			}
			// Set filtering
			boardProjectFileDialog.setFilenameFilter(new FileChooserFileFilter("bbp", 
					MessageFormat.format(Barricade.messages.getString(
							"board_editor_file_chooser_filter_board_project"), "bbp"))
					.toFilenameFiler());
			// Show file chooser
			boardProjectFileDialog.setVisible(true);
			// FileDialog is modal, so setVisible returns only after it closes. A null file name
			// means the user cancelled.
			String selectedFileName = boardProjectFileDialog.getFile();
			File boardProjectFile = null;
			if (selectedFileName != null) {
				// User chose a file
				boardProjectFile = new File(boardProjectFileDialog.getDirectory() 
						+ File.separator 
						+ selectedFileName);
				Barricade.logger.finest("User selected the following board project file: " 
						+ boardProjectFile.getAbsolutePath());
				// Update default directory
				defaultBoardProjectFileDirPath = new File(boardProjectFileDialog.getDirectory());
					return boardProjectFile;
			} else {
				// User did not choose a file
				Barricade.logger.finest("User canceled board project file chooser");
				return null;
			}
		}
	}

	/**
	 * Ask for a board file.
	 * 
	 * @return the board file or null if none is selected
	 */
	private File askForBoardFile() {
		Barricade.logger.finest("askForBoardFile");
		if (!OperatingSystem.isMacOsBased(operatingSystem)) {
			FileChooser boardFileChooser = null;
			// Default directory
			if (defaultBoardFileDirPath == null) {
				boardFileChooser = new FileChooser();
			} else {
				boardFileChooser = new FileChooser(defaultBoardFileDirPath);
			}
			// Only files
			boardFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			boardFileChooser.setDialogTitle(Barricade.messages.getString(
					"board_editor_file_chooser_title_generate_board_file"));
			String buttonText = Barricade.messages.getString("board_editor_file_chooser_generate_button");
			boardFileChooser.setApproveButtonText(buttonText);
			boardFileChooser.setApproveButtonToolTipText(buttonText);
			// Get current directory
			File currentDirectory = boardFileChooser.getCurrentDirectory();
			boardFileChooser.setSelectedFile(new File(currentDirectory.getAbsolutePath() 
					+ File.separator 
					+ Barricade.messages.getString("board_editor_suggested_board_file_base")
					+ "." 
					+ "brd"));
			// Set the action validator
			boardFileChooser.setActionValidator(
					new FileChooser.FileChooserActionValidator() {
						public boolean allowApproveAction(File file) {
							if (file == null) {
								// Do not close because the file was not properly selected
								return false;
							}
							String fileName = FileUtils.getNormalizedFileName(
									file.getAbsolutePath(), 
									"brd");
							File selectedFile = new File(fileName);
							if (selectedFile.exists()) {
								// Ask for overwriting
								Toolkit.getDefaultToolkit().beep();
								if (JOptionPane.showConfirmDialog(Barricade.editorFrame, 
										MessageFormat.format(Barricade.messages.getString(
										"board_editor_overwrite_file_confirm_dialog_msg"), selectedFile.getAbsolutePath()), 
										Barricade.messages.getString("confirm_dialog_title"), 
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) 
										== JOptionPane.YES_OPTION) {
									// Close dialog
									return true;
								} else {
									// Do not close dialog
									return false;
								}
							}
							else {
								return true;
							}
						}
						public boolean allowCancelAction(File file) {
							// Always allow canceling
							return true;
						}
					}
			);
			// Add 'board file' filter
			boardFileChooser.addChoosableFileFilter(
					new FileChooserFileFilter("brd", 
							MessageFormat.format(Barricade.messages.getString("board_editor_file_chooser_filter_board_file"), 
									"brd")));
			// Show dialog
			int outcome = boardFileChooser.showDialog(EditorFrame.this, null);
			File selectedFile = null;
			switch (outcome) {
			case JFileChooser.APPROVE_OPTION:
				selectedFile = boardFileChooser.getSelectedFile();
				Barricade.logger.finest("User selected the following board file: " + selectedFile.getAbsolutePath());
				break;
			case JFileChooser.CANCEL_OPTION:
				Barricade.logger.finest("User canceled board file chooser");
				return null;
			case JFileChooser.ERROR_OPTION:
				Barricade.logger.finest("File chooser reported an error or was dismissed");
				return null;
			}
			// Update default directory
			defaultBoardFileDirPath = boardFileChooser.getCurrentDirectory();
			return selectedFile;
		} else {
			FileDialog boardFileDialog = null;
			// Default directory
			if (defaultBoardFileDirPath == null) {
				boardFileDialog = new FileDialog(EditorFrame.this);
			} else {
				boardFileDialog = new FileDialog(EditorFrame.this);
				boardFileDialog.setDirectory(defaultBoardFileDirPath.getAbsolutePath());
			}
			// Generating a board file always writes, so this dialog is always in SAVE mode, unlike
			// the project dialog, which switches between SAVE and LOAD.
			boardFileDialog.setMode(FileDialog.SAVE);
			boardFileDialog.setTitle(Barricade.messages.getString("board_editor_file_chooser_title_generate_board_file"));
			boardFileDialog.setFile(Barricade.messages.getString("board_editor_suggested_board_file_base") 
			+ "." + "brd");
			// Set filtering
			boardFileDialog.setFilenameFilter(new FileChooserFileFilter("brd", 
					MessageFormat.format(Barricade.messages.getString("board_editor_file_chooser_filter_board_file"), 
							"brd")).toFilenameFiler());
			// Show file chooser
			boardFileDialog.setVisible(true);
			String selectedFileName = boardFileDialog.getFile();
			File boardFile = null;
			if (selectedFileName != null) {
				// User chose a file
				boardFile = new File(boardFileDialog.getDirectory() 
						+ File.separator 
						+ selectedFileName);
				Barricade.logger.finest("User selected the following board file: " 
						+ boardFile.getAbsolutePath());
				// Update default directory
				defaultBoardFileDirPath = new File(boardFileDialog.getDirectory());
				return boardFile;
			} else {
				// User did not choose a file
				Barricade.logger.finest("User canceled board file chooser");
				return null;
			}
		}
	}
}
