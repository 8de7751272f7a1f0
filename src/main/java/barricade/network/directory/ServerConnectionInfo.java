/*
 * Holds one public server entry parsed from the directory list: the host address, the port, and
 * whether the directory flagged the entry as official. The constructor sets the values, and the
 * getters read them.
 */
package barricade.network.directory;

public class ServerConnectionInfo
{
	protected String address = null;
	protected int port = -1;
	protected boolean official = false;
	
	public ServerConnectionInfo(String address, int port, boolean official)
	{
		this.address  = address;
		this.port = port;
		this.official = official;
	}
	
	public String getAddress()
	{
		return this.address;
	}
	
	public int getPort()
	{
		return this.port;
	}
	
	public boolean isOfficial()
	{
		return this.official;
	}
	
	public String toString()
	{
		return "address: " + address + "\nport: " + port + "\nofficial: " + official;
	}
	
}
