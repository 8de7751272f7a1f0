/*
 * Tests the core game classes directly, without the window, on the shipped board and on small
 * boards written to temporary files. Boards come from zip files: shipped extracts the first entry
 * of a resource zip, brd wraps given XML in a board.xml entry, and GameFactory reads either one.
 * game builds a four-seat game on the shipped board and places stones and pawns by coordinates.
 * clicks plays one human move with a fixed dice value, and playBots lets AIPlayer choose every
 * move until a win. Together they let each test set an exact position and check the cells
 * afterwards.
 */
package barricade.core;

import static org.junit.jupiter.api.Assertions.*;

import barricade.Barricade;
import barricade.init.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.security.Checksum;

/**
 * The game model on the shipped board: load it, start a game, a human turn by clicks,
 * bots playing whole games. The shipped board (11x9, y 0 at the bottom): homes of seat 0 at
 * (1,1) (2,1), out cell (1,2); seat 1 homes (8,1) (9,1), out (9,2); seat 2 homes (1,7) (2,7),
 * out (1,6); seat 3 homes (8,7) (9,7), out (9,6); tracks on rows 3 and 5 joined by the stone
 * cell (5,4); goal (5,7) above (5,6); stones on (3,3) (7,3) (5,4) (3,5) (7,5).
 */
class GameModelTest {

	/**
	 * One entry per seat; -1 puts a seat in no team, while the team games here use 0 and 1.
	 */
	static final int[] NO_TEAMS = {-1, -1, -1, -1};
	/**
	 * x,y pairs of the five stone cells of the shipped board, in the order the class comment lists
	 * them.
	 */
	static final int[] STONES = {3, 3, 7, 3, 5, 4, 3, 5, 7, 5};

	@BeforeAll
	static void initLogger() {
		// Set only when nothing else has set it, since no program is started here to do so.
		if (Barricade.logger == null) Barricade.logger = Logger.getLogger(Barricade.PROGRAM_NAME);
	}

	/** Extracts the single file of a shipped resources zip to a temporary file, as Initializer does. */
	static File shipped(String zip) throws IOException {
		File file = File.createTempFile("core", zip);
		file.deleteOnExit();
		// Only the first entry is read, the zip being expected to hold one file; the copy replaces
		// the empty file createTempFile made.
		try (ZipInputStream in = new ZipInputStream(ClassLoader.getSystemResourceAsStream(zip))) {
			in.getNextEntry();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** A board file holding the given board.xml. */
	static File brd(String boardXml) throws IOException {
		File file = File.createTempFile("core", ".brd");
		file.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("board.xml"));
			// Encoded as UTF-8 explicitly, not in the platform charset.
			out.write(boardXml.getBytes("UTF-8"));
		}
		return file;
	}

	static Game gameOf(Board board) throws IOException {
		// Writes the board's cells back out as XML and reads them in again, so the round trip can
		// be compared.
		return GameFactory.createGameFromBoardFile(brd(board.getCellsAsXml()), null);
	}

	static CellCoordinates[] cc(int... xy) {
		CellCoordinates[] res = new CellCoordinates[xy.length / 2];
		// Values are read in pairs; an odd last value is dropped by the integer division. Example:
		// cc(1, 1, 2, 1) gives (1,1) and (2,1).
		for (int i = 0; i < res.length; i++) res[i] = new CellCoordinates(xy[2 * i], xy[2 * i + 1]);
		return res;
	}

	/** The shipped board with four humans, seat 0 to play, stones and pawns (x,y pairs per seat) as given. */
	static Game game(int[] teams, int[] stones, int[]... seats) throws IOException {
		Game game = GameFactory.createGameFromBoardFile(shipped("boards.zip"), null);
		// Four named seats, all types and levels 0, seat 0 first and a dice result of 0.
		game.initialize(new String[] {"A", "B", "C", "D"}, new int[4], new int[4], teams, 0, 0, false);
		CellCoordinates[][] pawns = new CellCoordinates[4][];
		// A seat not given, or given as null, gets no pawn list.
		for (int p = 0; p < seats.length; p++) pawns[p] = seats[p] == null ? null : cc(seats[p]);
		game.layoutPawns(cc(stones), pawns);
		return game;
	}

