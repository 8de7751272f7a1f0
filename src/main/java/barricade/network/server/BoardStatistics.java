package barricade.network.server;

/**
 * Holds counters for one board, identified by its checksum. Averages are recomputed from running
 * sums on each finished game, so a sum and the finished counter must always change together.
 */
public class BoardStatistics {

	// The board checksum.
	private long boardChecksum = -1;

	// The board name.
	private String boardName = null;

	// Number of created games since the start of the server, or the last reset of counters.
	private int historicalCreatedGamesCounter = 0;

	// Number of started games since the start of the server, or the last reset of counters.
	private int historicalStartedGamesCounter = 0;

	// Number of finished games since the start of the server, or the last reset of counters.
	private int historicalFinishedGamesCounter = 0;

	// Average number of minutes per game since the start of the server.
	private int historicalAverageMinutesPerGame = 0;

	// Sum of minutes per game since the start of the server.
	private long sumOfMinutesAllGames = 0;

	// Minimum number of minutes for a game since the start of the server.
	private int historicalMinimumMinutesForAGame = 0;

	// Maximum number of minutes for a game since the start of the server.
	private int historicalMaximumMinutesForAGame = 0;

	// Average number of players per game since the start of the server.
	private int historicalAverageNumberOfPlayers = 0;

	// Sum of players per game since the start of the server.
	private long sumOfNumberOfPlayers = 0;

	// Minimum number of players for a game since the start of the server.
	private int historicalMinimumNumberOfPlayers = 0;

	// Maximum number of players for a game since the start of the server.
	private int historicalMaximumNumberOfPlayers = 0;

	// Average number of computers per game since the start of the server.
	private int historicalAverageNumberOfComputers = 0;

	// Sum of computers per game since the start of the server.
	private long sumOfNumberOfComputers = 0;

	// Minimum number of computers for a game since the start of the server.
	private int historicalMinimumNumberOfComputers = 0;

	// Maximum number of computers for a game since the start of the server.
	private int historicalMaximumNumberOfComputers = 0;

	/**
	 * Only the checksum and the name are set here. All counters start at zero, and the checksum
	 * default of -1 is always replaced.
	 */
	public BoardStatistics(long boardChecksum, String boardName) {
		this.boardChecksum = boardChecksum;
		this.boardName = boardName;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("\n\t------------------------------");
		result.append("\n\tBoard name: ").append(this.boardName);
		result.append("\n\tBoard checksum: ").append(this.boardChecksum);
		result.append("\n\tCreated games: ").append(this.historicalCreatedGamesCounter);
		result.append("\n\tStarted games: ").append(this.historicalStartedGamesCounter);
		result.append("\n\tFinished games: ").append(this.historicalFinishedGamesCounter);
		result.append("\n\tAverage game time: ").append(this.historicalAverageMinutesPerGame).append(" min");
		result.append("\n\tTotal played time: ").append(this.sumOfMinutesAllGames).append(" min");
		result.append("\n\tMinimum played time: ").append(this.historicalMinimumMinutesForAGame).append(" min");
		result.append("\n\tMaximum played time: ").append(this.historicalMaximumMinutesForAGame).append(" min");
		result.append("\n\tAverage number of players: ").append(this.historicalAverageNumberOfPlayers);
		result.append("\n\tTotal number of players: ").append(this.sumOfNumberOfPlayers);
		result.append("\n\tMinimum number of players: ").append(this.historicalMinimumNumberOfPlayers);
		result.append("\n\tMaximum number of players: ").append(this.historicalMaximumNumberOfPlayers);
		result.append("\n\tAverage number of computers: ").append(this.historicalAverageNumberOfComputers);
		result.append("\n\tTotal number of computers: ").append(this.sumOfNumberOfComputers);
		result.append("\n\tMinimum number of computers: ").append(this.historicalMinimumNumberOfComputers);
		result.append("\n\tMaximum number of computers: ").append(this.historicalMaximumNumberOfComputers);
		return (result.toString());
	}

	public long getBoardChecksum() {
		return this.boardChecksum;
	}

	public int getHistoricalCreatedGamesCounter() {
		return this.historicalCreatedGamesCounter;
	}

	public void incrementHistoricalCreatedGamesCounter() {
		this.historicalCreatedGamesCounter = this.historicalCreatedGamesCounter + 1;
	}

	public void incrementHistoricalStartedGamesCounter() {
		this.historicalStartedGamesCounter = this.historicalStartedGamesCounter + 1;
	}

