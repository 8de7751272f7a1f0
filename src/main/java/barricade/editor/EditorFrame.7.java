package barricade.editor;

import barricade.Barricade;
import barricade.BoardManagerDialog;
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
import barricade.core.StoneCell;
import barricade.init.BoardFile;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import tools.Misc;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

@SuppressWarnings("serial")
public class EditorFrame extends JFrame implements EventProvider {
	/**
	 * Undo step that swaps whole boards. Callers pass clones taken just before and just after the
	 * change.
	 */
	private class UndoableBoardEdit extends AbstractUndoableEdit {
		private Board oldBoard = null;
		private Board newBoard = null;

		public UndoableBoardEdit(Board oldBoard, Board newBoard) {
			this.oldBoard = oldBoard;
			this.newBoard = newBoard;
		}

		@Override
		public void redo() throws CannotRedoException {
			// super.redo() goes first because it throws CannotRedoException when redo is not
			// allowed, leaving the board untouched.
			super.redo();

			EditorFrame.this.board = newBoard;
			updateDisplay();
		}

		@Override
		public void undo() throws CannotUndoException {
			// super.undo() goes first for the same reason, throwing CannotUndoException before the
			// board is swapped.
			super.undo();

			EditorFrame.this.board = oldBoard;
			updateDisplay();
		}

		private void updateDisplay() {
			// The boards on either side may differ in size, so the old selection is dropped before
			// the display refresh.
			resetSelection();
			generateEvent(222);
		}
	}

	private static enum ActionMessage {
		UNSAVED_CHANGES, FILE_NOT_SAVED
	}

	private static enum CellType {
		FULL_CELL, PLAY_CELL, GOAL_CELL, STONE_CELL, HOME_CELL_1, HOME_CELL_2, HOME_CELL_3, HOME_CELL_4, HOME_CELL_5, HOME_CELL_6,
		OUT_CELL_1, OUT_CELL_2, OUT_CELL_3, OUT_CELL_4, OUT_CELL_5, OUT_CELL_6
	}

	public StateKeeper editorState = null;

	private File boardProjectFilePath = null;
	private Board board = null;
	private String boardName = "";
	private Map<Locale, String> intBoardNames = new HashMap<Locale, String>();
	private String authorName = "";
	private String authorWebSite = "";
	private String authorMail = "";
	private Skin skin = null;

	private UndoManager undoManager = new UndoManager();

	/**
	 * Indexed [x][y]. areCopiedCellsAllOfSameType reads its first column, so it needs at least
	 * one.
	 */
	private Cell[][] copiedCells = null;

	/**
	 * Cleared together with both corner fields when a press lands outside the board.
	 */
	boolean someSelectedCells = false;
	/**
	 * Upper-left holds the smallest x and the largest y of the selection; lower-right holds the
	 * largest x and the smallest y.
	 */
	CellCoordinates selectedCellsUpperLeftCellCoord = null;
	CellCoordinates selectedCellsLowerRightCellCoord = null;
	CellCoordinates mousePressedCellCoord = null;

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
			int currentState = editorState.getCurrentState();
			// Only states 201 and 203 ask for confirmation; in any other state the project closes
			// at once.
			switch (currentState) {
			case 201:
				actionMessage = ActionMessage.FILE_NOT_SAVED;
				break;
			case 203:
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
		generateEvent(224);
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
				Thread.sleep(200);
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

		generateEvent(222);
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

		generateEvent(222);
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

		generateEvent(222);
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

		generateEvent(222);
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

		generateEvent(222);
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

		generateEvent(222);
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

		generateEvent(222);
	}// GEN-LAST:event_renameMenuItemActionPerformed

	private void fetchMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_fetchMenuItemActionPerformed
		Barricade.logger.finest("fetchMenuItemActionPerformed");

		// Same confirmation rule as closing: only states 201 and 203 ask, and finally releases the
		// section on cancel.
		editorState.takeEventGenerationSection();

		try {
			ActionMessage actionMessage = null;
			int currentState = editorState.getCurrentState();
			switch (currentState) {
			case 201:
				actionMessage = ActionMessage.FILE_NOT_SAVED;
				break;
			case 203:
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
		BoardManagerDialog boardManagerDialog = new BoardManagerDialog(this, 1, null);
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
		generateEvent(220);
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

		generateEvent(222);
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
}
