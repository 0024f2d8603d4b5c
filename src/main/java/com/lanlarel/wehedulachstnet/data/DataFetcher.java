/*
 * Fetches jokes over HTTP and posts ratings. GetJokes and GetRandomJoke both read a whole response
 * body as text through readPage and pass it to parseResponse, which builds a JokeResponse from a
 * jokes array and a pages count. RateJokeSynchronous instead posts form fields with Apache
 * HttpClient and never reads the reply. Every method is static, blocks the calling thread and
 * keeps no state between calls.
 */
package com.lanlarel.wehedulachstnet.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFetcher {
	
	private static final String ListUrl = "http://www.jokesite.example/ajax.php?tab=jokes";
	private static final String RandomUrl = "http://www.jokesite.example/ajax.php?page=random";

	
	public static JokeResponse GetJokes(int pageNumber, String catName)
			throws JSONException, IOException {
		// Values are appended without URL encoding. For example, page 2 and category "x" give
		// ListUrl followed by "&startPage=2&cat=x".
		String jsonString = readPage(ListUrl
				+ "&startPage=" + pageNumber
				+ "&cat=" + catName);

		return parseResponse(jsonString);
	}

	public static Joke GetRandomJoke() throws JSONException, IOException {
		String jsonString = readPage(RandomUrl);

		JokeResponse jokeResponse = parseResponse(jsonString);

		ArrayList<Joke> jokes = jokeResponse.getJokeList();

		// Returns null instead of throwing when the server sends an empty jokes array or an empty
		// body.
		return (jokes.size() > 0) ? jokes.get(0) : null;
	}

	public static void RateJokeSynchronous(String jokeId, int points)
			throws ClientProtocolException, IOException {
		
		// Each call builds its own client, which the finally block shuts down whether or not
		// execute throws.
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost("http://www.jokesite.example/rate.php");

		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("rs", "rateJoke"));
        nameValuePairs.add(new BasicNameValuePair("rst", ""));
        // The current time in milliseconds, so each request carries a different value.
        nameValuePairs.add(new BasicNameValuePair("rsrnd", "" + new Date().getTime()));
        // The repeated "rsargs[]" name sends the two arguments as a list, ordered joke id first
        // and then points.
        nameValuePairs.add(new BasicNameValuePair("rsargs[]", "" + jokeId));
        nameValuePairs.add(new BasicNameValuePair("rsargs[]", "" + points));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        try {
        	httpclient.execute(httppost);
        } finally {
        	// Also releases the connection that the unread response holds.
        	httpclient.getConnectionManager().shutdown();
        }
	}
	
	private static JokeResponse parseResponse(String jsonResponse)
			throws JSONException {

		ArrayList<Joke> jokeList = new ArrayList<Joke>();
		int pages = 0;

		// A null or empty body gives an empty list and 0 pages instead of a parse error.
		if (jsonResponse != null && jsonResponse.length() > 0) {
			jsonResponse = jsonResponse.substring(1); // Skip the leading character before the JSON object
			JSONObject jsonObject = new JSONObject(jsonResponse);

			JSONArray jokes = jsonObject.getJSONArray("jokes");
			// getJSONArray and getInt throw JSONException when a key is missing or has the wrong
			// type, and that exception goes straight to the caller.
			pages = jsonObject.getInt("pages");

			for (int idx = 0; idx < jokes.length(); idx++) {

				JSONObject currentJoke = jokes.getJSONObject(idx);

				if (currentJoke != null) {
					String jokeId = currentJoke.getString("id");
					String jokeString = currentJoke.getString("joke");
					String catName = currentJoke.getString("cat");
					// The JSON number is read as a double and narrowed to float, which can lose
					// precision.
					float rating = (float) currentJoke.getDouble("rating");
					int votes = currentJoke.getInt("votes");

					Joke joke = new Joke(jokeId, jokeString, catName, rating,
							votes);

					jokeList.add(joke);
				}

			}
		}

		return new JokeResponse(jokeList, pages);
	}

	/**
	 * Reads the whole body into one string using the platform default charset. Every line,
	 * including the last, ends with "\n". The 16384 is the reader's buffer size in characters.
	 */
	private static String readPage(String urlString) throws IOException {

		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();

		InputStream inputStream = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream), 16384);

		StringBuffer buffer = new StringBuffer();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append("\n");
			}
		} finally {
			// Closing the reader also closes the underlying connection stream, even when readLine
			// throws.
			reader.close();
		}

		return buffer.toString();
	}

}
