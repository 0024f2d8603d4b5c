package com.lanlarel.wehedulachstnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

/**
 * 
 * The ProgressDialogActivity can be dervied to run background tasks in a seperate thread
 * while displaying a progress dialog.
 *
 */

public abstract class ProgressDialogActivity extends Activity
{
	// --- Instance Variables ---------------------------------------------------------------------
	protected ProgressDialog m_progressDialog;
	/**
	 * Created when the activity is constructed, on the UI thread, so posted runnables run there.
	 */
	private Handler m_handler = new Handler();
	private Thread m_workerThread;
	/**
	 * Set by the subclass on the worker thread and read on the UI thread after the post.
	 */
	protected Boolean m_errorOccured = false; 
	
	// --- onCreate ---------------------------------------------------------------------------------

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
    }
	
	
	// --- Public Methods ------------------------------------------------------------------------- 
	
	@Override
	public void onStart() 
	{
	    super.onStart();		               
	}	

	
    // --- Start long running task ---
    public void StartLongRunngingTask()
    {
    	// Shown before the thread starts and dismissed by m_updateActivity once the UI is updated.
    	ShowProgressDialog();

		m_workerThread = new Thread()
		{
	    	@Override
	    	public void run() 
	    	{	    
	    		// Runs off the UI thread, so it must not touch views; results are passed back
	    		// through fields.
	    		doLongRunnginTask();	        	   
	        	
	        	// Use "post" of handler to update the UI on the main thread
	    		m_handler.post(m_updateActivity);
	        }
	    };
	    m_workerThread.start();
    }
    
    
    // --- Show progress dialog ---
    public void ShowProgressDialog()
    {
    	m_progressDialog = ProgressDialog.show(this,"","Daten werden geladen ...");    	
    }
    
    
    // --- Thread Method to update UI ---
    private Runnable m_updateActivity = new Runnable() 
    {
		@Override
		public void run() 
		{
			// The UI is updated before the dialog held in m_progressDialog at that moment is
			// dismissed.
			onLongRunningTaskFinished(); // Activity has to update its UI
			m_progressDialog.dismiss();	// Dismiss progressdialog
		}
	 };
	 
	 
	 // --- Abstract Methods ---------------------------------------------------------------------
	 
	 protected abstract void doLongRunnginTask();
	 
	 protected abstract void onLongRunningTaskFinished();
}
