package barricade.network.protocol;

import java.util.zip.DataFormatException;

/**
 * A msg send by the server to allow
 * a client to pass from the connection
 * phase to the games selection phase.
 */
public class SessionStartMsg extends NetworkGameMsg
{
	public SessionStartMsg(){}
	
	/**
	 * Only the type byte 7 is checked; any bytes after it are ignored.
	 */
	public SessionStartMsg(byte data[]) throws DataFormatException
	{		
		//first, check for msg type
		if (data.length==0) throw new DataFormatException("Empty session start msg");
		if (data[0]!=MSG_TYPE_SESSION_START) throw new DataFormatException("Not a valid session start msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_SESSION_START);
	}
	
	/* (non-Javadoc)
	 * @see barricade.network.protocol.GameMsg#getBytes()
	 */
	public byte[] getBytes() 
	{
		//the msg only contains its type
		byte bytes[] = new byte[1];
		bytes[0] = MSG_TYPE_SESSION_START;
		
		return bytes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		return "SessionStartMsg content: ";
	}
}
