/*
 * Reads sgconfig.properties from the working directory once, checks and converts each key, and
 * keeps the results in one shared instance that the rest of the framework queries through getters.
 * getInstance builds that instance lazily under a lock, and the private constructor runs init,
 * which calls one setter per key in a fixed order. Keys read outside a try block are required: a
 * missing key makes trim throw, a rejected value makes its setter throw, and either way
 * construction fails. Keys read inside a try block fall back to a default on either failure, so a
 * present but invalid value is replaced as quietly as a missing one. Public setters and public
 * fields let callers change values after loading, and every caller sees the change because all of
 * them hold the same object.
 */
package org.wellato.qa.stargate.helpers;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.validator.routines.UrlValidator;
import org.apache.log4j.Level;
import org.wellato.qa.stargate.wrappers.appy.StargateException;

/**
 * Loads and gives user access to the configurable settings of the framework from the SGconfig.Properties
 * 
 *  <b> This class provides methods to read inputs from sgconfig.properties. It serves as a single 
 *  point  of read for all other classes </b>
 *  
 */
public class SgConfig {

	/**
	 * @return url of the application as read from sgconfig.properties
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the supplied url as application url.
	 * @param url - Application url
	 * @throws Exception - Thrown when the url is not valid
	 */
	public void setUrl(String url) throws Exception {
		 // The validator is built with its default constructor, so only the default schemes (http,
		 // https and ftp) pass and a value without a scheme is rejected. On rejection the
		 // exception leaves the previously stored url unchanged.
		 UrlValidator urlValidator = new UrlValidator();	
		 if (!urlValidator.isValid(url)) {
			throw new Exception("url value received from sgconfig.properties is invalid");
		}
		this.url = url;
	}

	/**
	 * holds the url of the application
	 */
	private String url;
	/**
	 * Required key, stored exactly as read after trimming; no check is made on its content.
	 */
	private String isMobileOrDesktop;
	private String pathToApkRootDir;
	private String pathToApkRootDirIosDevice;
	private String mobileOS;
	private String platformOS;
	private String mobilePlatformName;
	private String browser;
	private String androidDeviceName;
	private String iOSDeviceName;
	private String udid;
	private String androidVersion;
	private String iOSVersion;
	/**
	 * Stays null unless its key is present: for automationName, xcodeOrgId and xcodeSigningId,
	 * init only prints a note when the key is missing and sets nothing.
	 */
	private String automationName = null;
	private String xcodeOrgId = null;
	private String xcodeSigningId = null;
	
	/**
	 * Filled only from a literal true or false in the required force key; any other text aborts
	 * loading. The public boolean overload of setForce can change it later.
	 */
	private boolean force;
	/**
	 * Falls back to 2 when the key is missing or is not a whole number, so a value such as two
	 * also gives 2.
	 */
	private int resetSuccessiveFailCount;
	/**
	 * Defaults to true when its key is missing, but a present value becomes true only for the text
	 * true in some casing, so yes gives false.
	 */
	private boolean isBaseLineScreenshotMode;
	private boolean skipScreenshotCompareMode;
	/**
	 * Required key; a missing screenshotsRootDirectory stops loading.
	 */
	private String screenshotsRootDirectory;
	private String screenshotPrefixFolder;
	private String imgExtension;
	/**
	 * The four crop values and imageComparisionMertic are loaded in one try block, so a single
	 * missing or non-numeric crop key resets all five to their defaults.
	 */
	private int imageCropStartX;
	private int imageCropEndX;
	private int imageCropStartY;
	private int imageCropEndY;
	private String imageComparisionMertic;
	/**
	 * Left null when imageMagickLocation is missing, so callers must handle a null location.
	 */
	private String imageMagickLocation;
	private String browserUrl;
	private String optionalIntentArguments;
	/**
	 * Boolean wrappers: autoLaunchApp comes from a required key, while noReset and fullReset fall
	 * back to false when their keys are missing or invalid.
	 */
	private Boolean autoLaunchApp;
	private Boolean noReset;
	private Boolean fullReset;
	private String iosDeviceType;
	private String driverPath;
	private String defaultOrientation;
	private boolean isFullURL;
	private boolean autoAcceptAlerts;
	private boolean enableBudhaLogs;
	private boolean enablePerfLogs;
	private int imageLogLevelToBudha;
	private boolean isInsertLogsAlsoToBudha;
	private boolean isComparisonInBothOrientations;
	/**
	 * Starts at 1.5 and is set to 1.5 again when DevicePixelRatio is missing or not a number.
	 */
	private double devicePixelRatio = 1.5;
	private String konyPlugin;
	/**
	 * screenWidth and screenHeight keep the int default of 0 when their keys are missing or not
	 * integers, because their catch blocks in init are empty.
	 */
	private int screenWidth;
	private int screenHeight;
	private boolean isRegSuiteWidthStandard;
	/**
	 * Falls back to 0.015 when imageMagickDiffThreshold is missing or not a number; the catch
	 * writes the field directly instead of calling the setter.
	 */
	private double imageMagickDiffThreshold;
	private String bbDeviceName;
	private String bbIPAddress;
	/**
	 * Parsed as an int and set to 0 when the key is missing or does not parse.
	 */
	private int logLevel;
	private String budhaUrlNoSlash;
	private String testPassName;
	/**
	 * Required: a missing logRootDir makes init throw a StargateException, so no instance is
	 * built.
	 */
	private String logRootDir;
	
	//windows specific
	private String windowsDeviceVersion;
	private String windowsDeviceType;
	private String windowsDeviceName;
	private String windowsServerURL;
	
	/**
	 * These delay values are public and mutable. init fills all five from their keys, or, if any
	 * one fails to parse, sets all five to 250, 500, 1000, 1500 and 3000.
	 */
	public long ShortDelay;
	public long MediumDelay;
	public long LongDelay;
	public long VeryShortDelay;
	public long VeryLongDelay;
	/**
	 * Public field that also has a getter; a present deviceFarm value other than true in some
	 * casing gives false.
	 */
	public boolean deviceFarm;
	public long androidInstallTimeout;
	public int waitTime;
	/**
	 * Log level chosen in init by the switch over appLogLevel; INFO whenever the key is missing or
	 * unknown.
	 */
	public Level AppLogLevel;
	public boolean createAppLogFiles;
	
