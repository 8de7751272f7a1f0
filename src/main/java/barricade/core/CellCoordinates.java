/*
 * Holds a mutable cell position with value equality and a matching hash, so instances work as map
 * keys, and converts to and from AICoord for path searches.
 */
package barricade.core;

import tools.ai.AICoord;

/**
 * Coordonnées d'une cellule.
 * 
 **/
public class CellCoordinates  implements Cloneable {

	/**
	 * Coordonnée x de la cellule.
	 **/
	private int xPosition = -1;

	/**
	 * Coordonnée y de la cellule.
	 **/
	private int yPosition = -1;
	
	/**
	 * The -1 pair marks an unset position, which Board.isOnBoard rejects.
	 */
	public CellCoordinates() {
		this.xPosition = -1;
		this.yPosition = -1;
	}
	
	public CellCoordinates(int xPosition, int yPosition) {
		this.xPosition = xPosition;
		this.yPosition = yPosition;
	}

	public int getXPosition() {
		return xPosition;
	}
	
	public void setXPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	public int getYPosition() {
		return yPosition;
	}

	public void setYPosition(int yPosition) {
		this.yPosition = yPosition;
	}
	
	/**
	 * Test d'égalité.
	 * 
	 **/
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (! (obj instanceof CellCoordinates)) return false;
		CellCoordinates cellCoordinates = (CellCoordinates) obj;
		if ( (cellCoordinates.getXPosition() == xPosition) &&
			 (cellCoordinates.getYPosition() == yPosition))
			return true;
		return false;
	}
	
	public int hashCode() {
		// Equal positions give equal hashes, matching equals; for example (2,3) gives 31*2+3 = 65.
		return 31 * xPosition + yPosition;
	}
	
	public String toString() {
		return "(" + xPosition + "," + yPosition + ")";
	}

	//Conversion avec AICoord :
	
	public static AICoord toAICoord(CellCoordinates cellCoordinates) {
		return new AICoord(cellCoordinates.xPosition, cellCoordinates.yPosition);
	}
	
	/**
	 * Both conversions copy x and y field for field, so a round trip keeps both values.
	 */
	public static CellCoordinates toCellCoordinates(AICoord aiCoord) {
		return new CellCoordinates(aiCoord.x, aiCoord.y);
	}

	//Clonage :
	
	public Object clone() {
		// Builds a new instance instead of calling super.clone, so no CloneNotSupportedException
		// can arise.
		return new CellCoordinates(xPosition, yPosition);
	}
}
