package barricade;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What the window tests share: the program's state, its dialogs and fields, the event thread, waiting. */
public class WindowTestSupport
{
	public static int state()
	{
		return Barricade.barricade.stateKeeper.getCurrentState();
	}

	public static Dialog showingOptionDialog()
	{
		for (Window window : Window.getWindows())
			if (window instanceof Dialog && window.isShowing() && find(window, JOptionPane.class) != null)
				return (Dialog)window;
		return null;
	}

	/** A showing dialog with this title, or any showing dialog holding a message when the title is null. */
	public static Dialog waitForDialog(String title)
	{
		Dialog[] found = new Dialog[1];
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
		throw new IllegalStateException("no field " + name);
	}

	public static void onEdt(Runnable runnable)
	{
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what)
	{
		long deadline = System.currentTimeMillis() + 60000;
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
			throw new IllegalStateException(e);
		}
	}
}
