/*
 * Decrypts a whole stream with the JCE DESede cipher, using the provider's default mode and
 * padding.
 */
package tools.security;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

/**
 * Triple DES (DESede) decryption of a stream.
 */
public class TripleDES
{
	/**
	 * Decrypts all the bytes of a stream into another.
	 * 
	 * @param key the DESede key.
	 * @param in the encrypted bytes.
	 * @param out receives the decrypted bytes.
	 */
	public static void decrypt(SecretKey key, InputStream in, OutputStream out)
		throws Exception
	{
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, key);

		// Closing the CipherOutputStream runs the cipher's final step, which writes the last block
		// and removes the padding. It also closes out.
		CipherOutputStream cos = new CipherOutputStream(out, cipher);
		// Copies 2048 bytes at a time until end of stream.
		byte[] buffer = new byte[2048];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1)
			cos.write(buffer, 0, bytesRead);
		cos.close();
	}
}
