package org.wellato.qa.stargate.wrappers.appy;

import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.wellato.qa.stargate.helpers.SgConfig;

/**
 * The platform of the running test as read from SgConfig, the capabilities the Driver starts its
 * session with, and the full screenshot size the Driver records after the start.
 */
public class SgCapabilities {

	public int screenshotFullImageWidth;
	public int screenshotFullImageHeight;

	private SgConfig sgConfig;

	public SgCapabilities() throws Exception {
		sgConfig = SgConfig.getInstance();
	}

	// DESKTOP for a desktop run, else the mobile platform name in upper case
	private static String platform(SgConfig sgConfig) {
		if (sgConfig.getIsMobileOrDesktop().equalsIgnoreCase("DESKTOP"))
			return "DESKTOP";
		return sgConfig.getMobilePlatformName().toUpperCase();
	}

	public static boolean amIiOS() throws Exception {
		return platform(SgConfig.getInstance()).endsWith("IOS");
	}

	// Desktop browsers and SPA (mobile web) platforms run in a browser
	public static boolean amIOnBrowser() throws Exception {
		String platform = platform(SgConfig.getInstance());
		return platform.equals("DESKTOP") || platform.startsWith("SPA");
	}

	public boolean isSPA() {
		return platform(sgConfig).startsWith("SPA");
	}

	public boolean isSPAAndroid() {
		return platform(sgConfig).equals("SPAANDROID");
	}

	public boolean isIOS() {
		return platform(sgConfig).endsWith("IOS");
	}

	public boolean isAndroid() {
		return platform(sgConfig).endsWith("ANDROID");
	}

	public String getMobilePlatformName() {
		return sgConfig.getMobilePlatformName();
	}

	/**
	 * @return The app package that the started session reports, null when it reports none
	 */
	public String getPackageName() throws Exception {
		Object packageName = ((HasCapabilities) Driver.getInstance().getAppy()).getCapabilities().getCapability("appPackage");
		return (packageName == null) ? null : packageName.toString();
	}

	/**
	 * @return The desired capabilities of a mobile session, from sgconfig.properties
	 */
	public DesiredCapabilities getDesiredCapabilities() throws Exception {
		DesiredCapabilities capabilities = new DesiredCapabilities();
		String platform = platform(sgConfig);
		String appPath = sgConfig.getPathToApkRootDir();
		if (platform.endsWith("IOS")) {
			capabilities.setCapability("platformName", "iOS");
			capabilities.setCapability("deviceName", sgConfig.getIOSDeviceName());
			capabilities.setCapability("platformVersion", sgConfig.getIOSVersion());
			if (sgConfig.getIOSDeviceType().equalsIgnoreCase("Real Device"))
				appPath = sgConfig.getPathToApkRootDirIosDevice();
		} else if (platform.endsWith("WINDOWS")) {
			capabilities.setCapability("platformName", "Windows");
			capabilities.setCapability("deviceName", sgConfig.getWindowsDeviceName());
			capabilities.setCapability("platformVersion", sgConfig.getWindowsDeviceVersion());
			capabilities.setCapability("deviceType", sgConfig.getWindowsDeviceType());
		} else if (platform.endsWith("BB")) {
			capabilities.setCapability("platformName", "BlackBerry");
			capabilities.setCapability("deviceName", sgConfig.getBBDeviceName());
		} else {
			capabilities.setCapability("platformName", "Android");
			capabilities.setCapability("deviceName", sgConfig.getAndroidDeviceName());
			capabilities.setCapability("platformVersion", sgConfig.getAndroidVersion());
		}
		if (sgConfig.getUdid() != null)
			capabilities.setCapability("udid", sgConfig.getUdid());
		if (sgConfig.getAutomationName() != null)
			capabilities.setCapability("automationName", sgConfig.getAutomationName());
		if (sgConfig.getXcodeOrgId() != null)
			capabilities.setCapability("xcodeOrgId", sgConfig.getXcodeOrgId());
		if (sgConfig.getXcodeSigningId() != null)
			capabilities.setCapability("xcodeSigningId", sgConfig.getXcodeSigningId());
		capabilities.setCapability("noReset", sgConfig.getNoReset());
		capabilities.setCapability("fullReset", sgConfig.getFullReset());
		capabilities.setCapability("autoLaunch", sgConfig.getAutoLaunch());
		capabilities.setCapability("autoAcceptAlerts", sgConfig.getAutoAcceptAlerts());
		// Mobile web runs in the device's browser instead of an installed app
		if (isSPA())
			capabilities.setCapability("browserName", sgConfig.getBrowser());
		else
			capabilities.setCapability("app", appPath);
		return capabilities;
	}
}
