/*
 * Command-line entry point that reads one CSV file through CSV, with comma as the only separator
 * candidate, and passes the rows and the target file to XLS.saveXLS before exiting.
 */
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * CSVtoXLS is a java library to offer a procedure to convert CSV(Comma Separated Values) file
 * to MS-Excel file.
 *
 * @see CSV
 * @see XLS
 */

public class CSVtoXLS {
  static final String CSVtoXLS_dist_DIR = "http://downloads.example/dist/Java/CSVtoXLS";

  static final String CSVtoXLS_dist_URL = CSVtoXLS_dist_DIR + "/CSVtoXLS.jar";

  static final String CSVtoXLS_dist_VER = CSVtoXLS_dist_DIR + "/CSVtoXLS.version";

  static final double CSVtoXLS_VERSION = 1.0;

  private static void usage_and_exit() {
    System.err.println("usage: java -jar CSVtoXLS.jar [-numeral] csv-file xls-file");
    System.exit(1);
  }

  @SuppressWarnings("resource")
  public static void main(String[] args) throws Exception {
    try {
      // Both streams are switched to UTF-8, so the Japanese messages printed by CSV and CKEncoding
      // are written in that encoding.
      System.setOut(new PrintStream(System.out, true, "UTF-8"));
      System.setErr(new PrintStream(System.err, true, "UTF-8"));
    } catch (UnsupportedEncodingException ex) {
      System.err.println(ex);
    }
    if (0 < args.length) {
      // -version is honoured only as the first argument; in any later position it falls into the
      // invalid-option branch.
      if (args[0].equals("-version")) {
        System.out.println(Double.toString(CSVtoXLS_VERSION));
        System.exit(0);
      }
    }

    File src = null;
    File dst = null;
    boolean numeral = false;
    for (String arg : args) {
      if (arg.startsWith("-")) {
        if ("-numeral".equals(arg)) {
           // Each -numeral flips the flag, so giving it twice leaves it off.
           numeral = !numeral;
        } else {
          // Unknown options are reported but do not stop the run.
          System.err.println("Invalid option: " + arg);
        }
      } else if (src == null) {
        src = new File(arg);
      } else if (dst == null) {
        // A third or later plain argument is ignored.
        dst = new File(arg);
      }
    }

    if (dst == null) {
      usage_and_exit();
    }

    CSV csv = new CSV();
    XLS xls = new XLS();

    // With comma as the only candidate, get_splitter can only return a comma, so semicolon- or
    // tab-separated files are split on commas.
    csv.set_splitter(",");
    xls.setNumeral(numeral);

    // parse returns null for an unreadable or empty file or an unsupported encoding, and that null
    // is passed straight to saveXLS.
    xls.saveXLS(dst, csv.parse(src));
    System.exit(0);
  }
}
