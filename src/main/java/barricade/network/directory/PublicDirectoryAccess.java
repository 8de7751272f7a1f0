/*
 * Fetches the list of public servers from a directory script over HTTP and declares this server to
 * the same script. Both flows build a multipart POST whose OPERATION field selects the action and
 * send it with a connection timeout. A 301 or 302 answer is followed once by re-posting the same
 * parts to the Location URL, and only a 200 answer counts as success. The list flow returns the
 * raw body, which getPublicServersConnectInfo parses into ServerConnectionInfo objects, while the
 * declare flow only logs the body. PublicServerPublisher owns a daemon Timer that repeats the
 * declaration through PublicServerPublisherTask until stop is called.
 */
package barricade.network.directory;

import barricade.Barricade;
import barricade.core.XmlUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tools.Misc;
import tools.os.PlatformUtil;

/**
 * <p>
 * This class allows to retrieve public server connection informations from public directory and supplying
 * information about this server.
 * </p>
 * <p>
 * It allows to declare this server as a new public one, and then to periodically 're-declare' it to keep
 * this entry in the directory.
 * </p>
 *
 */
public class PublicDirectoryAccess
{
	// Keys in the directory request
	private static final String PARAM_OPERATION = "OPERATION";
	/**
	 * Values of the OPERATION field: one declares this server, the other asks for the server list.
	 */
	private static final String PARAM_VALUE_OP_DECLARE = "DECLARE_SERVER";
	private static final String PARAM_VALUE_OP_LIST = "LIST_SERVERS";
	private static final String PARAM_PORT = "PORT";
	private static final String PARAM_HOST_ID = "HOST_ID";
	/**
	 * REGISTERED is sent as one of the two strings below, chosen from the boolean given to the
	 * publisher.
	 */
	private static final String PARAM_REGISTERED = "REGISTERED";
	private static final String PARAM_VALUE_REG_TRUE = "true";
	private static final String PARAM_VALUE_REG_FALSE = "false";
	private static final String PARAM_USERNAME = "USERNAME"; 
	private static final String PARAM_EMAIL = "EMAIL";
	
