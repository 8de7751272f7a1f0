/*
 * Builds and parses the hello message a client sends to the server. On top of the header that
 * HelloMsg encodes, it carries twelve text fields about the user, the host and the Java runtime.
 * The full constructor checks the values, and getBytes asks encodeHeader for an array sized for
 * the header plus every field, then writes the fields after the header. The byte[] constructor
 * reverses this: decodeHeader checks the type byte, and the same fields are then read in the same
 * order. Each field is stored as UTF-8 bytes followed by a zero byte, so writing and reading must
 * keep one shared field order.
 */
package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * This class is used by the client to send information about the system it is running on to the
 * server.
 */
public class ClientHelloMsg extends HelloMsg {
	
	/**
	 * Every field starts null and is set by one of the two constructors; getBytes calls getBytes
	 * on each one, so none may be null when encoding.
	 */
	private String userName      = null;
	private String locale        = null;

	private String registeredUserName = null; //may be the same as userName
	private String registeredUserMail = null;

	private String hostId = null;
	private String hostName = null;
	private String hostDomain = null;
	private String hostOs = null;
	private String hostOsFull = null;
	private String hostUserName = null;
	
	private String programJavaVersion = null;
	private String programJavaVendor = null;
	
	/**
	 * Most null arguments throw IllegalStateException; only hostId, hostDomain and hostOsFull are
	 * turned into empty strings instead. The protocol version is not a parameter but comes from
	 * ProtocolVersion.getCurrentVersion.
	 */
	public ClientHelloMsg(String programVersion, boolean registered, 
					String locale, String userName, 
					String registeredUserName, String registeredUserMail,
					String hostId, String hostName, String hostDomain, String hostOs, 
					String hostOsFull, String hostUserName, String programJavaVersion,  String programJavaVendor) {
		super(ProtocolVersion.getCurrentVersion(), programVersion, registered);
		if (locale == null) throw new IllegalStateException("locale cannot be null");
		this.locale = locale;
		if (userName == null) throw new IllegalStateException("userName cannot be null");
		this.userName = userName;

		if (registeredUserName == null) throw new IllegalStateException("registeredUserName cannot be null");
		// An empty registeredUserName is accepted only when registered is false; a registered
		// client must give at least one character.
		if (registered && registeredUserName.length() < 1) throw new IllegalStateException("registeredUserName cannot be empty as registered");
		this.registeredUserName = registeredUserName;
		if (registeredUserMail == null) throw new IllegalStateException("registeredUserMail cannot be null");
		this.registeredUserMail = registeredUserMail;

		// Replacing null by an empty string keeps getBytes from failing; the field then encodes as
		// a lone zero byte and decodes back to an empty string, not to null.
		if (hostId == null) this.hostId = "";
		else this.hostId = hostId;
		if (hostName == null) throw new IllegalStateException("hostName cannot be null");
		this.hostName = hostName;
		if (hostDomain == null) this.hostDomain = "";
		else this.hostDomain= hostDomain;
		
		if (hostOs == null) throw new IllegalStateException("hostOs cannot be null");
		this.hostOs = hostOs;
		if (hostOsFull == null) this.hostOsFull = "";
		else this.hostOsFull = hostOsFull;
		if (hostUserName == null) throw new IllegalStateException("hostUserName cannot be null");
		this.hostUserName = hostUserName;
		
		if (programJavaVersion == null) throw new IllegalStateException("programJavaVersion cannot be null");
		this.programJavaVersion = programJavaVersion;
		if (programJavaVendor == null) throw new IllegalStateException("programJavaVendor cannot be null");
		this.programJavaVendor = programJavaVendor;
	}
	
/********************** coding and decoding ******************************/
	
