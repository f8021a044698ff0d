/*
 * Shows the days of a DailyAttendanceEntity's attendanceEntityList as read-only rows for a roster
 * view. Each row shows the label from legandColorCodeMap, or "Regular" when there is none, and a
 * date built by DateUtils from the row id and the entity's currentDate text. Colours are fixed and
 * there is no per-row state. Every tap on a row calls the listener's onItemClicked with that row's
 * adapter position, so setRecyclerAdapterListener must be called before the first tap.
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
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

import java.util.List;

public class RoasterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    private DailyAttendanceRecyclerAdapterListener listener;

    /**
     * The same list object as roasterAttendanceEntity.attendanceEntityList, assigned by setData.
     */
    private List<AttendanceEntity> attendanceList;
    private DailyAttendanceEntity roasterAttendanceEntity;

    public RoasterListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The argument must not be null. notifyDataSetChanged makes every row bind again.
     */
    public void setData(DailyAttendanceEntity roasterAttendanceEntity) {
        this.roasterAttendanceEntity = roasterAttendanceEntity;
        this.attendanceList = this.roasterAttendanceEntity.attendanceEntityList;
        notifyDataSetChanged();
    }

    public void setRecyclerAdapterListener(DailyAttendanceRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a missing or empty list; otherwise position must be in range.
     */
    public AttendanceEntity getItem(int position) {
        if (attendanceList != null && attendanceList.size() != 0) {
            return attendanceList.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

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

        // A null or empty label, including a value missing from the map, shows "Regular".
        final String legandText = roasterAttendanceEntity.legandColorCodeMap.get(entity.value);
        if (!TextUtils.isEmpty(legandText)) {
            holder.statusTv.setText(legandText);
        } else {
            holder.statusTv.setText("Regular");
        }
        // currentDate is parsed from day-month-year text into milliseconds, and that value gives
        // the month for the day number in entity.id.
        final long currentYearMontMills = DateUtils.parseDDMMYYYYToMillis(roasterAttendanceEntity.currentDate);
        String dayDateFor = DateUtils.getDayDateFor(Integer.parseInt(entity.id), currentYearMontMills);
        // The sequence "&#98;" is replaced with a literal "b" before the string is parsed as HTML.
        holder.dateTv.setText(Html.fromHtml(dayDateFor.replace("&#98;", "b")));
        // The colours are set on every bind, so each row, recycled or not, always shows the same
        // grey status and black date.
        holder.statusTv.setTextColor(Color.parseColor("#5c5c5c"));
        holder.dateTv.setTextColor(Color.BLACK);
    }


    @Override
    public int getItemCount() {
        return (attendanceList != null) ? attendanceList.size() : 0;
    }

    public interface DailyAttendanceRecyclerAdapterListener {
        void onItemClicked(int position);
        /**
         * The adapter never calls this callback; only onItemClicked is invoked.
         */
        void onSubmitAttendanceClicked(int position);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView statusTv;
        private TextView dateTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // There is no clickable check here, so a tap on any row reaches the
                        // listener.
                        listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }

}
