package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Base of all protocol messages. Each encoding starts with one of the type bytes below, which
 * generateMsg uses to pick the class. The values are part of the wire format and must stay
 * distinct and within a signed byte. Strings are UTF-8 followed by a 0 byte. UTF-8 yields a 0 byte
 * only for U+0000, so a string holding that character is cut short on decoding.
 */
public abstract class NetworkGameMsg {

	protected static final byte MSG_TYPE_CLIENT_HELLO = 1;
	protected static final byte MSG_TYPE_SERVER_HELLO = 2;
	protected static final byte MSG_TYPE_SESSION_REQUEST = 3;
	protected static final byte MSG_TYPE_SESSION_RESPONSE = 4;
	protected static final byte MSG_TYPE_RESOURCE_REQUEST = 5;
	protected static final byte MSG_TYPE_RESOURCE_SEND = 6;
	protected static final byte MSG_TYPE_SESSION_START = 7;
	protected static final byte MSG_TYPE_TOPOLOGY = 8;
	protected static final byte MSG_TYPE_HANG_UP = 9;
	protected static final byte MSG_TYPE_CHAT = 10;
	protected static final byte MSG_TYPE_CREATE_GAME = 11;
	protected static final byte MSG_TYPE_CREATE_GAME_ACK = 12;
	protected static final byte MSG_TYPE_CHANGE_STATE = 13;
	protected static final byte MSG_TYPE_JOIN_GAME = 14;
	protected static final byte MSG_TYPE_JOIN_GAME_ACK = 15;
	protected static final byte MSG_TYPE_START_GAME = 16;
	protected static final byte MSG_TYPE_START_GAME_ACK = 17;
	protected static final byte MSG_TYPE_DELETE_GAME = 18;
	protected static final byte MSG_TYPE_QUIT_GAME = 19;
	protected static final byte MSG_TYPE_CHANGE_GAME_PARAMETER = 20;
	protected static final byte MSG_TYPE_PLAYER_TURN = 21;
	protected static final byte MSG_TYPE_GAME_ACTION_DONE = 22;
	protected static final byte MSG_TYPE_DICE_THROWN = 23;
	protected static final byte MSG_TYPE_PLAYER_PLAYED = 24;
	protected static final byte MSG_TYPE_INFORMATION = 25;
	protected static final byte MSG_TYPE_SERVER_EVENT = 26;
	protected static final byte MSG_KICK_PLAYER = 27;
	protected static final byte MSG_TYPE_BECOME_ADMIN = 28;
	protected static final byte MSG_TYPE_BECOME_ADMIN_ACK = 29;

	/**
	 * Get a byte sequence representation of the msg to send it using the
	 * network. This method automatically add the msg type code to the packet.
	 * 
	 * @return the byte sequence.
	 * @throws UnsupportedEncodingException
	 */
	public abstract byte[] getBytes() throws UnsupportedEncodingException;

	/**
	 * Get a byte sequence representation of the msg to send it using the
	 * network with the given protocol version. Only the current protocol
	 * version is supported; the result is then the same as the method without
	 * parameters.
	 * 
	 * @param version
	 *            the version number used to encode the outcoming msg.
	 * @return the byte sequence.
	 * @throws UnsupportedEncodingException
	 *             if this type of msg is not able to deal with the given
	 *             version number or if their is a problem with a String
	 *             encoding.
	 */
	public byte[] getBytes(short version) throws UnsupportedEncodingException {
		// Any version other than the current one throws, even for message types whose layout has
		// not changed.
		if (version == ProtocolVersion.getCurrentVersion()) {
			return getBytes();
		} else {
			throw new UnsupportedEncodingException(this.getClass()
					.getSimpleName()
					+ " PDU does not support requested protocol version serialization: " + version);
		}
	}

