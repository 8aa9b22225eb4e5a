package dortador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class DortaDorTest {

	@Test
	public void refusesAnotherProcessorAfterCreatingItsKey() throws Exception {
		final Path store = Files.createTempDirectory(Paths.get("target"), "winreg");
		final Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Dwinreg.dir=" + store,
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), "dortador.DortaDor")
				.redirectErrorStream(true).start();
		final String output = new String(process.getInputStream().readAllBytes());

		assertEquals(1, process.waitFor());
		assertTrue(output, output.contains("Impossible d'installer le service!"));
		assertTrue(Files.isDirectory(store.resolve(Paths.get("HKEY_CURRENT_USER", "SOFTWARE", "WazSvc"))));
	}
}
