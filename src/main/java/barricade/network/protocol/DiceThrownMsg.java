/*
 * Carries a single dice value as a message. The byte array is the dice-thrown type byte followed
 * by the value as decimal UTF-8 text and a zero byte. getBytes builds it and the byte[]
 * constructor checks the type byte before parsing the value back.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * A message carrying the value of a thrown dice.
 */
public class DiceThrownMsg extends NetworkGameMsg {

	private int diceValue = -1;

	/***************** constructor *********************/

	public DiceThrownMsg(int diceValue) {
		this.diceValue = diceValue;
	}

	/************** coding and decoding ****************/

	public DiceThrownMsg(byte[] data) throws DataFormatException {
		// Only the first byte is checked; any other type is rejected with DataFormatException
		// before any text is read.
		if (data[0] != MSG_TYPE_DICE_THROWN) {
			throw new DataFormatException("Not a valid dice thrown msg: received : " + data[0] + " but was expecting : " + MSG_TYPE_DICE_THROWN);
		}

		try {
			int nextStringOffset = 1;

			int myLength = getStringLength(data, nextStringOffset);
			String tempString = new String(data, nextStringOffset, myLength, "UTF-8");
			// A throw of 6 arrives as type byte, '6', 0, so getStringLength yields 1 and the text
			// "6" parses to 6; non-numeric text throws NumberFormatException.
			diceValue = Integer.valueOf(tempString);
			nextStringOffset += myLength + 1;
		} catch (UnsupportedEncodingException ue) {
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}

	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(MSG_TYPE_DICE_THROWN);

			// The value is not range-checked, so any int, including the default -1, is encoded as
			// it is.
			baos.write(String.valueOf(diceValue).getBytes("UTF-8"));
			baos.write(0);

			return baos.toByteArray();
		} catch (IOException e) {
			throw new UnsupportedEncodingException("IOException: " + e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "DiceThrownMsg content: " +
				"\n\tdiceValue: " + diceValue;
	}

	/****************** getters *********************/

	public int getDiceValue() {
		return diceValue;
	}


}
