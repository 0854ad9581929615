package org.wellato.qa.stargate.wrappers.handlers;

import java.util.Objects;

import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.SgElement;
import org.wellato.qa.stargate.wrappers.appy.StargateException;

public class SgWindowsHandler extends SgPlatformHandler {

	/**
	 * Verifies that the text box shows the expected password text on Windows.
	 * @param textBoxElement Text Box Handle
	 * @param passwordText text which is expected
	 * @throws Exception Throws if the password text does not match.
	 */
	@Override
	public void verifyPassword(SgElement textBoxElement, String passwordText) throws Exception {
		// Exact, case-sensitive comparison of the visible text; Objects.equals also counts two
		// nulls as a match.
		if(Objects.equals(textBoxElement.getText(), passwordText))
			SgLog.info("Password Matched");
		else
			throw new StargateException ("Password text is not as expected!");
	}
}
