/*
 * Holds the platform separators, fixed file names and a helper that makes a string usable as a
 * file name.
 */
package tfsearch.tool;

public class Constant {
	
	public static final String newline = System.getProperty("line.separator");
	public static final String fsep = System.getProperty("file.separator");
		
	public static final String tmpfile = "seq.tmp";
	public static final String outfile = "TFSearch.txt";
	public static final String logfile = "tfsearch.log";
	public static final String seq = "seq";
	
	/**
	 * Replaces space and each of \ / : * ? " < > | with an underscore, so "a b/c" becomes "a_b_c".
	 */
	public static String replaceChar(String tmp) {
		String tr = tmp;
		tr = tr.replace(' ', '_');
		tr = tr.replace('\\', '_');
		tr = tr.replace('/', '_');
		tr = tr.replace(':', '_');
		tr = tr.replace('*', '_');
		tr = tr.replace('?', '_');
		tr = tr.replace('"', '_');
		tr = tr.replace('<', '_');
		tr = tr.replace('>', '_');
		tr = tr.replace('|', '_');
		
		return tr;
	}

}
