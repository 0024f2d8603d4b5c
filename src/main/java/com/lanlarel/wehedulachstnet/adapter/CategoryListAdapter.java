/*
 * Shows Category items in a list view, with each row's label looked up from the category's string
 * resource id. A recycled row view is reused when the list passes one in, and the catrow layout is
 * inflated only when it does not.
 */
package com.lanlarel.wehedulachstnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlarel.wehedulachstnet.R;
import com.lanlarel.wehedulachstnet.data.Category;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<Category> {
	
    private ArrayList<Category> m_categories;

	public CategoryListAdapter(Context context, int textViewResourceId, ArrayList<Category> categories) {
        super(context, textViewResourceId, categories);
        this.m_categories = categories;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the layout params on the XML root are not applied, and the
                // list then sizes the row with its own defaults.
                v = vi.inflate(R.layout.catrow, null);
                
            }
            
            Category cat = m_categories.get(position);
            if (cat != null) {
            	TextView txtCategorieName = (TextView) v.findViewById(R.id.txtCategorieName);
            	
            	if (txtCategorieName != null) {
            		// GetResId holds a string resource id, so this setText overload resolves it to
            		// the localized text instead of printing the number.
            		txtCategorieName.setText(cat.GetResId());
            	}

            }
            return v;
    }

}
