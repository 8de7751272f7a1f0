/*
 * Base of the cells that can hold a pawn. Subclasses pass their image, which is null without a
 * skin, to the constructor. The occupation flag and the pawn start empty and change only through
 * their setters.
 */
package barricade.core;

import java.awt.Image;

/**
 * Cellule creuse : elle peut recevoir un pion.
 * 
 * @see HomeCell
 * @see PlayCell
 **/

public abstract class HoleCell extends Cell {

	/**
	 * Image de la cellule (null sans skin).
	 **/
	protected Image image = null;

	/**
	 * Occupation de la cellule. Kept apart from the pawn: callers set the flag and the pawn
	 * separately.
	 **/
	private boolean occupied = false;

	/**
	 * Pion posé sur la cellule, ou null.
	 **/
	private Pawn pawn = null;

	protected HoleCell(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public boolean isOccupied() {
		return occupied;
	}

	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}

	public Pawn getPawn() {
		return pawn;
	}

	public void setPawn(Pawn pawn) {
		this.pawn = pawn;
	}
}