	/**
	 * volatile lets a thread that reads sgConfig outside the lock in getInstance see a fully built
	 * instance, not a partly constructed one.
	 */
	private static volatile SgConfig sgConfig = null;
	/**
	 * Lock object used only by getInstance to serialize the first construction.
	 */
	private static Object  mutex = new Object();

	/** This is a singleton class and returns a single instance for the runnning test
	 * 	<br> usage:   <b> SgConfig sgConfig = SgConfig.getInstance();
	 * @return An instance of SgConfig. 
	 * @throws Exception -  Thrown when a single instance fails to construct
	 */
	public static SgConfig getInstance() throws Exception {
		// The first check skips the lock once an instance exists; the second, under the lock,
		// stops two threads that both saw null from each building one. If the constructor throws,
		// sgConfig stays null and the next call retries the whole load.
		if (sgConfig == null) {
			synchronized (mutex) {
				if(sgConfig == null)
					sgConfig = new SgConfig();
			}
		}	
		return sgConfig;
	}

	/**
	 * Private so that getInstance is the only way to get an instance; all loading happens in init.
	 */
	private SgConfig() throws Exception {
		init();
	}

	private void init() throws Exception {

		// Holds every key as read; keys missing from the file return null from getProperty, which
		// the steps below rely on to pick defaults.
		Properties properties = new Properties();

		// Relative path: it resolves against the JVM working directory, not the classpath. The
		// file is closed once loaded, whether or not the keys below are accepted.
		try (FileInputStream fileInputStream = new FileInputStream("sgconfig.properties")) {
			properties.load(fileInputStream);
		}

		// Required key: getProperty returns null when the key is absent, so trim throws a
		// NullPointerException that leaves init and fails getInstance. An invalid url throws from
		// setUrl with the same effect.
		setUrl(properties.getProperty("url").trim());
		setIsMobileOrDesktop(properties.getProperty("isMobileOrDesktop").trim());
		setPathToApkRootDir(properties.getProperty("pathToApkRootDir").trim());
		// Validated against a fixed list in setMobileOS; an unknown value aborts loading because
		// this call is not inside a try block.
		setMobileOS(properties.getProperty("mobileOS").trim());
		setPlatformOS(properties.getProperty("platformOS").trim());
		setMobilePlatformName(properties.getProperty("mobilePlatformName")
				.trim());
		setBrowser(properties.getProperty("browser").trim());
		setAndroidDeviceName(properties.getProperty("androidDeviceName").trim());
		// Must run after setPathToApkRootDir, because the fallback in the catch copies
		// pathToApkRootDir when pathToApkRootDirIosDevice is missing.
		try {
			setPathToApkRootDirIosDevice(properties
					.getProperty("pathToApkRootDirIosDevice").trim());
		} catch (Exception e) {
			setPathToApkRootDirIosDevice(pathToApkRootDir);
			System.out
					.println("PathToApkRootDirIosRealDevice parametre is not provide in sgconfig , taking it same as pathToApkRootDir :"
							+ pathToApkRootDir);
		}

		try {
			// A missing bbDeviceName falls back to the string default and loading continues.
			setBBDeviceName(properties.getProperty("bbDeviceName").trim());
		} catch (Exception e) {
			setBBDeviceName("default");
			System.out
					.println("BB Device name not provided in sgconfig.properties, still proceeding with default value");
		}
		setIOSDeviceName(properties.getProperty("iOSDeviceName").trim());

		try {
			// A missing bbIPAddress falls back to the fixed address in the catch block.
			setBBIPAddress(properties.getProperty("bbIPAddress").trim());
		} catch (Exception e) {
			setBBIPAddress("http://172.16.245.128:1338");
			System.out
					.println("BB IP Address not provided in sgconfig.properties, still proceeding with http://172.16.245.128:1338 value");
		}

		// Windows specific info
		try {
			// Each Windows key is optional and falls back silently to its own fixed value, with no
			// note printed.
			setWindowsServerURL(properties.getProperty("windowsServerURL").trim());
		} catch (Exception e) {
			setWindowsServerURL("http://localhost:9999");
		}
		try {
			setWindowsDeviceVersion(properties.getProperty("windowsDeviceVersion").trim());
		} catch (Exception e) {
			setWindowsDeviceVersion("8.1");
		}
		try {
			setWindowsDeviceType(properties.getProperty("windowsDeviceType").trim());
		} catch (Exception e) {
			setWindowsDeviceType("Emulator");
		}
		try {
			setWindowsDeviceName(properties.getProperty("windowsDeviceName").trim());
		} catch (Exception e) {
			setWindowsDeviceName("WVGA 4");
		}
		
		try {
			// The string NULL, not a null reference, marks a missing orientation, so
			// isDefaultOrientationNull can detect it and the static orientation helpers never call
			// toUpperCase on null.
			setDefaultOrientation(properties.getProperty("defaultOrientation").trim());
		} catch (Exception e) {
			System.out
				.println("###Info: defaultOrientation is not specified in sgConfig.properties, Setting to null");
			setDefaultOrientation("NULL");
		}

		// Required key; setUdid turns the literal text null into a null reference.
		setUdid(properties.getProperty("udid").trim());
		
		try{
			// A missing key or a value that is not a whole number gives 90000; Long.parseLong
			// rejects a decimal point, so 90000.0 also falls back.
			setAndroidInstallTimeout(Long.parseLong(properties.getProperty("androidInstallTimeout").trim()));
		}
		catch(Exception e){
			setAndroidInstallTimeout(90000);
			System.out
			.println("###Info: android Install Timeout is not specified in sgConfig.properties, setting to 90000");
		}
		try {
			// Falls back to 30 when waitTime is missing or not an int.
			setWaitTime(Integer.parseInt(properties.getProperty("waitTime").trim()));
		} catch (Exception e) {
			setWaitTime(30);
			System.out
			.println("###Info: wait time is not specified in sgConfig.properties, setting to 30");
		}
		try {
			// Boolean.parseBoolean never throws, so only a missing key reaches the catch and
			// yields true; any present text other than true, such as yes, yields false.
			setCreateAppLogFiles(Boolean.parseBoolean(properties.getProperty("createAppLogFiles").trim()));
		} catch (Exception e) {
			setCreateAppLogFiles(true);
			System.out
			.println("###Info: createAppLogFiles is not specified in sgConfig.properties, setting to true");
		}
		try {
			// A null property throws here and falls to INFO, and so does a present but unknown
			// value, through the default case.
			switch (properties.getProperty("appLogLevel").trim().toUpperCase()) {
			case "TRACE":
				setAppLogLevel(Level.TRACE);
				break;
			case "DEBUG":
				setAppLogLevel(Level.DEBUG);
				break;
			case "INFO":
				setAppLogLevel(Level.INFO);
				break;
			case "WARN":
				setAppLogLevel(Level.WARN);
				break;
			case "ERROR":
				setAppLogLevel(Level.ERROR);
				break;
			case "FATAL":
				setAppLogLevel(Level.FATAL);
				break;
			case "OFF":
				setAppLogLevel(Level.OFF);
				break;
			case "ALL":
				setAppLogLevel(Level.ALL);
				break;
			default:
				setAppLogLevel(Level.INFO);
			} 
		} catch (Exception e) {
			setAppLogLevel(Level.INFO);
			System.out
			.println("###Info: App log level is not specified in sgConfig.properties, setting to INFO");
		}
		try {
			// A missing key and any present text other than true both end at false, though only
			// the missing key prints the note.
			setDeviceFarm(Boolean.parseBoolean(properties.getProperty("deviceFarm").trim()));
		} catch (Exception e) {
			setDeviceFarm(false);
			System.out
			.println("###Info: DeviceFarm is not specified in sgConfig.properties, setting to false");
		}
		try {
			// Unlike most optional keys, nothing is assigned in the catch, so automationName keeps
			// its null initial value.
			setAutomationName(properties.getProperty("automationName").trim());
		} catch (Exception e) {
			System.out
			.println("###Info: automationName is not specified in sgConfig.properties");
		}
		try {
			setXcodeOrgId(properties.getProperty("xcodeOrgId").trim());
		} catch (Exception e) {
			System.out
			.println("###Info: xcodeOrgId is not specified in sgConfig.properties");
		}
		try {
			setXcodeSigningId(properties.getProperty("xcodeSigningId").trim());
		} catch (Exception e) {
			System.out
			.println("###Info: xcodeSigningId is not specified in sgConfig.properties");
		}
		
		// Both versions are required and must parse as a double: 9.0 passes, while 9.0.1 throws
		// and aborts loading. The original string, not the parsed number, is stored.
		setAndroidVersion(properties.getProperty("androidVersion").trim());
		setIOSVersion(properties.getProperty("iOSVersion").trim());

		// Required key checked by the private setForce(String) overload.
		setForce(properties.getProperty("force").trim());
		try {
			setResetSuccessiveFailCount(Integer.parseInt(properties
					.getProperty("resetSuccessiveFailCount").trim()));
		} catch (Exception e) {
			setResetSuccessiveFailCount(2);
			System.out
					.println("###Info: ResetSuccessiveFailCount is not specified in sgConfig.properties, taking default value as 2");
		}

		try {
			// Missing key gives true; present text is parsed by Boolean.parseBoolean, so only true
			// in some casing gives true.
			setBaseLineScreenshotMode(Boolean.parseBoolean(properties
					.getProperty("isBaseLineScreenshotMode").toLowerCase()
					.trim()));
		} catch (Exception e) {

			setBaseLineScreenshotMode(true);
			System.out
					.println("###Info: baseLineScreenshotMode is not specified in sgConfig.properties, taking default value as true");
		}

		try {
			// Missing key gives false, the same as any present text other than true.
			setSkipScreenshotCompareMode(Boolean.parseBoolean(properties
					.getProperty("skipScreenshotCompareMode").toLowerCase()
					.trim()));
		} catch (Exception e) {

			setSkipScreenshotCompareMode(false);
			System.out
					.println("###Info: SkipScreenshotCompareMode is not specified in sgConfig.properties, taking default value as false");
		}

		// Required key; no default exists for the screenshot root directory.
		setScreenshotsRootDirectory(properties.getProperty(
				"screenshotsRootDirectory").trim());

		try {
			// Falls back to main when screenshotPrefixFolder is missing.
			setScreenshotPrefixFolder(properties.getProperty(
					"screenshotPrefixFolder").trim());
		} catch (Exception e) {
			setScreenshotPrefixFolder("main");
			System.out
					.println("###Info: screenshotPrefixFolder is not specified in sgConfig.properties, setting it to main");

		}

		try {
			// The default keeps its leading dot, so a value from the file should be written the
			// same way to produce the same file names.
			setImageExtension(properties.getProperty("imgExtension").trim());
		} catch (Exception e) {

			setImageExtension(".png");
			System.out
					.println("###Info: ImageExtension is not specified in sgConfig.properties, taking image extention as .png");
		}
		try {
			// One try covers all five keys: if imageCropStartY is missing after the X values
			// parsed, the catch overwrites every crop value and the metric, giving start (0,40),
			// end (0,0) and RMSE.
			setImageCropStartX(Integer.parseInt(properties.getProperty(
					"imageCropStartX").trim()));
			setImageCropEndX(Integer.parseInt(properties.getProperty(
					"imageCropEndX").trim()));
			setImageCropStartY(Integer.parseInt(properties.getProperty(
					"imageCropStartY").trim()));
			setImageCropEndY(Integer.parseInt(properties.getProperty(
					"imageCropEndY").trim()));

			setImageComparisionMertic(properties.getProperty(
					"imageComparisionMertic").trim());
		} catch (Exception e) {

			setImageCropStartX(0);
			setImageCropEndX(0);
			setImageCropStartY(40);
			setImageCropEndY(0);

			setImageComparisionMertic("RMSE");
			System.out
					.println("###Info: Image crop settings are set to ==> start:(0,40) end:(0,0) and comparision metric to RMSE");
		}

		try {
			// A missing key stores null and loading continues.
			setImageMagickLocation(properties
					.getProperty("imageMagickLocation").trim());
		} catch (Exception e) {

			System.out
					.println("###Info: imageMagickLocation is not specified in sgConfig.properties");
			setImageMagickLocation(null);
		}

		// Required and checked by setBrowserUrl with the same default validator as url, so a
		// missing or invalid browserURL stops loading.
		setBrowserUrl(properties.getProperty("browserURL").trim());

		try {
			// Defaults to the text none, which getOptionalIntentArguments returns as is.
			setOptionalIntentArguments(properties.getProperty(
					"optionalIntentArguments").trim());
		} catch (Exception e) {
			System.out
					.println("###Info: optionalIntentArguments is not specified in sgConfig.properties, setting to none");
			setOptionalIntentArguments("none");
		}
		try {
			// setKonyPlugin throws for values it rejects, so an unsupported value such as 8.0 is
			// caught here and replaced by 7.0, the same as a missing key.
			setKonyPlugin(properties.getProperty("konyPlugin").trim());
		} catch (Exception e) {
			System.out
					.println("###Info: konyPlugin is not specified in sgConfig.properties, setting to 7.0");
			setKonyPlugin("7.0");
		}

		// AUTO-LAUNCH flag
		setAutoLaunch(properties.getProperty("autoLaunch").trim());
		try {
			// An invalid value makes the String overload print and throw, which this catch turns
			// into false, so loading continues.
			setNoReset(properties.getProperty("noReset").trim());
		} catch (Exception e) {

			setNoReset(false);
		}
		try {
			// Same handling as noReset: a missing or invalid fullReset becomes false.
			setFullReset(properties.getProperty("fullReset").trim());
		} catch (Exception e) {

			setFullReset(false);
		}
		try {
			// Falls back to IOS Simulator when iosDeviceType is missing.
			setIOSDevicetype(properties.getProperty("iosDeviceType").trim());
		} catch (Exception e) {

			setIOSDevicetype("IOS Simulator");
			System.out
					.println("Nothing is provided in iosDeivce parametres in sgconfig.properties file, taking iosDeviceType as IOS Simulator");

		}

		// Required key, stored without any check.
		setDriverPath(properties.getProperty("driverPath").trim());

		// Required and strict: only true or false in some casing is accepted, anything else throws
		// a StargateException and stops loading.
		setIsFullURL(properties.getProperty("isFullURL").trim());

		try {
			// setAutoAcceptAlerts throws on unknown text, so an invalid value is caught here and
			// replaced by false, as is a missing key.
			setAutoAcceptAlerts(properties.getProperty("autoAcceptAlerts")
					.trim());
		} catch (Exception e) {
			System.out
					.println("###Info: autoAcceptAlerts is not specified in sgConfig.properties, Setting default value to false");
			setAutoAcceptAlerts("false");
		}

		try {
			// Invalid or missing enableBudhaLogs values both end as false through this catch.
			setEnableBudhaLogs(properties.getProperty("enableBudhaLogs").trim());
		} catch (Exception e) {
			System.out
					.println("###Info: enableBudhaLogs is not specified in sgConfig.properties, Setting default value to false");
			setEnableBudhaLogs("false");
		}
		
		//Enabling Perf Logs
		
		try{
			// The String overload of setEnablePerfLogs does not throw on unknown text, so this
			// catch only runs for a missing key.
			setEnablePerfLogs(properties.getProperty("enablePerfLogs").trim());
		}catch(Exception e){
			setEnablePerfLogs(false);
		}
		
		try {
			// Falls back to 0 when the key is missing or not an int.
			setImageLogLevelToBudha(Integer
					.parseInt(properties.getProperty("imageLogLevelToBudha")
							.trim()));
		} catch (Exception e) {

			setImageLogLevelToBudha(0);
		}
		
		try {
			// Invalid text throws inside the setter and is replaced by false here, the same as a
			// missing key.
			setIsInsertLogsAlsoToBudha(properties
					.getProperty("isInsertLogsAlsoToBudha").trim());
		} catch (Exception e) {
			System.out
					.println("###Info: isInsertLogsAlsoToBudha is not specified in sgConfig.properties, Setting default value to false");
			setIsInsertLogsAlsoToBudha("false");
		}

		try {
			// The key is read as DevicePixelRatio with a capital D; any other spelling counts as
			// missing and gives 1.5.
			setDevicePixelRatio(Double
					.parseDouble(properties.getProperty("DevicePixelRatio")
							.trim()));

		} catch (Exception e) {

			setDevicePixelRatio(1.5);

		}
		try {
			// The key read is isCompareInBothOrientations; invalid text or a missing key leaves
			// the flag false.
			setComparisonInBothOrientations(properties
					.getProperty("isCompareInBothOrientations").trim());
		} catch (Exception e) {
			isComparisonInBothOrientations = false;
		}
		
		try{
			// An empty catch leaves the width at 0 when the key is missing or not an int.
			setScreenWidth(Integer.parseInt(properties.getProperty("screenWidth").trim()));
		}
		catch(Exception e){
			
		}

		try{
			setScreenHeight(Integer.parseInt(properties.getProperty("screenHeight").trim()));
		}
		catch(Exception e){
			
		}
		
		try{
			// Boolean.parseBoolean does not throw, so the catch only covers a missing key; both
			// paths can give false.
			setIsRegSuiteWidthStandard(Boolean.parseBoolean(properties.getProperty("isRegSuiteWidthStandard").trim()));
		}
		catch(Exception e){
			isRegSuiteWidthStandard = false;
		}
		try{
			// A missing or non-numeric threshold gives 0.015.
			setImageMagickDiffThreshold(Double.parseDouble(properties.getProperty("imageMagickDiffThreshold").trim()));
		}
		catch(Exception e){
			imageMagickDiffThreshold = 0.015;
		}

		try{
			// A missing or non-integer logLevel gives 0.
			setLogLevel(Integer.parseInt(properties.getProperty("logLevel")));
		}
		catch(Exception e){
			setLogLevel(0);
		}

		try{
			// A missing key falls back to the fixed local address in the catch.
			setBudhaUrlNoSlash(properties.getProperty("budhaUrlNoSlash").trim());
		}
		catch(Exception e){
			setBudhaUrlNoSlash("http://127.0.0.1:8080");
		}
		
		try{
			setTestPassName(properties.getProperty("testPassName").trim());
		}
		catch(Exception e){
			// Falls back to the name private when testPassName is missing.
			setTestPassName("private");
		}

		//Setting the logRootDir
		try{
			// Unlike most keys in this second half of init, a missing logRootDir stops loading
			// with a StargateException.
			setLogRootDir(properties.getProperty("logRootDir").trim());
		}
		catch(Exception e){
			throw new StargateException("LogRootDir is not supplied in sgconfig.properties file");
		}
		
		//Setting the low_level delays
		try{
			// All five delays are parsed in one try, so a single missing or malformed key replaces
			// even the ones that parsed with the built-in set.
			VeryShortDelay = Long.parseLong(properties.getProperty("VeryShortDelay"));
			ShortDelay = Long.parseLong(properties.getProperty("ShortDelay"));
			MediumDelay = Long.parseLong(properties.getProperty("MediumDelay"));
			LongDelay = Long.parseLong(properties.getProperty("LongDelay"));
			VeryLongDelay = Long.parseLong(properties.getProperty("VeryLongDelay"));
		}
		catch(Exception e){
			VeryShortDelay = 250;
			ShortDelay = 500;
			MediumDelay = 1000;
			LongDelay = 1500;
			VeryLongDelay = 3000;
		}
		
	}// end of init()

