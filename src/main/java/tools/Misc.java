/*
 * Static helpers that turn a throwable and its stack into text, and that report elapsed time or
 * the current date.
 */
package tools;


public class Misc {
	
	static public String stackTraceToString(Throwable t) {
		StackTraceElement[] stackTraceElementArray = t.getStackTrace();
		String s = new String();
		for(StackTraceElement ste : stackTraceElementArray)
			s += ste.toString() + "\n";
		return s;
	}
	
	static public String throwableToString (Throwable t) {
		return t.getClass().getName() + " : " + t.getMessage() + ":\n" + stackTraceToString(t);
	}

	static public String currentDateAsString () {
		return new java.util.Date().toString();
	}
	
	static public int computeNumberOfDaysUp (long beginTime) {
		// Integer division truncates, so a beginTime 36 hours ago gives 1 day, and a beginTime in
		// the future gives zero or a negative count.
		return (int)((System.currentTimeMillis() - beginTime) / (1000 * 3600 * 24));
	}
	
	static public int computeNumberOfMinutesUp (long beginTime) {
		return (int)((System.currentTimeMillis() - beginTime) / (1000 * 60));
	}
}
