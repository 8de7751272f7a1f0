/*
 * Holds a three-part version number major.minor.maintenance, built either from integers by the
 * constructor, which rejects any negative part, or from a dotted string by parse, which splits and
 * converts the text and then hands the three numbers to that same constructor. compareTo orders
 * versions part by part, equals is defined through compareTo, and hashCode mixes the same three
 * fields so equal versions hash alike. toString writes the dotted form that parse reads back. main
 * is a self-test that runs construction, ordering, parsing and equality checks in sequence and
 * stops at the first failure.
 */
package tools;

import java.util.StringTokenizer;

public class ProgramVersion implements Comparable {
		
	/**
	 * The -1 starting values are replaced by the only constructor, and if it throws no instance is
	 * returned.
	 */
	private int major    = -1;
	private int minor       = -1;
	
	private int maintenance = -1;
	
	/**
	 * Checks major, then minor, then maintenance, and throws a plain Exception for the first
	 * negative one; zero is allowed, so 0.0.0 is valid.
	 */
	public ProgramVersion (int major, int minor, int maintenance) throws Exception {
		if (major < 0) {
			throw new Exception ("Major should be 0 or more : " + major);
		}
		if (minor < 0) {
			throw new Exception ("Minor should be 0 or more : " + minor);
		}
		if (maintenance < 0) {
			throw new Exception ("Maintenance should be 0 or more0 : " + maintenance);
		}
		
		this.major    = major;
		this.minor       = minor;
		this.maintenance = maintenance;
	}

	public int getMajor() {
		return major;
	}

	
	public void setMajor(int major) {
		this.major = major;
	}
	
	public int getMinor() {
		return minor;
	}

	
	public void setMinor(int minor) {
		this.minor = minor;
	}

		
	public int getMaintenance() {
		return maintenance;
	}

	
	public void setMaintenance(int maintenance) {
		this.maintenance = maintenance;
	}

	@Override
	public String toString () {
		// Produces the same dotted form parse accepts, so for a constructed version
		// parse(v.toString()) gives an equal version, as main checks with 1.2.3 and 0.0.0.
		return major + "." + minor + "." + maintenance;
	}
	
	
	
	
	/**
	 * Takes a string in the format value1.value2.value3, and builds the corresponding object
	 * @throws Exception on bad format or non numeric field
	 */
	public static ProgramVersion parse (String s) throws Exception {
		int major    = -1;
		int minor       = -1;
		int maintenance = -1;
		
		if (s == null) {
			throw new Exception ("Null version string");
		}
		// The shortest well-formed string, such as "0.0.0", has five characters, so "2.3" and
		// "2.3." are rejected here before any tokenizing.
		if (s.length() < 5) {
			throw new Exception ("Version string has not enough characters : <" + s + ">");
		}
		
		// StringTokenizer skips empty tokens between delimiters, so "1..2.3" or ".1.2.3" yields
		// exactly the three tokens 1, 2 and 3 and parses as 1.2.3.
		StringTokenizer st = new StringTokenizer (s, ".");
		if (st.countTokens() != 3) {
			throw new Exception ("Version string does not have 3 tokens exactly : <" + s + ">");
		}

		// nextElement returns Object, hence the cast; new Integer throws NumberFormatException on
		// any non-digit text, including a padded field such as " 1".
		String field = (String) st.nextElement();
		try {
			major = new Integer(field);
		}
		catch (NumberFormatException e) {
			throw new Exception("Major is not a number : <" + field + ">");
		}

		field = (String) st.nextElement();
		try {
			minor = new Integer(field);
		}
		catch (NumberFormatException e) {
			throw new Exception("Minor is not a number : <" + field + ">");
		}

		field = (String) st.nextElement();
		try {
			maintenance = new Integer(field);
		}
		catch (NumberFormatException e) {
			throw new Exception("Maintenance is not a number : <" + field + ">");
		}
		
		// A field like "-1" converts without error, so "-1.2.3" passes the checks above and is
		// rejected by the constructor instead.
		return new ProgramVersion(major, minor, maintenance);
	}



	/**
	 * Compares major first and looks at minor only on a tie, then maintenance, returning only -1,
	 * 0 or 1; for 1.4.6 against 2.2.3 the majors 1 < 2 decide -1 at once. Null or a foreign class
	 * throws IllegalArgumentException rather than returning a value.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			throw new IllegalArgumentException ("Null object");
		}
		if (!(o instanceof ProgramVersion)) {
			throw new IllegalArgumentException("Bad object class : " + o.getClass().getName());
		}
		ProgramVersion other = (ProgramVersion)o;
		int otherMajor = other.getMajor();
		if (major > otherMajor) {
			return 1;
		}
		if (major < otherMajor) {
			return -1;
		}
		int otherMinor = other.getMinor();
		if (minor > otherMinor) {
			return 1;
		}
		if (minor < otherMinor) {
			return -1;
		}
		int otherMaintenance = other.getMaintenance();
		if (maintenance > otherMaintenance) {
			return 1;
		}
		if (maintenance < otherMaintenance) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof ProgramVersion)) {
			return false;
		}
		return compareTo(o) ==0 ? true: false;
	}

	@Override
	public int hashCode() {
		// For 1.2.3 this gives (1*31 + 2)*31 + 3 = 1026; equal versions share all three fields and
		// so share the hash.
		return (major * 31 + minor) * 31 + maintenance;
	}
	
	
	/**
	 * Unlike main's other failure paths, which print and return, this ends the whole JVM with
	 * status 1.
	 */
	private static void assertion (boolean b) {
		if (!b) {
			System.out.println("Error :\n");
			Thread.dumpStack();
			System.exit(1);
		}
	}
	
		
	/**
	 * Each check runs in order, and any failure prints "Error" with a stack dump and returns, so
	 * later checks are skipped.
	 */
	public static void main (String[] argv) {
		


		try {
			new ProgramVersion(1,2,3);
			new ProgramVersion (0,0,1);
		}
		catch (Throwable ex) {
			System.out.println("Error : " + Misc.throwableToString(ex));
			return;
		}
		
		// Each rejection test resets the flag, counts any Throwable as the expected failure, and
		// fails if the constructor returned normally.
		boolean exceptionRaised = false;
		try {
			new ProgramVersion (-1, 2, 3);
		}
		catch (Throwable expected) {
			exceptionRaised = true;
		}
		if (!exceptionRaised) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}