	private void setBBIPAddress(String bbIPAddress) {
		this.bbIPAddress = bbIPAddress;
	}

	public String getBBIPAddress() {
		return bbIPAddress;
	}

	public String getBrowser() {
		return browser;
	}

	public String getAndroidDeviceName() {
		return androidDeviceName;
	}

	public String getBBDeviceName() {
		return bbDeviceName;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	/**
	 * Private: only init sets this path, either from its own key or by copying pathToApkRootDir.
	 */
	private void setPathToApkRootDirIosDevice(String pathToApkRootDirIosDevice) {
		this.pathToApkRootDirIosDevice = pathToApkRootDirIosDevice;
	}

	public String getPathToApkRootDirIosDevice() {
		return pathToApkRootDirIosDevice;
	}

	// getter and setter for windows specific

	private void setWindowsServerURL(String windowsServerURL) throws Exception {
		this.windowsServerURL = windowsServerURL;
	}

	/**
	 * Declares Exception but only returns the field; the same holds for the other Windows getters.
	 */
	public String getWindowsServerURL() throws Exception {
		return windowsServerURL;
	}
	
	private void setWindowsDeviceVersion(String windowsDeviceVersion) throws Exception {
		this.windowsDeviceVersion = windowsDeviceVersion;
	}

	public String getWindowsDeviceVersion() throws Exception {
		return windowsDeviceVersion;
	}
	
	private void setWindowsDeviceType(String windowsDeviceType) throws Exception {
		this.windowsDeviceType = windowsDeviceType;
	}

	public String getWindowsDeviceType() throws Exception {
		return windowsDeviceType;
	}
	
	private void setWindowsDeviceName(String windowsDeviceName) {
		this.windowsDeviceName = windowsDeviceName;
	}

	public String getWindowsDeviceName() throws Exception {
		return windowsDeviceName;
	}
	
	public String getMobileOS() {
		return mobileOS;
	}

	/**
	 * @param mobileOS
	 * @throws Exception
	 */
	private void setMobileOS(String mobileOS) throws Exception {
		// Compared in upper case but stored as given: android is accepted and getMobileOS returns
		// android, so callers must compare ignoring case. Four names pass: ANDROID, IOS, WINDOWS
		// and BB.
		if (!mobileOS.toUpperCase().equals("ANDROID")
				&& !mobileOS.toUpperCase().equals("IOS")
				&& !mobileOS.toUpperCase().equals("WINDOWS")
				&& !mobileOS.toUpperCase().equals("BB")) {
			String message = "Invalid input received for mobileOS from sgconfig.properties file. "
					+ System.getProperty("line.separator")
					+ "Only Android and iOS are valid. Current value is : "
					+ mobileOS;
			throw new Exception(message);
		}

		this.mobileOS = mobileOS;
	}

	public String getPlatformOS() {
		return platformOS;
	}

	/**
	 * @param platformOS
	 * @throws Exception
	 */
	private void setPlatformOS(String platformOS) throws Exception {
		// Accepts WINDOWS, MAC or LINUX in any casing and stores the value with its original
		// casing.
		if (!platformOS.toUpperCase().equals("WINDOWS")
				&& !platformOS.toUpperCase().equals("MAC")
				&& !platformOS.toUpperCase().equals("LINUX")) {
			String message = "Invalid input received for platformOS from sgconfig.properties file. "
					+ System.getProperty("line.separator")
					+ "Only Windows and Mac are valid. Current value is : "
					+ platformOS;
			throw new Exception(message);
		}
		this.platformOS = platformOS;
	}

	public String getIOSVersion() {
		return iOSVersion;
	}

	/**
	 * @param iOSVersion
	 * @throws Exception
	 */
	private void setIOSVersion(String iOSVersion) throws Exception {
		
		// The parse only tests that the text is numeric; the result is discarded and the string is
		// stored.
		try {
	        Double.parseDouble(iOSVersion);
	    } catch (NumberFormatException nfe) {
	    	String message = "Expecting a number for iOSVersion from sgconfig.properties file.";
			message += System.getProperty("line.separator");
			message += " Current value is : "+ iOSVersion;
			throw new Exception(message);
	    }
		this.iOSVersion = iOSVersion;
	}

	/**
	 * @param androidVersion
	 * @throws Exception
	 */
	private void setAndroidVersion(String androidVersion) throws Exception {
		// Same numeric test as setIOSVersion: 7.1 is accepted, 7.1.2 throws with the current value
		// in the message.
		try {
	        Double.parseDouble(androidVersion);
	    } catch (NumberFormatException nfe) {
	    	String message = "Expecting a number for androidVersion from sgconfig.properties file.";
			message += System.getProperty("line.separator");
			message += " Current value is : "+ androidVersion;
			throw new Exception(message);
	    }
		this.androidVersion = androidVersion;
	}

	public String getIOSDeviceName() {
		return iOSDeviceName;
	}

	private void setIOSDeviceName(String iOSDeviceName) {

		this.iOSDeviceName = iOSDeviceName;
	}

	private void setBBDeviceName(String bbDeviceName) {
		this.bbDeviceName = bbDeviceName;
	}

	private void setAndroidDeviceName(String androidDeviceName) {

		this.androidDeviceName = androidDeviceName;
	}

	private void setBrowser(String browser) {

		this.browser = browser;
	}

	public String getMobilePlatformName() {
		return mobilePlatformName;
	}

	/**
	 * @param mobilePlatformName
	 * @throws Exception
	 */
	private void setMobilePlatformName(String mobilePlatformName)
			throws Exception {
		// Accepts any casing of the nine names in validValues and stores the original string, not
		// the upper-case copy.
		String mobilePlatformNameUpperCase = mobilePlatformName.toUpperCase();
		List<String> validValues = Arrays.asList("SPAANDROID", "SPAIOS",
				"ANDROID", "IOS", "SELENDROID", "SPAWINDOWS","WINDOWS","SPABB","BB");
		if (!validValues.contains(mobilePlatformNameUpperCase)) {
			String message = "Invalid input received for mobilePlatformName from sgconfig.properties file. "
					+ System.getProperty("line.separator")
					+ "Only SPAAndroid, SPAiOS, Android, iOS and Selendroid are valid. "
					+ "Current value is : " + mobilePlatformName;
			throw new Exception(message);
		}
		this.mobilePlatformName = mobilePlatformName;
	}

	/**
	 * @param konyPlugin
	 * @throws Exception
	 */
	private void setKonyPlugin(String konyPlugin) throws Exception {
		

		// Two checks in order: the value must parse as a number, then match one of six strings
		// apart from case. 7 passes the first check but fails the second, because it is not the
		// text 7.0.
		try {
	        Double.parseDouble(konyPlugin);
	    } catch (NumberFormatException nfe) {
	        
	    	String message = "Expecting a number for =konyPlugin from sgconfig.properties file.";
			message += System.getProperty("line.separator");
			message += " Current value is : "+ konyPlugin;
			throw new Exception(message);
	    }

		if (!konyPlugin.equalsIgnoreCase("5.0")
				&& !konyPlugin.equalsIgnoreCase("5.5")
				&& (!konyPlugin.equalsIgnoreCase("5.6")&& !konyPlugin.equalsIgnoreCase("6.0")&&!konyPlugin.equalsIgnoreCase("6.5")&&!konyPlugin.equalsIgnoreCase("7.0"))) {
			throw new Exception(
					"Valid kony plugin values are 5.0, 5.6, 5.5 ,6.0,6.5,7.0");
		}
		this.konyPlugin = konyPlugin;
	}

	public String getKonyPlugin() {
		return konyPlugin;
	}

	public String getPathToApkRootDir() {
		return pathToApkRootDir;
	}

	/**
	 * @param pathToApkRootDir
	 */
	private void setPathToApkRootDir(String pathToApkRootDir) {
		this.pathToApkRootDir = pathToApkRootDir;
	}

	/**
	 * Returns the flag set from the required force key or later through setForce(boolean).
	 */
	public boolean isForce() {		
		return force;
	}

	public String getAutomationName() {
		return automationName;
	}

	private void setAutomationName(String automationName) {
		this.automationName = automationName;
	}
	
	public String getXcodeOrgId() {
		return xcodeOrgId;
	}

	private void setXcodeOrgId(String xcodeOrgId) {
		this.xcodeOrgId = xcodeOrgId;
	}
	
	
	public String getXcodeSigningId() {
		return xcodeSigningId;
	}

	private void setXcodeSigningId(String xcodeSigningId) {
		this.xcodeSigningId = xcodeSigningId;
	}
	
	
	public boolean getDeviceFarm() {
		return deviceFarm;
	}

	private void setDeviceFarm(boolean deviceFarm) {
		this.deviceFarm = deviceFarm;
	}

	public long getAndroidInstallTimeout() {
		return androidInstallTimeout;
	}

	private void setAndroidInstallTimeout(long androidInstallTimeout) {
		this.androidInstallTimeout = androidInstallTimeout;
	}
	
	public int getWaitTime() {
		return waitTime;
	}

	private void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}
	
