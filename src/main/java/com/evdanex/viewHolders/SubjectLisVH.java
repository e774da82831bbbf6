/*
 * Holds the views of one subject row so an adapter can bind a subject's name, images and download
 * icon without searching for them again on each bind. The constructor resolves each view once from
 * the inflated row.
 */
package com.evdanex.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanex.R;

/** A row of temp_subject_list. */
public class SubjectLisVH extends RecyclerView.ViewHolder {
    public TextView tv_subjectName;
    public ImageView img_download, subImage;
    public RelativeLayout relative_layout_subjectItem;

    public SubjectLisVH(View itemView) {
        super(itemView);
        tv_subjectName = itemView.findViewById(R.id.tv_subjectName);
        img_download = itemView.findViewById(R.id.img_download);
        subImage = itemView.findViewById(R.id.subImage);
        relative_layout_subjectItem = itemView.findViewById(R.id.relative_layout_subjectItem);
    }
}
