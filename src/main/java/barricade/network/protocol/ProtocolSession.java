/*
 * Defines the full-duplex contract of a game connection: sending and receiving NetworkGameMsg
 * objects, optionally capped to a protocol version, plus address, timeout and activity-timestamp
 * queries. Each message carries a priority byte. Low-priority sends, and a background thread that
 * sorts incoming messages by that byte, come into play only after enablePriorityHandling has been
 * called. RawSocketSession implements this contract over a raw socket.
 */
package barricade.network.protocol;

import java.io.IOException;
import java.net.SocketException;

/**
 * Common abstract (pure) class for a protocol users as
 * it's designed to highlight the fact everything is full
 * duplex.
 */
public interface ProtocolSession
{
    /**
     * Priority byte that sendLowPriority puts on the wire with the message.
     */
    public static final byte PRIORITY_2 = 1;

    /**
     * Priority byte used by the plain send methods. A session without priority handling rejects
     * any received message whose byte differs from it.
     */
    public static final byte PRIORITY_1 = 1;

    /**
     * Send a message to the network socket.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public void send(NetworkGameMsg msg) throws IOException;

    /**
     * Like send(msg), but maxDemandedVersion caps the protocol version the message is encoded in;
     * RawSocketSession hands it to NetworkGameMsg.getBytes.
     */
    public void send(NetworkGameMsg msg, short maxDemandedVersion) throws IOException;

    /**
     * Receive a message from the network socket.
     * @throws Exception Thrown if something goes wrong during the receive.
     * Note: can be rethrown exception by listener thread.
     */
    public NetworkGameMsg receive() throws Exception;

    /**
     * Close the session with the remote party.
     * @throws IOException Thrown by the underlying socket close method.
     */
    public void close() throws IOException;

    /**
     * Return the remote address the socket is connected to as
     * a string "ip address:port".
     */
    public String getRemoteAddress();

    /**
     * Return the ip address remote socket is connected to.
     */
    public String getRemoteIp();

    /**
     * Return the tcp port in use by the remote socket for the session.
     */
    public int getRemoteTcpPort();

    /**
     * Return the address of the local socket as a string "ip address:port".
     */
    public String getLocalAddress();

    /**
     * Return the ip address of the local socket as a string.
     */
    public String getLocalIp();

    /**
     * Return the tcp port in use by the local socket for the session.
     */
    public int getLocalTcpPort();

    /**
     * Return the the timestamp of the last send activity.
     */
    public long getLastSendTime();
    
    /** 
     * Return the the timestamp of the last receive 
     */
    public long getLastReceiveTime();

    /**
     * Send low priority message to the network socket.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public void sendLowPriority(NetworkGameMsg msg) throws IOException;
    /**
     * Version-capped variant of sendLowPriority. In RawSocketSession it throws
     * IllegalStateException unless priority handling is enabled.
     */
    public void sendLowPriority(NetworkGameMsg msg, short maxDemandedVersion)
    throws IOException;

    /**
     * Enable priority handling. This enables a seperated thread to
     * receive all incoming message and prioritize them.
     */
    public void enablePriorityHandling();

    /**
     * Return true if priority handling is enabled.
     */
    public boolean isPriorityHandlingEnabled();

    /**
     * Set socket timeout so if the socket read is waiting for more than
     * timeout milli secs the socket thows an exception.
     */
    public void setSoTimeout(int timeoutMilliSecs) throws SocketException;

    /**
     * Return the socket timeout.
     */
    public int getSoTimeout() throws SocketException;
}
