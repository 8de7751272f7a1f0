/*
 * Every field is set by the constructor and only the name can change afterwards through setName,
 * so a slot summary can be relabelled while its number, date and checksums stay fixed.
 */
package barricade.init;

import java.util.Date;

/**
 * Summary of a saved game slot file (games/slot&lt;N&gt;.bsg): its last modification date, its slot name, its slot
 * number (1 to {@link Initializer#N_SAVE_AND_LOAD_SLOTS}) and the checksums of the board and skin it was saved with.
 * The whole game state is read separately by {@link Initializer#loadSavedGameState(SavedGameFile, int)}. A plain
 * holder: the date and name may be null (a slot chosen for a new save has neither yet).
 */
public class SavedGameFile {
	
	private Date date = null;
	private String name = null;
	/**
	 * -1 is only the field initializer; the constructor always overwrites it with the given slot
	 * number.
	 */
	private int slotNumber = -1;
	private long boardChecksum = 0;
	private long skinChecksum = 0;
	
	/**
	 * @param date
	 *            last modification date of the slot file, or null
	 * @param name
	 *            slot name, or null
	 * @param slotNumber
	 *            slot number, starting at 1
	 * @param boardChecksum
	 *            checksum of the board of the saved game
	 * @param skinChecksum
	 *            checksum of the skin of the saved game
	 */
	public SavedGameFile(Date date, String name, int slotNumber, long boardChecksum, long skinChecksum) {
		this.date = date;
		this.name = name;
		this.slotNumber = slotNumber;
		this.boardChecksum = boardChecksum;
		this.skinChecksum = skinChecksum;
	}
	
	public Date getDate() {
		return date;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getSlotNumber() {
		return slotNumber;
	}
	
	public long getBoardChecksum() {
		return boardChecksum;
	}
	
	public long getSkinChecksum() {
		return skinChecksum;
	}
	
	public String toString() {
		// String concatenation prints null for a missing name or date, giving for example (slot 2
		// - null - null - board 123 - skin 456).
		return "(slot " + slotNumber + " - " + name + " - " + date + " - board " + boardChecksum + " - skin " + skinChecksum
		    + ")";
	}
	
}
