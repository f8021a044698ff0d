package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumEntity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Custom layout that is used for recents. By setting its recents adapter using the
 * {@link #setAdapter(RecentsAdapter)} method.
 */

public class TimeAttenCardLayout extends FrameLayout implements GestureDetector.OnGestureListener{


	RecentsAdapter adapter;

	/**
	 * Item click listener.
	 *
	 * @see #setOnItemClickListener(OnItemClickListener)
	 */
	OnItemClickListener itemClickListener;

	/** Keeps track of the rects of each card. */
	Rect[] childRects;

	/** Used to help scrolling. */
	int scrollOffset = 0;
	/**
	 * The Scroller animates flings; gestureDetector turns raw touches into the scroll and fling
	 * callbacks below, with this view as listener.
	 */
	Scroller scroller;
	GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * Interface used to be able to handle click events on items in the recents layout.
	 */
	public interface OnItemClickListener {

		/**
		 * Called when an item is clicked.
		 *
		 * @param view The whole card which was clicked.
		 * @param index The index of the view in the recents layout.
		 */
		public void onItemClick(View view, int index);

	}

	/**
	 * Interface used to populate the cards contained in the recents layout.
	 */
	public interface RecentsAdapter {

		/**
		 * Retrieves the attendance entries shown as cards.
		 *
		 * @return the list of recents
		 */
		public ArrayList<TimeAttendanceSumEntity>  getAttenInfoList();

	}

	public TimeAttenCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRecentsList();
	}

	public TimeAttenCardLayout(Context context) {
		super(context);
		initRecentsList();
	}

	public TimeAttenCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRecentsList();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimeAttenCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initRecentsList();

	}

	/**
	 * Every constructor calls this, so scroller is never null after construction.
	 */
	private void initRecentsList() {
		scroller = new Scroller(getContext());
	}

	/**
	 * Sets the on item click listener. See {@link TimeAttenCardLayout.OnItemClickListener}
	 *
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public RecentsAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(RecentsAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
	}

	/**
	 * Children are rebuilt when their count differs from the list size; setAdapter clears them so
	 * the cards are rebuilt from the new data. getAttenInfoList must not return null. Each child
	 * is laid out as a square whose side is the width minus horizontal padding. childRects is
	 * reallocated empty here and filled by layoutChildren during the next draw.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// safety net
		if (adapter == null) {
			return;
		}
		if (getChildCount() != adapter.getAttenInfoList().size()) {
			initChildren();
		}

		childRects = new Rect[getChildCount()];

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
					getWidth() - getPaddingLeft() - getPaddingRight());
			childRects[i] = new Rect();
		}
	}
	/**
	 * Rebuilds every card from the list. Each click listener captures its own i, so the reported
	 * index is the card's position when it was built. On Honeycomb and later, hardware layers keep
	 * the per-frame translation and scale cheap.
	 */
	private void initChildren() {
		removeAllViews();
		for (int i = 0; i < adapter.getAttenInfoList().size(); i++) {
			final TimeAttendanceSumEntity timeAttenSumEntity = adapter.getAttenInfoList().get(i);
			final View itemView = initAssignViews(timeAttenSumEntity);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			addView(itemView, i, generateDefaultLayoutParams());
			final int currentIndex = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(itemView, currentIndex);
					}
				}
			});
		}
	}

	@NonNull
	private View initAssignViews(TimeAttendanceSumEntity timeAttenSumEntity) {
		View view = View.inflate(getContext(), R.layout.atten_sum_detail_item,
				null);
		TextView titleTv = (TextView) view
				.findViewById(R.id.leave_type_title_textview);
		TextView dateTv = (TextView) view
				.findViewById(R.id.regualarize_date_tv);
		TextView createdTv = (TextView) view.findViewById(R.id.created_tv);
		TextView modifiedTv = (TextView) view
				.findViewById(R.id.modiefied_on_tv);
		TextView remarksTv = (TextView) view.findViewById(R.id.remarks_tv);
		TextView statusTv = (TextView) view.findViewById(R.id.request_status_tv);
		RelativeLayout leaveTypeBkgRl = (RelativeLayout) view
				.findViewById(R.id.leave_type_icon);
		leaveTypeBkgRl
				.setBackgroundResource(R.drawable.attendance_regularisation_bg);

		String fromDate = getCardFormattedDate(timeAttenSumEntity.startDate);
		String toDate = getCardFormattedDate(timeAttenSumEntity.endDate);
		String startTime = getCardFormattedTime(timeAttenSumEntity.startTime);
		String endTime = getCardFormattedTime(timeAttenSumEntity.endTime);
		String createdDate = getCardFormattedDate(timeAttenSumEntity.dateFiled);
		titleTv.setText(timeAttenSumEntity.type);
		dateTv.setText(fromDate + " to " + toDate);
		createdTv.setText(startTime + " to " + endTime );
		modifiedTv.setText(createdDate);
		remarksTv.setText(timeAttenSumEntity.statusDescription);
		return view;
	}

	private String getCardFormattedTime(String startTime) {
		String cardFormattedTime = DateUtils.get24TimeFormat(startTime);
		return cardFormattedTime;
	}

	/**
	 * Expects a day-month-year date string, converts it to milliseconds, then reformats it for the
	 * card.
	 */
	private String getCardFormattedDate(String startDate) {
		String convertedDate = DateUtils.formatDateDDMMMYYYY(DateUtils
				.parseDDMMYYYYToMillis(startDate));
		return convertedDate;
	}


	private void layoutChildren() {
		// see where the children will be
		int distance = getWidth() - (int) (getResources().getDimension(R.dimen.leave_summary_item_margin_left) - getResources().getDimension(R.dimen.leave_summary_item_margin_right));
		int availableH = getHeight() - getPaddingTop() - getPaddingBottom();

		for (int i = 0; i < getChildCount(); i++) {
			// With scrollOffset 0, card i sits at minYtop × 1.6^i, which is 1.0, 1.6 and 2.56
			// times minYtop. Scrolling by one distance moves every card into the slot of the card
			// before it.
			float minYtop = getResources().getDimension(R.dimen.leave_summary_item_margin_top);
			// card offset grows exponentially with its position relative to the scroll
			int top = (int) (minYtop * Math.pow(1.6, (float) (i * distance - scrollOffset) / distance));
			// Scale is 1.9 − 1.6^(−top / minYtop / 10). It is about 0.95 at top = minYtop and
			// about 1.01 at 2.56 × minYtop, and it nears 1.9 as top grows, so lower cards draw
			// larger.
			float deltaScale = (float)(-Math.pow(1.6, (-top / minYtop / 10.0f)) + 1.9f);

			childRects[i].set(
					getPaddingLeft(),
					getPaddingTop() + top,
					getPaddingLeft() + getWidth() - getPaddingLeft() - getPaddingRight(),
					getPaddingTop() + top + getWidth() - getPaddingLeft() - getPaddingRight());
			// The rect is shrunk or grown about its centre by the scale, matching the drawn card.
			int inset = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * (1 - deltaScale) / 2);
			childRects[i].inset(inset, inset);
			ViewHelper.setTranslationX(getChildAt(i), getPaddingLeft());
			ViewHelper.setTranslationY(getChildAt(i), top + getPaddingTop());
			ViewHelper.setScaleX(getChildAt(i), deltaScale);
			ViewHelper.setScaleY(getChildAt(i), deltaScale);
		}
	}

	/**
	 * Four cards with a 1000 px content width allow 3000 px of scroll. With no children the result
	 * is negative, and the clamps in onScroll and doScrolling then hold scrollOffset at 0.
	 */
	private int getMaxScroll() {
		return (getChildCount() - 1) * (getWidth() - getPaddingLeft() - getPaddingRight());
	}

	/**
	 * Cards are positioned and childRects filled before drawing. The scroller advances afterwards
	 * and posts another invalidate while a fling runs, so each frame moves the animation one step.
	 */
	@Override
	protected void dispatchDraw(@NonNull Canvas canvas) {
		layoutChildren();
		requestLayout();
		super.dispatchDraw(canvas);
		doScrolling();
	}

	// we handle touch input
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent evt) {

		if (gestureDetector.onTouchEvent(evt)) {
			// Once the detector claims the event as a scroll or fling, every card gets it, shifted
			// by that card's rect, whether or not the point lies inside it.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				MotionEvent backupEvent = MotionEvent.obtain(evt);
				backupEvent.setAction(MotionEvent.ACTION_CANCEL);
				backupEvent.offsetLocation(-childRects[i].left, -childRects[i].top);
				getChildAt(i).dispatchTouchEvent(backupEvent);
				backupEvent.recycle();
			}

		} else {
			// Otherwise a down or move halts any running fling. The event then goes to cards from
			// the topmost down whose rect contains the point, stopping at the first card that
			// consumes it.
			if (evt.getAction() == MotionEvent.ACTION_DOWN || evt.getAction() == MotionEvent.ACTION_MOVE)
				stopScrolling();
			for (int i = getChildCount() - 1; i >= 0; i--) {

				if (childRects[i].contains((int) evt.getX(), (int) evt.getY())) {
					MotionEvent backupEvent = MotionEvent.obtain(evt);
					backupEvent.offsetLocation(-childRects[i].left, -childRects[i].top);
					boolean handled = getChildAt(i).dispatchTouchEvent(backupEvent);
					backupEvent.recycle();
					if (handled)
						break;
				}
			}
		}
		return true;
	}

	// gesture listener
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Returning false makes the detector report ACTION_DOWN as unhandled, so downs take the
		// else path, where they reach the cards and stop any fling.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		// Velocity is negated because an upward swipe has negative y velocity and must increase
		// scrollOffset.
		startFling(-v1);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		// distanceY is positive when the finger moves up, so it adds directly; the result is
		// clamped to 0..getMaxScroll().
		scrollOffset = (int)Math.max(0, Math.min(scrollOffset + v1, getMaxScroll()));
		postInvalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		// Returning false lets a tap fall through to the cards, so their click listeners fire.
		return false;
	}

	void startFling(float velocityY) {
		// Fling bounds are left open and doScrolling clamps the offset instead, so past either end
		// the offset stays pinned while the scroller finishes.
		scroller.fling(0, scrollOffset, 0, (int)velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		postInvalidate();
	}

	private void doScrolling() {
		if (scroller.isFinished())
			return;
		boolean more = scroller.computeScrollOffset();
		scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
		if (more)
			postInvalidate();

	}

	void stopScrolling() {
		if (!scroller.isFinished())
			scroller.forceFinished(true);
	}
}
