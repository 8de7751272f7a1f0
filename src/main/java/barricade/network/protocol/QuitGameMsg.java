/*
 * Encodes and decodes a network message that carries one game version number as text. The
 * byte-array constructor expects MSG_TYPE_QUIT_GAME at position 0, followed by the number as UTF-8
 * decimal digits. getBytes writes that layout ending in a 0x0 byte, so version 12 travels as the
 * type byte, '1', '2', 0x0.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Class for QuitGameMsg sent through the network in an unified format.
 */
public class QuitGameMsg extends NetworkGameMsg
{
    private int gameVersion = -1;

    public QuitGameMsg(int gameVersion) {
        super();
        this.gameVersion = gameVersion;
    }


    public QuitGameMsg(byte[] data) throws DataFormatException {
        super();

        // Data whose first byte names another message type is rejected. An empty array throws
        // ArrayIndexOutOfBoundsException at this index instead.
        if (data[0] != MSG_TYPE_QUIT_GAME) {
            throw new DataFormatException(
                "Not a valid quit game msg: received : " + data[0] +
                    " but was expecting : " + MSG_TYPE_QUIT_GAME);
        }

        // Decode the fields of the message from the data byte array.
        try {
            int fieldStart = 1;
            // The digits begin right after the type byte, and getStringLength gives how many of
            // them to decode.
            int fieldLength = getStringLength(data, fieldStart);
            String versionStr =
                new String(data, fieldStart, fieldLength, "UTF-8");
            // A field that is not a decimal int surfaces as NumberFormatException, not
            // DataFormatException.
            gameVersion = new Integer(versionStr);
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
            stream.write(MSG_TYPE_QUIT_GAME);

            // Write the game's  gameVersion.
            stream.write(("" + gameVersion).getBytes("UTF-8"));
            // The terminator closes the text field that getStringLength measures on the receiving
            // side.
            stream.write((byte) 0x0);

            return stream.toByteArray();
        }
        catch (IOException e) {
            throw new UnsupportedEncodingException("IOException: " + e.getMessage());
        }
    }


    public String toString() {
        String result = "QuitGameMsg content: ";
        result += "\n\tgameVersion: " + gameVersion;
        return result;
    }

    public int getGameVersion() { return gameVersion; }
}
