package barricade.network.protocol;

import java.util.zip.DataFormatException;

/**
 * A message indicating that the sender is closing the game.
 */
public class HangUpMsg extends NetworkGameMsg {

	public HangUpMsg() {
		//nothing to be done here
	}

	public HangUpMsg(byte[] data) throws DataFormatException {
		// Only byte 0 is checked, against type 9. The message carries nothing else.
		if (data[0] != MSG_TYPE_HANG_UP) {
			throw new DataFormatException("Not a valid hang up msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_HANG_UP);
		}
	}

	@Override
	public byte[] getBytes() {
		// The whole message is the single type byte.
		byte[] myMessage = new byte[1];
		myMessage[0] = MSG_TYPE_HANG_UP;
		
		return myMessage;
	}
	
	@Override
	public String toString() {
		return "HangUpMsg content: ";
	}
	
	
}
