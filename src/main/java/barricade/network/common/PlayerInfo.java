/*
 * Describes one player slot: the client holding it, a display name, whether it is human or bot, a
 * bot difficulty and a team number, with setters so a slot can be filled or changed in place.
 * Static helpers search arrays of slots by clientId or name and turn the type and level codes into
 * text for toString.
 */
package barricade.network.common;

public class PlayerInfo
 {
  private String name=null ;
  private String clientId=null ;
  public static final byte HUMAN_PLAYER=0 ;
  public static final byte BOT_PLAYER=1 ;
  private byte type=BOT_PLAYER ;
  public static final byte BOT_LEVEL_BEGINNER=0 ;
  public static final byte BOT_LEVEL_INTERMEDIATE=1 ;
  public static final byte BOT_LEVEL_EXPERT=2 ;
  private byte botLevel=BOT_LEVEL_BEGINNER ;
  private byte teamNumber=-1 ;

  /**
   * A slot made with this constructor is a beginner bot with team -1 and a null name and clientId.
   */
  public PlayerInfo()
   {
   }

  public PlayerInfo(String clientId, String name, byte type, byte botLevel, byte teamNumber)
   {
    this.clientId=clientId ;
    this.name=name ;
    this.type=type ;
    this.botLevel=botLevel ;
    this.teamNumber=teamNumber ;
   }

  public String getName()
   {
    return name ;
   }

  public byte getType()
   {
    return type ;
   }

  public String toString()
   {
    String content="" ;

    content+="PlayerInfo content: " ;
    content+="\n\tclientId: "+clientId ;
    content+="\n\tname: "+name ;
    content+="\n\ttype: "+typeToString(type) ;
    content+="\n\tbotLevel: "+botLevelToString(botLevel) ;
    content+="\n\tteamNumber: "+teamNumber ;

    return content ;
   }

  public static int findClientIdIndex(PlayerInfo[] infos, String clientId)
   {
    PlayerInfo info ;
    // Null entries are skipped; the first match by equals wins and -1 means none. Each non-null
    // entry needs a non-null clientId, since getClientId().equals is called on it.
    for(int i=0;i<infos.length;i++)
     {
      info=infos[i] ;
      if(info==null)
       continue ;
      if(info.getClientId().equals(clientId))
       return i ;
     }

    return -1 ;
   }

  /**
   * Same scan as findClientIdIndex but on names, so non-null entries need a non-null name.
   */
  public static int findNameIndex(PlayerInfo[] infos, String name)
   {
    PlayerInfo info ;
    for(int i=0;i<infos.length;i++)
     {
      info=infos[i] ;
      if(info==null)
       continue ;
      if(info.getName().equals(name))
       return i ;
     }

    return -1 ;
   }

  public static String typeToString(byte type)
   {
    // Codes other than HUMAN_PLAYER and BOT_PLAYER are printed with their numeric value instead of
    // throwing.
    switch(type)
     {
      case HUMAN_PLAYER:return "HUMAN_PLAYER" ;
      case BOT_PLAYER:return "BOT_PLAYER" ;
      default: return "Unknown type : "+type ;
     }
   }

  public static String botLevelToString(byte botLevel)
   {
    switch(botLevel)
     {
      case BOT_LEVEL_BEGINNER:return "BOT_LEVEL_BEGINNER" ;
      case BOT_LEVEL_INTERMEDIATE:return "BOT_LEVEL_INTERMEDIATE" ;
      case BOT_LEVEL_EXPERT:return "BOT_LEVEL_EXPERT" ;
      default: return "Unknown type : "+botLevel ;
     }
   }

  public byte getTeamNumber()
   {
    return teamNumber ;
   }

  public String getClientId()
   {
    return clientId ;
   }

  public void setName(String name)
   {
    this.name=name ;
   }

  public void setClientId(String clientId)
   {
    this.clientId=clientId ;
   }

  public void setType(byte type)
   {
    this.type=type ;
   }

  public void setTeamNumber(byte teamNumber)
   {
    this.teamNumber=teamNumber ;
   }

  public byte getBotLevel()
   {
    return botLevel ;
   }

  public void setBotLevel(byte botLevel)
   {
    this.botLevel = botLevel ;
   }
 }
