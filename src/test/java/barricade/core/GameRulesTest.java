/*
 * Checks the core game's move, turn and board-validation rules. dests fixes the dice and reads the
 * current player's computed ways for one pawn, clicks from GameModelTest plays a move step by
 * step, and board builds small boards from a text drawing. Games built by game(...) use the
 * shipped board, while TINY and the edge board are drawn here. Each test builds its own Game, so
 * no state passes between tests apart from the logger set up once.
 */
package barricade.core;

import static barricade.core.Board.Rule.*;
import static barricade.core.GameModelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The game rules as Game and Board code them, on the shipped board (see GameModelTest) and on
 * small drawn boards.
 */
class GameRulesTest {

	/** A valid 9x7 board for two players, drawn top row first (see {@link #board(String)}). */
	static final String TINY = "........./....G..../....P..../.PPSPSPP./.a.....b./.00...11./.........";

	/**
	 * Team number per seat: seats 0 and 2 play together against seats 1 and 3.
	 */
	static final int[] TEAMS = {0, 1, 0, 1};

	@BeforeAll
	static void initLogger() {
		GameModelTest.initLogger();
	}

	/**
	 * A board drawn as rows separated by '/', top row first: '.' full, P play, S stone, G goal,
	 * a digit a home cell of that owner, a letter a-f an out cell of owner 0-5.
	 */
	static Board board(String drawing) {
		// Every row must be as long as the first; a shorter row throws
		// StringIndexOutOfBoundsException in charAt.
		String[] rows = drawing.split("/");
		Cell[][] cells = new Cell[rows[0].length()][rows.length];
		for (int x = 0; x < cells.length; x++) {
			for (int y = 0; y < rows.length; y++) {
				// The drawing lists the top row first while y counts up from the bottom, so y=0
				// reads the last row; in TINY the G of the second row lands at (4,5).
				char c = rows[rows.length - 1 - y].charAt(x);
				// Any character above '9' that is not P, S or G becomes an out cell of owner c -
				// 'a', so 'b' gives owner 1; a digit gives a home cell of that owner.
				cells[x][y] = c == '.' ? new FullCell() : c == 'P' ? new PlayCell(null) : c == 'S' ? new StoneCell(null)
						: c == 'G' ? new GoalCell(null) : c <= '9' ? new HomeCell(null, c - '0') : new OutCell(null, c - 'a');
			}
		}
		return new Board(cells.length, rows.length, cells, null);
	}

	/** The destinations the dice gives to the current player's pawn on (x,y). */
	static String dests(Game game, int dice, int x, int y) {
		// Fixing the dice value makes updateCurrentPlayerPossibilities compute moves for exactly
		// this number without a roll.
		game.getDice().setLasResult(dice);
		// The map is keyed by pawn, found through the hole cell at (x,y), so (x,y) must hold a
		// pawn of the current player; each value is a Vector of ways, each way a Vector of cells.
		Vector<?> ways = (Vector<?>) game.updateCurrentPlayerPossibilities(false).get(((HoleCell) game.getBoard().getCell(x, y)).getPawn());
		TreeSet<String> res = new TreeSet<String>();
		// Only the last cell of each way is kept; the TreeSet sorts the destinations and merges
		// ways that end on the same cell, giving stable strings such as "[(3,3), (5,3)]".
		for (Object way : ways) res.add(((Vector<?>) way).lastElement().toString());
		return res.toString();
	}

	@Test
	void aMoveIsExactlyTheDiceStepsAndStonesEndIt() throws Exception {
		Game game = game(NO_TEAMS, STONES, new int[] {4, 3, 2, 1});
		// From (4,3) each dice value yields only cells exactly that many steps away: with 2, (5,3)
		// is not a destination.
		assertEquals("[(3,3), (5,3)]", dests(game, 1, 4, 3));
		assertEquals("[(5,4), (6,3)]", dests(game, 2, 4, 3));
		assertEquals("[(7,3)]", dests(game, 3, 4, 3));
		// by clicks with a 3: through the stone (5,4), two steps, then onto the stone (7,3)
		assertArrayEquals(new int[] {8, 1, 1, 36}, clicks(game, 3, 4, 3, 5, 5, 6, 3, 7, 3));
	}

