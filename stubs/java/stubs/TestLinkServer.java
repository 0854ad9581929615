package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

import com.google.gson.Gson;

/**
 * Stand-in for a TestLink server's XML-RPC API, answering the tl.* methods that testlink-java-api
 * 1.9.4-1 sends for TestLinkIntegration: checkDevKey, getTestPlanByName, createTestPlan,
 * addTestCaseToTestPlan, createBuild, getTestCasesForTestPlan, getTestCase, getFullPath and
 * reportTCResult. Its data, read from a JSON file, is one project (id, name, prefix), its test
 * cases (id, externalId, name, version, executionOrder, path of suites) and its test plans (id,
 * name, and the last status of each of their cases: n, p, f or b). Calls with another developer
 * key than the file's are refused. Creating plans and builds, adding cases and reporting results
 * change the data in memory. Each call is printed.
 *
 * Start: java stubs.TestLinkServer PORT DATA_FILE
 */
public class TestLinkServer {

	/** The data file's shape. */
	static class Data {
		String devKey;
		Map<String, Object> project;
		List<Map<String, Object>> testCases;
		List<Plan> testPlans;
	}

	static class Plan {
		int id;
		String name;
		Map<String, String> cases = new LinkedHashMap<String, String>();
		List<String> builds = new ArrayList<String>();
	}

	private final Data data;
	private int nextId = 1000;
	private WebServer webServer;

