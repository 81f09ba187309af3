/*
 * Swing window that collects a FASTA file path, an integer threshold, a strand direction code and
 * an organism matrix code, then starts a TFSearch job. The listeners write the user's choices into
 * shared fields (infile, folder, org, dir, th). SearchListener reads those fields, checks them,
 * asks for confirmation, then builds a new TFSearch from them and gives it to the progress panel.
 * The public label/code string pairs label the radio buttons, and TFSearch compares its dir value
 * against the direction codes to word its output header. consolidateTF is a static helper that
 * TFSearch calls once per processed sequence to count, for each TF name, how many sequences
 * contain it.
 */
package tfsearch.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tfsearch.TFSearch;
import tfsearch.tool.Constant;
import tfsearch.tool.Messenger;

/**
 * Implements ComponentListener so the frame can listen to its own resizes and keep itself above a
 * minimum size.
 */
public class EZ_TFSearch extends JFrame implements ComponentListener {
  /**
   * Each display label has a short code beside it; the code is the radio button's action command
   * and is the value stored in org or dir and passed to the job.
   */
  public static String vString ="Vertebrate";
  public static String aString ="Anthropod";
  public static String yString ="Yeast";
  public static String pString ="Plant";
  public static String allString ="All Matrics";
  public static String vcomString ="V";
  public static String acomString = "A";
  public static String ycomString = "Y";
  public static String pcomString = "P";
  public static String allcomString = "All";
  public static String dir53String = "5'->3' only";
  public static String dir53comString = "F";
  public static String dir35String = "3'->5' only";
  public static String dir35comString = "R";
  public static String bothString = "both directions";
  public static String bothcomString = "B";
  
    /**
     * WIDTH and HEIGHT give the starting size; MIN_WIDTH and MIN_HEIGHT are the limits that
     * componentResized enforces.
     */
    static final int WIDTH = 800;
    static final int HEIGHT = 600;
    static final int MIN_WIDTH = 300;
    static final int MIN_HEIGHT = 300;
    protected TitledBorder title;
    protected File file = null;
    
    /* file chooser */
    protected JFileChooser fc = new JFileChooser();
    
    /* file path text field */
    protected JTextField ff = new JTextField(15);

    /* folder path */
    protected String folder = ".";
    
    /* organism context */
    protected String org = vcomString;
    
    /* dir context */
    protected String dir = bothcomString;
    
    /* threshold input */
    protected JTextField thf = new JTextField(10);
    
    /* browse(search) button */
    protected JButton brws = new JButton("browse");
  
  /* TFSearch button */
    protected JButton searchB = new JButton("TFSearch");
    
    /* new botton */
    protected JButton newB = new JButton("new");
    
    /* status board */
    protected JTextArea status = new JTextArea();
    /**
     * Kept as fields rather than locals so NewListener can reset the organism selection after the
     * pane is built.
     */
    JRadioButton allButton;
    JRadioButton aButton;
    JRadioButton pButton;
    JRadioButton yButton;
    JRadioButton vButton;
  
  JRadioButton dir53Button;
  JRadioButton dir35Button;
  JRadioButton bothButton;
  
    /* panels */
    protected JPanel leftP;
    protected JPanel rightP;
   


    
    /* job */
    protected TFSearch job = new TFSearch("", "", "", 85, bothcomString);
    
    /* process bar */
    protected ProgressBarDemo pbd = new ProgressBarDemo(job, searchB, newB);
    
    /* listener */
    protected FileChooserListener fcl = new FileChooserListener();
    /**
     * One OrgListener is shared by all five organism buttons and one DirListener by all three
     * direction buttons; each reads the code from the event.
     */
    protected OrgListener ol = new OrgListener();
    protected DirListener dirl = new DirListener();
    protected SearchListener sl = new SearchListener();
    protected NewListener nl = new NewListener();

    /* a temp storage of a msg */
    protected String tmpmsg="";
    
