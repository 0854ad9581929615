/*
 * Drives a real browser through Driver in DESKTOP mode against a page served by an in-process
 * HttpServer. The page shows a load counter and a 300x200 box in the current colour. desktop()
 * quits any earlier session and applies fresh settings, so Driver opens a new browser on the
 * page's URL. The tests cover opening the URL, the desktop handler's DPR, maximise, refresh,
 * relaunch and close, and screenshot comparison with baseline, compare and skip modes. After each
 * test the session is quit through reflection on Driver's private static field "me".
 */
package org.wellato.qa.stargate.wrappers.handlers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.SessionId;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.wellato.qa.stargate.Settings;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.ScreenshotUtil;

import com.sun.net.httpserver.HttpServer;

/** The desktop handler and screenshots on Debian's Chromium, its chromedriver run by src/test/resources/chromedriver-unprivileged. */
public class DesktopChromiumTest {

	private HttpServer pages;
	/**
	 * Read on every request, so changing it and refreshing serves a box in the new colour.
	 */
	private String colour = "#0088ff";
	/**
	 * Counts the requests for /home, and each page shows the count.
	 */
	private int loads = 0;

	@BeforeClass
	public void servePage() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/home", exchange -> {
			// The count is incremented before it is embedded, so the first load shows 1.
			byte[] page = ("<html><body style='margin:0'><p id='loads'>" + (++loads) + "</p><div style='width:300px;"
					+ "height:200px;background:" + colour + "'></div></body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			// The exact byte length is sent as the content length before the body is written.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		pages.start();
	}

	@AfterClass(alwaysRun = true)
	public void stopPage() {
		pages.stop(0);
	}

	@AfterMethod(alwaysRun = true)
	public void quitBrowser() throws Exception {
		RemoteWebDriver browser = browser();
		// A session already closed has a null id and is not quit again.
		if (browser != null && browser.getSessionId() != null)
			browser.quit();
	}

	private static RemoteWebDriver browser() throws Exception {
		// Driver's private static "me" is read by reflection; when it is null, no Driver exists
		// yet and null is returned.
		java.lang.reflect.Field me = Driver.class.getDeclaredField("me");
		me.setAccessible(true);
		return me.get(null) == null ? null : (RemoteWebDriver) ((Driver) me.get(null)).getAppy();
	}

	private String url() {
		return "http://127.0.0.1:" + pages.getAddress().getPort() + "/home";
	}

	private void desktop(String... keyValues) throws Exception {
		// Quitting first makes every desktop() call start a new session under the new settings.
		quitBrowser();
		Settings.use(Settings.join(new String[] { "isMobileOrDesktop", "DESKTOP", "url", url(), "driverPath",
				new File(System.getProperty("basedir", "../.."), "src/test/resources/chromedriver-unprivileged")
						.getAbsolutePath() }, keyValues));
	}

	/** Sets the page's device scale factor, as on a HiDPI desktop, through chromedriver's CDP endpoint. */
	private static void deviceScaleFactor(double ratio) throws Exception {
		RemoteWebDriver browser = browser();
		// The endpoint is the remote server's address, then /session/, the session id and
		// /goog/cdp/execute.
		URL cdp = new URL(((HttpCommandExecutor) browser.getCommandExecutor()).getAddressOfRemoteServer() + "/session/"
				+ browser.getSessionId() + "/goog/cdp/execute");
		HttpURLConnection connection = (HttpURLConnection) cdp.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		// Only deviceScaleFactor carries the test's value; the other parameters are fixed.
		connection.getOutputStream().write(("{\"cmd\":\"Emulation.setDeviceMetricsOverride\",\"params\":{\"width\":0,"
				+ "\"height\":0,\"mobile\":false,\"deviceScaleFactor\":" + ratio + "}}").getBytes(StandardCharsets.UTF_8));
		// Any response but 200 fails the test here, so a failed override is not mistaken for a
		// failed DPR read.
		assertEquals(connection.getResponseCode(), 200);
	}

	private static String loads() throws Exception {
		return Driver.getInstance().getAppy().findElement(By.id("loads")).getText();
	}

	@Test
	public void driverOpensTheUrlInChromium() throws Exception {
		desktop();
		assertEquals(Driver.getInstance().getAppy().getCurrentUrl(), url());
		// The screen resolution Driver reports equals the window size.
		assertEquals(Driver.getScreenResolution(), Driver.getInstance().getAppy().manage().window().getSize());
	}

	@Test
	public void desktopHandlerJobs() throws Exception {
		desktop();
		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		assertEquals(handler.getDPR(), 1.0);
		deviceScaleFactor(1.5);
		assertEquals(handler.getDPR(), 1.5);

		// The window is shrunk first so maximising has a visible effect; the bounds checked after
		// are loose.
		Driver.getInstance().getAppy().manage().window().setSize(new Dimension(400, 300));
		handler.maximiseDesktopBrowser();
		Dimension maximised = Driver.getScreenResolution();
		assertTrue(maximised.width > 1000 && maximised.height > 700, maximised.toString());

		SessionId session = browser().getSessionId();
		String before = loads();
		handler.refreshBrowser();
		String refreshed = loads();
		handler.relaunchApp();
		// The refresh adds one load and the relaunch another, while the unchanged session id shows
		// that the relaunch reused the session.
		assertEquals(Integer.parseInt(refreshed), Integer.parseInt(before) + 1);
		assertEquals(Integer.parseInt(loads()), Integer.parseInt(before) + 2);
		assertEquals(browser().getSessionId(), session);

		handler.close(Driver.getInstance());
		// Closing ends the session, so its id becomes null.
		assertNull(browser().getSessionId());
	}

	@Test
	public void screenshotComparisonOfThePage() throws Exception {
		// An absolute, time-stamped folder for this run's screenshots.
		String folder = new File("desktop-shots-" + System.nanoTime()).getAbsolutePath();
		colour = "#0088ff";
		desktop("screenshotsRootDirectory", folder, "isBaseLineScreenshotMode", "true");
		ScreenshotUtil.takeScreenshotAndCompare("home", 0, 30, 0, 0);
		assertTrue(new File(folder, "main/baseline/home.png").isFile());

		desktop("screenshotsRootDirectory", folder, "isBaseLineScreenshotMode", "false");
		ScreenshotUtil.takeScreenshotAndCompare("home", 0, 30, 0, 0);

		colour = "#ff2200";
		// The refresh serves the red box, so the next comparison against the blue baseline fails.
		Driver.getInstance().getAppy().navigate().refresh();
		try {
			ScreenshotUtil.takeScreenshotAndCompare("home", 0, 30, 0, 0);
			fail("the page changed");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "Screenshot comparison failed for image home");
		}
		assertTrue(new File(folder, "main/actual/home.png").isFile());
		assertTrue(new File(folder, "main/diff/home.png").isFile());

		// In skip mode the capture is still saved as actual, but no comparison or diff is made,
		// even for "about", which has no baseline.
		desktop("screenshotsRootDirectory", folder, "isBaseLineScreenshotMode", "false", "skipScreenshotCompareMode", "true");
		ScreenshotUtil.takeScreenshotAndCompare("about", 0, 0, 0, 0);
		assertTrue(new File(folder, "main/actual/about.png").isFile());
		assertFalse(new File(folder, "main/diff/about.png").exists());
	}
}