	public boolean getCreateAppLogFiles() {
		return createAppLogFiles;
	}
	
	private void setCreateAppLogFiles(boolean createAppLogFiles) {
		this.createAppLogFiles = createAppLogFiles;
	}
	
	
	public Level getAppLogLevel() {
		return AppLogLevel;
	}

	private void setAppLogLevel(Level AppLogLevel) {
		this.AppLogLevel = AppLogLevel;
	}
	
	/**
	 * Private String overload used only by init; true and false in any casing delegate to the
	 * boolean overload, other text throws.
	 */
	private void setForce(String property) throws Exception {
		if (property.toUpperCase().equals("TRUE"))
			setForce(true);
		else if (property.toUpperCase().equals("FALSE"))
			setForce(false);
		else {
			throw new StargateException(
					"Incorrect value received for force property. only true or false strings are valid");
		}
	}

	/**
	 * Public boolean overload, so callers can change force after loading.
	 */
	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isBaseLineScreenshotMode() {
		return isBaseLineScreenshotMode;
	}

	public void setBaseLineScreenshotMode(boolean isBaseLineScreenshotMode) {
		this.isBaseLineScreenshotMode = isBaseLineScreenshotMode;
	}

	/**
	 * Returns skipScreenshotCompareMode despite the shorter name; declares Exception but never
	 * throws.
	 */
	public boolean getSkipScreenshotMode() throws Exception {
		return skipScreenshotCompareMode;
	}