	/**
	 * Get servers list as a ServerConnectionInfo list
	 * 
	 * @param directoryUrl The URL of the public servers handling script
	 * 
	 * @return the list of servers connection info
	 */
	public static List<ServerConnectionInfo> getPublicServersConnectInfo(String directoryUrl)
	{
		// Result is null when the fetch fails, the XML cannot be parsed or any entry is malformed.
		// It is an empty list when the document holds no server tag, and otherwise one entry per
		// server tag in document order.
		List<ServerConnectionInfo> servers = new ArrayList<ServerConnectionInfo>();
				
		String xmlContent = getPublicServersListXml(directoryUrl);
		if (xmlContent == null)
		{
			return null;
		}

		// The XML string is turned back into bytes with the platform default charset before
		// parsing.
		InputStream is = null;
		try
		{
			is = new ByteArrayInputStream(xmlContent.getBytes());
			
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // The document comes from the network: do not resolve external entities
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document xmlDoc = db.parse(is);
	        
	        // normalize merges adjacent text nodes, so each child tag's text is read as one value.
	        xmlDoc.getDocumentElement().normalize();
	        
	        // getElementsByTagName searches all descendants of the root, so server tags nested at
	        // any depth are collected.
	        NodeList serversNodes = xmlDoc.getDocumentElement().getElementsByTagName("server");
	        
	        final int serversCount = serversNodes.getLength();
	        if (serversCount == 0)
	        {
	        	Barricade.logger.finest("No servers entries in the directory");
	        	return servers;
	        }
	        
	        for (int i=0; i<serversCount; i++)
	        {
	        	final Node serverNode = serversNodes.item(i);
	        	// One non-element entry discards the whole list rather than being skipped.
	        	if (serverNode.getNodeType() != Node.ELEMENT_NODE)
	        	{
	        		Barricade.logger.finest("server tag should be an Element.");
	        		return null;
	        	}
	        	
	        	final Element serverElement = (Element) serverNode;
	        	
	        	// Each server tag needs address, port and official children read through XmlUtils.
	        	// A missing or non-numeric port ends in the Throwable handler below, so the whole
	        	// call returns null.
	        	String address = XmlUtils.checkAndGetStringFromTag(serverElement, "address");
	        	// Throws NumberFormatException maybe...
	        	int port = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(serverElement, "port"));
	        	// Only the exact text "true" counts, so "TRUE" or "yes" both give false.
	        	boolean official = XmlUtils.checkAndGetStringFromTag(serverElement, "official").equals("true");
	        
	        	servers.add(new ServerConnectionInfo(address, port, official));
	        }
		}
		catch (Throwable t)
		{
			// Catching Throwable turns parser configuration errors, XML errors and any exception
			// from XmlUtils into a logged null.
			Barricade.logger.finest("Could not parse directory servers xml : " + t.getClass().getName() + " : " + t.getMessage());
			return null;
		}
		finally
		{
			// Closing here releases the stream on every path, and a failed close replaces the
			// result with null.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioe)
				{
					return null;
				}
			}
		}
		
		return servers;
	}
	
	/**
	 * Sends the list request and returns the response body with each line followed by "\n". It
	 * returns null on a bad URL, a network error, an unexpected status or a read failure.
	 */
	private static String getPublicServersListXml(String directoryUrl)
	{
		final Part[] postDataParts = new StringPart [1];
		postDataParts[0] = new StringPart(PARAM_OPERATION, PARAM_VALUE_OP_LIST);
	
		HttpClient httpClient = new HttpClient();
		// Only the connect timeout is set, and its value comes from Barricade.
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(Barricade.HTTP_NETWORKING_TIMEOUT);
		
		URL url = null;
		try
		{
			url = new URL(directoryUrl);
		}
		catch (Exception e)
		{
			Barricade.logger.finest("Not a URL: "+directoryUrl);
			return null;
		}
		
		final HostConfiguration hostConf = new HostConfiguration();
		
		final String proto = url.getProtocol();
		final String host = url.getHost();
		int port = url.getPort();
		// A URL without an explicit port reports -1, so the protocol default is used: an http URL
		// with no port goes to 80, an https one to 443.
		if (port == -1)
		{
			port = url.getDefaultPort();
		}
		// Port is still -1 only when the protocol has no default; this is logged and the request
		// is built anyway.
		if (port == -1)
		{
			Barricade.logger.finest("Cannot determine port to use with url: "+url);
		}
		
		hostConf.setHost(host, port, proto);
		
		// getFile keeps the path plus any query string, which becomes the request target on the
		// configured host.
		final String file = url.getFile();
		final PostMethod post = new PostMethod(file);
		
		post.setRequestEntity(new MultipartRequestEntity(postDataParts, post.getParams()));

		Barricade.logger.finest("Posting directory servers list operation to URL: "+url);

		int statusCode = -1;
		try
		{
			statusCode = httpClient.executeMethod(hostConf, post);
		}
		catch (Exception e)
		{
			Barricade.logger.finest("Error posting directory servers list operation to URL: "+e.getMessage());
			return null;
		}		
	
		StringBuffer responseStr = new StringBuffer();
	
		switch(statusCode)
		{
			// Both redirect codes are handled alike: one new POST to the Location URL, sent
			// through a fresh HttpClient.
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
			{
				Barricade.logger.finest("HTTP redirection: "+post.getStatusLine());
				post.releaseConnection();

				Header locationHeader = post.getResponseHeader("Location");
				if (locationHeader == null)
				{
					Barricade.logger.finest("Error getting redirection URL: null header for: Location");
					return null;
				}
				final String newUrlStr = locationHeader.getValue();
				if (newUrlStr == null)
				{
					Barricade.logger.finest("Error getting redirection URL: null value for Location header");
					return null;				
				}
			
				httpClient = new HttpClient();

				URL newUrl = null;
				try
				{
					newUrl = new URL(newUrlStr);
				}
				catch (Exception e)
				{
					Barricade.logger.finest("Not a URL: "+newUrlStr);
					return null;
				}
			
				final HostConfiguration newHostConf = new HostConfiguration();
			
				final String newProto = newUrl.getProtocol();
				final String newHost = newUrl.getHost();
				int newPort = newUrl.getPort();
				if (newPort == -1)
				{
					newPort = newUrl.getDefaultPort();
				}
				if (newPort == -1)
				{
					Barricade.logger.finest("Cannot determine port to use with url: "+newUrl);
				}
			
				newHostConf.setHost(newHost, newPort, newProto);
			
				final String newFile = newUrl.getFile();
				final PostMethod newPost = new PostMethod(newFile);

				// The same parts array is reused, so the re-post carries the same OPERATION field
				// as the first request.
				newPost.setRequestEntity(new MultipartRequestEntity(postDataParts, newPost.getParams()));

				Barricade.logger.finest("Re-posting directory servers list operation to new URL: "+newUrl);

				int newStatusCode = -1;
				try
				{
					newStatusCode = httpClient.executeMethod(newHostConf, newPost);
				}
				catch (Exception e)
				{
					Barricade.logger.finest("Error re-posting directory servers list operation to new URL: "+e.getMessage());
					return null;
				}

				// Only one redirect is followed: a further 301 or 302 here is treated like any
				// other non-200 code and gives null.
				if (newStatusCode != HttpStatus.SC_OK)
				{
					Barricade.logger.finest("Unexpected HTTP return code re-posting directory servers list operation to new URL: "+newPost.getStatusLine());
					newPost.releaseConnection();
					return null;
				}

				Barricade.logger.finest("HTTP re-post response status = " + newPost.getStatusLine());

				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(newPost.getResponseBodyAsStream()));
					String line = null;
					// Lines are re-joined with "\n", so a body of "a\r\nb" comes back as "a\nb\n".
					while ((line = reader.readLine()) != null)
					{
						responseStr.append(line+"\n");
					}
					reader.close();
					Barricade.logger.finest("Directory script answered: \n["+responseStr.toString()+"]");
				}
				catch (Exception e)
				{
					Barricade.logger.finest("Error getting response: "+e.getMessage());
					newPost.releaseConnection();
					return null;
				}
				newPost.releaseConnection();

				return responseStr.toString();
			}
			// Same reading as in the redirect branch, applied to the first response.
			case HttpStatus.SC_OK:
			{
				Barricade.logger.finest("HTTP post response status = " + post.getStatusLine());

				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						responseStr.append(line+"\n");
					}
					reader.close();
					Barricade.logger.finest("Directory script answered: \n["+responseStr.toString()+"]");
				}
				catch (Exception e)
				{
					Barricade.logger.finest("Error getting response: "+e.getMessage());
					post.releaseConnection();
					return null;
				}
				
				post.releaseConnection();
				
				return responseStr.toString();
			}
			// Any other code, for example 404 or 500, releases the connection and gives null.
			default: 
			{
				Barricade.logger.finest("Unexpected HTTP return code posting directory servers list operation: "+post.getStatusLine());
				post.releaseConnection();
				return null;
			}
		}
	}
	
	/**
	 * Performs one declaration of this server. It posts DECLARE_SERVER with the port, this host's
	 * id from PlatformUtil, the registered flag, the user name and the e-mail, and follows at most
	 * one redirect like the list request. Nothing is returned and nothing propagates: failures
	 * either return after a log line or are rethrown to the outer handler, which logs them. This
	 * keeps the timer thread alive, since an exception escaping a TimerTask cancels its Timer.
	 */
	private static void effectivePublishPublicServerInfo(String directoryUrl, int port, boolean isRegistered, String userName, String userMail)
	{
		try
		{
   			final String hostId = PlatformUtil.getPlatformUtil().getHostId();
  			String regParamValue = null;
   		
   			if (isRegistered == true)
   			{
   			   	regParamValue = PARAM_VALUE_REG_TRUE;
   			}
   			else
   			{
   				regParamValue = PARAM_VALUE_REG_FALSE;
   			}

   			// Six fields in a fixed order; each is sent under its own name.
   			final Part[] postDataParts = new StringPart [6];
   				
   			postDataParts[0] = new StringPart(PARAM_OPERATION, PARAM_VALUE_OP_DECLARE);
   			postDataParts[1] = new StringPart(PARAM_PORT, Integer.toString(port));
   			postDataParts[2] = new StringPart(PARAM_HOST_ID, hostId);
   			postDataParts[3] = new StringPart(PARAM_REGISTERED, regParamValue);
   			postDataParts[4] = new StringPart(PARAM_USERNAME, userName);
   			postDataParts[5] = new StringPart(PARAM_EMAIL, userMail);
   			   			
   			HttpClient httpClient = new HttpClient();
   			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(Barricade.HTTP_NETWORKING_TIMEOUT);

   			URL url = null;
   			try
   			{
   				url = new URL(directoryUrl);
   			}
   			catch (Exception e)
   			{
   				Barricade.logger.finest("Not a URL: "+directoryUrl);
   				
   				// Rethrown so the outer handler logs the full throwable; the other rethrows in
   				// this method work the same way.
   				throw e;
   			}

   			final HostConfiguration hostConf = new HostConfiguration();
			
   			final String proto = url.getProtocol();
   			final String host = url.getHost();
   			int dirPort = url.getPort();
   			if (dirPort == -1)
   			{
   				dirPort = url.getDefaultPort();
   			}
   			if (dirPort == -1)
   			{
   				// As in the list request, an unknown port is only logged.
   				Barricade.logger.finest("Cannot determine port to use with url: "+url);
   			}
			
   			hostConf.setHost(host, dirPort, proto);				
   			
   			final String file = url.getFile();
   			final PostMethod post = new PostMethod(file);

   			post.setRequestEntity(new MultipartRequestEntity(postDataParts, post.getParams()));

   			Barricade.logger.finest("Posting directory servers declare operation to URL: "+url);

   			int statusCode = -1;
   			try
   			{
   				statusCode = httpClient.executeMethod(hostConf, post);
   			}
   			catch (Exception e)
   			{
   				Barricade.logger.finest("Error posting directory servers declare operation to URL: "+e.getMessage());
   				throw e;
   			}		

   			StringBuffer responseStr = new StringBuffer();

   			switch(statusCode)
   			{
   				case HttpStatus.SC_MOVED_PERMANENTLY:
   				case HttpStatus.SC_MOVED_TEMPORARILY:
   				{
   					Barricade.logger.finest("HTTP redirection: "+post.getStatusLine());
   					post.releaseConnection();

   					Header locationHeader = post.getResponseHeader("Location");
   					if (locationHeader ==null)
   					{
   						Barricade.logger.finest("Error getting redirection URL: null header for: Location");
   						return;
   					}
   					final String newUrlStr = locationHeader.getValue();
   					if (newUrlStr == null)
   					{
   						Barricade.logger.finest("Error getting redirection URL: null value for Location header");
   						return;
   					}

   					httpClient = new HttpClient();

   					URL newUrl = null;
   					try
   					{
   						newUrl = new URL(newUrlStr);
   					}
   					catch (Exception e)
   					{
   						Barricade.logger.finest("Not a URL: "+newUrlStr);
   						return;
   					}

   					final HostConfiguration newHostConf = new HostConfiguration();

   					final String newProto = newUrl.getProtocol();
   					final String newHost = newUrl.getHost();
   					int newPort = newUrl.getPort();
   					if (newPort == -1)
   					{
   						newPort = newUrl.getDefaultPort();
   					}
   					if (newPort == -1)
   					{
   						Barricade.logger.finest("Cannot determine port to use with url: "+newUrl);
   					}

   					newHostConf.setHost(newHost, newPort, newProto);

   					final String newFile = newUrl.getFile();
   					final PostMethod newPost = new PostMethod(newFile);

   					newPost.setRequestEntity(new MultipartRequestEntity(postDataParts, newPost.getParams()));

   					Barricade.logger.finest("Re-posting directory servers declare operation to new URL: "+newUrl);

   					int newStatusCode = -1;
   					try
   					{
   						newStatusCode = httpClient.executeMethod(newHostConf, newPost);
   					}
   					catch (Exception e)
   					{
   						Barricade.logger.finest("Error re-posting directory servers declare operation to new URL: "+e.getMessage());
   						throw e;
   					}

   					// A second redirect or any other non-200 code is logged, and the declaration
   					// is dropped until the next timer run.
   					if (newStatusCode != HttpStatus.SC_OK)
   					{
   						Barricade.logger.finest("Unexpected HTTP return code re-posting directory servers declare operation to new URL: "+newPost.getStatusLine());
   						newPost.releaseConnection();
   						return;
   					}

   					Barricade.logger.finest("HTTP re-post response status = " + newPost.getStatusLine());

   					try
   					{
   						BufferedReader reader = new BufferedReader(new InputStreamReader(newPost.getResponseBodyAsStream()));
   						String line = null;
   						while ((line = reader.readLine()) != null)
   						{
   							responseStr.append(line+"\n");
   						}
   						reader.close();
   						Barricade.logger.finest("Directory script answered: \n["+responseStr.toString()+"]");
   					}
   					catch (Exception e)
   					{
   						Barricade.logger.finest("Error getting response: "+e.getMessage());
   						newPost.releaseConnection();
   						throw e;
   					}
   					
   					newPost.releaseConnection();

   					return;
   				}
   				case HttpStatus.SC_OK:
   				{
   					Barricade.logger.finest("HTTP post response status = " + post.getStatusLine());

   					try
   					{
   						BufferedReader reader = new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
   						String line = null;
   						while ((line = reader.readLine()) != null)
   						{
   							responseStr.append(line+"\n");
   						}
   						reader.close();
   						// The body is only logged; its content does not change what happens next.
   						Barricade.logger.finest("Directory script answered: \n["+responseStr.toString()+"]");
   					}
   					catch (Exception e)
   					{
   						Barricade.logger.finest("Error getting response: "+e.getMessage());
   						post.releaseConnection();
   						throw e;
   					}
   					
   					post.releaseConnection();
   					
   					return;
   				}
   				default: 
   				{
   					Barricade.logger.finest("Unexpected HTTP return code posting directory servers declare operation: "+post.getStatusLine());
   					post.releaseConnection();
   					return;
   				}
   			}
    	}
    	catch (Throwable t)
    	{
     		// Catching Throwable keeps errors off the timer thread, so the next scheduled run
     		// tries again.
     		Barricade.logger.finest("Failed to declare a new public server to the public servers directory : "+ Misc.throwableToString(t));
     		return;
    	}
	}
	
	/**
	 * The TimerTask handling the re-declare of a public server to the public servers directory script.
	 */
	private static class PublicServerPublisherTask extends TimerTask
	{
		/**
		 * Fields are copied once in the constructor, so every run declares the same port, flag and
		 * user data.
		 */
		private String directoryUrl = null;
		private int port = -1;
		private boolean isRegistered = false;
		private String userName = null;
		private String userMail = null;
		
		public PublicServerPublisherTask(String directoryUrl, int port, boolean isRegistered, String userName, String userMail)
		{
			this.directoryUrl = directoryUrl;
			this.port = port;
			this.isRegistered = isRegistered;
			this.userName = userName;
			this.userMail =  userMail;

		 }
		
		@Override
		public void run()
		{
			// Each run is one full declaration. Runs share the Timer's single thread, so they
			// never overlap.
			effectivePublishPublicServerInfo(directoryUrl, port, isRegistered, userName, userMail);
		}
	}
	
	/**
	 * This class is the public interface for the periodic sending of the public server info to the directory
	 * 
	 *
	 */
	public static class PublicServerPublisher
	{
		/**
		 * start and stop test whether timer is null to decide whether to act.
		 */
		private java.util.Timer timer = null;		
		private PublicServerPublisherTask publicServerPublisherTask = null;

		/**
		 * Period is in seconds; start multiplies it by 1000 for the Timer.
		 */
		private long period = -1;
		
		public PublicServerPublisher(long period)
		{
			this.period  = period;
			// Zero or negative periods are rejected here, since scheduleAtFixedRate refuses a
			// non-positive period.
			if (this.period < 1)
			{
				throw new IllegalArgumentException("Wrong period : " + this.period);
			}
		}
		
		/**
		 * Calling start twice without stop only logs a warning, and the first schedule keeps
		 * running with its original arguments.
		 */
		public void start(String directoryUrl, int port, boolean isRegistered, String userName, String userEmail)
		{
			if (timer != null)
			{
				Barricade.logger.finest("Warning : public server publisher is already started");
				return;
			}
			
			publicServerPublisherTask = new PublicServerPublisherTask(directoryUrl, port, isRegistered, userName, userEmail);
		
			// The second argument makes this a daemon timer, so it does not keep the JVM alive on
			// its own.
			timer = new java.util.Timer("Public server publisher", true);
			try
			{
				// A delay of 0 declares the server at once. With a period of 300, later runs are
				// 300000 ms apart at a fixed rate, so a late run is followed by catch-up runs.
				timer.scheduleAtFixedRate(publicServerPublisherTask, 0, this.period * 1000);
			}
			catch (Throwable t)
			{
				Barricade.logger.finest("Error starting the public server publisher : " + Misc.throwableToString(t));
				return;
			}
			Barricade.logger.finest("Public server publisher started");
		}
		
		public void stop()
		{
			if (timer == null)
			{
				Barricade.logger.finest("Warning : public server publisher is already stopped");
				return;
			}
			
			// The task is cancelled and purged from the timer queue before the timer itself is
			// cancelled; a run already in progress is not interrupted.
			publicServerPublisherTask.cancel();
			publicServerPublisherTask = null;
			
			timer.purge();
			timer.cancel();
			// Clearing both references lets a later start create a fresh timer and task.
			timer = null;
			Barricade.logger.finest("Public server publisher stopped");
		}
	}	
}
