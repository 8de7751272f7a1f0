package barricade.editor;

import barricade.Barricade;
import barricade.BoardManagerDialog;
import barricade.MenuBar;
import barricade.UpdateSystem;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.CellCoordinates;
import barricade.core.FullCell;
import barricade.init.Initializer;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import tools.Misc;
import tools.file.FileUtils;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Board editor frame.<br>
 * 
 */
public class EditorFrame extends JFrame implements EventProvider {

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
     * Types of cell based on their basic usage.<br>
     * 
     */
    private enum CellType {

        /**
         * The constants are full, play, goal and stone cells, then six home cells and six out
         * cells numbered by player; each cell-type toolbar handler passes one of them to
         * actionDefineCells.
         */
        FULL_CELL, // full cell
        PLAY_CELL, // play area cell

        GOAL_CELL, // goal cell
        STONE_CELL, // stone cell

        HOME_CELL_1, // home area cell for player 1
        HOME_CELL_2, // home area cell for player 2
        HOME_CELL_3, // home area cell for player 3
        HOME_CELL_4, // home area cell for player 4
        HOME_CELL_5, // home area cell for player 5
        HOME_CELL_6, // home area cell for player 6

        OUT_CELL_1, // player 1 out cell
        OUT_CELL_2, // player 2 out cell
        OUT_CELL_3, // player 3 out cell
        OUT_CELL_4, // player 4 out cell
        OUT_CELL_5, // player 5 out cell
        OUT_CELL_6; // player 6 out cell

    }

    /**
     * Editor state keeper.<br>
     * 
     */
    public StateKeeper editorState = null;

    /**
     * Current board project file. Contains <code>null</code> in case of a newly created board.<br>
     * 
     */
    private File boardProjectFilePath = null;

    /**
     * Current board.<br>
     * 
     */
    private Board board = null;

    /**
     * Default board name.<br>
     * 
     */
    private String boardName = "";

    /**
     * Custom international board names.<br>
     * 
     * @see Locale
     */
    private Map<Locale, String> intBoardNames = new HashMap<Locale, String>();

    /**
     * Board author name.<br>
     * 
     */
    private String authorName = new String("");

    /**
     * Board author web site.<br>
     * 
     */
    private String authorWebSite = new String("");

    /**
     * Board author e-mail address.<br>
     * 
     */
    private String authorMail = new String("");

    /**
     * Undo manager.<br>
     * 
     */
    private UndoManager undoManager = new UndoManager();

    /**
     * Copied cells.<br>
     * 
     */
    private Cell copiedCells[][] = null;

    /**
     * Boolean indicating if there are some selected cells.<br>
     * <code>true</code> if there are some selected cells, <code>false</code> else. Selected cells are
     * defined by their upper left cell coordinates and their lower right cell coordinates.<br>
     * 
     */
    boolean someSelectedCells = false;

    /**
     * Upper left cell of selected cells.<br>
     * <code>null</code> if no cell is selected. Selected cells are defined by their upper left cell
     * coordinates and their lower right cell coordinates.<br>
     * 
     */
    CellCoordinates selectedCellsUpperLeftCellCoord = null;

    /**
     * Lower right cell of selected cells.<br>
     * <code>null</code> if no cell is selected. Selected cells are defined by their upper left cell
     * coordinates and their lower right cell coordinates.<br>
     * 
     */
    CellCoordinates selectedCellsLowerRightCellCoord = null;

    /**
     * Edition toolbar.<br>
     * 
     */
    private JToolBar editionToolBar;

    /**
     * File toolbar.<br>
     * 
     */
    private JToolBar fileToolBar;

    /**
     * Menu bar.<br>
     * 
     */
    private JMenuBar menuBar;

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
                case 201:

                    actionMessage = ActionMessage.FILE_NOT_SAVED;

                    break;

                case 203:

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
        this.generateEvent(220);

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

                case 201:

                    actionMessage = ActionMessage.FILE_NOT_SAVED;

                    break;

                case 203:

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
        // and assigns them back to board on undo.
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
        this.generateEvent(221);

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
                case 203:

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
        this.generateEvent(221);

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
        this.generateEvent(223);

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
        this.generateEvent(223);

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
        BoardManagerDialog boardManagerDialog = new BoardManagerDialog(Barricade.barricade_2, 0, boardFileToSave);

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
        Board uneditableBoard = cloneCurrentBoard();

        // initialization
        int xPositionMin = this.selectedCellsUpperLeftCellCoord.getXPosition();
        int yPositionMin = this.selectedCellsUpperLeftCellCoord.getYPosition();

        // Example: upper left (2, 6) and lower right (4, 3) give an area of 4 - 2 + 1 = 3 by 6 - 3
        // + 1 = 4 cells. The upper-left y must not be below the lower-right y, or the size is zero
        // or negative.
        int xPositionMax = this.selectedCellsLowerRightCellCoord.getXPosition();
        int yPositionMax = this.selectedCellsLowerRightCellCoord.getYPosition();

        // create a full cell area of the same size (the y size is upper left y minus lower right y)
        Cell cellsToCopy[][] = createFullCellArea(xPositionMax - xPositionMin + 1, yPositionMin - yPositionMax + 1);

        // apply this full cell area to selection
        if (cut) {

            // keep cut cells for paste operation
            this.copiedCells = overwriteCellsOfSelection(cellsToCopy);

        } else {

            // do not keep deleted cells
            overwriteCellsOfSelection(cellsToCopy);

        }

        // get a copy of the modified board
        Board editableBoard = cloneCurrentBoard();

        // create a new undoable edit
        UndoableBoardEdit undoableBoardEdit = new UndoableBoardEdit(uneditableBoard, editableBoard);

        // add edit to undo manager
        this.undoManager.addEdit(undoableBoardEdit);

        // generate an event (board modified)
        this.generateEvent(222);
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
        Board uneditableBoard = cloneCurrentBoard();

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
        Board editableBoard = cloneCurrentBoard();

        // create a new undoable edit
        UndoableBoardEdit undoableBoardEdit = new UndoableBoardEdit(uneditableBoard, editableBoard);

        // add edit to undo manager
        this.undoManager.addEdit(undoableBoardEdit);

        // generate an event (board modified)
        this.generateEvent(222);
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

            // set the board
            board = this.newBoard;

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

            // set the board
            board = this.oldBoard;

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

            // reset selection
            resetSelection();

            // generate an event (board modified)
            generateEvent(222);

        }

    }

}
