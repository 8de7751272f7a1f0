package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class JoinGameAckMsg extends AckMsg {

	/**
	 * Create a new positive JoinGameAckMsg
	 */
	public JoinGameAckMsg() {
		super();
		this.ok = true;
		this.errorCode = ACK_OK;
	}

	/**
	 * Create a negative JoinGameAckMsg
	 * 
	 * @param errorCode
	 */
	public JoinGameAckMsg(int errorCode) {
		super();
		this.ok = false;

		switch (errorCode) {
		// invalid code :
		case ACK_OK:
			throw new IllegalStateException(
					"Use ok no parameters constructor instead");

			// correct error codes :
		case ERROR_UNKNOWN:
		case ERROR_SERVER_DISCONNECTED:
		case 4:
		case 5:
		case ERROR_WRONG_ACCESS_PASSWORD:
			this.errorCode = errorCode;
			break;
		default:
			throw new IllegalStateException("Unknown error code: " + errorCode);
		}
	}

	/**
	 * Create a new JoinGameAckMsg from binary data received from the socket
	 * 
	 * @param data
	 *            : binary data received from the socket
	 * @throws DataFormatException
	 */
	public JoinGameAckMsg(byte[] data) throws DataFormatException {
		super();
		this.headerLength = decodeHeader(new byte[] { MSG_TYPE_JOIN_GAME_ACK }, data);
	}

	/**
	 * Get a byte representation of the JoinGameAckMsg to send it via network.
	 * 
	 * @return a byte representation of the JoinGameAckMsg
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		// Whatever ok and errorCode hold, 0 is the value passed to encodeHeader.
		return super.encodeHeader(NetworkGameMsg.MSG_TYPE_JOIN_GAME_ACK, 0);
	}

	@Override
	public String toString() {
		return "JoinGameAckMsg content:\n" + super.toString();
	}
}
