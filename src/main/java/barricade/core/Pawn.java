/*
 * Common state of every pawn: an image set by the subclass and a changeable position, both read
 * through plain getters.
 */
package barricade.core;

import java.awt.Image;

/**
 * Un pion : pion de joueur ou pion pierre.
 * L'égalité reste celle d'Object (identité), car les pions servent de clés
 * pendant que leurs coordonnées changent.
 * 
 * @see PlayerPawn
 * @see StonePawn
 **/

public abstract class Pawn {

	/**
	 * Image du pion (null sans skin).
	 **/
	protected Image image = null;

	/**
	 * Position du pion sur le plateau : (-1,-1) quand il n'est pas sur le plateau (en main).
	 **/
	protected CellCoordinates coordinates = null;

	public Image getImage() {
		return image;
	}

	/**
	 * Null until set, since the field starts null; the off-board value (-1,-1) also has to be set
	 * by a caller.
	 */
	public CellCoordinates getCoordinates() {
		return coordinates;
	}

	/**
	 * Stores the given reference as it is, without copying it.
	 **/
	public void setCoordinates(CellCoordinates coordinates) {
		this.coordinates = coordinates;
	}
}
