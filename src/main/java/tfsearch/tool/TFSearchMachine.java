/*
 * Sends one sequence to a search web service, counts the hits in the reply and saves the raw reply
 * as an HTML file. work builds the request from the sequence, taxonomy and threshold, then reads
 * the reply line by line. It passes each line before the first one containing "/pre" to parseTF,
 * and writes all lines to folder/name_TFsearch.html. parseTF keeps linked lines whose strand
 * marker suits dir and counts each extracted name in tf_c, which work resets and returns.
 */
package tfsearch.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import tfsearch.gui.EZ_TFSearch;
import tfsearch.parser.TFNameParser;

public class TFSearchMachine {
	
	protected String name;
	protected String seq;
	protected String folder;	
	protected String org;
	protected String dir;	
	protected int th;
	
	/**
	 * Maps each hit name to an Integer count; it is shared by work and parseTF and replaced at the
	 * start of every work call.
	 */
	protected Hashtable tf_c;
	String newline;
	String fsep;
	
	public TFSearchMachine(String _name, String _seq, String _folder, String _org, int _th, String _dir) {
		tf_c = new Hashtable();
		
		newline = Constant.newline;
		fsep = Constant.fsep;
		
		name = _name;
		seq = _seq;
		folder = _folder;
		org = _org;
		th = _th;
		dir = _dir;
		
	}
	
	public Hashtable work() throws Exception {
		
		tf_c = new Hashtable();
		
    	String inputLine;
		// The tfsearch.url system property can override the base address; the query parameters are
		// appended as they are.
		String urlString = System.getProperty("tfsearch.url", "http://mbs.cbrc.jp/htbin/nph-tfsearch") + "?" +
				"label=&seq=" + seq + "&taxonomy=" +
						org + "&threshold=" + th;
		
		URL url;
		
            url = new URL(urlString.trim());

	        BufferedReader in_buf = new BufferedReader(
	       new InputStreamReader(url.openStream()));
	        
	        StringBuffer sbuf = new StringBuffer();
	        boolean end = false;
	        
	        try {
	        while ((inputLine = in_buf.readLine()) != null) {
	        	
	        	sbuf.append(inputLine).append(newline);
	        	
	        	// Once a line contains /pre, end stays true, so that line and all later lines are
	        	// saved but not parsed.
	        	int left = inputLine.toLowerCase().indexOf("/pre");
				if (left != -1) {
					
					end = true;		
					
				}
	        	
				if (!end) {
					parseTF(inputLine);
				}
	        	
	        }
	        } finally {
	       in_buf.close();
	        }
	      
	       File single = new File(folder +
	    		   fsep + name + "_TFsearch.html");
	       // createNewFile leaves an existing file in place, and the stream below then overwrites
	       // its contents.
	       single.createNewFile();
	       
	     	FileOutputStream fout = new FileOutputStream(single);
            
	     	try {
	     	fout.write(sbuf.toString().getBytes());
	     	fout.flush();
	     	} finally {
           fout.close();
	     	}
            
       return tf_c;
	}
	
	public void parseTF(String temp) throws Exception {
		
		String TF = "";
    	
		// Only lines with a link count as hits. The markers before the link ("&lt;", ">") are
		// checked against dir, and any other dir value keeps every hit.
		int lt = temp.toLowerCase().indexOf("<a");
 		if (lt == -1) {
			return;
		}
		
		// Both markers are searched only in the text before the link, so a '>' inside the link
		// does not count.
		int reverseMark = temp.substring(0, lt).toLowerCase().indexOf("&lt;");
		int forwardMark = temp.substring(0, lt).toLowerCase().indexOf(">");	
		
		if (dir.equals(EZ_TFSearch.bothcomString)) {
		    if (reverseMark == -1 && forwardMark == -1 ) {
		    	return;
		    }
		}else if (dir.equals(EZ_TFSearch.dir53comString)) {
		    if (forwardMark == -1) {
		    	return;
		    }
		}else if (dir.equals(EZ_TFSearch.dir35comString)) {
		    if (reverseMark == -1) {
		    	return;
		    }
		}
		
		// left ends the opening <a ...> tag, whose attributes are kept with a target attribute
		// added before the tag is closed again.
		int left = temp.toLowerCase().indexOf(">", lt);
		TF = TF +
				temp.substring(lt, left) +
						" target=\"windows_blank\">";	
		
		// Skips to the next '>' after the opening tag, then takes text up to the first space found
		// from two characters past it.
		lt = temp.toLowerCase().indexOf(">", left+1);
		lt = temp.toLowerCase().indexOf(" ",lt+2);
		
		TF = TF +
				temp.substring(left+1, lt);
		
		// Stripping the two tags leaves the link text, plus anything up to that space, as the key.
		TF = TFNameParser.parseName(TF);
		
			// The first sighting stores 1; each later one stores the old count plus one.
			if (tf_c.get(TF) == null) {
				int count = 1;
				tf_c.put(TF, new Integer(count));				
			} else {
				int count = ((Integer)tf_c.get(TF)).intValue() + 1;
				tf_c.put(TF, new Integer(count));
				
			}

	}
	
}
