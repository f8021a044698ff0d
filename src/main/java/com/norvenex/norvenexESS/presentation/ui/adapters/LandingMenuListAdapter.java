/*
 * Shows the landing menu as an expandable list. setData stores the group list and refreshes it.
 * The getGroup and getChild callbacks read groups and their subMenuDetails by position, and
 * getGroupView and getChildView inflate or reuse rows and fill them in. getFilter builds a
 * MenuFilter over the list held at that moment; when a filter run publishes, it swaps
 * expandableListDetail for filtered copies of the groups, so later setData calls and filter runs
 * work on whichever list is then current. Until setData is called the adapter reports zero groups.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.data.entities.LandingSubMenuEntity;

import java.util.ArrayList;

public class LandingMenuListAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    /**
     * Groups in display order. This is null until setData is called; getGroupCount treats null as
     * empty, but getGroup and getChild assume the list is set and the position is in range.
     */
    private ArrayList<LandingMenuDetailsEntity> expandableListDetail;

    public LandingMenuListAdapter(Context context){this.context = context;}

    @Override
    public LandingSubMenuEntity getChild(int listPosition, int expandedListPosition) {
        // Throws if the group's subMenuDetails is null. The list only asks for children when
        // getChildrenCount, which returns 0 for a null sublist, reports that there are some.
        return this.expandableListDetail.get(listPosition).subMenuDetails.get(expandedListPosition);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so changes the caller makes later show
     * up at the next refresh.
     */
    public void setData(ArrayList<LandingMenuDetailsEntity> data){
        this.expandableListDetail = data;
        this.notifyDataSetChanged();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // A child id is just the child's position within its group; with hasStableIds false, the
        // list does not rely on these ids across data changes.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final LandingSubMenuEntity expandedListText = (LandingSubMenuEntity) getChild(listPosition, expandedListPosition);
        // Inflates only when the list has no recycled row to reuse; a reused row just gets its
        // text overwritten.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.landing_menu_list_item, null);
        }
        TextView expandedListTextView = (TextView) convertView
                .findViewById(R.id.expandedListItem);
        expandedListTextView.setText(expandedListText.subMenuName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        ArrayList<LandingSubMenuEntity> subList = this.expandableListDetail.get(listPosition).subMenuDetails;
        return subList != null ? subList.size() : 0;
    }

    @Override
    public LandingMenuDetailsEntity getGroup(int listPosition) {
        return this.expandableListDetail.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListDetail != null ? this.expandableListDetail.size() : 0;
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LandingMenuDetailsEntity menuDetailsEntity = getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.landing_menu_list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.listTitle);
        // Resets the typeface on every bind because the title view may be recycled from another
        // group.
        listTitleTextView.setTypeface(null, Typeface.NORMAL);
        listTitleTextView.setText(menuDetailsEntity.menuName);
        ImageView listArrowImageView = (ImageView) convertView.findViewById(R.id.listTitleArrow);
        ImageView listIconImageView = (ImageView) convertView.findViewById(R.id.listTitleIcon);

        // Only groups that have children show an expand or collapse arrow. Childless groups get a
        // null image, which also clears any arrow left over from a recycled row.
        if (menuDetailsEntity.subMenuDetails != null && menuDetailsEntity.subMenuDetails.size() > 0) {
            if (!isExpanded) {
                listArrowImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_menu_expand_icon));
            } else {
                listArrowImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_menu_collapse_icon));
            }
        } else {
            listArrowImageView.setImageDrawable(null);
        }

        // Known menu names, matched case-insensitively, get fixed drawables, and some names share
        // one. Any other name falls back to the entity's own iconId, so that value must be a valid
        // drawable resource id.
        if (menuDetailsEntity.menuName.equalsIgnoreCase("Payroll")) {
            listIconImageView.setImageResource(R.drawable.mbo1);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Enable fingerprint")) {
            listIconImageView.setImageResource(R.drawable.fp_01);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Claims")) {
            listIconImageView.setImageResource(R.drawable.mbo2);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Personal Details")) {
            listIconImageView.setImageResource(R.drawable.mbo3);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Leave") || menuDetailsEntity.menuName.equalsIgnoreCase("Leave - Manage")) {
            listIconImageView.setImageResource(R.drawable.mbo4);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Online Attendance") || menuDetailsEntity.menuName.equalsIgnoreCase("Online Attendance - Manager")) {
            listIconImageView.setImageResource(R.drawable.mbo5);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Time and Attendance") || menuDetailsEntity.menuName.equalsIgnoreCase("Time & Attendance - Manager")) {
            listIconImageView.setImageResource(R.drawable.mbo6);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Logout")) {
            listIconImageView.setImageResource(R.drawable.mbo7);
        } else if (menuDetailsEntity.menuName.equalsIgnoreCase("Form16")) {
            listIconImageView.setImageResource(R.drawable.mbo2);
        } else {
            listIconImageView.setImageResource(menuDetailsEntity.iconId);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter bound to the list held right now, so a filter obtained
        // before a later setData still filters the older list.
        return new MenuFilter(this.expandableListDetail);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions change when the filter swaps the list, so the ids are
        // declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }


    class MenuFilter extends Filter {

        /**
         * The source list captured at construction; every run filters this list, not the adapter's
         * current one.
         */
        private final ArrayList<LandingMenuDetailsEntity> srcData;

        public MenuFilter(ArrayList<LandingMenuDetailsEntity> list) {
            srcData =list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null or empty query returns the source list itself, which restores the full menu
            // on publish.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = srcData;
                filterResults.count = srcData.size();
                return filterResults;
            }
            ArrayList<LandingMenuDetailsEntity> filteredList = new ArrayList<>();
            LandingMenuDetailsEntity newEntity;
            // Every group is kept, even one with no matching children, and the filtered sublist is
            // assigned to the object returned by copy(), not to the source group. Example: the
            // query "le" against children "Leave Apply" and "Holiday" yields a group holding only
            // "Leave Apply".
            for (LandingMenuDetailsEntity menuDetailsEntity : srcData) {
                newEntity = menuDetailsEntity.copy();

                ArrayList<LandingSubMenuEntity> subList = new ArrayList<>();
                if (menuDetailsEntity.subMenuDetails != null)
                for (LandingSubMenuEntity entity : menuDetailsEntity.subMenuDetails) {
                    // Matches a prefix only, made case-insensitive by upper-casing both sides; a
                    // match that does not start the name is not counted.
                    if (entity.subMenuName.toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        subList.add(entity);
                    }
                }
                filteredList.add(newEntity);
                newEntity.subMenuDetails = subList;
            }

            filterResults.values = filteredList;
            // The count is the size of the list the adapter shows at that moment, not the size of
            // filteredList, so publishResults replaces the list unless the shown list is empty.
            filterResults.count = expandableListDetail.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A zero count only invalidates the views and keeps the current list.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                expandableListDetail = (ArrayList<LandingMenuDetailsEntity>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
