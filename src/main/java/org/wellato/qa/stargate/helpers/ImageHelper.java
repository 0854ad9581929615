package org.wellato.qa.stargate.helpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Image conversions used before screenshots are uploaded.
 */
public class ImageHelper {

	/**
	 * Writes a copy of the image at most width pixels wide, keeping its aspect ratio.
	 * @param path Image to scale
	 * @param outPath Where to write the PNG copy; null writes a new temporary file
	 * @param width Largest width of the copy
	 * @return Path of the copy
	 * @throws Exception When the image can't be read or written
	 */
	public static String scaleImageDown(String path, String outPath, int width) throws Exception {
		BufferedImage image = ImageIO.read(new File(path));
		int newWidth = Math.min(width, image.getWidth());
		int newHeight = Math.max(1, image.getHeight() * newWidth / image.getWidth());
		BufferedImage scaled = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, 0, 0, newWidth, newHeight, null);
		graphics.dispose();
		File out = (outPath == null) ? File.createTempFile("sgscaled", ".png") : new File(outPath);
		ImageIO.write(scaled, "png", out);
		return out.getPath();
	}

	/**
	 * Writes a JPG copy of the image beside it.
	 * @param path Image to convert
	 * @return Path of the JPG copy
	 * @throws Exception When the image can't be read or written
	 */
	public static String convertToJPG(String path) throws Exception {
		BufferedImage image = ImageIO.read(new File(path));
		// JPG has no alpha channel, so the image is drawn onto a white background first.
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = rgb.createGraphics();
		graphics.drawImage(image, 0, 0, Color.WHITE, null);
		graphics.dispose();
		File out = new File(path.replaceFirst("\\.[^.\\\\/]*$", "") + ".jpg");
		ImageIO.write(rgb, "jpg", out);
		return out.getPath();
	}
}
