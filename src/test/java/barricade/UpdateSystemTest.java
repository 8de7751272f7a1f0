/*
 * Checks the import of an older program version's files, and the dialogs of the About menu,
 * against one started program. Each test puts files under an older version's directory or in the
 * user data directory, then calls an UpdateSystem method or clicks a menu item. It reads the
 * result back from disk, from Initializer's loaders or from the dialogs answered through
 * WindowTestSupport. Check update talks to a local HTTP server reached through the JVM proxy
 * properties, which are cleared afterwards. The tests are ordered because they share the running
 * program and its registration state.
 */
package barricade;

import static barricade.WindowTestSupport.*;
import static barricade.init.InitTestSupport.olderDir;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

import barricade.init.BoardFile;
import barricade.init.InitTestSupport;
import barricade.init.Initializer;
import barricade.init.SavedGameFile;
import tools.security.Checksum;

/** Older versions' files imported, and the About menu: Check update and Version, Register. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateSystemTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		// Started with no redirect and only these two config lines.
		WindowTestSupport.startProgram("FirstTime=false\nMusic=false\n", true);
	}

	/**
	 * Writes slot<slot>.bsg, holding the given slot name, into dir and creates dir if needed; only
	 * the name differs between the saved games made here.
	 */
	private static void savedGame(File dir, int slot, String name) throws Exception
	{
		dir.mkdirs();
		Files.writeString(new File(dir, "slot" + slot + ".bsg").toPath(), "<root><version>2.0</version><programVersion>3.0.1"
				+ "</programVersion><slotName>" + name + "</slotName><board>1860011376</board><skin>62588547335</skin></root>");
	}

	@Test
	@Order(1)
	void savedGamesAndCustomBoardsOfTheNewestOlderVersionAreImported() throws Exception
	{
		// saved games: the newest older version having some, into the empty slots only
		savedGame(olderDir("3.0.1", "games"), 1, "old one");
		savedGame(olderDir("3.0.1", "games"), 2, "old two");
		savedGame(olderDir("3.0.0", "games"), 3, "older");
		savedGame(new File(Initializer.userAppDataDir, "games"), 2, "mine");
		// Only the newest older version with games, 3.0.1, is used, and only into empty slots:
		// slot 1 takes its game, slot 2 keeps the user's own, and slot 3 of 3.0.0 is never read,
		// so slots[2] stays null.
		UpdateSystem.detectAndFetchOlderProgramVersionSavedGames();
		SavedGameFile[] slots = Initializer.loadSavedGameFiles();
		assertEquals("old one", slots[0].getName());
		assertEquals("mine", slots[1].getName());
		assertNull(slots[2]);

		// custom boards: originals and invalid files are left out
		File boards = new File(Initializer.userAppDataDir, "boards");
		// The boards already present; after the import, the only file that may be added is the
		// custom board.
		Set<String> expected = new HashSet<String>(Arrays.asList(boards.list()));
		File olderBoards = olderDir("3.0.2", "boards");
		File custom = InitTestSupport.board(new File(olderBoards, "custom.brd"), "name.properties", "default=Custom");
		// A board with no name file and a file that is not a zip at all are both to be left out.
		InitTestSupport.board(new File(olderBoards, "official.brd"), null, null);
		Files.writeString(new File(olderBoards, "junk.brd").toPath(), "junk");
		UpdateSystem.detectAndFetchOlderProgramVersionCustomBoards();
		// The imported board is stored under its zip checksum, so the expected file name is
		// computed from the source; its default name must survive the copy.
		long customChecksum = Checksum.zipCompute(custom);
		expected.add(customChecksum + ".brd");
		assertEquals(expected, new HashSet<String>(Arrays.asList(boards.list())));
		assertEquals("Custom", ((BoardFile) Initializer.loadResourceFiles(Initializer.BOARD_RES_FILE_TYPE).get(customChecksum)).getDefaultName());
	}

	@Test
	@Order(2)
	void anOlderLicenceThatDoesNotPassIsNotCopied() throws Exception
	{
		File older = olderDir("3.0.2", "");
		// A licence file the check does not pass, beside a config naming a user.
		Files.write(new File(older, "user.lic").toPath(), new byte[48]);
		Files.writeString(new File(older, "config.properties").toPath(), "UserName=Ann\nUserMail=ann@example.org\n");
		// Nothing is copied and the program stays unregistered.
		UpdateSystem.detectAndFetchOlderProgramVersionLicense(false);
		assertFalse(new File(Initializer.userAppDataDir, "user.lic").exists());
		assertFalse(Barricade.isRegistered);
	}

	@Test
	@Order(3)
	void registeringWithALicenceFileThatDoesNotPassIsRefused() throws Exception
	{
		// A licence file the check refuses, written to a temporary file.
		File licence = Files.write(Files.createTempFile("user", ".lic"), new byte[48]).toFile();
		onEdt(menuItem("versionMenuItem")::doClick);
		VersionDialog dialog = (VersionDialog)waitForDialog(message("version_dialog_title"));
		onEdt(() -> {
			((JTextField)field(dialog, "userNameTextField")).setText("Ann");
			((JTextField)field(dialog, "userMailTextField")).setText("ann@example.org");
		});
		// invokeLater, because Register opens modal dialogs in turn: an information dialog
		// answered with OK, then the file chooser, then the refusal; onEdt would block on the
		// first.
		SwingUtilities.invokeLater(((AbstractButton)field(dialog, "registerButton"))::doClick);
		answer(message("info_dialog_title"), Integer.valueOf(JOptionPane.OK_OPTION));
		chooseFiles(message("version_dialog_registration_file_chooser_title"), licence);
		assertEquals(message("version_dialog_registration_nok_msg"), answer(message("info_dialog_title"), Integer.valueOf(JOptionPane.OK_OPTION)));
		assertFalse(Barricade.isRegistered);
		// The window title still carries the unregistered marker, and Register stays enabled for
		// another try.
		assertTrue(Barricade.barricade.getTitle().endsWith("[" + message("main_unregistered") + "]"));
		assertTrue(((AbstractButton)field(dialog, "registerButton")).isEnabled());
	}

	@Test
	@Order(4)
	void checkUpdateAnswersUpToDateNewerVersionAndTheError() throws Exception
	{
		// the version file, served on a local port: the program's HTTP requests go there through
		// the JVM's proxy settings, its URL unchanged
		String[] served = { Barricade.PROGRAM_VERSION };
		// Port 0 lets the system pick a free port, which is read back for the proxy property.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/update/currentVersion.xml", exchange -> {
			byte[] body = ("<currentVersion><version>" + served[0] + "</version></currentVersion>").getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body, which is what the 404 case needs.
			exchange.sendResponseHeaders(served[0] == null ? 404 : 200, served[0] == null ? -1 : body.length);
			if (served[0] != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		// Set only while the checks run; the finally block clears them and stops the server, so
		// later requests in the JVM go direct.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(site.getAddress().getPort()));
		try
		{
			assertEquals(MessageFormat.format(message("update_system_up_to_date_msg"), Barricade.PROGRAM_VERSION),
				checkUpdate(message("info_dialog_title"), JOptionPane.OK_OPTION));
			// A served version other than the program's is offered as new, and the confirm dialog
			// is answered No to close it.
			served[0] = "3.1.1";
			assertEquals(MessageFormat.format(message("update_system_new_version_available_msg"), "3.1.1", Barricade.PROGRAM_VERSION),
				checkUpdate(message("confirm_dialog_title"), JOptionPane.NO_OPTION));
			served[0] = null;
			String error = checkUpdate(message("error_dialog_title"), JOptionPane.OK_OPTION);
			// The shown error must start with the message pattern stripped of its {0}, and must
			// mention the 404.
			assertTrue(error.startsWith(message("update_system_check_error_msg").replace("{0}", "")) && error.contains("404"), error);
		}
		finally
		{
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			site.stop(0);
		}
	}

	/** About, Check update: the answer it shows under this title, pushed with this option; returns its message. */
	private static String checkUpdate(String title, int option)
	{
		// answer then waits for the dialog with this title, pushes the option and returns its
		// message.
		onEdt(menuItem("checkUpdateMenuItem")::doClick);
		return answer(title, Integer.valueOf(option));
	}
}
