/*
 * Stand-in for JNA's WinReg (net.java.dev.jna:jna-platform) on hosts without the Windows registry.
 * Only the members that dortador calls; the registry itself is kept by the Advapi32Util stand-in.
 */
package com.sun.jna.platform.win32;

public interface WinReg {

	class HKEY {
		final String name;

		HKEY(final String name) {
			this.name = name;
		}
	}

	HKEY HKEY_CURRENT_USER = new HKEY("HKEY_CURRENT_USER");
	HKEY HKEY_LOCAL_MACHINE = new HKEY("HKEY_LOCAL_MACHINE");
}
