package org.wellato.qa.stargate.helpers;

/**
 * Low-level delays in milliseconds, read from sgconfig.properties through SgConfig
 * (VeryShortDelay and ShortDelay, defaults 250 and 500).
 */
public class Constants {

	public static final long SHORT_DELAY;
	public static final long VERY_SHORT_DELAY;

	static {
		try {
			SgConfig sgConfig = SgConfig.getInstance();
			SHORT_DELAY = sgConfig.ShortDelay;
			VERY_SHORT_DELAY = sgConfig.VeryShortDelay;
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}
}
