/*
 * Encodes and decodes the request a client sends to create a game, holding a board checksum, a
 * game name, a move-help flag and an access password. Unlike the hello messages it has no
 * versioned header. The byte array is one type byte, then the checksum as decimal UTF-8 text, the
 * name, one flag byte and the password, with every text ending in a zero byte. getBytes writes
 * that layout and the byte[] constructor reads it back in the same order.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * This class is sent to a server by a client who wants to create a new game on a server.
 */
public class CreateGameMsg extends NetworkGameMsg {

	private long      boardChecksum   = 0L;
	private String    name            = null;
	private boolean   moveHelpAllowed = true; 
	private String    accessPassword  = "";

	public CreateGameMsg(long boardChecksum, String name, boolean moveHelpAllowed, String accessPassword) {
		this.boardChecksum = boardChecksum;
		this.name = name;
		this.moveHelpAllowed = moveHelpAllowed;
		this.accessPassword = accessPassword;
	}
		
	/********************** coding and decoding ******************************/

	public CreateGameMsg(byte[] data) throws DataFormatException {
		if (data[0] != MSG_TYPE_CREATE_GAME) {
			throw new DataFormatException("Not a valid create game msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_CREATE_GAME);
		}
		try {
			int nextStringOffset = 1;
			
			int myLength      = getStringLength(data,nextStringOffset);
			String tempString = new String(data,nextStringOffset,myLength,"UTF-8");
			// The checksum travels as text, so 12345 becomes five digit bytes and a zero. Text
			// that is not a number makes Long throw NumberFormatException, which is not converted
			// here.
			boardChecksum     = new Long(tempString).longValue();
			nextStringOffset += myLength+1;

			myLength = getStringLength(data,nextStringOffset);
			name = new String(data,nextStringOffset,myLength,"UTF-8");
			nextStringOffset += myLength+1;

			// Only the value 1 means true; any other byte reads as false. The flag has no
			// terminator, so the offset moves by exactly one.
			if (data[nextStringOffset] == ((byte)1)) moveHelpAllowed = true;
			else moveHelpAllowed = false;
			nextStringOffset++;

			myLength = getStringLength(data,nextStringOffset);
			accessPassword = new String(data,nextStringOffset,myLength,"UTF-8");
		
			nextStringOffset += myLength+1;
		} catch (UnsupportedEncodingException e) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	/**
	 * 
	 * @return the byte array defined by the protocol
	 */
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			// ByteArrayOutputStream grows as needed, so no length is computed up front; name and
			// accessPassword must be non-null here because getBytes is called on them directly.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			baos.write(MSG_TYPE_CREATE_GAME);
		
			baos.write(new Long(getBoardChecksum()).toString().getBytes("UTF-8"));
			baos.write(0);
			
			baos.write(getName().getBytes("UTF-8"));
			baos.write(0);
			
			baos.write(isMoveHelpAllowed() ? 1 : 0);
			
			baos.write(getAccessPassword().getBytes("UTF-8"));
			baos.write(0);
			
			return baos.toByteArray();
		} catch (IOException e) {
			// write declares IOException, so it is wrapped to fit the UnsupportedEncodingException
			// that getBytes declares.
			throw new UnsupportedEncodingException("IOException: "+e.getMessage());
		}
	}
	
	@Override
	public String toString() {
		return "CreateGameMsg content: " +
				"\n\tboardChecksum: "+ boardChecksum +
				"\n\tname: "         + name +
				"\n\tmoveHelpAllowed: "+ moveHelpAllowed +
				"\n\taccessPassword: "+ accessPassword;
	}

	/**************************** getters for the different variables *******************************/
	
	public long getBoardChecksum() {
		return boardChecksum;
	}
	
	public String getName() {
		return name;
	}

	public boolean isMoveHelpAllowed() {
		return moveHelpAllowed;
	}

	public String getAccessPassword() {
		return accessPassword;
	}


}
