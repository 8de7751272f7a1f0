package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * The basic hello message. A hello message contains the 
 * following information:<ul> 
 * <li> Protocol version
 * <li> Program version
 * <li> If the user of this system is a registered user or not 
 * </ul>
 */

public abstract class HelloMsg extends NetworkGameMsg {

	/**
	 * This stays 1 until a constructor or decodeHeader sets it.
	 */
	protected short  protocolVersion = 1;
	/**
	 * This is the first index after the header. encodeHeader sets it as a side effect and
	 * decodeHeader returns it, and subclasses write or read their fields from there.
	 */
	protected int headerLength;
	protected String programVersion  = null;
	protected boolean registered     = false;
	
	
	/** Default constructor for use by subclasses only. */
	protected HelloMsg() {
		//nothing to do here
	}
	
	/** protected constructor that will be called by the subclasses
	 * 
	 * @param protocolVersion
	 * @param programVersion
	 * @param registered
	 */
	protected HelloMsg(short protocolVersion, String programVersion, boolean registered) {
		this.protocolVersion = protocolVersion;
		if (programVersion == null) throw new IllegalStateException("Program version cannot be null");
		this.programVersion = programVersion;
		this.registered     = registered;
	}
	
/********************** coding and decoding ******************************/
	
	/**
	 * 
	 * @param headerType byte representing the type of this subclass
	 * @param otherBytesLength number of bytes the subclass needs after the header
	 * @return the message array with the header filled in
	 * @throws UnsupportedEncodingException if UTF-8 is not supported.
	 */
	public byte[] encodeHeader(byte headerType, int otherBytesLength) throws UnsupportedEncodingException {
		byte[] pvBytes = programVersion.getBytes("UTF-8");		
		// Size is the type byte plus the version byte plus the program version bytes, its zero
		// byte, the registered flag and the payload. For example, "2.1" gives a 7-byte header.
		byte[] message = new byte[2+pvBytes.length+1+1+otherBytesLength];
		message[0] = headerType;
		// This byte always comes from ProtocolVersion.getCurrentVersion(), whatever
		// protocolVersion holds, and the cast keeps only its low 8 bits.
		message[1] = (byte) ProtocolVersion.getCurrentVersion(); 
		int nextOffset = 2;
		nextOffset = addStringBytes(pvBytes,message,nextOffset);
		// The flag takes one byte with no terminator.
		if (registered) message[nextOffset] = ((byte) 1);
		else message[nextOffset] = ((byte) 0);
		nextOffset++;
		
		//first position after the header
		headerLength = nextOffset;
		
		return message;
	}
	
	/**
	 * 
	 * @param myTypes all the possible bytes representing the type of this subclass
	 * @param data the whole data field
	 * @return the first position in data where the subtype info can start
	 * @throws DataFormatException if the init fails.
	 */
	public int decodeHeader(byte[] myTypes, byte[] data) throws DataFormatException {
		
		boolean found = false;
		// Several type codes may be accepted so that one subclass can decode more than one type.
		// data[0] must match one of them.
		for (int i=0; i<myTypes.length; i++) {
			if (myTypes[i] == data[0]) found = true;
		}
		
		if (! found) {
			String options = "";
			for (int i=0; i<myTypes.length; i++) options += myTypes[i]+" ";
			throw new DataFormatException("Not a valid hello msg: received : "+data[0]+" but was expecting : "+options);
		}
		try {
			protocolVersion  = (short) data[1];
			int nextStringOffset = 2; 

			int myLength = getStringLength(data,nextStringOffset);
			programVersion = new String(data,nextStringOffset,myLength,"UTF-8");
			nextStringOffset += myLength + 1; //+1 because of the extra zero byte which makes getStringLength terminate
			
			registered = false; //default value
			// Only the byte 1 means registered. Any other value reads as false.
			if (data[nextStringOffset] == ((byte)1)) registered = true;
			nextStringOffset++;
		
			return nextStringOffset;
		} catch (UnsupportedEncodingException e) {
			 throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}
	
	/*********** getters for the different variables ***************/

	public short getProtocolVersion() {
		return protocolVersion;
	}
	public String getProgramVersion() {
		return programVersion;
	}
	public boolean isRegistered() {
		return registered;
	}

	@Override
	public String toString() {
		return "\tprotocolVersion: "+getProtocolVersion()+
				"\n\tprogramVersion: "+getProgramVersion()+
				"\n\tregistered: "+isRegistered();	
	}

}
