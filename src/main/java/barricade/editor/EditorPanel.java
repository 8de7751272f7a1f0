/*
 * Paints the board being edited inside the editor frame's scroll area and reports the board's
 * pixel size as its preferred size. Every paint looks up the owning EditorFrame and reads its
 * board, skin and prebuilt background, grid and selection images. It centres the board with
 * computeBoardDisplayAreaOrigin, then layers the background, the cell images, the optional grid
 * edges and the selection overlay in that order. The panel keeps no state of its own, so a repaint
 * after the frame changes its board, skin or selection is all that is needed.
 */
package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.GoalCell;
import barricade.core.HomeCell;
import barricade.core.OutCell;
import barricade.core.PlayCell;
import barricade.core.Skin;
import barricade.core.StoneCell;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This panel draws the board edited in the Board Edition Window: the board
 * background, the cells, the grid and the selection.
 * 
 * Everything it draws comes from the editor frame holding it (board, skin and
 * the images the frame builds), so it draws nothing before it is added to the
 * frame.
 */
@SuppressWarnings("serial")
public class EditorPanel extends JPanel {

	/**
	 * Creates an empty panel; the board is drawn once the panel is inside an
	 * editor frame having a board and a skin.
	 */
	public EditorPanel() {
		super();
	}

	/**
	 * Returns the editor frame holding this panel, or null. The frame builds
	 * the panel in its constructor and asks for its size (pack) before
	 * Barricade.editorFrame is assigned, so the frame is found from the
	 * component hierarchy first.
	 */
	private EditorFrame getEditorFrame() {
		// getAncestorOfClass walks up the parent chain, so it finds the frame as soon as the panel
		// is added, even while the frame constructor is still running; the static field is only
		// the fallback.
		EditorFrame frame = (EditorFrame) SwingUtilities.getAncestorOfClass(EditorFrame.class, this);
		if (frame == null) {
			frame = Barricade.editorFrame;
		}
		return frame;
	}

	/**
	 * Computes the pixel position, inside this panel, of the top left corner
	 * of the board. The board is centered when the panel is larger than the
	 * board, else it starts at (0,0).
	 * 
	 * @return the origin of the board display area
	 */
	public Point computeBoardDisplayAreaOrigin() {
		Dimension boardSize = getPreferredSize();
		// Example: a panel 800 pixels wide showing a 600 pixel board gives x 100; a 500 pixel
		// panel gives a negative half, which is clamped to 0 so the scroll pane shows the board
		// from its left edge.
		int x = Math.max(0, (getWidth() - boardSize.width) / 2);
		int y = Math.max(0, (getHeight() - boardSize.height) / 2);
		return new Point(x, y);
	}

	/**
	 * The size of the board in pixels at the current zoom, or (0,0) without
	 * board or skin: the scroll pane holding the panel adjusts to it.
	 */
	public Dimension getPreferredSize() {
		EditorFrame frame = getEditorFrame();
		// Without a frame, board or skin the size is zero, so the scroll pane has nothing to
		// scroll before a board is loaded.
		if ((frame == null) || (frame.getBoard() == null) || (frame.getSkin() == null)) {
			return new Dimension(0, 0);
		}
		Board board = frame.getBoard();
		Skin skin = frame.getSkin();
		// The cell sizes come from the skin, so a change of skin or zoom changes the size returned
		// here; the board turns them into total pixel sizes.
		return new Dimension(board.getTotalWidth(skin.getXCellSize()), board.getTotalHeight(skin.getYCellSize()));
	}

