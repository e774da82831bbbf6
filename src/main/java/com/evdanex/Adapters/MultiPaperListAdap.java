/*
 * Feeds a list one ImageView per page url, and Glide fills each view from that url.
 */
package com.evdanex.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The pages of a many-page paper, one image each. */
public class MultiPaperListAdap extends ArrayAdapter<String> {

    public MultiPaperListAdap(Context context, List<String> imagesUrl) {
        // Resource 0 is passed because getView builds its own views instead of inflating one.
        super(context, 0, imagesUrl);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already an ImageView; setAdjustViewBounds lets
        // the view follow the image's aspect ratio.
        ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        page.setAdjustViewBounds(true);
        Glide.with(getContext()).load(getItem(position)).into(page);
        return page;
    }
}
