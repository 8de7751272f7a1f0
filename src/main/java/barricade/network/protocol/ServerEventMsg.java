/*
 * Encodes and decodes a server event notice: one of seven event codes, the affected player's
 * client id and name, and, for kick and ban events, the client id and name of whoever caused it.
 * One constructor validates fields given in code and the other rebuilds them from bytes. getBytes
 * writes the layout that the byte constructor reads: type byte, event byte, then four UTF-8
 * strings each ended by a zero byte. Empty or absent originator fields travel as an empty string
 * and come back as null.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Defines a message containing event information
 * related to the current state of the server.
 * <P>
 * So, the user can be informed when a client
 * joins/leaves the server or a game, or is
 * kicked or banned...
 * 
 * @stereotype message
 */
public class ServerEventMsg extends NetworkGameMsg 
{
	/**
	 * Event codes occupy the byte right after the message type; eventToString and the validating
	 * constructor both accept only these seven values.
	 */
	public static final byte EVENT_CLIENT_JOINED_SERVER = 0x01;
	public static final byte EVENT_CLIENT_LEFT_SERVER = 0x02;
	public static final byte EVENT_CLIENT_JOINED_GAME = 0x03;
	public static final byte EVENT_CLIENT_LEFT_GAME = 0x04;
	public static final byte EVENT_CLIENT_KICKED_FROM_SERVER = 0x05;
	public static final byte EVENT_CLIENT_KICKED_FROM_GAME = 0x06;
	public static final byte EVENT_CLIENT_BANNED_FROM_SERVER = 0x07;
	/**
	 * Starts at -1, which matches none of the event codes, until a constructor sets it.
	 */
	private byte event = -1;
	private String playerClientId = null;
	private String playerName = null;
	private String originatorClientId = null;
	private String originatorPlayerName = null;
	
	/**
	 * @param event
	 * @param playerClientId
	 * @param playerName
	 * @param originatorClientId
	 * @param originatorPlayerName
	 */
	public ServerEventMsg(byte event, String playerClientId, String playerName, String originatorClientId, String originatorPlayerName) 
	{
		// Join and leave events need only a non-empty player id and name; kick and ban events also
		// need a non-empty originator id and name. Any other code throws IllegalArgumentException
		// before a field is set.
		switch(event)
		{
		case EVENT_CLIENT_JOINED_SERVER:
		case EVENT_CLIENT_LEFT_SERVER:
		case EVENT_CLIENT_JOINED_GAME:
		case EVENT_CLIENT_LEFT_GAME:
			if (playerClientId==null) throw new IllegalArgumentException("Null player client id");
			if (playerClientId.length()==0) throw new IllegalArgumentException("Empty player client id");
			if (playerName==null) throw new IllegalArgumentException("Null player name");
			if (playerName.length()==0) throw new IllegalArgumentException("Empty player name");
			this.originatorClientId = null;
			this.originatorPlayerName = null;				
			break;
		case EVENT_CLIENT_BANNED_FROM_SERVER:
		case EVENT_CLIENT_KICKED_FROM_SERVER:
		case EVENT_CLIENT_KICKED_FROM_GAME:
			if (playerClientId==null) throw new IllegalArgumentException("Null player client id");
			if (playerClientId.length()==0) throw new IllegalArgumentException("Empty player client id");
			if (playerName==null) throw new IllegalArgumentException("Null player name");
			if (playerName.length()==0) throw new IllegalArgumentException("Empty player name");
			if (originatorClientId==null) throw new IllegalArgumentException("Null originator client id");
			if (originatorClientId.length()==0) throw new IllegalArgumentException("Empty originator client id");
			if (originatorPlayerName==null) throw new IllegalArgumentException("Null originator player name");
			if (originatorPlayerName.length()==0) throw new IllegalArgumentException("Empty originator player name");			
			break;
		default: throw new IllegalArgumentException("Unknown event : "+event);
		};
		
		this.event=event;
		this.playerClientId = playerClientId;
		this.playerName = playerName;
		this.originatorClientId = originatorClientId;
		this.originatorPlayerName = originatorPlayerName;
	}
	
