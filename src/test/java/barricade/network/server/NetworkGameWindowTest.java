/*
 * Starts a GameServer with a welcome message, then the whole program connected to it as alice. It
 * drives the Swing windows by reading private fields: the welcome text must appear once, the
 * wizard is clicked through, seat 2 becomes a bot, and bob joins through a TestClient. The start
 * button is then pressed, and alice passes her turns until the state machine reaches WON_STATE.
 * Each step waits on a condition of the one before it, so the order cannot change.
 */
package barricade.network.server;

import static barricade.WindowTestSupport.*;
import static barricade.network.server.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import barricade.Barricade;
import barricade.PassPanel;
import barricade.StateMachine;
import barricade.init.Initializer;
import barricade.network.common.GameInfo;
import barricade.network.gui.NetworkGamePanel;

/**
 * A network game through the program's own windows: the program started with autoConnect
 * (main window and server window), its game created with the server window's wizard and started
 * with its Start button, a second player connected with a GameClient of its own.
 */
class NetworkGameWindowTest
{
	@Test
	void aGameCreatedAndStartedInTheServerWindowIsPlayedToTheWinner() throws Exception
	{
		// the server's log goes to a directory of its own, before the program starts
		Barricade.logger = Logger.getLogger("Barricade");
		Initializer.userAppDataDir = Files.createTempDirectory("barricade-server").toString();
		GameServer server = new GameServer(Barricade.logger, false, false, false, false, freePort(), Barricade.PROGRAM_VERSION, false,
				null, null, "srv", "Welcome to srv", null, null, 0, 0);
		server.start();
		try
		{
			// Fast bot moves, automatic dice, no music, and no first-run or tutorial prompts, so
			// no dialog blocks the run.
			startProgram("BotMovesSpeed=100\nAutomaticDice=true\nMusic=false\nFirstTime=false\nDisplayNetworkTutorialVisitInvitation=false\n",
					true, "autoConnect", "alice", "-port", String.valueOf(server.getPort()), "-noSplash");

			// the server window, shown with the welcome text once
			waitFor(() -> Barricade.gameServerFrame != null && Barricade.gameServerFrame.isShowing(), "server window");
			String chat = ((JTextPane)field(Barricade.gameServerFrame, "serverChatTextPane")).getText();
			// split with limit -1 keeps trailing empty pieces, so pieces minus 1 is the occurrence
			// count. For example "x Welcome to srv" gives 2 pieces, so 1 occurrence.
			assertEquals(1, chat.split("Welcome to srv", -1).length - 1, chat);

			// Create new game: the wizard, its defaults taken up to Create
			SwingUtilities.invokeLater(((AbstractButton)field(Barricade.gameServerFrame, "createGameButton"))::doClick);
			Dialog wizard = waitForDialog(message("network_game_wizard_dialog_title"));
			AbstractButton next = (AbstractButton)field(wizard, "nextButton");
			// Polls every 200 ms and clicks Next only while it is enabled. The loop ends when the
			// dialog stops showing.
			while (wizard.isShowing())
			{
				if (next.isEnabled())
					onEdt(next::doClick);
				pause(200);
			}
			// The wizard's game is the first game on this new server.
			GameInfo game = Barricade.gameClient.getGames().get(0);
			// bob's predicate waits for this bot seat before he joins.
			Barricade.gameClient.gpChangePlayerType(game.getVersion(), 2, 1);

			TestClient bob = connected(server.getPort(), "bob");
			assertEquals(0, bob.client.joinGame(bob.awaitGame(game.getName(), x -> x.isBotPlayingPlayer(2)), ""));
			bob.await("state:124");

			// Start, in the game panel of the server window once it shows bob (the server refuses an older game)
			waitFor(() -> {
				NetworkGamePanel panel = find(Barricade.gameServerFrame, NetworkGamePanel.class);
				GameInfo shown = panel == null ? null : (GameInfo)field(panel, "gameInfo");
				return shown != null && shown.isPartOfGame(bob.id()) && shown.getVersion() == Barricade.gameClient.getGames().get(0).getVersion()
					&& ((AbstractButton)field(panel, "startSpectateButton")).isEnabled();
			}, "start button");
			onEdt(((AbstractButton)field(find(Barricade.gameServerFrame, NetworkGamePanel.class), "startSpectateButton"))::doClick);
			bob.await("state:126");

			// the board is played on, alice passing on her turns, until the robot wins
			waitFor(() -> state() == StateMachine.PLAYER_MUST_PLAY_STATE || state() == StateMachine.DICE_TO_THROW_STATE, "the board");
			AbstractButton pass = ((PassPanel)field(Barricade.barricade, "passPanel")).getPassButton();
			// Ten minutes for the whole game; the assert fails the test instead of looping
			// forever.
			long deadline = System.currentTimeMillis() + 600000;
			while (state() != StateMachine.WON_STATE)
			{
				assertTrue(System.currentTimeMillis() < deadline, "game not over in time");
				// Pass is clicked only when the current player has type 0 and the button is
				// enabled; all other turns are left to run.
				if (state() == StateMachine.PLAYER_MUST_PLAY_STATE && Barricade.game.getCurrentPlayer().getType() == 0 && pass.isEnabled())
					onEdt(pass::doClick);
				pause(100);
			}
			bob.await("state:124");
			// Unlike the spectator in GameServerTest, bob is a player and received the game.
			assertNotNull(bob.mirror);
		}
		finally
		{
			server.stop(true);
		}
	}
}
