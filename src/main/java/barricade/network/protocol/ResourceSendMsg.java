/*
 * Carries a resource over the network as a checksum, a file name and the raw contents. getBytes
 * writes the MSG_TYPE_RESOURCE_SEND byte, the checksum as UTF-8 decimal text, 0x0, the file name
 * in UTF-8, 0x0, then the contents unchanged. The byte-array constructor reads the two text fields
 * with getStringLength and takes every remaining byte as the contents. The contents therefore need
 * no terminator and can be of any length, including zero.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 * Class for ResourceSendMsg sent through the network in an unified format.
 */
public class ResourceSendMsg extends NetworkGameMsg
{
    private long resourceChecksum = -1;
    private String fileName = null;
    /**
     * The constructor stores the caller's array and getResourceData returns the same array, so
     * changes on either side are seen by this message.
     */
    private byte[] resourceData = null;
    
    public ResourceSendMsg(long resourceChecksum, String fileName, byte[] resourceData) {
        super();
        this.resourceChecksum = resourceChecksum;
        this.fileName = fileName;
        this.resourceData = resourceData;
    }


    public ResourceSendMsg(byte[] data) throws DataFormatException {
        super();

        // A first byte naming another message type is rejected; an empty array fails at this index
        // instead.
        if (data[0] != MSG_TYPE_RESOURCE_SEND) {
            throw new DataFormatException(
                "Not a valid resource send msg: received : " + data[0] +
                    " but was expecting : " + MSG_TYPE_RESOURCE_SEND);
        }

        // Decode the fields of the message from the data byte array (including the filename).
        try {
            int fieldStart = 1;
            int fieldLength = getStringLength(data, fieldStart);
            String checksumStr = new String(data, fieldStart, fieldLength, "UTF-8");
            // A checksum that is not decimal text in the long range propagates
            // NumberFormatException rather than DataFormatException.
            resourceChecksum = new Long(checksumStr);
            // Skips the checksum text plus its 0x0 terminator to reach the file name.
            fieldStart += fieldLength + 1;
            fieldLength = getStringLength(data, fieldStart);
	    	fileName = new String(data, fieldStart, fieldLength, "UTF-8");
            
	    	// Store the rest of the data as byte array.
	    	fieldStart += fieldLength + 1;
	    	// Everything after the name's terminator is the contents. For a 10-byte data array
	    	// with fieldStart 7, resourceData gets 3 bytes; fieldStart equal to data.length gives
	    	// an empty array.
	    	resourceData = new byte[data.length - fieldStart];
	    	try {
	    	    System.arraycopy(data, fieldStart, resourceData, 0, resourceData.length);
	    	}
	    	catch (Exception e) {
	    		// Copy failures are reported as DataFormatException carrying the original
	    		// exception's class name and message.
	    		throw new DataFormatException(e.getClass().getName() + " : " +
	    				e.getMessage());
	    	}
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
            stream.write(MSG_TYPE_RESOURCE_SEND);

            // Write the resource checksum.
            stream.write(new Long(getResourceChecksum()).toString().getBytes("UTF-8"));
            stream.write((byte)0x0);

            // Write the filename
            stream.write(getFileName().getBytes("UTF-8"));
            // This is the second terminator. The contents that follow get no length prefix and no
            // terminator, since the decoder takes all remaining bytes.
            stream.write((byte)0x0);

            // Write the rest of the data as bytes.
            stream.write(getResourceData());
            
            return stream.toByteArray();
        }
        catch (IOException e) {
            // Needed because OutputStream.write(byte[]) declares IOException. It is rewrapped as
            // the UnsupportedEncodingException this method declares.
            throw new UnsupportedEncodingException("IOException: " + e.getMessage());
        }
    }


    public String toString() {
        String result = "ResourceSendMsg content: ";
        result += "\n\tresourceChecksum: " + getResourceChecksum();
        result += "\n\tfileName: " + getFileName();
        // Shows only the length of the contents, not the bytes themselves.
        result += "\n\tresouceData size: " + getResourceData().length + " bytes";
        return result;
    }

    public long getResourceChecksum() { return resourceChecksum; }
    public String getFileName() { return fileName; }
    public byte[] getResourceData() { return resourceData; }
}