	@Test
	void noLandingOnOwnOrTeamMatePawn() throws Exception {
		int[] seat0 = {4, 3, 2, 1};
		// A second own pawn on (6,3) removes that cell from the two-step destinations, leaving
		// (5,4).
		assertEquals("[(5,4)]", dests(game(NO_TEAMS, STONES, new int[] {4, 3, 6, 3}), 2, 4, 3));
		// Under TEAMS a pawn of seat 2, team mate of seat 0, on (6,3) blocks it the same way; seat
		// 1 is left empty by null.
		assertEquals("[(5,4)]", dests(game(TEAMS, STONES, seat0, null, new int[] {6, 3, 2, 7}), 2, 4, 3));
		// A pawn of seat 1, an opponent under TEAMS, on (6,3) leaves that cell reachable.
		assertEquals("[(5,4), (6,3)]", dests(game(TEAMS, STONES, seat0, new int[] {6, 3, 9, 1}), 2, 4, 3));
		assertArrayEquals(new int[] {8, 1}, clicks(game(NO_TEAMS, STONES, new int[] {4, 3, 6, 3}), 2, 4, 3, 6, 3));
		assertArrayEquals(new int[] {8, 1}, clicks(game(TEAMS, STONES, seat0, null, new int[] {6, 3, 2, 7}), 2, 4, 3, 6, 3));
	}

	@Test
	void leavingHomeCountsTheOutCellAsFirstStep() throws Exception {
		// One pawn of seat 0 sits on the home cell (1,1); its out cell is (1,2) just above.
		int[] home = {1, 1, 2, 1};
		Game game = game(NO_TEAMS, STONES, home);
		// With 1 the pawn stops on the out cell, with 2 on (1,3), with 3 on (2,3), so leaving home
		// already uses one step.
		assertEquals("[(1,2)]", dests(game, 1, 1, 1));
		assertEquals("[(1,3)]", dests(game, 2, 1, 1));
		assertEquals("[(2,3)]", dests(game, 3, 1, 1));
		// own pawn on the out cell: passed over, not landed on
		game = game(NO_TEAMS, STONES, new int[] {1, 1, 1, 2});
		assertEquals("[]", dests(game, 1, 1, 1));
		assertEquals("[(2,3)]", dests(game, 3, 1, 1));
		// a stone on the out cell: only a 1 leaves home, onto the stone
		int[] stoneOnOut = {1, 2, 7, 3, 5, 4, 3, 5, 7, 5};
		assertEquals("[(1,2)]", dests(game(NO_TEAMS, stoneOnOut, home), 1, 1, 1));
		// With 2 the stone on the out cell ends the move after one step, so no two-step
		// destination exists.
		assertEquals("[]", dests(game(NO_TEAMS, stoneOnOut, home), 2, 1, 1));
		// an opponent on the out cell is sent home by a 1
		assertArrayEquals(new int[] {8, 96}, clicks(game(NO_TEAMS, STONES, home, new int[] {1, 2, 9, 1}), 1, 1, 1, 1, 2));
	}

	@Test
	void sixPlaysAgainAndEmptySeatsAreSkipped() throws Exception {
		Game game = game(NO_TEAMS, STONES);
		for (boolean six : new boolean[] {true, false}) {
			// The null name makes seat 1 empty; player 0 starts and the dice shows 6.
			game.initialize(new String[] {"A", null, "C", "D"}, new int[4], new int[4], NO_TEAMS, 0, 6, six);
			// After a 6, six-plays-again keeps seat 0; without it the turn skips empty seat 1 and
			// goes to 2.
			assertEquals(six ? 0 : 2, game.nextPlayerTurn());
			game.getDice().setLasResult(5);
			// A 5 always passes the turn on: from 0 over seat 1 to 2, or from 2 to 3.
			assertEquals(six ? 2 : 3, game.nextPlayerTurn());
		}
	}

