/*
 * Carries a state-machine event number. It is encoded as one message-code byte, then the event as
 * decimal UTF-8 text and a zero terminator. The byte constructor reads the number back, and
 * toString names it through GameClientStateMachine.eventToString.
 */
package barricade.network.protocol;

import barricade.network.common.GameClientStateMachine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class ChangeStateMsg extends NetworkGameMsg
{
	/**
	 * Holds -1 only until a constructor sets it.
	 */
	private int event = -1;
	
	public ChangeStateMsg(int event)
	{
		this.event = event;
	}
	
	
	public ChangeStateMsg(byte[] receivedBytes) throws DataFormatException
	{
		// The first byte must equal 13.
		if (receivedBytes[0] != 13)
		{
			String errorMessage = "Not a valid change state msg: received : " +  receivedBytes[0] + " but was expecting : " + 13;
			throw new DataFormatException(errorMessage);
		}
		try
		{
			int index = 1;
			int stringLength = getStringLength(receivedBytes, index);
			String eventString = new String(receivedBytes, index, stringLength, "UTF-8");
			// Text that is not a decimal integer raises NumberFormatException, which is not
			// converted to DataFormatException.
			this.event = new Integer(eventString);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}
	
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException
	{
		try 
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			outputStream.write(MSG_TYPE_CHANGE_STATE);
			// For event 3 this writes the code byte, then '3', then 0, which is three bytes in
			// all.
			String eventString = (new Integer(this.event)).toString();
			outputStream.write(eventString.getBytes("UTF-8"));
			outputStream.write(0);
			return outputStream.toByteArray();
		}
		catch(IOException e)
		{
			throw new UnsupportedEncodingException("IOException: " + e.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		String string = "ChangeStateMsg content: ";
		string += "\n\tevent: " + GameClientStateMachine.eventToString(this.event); 
		return string;
	}
	
	public int getEvent()
	{
		return this.event;
	}
}
