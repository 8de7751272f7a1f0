package barricade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import tools.os.OperatingSystem;
import tools.os.PlatformUtil;

/**
 * This class collects and sends the statistics related to application
 * usage.
 */
public class StatisticsSystem
{
	/**
	 * The tokens that will be used for the statistics we want to collect.
	 */
	private static String ONLINE = "online";
	/**
	 * Each token is the name of one part in the multipart post body.
	 */
	private static String HOST_ID = "host_id";
	private static String HOST_NAME = "host_name";
	private static String HOST_DOMAIN = "host_domain";
	private static String HOST_OS = "host_os";
	private static String HOST_OS_FULL = "host_os_full";
	private static String HOST_USER_NAME = "host_username";
	private static String PROGRAM_VERSION = "program_version";
	private static String PROGRAM_LANGUAGE = "program_language";
	private static String PROGRAM_JAVA_VERSION = "program_java_version";
	private static String PROGRAM_JAVA_VENDOR = "program_java_vendor";
	
	// for registration, user
	private static String REGISTERED = "registered";
	private static String USER_NAME = "username";
	private static String EMAIL = "email";
	
	/**
	 * Sends run statistics to specified URL in a separate thread.
	 * 
	 * @param destUrl the URL to post the statistics to
	 * @param locale the current locale, for instance: fr. US
	 * @param programVersion the version of the program: see properties,
	 * N.N.N or some long string if in development
	 * @param registered true if user has registed himself/herself
	 * @param userName a string of the user's preferred nick name
	 * @param userMail the e-mail address of the user
	 */
	public static void sendRunStatistics(
			final String destUrl,
			final Locale locale,
			final String programVersion,
			final boolean registered,
			final String userName,
			final String userMail )
	{
		// This returns at once; all network work runs on the sender thread.
		Barricade.logger.finest( "Launching run statistics sender thread..." );
		new RunStatisticsSender( destUrl, locale, programVersion, registered, userName,
				userMail ).start();
	}
	
