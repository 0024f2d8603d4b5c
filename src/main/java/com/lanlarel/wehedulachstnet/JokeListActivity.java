/*
 * Shows one page of jokes for a category, loaded off the UI thread through the base class's
 * long-running-task mechanism. onCreate reads the category and page from the intent and hides the
 * paging buttons, then calls loadJokes. The base class shows a progress dialog, runs
 * doLongRunnginTask on a worker thread and posts onLongRunningTaskFinished back to the main
 * thread. The worker fills m_jokes, m_pages and m_loadedPage or sets m_errorOccured. The finish
 * step reads those fields to set the title, buttons, listeners and list adapter, or else shows an
 * error dialog.
 */
package com.lanlarel.wehedulachstnet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanlarel.wehedulachstnet.adapter.JokeListAdapter;
import com.lanlarel.wehedulachstnet.data.CategoryHelper;
import com.lanlarel.wehedulachstnet.data.DataFetcher;
import com.lanlarel.wehedulachstnet.data.Joke;
import com.lanlarel.wehedulachstnet.data.JokeResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class JokeListActivity extends ProgressDialogActivity {
	
	// --- Instance Variables ---------------------------------------------------------------------
	
	private ArrayList<Joke> m_jokes = new ArrayList<Joke>();
	
	/**
	 * Total page count from the last successful response; it stays 0 until a load succeeds.
	 */
	private int m_pages = 0;
	private int m_currentPage = 0;
	/** The page that m_jokes holds; a failed load goes back to it. */
	private int m_loadedPage = 0;
	/**
	 * Either "topten", "best" or a numeric category id, as getBaseTitle reads it.
	 */
	private String m_cat;

	private Button m_btnPrevious;
	private Button m_btnNext;
	
	/**
	 * Set false in onCreate so the first onStart keeps the loading dialog open. Later onStart
	 * calls, such as on return from JokeActivity, dismiss the dialog the item click opened.
	 */
	private Boolean m_isAlreadyCreated;

	
	
	// --- Private/protected Methods --------------------------------------------------------------
	
	
	private void setupButtons()
	{
		m_btnPrevious = (Button) findViewById(R.id.btnPrevious);
		m_btnNext = (Button) findViewById(R.id.btnNext);		
	}
	
	
	// --- onConfiguration Changed -----------------------------------------------------------------
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
	{      
	    // The new layout has new views, so the button references are fetched again. The list and
	    // listeners are then rebuilt from the current fields without refetching; if the last load
	    // failed, the error dialog shows again.
	    super.onConfigurationChanged(newConfig);	    

        // Reload the layout for the new configuration
        setContentView(R.layout.jokelist);
        
	    // --- Setup Buttons ---
		setupButtons();
		    
		// --- Fill list ---
		onLongRunningTaskFinished();
	}
	
	
	// --- onCreate -------------------------------------------------------------------------------
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.jokelist);
	    
	    // --- Setup Buttons ---
	    setupButtons();
	    
	    // --- Get Bundle ---
	    Bundle extras = getIntent().getExtras(); 
        if (extras != null)
	    {
	        m_cat = extras.getString("cat");	        
	        // getInt gives 0 when "page" is absent.
	        m_currentPage = extras.getInt("page");
	    }
	    
	    m_btnPrevious.setVisibility(View.INVISIBLE);
	    m_btnNext.setVisibility(View.INVISIBLE);
	    
	    // Set before loadJokes so that onStart, which runs after onCreate, leaves the dialog from
	    // this load open.
	    m_isAlreadyCreated = false;
	    loadJokes();
	}
	
	// --- onStart Method -------------------------------------------------------------------------
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Dispose progressdialog if exists
		if(m_isAlreadyCreated && m_progressDialog != null)
		{
			m_progressDialog.dismiss();
		}
		
		m_isAlreadyCreated = true;
		
	}
	
	
	// --- load Jokes -----------------------------------------------------------------------------
	protected void loadJokes(){
	    StartLongRunngingTask();
	}	
	
	
	// --- long running task ----------------------------------------------------------------------
	@Override
	protected void doLongRunnginTask()
	{		
	    try 
	    {
	    	m_errorOccured = false;
			// Runs on the worker thread; the fields written here are read on the main thread only
			// after the handler post.
			JokeResponse jokeResponse = DataFetcher.GetJokes(m_currentPage, m_cat);
			m_jokes = jokeResponse.getJokeList();
			m_pages = jokeResponse.getPages();
			// Recorded only after a successful fetch, so a failed next or previous click can
			// restore the shown page.
			m_loadedPage = m_currentPage;
	    } 
	    catch (IOException e)
	    {
	    	// On failure m_jokes and m_pages keep their previous values, and so does the page.
	    	m_currentPage = m_loadedPage;
	    	m_errorOccured = true;			
		} 
	    catch (JSONException e) 
	    {
	    	// m_jokes and m_pages keep their last values, and the shown page returns to the one
	    	// they describe.
	    	m_currentPage = m_loadedPage;
	    	m_errorOccured = true;			
		}
	}
	
	
	
	// --- long running task finished -------------------------------------------------------------
	@Override
	protected void onLongRunningTaskFinished()
	{
		// A title then reads, for example, "… - Seite 2 von 5".
		if(!m_errorOccured)
		{
			// --- set title ---
			setTitle(getBaseTitle() + " - Seite " + m_currentPage + " von " + m_pages);	
			
			// --- make buttons visible? ---
			
			if (m_currentPage > 1)
			{
				m_btnPrevious.setVisibility(View.VISIBLE);
			}
			else
			{
				m_btnPrevious.setVisibility(View.INVISIBLE);
			}
			
			// On page 1 of 1, both buttons stay hidden; on page 3 of 3, only Previous shows.
			if (m_currentPage < m_pages)
			{
				m_btnNext.setVisibility(View.VISIBLE);
			}
			else
			{
				m_btnNext.setVisibility(View.INVISIBLE);
			}
			
			// --- Click listener for "next"-Button---
			m_btnNext.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
				    // Changed before loading; a failed load resets it to m_loadedPage.
				    ++m_currentPage;
					loadJokes();
				}
			});
			
			// --- Click listener for "previous"-Button---
			m_btnPrevious.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{	
				    --m_currentPage;				    
					loadJokes();
				}
			});
			
			ListView lsvJokes = (ListView)findViewById(R.id.lsvJokes);			
	    	// A new adapter is built on every finish, so the list always shows the current
	    	// m_jokes.
	    	JokeListAdapter adapter = new JokeListAdapter(this, 
	    			R.layout.jokerow, 
	    			m_jokes);
	    	
	    	lsvJokes.setAdapter(adapter);
	    	
	    	lsvJokes.setOnItemClickListener(new AdapterView.OnItemClickListener()      
	    	{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{				
					// Dismissed in onStart when this activity comes back to the front.
					ShowProgressDialog();
					
					Joke clickedJoke = (Joke)parent.getItemAtPosition(position);					
					
					// Invoke next activity
					Intent myIntent = new Intent(view.getContext(), JokeActivity.class);
					myIntent.putExtra("joke", JokeHelper.JokeToBundle(clickedJoke));
					// Passes the whole page list with its position, category and paging state.
					myIntent.putExtra("jokes", JokeHelper.JokesToBundle(m_jokes));
					myIntent.putExtra("pos", position);
					myIntent.putExtra("cat", m_cat);
					myIntent.putExtra("pages", m_pages);
					myIntent.putExtra("currentPage", m_currentPage);
					
					startActivity(myIntent);	
				}
			});
	    	
			RelativeLayout buttonPanel = (RelativeLayout)findViewById(R.id.buttonPanel);
			// Keeps the button panel drawn above the list.
			buttonPanel.bringToFront();			
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Es ist ein Fehler aufgetreten. Besteht eine Internetverbindung?").show();
		}
	}

	
	// --- Private methods ---
	
	private String getBaseTitle()
	{
		String baseTitle = null;
		
		if ("topten".equals(m_cat)){
			baseTitle = "Beste Witze";
		}
		else if ("best".equals(m_cat)){
			baseTitle = "Neuste Witze";
		}
		else{
			// Any other category must parse as an integer; Integer.valueOf throws
			// NumberFormatException for null or non-numeric text.
			int catResId = CategoryHelper.GetCategoryResId(Integer.valueOf(m_cat));
			baseTitle = getResources().getString(catResId);
		}
		
		return baseTitle;
	}
	
}
