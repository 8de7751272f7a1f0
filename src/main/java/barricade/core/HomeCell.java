/*
 * Home cell of one player, identified by its owner index, which also builds its XML code: owner 2
 * gives "1-2". Its out cell coordinates are set later through the setter, and equality compares
 * only the owner.
 */
package barricade.core;

import java.awt.Image;

/**
 * Cellule maison d'un joueur : elle accueille un de ses pions au départ.
 * Ce n'est pas une cellule de jeu.
 **/

public class HomeCell extends HoleCell {

	/**
	 * Index du joueur propriétaire.
	 **/
	private int ownerIndex = -1;

	/**
	 * Coordonnées de la cellule de sortie du propriétaire : null jusqu'à
	 * {@link Board#updateHomeCells()}.
	 **/
	private CellCoordinates outCellCoordinates = null;

	public HomeCell(Image image, int ownerIndex) {
		super(image);
		this.ownerIndex = ownerIndex;
	}

	public int getOwnerIndex() {
		return ownerIndex;
	}

	public CellCoordinates getOutCellCoordinates() {
		return outCellCoordinates;
	}

	public void setOutCellCoordinates(CellCoordinates outCellCoordinates) {
		this.outCellCoordinates = outCellCoordinates;
	}

	/**
	 * Pour le debuggage.
	 * 
	 **/
	public String toString() {
		return "[HomeCell " + ownerIndex + "]";
	}

	public Object clone() throws CloneNotSupportedException {
		HomeCell res = new HomeCell(image, ownerIndex);
		// The copy shares the same coordinates object instead of copying it; occupation and pawn
		// start empty again.
		res.outCellCoordinates = outCellCoordinates;
		return res;
	}

	public String getCellsAsXml() {
		return "1-" + ownerIndex;
	}

	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		// Another home cell of the same owner.
		if (obj == null) return false;
		if (!(obj instanceof HomeCell)) return false;
		return ((HomeCell) obj).ownerIndex == ownerIndex;
	}
}
