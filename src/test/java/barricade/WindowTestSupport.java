/*
 * Helpers that run the real program inside the test JVM and drive its Swing window from the test
 * thread. startProgram must come first: it points user.home at a temporary directory, writes the
 * config and calls main. After that, actions run on the event thread through onEdt when they
 * return at once. When they open a modal dialog that would block, they go through
 * SwingUtilities.invokeLater, and the test thread polls with waitFor or waitForDialog and answers
 * dialogs found among Window.getWindows. field reads private members by reflection, so menu items
 * and dialog controls are reached by their field names.
 */
package barricade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import barricade.init.Initializer;

/** What the window tests share: the started program, its state, menus, dialogs and fields, the event thread, waiting. */
public class WindowTestSupport
{
	/**
	 * Starts the program as the user does (main, noSplash) under a new temporary user.home whose
	 * data directory holds this config.properties; returns that directory. Without noRedirect the
	 * program writes its outputs to its log there.
	 */
	public static Path startProgram(String config, boolean noRedirect) throws Exception
	{
		return startProgram(config, noRedirect, "noSplash");
	}

	/** The same start with this command line. */
	public static Path startProgram(String config, boolean noRedirect, String... args) throws Exception
	{
		// Skips the test, rather than failing it, where no display exists.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path home = Files.createTempDirectory("barricade-home");
		// A fresh home per class, so the program finds no data from an earlier run.
		System.setProperty("user.home", home.toString());
		if (noRedirect)
			System.setProperty(Barricade.PROPERTY_BARRICADE_NOREDIRECT, "true");
		// The data directory is made here so the config file exists before main reads it.
		Path data = Files.createDirectories(home.resolve(".barricade_3.1.0"));
		Files.writeString(data.resolve(Initializer.CONFIG_FILE), config);
		Barricade.main(args);
		return data;
	}

	/** Game menu, New game: the start dialog filled in for the first seats, then Start. */
	public static void startGame(int[] types, int[] levels)
	{
		// invokeLater, since the start dialog is modal and onEdt would not return until it closed.
		SwingUtilities.invokeLater(menuItem("newGameMenuItem")::doClick);
		Window dialog = waitForDialog(Barricade.messages.getString("start_dialog_title"));
		onEdt(() -> {
			Object[] boxes = (Object[])field(dialog, "checkBoxes");
			for (int i = 0; i < boxes.length; i++)
			{
				AbstractButton box = (AbstractButton)boxes[i];
				// Seats below types.length end checked and the rest unchecked; clicking only where
				// the state differs keeps a toggle from undoing itself. Example: types of length 2
				// leave boxes 0 and 1 checked and boxes 2 and 3 unchecked.
				if (box.isSelected() != (i < types.length))
					box.doClick();
				if (i >= types.length)
					continue;
				((JComboBox<?>)((Object[])field(dialog, "playerTypes"))[i]).setSelectedIndex(types[i]);
				((JTextField)((Object[])field(dialog, "playerNames"))[i]).setText("Seat" + i);
				((JComboBox<?>)((Object[])field(dialog, "botPlayerLevels"))[i]).setSelectedIndex(levels[i]);
			}
			// Six plays again is always left off.
			AbstractButton sixPlaysAgain = (AbstractButton)field(dialog, "sixPlaysAgainBox");
			if (sixPlaysAgain.isSelected())
				sixPlaysAgain.doClick();
			((AbstractButton)field(dialog, "startButton")).doClick();
		});
		// DICE_TO_THROW_STATE follows GAME_STARTED_EVENT, so it marks the game as running; the
		// count of playing players must equal the seats filled.
		waitFor(() -> state() == StateMachine.DICE_TO_THROW_STATE, "game started");
		assertEquals(types.length, Barricade.game.getNPlayingPlayers());
	}

	/** A menu item of the main window's menu bar as it stands now (the bar is rebuilt on each state change). */
	public static AbstractButton menuItem(String name)
	{
		return (AbstractButton)field(Barricade.menuBar, name);
	}

