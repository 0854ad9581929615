package org.wellato.qa.stargate.wrappers.handlers;

import java.util.List;

import org.wellato.qa.stargate.helpers.Constants;
import org.wellato.qa.stargate.logger.SgLog;
import org.wellato.qa.stargate.wrappers.appy.Driver;
import org.wellato.qa.stargate.wrappers.appy.Gestures;
import org.wellato.qa.stargate.wrappers.appy.SgElement;
import org.wellato.qa.stargate.wrappers.appy.StargateException;
import org.openqa.selenium.Dimension;

public class SgIOSHandler extends SgPlatformHandler {

	@Override
	public void clickDone() {
		try {
			Gestures.clickByName("Done");
			// The delay runs only if the click succeeded; every failure is swallowed, so clickDone
			// never throws.
			Thread.sleep(Constants.VERY_SHORT_DELAY);
		} catch (Exception e) {
			// We ignore this Exception. "Done" button may not be present on the
			// window. Also if the control does not exist in the first screen,
			// it will eventually throw NoSuchElementException
		}
	}

	/**
	 * Select the option from the list box in target machine
	 * @param name Name to be searched and clicked of.
	 * @throws Exception
	 */
	@Override
	public void chooseListBox(String name) throws Exception {
		/**
		 * iPhone : UIAPickerWheel
		 * iPad : UIAElement
		 */
		SgElement sgElement = SgElement.getSgElement(SgFactory.CLASS, "UIAPickerWheel");
		// Only the first UIAPickerWheel found receives the value, and clickDone then closes the
		// picker.
		sgElement.sendKeys(name);
		clickDone();
	}

	@Override
	public void chooseOnMultiple(String name, int pickerIndex) throws Exception {
		List<SgElement> sgElements = SgElement.getSgElements(SgFactory.CLASS,
				"UIAPickerWheel");
		// pickerIndex selects one wheel of a multi-wheel picker; an out-of-range index or a
		// sendKeys failure reaches the caller, and Done is not tapped here.
		sgElements.get(pickerIndex).sendKeys(name);
	}

	@Override
	public void sendValueToListBox(SgElement listElement, String visibleName,
			String name, SgElement element, String imageName) throws Exception {
		// The list is opened by clicking the UIAElement whose value matches visibleName, then the
		// picker is set.
		SgElement sgElement = SgElement.getSgElementMultiLocator(SgFactory.CLASS,"UIAElement",SgFactory.VALUE,visibleName);
		sgElement.click();
		chooseListBox(name);
	}
	
	/**
	 * Returns dimensions of current screen
	 * @param appy Driver handle
	 * @return Returns the dimension if it was successful. Throws an exception otherwise.
	 * @throws Exception
	 */
	@Override
	public Dimension getScreenResolution (Driver appy) throws Exception {
		// Uses the full screenshot size from the capabilities, not the window size, so no context
		// switch or DPR scaling applies.
		return new Dimension(appy.sgCapabilities.screenshotFullImageWidth,appy.sgCapabilities.screenshotFullImageHeight);
	}

	/**
	 * Verifies that the text box shows the password as masked characters, as iOS does.
	 * @param textBoxElement Text Box Handle
	 * @param passwordText text which is expected to be masked
	 * @throws Exception Throws if the masked text does not match.
	 */
	@Override
	public void verifyPassword(SgElement textBoxElement, String passwordText) throws Exception {
		// A string of N NUL characters becomes N bullets (U+2022), e.g. "abc" expects "•••"; an
		// empty password expects empty text.
		String result = new String(new char[passwordText.length()]).replace("\0", "\u2022");
		SgLog.info("Expected Result : "+result);
		
		// equalsIgnoreCase returns false for null, so missing text fails with StargateException
		// rather than a NullPointerException.
		if(!(result.equalsIgnoreCase(textBoxElement.getText())))
			throw new StargateException ("Password text is not as expected!");
	}
}
