/*
 * Checks how SgConfig reads sgconfig.properties: accepted mandatory keys, fallbacks for absent or
 * invalid optional keys, rejection of bad mandatory values, and the orientation queries. Each case
 * starts with Settings.use, which writes base() with its changes and clears the singletons so
 * getInstance reads the new file.
 */
package org.wellato.qa.stargate.helpers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;
import org.wellato.qa.stargate.Settings;

public class SgConfigTest {

	@Test
	public void loadsMandatoryKeysAndFallbacks() throws Exception {
		// A null value removes logLevel, which base() sets to 3, so the fallback 0 is what gets
		// tested.
		Settings.use("mobilePlatformName", "SpaAndroid", "androidVersion", "6.0", "DevicePixelRatio", "2.5",
				"logLevel", null, "VeryShortDelay", "100");
		SgConfig config = SgConfig.getInstance();
		assertEquals(config.getMobilePlatformName(), "SpaAndroid");
		assertEquals(config.getAndroidVersion(), "6.0");
		// base() writes udid as the text null, which reads back as no udid.
		assertNull(config.getUdid());
		assertEquals(config.getDevicePixelRatio(), 2.5);
		// fallbacks of absent keys
		assertEquals(config.getLogLevel(), 0);
		assertEquals(config.getBudhaUrlNoSlash(), "http://127.0.0.1:8080");
		// Without its own key, the iOS device path takes the value of pathToApkRootDir.
		assertEquals(config.getPathToApkRootDirIosDevice(), "/tmp/app");
		assertEquals(config.getImageCropStartY(), 40);
		assertEquals(config.getImageComparisionMertic(), "RMSE");
		assertTrue(config.isBaseLineScreenshotMode());
		assertFalse(config.isEnableBudhaLogs());
		// one delay without the others puts all of them back to their defaults
		assertEquals(config.VeryShortDelay, 250);
		assertEquals(config.ShortDelay, 500);
	}

	@DataProvider
	public Object[][] rejected() {
		// Each row changes one key of base(). Rows with null remove the key, so an absent udid or
		// logRootDir is rejected even though a udid written as null is accepted.
		return new Object[][] { { "url", "file:///tmp/app" }, { "mobileOS", "Symbian" },
				{ "platformOS", "Solaris" }, { "mobilePlatformName", "Tizen" }, { "androidVersion", "7.1.1" },
				{ "iOSVersion", "ten" }, { "force", "maybe" }, { "isFullURL", "yes" },
				{ "browserURL", "localhost:4723" }, { "udid", null }, { "logRootDir", null } };
	}

	@Test(dataProvider = "rejected")
	public void rejectsMissingOrInvalidMandatoryValues(String key, String value) throws Exception {
		Settings.use(key, value);
		// Any exception passes; the case fails only when getInstance returns.
		try {
			SgConfig.getInstance();
			fail(key + "=" + value + " was accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void optionalInvalidValuesFallBack() throws Exception {
		Settings.use("konyPlugin", "7", "noReset", "maybe", "enableBudhaLogs", "maybe", "enablePerfLogs", "yes",
				"imageCropStartX", "10", "imageCropEndY", "x");
		SgConfig config = SgConfig.getInstance();
		assertEquals(config.getKonyPlugin(), "7.0");
		assertFalse(config.getNoReset());
		assertFalse(config.isEnableBudhaLogs());
		assertFalse(config.isEnablePerfLogs());
		assertEquals(config.getImageCropStartX(), 0);
	}

	@Test
	public void orientationQueries() throws Exception {
		Settings.use("defaultOrientation", "landscape");
		assertTrue(SgConfig.isDefaultLandscape());
		assertFalse(SgConfig.isDefaultPortrait());
		assertFalse(SgConfig.isDefaultOrientationNull());

		// base() has no defaultOrientation, so the orientation is null and not landscape.
		Settings.use();
		assertTrue(SgConfig.isDefaultOrientationNull());
		assertFalse(SgConfig.isDefaultLandscape());
	}
}
