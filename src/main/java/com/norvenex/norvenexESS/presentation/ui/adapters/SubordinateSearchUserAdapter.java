/*
 * Shows a list of name strings, one row each. Each position is given a view type equal to the
 * position itself. onCreateViewHolder uses the parity of that type to pick a white or a coloured
 * background, so each holder's stripe is fixed when it is created. Only the name view is filled
 * with text.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

import java.util.ArrayList;

public class SubordinateSearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list object; getItemCount calls size on it, so it must not be null.
     */
    ArrayList<String> names;

    public SubordinateSearchUserAdapter(Context mContext, ArrayList<String> names) {
        this.mContext = mContext;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubordinateSearchHolder userHolder = (SubordinateSearchHolder) holder;
        userHolder.nameTextView.setText(names.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subordinate_search_item, parent, false);
        SubordinateSearchHolder holder = new SubordinateSearchHolder(mContext, viewGroup);
        // Odd and even view types pick the two backgrounds; for example, position 3 gets type 3
        // and the coloured background, while position 4 gets white.
        if (viewType % 2 == 0)
            holder.subordinateSearchLayout.setBackgroundColor(Color.WHITE);
        else
            holder.subordinateSearchLayout.setBackgroundColor(mContext.getResources().getColor(R.color.approve_reject_leave_background_color));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For every position, including 1, the returned type equals the position. RecyclerView
        // reuses holders only within the same view type, so each holder returns to the position,
        // and the stripe, it was created for.
        int viewType = position;
        if (position == 1)
            viewType = 1;
        return viewType;
    }

    public class SubordinateSearchHolder extends RecyclerView.ViewHolder {

        protected TextView userNameTextView;
        protected TextView userIdTextView;
        protected TextView nameTextView;
        protected LinearLayout subordinateSearchLayout;

        public SubordinateSearchHolder(Context context, View itemView) {
            super(itemView);

            userNameTextView = (TextView) itemView.findViewById(R.id.username_textview);
            userIdTextView = (TextView) itemView.findViewById(R.id.userid_textview);
            nameTextView = (TextView) itemView.findViewById(R.id.name_textview);
            subordinateSearchLayout = (LinearLayout) itemView.findViewById(R.id.subordinate_search_layout);
        }
    }
}
