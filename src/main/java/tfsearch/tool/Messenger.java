/*
 * Shows modal Swing dialogs: a plain information message, and a yes/no question whose answer is
 * returned as a boolean.
 */
package tfsearch.tool;

import javax.swing.JOptionPane;

public class Messenger {
	
	public static void sendMsg(String msg) {
		
		JOptionPane.showMessageDialog(null, msg, "Message",
                				JOptionPane.INFORMATION_MESSAGE);
		
	}
	
	public static boolean showConfirmationMsg(String msg) {
		
		 int choice = JOptionPane.showConfirmDialog(
	    			    null, 
	    			    msg,"Confirm",JOptionPane.YES_NO_OPTION);
	    			
	    // Choosing No or closing the dialog both return false.
	    if (choice == JOptionPane.YES_OPTION) {
	    	
	    	return true;
	    	
	    } else 
	    	
	    	return false;

	}

}
