/*
 * Shows Joke items in a list view, one row each with a shortened plain-text joke and its rating.
 * Rows reuse the recycled view when one is passed in and inflate jokerow only when none is given.
 */
package com.lanlarel.wehedulachstnet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlarel.wehedulachstnet.R;
import com.lanlarel.wehedulachstnet.data.Joke;

import java.util.ArrayList;

public class JokeListAdapter extends ArrayAdapter<Joke> {

    private ArrayList<Joke> m_jokes;

    public JokeListAdapter(Context context, int textViewResourceId, ArrayList<Joke> jokes) {
            super(context, textViewResourceId, jokes);
            this.m_jokes = jokes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.jokerow, null);
            }
            
            Joke joke = m_jokes.get(position);
            if (joke != null) {
            	TextView txtJoke = (TextView) v.findViewById(R.id.txtJoke);
            	
            	if (txtJoke != null) {
            		// Html.fromHtml strips tags and decodes entities, so the length check counts
            		// visible characters rather than markup.
            		String jokeString = Html.fromHtml(joke.GetJoke()).toString();
            		// A joke of 150 visible characters shows its first 100 followed by " ..."; one
            		// of exactly 100 is shown whole.
            		if (jokeString.length() > 100) {
            			txtJoke.setText(jokeString.substring(0, 100) + " ...");
            		}
            		else
            			txtJoke.setText(jokeString);
            	}

            	TextView txtRating = (TextView) v.findViewById(R.id.txtRating);
            	if (txtRating != null) {
            		// Float and int are joined by string concatenation with the word "aus" between
            		// them, so rating 4.5 with 12 votes reads "4.5 aus 12".
            		txtRating.setText(joke.GetRating() + " aus " + joke.GetVotes());
            	}
            		
            }
            return v;
    }

}
