/*
 * Maps the os.name system property onto a small enum of operating systems and groups them into
 * families.
 */
package tools.os;

/**
 * The operating systems the program knows, and the families they belong to.
 */
public enum OperatingSystem
{
	WINDOWS, MACOS, LINUX, SOLARIS, HPUX, AIX, UNKNOWN;

	/**
	 * @return the operating system the program runs on, from the "os.name"
	 *         system property.
	 */
	public static OperatingSystem getOperatingSystem()
	{
		// A missing property gives an empty string, which matches no prefix and ends as UNKNOWN.
		String osName = System.getProperty("os.name", "");

		// Prefix tests in order. For example "Windows 10" gives WINDOWS, and "SunOS" or "Solaris"
		// both give SOLARIS.
		if (osName.startsWith("Windows"))
			return WINDOWS;
		if (osName.startsWith("Mac"))
			return MACOS;
		if (osName.startsWith("Linux"))
			return LINUX;
		if (osName.startsWith("SunOS") || osName.startsWith("Solaris"))
			return SOLARIS;
		if (osName.startsWith("HP-UX"))
			return HPUX;
		if (osName.startsWith("AIX"))
			return AIX;
		return UNKNOWN;
	}

	public static boolean isWindowsBased(OperatingSystem operatingSystem)
	{
		return operatingSystem == WINDOWS;
	}

	public static boolean isMacOsBased(OperatingSystem operatingSystem)
	{
		return operatingSystem == MACOS;
	}

	/**
	 * @return true for the UNIX family, Mac OS included.
	 */
	public static boolean isUNIXBased(OperatingSystem operatingSystem)
	{
		// MACOS counts as both Mac OS based and UNIX based. UNKNOWN and WINDOWS never count as
		// UNIX.
		return (operatingSystem == LINUX) || (operatingSystem == SOLARIS) || (operatingSystem == HPUX)
			|| (operatingSystem == AIX) || (operatingSystem == MACOS);
	}
}
