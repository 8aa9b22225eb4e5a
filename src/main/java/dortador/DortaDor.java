package dortador;

import com.sun.jna.platform.win32.WinReg;

public class DortaDor {
	private static final int HKEY_CURRENT_USER = 0x80000001;
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;
	
	private static final String CPU_NAME = "Intel(R) Core(TM) i5-8365U CPU @ 1.60GHz";

	public static void main(String[] args) {
		final WazReg reg = new WazReg();
		reg.getUserRoot().name();
		System.out.println("Node name : hgfgffggff\n");
		
		reg.createKey(WinReg.HKEY_CURRENT_USER, "SOFTWARE\\WazSvc");
		
		// Reads the 64-bit registry view and throws if the processor key or value is missing, so a
		// null name is never compared.
		final String cpuName = reg.read(WinReg.HKEY_LOCAL_MACHINE, "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0", "ProcessorNameString");
		
		System.out.println(cpuName.length() + "|" + CPU_NAME.length());
		
		// Exact, case-sensitive match; any other processor name ends the program with exit code 1.
		if(cpuName.equals(CPU_NAME)) {
			System.out.println("Installation du service validé!");
		}else {
			System.out.println("Impossible d'installer le service!");
			System.exit(1);
		}
	}

}
