package org.wellato.qa.stargate.wrappers.appy;

import org.wellato.qa.stargate.wrappers.handlers.SgFactory;

/**
 * Gestures on elements of the Driver's session.
 */
public class Gestures {

	public static void clickByName(String name) throws Exception {
		SgElement.getSgElement(SgFactory.NAME, name).click();
	}
}
