package org.wellato.qa.stargate.helpers;

import br.eti.kinoshita.testlinkjavaapi.TestLinkAPI;
import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionStatus;
import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionType;
import br.eti.kinoshita.testlinkjavaapi.constants.TestCaseDetails;
import br.eti.kinoshita.testlinkjavaapi.model.Build;
import br.eti.kinoshita.testlinkjavaapi.model.TestCase;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.StargateException;

/**
 ** This is a helper for TestLink integration. The settings are read from the sgconfig.properties file
 *  (isTestLinkResultUpdateEnabled, apikey, testlinkurl, projectName).
 *  When the update is disabled, all operations do nothing.
 *
 *Sample Execution
   
 			TestLinkIntegration tl =  new TestLinkIntegration();
 			tl.setResult(testCaseId, ExecutionStatus.PASSED, testPlanId);
 			
*/
public class TestLinkIntegration {
	
	private boolean isTestLinkResultUpdateEnabled;
	private String testlinkDevKey = null; // This will be your testlink Dev-Key
	private String testlinkServerURL = null; // This is the url for your
										// testlink server
	private Properties testsuiteProps = null;
	protected TestLinkAPI testLinkAPI = null;
	private Integer testCaseExternalId = null;
	private Integer buildId = null;

	/**
	 * A missing isTestLinkResultUpdateEnabled key makes equalsIgnoreCase throw a
	 * NullPointerException, which the catch below turns into a StargateException.
	 */
	public TestLinkIntegration() throws Exception {
		// This switches off the log4j root logger for the whole process, not only for this class.
		Logger.getRootLogger().setLevel(Level.OFF);

		testsuiteProps = new Properties();
		try {

			// Load the properties file and read the values for testlink keys
			try (FileInputStream propertiesFile = new FileInputStream("sgconfig.properties")) {
				testsuiteProps.load(propertiesFile);
			}
			String testLinkResultUpdateEnabled = testsuiteProps.getProperty("isTestLinkResultUpdateEnabled");
			if(testLinkResultUpdateEnabled.equalsIgnoreCase("TRUE"))
			{
				isTestLinkResultUpdateEnabled = true;
			}
			else if(testLinkResultUpdateEnabled.equalsIgnoreCase("FALSE"))
			{
				isTestLinkResultUpdateEnabled = false;
				// Returning here leaves testLinkAPI null; every public method checks the flag
				// first, so none of them touches it.
				return;
			}
			else
			{
				SgLog.error("Incorrect value received for isTestLinkResultUpdateEnabled in sgconfig.properties file");
			}
			testlinkDevKey = testsuiteProps.getProperty("apikey");
			testlinkServerURL = testsuiteProps.getProperty("testlinkurl");

			
			testLinkAPI = getTestLinkAPI(testlinkServerURL, testlinkDevKey);
		} catch (Exception e) {
			// This also catches the StargateException from getTestLinkAPI, so a bad URL is
			// rethrown with the generic connection message.
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Connection to TestLink can't be established");
			throw new StargateException("Connection to TestLink can't be established. Check your test related values in sgconfig.properties file.Make sure testLink is not offline");
		}
	}

	protected TestLinkAPI getTestLinkAPI(String url, String devKey)
			throws Exception {
		TestLinkAPI api = null;

		URL testlinkURL = null;
		try {
			// A null or malformed testlinkurl value fails here, before any connection is
			// attempted.
			testlinkURL = new URL(url);
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error("Error in TestlinkServerURl");
			throw new StargateException("Error in testlinkServer URL");
		}
		try {
			api = new TestLinkAPI(testlinkURL, devKey);
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Connection to TestLink can't be established");
			throw new StargateException("Connection to TestLink Can't be established , check test Link parametres in sg config.properties file");
		}
		return api;
	}

	/**
	 ** This function is used to get the id of a testplan in testlink
	 * @param testPlanName - Name of the test plan to look up
	 * 
	 */
	public int getTestPlanId(String testPlanName) throws Exception {
		// When disabled, 1 is returned as a placeholder plan id so callers can go on without
		// TestLink.
		if(!isTestLinkResultUpdateEnabled)
			return 1;
		
		try {
			//Get Current Project Name
			String testProjectName = testsuiteProps.getProperty("projectName");
			// The project comes from the projectName property; if that key is missing, null is
			// passed as the project name.
			return testLinkAPI.getTestPlanByName(testPlanName, testProjectName)
					.getId();
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Error in getTestPlanId , check test plan name or project name");
			throw new StargateException("Error in getTestPlanId , check test plan name or project name");
		}

	}

