package dortador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.prefs.Preferences;

import org.junit.Test;

public class WazRegTest {

	private final WazReg reg = new WazReg();

	@Test
	public void registryKeysAndValues() throws Exception {
		final String key = "SOFTWARE\\WazRegTest";
		reg.createKey(WinReg.HKEY_CURRENT_USER, key);
		reg.writeKeyValue(WinReg.HKEY_CURRENT_USER, key, "Version", "1.0");
		assertEquals("1.0", reg.read(WinReg.HKEY_CURRENT_USER, key, "Version"));
		assertEquals("SOFTWARE", reg.readKey(WinReg.HKEY_CURRENT_USER, "SOFTWARE"));
		assertNull(reg.readKey(WinReg.HKEY_CURRENT_USER, "Absente"));

		Files.write(Paths.get(System.getProperty("winreg.dir"), "HKEY_CURRENT_USER", "SOFTWARE", "WazRegTest", "Liste"), Arrays.asList("un", "deux"));
		assertArrayEquals(new String[] {"un", "deux"}, reg.readAll(WinReg.HKEY_CURRENT_USER, key, "Liste"));

		reg.writeKeyValue(WinReg.HKEY_CURRENT_USER, "", "WazRegTest", "1");
		reg.deleteValue(WinReg.HKEY_CURRENT_USER, "WazRegTest");
		assertThrows(RuntimeException.class, () -> reg.read(WinReg.HKEY_CURRENT_USER, "", "WazRegTest"));

		reg.deleteKey(WinReg.HKEY_CURRENT_USER, key);
		assertThrows(RuntimeException.class, () -> reg.read(WinReg.HKEY_CURRENT_USER, key, "Version"));
	}

	@Test
	public void preferencesKeysAndValues() throws Exception {
		final Preferences node = reg.createKey(reg.getUserRoot(), "WazRegTest");
		reg.writeKeyValue(node, "nom", "valeur");
		reg.writeKeyValue(node, "octets", new byte[] {1, 2});
		assertEquals("valeur", reg.readKeyValue(node, "nom", "défaut"));
		assertEquals("défaut", reg.readKeyValue(node, "absent", "défaut"));
		assertArrayEquals(new byte[] {1, 2}, node.getByteArray("octets", null));
		assertTrue(reg.checkExistingKey(reg.getUserRoot(), "WazRegTest"));
		assertFalse(reg.checkExistingKey(reg.getUserRoot(), "Absente"));
		assertEquals(new HashSet<>(Arrays.asList("nom", "octets")), new HashSet<>(Arrays.asList(reg.keyList(node))));
		assertTrue(Arrays.asList(reg.children(reg.getUserRoot())).contains("WazRegTest"));
	}
}
