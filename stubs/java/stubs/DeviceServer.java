package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a mobile device with its Appium server (also serving as the Windows and BlackBerry
 * drivers). It speaks the JSON wire protocol that Selenium 2.53 and java-client 4.1 send, and
 * answers only the commands Stargate sends, against one screen read from a JSON file: the
 * platform, app package, window size in points, device pixel ratio, whether the app has a web
 * view and where it starts (webViewTop, in points), and the elements (class, name, value, text,
 * x, y, width, height, secure). As Appium does, Android reports its window size in pixels and iOS
 * in points, a browser session starts in the web view, and a screenshot taken in the web view
 * shows the web view alone. Commands change
 * that state (typed text, clicks, taps, the app's state, the context), and each command is
 * printed with its effect and kept in events.
 *
 * Start: java stubs.DeviceServer PORT SCREEN_FILE
 */
public class DeviceServer {

	/** One element of the screen. */
	public static class Element {
		public String id;
		public String cls;
		public String name;
		public String value;
		public String text;
		public int x, y, width, height;
		public boolean secure;
		public int clicks;
	}

	private static final Gson GSON = new Gson();

	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public final List<Element> elements = new ArrayList<Element>();
	public String appState = "running";
	public String context = "NATIVE_APP";
	public String url;
	public String sessionId;

	private final String platform;
	private final String appPackage;
	private final int width, height;
	private final double ratio;
	private final boolean webView;
	private final int webViewTop;
	private HttpServer server;

	@SuppressWarnings("unchecked")
	public DeviceServer(File screenFile) throws Exception {
		Reader reader = new InputStreamReader(new FileInputStream(screenFile), StandardCharsets.UTF_8);
		Map<String, Object> screen = GSON.fromJson(reader, Map.class);
		reader.close();
		platform = (String) screen.get("platform");
		appPackage = (String) screen.get("appPackage");
		width = ((Number) screen.get("width")).intValue();
		height = ((Number) screen.get("height")).intValue();
		ratio = ((Number) screen.get("ratio")).doubleValue();
		webView = Boolean.TRUE.equals(screen.get("webView"));
		webViewTop = screen.containsKey("webViewTop") ? ((Number) screen.get("webViewTop")).intValue() : 0;
		for (Map<String, Object> item : (List<Map<String, Object>>) screen.get("elements")) {
			Element element = new Element();
			element.id = String.valueOf(elements.size() + 1);
			element.cls = (String) item.get("class");
			element.name = (String) item.get("name");
			element.value = item.containsKey("value") ? (String) item.get("value") : "";
			element.text = item.containsKey("text") ? (String) item.get("text") : "";
			element.x = ((Number) item.get("x")).intValue();
			element.y = ((Number) item.get("y")).intValue();
			element.width = ((Number) item.get("width")).intValue();
			element.height = ((Number) item.get("height")).intValue();
			element.secure = Boolean.TRUE.equals(item.get("secure"));
			elements.add(element);
		}
	}

	public static DeviceServer start(int port, File screenFile) throws Exception {
		final DeviceServer device = new DeviceServer(screenFile);
		device.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		device.server.createContext("/", exchange -> device.handle(exchange));
		device.server.start();
		System.out.println("device stand-in (" + device.platform + ", " + screenFile.getName()
				+ ") listening on 127.0.0.1:" + device.port());
		return device;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Element element(String name) {
		for (Element element : elements)
			if (name.equals(element.name))
				return element;
		return null;
	}

	private void event(String event) {
		events.add(event);
		System.out.println("device: " + event);
	}

	private void handle(HttpExchange exchange) {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			int start = path.indexOf("/session");
			if (start < 0) {
				reply(exchange, 404, 9, "unknown command " + method + " " + path);
				return;
			}
			List<String> parts = new ArrayList<String>(Arrays.asList(path.substring(start + 1).split("/")));
			@SuppressWarnings("unchecked")
			Map<String, Object> params = body.isEmpty() ? new LinkedHashMap<String, Object>() : GSON.fromJson(body, Map.class);
			Object value = command(method, parts, params);
			if (value instanceof Failure)
				reply(exchange, 500, ((Failure) value).status, ((Failure) value).message);
			else
				reply(exchange, 200, 0, value);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				reply(exchange, 500, 13, e.toString());
			} catch (Exception ignored) {
			}
		}
	}

	private static class Failure {
		int status;
		String message;

		Failure(int status, String message) {
			this.status = status;
			this.message = message;
		}
	}

	@SuppressWarnings("unchecked")
	private Object command(String method, List<String> parts, Map<String, Object> params) throws Exception {
		if (parts.size() == 1 && method.equals("POST")) {
			Map<String, Object> capabilities = new LinkedHashMap<String, Object>(
					(Map<String, Object>) params.get("desiredCapabilities"));
			capabilities.put("appPackage", appPackage);
			sessionId = UUID.randomUUID().toString();
			context = (webView && capabilities.get("browserName") != null) ? "WEBVIEW_1" : "NATIVE_APP";
			event("new session " + capabilities);
			return capabilities;
		}
		// Any session id in the path is accepted, even after the session has been deleted. Under
		// the JSON wire protocol an unknown session gives status 6.
		String command = String.join("/", parts.subList(2, parts.size()));
		if (command.isEmpty() && method.equals("DELETE")) {
			event("session deleted");
			sessionId = null;
			return null;
		}
		if (command.startsWith("element/")) {
			Element element = byId(parts.get(3));
			if (element == null)
				return new Failure(10, "stale element " + parts.get(3));
			return elementCommand(element, String.join("/", parts.subList(4, parts.size())), params);
		}
		switch (method + " " + command) {
		case "GET window/current/size":
			if (platform.equalsIgnoreCase("Android"))
				return size((int) (width * ratio), (int) (height * ratio));
			return size(width, height);
		// The url and refresh commands only record the URL and print an event. Nothing is loaded
		// or reloaded, unlike a real browser session, which navigates.
		case "POST url":
			url = (String) params.get("url");
			event("open " + url);
			return null;
		case "GET url":
			return url;
		case "POST refresh":
			event("refresh " + url);
			return null;
		case "GET contexts":
			return webView ? Arrays.asList("NATIVE_APP", "WEBVIEW_1") : Arrays.asList("NATIVE_APP");
		case "GET context":
			return context;
		case "POST context":
			String name = (String) params.get("name");
			if (!name.equals("NATIVE_APP") && !(webView && name.equals("WEBVIEW_1")))
				return new Failure(35, "no such context " + name);
			context = name;
			event("context " + name);
			return null;
		case "POST execute":
			return execute((String) params.get("script"), (List<Object>) params.get("args"));
		case "POST element":
		case "POST elements":
			List<Element> found = find((String) params.get("using"), (String) params.get("value"));
			if (command.equals("element"))
				return found.isEmpty() ? new Failure(7, "no element " + params) : reference(found.get(0));
			List<Object> references = new ArrayList<Object>();
			for (Element element : found)
				references.add(reference(element));
			return references;
		case "POST touch/perform":
			touch((List<Map<String, Object>>) params.get("actions"));
			return null;
		case "POST appium/device/remove_app":
			if (appPackage.equals(params.get("bundleId")))
				appState = "removed";
			event("remove app " + params.get("bundleId") + ", app " + appState);
			return null;
		case "POST appium/app/close":
			appState = "closed";
			event("close app, app " + appState);
			return null;
		case "POST appium/app/launch":
			appState = "running";
			event("launch app, app " + appState);
			return null;
		case "GET screenshot":
			return Base64.getEncoder().encodeToString(screenshot());
		default:
			event("unknown command " + method + " " + command);
			return new Failure(9, "unknown command " + method + " " + command);
		}
	}

	private Object elementCommand(Element element, String command, Map<String, Object> params) {
		switch (command) {
		case "click":
			element.clicks++;
			event("click " + element.name + " (" + element.clicks + ")");
			return null;
		case "value":
			StringBuilder typed = new StringBuilder();
			for (Object key : (List<?>) params.get("value"))
				typed.append(key);
			element.value = typed.toString();
			if (element.secure)
				element.value = new String(new char[typed.length()]).replace("\0", "\u2022");
			element.text = element.value;
			event("type into " + element.name + ": " + element.text);
			return null;
		case "text":
			return element.text;
		case "location":
			Map<String, Object> location = new LinkedHashMap<String, Object>();
			location.put("x", element.x);
			location.put("y", element.y);
			return location;
		case "size":
			return size(element.width, element.height);
		default:
			if (command.startsWith("attribute/"))
				return attributes(element).get(command.substring("attribute/".length()));
			return new Failure(9, "unknown element command " + command);
		}
	}

	/**
	 * Only these three scripts are answered, from fixed or stored values, and any other script
	 * gives status 13. A web view under Appium runs any JavaScript. Here document.readyState is
	 * always complete.
	 */
	private Object execute(String script, List<Object> args) {
		if (script.equals("return window.devicePixelRatio;"))
			return (ratio == Math.rint(ratio)) ? (Object) (long) ratio : (Object) ratio;
		if (script.equals("return document.readyState"))
			return "complete";
		if (script.equals("mobile: tap")) {
			Map<?, ?> point = (Map<?, ?>) args.get(0);
			tap(Integer.parseInt(point.get("x").toString()), Integer.parseInt(point.get("y").toString()));
			return null;
		}
		return new Failure(13, "unsupported script " + script);
	}

	// press, wait, moveTo and release; iOS takes moveTo relative to the press
	private void touch(List<Map<String, Object>> actions) {
		int[] pressed = null;
		int[] moved = null;
		// Wait actions are skipped, and a swipe is only printed and kept as an event, so nothing
		// scrolls. A real device performs the gesture.
		for (Map<String, Object> action : actions) {
			Map<?, ?> options = (Map<?, ?>) action.get("options");
			String kind = (String) action.get("action");
			if (kind.equals("press") || kind.equals("tap")) {
				pressed = point(options);
			} else if (kind.equals("moveTo")) {
				moved = point(options);
				if (platform.equalsIgnoreCase("iOS"))
					moved = new int[] { pressed[0] + moved[0], pressed[1] + moved[1] };
			}
		}
		if (moved != null)
			event("swipe " + pressed[0] + "," + pressed[1] + " -> " + moved[0] + "," + moved[1]);
		else if (pressed != null)
			tap(pressed[0], pressed[1]);
	}

	private void tap(int x, int y) {
		Element hit = null;
		for (Element element : elements)
			if (x >= element.x && x < element.x + element.width && y >= element.y && y < element.y + element.height)
				hit = element;
		if (hit != null)
			hit.clicks++;
		event("tap " + x + "," + y + (hit == null ? "" : " on " + hit.name));
	}

	private static int[] point(Map<?, ?> options) {
		return new int[] { ((Number) options.get("x")).intValue(), ((Number) options.get("y")).intValue() };
	}

	private Element byId(String id) {
		for (Element element : elements)
			if (element.id.equals(id))
				return element;
		return null;
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		attributes.put("name", element.name);
		attributes.put("value", element.value);
		attributes.put("text", element.text);
		return attributes;
	}

	// class name and name match exactly; xpath is evaluated over the screen as XML
	private List<Element> find(String using, String value) throws Exception {
		List<Element> found = new ArrayList<Element>();
		if (using.equals("xpath")) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.createElement("screen"));
			for (Element element : elements) {
				org.w3c.dom.Element node = document.createElement(element.cls);
				node.setAttribute("id", element.id);
				for (Map.Entry<String, String> attribute : attributes(element).entrySet())
					node.setAttribute(attribute.getKey(), attribute.getValue());
				document.getDocumentElement().appendChild(node);
			}
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(value, document,
					XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = byId(((org.w3c.dom.Element) nodes.item(i)).getAttribute("id"));
				if (element != null)
					found.add(element);
			}
			return found;
		}
		// Any other strategy finds nothing here, including id and accessibility id, which Appium
		// supports.
		for (Element element : elements) {
			if ((using.equals("class name") && value.equals(element.cls))
					|| (using.equals("name") && value.equals(element.name)))
				found.add(element);
		}
		return found;
	}

	// The elements as filled rectangles, their colour from their content, at the device's pixels
	private byte[] screenshot() throws Exception {
		int top = context.equals("NATIVE_APP") ? 0 : webViewTop;
		BufferedImage image = new BufferedImage((int) (width * ratio), (int) ((height - top) * ratio),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		for (Element element : elements) {
			graphics.setColor(new Color((element.cls + element.name + element.value + element.text).hashCode() & 0xffffff));
			graphics.fillRect((int) (element.x * ratio), (int) ((element.y - top) * ratio), (int) (element.width * ratio),
					(int) (element.height * ratio));
		}
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		event("screenshot " + image.getWidth() + "x" + image.getHeight());
		return png.toByteArray();
	}

	private static Map<String, Object> size(int width, int height) {
		Map<String, Object> size = new LinkedHashMap<String, Object>();
		size.put("width", width);
		size.put("height", height);
		return size;
	}

	private static Map<String, Object> reference(Element element) {
		Map<String, Object> reference = new LinkedHashMap<String, Object>();
		reference.put("ELEMENT", element.id);
		return reference;
	}

	private void reply(HttpExchange exchange, int httpStatus, int status, Object value) throws Exception {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("sessionId", sessionId);
		response.put("status", status);
		response.put("value", status == 0 ? value : Collections.singletonMap("message", value));
		byte[] bytes = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(httpStatus, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
