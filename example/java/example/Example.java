/*
 * Runs one sign-up test end to end and turns its outcome into a result entry and an exit code.
 * main calls signUp, which names the log entries and starts the session through Driver. signUp
 * then times the UI steps with PerfLog, records a TestLink pass for case 101 in the Nightly plan
 * and closes the session through the platform handler. Any exception thrown on the way skips the
 * remaining steps and reaches main.
 */
package example;

import org.openqa.selenium.Point;
import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.helpers.TestLinkIntegration;
import org.wellato.qa.stargate.logger.PerfLog;
import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.SPASupport;
import org.wellato.qa.stargate.wrappers.appy.SgElement;
import org.wellato.qa.stargate.wrappers.handlers.SgFactory;
import org.wellato.qa.stargate.wrappers.handlers.SgPlatformHandler;

import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionStatus;

/**
 * What a test suite does with Stargate: one sign-up test on the app that sgconfig.properties
 * names, its result recorded in TestLink and budha. Run it with example/run.
 */
public class Example {

	/**
	 * Exit code 0 goes with a PASS result and 1 with FAIL; only Exception is caught, so an Error
	 * ends the run without writing either result.
	 */
	public static void main(String[] args) {
		try {
			signUp();
			SgLog.writeResult(SgLog.Result.PASS);
			System.exit(0);
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.writeResult(SgLog.Result.FAIL);
			System.exit(1);
		}
	}

	private static void signUp() throws Exception {
		SgConfig config = SgConfig.getInstance();
		SgLog log = SgLog.getInstance();
		log.setClassname("Example");
		log.setMethodname("signUp");
		// The same id 101 is the case that setResult marks as passed below.
		log.setTestCaseId("101");
		SgLog.info("Testing " + config.getMobilePlatformName() + " through " + config.getBrowserUrl());

		SgPlatformHandler handler = SgFactory.getPlatformHandler();
		Driver driver = Driver.getInstance();
		SgLog.info("Handler " + handler.getClass().getSimpleName() + ", screen resolution " + Driver.getScreenResolution());

		// Timing covers only the UI steps between start and end, not the TestLink calls.
		PerfLog perfLog = new PerfLog("signUp", "example");
		perfLog.start();
		handler.sendValueToListBox(null, "Choose a country", "India", null, null);
		SgLog.info("Country picker set to: " + SgElement.getSgElement(SgFactory.NAME, "country").getText());

		SgElement password = SgElement.getSgElement(SgFactory.NAME, "password");
		password.sendKeys("s3cret");
		handler.verifyPassword(password, "s3cret");
		SgLog.info("Password shown as: " + password.getText());

		SPASupport.swipe(SgElement.getSgElement(SgFactory.NAME, "offers"));
		SgLog.info("Swiped across the offers");
		// getCenter halves the element's size: at (100, 400) with size 200x50 the press lands at
		// (200, 425).
		Point signUp = SgElement.getSgElement(SgFactory.NAME, "Sign up").getCenter();
		SPASupport.press(signUp.x, signUp.y);
		SgLog.info("Pressed Sign up at " + signUp);
		perfLog.end();

		TestLinkIntegration testLink = new TestLinkIntegration();
		int planId = testLink.getTestPlanId("Nightly");
		SgLog.info("TestLink build " + testLink.createNewBuild(planId, "example").getId() + " in plan " + planId);
		testLink.setResult(101, ExecutionStatus.PASSED, planId);
		SgLog.info("TestLink passed cases of the plan: " + testLink.getTestcaseByTestplanId(planId, true, false, false, false, null));

		handler.close(driver);
		SgLog.info("Session closed");
	}
}