	/**
	 * Generate a NetworkGameMsg from an array of bytes. The actual type of the
	 * message is detected and the message is created. The return type is the
	 * base object NetworkGameMsg but can be cast to the correct message type.
	 * 
	 * @param data
	 *            The array of bytes that must be read to produce the message.
	 * @return a NetworkGameMsg that can be casted to the true type of the
	 *         message.
	 * 
	 * @throws DataFormatException
	 *             if an unknown or inconsistent PDU is encountered.
	 * @throws UnsupportedEncodingException
	 *             if a String is not well encoded.
	 * @throws NotSupportedOldVersionPDUException
	 *             if the PDU use an old version not supported by this
	 *             implementation.
	 */
	public static NetworkGameMsg generateMsg(byte[] data)
			throws DataFormatException, UnsupportedEncodingException,
			NotSupportedOldVersionPDUException {

		NetworkGameMsg msg = null;

		// Checked here before data[0] is read; the constructors index data[0] without a length
		// check of their own.
		if (data == null || data.length == 0)
			throw new DataFormatException("Received empty message");

		switch (data[0]) {
		case MSG_TYPE_CLIENT_HELLO:
			msg = new ClientHelloMsg(data);
			break;
		case MSG_TYPE_SERVER_HELLO:
			msg = new ServerHelloMsg(data);
			break;
		case MSG_TYPE_SESSION_REQUEST:
			msg = new SessionRequestMsg(data);
			break;
		case MSG_TYPE_SESSION_RESPONSE:
			msg = new SessionResponseMsg(data);
			break;
		case MSG_TYPE_RESOURCE_REQUEST:
			msg = new ResourceRequestMsg(data);
			break;
		case MSG_TYPE_RESOURCE_SEND:
			msg = new ResourceSendMsg(data);
			break;
		case MSG_TYPE_SESSION_START:
			msg = new SessionStartMsg(data);
			break;
		case MSG_TYPE_TOPOLOGY:
			msg = new TopologyMsg(data);
			break;
		case MSG_TYPE_HANG_UP:
			msg = new HangUpMsg(data);
			break;
		case MSG_TYPE_CHAT:
			msg = new ChatMsg(data);
			break;
		case MSG_TYPE_CREATE_GAME:
			msg = new CreateGameMsg(data);
			break;
		case MSG_TYPE_CREATE_GAME_ACK:
			msg = new CreateGameAckMsg(data);
			break;
		case MSG_TYPE_CHANGE_STATE:
			msg = new ChangeStateMsg(data);
			break;
		case MSG_TYPE_JOIN_GAME:
			msg = new JoinGameMsg(data);
			break;
		case MSG_TYPE_JOIN_GAME_ACK:
			msg = new JoinGameAckMsg(data);
			break;
		case MSG_TYPE_START_GAME:
			msg = new StartGameMsg(data);
			break;
		case MSG_TYPE_START_GAME_ACK:
			msg = new StartGameAckMsg(data);
			break;
		case MSG_TYPE_DELETE_GAME:
			msg = new DeleteGameMsg(data);
			break;
		case MSG_TYPE_QUIT_GAME:
			msg = new QuitGameMsg(data);
			break;
		case MSG_TYPE_CHANGE_GAME_PARAMETER:
			msg = new ChangeGameParameterMsg(data);
			break;
		case MSG_TYPE_PLAYER_TURN:
			msg = new PlayerTurnMsg(data);
			break;
		case MSG_TYPE_GAME_ACTION_DONE:
			msg = new GameActionDoneMsg(data);
			break;
		case MSG_TYPE_DICE_THROWN:
			msg = new DiceThrownMsg(data);
			break;
		case MSG_TYPE_PLAYER_PLAYED:
			msg = new PlayerPlayedMsg(data);
			break;
		case MSG_TYPE_INFORMATION:
			msg = new InformationMsg(data);
			break;
		case MSG_TYPE_SERVER_EVENT:
			msg = new ServerEventMsg(data);
			break;
		case MSG_KICK_PLAYER:
			msg = new KickPlayerMsg(data);
			break;
		case MSG_TYPE_BECOME_ADMIN:
			msg = new BecomeAdminMsg(data);
			break;
		case MSG_TYPE_BECOME_ADMIN_ACK:
			msg = new BecomeAdminAckMsg(data);
			break;

		default:
			throw new DataFormatException(
					"Received message with unknown type : " + data[0]);
		}

		return msg;
	}

	/**
	 * Copies stringBytes into allMsgBytes from offset, writes a 0 terminator and returns the
	 * offset just past it. The target needs stringBytes.length + 1 free bytes from offset.
	 * Example: two bytes at offset 3 fill 3 and 4, put 0 at 5 and return 6.
	 */
	protected static int addStringBytes(byte[] stringBytes,
			byte[] allMsgBytes, int offset) {
		for (int i = 0; i < stringBytes.length; i++, offset++) {
			allMsgBytes[offset] = stringBytes[i];
		}
		allMsgBytes[offset++] = 0;
		return offset;
	}

	/**
	 * Counts the bytes from offset up to, not including, the first 0, so callers advance by length
	 * + 1. Example: {14, 'a', 'b', 0} with offset 1 gives 2. Throws when no 0 byte follows,
	 * including an offset at or past the end.
	 */
	public static int getStringLength(byte[] allMsgBytes, int offset)
			throws DataFormatException {
		if (offset < 0)
			throw new DataFormatException("Invalid string offset: " + offset);

		int idx = offset;

		while (true) {
			if (idx >= allMsgBytes.length)
				throw new DataFormatException(
						"No string in that byte array (no terminating null byte)");
			if (allMsgBytes[idx] == 0)
				break;
			idx++;
		}

		return idx - offset;
	}
}