	public void setSkipScreenshotCompareMode(boolean skipScreenshotCompareMode) {
		this.skipScreenshotCompareMode = skipScreenshotCompareMode;
	}

	public String getScreenshotsRootDirectory() throws Exception {

		return screenshotsRootDirectory;
	}

	public void setScreenshotsRootDirectory(String screenshotsRootDirectory) {
		this.screenshotsRootDirectory = screenshotsRootDirectory;
	}

	public String getScreenshotPrefixFolder() throws Exception {
		return screenshotPrefixFolder;
	}

	public void setScreenshotPrefixFolder(String screenshotPrefixFolder) {
		this.screenshotPrefixFolder = screenshotPrefixFolder;
	}

	public String getImageExtension() {
		return imgExtension;
	}

	public void setImageExtension(String imgExtension) {
		this.imgExtension = imgExtension;
	}

	public int getImageCropStartX() {
		return imageCropStartX;
	}

	public void setImageCropStartX(int imageCropStartX) {
		this.imageCropStartX = imageCropStartX;
	}

	public int getImageCropEndX() {
		return imageCropEndX;
	}

	public void setImageCropEndX(int imageCropEndX) {
		this.imageCropEndX = imageCropEndX;
	}

	public int getImageCropStartY() {
		return imageCropStartY;
	}

