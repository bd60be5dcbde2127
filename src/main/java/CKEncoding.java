import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

//
//    日本語文字コード・テキスト/CSVファイルを読み込んで UTF-8 形式に変換します
//
public class CKEncoding {
	String enc = "";
	String decbody = "";

	String charset[] = { "ISO2022JP", "EUC-JP",    "SJIS", "MS932", "UTF-8",
			"UTF-16", "UTF-16LE", "UTF-16BE", "JIS0201" };

	//unicode code points(UCS-4)
	public static final int UCS4_TAB			=    9;//0x0009;
	public static final int UCS4_NL				=   10;//0x000a;
	public static final int UCS4_CR				=   13;//0x000d;
	public static final int UCS4_SPACE			=   32;//0x0020;
	public static final int UCS4_ASCII_upperbound	=  127;//0x007f;

	/**
	 * Leaves enc null when the file cannot be read, and the string "null" when no candidate
	 * charset matches; callers tell the two apart.
	 */
	public CKEncoding(File file) {
		byte body[] = getByte(file);
		if(body == null) {
			enc = null;
		} else {
			enc = getEncoding(body);
		}
	}

	public CKEncoding(byte[] body) {
		enc = getEncoding(body);
		return;
	}

	public String getEncoding() {
		return enc;
	}
	public String getString() {
		return decbody;
	}

	byte[] getByte(File file) {
		try (FileInputStream fin = new FileInputStream(file.getPath())) {
			byte buffer[] = new byte[8192];
			int rsize = fin.read(buffer);
			if (rsize < 0) {
				return null;
			}
			// Only one chunk of 8192 bytes is examined: the first one, or the first that is not
			// pure ASCII. When it contains a CR or LF, the buffer is cut back to just after the last
			// one, so a multibyte character split at the chunk end does not spoil detection. An
			// empty file makes read return -1, giving null.
			int nsize;
			while (rsize == buffer.length && isAscii(buffer) && (nsize = fin.read(buffer)) > 0) {
				rsize = nsize;
			}
			boolean hasline = false;
			for (int i = 0; i < rsize; i++) {
				if (buffer[i] == UCS4_CR || buffer[i] == UCS4_NL) {
					hasline = true;
					break;
				}
			}
			if (hasline) {
				while (rsize > 0 && buffer[rsize - 1] != UCS4_CR && buffer[rsize - 1] != UCS4_NL){
					rsize--;
				}
			}

			byte body[] = new byte[rsize];
			for (int i = 0; i < rsize; i++) {
				body[i] = buffer[i];
			}
			fin.close();
			return body;
		} catch (FileNotFoundException ex) {
			System.err.println("ファイルが見つからないか使用中です．");
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Compares only the common prefix, so arrays of different length can still count as equal, and
	 * an empty array matches anything.
	 */
	boolean compare_array(byte diff1[], byte diff2[]) {
		int len = diff1.length > diff2.length ? diff2.length : diff1.length;
		int i = 0;
		for(i=0; i<len; i++) {
			if(diff1[i] != diff2[i]) {
				break;
			}
		}
		return (i==len ? true : false);
	}

	//簡略化 isASCII
	public static boolean isEnglish(int c) {
		// 127 is excluded by the strict bound. Bytes passed in from isAscii are signed, so any
		// byte at or above 0x80 is negative and rejected here.
		if (UCS4_SPACE<=c && c<UCS4_ASCII_upperbound) return true;
		// ここまではほぼ確実にテキスト（多くの国で同じ）

		if ( 161 <= c && c <= 563) {
			// U+00A1-U+0233 C1制御以外のラテン文字
			if ( c == 173 || c == 545) return false;
		} else if ( 913 <= c && c <= 1014 ) {
			// U+0391-U+03F6 C1制御以外のギリシャ文字
			if ( c == 930 || c == 975) return false;
		} else if ( 8448 <= c && c <= 8523 ) {
			// U+2100-U+214B C1制御以外の数学・科学記号
			if ( c == 8507 || c == 8508) return false;
		} else if ( 8592 <= c && c <= 8595 ) {
			// U+2190-U+2193 ←↑→↓
			return true;
		} else if ( c == 8658 || c == 8660 ) {
			// U+21D2,  U+21D4 <=>
		} else if ( 8704 <= c && c <= 8959 ) {
			// U+2200-U+22FF 数学記号
		} else {
			return false;
		}
		return true;
	}

	//文字列のすべての文字が isEnglish の範囲内か確認
	public static boolean isEnglish(String s) {
		// Works on UTF-16 units, so a character outside the BMP arrives as two surrogates and
		// fails.
		char []c = s.toCharArray();
		int len = c.length;
		for(int i=0; i<len; i++) {
			if(isEnglish(c[i]) == false) {
				return false;
			}
		}
		return true;
	}

	boolean isAscii(byte body[]) {
		for(int i=0; i<body.length; i++) {
			if( !isEnglish(body[i])  && body[i] != UCS4_NL && body[i] != UCS4_CR && body[i] != UCS4_TAB) {
				return false;
			}
		}
		return true;
	}

	String getEncoding(byte body[]) {
		if(body == null) return "null";
		else if(isAscii(body)) {
			decbody = new String(body);
			return "ASCII";
		}
		//単純なコードが UTF-8 として読めるかを優先して行う
		for(int i=0; i<charset.length;i++) {
			try {
				String str = new String(body);
				byte body2[] = str.getBytes(charset[i]);
				if(compare_array(body, body2) == false) {
					continue;
				}
				ByteBuffer bb = ByteBuffer.wrap(body2);
				// decbody is replaced on every accepted candidate, including JIS0201, whose result
				// is still reported as "null".
				decbody = Charset.forName(charset[i]).decode(bb).toString();
				if(charset[i].equals("JIS0201")) {
					return "null";
				}
				return charset[i];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//常に UTF-8 として読めてしまうので，無理やり読めなかった物を処理する．
		for(int i=0; i<charset.length;i++) {
			try {
				String str = new String(body, charset[i]);
				byte body2[] = str.getBytes(charset[i]);
				if(compare_array(body, body2) == false) {
					continue;
				}
				ByteBuffer bb = ByteBuffer.wrap(body2);
				decbody = Charset.forName(charset[i]).decode(bb).toString();
				if(charset[i].equals("JIS0201")) {
					return "null";
				}
				return charset[i];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "null";
	}
}
