/*
 * Turns a board file into a ready game. The zip is opened, its board.xml entry is parsed into a
 * grid with one cell per code, and the zip is closed whatever happens. The board then sets up its
 * home cells, and the grid is scanned to size the players and the stone pawns. Any reading or
 * parsing error comes out as an IllegalStateException. With a null skin every image and color is
 * null and the indicator time is -1, so the same path builds games with no display.
 */
package barricade.core;

import barricade.Barricade;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tools.gui.MyImageFiller;

/**
 * The game factory creates a game from a board file (.brd), a zip file holding
 * a board.xml file written as {@link Board#getCellsAsXml()} writes it.
 * 
 */

public final class GameFactory {

	/**
	 * Name of the board descriptor entry, at the root of the board file.
	 */
	private static final String XML_FILE_NAME = "board.xml";

	/**
	 * Tag names of the board XML.
	 */
	public static final String XML_ELT_BOARD = "board";
	public static final String XML_ELT_CELL_QUANTITY = "cellQuantity";
	public static final String XML_ELT_CELL_LINES = "cellLines";
	public static final String XML_ELT_CELL_LINE = "cellLine";

	private GameFactory() {
		// should not be instanced
	}

	/**
	 * Creates a game from a board file: the board, one player per home cell owner with one pawn
	 * per home cell of this owner, one stone pawn per stone cell and a six-face dice.
	 * 
	 * @param boardFile the board file (.brd).
	 * @param skin the skin giving the images, or null for a game without images.
	 * @return the game.
	 * @throws IllegalStateException if the file cannot be read or does not describe a board.
	 */
	public static Game createGameFromBoardFile(File boardFile, Skin skin) {
		Barricade.logger.finest("GameFactory.createGameFromBoardFile() called with: " + boardFile + " and " + skin);
		ZipFile zipFile = null;
		Board board = null;
		try {
			zipFile = new ZipFile(boardFile);
			ZipEntry xmlFile = zipFile.getEntry(XML_FILE_NAME);
			// A directory entry named board.xml counts as missing.
			if ((xmlFile == null) || xmlFile.isDirectory()) {
				throw new IllegalStateException("No " + XML_FILE_NAME + " file in board file");
			}
			InputStream is = zipFile.getInputStream(xmlFile);
			board = parseXMLAndCreateBoard(is, skin);
		} catch (Exception e) {
			// Every failure while opening or parsing, including the IllegalStateExceptions thrown
			// above, is wrapped in a new IllegalStateException that names the file and keeps the
			// cause.
			throw new IllegalStateException("Error loading board file " + boardFile + " : " + e.getMessage(), e);
		} finally {
			if (zipFile != null) {
				try {
					// A failure to close is only logged, so it never hides the result or an error
					// from the try block.
					zipFile.close();
				} catch (Exception e) {
					Barricade.logger.finest("Could not close board file: " + boardFile);
				}
			}
		}
		// Reached only when parsing succeeded, since the catch always throws. HomeCell documents
		// its out cell coordinates as null until this call.
		board.updateHomeCells();

		// Count the pawns: one per home cell of its owner, one stone per stone cell
		int xSize = board.getXSize();
		int ySize = board.getYSize();
		int[] homeCellsByOwner = new int[Board.BOARD_MAX_NPLAYERS];
		int nPlayers = 0;
		int nStonePawns = 0;
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = board.getCell(x, y);
				if (cell instanceof HomeCell) {
					int ownerIndex = ((HomeCell) cell).getOwnerIndex();
					// Owner indexes come from the file, so they are checked against
					// BOARD_MAX_NPLAYERS before being used as an array index.
					if ((ownerIndex < 0) || (ownerIndex >= Board.BOARD_MAX_NPLAYERS)) {
						throw new IllegalStateException("Wrong home cell owner index: " + ownerIndex);
					}
					homeCellsByOwner[ownerIndex]++;
					// The player count is the highest owner index plus one, not the number of
					// distinct owners. A board with home cells only for owners 0 and 2 gives three
					// players, and player 1 gets an empty pawn array.
					nPlayers = Math.max(nPlayers, ownerIndex + 1);
				} else if (cell instanceof StoneCell) {
					nStonePawns++;
				}
			}
		}
		// A skin with fewer players than the board needs could not give images and colors for the
		// last seats.
		if ((skin != null) && (skin.getPlayerNumber() < nPlayers)) {
			throw new IllegalStateException("Skin has " + skin.getPlayerNumber()
					+ " players, board needs " + nPlayers);
		}

		// Players are indexed by seat, which is the owner index of their pawns and home cells
		Player[] players = new Player[nPlayers];
		for (int p = 0; p < nPlayers; p++) {
			PlayerPawn[] pawns = new PlayerPawn[homeCellsByOwner[p]];
			for (int i = 0; i < pawns.length; i++) {
				// Each pawn gets its seat p, which is the owner index of its home cells.
				pawns[i] = new PlayerPawn(skin == null ? null : skin.getPlayerPawnImage(p), p);
			}
			players[p] = new Player(skin == null ? null : skin.getPlayerColor(p), pawns);
		}
		StonePawn[] stonePawns = new StonePawn[nStonePawns];
		for (int s = 0; s < nStonePawns; s++) {
			stonePawns[s] = new StonePawn(skin == null ? null : skin.getStonePawnImage());
		}
		return new Game(players, board, new Dice(6), stonePawns,
				skin == null ? null : skin.getIndicatorImages(),
				skin == null ? -1 : skin.getIndicatorTime());
	}

	/**
	 * Creates the board background image.
	 * 
	 * @param pattern the image repeated over the whole board.
	 * @return an image of xSize by ySize cells filled with the pattern.
	 */
	public static Image createBoardImage(Image pattern, int xCellSize, int yCellSize, int xSize, int ySize) {
		// For example, a 13 by 14 board with 40 by 40 pixel cells gives a 520 by 560 pixel image.
		return MyImageFiller.createFilledImage(pattern, xSize * xCellSize, ySize * yCellSize);
	}

	/**
	 * Reads the board XML: the cell quantity "X;Y", then Y cell lines (the first one is y 0, the
	 * bottom row) of X cell codes separated by ';'.
	 */
	private static Board parseXMLAndCreateBoard(InputStream is, Skin skin) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations so that no external entity is resolved
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(is);
		// Normalizing merges adjacent text nodes, so the text of each cell line reads as one
		// string.
		doc.getDocumentElement().normalize();

		NodeList boardNodes = doc.getElementsByTagName(XML_ELT_BOARD);
		// Exactly one board element is accepted; a repeated or nested board tag is rejected.
		if (boardNodes.getLength() != 1) {
			throw new IllegalStateException("Wrong number of " + XML_ELT_BOARD + " tags: " + boardNodes.getLength());
		}
		Element boardElement = (Element) boardNodes.item(0);

		// For example "13;14" gives xSize 13 and ySize 14. Any other number of parts throws here,
		// and a part that is not a number throws NumberFormatException, which the caller wraps.
		String[] quantity = XmlUtils.checkAndGetStringFromTag(boardElement, XML_ELT_CELL_QUANTITY).split(";");
		if (quantity.length != 2) {
			throw new IllegalStateException("Cell quantity should be X;Y");
		}
		int xSize = Integer.parseInt(quantity[0].trim());
		int ySize = Integer.parseInt(quantity[1].trim());

		// Cell lines are searched among all descendants of the board element, in document order,
		// and exactly ySize of them are required.
		NodeList lineNodes = boardElement.getElementsByTagName(XML_ELT_CELL_LINE);
		if (lineNodes.getLength() != ySize) {
			throw new IllegalStateException("Wrong number of " + XML_ELT_CELL_LINE + " tags: " + lineNodes.getLength());
		}
		// The grid is indexed [x][y], so the first cell line fills row y 0 for every x.
		Cell[][] cells = new Cell[xSize][ySize];
		for (int y = 0; y < ySize; y++) {
			String[] codes = lineNodes.item(y).getTextContent().split(";");
			// split drops trailing empty strings, so a line ending in ';' still counts exactly
			// xSize codes.
			if (codes.length != xSize) {
				throw new IllegalStateException("Wrong number of cells in line " + y + ": " + codes.length);
			}
			for (int x = 0; x < xSize; x++) {
				cells[x][y] = createCell(codes[x].trim(), skin);
			}
		}
		Image boardImage = null;
		if (skin != null) {
			boardImage = createBoardImage(skin.getBoardImagePattern(), skin.getXCellSize(), skin.getYCellSize(), xSize, ySize);
		}
		return new Board(xSize, ySize, cells, boardImage);
	}

	/**
	 * Creates the cell of a code, as written by {@link Cell#getCellsAsXml()}: "0" full cell,
	 * "1-o" home cell of owner o, "2-0-0-0-0" play cell, "2-0-0-1-0" stone cell, "2-1-0-0-0"
	 * goal cell, "2-0-1-0-o" out cell of owner o.
	 */
	private static Cell createCell(String code, Skin skin) {
		if (code.equals("0")) {
			return new FullCell();
		} else if (code.equals("2-0-0-0-0")) {
			return new PlayCell(skin == null ? null : skin.getPlayCellImage());
		} else if (code.equals("2-0-0-1-0")) {
			return new StoneCell(skin == null ? null : skin.getStoneCellImage());
		} else if (code.equals("2-1-0-0-0")) {
			return new GoalCell(skin == null ? null : skin.getGoalCellImage());
		} else if (code.startsWith("1-")) {
			// "1-3" gives owner 3; a suffix that is not a number throws NumberFormatException.
			int ownerIndex = Integer.parseInt(code.substring(2));
			return new HomeCell(skin == null ? null : skin.getPlayerHomeCellImage(ownerIndex), ownerIndex);
		} else if (code.startsWith("2-0-1-0-")) {
			// The owner starts after the eight-character prefix, so "2-0-1-0-1" gives owner 1.
			int ownerIndex = Integer.parseInt(code.substring(8));
			return new OutCell(skin == null ? null : skin.getPlayerOutCellImage(ownerIndex), ownerIndex);
		}
		// Any other code, including an empty one, stops the loading of the board.
		throw new IllegalStateException("Unknown cell code: " + code);
	}
}