	/**
	 * Rebuilds a message from bytes produced by getBytes; data must start with the server event
	 * type byte, and short input surfaces as DataFormatException.
	 */
	public ServerEventMsg(byte data[])  throws DataFormatException
	{		
		//first, check for msg type
		if (data.length==0) throw new DataFormatException("Empty server event msg");
		if (data[0]!=MSG_TYPE_SERVER_EVENT) throw new DataFormatException("Not a valid server event msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_SERVER_EVENT);
		
		try
		{
			int position = 1;
			// The event byte is stored as read, without the check the other constructor applies.
			this.event = data[position];
			
			//player client id
			int length = getStringLength(data, ++position);
			this.playerClientId = new String(data, position, length, "UTF-8");
			
			//player name
			position+=length+1;
			length = getStringLength(data, position);
			this.playerName = new String(data, position, length, "UTF-8");
			
			//originator client id
			position+=length+1;
			length = getStringLength(data, position);
			this.originatorClientId = new String(data, position, length, "UTF-8");
			// An empty originator field decodes to null, undoing how getBytes writes a null
			// originator as nothing.
			if (originatorClientId.length()==0) originatorClientId = null;
			
			//originator player name
			position+=length+1;
			length = getStringLength(data, position);
			this.originatorPlayerName = new String(data, position, length, "UTF-8");
			if (originatorPlayerName.length()==0) originatorPlayerName = null;
						
			position+=length+1;
		}
		catch(UnsupportedEncodingException uee) 
		{
			//we should never arrive here, the jvms
			//should always support UTF-8
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			// Array reads and String construction past the end of a short buffer throw
			// IndexOutOfBoundsException subclasses, reported here as a truncated message.
			throw new DataFormatException("Truncated server event msg : "+ioobe.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see barricade.network.protocol.GameMsg#getBytes()
	 */
	public byte[] getBytes() throws UnsupportedEncodingException 
	{
		try 
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// No length header is written: the type byte comes first and each string is delimited
			// only by its trailing zero.
			bos.write(MSG_TYPE_SERVER_EVENT);
			bos.write(this.event);
			bos.write(String.valueOf(this.playerClientId).getBytes("UTF-8"));
			bos.write(0);
			bos.write(String.valueOf(this.playerName).getBytes("UTF-8"));
			bos.write(0);
			// A null or empty originator writes no bytes, leaving just its zero terminator, so
			// every event still carries four string fields.
			if (this.originatorClientId!=null && this.originatorClientId.length()>0) bos.write(String.valueOf(this.originatorClientId).getBytes("UTF-8"));
			bos.write(0);
			if (this.originatorPlayerName!=null && this.originatorPlayerName.length()>0) bos.write(String.valueOf(this.originatorPlayerName).getBytes("UTF-8"));
			bos.write(0);
		
			return bos.toByteArray();
		}
		catch (IOException e) 
		{
			//this will never occur since
			//we are writing in a byte[]
			throw new UnsupportedEncodingException("IOException: "+e.getMessage());
		}
	}
	
	/**
	 * Maps an event code to its constant name for logs; any other byte throws
	 * IllegalArgumentException, so toString fails the same way on such an event.
	 */
	public static String eventToString(byte event)
	{
		switch(event)
		{
		case EVENT_CLIENT_JOINED_SERVER:
			return "CLIENT_JOINED_SERVER";
		case EVENT_CLIENT_LEFT_SERVER:
			return "CLIENT_LEFT_SERVER";
		case EVENT_CLIENT_JOINED_GAME:
			return "CLIENT_JOINED_GAME";
		case EVENT_CLIENT_LEFT_GAME:
			return "CLIENT_LEFT_GAME";
		case EVENT_CLIENT_BANNED_FROM_SERVER:
			return "CLIENT_BANNED_FROM_SERVER";
		case EVENT_CLIENT_KICKED_FROM_SERVER:
			return "CLIENT_KICKED_FROM_SERVER";
		case EVENT_CLIENT_KICKED_FROM_GAME:
			return "CLIENT_KICKED_FROM_GAME";
		};
		throw new IllegalArgumentException("Unknown event : "+event);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		String st = "ServerEventMsg content: ";
		st+="\n\tevent: "+eventToString(event);
		st+="\n\tplayerClientId: "+playerClientId;
		st+="\n\tplayerName: "+playerName;
		st+="\n\toriginatorClientId: "+originatorClientId;
		st+="\n\toriginatorPlayerName: "+originatorPlayerName;
		return st;
	}

	/**
	 * @return the event
	 */
	public byte getEvent() 
	{
		return this.event;
	}
	
	/**
	 * @return the playerName
	 */
	public String getPlayerName() 
	{
		return this.playerName;
	}
	
	/**
	 * @return the originatorPlayerName
	 */
	public String getOriginatorPlayerName() 
	{
		return this.originatorPlayerName;
	}

	/**
	 * @return the playerClientId
	 */
	public String getPlayerClientId() 
	{
		return this.playerClientId;
	}

	/**
	 * @return the originatorClientId
	 */
	public String getOriginatorClientId() 
	{
		return this.originatorClientId;
	}	
}
