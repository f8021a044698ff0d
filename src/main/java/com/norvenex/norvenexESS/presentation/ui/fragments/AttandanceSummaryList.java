package com.norvenex.norvenexESS.presentation.ui.fragments;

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

import com.norvenex.norvenexESS.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A vertically stacked, scrollable list of the user's pending COA and OT request cards, built like
 * LeaveSummaryList and SubordinateSummaryList. The cards show the requests of
 * TimeAttandanceSummaryFragemnt that match its selected filter.
 */
public class AttandanceSummaryList extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Supplies only the card count. The card contents are read from TimeAttandanceSummaryFragemnt's
     * static lists, so the count must not exceed the size of the filtered list.
     */
    public interface RecentsAdapter {
        int getCount();
    }

    public interface OnItemClickListener {
        /**
         * timesheet holds a single map: a copy of the tapped request's row.
         */
        void onItemClick(View view, int position, ArrayList<HashMap<String, String>> timesheet);
    }

    RecentsAdapter adapter;
    OnItemClickListener itemClickListener;
    GestureDetector gestureDetector = new GestureDetector(this);
    Scroller scroller;
    /**
     * Scroll position in pixels, kept within [0, getMaxScroll()].
     */
    int scrollOffset = 0;
    /**
     * On-screen rectangle of each card after translation and scale, used for touch hit-testing.
     */
    Rect[] childBounds;

    public AttandanceSummaryList(Context context) {
        super(context);
        initRecentsList();
    }

    public AttandanceSummaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecentsList();
    }

    public AttandanceSummaryList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecentsList();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AttandanceSummaryList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initRecentsList();
    }

    private void initRecentsList() {
        scroller = new Scroller(getContext());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public RecentsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Cards are built at the next layout, and only when the child count differs from the count.
     */
    public void setAdapter(RecentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) return;
        if (getChildCount() != adapter.getCount()) {
            initChildren();
        }
        childBounds = new Rect[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            // Laid out as a square of the content width; translation and scale place the card.
            getChildAt(i).layout(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getWidth() - getPaddingLeft() - getPaddingRight());
            childBounds[i] = new Rect();
        }
    }

    /**
     * The requests of the selected filter: "All", "COA Requests" or "OT Requests" (ignoring case);
     * any other filter has none.
     */
    private ArrayList<HashMap<String, String>> getFilteredRequests() {
        String filter = TimeAttandanceSummaryFragemnt.selectedFilter;
        if (filter == null) {
            return new ArrayList<>();
        }
        if (filter.equalsIgnoreCase("All"))
            return TimeAttandanceSummaryFragemnt.allRequests;
        if (filter.equalsIgnoreCase("COA Requests"))
            return TimeAttandanceSummaryFragemnt.coaRequests;
        if (filter.equalsIgnoreCase("OT Requests"))
            return TimeAttandanceSummaryFragemnt.otRequests;
        return new ArrayList<>();
    }

    /**
     * Rebuilds one card per adapter position from the filtered requests.
     */
    private void initChildren() {
        removeAllViews();
        final ArrayList<HashMap<String, String>> requests = getFilteredRequests();
        int count = Math.min(adapter.getCount(), requests.size());
        for (int i = 0; i < count; i++) {
            final HashMap<String, String> request = requests.get(i);
            View view = View.inflate(getContext(), R.layout.atten_sum_detail_item, null);
            TextView titleTv = (TextView) view.findViewById(R.id.leave_type_title_textview);
            TextView dateTv = (TextView) view.findViewById(R.id.regualarize_date_tv);
            TextView timeTv = (TextView) view.findViewById(R.id.created_tv);
            TextView filedTv = (TextView) view.findViewById(R.id.modiefied_on_tv);
            TextView refNoTv = (TextView) view.findViewById(R.id.remarks_tv);
            TextView statusTv = (TextView) view.findViewById(R.id.request_status_tv);
            RelativeLayout typeIcon = (RelativeLayout) view.findViewById(R.id.leave_type_icon);
            typeIcon.setBackgroundResource(R.drawable.attendance_regularisation_bg);

            titleTv.setText(request.get("requestType"));
            dateTv.setText(request.get("startDate") + " to " + request.get("endDate"));
            timeTv.setText(formatTime(request.get("startTime")) + " to " + formatTime(request.get("endTime")));
            filedTv.setText("Date Filed - " + request.get("dateFiled"));
            refNoTv.setText("Ref No - " + request.get("refNo"));
            statusTv.setText(request.get("statusDescription"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            // Inserting at index i keeps child order equal to list order for hit-testing.
            addView(view, i, generateDefaultLayoutParams());

            final int position = i;
            final View itemView = view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<HashMap<String, String>> timesheet = new ArrayList<>();
                    timesheet.add(new HashMap<>(request));
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(itemView, position, timesheet);
                }
            });
        }
    }

    /**
     * "HHmm" (e.g. "0930") as "HH:mm"; any shorter or missing value is shown as given.
     */
    private String formatTime(String time) {
        if (time == null || time.length() < 4) {
            return time == null ? "" : time;
        }
        return time.substring(0, 2) + ":" + time.substring(2, 4);
    }

    // Positions and scales each card according to the current scroll offset.
    private void layoutChildren() {
        int heightInterval = getWidth() - (int) (getResources().getDimension(R.dimen.leave_summary_item_margin_left) - getResources().getDimension(R.dimen.leave_summary_item_margin_right));
        float baseTop = getResources().getDimension(R.dimen.leave_summary_item_margin_top);
        for (int i = 0; i < getChildCount(); i++) {
            // Offsets grow geometrically with the distance from the scroll position, so cards
            // scrolled past bunch up at the top and the lower ones spread out.
            int y = (int) (baseTop * Math.pow(2.1, (float) (i * heightInterval - scrollOffset) / heightInterval));
            float scale = (float) (-Math.pow(1.6, -y / baseTop / 10) + 1.9f);
            int side = getWidth() - getPaddingLeft() - getPaddingRight();
            int boundsLeft = (int) (getPaddingLeft() + side * (1 - scale) / 2);
            int boundsTop = (int) (getPaddingTop() + y + side * (1 - scale) / 2);
            childBounds[i].set(boundsLeft, boundsTop, boundsLeft + (int) (side * scale), boundsTop + (int) (side * scale));
            ViewHelper.setTranslationX(getChildAt(i), getPaddingLeft());
            ViewHelper.setTranslationY(getChildAt(i), getPaddingTop() + y);
            ViewHelper.setScaleX(getChildAt(i), scale);
            ViewHelper.setScaleY(getChildAt(i), scale);
        }
    }

    private int getMaxScroll() {
        return (getChildCount() - 1) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        layoutChildren();
        requestLayout();
        super.dispatchDraw(canvas);
        doScrolling();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            // A scroll or fling: every card gets a cancel so no press stays active.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                MotionEvent cloneEvent = MotionEvent.obtain(ev);
                cloneEvent.setAction(MotionEvent.ACTION_CANCEL);
                cloneEvent.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                getChildAt(i).dispatchTouchEvent(cloneEvent);
                cloneEvent.recycle();
            }
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            stopScrolling();
        }

        // Later children are drawn on top, so they get the first chance to take the touch.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (childBounds[i].contains((int) ev.getX(), (int) ev.getY())) {
                MotionEvent cloneEvent = MotionEvent.obtain(ev);
                cloneEvent.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                boolean handled = getChildAt(i).dispatchTouchEvent(cloneEvent);
                cloneEvent.recycle();
                if (handled) {
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollOffset = (int) Math.max(0, Math.min(scrollOffset + distanceY, getMaxScroll()));
        postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    void flingScroll(float velocityY) {
        scroller.fling(0, scrollOffset, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidate();
    }

    private void doScrolling() {
        if (scroller.isFinished()) {
            return;
        }
        boolean hasPosition = scroller.computeScrollOffset();
        scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
        if (hasPosition) {
            postInvalidate();
        }
    }

    void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        flingScroll(-velocityY);
        return true;
    }
}
