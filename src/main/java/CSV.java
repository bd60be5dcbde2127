/*
 * Reads a delimited text file into a two-dimensional string array. parse detects the file's
 * character encoding with CKEncoding and reads the file as text with every line ending turned into
 * LF. It then guesses the separator, patches unbalanced double quotes and hands the text to
 * parsetostring. parsetostring detects the separator again, turns tabs into commas, repairs quotes
 * once more and parses the text with Apache Commons CSV in Excel format. SPLIT_PATTERN holds the
 * candidate separators that both steps use.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

//
// Microsoft Excel 及び，OpenOffice Calc. に対応した文字コード検知と CSV 読み込みを行う．
//
public class CSV {
	/**
	 * Each character is one separator candidate; by default these are tab, comma, semicolon, colon
	 * and pipe.
	 */
	String SPLIT_PATTERN	= "\t,;:|";

	public void set_splitter(String s_pattern) {
		SPLIT_PATTERN = s_pattern; // 被る可能性はあるが、. 等の一部の文字をチェック対象から外す
	}

	/**
	 * Picks the candidate with the most occurrences in str, and the earliest in s_pattern on a
	 * tie. For "a;b;c\nd;e;f\n", ';' occurs 4 times against 2 newlines, so ';' is returned.
	 */
	char get_splitter(String s_pattern, String str) {
		int maxmatch = 0;
		char retsp = ',';
		int nlf = 0;
		for(int i=0; i<str.length(); i++) {
			if(str.charAt(i) == '\n') {
				nlf++;
			}
		}
		for(int i=0; i<s_pattern.length(); i++) {
			Pattern pattern = Pattern.compile("[" + s_pattern.charAt(i) + "]");
			Matcher matcher = pattern.matcher(str);
			int match = 0;
			while(matcher.find()) {
				match++;
			}
			if(match > maxmatch) {
				maxmatch = match;
				retsp = s_pattern.charAt(i);
			}
		}
		// The winner must appear more than once and more often than there are newlines; otherwise
		// comma is the fallback, so the single line "a|b" yields ','.
		if(maxmatch > 1 && maxmatch > nlf) {
			return retsp;
		}
		return ',';
	}

	/**
	 * True when the count of double quotes is even; this is the only balance check made.
	 */
	private boolean checkCSVfmt(String body) {
		int ndq = 0;
		for(int i=0; i<body.length(); i++) {
			if(body.charAt(i) == '"') {
				ndq++;
			}
		}
		if((ndq % 2) == 0) {
			return true;
		}
		return false;
	}

	private String reviseCSVfmt(String body, char sp) {
		//" の処理 (連続している場合は無視する)
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<body.length(); i++) {
			sb.append(body.charAt(i));
			// A quote inside a field is doubled when it is not next to a separator, a newline or
			// another quote and not at either end of the text, so a,b"c,d becomes a,b""c,d.
			if(i > 0 && body.charAt(i) == '"' &&
				!(i > 0 && body.charAt(i-1) == sp) &&
				!(i > 0 && body.charAt(i-1) == '"') &&
				!(i > 0 && body.charAt(i-1) == '\n') &&
				!(i < body.length()-1 && body.charAt(i+1) == '"') &&
				!(i < body.length()-1 && body.charAt(i+1) == '\n') &&
				!(i < body.length()-1 && body.charAt(i+1) == sp) &&
				!(i == body.length()-1)) {
				sb.append("\"");
			}
		}
		if(checkCSVfmt(sb.toString()) == true) {
			return sb.toString();
		}
		// If the quotes are still odd, each field is rebalanced on its own: "abc gains a closing
		// quote and abc" gains an opening one.
		String str = sb.toString();
		sb = new StringBuilder();

		String lines[] = str.split("\\Q\n");
		for(int i=0; i<lines.length; i++) {
			String ss[] = lines[i].split("\\Q" + sp);
			for(int ii=0; ii<ss.length; ii++) {
				if(ss[ii].startsWith("\"")) {
					//"で始まっている
					sb.append(ss[ii]);
					if(!ss[ii].endsWith("\"")) {//"で終わっていない
						sb.append("\"");
					}
				} else {
					if(ss[ii].endsWith("\"")) {//"で終わってる
						sb.append("\"");
					}
					sb.append(ss[ii]);
				}
				// A separator follows every field, the last included, so each rebuilt line ends
				// with a trailing separator.
				sb.append(sp);
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	//CSVファイルを2次元配列に読み込んで帰す．
	public String[][] parse(File file) {
		String body = null;
		StringBuilder sb = new StringBuilder();
		CKEncoding enc = new CKEncoding(file);
		// A null encoding means the file could not be read or was empty; the string "null" means
		// no listed charset matched.
		if(enc.getEncoding() == null) {
			return null;
		}
		if(enc.getEncoding().equals("null")) {
			System.err.println("文字コードが対応していません\r\nEUC/SJIS/UTF-8等 に変換して下さい．");
			return null;
		}

		try (FileInputStream fis = new FileInputStream(file.getPath())) {
			InputStreamReader isr = new InputStreamReader(fis, enc.getEncoding());
			BufferedReader br = new BufferedReader(isr);
			String str;
			// readLine strips CR, LF and CRLF, so each line is stored ending in LF alone.
			while ((str = br.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
			br.close();
			isr.close();
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		body = sb.toString();
		char sp = get_splitter(SPLIT_PATTERN, body);
		//CSVの " の前後に , がないと csv-parsers に読めないのでごまかす
		body = reviseCSVfmt(body, sp);
		return parsetostring(body);
	}

	public String[][] parsetostring(String body) {
		if(body == null || body.equals("")) {
			return null;
		}
		// contents stays null when parsing throws, because it is assigned only after every record
		// has been read.
		String contents[][] = null;
		try {
			char sp = get_splitter(SPLIT_PATTERN, body);
			// A tab separator is converted to ','; any other detected character is the delimiter.
			if(sp == '\t') {
				// Every tab becomes a comma, including any tab inside a quoted field.
				body = body.replaceAll("\\Q\t", ","); //タブを , に置き換えて対応
				sp = ',';
			}
			body = body.replaceAll("\\Q\015\012", "\n");//CR LF を LF に統一
			body = body.replaceAll("\\Q\015", "\n");    //CR を LF に統一
			body = reviseCSVfmt(body, sp); // " の前後に , がないと csv-parsers に読めないのでごまかす

			ArrayList<String[]> list = new ArrayList<String[]>();
			// Each record becomes one row array, and rows keep their own field counts, so the
			// result can be ragged.
			try (CSVParser csvp = new CSVParser(new StringReader(body),
					CSVFormat.EXCEL.builder().setDelimiter(sp).get())) {
				for (CSVRecord rec : csvp) {
					ArrayList<String> row = new ArrayList<String>();
					for (String v : rec) {
						row.add(v);
					}
					list.add(row.toArray(new String[] {}));
				}
			}
			contents = list.toArray(new String[][] {});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return contents;
	}
}
