package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * A msg send from a client to a server
 * containing the access and/or the admin
 * passwords to be used during the current session.
 */
public class SessionRequestMsg extends NetworkGameMsg
{
	private String accessPassword = "";
	private String adminPassword = "";

	/**
	 * @param accessPassword
	 * @param adminPassword
	 */
	public SessionRequestMsg(String accessPassword, String adminPassword) 
	{
		// A null password is stored as the empty string, so getBytes can always encode both
		// fields.
		if (accessPassword != null) this.accessPassword = accessPassword;
		if (adminPassword != null) this.adminPassword = adminPassword;
	}
	
	/**
	 * Layout: type byte 3, then the access password and the admin password, each UTF-8 and ended
	 * by a 0 byte. A password sent empty reads back as "", never null.
	 */
	public SessionRequestMsg(byte data[]) throws DataFormatException
	{		
		//first, check for msg type
		if (data.length==0) throw new DataFormatException("Empty session request msg");
		if (data[0]!=MSG_TYPE_SESSION_REQUEST) throw new DataFormatException("Not a valid session request msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_SESSION_REQUEST);
		
		try
		{
			int position = 1;
	
			//access password
			int length = getStringLength(data, position);
			this.accessPassword = new String(data, position, length, "UTF-8");
	
			//admin password
			position+=length+1;
			length = getStringLength(data, position);
			this.adminPassword = new String(data, position, length, "UTF-8");
		}
		catch(UnsupportedEncodingException uee) 
		{
			//we should never arrive here, the jvms
			//should always support UTF-8
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			throw new DataFormatException("Truncated session request msg : "+ioobe.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see barricade.network.protocol.GameMsg#getBytes()
	 */
	public byte[] getBytes() throws UnsupportedEncodingException 
	{
		// Sizes are counted in UTF-8 bytes, not chars. With access "ab" and admin "", the array
		// holds 1+2+1+0+1 = 5 bytes.
		byte accessBytes[] = this.accessPassword.getBytes("UTF-8");
		byte adminBytes[] = this.adminPassword.getBytes("UTF-8");
				
		//msg type, then each string followed by a terminating byte
		byte bytes[] = new byte[1+accessBytes.length+1+adminBytes.length+1];
		bytes[0] = MSG_TYPE_SESSION_REQUEST;
		// addStringBytes returns the next free position, which is where the following string
		// starts.
		int position = 1;
		position = addStringBytes(accessBytes, bytes, position);
		position = addStringBytes(adminBytes, bytes, position);
		
		return bytes;
	}	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		String st = "SessionRequestMsg content: ";
		st+= "\n\taccessPassword: "+getAccessPassword();
		st+= "\n\tadminPassword: "+getAdminPassword();
		return st;
	}
	
	/**
	 * @return the accessPassword
	 */
	public String getAccessPassword() 
	{
		return this.accessPassword;
	}	
	
	/**
	 * @return the adminPassword
	 */
	public String getAdminPassword() 
	{
		return this.adminPassword;
	}	
}
