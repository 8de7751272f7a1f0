/*
 * Checks three tools.security parts against inputs built in the test. Registration.isRegistered
 * must reject bytes that are not a registration of the given identity. Checksum.zipCompute must
 * add up the entries' CRC-32 values. AntiDosSystem must refuse an address past its connection
 * limit.
 */
package tools.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityTest
{
	@Test
	void registrationRefusesWrongBytesAndAnotherUsersFile() throws Exception
	{
		assertFalse(Registration.isRegistered("alice", "alice@example.org", new byte[] { 1, 2, 3 }));
		assertFalse(Registration.isRegistered("alice", "alice@example.org", new byte[16]));

		// a DESede-encrypted identity of another user, with a key of its own
		Cipher cipher = Cipher.getInstance("DESede");
		// A freshly generated key, so the ciphertext matches no key the program could hold, even
		// for the identity it contains.
		cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("DESede").generateKey());
		byte[] other = cipher.doFinal("bob, bob@example.org".getBytes(StandardCharsets.UTF_8));
		assertFalse(Registration.isRegistered("alice", "alice@example.org", other));
		assertFalse(Registration.isRegistered("bob", "bob@example.org", other));
		// A null name must give false rather than an exception.
		assertFalse(Registration.isRegistered(null, "bob@example.org", other));
	}

	@Test
	void zipChecksumIsTheSumOfTheEntriesCrc(@TempDir Path dir) throws Exception
	{
		File zip = dir.resolve("test.zip").toFile();
		long expected = 0;
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// The directory entry adds nothing to expected, so the test holds only if its data
			// counts as zero; the CRC-32 of no bytes is 0.
			out.putNextEntry(new ZipEntry("folder/"));
			for (String text : new String[] { "first entry", "second entry", "third" })
			{
				byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
				out.putNextEntry(new ZipEntry("folder/" + text + ".txt"));
				out.write(bytes);
				CRC32 crc = new CRC32();
				crc.update(bytes);
				// Each CRC-32 value is unsigned and below 2^32, so three of them add up in a long
				// without overflow.
				expected += crc.getValue();
			}
		}
		assertEquals(expected, Checksum.zipCompute(zip));
	}

	@Test
	void antiDosRefusesAnIpBeyondItsLimitAndMarksItForBanning(@TempDir Path dir)
	{
		String[] alerts = new String[1];
		AntiDosSystem antiDos = new AntiDosSystem(Logger.getLogger("test"), (type, message) -> alerts[0] = message,
			"dos", dir.toString(), "test", System.currentTimeMillis());
		int saved = AntiDosSystem.ANTI_DOS_MAX_CONNECTIONS;
		// The limit is static and shared by every instance, so it is restored in finally for the
		// tests that run later.
		AntiDosSystem.ANTI_DOS_MAX_CONNECTIONS = 3;
		try
		{
			for (int i = 0; i < 3; i++)
				assertTrue(antiDos.allowConnectionFromIp("10.0.0.1").isAllowConnection());
			// Counts are kept per address: a fourth connection overall is still allowed for
			// another IP.
			assertTrue(antiDos.allowConnectionFromIp("10.0.0.2").isAllowConnection());

			AntiDosSystem.AntiDosResult fourth = antiDos.allowConnectionFromIp("10.0.0.1");
			assertFalse(fourth.isAllowConnection());
			assertTrue(fourth.isShouldBan());
			assertTrue(alerts[0].contains("10.0.0.1"));
			assertEquals(1, antiDos.getNumberOfAttacks());

			// The ban is flagged only on the first refusal; later refusals of the same address
			// neither flag it again nor stop other addresses.
			AntiDosSystem.AntiDosResult fifth = antiDos.allowConnectionFromIp("10.0.0.1");
			assertFalse(fifth.isAllowConnection());
			assertFalse(fifth.isShouldBan());
			assertTrue(antiDos.allowConnectionFromIp("10.0.0.2").isAllowConnection());
		}
		finally
		{
			AntiDosSystem.ANTI_DOS_MAX_CONNECTIONS = saved;
		}
	}
}
