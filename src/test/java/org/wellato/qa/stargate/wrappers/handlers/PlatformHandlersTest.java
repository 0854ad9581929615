/*
 * Checks which handler SgFactory picks for each mobilePlatformName, and what those handlers do on
 * a DeviceServer from Settings.device. The server records events, app state and context, and keeps
 * per-element values and clicks that the assertions read. device() stores the latest server in a
 * field after joining the platform setting with a test's extra pairs.
 */
package org.wellato.qa.stargate.wrappers.handlers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.openqa.selenium.Dimension;
import org.testng.annotations.Test;
import org.wellato.qa.stargate.Settings;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.SgElement;

import stubs.DeviceServer;

/** The platform handlers, on the device stand-in. */
public class PlatformHandlersTest {

	private DeviceServer device;

	private DeviceServer device(String screen, String platform, String... keyValues) throws Exception {
		device = Settings.device(screen, Settings.join(new String[] { "mobilePlatformName", platform }, keyValues));
		return device;
	}

	@Test
	public void factoryPicksTheHandlerOfThePlatform() throws Exception {
		// The names vary in case, such as "IOS", "spaAndroid" and "SpaBB", and "selendroid" maps
		// to the desktop handler.
		Object[][] handlers = { { "android", SgAndroidHandler.class }, { "IOS", SgIOSHandler.class },
				{ "Windows", SgWindowsHandler.class }, { "selendroid", SgDesktopHandler.class },
				{ "spaAndroid", SgAndroidSPAHandler.class }, { "SPAiOS", SgIOSSPAHandler.class },
				{ "SpaBB", SgBBSPAHandler.class } };
		for (Object[] handler : handlers) {
			Settings.use("mobilePlatformName", (String) handler[0]);
			assertEquals(SgFactory.getPlatformHandler().getClass(), handler[1], (String) handler[0]);
		}
		// A desktop setting wins over a mobile platform name.
		Settings.use("isMobileOrDesktop", "desktop", "mobilePlatformName", "iOS");
		assertEquals(SgFactory.getPlatformHandler().getClass(), SgDesktopHandler.class);
		// "BB" without the SPA prefix has no handler and throws.
		Settings.use("mobilePlatformName", "BB");
		try {
			SgFactory.getPlatformHandler();
			fail("BB has no handler");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "Unsupported platform");
		}
	}

	@Test
	public void iosPickersAndLists() throws Exception {
		device("native", "iOS", "mobileOS", "iOS");
		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		// On iOS, choosing from the list box sets the country and clicks Done once.
		handler.chooseListBox("India");
		assertEquals(device.element("country").value, "India");
		assertEquals(device.element("Done").clicks, 1);

		// Choosing among several sets the city without clicking Done again, so the count stays at
		// 1.
		handler.chooseOnMultiple("Pune", 1);
		assertEquals(device.element("city").value, "Pune");
		assertEquals(device.element("Done").clicks, 1);

		// With a null element, the country field is tapped first, then the value is picked and
		// Done is clicked a second time.
		handler.sendValueToListBox(null, "Choose a country", "Peru", null, null);
		assertEquals(device.element("countryField").clicks, 1);
		assertEquals(device.element("country").value, "Peru");
		assertEquals(device.element("Done").clicks, 2);
	}

	@Test
	public void defaultPickersAndLists() throws Exception {
		device("webview", "Android");
		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		handler.chooseListBox("Buy");
		handler.chooseOnMultiple("Buy", 3);
		// The default handler clicks the element named by the value: once per call, two calls in
		// all, whatever the index.
		assertEquals(device.element("Buy").clicks, 2);
		handler.sendValueToListBox(SgElement.getSgElement(SgFactory.NAME, "search"), "Search", "shoes", null, null);
		assertEquals(device.element("search").value, "shoes");
		int events = device.events.size();
		handler.clickDone();
		// clickDone on the default handler records no event.
		assertEquals(device.events.size(), events);
	}

	// Types the password into the screen's password field; the check passes for it and throws for wrong
	private void assertPasswordCheck(String screen, String platform, String password, String wrong) throws Exception {
		// The platform is passed again as mobileOS.
		device(screen, platform, "mobileOS", platform);
		SgElement field = SgElement.getSgElement(SgFactory.NAME, "password");
		field.sendKeys(password);
		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		handler.verifyPassword(field, password);
		try {
			handler.verifyPassword(field, wrong);
			fail(wrong + " accepted for " + password + " on " + platform);
		} catch (Exception e) {
			assertEquals(e.getMessage(), "Password text is not as expected!");
		}
	}

	@Test
	public void verifyPasswordOnIOSAndWindows() throws Exception {
		// iOS shows one bullet per character, so four characters don't match three bullets
		assertPasswordCheck("native", "iOS", "abc", "abcd");
		// Windows compares the exact text
		assertPasswordCheck("webview", "Windows", "Secret1", "secret1");
	}

	@Test
	public void convertJSONtoStringAndConcat() throws Exception {
		Settings.use();
		String json = "{\"SPA\":\"#spa-login\",\"Android\":\"login\",\"iOS\":\"Login\"}";
		// The base handler takes the platform's key, and the SPA handler takes the "SPA" key.
		assertEquals(new SgPlatformHandler().convertJSONtoString(json, "Android"), "login");
		assertEquals(new SgSPAHandler().convertJSONtoString(json, "Android"), "#spa-login");
		// Without an "SPA" key, the SPA handler falls back to the platform's key.
		assertEquals(new SgSPAHandler().convertJSONtoString("{\"iOS\":\"Login\"}", "iOS"), "Login");
		assertEquals(new SgPlatformHandler().concat(new String[] { "a", "b" }, new String[] { "c" }),
				new String[] { "a", "b", "c" });
	}

	@Test
	public void dprAndScreenResolutionOfEachHandler() throws Exception {
		device("webview", "Android");
		assertEquals(SgFactory.getPlatformHandler().getDPR(), 2.5);
		// The Android web view screen is 1000x1750 with a ratio of 2.5.
		assertEquals(Driver.getScreenResolution(), new Dimension(1000, 1750));

		device("webview", "SPAAndroid");
		assertEquals(Driver.getScreenResolution(), new Dimension(1000, 1750));
		// SPAAndroid switches to NATIVE_APP to read the size and then back to the web view.
		assertEquals(device.events.subList(device.events.size() - 2, device.events.size()),
				Arrays.asList("context NATIVE_APP", "context WEBVIEW_1"));
		assertEquals(device.context, "WEBVIEW_1");

		device("webview", "SPABB");
		assertEquals(Driver.getScreenResolution(), new Dimension(1000, 1650));

		device("native", "iOS", "mobileOS", "iOS");
		// a whole ratio comes back as a whole number
		assertEquals(SgFactory.getPlatformHandler().getDPR(), 2.0);
		assertEquals(Driver.getScreenResolution(), new Dimension(750, 1334));

		device("native", "SPAiOS", "mobileOS", "iOS", "DevicePixelRatio", "3");
		// Both iOS sizes are 375x667 times the ratio: 750x1334 at 2, and 1125x2001 at 3.
		assertEquals(Driver.getScreenResolution(), new Dimension(1125, 2001));
	}

	@Test
	public void appCallsOfAndroidAndBrowsers() throws Exception {
		device("webview", "Android");
		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		handler.exitTheApp();
		assertEquals(device.appState, "closed");
		// A relaunch closes the app and then launches it.
		handler.relaunchApp();
		assertEquals(device.events.subList(device.events.size() - 2, device.events.size()),
				Arrays.asList("close app, app closed", "launch app, app running"));
		handler.unistallApp("org.wellato.shop");
		assertEquals(device.appState, "removed");
		// Reset to running, so that the close below is seen to remove the app as well as delete
		// the session.
		device.appState = "running";
		handler.close(Driver.getInstance());
		assertTrue(device.events.contains("session deleted"));
		assertEquals(device.appState, "removed");

		device("webview", "SPAAndroid");
		SgFactory.getPlatformHandler().refreshBrowser();
		// A refresh reloads the page's current URL.
		assertEquals(device.events.get(device.events.size() - 1), "refresh http://127.0.0.1:4723/app");

		File marker = new File("executed-" + System.nanoTime());
		// The Android handler from above runs a local command; the unique file name shows that the
		// command ran.
		handler.executeCommand(true, "touch", marker.getPath());
		assertTrue(marker.exists());
	}
}
