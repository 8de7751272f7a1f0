/*
 * Holds a read-only description of one connected client: its id, host name, user name, admin and
 * registration flags, locale, program version and a state code from GameClientStateMachine. The
 * constructor sets all values and getters read them; equality and the address helpers work only
 * off the clientId string.
 */
package barricade.network.common;

public class ClientInfo
 {
  private String clientId=null ;          // It has the form <ipAddress>:<TCPListeningPort>
  private String fullyQualifiedHostName=null ;
  private String userName=null ;
  private boolean admin=false ;
  private byte state=-1 ;
  private String locale=null ;
  private boolean registered=false ;
  private String programVersion=null ;


  public ClientInfo(String clientId, String fullyQualifiedHostName, String userName, byte state, boolean admin, String locale, boolean registered, String programVersion)
   {
    this.clientId=clientId ;
    this.fullyQualifiedHostName=fullyQualifiedHostName ;
    // A null host name is stored as an empty string, so getFullyQualifiedHostName never returns
    // null; the other arguments are stored as given.
    if(this.fullyQualifiedHostName==null)
     this.fullyQualifiedHostName="" ;
    this.userName=userName ;
    this.state=state ;
    this.admin=admin ;
    this.locale=locale ;
    this.registered=registered ;
    this.programVersion=programVersion ;
   }

  public String getClientId()
   {
    return clientId ;
   }

  /**
   * Two ClientInfo objects are equal when their clientId strings are equal; every other field is
   * ignored.
   */
  public boolean equals(Object o)
   {
    if(!(o instanceof ClientInfo))
     return false ;
    else
     return ((ClientInfo)o).getClientId().equals(clientId) ;
   }

  public String getIpAddress() // Requires that the clientId has the form ddd.ddd.ddd.ddd:TCPPort.
   {
    // Splits at the first colon: with clientId x:1976 this returns x and getTcpPort returns 1976;
    // with no colon indexOf gives -1 and substring(0,-1) throws StringIndexOutOfBoundsException.
    int colonIndex=clientId.indexOf(':') ;
    return clientId.substring(0,colonIndex) ;
   }

  public String getTcpPort() // Requires that the clientId has the form ddd.ddd.ddd.ddd:TCPPort.
   {
    int colonIndex=clientId.indexOf(':') ;
    // Without a colon, colonIndex+1 is 0 and the whole clientId is returned.
    return clientId.substring(colonIndex+1) ;
   }

  public boolean isRegistered()
   {
    return registered ;
   }

  public String getUserName()
   {
    return userName ;
   }

  public String toString()
   {
    String content="" ;

    content+="ClientInfo content: " ;
    content+="\n\tclientId: "+clientId ;
    content+="\n\tfullyQualifiedHostName: "+fullyQualifiedHostName ;
    content+="\n\tuserName: "+userName ;
    // The byte state widens to int for the lookup; the default -1 prints as UNKNOWN STATE.
    content+="\n\tstate: "+GameClientStateMachine.stateToString(state) ;
    content+="\n\tadmin: "+admin ;
    content+="\n\tlocale: "+locale ;
    content+="\n\tprogramVersion: "+programVersion ;
    content+="\n\tregistered: "+registered ;

    return content ;
   }

  public byte getState()
   {
    return state ;
   }

  public boolean isAdmin()
   {
    return admin ;
   }

  public String getLocale()
   {
    return locale ;
   }

  public String getFullyQualifiedHostName()
   {
    return fullyQualifiedHostName ;
   }

  public String getProgramVersion()
   {
    return programVersion ;
   }

 }
