package com.evdanex.JavaClasses;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/** An image that zooms and pans by touch: the offline page viewer. */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