	public void setImageCropStartY(int imageCropStartY) {
		this.imageCropStartY = imageCropStartY;
	}

	public int getImageCropEndY() {
		return imageCropEndY;
	}

	public void setImageCropEndY(int imageCropEndY) {
		this.imageCropEndY = imageCropEndY;
	}

	public String getImageComparisionMertic() {
		return imageComparisionMertic;
	}

	public void setImageComparisionMertic(String imageComparisionMertic) {
		this.imageComparisionMertic = imageComparisionMertic;
	}

	public String getImageMagickLocation() {
		return imageMagickLocation;
	}

	public void setImageMagickLocation(String imageMagickLocation) {
		this.imageMagickLocation = imageMagickLocation;
	}

	public void setImageMagickDiffThreshold(double threshold){
		
		this.imageMagickDiffThreshold = threshold;
	}
	
	public double getImageMagickDiffThreshold(){
		return imageMagickDiffThreshold;
	}
	public String getBrowserUrl() {
		return browserUrl;
	}

	/**
	 * Same check as setUrl: the default validator only passes http, https and ftp addresses.
	 */
	private void setBrowserUrl(String url) throws Exception {
		
		 UrlValidator urlValidator = new UrlValidator();	
		 if (!urlValidator.isValid(url)) {
			throw new Exception("url value received from sgconfig.properties is invalid");
		}
		this.browserUrl = url;
	}

