package org.wellato.qa.stargate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.handlers.SgPlatformHandler;

import stubs.DeviceServer;

/**
 * Writes the sgconfig.properties that a test runs with into the working directory, and lets the
 * singletons read it afresh.
 */
public final class Settings {

	private static int runs = 0;

	/** A valid mobile configuration with every mandatory key, logging to a folder of its own. */
	public static Properties base() {
		Properties properties = new Properties();
		String[] keyValues = { "url", "http://127.0.0.1:4723/app", "isMobileOrDesktop", "MOBILE",
				"pathToApkRootDir", "/tmp/app", "mobileOS", "Android", "platformOS", "Linux",
				"mobilePlatformName", "Android", "browser", "chrome", "androidDeviceName", "emulator",
				"iOSDeviceName", "iPhone", "udid", "null", "androidVersion", "7.0", "iOSVersion", "10.3",
				"force", "false", "screenshotsRootDirectory", "screenshots-" + runs, "browserURL",
				"http://127.0.0.1:4723/wd/hub", "autoLaunch", "true", "driverPath", "/usr/bin/chromedriver",
				"isFullURL", "false", "logRootDir", "logs-" + runs++, "logLevel", "3",
				"isTestLinkResultUpdateEnabled", "false" };
		for (int i = 0; i < keyValues.length; i += 2)
			properties.setProperty(keyValues[i], keyValues[i + 1]);
		return properties;
	}

	/** Uses base() with the given keys changed; a null value removes the key. */
	public static Properties use(String... keyValues) throws Exception {
		Properties properties = base();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null)
				properties.remove(keyValues[i]);
			else
				properties.setProperty(keyValues[i], keyValues[i + 1]);
		}
		OutputStream out = new FileOutputStream("sgconfig.properties");
		properties.store(out, null);
		out.close();
		reset(SgConfig.class, "sgConfig");
		reset(SgLog.class, "me");
		reset(Driver.class, "me");
		return properties;
	}

	private static DeviceServer device = null;

	/**
	 * Starts the device stand-in on a screen of stubs/screens in place of the one started before,
	 * and uses base() pointed at it with the given keys changed.
	 */
	public static DeviceServer device(String screen, String... keyValues) throws Exception {
		if (device != null)
			device.stop();
		device = DeviceServer.start(0,
				new File(System.getProperty("basedir", "../.."), "stubs/screens/" + screen + ".json"));
		String hub = "http://127.0.0.1:" + device.port() + "/wd/hub";
		use(join(new String[] { "browserURL", hub, "windowsServerURL", hub, "bbIPAddress", hub }, keyValues));
		return device;
	}

	/** The keys and values of first, then those of more, which override them in use(). */
	public static String[] join(String[] first, String... more) {
		return new SgPlatformHandler().concat(first, more);
	}

	/** The latest log file that SgLog wrote in the configured logRootDir (names are start times). */
	public static File logFile(Properties properties) {
		File[] files = new File(properties.getProperty("logRootDir")).listFiles();
		Arrays.sort(files);
		return files[files.length - 1];
	}

	private static void reset(Class<?> singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
