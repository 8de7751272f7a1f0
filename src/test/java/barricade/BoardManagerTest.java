/*
 * Imports a board file and a non-board file through the board manager, checks the refusal message
 * and the Board menu after each step, then checks that the original board cannot be deleted and
 * that Reset removes every imported board. Modal dialogs are opened with invokeLater and answered
 * by helpers, and empty event-thread tasks let pending updates finish before the menu is read.
 */
package barricade;

import static barricade.WindowTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import barricade.init.InitTestSupport;

/** Board, Board manager (Ctrl+T) of the started program: import, refusal, originals kept, reset. */
class BoardManagerTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		// FirstTime=false means no welcome dialog sits over the manager.
		WindowTestSupport.startProgram("FirstTime=false\nMusic=false\n", true);
	}

	@Test
	void importedBoardsJoinTheBoardMenuOriginalsStayAndResetLeavesOnlyThem() throws Exception
	{
		Path dir = Files.createTempDirectory("boards");
		// A board file built by the test support, whose localized name is Custom.
		File custom = InitTestSupport.board(dir.resolve("custom.brd").toFile(), "name.properties", "default=Custom");
		File junk = Files.writeString(dir.resolve("junk.brd"), "not a board").toFile();
		// The official board's name is read before any change, to compare the menu against later.
		String original = Barricade.boardFiles.get(InitTestSupport.OFFICIAL_BOARD).getLocalizedName();
		SwingUtilities.invokeLater(menuItem("boardManagerMenuItem")::doClick);
		BoardManagerDialog manager = (BoardManagerDialog)waitForDialog(message("board_manager_dialog_title_manager"));

		// a board file: imported, in the Board menu
		importFile(manager, custom);
		assertEquals(message("board_manager_dialog_file_msg_import_ok"), answer(message("info_dialog_title"), Integer.valueOf(JOptionPane.OK_OPTION)));
		// The menu lists the imported board before the original.
		assertEquals(List.of("Custom", original), boardMenu());

		// a file that is not a board: refused with its message
		importFile(manager, junk);
		assertEquals(MessageFormat.format(message("board_manager_dialog_error_importing_board_file_invalid"), junk.getAbsolutePath()),
			answer(message("error_dialog_title"), Integer.valueOf(JOptionPane.OK_OPTION)));
		// Lets the refused import finish before the menu is read again.
		onEdt(() -> {});
		assertEquals(List.of("Custom", original), boardMenu());

		// an original board cannot be deleted, by the button or by the Delete key
		JList<?> list = (JList<?>)field(manager, "boardList");
		AbstractButton delete = (AbstractButton)field(manager, "deleteButton");
		onEdt(() -> list.setSelectedValue(Barricade.boardFiles.get(InitTestSupport.OFFICIAL_BOARD), false));
		assertFalse(delete.isEnabled());
		// Pressing Delete while the original is selected must open no dialog and change nothing.
		pressKey(manager.getRootPane(), KeyEvent.VK_DELETE, 0);
		assertNull(showingOptionDialog());
		assertEquals(List.of("Custom", original), boardMenu());

		// Reset, confirmed: only the original boards are left
		SwingUtilities.invokeLater(((AbstractButton)field(manager, "resetButton"))::doClick);
		answer(message("confirm_dialog_title"), Integer.valueOf(JOptionPane.YES_OPTION));
		onEdt(() -> {});
		assertEquals(List.of(original), boardMenu());
		// Only the official board's id is left among the board files.
		assertEquals(Set.of(InitTestSupport.OFFICIAL_BOARD), Barricade.boardFiles.keySet());
		onEdt(((AbstractButton)field(manager, "closeButton"))::doClick);
		// Managing boards does not change the state machine.
		assertEquals(StateMachine.LOADED_STATE, state());
	}

	private static void importFile(BoardManagerDialog manager, File file)
	{
		SwingUtilities.invokeLater(((AbstractButton)field(manager, "importButton"))::doClick);
		// Picks the file in the chooser with this title.
		chooseFiles(message("board_manager_dialog_file_chooser_import_title"), file);
	}

	private static List<String> boardMenu()
	{
		List<String> names = new ArrayList<String>();
		for (AbstractButton item : (AbstractButton[])field(Barricade.menuBar, "boardMenuItems"))
			names.add(item.getText());
		return names;
	}
}
