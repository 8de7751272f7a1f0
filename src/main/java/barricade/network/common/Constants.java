/*
 * Gathers fixed network defaults in one place: the server TCP port, the LAN directory multicast
 * group, its UDP port and buffer size, the JMX port and domain, and the LAN directory modes.
 */
package barricade.network.common;

public class Constants
 {
  public static final int SERVER_DEFAULT_TCP_PORT=1976 ;
  public static final byte[] DEFAULT_LAN_DIRECTORY_MCAST_ADDR={(byte)230,2,9,76} ;
  public static final int DEFAULT_LAN_DIRECTORY_SERVER_UDP_PORT=11976 ;
  public static final int DEFAULT_LAN_DIRECTORY_UDP_BUFFER_MAX_SIZE=500 ;
  public static final int DEFAULT_JMX_PORT=6791 ;
  public static final String DEFAULT_JMX_DOMAIN="barricade" ;

  public enum LanDirectoryMode {MODE_BROADCAST,
                                MODE_MULTICAST,
                                MODE_BOTH} ;
 }
