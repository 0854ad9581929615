package org.wellato.qa.stargate.wrappers.appy;

import org.openqa.selenium.ContextAware;
import org.openqa.selenium.WebDriver;
import org.wellato.qa.stargate.logger.SgLog;

/**
 * Switches an Appium session between the native app and its web view. A session without contexts
 * is left as it is.
 */
public class SwitchContext {

	public static void switchToNativeContext() {
		switchTo("NATIVE_APP");
	}

	// The first web view of the app
	public static void switchToWebViewContext() {
		switchTo("WEBVIEW");
	}

	private static void switchTo(String contextPrefix) {
		try {
			WebDriver appy = Driver.getInstance().getAppy();
			if (!(appy instanceof ContextAware))
				return;
			ContextAware contextAware = (ContextAware) appy;
			for (String context : contextAware.getContextHandles()) {
				if (context.startsWith(contextPrefix)) {
					contextAware.context(context);
					return;
				}
			}
		} catch (Exception e) {
			SgLog.warn("Could not switch to context " + contextPrefix + ": " + e.getMessage());
		}
	}
}
