/*
 * Writes a two-dimensional string table into a new one-sheet .xls workbook, with cell [i][j] at
 * row i, column j and rows of any length. When setNumeral(true) is called first, cells matching
 * NUMERAL_PATTERN are stored as numbers and the rest as text. Errors are printed rather than
 * thrown.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//
// CSV.parse で読み込んだ 2 次元配列を MS-Excel (.xls) ファイルに書き出す．
//
public class XLS {
	boolean numeral = false;

	//数値として読める文字列 (12, -3, 4.5 等)
	static final Pattern NUMERAL_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

	public void setNumeral(boolean numeral) {
		this.numeral = numeral; // true なら数値として読めるセルを数値で書き込む
	}

	//2次元配列の [i][j] を i 行 j 列のセルとして 1 枚のシートに書き出す．
	public void saveXLS(File file, String contents[][]) {
		if(contents == null) {
			return;
		}
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			HSSFSheet sheet = wb.createSheet();
			for(int i=0; i<contents.length; i++) {
				HSSFRow row = sheet.createRow(i);
				for(int j=0; j<contents[i].length; j++) {
					// With the flag on, "-3" becomes -3.0 and "007" becomes 7.0, but "1e3" and
					// ".5" fail the pattern and stay text.
					if(numeral && NUMERAL_PATTERN.matcher(contents[i][j]).matches()) {
						row.createCell(j).setCellValue(Double.parseDouble(contents[i][j]));
					} else {
						row.createCell(j).setCellValue(contents[i][j]);
					}
				}
			}
			try (FileOutputStream fos = new FileOutputStream(file.getPath())) {
				wb.write(fos);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
