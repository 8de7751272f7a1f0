/*
 * Stand-in for the program's web site, the outside hosts www.board-race.example and
 * www.servers-directory.example. Runs in source-file mode:
 *
 *   java stubs/WebSite.java [port] [-version X.Y.Z] [-stats FILE] [-expiry SECONDS]
 *
 * port     default 80 (the program's URLs carry no port); listens on 127.0.0.1 only
 * -version the version served at GET /update/currentVersion.xml (default: system property
 *          barricade.site.version, else 3.1.0); a POST to that path with a version as body
 *          changes it while running
 * -stats   file to which each run statistics POST is appended, one line of name=value fields
 *          separated by tabs
 * -expiry  seconds after which a declared server leaves the directory (default 900)
 *
 * The JVMs of the program reach it through -Djdk.net.hosts.file=FILE mapping both host names
 * to 127.0.0.1 (stubs/netns.sh writes such a file). Every request is logged to stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebSite
{
	/** Declared servers: "ip:port" to the time of their last declaration, one store for both host names. */
	private static final Map<String, Long> servers = new ConcurrentHashMap<String, Long>();

	private static volatile String version = System.getProperty("barricade.site.version", "3.1.0");
	private static String statsFile = null;
	private static long expiryMillis = 900 * 1000L;

	public static void main(String[] args) throws Exception
	{
		int port = 80;
		for (int i = 0; i < args.length; i++)
		{
			switch (args[i])
			{
				case "-version": version = args[++i]; break;
				case "-stats": statsFile = args[++i]; break;
				case "-expiry": expiryMillis = Long.parseLong(args[++i]) * 1000L; break;
				default: port = Integer.parseInt(args[i]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", WebSite::handle);
		server.start();
		System.out.println("WebSite stand-in listening on 127.0.0.1:" + port + ", version " + version
				+ (statsFile != null ? ", stats to " + statsFile : ""));
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String ip = ex.getRemoteAddress().getAddress().getHostAddress();
		byte[] body = ex.getRequestBody().readAllBytes();
		int status = 200;
		String type = "text/html";
		String answer;
		String note = "";
		if (path.equals("/servers_directory/directory.php") && method.equals("POST"))
		{
			Map<String, String> fields = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
			String operation = fields.get("OPERATION");
			if ("DECLARE_SERVER".equals(operation) && fields.containsKey("PORT"))
			{
				String entry = ip + ":" + Integer.parseInt(fields.get("PORT").trim());
				servers.put(entry, System.currentTimeMillis());
				answer = "OK";
				type = "text/plain";
				note = " DECLARE_SERVER " + entry + " " + fields;
			}
			else if ("LIST_SERVERS".equals(operation))
			{
				long now = System.currentTimeMillis();
				servers.values().removeIf(t -> now - t > expiryMillis);
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<servers>\n");
				for (String entry : servers.keySet())
				{
					int colon = entry.lastIndexOf(':');
					xml.append("<server><address>").append(entry, 0, colon).append("</address><port>")
						.append(entry.substring(colon + 1)).append("</port><official>false</official></server>\n");
				}
				answer = xml.append("</servers>\n").toString();
				type = "text/xml";
				note = " LIST_SERVERS " + servers.keySet();
			}
			else
			{
				status = 400;
				answer = "ERROR unknown operation";
				note = " " + fields;
			}
		}
		else if (path.equals("/stats/run_stats_handler.php") && method.equals("POST"))
		{
			Map<String, String> fields = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
			StringBuilder line = new StringBuilder("date=" + new Date());
			for (Map.Entry<String, String> f : fields.entrySet())
			{
				line.append('\t').append(f.getKey()).append('=').append(f.getValue());
			}
			if (statsFile != null)
			{
				try (PrintWriter w = new PrintWriter(new FileWriter(statsFile, true)))
				{
					w.println(line);
				}
			}
			answer = "OK";
			type = "text/plain";
			note = " " + line;
		}
		else if (path.equals("/update/currentVersion.xml"))
		{
			if (method.equals("POST"))
			{
				version = new String(body, StandardCharsets.US_ASCII).trim();
			}
			answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<currentVersion><version>" + version + "</version></currentVersion>\n";
			type = "text/xml";
		}
		else if (path.equals("/") || path.startsWith("/redirection/"))
		{
			answer = "<html><head><title>Barricade</title></head><body><p>Barricade web site stand-in: "
					+ path + "</p></body></html>\n";
		}
		else
		{
			status = 404;
			answer = "<html><body>Not found</body></html>\n";
		}
		System.out.println(new Date() + " " + ip + " " + method + " " + ex.getRequestHeaders().getFirst("Host")
				+ ex.getRequestURI() + " -> " + status + note);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(bytes);
		}
	}

	/**
	 * Reads the text parts of a multipart/form-data body as commons-httpclient 3.1 sends it
	 * (parts separated by "--boundary", headers, a blank line, the value, CRLF).
	 */
	private static Map<String, String> parseMultipart(String contentType, byte[] body)
	{
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (contentType == null || !contentType.contains("boundary="))
		{
			return fields;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : text.split(Pattern.quote(boundary)))
		{
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0)
			{
				continue;
			}
			Matcher m = name.matcher(part.substring(0, headerEnd));
			if (m.find())
			{
				String value = part.substring(headerEnd + 4);
				fields.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
		return fields;
	}
}
