/*
 * Checks that SgLog and PerfLog post their reports over HTTP to a BudhaServer started on a free
 * port, with a fresh temporary folder for it to write into. Each test points the settings at that
 * server through use(), triggers some logging, then polls reports(), which reads the file named
 * after an endpoint path under the folder and parses each line as URL-encoded fields. Uploaded
 * images are checked as files under folder/uploads. clearReports empties both before every test so
 * counts start at zero. Reports can arrive after the logging call returns, so tests poll, and they
 * sleep before checking that something did not arrive.
 */
package org.wellato.qa.stargate.logger;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;
import org.testng.internal.TestResult;
import org.wellato.qa.stargate.Settings;
import org.wellato.qa.stargate.logger.SgLog.Result;

import com.sun.net.httpserver.HttpServer;

import stubs.BudhaServer;

/** SgLog's and PerfLog's reporting, against the budha stand-in. */
public class BudhaReportingTest {

	/**
	 * Started once for the whole class; use() reads its actual port on every call.
	 */
	private HttpServer server;
	private File folder;

	@BeforeClass
	public void startBudha() throws Exception {
		folder = Files.createTempDirectory("budha").toFile();
		// Port 0 lets the system pick a free port.
		server = BudhaServer.start(0, folder);
	}

	@AfterClass(alwaysRun = true)
	public void stopBudha() {
		// alwaysRun makes the server stop even when a test or configuration method failed; a delay
		// of 0 stops it at once.
		server.stop(0);
	}

	@BeforeMethod
	public void clearReports() {
		// Uploaded images go first, then the report files at the top level; the uploads folder
		// itself stays, because isFile skips directories.
		for (File file : new File(folder, "uploads").listFiles())
			file.delete();
		for (File file : folder.listFiles())
			if (file.isFile())
				file.delete();
	}

	private void use(String... keyValues) throws Exception {
		// The base settings switch Budha reporting on, set its URL without a trailing slash to the
		// local server, and set the pass name "nightly" that startPostsTestPassNameAndRun expects;
		// each test's own pairs are joined after them.
		Settings.use(Settings.join(new String[] { "enableBudhaLogs", "true", "budhaUrlNoSlash",
				"http://127.0.0.1:" + server.getAddress().getPort(), "testPassName", "nightly" }, keyValues));
	}

	/** The fields of the reports posted to a path, once at least count have arrived. */
	private List<Map<String, String>> reports(String path, int count) throws Exception {
		File file = new File(folder, path);
		// Up to 100 tries with 100 ms between them, so about ten seconds before the test fails.
		for (int wait = 0; wait < 100; wait++) {
			// A file not yet written counts as zero lines.
			List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
			// Returns every line once there are enough, so the list can hold more than count
			// entries.
			if (lines.size() >= count) {
				List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
				for (String line : lines) {
					Map<String, String> fields = new HashMap<String, String>();
					for (String pair : line.split("&")) {
						// Splitting at the first "=" only keeps values that contain "=" whole; a
						// key with no "=" maps to "". For example
						// "Loglevel=INFO&Message=checkout+opened" gives Loglevel "INFO" and
						// Message "checkout opened", since URLDecoder turns "+" into a space.
						String[] keyValue = pair.split("=", 2);
						fields.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
					}
					reports.add(fields);
				}
				return reports;
			}
			Thread.sleep(100);
		}
		fail("fewer than " + count + " reports on " + path);
		// Never reached, because fail throws; the compiler still needs a return.
		return null;
	}

	/** A black PNG of the given size, in a folder "actual" of a new temporary folder. */
	private static File actualImage(String name, int width, int height) throws Exception {
		// A new temporary folder per call keeps images of different tests apart; the parent is
		// named "actual" because the ACTUAL_FAIL upload reports its path as "actual/" plus the
		// name.
		File actual = new File(Files.createTempDirectory("run").toFile(), "actual/" + name);
		actual.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image is all zero pixels, so the PNG is black.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", actual);
		return actual;
	}

	/** Waits for SgLog to delete a copy that it uploaded. */
	private static void assertCopyDeleted(File copy) throws Exception {
		// Up to 50 tries of 100 ms, about five seconds.
		for (int wait = 0; wait < 50 && copy.exists(); wait++)
			Thread.sleep(100);
		assertFalse(copy.exists(), copy.getPath());
	}

	/** Waits for SgLog to delete the temporary copy that it uploaded. */
	private static void assertTemporaryCopyDeleted(Map<String, String> upload) throws Exception {
		// The copy is looked for in the JVM's temporary folder under the image name the upload
		// reported.
		assertCopyDeleted(new File(System.getProperty("java.io.tmpdir"), upload.get("imagename")));
	}

