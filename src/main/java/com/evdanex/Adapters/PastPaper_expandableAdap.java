/*
 * Backs an ExpandableListView with one group per YearsDM and, under each group, that year's
 * GroupsDM, shown by type name. A group's children are found in the map through its YearsDM
 * object. getChildrenCount and getChildView both work from the whole list that getChild returns.
 */
package com.evdanex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.YearsDM;

import java.util.List;
import java.util.Map;

/** Years as groups, their papers (by type name) as children. getChild gives the group's whole list. */
public class PastPaper_expandableAdap extends BaseExpandableListAdapter {
    private final Context context;
    private final List<YearsDM> headers;
    /**
     * Keys must be the same YearsDM instances that are in headers, because YearsDM does not
     * override equals or hashCode.
     */
    private final Map<YearsDM, List<GroupsDM>> children;

    public PastPaper_expandableAdap(Context context, List<YearsDM> headers, Map<YearsDM, List<GroupsDM>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChild ignores childPosition, so 0 only fetches the group's list; a header with no
        // entry in the map gives null here and a NullPointerException.
        return getChild(groupPosition, 0).size();
    }

    @Override
    public YearsDM getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public List<GroupsDM> getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, convertView, parent, getGroup(groupPosition).getYear());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // getChild returns the whole list, so childPosition is applied here a second time to pick
        // the row's paper.
        return row(android.R.layout.simple_list_item_1, convertView, parent,
                getChild(groupPosition, childPosition).get(childPosition).getTypeName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both layouts passed in have a TextView as their root, so a recycled or new view can be cast
     * and given new text.
     */
    private View row(int layout, View convertView, ViewGroup parent, String text) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        row.setText(text);
        return row;
    }
}
