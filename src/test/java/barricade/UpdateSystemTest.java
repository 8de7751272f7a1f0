package barricade;

import static barricade.init.InitTestSupport.olderDir;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import barricade.init.BoardFile;
import barricade.init.InitTestSupport;
import barricade.init.Initializer;
import barricade.init.SavedGameFile;
import tools.security.Checksum;

class UpdateSystemTest
{
	@BeforeEach
	void start() throws Exception
	{
		InitTestSupport.start();
	}

	private static void savedGame(File dir, int slot, String name) throws Exception
	{
		dir.mkdirs();
		Files.writeString(new File(dir, "slot" + slot + ".bsg").toPath(), "<root><version>2.0</version><programVersion>3.0.1"
				+ "</programVersion><slotName>" + name + "</slotName><board>1860011376</board><skin>62588547335</skin></root>");
	}

	@Test
	void savedGamesAndCustomBoardsOfTheNewestOlderVersionAreImported() throws Exception
	{
		// saved games: the newest older version having some, into the empty slots only
		savedGame(olderDir("3.0.1", "games"), 1, "old one");
		savedGame(olderDir("3.0.1", "games"), 2, "old two");
		savedGame(olderDir("3.0.0", "games"), 3, "older");
		savedGame(new File(Initializer.userAppDataDir, "games"), 2, "mine");
		UpdateSystem.detectAndFetchOlderProgramVersionSavedGames();
		SavedGameFile[] slots = Initializer.loadSavedGameFiles();
		assertEquals("old one", slots[0].getName());
		assertEquals("mine", slots[1].getName());
		assertNull(slots[2]);

		// custom boards: originals and invalid files are left out
		File boards = new File(Initializer.userAppDataDir, "boards");
		Set<String> expected = new HashSet<String>(Arrays.asList(boards.list()));
		File olderBoards = olderDir("3.0.2", "boards");
		File custom = InitTestSupport.board(new File(olderBoards, "custom.brd"), "name.properties", "default=Custom");
		InitTestSupport.board(new File(olderBoards, "official.brd"), null, null);
		Files.writeString(new File(olderBoards, "junk.brd").toPath(), "junk");
		UpdateSystem.detectAndFetchOlderProgramVersionCustomBoards();
		long customChecksum = Checksum.zipCompute(custom);
		expected.add(customChecksum + ".brd");
		assertEquals(expected, new HashSet<String>(Arrays.asList(boards.list())));
		assertEquals("Custom", ((BoardFile) Initializer.loadResourceFiles(0).get(customChecksum)).getDefaultName());
	}

	@Test
	void anOlderLicenceThatDoesNotPassIsNotCopied() throws Exception
	{
		File older = olderDir("3.0.2", "");
		Files.write(new File(older, "user.lic").toPath(), new byte[48]);
		Files.writeString(new File(older, "config.properties").toPath(), "UserName=Ann\nUserMail=ann@example.org\n");
		UpdateSystem.detectAndFetchOlderProgramVersionLicense(false);
		assertFalse(new File(Initializer.userAppDataDir, "user.lic").exists());
		assertFalse(Barricade.isRegistered);
	}
}
