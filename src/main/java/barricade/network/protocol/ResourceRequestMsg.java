/*
 * Encodes and decodes a request for a resource identified by a long checksum. The layout is the
 * MSG_TYPE_RESOURCE_REQUEST byte, the checksum as UTF-8 decimal text, then a 0x0 byte. The
 * byte-array constructor reads it back, so a checksum of -42 travels as the type byte, '-', '4',
 * '2', 0x0.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Class for ResourceRequestMsg sent through the network in an unified format.
 */
public class ResourceRequestMsg extends NetworkGameMsg
{
    private long resourceChecksum = -1;
    
    public ResourceRequestMsg(long resourceChecksum) {
        super();
        this.resourceChecksum = resourceChecksum;
    }


    public ResourceRequestMsg(byte[] data) throws DataFormatException {
        super();

        // A first byte naming another message type is rejected. An empty array throws
        // ArrayIndexOutOfBoundsException at this index instead.
        if (data[0] != MSG_TYPE_RESOURCE_REQUEST) {
            throw new DataFormatException(
                "Not a valid resource request msg: received : " + data[0] +
                    " but was expecting : " + MSG_TYPE_RESOURCE_REQUEST);
        }

        // Decode the fields of the message from the data byte array.
        try {
            int fieldStart = 1;
            // The digits start right after the type byte. Their length, as getStringLength reports
            // it, limits the text passed to the Long parse.
            int fieldLength = getStringLength(data, fieldStart);
            String checksumStr = new String(data, fieldStart, fieldLength, "UTF-8");
            // Non-numeric text, or a value outside the long range, propagates
            // NumberFormatException rather than DataFormatException.
            resourceChecksum = new Long(checksumStr);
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
            stream.write(MSG_TYPE_RESOURCE_REQUEST);

            // Write the resource checksum.
            stream.write(new Long(resourceChecksum).toString().getBytes("UTF-8"));
            // Ends the checksum field so the receiving side can measure it with getStringLength.
            stream.write((byte)0x0);

            return stream.toByteArray();
        }
        catch (IOException e) {
            // Needed because OutputStream.write(byte[]) declares IOException. It is rewrapped as
            // the UnsupportedEncodingException this method declares.
            throw new UnsupportedEncodingException("IOException: " + e.getMessage());
        }
    }


    public String toString() {
        String result = "ResourceGetMsg content: ";
        result += "\n\tresourceChecksum: " + resourceChecksum;
        return result;
    }

    public long getResourceChecksum() { return resourceChecksum; }
}
