/*
 * Lists PastPapersListDS items by name and opens PaperDetailsActivity for the tapped one, passing
 * its path as "URL" and its name as "name".
 */
package com.evdanex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdanex.Activities.PaperDetailsActivity;
import com.evdanex.DataStructures.PastPapersListDS;

import java.util.List;

/** A year's papers by name; a tapped one opens in PaperDetailsActivity. */
public class PapersAdapter extends ArrayAdapter<PastPapersListDS> {

    public PapersAdapter(Context context, List<PastPapersListDS> papers) {
        super(context, android.R.layout.simple_list_item_1, papers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses a simple_list_item_1 TextView and sets its text from
        // the item's toString, which the next lines replace with the name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        PastPapersListDS paper = getItem(position);
        row.setText(paper.getName());
        // The click handler is set again on every bind, so a recycled row always opens the paper
        // it now shows.
        row.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), PaperDetailsActivity.class)
                .putExtra("URL", paper.getPath())
                .putExtra("name", paper.getName())));
        return row;
    }
}
