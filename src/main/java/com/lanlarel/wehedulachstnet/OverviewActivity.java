/*
 * Wires the overview layout's four buttons to intents and starts them. One button opens
 * JokeActivity with the boolean extra random set. Two open JokeListActivity at page 1 under the
 * list keys topten and best. The last opens CategoriesActivity. Nothing is fetched here; each
 * started screen does its own loading.
 */
package com.lanlarel.wehedulachstnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: a random joke, the best and the newest jokes, or the category list.
 */
public class OverviewActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overview);

		findViewById(R.id.btnLabelRandom).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(v.getContext(), JokeActivity.class).putExtra("random", true));
			}
		});
		findViewById(R.id.btnLabelBest).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startJokeList(v, "topten");
			}
		});
		findViewById(R.id.btnLabelNewest).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The Newest button passes the key best, not newest; ScreensTest checks this exact
				// pairing, so change both together.
				startJokeList(v, "best");
			}
		});
		findViewById(R.id.btnLabelCats).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(v.getContext(), CategoriesActivity.class));
			}
		});
	}

	/**
	 * Opens the first page of a joke list, as CategoriesActivity does for a category.
	 */
	private void startJokeList(View v, String cat)
	{
		Intent myIntent = new Intent(v.getContext(), JokeListActivity.class);
		myIntent.putExtra("cat", cat);
		myIntent.putExtra("page", 1);
		startActivity(myIntent);
	}
}
