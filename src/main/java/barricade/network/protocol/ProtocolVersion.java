/*
 * Holds the protocol version this client implements and picks the version two peers can both use.
 */
package barricade.network.protocol;

/**
 * Centralized protocol version and ensure actual implemented version for
 * the current running client.
 */
public class ProtocolVersion
{
    /** Protocol version 1. */
    public static final short NETWORK_GAME_PROTOCOL_V1 = 1;

    /** Protocol version 2. */
    public static final short NETWORK_GAME_PROTOCOL_V2 = 2;

    /** Set the current supported protocol version. */
    private static short currentVersion = NETWORK_GAME_PROTOCOL_V2;

    /** Getter for current supported protocol version. */
    public static short getCurrentVersion()
    {
        return currentVersion;
    }

    /** Centralize the algorithm to choose the common min protocol version. */
    public static short minWithCurrent(short versionValue)
    {
        // Returns the lower of the offered and current versions. With current version 2, an offer
        // of 1 yields 1 and an offer of 3 yields 2.
        return versionValue < currentVersion ? versionValue : currentVersion;
    }
}