	@Test
	public void startPostsTestPassNameAndRun() throws Exception {
		use("mobileOS", "Android", "androidDeviceName", "Real Device", "mobilePlatformName", "SPAAndroid",
				"isBaseLineScreenshotMode", "false");
		// Getting the instance alone is enough to post the pass name and the run.
		SgLog.getInstance();
		assertEquals(reports("inserttestpassname", 1).get(0).get("testPassName"), "nightly");
		Map<String, String> run = reports("insertrun", 1).get(0);
		assertEquals(run.get("platform"), "SPAAndroid");
		assertEquals(run.get("browser"), "chrome");
		// The device name "Real Device" is reported as 1.
		assertEquals(run.get("isRealDevice"), "1");
		assertEquals(run.get("isBaseline"), "0");
		assertEquals(run.get("username"), System.getProperty("user.name"));
		// 36 is the length of a UUID in its usual hyphenated text form.
		assertEquals(run.get("RunID").length(), 36);
	}

	@Test
	public void logLinesGoToBudhaOnlyWhenAskedFor() throws Exception {
		use("isInsertLogsAlsoToBudha", "true");
		SgLog.info("checkout opened");
		Map<String, String> log = reports("insertlog", 1).get(0);
		assertEquals(log.get("Loglevel"), "INFO");
		assertEquals(log.get("Message"), "checkout opened");

		// Clears the first test's report, so the later check for insertlog sees only what follows.
		clearReports();
		use("isInsertLogsAlsoToBudha", "false");
		SgLog.info("kept local");
		SgLog.writeResult(Result.PASS);
		// The status report shows SgLog has posted; the extra 500 ms gives a stray log line time
		// to arrive before its absence is asserted.
		reports("insertstatus", 1);
		Thread.sleep(500);
		assertFalse(new File(folder, "insertlog").exists());
	}

	@Test
	public void writeResultPostsStatusAndFailure() throws Exception {
		use();
		// The test case id is carried into the status report.
		SgLog.getInstance().setTestCaseId("TC-7");
		SgLog.writeResult(Result.SKIP);
		Map<String, String> status = reports("insertstatus", 1).get(0);
		assertEquals(status.get("finalstatus"), "SKIP");
		assertEquals(status.get("TestCaseId"), "TC-7");

		IllegalStateException failure = new IllegalStateException("login failed");
		failure.addSuppressed(new IllegalArgumentException("cleanup failed"));
		TestResult result = new TestResult();
		result.setStatus(TestResult.FAILURE);
		result.setThrowable(failure);
		SgLog.writeResult(result);
		// The second status line, at index 1, holds the FAILURE result.
		assertEquals(reports("insertstatus", 2).get(1).get("finalstatus"), "FAIL");

		// message and trace of the failure, then of its suppressed throwable, forced as ERROR
		List<String> messages = new ArrayList<String>();
		// Four lines are awaited: the message and the trace of the failure, then of its suppressed
		// exception.
		for (Map<String, String> log : reports("insertlog", 4)) {
			assertEquals(log.get("Loglevel"), "ERROR");
			messages.add(log.get("Message"));
		}
		assertTrue(messages.contains("login failed"), messages.toString());
		assertTrue(messages.contains("cleanup failed"), messages.toString());
		int outerTraces = 0, suppressedTraces = 0;
		for (String message : messages) {
			// Matching the newline after the message counts only traces, not the bare messages.
			if (message.startsWith("java.lang.IllegalStateException: login failed\n"))
				outerTraces++;
			if (message.startsWith("java.lang.IllegalArgumentException: cleanup failed\n"))
				suppressedTraces++;
		}
		assertEquals(outerTraces, 1, messages.toString());
		assertEquals(suppressedTraces, 1, messages.toString());
	}

	/**
	 * A disabled PerfLog runs first, then an enabled one, so the single insertperf line shows the
	 * disabled one posted nothing.
	 */
	@Test
	public void perfLogPostsMeasuredTimeOnlyWhenEnabled() throws Exception {
		use("enablePerfLogs", "false");
		PerfLog disabled = new PerfLog("not timed");
		disabled.start();
		disabled.end();

		use("enablePerfLogs", "true");
		PerfLog perfLog = new PerfLog("login", "smoke");
		perfLog.start();
		long sum = 0;
		// Busy work so that the measured time is above zero; sum is asserted so the loop's result
		// is used.
		for (int i = 0; i < 5000000; i++)
			sum += i % 7;
		perfLog.end();
		assertTrue(sum > 0);
		List<Map<String, String>> perfs = reports("insertperf", 1);
		assertEquals(perfs.size(), 1);
		assertEquals(perfs.get(0).get("keyword"), "login");
		assertEquals(perfs.get(0).get("tag"), "smoke");
		assertTrue(Long.parseLong(perfs.get(0).get("result")) > 0);
	}

