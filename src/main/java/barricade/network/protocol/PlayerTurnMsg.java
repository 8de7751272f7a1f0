/*
 * Encodes and decodes a network message that carries one player index as text. The byte-array
 * constructor expects the type byte MSG_TYPE_PLAYER_TURN at position 0, followed by the index as
 * UTF-8 decimal digits. getBytes writes the same layout and ends it with a 0x0 byte, so the two
 * are inverses: index 3 travels as the type byte, '3', 0x0.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Class for PlayerTurnMsg sent through the network in an unified format.
 */
public class PlayerTurnMsg extends NetworkGameMsg
{
    private int playerIndex = -1;
    
    public PlayerTurnMsg(int playerIndex) {
        super();
    	this.playerIndex = playerIndex;
    }

    
    public PlayerTurnMsg(byte[] data) throws DataFormatException {
        super();

        // Data whose first byte names another message type is rejected. An empty array fails at
        // this index with ArrayIndexOutOfBoundsException instead.
        if (data[0] != MSG_TYPE_PLAYER_TURN) {
            throw new DataFormatException(
                "Not a valid player turn msg: received : " + data[0] +
                    " but was expecting : " + MSG_TYPE_PLAYER_TURN);
        }

        // Decode the fields of the message from the data byte array.
        try {
            int fieldStart = 1;
            // The index text starts right after the type byte, at offset 1. Its length, as
            // getStringLength reports it within data, limits the bytes turned into a String.
            int fieldLength = getStringLength(data, fieldStart);
            String playerIndexStr =
                new String(data, fieldStart, fieldLength, "UTF-8");
            // Text that is not a decimal int propagates NumberFormatException from here, not
            // DataFormatException.
            playerIndex = new Integer(playerIndexStr);
            fieldStart += fieldLength + 1;

        }
        catch (UnsupportedEncodingException e) {
            throw new DataFormatException("UTF-8 is not supported by this jvm.");
        }
    }


    /**
     * Return the byte array representing this message to send.
     */
    public byte[] getBytes() throws UnsupportedEncodingException
    {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Write the id of this msg to the stream as one single byte.
            stream.write(MSG_TYPE_PLAYER_TURN);

            // Write the player's  playerIndex.
            stream.write(("" + playerIndex).getBytes("UTF-8"));
            stream.write((byte) 0x0);

            return stream.toByteArray();
        }
        catch (IOException e) {
            // The catch exists because OutputStream.write(byte[]) declares IOException. Any such
            // failure is reported as UnsupportedEncodingException, the one exception this method
            // declares.
            throw new UnsupportedEncodingException("IOException: " + e.getMessage());
        }
    }


    public String toString() {
        String result = "PlayerTurnMsg content: ";
        result += "\n\tplayerIndex: " + playerIndex;
        return result;
    }

    public int getPlayerIndex() { return playerIndex; }
}
