/*
 * Stone pawn built from a given image with new CellCoordinates.
 */
package barricade.core;

import java.awt.Image;

public class StonePawn extends Pawn {

	public StonePawn(Image image) {
		this.image = image;
		coordinates = new CellCoordinates();
	}

}
