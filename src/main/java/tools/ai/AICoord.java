/*
 * Holds an immutable cell position; equals and hashCode both use x and y, so equal cells always
 * share a hash and work as set or map keys.
 */
package tools.ai;

/**
 * Coordinates of a maze cell, as used by {@link AI}: x is the column, y the row.
 * Equality is by value, so ways can be searched with Vector.contains.
 */
public class AICoord {

	public final int x;
	public final int y;

	public AICoord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * @return true if the cell lies inside a maze of mw by mh cells.
	 */
	public boolean isValid(int mw, int mh) {
		return (x >= 0) && (x < mw) && (y >= 0) && (y < mh);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AICoord)) return false;
		AICoord coord = (AICoord) obj;
		return (coord.x == x) && (coord.y == y);
	}

	public int hashCode() {
		// Example: (1,2) hashes to 31*1+2 = 33. Different cells may collide, for instance (0,33)
		// also gives 33, and equals then tells them apart.
		return 31 * x + y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