	/**
	 * The finished counter is incremented first, so the divisor in the averages below is at least
	 * 1 and never zero. The created and started counters are not consulted, so finished can exceed
	 * started if callers never increment started.
	 */
	public void updateStatisticsAfterGameFinished(int gameDurationMinutes, int numberOfPlayers, int numberOfComputers) {

		this.historicalFinishedGamesCounter = this.historicalFinishedGamesCounter + 1;

		// Zero stands for "nothing recorded yet", so a real minimum of 0 does not stick. For
		// example, durations of 0 then 5 leave the minimum at 5. The player and computer minimums
		// below follow the same rule.
		if (this.historicalMinimumMinutesForAGame == 0) {
			this.historicalMinimumMinutesForAGame = gameDurationMinutes;
		}
		else if (gameDurationMinutes < this.historicalMinimumMinutesForAGame) {
			this.historicalMinimumMinutesForAGame = gameDurationMinutes;
		}
		// The maximum starts at 0, so only positive values ever move it.
		if (gameDurationMinutes > this.historicalMaximumMinutesForAGame) {
			this.historicalMaximumMinutesForAGame = gameDurationMinutes;
		}
		this.sumOfMinutesAllGames = this.sumOfMinutesAllGames + gameDurationMinutes;
		// The sum is a long but the average is cast back to int, and the division truncates. Games
		// of 7 and 8 minutes give 15 / 2 = 7.
		this.historicalAverageMinutesPerGame = (int) (this.sumOfMinutesAllGames / this.historicalFinishedGamesCounter);

		if (this.historicalMinimumNumberOfPlayers == 0) {
			this.historicalMinimumNumberOfPlayers = numberOfPlayers;
		}
		else if (numberOfPlayers < this.historicalMinimumNumberOfPlayers) {
			this.historicalMinimumNumberOfPlayers = numberOfPlayers;
		}
		if (numberOfPlayers > this.historicalMaximumNumberOfPlayers) {
			this.historicalMaximumNumberOfPlayers = numberOfPlayers;
		}
		this.sumOfNumberOfPlayers = this.sumOfNumberOfPlayers + numberOfPlayers;
		// This is the same truncating average, e.g. 2, 3 and 3 players give 8 / 3 = 2.
		this.historicalAverageNumberOfPlayers = (int) (this.sumOfNumberOfPlayers / this.historicalFinishedGamesCounter);

		if (this.historicalMinimumNumberOfComputers == 0) {
			this.historicalMinimumNumberOfComputers = numberOfComputers;
		}
		else if (numberOfComputers < this.historicalMinimumNumberOfComputers) {
			this.historicalMinimumNumberOfComputers = numberOfComputers;
		}
		if (numberOfComputers > this.historicalMaximumNumberOfComputers) {
			this.historicalMaximumNumberOfComputers = numberOfComputers;
		}
		this.sumOfNumberOfComputers = this.sumOfNumberOfComputers + numberOfComputers;
		this.historicalAverageNumberOfComputers = (int) (this.sumOfNumberOfComputers / this.historicalFinishedGamesCounter);
	}

	public int getHistoricalStartedGamesCounter() {
		return this.historicalStartedGamesCounter;
	}

	public int getHistoricalFinishedGamesCounter() {
		return this.historicalFinishedGamesCounter;
	}

	public int getHistoricalAverageMinutesPerGame() {
		return this.historicalAverageMinutesPerGame;
	}

	public long getSumOfMinutesAllGames() {
		return this.sumOfMinutesAllGames;
	}

	public int getHistoricalMinimumMinutesForAGame() {
		return this.historicalMinimumMinutesForAGame;
	}

	public int getHistoricalMaximumMinutesForAGame() {
		return this.historicalMaximumMinutesForAGame;
	}

	public int getHistoricalAverageNumberOfPlayers() {
		return this.historicalAverageNumberOfPlayers;
	}

	public long getSumOfNumberOfPlayers() {
		return this.sumOfNumberOfPlayers;
	}

	public int getHistoricalMinimumNumberOfPlayers() {
		return this.historicalMinimumNumberOfPlayers;
	}

	public int getHistoricalMaximumNumberOfPlayers() {
		return this.historicalMaximumNumberOfPlayers;
	}

	public String getBoardName() {
		return this.boardName;
	}

	public int getHistoricalAverageNumberOfComputers() {
		return this.historicalAverageNumberOfComputers;
	}

	public long getSumOfNumberOfComputers() {
		return this.sumOfNumberOfComputers;
	}

	public int getHistoricalMinimumNumberOfComputers() {
		return this.historicalMinimumNumberOfComputers;
	}

	public int getHistoricalMaximumNumberOfComputers() {
		return this.historicalMaximumNumberOfComputers;
	}
	
}
