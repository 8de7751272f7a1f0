package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Wire layout: type byte, gameId, 0, gameVersion as decimal text, 0, accessPassword, 0. Version 3
 * is sent as the byte '3' followed by 0.
 */
public class JoinGameMsg extends NetworkGameMsg {

	private String gameId = null;
	private int gameVersion = -1;
	private String accessPassword = null;

	/**
	 * Create a new JoinGameMsg with the given arguments
	 * 
	 * @param gameId
	 *            : the id of the game to join
	 * @param gameVersion
	 *            : the version of the game to join
	 * @param accessPassword
	 *            : the access password of the game
	 */
	public JoinGameMsg(String gameId, int gameVersion, String accessPassword) {
		// gameId and accessPassword must be non-null, because getBytes encodes both.
		this.gameId = gameId;
		this.gameVersion = gameVersion;

		this.accessPassword = accessPassword;
	}

	/**
	 * Create a new JoinGameMsg with a byte array of data
	 * 
	 * @param data
	 *            : the data from the socket
	 * @throws DataFormatException
	 */
	public JoinGameMsg(byte[] data) throws DataFormatException {
		// fist check if the msgType matches this class type
		if (data[0] != NetworkGameMsg.MSG_TYPE_JOIN_GAME)
			throw new DataFormatException("Not a valid join game msg: "
					+ "received : " + data[0] + " but was expecting : "
					+ NetworkGameMsg.MSG_TYPE_JOIN_GAME);
		try {

			int offset = 1;
			int length = getStringLength(data, offset);
			this.gameId = new String(data, offset, length, "UTF-8");
			offset += length + 1;

			length = getStringLength(data, offset);
			String gameVersion = new String(data, offset, length, "UTF-8");
			// Non-numeric text throws NumberFormatException rather than DataFormatException.
			this.gameVersion = new Integer(gameVersion);
			offset += length + 1;

			// The last field still needs its 0 terminator, or getStringLength throws.
			length = getStringLength(data, offset);
			this.accessPassword = new String(data, offset, length, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(MSG_TYPE_JOIN_GAME);
			baos.write(gameId.getBytes("UTF-8"));
			baos.write(0);

			baos.write(new Integer(gameVersion).toString().getBytes("UTF-8"));
			baos.write(0);

			baos.write(accessPassword.getBytes("UTF-8"));
			baos.write(0);

			return baos.toByteArray();
		} catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: "
					+ e.getMessage());
		}
	}

	@Override
	public String toString() {
		String res = "JoinGameMsg content: ";
		res += "\n\tgameId: " + this.gameId;
		res += "\n\tgameVersion: " + this.gameVersion;
		res += "\n\taccessPassword: " + this.accessPassword;

		return res;
	}

	public String getGameId() {
		return this.gameId;
	}

	public int getGameVersion() {
		return this.gameVersion;
	}

	public String getAccessPassword() {
		return this.accessPassword;
	}
}
