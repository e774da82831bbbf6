package com.evdanex.Adapters;

/** Told which row of a list was tapped. */
public interface OnListItemClickedListener<T> {
    void onListItemClicked(int position, T item);
}
