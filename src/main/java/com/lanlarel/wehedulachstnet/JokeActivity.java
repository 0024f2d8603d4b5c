/*
 * Shows one joke at a time in one of two modes, chosen by the "random" extra. In random mode each
 * Next press fetches a new random joke. In list mode the activity receives a joke, its page of
 * jokes, index, category, page count and current page, steps through that list, and fetches the
 * neighbouring page when Next or Previous goes past an end. StartLongRunngingTask starts the
 * loading in doLongRunnginTask; onLongRunningTaskFinished then shows m_joke and rewires the
 * buttons from m_currentJokeIdx, m_currentPage and m_pages. The menu opens a 1 to 10 rating dialog
 * whose vote is sent on a worker thread and recorded in preferences, or it shares the joke by
 * email.
 */
package com.lanlarel.wehedulachstnet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lanlarel.wehedulachstnet.data.DataFetcher;
import com.lanlarel.wehedulachstnet.data.Joke;
import com.lanlarel.wehedulachstnet.data.JokeResponse;

import java.util.ArrayList;

/**
 * Activity to show a single joke with rating and email options.
 */
public class JokeActivity extends ProgressDialogActivity implements AdListener
{
	/**
	 * Points picked in the rating dialog, 1 to 10; read by the worker thread and by
	 * m_ratingFinished.
	 */
	private int m_rating;
	private TextView m_txtRating;
	private TextView m_txtCategory;
	private TextView m_txtJoke;

	private Button m_btnPrevious;
	private Button m_btnNext;

	/**
	 * Set by the page-crossing button handlers so the next doLongRunnginTask fetches m_currentPage
	 * instead of only redisplaying m_joke; cleared after the load, whether it succeeds or fails.
	 */
	private Boolean m_shouldLoadPage = false;
	/**
	 * Direction of the last page change. True starts the fetched page at its first joke and false
	 * at its last; after a failed fetch, m_currentPage is rolled back by one against this
	 * direction.
	 */
	private Boolean m_nextPagedPressed = true;
	/**
	 * Read from the "random" extra; setupButtons, doLongRunnginTask and onLongRunningTaskFinished
	 * branch on it.
	 */
	private Boolean m_isRandomMode;

    private WebView _webview;
    private AdView _adView;

	private Joke m_joke;
	private ArrayList<Joke> m_jokes;
	private String m_cat;
	private int m_pages;
	private int m_currentPage;
	/**
	 * Position of m_joke within m_jokes; each in-page Next or Previous moves it by one before
	 * reading the list.
	 */
	private int m_currentJokeIdx;

	private Handler m_rateResponseHandler = new Handler();
	private ProgressDialog m_rateProgressDialog;
	/**
	 * True while m_ratingFinished applies a result; onPrepareOptionsMenu disables voting
	 * meanwhile. Being static, it is shared across instances.
	 */
	private static Boolean IsRunning = false; 
	private Dialog m_ratingDialog;
	
	/**
	 * List position 0..9 maps to 1..10 points, so the order of these entries matters.
	 */
	private String[] POSSIBLE_RATINGS = {
			"1 Punkt (schlechter Witz)", 
			"2 Punkte", 
			"3 Punkte", 
			"4 Punkte", 
			"5 Punkte", 
			"6 Punkte", 
			"7 Punkte",
			"8 Punkte", 
			"9 Punkte", 
			"10 Punkte (guter Witz)"};

	/**
	 * Runs on the UI thread through m_rateResponseHandler. After a sent vote it updates the shown
	 * average locally instead of refetching, e.g. 7.5 with 4 votes plus a 10 gives
	 * (30 + 10) / 5 = 8.0 from 5 votes; after a failed one it shows the error.
	 */
	private Runnable m_ratingFinished = new Runnable() 
	{
		public void run()
		{
			IsRunning = true;
			int newVotes = m_joke.GetVotes() + 1;
			float ratingSum = (m_joke.GetRating() * m_joke.GetVotes()) + m_rating;
			double newRating = ratingSum / newVotes;
			// Keeps two decimals, e.g. 25 / 3 = 8.333... gives 833.33..., which rounds to 833,
			// giving 8.33.
			newRating = Math.round(newRating * 100.0) / 100.0;
			if(!m_errorOccured)
			{
				m_txtRating.setText(newRating + " aus " + newVotes + " Stimmen");
			}
			else
			{
				new AlertDialog.Builder(JokeActivity.this)
					.setMessage("Es ist ein Fehler aufgetreten. Besteht eine Internetverbindung?")
					.show();
			}

			// Closes the progress dialog opened when the rating was picked.
			m_rateProgressDialog.dismiss();
			IsRunning = false;
		}
	};
	
