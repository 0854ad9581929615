package org.wellato.qa.stargate.wrappers.handlers;

import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.wrappers.appy.StargateException;

/**
 * Factory for Selendrogats. Based on the capabilities, it returns different SgPlatformHandler object supporting platform.
 */
public class SgFactory {
	public static final String CLASS="class";
	public static final String XPATH="xpath";
	public static final String NAME="name";
	public static final String VALUE="value";
	
	/**
	 * Returns SgPlatformHandler object of respective platform.
	 * @return
	 * @throws Exception Throws StargateException if unsupported platform
	 */
	public static SgPlatformHandler getPlatformHandler()throws Exception{
		SgConfig SgConf = SgConfig.getInstance();
		// Upper-casing makes the match case-insensitive, e.g. "spaAndroid" selects
		// SgAndroidSPAHandler.
		String platform = SgConf.getMobilePlatformName().toUpperCase();
		
		// This check runs before the platform switch, so a desktop run always gets
		// SgDesktopHandler whatever the platform name is.
		if (SgConf.getIsMobileOrDesktop().toUpperCase().equals("DESKTOP")){
			return new SgDesktopHandler();
		}

		switch (platform){
		case "ANDROID": return new SgAndroidHandler();
		case "IOS": return new SgIOSHandler();
		case "WINDOWS": return new SgWindowsHandler();
		// Selendroid shares the desktop handler.
		case "SELENDROID": return new SgDesktopHandler();
		case "SPAANDROID": return new SgAndroidSPAHandler();
		case "SPAIOS": return new SgIOSSPAHandler(); 
		case "SPABB": return new SgBBSPAHandler();
		default: throw new StargateException("Unsupported platform");
		}
	}
}
