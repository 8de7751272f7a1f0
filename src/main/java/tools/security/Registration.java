/*
 * Checks a registration key by decrypting it with a fixed triple-DES key and comparing the result
 * byte for byte with the UTF-8 encoding of "username, host". The triple-DES key comes from
 * Base64-decoding FOO; a null input, a key setup or decryption failure, or a mismatch yields false
 * instead of an exception. The two byteArrayTo methods format byte arrays as text.
 */
package tools.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Class used to allow / refuse a user by looking if its identification matches the registration key it typed.
 */
public class Registration
{
	public static final String FOO = "Lxomp+molF21BOWdZ4WdyJEOzcgNMpfl";
	public static final String PRIVATE_KEY = "bAefpeftippccHjdlowlfktNNmthoorkke";
	public static final String PUBLIC_KEY = "pkhitiwHgdyYydhhrllc2BfpeBejKJuyhd";

	public static boolean isRegistered(String username, String host, byte[] key)
	{
		if ((username == null) || (host == null) || (key == null))
			return false;

		// Example: user "bob" on host "h1" must decrypt to the bytes of "bob, h1", comma and space
		// included.
		String sourceToEncode = username + ", " + host;

		byte[] sourceToEncodeBytes = null;
		try
		{
			sourceToEncodeBytes = sourceToEncode.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return false;
		}

		byte[] tripleDesKeyBytes = Base64.decode(FOO);
		SecretKey secretKey = null;
		byte[] computedKeyBytes = null;

		try
		{
			DESedeKeySpec desedepec = new DESedeKeySpec(tripleDesKeyBytes);
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
			secretKey = skf.generateSecret(desedepec);

			// first we need to convert the keyBytes back to a byte[] for the 3DES
			ByteArrayInputStream inKey = new ByteArrayInputStream(key);
			ByteArrayOutputStream outKey = new ByteArrayOutputStream();
			// TripleDES.decrypt writes the plaintext into outKey; any exception from key setup or
			// decryption is turned into false by the catch below.
			TripleDES.decrypt(secretKey, inKey, outKey);
			computedKeyBytes = outKey.toByteArray();

			if (computedKeyBytes == null)
				return false;
		}
		catch (Exception ex)
		{
			return false;
		}

		// Checking lengths first lets the loop index both arrays with the same bound.
		if (computedKeyBytes.length != sourceToEncodeBytes.length)
			return false;

		for (int i = 0; i < computedKeyBytes.length; i++)
		{
			if (computedKeyBytes[i] != sourceToEncodeBytes[i])
				return false;
		}

		return true;
	}

	public static String byteArrayToDecString(byte[] source)
	{
		// Bytes print as signed decimals, so {1, -1} gives "[1, -1]".
		StringBuffer returnValue = new StringBuffer("[");
		for (int i = 0; i < source.length; i++)
		{
			if (i != 0)
				returnValue.append(", ");

			returnValue.append(source[i]);
		}

		returnValue.append("]");
		return returnValue.toString();
	}

	public static String byteArrayToHexaString(byte[] source)
	{
		StringBuffer returnValue = new StringBuffer("[");
		StringBuffer returnValue2 = new StringBuffer("[");
		for (int i = 0; i < source.length; i++)
		{
			if (i != 0)
				returnValue.append(", ");

			// Integer.toHexString widens the byte with its sign, so -1 prints as ffffffff and 15
			// as f. For {1, -1} the result is "[1, ffffffff] [1ffffffff]", the second copy having
			// no separators.
			returnValue.append(Integer.toHexString(source[i]));
			returnValue2.append(Integer.toHexString(source[i]));
		}

		returnValue.append("]");
		returnValue2.append("]");
		return returnValue.toString() + " " + returnValue2.toString();
	}
}
