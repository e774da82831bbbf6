/*
 * Shows a list of PapersDS years as cards and reports a tapped card to the listener. The row whose
 * position equals PapersActivity.selected gets md_blue_800 on its view_blue, and every other row
 * gets md_grey_50.
 */
package com.evdanex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.evdanex.Activities.PapersActivity;
import com.evdanex.DataStructures.PapersDS;
import com.evdanex.R;
import com.evdanex.viewHolders.YearListVH;

import java.util.List;

/** The offline screen's years; the one at PapersActivity.selected is marked. */
public class YearsRecycler extends RecyclerView.Adapter<YearListVH> {
    private final List<PapersDS> years;
    private final Context context;
    private OnListItemClickedListener<PapersDS> listener;

    public YearsRecycler(List<PapersDS> years, Context context) {
        this.years = years;
        this.context = context;
    }

    public void setOnListItemClickedListener(OnListItemClickedListener<PapersDS> listener) {
        this.listener = listener;
    }

    @Override
    public YearListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearListVH(LayoutInflater.from(context).inflate(R.layout.temp_year_list, parent, false));
    }

    @Override
    public void onBindViewHolder(YearListVH holder, int position) {
        PapersDS year = years.get(position);
        holder.tv_year.setText(year.getYear());
        // The selection is read from the static field at bind time, so after
        // PapersActivity.selected changes, the adapter must rebind for the marker to move.
        holder.view_blue.setBackgroundColor(context.getResources().getColor(
                position == PapersActivity.selected ? R.color.md_blue_800 : R.color.md_grey_50));
        // Only the card inside the row takes the tap, and nothing happens until a listener is set.
        holder.card_yearList.setOnClickListener(v -> {
            if (listener != null) {
                listener.onListItemClicked(position, year);
            }
        });
    }

    @Override
    public int getItemCount() {
        return years.size();
    }
}
