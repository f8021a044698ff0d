/*
 * Lists recent activities in a RecyclerView, showing an icon, a name and a formatted time for each
 * RecentActivityEntity. setActivitiesList replaces the list and rebinds, and the count is zero
 * until a list is set. Rows alternate between a transparent and a grey background, and a tap on a
 * row sends its adapter position to the registered listener.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;

import java.util.List;

public class RecentActivitiesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private RecentActivitiesRecyclerAdapterListener listener;
    private List<RecentActivityEntity> activitiesList;

    public interface RecentActivitiesRecyclerAdapterListener {
        void onItemClicked(int position);
    }

    public RecentActivitiesRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActivitiesList(List<RecentActivityEntity> activitiesList) {
        this.activitiesList = activitiesList;
        this.notifyDataSetChanged();
    }

    public void setRecentActivitiesRecyclerAdapterListener(RecentActivitiesRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Null when no list is set or the list is empty; an index outside a non-empty list still
     * throws from List.get.
     */
    public RecentActivityEntity getItem(int position) {
        if (activitiesList == null || activitiesList.size() == 0) return null;
        return activitiesList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.recent_activities_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateViews((ItemViewHolder) holder, position);
    }

    private void updateViews(ItemViewHolder holder, int position) {
        RecentActivityEntity entity = activitiesList.get(position);

        // icon_id is used directly as a drawable resource id, and time is turned into display text
        // by DateUtils.formatDateMMMMDDYYYY.
        holder.iconIv.setImageResource(entity.icon_id);
        holder.titleTv.setText(entity.name);
        holder.dateTv.setText(DateUtils.formatDateMMMMDDYYYY(entity.time));


        // Even positions are transparent and odd ones use the grey drawable, e.g. rows 0 and 2
        // plain and rows 1 and 3 shaded. Both branches set the background because holders are
        // recycled.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
        }
    }

    @Override
    public int getItemCount() {
        return activitiesList != null ? activitiesList.size() : 0;
    }

    /**
     * Holds the three views found once per inflated row and installs the click handler, which
     * reports getAdapterPosition, the row's index at the time of the tap.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private ImageView iconIv;
        private TextView titleTv,dateTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;

            iconIv = itemView.findViewById(R.id.icon_iv);
            titleTv = itemView.findViewById(R.id.title_tv);
            dateTv = itemView.findViewById(R.id.date_tv);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap on a row is forwarded; unlike the attendance list, nothing here
                    // filters which rows respond.
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }

    }

}
