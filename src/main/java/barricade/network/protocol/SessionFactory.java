package barricade.network.protocol;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Logger;

/**
 * A factory to create sessions.
 * <P>
 * Implements the Factory Pattern.
 */
public class SessionFactory 
{
	/**
	 * Creates a session to be used by a server.
	 * 
	 * @param logger
	 * @param s
	 * @return a session to be used by a server
	 * @throws IOException
	 */
	public static ProtocolSession createServerSession(Logger logger, Socket s) throws IOException
	{	
		// Server and client sessions are both a RawSocketSession over the given socket. The two
		// factory methods currently differ only in name.
		return new RawSocketSession(logger, s);
	}

	/**
	 * Creates a session to be used by a client.
	 * 
	 * @param logger
	 * @param s
	 * @return a session to be used by a client
	 * @throws IOException
	 */
	public static ProtocolSession createClientSession(Logger logger, Socket s) throws IOException
	{
		return new RawSocketSession(logger, s);
	}
}
