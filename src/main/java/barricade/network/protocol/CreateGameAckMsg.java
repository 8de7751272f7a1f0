package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/** 
 * This class indicates whether or not the creation of a new game was successful and if not
 * what the reason for that is.
 */
public class CreateGameAckMsg extends AckMsg {
	
	/** 
	 * Constructor for creating an ok ack.
	 */
	public CreateGameAckMsg() {
		ok = true;
		errorCode = ACK_OK;
	}
	
	/**
	 * A constructor to create an ack with the given error code.
	 * @param errorCode the error code of the failure
	 */
	public CreateGameAckMsg(int errorCode) {
		// Only codes 1, 2, 3, 4, 6 and 7 are accepted. Code 5 and any other value throw, and 0 is
		// reserved for the ok constructor.
		ok = false;
		switch (errorCode) {
			case ACK_OK : throw new IllegalStateException("Use ok no parameters constructor instead");
			case ERROR_UNKNOWN : this.errorCode = errorCode;
				break;
			case ERROR_SERVER_DISCONNECTED : this.errorCode = errorCode;
				break;
			case ERROR_DUPLICATE_GAME_NAME : this.errorCode = errorCode;
				break;
			case 4 : this.errorCode = errorCode;
				break;
			case 6 : this.errorCode = errorCode;
				break;
			case ERROR_TOO_MUCH_GAMES : this.errorCode = errorCode;
				break;
			default : throw new IllegalStateException("Unknown error code: "+errorCode);
		}
	}
	
	/********************** coding and decoding ******************************/
	
	public CreateGameAckMsg(byte[] data) throws DataFormatException {
		byte[] myHeaderCode = new byte[1];
		// Type 12 must match the type byte written by getBytes.
		myHeaderCode[0] = MSG_TYPE_CREATE_GAME_ACK;
		headerLength = decodeHeader(myHeaderCode, data);
		
		//no further fields follow the header
	}

	/**
	 * 
	 * @return the byte array defined by the protocol
	 */
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		// A payload length of 0 means the message is the header alone.
		return encodeHeader(MSG_TYPE_CREATE_GAME_ACK,0);
	}
	
	@Override
	public String toString() {
		return "CreateGameAckMsg content:\n"+super.toString();
	}
}
