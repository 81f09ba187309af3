package tfsearch;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import tfsearch.gui.EZ_TFSearch;
import tfsearch.gui.SwingWorker;
import tfsearch.tool.Constant;
import tfsearch.tool.LogManager;
import tfsearch.tool.Messenger;
import tfsearch.tool.TFSearchMachine;

public class TFSearch{

    private volatile int lengthOfTask;
    volatile int current = 0;
    volatile boolean done = false;
    volatile boolean canceled = false;
    volatile String statMessage;
    String infile;
    String folder;
    String org;
    String dir;
    int th;

    
    /**
     * Only stores the job settings; nothing runs until go().
     */
    public TFSearch(String _infile, String _folder, String _org, int _th, String _dir){
	
	infile = _infile;
	folder = _folder;
	org = _org;
	th = _th;
	dir = _dir;

	/* JUST HARDCODE FOR NOW */
	lengthOfTask = 1000;

    }
    
    
    /**
     * Starts the task in a SwingWorker thread.
     */
    public void go() {
        final SwingWorker worker = new SwingWorker() {
	    
            public Object construct() {
                // The counters are reset on the worker thread, before the ActualTask constructor
                // runs the whole job. The constructor returns only when the job has ended.
                current = 0;
                done = false;
                canceled = false;
                statMessage = null;
                return new ActualTask(infile, folder, org, th, dir);
            }
        };
        worker.start();
    }
    
    /**
     * Returns how much work needs to be done.
     */
    public int getLengthOfTask() {
        // This is 1000 until the input file has been read, then the loaded sequence count plus 3.
        return lengthOfTask;
    }
    
    /**
     * Returns how much has been done.
     */
    public int getCurrent() {
        return current;
    }
    
    public void stop() {
        canceled = true;
        statMessage = null;
    }
    
    /**
     * Returns whether the task has completed.
     */
    public boolean isDone() {
        return done;
    }
    
    /**
     * Returns the most recent status message, or null
     * if there is no current status message.
     */
    public String getMessage() {
        return statMessage;
    }
    
    /**
     * The actual long running task. This runs in a SwingWorker thread.
     */
    class ActualTask {
	    String newline;
	    String fsep;
	    String infile;
	    String tmpfile;
	    String logfile;
	    String thst;
	    String outfile;
	    String inputLine;
	    StringBuffer sbuf;
	    int th;
	    String folder;
	    String org;
	    String dir;	    
	    ArrayList all;
	    int seq_num;
	    int line_num;
	    FileOutputStream fout;
	    BufferedReader in;
	    Hashtable seq_h;
	    Hashtable tf_c;
	    TFSearchMachine tfsM;
	    Hashtable tfnames;
	    Hashtable outputHash;	    
	    Vector seqnames;

