/*
 * Drives the libreOfficeHtml service as cmsuser. A generated docx written under the web root must
 * come back as HTML text plus a saved .html file. A path that climbs out of the web root with ..
 * segments must be answered with code error.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * LibreOffice 预览：LibreOfficeService.convertHtml（application.xml libreOfficeLinuxPath 的 soffice）
 */
public class LibreOfficeServiceTest extends CmsTestSupport {

	@Test
	public void docxUnderTheWebRootComesBackAsHtml() throws Exception {
		login("cmsuser");
		// The System.nanoTime suffix gives each run its own file name, so a file left by an
		// earlier run cannot satisfy the checks.
		String path = "/web/upload/modules/sys/files/convert" + System.nanoTime() + ".docx";
		File docx = webFile(path);
		docx.getParentFile().mkdirs();
		Files.write(docx.toPath(), docx("Hello LibreOffice"));

		Map<String, Object> r = json(ajax(SYS + "libreOfficeHtml", "path", path));
		assertEquals("success", r.get("code"), String.valueOf(r));
		assertTrue(r.get("htmlContent").toString().contains("Hello LibreOffice"), String.valueOf(r));
		String html = r.get("filePath").toString();
		// The returned filePath must sit under the improt/docx folder and end in .html, and the
		// next line requires that file to exist on disk.
		assertTrue(html.startsWith("/web/upload/modules/sys/improt/docx/") && html.endsWith(".html"), html);
		assertTrue(webFile(html).isFile());
	}

	@Test
	public void pathOutsideTheWebRootIsRefused() throws Exception {
		login("cmsuser");
		Map<String, Object> r = json(ajax(SYS + "libreOfficeHtml", "path", "/../../../pom.xml"));
		assertEquals("error", r.get("code"), String.valueOf(r));
		// pom.xml in the working directory must still be a file afterwards, so the refused call
		// did not remove it.
		assertTrue(new File("pom.xml").isFile());
	}
}