	public TestLinkServer(File dataFile) throws Exception {
		Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8);
		data = new Gson().fromJson(reader, Data.class);
		reader.close();
	}

	public static TestLinkServer start(int port, File dataFile) throws Exception {
		final TestLinkServer testLink = new TestLinkServer(dataFile);
		testLink.webServer = new WebServer(port, InetAddress.getByName("127.0.0.1"));
		((XmlRpcServerConfigImpl) testLink.webServer.getXmlRpcServer().getConfig()).setEnabledForExtensions(true);
		testLink.webServer.getXmlRpcServer().setHandlerMapping(new XmlRpcHandlerMapping() {
			public XmlRpcHandler getHandler(final String method) {
				return new XmlRpcHandler() {
					public Object execute(XmlRpcRequest request) throws XmlRpcException {
						return testLink.call(method, request);
					}
				};
			}
		});
		testLink.webServer.start();
		System.out.println("TestLink stand-in listening on 127.0.0.1:" + testLink.port());
		return testLink;
	}

	public int port() {
		return webServer.getPort();
	}

	public void stop() {
		webServer.shutdown();
	}

	@SuppressWarnings("unchecked")
	private synchronized Object call(String method, XmlRpcRequest request) {
		Map<String, Object> params = (Map<String, Object>) request.getParameter(0);
		Object result;
		try {
			result = data.devKey.equals(params.get("devKey")) ? answer(method, params)
					: error(2000, "Can not authenticate client: invalid developer key");
		} catch (RuntimeException e) {
			result = error(5000, e.toString());
		}
		System.out.println("testlink: " + method + " " + params + " -> " + describe(result));
		return result;
	}

	private Object answer(String method, Map<String, Object> params) {
		switch (method) {
		case "tl.checkDevKey":
			return true;
		case "tl.getTestPlanByName": {
			Plan plan = plan(params.get("testplanname"));
			if (plan == null || !data.project.get("name").equals(params.get("testprojectname")))
				return error(3033, "Test plan " + params.get("testplanname") + " does not exist");
			Map<String, Object> found = new HashMap<String, Object>();
			found.put("id", plan.id);
			found.put("name", plan.name);
			found.put("testproject_id", projectId());
			found.put("active", 1);
			found.put("is_public", 1);
			return new Object[] { found };
		}
		case "tl.createTestPlan": {
			if (!data.project.get("name").equals(params.get("testprojectname")))
				return error(7011, "Test project " + params.get("testprojectname") + " does not exist");
			if (plan(params.get("testplanname")) != null)
				return error(3034, "Test plan " + params.get("testplanname") + " exists already");
			Plan plan = new Plan();
			plan.id = nextId++;
			plan.name = (String) params.get("testplanname");
			data.testPlans.add(plan);
			return success(plan.id);
		}
		case "tl.addTestCaseToTestPlan": {
			Plan plan = plan(params.get("testplanid"));
			Map<String, Object> testCase = testCase(params.get("testcaseid"));
			if (plan == null || testCase == null)
				return error(3000, "No test plan " + params.get("testplanid") + " or test case " + params.get("testcaseid"));
			// The case is added with status n whatever version the call names. TestLink links the
			// version it is asked for.
			plan.cases.put(String.valueOf(params.get("testcaseid")), "n");
			Map<String, Object> added = new HashMap<String, Object>();
			added.put("operation", "addTestCaseToTestPlan");
			added.put("feature_id", nextId++);
			return added;
		}
		case "tl.createBuild": {
			Plan plan = plan(params.get("testplanid"));
			if (plan == null)
				return error(3000, "No test plan " + params.get("testplanid"));
			// Builds are kept only as names. The returned id is stored nowhere, so a build id
			// given in a later call is never checked.
			plan.builds.add((String) params.get("buildname"));
			return success(nextId++);
		}
		case "tl.getTestCasesForTestPlan": {
			Plan plan = plan(params.get("testplanid"));
			if (plan == null)
				return error(3000, "No test plan " + params.get("testplanid"));
			if (plan.cases.isEmpty())
				return "";
			Map<String, Object> cases = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> entry : plan.cases.entrySet()) {
				Map<String, Object> testCase = testCaseMap(testCase(entry.getKey()));
				testCase.put("exec_status", entry.getValue());
				cases.put(entry.getKey(), new Object[] { testCase });
			}
			return cases;
		}
		case "tl.getTestCase": {
			Map<String, Object> testCase = testCase(params.get("testcaseid"));
			if (testCase == null)
				return error(5000, "Test case " + params.get("testcaseid") + " does not exist");
			return new Object[] { testCaseMap(testCase) };
		}
		case "tl.getFullPath": {
			Map<String, Object> testCase = testCase(params.get("nodeid"));
			if (testCase == null)
				return error(5000, "Node " + params.get("nodeid") + " does not exist");
			Map<String, Object> path = new HashMap<String, Object>();
			path.put(String.valueOf(params.get("nodeid")), ((List<?>) testCase.get("path")).toArray());
			return path;
		}
		case "tl.reportTCResult": {
			Plan plan = plan(params.get("testplanid"));
			String id = String.valueOf(params.get("testcaseid"));
			if (plan == null || !plan.cases.containsKey(id))
				return error(3030, "Test case " + id + " is not in test plan " + params.get("testplanid"));
			if (plan.builds.isEmpty())
				return error(3031, "Test plan " + plan.name + " has no build");
			// The status is kept once per case in the plan. The build the call names is ignored,
			// and the only check is that the plan has some build. TestLink records each execution
			// against its build.
			plan.cases.put(id, (String) params.get("status"));
			Map<String, Object> reported = new HashMap<String, Object>();
			reported.put("id", nextId++);
			reported.put("status", true);
			reported.put("operation", "reportTCResult");
			reported.put("overwrite", false);
			reported.put("message", "Success!");
			return new Object[] { reported };
		}
		default:
			return error(3000, "Unsupported method " + method);
		}
	}

	private int projectId() {
		return ((Number) data.project.get("id")).intValue();
	}

	// A plan by its id or its name
	private Plan plan(Object idOrName) {
		for (Plan plan : data.testPlans)
			if (plan.name.equals(idOrName) || String.valueOf(plan.id).equals(String.valueOf(idOrName)))
				return plan;
		return null;
	}

	private Map<String, Object> testCase(Object id) {
		for (Map<String, Object> testCase : data.testCases)
			if (String.valueOf(((Number) testCase.get("id")).intValue()).equals(String.valueOf(id)))
				return testCase;
		return null;
	}

	private Map<String, Object> testCaseMap(Map<String, Object> testCase) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", ((Number) testCase.get("id")).intValue());
		map.put("testcase_id", ((Number) testCase.get("id")).intValue());
		map.put("name", testCase.get("name"));
		map.put("version", ((Number) testCase.get("version")).intValue());
		map.put("execution_order", ((Number) testCase.get("executionOrder")).intValue());
		map.put("full_tc_external_id", data.project.get("prefix") + "-" + ((Number) testCase.get("externalId")).intValue());
		map.put("testprojectid", projectId());
		return map;
	}

	private static Object[] success(int id) {
		Map<String, Object> created = new HashMap<String, Object>();
		created.put("status", true);
		created.put("id", id);
		created.put("message", "Success!");
		return new Object[] { created };
	}

	private static Object[] error(int code, String message) {
		Map<String, Object> error = new HashMap<String, Object>();
		error.put("code", code);
		error.put("message", message);
		return new Object[] { error };
	}

	private static String describe(Object result) {
		return (result instanceof Object[]) ? Arrays.deepToString((Object[]) result) : String.valueOf(result);
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
