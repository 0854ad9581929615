/*
 * Checks SgLog's local output, which goes to the console and to the log file that Settings.logFile
 * gives for the properties returned by Settings.use. It covers filtering by logLevel, results
 * taken from TestNG results, and stack traces written as ERROR lines.
 */
package org.wellato.qa.stargate.logger;

import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.testng.ITestResult;
import org.testng.annotations.Test;
import org.testng.internal.TestResult;
import org.wellato.qa.stargate.Settings;

public class SgLogTest {

	/**
	 * Reads the whole log file as UTF-8.
	 */
	private static String logOf(Properties properties) throws Exception {
		return new String(Files.readAllBytes(Settings.logFile(properties).toPath()), "UTF-8");
	}

	@Test
	public void writesToConsoleAndFileUpToTheLogLevel() throws Exception {
		// At level 3, info and warn lines are written and verbose lines are not.
		Properties properties = Settings.use("logLevel", "3");
		PrintStream console = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Console output is captured in memory with autoflush; the finally block restores
		// System.out even when logging throws.
		System.setOut(new PrintStream(captured, true));
		try {
			SgLog.info("shown at info");
			SgLog.verbose("hidden at verbose");
			SgLog.warn("a warning", "shots/a.png");
		} finally {
			System.setOut(console);
		}
		String log = logOf(properties);
		// (?s) lets "." match newlines; the pattern needs [INFO], then a bracketed timestamp of
		// digits, dashes, spaces, colons and dots, then the message and a newline.
		assertTrue(log.matches("(?s).*\\[INFO\\]\\[[-0-9 :.]+\\]shown at info\n.*"), log);
		// A warning joins its message and its path with " : ".
		assertTrue(log.contains("[WARN]") && log.contains("a warning : shots/a.png"), log);
		assertFalse(log.contains("hidden at verbose"), log);
		assertTrue(captured.toString().contains("shown at info"));
		assertFalse(captured.toString().contains("hidden at verbose"));
	}

	@Test
	public void writeResultFromTestNGResult() throws Exception {
		// Even at level 1, RESULT and ERROR lines are written.
		Properties properties = Settings.use("logLevel", "1");
		TestResult result = new TestResult();
		result.setStatus(ITestResult.FAILURE);
		result.setThrowable(new IllegalStateException("login failed"));
		SgLog.writeResult(result);

		TestResult passed = new TestResult();
		passed.setStatus(ITestResult.SUCCESS);
		SgLog.writeResult(passed);

		String log = logOf(properties);
		assertTrue(log.contains("[RESULT]") && log.contains("]FAIL\n"), log);
		assertTrue(log.contains("]PASS\n"), log);
		assertTrue(log.contains("[ERROR]") && log.contains("]login failed\n"), log);
		// The trace comes with its first frame, "\n\tat ", right after the exception's text.
		assertTrue(log.contains("java.lang.IllegalStateException: login failed\n\tat "), log);
	}

	@Test
	public void printStackTraceLogsTheTraceAsError() throws Exception {
		Properties properties = Settings.use("logLevel", "1");
		SgLog.printStackTrace(new RuntimeException("broken step"));
		String log = logOf(properties);
		assertTrue(log.contains("[ERROR]") && log.contains("java.lang.RuntimeException: broken step"), log);
		// The trace reaches this test method's own frame.
		assertTrue(log.contains("at org.wellato.qa.stargate.logger.SgLogTest.printStackTraceLogsTheTraceAsError"), log);
	}
}
