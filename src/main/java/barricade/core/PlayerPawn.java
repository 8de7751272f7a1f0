/*
 * A Pawn bound to one player: the constructor fixes its image and the owner index, which has no
 * setter, and gives it fresh coordinates.
 */
package barricade.core;

import java.awt.Image;

/**
 * Pion d'un joueur.
 * 
 * @see Player
 **/

public class PlayerPawn extends Pawn {

	/**
	 * Index (place) du joueur propriétaire du pion.
	 **/
	private int ownerIndex = -1;

	public PlayerPawn(Image image, int ownerIndex) {
		this.image = image;
		this.ownerIndex = ownerIndex;
		// Each player pawn gets its own coordinates object.
		coordinates = new CellCoordinates();
	}

	public int getOwnerIndex() {
		return ownerIndex;
	}
}
