package org.wellato.qa.stargate.wrappers.handlers;

import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.openqa.selenium.Dimension;

/**
 * This is just a child class of SgSPAHandler class.
 * BlackBerry specific methods to be implemented here.
 */
public class SgBBSPAHandler extends SgSPAHandler {
	
	/**
	 * Returns dimensions of current screen
	 * @param appy Driver handle
	 * @return Returns the dimension if it was successful. Throws an exception otherwise.
	 * @throws Exception
	 */
	@Override
	public Dimension getScreenResolution (Driver appy) throws Exception {
		// Uses the full screenshot size from the capabilities instead of the window size, so no
		// context switch or DPR scaling applies.
		return new Dimension(appy.sgCapabilities.screenshotFullImageWidth,appy.sgCapabilities.screenshotFullImageHeight);
	}

}
