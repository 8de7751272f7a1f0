package tools.os;

import barricade.Barricade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Utility class for getting platform specific information.
 */

public class PlatformUtil {

    /**
     * Cached instance built on the first call to getPlatformUtil; every later call returns this
     * same object and its values.
     */
    private static PlatformUtil pfUtil = null;

    /**
     * The platform is read once; every retrieve method below branches on this value.
     */
    private OperatingSystem operatingSystem = OperatingSystem.getOperatingSystem();

    private String osNameFull = "";

    private String hostName = "";

    private String hostDomain = "";

    private String hostId = "";

    /**
     * The Windows registry key path for finding the current version information.
     */
    private static final String REG_KEY_WINDOWS_CURRENT_VERSION = "HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";

    /**
     * The Windows registry key value for the product name of the windows operating system.
     */
    private static final String REG_KEY_VALUE_WINDOWS_PRODUCT_NAME = "ProductName";

    /**
     * The Windows registry key value for the windows product id (the serial number).
     */
    private static final String REG_KEY_VALUE_WINDOWS_PRODUCT_ID = "ProductId";

    /**
     * The Windows registry key path for finding TCP/IP information.
     */
    private static final String REG_KEY_WINDOWS_TCPIP_PARAMS = "HKLM\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";

    /**
     * The Windows registry key value for the Domain.
     */
    private static final String REG_KEY_VALUE_DOMAIN = "Domain";

    /**
     * The Windows registry key value for the DHCP Domain.
     */
    private static final String REG_KEY_VALUE_DHCP_DOMAIN = "DhcpDomain";

    /**
     * The Windows registry value type "REG_SZ".
     */
    private static final String REG_KEY_VALUE_TYPE_REG_SZ = "REG_SZ";

    /**
     * Gathers the platform information once; values that could not be found stay empty strings.
     */
    private PlatformUtil() {

        // Each retrieve method returns null on any failure. Only non-null results replace the
        // empty-string defaults, so the getters never return null.
        String name = retrieveOsNameFull();
        if (name != null) osNameFull = name;

        name = retrieveHostName();
        if (name != null) hostName = name;

        name = retrieveHostDomain();
        if (name != null) hostDomain = name;

        name = retrieveHostId();
        if (name != null) hostId = name;
    }

    /**
     * Retrieves an instance of a PlatformUtil.
     *
     *@return a platform utility
     */
    public static PlatformUtil getPlatformUtil() {

        // The first call runs every external command the constructor needs. Later calls reuse the
        // gathered values and never refresh them.
        if (pfUtil == null) {
            pfUtil = new PlatformUtil();
        }

        return pfUtil;
    }

    /**
     * Returns the host name.
     *
     * @return the host name
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Returns the full version operating system name. Will return an empty string if for some
     * reason it was unable to get a value.
     *
     * @return the full os name
     */
    public String getOsNameFull() {
        return osNameFull;
    }

    /**
     * Retrieves the domain. Will return an empty string if for some reason the domain could not be found.
     *
     * @return the domain
     */
    public String getHostDomain() {
        return hostDomain;
    }

    /**
     * Retrieves a custom built host id. Will return an empty string if for some reason the
     * host id could not be found.
     *
     * @return a host id
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * This method will return the hostname of the local machine for UNIX (Solaris, Linux, HP-UX,
     * AIX etc.) or Windows platforms.  It employs the java methods getLocalHost() and getHostName()
     * to accomplish this.
     *
     * @return the host name
     */
    private String retrieveHostName() {

        try {
            // Any failure, including an unresolvable local host, is caught and becomes null.
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            Barricade.logger.finest("Unable to get host name: " + t.getMessage());
            return null;
        }
    }

