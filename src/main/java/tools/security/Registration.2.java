/*
 * Checks a registration by decrypting the given bytes with a triple DES key decoded from FOO, then
 * comparing the result with the UTF-8 bytes of the name, a comma, a space and the company. Any
 * failure in encoding, key setup or decryption gives false instead of an exception. The two
 * formatters render byte arrays in decimal or in hexadecimal.
 */
package tools.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class Registration {

	
	/** Base64 encoded triple DES key used to decrypt registration data. */
	public static final String FOO = "BASE64_DESEDE_KEY_PLACEHOLDER";
	
	public static final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER";
	
	public static final String PUBLIC_KEY = "PUBLIC_KEY_PLACEHOLDER";
	
	
	public static boolean isRegistered(String name, String company, byte[] xorredRegistrationData) {
		
		if (name == null || company == null || xorredRegistrationData == null) {
			return false;
		}
		
		byte[] namePlusCompanyByteArray = null;
		// Example: name 'N' and company 'C' give 'N, C', whose UTF-8 bytes must equal the
		// decrypted data exactly.
		String namePlusCompanyString = name + ", " + company;
		try {
			namePlusCompanyByteArray = namePlusCompanyString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}		

		// Obtain decryption key.
		SecretKey key = null;
		// Base64 and TripleDES are classes from this package. DESedeKeySpec needs at least 24 key
		// bytes and throws otherwise, which makes the method return false.
		byte[] keyBtyeArray = Base64.decode(FOO);
		try {
			DESedeKeySpec keySpec = new DESedeKeySpec(keyBtyeArray);
			key = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);

		} catch (Exception e) {
			return false;
		}
		
		// Decrypt given registration data.
		byte[] decryptedRegistrationData = null;
		try {
			ByteArrayInputStream encryptedIs = new ByteArrayInputStream(xorredRegistrationData);
			ByteArrayOutputStream decryptedOs = new ByteArrayOutputStream();
			TripleDES.decrypt(key, encryptedIs, decryptedOs);

			decryptedRegistrationData = decryptedOs.toByteArray();
			
			if (decryptedRegistrationData == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		// Compare both.
		if (decryptedRegistrationData.length != namePlusCompanyByteArray.length) {
			return false;
		}
		for (int i = 0; i < decryptedRegistrationData.length; i++) {
			if (decryptedRegistrationData[i] != namePlusCompanyByteArray[i]) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * @param byteArray a byte array
	 * @return the same list of values in decimal
	 */
	public static String byteArrayToDecString(byte[] byteArray) {
		
		// Java bytes are signed, so values above 127 print as negatives; for example, 0xFF prints
		// as -1.
		StringBuffer strBuf = new StringBuffer("[");
		for (int i = 0; i < byteArray.length; i++) {
			if (i != 0) strBuf.append(", ");
			strBuf.append(byteArray[i]);
		}
		strBuf.append("]");
		return strBuf.toString();
	}

	/**
	 * @param byteArray a byte array
	 * @return the same list of values in hexadecimal, 2 times, 
	 * first time separated by commas, second time without separators
	 */
	public static String byteArrayToHexaString(byte[] byteArray) {
		
		StringBuffer strBuf1 = new StringBuffer("[");
		StringBuffer strBuf2 = new StringBuffer("[");
		for (int i = 0; i < byteArray.length; i++) {
			if (i != 0) {
				strBuf1.append(", ");
			}
			// Integer.toHexString widens the signed byte to int, so negative bytes print as eight
			// digits (-1 gives ffffffff) and values below 16 print as one digit (10 gives a).
			// Since the second form has no separators, it cannot always be split back into bytes.
			strBuf1.append(Integer.toHexString(byteArray[i]));
			strBuf2.append(Integer.toHexString(byteArray[i]));
		}
		strBuf1.append("]");
		strBuf2.append("]");
		return strBuf1.toString() + ' ' + strBuf2.toString();
	}
}