	/**
	 * Re-inflating the layout replaces every view, so references, listeners and the rating dialog
	 * are rebuilt; the current joke is then redrawn without refetching by calling
	 * onLongRunningTaskFinished directly.
	 */
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);    
		setContentView(R.layout.joke);
		setupWidgets();
		setupButtons();
		onLongRunningTaskFinished();
	}

	private void setupWidgets()
	{
        _webview = (WebView)findViewById(R.id.webview);
        _webview.getSettings().setJavaScriptEnabled(true);
        // The bundled asset page stands in for the ad until onReceiveAd swaps the AdView in.
        _webview.loadUrl("file:///android_asset/ads.html");
        _webview.setVisibility(View.VISIBLE);
        
    	AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

		_adView = (AdView)findViewById(R.id.ad);
		_adView.setAdListener(this);
		// Kept hidden until an ad arrives.
		_adView.setVisibility(View.GONE);
		_adView.loadAd(adRequest);

		// A new rating dialog is built each time setupWidgets runs, so it belongs to the current
		// layout.
		m_ratingDialog = new Dialog(this);
		m_ratingDialog.setContentView(R.layout.rating_dialog);
		m_ratingDialog.setTitle("Bitte bewerten Sie:");
		ListView lstRatings = (ListView) m_ratingDialog.findViewById(R.id.lstRatings);
		lstRatings.setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, POSSIBLE_RATINGS));
		lstRatings.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Held in a field so m_ratingFinished can dismiss it once the worker posts back.
				m_rateProgressDialog = ProgressDialog.show(JokeActivity.this, "", "Bewertung wird gesendet ...");
				m_rating = position + 1;

				Thread rateWorker = new Thread()
				{
					@Override
					public void run() 
					{   
						// Read once, so the request and MarkRated both use this joke even if
						// navigation changes m_joke meanwhile.
						String jokeId = m_joke.GetId();
						
						try 
						{
							m_errorOccured = false;
							DataFetcher.RateJokeSynchronous(jokeId, m_rating);
						}
						catch (Exception e) 
						{
							m_errorOccured = true;
						}

						// Marked as rated whether or not the send succeeded, so the vote item
						// stays disabled for this joke afterwards.
						JokeHelper.MarkRated(getPreferences(MODE_PRIVATE), jokeId);
						// The handler was created with the activity, so m_ratingFinished runs on
						// the UI thread, where views may be touched.
						m_rateResponseHandler.post(m_ratingFinished);
					}
				};
				rateWorker.start(); 
				
				// The list dialog closes at once while the progress dialog covers the send.
				m_ratingDialog.dismiss();
			}});




		m_txtRating = (TextView)findViewById(R.id.txtRating);
		m_txtCategory = (TextView)findViewById(R.id.txtCategory);
		m_txtJoke = (TextView)findViewById(R.id.txtJoke);
		m_btnPrevious = (Button)findViewById(R.id.btnPrevious);
		m_btnNext = (Button)findViewById(R.id.btnNext);
	}

	/**
	 * Retrieves the joke data from received bundle and sets up the controls.
	 */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joke);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
        	m_isRandomMode = extras.getBoolean("random");        	
        }

        // In list mode all navigation state comes from the extras; in random mode m_joke and
        // m_jokes stay null until the first fetch.
        if(!m_isRandomMode)
    	{
        	Bundle jokeBundle = extras.getBundle("joke");
        	Bundle jokesBundle = extras.getBundle("jokes");
        	m_currentJokeIdx = extras.getInt("pos");
        	m_cat = extras.getString("cat");
        	m_pages = extras.getInt("pages");
        	m_currentPage = extras.getInt("currentPage");

        	m_joke = JokeHelper.BundleToJoke(jokeBundle);
        	// BundleToJokes reads nested bundles keyed "0", "1", ... and stops at the first
        	// missing key.
        	m_jokes = JokeHelper.BundleToJokes(jokesBundle);       	
    	}

        setupWidgets();
        setupButtons();
    }

    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	  MenuInflater inflater = getMenuInflater();
    	  inflater.inflate(R.menu.rating_and_email, menu);
    	  
    	    return true;
    	}
    
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem miVote = menu.findItem(R.id.miVote);
        
        // Both items act on the shown joke, so the menu stays closed until one has loaded.
        if(m_joke == null)
        {
        	return false;
        }

        // Rated ids live in this activity's private preferences; the item is enabled only if this
        // joke is not among them and no rating result is being applied.
        Boolean isRated = JokeHelper.IsRated(getPreferences(MODE_PRIVATE), m_joke.GetId());
        
        if(!isRated && !IsRunning)
        {
        	miVote.setEnabled(true);        	
        }
        else
        {
        	miVote.setEnabled(false);
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
	private void setupButtons()
	{
        // Random mode has no history: Previous is hidden, and Next just fetches another joke.
        if(m_isRandomMode)
        {
        	setButtonState(m_btnPrevious, false);
        	setButtonState(m_btnNext, true);
        	
        	m_btnNext.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			StartLongRunngingTask();
        		}
        	});
        }
        else
        {
        	m_btnNext.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			// The pre-increment updates the index before the read, keeping m_joke and
        			// m_currentJokeIdx in step; onLongRunningTaskFinished rewires the buttons if a
        			// list end is reached.
        			m_joke = m_jokes.get(++m_currentJokeIdx);  
        			StartLongRunngingTask();
        		}
        	});

        	m_btnPrevious.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			m_joke = m_jokes.get(--m_currentJokeIdx);
        			StartLongRunngingTask();
        		}
        	});
        }
	}
	
	/**
	 * Runs on every start, including a return from another activity. In random mode this fetches a
	 * new joke; in list mode with no pending page load it only redisplays m_joke.
	 */
	public void onStart()
	{
		super.onStart();

        setupButtons();
    	StartLongRunngingTask();
    }
	
	@Override
	protected void doLongRunnginTask()
	{
        try
		{
        	// Cleared before each attempt so a previous failure does not block this result.
        	m_errorOccured = false;

        	if(m_isRandomMode)
        	{
        		m_joke = DataFetcher.GetRandomJoke();
        	}
        	else if(m_shouldLoadPage)
        	{
        		JokeResponse jokeResponse = DataFetcher.GetJokes(m_currentPage, m_cat);
        		m_jokes = jokeResponse.getJokeList();
        		m_pages = jokeResponse.getPages();

        		// Moving forward starts the fetched page at its first joke; moving back starts at
        		// its last, e.g. index 9 on a page of 10.
        		if(m_nextPagedPressed)
        		{
        			m_currentJokeIdx = 0;	
        		}
        		else
        		{
        			m_currentJokeIdx = m_jokes.size() - 1;	
        		}        		
        		
        		// On an empty page m_joke keeps the joke shown before.
        		if(m_jokes.size() > 0)
        		{
        			m_joke = m_jokes.get(m_currentJokeIdx);	
        		}

        		m_shouldLoadPage = false;
        	}
		}
		catch (Exception e) 
		{
			m_errorOccured = true;
			// A failed page load keeps the shown page, so the next press moves from it again.
			if(m_shouldLoadPage)
			{
				// E.g. Next from page 3 had already set page 4; the failure sets it back to 3.
				m_currentPage += m_nextPagedPressed ? -1 : 1;
				m_shouldLoadPage = false;
			}
		}        
	}
	
	@Override
	protected void onLongRunningTaskFinished()
	{
		// Chooses button behaviour by comparing ids of m_joke with the list ends. A one-joke page
		// matches the first check only; handleFirstJokeInList sets up its Next as for a last joke.
		if(!m_errorOccured)
		{
			if(m_joke != null)
			{
				m_txtRating.setText(m_joke.GetRating() + " aus " + m_joke.GetVotes() + " Stimmen");
				m_txtCategory.setText(m_joke.GetCatName());
				m_txtJoke.setText(Html.fromHtml(m_joke.GetJoke()));

				if(!m_isRandomMode)
				{
					// Jokes are matched by id to tell whether m_joke sits at either end of the
					// list.
					if(m_jokes.get(0).GetId().equals(m_joke.GetId()))
					{
						handleFirstJokeInList();
					}
					else if(m_jokes.get(m_jokes.size() - 1).GetId().equals(m_joke.GetId()))
					{
						handleLastJokeInList();
					}
					else
					{
						// A joke in the middle steps within the page in both directions.
						setButtonState(m_btnNext, true);
						setButtonState(m_btnPrevious, true);

						m_btnNext.setOnClickListener(new View.OnClickListener() 
						{
							public void onClick(View v) 
							{
								m_joke = m_jokes.get(++m_currentJokeIdx);
								StartLongRunngingTask();
							}
						});

						m_btnPrevious.setOnClickListener(new View.OnClickListener() 
				        {
				       		public void onClick(View v) 
				       		{
				       			m_joke = m_jokes.get(--m_currentJokeIdx);
				       			StartLongRunngingTask();
				       		}
				       	});
					}
				}  
			}
			else
			{
				new AlertDialog.Builder(this)
					.setMessage("Witz konnte nicht geladen werden. Besteht eine Internetverbindung?")
					.show();
			}
		}
		else
		{
			new AlertDialog.Builder(this)
				.setMessage("Es ist ein Fehler aufgetreten. Besteht eine Internetverbindung?")
				.show();
		}
	}

	/**
	 * On page 1 Previous is hidden. On later pages Previous loads the preceding page. Next steps
	 * within this page, unless the joke is its only one, which is also its last.
	 */
	private void handleFirstJokeInList()
	{
		Boolean isNotFirstPage = m_currentPage > 1;
		
		// handleLastJokeInList also sets Previous; the code below then overrides that, replacing
		// the listener on later pages and hiding the button on page 1.
		if(m_jokes.size() == 1)
		{
			handleLastJokeInList();
		}
		
		if(isNotFirstPage)
		{	
			m_btnPrevious.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// The page is decremented before the load; doLongRunnginTask undoes this if
					// the fetch fails.
					--m_currentPage;
					m_shouldLoadPage = true;	
					m_nextPagedPressed = false;
					StartLongRunngingTask();
				}
			});
		}
		
		if(m_jokes.size() > 1)
		{
			m_btnNext.setOnClickListener(new View.OnClickListener() 
			{
	       		public void onClick(View v) 
	       		{
	       			m_joke = m_jokes.get(++m_currentJokeIdx);
	       			StartLongRunngingTask();
	       		}
	       	});
			setButtonState(m_btnNext, true);
		}
		
		setButtonState(m_btnPrevious, isNotFirstPage);
	}
	
	private void handleLastJokeInList()
	{
		// m_pages comes from the extras or from the last page response, e.g. page 5 of 5 is the
		// last page.
		Boolean isNotLastPage = m_currentPage < m_pages;
		
		if(isNotLastPage)
		{
			// Only a later page exists to move to, so Next fetches it instead of stepping within
			// the list.
			m_btnNext.setOnClickListener(new View.OnClickListener() 
	        {
	       		public void onClick(View v) 
	       		{
	       			++m_currentPage;
	       			m_shouldLoadPage = true;	
	       			m_nextPagedPressed = true;
	       			StartLongRunngingTask();
	       		}
	       	});
		}
			
		m_btnPrevious.setOnClickListener(new View.OnClickListener() 
        {
       		public void onClick(View v) 
       		{
       			m_joke = m_jokes.get(--m_currentJokeIdx);
       			StartLongRunngingTask();
       		}
       	});
		
       // On the last page Next is hidden, because nothing follows.
       setButtonState(m_btnNext, isNotLastPage);
       setButtonState(m_btnPrevious, true);
	}
	
	private void setButtonState(Button button, Boolean enabledAndVisible)
	{
		button.setEnabled(enabledAndVisible);
		// INVISIBLE rather than GONE keeps the button's space, so the other button does not shift.
		button.setVisibility(enabledAndVisible ? View.VISIBLE: View.INVISIBLE);		
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch ( item.getItemId()) 
	    {
	    case R.id.miVote:
	    	// Shows the dialog built in setupWidgets; a pick there starts the send.
	    	m_ratingDialog.show();
	    	return true;
	    case R.id.miSendEmail:
	    	final Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    	emailIntent.setType("text/html");
	    	String joke = m_joke.GetJoke();
	    	Resources res = getResources();
			// The named entities for umlauts, sharp s and quotes are replaced with string
			// resources before Html.fromHtml converts the remaining markup for the mail body.
			joke = joke.replace("&auml;", res.getString(R.string.ae));
			joke = joke.replace("&ouml;", res.getString(R.string.oe));
			joke = joke.replace("&uuml;", res.getString(R.string.ue));
			joke = joke.replace("&szlig;", res.getString(R.string.ss));
			joke = joke.replace("&quot;", res.getString(R.string.quote));
	    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lustiger Witz von Witzportal.example");
	    	emailIntent.putExtra(Intent.EXTRA_TEXT,
	    			Html.fromHtml("Ein lustiger Witz von Witzportal.example<br /><br />" + 
	    					joke + 
	    					"<br /><br />Der Witz kann unter http://www.witzportal.example/witze/witz-" + m_joke.GetId() + 
	    					".html bewertet werden. <br /><br />Oder schau Dich doch einfach mal unter" +
	    					" http://www.witzportal.example/lustige-bilder?s=a oder" +
	    					" http://www.witzportal.example/lustige-powerpoints?s=a um."));
	    	// Lets the user pick which app sends the text/html intent.
	    	startActivity(Intent.createChooser(emailIntent, "Witz verschicken ..."));
	        return true;
	    default:
	      return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onDismissScreen(Ad arg0)
	{
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// When no ad is received, the bundled page is shown again and the AdView is hidden.
		_webview.loadUrl("file:///android_asset/ads.html");
		_webview.setVisibility(View.VISIBLE);
		_adView.setVisibility(View.GONE);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// A received ad replaces the fallback page.
		_webview.setVisibility(View.GONE);
		_adView.setVisibility(View.VISIBLE);
	}
}
