/*
 * Stand-in for the newer PhotoView's package name, which no registry serves here: it hands on to
 * the served PhotoView library 1.2.4 (uk.co.senab.photoview), which does the zooming.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
