/*
 * Shows one row per day of a month's attendance, using the rows and lookup data of the
 * DailyAttendanceEntity passed to setData. Each bind takes the day's status label from
 * legandColorCodeMap and builds the date text with DateUtils from the row id and the entity's
 * current date. It then highlights the initial day's row and decides whether a mark icon appears
 * and whether the row accepts taps. That decision is kept in the holder's clickable flag, and the
 * holder's click handler forwards the adapter position to the listener only while the flag is
 * true. setData must run before rows can bind, and setRecyclerAdapterListener must run before any
 * clickable row is tapped.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

import java.util.Calendar;
import java.util.List;

public class RegularizationListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    private RegularizationListRecyclerAdapterListener listener;

    /**
     * The same list object as regularizationEntity.attendanceEntityList, so items edited in that
     * list (for example the selected flag) show on the next bind.
     */
    private List<AttendanceEntity> attendanceList;
    private DailyAttendanceEntity regularizationEntity;

    public RegularizationListRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Dereferences its argument at once, so it must not be null; notifyDataSetChanged makes every
     * visible row bind again against the new entity.
     */
    public void setData(DailyAttendanceEntity regularizationEntity) {
        this.regularizationEntity = regularizationEntity;
        this.attendanceList = this.regularizationEntity.attendanceEntityList;
        notifyDataSetChanged();
    }

    public void setRecyclerAdapterListener(RegularizationListRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when there is no list or it is empty; otherwise position must be within the
     * list or get throws IndexOutOfBoundsException.
     */
    public AttendanceEntity getItem(int position) {
        if (attendanceList != null && attendanceList.size() != 0) {
            return attendanceList.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        final View view = inflater.inflate(R.layout.daily_attendance_list_item, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        updateViews(holder, position);
    }

    private void updateViews(final ItemViewHolder holder, final int position) {
        final AttendanceEntity entity = attendanceList.get(position);

        // A null or empty label, including a value with no entry in the map, falls back to
        // "Unmarked Attendance".
        String legendText = regularizationEntity.legandColorCodeMap.get(entity.value);
        if (!TextUtils.isEmpty(legendText)) {
            holder.statusTv.setText(legendText);
        } else {
            holder.statusTv.setText("Unmarked Attendance");
        }

        final long currentYearMontMills = regularizationEntity.getCurrentDate().getTime();
        // entity.id is parsed as the day of the month, so it must be numeric text or parseInt
        // throws NumberFormatException.
        String dayDateFor = DateUtils.getDayDateFor(Integer.parseInt(entity.id), currentYearMontMills);
        holder.dateTv.setText(Html.fromHtml(dayDateFor.replace("&#98;", "b")));

        // The highlight needs day, month and year all to match. For example, an id of "15" with an
        // initial day of 15 is highlighted only in the initial month and year. Day 15 of another
        // month gets the plain colours from the else branch, which also clears the highlight from
        // a recycled holder.
        if (Integer.parseInt(entity.id) == regularizationEntity.getInitialDay() && regularizationEntity.getCurrentMonth() == regularizationEntity.getInitialMonth()
                && regularizationEntity.getCurrentYear() == regularizationEntity.initialDate.get(Calendar.YEAR)) {
            holder.dayLayout.setBackgroundColor(Color.parseColor("#f36700"));
            holder.statusLayout.setBackgroundColor(Color.parseColor("#383838"));
            holder.statusTv.setTextColor(Color.WHITE);
            holder.dateTv.setTextColor(Color.WHITE);
        } else {
            holder.dayLayout.setBackgroundColor(Color.WHITE);
            holder.statusLayout.setBackgroundColor(Color.WHITE);
            holder.statusTv.setTextColor(Color.parseColor("#5c5c5c"));
            holder.dateTv.setTextColor(Color.BLACK);
        }

        // Resetting to hidden and not clickable before the checks keeps a recycled holder from
        // carrying the previous row's icon or tap state; only the branches below turn them back
        // on.
        holder.markIv.setVisibility(View.GONE);
        holder.setClickable(false);
        // Marks and taps are possible only while the viewed month and year equal the initial
        // date's.
        if (regularizationEntity.getCurrentMonth() == regularizationEntity.getInitialMonth()
                && regularizationEntity.getCurrentYear() == regularizationEntity.initialDate.get(Calendar.YEAR)) {
            // entity.value and entity.regStatus are called with equalsIgnoreCase, so both must be
            // non-null for rows reaching these checks.
            if (entity.value.equalsIgnoreCase("noInformationTab") || entity.value.equalsIgnoreCase("weekEndTab")) {
                // A pending or rejected row shows its status icon but stays not tappable.
                if (entity.regStatus.equalsIgnoreCase("pen")) {
                    holder.markIv.setVisibility(View.VISIBLE);
                    holder.markIv.setImageResource(R.drawable.attendance_pending_icon);
                    holder.setClickable(false);
                } else if (entity.regStatus.equalsIgnoreCase("rej")) {
                    holder.markIv.setVisibility(View.VISIBLE);
                    holder.markIv.setImageResource(R.drawable.attendance_rejected_icon);
                    holder.setClickable(false);
                } else {
                    if (regularizationEntity.payFront) {
                        // This compares the adapter position, not the day number, so in payFront
                        // mode exactly one row can show a checkbox.
                        if (position == regularizationEntity.payFrontRegEnabledPostion) {
                            holder.markIv.setVisibility(View.VISIBLE);
                            // The icon mirrors entity.selected; after that flag changes, the row
                            // must be bound again to update.
                            holder.markIv.setImageResource(entity.selected ? R.drawable.attendance_check_icon : R.drawable.attendance_uncheck_icon);
                            holder.setClickable(true);
                        }
                    } else {
                        // The month and year test repeats the outer one. For example, with an
                        // initial day of 10, unlabelled days 1 to 9 with no regStatus get a
                        // checkbox, while day 10 and later do not.
                        if (TextUtils.isEmpty(legendText) && TextUtils.isEmpty(entity.regStatus) && Integer.parseInt(entity.id) < regularizationEntity.getInitialDay() && regularizationEntity.getCurrentMonth() == regularizationEntity.getInitialMonth()
                                && regularizationEntity.getCurrentYear() == regularizationEntity.initialDate.get(Calendar.YEAR)) {
                            holder.markIv.setVisibility(View.VISIBLE);
                            holder.markIv.setImageResource(entity.selected ? R.drawable.attendance_check_icon : R.drawable.attendance_uncheck_icon);
                            holder.setClickable(true);
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Reports zero rows until setData has supplied a list.
        return (attendanceList != null) ? attendanceList.size() : 0;
    }

    public interface RegularizationListRecyclerAdapterListener {
        void onItemClicked(int position);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView markIv;
        private TextView statusTv;
        private TextView dateTv;
        private View dayLayout;
        private View statusLayout;
        /**
         * Written on every bind by updateViews and read by the click handler.
         */
        private boolean clickable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);

        }

        private void initViews(View itemView) {
            this.itemView = itemView;
            markIv = (ImageView) itemView.findViewById(R.id.mark_iv);
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            dayLayout = itemView.findViewById(R.id.day_layout);
            statusLayout = itemView.findViewById(R.id.status_layout);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the row's current place
                    // in the adapter rather than the one it had when bound.
                    if (clickable)
                        listener.onItemClicked(getAdapterPosition());
                }
            });
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