	@Test
	void validateReportsEachBrokenRule() {
		assertEquals(List.of(), board(TINY).validate(null, false));
		Map<Board.Rule, Board> bad = new EnumMap<Board.Rule, Board>(Board.Rule.class);
		bad.put(X_MIN_SIZE, new Board(2, 3, new Cell[2][3], null));
		bad.put(Y_MIN_SIZE, new Board(3, 2, new Cell[3][2], null));
		bad.put(X_MAX_SIZE, new Board(31, 3, new Cell[31][3], null));
		bad.put(Y_MAX_SIZE, new Board(3, 31, new Cell[3][31], null));
		// An all-full 3x3 board has no home cells, hence no players.
		bad.put(NPLAYERS_TOO_LOW, Board.newEmptyBoard(3, 3));
		// Seven home cells with owners 0 to 6.
		bad.put(NPLAYERS_TOO_HIGH, board("0123456/......./......."));
		// Each edit replaces every match of the second string in TINY by the third: "11" to "22"
		// makes player 1's home cells owner 2's, leaving owners 0 and 2; "....P...." to
		// "...PP...." adds (3,4) beside (4,4), above (3,3) and (4,3); "SPS" to "S.S" fills (4,3).
		String[][] edits = {
				{"WRONG_PLAYER_INDEXES", "11", "22"},
				{"NOT_SAME_PLAYER_PAWNS_NUMBER", "11.", "1.."},
				{"WRONG_OUT_CELLS_NUMBER", "b", "P"},
				{"NOT_ONE_OUT_CELL_EXACTLY_PER_PLAYER", ".PPS", ".aPS"},
				{"NOT_ONE_GOAL_CELL_EXACTLY", "G", "P"},
				{"STAND_ALONE_OUT_CELLS", ".b.", "..b"},
				{"STAND_ALONE_PLAY_CELLS", "....G", "P...G"},
				{"STAND_ALONE_HOME_CELLS", "00...11", "0...011"},
				{"SQUARE_OF_FOUR_PLAY_CELLS", "....P....", "...PP...."},
				{"NO_PATH_TO_GOAL", "SPS", "S.S"}};
		for (String[] edit : edits) {
			bad.put(Board.Rule.valueOf(edit[0]), board(TINY.replace(edit[1], edit[2])));
		}
		// Every Rule needs an entry in bad, or bad.get returns null and the loop throws; contains
		// rather than equals lets a board break other rules too.
		for (Board.Rule rule : Board.Rule.values()) {
			assertTrue(bad.get(rule).validate(null, false).contains(rule), rule.name());
		}
	}

	@Test
	void boardWithPlayCellsOnItsEdgeIsPlayed() throws Exception {
		// The goal (2,4) lies on the top edge between the drawn pawn cell (3,4) and the play cell
		// (4,4), and player 1's home cell (4,0) is a corner.
		Board edge = board("..GPP/....P/aPSPP/0...b/....1");
		assertEquals(List.of(), edge.validate(null, false));
		Game game = gameOf(edge);
		game.initialize(new String[] {"A", "B"}, new int[2], new int[2], new int[] {-1, -1}, 1, 0, false);
		game.layoutPawns(cc(2, 2), new CellCoordinates[][] {cc(0, 1), cc(3, 4)});
		// Player 1 starts; from (3,4) a 1 reaches the goal on the left or (4,4) on the right.
		assertEquals("[(2,4), (4,4)]", dests(game, 1, 3, 4));
		assertArrayEquals(new int[] {8, 288}, clicks(game, 1, 3, 4, 2, 4));
		game.initialize(new String[] {"A", "B"}, new int[] {1, 1}, new int[] {2, 0}, new int[] {-1, -1}, 0, 0, true);
		game.layoutPawns(false);
		int winner = playBots(game);
		// The pawn left on the goal cell must belong to the winner playBots reports.
		assertEquals(winner, ((PlayerPawn) ((HoleCell) game.getBoard().getCell(2, 4)).getPawn()).getOwnerIndex());
	}
}
