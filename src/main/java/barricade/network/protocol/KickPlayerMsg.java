/*
 * Asks for a player to be removed from the server, removed from a game, or banned, naming the
 * player by client id. It converts that request to and from the bytes 27, the kick type, and then
 * the id in UTF-8 ended by a 0 byte. Only the argument constructor validates the kick type and the
 * id; values decoded from bytes are stored as they arrive.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class KickPlayerMsg extends NetworkGameMsg {

	private byte kickType = -1;
	private String toKickPlayerId = null;

	public static final byte KICK_TYPE_SERVER = 1;
	public static final byte KICK_TYPE_GAME = 2;
	public static final byte KICK_TYPE_BAN = 3;

	/**
	 * Create a new KickPlayerMsg with the given arguments
	 * 
	 * @param kickType
	 *            : the kick type (either KICK_TYPE_SERVER.
	 *            KICK_TYPE_GAME, or KICK_TYPE_BAN)
	 * @param toKickPlayerId
	 *            : the client id of the player to kick
	 */
	public KickPlayerMsg(byte kickType, String toKickPlayerId) {
		// Accepts just the three declared kick types; a value such as 0, -1 or 4 throws
		// IllegalArgumentException.
		switch (kickType) {
		case KICK_TYPE_SERVER:
		case KICK_TYPE_GAME:
		case KICK_TYPE_BAN:
			break;
		default:
			throw new IllegalArgumentException("Unknown kick type : "
					+ kickType);
		}

		if (toKickPlayerId == null || toKickPlayerId.length() < 1)
			throw new IllegalArgumentException("null or empty player client id");

		this.kickType = kickType;
		this.toKickPlayerId = toKickPlayerId;
	}

	/**
	 * Create a new KickPlayerMsg with an array of binary data
	 * 
	 * @param data
	 *            : the binary data in the array
	 * @throws DataFormatException
	 */
	public KickPlayerMsg(byte[] data) throws DataFormatException {
		// fist check if the msgType matches this class type
		if (data[0] != NetworkGameMsg.MSG_KICK_PLAYER)
			throw new DataFormatException("Not a valid kick player msg: "
					+ "received : " + data[0] + " but was expecting : "
					+ NetworkGameMsg.MSG_KICK_PLAYER);
		try {
			// Two bytes hold the type code and the kick type; with exactly two, getStringLength
			// finds no terminator and throws DataFormatException.
			if (data.length < 2)
				throw new DataFormatException("Truncated kick player msg");

			int offset = 1;
			// Stored without checking it against the three kick types, so kickTypeToString, and
			// with it toString, throws for any other value.
			this.kickType = data[offset++];

			int length = getStringLength(data, offset);
			this.toKickPlayerId = new String(data, offset, length, "UTF-8");
			offset += length + 1;
		} catch (UnsupportedEncodingException e) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(MSG_KICK_PLAYER);
			// Example: kick type 2 with the id "p7" encodes as 27, 2, 'p', '7', 0.
			baos.write(this.kickType);
			baos.write(String.valueOf(this.toKickPlayerId).getBytes("UTF-8"));
			baos.write(0);

			return baos.toByteArray();
		} catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: "
					+ e.getMessage());
		}
	}

	/**
	 * Used by toString; any value other than the three kick types throws instead of giving a
	 * fallback text.
	 */
	public static String kickTypeToString(byte kickType) {
		switch (kickType) {
		case KICK_TYPE_SERVER:
			return "KICK_TYPE_SERVER";
		case KICK_TYPE_GAME:
			return "KICK_TYPE_GAME";
		case KICK_TYPE_BAN:
			return "KICK_TYPE_BAN";
		default:
			throw new IllegalArgumentException("Unknown kick type : "
					+ kickType);
		}
	}

	@Override
	public String toString() {
		String res = "KickPlayerMsg content: ";

		res += "\n\tkickType: " + kickTypeToString(this.kickType);
		res += "\n\ttoKickPlayerId: " + this.toKickPlayerId;

		return res;
	}

	public String getToKickPlayerId() {
		return this.toKickPlayerId;
	}

	public byte getKickType() {
		return this.kickType;
	}
}