	/**
	 * Draws the board image, then each cell from the skin images matching its
	 * type (the editor cells have no image), the grid if the grid option is
	 * set, and the selection. Row 0 is drawn at the bottom.
	 */
	public void paintComponent(Graphics g) {
		// The parent call clears the panel area when the panel is opaque, which is all that shows
		// when one of the early returns below is taken.
		super.paintComponent(g);
		EditorFrame frame = getEditorFrame();
		if (frame == null) {
			return;
		}
		Board board = frame.getBoard();
		Skin skin = frame.getSkin();
		// The background image built by the frame is needed too; until it exists nothing but the
		// cleared panel is shown.
		if ((board == null) || (skin == null) || (frame.boardImage == null)) {
			return;
		}
		// The origin is recomputed on every paint, so a resize recentres the board at once.
		Point origin = computeBoardDisplayAreaOrigin();
		int cw = skin.getXCellSize();
		int ch = skin.getYCellSize();
		int xSize = board.getXSize();
		int ySize = board.getYSize();

		// Background
		g.drawImage(frame.boardImage, origin.x, origin.y, this);

		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				int px = origin.x + x * cw;
				// Screen rows run top down while board rows run bottom up: with 10 rows of 40
				// pixels, y 0 is drawn at origin.y plus 360 and y 9 at origin.y.
				int py = origin.y + (ySize - 1 - y) * ch;
				Cell cell = board.getCell(x, y);
				// StoneCell and GoalCell are PlayCells, so they are tested first; a FullCell
				// draws nothing and leaves the background.
				if (cell instanceof StoneCell) {
					// A stone cell is drawn with a stone pawn over it, and a home cell below gets
					// its owner's pawn, so the starting pieces are visible while editing.
					g.drawImage(skin.getStoneCellImage(), px, py, this);
					g.drawImage(skin.getStonePawnImage(), px, py, this);
				} else if (cell instanceof GoalCell) {
					g.drawImage(skin.getGoalCellImage(), px, py, this);
				} else if (cell instanceof OutCell) {
					// The out cell image is chosen by owner index, like the home cell image below.
					g.drawImage(skin.getPlayerOutCellImage(((OutCell) cell).getOwnerIndex()), px, py, this);
				} else if (cell instanceof PlayCell) {
					// A plain play cell reaches this branch only after the stone, goal and out
					// tests have failed.
					g.drawImage(skin.getPlayCellImage(), px, py, this);
				} else if (cell instanceof HomeCell) {
					int owner = ((HomeCell) cell).getOwnerIndex();
					g.drawImage(skin.getPlayerHomeCellImage(owner), px, py, this);
					g.drawImage(skin.getPlayerPawnImage(owner), px, py, this);
				}
				// Grid
				if (Barricade.editorGridOption) {
					// All four edge images are drawn on every cell, so neighbouring cells share
					// each grid line; the option is read on every paint, so toggling it takes
					// effect on the next repaint.
					g.drawImage(frame.gridTopImage, px, py, this);
					g.drawImage(frame.gridLeftImage, px, py, this);
					g.drawImage(frame.gridBottomImage, px, py, this);
					g.drawImage(frame.gridRightImage, px, py, this);
				}
			}
		}

		// Selection: the upper left corner holds the smallest x and the largest y
		if (frame.someSelectedCells) {
			// The two corner coordinates bound the loops: x runs from ulx to lrx and y from lry to
			// uly, both inclusive.
			int ulx = frame.selectedCellsUpperLeftCellCoord.getXPosition();
			int uly = frame.selectedCellsUpperLeftCellCoord.getYPosition();
			int lrx = frame.selectedCellsLowerRightCellCoord.getXPosition();
			int lry = frame.selectedCellsLowerRightCellCoord.getYPosition();
			for (int x = ulx; x <= lrx; x++) {
				for (int y = lry; y <= uly; y++) {
					int px = origin.x + x * cw;
					int py = origin.y + (ySize - 1 - y) * ch;
					// Every selected cell gets the transparent overlay, and only the cells on the
					// border also get edge images. Example: x 2 to 4 and y 1 to 3 shade 9 cells,
					// with the top edge on row 3, the bottom edge on row 1, the left edge on
					// column 2 and the right edge on column 4.
					g.drawImage(frame.selectionTransparentImage, px, py, this);
					if (y == uly) {
						g.drawImage(frame.selectionTopImage, px, py, this);
					}
					if (y == lry) {
						g.drawImage(frame.selectionBottomImage, px, py, this);
					}
					if (x == ulx) {
						g.drawImage(frame.selectionLeftImage, px, py, this);
					}
					if (x == lrx) {
						g.drawImage(frame.selectionRightImage, px, py, this);
					}
				}
			}
		}
	}
}