	/** Sets the dice, computes the possibilities and clicks the given cells: the flags of each click. */
	static int[] clicks(Game game, int dice, int... xy) {
		game.getDice().setLasResult(dice);
		game.updateCurrentPlayerPossibilities(false);
		int[] flags = new int[xy.length / 2];
		// The turn is never advanced here, so every click of one call, and of later calls, belongs
		// to the same seat; the tests compare the whole array of returned flags.
		for (int i = 0; i < flags.length; i++) flags[i] = game.performActionOnCell(new CellCoordinates(xy[2 * i], xy[2 * i + 1]));
		return flags;
	}

	/** Bots play turns as BotPanel does until one wins: the winner's seat. */
	static int playBots(Game game) {
		// Capped at 20000 turns, so a game that never ends fails rather than hangs.
		for (int turn = 0; turn < 20000; turn++) {
			game.getDice().launch();
			game.updateCurrentPlayerPossibilities(false);
			// A seat that cannot move with this throw is passed over; a true result from
			// executePlayerAction is taken as the win, and the seat still to play is the winner.
			if (game.currentPlayerCanPlay() && game.executePlayerAction(AIPlayer.computeWhatToPlay(game))) {
				return game.getPlayerTurn();
			}
			game.nextPlayerTurn();
		}
		// fail is generic, so its return fits the int this method returns.
		return fail("no winner");
	}

	@Test
	void loadsShippedBoardWithAndWithoutSkin() throws Exception {
		File boardFile = shipped("boards.zip");
		File skinFile = shipped("skins.zip");
		// The extracted files' checksums equal the values Initializer uses as the default board
		// and skin.
		assertEquals(Initializer.DEFAULT_BOARD_VALUE, Checksum.zipCompute(boardFile));
		assertEquals(Initializer.DEFAULT_SKIN_VALUE, Checksum.zipCompute(skinFile));
		Skin skin = SkinFactory.createSkinFromSkinFile(Initializer.DEFAULT_SKIN_VALUE, skinFile);
		Game game = GameFactory.createGameFromBoardFile(boardFile, skin);
		Board board = game.getBoard();
		assertEquals(List.of(), board.validate(null, false));
		assertEquals(4, game.getNPlayers());
		assertEquals(5, game.getNStonePawns());
		for (int p = 0; p < 4; p++) {
			assertEquals(2, game.getPlayer(p).getNPlayerPawns());
			assertEquals(skin.getPlayerColor(p), game.getPlayer(p).getColor());
			// The skin's own image objects are given to pawns and cells, which is why assertSame
			// is used.
			assertSame(skin.getPlayerPawnImage(p), game.getPlayer(p).getPlayerPawn(1).getImage());
		}
		assertSame(skin.getGoalCellImage(), ((HoleCell) board.getCell(5, 7)).getImage());
		// The board image is 11 cells of the skin's cell width wide.
		assertEquals(11 * skin.getXCellSize(), board.getImage().getWidth(null));
		assertEquals(new CellCoordinates(9, 6), ((HomeCell) board.getCell(8, 7)).getOutCellCoordinates());
		game.layoutPawns(true);

		// Without a skin no images are made, but the cells are the same: written out and read
		// back, they give the skinned board's XML.
		Game bare = GameFactory.createGameFromBoardFile(boardFile, null);
		assertNull(bare.getBoard().getImage());
		assertNull(((HoleCell) bare.getBoard().getCell(5, 7)).getImage());
		assertEquals(board.getCellsAsXml(), gameOf(bare.getBoard()).getBoard().getCellsAsXml());
		bare.layoutPawns(true);
		// refused: a DOCTYPE, a wrong cell count, an unknown cell code, no board.xml (a skin file)
		String xml = "<board><cellQuantity>3;3</cellQuantity><cellLines>" + "<cellLine>0;0;0</cellLine>".repeat(3) + "</cellLines></board>";
		// The valid 3x3 board loads; each variant in the loop below must throw.
		assertEquals(3, GameFactory.createGameFromBoardFile(brd(xml), null).getBoard().getYSize());
		for (String bad : new String[] {"<!DOCTYPE board>" + xml, xml.replace("3;3", "4;3"), xml.replaceFirst("0;0;0", "0;0;9")}) {
			assertThrows(IllegalStateException.class, () -> GameFactory.createGameFromBoardFile(brd(bad), null));
		}
		// The skin zip holds no board.xml, so it is refused too.
		assertThrows(IllegalStateException.class, () -> GameFactory.createGameFromBoardFile(skinFile, null));
	}

