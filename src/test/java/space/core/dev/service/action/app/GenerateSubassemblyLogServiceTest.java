/*
 * Stores two snapshots for a generated ctccid through devAppSnapshotAdd and reads them back three
 * ways: by list, by content id, and as the latest content. It checks the image file written to
 * disk and that another type sees no rows. A snapshot sent without an image is answered with error
 * and stores no row. The @AfterEach delete, keyed by the same ctccid, removes the rows each test
 * wrote.
 */
package space.core.dev.service.action.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Component snapshots (core_generate_subassembly_log) of one table description id. */
class GenerateSubassemblyLogServiceTest extends AppToolsSession {

	/**
	 * For a non-negative nanoTime this is 900000000 plus a value below 100000000, giving a
	 * nine-digit id. It holds only digits, so it can be concatenated unquoted into the cleanup
	 * SQL.
	 */
	private final String ctccid = String.valueOf(900000000L + System.nanoTime() % 100000000L);

	@AfterEach
	void clean() throws Exception {
		sql("base", "delete from core_generate_subassembly_log where ctccid = " + ctccid);
	}

	/**
	 * Produces a blank RGB image of the given size as a PNG data URL, the form the snapshoot
	 * parameter takes.
	 */
	private static String png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}

	@Test
	void snapshots() throws Exception {
		login();
		assertEquals("success", json("devAppSnapshotAdd", "ctccid", ctccid, "type", "list", "content", "<div>v1</div>", "snapshoot", png(200, 100)).get("code").getAsString());
		// With the pause, the two rows get different create_time seconds. The list is then
		// expected newest first, which makes index 1 the v1 row.
		Thread.sleep(1100); // create_time has seconds; the newest row is the last one added
		assertEquals("success", json("devAppSnapshotAdd", "ctccid", ctccid, "type", "list", "content", "<div>v2</div>", "snapshoot", png(200, 100)).get("code").getAsString());

		JsonArray list = json("devAppSnapshotList", "type", "list", "ctccid", ctccid).getAsJsonArray("data");
		assertEquals(2, list.size());
		JsonObject older = list.get(1).getAsJsonObject();
		assertEquals("开发者", older.get("kfz").getAsString());
		String path = older.get("snapshoot").getAsString();
		// The stored path is relative to the web root, so it is resolved under src/main/webapp.
		// Both image files are deleted in finally because the row cleanup does not touch files.
		File img = new File("src/main/webapp" + path);
		try {
			// The stored file is a .jpg with a twelve-character word name, in an eight-digit
			// folder under the images upload path, even though a PNG was sent.
			assertTrue(path.matches("/main/dev/upload/data/images/+\\d{8}/\\w{12}\\.jpg"), path);
			// A 200-pixel-wide upload comes back 160 wide: 200 × 0.8 = 160.
			assertEquals(160, ImageIO.read(img).getWidth(), "scaled to 0.8");
		} finally {
			img.delete();
			new File("src/main/webapp" + list.get(0).getAsJsonObject().get("snapshoot").getAsString()).delete();
		}

		assertEquals("<div>v1</div>", json("devAppSnapshotContent", "id", older.get("cgslogid").getAsString()).get("data").getAsString());
		assertEquals("<div>v2</div>", json("devAppSnapshotLastContent", "type", "list", "ctccid", ctccid).getAsJsonObject("data").get("content").getAsString());
		assertEquals(0, json("devAppSnapshotList", "type", "form", "ctccid", ctccid).getAsJsonArray("data").size(), "other type");
	}

	@Test
	void snapshotWithoutImageIsNotSaved() throws Exception {
		login();
		assertEquals("error", json("devAppSnapshotAdd", "ctccid", ctccid, "type", "list", "content", "<div/>").get("code").getAsString());
		assertEquals(0, json("devAppSnapshotList", "type", "list", "ctccid", ctccid).getAsJsonArray("data").size());
	}
}
