package tfsearch.gui;

/**
 * Runs construct() on a new thread of its own, so the window stays live while the job runs and
 * the progress timer can poll it.
 */
public abstract class SwingWorker {
	
	public abstract Object construct();
	
	public void start() {
		new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}).start();
	}

}
