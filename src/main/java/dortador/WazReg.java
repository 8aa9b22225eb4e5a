package dortador;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Two access paths: java.util.prefs nodes, and direct Windows registry calls through JNA
 * Advapi32Util, where hkey must be a WinReg.HKEY or the cast throws ClassCastException.
 */
public class WazReg {
	
	private static final int KEY_WOW64_32KEY = 0x0200; 
	private static final int KEY_WOW64_64KEY = 0x0100;
	private static final int KEY_READ = 0x20019;
	private static final int KEY_WRITE = 0x20006;
	private static final int KEY_ALL_ACCESS = 0xF003F;
	
	private Preferences userRoot;
	private Preferences systemRoot;
	
	private Class user;
	
	public WazReg() {
		userRoot = Preferences.userRoot();
		systemRoot = Preferences.systemRoot();
		user = userRoot.getClass();
	}
	
	public Class getUser() {
		return user;
	}
	
	public Preferences getUserRoot() {
		return userRoot;
	}
	
	public Preferences getSystemRoot() {
		return systemRoot;
	}
	
	public Preferences createKey(Preferences root, String key) {
		return root.node(key);
	}
	
	public boolean checkExistingKey(Preferences root, String key) throws BackingStoreException {
		return root.nodeExists(key);
	}
	
	public String[] keyList(Preferences root) throws BackingStoreException {
		return root.keys();
	}
	
	public String[] children(Preferences root) throws BackingStoreException {
		return root.childrenNames();
	}
	
	public String readKeyValue(Preferences root, String key, String def) {
		return root.get(key, def);
	}
	
	/**
	 * Only String and byte[] values are stored; any other type, including null, is ignored without
	 * error.
	 */
	public void writeKeyValue(Preferences root, String key, Object value) {
		if(value instanceof String)
			root.put(key, value.toString());
		
		if(value instanceof byte[])
		     root.putByteArray(key, (byte[])value);
	}
	
	/**
	 * KEY_WOW64_64KEY forces the 64-bit view, so a 32-bit JVM is not redirected; readAll and the
	 * delete methods use the default view instead.
	 */
	public String read(Object hkey, String key, String valueName) {
		return Advapi32Util.registryGetStringValue((WinReg.HKEY)hkey, key, valueName, KEY_WOW64_64KEY);
	}
	
	public String[] readAll(Object hkey, String key, String valueName) {
		return Advapi32Util.registryGetStringArray((WinReg.HKEY)hkey, key, valueName);
	}
	
	public String[] readAllByValue(Object hkey, String valueName) {
		return Advapi32Util.registryGetStringArray((WinReg.HKEY)hkey, valueName);
	}
	
	public void createKey(Object hkey, String key) {
		Advapi32Util.registryCreateKey((WinReg.HKEY)hkey, key);
	}
	
	/**
	 * Returns the name only when it is a direct subkey of the root, else null; the comparison is
	 * case-sensitive.
	 */
	public String readKey(Object hkey, String key) {
		String[] keys = Advapi32Util.registryGetKeys((WinReg.HKEY)hkey);
		
		for(int i = 0;i < keys.length;i++)
			if(keys[i].equals(key))
				return key;
		
		return null;
	}
	
	/**
	 * Uses the same 64-bit view as read, so a value written here is read back there.
	 */
	public void writeKeyValue(Object hkey, String key, String valueName, String value) {
		Advapi32Util.registrySetStringValue((WinReg.HKEY)hkey, key, valueName, value, KEY_WOW64_64KEY);
	}
	
	public void deleteKey(Object hkey, String key) {
		Advapi32Util.registryDeleteKey((WinReg.HKEY)hkey, key);
	}
	
	public void deleteValue(Object hkey, String valueName) {
		Advapi32Util.registryDeleteValue((WinReg.HKEY)hkey, valueName);
	}
}
