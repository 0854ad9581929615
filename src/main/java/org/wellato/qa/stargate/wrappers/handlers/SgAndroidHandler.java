package org.wellato.qa.stargate.wrappers.handlers;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;

import java.net.URL;

import org.openqa.selenium.WebElement;
import org.wellato.qa.stargate.helpers.SgConfig;

import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;

/**
 * Android rich client: uninstall, relaunch and exit of the app go through the Appium driver.
 */
public class SgAndroidHandler extends SgPlatformHandler {

	private AppiumDriver<?> appiumDriver() throws Exception {
		return (AppiumDriver<?>) Driver.getInstance().getAppy();
	}

	@Override
	public void unistallApp(String packageName) throws Exception {
		SgLog.info("Removing app " + packageName);
		AppiumDriver<?> appiumDriver = appiumDriver();
		if (appiumDriver.getSessionId() != null) {
			appiumDriver.removeApp(packageName);
			return;
		}
		// close() uninstalls after it has quit the session, so a short session of its own removes
		// the app
		Driver driver = Driver.getInstance();
		appiumDriver = new AndroidDriver<WebElement>(new URL(SgConfig.getInstance().getBrowserUrl()),
				driver.sgCapabilities.getDesiredCapabilities());
		appiumDriver.removeApp(packageName);
		appiumDriver.quit();
	}

	@Override
	public void relaunchApp() throws Exception {
		AppiumDriver<?> appiumDriver = appiumDriver();
		appiumDriver.closeApp();
		appiumDriver.launchApp();
	}

	@Override
	public void exitTheApp() throws Exception {
		appiumDriver().closeApp();
	}
}
