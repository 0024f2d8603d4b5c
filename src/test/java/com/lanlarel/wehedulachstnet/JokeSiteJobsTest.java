/*
 * Drives the screens that fetch from JokeSite end to end on Robolectric: a list page and its
 * paging, jokes stepped through across page borders, a random joke, a vote, and a screen turn.
 * Every test first calls JokeSite.start, which returns at once while the server runs, so a vote
 * made in one test stays for later tests unless one of them stopped the site, after which start
 * reloads the jokes. After every action Waits.loaded blocks until the progress dialog closes,
 * because the fetches run on worker threads whose results only run when the paused main looper
 * idles.
 */
package com.lanlarel.wehedulachstnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.wehedulachstnet.data.DataFetcher;
import com.lanlarel.wehedulachstnet.data.Joke;

import jokesite.JokeSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs that go through the joke site, against its stand-in started in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeSiteJobsTest
{
	@Before
	public void startSite() throws Exception
	{
		JokeSite.start();
	}

	/**
	 * Builds and fully sets up a JokeListActivity for page 1 of category cat, then waits until its
	 * progress dialog is gone; the error test relies on that wait ending when the load fails too.
	 */
	private static ActivityController<JokeListActivity> openList(String cat) throws InterruptedException
	{
		Intent intent = new Intent().putExtra("cat", cat).putExtra("page", 1);
		ActivityController<JokeListActivity> controller =
				Robolectric.buildActivity(JokeListActivity.class, intent).setup();
		Waits.loaded(controller.get());
		return controller;
	}

	/** Taps row position of the list's page, as a reader does. */
	private static JokeActivity openFromList(JokeListActivity list, int position) throws InterruptedException
	{
		ListView lsvJokes = (ListView) list.findViewById(R.id.lsvJokes);
		// performItemClick goes through the list's click listener, which starts JokeActivity.
		// Robolectric only records that intent, so it is taken from the shadow and launched by
		// hand.
		lsvJokes.performItemClick(lsvJokes.getAdapter().getView(position, null, lsvJokes), position, position);
		return ScreensTest.openJoke(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Renders the row afresh from the adapter, so the text reflects the adapter's current page and
	 * not a view already on screen.
	 */
	private static String row(JokeListActivity activity, int position, int id)
	{
		ListView list = (ListView) activity.findViewById(R.id.lsvJokes);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the newest alert dialog, so call it right after the action that should fail.
	 */
	private static void assertErrorShown()
	{
		assertEquals("Es ist ein Fehler aufgetreten. Besteht eine Internetverbindung?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * A click that starts no fetch returns at once, since the dialog then stays hidden.
	 */
	private static void click(ProgressDialogActivity activity, int id) throws InterruptedException
	{
		activity.findViewById(id).performClick();
		Waits.loaded(activity);
	}

	@Test
	public void jokeListShowsAPageAndPagesThroughTheCategory() throws InterruptedException
	{
		JokeListActivity activity = openList("4").get();
		assertEquals("Blondinenwitze - Seite 1 von 3", activity.getTitle().toString());
		String second = row(activity, 1, R.id.txtJoke);
		// The row text is exactly 104 characters and ends in " ...", so the list shows long jokes
		// shortened.
		assertEquals(104, second.length());
		assertTrue(second, second.startsWith("Eine Blondine steht vor dem Getränkeautomaten") && second.endsWith(" ..."));
		// In the list a rating reads "rating aus votes"; the joke screen adds " Stimmen".
		assertEquals("5.0 aus 2", row(activity, 1, R.id.txtRating));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnPrevious).getVisibility());

		click(activity, R.id.btnNext);
		assertEquals("Blondinenwitze - Seite 2 von 3", activity.getTitle().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrevious).getVisibility());
		click(activity, R.id.btnPrevious);
		assertEquals("Blondinenwitze - Seite 1 von 3", activity.getTitle().toString());
		assertTrue(row(activity, 0, R.id.txtJoke).startsWith("Warum nimmt die Blondine"));
	}

	@Test
	public void jokeListShowsTheErrorWhenTheSiteIsDown() throws Exception
	{
		JokeSite.stop();
		openList("4");
		assertErrorShown();
	}

	@Test
	public void jokesOpenedFromTheListStepIntoTheNeighbouringPages() throws InterruptedException
	{
		// Position 4 is the last of the page's five rows, so the first Next below must load page
		// 2.
		JokeActivity joke = openFromList(openList("4").get(), 4);
		assertEquals("8.0 aus 5 Stimmen", ScreensTest.text(joke, R.id.txtRating));
		assertEquals("Blondinenwitze", ScreensTest.text(joke, R.id.txtCategory));
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Eine Blondine bringt ihr Handy"));

		// Next from the last joke of page 1 lands on the first joke of page 2; the second Next
		// stays within page 2, and the two Previous steps cross back.
		click(joke, R.id.btnNext);
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Warum lächelt die Blondine"));
		click(joke, R.id.btnNext);
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Die Blondine im Reisebüro"));
		click(joke, R.id.btnPrevious);
		click(joke, R.id.btnPrevious);
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Eine Blondine bringt ihr Handy"));

		// On to the last page, which holds two jokes: from its last, Previous steps back within it.
		for (int step = 0; step < 7; step++)
		{
			// Counted from position 4 of page 1: five steps cover page 2, and two more reach
			// positions 0 and 1 of page 3, the last of the category's 5 + 5 + 2 = 12 jokes.
			click(joke, R.id.btnNext);
		}
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Eine Blondine gewinnt"));
		click(joke, R.id.btnPrevious);
		assertTrue(ScreensTest.text(joke, R.id.txtJoke).startsWith("Die Blondine lernt"));

		// A last page of one joke leads only back.
		JokeListActivity list = openList("30").get();
		// Category 30's second page holds one joke; Next on the list loads it before its only row
		// is opened.
		click(list, R.id.btnNext);
		JokeActivity only = openFromList(list, 0);
		assertEquals(View.INVISIBLE, only.findViewById(R.id.btnNext).getVisibility());
		// Previous from position 0 of page 2 has to fetch page 1 again before it can show a joke
		// from it.
		click(only, R.id.btnPrevious);
		assertTrue(ScreensTest.text(only, R.id.txtJoke).startsWith("Der Zahnarzt"));
	}

	@Test
	public void randomJokeShowsAJokeAndNextFetchesAnotherAlsoAfterAFailure() throws Exception
	{
		// With the site stopped the first random fetch fails, so the screen opens with the error
		// dialog and no joke.
		JokeSite.stop();
		JokeActivity joke = ScreensTest.openJoke(new Intent().putExtra("random", true));
		assertErrorShown();
		RoboMenu menu = new RoboMenu(joke);
		joke.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu returns false while no joke is shown, so no menu appears.
		assertFalse("no menu without a joke", joke.onPrepareOptionsMenu(menu));

		JokeSite.start();
		// Next must retry the random fetch even though no joke was ever loaded.
		click(joke, R.id.btnNext);
		String first = ScreensTest.text(joke, R.id.txtJoke);
		assertFalse(first.isEmpty());
		assertTrue(ScreensTest.text(joke, R.id.txtRating).endsWith(" Stimmen"));
		// Random picks may repeat, so Next is pressed up to ten more times; the check below fails
		// only if eleven picks in a row gave the same text.
		for (int tries = 0; tries < 10 && first.equals(ScreensTest.text(joke, R.id.txtJoke)); tries++)
		{
			click(joke, R.id.btnNext);
		}
		assertNotEquals(first, ScreensTest.text(joke, R.id.txtJoke));
	}

	@Test
	public void voteReachesTheSiteUpdatesTheRatingAndDisablesVoting() throws Exception
	{
		JokeActivity joke = openFromList(openList("5").get(), 0);
		assertEquals("7.0 aus 2 Stimmen", ScreensTest.text(joke, R.id.txtRating));

		joke.onOptionsItemSelected(new RoboMenuItem(R.id.miVote));
		ListView ratings = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstRatings);
		// Row 9 gives 10 points. The joke starts at a sum of 7.0 × 2 = 14; adding 10 gives 24 over
		// 3 votes, which is the 8.0 awaited below.
		ratings.performItemClick(ratings.getAdapter().getView(9, null, ratings), 9, 9);
		// The vote goes out on a worker thread and the rating text changes only when the answer
		// reaches the main looper, so this polls for it.
		Waits.until(() -> "8.0 aus 3 Stimmen".equals(ScreensTest.text(joke, R.id.txtRating)));

		// Reads the page straight from the site to prove the vote was counted there and not only
		// on screen; category pages keep the data file's order, so the joke is still first.
		Joke rated = DataFetcher.GetJokes(1, "5").getJokeList().get(0);
		assertEquals(8.0f, rated.GetRating(), 0f);
		assertEquals(3, rated.GetVotes());
		RoboMenu menu = new RoboMenu(joke);
		joke.onCreateOptionsMenu(menu);
		joke.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.miVote).isEnabled());
	}

	@Test
	public void turningTheScreenKeepsWhatIsShownWithoutFetching() throws Exception
	{
		// Both screens load while the site runs and then it is stopped, so any fetch after the
		// turn would fail and raise the error dialog.
		ActivityController<JokeListActivity> list = openList("4");
		// A handed-over page of three jokes opened at position 1, page 1 of 1.
		ActivityController<JokeActivity> joke =
				Robolectric.buildActivity(JokeActivity.class, ScreensTest.jokeIntent(1, 1, 1)).setup();
		Waits.loaded(joke.get());
		JokeSite.stop();

		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = RuntimeEnvironment.getApplication().getResources().getConfiguration();
		list.configurationChange(landscape);
		joke.configurationChange(landscape);
		// A fixed pause instead of Waits.loaded gives any fetch started by the turn time to fail
		// and post its error before the looper runs.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Blondinenwitze - Seite 1 von 3", list.get().getTitle().toString());
		assertEquals(5, ((ListView) list.get().findViewById(R.id.lsvJokes)).getAdapter().getCount());
		assertEquals("5.0 aus 1 Stimmen", ScreensTest.text(joke.get(), R.id.txtRating));
		assertEquals("Zweiter Witz", ScreensTest.text(joke.get(), R.id.txtJoke));
		WebView webview = (WebView) joke.get().findViewById(R.id.webview);
		assertEquals("file:///android_asset/ads.html", shadowOf(webview).getLastLoadedUrl());
		// ProgressDialog is an AlertDialog, so this holds only if no error alert was shown after
		// the loading dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
