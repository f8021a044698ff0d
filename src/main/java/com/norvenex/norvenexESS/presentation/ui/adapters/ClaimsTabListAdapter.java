/*
 * Draws a row of claim tabs from a count alone, labelling them "Claim 1", "Claim 2" and so on,
 * with no data behind them. The selected index is marked by calling setSelected on the tab's root
 * view. Tapping a tab and tapping its delete button go to the listener as two separate callbacks,
 * each with the adapter position. Both setTabCount and setSelection rebind every tab.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

/**
 * Adapter for listing the claim tabs in Reimbursement claims screen
 */
public class ClaimsTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, the first tab. It is not checked against tabCount, so an index past the last
     * tab leaves no tab selected.
     */
    private int selection;
    private int tabCount;
    private ClaimsTabListListener claimsTabListListener;

    public ClaimsTabListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Used by controller to set the listener when this list item is clicked
     */
    public void setTabListListener(ClaimsTabListListener listener) {
        this.claimsTabListListener = listener;
    }

    /**
     * Update the number of tabs
     */
    public void setTabCount(int count) {
        this.tabCount = count;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        this.selection = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.reimburesment_claim_tab_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        setData(itemHolder, position);
        // Both branches are needed because a recycled tab may still be marked selected from its
        // earlier position.
        if (position == selection) {
            itemHolder.view.setSelected(true);
        } else {
            itemHolder.view.setSelected(false);
        }
    }

    private void setData(ItemViewHolder holder, int position) {
        // Labels are 1-based: position 2 shows "Claim 3".
        holder.tabTitle.setText("Claim " + String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        // The number of tabs comes only from setTabCount and is 0 until it is called.
        return tabCount;
    }

    /**
     * Inner class to hold the tab view holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView deleteBtn;
        public TextView tabTitle;
        private final View view;

        public ItemViewHolder(View view) {
            super(view);
            this.view = view;
            tabTitle = (TextView) view.findViewById(R.id.tab_title);
            deleteBtn = (ImageView) view.findViewById(R.id.delete_button);
            // The delete button has its own listener, so a tap on it reports a delete rather than
            // a tab selection. Nothing happens if no listener is set.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (claimsTabListListener != null)
                        claimsTabListListener.onDeleteClickListener(getAdapterPosition());
                }
            });
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (claimsTabListListener != null) {
                claimsTabListListener.onTabClickListener(getAdapterPosition());
            }
        }
    }

    /**
     * Returns the last index passed to setSelection, even if that index is no longer a tab.
     */
    public int getSelection() {
        return selection;
    }

    /**
     * Listener for the tab view
     */
    public interface ClaimsTabListListener {
        void onTabClickListener(int adapterPosition);
        void onDeleteClickListener(int adapterPosition);
    }

}
