/*
 * Turns an IP address into a host name by reverse lookup.
 */
package tools.network;

import java.net.InetAddress;
import java.util.logging.Logger;

/**
 * Network utilities.
 */
public class Network
{
	/**
	 * @param ip an IP address.
	 * @param logger the logger.
	 * @return the fully qualified host name of the IP address, or null if it
	 *         cannot be resolved.
	 */
	public static String ipToFqhn(String ip, Logger logger)
	{
		try
		{
			// getCanonicalHostName gives back the address text itself when the lookup fails, so an
			// unchanged result is reported as null, the same as an exception.
			String fqhn = InetAddress.getByName(ip).getCanonicalHostName();
			if (fqhn.equals(ip))
				return null;
			return fqhn;
		}
		catch (Exception e)
		{
			logger.finest("Could not resolve " + ip + ": " + e);
			return null;
		}
	}
}
