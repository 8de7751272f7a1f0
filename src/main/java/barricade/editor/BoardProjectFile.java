/*
 * Holds an editor board with its names and author data, and moves it to and from zip archives.
 * loadFromFile reads the names entry itself and lets GameFactory rebuild the board from the same
 * archive. saveToFile and saveToBoardFile share writeNamesAndBoard, and the board-file variant
 * appends a PNG thumbnail painted by createThumbnailImage. The names entry is written without its
 * date line, and the localized names travel as language-only keys in both directions.
 */
package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.FullCell;
import barricade.core.GameFactory;
import barricade.core.GoalCell;
import barricade.core.HomeCell;
import barricade.core.OutCell;
import barricade.core.StoneCell;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A board project of the board editor: the board, which may still be invalid,
 * its names and its author.
 * 
 * A project file (.bbp) is a zip file holding the board as "board.xml" (as
 * {@link Board#getCellsAsXml()} writes it) and the names as
 * "name.properties" (keys "default", the language codes, "authorName",
 * "authorWebSite" and "authorMail"). A board file (.brd) holds the same two
 * entries and a thumbnail image, which is what the board loader requires.
 */
public class BoardProjectFile {

	/** Name of the board entry in project and board files */
	private static final String BOARD_XML_FILE_NAME = "board.xml";

	/** Size of a cell in the thumbnail, in pixels */
	private static final int THUMBNAIL_CELL_SIZE = 8;

	/** Thumbnail colors of the 6 players' home and out cells */
	private static final Color[] THUMBNAIL_PLAYER_COLORS = new Color[] { Color.RED, Color.BLUE, Color.GREEN,
			Color.YELLOW, Color.MAGENTA, Color.CYAN };

	/**
	 * Set once by the constructor and only read afterwards; saving dereferences it, so a project
	 * that is saved needs a non-null board.
	 */
	private Board board = null;
	/**
	 * Written under the default key of the names entry; saving requires it to be non-null, because
	 * Properties.setProperty rejects null values.
	 */
	private String boardName = null;
	/** Localized board names, never null */
	private Map<Locale, String> intBoardNames = null;
	/**
	 * The three author fields may be null: loadFromFile gets null for a missing key, and
	 * writeNamesAndBoard then leaves that key out.
	 */
	private String authorName = null;
	private String authorWebSite = null;
	private String authorMail = null;
	/** Board information given by the validation, only for a board file */
	private Board.ValidBoardInfo validBoardInfo = null;

	/**
	 * Creates a board project.
	 * 
	 * @param board the board, valid or not
	 * @param boardName the default board name
	 * @param intBoardNames the localized board names (null for none)
	 * @param authorName the name of the author
	 * @param authorWebSite the web site of the author
	 * @param authorMail the mail address of the author
	 */
	public BoardProjectFile(Board board, String boardName, Map<Locale, String> intBoardNames, String authorName,
			String authorWebSite, String authorMail) {
		this.board = board;
		this.boardName = boardName;
		// A null map is replaced by an empty one, so writeNamesAndBoard can iterate without a
		// check; a non-null map is kept by reference, so later changes by the caller show through
		// getIntBoardNames.
		this.intBoardNames = (intBoardNames == null) ? new HashMap<Locale, String>() : intBoardNames;
		this.authorName = authorName;
		this.authorWebSite = authorWebSite;
		this.authorMail = authorMail;
	}

	/**
	 * Creates a board project of a valid board, to generate a board file.
	 * 
	 * @param validBoardInfo the information given by the validation of the board
	 * @see #saveToBoardFile
	 */
	public BoardProjectFile(Board board, String boardName, Map<Locale, String> intBoardNames, String authorName,
			String authorWebSite, String authorMail, Board.ValidBoardInfo validBoardInfo) {
		this(board, boardName, intBoardNames, authorName, authorWebSite, authorMail);
		// In the shown code validBoardInfo only feeds the log line of saveToBoardFile; the shorter
		// constructor leaves it null and that line then omits the counts.
		this.validBoardInfo = validBoardInfo;
	}

	/**
	 * Loads a board project file (.bbp).
	 * 
	 * @param file the project file
	 * @return the board project
	 * @throws Exception if the file is not a board project file
	 */
	public static BoardProjectFile loadFromFile(File file) throws Exception {
		Barricade.logger.finest("Loading board project file : " + file);

		// Names
		Properties props = new Properties();
		// Only the names entry is read here; the zip is closed in the finally block even when the
		// entry is missing, and the IllegalStateException still reaches the caller.
		ZipFile zipFile = new ZipFile(file);
		try {
			ZipEntry zipEntry = zipFile.getEntry(Initializer.RESOURCE_NAME_FILE_NAME);
			if (zipEntry == null) {
				throw new IllegalStateException("No " + Initializer.RESOURCE_NAME_FILE_NAME + " in " + file);
			}
			InputStream is = zipFile.getInputStream(zipEntry);
			props.load(is);
			is.close();
		} finally {
			zipFile.close();
		}
		// The default name is the one required key: a file without it is rejected even though the
		// zip opened fine.
		String boardName = props.getProperty(Initializer.BOARD_PROPERTIES_DEFAULT);
		if (boardName == null) {
			throw new IllegalStateException("No default board name in " + file);
		}
		// Removing the author keys and then the default key leaves only language keys in props.
		// Example: default=Maze, fr=Labyrinthe and an author name give that author name, boardName
		// Maze and a map holding only fr.
		String authorName = (String) props.remove(Initializer.BOARD_AUTHOR_NAME);
		String authorWebSite = (String) props.remove(Initializer.BOARD_AUTHOR_WEB_SITE);
		String authorMail = (String) props.remove(Initializer.BOARD_AUTHOR_MAIL);
		props.remove(Initializer.BOARD_PROPERTIES_DEFAULT);
		// Every other key is a language code
		Map<Locale, String> intBoardNames = new HashMap<Locale, String>();
		// Each remaining key becomes a Locale built from that key alone, so key fr maps to the
		// language-only locale fr, matching what writeNamesAndBoard writes through getLanguage.
		for (Iterator<String> it = props.stringPropertyNames().iterator(); it.hasNext();) {
			String language = it.next();
			intBoardNames.put(new Locale(language), props.getProperty(language));
		}

		// Board: read by the game factory, which reads the board entry of a zip file
		Board board = GameFactory.createGameFromBoardFile(file, null).getBoard();

		// The archive is opened a second time by GameFactory and only the board of the game it
		// builds is kept, so a file whose board entry cannot be read fails there, after the names
		// were already parsed.
		return new BoardProjectFile(board, boardName, intBoardNames, authorName, authorWebSite, authorMail);
	}

	/**
	 * Saves this board project as a project file (.bbp); the board may be
	 * invalid.
	 * 
	 * @param file the project file to write
	 * @throws Exception if the file cannot be written
	 */
	public void saveToFile(File file) throws Exception {
		Barricade.logger.finest("Saving board project file : " + file);
		// FileOutputStream creates or truncates the file; closing the ZipOutputStream in finally
		// finishes the archive and closes that stream too.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		try {
			// Only the names and board entries go into a project file; no thumbnail is drawn, so
			// the board is never inspected cell by cell here.
			writeNamesAndBoard(zos);
		} finally {
			zos.close();
		}
	}

	/**
	 * Saves this board project as a board file (.brd) that can be imported
	 * and played: the names, the board and a thumbnail drawn from the cells.
	 * The board must be valid.
	 * 
	 * @param file the board file to write
	 * @throws Exception if the file cannot be written
	 */
	public void saveToBoardFile(File file) throws Exception {
		Barricade.logger.finest("Generating board file : " + file + (validBoardInfo == null ? "" : " ("
				+ validBoardInfo.getPlayerNumber() + " players, " + validBoardInfo.getPlayerPawnNumber()
				+ " pawns per player, " + validBoardInfo.getStonePawnNumber() + " stones)"));
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		try {
			writeNamesAndBoard(zos);
			// The thumbnail entry follows the two shared entries; its name is the Initializer base
			// name plus the PNG extension.
			zos.putNextEntry(new ZipEntry(Initializer.THUMBNAIL_IMAGE_BASE_FILE_NAME + "." + Initializer.PNG_EXT));
			ImageIO.write(createThumbnailImage(), Initializer.PNG_EXT, zos);
			// ImageIO.write does not close the stream it is given, so the entry is closed here and
			// the archive stays open until finally.
			zos.closeEntry();
		} finally {
			zos.close();
		}
	}

	/**
	 * Writes the names entry and the board entry.
	 */
	private void writeNamesAndBoard(ZipOutputStream zos) throws Exception {
		Properties props = new Properties();
		props.setProperty(Initializer.BOARD_PROPERTIES_DEFAULT, boardName);
		// Only the language of each locale is kept as the key, so two locales with the same
		// language, such as fr_FR and fr_CA, end up as one key holding whichever was written last.
		for (Iterator<Map.Entry<Locale, String>> it = intBoardNames.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Locale, String> entry = it.next();
			props.setProperty(entry.getKey().getLanguage(), entry.getValue());
		}
		// Absent author data is left out rather than written empty, and loadFromFile reads a
		// missing key back as null.
		if (authorName != null) {
			props.setProperty(Initializer.BOARD_AUTHOR_NAME, authorName);
		}
		if (authorWebSite != null) {
			props.setProperty(Initializer.BOARD_AUTHOR_WEB_SITE, authorWebSite);
		}
		if (authorMail != null) {
			props.setProperty(Initializer.BOARD_AUTHOR_MAIL, authorMail);
		}
		// The date comment written first by store is left out, so that the same board always
		// gives the same file (the checksum of a board file is its identifier).
		ByteArrayOutputStream propsBytes = new ByteArrayOutputStream();
		// With a null comment, store writes only the date comment line before the pairs, and it
		// encodes in ISO-8859-1, so decoding and re-encoding with that charset keeps the bytes;
		// cutting after the first newline drops exactly that line and keeps the key=value lines.
		props.store(propsBytes, null);
		String propsText = propsBytes.toString("ISO-8859-1");
		propsText = propsText.substring(propsText.indexOf('\n') + 1);
		zos.putNextEntry(new ZipEntry(Initializer.RESOURCE_NAME_FILE_NAME));
		zos.write(propsText.getBytes("ISO-8859-1"));
		zos.closeEntry();

		zos.putNextEntry(new ZipEntry(BOARD_XML_FILE_NAME));
		// The board entry is the XML declaration, the cells XML from the board and a final
		// newline, encoded in UTF-8 as the declaration states.
		zos.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + board.getCellsAsXml() + "\n").getBytes("UTF-8"));
		zos.closeEntry();
	}

	/**
	 * Draws the thumbnail of the board: one colored square per cell, row 0 at
	 * the bottom.
	 */
	private BufferedImage createThumbnailImage() {
		int xSize = board.getXSize();
		int ySize = board.getYSize();
		// Example: a board 20 cells wide and 15 high gives a 160 by 120 pixel RGB image, since
		// each cell is 8 pixels square.
		BufferedImage image = new BufferedImage(xSize * THUMBNAIL_CELL_SIZE, ySize * THUMBNAIL_CELL_SIZE,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = board.getCell(x, y);
				Color color;
				// The first matching type wins, and any cell not listed, a plain play cell
				// included, is painted white.
				if (cell instanceof FullCell) {
					color = Color.DARK_GRAY;
				} else if (cell instanceof HomeCell) {
					// The owner index picks one of the six colors, so it must be between 0 and 5
					// or the array access throws.
					color = THUMBNAIL_PLAYER_COLORS[((HomeCell) cell).getOwnerIndex()];
				} else if (cell instanceof OutCell) {
					// Out cells use the darker shade of the same player color, so they stay
					// distinct from that player's home cells.
					color = THUMBNAIL_PLAYER_COLORS[((OutCell) cell).getOwnerIndex()].darker();
				} else if (cell instanceof GoalCell) {
					color = Color.ORANGE;
				} else if (cell instanceof StoneCell) {
					color = Color.GRAY;
				} else {
					color = Color.WHITE;
				}
				g.setColor(color);
				// The row is flipped so that row 0 lands at the bottom: with 15 rows, y 0 is drawn
				// from pixel 112 and y 14 from pixel 0.
				g.fillRect(x * THUMBNAIL_CELL_SIZE, (ySize - 1 - y) * THUMBNAIL_CELL_SIZE, THUMBNAIL_CELL_SIZE,
						THUMBNAIL_CELL_SIZE);
			}
		}
		// The Graphics object from getGraphics is released once every cell is painted.
		g.dispose();
		return image;
	}

	public Board getBoard() {
		return board;
	}

	public String getBoardName() {
		return boardName;
	}

	/**
	 * @return the localized board names, by locale (never null)
	 */
	public Map<Locale, String> getIntBoardNames() {
		// The live map is returned, so edits by the caller change what the next save writes.
		return intBoardNames;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorWebSite() {
		return authorWebSite;
	}

	public String getAuthorMail() {
		return authorMail;
	}
}