	public ClientHelloMsg(byte[] data) throws DataFormatException {
		// decodeHeader accepts only the client hello type byte, reads the protocol version,
		// program version and registered flag, and returns the first offset after them.
		byte[] myHeaderCode = new byte[1];
		myHeaderCode[0] = MSG_TYPE_CLIENT_HELLO;
		headerLength = decodeHeader(myHeaderCode, data);
		try {
			// Each field is read the same way: getStringLength gives the byte count up to the zero
			// terminator, those bytes are decoded as UTF-8, and the offset moves past the
			// terminator. With a 7-byte header and locale "en", the locale fills offsets 7 and 8,
			// the zero sits at 9 and userName starts at 10.
			int nextStringOffset = headerLength;
			int myLength = getStringLength(data,nextStringOffset);
			locale = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength+1;
			
			myLength = getStringLength(data,nextStringOffset);
			userName = new String(data,nextStringOffset,myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			registeredUserName = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			registeredUserMail = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostId = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostName = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostDomain = new String(data, nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostOs = new String(data,nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostOsFull = new String(data,nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			hostUserName = new String(data,nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			programJavaVersion = new String(data,nextStringOffset, myLength,"UTF-8");
			nextStringOffset += myLength +1;
			
			myLength = getStringLength(data,nextStringOffset);
			// The last field needs no offset advance because nothing is read after it.
			programJavaVendor = new String(data,nextStringOffset, myLength,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			 // The checked encoding exception is rethrown as DataFormatException so callers handle
			 // one exception type for any decode failure.
			 throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	/**
	 * 
	 * @return the byte array defined by the protocol
	 */
	@Override
	public byte[] getBytes() throws java.io.UnsupportedEncodingException {
		// All fields are converted first because their byte lengths, not their character counts,
		// size the array; a character such as é takes two bytes in UTF-8.
		byte[] localeBytes = locale.getBytes("UTF-8");
		byte[] userNameBytes = userName.getBytes("UTF-8");
		
		byte[] registeredUserNameBytes = registeredUserName.getBytes("UTF-8");
		byte[] registeredUserMailBytes = registeredUserMail.getBytes("UTF-8");

		byte[] hostIdBytes = hostId.getBytes("UTF-8");
		byte[] hostNameBytes = hostName.getBytes("UTF-8");
		byte[] hostDomainBytes = hostDomain.getBytes("UTF-8");
		byte[] hostOsBytes = hostOs.getBytes("UTF-8");
		byte[] hostOsFullBytes = hostOsFull.getBytes("UTF-8");
		byte[] hostUserNameBytes = hostUserName.getBytes("UTF-8");
		
		byte[] programJavaVersionBytes = programJavaVersion.getBytes("UTF-8");
		byte[] programJavaVendorBytes = programJavaVendor.getBytes("UTF-8");

		
		// Each field adds its byte length plus one for its zero terminator. encodeHeader also sets
		// headerLength, which the next line reads, so it must run before any field is written; for
		// program version "1.0" the header is 2+3+1+1 = 7 bytes.
		byte[] message = encodeHeader(MSG_TYPE_CLIENT_HELLO,
									localeBytes.length+1
									+userNameBytes.length+1							
									+registeredUserNameBytes.length+1
									+registeredUserMailBytes.length+1
									+hostIdBytes.length+1
									+hostNameBytes.length+1
									+hostDomainBytes.length+1
									+hostOsBytes.length+1
									+hostOsFullBytes.length+1
									+hostUserNameBytes.length+1
									+programJavaVersionBytes.length+1
									+programJavaVendorBytes.length+1);
		// addStringBytes returns the offset where the next field begins, which chains the writes
		// in exactly the order the byte[] constructor reads them.
		int nextOffset = headerLength;
		nextOffset = addStringBytes(localeBytes, message, nextOffset);
		nextOffset = addStringBytes(userNameBytes, message, nextOffset);
		nextOffset = addStringBytes(registeredUserNameBytes, message, nextOffset);
		nextOffset = addStringBytes(registeredUserMailBytes, message, nextOffset);
		nextOffset = addStringBytes(hostIdBytes, message, nextOffset);
		nextOffset = addStringBytes(hostNameBytes, message, nextOffset);
		nextOffset = addStringBytes(hostDomainBytes, message, nextOffset);
		nextOffset = addStringBytes(hostOsBytes, message, nextOffset);
		nextOffset = addStringBytes(hostOsFullBytes, message, nextOffset);
		nextOffset = addStringBytes(hostUserNameBytes, message, nextOffset);
		nextOffset = addStringBytes(programJavaVersionBytes, message, nextOffset);
		addStringBytes(programJavaVendorBytes, message, nextOffset);
		
		return message;
	}
	
	@Override
	public String toString() {
		return "ClientHelloMsg content:\n"+super.toString()+"\n\tlocale: "+locale+"\n\tuserName: "+userName
				+"\n\tregisteredUserName: "+registeredUserName+
				"\n\tregisteredUserMail: "+registeredUserMail+
				"\n\thostId: "+hostId+
				"\n\thostName: "+hostName+
				"\n\thostDomain: "+hostDomain+
				"\n\thostOs: "+hostOs+
				"\n\thostOsFull: "+hostOsFull+
				"\n\thostUserName: "+hostUserName+
				"\n\tprogramJavaVersion: "+programJavaVersion+
				"\n\tprogramJavaVendor: "+programJavaVendor;
	}
	
	/*********** getters for the different variables ***************/

	public String getUserName() {
		return userName;
	}
	public String getRegisteredUserName() {
		return registeredUserName;
	}
	public String getLocale() {
		return locale;
	}
	public String getRegisteredUserMail() {
		return registeredUserMail;
	}
	public String getHostId() {
		return hostId;
	}
	public String getHostName() {
		return hostName;
	}
	public String getHostDomain() {
		return hostDomain;
	}
	public String getHostOs() {
		return hostOs;
	}
	public String getHostOsFull() {
		return hostOsFull;
	}
	public String getHostUserName() {
		return hostUserName;
	}
	public String getProgramJavaVersion() {
		return programJavaVersion;
	}
	public String getProgramJavaVendor() {
		return programJavaVendor;
	}
	
	

}
