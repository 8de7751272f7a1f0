package barricade.editor;

import barricade.Barricade;
import barricade.ResizingDialog;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.CellCoordinates;
import barricade.core.Skin;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.UndoManager;
import tools.gui.MouseWheelAdapter;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;
import tools.os.OperatingSystem;

/**
 * This class implements the Board Edition Window.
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
    	 * Each constant selects the image built by createItemButtonImage for one item button.
    	 * HOME_CELL_n and OUT_CELL_n cover players 1 to 6.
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
	
    /** Project File */
	private File boardProjectFilePath = null;
    // Default directory for project files
    private static File defaultBoardProjectFileDirPath = null;
    // Default directory for single board import/export
    private static File defaultBoardFileDirPath = null;    

    // Board on which the edition is done. can be null (when no board is opened in the editor)
	private Board board = null; 

	// Board properties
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
    /** Skin menu items */
    private JRadioButtonMenuItem[] skinMenuItems;
	/** Array of skin names */
	private String[] skinStrings = null;
	/** Array of skin checksums */
	private long[] skinChecksums = null;

	/** Cell range currently copied */  
	private Cell[][] copiedCells = null;

	/** true if a portion of the board is currently selected */
	boolean someSelectedCells = false;

	/** Upper left cell coordinates of the selected cells */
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
    
    /** Grid images (top, left, bottom, right) */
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
    
    /** Cell selection images (top, left, bottom, right, transparent) */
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
		
		byte zoomFactorMin = 20;
		byte zoomFactorMax = 50;
        // The slider bounds are the zoom factors that give a cell size of 20 and 50 for the skin's
        // original X cell size. The skin must therefore already be loaded before this runs.
        int minValue = (int) ResizingDialog.zoomFactorFromSize (skin.getOriginalXCellSize(), zoomFactorMin);
        int maxValue = (int) ResizingDialog.zoomFactorFromSize (skin.getOriginalXCellSize(), zoomFactorMax);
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
}
