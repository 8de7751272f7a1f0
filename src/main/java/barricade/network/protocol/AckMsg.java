/*
 * Base for acknowledgement messages that carry a success flag and a numeric error code. Subclasses
 * build the wire header with encodeHeader, put their own data after it, and parse it back with
 * decodeHeader, which returns where their own data begins. The header is one message-code byte,
 * one ok byte (1 or 0), then the error code as decimal UTF-8 text followed by a zero byte.
 */
package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public abstract class AckMsg extends NetworkGameMsg
{
	protected boolean ok;
	protected int errorCode;
	/**
	 * Offset where the header ends; encodeHeader sets it, and subclasses store the value
	 * decodeHeader returns.
	 */
	protected int headerLength;

	// error codes
	public final static int ACK_OK = 0;
	public final static int ERROR_UNKNOWN = 1;
	public final static int ERROR_SERVER_DISCONNECTED = 2;
	public final static int ERROR_DUPLICATE_GAME_NAME = 3;
	public final static int ERROR_UNAUTHORIZED_BOARD_ON_CLIENT = 4;
	public final static int ERROR_UNAUTHORIZED_TEAM_GAME_ON_CLIENT = 5;
	public final static int ERROR_UNAUTHORIZED_BOARD_ON_SERVER = 6;
	public final static int ERROR_TOO_MUCH_GAMES = 7;
	public final static int ERROR_WRONG_ACCESS_PASSWORD = 8;
	public final static int ERROR_BAD_TEAM_PARAMETERS = 9;
	public final static int ERROR_WRONG_ADMIN_PASSWORD = 10;
	public final static int ERROR_TOO_MUCH_ADMIN_ATTEMPTS = 11;
	
	/**
	 * Turns an error code into display text for toString; a value without a case gets the default
	 * text instead of an exception.
	 */
	public static String errorCodeToString(int errorCode)
	{
	    switch(errorCode)
	    {
	    case(ACK_OK) : return "OK";
	    
	    case(ERROR_UNKNOWN) : return "UNKNOWN ERROR";
	    case(ERROR_SERVER_DISCONNECTED) : return "SERVER DISCONNECTED";
	    case(ERROR_DUPLICATE_GAME_NAME) : return "DUPLICATE GAME NAME";
	    case(ERROR_UNAUTHORIZED_BOARD_ON_CLIENT) : return "UNAUTHORIZED BOARD ON CLIENT";
	    case(ERROR_UNAUTHORIZED_BOARD_ON_SERVER) : return "UNAUTHORIZED BOARD ON SERVER";
	    case(ERROR_TOO_MUCH_GAMES) : return "TOO MUCH GAMES";
	    case(ERROR_WRONG_ACCESS_PASSWORD) : return "WRONG ACCESS PASSWORD";
	    case(ERROR_WRONG_ADMIN_PASSWORD) : return "WRONG ADMIN PASSWORD";
	    case(ERROR_TOO_MUCH_ADMIN_ATTEMPTS) : return "TOO MUCH ADMIN ATTEMPTS";
	    
	    default:
	    {
	        return "!!! UNKNOWN ERROR CODE !!!";
	    }
	    }
	}
	
	/**
	 * Starts with ok false and ACK_OK; BecomeAdminAckMsg calls this implicitly and then overwrites
	 * both fields, either directly or by decoding.
	 */
	protected AckMsg()
	{
		this.ok = false;
		this.errorCode = ACK_OK;
	}
	
	protected AckMsg(boolean ok, int errorCode)
	{
		this.ok = ok;
		this.errorCode = errorCode;
	}
	
	/**
	 * Sizes the array for the header plus additionalDataSize bytes, which the caller fills in
	 * after headerLength. For errorCode 8 the text "8" is one byte, so the array holds 2 + 1 + 1 +
	 * additionalDataSize bytes. The slot after the text stays zero because Java arrays start
	 * zeroed.
	 */
	public byte[] encodeHeader(byte messageCode, int additionalDataSize) throws UnsupportedEncodingException
	{
		byte[] errorCodeBytes = Integer.toString(this.errorCode).getBytes("UTF-8");
		byte[] bytes = new byte[2 + errorCodeBytes.length + 1 + additionalDataSize];
		
		int index = 0;
		bytes[index] = messageCode;
		index++;
		bytes[index] = this.ok ? (byte)1 : (byte)0;
		index++;
		index = addStringBytes(errorCodeBytes, bytes, index);
		this.headerLength = index;
		
		return bytes;
	}

	/* return the index of array where the header ends */
	public int decodeHeader(byte[] messageCodes, byte[] receivedBytes) throws DataFormatException
	{
		// The message is accepted if its first byte matches any one of the allowed codes;
		// otherwise the DataFormatException lists every expected code.
		boolean isCodeCorrect = false; 
		for(int i = 0; i < messageCodes.length; i++)
			if(messageCodes[i] == receivedBytes[0])
			{
				isCodeCorrect = true;
				break;
			}
		
		if(isCodeCorrect == false)
		{
			String expectedMessageCodesString = "";
			for(byte messageCode: messageCodes)
				expectedMessageCodesString += (messageCode + " ");
			
			String errorMessage = "Not a valid ack msg: received : " +  receivedBytes[0] + " but was expecting : " + expectedMessageCodesString;
			throw new DataFormatException(errorMessage);
		}
		try
		{
			int index = 1;
			// Any byte other than 1 decodes as not ok.
			this.ok = receivedBytes[index] == 1;
			index++;
			int stringLength = getStringLength(receivedBytes, index);
			String errorCodeString = new String(receivedBytes, index, stringLength, "UTF-8");
			// Error text that is not a decimal integer raises NumberFormatException, not
			// DataFormatException.
			this.errorCode = new Integer(errorCodeString);
			// Skips the error text and its zero terminator: with "8" starting at index 2 the
			// result is 2 + 1 + 1 = 4.
			return index + (stringLength + 1);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}
	
	public boolean isOk()
	{
		return ok;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	@Override
	public String toString()
	{
		String string;
		string = "\tok: " + isOk();
		string += "\n\terrorCode: " + errorCodeToString(getErrorCode());
		
		return string;
	}
	
}
