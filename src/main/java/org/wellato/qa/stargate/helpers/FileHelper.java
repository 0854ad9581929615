package org.wellato.qa.stargate.helpers;

import java.io.File;

/**
 * Small file utilities used by the logger.
 */
public class FileHelper {

	/**
	 * Deletes the file, quietly when it does not exist or can't be deleted.
	 * @param path Full path of the file
	 */
	public static void tryDelete(String path) {
		try {
			new File(path).delete();
		} catch (Exception e) {
			// Nothing to do: the file stays where it is.
		}
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}
}
