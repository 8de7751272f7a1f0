package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * A msg send from a server to a client
 * to authorize it to enter the current session.
 * <p>
 * Tells whether the client is banned, whether access
 * and admin rights were granted, whether there are too
 * many clients or a duplicate user name, and carries
 * the list of resource checksums.
 */
public class SessionResponseMsg extends NetworkGameMsg
{	
	private boolean banned = false;
	private boolean accessGranted = false;
	private String accessNotGrantedMessage=null;
	private String accessGrantedMessage=null;
	private boolean duplicateUserName=true;
	private boolean duplicateRegisteredUserName=true;
	private boolean adminGranted = false;
	private boolean tooMuchClients = false;
	private List<Long> resourceChecksums = new ArrayList<Long>();

	/**
	 * @param banned
	 * @param accessGranted
	 * @param accessGrantedMessage
	 * @param accessNotGrantedMessage
	 * @param tooMuchClients
	 * @param duplicateRegisteredUserName
	 * @param duplicateUserName
	 * @param adminGranted
	 * @param resourceChecksums
	 */
	public SessionResponseMsg(boolean banned, boolean accessGranted, String accessGrantedMessage, String accessNotGrantedMessage, boolean tooMuchClients, boolean duplicateRegisteredUserName, boolean duplicateUserName, boolean adminGranted, List<Long> resourceChecksums) 
	{			
		this.banned=banned;
		this.accessGranted = accessGranted;
		this.accessGrantedMessage = accessGrantedMessage;
		this.accessNotGrantedMessage=accessNotGrantedMessage;
		this.tooMuchClients=tooMuchClients;
		this.duplicateRegisteredUserName=duplicateRegisteredUserName;
		this.duplicateUserName=duplicateUserName;
		this.adminGranted = adminGranted;
		// The list is stored as given, not copied, and getResourceChecksums returns that same
		// list. A null list makes getBytes throw.
		this.resourceChecksums = resourceChecksums;
	}
	
