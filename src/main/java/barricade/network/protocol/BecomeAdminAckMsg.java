/*
 * Reply to a request to become admin. The no-argument constructor builds a success, the int
 * constructor builds a failure limited to the unknown, wrong-admin-password and
 * too-many-admin-attempts codes, and the byte constructor decodes a received reply. The encoding
 * is the bare AckMsg header with no extra data.
 */
package barricade.network.protocol;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class BecomeAdminAckMsg extends AckMsg
{
	public BecomeAdminAckMsg()
	{
		this.ok = true;
		this.errorCode = ACK_OK;
	}

	public BecomeAdminAckMsg(int errorCode)
	{
		this.ok = false;
		
		// ACK_OK is refused here so a failure never carries the success code.
		switch(errorCode)
		{
			case ACK_OK:
			{
				throw new IllegalStateException("Use ok no parameters constructor instead");
			}
			case ERROR_UNKNOWN:
			case ERROR_WRONG_ADMIN_PASSWORD:
			case ERROR_TOO_MUCH_ADMIN_ATTEMPTS:
			{
				this.errorCode = errorCode;
				break;
			}
			default:
			{
				throw new IllegalStateException("Unknown error code: " + errorCode);
			}
		}
	}

	public BecomeAdminAckMsg(byte[] receivedBytes) throws DataFormatException
	{
		byte[] expectedMessageCodes = new byte[1];
		expectedMessageCodes[0] = MSG_TYPE_BECOME_ADMIN_ACK;
		// Only the become-admin-ack code is accepted as the first byte.
		this.headerLength = this.decodeHeader(expectedMessageCodes, receivedBytes);
	}
	
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException
	{
		return this.encodeHeader(MSG_TYPE_BECOME_ADMIN_ACK, 0);
	}
	
	@Override
	public String toString()
	{
		String string = "BecomeAdminAckMsg content:\n";
		string += super.toString();
		return string;
	}
}
