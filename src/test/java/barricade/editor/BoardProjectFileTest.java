/*
 * Writes boards, built cell by cell as the editor builds them, to project (.bbp) and board (.brd)
 * files and reads them back. A project keeps any board as drawn, valid or not, together with its
 * names and author fields. A board file written from a valid board must pass the resource loader
 * and start a playable game. A board file written from an invalid board must be refused.
 */
package barricade.editor;

import static org.junit.jupiter.api.Assertions.*;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.FullCell;
import barricade.core.Game;
import barricade.core.GameFactory;
import barricade.core.GoalCell;
import barricade.core.HomeCell;
import barricade.core.OutCell;
import barricade.core.PlayCell;
import barricade.core.Player;
import barricade.core.PlayerPawn;
import barricade.core.StoneCell;
import barricade.core.StonePawn;
import barricade.init.BoardFile;
import barricade.init.Initializer;
import barricade.init.LocalesInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tools.file.FileUtils;

/** Project (.bbp) and board (.brd) files written by the board editor. */
class BoardProjectFileTest
{
	@TempDir
	static File dir;

	@BeforeAll
	static void setUp()
	{
		System.setProperty("user.home", dir.getAbsolutePath());
		// Editor and loader code read these Barricade statics, and the program start is not run
		// here, so they are set by hand.
		Barricade.logger = Logger.getLogger("Barricade");
		Barricade.messages = ResourceBundle.getBundle(Initializer.LOCALE_BASE_NAME, Locale.ENGLISH);
		Barricade.localesInfo = new LocalesInfo();
		Barricade.localesInfo.addLocale("English", Locale.ENGLISH);
		Barricade.localesInfo.addLocale("Francais", Locale.FRENCH);
	}

	/** The valid 9x7 board of two players with two pawns each and two stones, made as the editor makes cells. */
	static Board tinyTwo()
	{
		// Starts all full and sets only the other cells, matching TINY in GameRulesTest: homes on
		// row 1, out cells (1,2) and (7,2), row 3 of play cells with stones at (3,3) and (5,3),
		// and the goal (4,5) above (4,4).
		Board b = Board.newEmptyBoard(9, 7);
		b.setCell(1, 1, new HomeCell(null, 0)); b.setCell(2, 1, new HomeCell(null, 0));
		b.setCell(6, 1, new HomeCell(null, 1)); b.setCell(7, 1, new HomeCell(null, 1));
		b.setCell(1, 2, new OutCell(null, 0)); b.setCell(7, 2, new OutCell(null, 1));
		for (int x : new int[] { 1, 2, 4, 6, 7 })
			b.setCell(x, 3, new PlayCell(null));
		b.setCell(3, 3, new StoneCell(null)); b.setCell(5, 3, new StoneCell(null));
		b.setCell(4, 4, new PlayCell(null));
		b.setCell(4, 5, new GoalCell(null));
		return b;
	}

	/**
	 * Compares the sizes, then each cell by equals with its coordinates in the message, then the
	 * XML form of all cells as a second check.
	 */
	static void assertSameCells(Board expected, Board actual)
	{
		assertEquals(expected.getXSize(), actual.getXSize());
		assertEquals(expected.getYSize(), actual.getYSize());
		for (int x = 0; x < expected.getXSize(); x++)
			for (int y = 0; y < expected.getYSize(); y++)
				assertEquals(expected.getCell(x, y), actual.getCell(x, y), "cell " + x + "," + y);
		assertEquals(expected.getCellsAsXml(), actual.getCellsAsXml());
	}

	@Test
	void projectSavedAsInTheEditorLoadsBackUnchanged() throws Exception
	{
		// "Save as" with a name typed without extension, in a folder whose path holds a dot
		File folder = new File(dir, ".barricade_3.1.0");
		folder.mkdir();
		// The name is typed without extension and the folder name holds dots; the result must be
		// tiny.bbp in that folder, so those dots must not count as an extension.
		File file = new File(FileUtils.getNormalizedFileName(new File(folder, "tiny").getAbsolutePath(), "bbp"));
		assertEquals(new File(folder, "tiny.bbp"), file);

		Board board = tinyTwo();
		// The German name holds é and €, so the round trip covers characters outside ASCII.
		Map<Locale, String> names = Map.of(Locale.FRENCH, "Petit deux", Locale.GERMAN, "Kleine Zwei \u00e9\u20ac");
		new BoardProjectFile(board, "Tiny two", names, "Nobody", "http://example.org", "a@b.c").saveToFile(file);

		BoardProjectFile loaded = BoardProjectFile.loadFromFile(file);
		assertSameCells(board, loaded.getBoard());
		assertEquals("Tiny two", loaded.getBoardName());
		assertEquals(names, loaded.getIntBoardNames());
		assertEquals("Nobody", loaded.getAuthorName());
		assertEquals("http://example.org", loaded.getAuthorWebSite());
		assertEquals("a@b.c", loaded.getAuthorMail());

		// A new board has no localized names and empty author fields
		File empty = new File(dir, "empty.bbp");
		// Null localized names and empty author strings must come back as an empty map and empty
		// strings.
		new BoardProjectFile(Board.newEmptyBoard(3, 4), "New", null, "", "", "").saveToFile(empty);
		loaded = BoardProjectFile.loadFromFile(empty);
		assertSameCells(Board.newEmptyBoard(3, 4), loaded.getBoard());
		assertTrue(loaded.getIntBoardNames().isEmpty());
		assertEquals("", loaded.getAuthorName());
	}

