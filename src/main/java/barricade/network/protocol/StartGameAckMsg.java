package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * A msg send by the server to confirm a start game
 * request from a client.
 */
public class StartGameAckMsg extends AckMsg
{
	/**
	 * Ok message.
	 */
	public StartGameAckMsg()
	{
		this.ok = true;
		this.errorCode = ACK_OK;
	}
	
	/**
	 * Message with a specified error code.
	 * 
	 * @param errorCode
	 */
	public StartGameAckMsg(int errorCode)
	{
		this.ok = false;
		
		// Only codes 1, 2 and 9 are accepted. Code 0 is reserved for the ok constructor, and any
		// other code throws IllegalStateException.
		switch(errorCode)
		{
		case ACK_OK:
			throw new IllegalStateException("Use ok no parameters constructor instead");
		case ERROR_UNKNOWN:
		case ERROR_SERVER_DISCONNECTED:
		case ERROR_BAD_TEAM_PARAMETERS:
			this.errorCode = errorCode;
			break;
		default: throw new IllegalStateException("Unknown error code: "+errorCode);
		};
	}
	
	public StartGameAckMsg(byte data[])  throws DataFormatException
	{
		//first, check for msg start
		byte headerTemplate[] = new byte[]{MSG_TYPE_START_GAME_ACK};
		// Only the header with type 17 is decoded; nothing after it is read.
		this.headerLength = decodeHeader(headerTemplate, data);
	}
	
	/* (non-Javadoc)
	 * @see barricade.network.protocol.GameMsg#getBytes()
	 */
	public byte[] getBytes() throws UnsupportedEncodingException 
	{
		// The body length is 0, so the message is the header alone.
		return encodeHeader(MSG_TYPE_START_GAME_ACK, 0);
	}	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		return "StartGameAckMsg content:\n"+super.toString();
	}
}
