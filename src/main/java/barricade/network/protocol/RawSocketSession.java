/*
 * Frames NetworkGameMsg objects over a TCP socket. Each frame is eight ASCII hex digits giving the
 * payload length, one priority byte, then the payload from NetworkGameMsg.getBytes, decoded on
 * arrival by NetworkGameMsg.generateMsg. All sends pass through the synchronized sendWithPriority,
 * so frames from different threads never interleave. Without priority handling, receive reads
 * frames on the caller's thread. After enablePriorityHandling, run() on a listener thread reads
 * every frame, files the message into p1Queue or p2Queue by its priority byte and releases one
 * notifier permit per message, so receive blocks on the semaphore and takes from the queues. close
 * stops that thread before closing the socket, and lastReceiveTime tells callers how long a read
 * has been pending.
 */
package barricade.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

import tools.Misc;

/**
 * Implementation of the ProtocolSession over raw data sockets. Fully
 * thread-safe implementation.
 *
 * Priotity handling algorithm:
 * When enabled, a listener thread is analyzing all incoming messages to decide
 * wether messages are of p1 or p2 priority. It stores them in two different
 * thread-safe queues/vectors. Then receive calls just pick messages stored
 * or wait on a semaphore for incoming message to be stored. Those should be
 * unbounded queues/vectors.
 */
public class RawSocketSession implements ProtocolSession, Runnable
{
    /** Logger for messages. */
    private Logger logger = null;

    /** Raw socket used to connect to the remote party. */
    private Socket socket;

    /** Input stream to read bytes from the socket. */
    private InputStream input;

    /** Output stream to write bytes through the socket. */
    private OutputStream output;

    /** True, if priority handling is enabled. */
    private boolean priorityHandlingEnabled = false;

    /** Listener/priorizing thread. Null if priotityHandling is disabled. */
    private Thread listenerThread = null;

    /** Shutdown flag used to shutdown gracefully the listener thread. */
    private boolean shutdown = false;

    /** Incoming p1 priority messages. */
    private List p1Queue = null;

    /** Incoming p2 priority messages. */
    private List p2Queue = null;

    /** Semaphore for notifying incoming message aviability when read waited. */
    private Semaphore notifier = null;

    /** Exception raised by the listener thread if something abnormal happened. */
    private Exception listenerException = null;

    /** Used to avoid shutting down twice the socket. */
    private AtomicBoolean shuttingDown = new AtomicBoolean(false);

    /** Timestamp of last send. */
    private long lastSendTime = 0;
    
    /** Timestamp of last receive */
    private long lastReceiveTime = 0;

