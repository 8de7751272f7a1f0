package barricade.core;

import barricade.Barricade;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tools.ai.AI;
import tools.ai.AICoord;

/**
 * Plateau de jeu.
 * 
 * @see Cell
 **/

public class Board {

	//On stocke les dimensions du plateau:
	private int xSize = 0;
	private int ySize = 0;
	
	//Image de l'état actuel du plateau de jeu :
	private Image image = null;
	
	/**
	 * Tableau des cellules.
	 * Premier indice : axe x.
	 * Deuxième indice : axe y.
	 * 
	 **/
	private Cell[][] cells = null;
	
	//Limites pour la création du plateau (en nombre de cellules) :
	public final static int BOARD_MINIMUM_X_SIZE = 3;
	public final static int BOARD_MINIMUM_Y_SIZE = 3;
	public final static int BOARD_MAXIMUM_X_SIZE = 30;
	public final static int BOARD_MAXIMUM_Y_SIZE = 30;

	//Joueurs :
	public final static int BOARD_MIN_NPLAYERS = 2;
	public final static int BOARD_MAX_NPLAYERS = 6;
	
	/**
	 * Stores the array as given, without copying it or checking it against xSize and ySize. The
	 * factories pass cells.length and cells[0].length, so the fields and the array agree.
	 */
	public Board(int xSize, int ySize, Cell[][] cells, Image image) {
		this.xSize = xSize;
		this.ySize = ySize;
		this.cells = cells;
		this.image = image;
	}

	/**
	 *
	 *@return tailles plateau.
	 **/
	public int getXSize() {
		return this.xSize;
	}
	
	/**
	 * Pixel size of the whole board image, e.g. 7 cells of 20 pixels give 140.
	 */
	public int getTotalWidth(int cellWidth) {
		return this.xSize * cellWidth;
	}

	public int getTotalHeight(int cellHeight) {
		return this.ySize * cellHeight;
	}

	public int getYSize() {
		return this.ySize;
	}
	
	/**
	 * No bounds check here: coordinates outside 0..xSize-1 or 0..ySize-1 throw
	 * ArrayIndexOutOfBoundsException, so use isOnBoard first when unsure.
	 */
	public Cell getCell(int xPosition, int yPosition) {
		return cells[xPosition][yPosition];
	}
	
	public Cell getCell(CellCoordinates cellCoordinates) {
		return cells[cellCoordinates.getXPosition()][cellCoordinates.getYPosition()];
	}

	public void setCell(int xPosition, int yPosition, Cell cellToSet) {
		cells[xPosition][yPosition] = cellToSet;
	}

	public Image getImage() {
		return image;
	}
	
	/**
	 * Convertit la coordonée X d'une cellule (de 0 à xSize-1) en 
	 * X de haut à gauche (en pixels *de l'image du plateau*) de la cellule.
	 **/
	public int xCellToXPixel(int x, int cellWidth) {
		// Left edge, e.g. x 2 with cellWidth 20 gives 40.
		if ((x < 0) || (x >= xSize))
			throw new IllegalArgumentException("X cell coordinate out of range: " + x);
		return x * cellWidth;
	}

	/**
	 * Convertit la coordonée Y d'une cellule (de 0 à ySize-1) en 
	 * Y de haut (en pixels *de l'image du plateau*) de la cellule.
	 **/
	public int yCellToYPixel(int y, int cellHeight) {
		// The returned top edge is flipped because y 0 is the bottom row of the image: with ySize
		// 7 and cellHeight 10, y 0 gives 70 - 10 = 60 and y 6 gives 0.
		if ((y < 0) || (y >= ySize))
			throw new IllegalArgumentException("Y cell coordinate out of range: " + y);
		//Attention! y 0 est le bas !
		return getTotalHeight(cellHeight) - (y + 1) * cellHeight;
	}
	