	/**
	 ** This function is used to create testplan in testlink
	 * @param testPassName - Name of the test pass to be created
	 * 
	 */
	public void createTestPlan(String testPassName) throws Exception {
		
		// When disabled, no plan is created and no error is raised, so a later getTestPlanId still
		// returns the placeholder 1.
		if(!isTestLinkResultUpdateEnabled)
			return;
		
		try {
			String testProjectName = testsuiteProps.getProperty("projectName");
			//Create a New Test Plan
			testLinkAPI.createTestPlan(testPassName, testProjectName, null,
					true, true);
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Error in creating a new test plan");
			throw new StargateException("Error in creating a new test plan");
		}
	}

	
	/**
	 ** This function is used to add a testcase to a testplan in testlink
	 * @param testplanId - testplan the testcase is added to
	 * @param tc - testcase to be added
	 * 
	 */
	
	public void addTestCaseToTestPlan(int testplanId,TestCase tc) throws Exception {
		
		if(!isTestLinkResultUpdateEnabled)
			return;
		try {	
			// The project id, version and execution order are all taken from tc, so tc must come
			// from a full TestCase lookup and not just hold an id.
			testLinkAPI.addTestCaseToTestPlan(tc.getTestProjectId(),testplanId,tc.getId(),tc.getVersion(),
								null,tc.getExecutionOrder(),null);
			
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Unable to add testCases to testPlan");
			throw new StargateException("Unable to add testCases to testPlan");
		}
	}
	
	
	/**
	 ** This function is used to create a new build
	 * @param testPlanId - testplan / test pass to be considered
	 * @param buildName - Name of the build to be created 
	 */

	public Build createNewBuild(int testPlanId,String buildName) throws Exception {

		if(!isTestLinkResultUpdateEnabled)
			return null;
		Build newBuild	= null;
		
		try {
			// Every build is created with the same fixed description, whatever buildName is.
			newBuild = testLinkAPI.createBuild(testPlanId, buildName,"nightly run for android");
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("error in creating a new new build ");
			throw new StargateException("error in creating a new build.");
		}
		return newBuild;
	}

	/**
	 ** This function is used to get the not run testcases which are currently associated with the testplan ( test pass ) 
	 * @param testPlanID - testplan / test pass to be considered. 
	 * 
	 * Each row holds the testcase id, its full path, its external id with name and "Not_Automated".
	 * The row after the last testcase has "-1" as id. Returns null if TestLink can't be reached.
	 *
	 */


	public String[][] getNotrunTestCaseDetailsByTestPlanId(
			int testPlanID) throws Exception {
		
		// When disabled, this returns an empty array with no "-1" row, so callers scanning for the
		// end marker find none.
		if(!isTestLinkResultUpdateEnabled)
			return new String[0][0];

		ArrayList<Integer> testCasesIds = null;
		ArrayList<Integer> keywordsIds = null;
		String keywords = null;
		Boolean executed = null;
		ArrayList<Integer> assignedTo = null;
		String executeStatus = null;
		ExecutionType executionType = null;
		boolean getStepInfo = true;
		TestCaseDetails detail = TestCaseDetails.FULL;
		Integer version = null;

		try{
			// Every filter except the plan id is null, so all testcases of the plan come back with
			// full details and steps.
			TestCase[] testCases = testLinkAPI.getTestCasesForTestPlan(testPlanID,
					testCasesIds, buildId, keywordsIds, keywords, executed,
					assignedTo, executeStatus, executionType, getStepInfo,
					detail);
			int ind = 0;
			int notRunCount = 0;
			TestCase finalTestCase = null;
			/*
			 * Get the Notrun count first .. Then create the array
			 */
			for (TestCase testCase : testCases) {
				ExecutionStatus currentStatus = testCase.getExecutionStatus();
				switch (currentStatus) {
				case NOT_RUN:
					notRunCount++;
					break;
				}
			}
	
			// There is one row per not-run testcase plus room for the "-1" end marker. For
			// example, 3 not-run cases give 5 rows: rows 0 to 2 hold data and row 3 holds "-1".
			String[][] tcDetails = new String[notRunCount + 2][4];
	
			for (TestCase testCase : testCases) {
				finalTestCase = testLinkAPI.getTestCase(testCase.getId(),
						testCaseExternalId, version);
	
				ExecutionStatus currentStatus = testCase.getExecutionStatus();
				switch (currentStatus) {
				case NOT_RUN:
					tcDetails[ind][0] = finalTestCase.getId().toString();				
					String path[] = testLinkAPI.getFullPath(finalTestCase.getId());
					
					// The first path element is skipped and the rest are joined with "/":
					// {"A","B","C"} gives "B/C". A path with fewer than two elements throws here,
					// and the catch below then returns null.
					String fullPath = path[1];
					for( int j = 2; j < path.length;j++)					
					{
						fullPath = fullPath + "/" + path[j]; 
					}
					
					tcDetails[ind][1] = fullPath;
					String caseLabel = finalTestCase.getFullExternalId();
					caseLabel = caseLabel + " " + finalTestCase.getName();
					tcDetails[ind][2] = caseLabel;
					tcDetails[ind][3] = "Not_Automated";
					ind++;
	
					break;
					}

				} 
			tcDetails[ind][0] = "-1"; //this will act as the last position identifier
			return tcDetails;
			} catch (Exception e) {
				SgLog.printStackTrace(e);
				SgLog.error("Error establishing connection with TestLink");
				// Unlike the other lookups, this method returns null on failure instead of
				// throwing.
				return null;
			}
	}