    /* user input string */
    protected String infile;
    protected String thst;
    /**
     * Starts at 85, the same threshold as the placeholder job; it changes only after a typed value
     * parses and passes the range check.
     */
    protected int th = 85;
  
  String     newline = Constant.newline;
    
  /**
   * The field initializers have already created the buttons, listeners and progress panel, so the
   * panes can wire and place them here.
   */
  public EZ_TFSearch() {
    setSize(WIDTH, HEIGHT);
    addComponentListener(this);
    leftP = createLeftPane();
    rightP = createRightPane();
    
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftP, rightP);
    splitPane.setPreferredSize(new Dimension(800, 500));
    splitPane.setOneTouchExpandable(true);
    // Opens the left input column 180 pixels wide; the one-touch arrows can collapse either side.
    splitPane.setDividerLocation(180);
    getContentPane().add(splitPane);
    
    setTitle("EZRetrieve - TFSearch Viewer");

        // Provide a means for the window to be closed
    addWindowListener(new Terminate(this));
  }
  
  /**
   * The left panel holds the file, threshold, direction and organism
   * inputs and the control buttons.
   */
  public JPanel createLeftPane() {
    JPanel leftP = new JPanel();
    leftP.setLayout(new GridLayout(0, 1));
    
    /* init file panel */
    JPanel fp = new JPanel();
    fp.setLayout(new GridLayout(0, 1));
    
    /* user enter file location here */
    fp.add(ff); 
    
    /* browser button */
    brws.addActionListener(fcl);
    fp.add(brws);
    
    /* threshold panel */
    JPanel thp = new JPanel(new GridLayout(0, 1));
    
    /* user enter threshold here */
    thp.add(thf); 
    
    /* label for threshold field */
    thp.add(new JLabel("eg. 85 (integer)"));
    
   
      /* direction panel */
      JPanel dirp = new JPanel(new GridLayout(0, 1));
      dir53Button = new JRadioButton(dir53String+"("+dir53comString+")");
      dir53Button.setActionCommand(dir53comString);
      dir35Button = new JRadioButton(dir35String+"("+dir35comString+")");
      dir35Button.setActionCommand(dir35comString);
      bothButton = new JRadioButton(bothString+"("+bothcomString+")");
      bothButton.setActionCommand(bothcomString);
      // Preselected to match the default dir code; its text shows label and code, e.g. "both
      // directions(B)".
      bothButton.setSelected(true);
      ButtonGroup group1 = new ButtonGroup();
      group1.add(dir53Button);
      group1.add(dir35Button);
      group1.add(bothButton);
      /* listening */
      dir35Button.addActionListener(dirl);
      dir53Button.addActionListener(dirl);
      bothButton.addActionListener(dirl);
      /* add button */
      dirp.add(dir53Button);
      dirp.add(dir35Button);
      dirp.add(bothButton);	
    
    /* organism choice */
    JPanel orgp = new JPanel(new GridLayout(0, 1));
    allButton = new JRadioButton(allString+"("+allcomString+")");
    allButton.setActionCommand(allcomString);
    vButton = new JRadioButton(vString+"("+vcomString+")");
    vButton.setActionCommand(vcomString);
    // Preselected to match the default org code.
    vButton.setSelected(true);
    aButton = new JRadioButton(aString+"("+acomString+")");
    aButton.setActionCommand(acomString);
    yButton = new JRadioButton(yString+"("+ycomString+")");
    yButton.setActionCommand(ycomString);
    pButton = new JRadioButton(pString+"("+pcomString+")");
    pButton.setActionCommand(pcomString);
    ButtonGroup group = new ButtonGroup();
    group.add(allButton);
    group.add(vButton);
    group.add(yButton);
    group.add(aButton);
    group.add(pButton);
    /* listening */
    allButton.addActionListener(ol);
    vButton.addActionListener(ol);
    yButton.addActionListener(ol);
    aButton.addActionListener(ol);
    pButton.addActionListener(ol);
    /* add button */
    orgp.add(allButton);
    orgp.add(vButton);
    orgp.add(aButton);
    orgp.add(yButton);
    orgp.add(pButton);	
    
    /* button panel */
    JPanel bp = new JPanel();

    /* set TFSearch button listener */
    searchB.addActionListener(sl);
    bp.add(searchB);
        
    /* new button */
    newB.addActionListener(nl);
    bp.add(newB);
    
    /* put into panel */
    title = BorderFactory.createTitledBorder("FASTA File");
    title.setTitleColor(Color.blue);
    fp.setBorder(title);
    leftP.add(fp);
    
    title = BorderFactory.createTitledBorder("Threshold");
    title.setTitleColor(Color.blue);
    thp.setBorder(title);
    leftP.add(thp);
    
    title = BorderFactory.createTitledBorder("TF elements direction:");
    title.setTitleColor(Color.blue);
    dirp.setBorder(title);
    leftP.add(dirp);
    
    title = BorderFactory.createTitledBorder("Orgnism Matrics");
    title.setTitleColor(Color.blue);
    orgp.setBorder(title);
    leftP.add(orgp);
       
    title = BorderFactory.createTitledBorder("Control Buttons");
    title.setTitleColor(Color.blue);
    bp.setBorder(title);
    leftP.add(bp);
        
    return leftP;
  }
  
  /**
   * The right side holds only the progress panel, which shows the running job's progress.
   */
  public JPanel createRightPane() {
    JPanel rightP = new JPanel();

      /* add process bar here */
      rightP.add(pbd);

    return rightP;
  }
  
    /* Listener for file chooser */
    class FileChooserListener implements ActionListener {
	public FileChooserListener(){};

	public void actionPerformed(ActionEvent e) {
	    // The dialog is modal; if the user cancels, the file, path text and folder are left as
	    // they were.
	    int returnVal = fc.showOpenDialog(EZ_TFSearch.this);

	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	    file = fc.getSelectedFile();
	    infile = file.getAbsolutePath();
	    ff.setText(infile);
	    // Output files for the run go in this folder, the file's parent directory.
	    folder = file.getParent();
	    }
	}
    }

  /* Listener for organism radiobutton */
    class OrgListener implements ActionListener {
	public OrgListener(){}
	
	public void actionPerformed(ActionEvent e){
	    // Stores the short code, e.g. "Y" when Yeast(Y) is clicked.
	    org = e.getActionCommand();	    
	}
    }
  
  /* Listener for direction radiobutton */
    class DirListener implements ActionListener {
	public DirListener(){}
	
	public void actionPerformed(ActionEvent e){
	    dir = e.getActionCommand();	    
	}
    }
    
    /* Listener for new button */
    class NewListener implements ActionListener {
	public NewListener(){}
	
	public void actionPerformed(ActionEvent e){
	    /* remove fasta file path */
	    ff.setText("");
	    
	    /* remove threshold */
	    thf.setText("");
	    
	    /* remove all report */
	    status.removeAll();

	    /* set default organism choice to Vertebrate */
	    allButton.setSelected(false);
	    aButton.setSelected(false);
	    pButton.setSelected(false);
	    yButton.setSelected(false);
	    vButton.setSelected(true);
	    // Set directly because setSelected does not fire an ActionEvent, so OrgListener is not
	    // called by the reset above.
	    org = vcomString;
	}
    }

    /* Listener for TFSearch button */
    class SearchListener implements ActionListener {
	public SearchListener(){}
	
	/**
	 * The checks run in order: path present, threshold present, integer parse, range. Any failure
	 * shows a message and returns before a job is made.
	 */
	public void actionPerformed(ActionEvent e){
	    
	    /* must specify a FASTA file */
	    if(ff.getText().trim().equals("")){
		Messenger.sendMsg("No FASTA File specified!");
		return;
	    }
	    else{
		thst = thf.getText().trim();
		
		/* must specify threshold number */
		if(thst.equals("")){
		    Messenger.sendMsg("Please specify threshold!");
		    return;
		}
		
		/* the number must be integer from 0-100 */
		try{
		    th = Integer.parseInt(thst);
		    // The range is inclusive: "0" and "100" pass, while "101" throws here and "85.5" fails
		    // in parseInt, and both reach the same catch.
		    if(th< 0 || th > 100){
			throw new NumberFormatException();
		    }
		}
		catch(NumberFormatException nfe){
		    Messenger.sendMsg("Threshold not in number format or not within 0 - 100!");
		    return;
		}

		/* the FASTA file named in the field, typed or browsed; outputs go beside it */
		file = new File(ff.getText().trim()).getAbsoluteFile();
		// A relative path is resolved against the working directory, e.g. "seqs.fa" becomes
		// <cwd>/seqs.fa with folder <cwd>, so typed paths need no browsing.
		infile = file.getAbsolutePath();
		folder = file.getParent();

		/* confirmation before running */
		String _msg = "File: "+infile+newline+"Threshold: "+th+newline+"Orgnism Matrx: "+org+newline+"TF binding element direction: "+dir+newline+"Proceed?";

		// If the user declines, the previous job stays in place; each confirmed run builds a fresh
		// TFSearch, so old progress state is not reused.
		if(!Messenger.showConfirmationMsg(_msg)){
		    return;
		}
		
		/* create a new job */
		job = new TFSearch(infile, folder, org, th, dir);

		/* set process bar task as the new job */
		pbd.setTask(job);		

		/* get the ball rollin! */
		pbd.act();
	    }
	}
    }

    /**
     * In response to a componentResized callback, keep the frame
     * from getting smaller than the minimum size.
     *
     * @param e Id of the ComponentEvent
     */
    public void componentResized(ComponentEvent e){
        // Each dimension is clamped separately, e.g. 250x400 becomes 300x400; setSize is called
        // only when a value changed.
        int width=getWidth(), height=getHeight();
	boolean resize=false; 
	if (width < MIN_WIDTH)  {resize=true; width=MIN_WIDTH;}
	if (height < MIN_HEIGHT){resize=true; height=MIN_HEIGHT;}
	if (resize) setSize(width, height);
    }
    /**
     * Required by ComponentListener; nothing else needs handling.
     */
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
  
    /**
     * pack() resizes the frame to the preferred sizes of its contents, mainly the 800x500 split
     * pane, so it overrides the constructor's setSize.
     */
    public static void main(String[] args) {
    EZ_TFSearch f = new EZ_TFSearch();
    f.getContentPane().setSize(WIDTH, HEIGHT);
        f.pack();
    f.setVisible(true);
    f.show();
    }
  
  
   /**
    * Closing the window ends the whole JVM, which also stops a search still running on its worker
    * thread.
    */
   static class Terminate extends WindowAdapter { 
        final EZ_TFSearch owner;
        Terminate(EZ_TFSearch ezr) { owner=ezr; }      
        public void windowClosing(WindowEvent e) {  System.exit(0); }     
    }

    /* consolidate tfnames from tf_c table to tfnames*/
    public static Hashtable consolidateTF(Hashtable tfnames, Hashtable tf_c){
	// tmp is the same table the caller passed, so the counts change in place and the same table is
	// returned. Keys must be Strings and values Integers.
	Hashtable tmp = tfnames;
	
	Enumeration e_keys = tf_c.keys();
	
	// Each key of tf_c adds exactly one, whatever its value, so a count is the number of sequences
	// with that TF, not total hits. E.g. a TF found in 2 of 4 sequences gets 2, which TFSearch
	// prints as 0.5.
	while(e_keys.hasMoreElements()){
	    
	    String temp = (String) e_keys.nextElement();
	    // The first time a name is seen it starts at 1; after that its count is incremented.
	    if(tmp.get(temp)==null){
		int count = 1;
		tmp.put(temp, new Integer(count));
	    }
	    else{
		int count = ((Integer)(tmp.get(temp))).intValue()+1;
		tmp.put(temp, new Integer(count));
	    }	   
	}
	return tmp;
    }

    
}
