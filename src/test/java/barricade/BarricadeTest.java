/*
 * Drives the running program through its windows and checks the state machine after each action.
 * The tests share one program instance and run in @Order, so each one starts from the state the
 * previous one left: the game loaded in test 4 is stopped by test 5. UI actions that open modal
 * dialogs are queued with invokeLater, and the test then waits for the dialog and answers it.
 * Internal fields are reached by name through the field helper.
 */
package barricade;

import static barricade.WindowTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import barricade.core.AIPlayer;
import barricade.core.AIPlayerResult;
import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.core.Game;
import barricade.core.HomeCell;
import barricade.core.OutCell;
import barricade.core.Pawn;
import barricade.core.PlayCell;
import barricade.core.Player;
import barricade.init.Initializer;

/**
 * The program started as a user starts it (main, noSplash), under a display, and played through
 * its own windows: the start dialog, clicks on the dice and the board, the pass button, the menus.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BarricadeTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		// Automatic dice are turned off so that every throw comes from the test's own click on the
		// dice.
		WindowTestSupport.startProgram("BotMovesSpeed=2000\nAutomaticDice=false\nMusic=false\n", true);
	}

	@Test
	@Order(1)
	void startsToTheMainWindowWithTheDefaultBoardLoaded()
	{
		waitFor(() -> state() == StateMachine.LOADED_STATE, "state LOADED");
		assertTrue(Barricade.barricade.isShowing());
		assertEquals(Initializer.DEFAULT_BOARD_VALUE, Barricade.boardIdOption);
		assertEquals(4, Barricade.game.getNPlayers());
		// The program starts unregistered, so the title carries that marker. Test 4 sets the
		// registered flag directly.
		assertTrue(Barricade.barricade.getTitle().endsWith("[" + Barricade.messages.getString("main_unregistered") + "]"));
		// The settings do not set FirstTime, so the welcome dialog appears and must be closed
		// before the menus are checked.
		Window welcome = waitForDialog(Barricade.messages.getString("first_time_dialog_title"));
		onEdt(welcome::dispose);
		assertMenus(true);
	}

	@Test
	@Order(2)
	void aGameWithAHumanAndTwoRobotLevelsIsPlayedToAWinner() throws Exception
	{
		startGame(new int[] { 0, 1, 1 }, new int[] { 0, 0, 2 });
		assertMenus(false);
		boolean clickedDice = false, movedByClicks = false;
		Object playBoard = field(Barricade.barricade, "playBoard");
		// 600000 ms gives the whole game ten minutes.
		long deadline = System.currentTimeMillis() + 600000;
		// Each pass does at most one action and then sleeps 100 ms, so the state is read again
		// before the next action.
		while (state() != StateMachine.WON_STATE)
		{
			assertTrue(System.currentTimeMillis() < deadline, "game not over in time");
			Dialog dialog = showingOptionDialog();
			if (dialog != null)
			{
				// the won message, then "play again?": no
				JOptionPane pane = find(dialog, JOptionPane.class);
				onEdt(() -> pane.setValue(Integer.valueOf(JOptionPane.NO_OPTION)));
			}
			else if (humanOnTurn() && state() == StateMachine.DICE_TO_THROW_STATE)
			{
				throwDice();
				clickedDice = true;
			}
			else if (humanOnTurn() && state() == StateMachine.PLAYER_MUST_PLAY_STATE && field(playBoard, "mouseClickListener") != null
				&& Barricade.game.currentPlayerCanPlay() && Barricade.game.getHandyPawn() == null)
				movedByClicks |= playByClicks();
			Thread.sleep(100);
		}
		assertTrue(clickedDice);
		assertTrue(movedByClicks);
		assertNotNull(Barricade.game.getPlayer(Barricade.game.getPlayerTurn()).getName());
		assertMenus(true);
	}

	@Test
	@Order(3)
	void passAutomaticPassAndStopGame() throws Exception
	{
		startGame(new int[] { 0, 0 }, new int[] { 0, 0 });
		Game game = Barricade.game;

		// Pass
		throwDice();
		int passer = game.getPlayerTurn();
		Object playBoard = field(Barricade.barricade, "playBoard");
		// The state may move on without the button, so the test waits for whichever comes first.
		waitFor(() -> field(playBoard, "mouseClickListener") != null || state() != StateMachine.PLAYER_MUST_PLAY_STATE, "player ready");
		if (state() == StateMachine.PLAYER_MUST_PLAY_STATE)
		{
			assertMenus(false);
			AbstractButton pass = ((PassPanel)field(Barricade.barricade, "passPanel")).getPassButton();
			waitFor(pass::isEnabled, "pass button enabled");
			onEdt(pass::doClick);
		}
		// Done once the turn has moved to the other seat and its dice are waiting.
		waitFor(() -> state() == StateMachine.DICE_TO_THROW_STATE && game.getPlayerTurn() != passer, "turn passed");

		// Automatic pass: the pawn on the out cell is walled in by a stone two cells away, the other
		// is at home, and the dice gives six.
		int p = game.getPlayerTurn();
		Board board = game.getBoard();
		CellCoordinates out = null, home = null;
		// Finds the current player's out cell and home cell. If there are several, the last one
		// scanned wins.
		for (int x = 0; x < board.getXSize(); x++)
			for (int y = 0; y < board.getYSize(); y++)
			{
				if (board.getCell(x, y) instanceof OutCell && ((OutCell)board.getCell(x, y)).getOwnerIndex() == p)
					out = new CellCoordinates(x, y);
				if (board.getCell(x, y) instanceof HomeCell && ((HomeCell)board.getCell(x, y)).getOwnerIndex() == p)
					home = new CellCoordinates(x, y);
			}
		// next is a play cell beside the out cell, and wall is a play cell beside next other than
		// the out cell, so a stone on wall sits two cells away.
		CellCoordinates next = playNeighbours(board, out, null), wall = playNeighbours(board, next, out);
		// New coordinate objects, so the layout below does not share objects with the pawns it
		// moves.
		CellCoordinates[] stones = new CellCoordinates[game.getStonePawns().length];
		for (int i = 0; i < stones.length; i++)
			stones[i] = copy(game.getStonePawns()[i].getCoordinates());
		boolean walled = false;
		for (CellCoordinates stone : stones)
			walled |= stone.equals(wall);
		// If no stone is on wall yet, the first stone is moved there.
		if (!walled)
			stones[0] = wall;
		CellCoordinates[][] pawns = new CellCoordinates[game.getNPlayers()][];
		for (int i = 0; i < pawns.length; i++)
		{
			Pawn[] owned = game.getPlayer(i).getPawns();
			pawns[i] = new CellCoordinates[owned.length];
			for (int j = 0; j < owned.length; j++)
				pawns[i][j] = (i == p) ? (j == 0 ? out : home) : copy(owned[j].getCoordinates());
		}
		onEdt(() -> { game.layoutPawns(stones, pawns); Barricade.barricade.repaint(); });
		Field randomizer = game.getDice().getClass().getDeclaredField("randomizer");
		randomizer.setAccessible(true);
		// nextInt(bound) always gives bound-1, the highest value, so every throw shows the dice's
		// top face. Example: nextInt(6) gives 5.
		randomizer.set(game.getDice(), new Random() { public int nextInt(int bound) { return bound - 1; } });
		throwDice();
		waitForDialog(null);
		waitFor(() -> state() == StateMachine.DICE_TO_THROW_STATE && game.getPlayerTurn() != p, "automatic pass");
		// Real randomness is put back so later throws vary.
		randomizer.set(game.getDice(), new Random());

		// Another board picked while the game runs, its confirmation closed by the window's close button: the game goes on
		AbstractButton boardItem = null;
		// Takes the first enabled item, then replaces it with any later enabled item that is not
		// selected. The result is the last unselected enabled item, or the first enabled one if
		// every enabled item is selected.
		for (AbstractButton item : (AbstractButton[])field(Barricade.menuBar, "boardMenuItems"))
			if (item.isEnabled() && (boardItem == null || !item.isSelected()))
				boardItem = item;
		// Queued, not waited for, because the click opens a modal confirmation that would block
		// the event thread.
		SwingUtilities.invokeLater(boardItem::doClick);
		Dialog confirm = waitForDialog(Barricade.messages.getString("confirm_dialog_title"));
		// WINDOW_CLOSING acts like the title-bar close button, which the program treats as not
		// confirming.
		onEdt(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !confirm.isShowing(), "confirmation closed");
		// An empty task on the event thread lets the handling of the closed dialog finish before
		// the assertions.
		onEdt(() -> {});
		assertSame(game, Barricade.game);
		assertEquals(StateMachine.DICE_TO_THROW_STATE, state());

		stopGame();
	}

	@Test
	@Order(4)
	void aSavedGameWhoseBoardIsGoneIsListedAndRefusedWhileTheOtherLoads() throws Exception
	{
		Barricade.isRegistered = true;
		startGame(new int[] { 0, 0 }, new int[] { 0, 0 });
		// Slot index 0 is written as slot1.bsg, as the file names below show, so index 1 reads
		// slot2.bsg.
		openSaveAndLoad("saveGameMenuItem", "save_and_load_dialog_title_save", 0);
		Dialog name = waitForDialog(Barricade.messages.getString("save_and_load_dialog_game_name_input_dialog_title"));
		// The first JButton found in the name dialog is pushed after the name is typed.
		onEdt(() -> { find(name, JTextField.class).setText("kept"); find(name, JButton.class).doClick(); });
		JOptionPane saved = find(waitForDialog(Barricade.messages.getString("info_dialog_title")), JOptionPane.class);
		onEdt(() -> saved.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
		stopGame();
		// slot 2: the same game on a board that is gone (deleted in the board manager)
		Path games = Path.of(Initializer.userAppDataDir, Initializer.SAVE_DIR);
		// The newlines around each value make the replacements match whole lines only. The board
		// id line becomes 1 and the name line becomes gone.
		Files.writeString(games.resolve("slot2.bsg"), Files.readString(games.resolve("slot1.bsg"))
			.replace("\n" + Barricade.boardIdOption + "\n", "\n1\n").replace("\nkept\n", "\ngone\n"));

		Dialog load = openSaveAndLoad("loadGameMenuItem", "save_and_load_dialog_title_load", 1);
		// The unknown board leaves the slot's board label empty while its name is still listed.
		assertEquals("gone", ((JLabel[])field(load, "slotNameLabels"))[1].getText());
		assertEquals("", ((JLabel[])field(load, "slotBoardLabels"))[1].getText());
		JOptionPane refused = find(waitForDialog(Barricade.messages.getString("error_dialog_title")), JOptionPane.class);
		assertEquals(Barricade.messages.getString("save_and_load_dialog_load_error_msg"), refused.getMessage());
		onEdt(() -> refused.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
		// The refused load leaves the program on the loaded board with no game.
		assertEquals(StateMachine.LOADED_STATE, state());

		openSaveAndLoad("loadGameMenuItem", "save_and_load_dialog_title_load", 0);
		waitFor(() -> state() == StateMachine.DICE_TO_THROW_STATE, "saved game loaded");
		assertEquals(2, Barricade.game.getNPlayingPlayers());
		assertEquals("Seat1", Barricade.game.getPlayer(1).getName());
	}

	@Test
	@Order(5)
	void aStarterWhoseRowIsUncheckedAfterARefusedStartIsAskedForAgain()
	{
		// Stops the game that test 4 loaded.
		stopGame();
		SwingUtilities.invokeLater(menuItem("newGameMenuItem")::doClick);
		Window dialog = waitForDialog(Barricade.messages.getString("start_dialog_title"));
		AbstractButton[] rows = (AbstractButton[])field(dialog, "checkBoxes"), starters = (AbstractButton[])field(dialog, "radioBoxes");
		JTextField[] names = (JTextField[])field(dialog, "playerNames");
		AbstractButton random = (AbstractButton)field(dialog, "randomBox"), start = (AbstractButton)field(dialog, "startButton");
		onEdt(() -> {
			// doClick is used instead of setSelected so the dialog's listeners see each change.
			// Afterwards only the first three rows are checked.
			for (int i = 0; i < rows.length; i++)
				if (rows[i].isSelected() != (i < 3))
					rows[i].doClick();
			// Random start is turned off so the starter radio buttons decide who begins.
			if (random.isSelected())
				random.doClick();
			// An empty first name makes the first start attempt fail with the empty-name error.
			names[0].setText("");
			names[1].setText("Seat1");
			names[2].setText("Seat2");
			starters[2].setSelected(true);
		});
		SwingUtilities.invokeLater(start::doClick);
		assertEquals(Barricade.messages.getString("error_dialog_empty_name"), answer(Barricade.messages.getString("error_dialog_title"), JOptionPane.OK_OPTION));
		// Row 2 is unchecked while its starter radio stays selected, which causes the
		// choose-who-starts error.
		onEdt(() -> { names[0].setText("Seat0"); rows[2].doClick(); });
		SwingUtilities.invokeLater(start::doClick);
		assertEquals(Barricade.messages.getString("error_dialog_choose_who_starts"), answer(Barricade.messages.getString("error_dialog_title"), JOptionPane.OK_OPTION));
		onEdt(() -> { starters[1].setSelected(true); start.doClick(); });
		waitFor(() -> state() == StateMachine.DICE_TO_THROW_STATE, "game started");
		// Seat 1 was chosen to start. Only rows 0 and 1 are left, so two players play.
		assertEquals(1, Barricade.game.getPlayerTurn());
		assertEquals(2, Barricade.game.getNPlayingPlayers());
	}

	/** Game menu, Save game or Load game: the dialog, with that slot chosen and its button pushed. */
	private static Dialog openSaveAndLoad(String menuItem, String title, int slot)
	{
		// the menu bar is rebuilt for the new state after the state is set: click the item once it is the new one
		waitFor(() -> menuItem(menuItem).isEnabled(), menuItem + " enabled");
		SwingUtilities.invokeLater(menuItem(menuItem)::doClick);
		Dialog dialog = waitForDialog(Barricade.messages.getString(title));
		onEdt(() -> ((JRadioButton[])field(dialog, "slotRadioButtons"))[slot].setSelected(true));
		SwingUtilities.invokeLater(((AbstractButton)field(dialog, "saveOrLoadButton"))::doClick);
		return dialog;
	}

	/** Game menu, Stop game, confirmed. */
	private static void stopGame()
	{
		AbstractButton stop = (AbstractButton)field(Barricade.menuBar, "stopGameMenuItem");
		assertTrue(stop.isEnabled());
		SwingUtilities.invokeLater(stop::doClick);
		JOptionPane confirm = find(waitForDialog(Barricade.messages.getString("confirm_dialog_title")), JOptionPane.class);
		// Setting the option pane's value to YES closes the pane's dialog as a yes answer.
		onEdt(() -> confirm.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
		waitFor(() -> state() == StateMachine.LOADED_STATE, "board reloaded");
		assertMenus(true);
	}

	/** The human's move chosen as a robot would, played by clicks on the board. */
	private static boolean playByClicks() throws Exception
	{
		// Uses the robot's choice for the human player, so every move is legal. A passing move is
		// played with the pass button and counts as not moved.
		AIPlayerResult move = AIPlayer.computeWhatToPlay(Barricade.game);
		if (move.isPassing())
		{
			onEdt(((PassPanel)field(Barricade.barricade, "passPanel")).getPassButton()::doClick);
			return false;
		}
		JComponent playBoard = (JComponent)field(Barricade.barricade, "playBoard");
		click(playBoard, move.getPlayerPawnOrigCell());
		click(playBoard, move.getPlayerPawnDestCell());
		if (move.isStonePawnTaken())
			click(playBoard, move.getStonePawnDestCell());
		return true;
	}

	private static void click(JComponent playBoard, CellCoordinates cell) throws Exception
	{
		int w = Barricade.currentSkin.getXCellSize(), h = Barricade.currentSkin.getYCellSize();
		// Aims at the centre of the cell with the y axis flipped, so board row 0 is at the bottom.
		// Example: 40×40 cells, 11 rows, cell (2,0) gives x = 2*40+20 = 100 and y = (11-1-0)*40+20
		// = 420.
		int x = cell.getXPosition() * w + w / 2, y = (Barricade.game.getBoard().getYSize() - 1 - cell.getYPosition()) * h + h / 2;
		// a winning click shows modal dialogs from the event thread: do not wait for its end
		SwingUtilities.invokeLater(() -> playBoard.dispatchEvent(new MouseEvent(playBoard, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		// The empty task is queued after the click, so waiting for it waits until the click has
		// been handled.
		onEdt(() -> {});
	}

	/**
	 * Clicks the dice until they roll (the dice take clicks once they have seen the new state, on
	 * the face label they make for it: read again for each click).
	 */
	private static void throwDice() throws Exception
	{
		waitFor(() -> {
			Component dice = (Component)field(Barricade.dicePanel, "diceSide");
			onEdt(() -> dice.dispatchEvent(new MouseEvent(dice, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			long end = System.currentTimeMillis() + 3000;
			// Each press gets up to 3 s to leave the throwing state. Otherwise waitFor presses
			// again.
			while (state() == StateMachine.DICE_TO_THROW_STATE && System.currentTimeMillis() < end)
				pause(50);
			return state() != StateMachine.DICE_TO_THROW_STATE;
		}, "dice thrown");
	}

	/** Network menu, board editor and board manager: enabled only when no game runs; stop game the other way round. */
	private static void assertMenus(boolean noGame)
	{
		// Polled with waitFor because the menus are rebuilt some time after the state changes.
		waitFor(() -> ((Component)field(Barricade.menuBar, "networkGameMenu")).isEnabled() == noGame
			&& ((Component)field(Barricade.menuBar, "boardEditorMenuItem")).isEnabled() == noGame
			&& ((Component)field(Barricade.menuBar, "boardManagerMenuItem")).isEnabled() == noGame
			&& ((Component)field(Barricade.menuBar, "stopGameMenuItem")).isEnabled() != noGame, "menus " + (noGame ? "without" : "during") + " a game");
	}

	private static CellCoordinates playNeighbours(Board board, CellCoordinates from, CellCoordinates not)
	{
		// Tried in the order right, left, up, down. The first on-board play cell other than not is
		// returned. Example: from (3,0) the cell (4,0) is tried first.
		int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		for (int[] step : steps)
		{
			int x = from.getXPosition() + step[0], y = from.getYPosition() + step[1];
			if (board.isOnBoard(new CellCoordinates(x, y)) && board.getCell(x, y) instanceof PlayCell && !new CellCoordinates(x, y).equals(not))
				return new CellCoordinates(x, y);
		}
		throw new IllegalStateException("no play cell next to " + from);
	}

	private static CellCoordinates copy(CellCoordinates c)
	{
		return new CellCoordinates(c.getXPosition(), c.getYPosition());
	}

	private static boolean humanOnTurn()
	{
		Player player = Barricade.game.getPlayer(Barricade.game.getPlayerTurn());
		// Treats player type 0 as the human seat.
		return player.getType() == 0;
	}
}