	/**
	 * Layout: type byte 4, banned and accessGranted flags, the granted and not-granted messages
	 * each ended by a 0 byte, four flag bytes, then a count byte followed by that many decimal
	 * checksums, each ended by a 0 byte.
	 */
	public SessionResponseMsg(byte data[]) throws DataFormatException 
	{		
		//first, check for msg type
		if (data.length==0) throw new DataFormatException("Empty session response msg");
		if (data[0]!=MSG_TYPE_SESSION_RESPONSE) throw new DataFormatException("Not a valid session response msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_SESSION_RESPONSE);
		
		try
		{
			int position = 1;
			
			//banned
			this.banned = data[position] == 0x01;
			
			//access granted
			position++;
			this.accessGranted = data[position] == 0x01;
			
			//access granted message
			position++;
			int length = getStringLength(data, position);
			this.accessGrantedMessage = new String(data, position, length, "UTF-8");
			
			//access not granted message
			position+=length+1;
			length = getStringLength(data, position);
			this.accessNotGrantedMessage = new String(data, position, length, "UTF-8");
			
			//toomuch clients
			position+=length+1;
			// Flag order on the wire is tooMuchClients, duplicateUserName,
			// duplicateRegisteredUserName, adminGranted. This differs from the constructor
			// argument order, where the registered flag comes first.
			this.tooMuchClients = data[position] == 0x01;
			
			//duplicate user name
			position++;
			this.duplicateUserName = data[position] == 0x01;
			
			//duplicate registered user name
			position++;
			this.duplicateRegisteredUserName = data[position] == 0x01;
	
			//admin granted
			position++;
			this.adminGranted = data[position] == 0x01;
			
			//list of resources checksum
			position++;
			// The count is read as a signed byte, so a value above 127 is negative and no checksum
			// is parsed.
			int number = data[position];
			position++;
			String resourceChecksum = "";
			// Stops after count entries or at the end of the data. A list cut off between entries
			// yields fewer checksums without an error.
			while(number>0 && position<data.length)
			{
				length = getStringLength(data, position);
				resourceChecksum = new String(data, position , length, "UTF-8");
				position+=length+1;
				// Checksums travel as decimal text, for example "4294967295" becomes 4294967295L.
				// Non-numeric text raises NumberFormatException, which is rethrown as
				// DataFormatException.
				Long crc = new Long(resourceChecksum);
				this.resourceChecksums.add(crc);
				number--;
			}
		}
		catch(UnsupportedEncodingException uee) 
		{
			//we should never arrive here, the jvms
			//should always support UTF-8
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
		catch(NumberFormatException nfe)
		{
			throw new DataFormatException("Not a long : "+nfe.getMessage());
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			throw new DataFormatException("Truncated session response msg : "+ioobe.getMessage());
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
			
			bos.write(MSG_TYPE_SESSION_RESPONSE);		
			bos.write(this.banned ? 0x01 : 0x00);
			bos.write(this.accessGranted ? 0x01 : 0x00);
			// Both messages must be non-null here, or getBytes throws NullPointerException. An
			// empty message is written as just its terminator.
			bos.write(this.accessGrantedMessage.getBytes("UTF-8"));			
			bos.write(0);
			bos.write(this.accessNotGrantedMessage.getBytes("UTF-8"));
			bos.write(0);
			bos.write(this.tooMuchClients ? 0x01 : 0x00);
			bos.write(this.duplicateUserName ? 0x01 : 0x00);
			bos.write(this.duplicateRegisteredUserName ? 0x01 : 0x00);
			bos.write(this.adminGranted ? 0x01 : 0x00);
			
			// The count takes one byte: write keeps only the low 8 bits and the reader treats the
			// byte as signed. So only lists of up to 127 checksums read back whole.
			bos.write(this.resourceChecksums.size());
			for(Long checksum : this.resourceChecksums)
			{
				bos.write(checksum.toString().getBytes("UTF-8"));	
				bos.write(0);		
			}
		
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
		String st = "";
		
		st+="SessionResponseMsg content: ";
		st+= "\n\tbanned: "+isBanned();
		st+= "\n\taccessGranted: "+isAccessGranted();
		st+= "\n\taccessGrantedMessage: ["+getAccessGrantedMessage()+"]";
		st+= "\n\taccessNotGrantedMessage: ["+getAccessNotGrantedMessage()+"]";
		st+= "\n\ttooMuchClients: ["+isTooMuchClients()+"]";
		st+= "\n\tduplicateRegisteredUserName: "+isDuplicateRegisteredUserName();
		st+= "\n\tduplicateUserName: "+isDuplicateUserName();
		st+= "\n\tadminGranted: "+isAdminGranted();
		st+= "\n------------------\nresourcesChecksums:\n";
		for(long resourceChecksum : this.resourceChecksums) 
		{
			st+= "\t"+resourceChecksum+"\n";
		}
		st+= "------------------\n";
		return st;
	}
	
	/**
	 * @return the accessGranted
	 */
	public boolean isAccessGranted() 
	{
		return this.accessGranted;
	}

	/**
	 * @return the adminGranted
	 */
	public boolean isAdminGranted() 
	{
		return this.adminGranted;
	}

	/**
	 * @return the resourceChecksums
	 */
	public List<Long> getResourceChecksums() 
	{
		return this.resourceChecksums;
	}

	/**
	 * @return the duplicateUserName
	 */
	public boolean isDuplicateUserName() 
	{
		return this.duplicateUserName;
	}

	/**
	 * @return the duplicateRegisteredUserName
	 */
	public boolean isDuplicateRegisteredUserName() 
	{
		return this.duplicateRegisteredUserName;
	}

	/**
	 * @return the accessNotGrantedMessage
	 */
	public String getAccessNotGrantedMessage() 
	{
		return this.accessNotGrantedMessage;
	}

	/**
	 * @return the accessGrantedMessage
	 */
	public String getAccessGrantedMessage() 
	{
		return this.accessGrantedMessage;
	}

	/**
	 * @return the banned
	 */
	public boolean isBanned() 
	{
		return this.banned;
	}

	/**
	 * @return the tooMuchClients
	 */
	public boolean isTooMuchClients() 
	{
		return this.tooMuchClients;
	}

	/**
	 * @param tooMuchClients the tooMuchClients to set
	 */
	public void setTooMuchClients(boolean tooMuchClients) 
	{
		this.tooMuchClients = tooMuchClients;
	}
}