	@Test
	void generatedBoardFileIsAcceptedByTheLoaderAndPlays() throws Exception
	{
		Board board = tinyTwo();
		// validate must find no broken rule, and the same info object then goes into the project
		// that writes the board file.
		Board.ValidBoardInfo info = new Board.ValidBoardInfo();
		assertEquals(List.of(), board.validate(info, true));
		File file = new File(dir, "tiny.brd");
		new BoardProjectFile(board, "Tiny two", Map.of(Locale.FRENCH, "Petit deux"), "Nobody", "http://example.org",
				"a@b.c", info).saveToBoardFile(file);

		// A null result would mean the loader refused the file.
		BoardFile boardFile = (BoardFile) Initializer.loadResourceFile(file, Initializer.BOARD_RES_FILE_TYPE);
		assertNotNull(boardFile);
		assertEquals("Tiny two", boardFile.getDefaultName());
		assertEquals("Petit deux", boardFile.getLocalizedName(Locale.FRENCH));
		assertEquals("Nobody", boardFile.getAuthorName());
		assertEquals("a@b.c", boardFile.getAuthorMail());
		assertNotNull(boardFile.getThumbnailImage());

		Game game = GameFactory.createGameFromBoardFile(file, null);
		assertSameCells(board, game.getBoard());
		assertEquals(2, game.getNPlayers());
		// Two players of type 1 and level 0, no teams, player 0 starting, dice 0, no six plays
		// again.
		game.initialize(new String[] { "a", "b" }, new int[] { 1, 1 }, new int[] { 0, 0 }, new int[] { -1, -1 }, 0, 0, false);
		game.layoutPawns(false);
		for (int p = 0; p < 2; p++) {
			Player player = game.getPlayer(p);
			assertEquals(2, player.getNPlayerPawns());
			for (PlayerPawn pawn : player.getPawns()) {
				Cell cell = game.getBoard().getCell(pawn.getCoordinates());
				// Each pawn starts on a home cell equal to HomeCell(null, p) of its own owner, and
				// that cell holds the very same pawn object.
				assertEquals(new HomeCell(null, p), cell);
				assertSame(pawn, ((HomeCell) cell).getPawn());
			}
		}
		// The two stone cells of tinyTwo yield exactly two stone pawns, each on a stone cell.
		assertEquals(2, game.getStonePawns().length);
		for (StonePawn stone : game.getStonePawns())
			assertTrue(game.getBoard().getCell(stone.getCoordinates()) instanceof StoneCell);
	}

	@Test
	void invalidBoardIsKeptAsProjectAndValidationNamesTheBrokenRules() throws Exception
	{
		Board board = tinyTwo();
		board.setCell(7, 2, new FullCell()); // player 1 has no out cell any more
		board.setCell(0, 6, new PlayCell(null)); // a play cell with no play cell beside it
		File file = new File(dir, "broken.bbp");
		new BoardProjectFile(board, "Broken", null, "", "", "").saveToFile(file);

		Board loaded = BoardProjectFile.loadFromFile(file).getBoard();
		assertSameCells(board, loaded);
		// Exactly these two rules come back, in this order, so the project keeps the invalid board
		// as drawn.
		assertEquals(List.of(Board.Rule.WRONG_OUT_CELLS_NUMBER, Board.Rule.STAND_ALONE_PLAY_CELLS),
				loaded.validate(new Board.ValidBoardInfo(), true));

		// Such a board, written as a board file anyway, is refused by the loader
		File brd = new File(dir, "broken.brd");
		new BoardProjectFile(board, "Broken", null, "", "", "").saveToBoardFile(brd);
		// Writing still succeeds; the loader returns null for the file.
		assertNull(Initializer.loadResourceFile(brd, Initializer.BOARD_RES_FILE_TYPE));
	}
}