	public Boolean getAutoLaunch() {
		return autoLaunchApp;
	}

	/**
	 * Any value except true in some casing sets false; a null argument throws a
	 * NullPointerException.
	 */
	public void setAutoLaunch(String launch) {
		if (launch.toUpperCase().equals("TRUE"))
			this.autoLaunchApp = true;
		else
			this.autoLaunchApp = false;
	}

	public String getIOSDeviceType() {
		return iosDeviceType;
	}

	private void setIOSDevicetype(String iosDeviceType) {
		this.iosDeviceType = iosDeviceType;
	}

	/**
	 * Optional input holding additional arguments or options for the launch
	 * intent of the app.
	 * 
	 * @return Returns the additional intent arguments, or "none" when not
	 *         specified
	 */
	public String getOptionalIntentArguments() {
		return optionalIntentArguments;
	}

	public void setOptionalIntentArguments(String optionalIntentArguments) {
		this.optionalIntentArguments = optionalIntentArguments;
	}

	public String getIsMobileOrDesktop() {
		return isMobileOrDesktop;
	}

	public void setIsMobileOrDesktop(String isMobileOrDesktop) {
		this.isMobileOrDesktop = isMobileOrDesktop;
	}

	/**
	 * @return the udid
	 */
	public String getUdid() {
		return udid;
	}

	/**
	 * @param udid
	 *            the udid to set; the string "null" clears it
	 */
	public void setUdid(String udid) {
		// Case-insensitive: NULL and Null also clear the field. A null argument throws a
		// NullPointerException.
		if (udid.equalsIgnoreCase("null")) {
			this.udid = null;
			return;
		}
		this.udid = udid;
	}

	public String getDriverPath() {
		return driverPath;
	}

	public void setDriverPath(String driverPath) {
		this.driverPath = driverPath;
	}

	public boolean getIsFullURL() {
		return isFullURL;
	}

	/**
	 * Strict: text other than true or false in some casing throws a StargateException instead of
	 * defaulting.
	 */
	private void setIsFullURL(String isFullURL) throws Exception {
		if (isFullURL.equalsIgnoreCase("TRUE"))
			this.isFullURL = true;
		else if (isFullURL.equalsIgnoreCase("FALSE"))
			this.isFullURL = false;
		else {
			throw new StargateException(
					"only true and false are valid values for isFullURL");
		}
	}

	public boolean getAutoAcceptAlerts() {
		return autoAcceptAlerts;
	}

	public boolean isEnableBudhaLogs() {
		return enableBudhaLogs;
	}

	/**
	 * Strict like setIsFullURL; init catches the exception and uses false, but a direct caller
	 * receives it.
	 */
	public void setEnableBudhaLogs(String enableBudhaLogs) throws Exception {
		if (enableBudhaLogs.equalsIgnoreCase("TRUE"))
			this.enableBudhaLogs = true;
		else if (enableBudhaLogs.equalsIgnoreCase("FALSE"))
			this.enableBudhaLogs = false;
		else
			throw new StargateException(
					"only true and false are valid values for enableBudhaLogs in sgconfig.properties");
	}
	
	public void setIsInsertLogsAlsoToBudha(String isLogsToBudha)
			throws Exception {
		// Same rule as setEnableBudhaLogs: only true or false in some casing, otherwise a
		// StargateException.
		if (isLogsToBudha.equalsIgnoreCase("TRUE"))
			isInsertLogsAlsoToBudha = true;
		else if (isLogsToBudha.equalsIgnoreCase("FALSE"))
			isInsertLogsAlsoToBudha = false;
		else
			throw new StargateException(
					"only true and false are valid values for isInsertLogsAlsoToBuddha in sgconfig.properties");
	}
	
	public boolean getIsInsertLogsAlsoToBudha() {
		return isInsertLogsAlsoToBudha;
	}
	
	public void setAutoAcceptAlerts(String autoAcceptAlerts) throws Exception {
		// Same rule as the other strict flag setters; init converts the exception into false.
		if (autoAcceptAlerts.equalsIgnoreCase("TRUE"))
			this.autoAcceptAlerts = true;
		else if (autoAcceptAlerts.equalsIgnoreCase("FALSE"))
			this.autoAcceptAlerts = false;
		else
			throw new StargateException(
					"only true and false are valid values for autoAcceptAlerts in sgconfig.properties");
	}

	public int getResetSuccessiveFailCount() {
		return resetSuccessiveFailCount;
	}

	public void setResetSuccessiveFailCount(int resetSuccessiveFailCount) {
		this.resetSuccessiveFailCount = resetSuccessiveFailCount;
	}

