/*
 * Carries a server's description to a connecting client: whether access and admin passwords are
 * required, the id given to that client, current and maximum client and game counts, the server
 * name and a welcome message. Header handling comes from HelloMsg through decodeHeader and
 * encodeHeader, and this class lays out only the body that follows the header. getBytes writes the
 * body as two flag bytes and seven zero-terminated UTF-8 strings, with the four counts as decimal
 * text. The byte constructor reads them back in the same order, starting at the decoded header
 * length.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * A msg containing informations of the server.
 */
public class ServerHelloMsg extends HelloMsg 
{
	/**
	 * Counts stay at zero and strings at null until a constructor fills them.
	 */
	private boolean accessPasswordNeeded=false;
	private boolean adminPasswordNeeded=false;
	private int numberOfClients=0;
	private int maxNumberOfClients=0;
	private int numberOfGames=0;
	private int maxNumberOfGames=0;
	private String clientId=null;
	private String name=null;
	private String welcomeMessage=null;

	/**
	 * The current protocol version is passed to super first, and the programVersion argument
	 * second. No argument is checked; a null clientId, name or welcomeMessage makes getBytes throw
	 * NullPointerException.
	 */
	public ServerHelloMsg(String programVersion, boolean isServer, boolean accessPasswordNeeded, boolean adminPasswordNeeded, String clientId, int numberOfClients, int maxNumberOfClients, int numberOfGames, int maxNumberOfGames, String name, String welcomeMessage) 
	{
		super(ProtocolVersion.getCurrentVersion(), programVersion, isServer);
		this.accessPasswordNeeded=accessPasswordNeeded;
		this.adminPasswordNeeded=adminPasswordNeeded;
		this.clientId = clientId;
		this.numberOfClients = numberOfClients;
		this.maxNumberOfClients=maxNumberOfClients;
		this.numberOfGames = numberOfGames;
		this.maxNumberOfGames=maxNumberOfGames;
		this.name = name;
		this.welcomeMessage = welcomeMessage;
	}
	
