package barricade;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The command line options that print and exit, run as a user runs them: in a JVM of their own.
 */
class CommandLineTest
{
	private static String run(int expectedStatus, String argument) throws Exception
	{
		Path home = Files.createTempDirectory("barricade-home");
		Process process = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
			"barricade.Barricade", argument).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(expectedStatus, process.waitFor(), output);
		return output;
	}

	@Test
	void helpSecretAndVersionPrintAndExitWithTheirCodes() throws Exception
	{
		String help = run(0, "help");
		assertTrue(help.contains("BARRICADE COMMAND LINE OPTIONS"));
		assertFalse(help.contains("barricade.noredirect"));
		assertEquals(help, run(0, "-h"));

		String secret = run(1, "secret");
		assertTrue(secret.contains("BARRICADE COMMAND LINE OPTIONS") && secret.contains("barricade.noredirect"));

		assertEquals("Barricade version: 3.1.0", run(0, "version").trim());
		assertEquals("Barricade version: 3.1.0", run(0, "-v").trim());
	}
}
