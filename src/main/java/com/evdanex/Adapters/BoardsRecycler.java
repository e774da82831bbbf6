/*
 * Adapts a list of SubjectsDS to a RecyclerView, one text row per subject name, and reports each
 * tap to a listener that is set after construction.
 */
package com.evdanex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanex.DataStructures.SubjectsDS;

import java.util.List;

/** The offline screen's subjects, by name. */
public class BoardsRecycler extends RecyclerView.Adapter<BoardsRecycler.Holder> {
    private final List<SubjectsDS> subjects;
    private final Context context;
    private OnListItemClickedListener<SubjectsDS> listener;

    /**
     * The list is kept by reference, so changes the caller makes to it show once the view is told
     * to rebind.
     */
    public BoardsRecycler(List<SubjectsDS> subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }

    public void setOnListItemClickedListener(OnListItemClickedListener<SubjectsDS> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 has a TextView as its root, which is why onBindViewHolder can cast
        // itemView directly.
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SubjectsDS subject = subjects.get(position);
        ((TextView) holder.itemView).setText(subject.getName());
        holder.itemView.setOnClickListener(v -> {
            // Taps made before a listener is set are ignored rather than failing.
            if (listener != null) {
                listener.onListItemClicked(position, subject);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
