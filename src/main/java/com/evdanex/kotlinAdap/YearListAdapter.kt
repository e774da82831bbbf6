/*
 * Shows a list of year strings, tracks one selected row and reports selections to a
 * SelectedYearInterface. lastPosition starts at 0, so the first year is selected before any tap. A
 * tap stores the new index, redraws all rows and calls onYearClick.
 */
package com.evdanex.kotlinAdap

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evdanex.R
import com.evdanex.viewHolders.YearListVH

class YearListAdapter(private val context: Context, internal var selectedYearInterface: SelectedYearInterface) : RecyclerView.Adapter<YearListVH>() {
    private var stringYearList: List<String> = ArrayList()
    /**
     * Starts at 0 rather than -1, so a row is highlighted as soon as data arrives.
     */
    var lastPosition = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearListVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.temp_year_list, parent, false)
        return YearListVH(view)
    }

    override fun onBindViewHolder(holder: YearListVH, position: Int) {
        val year = stringYearList[position]
        holder.tv_year.text = year

        holder.card_yearList.setOnClickListener {
            lastPosition = position
            notifyDataSetChanged()
            selectedYearInterface.onYearClick(year, position)
        }
        // Binding the selected row also calls onYearClick, so the listener learns of the default
        // first year without a tap.
        if (lastPosition == position) {
            holder.view_blue.setBackgroundColor(context.getResources().getColor(R.color.md_blue_800))
            selectedYearInterface.onYearClick(year, position)
        } else {
            holder.view_blue.setBackgroundColor(context.getResources().getColor(R.color.md_grey_50))


        }
        Log.d(TAG, "onBindViewHolder: ")
    }

    override fun getItemCount(): Int {
        return stringYearList.size
    }

    /**
     * Replaces the list and redraws. lastPosition is not reset, so an index past the new end
     * highlights nothing.
     */
    fun LoadNewData(stringsYear: List<String>) {
        this.stringYearList = stringsYear
        notifyDataSetChanged()
    }

    fun getDataObject(position: Int): String {
        return stringYearList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type per position keeps holders from being reused across different rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface SelectedYearInterface {
        fun onYearClick(year: String, position: Int)
    }

    companion object {
        private val TAG = "YearListAdapter"
    }


}
