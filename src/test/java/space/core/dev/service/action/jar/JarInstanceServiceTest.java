/*
 * Calls devAppJar for the base database. It checks that entity sources are written under
 * src/main/webapp/pojo/base/java/src/<package>/pojo, that the page carries the unsupported-system
 * message, and that no jar is produced. A jarName containing ../ gets an error page and nothing is
 * written. The whole pojo tree is removed bottom-up after each test.
 */
package space.core.dev.service.action.jar;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

/**
 * Entity-bean jar from a database (BuildFile): the bean sources are generated, then ConsoleJavac, which
 * knows only macOS and Windows shells, stops on this machine with its own message.
 */
class JarInstanceServiceTest extends DevSession {

	private static final Path POJO = Paths.get("src/main/webapp/pojo");

	@AfterEach
	void clean() throws Exception {
		if (Files.exists(POJO)) {
			try (Stream<Path> s = Files.walk(POJO)) {
				// Reverse order puts children before their parents, so each directory is already
				// empty when File.delete reaches it.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	void beanSourcesFromDatabase() throws Exception {
		login();
		// With an empty javaSuffix, table core_mk becomes class CoreMk with no suffix.
		String page = action("devAppJar", "jarName", "jarprobe", "packageName", "jarprobe", "javaSuffix", "", "dbName", "base").body();
		String bean = new String(Files.readAllBytes(POJO.resolve("base/java/src/jarprobe/pojo/CoreMk.java")), "UTF-8");
		assertTrue(bean.contains("package jarprobe.pojo;") && bean.contains("setDbTableName(\"core_mk\")"), bean);
		assertTrue(page.contains("fail 不支持此系统"), page);
		assertFalse(Files.exists(POJO.resolve("jar/jarprobe.pojo.jar")));
	}

	@Test
	void jarOutsidePojoFolderIsRefused() throws Exception {
		login();
		String page = action("devAppJar", "jarName", "../../jarprobe", "packageName", "jarprobe", "javaSuffix", "", "dbName", "base").body();
		assertTrue(page.contains("class=\"error\""), page);
		// Neither the source tree nor a jar two levels above pojo exists, so the name was refused
		// before any file was written.
		assertFalse(Files.exists(POJO.resolve("base")));
		assertFalse(Files.exists(Paths.get("src/main/webapp/jarprobe.pojo.jar")));
	}
}
