/*
 * Runs the program start once for the class, then checks what Initializer loads and saves against
 * the shipped resources: locale keys and their message formats, sounds and images, saved-game
 * slots and board files. Saved games are written either through Initializer.saveGame or as
 * hand-made XML, then read back with loadSavedGameFiles and loadSavedGameState. Each test uses its
 * own slot numbers and temporary board files, so the order the tests run in does not matter.
 */
package barricade.init;

import static barricade.init.InitTestSupport.OFFICIAL_BOARD;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import barricade.Barricade;
import barricade.StartParameters;
import barricade.core.AIPlayer;
import barricade.core.Game;
import barricade.core.GameFactory;
import barricade.core.Player;
import tools.sound.SoundManager;

class InitializerTest
{
	private static final long WOOD_SKIN = Initializer.DEFAULT_SKIN_VALUE;

	@BeforeAll
	static void start() throws Exception
	{
		// One start for all tests: user.home, config and the loaded board files are shared.
		InitTestSupport.start();
	}

	@Test
	void englishIsListedAndEveryKeyFormatsWithItsCallersArguments() throws Exception
	{
		LocalesInfo localesInfo = Initializer.initLocalesInfo();
		assertTrue(Arrays.asList(localesInfo.getLocales()).contains(Locale.ENGLISH));
		assertEquals("en", Barricade.messages.getLocale().getLanguage());

		// key = argument count of its MessageFormat callers, empty for a plain text
		Properties keys = new Properties();
		// The resource sits beside this test class; a key with an empty count is only looked up.
		keys.load(getClass().getResourceAsStream("locale-keys.properties"));
		List<String> faults = new ArrayList<String>();
		for (String key : keys.stringPropertyNames())
		{
			try
			{
				String value = Barricade.messages.getString(key);
				String count = keys.getProperty(key);
				if (count.isEmpty())
					continue;
				MessageFormat format = new MessageFormat(value);
				Object[] arguments = new Object[Integer.parseInt(count)];
				// Every argument is the Integer 2; a format element that cannot take it makes
				// format throw IllegalArgumentException, caught below.
				Arrays.fill(arguments, 2);
				// The array has one slot per index up to the highest used, so {0} and {2} count as
				// three; any other count than the callers pass is a fault.
				if (format.getFormatsByArgumentIndex().length != arguments.length)
					faults.add(key + " takes " + format.getFormatsByArgumentIndex().length + " arguments");
				format.format(arguments);
			}
			catch (MissingResourceException | IllegalArgumentException e)
			{
				// Faults are gathered, not thrown, so one run lists every bad key in the final
				// assertion.
				faults.add(key + ": " + e);
			}
		}
		assertEquals(List.of(), faults);
	}

	@Test
	void soundsAndImagesLoadFromTheShippedResources() throws Exception
	{
		SoundManager soundManager = Initializer.loadSounds();
		for (Field field : Barricade.class.getFields())
		{
			if (field.getName().endsWith("_SOUND"))
				soundManager.stopSound(field.get(null)); // IllegalArgumentException for an id without sound
		}

		int loaders = 0;
		for (Method method : Initializer.class.getMethods())
		{
			// Only public zero-argument methods named load...Image or load...Images are invoked.
			if (!method.getName().matches("load\\w*Images?") || method.getParameterCount() != 0)
				continue;
			loaders++;
			Object result = method.invoke(null);
			Image[] images = result instanceof Image[] ? (Image[]) result : new Image[] { (Image) result };
			for (Image image : images)
				assertTrue(new ImageIcon(image).getIconWidth() > 0, method.getName());
		}
		// Guards against the name pattern matching few or no loaders, which would let the loop
		// pass with nothing checked.
		assertTrue(loaders > 50);
		assertTrue(new ImageIcon(Initializer.getCountryFlagImage("??")).getIconWidth() > 0);
		assertNotNull(Initializer.getMainHelpUrl(Barricade.locale));
	}

	@Test
	void savedGameComesBackWithTheSameState() throws Exception
	{
		File boardPath = Barricade.boardFiles.get(OFFICIAL_BOARD).getPath();
		Game game = GameFactory.createGameFromBoardFile(boardPath, null);
		// Seat 1 is empty (null name, type -1); player 2 starts with dice 0 and six plays again.
		game.initialize(new String[] { "Ann", null, "Bob", "Cid" }, new int[] { 0, -1, 1, 1 }, new int[] { 0, -1, 2, 0 },
				new int[] { -1, -1, -1, -1 }, 2, 0, true);
		game.layoutPawns(false);
		game.getDice().launch();
		game.updateCurrentPlayerPossibilities(false);
		// The AI moves only when the roll leaves a legal move, so the saved state may or may not
		// include one.
		if (game.currentPlayerCanPlay())
			game.executePlayerAction(AIPlayer.computeWhatToPlay(game));

		// Saved to slot 3 and read from index 2: the loaded array is indexed by slot number minus
		// one.
		Initializer.saveGame(new SavedGameFile(null, "my game", 3, 0, 0), game, OFFICIAL_BOARD, WOOD_SKIN, true);
		SavedGameFile saved = Initializer.loadSavedGameFiles()[2];
		assertEquals("my game", saved.getName());
		assertEquals(3, saved.getSlotNumber());
		assertEquals(OFFICIAL_BOARD, saved.getBoardChecksum());
		assertEquals(WOOD_SKIN, saved.getSkinChecksum());

		// restored as MenuBar.newGame(false) does it
		StartParameters state = Initializer.loadSavedGameState(saved, game.getNPlayers());
		Game restored = GameFactory.createGameFromBoardFile(Barricade.boardFiles.get(saved.getBoardChecksum()).getPath(), null);
		restored.initialize(state.getPlayerNames(), state.getPlayerTypes(), state.getBotLevels(), state.getPlayerTeams(),
				state.getStartingPlayer(), state.getDiceValue(), state.isSixPlaysAgain());
		restored.layoutPawns(state.getStonePawnsCoords(), state.getPlayerPawnsCoords());
		assertEquals(game.getDice().getLasResult(), state.getDiceValue());
		assertEquals(game.getPlayerTurn(), restored.getPlayerTurn());
		assertTrue(restored.isSixPlaysAgain());
		for (int i = 0; i < game.getNStonePawns(); i++)
			assertEquals(game.getStonePawn(i).getCoordinates(), restored.getStonePawn(i).getCoordinates());
		for (int p = 0; p < game.getNPlayers(); p++)
		{
			Player before = game.getPlayer(p), after = restored.getPlayer(p);
			assertEquals(before.getName(), after.getName());
			assertEquals(before.getType(), after.getType());
			assertEquals(before.getBotLevel(), after.getBotLevel());
			// The pawn loop stops at once for the empty seat, whose type is -1.
			for (int i = 0; before.getType() != -1 && i < before.getNPlayerPawns(); i++)
				assertEquals(before.getPlayerPawn(i).getCoordinates(), after.getPlayerPawn(i).getCoordinates());
		}
	}

