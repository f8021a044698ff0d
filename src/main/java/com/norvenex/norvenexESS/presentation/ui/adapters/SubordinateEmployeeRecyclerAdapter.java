/*
 * Lists subordinate employees and narrows the list by a name search. The displayed list,
 * subordinateEmployeeEntitiesList, is the very list object the caller passed in. filterList is a
 * separate copy of its contents, taken in the constructor and in setData, and acts as the full set
 * that filter searches. filter empties and refills the displayed list in place, so the caller's
 * list and the list returned by getData change with it. Rows alternate between a transparent and a
 * grey background by position, and a tap reports the position within the currently filtered list.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.SubordinateEmployeeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubordinateEmployeeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private SubEmployeeAttendanceRecyclerAdapterListener listener;
    /**
     * The list that binding, getItemCount and getItem read from. filter rewrites it in place.
     */
    private ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList;
    /**
     * Holds the full set of employees and only changes in the constructor and setData. It stays
     * unchanged across filter calls, so each search starts from every employee again.
     */
    private List<SubordinateEmployeeEntity> filterList;

    /**
     * A null list leaves filterList empty and makes getItemCount return zero.
     */
    public SubordinateEmployeeRecyclerAdapter(Context context, ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList) {
        this.context = context;
        this.subordinateEmployeeEntitiesList = subordinateEmployeeEntitiesList;
        this.filterList = new ArrayList<>();
        if (subordinateEmployeeEntitiesList != null) filterList.addAll(subordinateEmployeeEntitiesList);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setRecyclerAdapterListener(SubEmployeeAttendanceRecyclerAdapterListener listener) {
        this.listener = listener;
    }


    //set data
    public void setData(ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList) {
        // The new list must not be null, because addAll of null throws NullPointerException.
        this.subordinateEmployeeEntitiesList = subordinateEmployeeEntitiesList;
        filterList.clear();
        filterList.addAll(this.subordinateEmployeeEntitiesList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live displayed list, which after filter holds only the matching employees.
     */
    public ArrayList<SubordinateEmployeeEntity> getData() {
        return this.subordinateEmployeeEntitiesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(R.layout.subordinate_employee_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        updateView(holder, position);
    }

    private void updateView(ItemViewHolder holder, final int position) {
        // Reading the displayed list keeps positions consistent with getItemCount after filtering.
        SubordinateEmployeeEntity subordinateEmployeeEntity = subordinateEmployeeEntitiesList.get(position);
        holder.nameTextView.setText(subordinateEmployeeEntity.name);
        // Both the name and the username views are given the name field.
        holder.uNameTextView.setText(subordinateEmployeeEntity.name);
        holder.userIdTextView.setText(subordinateEmployeeEntity.userId);

        // Even positions get a transparent background and odd ones the grey drawable, for example
        // position 0 plain and position 1 grey. Both branches set a background so a recycled
        // holder never keeps the other stripe.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
        }
    }

    @Override
    public int getItemCount() {
        return (subordinateEmployeeEntitiesList != null) ? subordinateEmployeeEntitiesList.size() : 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView uNameTextView;
        private TextView nameTextView;
        private TextView userIdTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;
            uNameTextView = (TextView) itemView.findViewById(R.id.username_textview);
            nameTextView = (TextView) itemView.findViewById(R.id.name_textview);
            userIdTextView = (TextView) itemView.findViewById(R.id.userid_textview);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position refers to the filtered list, so getItem with it returns the
                    // employee that was tapped.
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Returns null for a missing or empty list; otherwise position must be within the displayed
     * list.
     */
    public SubordinateEmployeeEntity getItem(int position) {
        if (subordinateEmployeeEntitiesList != null && subordinateEmployeeEntitiesList.size() != 0) {
            return subordinateEmployeeEntitiesList.get(position);
        }
        return null;
    }

    // Filters the shown list by name
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        subordinateEmployeeEntitiesList.clear();
        if (charText.length() == 0) {
            subordinateEmployeeEntitiesList.addAll(filterList);
        }
        else
        {
            for (SubordinateEmployeeEntity wp : filterList)
            {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(charText))
                {
                    subordinateEmployeeEntitiesList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    public interface SubEmployeeAttendanceRecyclerAdapterListener {
        void onItemClicked(int position);
    }
}