		exceptionRaised = false;
		try {
			new ProgramVersion(0, -2, 3);
		}
		catch (Throwable expected) {
			exceptionRaised = true;
		}
		if (!exceptionRaised) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}
		
		exceptionRaised = false;
		try {
			new ProgramVersion(3, 0, -5);
		}
		catch (Throwable expected) {
			exceptionRaised = true;
		}
		if (!exceptionRaised) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}
		
		
		ProgramVersion ptr1 = null;
		ProgramVersion ptr2 = null;
		
		try {
			ptr1 = new ProgramVersion(0, 0, 0);
			ptr2 = new ProgramVersion(0, 0, 1);
			// A false condition here exits through assertion instead of reaching the catch block,
			// which only handles thrown errors.
			assertion (ptr1.compareTo(ptr2) < 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 2, 0).compareTo(new ProgramVersion(1, 2, 1)) < 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 1, 1).compareTo(new ProgramVersion(1, 2, 0)) < 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		try {
			assertion (new ProgramVersion(1, 1, 0).compareTo(new ProgramVersion(1, 2, 0)) < 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		try {
			assertion (new ProgramVersion(1, 4, 6).compareTo(new ProgramVersion(2, 2, 3)) < 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		
		try {
			assertion (new ProgramVersion(0, 0, 0).compareTo(new ProgramVersion(0, 0, 0)) == 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 1, 1).compareTo(new ProgramVersion(1, 1, 1)) == 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(3, 1, 2).compareTo(new ProgramVersion(3, 1, 2)) == 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		try {
			assertion (new ProgramVersion(4, 2, 1).compareTo(new ProgramVersion(4, 2, 1)) == 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 2, 3).compareTo(new ProgramVersion(1, 2, 3)) == 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		try {
			assertion (new ProgramVersion(1, 2, 4).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 3, 3).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 4, 3).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(1, 4, 1).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(2, 2, 3).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		try {
			assertion (new ProgramVersion(4, 1, 0).compareTo(new ProgramVersion(1, 2, 3)) > 0);
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		
		// null, "", "a", " ", "34", ".", "2.3" and "2.3." fail the null or length check; "2.3.a",
		// "1.w.0" and "e.1.0" pass the length and token count checks and fail converting the
		// maintenance, minor and major fields.
		boolean ok = false;
		
		try {
			ProgramVersion.parse(null);
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		
		try {
			ProgramVersion.parse("");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		ok = false;
		
		try {
			ProgramVersion.parse("a");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;

		try {
			ProgramVersion.parse(" ");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		try {
			ProgramVersion.parse("34");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		try {
			ProgramVersion.parse(".");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		ok = false;
		try {
			ProgramVersion.parse("2.3");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		try {
			ProgramVersion.parse("2.3.");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		try {
			ProgramVersion.parse("2.3.a");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}

		ok = false;
		try {
			ProgramVersion.parse("1.w.0");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		ok = false;
		try {
			ProgramVersion.parse("e.1.0");
		}
		catch (Throwable e) {
			ok = true;
		}
		if (!ok) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;			
		}
		
		// Round-trip checks: parsing then printing must give back the same text.
		try {
			if (!ProgramVersion.parse("1.2.3").toString().equals("1.2.3")) {
				System.out.println("Error : ");
				Thread.dumpStack();
				return;			
			}
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}

		try {
			if (!ProgramVersion.parse("0.0.0").toString().equals("0.0.0")) {
				System.out.println("Error : ");
				Thread.dumpStack();
				return;			
			}
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}

		// Different versions must not be equal, while separately parsed equal strings must be.
		try {
			if (ProgramVersion.parse("0.0.0").equals(ProgramVersion.parse("1.1.1"))) {
				System.out.println("Error : ");
				Thread.dumpStack();
				return;			
			}
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}

		try {
			if (!ProgramVersion.parse("5.3.2").equals(ProgramVersion.parse("5.3.2"))) {
				System.out.println("Error : ");
				Thread.dumpStack();
				return;			
			}
		}
		catch (Throwable e) {
			System.out.println("Error : ");
			Thread.dumpStack();
			return;
		}

		
		// Reached only when every check above passed without returning.
		System.out.println("Test is ok");
	}
}