	@Test
	void startsGamesOfTwoToFourSeats() throws Exception {
		Game game = GameFactory.createGameFromBoardFile(shipped("boards.zip"), null);
		// Seats 1 and 3 are empty (null name, type -1); seat 2 plays first, so the current bot
		// level is seat 2's, 2.
		game.initialize(new String[] {"Ann", null, "Bot", null}, new int[] {0, -1, 1, -1}, new int[] {-1, -1, 2, -1}, NO_TEAMS, 2, 0, true);
		game.layoutPawns(false);
		assertEquals(2, game.getNPlayingPlayers());
		assertFalse(game.isTeamGame());
		assertEquals(2, game.getCurrentPlayerBotLevel());
		for (int p = 0; p < 4; p++) {
			for (PlayerPawn pawn : game.getPlayer(p).getPawns()) {
				if (p % 2 == 1) {
					// Pawns of empty seats keep the default coordinates and are never placed on
					// the board.
					assertEquals(new CellCoordinates(), pawn.getCoordinates());
				} else {
					HomeCell home = (HomeCell) game.getBoard().getCell(pawn.getCoordinates());
					assertEquals(p, home.getOwnerIndex());
					assertSame(pawn, home.getPawn());
				}
			}
		}
		for (int s = 0; s < 5; s++) {
			assertInstanceOf(StoneCell.class, game.getBoard().getCell(game.getStonePawn(s).getCoordinates()));
		}
		// Three named seats, and a dice result of 6 given at start.
		game.initialize(new String[] {"A", "B", "C", null}, new int[] {1, 0, 1, -1}, new int[] {0, -1, 1, -1}, NO_TEAMS, 1, 6, false);
		game.layoutPawns(false);
		assertEquals(3, game.getNPlayingPlayers());
		assertEquals(6, game.getDice().getLasResult());
		game.initialize(new String[] {"A", "B", "C", "D"}, new int[] {0, 1, 0, 1}, new int[] {-1, 0, -1, 1}, new int[] {0, 1, 0, 1}, 3, 0, false);
		game.layoutPawns(false);
		assertTrue(game.isTeamGame());
		assertEquals(2, game.getNTeams());
		// Seat 3 plays first and is in team 1; seat 1 is in team 1 too, so its pawn is a friend,
		// while seat 2 is in team 0.
		assertTrue(game.isFriendPawn(game.getPlayer(1).getPlayerPawn(0)));
		assertFalse(game.isFriendPawn(game.getPlayer(2).getPlayerPawn(0)));
		// refused: one seat, as many teams as players, a named seat without a team
		int[] none = new int[4];
		assertThrows(IllegalArgumentException.class, () -> game.initialize(new String[] {"A", null, null, null}, none, none, NO_TEAMS, 0, 0, false));
		assertThrows(IllegalArgumentException.class, () -> game.initialize(new String[] {"A", "B", null, null}, none, none, new int[] {0, 1, -1, -1}, 0, 0, false));
		assertThrows(IllegalArgumentException.class, () -> game.initialize(new String[] {"A", "B", "C", null}, none, none, new int[] {0, 1, -1, -1}, 0, 0, false));
		// saved games write the type and level names
		for (int i = 0; i < 3; i++) {
			// Each type and level name maps back to its number, and an unknown name gives -1.
			assertEquals(i, Player.nameToType(Player.typeToName(i)));
			assertEquals(i, Player.nameToBotLevel(Player.botLevelToName(i)));
		}
		assertEquals(-1, Player.nameToType("alien"));
		assertEquals(-1, Player.nameToBotLevel("alien"));
	}

