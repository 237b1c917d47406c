/*
 * Posts multipart uploads to the sys upload service as cmsuser. A text file must land under the
 * module's files folder with identical bytes and be served over HTTP. A .jsp file must be rejected
 * with 不允许上传此类型文件.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 通用上传：UploadService.ajaxUpload（模块 sys 的上传目录 /web/upload/modules/sys/files/）
 */
public class UploadServiceTest extends CmsTestSupport {

	@Test
	public void fileLandsUnderTheModuleUploadFolder() throws Exception {
		login("cmsuser");
		byte[] text = "upload me".getBytes(StandardCharsets.UTF_8);
		// No form fields are sent, only the file. Its name contains a space, yet the stored path
		// must still end in .txt.
		Map<String, Object> r = json(multipart(SYS + "upload", new String[0], "my notes.txt", text));
		assertEquals("success", r.get("code"), String.valueOf(r));
		// data is a list with one result per uploaded file, and its msg holds the stored web path.
		Map<String, Object> item = list(r.get("data")).get(0);
		assertEquals("success", item.get("code"));
		String path = item.get("msg").toString();
		assertTrue(path.startsWith("/web/upload/modules/sys/files/") && path.endsWith(".txt"), path);
		assertArrayEquals(text, Files.readAllBytes(webFile(path).toPath()));
		// The stored path is also fetched through the web server and must answer 200.
		assertEquals(200, get(path).statusCode());
	}

	@Test
	public void jspIsRefused() throws Exception {
		login("cmsuser");
		Map<String, Object> r = json(multipart(SYS + "upload", new String[0], "shell.jsp", "<% %>".getBytes(StandardCharsets.UTF_8)));
		// The rejection is checked on the code and message alone, since the file is refused by its
		// type.
		assertEquals("fail", r.get("code"));
		assertEquals("不允许上传此类型文件", r.get("msg"));
	}
}
