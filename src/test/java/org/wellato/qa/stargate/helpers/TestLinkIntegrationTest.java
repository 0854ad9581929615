/*
 * Drives TestLinkIntegration against a TestLink XML-RPC server started from stubs/testlink.json
 * for each test method, so plans, builds and results created by one method are gone in the next.
 * connect writes a configuration with TestLink updates enabled for project Stargate and builds the
 * integration, which connects at once. Status lists are checked with the four flags of
 * getTestcaseByTestplanId, traced against ids 101 to 104 of plan 11.
 */
package org.wellato.qa.stargate.helpers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;
import org.wellato.qa.stargate.Settings;

import br.eti.kinoshita.testlinkjavaapi.TestLinkAPI;
import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionStatus;
import br.eti.kinoshita.testlinkjavaapi.model.Build;
import br.eti.kinoshita.testlinkjavaapi.model.TestCase;
import stubs.TestLinkServer;

/** TestLinkIntegration's calls, against the TestLink stand-in with the data of stubs/testlink.json. */
public class TestLinkIntegrationTest {

	private TestLinkServer server;
	private String url;

	/**
	 * Port 0 lets the server take a free port, which is then read back into url.
	 */
	@BeforeMethod
	public void startTestLink() throws Exception {
		server = TestLinkServer.start(0, new File(System.getProperty("basedir", "../.."), "stubs/testlink.json"));
		url = "http://127.0.0.1:" + server.port() + "/lib/api/xmlrpc/v1/xmlrpc.php";
	}

	@AfterMethod(alwaysRun = true)
	public void stopTestLink() {
		server.stop();
	}

	private TestLinkIntegration connect(String key, String testlinkurl) throws Exception {
		Settings.use("isTestLinkResultUpdateEnabled", "true", "apikey", key, "testlinkurl", testlinkurl,
				"projectName", "Stargate");
		return new TestLinkIntegration();
	}

	private TestLinkIntegration connect() throws Exception {
		return connect("stargate-devkey", url);
	}

	private void assertRefused(String key, String testlinkurl) {
		try {
			connect(key, testlinkurl);
			fail("connected with " + key + " at " + testlinkurl);
		} catch (Exception e) {
			// Only the message prefix is checked, for a wrong key and an unusable URL alike.
			assertTrue(e.getMessage().startsWith("Connection to TestLink can't be established"), e.getMessage());
		}
	}

	@Test
	public void connectsOnlyWithTheRightKeyAndUrl() throws Exception {
		connect();
		assertRefused("wrong-key", url);
		assertRefused("stargate-devkey", "127.0.0.1 testlink");

		// With updates disabled, the calls answer without the server: plan id 1, empty lists and a
		// null build.
		Settings.use("isTestLinkResultUpdateEnabled", "false", "testlinkurl", url);
		TestLinkIntegration disabled = new TestLinkIntegration();
		assertEquals(disabled.getTestPlanId("Nightly"), 1);
		assertEquals(disabled.getNotrunTestCaseDetailsByTestPlanId(11).length, 0);
		assertTrue(disabled.getTestcaseByTestplanId(11, true, true, true, true, null).isEmpty());
		assertNull(disabled.createNewBuild(11, "build 1"));
		disabled.setResult(101, ExecutionStatus.PASSED, 11);
		// 101 is still the only case under the third flag, so the disabled setResult changed
		// nothing on the server.
		assertEquals(connect().getTestcaseByTestplanId(11, false, false, true, false, null), Arrays.asList(101));
	}

	@Test
	public void findsAndCreatesTestPlans() throws Exception {
		TestLinkIntegration testLink = connect();
		assertEquals(testLink.getTestPlanId("Nightly"), 11);
		testLink.createTestPlan("Release 2");
		int created = testLink.getTestPlanId("Release 2");
		// A new plan only has to get a positive id other than Nightly's 11.
		assertTrue(created != 11 && created > 0);
		try {
			testLink.getTestPlanId("Weekly");
			fail("no plan Weekly");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "Error in getTestPlanId , check test plan name or project name");
		}
	}

	@Test
	public void addsTestCaseToTestPlan() throws Exception {
		TestLinkIntegration testLink = connect();
		testLink.createTestPlan("Release 3");
		int planId = testLink.getTestPlanId("Release 3");
		// The case is fetched through TestLinkAPI directly, so only addTestCaseToTestPlan is under
		// test; the new plan then lists 105 alone.
		TestCase signUp = new TestLinkAPI(new URL(url), "stargate-devkey").getTestCase(105, null, null);
		testLink.addTestCaseToTestPlan(planId, signUp);
		assertEquals(testLink.getTestcaseByTestplanId(planId, true, true, true, true, null), Arrays.asList(105));
	}

	@Test
	public void createsBuild() throws Exception {
		Build build = connect().createNewBuild(11, "build 7");
		assertEquals(build.getName(), "build 7");
		assertTrue(build.getId() > 0);
	}

	@Test
	public void listsNotRunTestCases() throws Exception {
		String[][] details = connect().getNotrunTestCaseDetailsByTestPlanId(11);
		assertEquals(details[0], new String[] { "101", "Mobile/Authentication", "SG-1 Login", "Not_Automated" });
		// Row 0 holds the id, suite path, name and a fourth field; the second row of this data
		// starts with -1.
		assertEquals(details[1][0], "-1");
	}

	@Test
	public void selectsTestCasesByStatus() throws Exception {
		TestLinkIntegration testLink = connect();
		// Plan 11 splits as follows: first flag 102, second with fourth 103 and 104, third 101,
		// all four 101 to 104.
		assertEquals(testLink.getTestcaseByTestplanId(11, true, false, false, false, null), Arrays.asList(102));
		assertEquals(testLink.getTestcaseByTestplanId(11, false, true, false, true, null), Arrays.asList(103, 104));
		assertEquals(testLink.getTestcaseByTestplanId(11, true, true, true, true, null), Arrays.asList(101, 102, 103, 104));
	}

	@Test
	public void recordsResults() throws Exception {
		TestLinkIntegration testLink = connect();
		testLink.createNewBuild(11, "build 8");
		testLink.setResult(101, ExecutionStatus.PASSED, 11);
		testLink.setResult(103, ExecutionStatus.BLOCKED, 11, "device lost");
		// Passing 101 moves it into the first-flag list next to 102, while the blocked 103 stays
		// with 104 under the fourth flag.
		assertEquals(testLink.getTestcaseByTestplanId(11, true, false, false, false, null), Arrays.asList(101, 102));
		assertEquals(testLink.getTestcaseByTestplanId(11, false, false, false, true, null), Arrays.asList(103, 104));
		try {
			// An id outside the plan makes setResult throw.
			testLink.setResult(999, ExecutionStatus.FAILED, 11);
			fail("999 is not in the plan");
		} catch (Exception e) {
			assertEquals(e.getMessage(), "The match of the above test case Id not found");
		}
	}
}
