/*
 * Implements the platform handler for desktop browsers by acting on the WebDriver session held by
 * the Driver singleton: relaunch and refresh both reload the current page, while maximising, pixel
 * ratio and screen size come from the browser window.
 */
package org.wellato.qa.stargate.wrappers.handlers;

import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;

public class SgDesktopHandler extends SgPlatformHandler {

	@Override
	public void relaunchApp() throws Exception {
		// Relaunching only reloads the current page in the existing session; the browser is not
		// restarted.
		Driver appy = Driver.getInstance();
		appy.getAppy().navigate().refresh();
	}

	@Override
	public double getDPR() throws Exception {		
		JavascriptExecutor js = (JavascriptExecutor) Driver.getInstance().getAppy();
		// a whole ratio comes back as Long, a fractional one as Double
		return ((Number) js.executeScript("return window.devicePixelRatio;")).doubleValue();
	}
	
	@Override
	public void maximiseDesktopBrowser()throws Exception{
		Driver.getInstance().getAppy().manage().window().maximize();
	}
	
	@Override
	public void refreshBrowser() throws Exception {
		SgLog.info("Refreshing the browser url");
		Driver appy = Driver.getInstance();
		appy.getAppy().navigate().refresh();
	}

	@Override
	public Dimension getScreenResolution(Driver appy) throws Exception {
		Dimension dimension = appy.getAppy().manage().window().getSize();
		// No context switch surrounds getSize here, and the inherited getNewDimension returns the
		// size unchanged.
		dimension = getNewDimension(dimension);
		return dimension;
	}
	
}
