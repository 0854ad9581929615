package org.wellato.qa.stargate.wrappers.handlers;

import java.util.Arrays;

import net.sf.json.JSONObject;

import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.Gestures;
import org.wellato.qa.stargate.wrappers.appy.SgElement;
import org.wellato.qa.stargate.wrappers.appy.StargateException;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;

/**
 * Parent class to is for handling platform specific content which can not be grouped under Driver implementation
 * Most of the methods will throw exception saying this method is not supported for the platform.
 * Child classes override the methods implemented in this parent class. If the platform does specific support for the method.
 *
 */
public class SgPlatformHandler {
	
	/**
	 * Clicks the done button of date picker
	 */
	public void clickDone() {

	}

	/**
	 * Select the option from the list box in target machine
	 * @param name Name to be searched and clicked of.
	 * @throws Exception
	 */
	public void chooseListBox(String name) throws Exception {
		// By default the option is chosen by clicking the element with that name; iOS uses the
		// picker wheel instead.
		Gestures.clickByName(name);
	}

	/**
	 * Uninstalls the application. By default only logs a warning.
	 * @param packageName Package name of the application
	 * @throws Exception
	 */
	public void unistallApp(String packageName) throws Exception
	{
		SgLog.warn("Atpresent Uninstall works for android richclient only.");
	}
	/**
	 * Select the item which has the value nearest to the name provided from a list of UIAPickerWheel
	 * @param name Name to be sent
	 * @throws Exception
	 */
	public void chooseOnMultiple(String name, int pickerIndex) throws Exception {
		// pickerIndex is ignored by default and only matters on platforms with several picker
		// wheels.
		chooseListBox(name);
	}

	/**
	 * Sends the value to Combo Box
	 * @param listElement Element to be found
	 * @param visibleName Visible name of the element
	 * @param name Name to be sent
	 * @param element Element Name
	 * @param imageName Image Name
	 * @throws Exception
	 */
	public void sendValueToListBox(SgElement listElement, String visibleName,
			String name, SgElement element, String imageName) throws Exception {
		// By default the value is typed straight into listElement.
		listElement.sendKeys(name);
	}
	
	/**
	 * To convert the Json into String
	 * @param JSONstring
	 * @param key
	 * @return String
	 */
	public String convertJSONtoString(String JSONstring , String key)
	{
		// A missing key makes get return null, so toString throws; SgSPAHandler relies on this to
		// fall back from "SPA" to the given key.
		JSONObject json = JSONObject.fromObject(JSONstring);
		SgLog.info (json.get(key).toString());
		return json.get(key).toString();
	}
	
	public <T> T[] concat(T[] first, T[] second) {
		  // copyOf keeps the runtime array type of first and pads with nulls; arraycopy then fills
		  // the tail, e.g. [a,b] and [c] give [a,b,c].
		  T[] result = Arrays.copyOf(first, first.length + second.length);
		  System.arraycopy(second, 0, result, first.length, second.length);
		  return result;
	}
	
	/**
	 * Runs the command on this machine, and waits for it to end when waitFor is true.
	 * @param waitFor Whether to wait for the command
	 * @param command The program and its arguments
	 */
	public void executeCommand(Boolean waitFor, String... command){
		try {
			SgLog.info("Executing command: " + Arrays.toString(command));
			Process process = new ProcessBuilder(command).inheritIO().start();
			if (waitFor)
				SgLog.info("Command exited with " + process.waitFor());
		} catch (Exception e) {
			SgLog.printStackTrace(e);
		}
	}
	
	//Relaunch the application
	public void relaunchApp() throws Exception{

		throw new StargateException ("Only for Android and dekstopweb currently !!");

	}
	public void exitTheApp() throws Exception
	{
	throw new StargateException ("Only for Android currently !!");
	}
	public double getDPR() throws Exception
	{
		JavascriptExecutor js = (JavascriptExecutor) Driver.getInstance().getAppy();
		try {	
			// A whole-number ratio comes back as Long, so this cast fails and the script is run a
			// second time to read it as long.
			return (double)js.executeScript("return window.devicePixelRatio;");
		} catch (Exception e) {
			// The browser returns a whole number ratio as Long
			return (long)js.executeScript("return window.devicePixelRatio;");
		}
		
	}
	
	public void maximiseDesktopBrowser()throws Exception{
		throw new StargateException ("Only for Desktop browser");
	}
	
	public void refreshBrowser() throws Exception
	{
		SgLog.warn("refresh is only for browsers");
	}

	/**
	 * Returns dimensions of current screen
	 * @param appy Driver handle
	 * @return Returns the dimension if it was successful. Throws an exception otherwise.
	 * @throws Exception
	 */
	public Dimension getScreenResolution (Driver appy) throws Exception {
		/*We support apps which have SPA as inner mobile web elements. As these can come in Native or inner screen,
		 * here we make sure that, we will have the screen dimensions in Native view only.
		 * Also we need to switch back to WebView's only if we need to record the screen resolution.
		 */		
		switchToNativeContext();
		// The size is read in the native context, then the web view context is restored before
		// scaling; both switches do nothing here and act only in SgSPAHandler.
		Dimension dimension = appy.getAppy().manage().window().getSize();
		switchToWebViewContext ();
		dimension = getNewDimension(dimension);
		return dimension;
	}
	
	// Just a helper method to reduce code size in getScreenresolution method.
	protected Dimension getNewDimension(
			Dimension dimension) {
		// Returns the size unchanged; SgIOSSPAHandler scales it by the device pixel ratio.
		return dimension;
	}

	// Just a helper method to reduce code size in getScreenresolution method.
	protected void switchToWebViewContext() {
		return;
	}

	// Just a helper method to reduce code size in getScreenresolution method.
	protected void switchToNativeContext() {
		return;
	}

	/**
	 * Closes/Quits the application and allied resources. 
	 * @param appy AppiumDriver handle
	 * @throws Exception Throws appropriate exception if operation is not successful.
	 */
	public void close(Driver appy) throws Exception {
		SgLog.info("Closing appy aka AppiumDriver");
		// A missing driver is only logged, not thrown, so the uninstall step still runs.
		if ( appy.getAppy() == null ){
			SgLog.warn("Driver.close is called. But we do not have any active driver. ");
		} else {
			appy.getAppy().quit();
		}
		SgLog.verbose("Closing appy is completed");

		SgLog.info("Unistalling Application");
		// Runs after the driver is quit; by default unistallApp only logs a warning.
		unistallApp(appy.sgCapabilities.getPackageName());
		SgLog.verbose("Unistalled");
	}

/**
 * Verifies the password text shown in the text box. Does nothing by default.
 * @param textBoxElement Text Box Handle
 * @param passwordText text which is expected
 * @throws Exception Throws if the password text does not match.
 */
public void verifyPassword(SgElement textBoxElement, String passwordText) throws Exception {
		
	}
}
