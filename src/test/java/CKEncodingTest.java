/*
 * Checks that CKEncoding, built from bytes or from a file, names the charset of Japanese text and
 * decodes it back to the same string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CKEncodingTest {
	static final String TEXT = "名前,住所,年齢\n山田,東京,12\n";

	@Test
	void detectsJapaneseCharsets() throws Exception {
		// Each charset name must come back exactly as written here, so these strings are also the
		// spellings getEncoding returns.
		for(String charset : new String[] {"ISO2022JP", "EUC-JP", "SJIS", "UTF-8"}) {
			CKEncoding enc = new CKEncoding(TEXT.getBytes(charset));
			assertEquals(charset, enc.getEncoding());
			assertEquals(TEXT, enc.getString());
		}
		assertEquals("ASCII", new CKEncoding("a,b\n".getBytes("US-ASCII")).getEncoding());
	}

	@Test
	void tellsUnknownCharsetFromMissingFile(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("in.csv"), TEXT.getBytes("UTF-16LE"));
		// An undetected charset yields the string "null", while a file that cannot be read yields
		// a real null.
		assertEquals("null", new CKEncoding(file.toFile()).getEncoding());
		assertNull(new CKEncoding(dir.resolve("missing.csv").toFile()).getEncoding());
	}

	@Test
	void looksPastPlainAsciiStart(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("in.csv"), "a,b\n".repeat(3000).getBytes("US-ASCII"));
		Files.write(file, TEXT.getBytes("SJIS"), StandardOpenOption.APPEND);
		assertEquals("SJIS", new CKEncoding(file.toFile()).getEncoding());
	}
}