	/**
	 ** This function is used to get the ids of the testcases which are currently associated with the testplan ( test pass ) 
	 * @param testPlanID - testplan / test pass to be considered. 
	 * 
	 * Only testcases whose current status is selected by the include flags are returned;
	 * testcases with any other status are always returned.
	 *
	 */

	public ArrayList<Integer> getTestcaseByTestplanId(
			int testPlanID, boolean isIncludePass, boolean isIncludeFail, boolean isIncludeNotRun, boolean isIncludeBlocked, String keywords) throws StargateException,Exception{

		if(!isTestLinkResultUpdateEnabled)
			return new ArrayList<Integer>();
		
		ArrayList<Integer> testCasesIds = null;
		ArrayList<Integer> keywordsIds = null;
		Boolean executed = null;
		ArrayList<Integer> assignedTo = null;
		String executeStatus = null;
		ExecutionType executionType = null;
		boolean getStepInfo = true;
		TestCaseDetails detail = TestCaseDetails.FULL;
		Integer version = null;

		try {
			// Only keywords narrows the query; buildId is never assigned in this class, so results
			// are not limited to a build.
			TestCase[] testCases = testLinkAPI.getTestCasesForTestPlan(testPlanID,
					testCasesIds, buildId, keywordsIds, keywords, executed,
					assignedTo, executeStatus, executionType, getStepInfo,
					detail);
			ArrayList<Integer> selectedTestcaseIds = new ArrayList<Integer>();
			TestCase finalTestCase = null;
			
			for (TestCase testCase : testCases) {
				finalTestCase = testLinkAPI.getTestCase(testCase.getId(), testCaseExternalId, version);
				
				//Return All TestCases if all options of include TestType is enabled
				if(isIncludeFail && isIncludePass && isIncludeNotRun && isIncludeBlocked)
				{
					selectedTestcaseIds.add(finalTestCase.getId());	
					continue;
				}
				ExecutionStatus currentStatus = testCase.getExecutionStatus();			
				switch(currentStatus)
				{
					case NOT_RUN:
						if(isIncludeNotRun)
							selectedTestcaseIds.add(finalTestCase.getId());						
						break;
						
					case PASSED:
						if(isIncludePass)
							selectedTestcaseIds.add(finalTestCase.getId());
						break;
	
					case FAILED:
						if(isIncludeFail)
							selectedTestcaseIds.add(finalTestCase.getId());
						break;
					
					case BLOCKED:
						if(isIncludeBlocked)
							selectedTestcaseIds.add(finalTestCase.getId());
						break;
					// Statuses other than the four above are added whatever the include flags say.
					default:
						SgLog.warn("Test Case Status is not clear , still adding it to test Plan");
						selectedTestcaseIds.add(finalTestCase.getId());
						break;
				}
			}			
			return selectedTestcaseIds;
			
		}catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Error in getTestcaseByTestPlanId , check test plan ID or the parametres being used in the function");
			throw new StargateException(
					"Error in getTestcaseByTestPlanId , check test plan ID or the parametres being used in the function");
		}
	}                                                                            	

	
	/**
	 ** This function is used to set the result of a test case , example PASS/ FAIL/ NO RUN/ BLOCKED 
	 * @param testplanId - testplan / test pass to be considered. 
	 * 
	 
	 */
	public void setResult(Integer testcaseId, ExecutionStatus status, int testplanId)throws Exception {
		
	 // Results recorded through this overload carry the note "none".
	 setResult(testcaseId,status,testplanId,"none");
		
	}
	
	public void setResult(Integer testcaseId, ExecutionStatus status, int testplanId, String notes)throws StargateException,Exception {
		
		if(!isTestLinkResultUpdateEnabled)
			return;
		
		String buildName = null;
		Boolean guess = true;
		String bugId = null;
		Integer platformId = null;
		String platformName = null;
		Map<String, String> customFields = null;
		boolean overwrite = false;
		
		try {	
			// With no build id or build name given, guess lets TestLink choose the build. With
			// overwrite false, each call records a new execution instead of replacing the last
			// one.
			testLinkAPI.setTestCaseExecutionResult(testcaseId , testCaseExternalId,
					testplanId  , status, buildId,buildName, notes,
					guess,bugId, platformId, platformName, customFields, overwrite);
			
		
		} catch (Exception e) {
			SgLog.printStackTrace(e);
			SgLog.error(e.toString() + e.getStackTrace().toString());
			SgLog.error("Match Not Found: "+testcaseId+e.toString());
			throw new StargateException("The match of the above test case Id not found");
		}
	}
}
