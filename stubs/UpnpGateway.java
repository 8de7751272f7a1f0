/*
 * Stand-in for a UPnP Internet Gateway Device (the home router the game server opens its port on,
 * through weupnp 0.1.4). Runs in source-file mode, inside the network namespace of
 * stubs/netns.sh only (it answers SSDP on the interface it is given):
 *
 *   java stubs/UpnpGateway.java [httpPort] [-if INTERFACE] [-external IP]
 *
 * httpPort  port of the description/control HTTP server (default 49152, all addresses)
 * -if       interface whose IPv4 address goes in LOCATION and on which the SSDP group
 *           239.255.255.250:1900 is joined (default veth0)
 * -external address answered to GetExternalIPAddress (default the interface's address)
 *
 * Answers M-SEARCH for InternetGatewayDevice:1 / WANIPConnection:1 with HTTP/1.1 200 OK + ST +
 * LOCATION, serves the device description at /desc.xml (InternetGatewayDevice:1 > WANDevice:1
 * with WANCommonInterfaceConfig:1, which weupnp needs to find the WAN service > WANConnectionDevice:1
 * with WANIPConnection:1), and the SOAP actions GetStatusInfo (weupnp's getValidGateway asks it),
 * GetExternalIPAddress, AddPortMapping, GetSpecificPortMappingEntry and DeletePortMapping on
 * /ctl/IPConn, keeping the mappings it was given. GET /mappings lists them, one per line:
 * "PROTOCOL EXTERNAL_PORT CLIENT:INTERNAL_PORT DESCRIPTION". Every request is logged to stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpnpGateway
{
	private static final String IGD = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
	private static final String WANIP = "urn:schemas-upnp-org:service:WANIPConnection:1";

	/** "PROTOCOL EXTERNAL_PORT" to the arguments of its AddPortMapping. */
	private static final Map<String, Map<String, String>> mappings = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

	private static String external = null;

	public static void main(String[] args) throws Exception
	{
		int port = 49152;
		String ifName = "veth0";
		for (int i = 0; i < args.length; i++)
		{
			switch (args[i])
			{
				case "-if": ifName = args[++i]; break;
				case "-external": external = args[++i]; break;
				default: port = Integer.parseInt(args[i]);
			}
		}
		NetworkInterface netIf = NetworkInterface.getByName(ifName);
		if (netIf == null)
		{
			throw new IllegalArgumentException("No interface " + ifName);
		}
		String ip = null;
		for (InetAddress a : Collections.list(netIf.getInetAddresses()))
		{
			if (a instanceof Inet4Address)
			{
				ip = a.getHostAddress();
			}
		}
		if (external == null)
		{
			external = ip;
		}
		String location = "http://" + ip + ":" + port + "/desc.xml";

		HttpServer http = HttpServer.create(new InetSocketAddress(port), 50);
		http.createContext("/", UpnpGateway::handle);
		http.start();

		MulticastSocket ssdp = new MulticastSocket(1900);
		ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName("239.255.255.250"), 1900), netIf);
		System.out.println("UPnP gateway stand-in: SSDP on " + ifName + ", LOCATION " + location);
		byte[] buffer = new byte[2048];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			ssdp.receive(packet);
			String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
			Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(request);
			// This stub answers only M-SEARCH, and does so at once. It never multicasts the
			// periodic NOTIFY announcements that a UPnP device sends, and it ignores the MX delay
			// that devices spread their replies over.
			if (!request.startsWith("M-SEARCH") || !st.find() || !(st.group(1).equals(IGD) || st.group(1).equals(WANIP)))
			{
				continue;
			}
			String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=120\r\nEXT:\r\nSERVER: Linux UPnP/1.0 UpnpGateway-stand-in/1.0\r\n"
					+ "ST: " + st.group(1) + "\r\nUSN: uuid:barricade-test-gateway::" + st.group(1) + "\r\nLOCATION: " + location + "\r\n\r\n";
			byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
			ssdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
			System.out.println(new Date() + " M-SEARCH " + st.group(1) + " from " + packet.getSocketAddress() + " answered");
		}
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String type = "text/xml; charset=\"utf-8\"";
		String answer;
		String note = "";
		if (path.equals("/desc.xml"))
		{
			answer = "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
					+ "<specVersion><major>1</major><minor>0</minor></specVersion>"
					+ "<device><deviceType>" + IGD + "</deviceType><friendlyName>Barricade test gateway</friendlyName>"
					+ "<manufacturer>stubs</manufacturer><modelName>UpnpGateway</modelName><UDN>uuid:barricade-test-gateway</UDN>"
					+ "<deviceList><device><deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType>"
					+ "<friendlyName>WAN device</friendlyName><UDN>uuid:barricade-test-wan</UDN>"
					+ "<serviceList><service><serviceType>urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1</serviceType>"
					+ "<serviceId>urn:upnp-org:serviceId:WANCommonIFC1</serviceId><controlURL>/ctl/CmnIfCfg</controlURL>"
					+ "<eventSubURL>/evt/CmnIfCfg</eventSubURL><SCPDURL>/WANCfg.xml</SCPDURL></service></serviceList>"
					+ "<deviceList><device><deviceType>urn:schemas-upnp-org:device:WANConnectionDevice:1</deviceType>"
					+ "<friendlyName>WAN connection</friendlyName><UDN>uuid:barricade-test-wanconn</UDN>"
					+ "<serviceList><service><serviceType>" + WANIP + "</serviceType>"
					+ "<serviceId>urn:upnp-org:serviceId:WANIPConn1</serviceId><controlURL>/ctl/IPConn</controlURL>"
					+ "<eventSubURL>/evt/IPConn</eventSubURL><SCPDURL>/WANIPCn.xml</SCPDURL></service></serviceList>"
					+ "</device></deviceList></device></deviceList></device></root>\n";
		}
		else if (path.equals("/mappings"))
		{
			StringBuilder list = new StringBuilder();
			synchronized (mappings)
			{
				for (Map.Entry<String, Map<String, String>> m : mappings.entrySet())
				{
					Map<String, String> a = m.getValue();
					list.append(m.getKey()).append(' ').append(a.get("NewInternalClient")).append(':')
						.append(a.get("NewInternalPort")).append(' ').append(a.get("NewPortMappingDescription")).append('\n');
				}
			}
			answer = list.toString();
			type = "text/plain";
		}
		else if (path.equals("/ctl/IPConn") && ex.getRequestMethod().equals("POST"))
		{
			String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
			String action = soapAction.substring(soapAction.indexOf('#') + 1).replace("\"", "");
			Map<String, String> in = new LinkedHashMap<String, String>();
			Matcher m = Pattern.compile("<(New\\w+)>([^<]*)</\\1>").matcher(body);
			while (m.find())
			{
				in.put(m.group(1), m.group(2));
			}
			String key = in.get("NewProtocol") + " " + in.get("NewExternalPort");
			Map<String, String> out = new LinkedHashMap<String, String>();
			int error = 0;
			switch (action)
			{
				// These values never change, unlike a real gateway, which reports its actual link
				// state and uptime.
				case "GetStatusInfo":
					out.put("NewConnectionStatus", "Connected");
					out.put("NewLastConnectionError", "ERROR_NONE");
					out.put("NewUptime", "1000");
					break;
				case "GetExternalIPAddress":
					out.put("NewExternalIPAddress", external);
					break;
				case "AddPortMapping":
					// The stub stores or overwrites the mapping for that protocol and external
					// port whatever its internal client. A real gateway answers error 718
					// (ConflictInMappingEntry) for a port already mapped to another client. The
					// lease duration is kept here but never makes a mapping expire.
					mappings.put(key, in);
					break;
				case "GetSpecificPortMappingEntry":
					Map<String, String> entry = mappings.get(key);
					if (entry == null)
					{
						error = 714;
						break;
					}
					for (String name : new String[] { "NewInternalPort", "NewInternalClient", "NewEnabled", "NewPortMappingDescription", "NewLeaseDuration" })
					{
						out.put(name, entry.get(name));
					}
					break;
				case "DeletePortMapping":
					if (mappings.remove(key) == null)
					{
						error = 714;
					}
					break;
				default:
					error = 401;
			}
			note = " " + action + " " + in + (error != 0 ? " -> error " + error : "");
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
					+ "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
			if (error != 0)
			{
				status = 500;
				xml.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
						+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + error + "</errorCode><errorDescription>"
						+ (error == 714 ? "NoSuchEntryInArray" : "Invalid Action") + "</errorDescription></UPnPError></detail></s:Fault>");
			}
			else
			{
				xml.append("<u:").append(action).append("Response xmlns:u=\"").append(WANIP).append("\">");
				for (Map.Entry<String, String> o : out.entrySet())
				{
					xml.append('<').append(o.getKey()).append('>').append(o.getValue()).append("</").append(o.getKey()).append('>');
				}
				xml.append("</u:").append(action).append("Response>");
			}
			answer = xml.append("</s:Body></s:Envelope>\n").toString();
		}
		else
		{
			// The SCPD and event URLs named in the description, as well as /ctl/CmnIfCfg, all end
			// here with 404. A real device serves its service descriptions, event subscriptions
			// and the other control URL.
			status = 404;
			answer = "";
			type = "text/plain";
		}
		System.out.println(new Date() + " " + ex.getRemoteAddress() + " " + ex.getRequestMethod() + " " + path + " -> " + status + note);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(bytes);
		}
	}
}