	/**
	 * Rebuilds a message from bytes made by getBytes; short input and non-numeric counts both
	 * surface as DataFormatException.
	 */
	public ServerHelloMsg(byte data[]) throws DataFormatException 
	{	
		try
		{
			//decode header
			byte headerTemplate[] = new byte[]{MSG_TYPE_SERVER_HELLO};
			// decodeHeader is given the server hello type as template and returns the header
			// length, which is where the body begins and what every later position counts from.
			this.headerLength = decodeHeader(headerTemplate, data);
			
			//access password needed
			int position = this.headerLength;
			// A flag is true only for the byte 0x01; any other value reads as false.
			this.accessPasswordNeeded = data[position] == 0x01;
			
			//admin password needed
			position++;
			this.adminPasswordNeeded = data[position] == 0x01;
			
			//client id
			position++;
			// Each string runs for length bytes and is followed by a zero byte, so position
			// advances by length+1 to reach the next field.
			int length = getStringLength(data, position);
			this.clientId = new String(data, position, length, "UTF-8");
			
			//number of clients
			position+=length+1;
			length = getStringLength(data, position);
			String stNumberClients = new String(data, position, length, "UTF-8");
			// Counts travel as decimal text: 12 clients arrive as the bytes 1, 2, 0 and parse back
			// to 12, while text that is not an integer raises NumberFormatException, rethrown
			// below.
			this.numberOfClients = (new Integer(stNumberClients)).intValue();
			
			//max number of clients
			position+=length+1;
			length = getStringLength(data, position);
			String stMaxNumberClients = new String(data, position, length, "UTF-8");
			this.maxNumberOfClients = (new Integer(stMaxNumberClients)).intValue();
			
			//number of games
			position+=length+1;
			length = getStringLength(data, position);
			String stNumberGames = new String(data, position, length, "UTF-8");
			this.numberOfGames = (new Integer(stNumberGames)).intValue();
			
			//max number of games
			position+=length+1;
			length = getStringLength(data, position);
			String stMaxNumberGames = new String(data, position, length, "UTF-8");
			this.maxNumberOfGames = (new Integer(stMaxNumberGames)).intValue();
			
			//name
			position+=length+1;
			length = getStringLength(data, position);
			this.name = new String(data, position, length, "UTF-8");
			
			//welcome message
			position+=length+1;
			length = getStringLength(data, position);
			// Bytes after the welcome message's terminator are not read.
			this.welcomeMessage = new String(data, position, length, "UTF-8");
			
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
			throw new DataFormatException("Truncated server hello msg : "+ioobe.getMessage());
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
			
			// The body leaves out the type byte; encodeHeader supplies it along with the body
			// length.
			bos.write(this.accessPasswordNeeded ? 0x01 : 0x00);
			bos.write(this.adminPasswordNeeded ? 0x01 : 0x00);
			bos.write(this.clientId.getBytes("UTF-8"));
			bos.write(0);
			// Integer.toString keeps a minus sign for negative counts, which the decoder's Integer
			// parsing accepts.
			bos.write(Integer.toString(this.numberOfClients).getBytes("UTF-8"));
			bos.write(0);
			bos.write(Integer.toString(this.maxNumberOfClients).getBytes("UTF-8"));
			bos.write(0);
			bos.write(Integer.toString(this.numberOfGames).getBytes("UTF-8"));
			bos.write(0);
			bos.write(Integer.toString(this.maxNumberOfGames).getBytes("UTF-8"));
			bos.write(0);
			bos.write(this.name.getBytes("UTF-8"));
			bos.write(0);
			bos.write(this.welcomeMessage.getBytes("UTF-8"));
			bos.write(0);
						
			// The body is copied to offset headerLength in the array from encodeHeader, so that
			// array must hold headerLength plus body.length bytes or arraycopy throws.
			byte[] body = bos.toByteArray();
			
			//code header
			byte bytes[] = encodeHeader(MSG_TYPE_SERVER_HELLO, body.length);
			
			//place body after header
			System.arraycopy(body, 0, bytes, this.headerLength, body.length);
			
			return bytes;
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
		String ret = "";
	
		ret +="ServerHelloMsg content:\n";
		// The inherited fields are printed between the class label and this class's own fields.
		ret += super.toString();
		ret += "\n\taccessPasswordNeeded: "+isAccessPasswordNeeded();
		ret += "\n\tadminPasswordNeeded: "+isAdminPasswordNeeded();
		ret += "\n\tclientId: "+getClientId();
		ret += "\n\tnumberOfClients: "+getNumberOfClients();
		ret += "\n\tmaxNumberOfClients: "+getMaxNumberOfClients();
		ret += "\n\tnumberOfGames: "+getNumberOfGames();
		ret += "\n\tmaxNumberOfGames: "+getMaxNumberOfGames();
		ret += "\n\tname: "+getName();
		ret += "\n\twelcomeMessage: "+getWelcomeMessage();
		
		return ret;
	}

	/**
	 * @return the accessPasswordNeeded
	 */
	public boolean isAccessPasswordNeeded() 
	{
		return this.accessPasswordNeeded;
	}

	/**
	 * @return the adminPasswordNeeded
	 */
	public boolean isAdminPasswordNeeded() 
	{
		return this.adminPasswordNeeded;
	}

	/**
	 * @return the numberOfClients
	 */
	public int getNumberOfClients() 
	{
		return this.numberOfClients;
	}

	/**
	 * @return the numberOfGames
	 */
	public int getNumberOfGames() 
	{
		return this.numberOfGames;
	}

	/**
	 * @return the clientId
	 */
	public String getClientId() 
	{
		return this.clientId;
	}

	/**
	 * @return the name
	 */
	public String getName() 
	{
		return this.name;
	}

	/**
	 * @return the welcomeMessage
	 */
	public String getWelcomeMessage() 
	{
		return this.welcomeMessage;
	}

	/**
	 * @return the maxNumberOfClients
	 */
	public int getMaxNumberOfClients() 
	{
		return this.maxNumberOfClients;
	}

	/**
	 * @return the maxNumberOfGames
	 */
	public int getMaxNumberOfGames() 
	{
		return this.maxNumberOfGames;
	}
}
