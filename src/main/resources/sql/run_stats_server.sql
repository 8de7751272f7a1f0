-- Statistics table the stand-alone game server fills through JdbcStatsManager
-- (-Dbarricade.jdbc=<jdbc url>): one row per client host, updated at each connection and at each
-- started / finished game. MariaDB / MySQL syntax. The primary key is required: the rows are
-- updated through updatable result sets.
CREATE TABLE IF NOT EXISTS run_stats_server (
	host_id VARCHAR(255) NOT NULL,
	host_ip VARCHAR(64),
	host_name VARCHAR(255),
	host_domain VARCHAR(255),
	host_os VARCHAR(64),
	host_os_full VARCHAR(255),
	host_username VARCHAR(255),
	program_version VARCHAR(32),
	program_language VARCHAR(32),
	program_java_version VARCHAR(64),
	program_java_vendor VARCHAR(255),
	connection_number INT NOT NULL DEFAULT 0,
	last_connection_date VARCHAR(64),
	last_connection_timestamp BIGINT,
	started_game_number INT NOT NULL DEFAULT 0,
	last_started_game_date VARCHAR(64),
	last_started_game_timestamp BIGINT,
	finished_game_number INT NOT NULL DEFAULT 0,
	last_finished_game_date VARCHAR(64),
	last_finished_game_timestamp BIGINT,
	registered INT,
	username VARCHAR(255),
	email VARCHAR(255),
	player_name VARCHAR(255),
	PRIMARY KEY (host_id)
) DEFAULT CHARSET=utf8mb4;
