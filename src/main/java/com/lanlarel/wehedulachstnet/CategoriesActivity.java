/*
 * Lists the categories returned by CategoryHelper.GetCategories through a CategoryListAdapter that
 * uses the catrow layout. Tapping a row opens JokeListActivity for that category, starting at page
 * 1.
 */
package com.lanlarel.wehedulachstnet;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanlarel.wehedulachstnet.adapter.CategoryListAdapter;
import com.lanlarel.wehedulachstnet.data.Category;
import com.lanlarel.wehedulachstnet.data.CategoryHelper;

public class CategoriesActivity extends ListActivity
{
	/**
	 * Sets a {@link CategoryListAdapter} as data source for listview and defines item click behavior.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setListAdapter(new CategoryListAdapter(this, R.layout.catrow, CategoryHelper.GetCategories()));
        
    	final ListView lv = getListView();
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Category clickedCat = (Category)parent.getItemAtPosition(position);
				Intent myIntent = new Intent(view.getContext(), JokeListActivity.class);
				// Concatenating with an empty string stores the category id as a String extra
				// rather than a number, so the receiver has to read "cat" as a string.
				myIntent.putExtra("cat", "" + clickedCat.GetId());
				// The page number, by contrast, is an int extra.
				myIntent.putExtra("page", 1);
				startActivityForResult(myIntent, 0);
			}
    	});
    }

}
