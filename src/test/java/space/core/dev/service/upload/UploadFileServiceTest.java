/*
 * Posts files to the developer uploadFile action as a logged-in developer, with the multipart body
 * written by hand. A .txt upload must be stored under the webapp with its content intact. Names
 * ending in .jsp or .xsp must be refused with code "1".
 */
package space.core.dev.service.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import space.core.dev.DevSession;

class UploadFileServiceTest extends DevSession {

	/** Posts a text field and one file as multipart/form-data to uploadFile and returns the JSON answer. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> upload(String fileName, String content) throws Exception {
		// Boundary b0 must match the Content-Type header: a text part "note" comes first, then the
		// file part, each framed by CRLF and closed with --b0--.
		String body = "--b0\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nx\r\n"
				+ "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--b0--\r\n";
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url("/devService?action=uploadFile&fileType=file")))
				.header("Content-Type", "multipart/form-data; boundary=b0").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
		// Gson into a raw Map keeps JSON strings as strings, so code is compared with "0" and "1",
		// not numbers.
		return new Gson().fromJson(r.body(), Map.class);
	}

	@Test
	void uploadFile() throws Exception {
		login();
		Map<String, Object> ok = upload("a.txt", "hello");
		assertEquals("0", ok.get("code"));
		String src = (String) ((Map<String, Object>) ok.get("data")).get("src");
		assertTrue(src.startsWith("/main/dev/upload/data/file/") && src.endsWith(".txt"), src);
		// src is a path under the webapp root, so prefixing src/main/webapp finds the stored file
		// from the working directory, and finally removes it even if the content check fails.
		File f = new File("src/main/webapp" + src);
		try {
			assertEquals("hello", Files.readString(f.toPath()));
		} finally {
			f.delete();
		}
	}

	@Test
	void jspIsRefused() throws Exception {
		login();
		// A refused upload answers code "1" with a message naming jsp.
		Map<String, Object> r = upload("a.jsp", "<% %>");
		assertEquals("1", r.get("code"));
		assertTrue(((String) r.get("msg")).contains("jsp"));
		// Jetty runs *.xsp as a JSP too
		assertEquals("1", upload("a.xsp", "<% %>").get("code"));
	}
}