	@Test
	void humanTurnsByClicks() throws Exception {
		// out of home with a 3: out cell (1,2), then (1,3), (2,3)
		Game game = game(NO_TEAMS, STONES, new int[] {1, 1, 2, 1});
		// The first click picks the pawn on (1,1), the second its destination (2,3), and the
		// history records that destination.
		assertArrayEquals(new int[] {8, 32}, clicks(game, 3, 1, 1, 2, 3));
		assertSame(game.getPlayer(0).getPlayerPawn(0), ((HoleCell) game.getBoard().getCell(2, 3)).getPawn());
		assertFalse(((HoleCell) game.getBoard().getCell(1, 1)).isOccupied());
		assertEquals(new CellCoordinates(2, 3), game.getHistoryPlayerPawnDestCell());
		// onto the stone (3,3); the stone goes on a free play cell, not on a home or a taken cell
		assertArrayEquals(new int[] {8, 36, 1, 1, 16}, clicks(game, 1, 2, 3, 3, 3, 2, 1, 5, 4, 9, 5));
		// The clicks on home (2,1) and on the stone cell (5,4) leave the stone in hand; only the
		// click on (9,5) puts it down, and seat 0's pawn now stands on (3,3).
		assertInstanceOf(StonePawn.class, ((HoleCell) game.getBoard().getCell(9, 5)).getPawn());
		assertInstanceOf(PlayerPawn.class, ((HoleCell) game.getBoard().getCell(3, 3)).getPawn());
		assertNull(game.getHandyPawn());
		// onto the opponent on (6,3), who goes home, then onto the goal
		game = game(NO_TEAMS, STONES, new int[] {4, 3, 5, 5}, new int[] {6, 3, 9, 1});
		// Seat 1's other pawn already sits on home (9,1), so the pawn sent home must take (8,1).
		PlayerPawn opponent = game.getPlayer(1).getPlayerPawn(0);
		assertArrayEquals(new int[] {8, 96}, clicks(game, 2, 4, 3, 6, 3));
		assertEquals(new CellCoordinates(8, 1), opponent.getCoordinates());
		assertSame(opponent, ((HoleCell) game.getBoard().getCell(8, 1)).getPawn());
		// From (5,5) a 2 passes (5,6) and reaches the goal (5,7).
		assertArrayEquals(new int[] {8, 288}, clicks(game, 2, 5, 5, 5, 7));
	}

	@Test
	void botsOfEachLevelPlayToAWinner() throws Exception {
		for (int level = 0; level < 3; level++) {
			Game game = GameFactory.createGameFromBoardFile(shipped("boards.zip"), null);
			int[] levels = {level, level, level, level};
			// Level 1 runs as a two-team game, and level 2 is the only one that passes true as the
			// last argument.
			game.initialize(new String[] {"A", "B", "C", "D"}, new int[] {1, 1, 1, 1}, levels, level == 1 ? new int[] {0, 1, 0, 1} : NO_TEAMS, 0, 0, level == 2);
			game.layoutPawns(false);
			int winner = playBots(game);
			// The winner's pawn must be the one standing on the goal (5,7).
			assertEquals(winner, ((PlayerPawn) ((HoleCell) game.getBoard().getCell(5, 7)).getPawn()).getOwnerIndex());
		}
	}
}
