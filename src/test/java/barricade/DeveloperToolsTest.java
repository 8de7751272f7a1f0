/*
 * Drives the started program through its developer keys and its Test menu, and checks the results
 * in what the program writes to disk rather than on screen. startProgram runs once for the class,
 * and both tests share the program and its temporary data directory, so the order annotations
 * matter. The first test leaves debug logging off again. The second builds its own board on top of
 * the same running program. The read helper turns a missing file into an empty text, so the
 * polling waits keep trying until the program has written it.
 */
package barricade;

import static barricade.WindowTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import barricade.init.InitTestSupport;

/**
 * The developers' tools of the started program: the frame keys for debug logging and the log, and
 * the Test menu (barricade.testmenu) with its AI test sessions. The program's outputs go to its log.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeveloperToolsTest
{
	/**
	 * A 5x5 board for two players with one pawn each: a ring of eight cells around a wall, the goal
	 * three steps from each out cell one way round and five the other (first line = bottom row).
	 */
	private static final String RING = "<board><cellQuantity>5;5</cellQuantity><cellLines>"
		+ "<cellLine>0;0;0;0;0</cellLine>"
		+ "<cellLine>1-0;2-0-1-0-0;2-0-0-0-0;2-0-1-0-1;1-1</cellLine>"
		+ "<cellLine>0;2-0-0-0-0;0;2-0-0-0-0;0</cellLine>"
		+ "<cellLine>0;2-0-0-0-0;2-1-0-0-0;2-0-0-0-0;0</cellLine>"
		+ "<cellLine>0;0;0;0;0</cellLine>"
		+ "</cellLines></board>";

	/**
	 * The program's data directory under the temporary user.home, set once by startProgram; its
	 * parent is that home.
	 */
	private static Path data;

	@BeforeAll
	static void startProgram() throws Exception
	{
		// Set before main runs, so the Test menu exists when the menu bar is built.
		System.setProperty(Barricade.PROPERTY_BARRICADE_TESTMENU, "true");
		// False for noRedirect, so the program's outputs go to its log file, which the first test
		// exports.
		data = WindowTestSupport.startProgram("FirstTime=false\nBotMovesSpeed=2000\nAutomaticDice=false\nMusic=false\n", false);
	}

	@Test
	@Order(1)
	void ctrlShiftDSwitchesDebugLoggingAndCtrlShiftECopiesTheLogHome() throws Exception
	{
		// Debug logging starts off, and each Ctrl+Shift+D press flips it, so the two presses here
		// leave it as it was for the next test.
		assertFalse(Barricade.logger.isLoggable(Level.FINEST));
		pressKey(Barricade.barricade.getRootPane(), KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
		assertTrue(Barricade.logger.isLoggable(Level.FINEST));

		// The export lands in the home directory, the parent of the data directory, and the copy
		// must hold the line logged for this very export, which names its target path.
		Path copy = data.getParent().resolve("Barricade.log");
		pressKey(Barricade.barricade.getRootPane(), KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
		assertTrue(read(copy).contains("Exporting log file to " + copy), "the log, debug lines included, copied home");

		pressKey(Barricade.barricade.getRootPane(), KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
		assertFalse(Barricade.logger.isLoggable(Level.FINEST));
	}

	@Test
	@Order(2)
	void anAiTestSessionPlaysRobotGamesWritesTheirStatisticsAndStops() throws Exception
	{
		// a small board of its own, chosen in the Board menu (a custom board needs a registered copy)
		Barricade.isRegistered = true;
		// The board file goes into the user's boards directory; the reload lets the Board menu
		// list it, and clicking the item named Ring loads it; two players confirm that the ring
		// board, not the shipped one, is now the game.
		InitTestSupport.board(data.resolve("boards/ring.brd").toFile(), "name.properties", "default=Ring", "board.xml", RING);
		onEdt(Barricade.menuBar::forceReloadResourceFiles);
		for (AbstractButton board : (AbstractButton[])field(Barricade.menuBar, "boardMenuItems"))
			if (board.getText().equals("Ring"))
				onEdt(board::doClick);
		assertEquals(2, Barricade.game.getNPlayers());

		// Test, AI test without randomness: both seats are robots
		onEdt(menuItem("startAiTestSessionMenuItem")::doClick);
		// The click returns once handled on the event thread, but the window may show later, so it
		// is polled.
		waitFor(() -> Barricade.testWindow != null && Barricade.testWindow.isShowing(), "test window");

		// Test.log gets the statistics once the first robot game is won (as TestWindow writes them)
		Path log = data.resolve("Test.log");
		// Passed through the platform charset both ways, as read decodes the file, so accented
		// characters compare alike.
		String played = new String("Nombres de parties jouées : 1".getBytes());
		// Allows up to 180 seconds, since a whole robot game must be played before the line
		// appears.
		waitFor(() -> read(log).contains(played), "first test game played", 180000);

		// Test, Stop the test
		SwingUtilities.invokeLater(menuItem("stopAiTestSessionMenuItem")::doClick);
		// Stopped means the session flag is cleared, the window reference is dropped and the
		// machine is back in the loaded state, after which New game is enabled again.
		waitFor(() -> !TestWindow.testSessionInProgress && Barricade.testWindow == null && state() == StateMachine.LOADED_STATE, "session stopped");
		assertTrue(menuItem("newGameMenuItem").isEnabled());
	}

	/** A text file as the program writes it, in the platform's charset. */
	private static String read(Path file)
	{
		try
		{
			// A file not yet written reads as empty, so a waitFor on its content keeps polling
			// instead of failing.
			return Files.exists(file) ? new String(Files.readAllBytes(file)) : "";
		}
		catch (IOException e)
		{
			// Unchecked, so the method fits inside the BooleanSupplier lambdas given to waitFor.
			throw new UncheckedIOException(e);
		}
	}
}