	@Test
	public void logImageToBudhaUploadsAndDeletesTheTemporaryImage() throws Exception {
		use("imageLogLevelToBudha", "5");
		// as a suite does before each test: the multipart upload takes no null field
		SgLog.getInstance().setClassname("HomeTest");
		SgLog.getInstance().setMethodname("opensHome");
		File actual = actualImage("home.png", 640, 480);
		// imageEncoder gives the Base64 of the file's bytes.
		assertEquals(SgLog.imageEncoder(actual.getPath()),
				Base64.getEncoder().encodeToString(Files.readAllBytes(actual.toPath())));

		// Level 3 is at or below the threshold 5 and is reported as IMAGE_ACTUAL_PASS.
		SgLog.logImageToBudha(3, actual.getPath(), "home.png", "matches");
		Map<String, String> upload = reports("upload", 1).get(0);
		assertEquals(upload.get("Loglevel"), "IMAGE_ACTUAL_PASS");
		assertEquals(upload.get("originalPNGFilePathOnDisk"), actual.getPath());
		assertTrue(upload.get("imagename").endsWith(".jpg"));
		BufferedImage uploaded = ImageIO.read(new File(folder, "uploads/" + upload.get("imagename")));
		// The 640x480 image arrives halved, at 320x240.
		assertEquals(uploaded.getWidth(), 320);
		assertEquals(uploaded.getHeight(), 240);
		assertTemporaryCopyDeleted(upload);
		// Only the temporary copy is deleted; the image on disk stays.
		assertTrue(actual.exists());

		// above the threshold, or missing: not sent
		SgLog.logImageToBudha(6, actual.getPath(), "home.png", "too detailed");
		SgLog.logImageToBudha(3, actual.getPath() + ".gone", "home.png", "missing");
		Thread.sleep(500);
		// Still one upload after the pause, so neither the level-6 call nor the missing file was
		// sent.
		assertEquals(reports("upload", 1).size(), 1);

		// at 8 a full-size JPG copy goes, at 9 the baseline itself; the baseline stays on disk
		for (String threshold : new String[] { "8", "9" }) {
			use("imageLogLevelToBudha", threshold);
			SgLog.getInstance().setClassname("HomeTest");
			SgLog.getInstance().setMethodname("opensHome");
			SgLog.logImageToBudha(4, actual.getPath(), "home.png", "baseline");
			// Waits for the second upload at threshold 8 and the third at threshold 9.
			reports("upload", threshold.equals("8") ? 2 : 3);
		}
		// Uploads 2 and 3 keep the full width of 640, unlike the first.
		for (Map<String, String> fullSize : reports("upload", 3).subList(1, 3))
			assertEquals(ImageIO.read(new File(folder, "uploads/" + fullSize.get("imagename"))).getWidth(), 640);
		assertCopyDeleted(new File(actual.getParent(), "home.jpg"));
		Thread.sleep(500);
		assertTrue(actual.exists());
	}

	@Test
	public void imagesLoggedBackToBackReachBudhaWhileLogLinesGoThereToo() throws Exception {
		// Threads that already exist are excluded below, so only threads started by the logging
		// are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		use("imageLogLevelToBudha", "5", "isInsertLogsAlsoToBudha", "true");
		SgLog.getInstance().setClassname("LoginTest");
		SgLog.getInstance().setMethodname("logsIn");
		File actual = actualImage("login.png", 480, 960);

		// an ACTUAL_FAIL image also sends a log line; no pause before the next image
		SgLog.logImageToBudha(2, actual.getPath(), "login.png", "login differs");
		SgLog.logImageToBudha(3, actual.getPath(), "login.png", "login page");
		List<Map<String, String>> uploads = reports("upload", 2);
		// The two uploads can arrive in either order, so the ACTUAL_FAIL one is picked by its
		// level.
		Map<String, String> actualFail = uploads.get(0).get("Loglevel").equals("IMAGE_ACTUAL_FAIL") ? uploads.get(0) : uploads.get(1);
		assertEquals(actualFail.get("originalPNGFilePathOnDisk"), "actual/login.png");
		assertTrue(actualFail.get("imagename").endsWith(".png"));
		for (Map<String, String> upload : uploads) {
			// This 480-wide image also arrives 320 wide, as the 640-wide one did.
			assertEquals(ImageIO.read(new File(folder, "uploads/" + upload.get("imagename"))).getWidth(), 320);
			assertTemporaryCopyDeleted(upload);
		}
		assertTrue(actual.exists());

		// the threads that sent them end once idle, so they don't keep a suite's JVM running
		List<Thread> workers = new ArrayList<Thread>();
		// The wait == 0 check forces one pass before the list is filled; after that it loops while
		// new non-daemon threads remain, for up to about five seconds.
		for (int wait = 0; wait < 50 && (wait == 0 || !workers.isEmpty()); wait++) {
			Thread.sleep(100);
			workers.clear();
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (!before.contains(thread) && !thread.isDaemon())
					workers.add(thread);
		}
		assertTrue(workers.isEmpty(), workers.toString());
	}
}
