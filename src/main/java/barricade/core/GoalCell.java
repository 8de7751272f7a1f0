/*
 * Goal cell: a play cell with the XML code 2-1-0-0-0, whose copy and equality depend only on the
 * type, never on occupation or image.
 */
package barricade.core;

import java.awt.Image;

/**
 * Cellule but : le premier pion de joueur posé dessus gagne.
 **/

public class GoalCell extends PlayCell {

	public GoalCell(Image image) {
		super(image);
	}

	/**
	 * Pour le debuggage.
	 * 
	 **/
	public String toString() {
		return "[GoalCell]";
	}

	public Object clone() throws CloneNotSupportedException {
		return new GoalCell(image);
	}

	public String getCellsAsXml() {
		return "2-1-0-0-0";
	}

	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		if (obj == null) return false;
		return (obj instanceof GoalCell);
	}
}