	/**
	 * Test si une cellule (définie par ses coordonnées) appartient bien au plateau.
	 **/
	public boolean isOnBoard(CellCoordinates cellCoordinates) {
		int xPosition = cellCoordinates.getXPosition();
		int yPosition = cellCoordinates.getYPosition();
		// A value greater than -1 is the same as one of 0 or more, so the default CellCoordinates
		// (-1,-1) is off the board.
		return (xPosition > -1) && (xPosition < xSize) && (yPosition > -1) && (yPosition < ySize);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nBOARD:");
		buffer.append("\nxSize=");
		buffer.append(xSize);
		buffer.append("\nySize=");
		buffer.append(ySize);
		buffer.append("\n");
		buffer.append(Cell.cellMatrixToString(cells));
		return buffer.toString();
	}
	
	/**
	 * Pour les tests.
	 * 
	 **/
	public static Board newTestBoard(int boardNumber) {
		// The outer rows of the literal are x columns, so the drawing reads transposed;
		// cells0.length gives xSize.
		Cell cells0[][];
		switch (boardNumber) {  
		case 0:         //BOARD-1 (pour tests)
			cells0 = new Cell[][] {
				{new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell()}, 
				{new FullCell(),new HomeCell(null, 0),new OutCell(null, 0),new PlayCell(null),new PlayCell(null),new FullCell(),new FullCell()}, 
				{new FullCell(),new HomeCell(null, 0),new PlayCell(null),new FullCell(),new PlayCell(null),new FullCell(),new FullCell()},
				{new FullCell(),new FullCell(),new StoneCell(null),new PlayCell(null),new StoneCell(null),new GoalCell(null),new FullCell()}, 
				{new FullCell(),new HomeCell(null, 1),new PlayCell(null),new FullCell(),new PlayCell(null),new FullCell(),new FullCell()},
				{new FullCell(),new HomeCell(null, 1),new OutCell(null, 1),new PlayCell(null),new PlayCell(null),new FullCell(),new FullCell()}, 
				{new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell(),new FullCell()}};
			break;
		default:
			throw new IllegalArgumentException("Wrong test board number: " + boardNumber);
		}
		// Only test board 0 exists; it is 7x7 and has no image.
		return new Board(cells0.length, cells0[0].length, cells0, null);
	}
	
	public static Board newEmptyBoard(int xSize, int ySize) {
		// Only this factory enforces the 3..30 limits; the constructor accepts any size.
		if ( ! ((xSize >= BOARD_MINIMUM_X_SIZE) && (xSize <= BOARD_MAXIMUM_X_SIZE))) throw new IllegalArgumentException("Out of bound x cell size : " + xSize);
		if ( ! ((ySize >= BOARD_MINIMUM_Y_SIZE) && (ySize <= BOARD_MAXIMUM_Y_SIZE))) throw new IllegalArgumentException("Out of bound y cell size : " + ySize);
		//Initialisation des cellules :
		Cell[][] cells = new Cell[xSize][ySize];
		for(int x = 0; x < xSize; x ++) {
			for(int y = 0; y < ySize; y ++) {
				// Every cell starts as a FullCell, so an empty board has no HomeCells and validate
				// reports NPLAYERS_TOO_LOW.
				cells[x][y] = new FullCell(); 
			}
		}
		return new Board(cells.length, cells[0].length, cells, null);
	}

