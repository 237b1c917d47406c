/*
 * Maps a file extension to a MIME type by building a dummy file name and passing it to
 * URLConnection's name-based lookup.
 */
package space.core.apps.sys.utils;

import java.net.URLConnection;

/**
 * MimeType 工具
 */
public class MimeUtils {

	/**
	 * 根据扩展名（如 pdf 或 .pdf）获取 mimeType，无法识别时返回 null
	 * @param extension
	 * @return
	 */
	public static String guessMimeTypeFromExtension(String extension) {
		if (extension == null || extension.length() == 0)
			return null;
		// The leading dot is stripped, so "pdf" and ".pdf" both become "file.pdf".
		if (extension.startsWith("."))
			extension = extension.substring(1);
		return URLConnection.guessContentTypeFromName("file." + extension);
	}
}
