/*
 * Tests SPASupport's swipes, presses, visible-area geometry and screenshot comparison against a
 * DeviceServer from Settings.device. The server records gestures and context switches as event
 * strings and keeps per-element values and clicks, which the assertions read. spaAndroid() sets up
 * an SPAAndroid web view screen with ratio 2.5, a crop of 100 at the top and RMSE comparison, and
 * tests add their own pairs to it.
 */
package org.wellato.qa.stargate.wrappers.appy;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.testng.annotations.Test;
import org.wellato.qa.stargate.Settings;
import org.wellato.qa.stargate.wrappers.handlers.SgFactory;

import stubs.DeviceServer;

/** SPASupport's gestures, geometry and screenshot comparison, on the device stand-in. */
public class SPASupportTest {

	private DeviceServer device;

	// The Android web view screen: 1000x1750 pixels, its web view 100 pixels below the top
	private DeviceServer spaAndroid(String... keyValues) throws Exception {
		String[] settings = { "mobilePlatformName", "SPAAndroid", "DevicePixelRatio", "2.5", "imageCropStartX", "0",
				"imageCropEndX", "0", "imageCropStartY", "100", "imageCropEndY", "0", "imageComparisionMertic", "RMSE" };
		// Kept in a field so lastEvent and the assertions read the latest device.
		device = Settings.device("webview", Settings.join(settings, keyValues));
		return device;
	}

	private String lastEvent() {
		// The most recent event the device recorded.
		return device.events.get(device.events.size() - 1);
	}

	private static SgElement named(String name) throws Exception {
		// Looks the element up by name through SgFactory's NAME locator.
		return SgElement.getSgElement(SgFactory.NAME, name);
	}

	@Test
	public void swipesAndPresses() throws Exception {
		spaAndroid();
		SPASupport.swipe(10, 20, 30, 40);
		assertTrue(device.events.contains("swipe 10,20 -> 30,40"));
		// After a swipe, the last event is the switch back to the web view context.
		assertEquals(lastEvent(), "context WEBVIEW_1");
		SPASupport.swipe(named("banner"));
		assertTrue(device.events.contains("swipe 400,200 -> 0,200"));

		// half of the 1138 pixels that can be swiped, below the cropped top of 100
		SPASupport.swipeUp(50);
		assertTrue(device.events.contains("swipe 500,150 -> 500,669"));
		SPASupport.swipeDown(50);
		assertTrue(device.events.contains("swipe 500,669 -> 500,100"));
		SPASupport.swipeLeft(50);
		assertTrue(device.events.contains("swipe 20,875 -> 1250,875"));
		SPASupport.swipeRight(50);
		assertTrue(device.events.contains("swipe 1250,875 -> 20,875"));
		assertEquals(device.context, "WEBVIEW_1");

		SPASupport.press(30, 290);
		// The point 30,290 lands on Buy.
		assertEquals(lastEvent(), "tap 30,290 on Buy");
		SPASupport.press(named("Buy"));
		assertTrue(device.events.contains("tap 20,280 on Buy"));
		assertEquals(lastEvent(), "context WEBVIEW_1");
		// Both presses, by point and by element, count as clicks on Buy.
		assertEquals(device.element("Buy").clicks, 2);

		// iOS taps the element's centre over the ratio
		device = Settings.device("native", "mobilePlatformName", "SPAiOS", "mobileOS", "iOS", "DevicePixelRatio", "2");
		SPASupport.press(named("Sign up"));
		assertEquals(lastEvent(), "tap 93,151");
	}

	@Test
	public void geometryOfTheVisibleArea() throws Exception {
		spaAndroid();
		SPASupport.waitForDOMReadyState();
		assertEquals(SPASupport.getCroppedTopYValue(), 100);
		assertEquals(SPASupport.maxHeightVisible(), 1575);
		assertTrue(SPASupport.isElementInVisibleArea(named("banner")));
		assertFalse(SPASupport.isElementInVisibleArea(named("header")));
		// Each side is multiplied by the ratio 2.5 and the crop top is added to the height: 100
		// gives 250, and 50 gives 125 + 100 = 225.
		assertEquals(SPASupport.getMappingForSPA(new Dimension(100, 50)), new Dimension(250, 225));

		device = Settings.device("native", "mobilePlatformName", "SPAiOS", "mobileOS", "iOS",
				"imageCropStartX", "0", "imageCropEndX", "0", "imageCropStartY", "64", "imageCropEndY", "0",
				"imageComparisionMertic", "RMSE");
		assertEquals(SPASupport.getCroppedTopYValue(), 64);
		assertEquals(SPASupport.maxHeightVisible(), 1067);
		// the top of an iOS element may lie above the cropped top
		assertTrue(SPASupport.isElementInVisibleArea(named("title")));

		device = Settings.device("native", "mobilePlatformName", "iOS", "mobileOS", "iOS");
		// For plain iOS, the location comes back unchanged.
		assertEquals(SPASupport.getLocationForSPA(100, 50), new Point(100, 50));
	}

	@Test
	public void imageCaptureComparesWithTheBaseline() throws Exception {
		// A nanoTime suffix gives every run its own screenshot folder.
		String folder = "spa-shots-" + System.nanoTime();
		spaAndroid("screenshotsRootDirectory", folder, "isBaseLineScreenshotMode", "true");
		SPASupport.imageCaptureAndComapre("shop", named("banner"), named("Buy"));
		// Baseline mode writes the capture under main/baseline.
		assertTrue(new File(folder, "main/baseline/shop.png").isFile());

		spaAndroid("screenshotsRootDirectory", folder, "isBaseLineScreenshotMode", "false");
		SPASupport.imageCaptureAndComapre("shop", named("banner"), named("Buy"));
		assertTrue(new File(folder, "main/actual/shop.png").isFile());

		// Typing into the search field changes the screen, so the next comparison fails and writes
		// a diff.
		named("search").sendKeys("shoes");
		try {
			SPASupport.imageCaptureAndComapre("shop", named("banner"), named("Buy"));
			fail("the screen changed");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "Screenshot comparison failed for image shop");
		}
		assertTrue(new File(folder, "main/diff/shop.png").isFile());
		try {
			// A name that never had a baseline fails with its own message.
			SPASupport.imageCaptureAndComapre("cart", named("banner"), named("Buy"));
			fail("cart has no baseline");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "No baseline image found for cart");
		}
	}
}
