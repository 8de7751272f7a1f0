package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.init.Initializer;
import java.awt.Image;
import java.io.File;
import java.text.MessageFormat;
import javax.swing.ImageIcon;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * The editor window for a board. Its displayed texts follow the state held in editorState, and the
 * methods that act on that state hold its event generation section while they do so.
 */
public class EditorFrame extends javax.swing.JFrame implements EventProvider {

  // Editor state
  public StateKeeper editorState = null;

  // The currently open barricade file
  private File boardProjectFilePath = null;
  
  // The board data
  private Board board = null;
  
  // The board name
  private String boardName = "";

  // Cell selection
  boolean someSelectedCells = false;
  
  /**
   * The corners of the selected rectangle, used only while someSelectedCells is true.
   */
  CellCoordinates selectedCellsUpperLeftCellCoord = null;
  CellCoordinates selectedCellsLowerRightCellCoord = null;

  // Swing components
  private javax.swing.JButton addColumnButton;
  private javax.swing.JMenuItem addColumnMenuItem;
  private javax.swing.JButton addDiagButton;
  private javax.swing.JMenuItem addDiagMenuItem;
  private javax.swing.JButton addRowButton;
  private javax.swing.JMenuItem addRowMenuItem;
  private javax.swing.JLabel boardNameHeaderLabel;
  private javax.swing.JLabel boardNameValueLabel;
  private javax.swing.JLabel boardSizeHeaderLabel;
  private javax.swing.JLabel boardSizeValueLabel;
  private javax.swing.JButton closeButton;
  private javax.swing.JMenuItem closeMenuItem;
  private javax.swing.JLabel consoleLabel;
  private javax.swing.JButton copyButton;
  private javax.swing.JMenuItem copyMenuItem;
  private javax.swing.JButton cutButton;
  private javax.swing.JMenuItem cutMenuItem;
  private javax.swing.JButton deleteButton;
  private javax.swing.JMenuItem deleteMenuItem;
  private javax.swing.JButton fetchButton;
  private javax.swing.JMenuItem fetchMenuItem;
  private javax.swing.JButton fullCellButton;
  private javax.swing.JButton generateButton;
  private javax.swing.JMenuItem generateMenuItem;
  private javax.swing.JButton goalCellButton;
  private javax.swing.JButton homeCell1Button;
  private javax.swing.JButton homeCell2Button;
  private javax.swing.JButton homeCell3Button;
  private javax.swing.JButton homeCell4Button;
  private javax.swing.JButton homeCell5Button;
  private javax.swing.JButton homeCell6Button;
  private javax.swing.JButton newButton;
  private javax.swing.JMenuItem newMenuItem;
  private javax.swing.JButton openButton;
  private javax.swing.JMenuItem openMenuItem;
  private javax.swing.JButton outCell1Button;
  private javax.swing.JButton outCell2Button;
  private javax.swing.JButton outCell3Button;
  private javax.swing.JButton outCell4Button;
  private javax.swing.JButton outCell5Button;
  private javax.swing.JButton outCell6Button;
  private javax.swing.JButton pasteButton;
  private javax.swing.JMenuItem pasteMenuItem;
  private javax.swing.JButton playCellButton;
  private javax.swing.JButton redoButton;
  private javax.swing.JMenuItem redoMenuItem;
  private javax.swing.JButton reloadButton;
  private javax.swing.JMenuItem reloadMenuItem;
  private javax.swing.JButton removeColumnButton;
  private javax.swing.JMenuItem removeColumnMenuItem;
  private javax.swing.JButton removeDiagButton;
  private javax.swing.JMenuItem removeDiagMenuItem;
  private javax.swing.JButton removeRowButton;
  private javax.swing.JMenuItem removeRowMenuItem;
  private javax.swing.JButton renameButton;
  private javax.swing.JMenuItem renameMenuItem;
  private javax.swing.JButton saveAsButton;
  private javax.swing.JMenuItem saveAsMenuItem;
  private javax.swing.JButton saveButton;
  private javax.swing.JMenuItem saveMenuItem;
  private javax.swing.JLabel selectionSizeHeaderLabel;
  private javax.swing.JLabel selectionSizeValueLabel;
  private javax.swing.JButton stoneCellButton;
  private javax.swing.JButton undoButton;
  private javax.swing.JMenuItem undoMenuItem;
  private javax.swing.JButton validateButton;
  private javax.swing.JMenuItem validateMenuItem;

  // Kind of confirmation to ask the user before discarding changes
  private enum ActionMessage {
    /**
     * A new board that has never been written to a file.
     */
    UNSAVED_CHANGES,
    /**
     * A board opened from a file and changed since.
     */
    FILE_NOT_SAVED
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
        case 201: // new board, never saved
          actionMessage = ActionMessage.FILE_NOT_SAVED;
          break;
        case 203: // opened board with unsaved changes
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
      case 200: // no board
        titleObject = new Object[] {
          ""
        };
        break;
      case 201: // new board, never saved
        titleObject = new Object[] {
          " - *" + Barricade.messages.getString("board_editor_frame_title_new")
        };
        break;
      case 202: // opened board, saved
        // States 202 and 203 read boardProjectFilePath, so a file must be set whenever the state
        // machine is in either of them.
        titleObject = new Object[] {
          " - " + boardProjectFilePath.getName() + " (" + boardProjectFilePath.getAbsolutePath() + ")"
        };
        break;
      case 203: // opened board with unsaved changes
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
}
