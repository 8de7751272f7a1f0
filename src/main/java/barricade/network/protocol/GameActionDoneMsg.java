package barricade.network.protocol;

import java.util.zip.DataFormatException;

/**
 * This class can be sent to indicate that some game action has been finished, and the receiver
 * can continue with some next action.
 */
public class GameActionDoneMsg extends NetworkGameMsg {
	
	
	/************** coding and decoding ****************/
	
	public GameActionDoneMsg() {
		//nothing to do yet
	}

	public GameActionDoneMsg(byte[] data) throws DataFormatException {
		// Only the type byte 22 is checked. Any bytes after it are ignored.
		if (data[0] != MSG_TYPE_GAME_ACTION_DONE) {
			throw new DataFormatException("Not a valid game action done msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_GAME_ACTION_DONE);
		}	
	}

	@Override
	public byte[] getBytes() {
		// The whole message is the single type byte.
		byte[] myMessage = new byte[1];
		myMessage[0] = MSG_TYPE_GAME_ACTION_DONE;
		
		return myMessage;
	}
	
	@Override
	public String toString() {
		return "GameActionDoneMsg content: ";
	}

}
