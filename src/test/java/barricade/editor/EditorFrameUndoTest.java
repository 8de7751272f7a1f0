/*
 * Drives a real EditorFrame on the Swing event thread through cell edits, undos and redos, then
 * reads the frame's board to see which edits are in force. Selection is set straight on the
 * frame's fields and buttons are clicked through reflection, so the test depends on those field
 * names.
 */
package barricade.editor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.core.FullCell;
import barricade.core.PlayCell;
import barricade.core.StoneCell;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Undo and redo in a real editor window (needs a display: run with HEADLESS=false under xvfb-run).
 */
class EditorFrameUndoTest
{
	@TempDir
	File dir;

	EditorFrame frame;

	/** Selects one cell as a mouse press and release on it do, then clicks a button of the frame. */
	void click(String button, int x, int y) throws Exception
	{
		// A negative x skips the selection, for buttons such as undo and redo that act without
		// one.
		if (x >= 0) {
			frame.someSelectedCells = true;
			frame.selectedCellsUpperLeftCellCoord = new CellCoordinates(x, y);
			frame.selectedCellsLowerRightCellCoord = new CellCoordinates(x, y);
			// Refreshing with the current state lets the frame update its buttons for the new
			// selection before the enabled check below.
			frame.updateWithNewState(frame.getStateKeeper().getCurrentState());
		}
		Field field = EditorFrame.class.getDeclaredField(button);
		field.setAccessible(true);
		AbstractButton b = (AbstractButton) field.get(frame);
		// doClick on a disabled button does nothing, so the test fails here with the button's name
		// instead.
		assertTrue(b.isEnabled(), button);
		b.doClick();
	}

	void assertCells(Class<?> c00, Class<?> c11, Class<?> c22)
	{
		Board board = frame.getBoard();
		assertEquals(c00, board.getCell(0, 0).getClass());
		assertEquals(c11, board.getCell(1, 1).getClass());
		assertEquals(c22, board.getCell(2, 2).getClass());
	}

	@Test
	void undoUndoRedoAfterLaterEditsShowsTheRightBoard() throws Exception
	{
		// Skipped, not failed, when no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", dir.getAbsolutePath());
		System.setProperty(Barricade.PROPERTY_BARRICADE_NOREDIRECT, "true");
		// invokeAndWait returns only when the frame work has finished on the event thread, and
		// reports a failure thrown there as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				// initialize is private and static, so it is reached by reflection and invoked
				// with a null target.
				Method initialize = Barricade.class.getDeclaredMethod("initialize", boolean.class, Object.class);
				initialize.setAccessible(true);
				initialize.invoke(null, true, new JPanel());
				frame = new EditorFrame();
				// A new empty board, as "New board project" makes it
				frame.setBoard(Board.newEmptyBoard(5, 5));
				Method generateEvent = EditorFrame.class.getDeclaredMethod("generateEvent", int.class);
				generateEvent.setAccessible(true);
				generateEvent.invoke(frame, EditorStateMachine.NEW_EVENT);

				// Two edits, two undos back to the empty board, then one redo: only the play cell
				// at (0,0) must come back, not the goal at (1,1).
				click("playCellButton", 0, 0);
				click("goalCellButton", 1, 1);
				click("undoButton", -1, -1);
				click("undoButton", -1, -1);
				click("redoButton", -1, -1);
				assertCells(PlayCell.class, FullCell.class, FullCell.class);

				// A later edit changes the live board in place; the stored boards must not follow
				click("stoneCellButton", 2, 2);
				click("undoButton", -1, -1);
				assertCells(PlayCell.class, FullCell.class, FullCell.class);
				click("undoButton", -1, -1);
				assertCells(FullCell.class, FullCell.class, FullCell.class);
				click("redoButton", -1, -1);
				assertCells(PlayCell.class, FullCell.class, FullCell.class);
				click("redoButton", -1, -1);
				// The last redo restores the stone edit, and both earlier boards were shown
				// unchanged on the way.
				assertCells(PlayCell.class, FullCell.class, StoneCell.class);
				frame.dispose();
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so reflection failures are wrapped.
				throw new RuntimeException(e);
			}
		});
	}
}
