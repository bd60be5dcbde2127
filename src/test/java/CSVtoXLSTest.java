/*
 * Runs the CSVtoXLS command-line program end to end in a child JVM and reads back the .xls files
 * it writes into a temporary working directory. Each call to run checks the exit code and returns
 * the combined output, which the test compares against the version, usage and option messages.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CSVtoXLSTest {
	@TempDir
	Path dir;

	//CSVtoXLS.main を別の JVM で起動し，終了コードを確かめて出力 (標準出力と標準エラー) を返す．
	private String run(int status, String... args) throws Exception {
		// The child uses the test's own java binary and class path, and its default encoding is
		// forced to UTF-8 so the output read below decodes correctly.
		List<String> cmd = new ArrayList<String>(List.of(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8",
				"-cp", System.getProperty("java.class.path"), "CSVtoXLS"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(status, p.waitFor(), out);
		return out;
	}

	private HSSFSheet sheet(String name) throws Exception {
		return new HSSFWorkbook(Files.newInputStream(dir.resolve(name))).getSheetAt(0);
	}

	@Test
	void convertsAsStartedByUser() throws Exception {
		assertEquals("1.0", run(0, "-version").trim());
		// A single file argument is not enough, so the program must exit with status 1 and print
		// usage.
		assertTrue(run(1, "in.csv").startsWith("usage: java -jar CSVtoXLS.jar [-numeral] csv-file xls-file"));

		String table[][] = {{"名前", "住所", "年齢"}, {"山田", "東京,大阪", "12"}};
		Files.write(dir.resolve("in.csv"), "名前,住所,年齢\r\n山田,\"東京,大阪\",12\r\n".getBytes("Shift_JIS"));
		assertEquals("", run(0, "in.csv", "out.xls"));
		HSSFSheet sheet = sheet("out.xls");
		for(int i=0; i<table.length; i++) {
			for(int j=0; j<table[i].length; j++) {
				assertEquals(table[i][j], sheet.getRow(i).getCell(j).getStringCellValue());
			}
		}

		// An unknown option is reported but is not fatal: conversion still succeeds, and -numeral
		// turns "12" into the number 12 while names stay text.
		assertTrue(run(0, "-x", "-numeral", "in.csv", "num.xls").contains("Invalid option: -x"));
		sheet = sheet("num.xls");
		assertEquals(12, sheet.getRow(1).getCell(2).getNumericCellValue());
		assertEquals("山田", sheet.getRow(1).getCell(0).getStringCellValue());
	}
}
