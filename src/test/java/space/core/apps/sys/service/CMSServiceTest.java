package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/**
 * CMS 数据库存储（cms、cms_file）：CMSService 与 CMSFileDataService
 */
public class CMSServiceTest extends CmsTestSupport {

	private static final byte[] TXT = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

	private String newCms() throws Exception {
		return data(ajax(SYS + "cmsSave")).get("idcard").toString();
	}

	private List<Map<String, Object>> files(String idcard) throws Exception {
		return list(data(ajax(SYS + "cmsFileList", "idcard", idcard)).get("cmsFileList"));
	}

	private static Map<String, Object> file(List<Map<String, Object>> files, String type) {
		return files.stream().filter(f -> type.equals(f.get("file_type"))).findFirst().get();
	}

	private HttpResponse<byte[]> bytes(String pathAndQuery, String range) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url(pathAndQuery))).GET();
		if (range != null) {
			b.header("Range", range);
		}
		return client.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	public void databaseStoreUploadListRenameDeleteGetDownloadAndZip() throws Exception {
		login("cmsuser");
		String idcard = newCms();
		Map<String, Object> up = data(multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "pic.png", png(400, 300), "note.txt", TXT));
		assertEquals(2, list(up.get("data")).size());

		List<Map<String, Object>> files = files(idcard);
		assertEquals(2, files.size());
		Map<String, Object> pic = file(files, "png"), note = file(files, "txt");
		String picThumb = pic.get("thumbnail").toString();
		assertTrue(picThumb.startsWith("/web/upload/cms_thumbnail/") && webFile(picThumb).isFile(), picThumb);
		assertEquals("/apps/space/images/cms/txt.png", note.get("thumbnail"));
		assertEquals(200, get(note.get("thumbnail").toString()).statusCode());
		assertTrue(((List<?>) data(ajax(SYS + "cmsFileList", "idcard", idcard)).get("previewModeList")).size() > 0);

		String noteId = note.get("idcard").toString(), picId = pic.get("idcard").toString();
		assertEquals("success", json(ajax(SYS + "cmsFileRename", "idcard", idcard, "fileIdcard", noteId, "fileName", "renamed")).get("code"));
		assertEquals("renamed", file(files(idcard), "txt").get("file_name"));

		String q = "&cmsid=" + idcard + "&cmsfileid=" + noteId;
		HttpResponse<byte[]> part = bytes(SYS + "cmsFileData" + q, "bytes=2-5");
		assertEquals(206, part.statusCode());
		assertEquals("2345", new String(part.body(), StandardCharsets.UTF_8));
		assertEquals("bytes 2-5/16", part.headers().firstValue("Content-Range").get());

		HttpResponse<byte[]> whole = bytes(SYS + "cmsFileDownloadData" + q, null);
		assertEquals(200, whole.statusCode());
		assertArrayEquals(TXT, whole.body());
		assertTrue(whole.headers().firstValue("Content-Disposition").get().contains("renamed.txt"));

		String zipName = json(ajax(SYS + "cmsFilePackage", "cmsid", idcard, "cmsfileid", picId + "," + noteId)).get("data").toString();
		HttpResponse<byte[]> zip = bytes(SYS + "cmsFileDownloadData&type=zip&cmsid=" + idcard + "&cmsfileid=" + zipName, null);
		assertEquals(200, zip.statusCode());
		Set<String> names = new HashSet<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		assertEquals(Set.of("pic.png", "renamed.txt"), names);

		assertEquals("success", json(ajax(SYS + "cmsFileDelete", "idcard", idcard, "cmsFileIdcards", picId)).get("code"));
		files = files(idcard);
		assertEquals(1, files.size());
		assertEquals(noteId, files.get(0).get("idcard"));

		Map<String, Object> refused = json(multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "run.exe", TXT));
		assertEquals("error", refused.get("code"));
		assertEquals("不允许上传此类型文件", ((Map<?, ?>) refused.get("data")).get("msg"));
		assertEquals(1, files(idcard).size());
	}

	/** isOpenOtherUserEdit=false：别人的 CMS 不能上传、改名、删除 */
	@Test
	public void anotherUserCannotEditTheCms() throws Exception {
		login("cmsuser");
		String idcard = newCms();
		multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "mine.txt", TXT);
		String fileId = files(idcard).get(0).get("idcard").toString();

		CMSServiceTest other = new CMSServiceTest();
		other.login("cmsother");
		assertEquals("error", json(other.multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "theirs.txt", TXT)).get("code"));
		assertNotEquals("success", json(other.ajax(SYS + "cmsFileRename", "idcard", idcard, "fileIdcard", fileId, "fileName", "x")).get("code"));
		assertNotEquals("success", json(other.ajax(SYS + "cmsFileDelete", "idcard", idcard, "cmsFileIdcards", fileId)).get("code"));

		List<Map<String, Object>> files = files(idcard);
		assertEquals(1, files.size());
		assertEquals("mine", files.get(0).get("file_name"));
	}

	@Test
	public void renameToANameInUseIsRefused() throws Exception {
		login("cmsuser");
		String idcard = newCms();
		multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "a.txt", TXT, "b.txt", TXT);
		String b = files(idcard).stream().filter(f -> "b".equals(f.get("file_name"))).findFirst().get().get("idcard").toString();
		Map<String, Object> r = json(ajax(SYS + "cmsFileRename", "idcard", idcard, "fileIdcard", b, "fileName", "a"));
		assertEquals("error", r.get("code"));
		assertEquals("文件名已存在！", r.get("msg"));
	}

	/** 压缩包只从 CMS 目录的 zips 下载，文件名带 ../ 的请求得到 404 */
	@Test
	public void zipDownloadStaysInsideTheZipsDirectory() throws Exception {
		login("cmsuser");
		String idcard = newCms();
		multipart(SYS + "cmsUpload", new String[] { "idcard", idcard }, "pack.zip", TXT);
		String random = query("apps", "select cf.random_name from cms_file cf, cms c where cf.cmsid = c.cmsid and c.idcard = :idcard", "idcard", idcard)
				.get(0).get("random_name").toString();
		assertEquals(404, bytes(SYS + "cmsFileDownloadData&type=zip&cmsid=" + idcard + "&cmsfileid=../" + random, null).statusCode());
	}

	@Test
	public void unknownFileGives404() throws Exception {
		login("cmsuser");
		String idcard = newCms();
		assertEquals(404, bytes(SYS + "cmsFileData&cmsid=" + idcard + "&cmsfileid=0", null).statusCode());
	}
}