	/**
	 * Ecrit le plateau en XML : requis pour la totalité des cellules du plateau !!
	 * 
	 * @return la chaine correspondante.
	 **/
	public String getCellsAsXml() {
		//- taille du plateau :
		int xCellQuantity = this.cells.length;
		// Reading cells[0] needs at least one column, or ArrayIndexOutOfBoundsException is thrown.
		int yCellQuantity = this.cells[0].length; //--tableau doit être bien rempli !
		StringBuffer buffer = new StringBuffer(); 
		buffer.append("<" + GameFactory.XML_ELT_BOARD + ">\n");
		buffer.append("<" + GameFactory.XML_ELT_CELL_QUANTITY + ">\n");
		buffer.append(xCellQuantity);
		buffer.append(";");
		buffer.append(yCellQuantity);
		buffer.append("\n");
		buffer.append("</" + GameFactory.XML_ELT_CELL_QUANTITY + ">\n");
		buffer.append("<" + GameFactory.XML_ELT_CELL_LINES + ">\n");
		//- boucle :
		boolean first;
		// One XML line per y, starting at y 0, each listing x from 0 upwards; a 2x3 board of
		// FullCells gives three lines of "0 ; 0".
		for(int yCell = 0; yCell < yCellQuantity; yCell++) {
			//-- début de ligne :
			buffer.append("<" + GameFactory.XML_ELT_CELL_LINE + ">\n  ");
			//-- cellules séparées par des ';' :
			first = true; //pour sauter le premier ';'
			for(int xCell = 0; xCell < xCellQuantity; xCell++) {
				Cell cell = this.cells[xCell][yCell];
				// No separator goes before the first cell of each line.
				if (first) first = false;
				else buffer.append(" ; ");
				buffer.append(cell.getCellsAsXml());
			}
			//-- fin de ligne :
			buffer.append("\n</" + GameFactory.XML_ELT_CELL_LINE + ">\n");
		}
		buffer.append("</" + GameFactory.XML_ELT_CELL_LINES + ">\n");
		buffer.append("</" + GameFactory.XML_ELT_BOARD + ">");
		return buffer.toString();
	}
	
	/**
	 * Clonage.
	 * 
	 **/
	public Object clone() throws CloneNotSupportedException {
		// Cells are cloned one by one, but the Image reference is shared between the original and
		// the copy.
		return new Board(xSize, ySize, cloneCells(), image);
	}

	private Cell[][] cloneCells() throws CloneNotSupportedException {
		// Sized from xSize and ySize rather than from the array, so those fields must match the
		// array dimensions.
		Cell[][] newCells = new Cell[xSize][ySize];
		for(int xCell = 0; xCell < xSize; xCell++) {
			for(int yCell = 0; yCell < ySize; yCell++) {
				newCells[xCell][yCell] = (Cell) cells[xCell][yCell].clone();
			}
		}
		return newCells;
	}
	