	/**
	 * Answers the message dialog with this title as the user does: a String is typed into its
	 * input field and confirmed, anything else is the option pushed. Waits until it closes and
	 * returns its message.
	 */
	public static String answer(String title, Object value)
	{
		Dialog dialog = waitForDialog(title);
		// find searches the dialog's component tree, depth first, for its JOptionPane.
		JOptionPane pane = find(dialog, JOptionPane.class);
		onEdt(() -> {
			// For an input dialog the typed value is set first and OK pushed after; setting the
			// value is what makes the JOptionPane close its dialog.
			if (value instanceof String)
			{
				pane.setInputValue(value);
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
			else
				pane.setValue(value);
		});
		waitFor(() -> !dialog.isShowing(), "dialog " + title + " closed");
		// Read after the close; a message that is not a String comes back through String.valueOf.
		return String.valueOf(pane.getMessage());
	}

	/** Picks these files in the file chooser dialog with this title and approves them. */
	public static void chooseFiles(String title, File... files)
	{
		JFileChooser chooser = find(waitForDialog(title), JFileChooser.class);
		onEdt(() -> {
			// A multi-selection chooser gets every file, any other only the first;
			// approveSelection then closes the chooser as its approve button would.
			if (chooser.isMultiSelectionEnabled())
				chooser.setSelectedFiles(files);
			else
				chooser.setSelectedFile(files[0]);
			chooser.approveSelection();
		});
	}

	/**
	 * Presses a key with these modifiers in the window of this component, as the keyboard does, and
	 * returns once the event thread has handled it or shows a modal dialog it opened.
	 */
	public static void pressKey(JComponent component, int keyCode, int modifiers)
	{
		// The key event is queued, then an empty task is waited for behind it: onEdt returns once
		// the key is handled, or once a modal dialog the key opened runs its own event loop and
		// reaches the empty task.
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
		onEdt(() -> {});
	}

	/** A text of the program in its current language. */
	public static String message(String key)
	{
		return Barricade.messages.getString(key);
	}

	public static int state()
	{
		return Barricade.barricade.stateKeeper.getCurrentState();
	}

	public static Dialog showingOptionDialog()
	{
		// The first showing dialog holding a JOptionPane, or null when none shows.
		for (Window window : Window.getWindows())
			if (window instanceof Dialog && window.isShowing() && find(window, JOptionPane.class) != null)
				return (Dialog)window;
		return null;
	}

	/** A showing dialog with this title, or any showing dialog holding a message when the title is null. */
	public static Dialog waitForDialog(String title)
	{
		Dialog[] found = new Dialog[1];
		// Each poll scans every window again; with several matches the last one found wins, and a
		// null title accepts any showing dialog.
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof Dialog && window.isShowing() && (title == null || title.equals(((Dialog)window).getTitle())))
					found[0] = (Dialog)window;
			return found[0] != null;
		}, "dialog " + title);
		return found[0];
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(Container container, Class<T> type)
	{
		// Only children are searched, depth first in component order, so the container itself is
		// never returned; null when nothing matches.
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				return (T)component;
			if (component instanceof Container)
			{
				T found = find((Container)component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static Object field(Object target, String name)
	{
		// Walks from the runtime class up through its superclasses, so fields declared in a parent
		// class are found too; the nearest declaring class wins.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		// Reached when no class in the chain declares the name.
		throw new IllegalStateException("no field " + name);
	}

	public static void onEdt(Runnable runnable)
	{
		try
		{
			// Blocks until the runnable has run on the event thread; its exceptions come back
			// wrapped and are rethrown unchecked, so an assertion failing inside still fails the
			// test.
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what)
	{
		// A default limit of 60 seconds.
		waitFor(condition, what, 60000);
	}

	public static void waitFor(BooleanSupplier condition, String what, long milliseconds)
	{
		long deadline = System.currentTimeMillis() + milliseconds;
		// The condition is checked before the deadline, so a condition already true passes at
		// once; otherwise it is rechecked every 50 ms until it holds or the assertion fails naming
		// what was awaited.
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
			pause(50);
		}
	}

	public static void pause(long milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			// An interrupt becomes an unchecked exception, so waitFor needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
