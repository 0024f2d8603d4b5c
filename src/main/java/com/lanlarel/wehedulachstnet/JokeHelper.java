package com.lanlarel.wehedulachstnet;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlarel.wehedulachstnet.data.Joke;

import java.util.ArrayList;

/**
 * Provides support methods to handle a {@link Joke} object.
 */
public class JokeHelper
{
	/**
	 * Only static helpers; no instances.
	 */
	private JokeHelper() {}
	
	/**
	 * Creates a new {@link Bundle} object and stores values of a 
	 * given {@link Joke} object on it.
	 * @param joke A {@link Joke} object whose data is stored.
	 * @return A {@link Bundle} object with stored joke data.
	 */
	public static Bundle JokeToBundle(Joke joke)
	{
		Bundle jokeBundle = new Bundle();
		// The key names must match those read in BundleToJoke.
		jokeBundle.putString("id", joke.GetId());
		jokeBundle.putString("joke", joke.GetJoke());
		jokeBundle.putFloat("rating", joke.GetRating());
		jokeBundle.putInt("votes", joke.GetVotes());
		jokeBundle.putString("cat", joke.GetCatName());
		return jokeBundle;
	}

	/**
	 * Creates a new Joke and stores values of given {@link Bundle} object on it.
	 * @param bundle A {@link Bundle} object with joke data.
	 * @return New {@link Joke} object.
	 */
	public static Joke BundleToJoke(final Bundle bundle)
	{
		// A missing key yields null for strings and 0 for numbers.
		String id = bundle.getString("id"); 
		String joke = bundle.getString("joke");
		float rating = bundle.getFloat("rating");
		int votes = bundle.getInt("votes");
		String cat = bundle.getString("cat");

		return new Joke(id, joke, cat, rating, votes);
	}

	/**
	 * Takes a {@link Joke} object list and transform it to a Bundle object in 
	 * order to pass data to a new activity.
	 * @param jokes A {@link Joke} object list.
	 * @return Bundle object with stored {@link Joke} list data.
	 */
	public static Bundle JokesToBundle(ArrayList<Joke> jokes)
	{
		Bundle jokesBundle = new Bundle();
		
		for(int idx = 0; idx < jokes.size(); ++idx)
		{
			Bundle jokeBundle = JokeToBundle(jokes.get(idx));
        	// Each joke is stored under its index as key "0", "1", ... BundleToJokes stops at the
        	// first missing index, so the keys must be contiguous.
        	jokesBundle.putBundle("" + idx, jokeBundle);
		}
		
		return jokesBundle;
	}
	
	/**
	 * Takes a Bundle object and transform it to a {@link Joke} object list.
	 * @param jokesBundle A Bundle object with data of a {@link Joke} object list.
	 * @return A {@link Joke} list object.
	 */
	public static ArrayList<Joke> BundleToJokes(final Bundle jokesBundle)
	{
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		Boolean hasNext = false;
		int idx = 0;
		// Reads until the first gap in the index keys; a bundle without key "0" gives an empty
		// list.
		do
		{
			Bundle jokeBundle = jokesBundle.getBundle("" + idx);
			if(jokeBundle != null)
			{
				hasNext = true;
				jokes.add(BundleToJoke(jokeBundle));
				++idx;
			}
			else
			{
				hasNext = false;
			}
		}while(hasNext);
		
		return jokes;		
	}
	
	/**
	 * Seeks if the joke with the specified id has already been rated.
	 * @param ratedJokesPrefs Shared preferences of application to access stored ids of rated jokes.
	 * @param jokeId ID of joke whose rating status is asked for.
	 * @return true if the joke id is among the stored rated joke ids.
	 */
	public static Boolean IsRated(SharedPreferences ratedJokesPrefs, String jokeId)
	{
        String ratedJokeIdString = ratedJokesPrefs.getString("ratedJokeIds", "");
        // The ids are stored comma-separated and compared element by element, so "12" does not
        // match "123".
        String[] ratedJokeIds = ratedJokeIdString.split(",");
        
        for(int idx = 0; idx < ratedJokeIds.length; ++idx)
        {
        	if(jokeId.equals(ratedJokeIds[idx]))
        	{
        		return true;
        	}
        }
        
        return false;
	}
	
	/**
	 * Adds given joke id to string of rated joke ids.
	 * @param ratedJokesPrefs Shared preferences of application to access stored ids of rated jokes.
	 * @param jokeId ID of joke which should be marked as rated.
	 */
	public static void MarkRated(SharedPreferences ratedJokesPrefs, String jokeId)
	{
        String ratedJokeIdString = ratedJokesPrefs.getString("ratedJokeIds", "");
        SharedPreferences.Editor ratedJokeIdsEditor = ratedJokesPrefs.edit();
        // Appends without checking for duplicates. commit writes synchronously and is called from
        // the rating worker thread.
        ratedJokeIdsEditor.putString("ratedJokeIds", ratedJokeIdString + "," + jokeId);
        ratedJokeIdsEditor.commit();
	}
}
