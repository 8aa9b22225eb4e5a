package dortador;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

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
	
	public void writeKeyValue(Preferences root, String key, Object value) {
		if(value instanceof String)
			root.put(key, value.toString());
		
		if(value instanceof byte[])
		     root.putByteArray(key, (byte[])value);
	}
	
	public String read(Object pref, String key, String valueName) {
		return Advapi32Util.registryGetStringValue((WinReg.HKEY)pref, key, valueName, KEY_WOW64_64KEY);
	}
	
	public String[] readAll(Object pref, String key, String value) {
		return Advapi32Util.registryGetStringArray((WinReg.HKEY)pref, key, value);
	}
	
	public String[] readAllByValue(Object pref, String value) {
		return Advapi32Util.registryGetStringArray((WinReg.HKEY)pref, value);
	}
	
	public void createKey(Object pref, String key) {
		Advapi32Util.registryCreateKey((WinReg.HKEY)pref, key);
	}
	
	public String readKey(Object pref, String key) {
		String[] keys = Advapi32Util.registryGetKeys((WinReg.HKEY)pref);
		
		for(int i = 0;i < keys.length;i++)
			if(keys[i].equals(key))
				return key;
		
		return null;
	}
	
	public void writeKeyValue(Object pref, String key, String valueName, String value) {
		Advapi32Util.registrySetStringValue((WinReg.HKEY)pref, key, valueName, value, KEY_WOW64_64KEY);
	}
	
	public void deleteKey(Object pref, String key) {
		Advapi32Util.registryDeleteKey((WinReg.HKEY)pref, key);
	}
	
	public void deleteValue(Object pref, String valueName) {
		Advapi32Util.registryDeleteValue((WinReg.HKEY)pref, valueName);
	}
}
