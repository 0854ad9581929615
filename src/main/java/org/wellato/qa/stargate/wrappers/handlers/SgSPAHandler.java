package org.wellato.qa.stargate.wrappers.handlers;

import net.sf.json.JSONObject;

import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.SwitchContext;

/**
 * This is just a parent class which will handle the methods which lack interface in Appium for the SPA to read the elements in Web view, in Native view and Mogileweb.
 * Basically it will helps in streamlining the execution of Automation scripts in different platform.
 * @see SgAndroidSPAHandler, SgIOSSPAHandler, SgBBSPAHandler.
 * Automation scripts in android, ios and Blackberry, should be going through a different wrapper handling those platforms methods under SPA.
 *
 */
public class SgSPAHandler extends SgPlatformHandler {
	
	/** For SPA, it will fetch the respective "SPA" value  to be handled for android , iOS and Blackberry**/
	@Override
	public String convertJSONtoString(String JSONstring , String key){
		JSONObject json = JSONObject.fromObject(JSONstring);
		String value = null;
		try{
		// An "SPA" entry takes precedence; if it is absent, toString on null throws and the value
		// under key is used, which itself throws when missing.
		value=json.get("SPA").toString();
		}
		catch(Exception e){
			value=json.get(key).toString();
		}
		SgLog.info (value);
		return value;
	}
	
	//Refresh the browser
	@Override
	public void refreshBrowser() throws Exception{
		SgLog.info("Refreshing the browser url");
		Driver appy = Driver.getInstance();
		appy.getAppy().navigate().refresh();
	}

	@Override
	protected void switchToNativeContext() {
		// These replace the parent's no-ops, so getScreenResolution reads the size in native view
		// and then returns to the web view.
		SwitchContext.switchToNativeContext();
	}

	@Override
	protected void switchToWebViewContext() {
		SwitchContext.switchToWebViewContext();
	}	
}
