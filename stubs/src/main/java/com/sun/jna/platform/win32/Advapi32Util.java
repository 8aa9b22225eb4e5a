/*
 * Stand-in for JNA's Advapi32Util (net.java.dev.jna:jna-platform) on hosts without the Windows registry.
 * The registry lives on disk under the folder named by the system property winreg.dir (default .winreg
 * in user.home): a key is a folder, a value is a file holding its text, one string a line for a
 * multi-string. The WOW64 flag changes nothing. A missing key or value throws UncheckedIOException.
 * HKEY_LOCAL_MACHINE\HARDWARE is written anew at each start from this machine's processor.
 */
package com.sun.jna.platform.win32;

import com.sun.jna.platform.win32.WinReg.HKEY;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public abstract class Advapi32Util {

	private static final Path STORE = Paths.get(System.getProperty("winreg.dir", Paths.get(System.getProperty("user.home"), ".winreg").toString()));

	static {
		String cpuName = System.getProperty("os.arch");
		try (Stream<String> lines = Files.lines(Paths.get("/proc/cpuinfo"))) {
			cpuName = lines.filter(line -> line.startsWith("model name")).map(line -> line.substring(line.indexOf(':') + 1).trim()).findFirst().orElse(cpuName);
		} catch (IOException | UncheckedIOException e) {
			// no /proc/cpuinfo here: os.arch stays
		}
		final String key = "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0";
		registryCreateKey(WinReg.HKEY_CURRENT_USER, "");
		registryCreateKey(WinReg.HKEY_LOCAL_MACHINE, key);
		registrySetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, "ProcessorNameString", cpuName, 0);
	}

	private interface Io<T> {
		T run() throws IOException;
	}

	private static <T> T io(final Io<T> action) {
		try {
			return action.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Path path(final HKEY root, final String keyPath) {
		return STORE.resolve(Paths.get(root.name, keyPath.split("\\\\")));
	}

	public static boolean registryCreateKey(final HKEY root, final String keyPath) {
		final Path key = path(root, keyPath);
		final boolean created = !Files.isDirectory(key);
		io(() -> Files.createDirectories(key));
		return created;
	}

	public static void registryDeleteKey(final HKEY root, final String keyPath) {
		final Path key = path(root, keyPath);
		io(() -> {
			try (Stream<Path> entries = Files.list(key)) {
				for (final Path value : entries.filter(Files::isRegularFile).toArray(Path[]::new))
					Files.delete(value);
			}
			Files.delete(key);
			return null;
		});
	}

	public static String registryGetStringValue(final HKEY root, final String key, final String value, final int samDesiredExtra) {
		return io(() -> Files.readString(path(root, key).resolve(value)));
	}

	public static String[] registryGetStringArray(final HKEY root, final String key, final String value) {
		return io(() -> Files.readAllLines(path(root, key).resolve(value)).toArray(new String[0]));
	}

	public static String[] registryGetStringArray(final HKEY hKey, final String value) {
		return registryGetStringArray(hKey, "", value);
	}

	public static String[] registryGetKeys(final HKEY hKey) {
		return io(() -> {
			try (Stream<Path> entries = Files.list(path(hKey, ""))) {
				return entries.filter(Files::isDirectory).map(key -> key.getFileName().toString()).toArray(String[]::new);
			}
		});
	}

	public static void registrySetStringValue(final HKEY root, final String keyPath, final String name, final String value, final int samDesiredExtra) {
		io(() -> Files.writeString(path(root, keyPath).resolve(name), value));
	}

	public static void registryDeleteValue(final HKEY hKey, final String valueName) {
		io(() -> {
			Files.delete(path(hKey, "").resolve(valueName));
			return null;
		});
	}
}
