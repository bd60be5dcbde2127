/*
 * Checks that CSV.parse reads a file through charset detection and splits it into rows and fields,
 * and that parsetostring splits a string directly.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CSVTest {
	@TempDir
	Path dir;

	@Test
	void parsesJapaneseFile() throws Exception {
		Path file = Files.write(dir.resolve("in.csv"), "名前,住所\n山田,\"東京,大阪\"\n".getBytes("EUC-JP"));
		assertArrayEquals(new String[][] {{"名前", "住所"}, {"山田", "東京,大阪"}}, new CSV().parse(file.toFile()));
	}

	@Test
	void splitsOnTabsAndPatchesStrayQuotes() {
		CSV csv = new CSV();
		assertArrayEquals(new String[][] {{"a", "b", "c"}, {"d", "e", "f"}}, csv.parsetostring("a\tb\tc\nd\te\tf\n"));
		// A quote inside a quoted field is kept rather than ending the field, so "b"c" becomes
		// b"c.
		assertArrayEquals(new String[][] {{"a", "b\"c", "d"}}, csv.parsetostring("a,\"b\"c\",d\n"));
	}

	@Test
	void givesNullForUnsupportedCharsetOrMissingFile() throws Exception {
		Path file = Files.write(dir.resolve("in.csv"), "名前,住所,年齢\n".getBytes("UTF-16LE"));
		// Both an undetected charset and a missing file make parse return null.
		assertNull(new CSV().parse(file.toFile()));
		assertNull(new CSV().parse(dir.resolve("missing.csv").toFile()));
	}
}
