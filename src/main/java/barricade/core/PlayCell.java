/*
 * Plain play cell with code 2-0-0-0-0, and the base of the goal and out cells, which override its
 * code, copy and equality.
 */
package barricade.core;

import java.awt.Image;

/**
 * Cellule de jeu : les pions s'y déplacent.
 * 
 * @see GoalCell
 * @see OutCell
 * @see StoneCell
 **/

public class PlayCell extends HoleCell {

	public PlayCell(Image image) {
		super(image);
	}

	/**
	 * Pour le debuggage.
	 * 
	 **/
	public String toString() {
		return "[PlayCell]";
	}

	public Object clone() throws CloneNotSupportedException {
		// The occupation is not copied; the copy shares the same image reference.
		return new PlayCell(image);
	}

	public String getCellsAsXml() {
		return "2-0-0-0-0";
	}

	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		// Exact class: a subclass (stone, goal or out cell) is not a plain play cell.
		if (obj == null) return false;
		return obj.getClass() == PlayCell.class;
	}
}
