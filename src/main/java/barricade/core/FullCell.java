/*
 * Represents a stateless filled cell: written as "0" in board XML, cloned as a new instance, and
 * equal to every other FullCell.
 */
package barricade.core;

/**
 * Cellule pleine.
 */

public class FullCell extends Cell {

	/**
	 * Pour le debuggage.
	 * 
	 **/
	public String toString() {
		return "[FullCell]";
	}
	
	public Object clone() throws CloneNotSupportedException {
		return new FullCell();
	}

	public String getCellsAsXml() {
		return "0";
	}

	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof FullCell)) return false;
		return true;
	}
}
