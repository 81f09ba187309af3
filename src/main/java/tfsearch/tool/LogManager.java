/*
 * Appends a message to a log file, opening and closing the file on every call and ignoring any
 * failure.
 */
package tfsearch.tool;

import java.io.FileOutputStream;

public class LogManager {
	
	public static void writeLog(String logfile, String msg) {
		
		FileOutputStream log = null;
		try {
			// The true flag appends to the file instead of truncating it.
			log = new FileOutputStream(logfile, true);
	    	  
	        log.write(msg.getBytes());
	        log.flush();
	        log.close();

		} catch (Exception e) {
			
			/* a failed write still releases the file */
			try {
				if (log != null) log.close();
			} catch (Exception ce) {
			}
		}

	}

}
