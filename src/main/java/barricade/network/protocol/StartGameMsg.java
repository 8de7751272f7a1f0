package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Defines a message send by a client to a server
 * to notify an intention of the player to start
 * a particular game.
 */
public class StartGameMsg extends NetworkGameMsg
{
	/**
	 * Version of the game launched by the
	 * player.
	 */
	private int gameVersion = -1;
	
	/**
	 * @param gameVersion
	 */
	public StartGameMsg(int gameVersion)
	{	
		this.gameVersion = gameVersion;
	}
	
	/**
	 * Layout: type byte 16, then the game version as decimal text ended by a 0 byte.
	 */
	public StartGameMsg(byte data[])  throws DataFormatException
	{		
		//first, check for msg type
		if (data.length==0) throw new DataFormatException("Empty start game msg");
		if (data[0]!=MSG_TYPE_START_GAME) throw new DataFormatException("Not a valid start game msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_START_GAME);
		
		try
		{			
			//position after msg type
			int position = 1;
			int length = getStringLength(data, position);
			String versionStr = new String(data, position, length, "UTF-8");
			// A version that is not an int, such as "1a", raises NumberFormatException, which is
			// rethrown as DataFormatException.
			this.gameVersion = new Integer(versionStr).intValue();
			
			position+=length+1;
		}
		catch(UnsupportedEncodingException uee) 
		{
			//we should never arrive here, the jvms
			//should always support UTF-8
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
		catch(NumberFormatException nfe)
		{
			throw new DataFormatException("Not an integer : "+nfe.getMessage());
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			throw new DataFormatException("Truncated start game msg : "+ioobe.getMessage());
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
			
			bos.write(MSG_TYPE_START_GAME);
			// The version is written as decimal text, so version 12 becomes 16,'1','2',0. The
			// default -1 is sent as "-1".
			bos.write(String.valueOf(this.gameVersion).getBytes("UTF-8"));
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

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		String st = "StartGameMsg content: ";
		st+="\n\tgameVersion: "+gameVersion;
		return st;
	}
	
	/**
	 * @return the gameVersion
	 */
	public int getGameVersion() 
	{
		return this.gameVersion;
	}
}
