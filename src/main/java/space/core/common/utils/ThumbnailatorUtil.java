/*
 * Shrinks or re-encodes image files with Thumbnailator, mostly overwriting the source file in
 * place.
 */
package space.core.common.utils;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

public class ThumbnailatorUtil {

	public static void compress(File file, float scale) throws IOException {
		// The float is passed as output quality to the three-argument File overload, so width and
		// height stay unchanged.
		compress(file, file, scale);
	}

	public static void compress(File file) throws IOException {
		compress(file, file, 0.9F);
	}

	public static void compressSmall(File file) throws IOException {
		compress(file, file, 0.5F);
	}

	public static void compressSmall(File file, int width, int height) throws IOException {
		// Stretches the image to exactly width by height at quality 0.5, ignoring the aspect
		// ratio, and overwrites the file.
		compress(file, file, 0.5F, width, height);
	}

	/**
	 * 按比例缩放并压缩质量，覆盖原文件
	 * @param file
	 * @throws IOException
	 */
	public static void compress(File file, float scale, float outputQuality) throws IOException {
		// Scale multiplies both sides before quality is applied; for example, 0.5 turns 800x600
		// into 400x300.
		Thumbnails.of(file).scale(scale).outputQuality(outputQuality).toFile(file);
	}

	/**
	 * 质量压缩，高宽不变
	 */
	public static void compress(File fromFile, File toFile, float outputQuality) throws IOException {
		Thumbnails.of(fromFile).scale(1).outputQuality(outputQuality).toFile(toFile);
	}

	/**
	 * 按指定宽高压缩，不保持原图宽高比
	 * @param fromFile
	 * @param toFile
	 * @param outputQuality
	 * @throws IOException
	 */
	public static void compress(File fromFile, File toFile, float outputQuality, int width, int height)
			throws IOException {
		Thumbnails.of(fromFile).size(width, height).keepAspectRatio(false).outputQuality(outputQuality).toFile(toFile);
	}

	/**
	 * 将原图片压缩到高360px，宽按原图比例生成
	 * 
	 * @param fromFile
	 * @param toFile
	 * @throws IOException
	 */
	public static void compress(File fromFile, File toFile) throws IOException {
		// For example, a 1200x720 image becomes 600x360 at quality 0.8.
		Thumbnails.of(fromFile).height(360).keepAspectRatio(true).outputQuality(0.8).toFile(toFile);
	}

	public static boolean isImage(File file) throws IOException {
		// ImageIO.read decodes the whole file. It returns null when no installed reader recognises
		// the format, and throws IOException when the file cannot be read.
		if (ImageIO.read(file) != null) {
			return true;
		} else {
			return false;
		}
	}
}
