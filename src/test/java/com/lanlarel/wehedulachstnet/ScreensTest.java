/*
 * Checks the screens that work from intent data alone: the overview buttons' intents, the category
 * list and a tap on it, and JokeActivity given a page of jokes in its intent. jokeIntent builds
 * that intent with the same extras JokeListActivity passes, and JokeSiteJobsTest reuses openJoke
 * and text. Started activities are read from the Robolectric shadow, never launched.
 */
package com.lanlarel.wehedulachstnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.wehedulachstnet.data.Joke;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The screens that need no joke site: start, categories, and a joke handed over from a list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Test
	public void overviewButtonsOpenTheirScreens()
	{
		OverviewActivity overview = Robolectric.setupActivity(OverviewActivity.class);

		overview.findViewById(R.id.btnLabelRandom).performClick();
		Intent random = shadowOf(overview).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), random.getComponent().getClassName());
		assertTrue(random.getBooleanExtra("random", false));

		// Paired by index: the Best button must send topten and the Newest button best.
		String[] lists = {"topten", "best"};
		int[] buttons = {R.id.btnLabelBest, R.id.btnLabelNewest};
		for (int idx = 0; idx < lists.length; idx++)
		{
			overview.findViewById(buttons[idx]).performClick();
			Intent list = shadowOf(overview).getNextStartedActivity();
			assertEquals(JokeListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(lists[idx], list.getStringExtra("cat"));
			assertEquals(1, list.getIntExtra("page", 0));
		}

		overview.findViewById(R.id.btnLabelCats).performClick();
		assertEquals(CategoriesActivity.class.getName(),
				shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoriesListsEveryCategoryAndATapOpensItsList()
	{
		CategoriesActivity categories = Robolectric.setupActivity(CategoriesActivity.class);
		ListView list = categories.getListView();
		// The counts and positions here are tied to the category list's order: 73 entries in all,
		// with "Männer und Frauen" at row 41.
		assertEquals(73, list.getAdapter().getCount());
		View row = list.getAdapter().getView(41, null, list);
		assertEquals("Männer und Frauen", ((TextView) row.findViewById(R.id.txtCategorieName)).getText().toString());

		// Row 15 must carry category id "4", so a row's position and its category id differ.
		list.performItemClick(list.getAdapter().getView(15, null, list), 15, 15);
		Intent intent = shadowOf(categories).getNextStartedActivity();
		assertEquals(JokeListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("cat"));
		assertEquals(1, intent.getIntExtra("page", 0));
	}

	/** A page of three jokes handed over as JokeListActivity does, opened at position pos. */
	static Intent jokeIntent(int pos, int currentPage, int pages)
	{
		// The first joke holds HTML entities and a <br /> so that the screen's decoding to
		// characters and a line break is checked.
		ArrayList<Joke> jokes = new ArrayList<Joke>(Arrays.asList(
				new Joke("31", "Der B&auml;r sagt &quot;Hallo&quot;.<br />Gro&szlig;e &Ouml;hrchen, &uuml;bel!", "Tierwitze", 7.5f, 4),
				new Joke("32", "Zweiter Witz", "Tierwitze", 5f, 1),
				new Joke("33", "Dritter Witz", "Tierwitze", 8f, 2)));
		// joke is the one to show, jokes the whole page, and pos its index there; currentPage and
		// pages decide which stepping buttons appear, and cat names the list the page came from.
		return new Intent().putExtra("joke", JokeHelper.JokeToBundle(jokes.get(pos)))
				.putExtra("jokes", JokeHelper.JokesToBundle(jokes)).putExtra("pos", pos)
				.putExtra("cat", "14").putExtra("pages", pages).putExtra("currentPage", currentPage);
	}

	static JokeActivity openJoke(Intent intent) throws InterruptedException
	{
		// setup runs create, start and resume; the wait then covers any loading the screen begins.
		JokeActivity activity = Robolectric.buildActivity(JokeActivity.class, intent).setup().get();
		Waits.loaded(activity);
		return activity;
	}

	static String text(JokeActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void jokeScreenShowsTheHandedOverJokeAndTheLocalAdPage() throws InterruptedException
	{
		JokeActivity activity = openJoke(jokeIntent(0, 1, 1));
		assertEquals("7.5 aus 4 Stimmen", text(activity, R.id.txtRating));
		assertEquals("Tierwitze", text(activity, R.id.txtCategory));
		assertEquals("Der Bär sagt \"Hallo\".\nGroße Öhrchen, übel!", text(activity, R.id.txtJoke));

		WebView webview = (WebView) activity.findViewById(R.id.webview);
		// With no ad received, the web view shows the local ads page and the ad view is gone.
		assertEquals("file:///android_asset/ads.html", shadowOf(webview).getLastLoadedUrl());
		assertEquals(View.VISIBLE, webview.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void emailItemOpensAChooserWithTheJokeAndItsLink() throws InterruptedException
	{
		JokeActivity activity = openJoke(jokeIntent(0, 1, 1));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.miSendEmail));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("Der Bär sagt \"Hallo\".\nGroße Öhrchen, übel!"));
		// The link is built from the joke's id, 31 here.
		assertTrue(text, text.contains("http://www.witzportal.example/witze/witz-31.html"));
	}

	private static int visibility(JokeActivity activity, int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void pageEndsHideTheButtonsThatLeadNowhere() throws InterruptedException
	{
		// The first joke of page 1 has nothing before it, so Previous is hidden.
		JokeActivity first = openJoke(jokeIntent(0, 1, 2));
		assertEquals(View.INVISIBLE, visibility(first, R.id.btnPrevious));
		assertEquals(View.VISIBLE, visibility(first, R.id.btnNext));

		// Position 1 on page 2 of 2 can step both ways.
		JokeActivity middle = openJoke(jokeIntent(1, 2, 2));
		assertEquals(View.VISIBLE, visibility(middle, R.id.btnPrevious));
		assertEquals(View.VISIBLE, visibility(middle, R.id.btnNext));

		// The last position of the last page has nothing after it, so Next is hidden.
		JokeActivity last = openJoke(jokeIntent(2, 2, 2));
		assertEquals(View.VISIBLE, visibility(last, R.id.btnPrevious));
		assertEquals(View.INVISIBLE, visibility(last, R.id.btnNext));

		// The last position of a page that is not the last keeps Next, because the next page
		// follows.
		JokeActivity lastOfFirstPage = openJoke(jokeIntent(2, 1, 2));
		assertEquals(View.VISIBLE, visibility(lastOfFirstPage, R.id.btnNext));
	}
}