        ActualTask(String _infile, String _folder, String _org, int _th, String _dir) {

	    newline = Constant.newline;
	    fsep = Constant.fsep;
	    
	    /* name and directory for tfsearch tmp file(contain all of the
	       sequence) output file and log file */
	    tmpfile = Constant.tmpfile;
	    logfile = Constant.logfile;
	    outfile = Constant.outfile;

	    /* a line of input string */
	    sbuf = new StringBuffer();
	    
	    /* ArrayList to contain all lines read */
	    all = new ArrayList();
	    
	    /* how many sequence and how many lines read */
	    seq_num = 0;
	    line_num = 0;

	    /* data structure to contain the tfsearch results */
	    seq_h = new Hashtable();
	    tf_c = new Hashtable();
	    tfnames = new Hashtable();
	    outputHash = new Hashtable();
	    seqnames = new Vector();

	    this.infile = _infile;
	    this.folder = _folder;
	    this.org = _org;
	    this.th = _th;
	    this.dir = _dir;
	    
	    /* set up outfile and tmpfile */
	    outfile = folder+fsep+outfile;
	    tmpfile = folder+fsep+tmpfile;
	    logfile = folder+fsep+logfile;

            // The temp file and TFSearch.txt are both written into folder, and any existing files
            // of those names are overwritten.
            try{
		
		/* write all sequences to a tmp file, also
	           generate sequence name */
		fout=new FileOutputStream(tmpfile);
		in=new BufferedReader(new FileReader(infile));
		
		String s = "";
		while((inputLine=in.readLine())!=null){
		    line_num ++;
		    String tmp = inputLine.trim();
		    /* a sequence name line */
		    if(tmp.indexOf(">")==0){
			/* write the last sequence to tmp file */
			s = s + newline;
			// The first header line writes only a newline, so the temp file begins with a blank
			// line. The second pass skips blank lines for this reason.
			fout.write(s.getBytes());		
			/* start a new sequence */
			s = tmp + newline;
			seq_num ++;
			}
		    else if(tmp.indexOf(">")>0){
			// Only a '>' after the first character of the trimmed line aborts, and the check sees
			// the first '>' only. done is set before returning because the return skips the final
			// done = true.
			Messenger.sendMsg("Failed! Line "+line_num+" is not in FASTA format, please make sure you only have one > at the very beginning of the sequence description line! Program abort!"+newline);

			/* set end marker */
			done = true;
			return;
		    }
		    else {
			// Body lines are joined with no separator, so each record in the temp file is exactly
			// two lines: the header, then the whole sequence on one line.
			s = s + tmp;
		    }
		}
		fout.write(s.getBytes());
		in.close();
		fout.close();

		/* set up task length for monitor during the process */
		/* plus 3 is for the followings so avoiding to finish
		   the process bar too early! */
		lengthOfTask = seq_num+3;
			
		// Step 1 is loading, then one step per sequence and one for writing. With 10 sequences,
		// current reaches 12 against a length of 13.
		current = 1;
		statMessage = "Loading sequence from file ... done! Totally "+seq_num+" sequences loaded."+newline;
		
		/* start process sequence one at a time */
		in = new BufferedReader(new FileReader(tmpfile));
		
		while((inputLine=in.readLine())!=null){
		    
		    /* skip blank lines */
		    if(inputLine.equals(""))
			continue;

		    /* get sequence name */
		    String name = inputLine.trim().substring(1);
		    // Duplicate checks and column titles use this form of the name, taken from the header
		    // without its leading '>'.
		    name = Constant.replaceChar(name);

		    statMessage = statMessage + "Processing " + name + " ... ";

		    // current advances for every named record, including duplicates and failures.
		    current ++;
		    
		    /* check duplicated seq name*/
		    if(seqnames.contains(name)){
			// Only the first record with a given name is kept. Later ones are logged, and their
			// sequence line is read off so the next readLine lands on a header.
			LogManager.writeLog(logfile, "Duplicated seq name: "+name+"! Program ignore!"+newline);
			statMessage = statMessage + "error, see tfsearch.log" + newline;
			/* read off the following the duplicated seq */
			in.readLine();
			continue;
		    }
		    
		    /* get sequence */
		    String seq = in.readLine().trim();
		    
		    /* set job and start working */
		    tfsM = new TFSearchMachine(name, seq, folder, org, th, dir);
		    // The result tables change only when work() returns, so a failed sequence gets no
		    // column in the output and no share in the occurrence counts.
		    try{
			tf_c = tfsM.work();
			/* consolidate tf names */
			tfnames = EZ_TFSearch.consolidateTF(tfnames, tf_c);
			/* put the tf data structure to seq_h */
			seqnames.add(name);
			seq_h.put(name, tf_c);
			statMessage = statMessage + "done" + newline;
		    }
		    catch(Exception ee){
			LogManager.writeLog(logfile, name+"failed!"+newline);
			statMessage = statMessage + "failed see tfsearch.log for details" + newline;
			continue;
		    }

		}
		in.close();

		/* finished the major part of the program, so statmessage
		 change here */
		statMessage = statMessage + "Writing results to " + outfile+" ... ";
		current ++;
		
		/* write result to a file */
		fout = new FileOutputStream(outfile);
			/* write title */
		int seqN = seqnames.size();
		String dirstr = "";
		if(dir.equals(EZ_TFSearch.bothcomString)){
		    dirstr = EZ_TFSearch.bothString;
		}
		else if(dir.equals(EZ_TFSearch.dir53comString)){
		    dirstr = EZ_TFSearch.dir53String;
		}
		else if(dir.equals(EZ_TFSearch.dir35comString)){
		    dirstr = EZ_TFSearch.dir35String;
		}
		// dirstr stays empty if dir matches none of the three direction codes.
		String wo = seqN+" Sequences TFSearch tab deliminated: matrix->"+org+", threshold->"+th+", TF binding site direction->"+dirstr+newline;
		
		fout.write(wo.getBytes());
		fout.write("MatrixID:TFName(may be truncated)".getBytes());
		// Column order follows seqnames, the order in which sequences succeeded, and every row
		// below uses the same order.
		for(int i=0; i< seqN; i++){
		    fout.write(("\t"+seqnames.get(i).toString()).getBytes());
		}
			/* Percentage */
		fout.write("\tOcurrence".getBytes());
			/* newline */
		fout.write(newline.getBytes());
		
		/* every tf's number of occurence in each seq */
		
		Enumeration e_keys = tfnames.keys();
		while(e_keys.hasMoreElements()){
		    String temp = (String)e_keys.nextElement();
		    Integer app = (Integer)tfnames.get(temp);
		    String line = temp;
		    // app counts the sequences in which the TF was found, so pc is a fraction, not a
		    // percentage: a TF in 3 of 4 sequences gives 0.75. tfnames gains keys only for
		    // sequences that also enter seqnames, so seqN is at least 1 inside this loop.
		    double pc = app.doubleValue()/seqN;
		    
		    for(int i=0; i< seqN; i++){
			tf_c = (Hashtable)seq_h.get(seqnames.get(i));
			// A missing key means the TF had no hit in that sequence, and it is written as 0.
			if(tf_c.get(temp)==null)
			    line = line + "\t0";
			else{
			    line = line +"\t"+ (tf_c.get(temp)).toString();
			}
		    }
		/* percentage */
			line = line+"\t"+pc + newline;
		    // Rows are grouped by occurrence count. Rows sharing a count are concatenated into one
		    // string in Hashtable enumeration order.
		    if(outputHash.get(app)==null){
			outputHash.put(app, line);
		    }
		    else{
			line = (outputHash.get(app)).toString()+line;
			outputHash.put(app, line);
		    }
		}
		/* get the output lines into a sorted output with the key value from 
		   biggest to smalles... */
		Object [] tempArray =outputHash.keySet().toArray();
		// The keys are Integers, so the sort is ascending by count. The loop below walks backwards
		// to write the highest count first.
		Arrays.sort(tempArray);
		for(int i=tempArray.length; i>0; i--){
		    fout.write((outputHash.get(tempArray[i-1])).toString().getBytes());
		}
		
		/* job complete */
		fout.write("#Job Complete#".getBytes());
		fout.close();
		
	statMessage = statMessage + "done" + newline;
	statMessage = statMessage+"Program finished, see "+folder+" for TFSearch.txt and individual TFsearch result files.";
	
	/* file output exception */
	
	} catch (FileNotFoundException fnf) {
	    // A failure here ends the job. done must be set before return, since the return bypasses
	    // the final assignment.
	    fnf.printStackTrace();
	    
	    Messenger.sendMsg("Failed! Cannot find file! Program abort! Make sure you don't open TFSearch.xls while running the program."+newline);
	    
	    /* set end marker */
	    done = true;
	    return;
	}
	/* file I/O exception */
	catch(IOException ioe){
	    Messenger.sendMsg("Failed! Cannot read file! Program abort!"+newline);
	    
	    /* set end marker */
	    done = true;
	    return;
	}

	/* all other exceptions */
	catch(Exception ee){
	    ee.printStackTrace();

            // Execution falls through to the final done = true.
            Messenger.sendMsg( ee.toString()+newline+
				  "Please send an email report to support@mail.example!");		
               /* set end marker */
	       done = true;
        }
	/* release the files an abort left open */
	finally{
	    try{
		if(in!=null) in.close();
		if(fout!=null) fout.close();
	    }
	    catch(IOException ioe){}
	}

	/* finish the task */
	done = true;
    }
  }
}
