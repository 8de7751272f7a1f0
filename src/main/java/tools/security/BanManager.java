/*
 * Keeps a list of banned ip strings in memory and, when given a file path, mirrors that list to
 * the file. The path constructor loads the file at once, and every change through clear,
 * addBannedIp or removeBannedIp rewrites the whole file. Without a path, saving and reloading do
 * nothing and the list lives only in memory. Ips are compared as exact strings, so two spellings
 * of one address are separate entries.
 */
package tools.security;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import tools.Misc;
import tools.file.FileUtils;

public class BanManager {

	/** The list of banned ip addresses determined by their string representation. */
	private List<String> bannedIps = new ArrayList<String>();

	/** The path to the file containing the ip addresses to ban. */
	private String banFilePath = null;
	
	/** Technical logger. */
	private Logger logger = null;
	
	
	/**
	 * Optional. If we want the banned ip addresses to be saved to a file, use this constructor.
	 * Then any modification to the ban will cause the changes to be immediately written to the file.
	 * @param logger for logging
	 * @param banFilePath the path to the file where is stored the banned ip addresses
	 */
	public BanManager(Logger logger, String banFilePath) {
		
		// Sanity check.
		if (logger == null) {
			throw new IllegalArgumentException("Null logger");
		}
		this.logger = logger;
		if ((banFilePath == null) || (banFilePath.length() == 0)) {
			throw new IllegalArgumentException("Null or empty ban file path"); 
		}
		this.banFilePath = banFilePath;
		// The file is loaded at construction. A missing file gives an empty list, and an
		// unreadable one leaves the list empty as created.
		reloadFromFile();
	}
	
	
	/**
	 * Use this constructor when we do not want the list of banned ip to persist on disk.
	 * @param logger for logging
	 */
	public BanManager(Logger logger) {
		// Sanity check.
		if (logger == null) {
			throw new IllegalArgumentException("Null logger");
		}
		this.logger = logger;
	}
	
	
	/**
	 * @return true if the banned ip addresses are saved to file, false if not
	 */
	public boolean isFile() {
		// The path constructor refuses a null path and the other constructor never sets one, so
		// this value never changes for an object.
		return banFilePath != null;
	}
	
	
	public void clear() {
		bannedIps.clear();
		saveToFile();
	}

	
	
	/**
	 * Does nothing if banFilePath is null.
	 */
	private void saveToFile() {
		
		if (isFile() == false) {
			return;
		}

		String lineSeparator = System.getProperty("line.separator");
		// The header lines contain '#', which reloadFromFile skips, so a saved file reads back as
		// exactly the list of ips.
		String header = "# Banned ip addresses"
			+ lineSeparator
			+ "# Created at "
			+ new Date().toString()
			+ lineSeparator;
		StringBuffer buffer = new StringBuffer(header);

		for (String ip : bannedIps) {
			buffer.append(ip);
			buffer.append(lineSeparator);
		}

		try {
			// The whole list is written each time. A write failure is only logged, so the list in
			// memory and the file can differ until the next successful save.
			FileUtils.writeFileAsString(buffer.toString(), banFilePath, false, null);
		} catch (Exception e) {
			logger.finest("Could not save banned ip addresses to " + banFilePath + " : " + Misc.throwableToString(e));
		}

	}

	/**
	 * Used to manually reload (if modified outside of this program for instance).
	 */
	public void reloadFromFile() {

		if (isFile() == false) {
			return;
		}

		// Load banned ip addresses from file.
		String content = null;
		try {
			content = FileUtils.readFileAsString(banFilePath, null);
		} catch (FileNotFoundException e) {
			logger.finest("No ban file " + banFilePath + " : clearing banned ip addresses list");
			// A missing file counts as an empty ban list, while any other read error keeps the
			// current list unchanged.
			bannedIps.clear();
			return;
		} catch (IOException e) {
			logger.finest("Could not load banned ip addresses from " + banFilePath + " : " + Misc.throwableToString(e));
			return;
		}

		// The list is cleared only after a successful read, so a failed reload never loses the
		// current bans.
		bannedIps.clear();
		StringTokenizer tokenizer = new StringTokenizer(content, "\r\n");
		while (tokenizer.hasMoreTokens()) {

			String line = tokenizer.nextToken();
			
			// Disregard any line containing a comment.
			if (line.indexOf("#") != -1) {
				// A line with '#' anywhere is skipped entirely, including an ip followed by a
				// trailing comment.
				continue;	
			}

			StringTokenizer lineTokenizer = new StringTokenizer(line, " \t\f" /* does not take including \n \r */ );
			if (lineTokenizer.hasMoreTokens()) {
				
				// Only the first whitespace-separated word of a line is kept, so for 'a b' only
				// 'a' is banned. Blank lines give no token and add nothing, and duplicates in the
				// file are added as they are.
				String ip = lineTokenizer.nextToken();
				bannedIps.add(ip);
			}
		}
	}

	/**
	 * @param ip an ip string address
	 * @return true if given ip is banned, false if not
	 */
	public boolean isIpBanned(String ip) {
		// This is a linear search over the list, and matching is exact and case-sensitive.
		return bannedIps.contains(ip);
	}

	/**
	 * From now on, the given ip address will be banned.
	 * @param ip an ip address in string form 
	 */
	public void addBannedIp(String ip) {
		
		// If already present, disregard this call.
		if (isIpBanned(ip)) {
			return;
		}
		// Duplicate adds return early, so the file is rewritten only when the list changes.
		bannedIps.add(ip);

		saveToFile();
	}
	
	
	/**
	 * From now on, the given ip address will not be banned anymore.
	 * This method is useless if the address is not banned yet.
	 * @param ip an ip address in string form 
	 */
	public void removeBannedIp(String ip) {
		// The file is rewritten even when the ip was not in the list.
		bannedIps.remove(ip);
		saveToFile();
	}
	
	
	
	public List<String> getBannedIps() {
		// The live list is returned, so edits made through it are neither checked for duplicates
		// nor saved to the file.
		return bannedIps;
	}
	
	
	/**
	 * @return the path to the ban file, or null if there is none
	 */
	public String getBanFilePath() {
		return banFilePath;
	}
	
	
	/**
	 * @return the absolute path to the ban file, or null if there is none
	 */
	public String getBanFileAbsolutePath() {
		if (isFile()) {
			return new File(banFilePath).getAbsolutePath();
		} else {
			return null;
		}
	}

}