    /**
     * Retrieve a full description of the operating system. On Windows will look in the registry and
     * if not found will run the "ver" command as a backup. On UNIX based platforms will call
     * uname and (except on Solaris and Mac OS) read the /etc/issue file.
     *
     * @return the full name (may be null if couldn't find anything)
     */
    private String retrieveOsNameFull() {

        try {

            String versionName = null;

            if (operatingSystem == OperatingSystem.WINDOWS) {

                // The registry product name is preferred; "ver" runs only when this yields null or
                // an empty string.
                versionName = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_CURRENT_VERSION, REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_WINDOWS_PRODUCT_NAME);

                if (versionName == null || versionName.length() < 1) {

                    // ok, we didn't find it in the registry, try calling the ver command
                    try {
                        // "ver" is built into cmd.exe rather than being a separate program, so it
                        // has to run through "cmd.exe /C".
                        String[] command = { "cmd.exe", "/C", "ver" };

                        Process p = Runtime.getRuntime().exec(command);
    
                        BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        String line;

                        // Blank lines are skipped, and the first line with text becomes the
                        // version name.
                        while ((line = b.readLine()) != null) {
                            line.trim();
                            if (line.length() > 0) {
                                versionName = line;
                                break;
                            }
                        }

                        b.close();

                    } catch (Throwable t3) {
                        Barricade.logger.finest("Unable to call ver command: " + t3.getMessage());
                    }
                }

            } else if (OperatingSystem.isUNIXBased(operatingSystem) == true) {

                // Solaris and Mac OS keep uname under /usr/bin; other UNIX platforms use /bin.
                String uname = "/bin/uname";

                if (operatingSystem == OperatingSystem.SOLARIS || operatingSystem == OperatingSystem.MACOS) {
                    uname = "/usr/bin/uname";
                }

                // we'll attempt to capture the output of "/bin/uname -a" | "/usr/bin/uname -a"

                Process p = Runtime.getRuntime().exec(new String [] {uname, "-a"});

                // Only the first line of "uname -a" output is used.
                BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                versionName = b.readLine();
                b.close();

                // These two platforms return the uname line as is, which may be null or empty; the
                // check at the end of the method is not reached for them.
                if (operatingSystem == OperatingSystem.SOLARIS || operatingSystem == OperatingSystem.MACOS) {
                    // can't easily get any more information on solaris or mac osx
                    return versionName;
                }

                String issueText = null;
                p = Runtime.getRuntime().exec(new String [] {"cat", "/etc/issue"});

                // Leading blank lines of /etc/issue are skipped. If the stream ends first, issueText
                // is left as "" and nothing is appended.
                b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                issueText = "";
                while (issueText.length() < 1) {
                    issueText = b.readLine();
                    if (issueText == null) {
                        issueText = "";
                        break;
                    }
                }
                b.close();

                // The two sources are joined with " ; ", e.g. uname "Linux box 5.4" and issue
                // "Distro 1" give "Linux box 5.4 ; Distro 1".
                if (issueText.length() > 0) {
                    versionName = versionName + " ; " + issueText;
                }
            } else {
                Barricade.logger.finest("Unable to get full version os name: unsupported platform: " + operatingSystem);
            }

            // A null and an empty name are both reported to the caller as null.
            if (versionName == null || versionName.length() < 1) {
                Barricade.logger.finest("Unable to find full version os name (null or zero length)");
                return null;
            }

            return versionName;

        } catch (Throwable t) {
            Barricade.logger.finest("Unable to find full version os name: " + t.getMessage());
            return null;
        }
    }

    /**
     * Queries the Windows registry with reg.exe and returns the data that follows the given
     * value type on the line naming the requested value.
     *
     * Command example (should result in a single line):
     *
     * reg.exe query "HKLM\SYSTEM\CurrentControlSet\Services\Tcpip\Parameters" /v Domain
     *
     * Example results (with domain "dom.com"):
     *
     * <pre>
     * HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services\Tcpip\Parameters
     *     Domain    REG_SZ    dom.com
     * </pre>
     * @param keyPath the registry key to query
     * @param valueType the registry value type, e.g. "REG_SZ"
     * @param valueName the name of the value to read
     * @return the value of the requested key
     */
    protected static String retrieveWindowsRegistryKeyValue(String keyPath, String valueType, String valueName) {

        Barricade.logger.finest("Looking for registry key: " + keyPath + " value: " + valueName);

        try {

            // Passing the arguments as an array keeps a key path with spaces as one argument,
            // without any quoting.
            String[] command = { "reg.exe", "query", keyPath, "/v", valueName};

            Process p = Runtime.getRuntime().exec(command);

            BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;

            // This is a substring match, and the first matching line wins. The key path header
            // line must therefore not contain the value name.
            while ((line = b.readLine()) != null) {
                int i = line.indexOf(valueName);
                if (i != -1) {
                    break;
                }
            }

            b.close();

            // A null line means the output ended without any line naming the value.
            if (line == null) {
                Barricade.logger.finest("Could not find value in query result");
                return null;
            }

            // The data is whatever follows the type token, trimmed. For "    Domain    REG_SZ
            // dom.com" the type is at index 14, start is 20, and the result is "dom.com".
            int i = line.indexOf(valueType);
            if (i == -1) {
                Barricade.logger.finest("Could not locate value type " + valueType + " in: " + line);
                return null;
            }

            int start = i + valueType.length(); 
            // A line that ends right at the type token has empty data, which is returned as null
            // rather than "".
            if (start >= line.length()) {
                Barricade.logger.finest("No characters after value type " + valueType + " in: " + line);
                return null;
            }

            // Only the ends are trimmed, so data with inner spaces is kept whole.
            String value = line.substring(start).trim();

            Barricade.logger.finest("Returning key value result: <" + value + ">");

            return value;

        } catch (Throwable t3) {
            Barricade.logger.finest("Could not get registry key: " + keyPath + " value: " + valueName + " : " + t3.getClass().getName() + " : " + t3.getMessage());
            return null;
        }
    }

    /**
     * Retrieves the domain. Will return null if for some reason the domain could not be found.
     *
     * @return the domain
     */
    private String retrieveHostDomain() {

        // The named platforms are checked before the generic UNIX test so that each one gets its
        // own lookup instead of the Linux one.
        if (operatingSystem == OperatingSystem.WINDOWS) {
            return retrieveWindowsHostDomain();
        }

        if (operatingSystem == OperatingSystem.HPUX) {
            return retrieveHpUxHostDomain();
        }

        if (operatingSystem == OperatingSystem.SOLARIS) {
            return retrieveSolarisHostDomain();
        }

        if (operatingSystem == OperatingSystem.MACOS) {
            return retrieveMacOsHostDomain();
        }

        if (OperatingSystem.isUNIXBased(operatingSystem) == true) {
            return retrieveLinuxHostDomain();
        }

        Barricade.logger.finest("Unable to get host domain: unsupported platform: " + operatingSystem);
        return null;
    }

    /**
     * On some versions of windows there are two registry key values: "Domain" and "DhcpDomain".
     * This method will return the former value if it's not an empty string otherwise it will
     * return the latter value (which may also be null or an empty string).
     *
     * @return the domain or null for some reason we couldn't find it
     */
    private static String retrieveWindowsHostDomain() {

        // "DhcpDomain" is consulted only when "Domain" is null or empty.
        String domain = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_TCPIP_PARAMS, REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_DOMAIN);

        if (domain == null || domain.length() == 0) {
            domain = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_TCPIP_PARAMS, REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_DHCP_DOMAIN);
        }

        return domain;
    }

    /**
     * Attempts to get the domain for HP-UX by running the "domainname" command.
     *
     * @return the domain or null if it couldn't be determined
     */
    private static String retrieveHpUxHostDomain() {

        try {

            String[] command = { "domainname" };

            Process p = Runtime.getRuntime().exec(command);

            BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first output line is used. An empty or null result is logged but still
            // returned.
            String domain = b.readLine();
            b.close();

            if (domain == null || domain.length() < 1) {
                Barricade.logger.finest("Could not extract domain from domainname command (HP-UX).");
            }

            return domain;

        } catch (Throwable t) {
            Barricade.logger.finest("Could not determine domain (HP-UX): " + t.getMessage());
            return null;
        }
    }

    /**
     * Attempts to get the domain for a Solaris host by reading the "/etc/defaultdomain" file.
     *
     * @return the domain or null if it couldn't be determined
     */
    private static String retrieveSolarisHostDomain() {

        try {

            String[] command = { "cat", "/etc/defaultdomain" };

            Process p = Runtime.getRuntime().exec(command);

            BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first line of the file is used. An empty or null result is logged but still
            // returned.
            String domain = b.readLine();
            b.close();

            if (domain == null || domain.length() < 1) {
                Barricade.logger.finest("Could not extract domain from /etc/defaultdomain (Solaris).");
            }

            return domain;

        } catch (Throwable t) {
            Barricade.logger.finest("Could not determine domain (Solaris): " + t.getMessage());
            return null;
        }
    }

    /**
     * Attempts to get the domain for a MacOs host by running the "hostname" command.
     *
     * @return the domain or null if it couldn't be determined
     */
    private static String retrieveMacOsHostDomain() {

        try {

            String[] command = { "/bin/hostname" };

            Process p = Runtime.getRuntime().exec(command);

            BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String domain = b.readLine();
            b.close();

            // Everything up to and including the first dot is dropped, e.g. "host.example.com"
            // gives "example.com".
            if (domain != null && domain.length() > 0) {

                int i = domain.indexOf(".");
                // A name without a dot, or with only a trailing dot, is returned whole, so the
                // result is then the host name itself.
                if (i != -1 && (i + 1) < domain.length()) {
                    // typical output looks like: hostname-nom.dhcp.company.com
                    domain = domain.substring(i + 1);
                }
            }

            return domain;

        } catch (Throwable t) {
            Barricade.logger.finest("Could not determine domain (Linux): " + t.getMessage());
            return null;
        }
    }

    /**
     * Attempts to get the domain for a Linux host by running "hostname -d", falling back to
     * "hostname -y" if that returns nothing.
     *
     * @return the domain or null if it couldn't be determined
     */
    private static String retrieveLinuxHostDomain() {

        String domain = null;

        try {

            String[] command = { "hostname", "-d" };

            Process p = Runtime.getRuntime().exec(command);

            BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            domain = b.readLine();
            b.close();

            // The NIS domain from "hostname -y" is tried only when "hostname -d" prints nothing.
            if (domain != null && domain.length() >= 1) {
                return domain;
            }

            Barricade.logger.finest("hostname -d command did not return anything (Linux): trying hostname -y...");

            command = new String[] { "hostname", "-y" };

            p = Runtime.getRuntime().exec(command);

            b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            domain = b.readLine();
            b.close();

            if (domain == null || domain.length() < 1) {
                Barricade.logger.finest("Could not extract domain from hostname -y command (Linux).");
            }

            return domain;

        } catch (Throwable t) {
            Barricade.logger.finest("Could not determine domain (Linux): " + t.getMessage());
            return null;
        }
    }

    /**
     * Retrieves a custom built host id. Will return null if for some reason the
     * host id could not be found.
     * <p>
     * If no MAC address is found will fallback from getmac to trying the
     * Windows registry with key "ProductId" and value "REG_SZ" (this value
     * should be the windows serial number). This registry key is under
     * "HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows NT\CurrentVersion".
     * <p>
     * If this fails it finally resorts to trying the first 4 and last 4
     * characters of the volume identifier command output (as in "vol c:").
     * <p>
     *
     * On HP-UX an attempt will be made to get the system id (uname -i)
     */
    private String retrieveHostId() {

        try {

            String id = null;

            if (operatingSystem == OperatingSystem.WINDOWS) {

                try {
                    // "/nh" drops the table header, so data lines start with the MAC address.
                    String[] command = { "getmac.exe", "/fo", "table", "/nh" };

                    Process p = Runtime.getRuntime().exec(command);

                    BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line = "";

                    while (line.length() < 1) {
                        line = b.readLine();
                        if (line == null) break;
                        if (line == null || line.length() < 1) continue;

                        StringTokenizer st = new StringTokenizer(line);

                        // expected value: "006034-178B24-01B139   \Device\Tcpip_{1B1A6AFF-2683-4009-81A6-A87B720BDB94}"
                        if (st.hasMoreTokens() == false) continue;

                        // A line is accepted only if its first token contains '-' and its second
                        // token starts with '\'.
                        String mac = st.nextToken();
                        if (mac == null || mac.length() < 1) continue;
                        if (mac.indexOf('-') == -1) continue;

                        if (st.hasMoreTokens() == false) continue;

                        String device = st.nextToken();
                        if (device == null || device.length() < 1) continue;
                        if (device.indexOf('\\') != 0) continue;

                        id = mac;
                    }

                    b.close();

                } catch (Throwable t3) {
                    Barricade.logger.finest("Unable to call getmac.exe: " + t3.getMessage());
                }

                // attempt to get the serial number (which on windows, may be used as the product id)

                if (id == null || id.length() == 0) {
                    // The product id is read only when getmac produced no address.
                    id = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_CURRENT_VERSION, REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_WINDOWS_PRODUCT_ID);
                }

                // if no MAC id found try volume identifier
                if (id == null || id.length() == 0) {

                    try {
                        // This is the last Windows fallback, used only when both getmac and the
                        // registry gave nothing.
                        String[] command = { "cmd.exe", "/C", "vol", "c:" };

                        Process p = Runtime.getRuntime().exec(command);

                        BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        String line;

                        // For "Volume Serial Number is EB2D-5A4A" (length 33) the last '-' is at
                        // 28, and substring(24, 33) gives "EB2D-5A4A".
                        while ((line = b.readLine()) != null) {
                            // Example line: "Volume Serial Number is EB2D-5A4A"
                            int i = line.lastIndexOf("-");
                            if (i == -1) continue;
                            int len = line.length();
                            if (len < 9) continue;
                            // At least four characters must exist on each side of the dash, so the
                            // nine-character substring stays in range.
                            if (i < 4 || i + 4 >= len) continue;

                            id = line.substring(i - 4, i + 5);
                            break;
                        }

                        b.close();

                    } catch (Throwable t3) {
                        Barricade.logger.finest("Unable to call vol command: " + t3.getMessage());
                    }
                }

            } else if (operatingSystem == OperatingSystem.HPUX) {

                // try calling "uname -i"

                Process p = Runtime.getRuntime().exec("uname -i");

                // Every output line overwrites id, so the last line read wins.
                BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;

                while ((line = b.readLine()) != null) {
                    id = line;
                }

                b.close();

            } else if (operatingSystem == OperatingSystem.SOLARIS) {

                // try calling "hostid"

                Process p = Runtime.getRuntime().exec("hostid");

                // Every output line overwrites id, so the last line read wins.
                BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;

                while ((line = b.readLine()) != null) {
                    id = line;
                }

                b.close();

            } else if (operatingSystem == OperatingSystem.MACOS) {

                try {
                    // try finding the "Serial Number" item with "system_profiler SPHardwareDataType"

                    Process p = Runtime.getRuntime().exec(new String[] {"/usr/sbin/system_profiler", "SPHardwareDataType"});

                    BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;

                    // The first line containing any of the three spellings of "serial number" is
                    // kept. All other lines are only logged.
                    while ((line = b.readLine()) != null) {
                        if (line.indexOf("Serial Number") == -1 && line.indexOf("Serial number") == -1 && line.indexOf("serial number") == -1) {
                            Barricade.logger.finest("hardware info line: <" + line + ">");
                            continue;
                        }
                        break;
                    }

                    b.close();

                    if (line == null || line.length() < 1) {
                        Barricade.logger.finest("Could not find serial number line in hardware info");
                    } else {

                        Barricade.logger.finest("Trying to find ':' in hardware info line: <" + line + ">");

                        // The value is whatever follows the first ':', trimmed. A line ending in
                        // ':' yields no id.
                        int i = line.indexOf(':');

                        if (i < 0 || (i + 1) >= line.length()) {
                            Barricade.logger.finest("Could not find ':' in hardware info line: <" + line + ">");
                        } else {
                            // typical output looks like: "Serial Number: ABC123"
                            id = line.substring(i + 1).trim();
                        }
                    }
                } catch (Throwable t2) {
                    Barricade.logger.finest("Unable to call system_profiler for hardware: " + t2.getMessage());
                }

                // The network address is tried only when no serial number was found.
                if (id == null || id.length() == 0) {

                    try {
                        // try finding the "MAC Address" item with "system_profiler SPNetworkDataType"

                        Process p = Runtime.getRuntime().exec(new String[] {"/usr/sbin/system_profiler", "SPNetworkDataType"});

                        BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        String line;

                        while ((line = b.readLine()) != null) {
                            if (line.indexOf("Ethernet Address") == -1 && line.indexOf("Ethernet address") == -1 && line.indexOf("ethernet address") == -1 
                                    && line.indexOf("MAC Address") == -1 && line.indexOf("MAC address") == -1 && line.indexOf("mac address") == -1) {
                                Barricade.logger.finest("network info line: <" + line + ">");
                                continue;
                            }
                            break;
                        }

                        b.close();

                        if (line == null || line.length() < 1) {
                            Barricade.logger.finest("Could not find ethernet address line in network info");
                        } else {

                            Barricade.logger.finest("Trying to find ':' in network info line: <" + line + ">");

                            // The first ':' separates the label from the value, so the address
                            // keeps its own colons. "MAC Address: 00:11:22:33:44:55" gives
                            // "00:11:22:33:44:55".
                            int i = line.indexOf(':');

                            if (i < 0 || (i + 1) >= line.length()) {
                                Barricade.logger.finest("Could not find ':' in network info line: <" + line + ">");
                            } else {
                                // typical output looks like: "MAC Address: BC:DE:FG:HI:JK:LM"
                                id = line.substring(i + 1).trim();
                            }
                        }
                    } catch (Throwable t2) {
                        Barricade.logger.finest("Unable to call system_profiler for network: " + t2.getMessage());
                    }
                }

            } else if (OperatingSystem.isUNIXBased(operatingSystem) == true) {

                // try calling "ifconfig -a"

                Process p = Runtime.getRuntime().exec(new String [] {"/sbin/ifconfig", "-a"});

                BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";
                // Blank lines, loopback lines (starting "lo") and indented continuation lines are
                // skipped. The loop stops at the first unindented header line of another
                // interface, or at the end of output.
                while (line.length() < 1 || line.startsWith("lo") || line.startsWith(" ") || line.startsWith("\t")) {
                    line = b.readLine();
                    if (line == null) {
                        line = "";
                        break;
                    }
                    Barricade.logger.finest("ipconfig output: <" + line + ">");
               	}
                b.close();

                String mac = null;

                if (line.length() > 0) {

                    Barricade.logger.finest("Trying to find mac in ipconfig output line: <" + line + ">");

                    // Only that header line is searched. For "eth0 Link encap:Ethernet HWaddr
                    // 00:11:22:33:44:55" the token after "HWaddr" (matched case-insensitively) is
                    // taken.
                    StringTokenizer st = new StringTokenizer(line);

                    // the mac is the token following "HWaddr"
                    boolean foundMac = false;
                    // A line with fewer than two tokens cannot hold both "HWaddr" and its value.
                    if (st.countTokens() > 1) {

                        while (st.hasMoreTokens() == true) {
                            String s = st.nextToken();
                            if (foundMac == true) {
                                mac = s;
                                break;
                            }
                            if (s.equalsIgnoreCase("HWaddr") == true) {
                                foundMac = true;
                            }
                        }
                    }
                }

                // If "HWaddr" is missing or is the last token, mac stays null and id is left
                // unset.
                if (mac != null) {
                    id = mac;
                }

            } else {
                Barricade.logger.finest("Unable to get host id: unsupported platform: " + operatingSystem);
            }

            // An empty id is turned into null so that the constructor keeps its empty default.
            if (id == null || id.length() < 1) {
                Barricade.logger.finest("Unable to build a unique host id (null or zero length)");
                return null;
            }

            return id;

        } catch (Throwable t) {
            Barricade.logger.finest("Unable to build a unique host id: " + t.getMessage());
            return null;
        }
    }
}
