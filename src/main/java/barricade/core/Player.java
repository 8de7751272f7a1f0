/*
 * One seat around the board. Its pawns and skin color are fixed at construction; name, type, bot
 * level and team are set afterwards and start at null or -1. Static helpers map type and bot level
 * numbers to the names stored in saved games and back, using the array index as the number.
 */
package barricade.core;

import java.awt.Color;

/**
 * Un joueur (une place autour du plateau) et ses pions.
 * Un nom null signifie une place vide (joueur absent).
 * L'égalité reste l'identité.
 **/

public class Player {

	/**
	 * Names of the player types and bot levels, as written in saved games. The index in the
	 * array is the type (0 local human, 1 bot, 2 remote human) or the bot level (0 beginner,
	 * 1 intermediate, 2 expert).
	 **/
	private static final String[] TYPE_NAMES = {"human", "bot", "remote"};
	private static final String[] BOT_LEVEL_NAMES = {"beginner", "intermediate", "expert"};

	private String name = null;

	/**
	 * -1 no player, 0 local human, 1 bot, 2 remote (network) human.
	 **/
	private int type = -1;

	/**
	 * 0 beginner, 1 intermediate, 2 expert; -1 when not a player.
	 **/
	private int botLevel = -1;

	/**
	 * -1 for no team, else 0..nTeams-1.
	 **/
	private int teamNumber = -1;

	/**
	 * Couleur du joueur dans la skin (null sans skin).
	 **/
	private Color color = null;

	/**
	 * Pions du joueur : un par cellule maison de ce joueur.
	 **/
	private PlayerPawn[] pawns = null;

	public Player(Color color, PlayerPawn[] pawns) {
		this.color = color;
		this.pawns = pawns;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBotLevel() {
		return botLevel;
	}

	public void setBotLevel(int botLevel) {
		this.botLevel = botLevel;
	}

	public int getTeamNumber() {
		return teamNumber;
	}

	public void setTeamNumber(int teamNumber) {
		this.teamNumber = teamNumber;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * The count is the array length, which is zero for a seat with no home cells on the board.
	 */
	public int getNPlayerPawns() {
		return pawns.length;
	}

	public PlayerPawn getPlayerPawn(int i) {
		return pawns[i];
	}

	public PlayerPawn[] getPawns() {
		return pawns;
	}

	/**
	 * @return the name of a player type, or null for an unknown type.
	 **/
	public static String typeToName(int type) {
		return indexToName(TYPE_NAMES, type);
	}

	/**
	 * @return the player type of a name, or -1 for an unknown name.
	 **/
	public static int nameToType(String name) {
		return nameToIndex(TYPE_NAMES, name);
	}

	/**
	 * @return the name of a bot level, or null for an unknown level.
	 **/
	public static String botLevelToName(int botLevel) {
		return indexToName(BOT_LEVEL_NAMES, botLevel);
	}

	/**
	 * @return the bot level of a name, or -1 for an unknown name.
	 **/
	public static int nameToBotLevel(String name) {
		return nameToIndex(BOT_LEVEL_NAMES, name);
	}

	private static String indexToName(String[] names, int index) {
		// For example type 1 gives "bot", while -1 (no player) or 3 give null.
		if ((index < 0) || (index >= names.length)) return null;
		return names[index];
	}

	private static int nameToIndex(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			// Matching is case-sensitive, so "Bot" gives -1; a null name matches nothing, because
			// equals(null) is false.
			if (names[i].equals(name)) return i;
		}
		return -1;
	}
}
