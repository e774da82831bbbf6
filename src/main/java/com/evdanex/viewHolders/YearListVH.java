/*
 * Caches the year label and the two other views of one year row, each found once by id when the
 * view holder is created, for an adapter to bind.
 */
package com.evdanex.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdanex.R;

/** A row of temp_year_list. */
public class YearListVH extends RecyclerView.ViewHolder {
    public TextView tv_year;
    public View card_yearList, view_blue;

    public YearListVH(View itemView) {
        super(itemView);
        tv_year = itemView.findViewById(R.id.tv_year);
        card_yearList = itemView.findViewById(R.id.card_yearList);
        view_blue = itemView.findViewById(R.id.view_blue);
    }
}
