/*
 * Holds the outcome of one AI turn: either a pass, or a player pawn move from one cell to another,
 * optionally with a taken stone pawn and the cell it is moved to. Each constructor checks only the
 * cells its kind of turn needs, and callers read the fields back through the getters.
 */
package barricade.core;

public class AIPlayerResult {
	private CellCoordinates ppOrigCell = null;
	private CellCoordinates ppDestCell = null;
	private boolean stonePawnTaken = false;
	private CellCoordinates spDestCell = null;
	private boolean passing = false;

	/**
	 * A move that takes a stone pawn: all three cells are required, and stonePawnTaken is forced
	 * to true.
	 */
	public AIPlayerResult(CellCoordinates ppOrigCell, CellCoordinates ppDestCell, CellCoordinates spDestCell) {
		if (ppOrigCell == null || ppDestCell == null || spDestCell == null) {
			throw new IllegalArgumentException("Null parameter(s).");
		}
		this.ppOrigCell = ppOrigCell;
		this.ppDestCell = ppDestCell;
		this.stonePawnTaken = true;
		this.spDestCell = spDestCell;
	}

	/**
	 * General form: when passing is true nothing is checked, so any cell may be null; otherwise
	 * both pawn cells are required, and spDestCell is required only when stonePawnTaken is true.
	 */
	public AIPlayerResult(CellCoordinates ppOrigCell, CellCoordinates ppDestCell, boolean stonePawnTaken, CellCoordinates spDestCell, boolean passing){
		if (!passing) {
			if (ppOrigCell == null || ppDestCell == null){
				throw new IllegalArgumentException("Null parameter(s).");
			}
			if (stonePawnTaken && spDestCell == null){
				throw new IllegalArgumentException("Null parameter.");
			}
		}
		this.ppOrigCell = ppOrigCell;
		this.ppDestCell = ppDestCell;
		this.stonePawnTaken = stonePawnTaken;
		this.spDestCell = spDestCell;
		this.passing = passing;
	}

	/**
	 * A pass: every cell stays null and stonePawnTaken stays false.
	 */
	public AIPlayerResult() {
		this.passing = true;
	}

	/**
	 * A move without taking a stone pawn, so spDestCell stays null.
	 */
	public AIPlayerResult(CellCoordinates ppOrigCell, CellCoordinates ppDestCell) {
		if (ppOrigCell == null || ppDestCell == null) {
			throw new IllegalArgumentException("Null parameter(s).");
		}
		this.ppOrigCell = ppOrigCell;
		this.ppDestCell = ppDestCell;
		this.stonePawnTaken = false;
		this.spDestCell = null;
	}

	public CellCoordinates getPlayerPawnOrigCell() {
		return ppOrigCell;
	}

	public CellCoordinates getPlayerPawnDestCell() {
		return ppDestCell;
	}

	public boolean isStonePawnTaken() {
		return stonePawnTaken;
	}

	public CellCoordinates getStonePawnDestCell() {
		return spDestCell;
	}

	public boolean isPassing() {
		return passing;
	}

	public String toString() {
		return "AIPlayerResult content: " +
				"\n\tppOrigCell: " + ppOrigCell +
				"\n\tppDestCell: " + ppDestCell +
				"\n\tstonePawnTaken: " + stonePawnTaken +
				"\n\tspDestCell: "+ spDestCell +
				"\n\tpassing: " + passing;
	}

	/**
	 * Two results are equal when all five fields match, with null cells matching only null, so any
	 * two passes built by the no-argument constructor are equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AIPlayerResult))
			return false;
		AIPlayerResult other = (AIPlayerResult)o;
		return  sameCell(other.getPlayerPawnOrigCell(), ppOrigCell) &&
				sameCell(other.getPlayerPawnDestCell(), ppDestCell) &&
				sameCell(other.getStonePawnDestCell(), spDestCell) &&
				other.isStonePawnTaken() == stonePawnTaken &&
				other.isPassing() == passing;
	}

	/** Null-safe comparison of two cells (cells are null for passing results or when no stone pawn is taken). */
	private static boolean sameCell(CellCoordinates first, CellCoordinates second) {
		return first == null ? second == null : first.equals(second);
	}

}
