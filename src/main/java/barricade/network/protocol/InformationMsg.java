/*
 * Carries a server notice to a peer, either as a severity plus a numeric code with string
 * parameters or as a severity plus free text, and converts it to and from bytes. The byte layout
 * is the type byte, the severity byte, the code byte, the text in UTF-8 ended by a 0 byte, a
 * parameter count byte, and then each parameter in UTF-8 ended by a 0 byte. Decoding uses
 * getStringLength to find each 0 terminator. toString relies on the two ToString helpers, which
 * accept only the values declared here.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class InformationMsg extends NetworkGameMsg {

	/**
	 * Both stay -1 when a constructor does not set them; messageCodeToString maps -1 to "-1", so
	 * toString still works for a text-only message.
	 */
	private int messageType = -1;
	private int messageCode = -1;
	/**
	 * Starts empty, so getBytes writes a count of 0 and toString lists nothing when no parameters
	 * are given.
	 */
	private String[] parameters = new String[0];
	private String message = "";

	public static final int MSG_TYPE_INFO = 0;
	public static final int MSG_TYPE_WARNING = 1;
	public static final int MSG_TYPE_ERROR = 2;

	public static final int MSG_DELETE_GAME_ADMIN_ORDER = 1;
	public static final int MSG_DELETE_GAME_CLIENT_QUIT_GAME = 2;
	public static final int MSG_DELETE_GAME_CLIENT_QUIT_SERVER = 3;
	public static final int MSG_DELETE_GAME_CLIENT_COM_LOST = 4;
	public static final int MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER = 5;
	public static final int MSG_CLIENT_KICKED_FROM_SERVER = 6;
	public static final int MSG_CLIENT_KICKED_FROM_GAME = 7;
	public static final int MSG_DELETE_GAME_CLIENT_BANNED = 8;
	public static final int MSG_CLIENT_BANNED = 9;

	public static final int MSG_SERVER_STOP = 10;

	public static final int MSG_START_GAME_CLIENT_KICKED = 11;
	public static final int MSG_START_GAME_TIMEOUT = 12;
	public static final int MSG_IN_GAME_TIMEOUT = 13;

	public InformationMsg(int messageType, int messageCode, String... parameters) {
		this.messageType = messageType;
		this.messageCode = messageCode;

		// A null array, as passed by an explicit (String[]) null, leaves the empty default in
		// place instead of storing null.
		if (parameters != null) {
			this.parameters = parameters;
		}
	}

	public InformationMsg(int messageType, String message) {
		this.messageType = messageType;
		this.message = message;
	}

	/**
	 * Get the idx-th parameter
	 * 
	 * @param idx
	 *            index of the parameter
	 * @return the parameter
	 */
	public String getParameter(int idx) {
		// Valid indices run from 0 to getParametersSize() - 1; any other index throws
		// ArrayIndexOutOfBoundsException.
		return this.parameters[idx];
	}

	/**
	 * Return the number of parameters.
	 * 
	 * @return the number of parameters
	 */
	public int getParametersSize() {
		return this.parameters.length;
	}

	/**
	 * Create an InformationMsg with data from a byte array
	 * 
	 * @param data
	 *            : the byte array with the msg data from the Socket
	 * @throws DataFormatException
	 */
	public InformationMsg(byte[] data) throws DataFormatException {
		// fist check if the msgType matches this class type
		if (data[0] != NetworkGameMsg.MSG_TYPE_INFORMATION)
			throw new DataFormatException("Not a valid information msg: "
					+ "received : " + data[0] + " but was expecting : "
					+ NetworkGameMsg.MSG_TYPE_INFORMATION);
		try {

			// Three bytes cover the type, severity and code; the text terminator and the count are
			// checked further on.
			if (data.length < 3)
				throw new DataFormatException("Truncated information msg");

			int offset = 1;
			this.messageType = data[offset++];
			this.messageCode = data[offset++];

			// Example: the bytes 25,1,6,'h','i',0,1,'a','b',0 give severity 1 and code 6, and a
			// text length of 2 at offset 3, so the text is "hi" and offset moves past the 0 to 6.
			// data[6] gives one parameter, "ab", which is read from offset 7 and ends at offset
			// 10.
			int length = getStringLength(data, offset);
			this.message = new String(data, offset + 0, length, "UTF-8");
			offset += length + 1;

			// getStringLength only proves that the terminator exists, so the count byte after it
			// needs its own bounds check.
			if (offset >= data.length)
				throw new DataFormatException("Truncated information msg");

			byte numParams = data[offset++];

			// The count is read as a signed byte, so a stored value above 127 comes back negative
			// and is rejected here.
			if (numParams < 0)
				throw new DataFormatException("Invalid number of parameters: "
						+ numParams);

			this.parameters = new String[numParams];

			for (int i = 0; i < numParams; i++) {
				length = getStringLength(data, offset);
				this.parameters[i] = new String(data, offset, length, "UTF-8");

				offset += length + 1;
			}

		} catch (UnsupportedEncodingException e) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(MSG_TYPE_INFORMATION);
			// Severity and code are cast to one byte each, matching the single bytes read back by
			// the decoding constructor.
			baos.write((byte) this.messageType);
			baos.write((byte) this.messageCode);
			baos.write(this.message.getBytes("UTF-8"));
			baos.write(0);
			// The count is written as one byte, matching the single count byte the decoder reads.
			baos.write((byte) this.parameters.length);

			for (String s : this.parameters) {
				baos.write(s.getBytes("UTF-8"));
				baos.write(0);
			}

			return baos.toByteArray();
		} catch (IOException e) {
			// ByteArrayOutputStream.write(byte[]) is declared to throw IOException, which is
			// wrapped here to fit the inherited signature.
			throw new UnsupportedEncodingException("IOException: "
					+ e.getMessage());
		}
	}

	public static String messageCodeToString(int messageCode) {
		switch (messageCode) {
		case -1:
			return "-1";
		case MSG_DELETE_GAME_ADMIN_ORDER:
			return "MSG_DELETE_GAME_ADMIN_ORDER";
		case MSG_DELETE_GAME_CLIENT_BANNED:
			return "MSG_DELETE_GAME_CLIENT_BANNED";
		case MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER:
			return "MSG_DELETE_GAME_CLIENT_KICKED_FROM_SERVER";
		case MSG_CLIENT_KICKED_FROM_SERVER:
			return "MSG_CLIENT_KICKED_FROM_SERVER";
		case MSG_CLIENT_KICKED_FROM_GAME:
			return "MSG_CLIENT_KICKED_FROM_GAME";
		case MSG_CLIENT_BANNED:
			return "MSG_CLIENT_BANNED";
		case MSG_DELETE_GAME_CLIENT_COM_LOST:
			return "MSG_DELETE_GAME_CLIENT_COM_LOST";
		case MSG_DELETE_GAME_CLIENT_QUIT_GAME:
			return "MSG_DELETE_GAME_CLIENT_QUIT_GAME";
		case MSG_DELETE_GAME_CLIENT_QUIT_SERVER:
			return "MSG_DELETE_GAME_CLIENT_QUIT_SERVER";
		case MSG_SERVER_STOP:
			return "MSG_SERVER_STOP";
		case MSG_START_GAME_CLIENT_KICKED:
			return "MSG_START_GAME_CLIENT_KICKED";
		case MSG_START_GAME_TIMEOUT:
			return "MSG_START_GAME_TIMEOUT";
		case MSG_IN_GAME_TIMEOUT:
			return "MSG_IN_GAME_TIMEOUT";
		default:
			// Codes decoded from bytes are not checked, so an undeclared code makes toString throw
			// here.
			throw new IllegalArgumentException("Unknown message code : "
					+ messageCode);
		}
	}

	public static String messageTypeToString(int messageType) {
		switch (messageType) {
		case MSG_TYPE_INFO:
			return "MSG_TYPE_INFO";
		case MSG_TYPE_WARNING:
			return "MSG_TYPE_WARNING";
		case MSG_TYPE_ERROR:
			return "MSG_TYPE_ERROR";
		default:
			throw new IllegalArgumentException("Unknown message type : "
					+ messageType);
		}
	}

	@Override
	public String toString() {
		String res = "InformationMsg content: ";

		res += "\nmessageType: " + messageTypeToString(this.messageType);
		res += "\nmessageCode: " + messageCodeToString(this.messageCode);
		res += "\nparameters: ";

		for (int i = 0; i < this.parameters.length; i++) {
			res += "\n\tparameter[" + i + "]: " + this.parameters[i];
		}

		res += "\nmessage: " + message;

		return res;
	}

	public int getMessageCode() {
		return this.messageCode;
	}

	public String getMessage() {
		return this.message;
	}

	public int getMessageType() {
		return this.messageType;
	}
}