	/** Writes a saved game slot file of the given version (1.0 or 2.0) with the given players. */
	private static void slot(int slot, String version, String board, String... players) throws Exception
	{
		// Only 2.0 files get the program version, six plays again and a level per player.
		boolean v2 = version.equals("2.0");
		// board is inserted as given, so an empty string writes a slot with no board element.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>" + version + "</version>"
				+ (v2 ? "<programVersion>3.1.0</programVersion><sixPlaysAgain>true</sixPlaysAgain>" : "") + "<slotName>slot " + slot
				+ "</slotName>" + board + "<skin>48389939326</skin><dice>4</dice><playerTurnIndex>1</playerTurnIndex>"
				+ "<stonePawns>3,3=7,3=5,4=3,5=7,5</stonePawns><handyStonePawnLastCoords>-1,-1</handyStonePawnLastCoords>"
				+ "<handyPlayerPawnLastCoords>-1,-1</handyPlayerPawnLastCoords><playingPlayers>");
		for (int p = 0; p < players.length; p++)
			xml.append("<player><index>" + p + "</index><type>" + Player.typeToName(1) + "</type>"
					+ (v2 ? "<level>" + Player.botLevelToName(2) + "</level>" : "") + "<name>" + players[p]
					+ "</name><teamNumber>-1</teamNumber><pawns>1,1=2,1</pawns></player>");
		// Written as slotN.bsg into the save directory under the user data directory that start
		// set up, where loadSavedGameFiles reads it.
		File dir = new File(Initializer.userAppDataDir, Initializer.SAVE_DIR);
		dir.mkdirs();
		Files.writeString(new File(dir, "slot" + slot + ".bsg").toPath(), xml + "</playingPlayers></root>");
	}

	@Test
	void savedGamesWithoutBoardOrWithTooManyPlayersAreRefusedAndVersion1IsRead() throws Exception
	{
		// Slots 4 to 6 stay clear of slot 3, which the save test writes.
		slot(4, "1.0", "<board>2457056200</board>", "Old", "Timer");
		slot(5, "2.0", "", "Ann", "Bob");
		slot(6, "2.0", "<board>1860011376</board>", "Ann", "Bob", "Cid");
		SavedGameFile[] files = Initializer.loadSavedGameFiles();

		// version 1.0: checksums of release 2.0.0 converted, level 1 and no six plays again
		assertEquals(OFFICIAL_BOARD, files[3].getBoardChecksum());
		assertEquals(WOOD_SKIN, files[3].getSkinChecksum());
		StartParameters old = Initializer.loadSavedGameState(files[3], 4);
		assertEquals("Timer", old.getPlayerName(1));
		assertEquals(1, old.getBotLevel(1));
		// Only two players were written, so seat 2 reads back as type -1.
		assertEquals(-1, old.getPlayerType(2));
		assertEquals(4, old.getDiceValue());
		assertFalse(old.isSixPlaysAgain());

		// Slot 5 has no board element and yields no saved game.
		assertNull(files[4]);
		// Slot 6 holds three players: refused when two seats are asked for, loaded with the
		// written level 2 when three are.
		assertNull(Initializer.loadSavedGameState(files[5], 2));
		assertEquals(2, Initializer.loadSavedGameState(files[5], 3).getBotLevel(2));
	}

	@Test
	void boardFilesWithoutNamesOrWithAnInvalidBoardAreSkipped() throws Exception
	{
		File dir = Files.createTempDirectory("boards").toFile();
		String noGoal = InitTestSupport.boardXml().replace("2-1-0-0-0", "2-0-0-0-0");
		// Replacing name.properties keeps the file loadable under the new default name.
		assertEquals("Copy", Initializer.loadResourceFile(
				InitTestSupport.board(new File(dir, "copy.brd"), "name.properties", "default=Copy"), 0).getDefaultName());
		assertNull(Initializer.loadResourceFile(InitTestSupport.board(new File(dir, "a.brd"), "name.properties", null), 0));
		// With this one fragment of board.xml changed, the loader must refuse the file.
		assertNull(Initializer.loadResourceFile(InitTestSupport.board(new File(dir, "b.brd"), "board.xml", noGoal), 0));
		assertNull(Initializer.loadResourceFile(new File(dir, "c.brd"), 0)); // not a zip (missing)
	}
}
