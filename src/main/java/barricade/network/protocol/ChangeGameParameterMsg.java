/*
 * Carries one change to a game's settings, tagged with a sub type and the game version it applies
 * to. The constructors choose which payload fields a sub type fills. getBytes writes them and the
 * byte constructor reads them back in the same per-sub-type order, so the switches must list the
 * same cases with the same layout. On the wire come the message-code byte, the sub-type byte, the
 * game version as decimal UTF-8 text with a zero terminator, then zero, one or two payload bytes.
 * Payload fields a sub type does not use keep -1.
 */
package barricade.network.protocol;

import barricade.network.common.PlayerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class ChangeGameParameterMsg extends NetworkGameMsg
{
	/**
	 * Stays -1 until a constructor or the decoder accepts a known sub type; every sub type
	 * constant fits in a signed byte.
	 */
	private byte subType = -1;
	private int gameVersion = -1;
	
	/**
	 * Sub type values, sent as the second byte of the message.
	 */
	public final static byte MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS = (byte)101;
	public final static byte MSG_TYPE_SET_PLAYER_TYPE = (byte)102;
	public final static byte MSG_TYPE_CHOOSE_PLAYER = (byte)103;
    public final static byte MSG_TYPE_SET_STARTING_PLAYER = (byte)104;
    public final static byte MSG_TYPE_SET_PLAYER_TEAM_NUMBER = (byte)105;
    public final static byte MSG_TYPE_SET_BOT_LEVEL = (byte)106;
    public final static byte MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS = (byte)107;
    public final static byte MSG_TYPE_CHANGE_TEAM_GAME_STATUS = (byte)108;
    public final static byte MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS = (byte)109;
    public final static byte MSG_TYPE_SET_NUMBER_OF_TEAMS = (byte)110;
    public final static byte MSG_TYPE_SPECTATE_GAME = (byte)111;
	
	// to be serialized if needed
	private byte playerIndex = -1;
	/**
	 * Payload fields; each sub type sends only the ones its switch cases name, and the others stay
	 * -1 on both ends.
	 */
	private byte playerType = -1;	
	private byte numberOfTeams = -1;
	private byte playerTeamNumber = -1;	
	private byte botLevel = -1;	

	/**
	 * For the sub types that have no payload; any other sub type throws and leaves subType at -1,
	 * so a message built here always encodes to the header alone.
	 */
	public ChangeGameParameterMsg(int gameVersion, byte subType)
	{
		this.gameVersion = gameVersion;
		
		switch(subType)
		{
		    case MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS:
            case MSG_TYPE_CHANGE_TEAM_GAME_STATUS:
            case MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS:
            case MSG_TYPE_SPECTATE_GAME:
                this.subType = subType;
                break;

            default:
            {
                throw new IllegalArgumentException("Should not have such sub type here : " + subType);
            }
		}
	}
	
	/* sets playerIndex, or numberOfTeams for MSG_TYPE_SET_NUMBER_OF_TEAMS */
	public ChangeGameParameterMsg(int gameVersion, byte subType, byte playerIndex)
	{
        // The third argument becomes numberOfTeams for MSG_TYPE_SET_NUMBER_OF_TEAMS and
        // playerIndex for the choose, enabled-status and starting-player sub types; either way one
        // payload byte is sent.
        this.gameVersion = gameVersion;
        
        switch(subType)
        {
            case MSG_TYPE_CHOOSE_PLAYER:
            case MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS:
            case MSG_TYPE_SET_STARTING_PLAYER:
            {
                this.playerIndex = playerIndex;
                break;
            }
            case MSG_TYPE_SET_NUMBER_OF_TEAMS:
            {
                this.numberOfTeams = playerIndex;
                break;
            }
            
            default:
            {
                throw new IllegalArgumentException("Should not have such sub type here : " + subType);
            }
        }
        // subType is assigned only after the switch, so an unsupported value throws before the
        // object holds it.
        this.subType = subType;
	}
	
	/* sets playerIndex and, depending on subType, playerType, playerTeamNumber or botLevel */
	public ChangeGameParameterMsg(int gameVersion, byte subType, byte playerIndex, byte playerType)
	{
        // The fourth argument becomes the player type, the team number or the bot level, depending
        // on the sub type. It always travels with the player index, which gives two payload bytes.
        this.gameVersion = gameVersion;
        
        switch(subType)
        {
            case MSG_TYPE_SET_PLAYER_TYPE:
            {
                this.playerType = playerType;
                break;
            }
            case MSG_TYPE_SET_PLAYER_TEAM_NUMBER:
            {
                this.playerTeamNumber = playerType;
                break;
            }
            case MSG_TYPE_SET_BOT_LEVEL:
            {
                this.botLevel = playerType;
                break;
            }
            
            default:
            {
                throw new IllegalArgumentException("Should not have such sub type here : " + subType);
            }
        }
        this.subType = subType;
        this.playerIndex = playerIndex;
	}
	
	public ChangeGameParameterMsg(byte[] receivedBytes) throws DataFormatException
	{
		// The first byte must equal 20.
		if (receivedBytes[0] != 20)
		{
			String errorMessage = "Not a valid change game parameter msg: received : " +  receivedBytes[0] + " but was expecting : " + 20;
			throw new DataFormatException(errorMessage);
		}
		try
		{
			int index = 1;
			this.subType = receivedBytes[index];
			index++;
			
			int stringLength = getStringLength(receivedBytes, index);
			// Example: the bytes [code, 106, '1', '2', 0, 2, 1] give subType 106, then version
			// text of length 2 read as 12, then index 2 + 2 + 1 = 5.
			this.gameVersion = Integer.valueOf(new String(receivedBytes, index, stringLength, "UTF-8"));
			// Skips the version text and its zero terminator, which leaves index on the first
			// payload byte.
			index += stringLength + 1;

			// Reads payload bytes in the order getBytes writes them. In the example, SET_BOT_LEVEL
			// takes playerIndex 2 from index 5 and botLevel 1 from index 6.
			switch(subType)
			{
	            case MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS:
	            case MSG_TYPE_CHANGE_TEAM_GAME_STATUS:
	            case MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS:
	            case MSG_TYPE_SPECTATE_GAME:
	            {
	                break;
	            }
				case MSG_TYPE_CHOOSE_PLAYER:
				case MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS:
				case MSG_TYPE_SET_STARTING_PLAYER:
				{
					// These one-byte sub types carry only the player index.
					this.playerIndex = receivedBytes[index];
					index++;
					break;
				}
				case MSG_TYPE_SET_PLAYER_TYPE:
				{
					this.playerIndex = receivedBytes[index];
					index++;
					this.playerType = receivedBytes[index];
					index++;
					break;
				}
                case MSG_TYPE_SET_PLAYER_TEAM_NUMBER:
                {
                    this.playerIndex = receivedBytes[index];
                    index++;
                    this.playerTeamNumber = receivedBytes[index];
                    index++;
                    break;
                }
                case MSG_TYPE_SET_BOT_LEVEL:
                {
                    this.playerIndex = receivedBytes[index];
                    index++;
                    this.botLevel = receivedBytes[index];
                    index++;
                    break;
                }
                case MSG_TYPE_SET_NUMBER_OF_TEAMS:
                {
                    // Here the number of teams is the only payload byte, with no player index
                    // before it.
                    this.numberOfTeams = receivedBytes[index];
                    index++;
                    break;
                }
				// An unknown sub type is rejected here, so decoding never returns a message with
				// an unhandled sub type.
				default:
				{
					String errorMessage = "Not a valid change game parameter msg: received sub type : " +  subType + " but was expecting : " + 20;
					throw new DataFormatException(errorMessage);
				}
			}
		}
		catch(UnsupportedEncodingException e)
		{
			throw new DataFormatException("UTF-8 is not supported by this jvm.");
		}
	}
	
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException
	{
		try 
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			outputStream.write(MSG_TYPE_CHANGE_GAME_PARAMETER);
			// ByteArrayOutputStream.write(int) keeps only the low eight bits, so a byte such as -1
			// goes out as 0xFF and reads back as -1.
			outputStream.write(this.subType);
			// The version is written as decimal text, and the zero byte after it lets the reader
			// find where it ends.
			outputStream.write((String.valueOf(this.gameVersion)).getBytes("UTF-8"));
			outputStream.write(0);
			
			// The payload order here must match the decoding switch; changing one without the
			// other shifts every later byte.
			switch(subType)
			{
	            case MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS:
	            case MSG_TYPE_CHANGE_TEAM_GAME_STATUS:
	            case MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS:
	            case MSG_TYPE_SPECTATE_GAME:
	            {
	                break;
	            }
	            case MSG_TYPE_CHOOSE_PLAYER:
				case MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS:
				case MSG_TYPE_SET_STARTING_PLAYER:
				{
					outputStream.write(this.playerIndex);
					break;
				}
				case MSG_TYPE_SET_PLAYER_TYPE:
				{
					outputStream.write(this.playerIndex);
					outputStream.write(this.playerType);
					break;
				}
                case MSG_TYPE_SET_PLAYER_TEAM_NUMBER:
                {
                    outputStream.write(this.playerIndex);
                    outputStream.write(this.playerTeamNumber);
                    break;
                }
                case MSG_TYPE_SET_BOT_LEVEL:
                {
                    outputStream.write(this.playerIndex);
                    outputStream.write(this.botLevel);
                    break;
                }
                case MSG_TYPE_SET_NUMBER_OF_TEAMS:
                {
                    outputStream.write(this.numberOfTeams);
                    break;
                }
				// The constructors only finish with a known sub type, so this branch is reached
				// only by an object in some other state.
				default:
				{
					String errorMessage = "Should not have such sub type here : " + subType;
					throw new UnsupportedEncodingException(errorMessage);
				}
			}			
			
			return outputStream.toByteArray();
		}
		catch(IOException e)
		{
			// The IOException is rethrown as UnsupportedEncodingException to fit the declared
			// exception.
			throw new UnsupportedEncodingException("IOException: " + e.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		// Lists only the payload fields the sub type uses; player type and bot level are shown
		// through PlayerInfo's text conversions.
		String string = "ChangeGameParameterMsg content:";
		string += "\n\tgameVersion: " + this.gameVersion;
		string += "\nsubType: " + this.subTypeToString(this.subType);
		
		switch(subType)
		{
			case MSG_TYPE_CHOOSE_PLAYER:
			case MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS:
			case MSG_TYPE_SET_STARTING_PLAYER:
			{
				string += "\nplayerIndex: " + this.playerIndex;
				break;
			}
			case MSG_TYPE_SET_PLAYER_TYPE:
			{
				string += "\nplayerIndex: " + this.playerIndex;
				string += "\nplayerType: " + PlayerInfo.typeToString(this.playerType);
				break;
			}
			case MSG_TYPE_SET_PLAYER_TEAM_NUMBER:
			{
				string += "\nplayerIndex: " + this.playerIndex;
				string += "\nplayerTeamNumber: " + this.playerTeamNumber;
				break;
			}
	        case MSG_TYPE_SET_BOT_LEVEL:
			{
				string += "\nplayerIndex: " + this.playerIndex;
				string += "\nbotLevel: " + PlayerInfo.botLevelToString(this.botLevel);
				break;
			}
	        case MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS:
	        case MSG_TYPE_CHANGE_TEAM_GAME_STATUS:
	        case MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS:
	        case MSG_TYPE_SPECTATE_GAME:
	        {
	            break;
	        }
            case MSG_TYPE_SET_NUMBER_OF_TEAMS:
            {
                string += "\nnumberOfTeams: " + this.numberOfTeams;
                break;
            }
			// An unknown sub type makes toString throw instead of printing the message.
			default:
			{
				throw new IllegalArgumentException("Should not have such sub type here : " + subType);
			}
		}	
		
		return string;
	}

	public byte getPlayerIndex()
	{
		return playerIndex;
	}

	public byte getPlayerType()
	{
		return playerType;
	}

    public byte getNumberOfTeams()
    {
        return numberOfTeams;
    }

    public byte getPlayerTeamNumber()
    {
        return playerTeamNumber;
    }
	
	/**
	 * Maps each sub type constant to a name for toString; an unknown value throws
	 * IllegalArgumentException.
	 */
	private String subTypeToString(byte subType)
	{
		switch(subType)
		{
			case MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS: return "MSG_TYPE_CHANGE_PLAYER_ENABLED_STATUS";
			case MSG_TYPE_SET_PLAYER_TYPE: return "MSG_TYPE_SET_PLAYER_TYPE";
			case MSG_TYPE_CHOOSE_PLAYER: return "MSG_TYPE_CHOOSE_PLAYER";
			case MSG_TYPE_SET_STARTING_PLAYER: return "MSG_TYPE_SET_STARTING_PLAYER";
			case MSG_TYPE_SET_PLAYER_TEAM_NUMBER: return "MSG_TYPE_SET_PLAYER_TEAM_NUMBER";
	        case MSG_TYPE_SET_BOT_LEVEL: return "MSG_TYPE_SET_BOT_LEVEL";
	        case MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS: return "MSG_TYPE_CHANGE_RANDOM_FIRST_PLAYER_STATUS";
	        case MSG_TYPE_CHANGE_TEAM_GAME_STATUS: return "MSG_TYPE_CHANGE_TEAM_GAME_STATUS";
	        case MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS: return "MSG_TYPE_CHANGE_SIX_PLAYS_AGAIN_STATUS";
	        case MSG_TYPE_SET_NUMBER_OF_TEAMS: return "MSG_TYPE_SET_NUMBER_OF_TEAMS";
	        case MSG_TYPE_SPECTATE_GAME: return "MSG_TYPE_SPECTATE";
			default: 
			{
				throw new IllegalArgumentException("Should not have such sub type here : " + subType);
			}
		}
	}

    public byte getSubType()
    {
        return subType;
    }

    public int getGameVersion()
    {
        return gameVersion;
    }

    public byte getBotLevel()
    {
        return botLevel;
    }
}
