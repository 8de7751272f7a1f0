package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import tools.Misc;
import tools.file.FileUtils;
import tools.gui.FileChooser;
import tools.gui.FileChooserFileFilter;
import tools.gui.mvc.EventProvider;
import tools.os.OperatingSystem;

/**
 * Board editor window. It holds the board being edited, remembers file directories and reports
 * validation results in a styled console pane.
 */
@SuppressWarnings("serial")
public class EditorFrame extends JFrame implements EventProvider {
	
	// Used to check OS
	private OperatingSystem operatingSystem = OperatingSystem.getOperatingSystem();
	
	/**
	 * Static, so every editor frame shares the last-used directories. Null means the chooser
	 * starts in its own default directory. Project and board files are remembered separately.
	 */
	private static File defaultBoardProjectFileDirPath = null;
	private static File defaultBoardFileDirPath = null;

	// Board
	private Board board = null;

	// ---------------
	// Document styles
	// ---------------
	private Style defaultStyle = null;
	private Style validationOkStyle = null;
	private Style validationNotOkStyle = null;
	private Style validationErrorStyle = null;

	// -------------------------------------
	// JTextPane used for console information
	// -------------------------------------
	private JTextPane consoleTextPane;

	// -------------------------------
	// Cell types
	// -------------------------------
	private enum CellType {
		FULL_CELL,
		PLAY_CELL,
		GOAL_CELL,
		STONE_CELL,
		HOME_CELL_1,
		HOME_CELL_2,
		HOME_CELL_3,
		HOME_CELL_4,
		HOME_CELL_5,
		HOME_CELL_6,
		OUT_CELL_1,
		OUT_CELL_2,
		OUT_CELL_3,
		OUT_CELL_4,
		OUT_CELL_5,
		OUT_CELL_6,
	}

	private enum ActionMessage {
		UNSAVED_CHANGES,
		FILE_NOT_SAVED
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
				// The numbers 3, 30, 2 and 6 in these cases only fill the message placeholders.
				// They are not read from Board, so if the limits checked there change, these
				// literals must change with them or the console will state the wrong bounds.
				case X_MIN_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_x_min_size"), 3));
					break;
				case Y_MIN_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_y_min_size"), 3));
					break;
				case X_MAX_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_x_max_size"), 30));
					break;
				case Y_MAX_SIZE:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_y_max_size"), 30));
					break;
				case NPLAYERS_TOO_LOW:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_nplayers_too_low"), 2));
					break;
				case NPLAYERS_TOO_HIGH:
					displayValidationErrorMessage(MessageFormat.format(Barricade.messages.getString(
							"board_editor_frame_validation_error_nplayers_too_high"), 6));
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
				File currentFile = null;
				// Get current directory
				currentFile = boardFileChooser.getCurrentDirectory();
				boardFileChooser.setSelectedFile(new File(currentFile.getAbsolutePath() 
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
			String selectedFile = boardProjectFileDialog.getFile();
			File boardProjectFile = null;
			if (selectedFile != null) {
				// User chose a file
				boardProjectFile = new File(boardProjectFileDialog.getDirectory() 
						+ File.separator 
						+ selectedFile);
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
			File currentFile = null;
			// Get current directory
			currentFile = boardFileChooser.getCurrentDirectory();
			boardFileChooser.setSelectedFile(new File(currentFile.getAbsolutePath() 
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
			String selectedFile = boardFileDialog.getFile();
			File boardFile = null;
			if (selectedFile != null) {
				// User chose a file
				boardFile = new File(boardFileDialog.getDirectory() 
						+ File.separator 
						+ selectedFile);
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

	// ========================================================================
	// == ACTIONS ==
	// ========================================================================

	// UNDO
	private class UndoableBoardEdit extends AbstractUndoableEdit {

		private Board oldBoard = null;
		private Board newBoard = null;

		public UndoableBoardEdit(Board oldBoard, Board newBoard) {
			super();
			this.oldBoard = oldBoard;
			this.newBoard = newBoard;
		}

		public void redo() throws CannotRedoException {
			// super.redo throws CannotRedoException when the edit cannot be redone, so it must
			// come before the board is replaced. Otherwise an illegal redo would still change the
			// board.
			super.redo();
			board = newBoard;
			updateDisplay();

		}

		public void undo() throws CannotUndoException {
			// Same ordering as redo: super.undo checks state and throws first, leaving the board
			// untouched on failure.
			super.undo();
			board = oldBoard;
			updateDisplay();
		}

		private void updateDisplay() {
			// The selection is cleared before observers are notified, so the event fires with no
			// selection left over from the replaced board.
			resetSelection();
			generateEvent(222);
		}

	}

}
