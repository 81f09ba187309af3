/*
 * Removes the first two angle-bracket tags from a string, keeping the text before, between and
 * after them.
 */
package tfsearch.parser;

public class TFNameParser {
	
	public static String parseName(String TFString) {
		
		TFString.trim();
		
		int lb1, lb2,rb1,rb2;
		lb1 = TFString.indexOf("<");
		rb1 = TFString.indexOf(">",lb1);
		lb2 = TFString.indexOf("<",rb1);
		rb2 = TFString.indexOf(">",lb2);
		
		String name = TFString.substring(0,lb1) +
				TFString.substring(rb1+1,lb2) + TFString.substring(rb2+1);
		
		return name;
		
	}

}
