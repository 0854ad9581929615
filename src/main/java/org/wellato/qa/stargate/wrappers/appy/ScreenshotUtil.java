package org.wellato.qa.stargate.wrappers.appy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.logger.SgLog;

/**
 * Takes screenshots of the Driver's session and compares them with their baselines through
 * ImageMagick's compare. Images go under screenshotsRootDirectory/screenshotPrefixFolder, in the
 * folders baseline, actual and diff.
 */
public class ScreenshotUtil {

	// compare prints the metric, with the normalised value in brackets where the metric has one
	private static final Pattern NORMALISED = Pattern.compile("\\(([0-9.eE+-]+)\\)");
	private static final Pattern NUMBER = Pattern.compile("^\\s*([0-9.eE+-]+)");

	/**
	 * Takes a screenshot, cuts the given pixels from each side and, by SgConfig's screenshot mode,
	 * saves it as the baseline, only saves it, or compares it with the baseline.
	 * @throws Exception StargateException when the image differs from its baseline or has none
	 */
	public static void takeScreenshotAndCompare(String imageName, int cropStartX, int cropStartY,
			int cropEndX, int cropEndY) throws Exception {
		SgConfig sgConfig = SgConfig.getInstance();
		BufferedImage screenshot = screenshot(Driver.getInstance().getAppy());
		BufferedImage cropped = screenshot.getSubimage(cropStartX, cropStartY,
				screenshot.getWidth() - cropStartX - cropEndX, screenshot.getHeight() - cropStartY - cropEndY);

		File folder = new File(sgConfig.getScreenshotsRootDirectory(), sgConfig.getScreenshotPrefixFolder());
		String fileName = imageName + sgConfig.getImageExtension();
		File baseline = new File(new File(folder, "baseline"), fileName);
		if (sgConfig.isBaseLineScreenshotMode()) {
			save(cropped, baseline);
			SgLog.info("Baseline saved", baseline.getPath());
			SgLog.logImageToBudha(4, baseline.getPath(), fileName, "Baseline of " + imageName);
			return;
		}
		File actual = new File(new File(folder, "actual"), fileName);
		save(cropped, actual);
		if (sgConfig.getSkipScreenshotMode()) {
			SgLog.info("Screenshot saved without comparison", actual.getPath());
			return;
		}
		if (!baseline.isFile()) {
			SgLog.logImageToBudha(2, actual.getPath(), fileName, "No baseline for " + imageName);
			throw new StargateException("No baseline image found for " + imageName);
		}

		File diff = new File(new File(folder, "diff"), fileName);
		diff.getParentFile().mkdirs();
		double difference = compare(sgConfig, baseline, actual, diff);
		if (difference <= sgConfig.getImageMagickDiffThreshold()) {
			SgLog.info("Screenshot matches its baseline, difference " + difference, actual.getPath());
			SgLog.logImageToBudha(3, actual.getPath(), fileName, "Matches baseline: " + imageName);
			SgLog.logImageToBudha(5, diff.getPath(), fileName, "Difference of " + imageName);
			return;
		}
		SgLog.error("Screenshot differs from its baseline, difference " + difference, diff.getPath());
		SgLog.logImageToBudha(2, actual.getPath(), fileName, "Differs from baseline: " + imageName);
		SgLog.logImageToBudha(1, diff.getPath(), fileName, "Difference of " + imageName);
		throw new StargateException("Screenshot comparison failed for image " + imageName);
	}

	// The session's screen as an image
	static BufferedImage screenshot(WebDriver appy) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(((TakesScreenshot) appy).getScreenshotAs(OutputType.BYTES)));
	}

	private static void save(BufferedImage image, File file) throws Exception {
		file.getParentFile().mkdirs();
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		ImageIO.write(image, extension, file);
	}

	/**
	 * Runs ImageMagick's compare with the configured metric and writes the difference image.
	 * @return The difference, normalised where the metric gives it; infinite when compare fails
	 */
	private static double compare(SgConfig sgConfig, File baseline, File actual, File diff) throws Exception {
		String compare = (sgConfig.getImageMagickLocation() == null) ? "compare"
				: new File(sgConfig.getImageMagickLocation(), "compare").getPath();
		Process process = new ProcessBuilder(compare, "-metric", sgConfig.getImageComparisionMertic(),
				baseline.getPath(), actual.getPath(), diff.getPath()).redirectErrorStream(true).start();
		Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
		String output = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		int exitCode = process.waitFor();
		SgLog.verbose("compare exited with " + exitCode + ": " + output.trim());
		Matcher matcher = NORMALISED.matcher(output);
		if (exitCode < 2 && (matcher.find() || (matcher = NUMBER.matcher(output)).find()))
			return Double.parseDouble(matcher.group(1));
		return Double.POSITIVE_INFINITY;
	}
}
