/*
 * Out cell of one player: a play cell tied to an owner index that builds its XML code. Owner 1
 * gives "2-0-1-0-1", which GameFactory.createCell reads back by cutting off the eight-character
 * prefix.
 */
package barricade.core;

import java.awt.Image;

/**
 * Cellule de sortie d'un joueur : premier pas d'un pion qui quitte sa maison.
 **/

public class OutCell extends PlayCell {

	/**
	 * Index du joueur propriétaire.
	 **/
	private int ownerIndex = -1;

	public OutCell(Image image, int ownerIndex) {
		super(image);
		this.ownerIndex = ownerIndex;
	}

	public int getOwnerIndex() {
		return ownerIndex;
	}

	/**
	 * Pour le debuggage.
	 * 
	 **/
	public String toString() {
		return "[OutCell " + ownerIndex + "]";
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy keeps the image and the owner; occupation and pawn are not copied.
		return new OutCell(image, ownerIndex);
	}

	public String getCellsAsXml() {
		return "2-0-1-0-" + ownerIndex;
	}

	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		// Another out cell of the same owner.
		if (obj == null) return false;
		if (!(obj instanceof OutCell)) return false;
		return ((OutCell) obj).ownerIndex == ownerIndex;
	}
}
