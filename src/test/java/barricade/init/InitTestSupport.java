/*
 * Gives the init tests the program's real start sequence under a throwaway user.home, and builds
 * altered copies of the shipped board file by rewriting zip entries. start must run first, since
 * board and boardXml find the shipped board in Barricade.boardFiles, which the start steps fill.
 */
package barricade.init;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import barricade.Barricade;

/** Start steps of the program for the tests, and board files made from the shipped one. */
public class InitTestSupport
{
	/** The shipped board: the default board of an unregistered copy. */
	public static final long OFFICIAL_BOARD = Initializer.DEFAULT_BOARD_VALUE;

	/**
	 * Points user.home at a new temporary directory and runs the program's own start steps without
	 * images (Barricade.initialize(false, null)): directories, logging, config, registration check,
	 * locales and board files. The outputs stay on the console.
	 */
	public static Path start() throws Exception
	{
		// A new directory on each call, so no config, saves or boards from an earlier run are
		// seen.
		Path home = Files.createTempDirectory("barricade-home");
		System.setProperty("user.home", home.toString());
		System.setProperty(Barricade.PROPERTY_BARRICADE_NOREDIRECT, "true");
		// initialize is private and static: reflection with a null target.
		Method initialize = Barricade.class.getDeclaredMethod("initialize", boolean.class, Object.class);
		initialize.setAccessible(true);
		initialize.invoke(null, false, null);
		return home;
	}

	/** The user application data directory of an older program version under the current user.home. */
	public static File olderDir(String version, String sub)
	{
		// mkdirs also creates missing parents and leaves an existing path alone, so the directory
		// is returned either way.
		File dir = new File(System.getProperty("user.home"), ".barricade_" + version + "/" + sub);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Writes to dest a copy of the shipped board whose entries named in the pairs (entry, content)
	 * are replaced by their content (dropped when the content is null).
	 */
	public static File board(File dest, String... entriesAndContents) throws Exception
	{
		Map<String, String> replaced = new HashMap<String, String>();
		// Arguments come as name/content pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < entriesAndContents.length; i += 2)
			replaced.put(entriesAndContents[i], entriesAndContents[i + 1]);
		try (ZipFile source = new ZipFile(Barricade.boardFiles.get(OFFICIAL_BOARD).getPath());
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest)))
		{
			for (Enumeration<? extends ZipEntry> e = source.entries(); e.hasMoreElements();)
			{
				ZipEntry zipEntry = e.nextElement();
				byte[] bytes = source.getInputStream(zipEntry).readAllBytes();
				if (replaced.containsKey(zipEntry.getName()))
				{
					// containsKey above separates a null content, which drops the entry, from an
					// entry not named at all, for which get would also give null.
					if (replaced.get(zipEntry.getName()) == null)
						continue;
					bytes = replaced.get(zipEntry.getName()).getBytes(StandardCharsets.UTF_8);
				}
				// The new entries carry only the name, so the copy keeps the source order and
				// contents but not the other zip metadata.
				out.putNextEntry(new ZipEntry(zipEntry.getName()));
				out.write(bytes);
			}
		}
		return dest;
	}

	/** The board.xml of the shipped board. */
	public static String boardXml() throws Exception
	{
		try (ZipFile source = new ZipFile(Barricade.boardFiles.get(OFFICIAL_BOARD).getPath()))
		{
			// Decoded as UTF-8, the same charset board uses to write replacement contents.
			return new String(source.getInputStream(source.getEntry("board.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
