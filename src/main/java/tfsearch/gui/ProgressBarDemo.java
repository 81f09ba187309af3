/*
 * Displays a TFSearch task's progress in a panel with a progress bar above a read-only text area.
 * act locks the two buttons, shows a wait cursor, puts the bar in indeterminate mode, starts the
 * task and then a Swing timer. On each tick the timer copies the task's count and message into the
 * display. When the task reports done, the display and buttons are restored.
 */
package tfsearch.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import tfsearch.TFSearch;

public class ProgressBarDemo extends JPanel {
	/**
	 * Delay between polls of the task, so the display refreshes about ten times a second.
	 */
	public static final int POLL_INTERVAL = 100; //in milliseconds
	
    private JProgressBar progressBar;
    private Timer timer;

    private TFSearch task;

    private JTextArea taskOutput;
    
    private JButton startButton, newB;
    
    public ProgressBarDemo(TFSearch _task, JButton _startButton, JButton _newB) {
    	super(new BorderLayout());
    	
    	startButton = _startButton;
    	newB = _newB;
    	
    	task = _task;
        
        //Create the demo's UI.
        progressBar = new JProgressBar(0, task.getLengthOfTask());
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        // An empty string keeps the bar blank until the first message arrives; it is then set to
        // null so the percentage is painted.
        progressBar.setString("");

        taskOutput = new JTextArea(25, 40);
        taskOutput.setMargin(new Insets(15,15,15,15));
        taskOutput.setEditable(false);
        taskOutput.setCursor(null);

        JPanel panel = new JPanel();
        panel.add(progressBar);
        
        add(panel, BorderLayout.PAGE_START);
        add(new JScrollPane(taskOutput), BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        
        //poll the task and update the progress display
        timer = new Timer(POLL_INTERVAL, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                progressBar.setValue(task.getCurrent());
                String s = task.getMessage();

                if (s != null) {
                    //update to definite
                    if (progressBar.isIndeterminate()) {
                    	// The maximum is read from the task again here instead of keeping the
                    	// value read in the constructor.
                    	progressBar.setMaximum(task.getLengthOfTask());
                    	progressBar.setIndeterminate(false);
                    	progressBar.setString(null);
                    }
                    
                    taskOutput.setText(s);
                }
                
                if (task.isDone()) {
                    Toolkit.getDefaultToolkit().beep();
                    timer.stop();
                 startButton.setEnabled(true);
                 newB.setEnabled(true);
                 setCursor(null);
                   // Resetting to the minimum with blank text leaves the bar ready for the next
                   // act call.
                   progressBar.setValue(progressBar.getMinimum());
                   progressBar.setString("");
                }
            }
        });
    }

    /**
     * Only replaces the reference; the bar's maximum changes at the next switch to definite mode.
     */
    public void setTask(TFSearch _task) {
        task = _task;
    }
    
    
    /**
     * The timer starts after go, and the buttons stay disabled until the timer's done branch
     * enables them again.
     */
    public void act() {
    	startButton.setEnabled(false);
    	newB.setEnabled(false);
    	 setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	 progressBar.setIndeterminate(true);
         task.go();
         timer.start();
    }

}
