/*
 * Thin wrappers around java.util.Base64 with the basic alphabet.
 */
package tools.security;

/**
 * Base64 encoding and decoding of short values (configuration counters,
 * keys).
 */
public class Base64
{
	/**
	 * @param s a Base64 text.
	 * @return the decoded bytes.
	 * @throws IllegalArgumentException if the text is not Base64.
	 */
	public static byte[] decode(String s)
	{
		// Leading and trailing whitespace, such as a trailing newline read from a file, is trimmed
		// before decoding.
		return java.util.Base64.getDecoder().decode(s.trim());
	}

	/**
	 * @param bytes the bytes to encode.
	 * @return their Base64 text.
	 */
	public static String encodeBytes(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
