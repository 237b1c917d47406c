package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.sys.utils.UploadFileUtil;

/**
 * CMS 文件存储（cms_content、/WEB-INF/cms/...）：CMSContentService、CMSContentFilePreviewService、CMSContentFileDownloadService
 */
public class CMSContentServiceTest extends CmsTestSupport {

	private static final byte[] TXT = "content file".getBytes(StandardCharsets.UTF_8);

	private List<Map<String, Object>> files(String contentId) throws Exception {
		return list(json(ajax(SYS + "cmsContentFileList", "contentId", contentId)).get("data"));
	}

	private static Map<String, Object> first(Map<String, Object> upload) {
		Map<String, Object> item = list(upload.get("data")).get(0);
		assertEquals("success", item.get("code"));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) item.get("data");
		return data;
	}

	@Test
	public void fileStoreUploadListRenameRemoveWriteBodyAndPaths() throws Exception {
		login("cmsuser");
		Map<String, Object> up = data(multipart(SYS + "cmsContentUpload", new String[0], "a.txt", TXT));
		String id = up.get("id").toString();
		assertTrue(id.startsWith("9800") && id.length() == 36, id);
		assertEquals(1, query("apps", "select ccid from cms_content where cmsid = :cmsid and ctcode = 10000", "cmsid", id).size());
		Map<String, Object> a = first(up);
		String aId = a.get("id").toString();
		assertEquals("a.txt", a.get("filename"));
		String files = UploadFileUtil.getCMSFilesDirPath(UploadFileUtil.getCMSUploadFilePath(id));
		assertEquals("content file", Files.readString(webFile(files + aId + ".txt").toPath()));

		up = data(multipart(SYS + "cmsContentUpload", new String[] { "contentId", id }, "b.png", png(20, 20)));
		assertEquals(id, up.get("id"));
		Map<String, Object> b = first(up);
		String bId = b.get("id").toString();
		assertEquals("/apps/space/images/cms/image.png", b.get("icon"));
		assertEquals(2, files(id).size());

		assertEquals("success", json(ajax(SYS + "cmsContentFileRename", "contentId", id, "fileId", aId, "name", "renamed")).get("code"));
		assertEquals("success", json(ajax(SYS + "cmsContentFileRemove", "id", id, "fileId", bId)).get("code"));
		List<Map<String, Object>> left = files(id);
		assertEquals(1, left.size());
		assertEquals("renamed", left.get(0).get("fileName"));

		String expected = files.replace("/WEB-INF", "") + bId + ".png";
		assertEquals(expected, json(ajax(b.get("token").toString())).get("path"));
		String page = get(b.get("token").toString()).body();
		assertTrue(page.contains(expected), page);
		String path = files.replace("/WEB-INF", "") + aId + ".txt";
		assertEquals(path, json(ajax(a.get("downloadToken").toString())).get("path"));
		page = get(a.get("downloadToken").toString()).body();
		assertTrue(page.contains("href=\"" + path + "\" download=\"a.txt\""), page);
		assertTrue(get(a.get("token").toString()).body().contains("<iframe src=\"" + path + "\""), "preview");
		assertArrayEquals(TXT, client.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofByteArray()).body());

		String bodyId = UploadFileUtil.getCMSId(9800L);
		assertEquals(0, files(bodyId).size(), "no files yet");
		assertEquals("success", json(ajax(SYS + "cmsContentSave", "id", bodyId, "type", "MANUSCRIPT", "fileContent", "正文内容", "abstractContent", "摘要")).get("code"));
		assertEquals("摘要", query("apps", "select abstract_content from cms_content where cmsid = :cmsid and ctcode = 10200", "cmsid", bodyId).get(0).get("abstract_content"));
		List<Map<String, Object>> body = files(bodyId);
		assertEquals(1, body.size());
		String bodyFiles = UploadFileUtil.getCMSFilesDirPath(UploadFileUtil.getCMSUploadFilePath(bodyId));
		assertEquals("正文内容", Files.readString(webFile(bodyFiles + body.get(0).get("id") + ".txt").toPath()).strip());
	}

	@Test
	public void suffixNotInTheConfigIsRefused() throws Exception {
		login("cmsuser");
		Map<String, Object> r = json(multipart(SYS + "cmsContentUpload", new String[0], "page.jsp", TXT));
		assertEquals("error", r.get("code"));
		assertEquals("不允许上传此类型文件", ((Map<?, ?>) r.get("data")).get("msg"));
	}

	@Test
	public void removingAnUnknownFileFails() throws Exception {
		login("cmsuser");
		String id = data(multipart(SYS + "cmsContentUpload", new String[0], "a.txt", TXT)).get("id").toString();
		Map<String, Object> r = json(ajax(SYS + "cmsContentFileRemove", "id", id, "fileId", "nope"));
		assertEquals("error", r.get("code"));
		assertEquals(1, files(id).size());
	}
}
