/*
 * Tests comparing the files of this instance with those of a target host. Before all tests a
 * second JVM runs this class's main from a temp directory holding a copy of WEB-INF and its own
 * diffprobe folder, and the test waits for the port it prints. The two diffprobe folders share one
 * equal file, one differing file and one file found only on each side. After all tests the process
 * is stopped and both folders are deleted, while a second test calls the signed query directly.
 */
package space.core.dev.service.action.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import space.core.common.utils.SignatureUtil;

/**
 * File comparison against a target host: a second instance of the program, started in its own JVM on a
 * copy of the web root whose folder /diffprobe/ differs from this one's.
 */
class DiffFileServiceTest extends AppToolsSession {

	/**
	 * LOCAL lies inside the real web root; startTargetHost creates it and stopTargetHost removes
	 * it.
	 */
	private static final Path LOCAL = Paths.get("src/main/webapp/diffprobe");
	private static Path remoteRoot;
	private static Process remote;
	private static String remoteHost;

	/** Started as the target host: runs the program from the current directory and prints its port. */
	public static void main(String[] args) throws Exception {
		// The parent polls the log for this line; joining the current thread blocks forever, so
		// the JVM keeps serving until it is destroyed.
		System.out.println("TARGET_PORT " + port());
		Thread.currentThread().join();
	}

	private static void write(Path dir, String name, String text) throws Exception {
		Files.createDirectories(dir);
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(Path dir) throws Exception {
		if (Files.exists(dir)) {
			try (Stream<Path> s = Files.walk(dir)) {
				// Reverse order deletes children before their parents, since a directory must be
				// empty to be deleted.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@BeforeAll
	static void startTargetHost() throws Exception {
		remoteRoot = Files.createTempDirectory("diff-target");
		Path webRoot = remoteRoot.resolve("src/main/webapp");
		// Only WEB-INF is copied, each path made relative to src/main/webapp and placed under the
		// temp root, so the same relative layout holds from the new working directory.
		try (Stream<Path> s = Files.walk(Paths.get("src/main/webapp/WEB-INF"))) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path to = webRoot.resolve(Paths.get("src/main/webapp").relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		write(LOCAL, "same.txt", "same");
		write(LOCAL, "changed.txt", "local");
		write(LOCAL, "local-only.txt", "x");
		write(webRoot.resolve("diffprobe"), "same.txt", "same");
		write(webRoot.resolve("diffprobe"), "changed.txt", "remote");
		write(webRoot.resolve("diffprobe"), "remote-only.txt", "x");

		File log = remoteRoot.resolve("out.log").toFile();
		// Same java executable and class path; the working directory is the temp root, so the
		// relative web root of the child is the copy, and its output and errors go to out.log.
		remote = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), DiffFileServiceTest.class.getName())
				.directory(remoteRoot.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		Pattern p = Pattern.compile("TARGET_PORT (\\d+)");
		// Polls up to 600 times at 200 ms, about two minutes, rereading the whole log and stopping
		// early if the child dies.
		for (int i = 0; i < 600 && remote.isAlive(); i++) {
			Matcher m = p.matcher(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
			if (m.find()) {
				remoteHost = "http://127.0.0.1:" + m.group(1);
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("target host did not start, see " + log);
	}

	@AfterAll
	static void stopTargetHost() throws Exception {
		// remote is null when the process could not be started.
		if (remote != null) {
			remote.destroy();
			remote.waitFor();
		}
		delete(LOCAL);
		delete(remoteRoot);
	}

	private static Map<String, String> names(JsonObject diff, String list) {
		Map<String, String> m = new HashMap<>();
		// Maps each relativePath to its md5; the tests compare only the keys, each list holding
		// one file, so HashMap order doesn't matter.
		diff.getAsJsonArray(list).forEach(e -> m.put(e.getAsJsonObject().get("relativePath").getAsString(), e.getAsJsonObject().get("md5").getAsString()));
		return m;
	}

	@Test
	void diffAgainstTargetHost() throws Exception {
		login();
		JsonObject diff = json("devAppDiff_File", "targetHost", remoteHost, "catalogs", "/diffprobe/", "filterNames", "*");
		assertEquals("success", diff.get("code").getAsString(), diff.toString());
		// same.txt appears in none of the three lists.
		assertEquals("[/diffprobe/changed.txt]", names(diff, "diffFileList").keySet().toString());
		assertEquals("[/diffprobe/local-only.txt]", names(diff, "noneFileList").keySet().toString());
		assertEquals("[/diffprobe/remote-only.txt]", names(diff, "unnecessaryFileList").keySet().toString());
	}

	@Test
	void targetHostRefusesBadSignature() throws Exception {
		// The signed map holds every query parameter except sign, with the values exactly as they
		// are sent.
		Map<String, String> sign = new HashMap<>();
		sign.put("action", "devAppDiff_File_Query");
		sign.put("catalogs", "/diffprobe/");
		sign.put("filterNames", "*");
		sign.put("nonce", "abc");
		String query = "/devService?action=devAppDiff_File_Query&catalogs=/diffprobe/&filterNames=*&nonce=abc";

		sign.put("timestamp", String.valueOf(System.currentTimeMillis()));
		String good = SignatureUtil.generateMD5Signature(sign, "space-dev-update-token");
		// The query goes to this instance, so the signature check is tested without the second
		// JVM.
		assertTrue(get(query + "&timestamp=" + sign.get("timestamp") + "&sign=" + good).body().contains("\"code\":\"success\""));
		// The first hex digit is changed (0 becomes 1, anything else becomes 0), so the sign
		// always differs in one place.
		assertEquals("{\"code\":\"error\",\"msg\":\"验签失败\"}", get(query + "&timestamp=" + sign.get("timestamp") + "&sign=" + (good.startsWith("0") ? "1" : "0") + good.substring(1)).body());

		// a correct sign over a timestamp older than five minutes
		sign.put("timestamp", String.valueOf(System.currentTimeMillis() - 7 * 60000));
		String old = SignatureUtil.generateMD5Signature(sign, "space-dev-update-token");
		// Seven minutes lies outside the allowed window, so the correctly signed request gets the
		// same refusal as a wrong sign.
		assertEquals("{\"code\":\"error\",\"msg\":\"验签失败\"}", get(query + "&timestamp=" + sign.get("timestamp") + "&sign=" + old).body());
	}
}
