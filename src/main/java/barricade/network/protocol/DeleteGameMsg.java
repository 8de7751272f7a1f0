/*
 * Encodes and decodes a request to delete the game with a given version number. The byte array is
 * the delete-game type byte followed by the version as decimal UTF-8 text and a zero byte.
 * getBytes writes it, and the byte[] constructor checks the type byte and parses the number back.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * A message asking for the deletion of the game with the given version.
 */
public class DeleteGameMsg extends NetworkGameMsg {

	
	private int gameVersion = -1;
	
	/***************** constructor *********************/
	
	public DeleteGameMsg(int gameVersion) {
		this.gameVersion = gameVersion;
	}

	/************** coding and decoding ****************/
	
	public DeleteGameMsg(byte[] data) throws DataFormatException {
		if (data[0] != MSG_TYPE_DELETE_GAME) {
			throw new DataFormatException("Not a valid delete game msg: received : "+data[0]+" but was expecting : "+MSG_TYPE_DELETE_GAME);
		}

		try {
			int nextStringOffset = 1;
			
			int myLength = getStringLength(data,nextStringOffset);
			String tempString = new String(data,nextStringOffset,myLength,"UTF-8");
			// Non-numeric text makes Integer.valueOf throw NumberFormatException, which is not
			// turned into DataFormatException.
			gameVersion = Integer.valueOf(tempString).intValue();
			nextStringOffset += myLength+1;
		}catch (UnsupportedEncodingException ue) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(MSG_TYPE_DELETE_GAME);

			// The default -1 encodes as the characters '-' and '1', giving a 4-byte message: type
			// byte, '-', '1', 0.
			baos.write(String.valueOf(gameVersion).getBytes("UTF-8"));
			baos.write(0);

			return baos.toByteArray();		
		} catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: "+e.getMessage());
		}
	}
	
	@Override
	public String toString() {
		return "DeleteGameMsg content: "+
				"\n\tgameVersion: "+gameVersion;
	}
	
	/****************** getters *********************/
	
	public int getGameVersion() {
		return gameVersion;
	}
	
	
}