	/**
	 * This runs on the sender thread. Every failure is logged at finest level and swallowed, and
	 * nothing is reported back to the caller.
	 */
	private static void effectiveSendRunStatistics(
			final String destUrl,
			final Locale locale,
			final String programVersion,
			final boolean registered,
			final String userName,
			final String userMail )
	{
		Barricade.logger.finest( "Trying to send run statistics..." );
		
		// The online part carries the jnlp flag as the text "true" or "false".
		String onlineString = null;
    	// get jnlp available information
        if( Barricade.jnlp )
        {
        	onlineString = "true";
        }
        else
        {
        	onlineString = "false";
        }

		String hostIdString = null;
		String hostNameString = null;
		String hostDomainString = null;
		String osString = null;
		String osNameFullString = null;
		String userNameString = null;
		String languageString = null;
		String javaVersionString = null;
		String javaVendorString = null;
    	String registeredString = null;
    	if( registered )
    	{
    		registeredString = "true";
    	}
    	else
    	{
    		registeredString = "false";
    	}
    			
		// build the token,value map
		PlatformUtil util = PlatformUtil.getPlatformUtil();
		hostIdString = util.getHostId();
		hostNameString = util.getHostName();
		hostDomainString = util.getHostDomain();
		// The operating system is sent as the enum constant name.
		osString = OperatingSystem.getOperatingSystem().name();
		osNameFullString = util.getOsNameFull();
		Properties systemProperties = System.getProperties();
		// Called getProperty( "user.name" ) to get the user name of the current user
		userNameString = systemProperties.getProperty("user.name" );
		// language of the passed locale
		languageString = locale.getLanguage();
		// Called getProperty( "java.version" ) to get the version of the current Java Virtual Machine
		javaVersionString = systemProperties.getProperty("java.version" );
		// Called getProperty( "java.vendor" ) to get the vendor of the current Java Virtual Machine
		javaVendorString = systemProperties.getProperty("java.vendor" );
		
		// content part to use with the multiple parts.
		Part[] parts =
		{
			new StringPart( ONLINE, onlineString ),
			new StringPart( HOST_ID, hostIdString ),
			new StringPart( HOST_NAME, hostNameString ),
			new StringPart( HOST_DOMAIN, hostDomainString ),
			new StringPart( HOST_OS, osString ),
			new StringPart( HOST_OS_FULL, osNameFullString ),
			new StringPart( HOST_USER_NAME, userNameString ),
			new StringPart( PROGRAM_VERSION, programVersion ),
			new StringPart( PROGRAM_LANGUAGE, languageString ),
			new StringPart( PROGRAM_JAVA_VERSION, javaVersionString ),
			new StringPart( PROGRAM_JAVA_VENDOR, javaVendorString ),
			new StringPart( REGISTERED, registeredString ),
			new StringPart( USER_NAME, userName ),
			new StringPart( EMAIL, userMail ),
		};
	
		StringBuffer buffer = new StringBuffer( "Sending post parameters:" );
		
		HttpClient client = new HttpClient();
    	// we use a 5 seconds timeout for connection attempt
		client.getHttpConnectionManager().getParams().setConnectionTimeout( Barricade.HTTP_NETWORKING_TIMEOUT );
    	
		PostMethod post = null;
		URL url = null;
		try
		{
			// A malformed URL only logs a line and ends the run without any post.
			url = new URL( destUrl );
		}
		catch( Exception exc )
		{
			Barricade.logger.finest( "Not a URL: " + destUrl);
			
			// no statistics for ya since url seems invalid!
			return;
		}
		HostConfiguration hc = new HostConfiguration();
		String protocol = url.getProtocol();
		String host = url.getHost();
		int port = url.getPort();
		// URL.getPort returns -1 when the URL names no port; getDefaultPort then gives the scheme
		// default, for example 80 for http and 443 for https.
		if( port == -1 )
		{
			port = url.getDefaultPort();
		}
		// If the port is still -1, the protocol has no default port; this is logged and the run
		// goes on.
		if( port == -1)
		{
			// Aie aie info, we couldn't get a port
			Barricade.logger.finest( "Cannot determine port to use with url: " + url );
		}
		hc.setHost( host, port, protocol );
		// getFile keeps the path and query: a URL with path /s/run and query a=1 gives
		// "/s/run?a=1", which is sent against the host configuration.
		String file = url.getFile();
		post = new PostMethod( file );
		
		MultipartRequestEntity en = new MultipartRequestEntity(parts, post.getParams());
	    post.setRequestEntity(en);
	    
    	// send to destination URL the statistics
		Barricade.logger.finest( "Posting statistics to URL: " + url);
    	int statusCode = -1;
    	try
    	{
    		// The host, port and protocol come from hc; the method itself carries only the path.
    		statusCode = client.executeMethod( hc, post );
    	}
    	catch( Exception exc )
    	{
			Barricade.logger.finest( "Error posting to statistics URL: " + exc.getMessage() );
			return;
    	}
    	switch( statusCode )
    	{
    	// On success, the body is read line by line only to log it; its content decides nothing.
    	case HttpStatus.SC_OK:
    	{
	    	Barricade.logger.finest( "HTTP post response status = " +
	    			post.getStatusLine() );
	    	// check response
	    	try
	    	{
	    		// retrieve run statistics handler's response
	    		buffer = new StringBuffer( "Run statistics handler answered: \n[" );
		        BufferedReader reader = new BufferedReader( new InputStreamReader(
		        		post.getResponseBodyAsStream() ) );
		    	String line = null;
		        while( ( line = reader.readLine() ) != null )
		        {
		       		// Each line is re-joined with "\n", whatever line ending the server used.
		       		buffer.append( line + "\n" );
		        }
		        reader.close();
		        buffer.append( "]" );
	    		Barricade.logger.finest( buffer.toString() );
	    	}
	    	catch( Exception exc )
	    	{
	    		Barricade.logger.finest( "Error getting response: " +
	    				exc.getMessage() );
	    		
	    		// release connection
	        	post.releaseConnection();
	    		
	        	// return
	    		return;
	    	}
	    	// release connection
	    	post.releaseConnection();
	    	
	    	// return
	        return;
    	}
    	// Redirects of this post are handled here by hand, with one extra post to the Location
    	// target.
    	case HttpStatus.SC_MOVED_PERMANENTLY:
    	case HttpStatus.SC_MOVED_TEMPORARILY:
    	{
        	Barricade.logger.finest( "HTTP redirection: " + post.getStatusLine() );
        	
    		// release connection
        	post.releaseConnection();
        	
        	// retrieve header
        	Header h = post.getResponseHeader( "Location" );
        	// Without a Location header or value, there is no target and the run ends after a log
        	// line.
        	if( h == null )
        	{
        		Barricade.logger.finest( "Error getting redirection URL: "+
        				"null header for: Location");
        		return;
        	}
        	// recall post with correct new URL
        	String destinationURL = h.getValue();
        	if( destinationURL == null )
        	{
        		Barricade.logger.finest( "Error getting redirection URL: "+
        				"null value for Location header");
        		return;
        	}
        	client = new HttpClient();
        	
    		post = null;
    		try
    		{
    			// The Location value must be an absolute URL; a relative path has no protocol, so
    			// parsing fails and the run ends.
    			url = new URL( destinationURL );
    		}
    		catch( Exception exc )
    		{
    			Barricade.logger.finest( "Not a URL: " + destinationURL);
    			
    			// no statistics for ya since url seems invalid!
    			return;
    		}
    		hc = new HostConfiguration();
    		protocol = url.getProtocol();
    		host = url.getHost();
    		port = url.getPort();
    		if( port == -1 )
    		{
    			port = url.getDefaultPort();
    		}
    		if( port == -1)
    		{
    			// Aie aie info, we couldn't get a port
    			Barricade.logger.finest( 
    					"Cannot determine port to use with " +
    					"url: " + url );
    		}
    		hc.setHost( host, port, protocol );
    		file = url.getFile();
    		// only one redirection is followed
    		post = new PostMethod( file);

    		en = new MultipartRequestEntity(parts, post.getParams());
    	    post.setRequestEntity(en);

    		
        	// POST statistics
         	Barricade.logger.finest( 
        			"Re-posting statistics to new URL: "+ url);
        	statusCode = -1;
        	try
        	{
        		statusCode = client.executeMethod( hc, post );
        	}
        	catch( Exception exc )
        	{
        		Barricade.logger.finest( "Error re-posting to statistics URL: " +
        				exc.getMessage() );
        		return;
        	}
        	// Any status but 200 on the re-post ends the run, including a second redirect.
        	if( statusCode != HttpStatus.SC_OK )
        	{
        		Barricade.logger.finest( "Unexpected HTTP return code "+
        				"re-posting to statistics URL: " +
        				post.getStatusLine() );
                // release connection, for real
            	post.releaseConnection();
        		return;
        	}
        	Barricade.logger.finest( "HTTP re-post response status = " +
        			post.getStatusLine() );
        	
        	// check response
        	try
        	{
        		// retrieve run statistics handler's response
        		buffer = new StringBuffer( "Run statistics handler " +
        				"answered: \n[" );
        		BufferedReader reader = new BufferedReader(
		        		new InputStreamReader(
		        				post.getResponseBodyAsStream() ) );
		    	String line = null;
		        while( ( line = reader.readLine() ) != null )
		        {
		       		buffer.append( line + "\n" );
		        }
		        reader.close();
		        buffer.append( "]" );
	    		Barricade.logger.finest( buffer.toString() );
        	}
        	catch( Exception exc )
        	{
        		Barricade.logger.finest( "Error getting response: " +
        				exc.getMessage() );
                // release connection
            	post.releaseConnection();
        		return;
        	}
            // release connection
        	post.releaseConnection();
        	// we have successfully sent run statistics!
    		return;
    	}
    	// Every other status is logged with its status line and the connection is released;
    	// nothing is retried.
    	default:
    	{
    		Barricade.logger.finest( 
					"Unexpected HTTP return code posting to statistics URL: " +
					post.getStatusLine() );
    		// release connection
        	post.releaseConnection();
    		return;
    	}
    	}
	}
	
	/**
	 * Allows to send run statistics in a thread not blocking the caller.
	 */
	private static class RunStatisticsSender
		extends Thread
	{
		/**
		 * The arguments are kept in fields so that run uses the values given at construction.
		 */
		private String destUrl = null;
		private Locale locale = null;
		private String programVersion = null;
		private boolean registered = false;
		private String userName = null;
		private String userMail = null;
		
		public RunStatisticsSender(
				final String destUrl,
				final Locale locale,
				final String programVersion,
				final boolean registered,
				final String userName,
				final String userMail )
		{
			this.destUrl = destUrl;
			this.locale = locale;
			this.programVersion = programVersion;
			this.registered = registered;
			this.userName = userName;
			this.userMail = userMail;
			
			// let us put a more helpful name, ok not so important...
			setName( "Run statistics sender" );
		}
		
		/**
		 * The whole send, including a possible redirect, blocks only this thread.
		 */
		public void run()
		{
			// just call the effective send with requested parameters
			effectiveSendRunStatistics( destUrl, locale, programVersion,
					registered, userName, userMail );
		}
		
	} // end of class RunStatisticsSender
	
} // end of class StatisticsSystem
