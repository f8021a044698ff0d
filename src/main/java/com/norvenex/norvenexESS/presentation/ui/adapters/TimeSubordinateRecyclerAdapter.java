/*
 * Binds subordinate employee entries to rows that show name, user name and employee id, shades odd
 * rows grey, and reports row taps by position. The displayed list is the caller's list object
 * itself, so filter edits it in place. filterList is a separate copy filled only by setData, and
 * each filter call rebuilds the rows from it. setData should therefore run before filter: until
 * then filterList is empty, and any filter call, even with empty text, leaves no rows.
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

/**
 * Shows subordinate employees. filter clears and refills the displayed list in place, while
 * filterList holds the entries last handed to setData.
 */
public class TimeSubordinateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	private  ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList;
	private SubEmployeeAttendanceRecyclerAdapterListener listener;
	private List<SubordinateEmployeeEntity> filterList;
	
	public interface SubEmployeeAttendanceRecyclerAdapterListener {
		void onItemClicked(int position);
	}
	
	public void setRecyclerAdapterListener(SubEmployeeAttendanceRecyclerAdapterListener listener) {
		this.listener = listener;
	}
	
	public TimeSubordinateRecyclerAdapter(Context context, ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList) {
		this.context = context;
		this.subordinateEmployeeEntitiesList = subordinateEmployeeEntitiesList;
		// Starts empty, and only setData fills it, so the list passed to the constructor is never
		// a source for filter.
		this.filterList = new ArrayList<>();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Entries replace the contents of filterList, which is what filter later rebuilds the shown rows from.
	 */
	public void setData(ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntitiesList) {
		this.subordinateEmployeeEntitiesList = subordinateEmployeeEntitiesList;
		this.filterList.clear();
		// Copies the entries instead of keeping the reference, because filter clears
		// subordinateEmployeeEntitiesList and would otherwise empty its own source.
		this.filterList.addAll(this.subordinateEmployeeEntitiesList);
		notifyDataSetChanged();
	}
	
	public ArrayList<SubordinateEmployeeEntity> getData() {
		// Returns the live list, which later filter calls clear and refill.
		return subordinateEmployeeEntitiesList;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Item view initialization and setting it to item view holder
		View itemView = inflater.inflate(R.layout.time_subordinate_item, viewGroup, false);
		return new ItemViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		ItemViewHolder holder = (ItemViewHolder) viewHolder;
		updateView(holder, i);
	}
	
	
	// update view with subordinate item details
	private void updateView(ItemViewHolder holder, int position) {
		SubordinateEmployeeEntity entity = subordinateEmployeeEntitiesList.get(position);
		holder.nameTextView.setText(entity.name);
		holder.uNameTextView.setText(entity.userName);
		holder.userIdTextView.setText(entity.employeeOid);
		// Changing background color of the item
		if (position % 2 == 0) {
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
		}
	}
	
	@Override
	public int getItemCount() {
		return subordinateEmployeeEntitiesList != null ? subordinateEmployeeEntitiesList.size() : 0;
	}
	
	public SubordinateEmployeeEntity getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be in range.
		return (subordinateEmployeeEntitiesList == null || subordinateEmployeeEntitiesList.size() == 0) ? null : subordinateEmployeeEntitiesList.get(position);
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private TextView uNameTextView;
		private TextView nameTextView;
		private TextView userIdTextView;
		
		public ItemViewHolder(View view) {
			super(view);
			initViews(view);
		}
		
		private void initViews(View view) {
			itemView = view;
			// Initializing views of the item row
			uNameTextView = itemView.findViewById(R.id.username_textview);
			nameTextView = itemView.findViewById(R.id.name_textview);
			userIdTextView = itemView.findViewById(R.id.userid_textview);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be set before any row is tapped, since it is called
					// without a null check.
					listener.onItemClicked(getAdapterPosition());
				}
			});
		}
	}
	
	// Filtering subordinate list by name
	public void filter(String charText) {
		// charText must be non-null. Matching is a case-insensitive substring test on name using
		// the default locale, so "an" keeps both "Dan" and "ANNA".
		charText = charText.toLowerCase(Locale.getDefault());
		subordinateEmployeeEntitiesList.clear();
		if (charText.length() == 0) {
			// Empty text restores every entry from the last setData.
			subordinateEmployeeEntitiesList.addAll(filterList);
		} else {
			for (SubordinateEmployeeEntity wp : filterList) {
				if (wp.name.toLowerCase(Locale.getDefault()).contains(charText)) {
					subordinateEmployeeEntitiesList.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
}
