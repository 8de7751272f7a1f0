/*
 * Request that carries an admin password. It is encoded as one message-code byte, the password in
 * UTF-8 and a zero terminator; the byte constructor reverses this, and getAdminPassword returns
 * the result.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class BecomeAdminMsg extends NetworkGameMsg
{
	private String adminPassword;

	public BecomeAdminMsg(String adminPassword)
	{
		this.adminPassword = adminPassword;
	}

	public BecomeAdminMsg(byte[] receivedBytes) throws DataFormatException
	{
		// The first byte must equal 28; anything else is rejected before the password is read.
		if (receivedBytes[0] != 28)
		{
			String errorMessage = "Not a valid become admin msg: received : " + receivedBytes[0] + " but was expecting : " + 28;
			throw new DataFormatException(errorMessage);
		}
		
		try
		{
			int index = 1;
			// The password is read from index 1 up to the zero byte that getBytes writes after it.
			int stringLength = getStringLength(receivedBytes, index);
			this.adminPassword = new String(receivedBytes, index, stringLength, "UTF-8");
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
			outputStream.write(MSG_TYPE_BECOME_ADMIN);
			outputStream.write(this.adminPassword.getBytes("UTF-8"));
			outputStream.write(0);
			return outputStream.toByteArray();
		}
		catch(IOException e)
		{
			// The IOException is rethrown as UnsupportedEncodingException so getBytes keeps the
			// single checked exception that its override declares.
			throw new UnsupportedEncodingException("IOException: " + e.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		String string = "BecomeAdminMsg content: ";
		string += "\n\tadminPassword: " + this.adminPassword; 
		return string;
	}

	public String getAdminPassword()
	{
		return adminPassword;
	}

}
