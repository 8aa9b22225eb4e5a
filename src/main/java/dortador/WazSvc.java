package dortador;

import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

/**
 * Streams each line of an input stream to a consumer, and carries the install status and expected
 * values checked afterwards.
 */
public class WazSvc implements Runnable {

	private InputStream is;
	private Consumer<String> consumer;
	private String[] checkingVals;
	private String status;

	/**
	 * One map per thread, so the service stored under "svc" is visible only from the thread that
	 * ran execWithStatus.
	 */
	public static final ThreadLocal<Map<String,WazSvc>> tlocal = new ThreadLocal<Map<String,WazSvc>>() {
		protected Map<String,WazSvc> initialValue() { return new HashMap<>(); }
	};

	public WazSvc() {
		this.checkingVals = null;
	}

	public WazSvc(final InputStream is, final Consumer<String> consumer) {
		this.is = is;
		this.consumer = consumer;
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String[] getCheckingVals() {
		return this.checkingVals;
	} 
	
	public void setCheckingVals(final String[] checkingVals) {
		this.checkingVals = checkingVals;
	}
	
	@Override
	public void run() {
		final BufferedReader buffer = new BufferedReader(new InputStreamReader(this.is));
		buffer.lines().forEach(this.consumer);
	}

	public static class WazSvcBuilder{

		private ProcessBuilder builder;
		
		private static final int HKEY_CURRENT_USER = 0x80000001;
		private static final int HKEY_LOCAL_MACHINE = 0x80000002;

		public WazSvcBuilder(final ProcessBuilder builder) {
			this.builder = builder;
		}

		/**
		 * Stderr is merged into stdout so one reader thread drains both; an undrained pipe could
		 * block the child process.
		 */
		public void exec(final String...cmdProps) throws IOException, InterruptedException, TimeoutException, ExecutionException {
			this.builder.command(cmdProps);
			this.builder.directory(new File(System.getProperty("user.home")));
			this.builder.redirectErrorStream(true);

			final Process process = this.builder.start();
			final WazSvc svc = new WazSvc(process.getInputStream(), System.out::println);

			final ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<?> f = executor.submit(svc); 
			executor.shutdown();

			// The reader is awaited only on exit code 0, for at most 10 seconds, else
			// TimeoutException; a nonzero exit returns without waiting.
			final int exitCode = process.waitFor();

			if(exitCode == 0) {
				f.get(10, TimeUnit.SECONDS);
			}
		}

		/**
		 * Reads output on the calling thread until end of stream, then waits; the exit code is
		 * printed, never thrown.
		 */
		public void _exec(final String...cmdProps) throws IOException, InterruptedException, TimeoutException, ExecutionException {
			System.out.println("The Command start!");

			final ProcessBuilder pBuilder = new ProcessBuilder(cmdProps);
			pBuilder.redirectErrorStream(true);

			final Process process = pBuilder.start();

			final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String s = "";

			while((s = in.readLine()) != null) {
				System.out.println(s);
			}

			final int exitCode = process.waitFor();

			System.out.println("Process ended with code : " + exitCode);
		}
		
		/**
		 * regParams1 and the service's checking values each need at least three entries: key,
		 * value name, expected value.
		 */
		public String execWithStatus(final WazSvc svc,final String[] regParams1, final String[] regParams2, final String...cmdProps) {
			String status = svc.getStatus();
			final WazReg reg = new WazReg();
			try {
				
				this._exec(cmdProps);
				
				this.buildKeyRegistry(reg, regParams1);
				
			} catch (IOException | InterruptedException | TimeoutException | ExecutionException e) {
				status = "Echec de l'installation!";
				e.printStackTrace();
			} finally {
				// The outcome is decided here whatever happened above, so the status set in the
				// catch is always overwritten.
				final boolean registryChecked = this.checkKeyRegistry(reg, HKEY_CURRENT_USER, regParams1);
				final boolean prefsChecked = this.checkPrefs(reg, svc.getCheckingVals());
				System.err.println("checks : " + registryChecked + "|" + prefsChecked);
				
				if(registryChecked && prefsChecked)
					status = "Le Service de régistre s'est installé correctement!";
				else
					status = "Echec de l'installation!";
				
				svc.setStatus(status);
				
				WazSvc.tlocal.get().put("svc", svc);
			}
			
			return status;
		}

		public void buildKeyRegistry(final WazReg registry, final String...regParams) {
			final String key = regParams[0];
			final String valueName = regParams[1];
			final String value = regParams[2];
			
			registry.createKey(WinReg.HKEY_CURRENT_USER, key);

			registry.writeKeyValue(WinReg.HKEY_CURRENT_USER, key, valueName, value);
		}

		public boolean checkKeyRegistry(final WazReg registry, final int hkey, final String...regParams) {
			final String key = regParams[0];
			final String valueName = regParams[1];
			final String valueToCheck = regParams[2];
			
			try {
				// This logging read also throws on a missing key, which the catch turns into
				// false.
				System.err.println(valueToCheck + " check|initial " + registry.read(WinReg.HKEY_CURRENT_USER, key, valueName));
				
				if(hkey == HKEY_CURRENT_USER)
					return valueToCheck.equals(registry.read(WinReg.HKEY_CURRENT_USER, key, valueName));
				else if(hkey == HKEY_LOCAL_MACHINE)
					return valueToCheck.equals(registry.read(WinReg.HKEY_LOCAL_MACHINE, key, valueName));
			} catch (RuntimeException e) {
				// the key or the value is missing: the check fails
				return false;
			}
			
			// Reached for any hkey other than the two constants.
			return false;
		}
		
		public boolean checkPrefs(final WazReg registry, final String...regParams) {
			final String key = regParams[0];
			final String valueName = regParams[1];
			final String valueToCheck = regParams[2];
			
			// node() creates the node when absent, so checking leaves it behind.
			final Preferences node = registry.getUserRoot().node(key);
			
			System.err.println(valueToCheck + " check|initial " + registry.readKeyValue(node, valueName, ""));
			
			return valueToCheck.equals(registry.readKeyValue(node, valueName, ""));
		}

		public void svcKey(WazReg reg) {
			reg.createKey(WinReg.HKEY_CURRENT_USER, "SOFTWARE\\WazSvc");
		}
	}
}
