/*
 * Reaches DataFetcher's private parseResponse by reflection and unwraps what it throws, so a parse
 * failure reaches the test as the JSONException itself. The other tests work on JokeHelper: jokes
 * stored in a Bundle and read back, and the record of rated ids kept in a SharedPreferences file.
 */
package com.lanlarel.wehedulachstnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlarel.wehedulachstnet.data.DataFetcher;
import com.lanlarel.wehedulachstnet.data.Joke;
import com.lanlarel.wehedulachstnet.data.JokeResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the jobs rest on: reading the site's answer, handing jokes over, remembering votes.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private static JokeResponse parse(String body) throws Exception
	{
		Method parseResponse = DataFetcher.class.getDeclaredMethod("parseResponse", String.class);
		parseResponse.setAccessible(true);
		try
		{
			return (JokeResponse) parseResponse.invoke(null, body);
		}
		catch (InvocationTargetException e)
		{
			// Method.invoke wraps any exception in InvocationTargetException; rethrowing the cause
			// lets callers catch JSONException directly.
			throw (Exception) e.getCause();
		}
	}

	@Test
	public void answerIsReadAfterItsFirstCharacterAndAnEmptyOneHoldsNothing() throws Exception
	{
		// The leading "+" is skipped and the rest read as JSON; the trailing newline does no harm.
		JokeResponse response = parse("+{\"jokes\":[{\"id\":\"7\",\"joke\":\"J\",\"cat\":\"C\",\"rating\":6.5,"
				+ "\"votes\":2}],\"pages\":4}\n");
		assertEquals(4, response.getPages());
		Joke joke = response.getJokeList().get(0);
		assertEquals("7 J C 6.5 2",
				joke.GetId() + " " + joke.GetJoke() + " " + joke.GetCatName() + " " + joke.GetRating() + " " + joke.GetVotes());

		// An empty answer gives zero pages and an empty list, not an exception.
		assertEquals(0, parse("").getPages());
		assertTrue(parse("").getJokeList().isEmpty());
		try
		{
			// A joke without cat makes the whole parse throw; it is not read with an empty
			// category.
			parse("+{\"jokes\":[{\"id\":\"7\",\"joke\":\"J\",\"rating\":6.5,\"votes\":2}],\"pages\":1}");
			fail("a joke without its category must not be read");
		}
		catch (JSONException expected)
		{
		}
	}

	@Test
	public void jokesSurviveTheirBundleInOrderUpToTheFirstGap()
	{
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		jokes.add(new Joke("1", "Eins", "A", 1.5f, 3));
		jokes.add(new Joke("2", "Zwei", "B", 9f, 1));
		Bundle bundle = JokeHelper.JokesToBundle(jokes);
		ArrayList<Joke> back = JokeHelper.BundleToJokes(bundle);
		assertEquals(2, back.size());
		assertEquals("Zwei B 9.0 1", back.get(1).GetJoke() + " " + back.get(1).GetCatName() + " "
				+ back.get(1).GetRating() + " " + back.get(1).GetVotes());

		// The jokes sit under the keys "0", "1" and so on, and reading stops at the first missing
		// key, so removing "0" hides joke "1" as well.
		bundle.remove("0");
		assertTrue(JokeHelper.BundleToJokes(bundle).isEmpty());
	}

	@Test
	public void aJokeCountsAsRatedOnlyUnderItsWholeId()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rated", Context.MODE_PRIVATE);
		JokeHelper.MarkRated(prefs, "123");
		assertTrue(JokeHelper.IsRated(prefs, "123"));
		// Neither the prefix "12" nor the suffix "23" of a marked id counts as rated.
		assertFalse(JokeHelper.IsRated(prefs, "12"));
		assertFalse(JokeHelper.IsRated(prefs, "23"));
	}
}
