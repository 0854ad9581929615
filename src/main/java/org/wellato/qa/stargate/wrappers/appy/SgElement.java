/*
 * Wraps a single WebElement of the Driver's session and finds elements by turning a locator kind
 * and value into a Selenium By. Every lookup goes through Driver.getInstance, which starts the
 * session when none exists yet. The instance methods pass straight to the wrapped element.
 */
package org.wellato.qa.stargate.wrappers.appy;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.wellato.qa.stargate.wrappers.handlers.SgFactory;

/**
 * An element of the Driver's session, found by one of SgFactory's locator kinds
 * (CLASS, XPATH, NAME, VALUE).
 */
public class SgElement {

	private WebElement element;

	private SgElement(WebElement element) {
		this.element = element;
	}

	private static By locator(String by, String value) throws Exception {
		switch (by) {
		case SgFactory.CLASS:
			return By.className(value);
		case SgFactory.XPATH:
			return By.xpath(value);
		case SgFactory.NAME:
			return By.name(value);
		case SgFactory.VALUE:
			return By.xpath("//*[@value='" + value + "']");
		default:
			throw new StargateException("Unsupported locator: " + by);
		}
	}

	private static List<WebElement> findElements(String by, String value) throws Exception {
		return Driver.getInstance().getAppy().findElements(locator(by, value));
	}

	public static SgElement getSgElement(String by, String value) throws Exception {
		// findElement returns the first match and throws NoSuchElementException when there is
		// none.
		return new SgElement(Driver.getInstance().getAppy().findElement(locator(by, value)));
	}

	/**
	 * Unlike getSgElement, no match gives an empty list rather than an exception.
	 */
	public static List<SgElement> getSgElements(String by, String value) throws Exception {
		List<SgElement> sgElements = new ArrayList<SgElement>();
		for (WebElement element : findElements(by, value))
			sgElements.add(new SgElement(element));
		return sgElements;
	}

	/**
	 * @return The first element that both locators find
	 */
	public static SgElement getSgElementMultiLocator(String by1, String value1, String by2, String value2) throws Exception {
		// The second list is read once and each element of the first is tested against it in
		// order, so the result is the earliest match of the first locator.
		List<WebElement> second = findElements(by2, value2);
		for (WebElement element : findElements(by1, value1)) {
			if (second.contains(element))
				return new SgElement(element);
		}
		throw new NoSuchElementException("No element matches " + by1 + "=" + value1 + " and " + by2 + "=" + value2);
	}

	public void click() {
		element.click();
	}

	public void sendKeys(String text) {
		element.sendKeys(text);
	}

	public String getText() {
		return element.getText();
	}

	public Point getLocation() {
		return element.getLocation();
	}

	public Dimension getSize() {
		return element.getSize();
	}

	// Centre of the element's rectangle
	public Point getCenter() {
		Point location = element.getLocation();
		Dimension size = element.getSize();
		// Integer division rounds down: at (10, 20) with size 101x51 the centre is (60, 45).
		return new Point(location.x + size.width / 2, location.y + size.height / 2);
	}
}
