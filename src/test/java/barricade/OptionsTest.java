/*
 * Changes options through the started program's menus and dialogs, and checks each change in the
 * config file the program writes, which config reads afresh on every call. The program is started
 * once for the class with automatic dice on, and the tests run in their set order over that one
 * shared state. The first turns the option off and changes the bot speed. The third changes the
 * zoom. The last starts a game, after which window resizing is refused.
 */
package barricade;

import static barricade.WindowTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import barricade.init.Initializer;

/** The Options, Sound and Appearance menus of the started program, from their menu items. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OptionsTest
{
	private static Path data;

	@BeforeAll
	static void startProgram() throws Exception
	{
		// Automatic dice starts on here, so the first click turns it off; true for noRedirect.
		data = WindowTestSupport.startProgram("FirstTime=false\nBotMovesSpeed=2000\nAutomaticDice=true\nMusic=false\n", true);
	}

	@Test
	@Order(1)
	void anOptionAndTheBotSpeedAreSavedAndReadAgainAtTheNextStart() throws Exception
	{
		// One click inverts the starting value, and the file holds the new value at once, with no
		// separate save step.
		onEdt(menuItem("autoDiceCheckBoxMenuItem")::doClick);
		assertEquals("false", config("AutomaticDice"));

		// Bot moves speed: the slider moved in its open menu, Reset, moved again, OK closes the menus
		JMenu options = (JMenu)field(Barricade.menuBar, "optionsMenu"), speedMenu = (JMenu)field(Barricade.menuBar, "botMovesSpeedMenu");
		JSlider slider = (JSlider)field(Barricade.menuBar, "botMovesSpeedSlider");
		// doClick(0) opens the submenu with no pressed delay; the wait makes sure its popup shows
		// before the slider is moved.
		onEdt(() -> speedMenu.doClick(0));
		waitFor(speedMenu::isPopupMenuVisible, "bot moves speed menu open");
		onEdt(() -> slider.setValue(1000));
		assertEquals("1000", config("BotMovesSpeed"));
		onEdt(menuItem("sliderResetButton")::doClick);
		// Reset writes the value 600 back to the file.
		assertEquals("600", config("BotMovesSpeed"));
		onEdt(() -> slider.setValue(1500));
		onEdt(menuItem("sliderOkButton")::doClick);
		// OK closes both the speed submenu and the Options menu above it.
		assertFalse(speedMenu.isPopupMenuVisible() || options.isPopupMenuVisible());

		// the next start reads the file again
		Barricade.automaticDiceOption = true;
		// The in-memory fields are set to other values first, so only a real reread of the file
		// can give false and 1500.
		Barricade.botMovesSpeed = Initializer.DEFAULT_BOT_MOVES_SPEED_VALUE;
		Initializer.initConfigProperties();
		assertFalse(Barricade.automaticDiceOption);
		assertEquals(1500, Barricade.botMovesSpeed);
	}

	@Test
	@Order(2)
	void unregisteredOnlyTheHipHopMusicCanBeChosen()
	{
		AbstractButton[] musics = (AbstractButton[])field(Barricade.menuBar, "musicMenuItems");
		// More than one music item, so the loop sees both an enabled and a disabled case.
		assertTrue(musics.length > 1);
		// Nothing in this class registers the program, so each item must be enabled exactly when
		// its action command is the hip hop one; the item text labels a failure.
		for (AbstractButton music : musics)
			assertEquals(music.getActionCommand().equals(Barricade.HIP_HOP_MUSIC_SOUND), music.isEnabled(), music.getText());
	}

	@Test
	@Order(3)
	void windowSizeOkKeepsTheNewZoomAndCancelRestoresTheOldOne() throws Exception
	{
		// Both values are kept for comparison after Cancel, because the cell size already follows
		// the slider before any button is pushed.
		double zoom = Barricade.zoomFactorOption;
		int cellSize = Barricade.currentSkin.getXCellSize();
		ResizingDialog dialog = resizingDialogMoved();
		assertNotEquals(cellSize, Barricade.currentSkin.getXCellSize());
		// Cancel must bring back both the cell size and the zoom option.
		onEdt(((AbstractButton)field(dialog, "cancelButton"))::doClick);
		assertEquals(cellSize, Barricade.currentSkin.getXCellSize());
		assertEquals(zoom, Barricade.zoomFactorOption);

		dialog = resizingDialogMoved();
		// Read before OK: the dialog's slider value and the resized cell size are what OK must
		// keep, in memory and in the config file.
		int chosen = ((JSlider)field(dialog, "slider")).getValue(), resized = Barricade.currentSkin.getXCellSize();
		onEdt(((AbstractButton)field(dialog, "okButton"))::doClick);
		assertFalse(dialog.isShowing());
		assertEquals(resized, Barricade.currentSkin.getXCellSize());
		assertEquals(chosen, Barricade.zoomFactorOption);
		assertEquals(chosen, Double.parseDouble(config("ZoomFactor")));
	}

	@Test
	@Order(4)
	void windowSizeIsRefusedDuringAGame()
	{
		// Two seats of type 0 at level 0; the running game is what makes the resize item refuse.
		startGame(new int[] { 0, 0 }, new int[] { 0, 0 });
		// invokeLater, because the refusal is a modal dialog that would keep onEdt from returning;
		// answer pushes OK and returns the message shown.
		SwingUtilities.invokeLater(menuItem("boardSizeMenuItem")::doClick);
		assertEquals(message("resizing_dialog_not_now_msg"),
			answer(message("info_dialog_title"), Integer.valueOf(JOptionPane.OK_OPTION)));
	}

	/** Appearance, Window size: the dialog opened and its slider moved to its other end. */
	private static ResizingDialog resizingDialogMoved()
	{
		SwingUtilities.invokeLater(menuItem("boardSizeMenuItem")::doClick);
		ResizingDialog dialog = (ResizingDialog)waitForDialog(message("resizing_dialog_title"));
		JSlider slider = (JSlider)field(dialog, "slider");
		// Moving to the other end always changes the value: from the minimum to the maximum, from
		// anything else to the minimum, so the cell size must differ.
		onEdt(() -> slider.setValue(slider.getValue() == slider.getMinimum() ? slider.getMaximum() : slider.getMinimum()));
		return dialog;
	}

	private static String config(String key) throws Exception
	{
		Properties properties = new Properties();
		// Read fresh on each call, so the result is the file as the program last wrote it; a
		// missing key gives null.
		try (InputStream in = new FileInputStream(data.resolve(Initializer.CONFIG_FILE).toFile()))
		{
			properties.load(in);
		}
		return properties.getProperty(key);
	}
}
