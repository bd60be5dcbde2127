/*
 * Calls XLS.saveXLS directly and reads the written file back to check cell types, ragged rows, and
 * that bad input neither writes a file nor throws.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XLSTest {
	@TempDir
	Path dir;

	@Test
	void keepsTextWithNumeralOff() throws Exception {
		File file = dir.resolve("out.xls").toFile();
		new XLS().saveXLS(file, new String[][] {{"007", "山田"}, {"x"}});
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
		assertEquals("007", sheet.getRow(0).getCell(0).getStringCellValue());
		// The second row holds one cell, so its last cell number is 1, because each row keeps its
		// own length.
		assertEquals(1, sheet.getRow(1).getLastCellNum());
	}

	@Test
	void writesNoFileWithoutTable() {
		File file = dir.resolve("out.xls").toFile();
		new XLS().saveXLS(file, null);
		assertFalse(file.exists());
		new XLS().saveXLS(dir.toFile(), new String[][] {{"a"}}); // 書き込めない出力先は例外を投げず報告する
	}
}
