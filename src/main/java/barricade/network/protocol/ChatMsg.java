/*
 * Chat text addressed by a destination type: broadcast, everyone in the game, the sender's team,
 * or one recipient. The validating constructor checks the fields of an outgoing message. getBytes
 * writes them as zero-terminated UTF-8 strings after the message-code and destination bytes, and
 * the byte constructor reads them back in that order. A recipient id that is absent travels as an
 * empty string and decodes back to null.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class ChatMsg extends NetworkGameMsg
{
	public final static byte DEST_BROADCAST = (byte)1;
	public final static byte DEST_GAME_ALL = (byte)2;
	public final static byte DEST_GAME_TEAM = (byte)3;
	public final static byte DEST_UNICAST = (byte)4;
	
	/**
	 * Display text for toString; an unknown destination byte throws IllegalArgumentException.
	 */
	public static String destinationTypeToString(byte destinationType)
	{
	    switch (destinationType)
	    {
            case DEST_BROADCAST: { return "BROADCAST"; }
            case DEST_GAME_ALL: { return "GAME (ALL)"; }
            case DEST_GAME_TEAM: { return "GAME (TEAM)"; }
            case DEST_UNICAST: { return "UNICAST"; }
            default: { throw new IllegalArgumentException("Unknown destination type : " + destinationType); }
	    }
	}
	
    /**
     * Stays -1 until a constructor sets it.
     */
    private byte destinationType = -1;
    private String senderId;
    private String senderUserName;
    private String recipientId;
    private String text;
    
    public ChatMsg(byte destinationType, String senderId, String senderUserName, String recipientId, String text)
    {
        // Broadcast, game-all and game-team share one branch by falling through the empty blocks;
        // only unicast requires a recipient id that is not null and not empty.
        switch(destinationType)
        {
            case DEST_BROADCAST:
            {
            }
            case DEST_GAME_ALL:
            {
            }
            case DEST_GAME_TEAM:
            {
                this.recipientId = "";
                break;
            }
            case DEST_UNICAST:
            {
                if (recipientId == null)
                {
                    throw new IllegalArgumentException("Null recipientId id");
                }
                if (recipientId.length() == 0)
                {
                    throw new IllegalArgumentException("Empty recipient id");
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown destination type : " + destinationType);
            }
        }
        // For every destination type, the sender id, sender user name and text must all be
        // non-null and non-empty.
        if (senderId == null)
        {
            throw new IllegalArgumentException("Null sender id");
        }
        if (senderId.length() == 0)
        {
            throw new IllegalArgumentException("Empty sender id");
        }
        if (senderUserName == null)
        {
            throw new IllegalArgumentException("Null sender user name");
        }
        if (senderUserName.length() == 0)
        {
            throw new IllegalArgumentException("Empty sender user name");
        }
        if (text == null)
        {
            throw new IllegalArgumentException("Null text");
        }
        if (text.length() == 0)
        {
            throw new IllegalArgumentException("Empty text");
        }
        
        this.destinationType = destinationType;
        this.senderId = senderId;
        this.senderUserName = senderUserName;
        this.recipientId = recipientId;
        this.text = text;
    }
    
	public ChatMsg(byte[] receivedBytes) throws DataFormatException
	{
		// The first byte must equal 10.
		if (receivedBytes[0] != 10)
		{
			String errorMessage = "Not a valid chat msg: received : " +  receivedBytes[0] + " but was expecting : " + 10;
			throw new DataFormatException(errorMessage);
		}
		try
		{
			int index = 1;    
			// The destination byte is stored without checking it against the four known types;
			// toString throws IllegalArgumentException for any other value.
			this.destinationType = receivedBytes[index];
			index++;
			int stringLength = getStringLength(receivedBytes, index);
			this.senderId = new String(receivedBytes, index, stringLength, "UTF-8");
			// Each +1 skips the zero byte written after a string, which puts index on the next
			// field.
			index += stringLength + 1;
			stringLength = getStringLength(receivedBytes, index);
			this.senderUserName = new String(receivedBytes, index, stringLength, "UTF-8");
			index += stringLength + 1;
			stringLength = getStringLength(receivedBytes, index);
			this.recipientId = new String(receivedBytes, index, stringLength, "UTF-8");
			// An empty recipient field decodes to null, and getBytes writes null back as an empty
			// field.
			if (recipientId.length() == 0)
			{
			    recipientId = null;
			}
			index += stringLength + 1;
			stringLength = getStringLength(receivedBytes, index);
			// The text is the last field, so index is not moved past it.
			this.text = new String(receivedBytes, index, stringLength, "UTF-8");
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
			outputStream.write(MSG_TYPE_CHAT);
			outputStream.write(this.destinationType);
			outputStream.write((String.valueOf(this.senderId)).getBytes("UTF-8"));
			outputStream.write(0);
			outputStream.write((String.valueOf(this.senderUserName)).getBytes("UTF-8"));
			outputStream.write(0);
			// A null recipient writes no characters, but the zero terminator below is always
			// written, so four strings are always present. A broadcast from id "s", name "u", text
			// "hi" encodes as [code, 1, 's', 0, 'u', 0, 0, 'h', 'i', 0].
			if (recipientId != null)
			{
			    outputStream.write((String.valueOf(this.recipientId)).getBytes("UTF-8"));
			}
			outputStream.write(0);
			outputStream.write((String.valueOf(this.text)).getBytes("UTF-8"));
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
		String string = "ChatMsg content: ";
        string += "\n\tdestinationType: " + destinationTypeToString(this.destinationType);
        string += "\n\tsenderId: " + this.senderId;
        string += "\n\tsenderUserName: " + this.senderUserName;
        string += "\n\trecipientId: " + this.recipientId;
        string += "\n\ttext: " + this.text;
		return string;
	}
	
	public byte getDestinationType()
	{
    	return destinationType;
	}
	
	public String getSenderId()
	{
	    return senderId;
	}
	
	public String getSenderUserName()
	{
	    return senderUserName;
	}
	
	/**
	 * Returns null when the message has no recipient, as when it was decoded from an empty field.
	 */
	public String getRecipientId()
	{
	    return recipientId;
	}
	
	public String getText()
	{
	    return text;
	}
}