    /**
     * Takes an already connected socket and caches its streams. Priority handling stays off until
     * enablePriorityHandling is called, so receive reads on the calling thread.
     */
    public RawSocketSession(Logger logger, Socket socket) throws IOException
    {
        this.logger = logger;
        this.socket = socket;
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    /** Centralize method to engage shutdown and notifying if shutdown already started. */
    private boolean engageShutdown() {
        // Returns the previous flag value and sets it true in one atomic step. Only the first
        // close sees false and does the work; later or concurrent calls return without touching
        // the socket.
        return shuttingDown.getAndSet(true);
    }
    
    /**
     * Close the session with the remote party.
     * @throws IOException Thrown by the underlying socket close method.
     */
    public void close() throws IOException
    {
        // Proceeds only for the first caller since enablePriorityHandling last replaced the
        // shuttingDown flag.
        if (!engageShutdown()) {
            if (priorityHandlingEnabled) {
                logger.finest("Disabling prioriry handling sub-system for session " +
                              getRemoteAddress());
                // Shutdown the listener thread gracefully.
                shutdown = true;
                
                // Interrupt the listener thread only if not-current and ensure it's 
                // dead before returning, since this method is useful to leave 
                // the resources of a session to be ensured that the associated thread disappeared.
                // Usually, it's not expected to be called within the listener thread
                // but just in case we don't dead/wait on ourself.
                if (listenerThread != null) {
                	// When close runs on the listener thread itself, the wait is skipped, since
                	// polling isAlive on the current thread would never see it die.
                	long currentThreadId = Thread.currentThread().getId();
                	if (listenerThread.getId() != currentThreadId) {
	                	try {
	                		int timeout = 1; // seconds
	                    	int checkPeriod = 50; // milli-secs
	                    	// A 1 second timeout with 50 ms checks gives 1 * 1000 / 50 = 20 polls
	                    	// before the listener is forced.
	                    	int maxCheckAttempts = timeout * 1000 / checkPeriod;
	                    	int currentCheckAttempt = 0;
	                		while (listenerThread.isAlive()) {
	                			Thread.sleep(checkPeriod);
	                			// From the 20th poll on, on every poll while the thread is still
	                			// alive, the listener is interrupted and the socket closed.
	                			// Closing the socket makes a blocked read in receiveWithPriority
	                			// throw, which ends run().
	                			if (++currentCheckAttempt >= maxCheckAttempts) {
	                				logger.finest("Interrupting listener thread for session (" +
	                					     getRemoteAddress() + ") after" +
	                					     " having wait for its death during " + timeout + " seconds");
	                				listenerThread.interrupt();
	                				socket.close();
	                			}
	                		}
	                	}
	                	catch (InterruptedException e) {
	                		// Ignore exception since if we are reading on it it's not 
	                		// our problem anymore but the listener thread's problem.
	                		logger.finest("Error waiting for listener thread for session (" +
	                					     getRemoteAddress() + ")" + 
	                					     " to die : " + e.getClass().getName() + " : " +
	                					     e.getMessage());
	                	}
                	}
                }
                // Cleared only after the wait, so run() and receive still find the queues and
                // semaphore while the thread winds down.
                listenerThread = null;
                priorityHandlingEnabled = false;
                socket.close();
            }
            else {
                // With no listener thread nothing else reads the socket, so closing it is all that
                // is needed.
                socket.close();
            }
        }
    }

    /**
     * Send a message to the network socket.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public synchronized void send(NetworkGameMsg msg) throws IOException {
        // Encodes with the current protocol version and the ordinary priority byte.
        send(msg, ProtocolVersion.getCurrentVersion());
    }

    /**
     * Send a message to the network socket in demanded max protocol version.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public synchronized void send(NetworkGameMsg msg, short maxDemandedVersion)
    throws IOException
    {
        // Ordinary sends always carry PRIORITY_1, the only byte receive accepts when priority
        // handling is off.
        sendWithPriority(msg, maxDemandedVersion, PRIORITY_1);
    }

    /**
     * Set socket timeout so if the socket read is waiting for more than
     * timeout milli secs the socket thows an exception.
     */
    public void setSoTimeout(int milliSecs) throws SocketException {
        // Applies to every read on this socket. With priority handling on, it bounds the
        // listener's reads, and a timeout ends run() with the resulting exception, which receive
        // then rethrows.
        socket.setSoTimeout(milliSecs);
    }

    /**
     * Return the socket timeout.
     */
    public int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    /**
     * Receive a message from the network socket along with its
     * associated high/low priority.
     * @throws IOException Thrown if something goes wrong during the receive.
     */
    public MessageWithPriority receiveWithPriority()
        throws IOException, ClassNotFoundException, DataFormatException,
               NotSupportedOldVersionPDUException
    {
        // Counts bytes filled so far. A socket read may return fewer bytes than asked, so the
        // header and payload reads each loop until their buffer is full.
        int alreadyReadCnt = 0;
        
        // Timestamp of the start of the pending receive
        lastReceiveTime = System.currentTimeMillis();
        
        // The size header is 8 hexadecimal characters.
        byte[] sizeBuf = new byte[Long.SIZE / Byte.SIZE];

        // Read the buffer from the socket.
        while(alreadyReadCnt < sizeBuf.length) {
            // Reads into the unfilled tail of sizeBuf, whose length is Long.SIZE / Byte.SIZE = 64
            // / 8 = 8.
            int bytesReadThisVolley = input.read(sizeBuf, alreadyReadCnt, sizeBuf.length - alreadyReadCnt);
            if (bytesReadThisVolley == -1) {
            	// No more data: signal that by resetting timestamp
            	lastReceiveTime = 0;
                // End of stream in the middle of the header fails the receive. lastReceiveTime is
                // cleared first, so getLastReceiveTime stops reporting a pending read.
                throw new IOException("no more data");
            }
            alreadyReadCnt += bytesReadThisVolley;
        }

        // Read the priority byte.
        // Set the number of bytes to read to be the size of the byte array (byte = 1)
        byte[] priorityBuf = new byte[1];

        // Read the buffer from the socket.
        if (input.read(priorityBuf, 0, 1) == -1) {
        	// No more data: signal that by resetting timestamp
        	lastReceiveTime = 0;
        	// A one-byte read returns either -1 or that byte, so no loop is needed here.
        	throw new IOException("no more data");
        }

        byte priority = priorityBuf[0];

        // Compute the buffer size expected.
        int bufSize;
        try {
            // Parses the header as hexadecimal: "0000001a" gives 26. Text that is not hex, or a
            // value above 7fffffff such as "ffffffff", throws NumberFormatException, which becomes
            // DataFormatException.
            bufSize = Integer.parseInt(new String(sizeBuf, "US-ASCII"), 16);
        }
        catch (NumberFormatException e) {
            lastReceiveTime = 0;
            throw new DataFormatException("Invalid packet size header.");
        }
        // A header such as "-0000001" parses to -1, so negative sizes are rejected here.
        if (bufSize < 0) {
            lastReceiveTime = 0;
            throw new DataFormatException("Invalid packet size : " + bufSize);
        }

        // Read the packet progressively so memory grows with the data received.
        try {
            // Caps the buffers at 8192 bytes, so a large size header does not allocate its full
            // size before any payload arrives. A size of 0 gives an empty chunk, skips the loop
            // and hands an empty array to generateMsg.
            int chunkSize = Math.min(bufSize, 8192);
            ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
            byte[] chunk = new byte[chunkSize];
            alreadyReadCnt = 0;

            // Read the buffer from the socket.
            while(alreadyReadCnt < bufSize) {
                // Never asks for more than the bytes still owed, so the next frame's header stays
                // in the stream.
                int bytesReadThisVolley = input.read(chunk, 0, Math.min(chunk.length, bufSize - alreadyReadCnt));
                if (bytesReadThisVolley == -1) {
                	// No more data: signal that by resetting timestamp
                	lastReceiveTime = 0;
                    throw new IOException("no more data");
                }
                received.write(chunk, 0, bytesReadThisVolley);
                alreadyReadCnt += bytesReadThisVolley;
            }
            byte[] buf = received.toByteArray();
            
            // Reset the timestamp once the message is fully read
            lastReceiveTime = 0;

            // Generate the message.
            MessageWithPriority msg = new MessageWithPriority();
            // Decoding is left to NetworkGameMsg.generateMsg. Its exceptions propagate to the
            // caller, or into listenerException when run() is doing the read.
            msg.msg = NetworkGameMsg.generateMsg(buf);
            msg.priority = priority;
            return msg;
        }
        catch (OutOfMemoryError e) {
            // Only an OutOfMemoryError from the buffers is converted. It surfaces as IOException
            // carrying the size from the header.
            throw new IOException("Packet too large, can't allocate " +
                                  bufSize + " bytes.");
        }
    }

    /**
     * Receive a message from the network socket.
     * @throws IOException Thrown if something goes wrong during the receive.
     */
    public NetworkGameMsg receive() throws Exception
    {
        // Without the listener, this thread reads the socket itself. A frame whose priority byte
        // is not PRIORITY_1 is an error here, because there is no queue to hold it.
        if (!priorityHandlingEnabled) {
            MessageWithPriority msgWithPri = receiveWithPriority();
            if (msgWithPri.priority != PRIORITY_1) {
                throw new IllegalStateException("This session (" + getRemoteAddress() + ")" +
                                                " has not priority" +
                                                " sub-system enabled so wrong received priority : " +
                                                msgWithPri.priority);
            }
            return msgWithPri.msg;
        }
        else {
            // Each permit stands for one queued message, plus one extra released when run() ends.
            // The acquire below therefore blocks until there is a message to take or an outcome to
            // report.
            logger.finest("Session (" + getRemoteAddress() + ")" +
                          " reader waiting for incoming message");

            // Wait on notification of incoming message.
            notifier.acquire();

            // Check if the listener raised an exception and rethrown it
            // if this is the case (means death of the listener thread but
            // some message might remain).
            if (listenerException != null) {
                // Once the listener has stored an exception, every receive that gets a permit
                // lands here before the queues are checked, even if messages are still queued.
                logger.finest("Session (" + getRemoteAddress() + ")" +
                              " reader got exception");
                throw listenerException;
            }
            // If p1 got the priority msg otherwise get the p2 otherwise
            // raise an exception.
            if (!p1Queue.isEmpty()) {
                // p1Queue is drained before p2Queue is looked at. Within each queue, messages come
                // out in arrival order.
                logger.finest("Session (" + getRemoteAddress() + ")" +
                              " reader got incoming p1 message");
                return (NetworkGameMsg)p1Queue.remove(0);
            }
            else if (!p2Queue.isEmpty()) {
                logger.finest("Session (" + getRemoteAddress() + ")" +
                              " reader got incoming p2 message");
                return (NetworkGameMsg)p2Queue.remove(0);
            }
            else {
                // Reached when a permit arrives with no queued message and no exception. One
                // example is the permit released after run() stops because close set shutdown.
                throw new IllegalStateException("Session (" + getRemoteAddress() + ")" +
                                                " reader has no message to read" +
                                                " whereas it is expected");
            }
        }
    }

    /**Return the timestamp of the last send operation. */
    public long getLastSendTime() { return lastSendTime; }
    
    /** Return the timestamp of the last receive operation. */
    public long getLastReceiveTime() { 
    	// Zero means no read is pending, so the current time is returned and "now minus result" is
    	// 0. During a read it returns the moment the read started, which lets callers measure how
    	// long it has waited.
    	if (lastReceiveTime == 0) {
    		return System.currentTimeMillis();
    	}
    	else {
    		return lastReceiveTime;
    	}
    }
    
    /**
     * Return the remote address the socket is connected to as
     * a string "ip address:port".
     */
    public String getRemoteAddress()
    {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    /**
     * Return the ip address remote socket is connected to.
     */
    public String getRemoteIp()
    {
        return socket.getInetAddress().getHostAddress();
    }

    /**
     * Return the tcp port in use by the remote socket for the session.
     */
    public int getRemoteTcpPort()
    {
        return socket.getPort();
    }


    /**
     * Return the address of the local socket as a string "ip address:port".
     */
    public String getLocalAddress()
    {
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    /**
     * Return the ip address of the local socket as a string.
     */
    public String getLocalIp()
    {
        return socket.getLocalAddress().getHostAddress();
    }

    /**
     * Return the tcp port in use by the local socket for the session.
     */
    public int getLocalTcpPort()
    {
        return socket.getLocalPort();
    }

    
    /**  Internal method that effectively sends a message with specified priority.
     *  Method synchronized to be sure there's not two parallel send messages, 
     *  but the method only is called by public methods that sets the byte 
     *  priority correctly so it shouldn't pb. 
     *  
     *  @param msg Message to send.
     *  @param maxDemandedVersion Version to send the message with.
     *  @param priority Priority with which to send the message.
     */
    private synchronized void sendWithPriority(NetworkGameMsg msg, short maxDemandedVersion, byte priority) throws IOException
    {
        // The payload is encoded first so its length is known for the header.
        byte[] data = msg.getBytes(maxDemandedVersion);
        int bufSize = data.length;

        // Prepare the buffer that will contains the bytes expected by the
        // client to know the size of the buffer. Assume the size of the
        // buffer is representable on a 4 bytes integer (using hexa format).
        String sizeBufStr = String.format("%08x", bufSize);
        // A 26-byte payload gives "0000001a", which the receiver decodes as hexadecimal. Header,
        // priority byte and payload must be written in this order to match receiveWithPriority.
        // The method is synchronized so two threads' frames never interleave.
        byte[] sizeBuf = sizeBufStr.getBytes();

        // Write the size of the buffer to send.
        output.write(sizeBuf);

        // Write the priority byte.
        output.write(priority);

        // Write to the socket.
        output.write(data);

        // Flush the data so it doesn't stay buffered.
        output.flush();

        // Assign the last send time.
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Send low priority message to the network socket.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public void sendLowPriority(NetworkGameMsg msg) throws IOException {
        // Uses the current protocol version, as send(msg) does.
        sendLowPriority(msg, ProtocolVersion.getCurrentVersion());
    }

    /**
     * Send low priority message to the network socket.
     * @throws IOException Thrown if something goes wrong during the send.
     */
    public void sendLowPriority(NetworkGameMsg msg, short maxDemandedVersion)
    throws IOException
    {
        // Refused unless enablePriorityHandling has already run on this session.
        if (!priorityHandlingEnabled) {
            throw new IllegalStateException("This session (" + getRemoteAddress() + ")" +
                                            " has not priority" +
                                            " sub-system enabled and thus one cannot" +
                                            " call sendLowPriorirty methods.");
        }
        // Send the message through the synchronized send method.
        sendWithPriority(msg, maxDemandedVersion, PRIORITY_2);
    }

    /**
     * Enable priority handling. This enables a seperated thread to
     * receive all incoming message and prioritize them.
     */
    public void enablePriorityHandling() {
        // Repeat calls do nothing while handling is on. After close turns it off, a new call
        // builds fresh queues, a fresh semaphore and a fresh thread.
        if (!priorityHandlingEnabled) {
            priorityHandlingEnabled = true;
            // Synchronized lists, because the listener thread adds to them while receive callers
            // remove from them.
            p1Queue = Collections.synchronizedList(new LinkedList());
            p2Queue = Collections.synchronizedList(new LinkedList());
            // Starts with no permits, so receive blocks until the listener stores a message or
            // ends.
            notifier = new Semaphore(0);
            logger.finest("Enabling prioriry handling sub-system for session " +
                          getRemoteAddress());
            // Both shutdown flags are reset, so a session closed earlier can run and be closed
            // again after handling is re-enabled.
            shutdown = false;
            
            // Reset the shutting down flag.
            shuttingDown = new AtomicBoolean(false);

            // Start the listener thread.
            listenerThread = new Thread(this);
            listenerThread.setName("Priority handling listener thread " + getRemoteAddress());
            listenerThread.start();
        }
    }

    /**
     * @return True, if priority handling is enabled.
     */
    public boolean isPriorityHandlingEnabled() {
        return priorityHandlingEnabled;
    }


    /**
     * Listener/priority thread method.
     */
    public void run()
    {
        logger.fine("Priority handling listener thread " + getRemoteAddress() +
                    " starting");
        try {
            // Loops until close sets shutdown. A read blocked on the socket returns only when data
            // arrives, the stream ends, the timeout fires or the socket is closed.
            while (!shutdown) {
                MessageWithPriority msgWithPri = receiveWithPriority();
                // The byte is compared with PRIORITY_1 first, then with PRIORITY_2. Any other
                // value ends the listener with an IllegalStateException for receive to rethrow.
                if (msgWithPri.priority == PRIORITY_1) {
                    logger.finest("Session (" + getRemoteAddress() + ")" +
                                  " listener got incoming p1 message");
                    p1Queue.add(msgWithPri.msg);
                }
                else if (msgWithPri.priority == PRIORITY_2) {
                    logger.finest("Session (" + getRemoteAddress() + ")" +
                                  " listener got incoming p2 message");
                    p2Queue.add(msgWithPri.msg);
                }
                else {
                    listenerException = new IllegalStateException("Session (" + getRemoteAddress() + ")" +
                                                                  " received message with" +
                                                                  " unsupported priority : " +
                                                                  msgWithPri.priority);
                    // Breaking instead of throwing still reaches the final release after the try.
                    break;
                }
                // Notify of incoming message.
                notifier.release();
            }
        }
        catch (Exception e) {
            logger.finest("Priority handling listener thread " + getRemoteAddress() +
                          " raised an exception : " + Misc.throwableToString(e));
            // Any failure, including end of stream or the socket closed by close, is stored for
            // receive instead of escaping the thread. The release after the try then wakes one
            // waiting receive to report it.
            listenerException = e;
        }
        // Ensure someone calls receive to get the exception and avoid locks.
        notifier.release();

        logger.finest("Priority handling listener thread " + getRemoteAddress() +
                      " died");
    }


    /**
     * Class to store priority messages.
     */
    private class MessageWithPriority
    {
        /** Associated message of the packet. */
        NetworkGameMsg msg = null;

        /** Match one of the constants PRIORITY_1 or PRIORITY_2. */
        byte priority = 0;
    }
}
