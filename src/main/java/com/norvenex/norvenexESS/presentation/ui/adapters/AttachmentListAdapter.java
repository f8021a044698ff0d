/*
 * Shows attachments as a horizontal-style list of titled thumbnails, one per MedAttachmentEntity,
 * with one row marked as selected. setData supplies the list and setSelection moves the highlight;
 * both trigger a full rebind. Thumbnails are loaded by Picasso from the entity's local file path.
 * Taps on a row and on its delete icon go to a ClaimsTabListListener as adapter positions.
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
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<MedAttachmentEntity> attachmentList;
    private ClaimsTabListListener claimsTabListListener;
    /**
     * Position drawn as selected; it starts at 0, so the first row is highlighted until
     * setSelection is called.
     */
    private int selection;

    public AttachmentListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAttachmentListener(ClaimsTabListListener tabListener) {
        claimsTabListListener = tabListener;
    }

    public void setData(List<MedAttachmentEntity> tabList) {
        attachmentList = tabList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the old and new positions both redraw their selected state.
     */
    public void setSelection(int selectedPos) {
        selection = selectedPos;
        notifyDataSetChanged();
    }

    public List<MedAttachmentEntity> getTabList() {
        return attachmentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = new ItemViewHolder(inflater.inflate(R.layout.claim_attachments_list_item, parent, false));
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        setData(itemViewHolder, position);
        // The selected flag is set in both branches because a recycled view may still carry the
        // selected state of the row it showed before.
        if(position == selection) {
            itemViewHolder.view.setSelected(true);
        }
        else {
            itemViewHolder.view.setSelected(false);
        }
    }

    private void setData(ItemViewHolder viewHolder, int position) {
        viewHolder.tabTitle.setText(attachmentList.get(position).imageName);

        // Loads the image file asynchronously and scales it to 100 by 100 pixels; the attachment
        // icon is shown while loading and also when the file cannot be decoded.
        Picasso
                .with(context)
                .load(new File(attachmentList.get(position).imagePath))
                .placeholder(R.drawable.claims_medical_attachment_icon)
                .error(R.drawable.claims_medical_attachment_icon)
                .resize(100, 100)
                .into(viewHolder.attachmentImageView);
    }

    @Override
    public int getItemCount() {
        return attachmentList != null ? attachmentList.size() : 0;
    }

    public interface ClaimsTabListListener {
        void onAttachmentClicked(int adapterPosition);
        void onDeleteAttachmentClicked(int adapterPosition);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View view;
        public TextView tabTitle;
        public ImageView attachmentImageView;
        public ImageView deleteBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            this.tabTitle = (TextView) itemView
                    .findViewById(R.id.attachment_title);
            deleteBtn = (ImageView)itemView.findViewById(R.id.delete_button);
            // The delete icon has its own listener and consumes its taps, so deleting does not
            // also report a row tap.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(claimsTabListListener != null) {
                        claimsTabListListener.onDeleteAttachmentClicked(getAdapterPosition());
                    }
                }
            });
            this.attachmentImageView = (ImageView)itemView.findViewById(R.id.atatchment_image_view);
            itemView.setOnClickListener(this);
        }

        /**
         * Tapping anywhere else on the row reports the row as opened, and does nothing when no
         * listener is set.
         */
        @Override
        public void onClick(View v) {
            if(claimsTabListListener != null) {
                claimsTabListListener.onAttachmentClicked(getAdapterPosition());
            }
        }
    }
}
