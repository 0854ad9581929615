package org.wellato.qa.stargate.wrappers.handlers;

import io.appium.java_client.AppiumDriver;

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
		appiumDriver().removeApp(packageName);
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
