package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.Cell;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.undo.UndoManager;
import tools.gui.mvc.EventProvider;

public class EditorFrame extends JFrame implements EventProvider {

	private Board board = null;
	private UndoManager undoManager = new UndoManager();
	/**
	 * Stays null until cells have been copied, and paste stays disabled while it is null.
	 */
	private Cell[][] copiedCells = null;
	/**
	 * Cut, copy, delete and paste all need a selection and are disabled while this is false.
	 */
	boolean someSelectedCells = false;

	private JMenuItem addColumnMenuItem;
	private JMenuItem addDiagMenuItem;
	private JMenuItem addRowMenuItem;
	private JMenu appearanceMenu;
	private JMenuItem backMenuItem;
	private JMenu boardMenu;
	private JMenu boardSizeMenu;
	private JCheckBoxMenuItem buttonsTextCheckBoxMenuItem;
	private JMenuItem closeMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenu editMenu;
	private JCheckBoxMenuItem editionToolBarCheckBoxMenuItem;
	private JMenuItem fetchMenuItem;
	private JCheckBoxMenuItem fileToolBarCheckBoxMenuItem;
	private JMenuItem generateMenuItem;
	private JCheckBoxMenuItem gridCheckBoxMenuItem;
	private JMenu helpMenu;
	private JMenuItem newMenuItem;
	private JMenuItem openMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem quitMenuItem;
	private JMenuItem redoMenuItem;
	private JMenuItem reloadMenuItem;
	private JMenuItem removeColumnMenuItem;
	private JMenuItem removeDiagMenuItem;
	private JMenuItem removeRowMenuItem;
	private JMenuItem renameMenuItem;
	private JMenu resizeMenu;
	private JMenuItem saveAsMenuItem;
	private JButton saveButton;
	private JMenuItem saveMenuItem;
	private JMenuItem shareMenuItem;
	private JMenu skinMenu;
	private JMenuItem tutorialMenuItem;
	private JMenuItem undoMenuItem;
	private JMenuItem validateMenuItem;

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
		case 200:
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
		case 201:
			reloadMenuItem.setEnabled(false);
			saveMenuItem.setEnabled(false);
			break;
		case 202:
			saveButton.setEnabled(false);
			saveMenuItem.setEnabled(false);
			break;
		case 203:
			break;
		default:
			throw new IllegalStateException("Uknown state : " + state);
		}

		// States 201 to 203 read the board, so board must be non-null in those states. State 200
		// never touches it.
		switch (state) {
		case 200:
			editMenu.setEnabled(false);
			break;
		case 201:
		case 202:
		case 203:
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
			if (board.getXSize() <= 3) {
				removeColumnMenuItem.setEnabled(false);
				removeDiagMenuItem.setEnabled(false);
			}
			// Sizes are held between 3 and 30 on each axis. Adding is refused at 30 or more and
			// removing at 3 or less.
			if (board.getXSize() >= 30) {
				addColumnMenuItem.setEnabled(false);
				addDiagMenuItem.setEnabled(false);
			}
			if (board.getYSize() <= 3) {
				removeRowMenuItem.setEnabled(false);
				removeDiagMenuItem.setEnabled(false);
			}
			if (board.getYSize() >= 30) {
				addRowMenuItem.setEnabled(false);
				addDiagMenuItem.setEnabled(false);
			}
			break;
		default:
			throw new IllegalStateException("Uknown state : " + state);
		}

	}

}
