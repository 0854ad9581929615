package org.wellato.qa.stargate.wrappers.handlers;

import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.openqa.selenium.Dimension;

/**
 * This is just a child class of SgSPAHandler class.
 * All the logic is implemented in SgSPAHandler. This is implemented just to streamline the running of Automamtion scripts in different platform.
 * IOS specific methods are to be implemented here.
 */
public class SgIOSSPAHandler extends SgSPAHandler {
	
	/* (non-Javadoc)
	 * @see org.wellato.qa.stargate.wrappers.handlers.SgPlatformHandler#getNewDimension(org.openqa.selenium.Dimension)
	 */
	@Override
    protected Dimension getNewDimension(Dimension dimension) {
        // Scales by the device pixel ratio and rounds down, e.g. 375x667 at 2.0 gives 750x1334; at
        // 2.5, a width of 321 becomes 802.
        return new Dimension((int) Math.floor(dimension.width * Driver.getDpr()), (int) Math.floor(dimension.height * Driver.getDpr()));
    }

}
