/*
 * Shows a daily attendance summary as one row per day, with day type, shift, time in and out,
 * total time, and a shortened date. setData takes the entity and its entry list and refreshes
 * every row. When updateViews binds a row, it compares the entry's workDate with today's date
 * formatted as "dd/MM/yyyy EE". The matching row is highlighted with an orange day panel, a dark
 * status panel and white text; other rows get white panels and dark text.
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
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeAttendanceDailyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final LayoutInflater inflater;
	private List<TimeAttendenceEntity> attendanceList;
	private TimeAttendenceDailyEntity attendanceEntity;

	public TimeAttendanceDailyRecyclerAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null entity throws here, but an entity whose list is null leaves getItemCount at 0.
	 */
	public void setData(TimeAttendenceDailyEntity attendanceEntity) {
		this.attendanceEntity = attendanceEntity;
		this.attendanceList = attendanceEntity.attendanceEntityList;
		notifyDataSetChanged();
	}

	public TimeAttendenceEntity getItem(int position) {
		// Returns null for a missing or empty list; otherwise an out-of-range position throws.
		return attendanceList == null || attendanceList.size() == 0 ? null : attendanceList.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.time_attendence_daily_list_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		updateViews((ItemViewHolder) holder, position);
	}

	private void updateViews(ItemViewHolder holder, int position) {
		TimeAttendenceEntity timeAttendenceEntity = attendanceList.get(position);
		holder.statusTv.setText(timeAttendenceEntity.dayType);
		holder.shiftTv.setText(timeAttendenceEntity.shift);
		holder.timeInOutTv.setText(timeAttendenceEntity.timeInOut);
		holder.totalTimeTv.setText(timeAttendenceEntity.totalTime);
		Date currentDate = attendanceEntity.getCurrentDate();
			long time = currentDate.getTime();
			try {
				// The label is the first two characters of workDate, a space, and the text after
				// its first space. For the "dd/MM/yyyy EE" form this gives the day number and
				// weekday, such as "07 Thu". Without a space, indexOf gives -1, so the whole
				// string is appended: "ab" gives "ab ab". A value shorter than two characters
				// throws, and the catch then shows the raw workDate.
				holder.dateTv.setText(timeAttendenceEntity.workDate.substring(0,2) + " " + timeAttendenceEntity.workDate.substring((timeAttendenceEntity.workDate.indexOf((' '))+1)));
			} catch(Exception e){
				holder.dateTv.setText(timeAttendenceEntity.workDate);
				e.printStackTrace();
			}

		//To check for current date make current date based on simple date format
		String currentFormattedDate = new SimpleDateFormat("dd/MM/yyyy EE").format(new Date());
		if(currentFormattedDate.equalsIgnoreCase(timeAttendenceEntity.workDate)) {

			// Both branches set all twelve colours, so a recycled holder never keeps another row's
			// highlight.
			holder.dayLayout.setBackgroundColor(Color.parseColor("#f36700"));
			holder.statusLayout.setBackgroundColor(Color.parseColor("#383838"));
			holder.statusTv.setTextColor(Color.WHITE);
			holder.dateTv.setTextColor(Color.WHITE);
			holder.shiftTv.setTextColor(Color.WHITE);
			holder.shiftTvLabel.setTextColor(Color.WHITE);
			holder.timeInOutTv.setTextColor(Color.WHITE);
			holder.timeInOutTvLabel.setTextColor(Color.WHITE);
			holder.overTime.setTextColor(Color.WHITE);
			holder.overTimeLabel.setTextColor(Color.WHITE);
			holder.totalTimeTv.setTextColor(Color.WHITE);
			holder.totalTimeTvLabel.setTextColor(Color.WHITE);

		} else {
			holder.dayLayout.setBackgroundColor(Color.WHITE);
			holder.statusLayout.setBackgroundColor(Color.WHITE);
			holder.statusTv.setTextColor(Color.parseColor("#5c5c5c"));
			holder.dateTv.setTextColor(Color.BLACK);
			holder.shiftTv.setTextColor(Color.BLACK);
			holder.timeInOutTv.setTextColor(Color.BLACK);
			holder.overTime.setTextColor(Color.BLACK);
			holder.totalTimeTv.setTextColor(Color.parseColor("#f36700"));
			holder.shiftTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
			holder.timeInOutTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
			holder.overTimeLabel.setTextColor(Color.parseColor("#5c5c5c"));
			holder.totalTimeTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
		}
	}

	@Override
	public int getItemCount() {

		return attendanceList != null ? attendanceList.size() : 0;
	}

	/**
	 * Label and value views sit in separate fields because the highlighted and plain styles colour
	 * them differently.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {

		private View dayLayout;
		private View statusLayout;
		private TextView dateTv, shiftTv, timeInOutTv, overTime, totalTimeTv, statusTv;
		private TextView shiftTvLabel, timeInOutTvLabel, overTimeLabel, totalTimeTvLabel;

		public ItemViewHolder(View view) {
			super(view);
			initViews(view);
		}

		private void initViews(View view) {
			statusTv = (TextView) view.findViewById(R.id.dayType_tv);
			dateTv = (TextView) view.findViewById(R.id.date_tv);
			shiftTvLabel = (TextView) view.findViewById(R.id.shift_tv);
			shiftTv = (TextView) view.findViewById(R.id.shift_tv_value);
			timeInOutTv = (TextView) view.findViewById(R.id.time_in_out_tv_value);
			timeInOutTvLabel = (TextView) view.findViewById(R.id.time_in_out_tv);
			overTime = (TextView) view.findViewById(R.id.overtime_tv_value);
			overTimeLabel = (TextView) view.findViewById(R.id.over_time_tv);
			totalTimeTv = (TextView) view.findViewById(R.id.total_time_tv_value);
			totalTimeTvLabel = (TextView) view.findViewById(R.id.total_time_tv);
			dayLayout = view.findViewById(R.id.day_layout);
			statusLayout = view.findViewById(R.id.status_layout);
		}
	}
}
