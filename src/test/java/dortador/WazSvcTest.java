package dortador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WazSvcTest {

	private static final String FLOOD = "yes erreur | head -n 20000 >&2; echo fin";

	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final WazSvc.WazSvcBuilder builder = new WazSvc.WazSvcBuilder(new ProcessBuilder());

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void release() {
		System.setOut(out);
	}

	@Test
	public void runRelaysEachLine() {
		final List<String> lines = new ArrayList<>();
		new WazSvc(new ByteArrayInputStream("un\ndeux\n".getBytes()), lines::add).run();
		assertEquals(Arrays.asList("un", "deux"), lines);
	}

	@Test(timeout = 20000)
	public void execRelaysOutputFromHome() throws Exception {
		builder.exec("sh", "-c", "pwd; echo deux");
		final String home = new File(System.getProperty("user.home")).getCanonicalPath();
		assertEquals(home + "\ndeux\n", printed.toString().replace(System.lineSeparator(), "\n"));

		builder.exec("sh", "-c", FLOOD);
		assertTrue(printed.toString().replace(System.lineSeparator(), "\n").endsWith("erreur\nfin\n"));
	}

	@Test(timeout = 20000)
	public void underscoreExecRelaysOutputAndExitCode() throws Exception {
		builder._exec("sh", "-c", "echo un; exit 3");
		assertEquals("The Command start!\nun\nProcess ended with code : 3\n", printed.toString().replace(System.lineSeparator(), "\n"));

		builder._exec("sh", "-c", FLOOD);
		assertTrue(printed.toString().replace(System.lineSeparator(), "\n").endsWith("fin\nProcess ended with code : 0\n"));
	}

	@Test
	public void execWithStatusChecksRegistryAndPreference() {
		final WazReg reg = new WazReg();
		final String[] regParams = {"SOFTWARE\\WazSvcTest", "Version", "1.0"};
		final WazSvc svc = new WazSvc();
		svc.setCheckingVals(new String[] {"WazSvcTest", "installe", "oui"});

		reg.writeKeyValue(reg.createKey(reg.getUserRoot(), "WazSvcTest"), "installe", "oui");
		assertEquals("Le Service de régistre s'est installé correctement!", builder.execWithStatus(svc, regParams, null, "true"));
		assertEquals("Le Service de régistre s'est installé correctement!", svc.getStatus());
		assertSame(svc, WazSvc.tlocal.get().get("svc"));

		reg.writeKeyValue(reg.createKey(reg.getUserRoot(), "WazSvcTest"), "installe", "non");
		assertEquals("Echec de l'installation!", builder.execWithStatus(svc, regParams, null, "true"));
		assertEquals("Echec de l'installation!", svc.getStatus());

		svc.setStatus(null);
		assertEquals("Echec de l'installation!", builder.execWithStatus(svc, new String[] {"SOFTWARE\\WazSvcAbsente", "Version", "1.0"}, null, "commande-absente"));
		assertEquals("Echec de l'installation!", svc.getStatus());
	}
}