	/**
	 * Met à jour les cases maison avec les coordonnées de la case de sortie
	 * de leur propriétaire.
	 **/
	public void updateHomeCells() {
		//Classement des OutCells par propriétaires :
		Map outCellsByOwner = new HashMap();
		//Classement HomeCells :
		List homeCellsList = new ArrayList();
		// OutCells are keyed by owner index; if one owner has several, the last one scanned
		// (largest x, then largest y) wins.
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = cells[x][y];
				if (cell instanceof OutCell) {
					outCellsByOwner.put(((OutCell) cell).getOwnerIndex(), new CellCoordinates(x,y));				
				}
				if (cell instanceof HomeCell) {
					homeCellsList.add((HomeCell)cell);
				}
 			}
		}
		//Affectation des positions des OutCells aux maisons correspondantes :
		for (Iterator i = homeCellsList.iterator(); i.hasNext();) {
			HomeCell homeCell = (HomeCell)i.next();
			// A HomeCell whose owner has no OutCell gets null coordinates.
			homeCell.setOutCellCoordinates((CellCoordinates)outCellsByOwner.get(homeCell.getOwnerIndex()));
		}
	}

	/**
	 * Output of validate: the fields stay at -1 unless validate gets past the pawn count check.
	 */
	public static class ValidBoardInfo {
		private int playerNumber = -1;
		private int playerPawnNumber = -1;
		private int stonePawnNumber = -1;
		public int getPlayerNumber() {
			return playerNumber;
		}
		public void setPlayerNumber(int playerNumber) {
			this.playerNumber = playerNumber;
		}
		public int getPlayerPawnNumber() {
			return playerPawnNumber;
		}
		public void setPlayerPawnNumber(int playerPawnNumber) {
			this.playerPawnNumber = playerPawnNumber;
		}
		public int getStonePawnNumber() {
			return stonePawnNumber;
		}
		public void setStonePawnNumber(int stonePawnNumber) {
			this.stonePawnNumber = stonePawnNumber;
		}
	}

	/**
	 * Each constant names one failed rule; validate reports each rule at most once.
	 */
	public enum Rule {
		X_MIN_SIZE,
		Y_MIN_SIZE,
		X_MAX_SIZE,
		Y_MAX_SIZE,
		NPLAYERS_TOO_LOW,
		NPLAYERS_TOO_HIGH,
		WRONG_PLAYER_INDEXES,
		NOT_SAME_PLAYER_PAWNS_NUMBER,
		WRONG_OUT_CELLS_NUMBER,
		NOT_ONE_OUT_CELL_EXACTLY_PER_PLAYER,
		NOT_ONE_GOAL_CELL_EXACTLY,
		STAND_ALONE_OUT_CELLS,
		STAND_ALONE_PLAY_CELLS,
		STAND_ALONE_HOME_CELLS,
		SQUARE_OF_FOUR_PLAY_CELLS,
		NO_PATH_TO_GOAL,
		;
	}
	
	/**
	 * Validation des règles plateau.
	 * 
	 * @param validBoardInfo : si validBoardInfo non nul renseigne en sortie ( setters seulement )
	 *                  les valeurs d'informations sur le plateau valide. 
	 * @param logBoard : si logBoard est vrai, le plateau validé est tracé dans le logger.
	 * 
	 * @return les règles non respectées. 
	 *         Retourne la liste vide si le plateau respecte toutes les contraintes.
	 **/
	public List<Rule> validate(ValidBoardInfo validBoardInfo, boolean logBoard) {
		if (logBoard) {
			Barricade.logger.finest("Validating board : \n" + this);		
		}
		//Liste des règles non respectées :
		List nonRespectedRules = new ArrayList();
		//Dimensions plateau :
		int xSize = getXSize();
		int ySize = getYSize();
		//Test dimensions :
		if (cells.length < BOARD_MINIMUM_X_SIZE) {
			nonRespectedRules.add(Rule.X_MIN_SIZE);
			return nonRespectedRules;
		} 
		if (cells[0].length < BOARD_MINIMUM_Y_SIZE) {
			nonRespectedRules.add(Rule.Y_MIN_SIZE);
			return nonRespectedRules;
		}
		if (cells.length > BOARD_MAXIMUM_X_SIZE) {
			nonRespectedRules.add(Rule.X_MAX_SIZE);
			return nonRespectedRules;
		}
		if (cells[0].length > BOARD_MAXIMUM_Y_SIZE) {
			nonRespectedRules.add(Rule.Y_MAX_SIZE);
			return nonRespectedRules;
		}
		//Classement des cases pour tests :
		List goalCells = new ArrayList();
		List stoneCells = new ArrayList();
		//--cases de sortie :
		Map outCellsByOwner = new HashMap();
		//--cases maison :
		Map homeCellsByOwner = new HashMap(); //clé = index de propriétaire
		//Boucle classement :
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = cells[x][y];
				//Maison :
				if (cell instanceof HomeCell) {
					HomeCell homeCell = (HomeCell)cell;
					int ownerIndex = homeCell.getOwnerIndex();
					//recherche des cases de même propriétaires :
					List homeCellsOfOwner = (List)homeCellsByOwner.get(ownerIndex);
					if (homeCellsOfOwner == null) {
						List foundHomeCells = new ArrayList();
						foundHomeCells.add(homeCell);
						// Lists are grouped by owner index; homeCellsByOwner.size() later gives
						// the player count.
						homeCellsByOwner.put(ownerIndex, foundHomeCells); //- enregistrement, clé = index de propriétaire	
					} else {
						homeCellsOfOwner.add(homeCell);
					}
				}
				//Case de sortie :
				if (cell instanceof OutCell) {
					OutCell outCell = (OutCell)cell;
					int ownerIndex = outCell.getOwnerIndex();
					//recherche des cases de même propriétaires :
					List outCellsOfOwner = (List)outCellsByOwner.get(ownerIndex);
					if (outCellsOfOwner == null) {
						List foundOutCells = new ArrayList();
						foundOutCells.add(outCell);
						outCellsByOwner.put(ownerIndex, foundOutCells);
					} else {
						outCellsOfOwner.add(outCell);
					}
				}
				//GoalCell :
				if (cell instanceof GoalCell) {
					goalCells.add((GoalCell)cell);
				}
				//StoneCell :
				if (cell instanceof StoneCell) {
					stoneCells.add((StoneCell)cell);
				}
			}
		}
		//- nombre de joueurs :
		int playerNumberOnBoard = homeCellsByOwner.size();
		if (playerNumberOnBoard < BOARD_MIN_NPLAYERS) {
			nonRespectedRules.add(Rule.NPLAYERS_TOO_LOW);
			return nonRespectedRules;
		} 
		if (playerNumberOnBoard > BOARD_MAX_NPLAYERS) {
			nonRespectedRules.add(Rule.NPLAYERS_TOO_HIGH);
			return nonRespectedRules;
		} 
		//Indices des joueurs :
		List playersIndexes = new ArrayList();//--liste contenant les nombres de 0 à playerNumberOnBoard-1
		// The keys are distinct, so keeping each within 0..n-1 means the indexes are exactly 0 to
		// n-1. With 2 players, owners 0 and 2 fail because 2 > 1.
		for (Iterator i = homeCellsByOwner.keySet().iterator(); i.hasNext();) {
			Integer playerIndex = (Integer)i.next(); 
			if (playerIndex < 0) {
				nonRespectedRules.add(Rule.WRONG_PLAYER_INDEXES);
				return nonRespectedRules;
			} 
			if (playerIndex > playerNumberOnBoard-1) {  
				nonRespectedRules.add(Rule.WRONG_PLAYER_INDEXES);
				return nonRespectedRules;
			}
			if (playersIndexes.contains(playerIndex)) {
				nonRespectedRules.add(Rule.WRONG_PLAYER_INDEXES);
				return nonRespectedRules;
			}
			playersIndexes.add(playerIndex);
		}
		//Vérification nombre de billes par joueur :
		int pawnsNumberPerPlayer = 0;
		for (Iterator i = homeCellsByOwner.values().iterator(); i.hasNext();) {
			List homeCellsOfOwner = (List)i.next();
			int pawnsNumberForCurrentPlayer = homeCellsOfOwner.size();
			// 0 means "not set yet". Every list holds at least one HomeCell, so a real count is
			// never 0; counts 4, 4, 3 give NOT_SAME_PLAYER_PAWNS_NUMBER.
			if (pawnsNumberPerPlayer == 0) {
				pawnsNumberPerPlayer = pawnsNumberForCurrentPlayer;
			} else {
				if (pawnsNumberForCurrentPlayer != pawnsNumberPerPlayer) {
					nonRespectedRules.add(Rule.NOT_SAME_PLAYER_PAWNS_NUMBER);
					return nonRespectedRules;
				}
			}
		}
		//
		//Validé !
		//
		if (validBoardInfo != null) {
			// Filled as soon as the blocking checks pass, even if later rules fail. The stone
			// count is the number of StoneCells.
			validBoardInfo.setPlayerNumber(playerNumberOnBoard);
			validBoardInfo.setPlayerPawnNumber(pawnsNumberPerPlayer);
			validBoardInfo.setStonePawnNumber(stoneCells.size());
		}
		//
		//Tests médiocres :
		//
		//Vérification nombre de cases de sortie :
		for (Iterator i = homeCellsByOwner.keySet().iterator(); i.hasNext();) {
			Integer playerNumber = (Integer)i.next();
			// Only players owning HomeCells are checked, so an OutCell whose owner has no HomeCell
			// is not flagged here.
			if (outCellsByOwner.get(playerNumber) == null) {
				nonRespectedRules.add(Rule.WRONG_OUT_CELLS_NUMBER);
				break;
			}
		}
		//Vérification sur le nombre de cases de sortie par joueur :
		for (Iterator i = outCellsByOwner.values().iterator(); i.hasNext();) {
			List outCellsOfOwner = (List)i.next();
			// A list is never empty, so only two or more OutCells for one owner trigger this.
			if (outCellsOfOwner.size() != 1) {
				nonRespectedRules.add(Rule.NOT_ONE_OUT_CELL_EXACTLY_PER_PLAYER);
				break;
			}
		}
		//Vérification présente d'une (et une seule) case but :
		if (goalCells.size() != 1 ) {
			nonRespectedRules.add(Rule.NOT_ONE_GOAL_CELL_EXACTLY);
			return nonRespectedRules;
		}
		//Vérification des cellules seules :
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = cells[x][y];
				//--test cases maison seules!
				if (pawnsNumberPerPlayer > 1) { //=> n'a pas de sens avec un nombre de pions de 1 !
					if (cell instanceof HomeCell) {
						HomeCell homeCell = (HomeCell)cell;
						int homeCellOwnerIndex = homeCell.getOwnerIndex();
						// Neighbour checks look only at the four orthogonal cells, never
						// diagonals, and skip any side beyond the edge.
						checkHomeCellNearAHomeCell(nonRespectedRules, cells, x, y, homeCellOwnerIndex, xSize, ySize);
					}
				}
				//--test cases jouables seules :
				if (cell instanceof PlayCell) {
					//test si seule :
					checkPlayCellNearAPlayCell(nonRespectedRules, cells, x, y, xSize, ySize);
				}
				//--test cases de sortie seules !
				if (cell instanceof OutCell) {
					OutCell outCell = (OutCell)cell;
					int outCellOwnerIndex = outCell.getOwnerIndex();
					checkOutCellNearAHomeCell(nonRespectedRules, cells, x, y, outCellOwnerIndex, xSize, ySize);
				}
			}
		}
		//--test sous-ensemble carrés de cases jouables! => ne sont pas à un OU exclusif
		checkSquareOfPlayCells(nonRespectedRules, cells, xSize, ySize);
		
		//
		//Simulation complète :
		//
		if ( (nonRespectedRules.contains(Rule.SQUARE_OF_FOUR_PLAY_CELLS)
				|| nonRespectedRules.contains(Rule.NOT_ONE_GOAL_CELL_EXACTLY)  //--> seule GoalCell non modifiable
				|| nonRespectedRules.contains(Rule.WRONG_OUT_CELLS_NUMBER))) {  
			return nonRespectedRules; 
		}
		// Adds NO_PATH_TO_GOAL when some OutCell cannot reach the goal.
		checkAllWinPathExist(nonRespectedRules, cells, xSize, ySize);
		//fin :
		return nonRespectedRules;
	}

	/**
	 * Adds STAND_ALONE_OUT_CELLS once if no orthogonal neighbour is a HomeCell of the same owner.
	 */
	private static void checkOutCellNearAHomeCell(List nonRespectedRules, 
			Cell[][] cells, int x, int y, int ownerIndex, 
			int xSize, int ySize) {
		Cell nearCell;
		boolean nearHomeFound = false;
		if (y < (ySize -1)) {
			nearCell = cells[x][y+1];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (x > 0) {
			nearCell = cells[x-1][y];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (y > 0) {
			nearCell = cells[x][y-1];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (x < (xSize -1)) {
			nearCell = cells[x+1][y];
			if (nearCell instanceof HomeCell)  {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (nearHomeFound == false) {
			if (! nonRespectedRules.contains(Rule.STAND_ALONE_OUT_CELLS)) {
				nonRespectedRules.add(Rule.STAND_ALONE_OUT_CELLS);
			}
		}
	}

	/**
	 * Adds STAND_ALONE_PLAY_CELLS once if no orthogonal neighbour is a PlayCell.
	 */
	private static void checkPlayCellNearAPlayCell(List nonRespectedRules, 
			Cell[][] cells, int x, int y, 
			int xSize, int ySize) {
		Cell nearCell;
		boolean nearPlayFound = false;
		if (y < (ySize -1)) {
			nearCell = cells[x][y+1];
			if (nearCell instanceof PlayCell) nearPlayFound = true;
		}
		if (x > 0) {
			nearCell = cells[x-1][y];
			if (nearCell instanceof PlayCell) nearPlayFound = true;  
		}
		if (y > 0) {
			nearCell = cells[x][y-1];
			if (nearCell instanceof PlayCell) nearPlayFound = true;  
		}
		if (x < (xSize -1)) {
			nearCell = cells[x+1][y];
			if (nearCell instanceof PlayCell) nearPlayFound = true;  
		}
		if (nearPlayFound == false) {
			if (! nonRespectedRules.contains(Rule.STAND_ALONE_PLAY_CELLS)) {
				nonRespectedRules.add(Rule.STAND_ALONE_PLAY_CELLS);
			}
		}
	}
		
	/**
	 * Adds STAND_ALONE_HOME_CELLS once if no orthogonal neighbour is a HomeCell of the same owner.
	 */
	private static void checkHomeCellNearAHomeCell(List nonRespectedRules, 
			Cell[][] cells, int x, int y, int ownerIndex, 
			int xSize, int ySize) {
		Cell nearCell;
		boolean nearHomeFound = false;
		if (y < (ySize -1)) {
			nearCell = cells[x][y+1];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (x > 0) {
			nearCell = cells[x-1][y];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;
			}
		}
		if (y > 0) {
			nearCell = cells[x][y-1];
			if (nearCell instanceof HomeCell) {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;  
			}
		}
		if (x < (xSize -1)) {
			nearCell = cells[x+1][y];
			if (nearCell instanceof HomeCell)  {
				if (((HomeCell)nearCell).getOwnerIndex() == ownerIndex) nearHomeFound = true;  
			}
		}
		if (nearHomeFound == false) {
			if (! nonRespectedRules.contains(Rule.STAND_ALONE_HOME_CELLS)) {
				nonRespectedRules.add(Rule.STAND_ALONE_HOME_CELLS);
			}
		}
	}

	private static void checkSquareOfPlayCells(List nonRespectedRules, Cell[][] cells, 
			int xSize, int ySize) {
		// validate already enforces at least 3 cells per side, so this never throws from there.
		if ((xSize < 2) || (ySize < 2)) { 
			throw new IllegalStateException("This should not happen");
		}
		// Each (x,y) is the lower-left corner of a 2x2 block, so both loops stop one short of the
		// edge.
		for (int x = 0; x < (xSize-1); x++) {
			for (int y = 0; y < (ySize-1); y++) {
				boolean allPlayCell = true;
				if (!(cells[x][y] instanceof PlayCell)) allPlayCell = false;
				if (!(cells[x+1][y] instanceof PlayCell)) allPlayCell = false;
				if (!(cells[x][y+1] instanceof PlayCell)) allPlayCell = false;
				if (!(cells[x+1][y+1] instanceof PlayCell)) allPlayCell = false;
				if (allPlayCell == true) {
					nonRespectedRules.add(Rule.SQUARE_OF_FOUR_PLAY_CELLS);
					return;
				}
			}
		}
	}

	private static void checkAllWinPathExist(List nonRespectedRules, Cell[][] cells, 
			int xSize, int ySize) {
		//Récupère les cases "out" et "goal" :
		List outCellCoordinates = new ArrayList();
		AICoord goalCoordinates = null;
		//Récupère aussi les déplacements possibles :  
		boolean[][] possibleMoves = new boolean[xSize][ySize];
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				Cell cell = cells[x][y];
				if (cell instanceof PlayCell) {
					possibleMoves[x][y] = true;
				} else {
					possibleMoves[x][y] = false;
				}
				if (cell instanceof GoalCell) {
					// validate calls this only with exactly one GoalCell, so goalCoordinates is
					// set before use.
					goalCoordinates = new AICoord(x,y);
				}
				if (cell instanceof OutCell) {
					outCellCoordinates.add(new AICoord(x,y));
				}
			}
		}
		//Simule tous les chemins possibles :
		for (Iterator i = outCellCoordinates.iterator(); i.hasNext();) {
			AICoord outCoords = (AICoord)i.next();
			if (! AI.wayExists(possibleMoves, xSize, ySize, outCoords, goalCoordinates)) {
				nonRespectedRules.add(Rule.NO_PATH_TO_GOAL);
				return;
			}	
		}	
	}
}
