package barricade.core;

/**
 * Une cellule.
 * 
 * @see Board
 * @see GoalCell
 * @see HomeCell
 * @see OutCell
 * @see PlayCell
 *  
 **/

public abstract class Cell implements Cloneable {

	/**
	 * Retourne la cellule transformée en une chaine au format XML.
	 * 
	 * @return la chaine correspondante.
	 **/
	public abstract String getCellsAsXml();
	
	/**
	 * Clonage.
	 * 
	 **/
	public abstract Object clone() throws CloneNotSupportedException;	
	
	/**
	 * Test d'égalité.
	 * 
	 **/
	public abstract boolean equals(Object obj);
	
	/**
	 * Converti un matrice de cellules en son type de représentation.
	 * 
	 * @return la chaine correspondante.
	 **/
	public static String cellMatrixToString(Cell[][] cells) {
		// Reading cells[0] needs at least one column.
		StringBuffer buffer = new StringBuffer();
		int xSize = cells.length;
		int ySize = cells[0].length;
		//- boucle :
		for(int y = ySize-1; y >= 0; y--) {
			for(int x = 0; x < xSize; x++) {
				Cell cell = cells[x][y];
				String cellString = cell.getCellsAsXml();
				String separator = null;
				// The padding after each cell code depends on the cell type.
				if (cell instanceof FullCell) {
					separator = "         ";
				} else if (cell instanceof HomeCell) {
					separator = "       ";
				} else if (cell instanceof PlayCell) {
					separator = " ";
				}
				buffer.append(cellString);
				buffer.append(separator);
			}
			buffer.append("\n");
		}
		return buffer.toString();
	} 
}
