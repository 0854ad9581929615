/*
 * Holds one app session per process and starts it on the first getInstance. A desktop run gets a
 * Chrome session on the configured URL. A mobile run builds its capabilities with SgCapabilities
 * and picks the client class and server URL from the upper-cased platform name. After either
 * start, one screenshot records the full image size in sgCapabilities. dpr is static and is set
 * each time the constructor runs.
 */
package org.wellato.qa.stargate.wrappers.appy;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.handlers.SgFactory;

/**
 * Singleton holding the session with the app under test. The first getInstance starts the session
 * that sgconfig.properties describes: the browser for a desktop run, else the driver of the mobile
 * platform.
 */
public class Driver {

	/**
	 * Stays null when the constructor throws, so the next getInstance tries again; Settings clears
	 * it by reflection to force a new session.
	 */
	private static Driver me = null;

	public static double dpr;

	public WebDriver appy;

	public SgCapabilities sgCapabilities;

	private Driver() throws Exception {
		SgConfig sgConfig = SgConfig.getInstance();
		sgCapabilities = new SgCapabilities();
		dpr = sgConfig.getDevicePixelRatio();
		if (sgConfig.getIsMobileOrDesktop().equalsIgnoreCase("DESKTOP")) {
			appy = startBrowser(sgConfig);
			appy.get(sgConfig.getUrl());
		} else {
			DesiredCapabilities capabilities = sgCapabilities.getDesiredCapabilities();
			URL appiumServer = new URL(sgConfig.getBrowserUrl());
			SgLog.info("Starting " + sgConfig.getMobilePlatformName() + " session");
			// Upper-casing lets a configured SpaAndroid match SPAANDROID; any name not listed
			// falls to the default client at browserURL.
			switch (sgConfig.getMobilePlatformName().toUpperCase()) {
			case "ANDROID":
			case "SPAANDROID":
				appy = new AndroidDriver<WebElement>(appiumServer, capabilities);
				break;
			case "IOS":
			case "SPAIOS":
				appy = new IOSDriver<WebElement>(appiumServer, capabilities);
				break;
			case "WINDOWS":
				appy = new RemoteWebDriver(new URL(sgConfig.getWindowsServerURL()), capabilities);
				break;
			case "SPABB":
				appy = new RemoteWebDriver(new URL(sgConfig.getBBIPAddress()), capabilities);
				break;
			default:
				appy = new RemoteWebDriver(appiumServer, capabilities);
			}
			// Only SPA sessions open the URL, since they run in the device browser.
			if (sgCapabilities.isSPA())
				appy.get(sgConfig.getUrl());
		}
		// Taken once at start: a 1080x1920 screenshot stores width 1080 and height 1920.
		BufferedImage screenshot = ScreenshotUtil.screenshot(appy);
		sgCapabilities.screenshotFullImageWidth = screenshot.getWidth();
		sgCapabilities.screenshotFullImageHeight = screenshot.getHeight();
	}

	private static WebDriver startBrowser(SgConfig sgConfig) throws Exception {
		// Only chrome is accepted, in any letter case; other names throw before the driver
		// executable is started.
		if (!sgConfig.getBrowser().equalsIgnoreCase("chrome"))
			throw new StargateException("Unsupported browser: " + sgConfig.getBrowser());
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File(sgConfig.getDriverPath()))
				.usingAnyFreePort().build();
		return new ChromeDriver(service);
	}

	/**
	 * @return The running session, started on the first call
	 * @throws Exception When the session can't be started
	 */
	public static synchronized Driver getInstance() throws Exception {
		// synchronized makes concurrent first calls start a single session.
		if (me == null)
			me = new Driver();
		return me;
	}

	public WebDriver getAppy() {
		return appy;
	}

	public static double getDpr() {
		return dpr;
	}

	public double getDPR() {
		return dpr;
	}

	public static Dimension getScreenResolution() throws Exception {
		return SgFactory.getPlatformHandler().getScreenResolution(getInstance());
	}
}