	/**
	 * Reads through getInstance, so it may trigger the load. Returns false for any other
	 * orientation, and throws if defaultOrientation was set to null through setDefaultOrientation.
	 */
	public static boolean isDefaultLandscape() throws Exception {
		SgConfig sgConfig = SgConfig.getInstance();
		String currentDefault = sgConfig.getDefaultOrientation().toUpperCase();
		
		if(currentDefault.equalsIgnoreCase("LANDSCAPE"))
			return true;
		else return false;
	}
	/**
	 * Same pattern as isDefaultLandscape, matching PORTRAIT in any casing.
	 */
	public static boolean isDefaultPortrait() throws Exception {
		SgConfig sgConfig = SgConfig.getInstance();
		String currentDefault = sgConfig.getDefaultOrientation().toUpperCase();
		
		if(currentDefault.equalsIgnoreCase("PORTRAIT"))
			return true;
		else return false;
	}
	
	/**
	 * True for the NULL marker init stores when the key is missing, and also when the file itself
	 * holds NULL in any casing.
	 */
	public static boolean isDefaultOrientationNull() throws Exception {
		SgConfig sgConfig = SgConfig.getInstance();
		String currentDefault = sgConfig.getDefaultOrientation().toUpperCase();
		
		if(currentDefault.equalsIgnoreCase("NULL"))
			return true;
		else return false;
	}

	public String getDefaultOrientation() {
		return defaultOrientation;
	}

	public void setDefaultOrientation(String defaultOrientation) {
		this.defaultOrientation = defaultOrientation;
	}

	/**
	 * Private and strict; init catches the exception and leaves the flag false.
	 */
	private void setComparisonInBothOrientations(String dualComparisonMode) throws Exception {
		if (dualComparisonMode.equalsIgnoreCase("TRUE"))
			isComparisonInBothOrientations = true;
		else if (dualComparisonMode.equalsIgnoreCase("FALSE"))
			isComparisonInBothOrientations = false;
		else
			throw new StargateException(
					"true and false are only valid values isComparisonInBothOrientations mode");
	}
	
	public double getDevicePixelRatio(){
		return devicePixelRatio;
	}
	/**
	 * The Double argument is unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public void setDevicePixelRatio(Double dpr){
		this.devicePixelRatio = dpr;
	}
	
	public void setScreenWidth(int width){
		this.screenWidth = width;
	}
	public void setScreenHeight(int height){
		this.screenHeight = height;
	}
	
	public int getScreenWidth(){
		return screenWidth;
	}
	
	public int getScreenHeight(){
		return screenHeight;
	}
	public void setIsRegSuiteWidthStandard(boolean isStandard){
		isRegSuiteWidthStandard = isStandard;
	}
	public boolean getIsRegSuiteWidthStandard(){
		return isRegSuiteWidthStandard;
	}
	public boolean isComparisonInBothOrientations() {
		return isComparisonInBothOrientations;
	}

	public int getImageLogLevelToBudha() {
		return imageLogLevelToBudha;
	}

	public void setImageLogLevelToBudha(int imageLogLevelToBudha) {
		this.imageLogLevelToBudha = imageLogLevelToBudha;
	}

	public Boolean getNoReset() {
		return noReset;
	}

	public void setNoReset(Boolean noReset) {
		this.noReset = noReset;
	}

	/**
	 * Private String overload used by init; true and false in any casing delegate to the public
	 * Boolean setter, anything else is printed and thrown.
	 */
	private void setNoReset(String boolValueInString) throws Exception {
		if (boolValueInString.equalsIgnoreCase("true"))
			setNoReset(true);
		else if (boolValueInString.equalsIgnoreCase("false"))
			setNoReset(false);
		else{
			System.out.println("Only true and false are valid values for noReset in sgconfig.properties");
			throw new StargateException(
					"only true and false are valid values for noReset in sgconfig.properties");
		}
	}

	public Boolean getFullReset() {
		return fullReset;
	}

	public void setFullReset(Boolean fullReset) {
		this.fullReset = fullReset;
	}

	/**
	 * Mirrors the noReset String overload: valid text delegates to the Boolean setter, other text
	 * is printed and thrown.
	 */
	private void setFullReset(String boolValueInString) throws Exception {
		if (boolValueInString.equalsIgnoreCase("true"))
			setFullReset(true);
		else if (boolValueInString.equalsIgnoreCase("false"))
			setFullReset(false);
		else{
			System.out.println("Only true and false are valid values for fullReset in sgconfig.properties");
			throw new StargateException(
					"only true and false are valid values for fullReset in sgconfig.properties");
		}
	}

	public boolean isEnablePerfLogs() {
		return enablePerfLogs;
	}

	public void setEnablePerfLogs(boolean enablePerfLogs) {
		this.enablePerfLogs = enablePerfLogs;
	}
	
	/**
	 * Unlike the other String flag setters, unknown text is not an error: it prints a note and
	 * sets false.
	 */
	public void setEnablePerfLogs(String enablePerfLogs){
		if(enablePerfLogs.equalsIgnoreCase("TRUE"))
			this.enablePerfLogs = true;
		else if(enablePerfLogs.equalsIgnoreCase("FALSE"))
			this.enablePerfLogs = false;
		else{
			System.out.println("PerfLog value received is neither TRUE nor FALSE. defaulting to FALSE");
			this.enablePerfLogs = false;
		}
	}
	
	public void setLogLevel(int logLevelToSet){
		this.logLevel = logLevelToSet;
	}
	public int getLogLevel(){
		return this.logLevel;
	}
	
	/**
	 * Stored as given; nothing strips a trailing slash despite the field name.
	 */
	public void setBudhaUrlNoSlash(String budhURLNoSlash){
		this.budhaUrlNoSlash = budhURLNoSlash;
	}
	public String getBudhaUrlNoSlash(){
		return this.budhaUrlNoSlash; 
	}

	public void setTestPassName(String testPassNameToSet){
		this.testPassName = testPassNameToSet;
	}
	
	public String getTestPassName(){
		return this.testPassName;
	}
	public void setLogRootDir(String logRootDirToSet){
		this.logRootDir = logRootDirToSet;
	}
	public String getLogRootDir(){
		return this.logRootDir;
	}
}	//End of Class
