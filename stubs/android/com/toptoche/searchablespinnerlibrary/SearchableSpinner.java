/*
 * Stand-in for the searchable spinner library, which no registry serves here: a plain spinner
 * (choices in a drop-down, without the search box).
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
