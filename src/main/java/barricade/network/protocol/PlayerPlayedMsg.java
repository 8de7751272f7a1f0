/*
 * Sends one player move as an AIPlayerResult and rebuilds it from bytes. After the type byte, the
 * layout holds the pawn's origin X and Y, its destination X and Y, a stone-taken flag byte, the
 * stone destination X and Y, and a passing flag byte. Every coordinate travels as decimal text in
 * UTF-8 ended by a 0 byte. An absent cell is written as "-1","-1". On decode, a coordinate pair
 * becomes null when either value is -1.
 */
package barricade.network.protocol;

import barricade.core.AIPlayerResult;
import barricade.core.CellCoordinates;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class PlayerPlayedMsg extends NetworkGameMsg {

	/**
	 * Set by either constructor; the byte constructor always builds a new AIPlayerResult from the
	 * decoded fields.
	 */
	private AIPlayerResult playerAction = null;

	/**
	 * Create a PlayerPlayedMsg with the given arguments
	 * 
	 * @param playerAction
	 *            : the AIPlayerResult to send
	 */
	public PlayerPlayedMsg(AIPlayerResult playerAction) {
		this.playerAction = playerAction;
	}

	/**
	 * Create a new PlayerPlayedMsg from an array of bytes containing binary
	 * data from the socket
	 * 
	 * @param data
	 *            : binary data from the socket
	 * @throws DataFormatException
	 */
	public PlayerPlayedMsg(byte[] data) throws DataFormatException {
		// fist check if the msgType matches this class type
		if (data[0] != NetworkGameMsg.MSG_TYPE_PLAYER_PLAYED)
			throw new DataFormatException("Not a valid player played msg: "
					+ "received : " + data[0] + " but was expecting : "
					+ NetworkGameMsg.MSG_TYPE_PLAYER_PLAYED);
		try {

			int offset = 1;
			int length = getStringLength(data, offset);
			String origCellX = new String(data, offset, length, "UTF-8");
			// new Integer parses decimal text; text that is not a number throws
			// NumberFormatException rather than DataFormatException.
			int playerPawnOrigCellX = new Integer(origCellX);
			offset += length + 1;

			length = getStringLength(data, offset);
			String origCellY = new String(data, offset, length, "UTF-8");
			int playerPawnOrigCellY = new Integer(origCellY);
			offset += length + 1;

			CellCoordinates playerPawnOrigCell = null;

			// Both coordinates must differ from -1 to build a cell; a single -1 is enough to give
			// null.
			if ((playerPawnOrigCellX != -1) && (playerPawnOrigCellY != -1))
				playerPawnOrigCell = new CellCoordinates(playerPawnOrigCellX,
						playerPawnOrigCellY);

			length = getStringLength(data, offset);
			String destCellX = new String(data, offset, length, "UTF-8");
			int playerPawnDestCellX = new Integer(destCellX);
			offset += length + 1;

			length = getStringLength(data, offset);
			String destCellY = new String(data, offset, length, "UTF-8");
			int playerPawnDestCellY = new Integer(destCellY);
			offset += length + 1;

			CellCoordinates playerPawnDestCell = null;

			if ((playerPawnDestCellX != -1) && (playerPawnDestCellY != -1))
				playerPawnDestCell = new CellCoordinates(playerPawnDestCellX,
						playerPawnDestCellY);

			// The flag is one raw byte with no terminator, so this check is what keeps the read
			// inside the array.
			if (offset >= data.length)
				throw new DataFormatException("Truncated player played msg");

			// Only the value 1 means true; 0 or any other byte reads as false.
			boolean isStonePawnTaken = data[offset] == 1;
			offset++;

			length = getStringLength(data, offset);
			String stonePawnDestCellX = new String(data, offset, length,
					"UTF-8");
			int stonePawnDestCellXI = new Integer(stonePawnDestCellX);
			offset += length + 1;

			length = getStringLength(data, offset);
			String stonePawnDestCellY = new String(data, offset, length,
					"UTF-8");
			int stonePawnDestCellYI = new Integer(stonePawnDestCellY);
			offset += length + 1;

			CellCoordinates stonePawnDestCell = null;

			if ((stonePawnDestCellXI != -1) && (stonePawnDestCellYI != -1))
				stonePawnDestCell = new CellCoordinates(stonePawnDestCellXI,
						stonePawnDestCellYI);

			if (offset >= data.length)
				throw new DataFormatException("Truncated player played msg");

			// Example: the bytes 24,'3',0,'4',0,'5',0,'4',0,0,'-','1',0,'-','1',0,0 give origin
			// (3,4) and destination (5,4). The stone flag is 0 at offset 9, there is no stone cell
			// since both of its values are -1, and the passing flag is 0 at offset 16, the last
			// byte.
			boolean isPassing = data[offset] == 1;

			// Any of the three cells may be null here, as decided by the -1 checks above.
			this.playerAction = new AIPlayerResult(playerPawnOrigCell,
					playerPawnDestCell, isStonePawnTaken, stonePawnDestCell,
					isPassing);

		} catch (UnsupportedEncodingException e) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(MSG_TYPE_PLAYER_PLAYED);

			// playerAction must be non-null when getBytes runs; a message built with a null action
			// fails here with NullPointerException.
			CellCoordinates playerPawnOrigCell = this.playerAction
					.getPlayerPawnOrigCell();

			// A null cell falls back to "-1" for both coordinates, which the decoder turns back
			// into null.
			if (playerPawnOrigCell != null) {
				baos.write(String.valueOf(playerPawnOrigCell.getXPosition())
						.getBytes("UTF-8"));
				baos.write(0);

				baos.write(String.valueOf(playerPawnOrigCell.getYPosition())
						.getBytes("UTF-8"));
				baos.write(0);
			} else {
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
			}

			CellCoordinates playerPawnDestCell = this.playerAction
					.getPlayerPawnDestCell();

			if (playerPawnDestCell != null) {
				baos.write(String.valueOf(playerPawnDestCell.getXPosition())
						.getBytes("UTF-8"));
				baos.write(0);

				baos.write(String.valueOf(playerPawnDestCell.getYPosition())
						.getBytes("UTF-8"));
				baos.write(0);
			} else {
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
			}

			// Written directly after the destination Y terminator, with no terminator of its own,
			// in the order the decoder reads it.
			baos.write(this.playerAction.isStonePawnTaken() ? 1 : 0);

			CellCoordinates stonePawnDestCell = this.playerAction
					.getStonePawnDestCell();

			if (stonePawnDestCell != null) {
				baos.write(String.valueOf(stonePawnDestCell.getXPosition())
						.getBytes("UTF-8"));
				baos.write(0);

				baos.write(String.valueOf(stonePawnDestCell.getYPosition())
						.getBytes("UTF-8"));
				baos.write(0);
			} else {
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
				baos.write("-1".getBytes("UTF-8"));
				baos.write(0);
			}

			baos.write(this.playerAction.isPassing() ? 1 : 0);

			return baos.toByteArray();
		} catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: "
					+ e.getMessage());
		}
	}

	@Override
	public String toString() {
		String res = "PlayerPlayedMsg content: ";

		res += "\n\tplayerAction: " + this.playerAction;

		return res;
	}

	public AIPlayerResult getPlayerAction() {
		return this.playerAction;
	}
}
