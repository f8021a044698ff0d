/*
 * Shows leave records as a vertically stacked deck of cards inside a FrameLayout, and scrolls the
 * deck with touch gestures. On layout it rebuilds the cards whenever their count differs from the
 * adapter's count. It uses the saved tab state and the fragment's selected leave type to choose
 * between applications filtered by status code and leave balances, all read from static lists on
 * LeaveSummaryFragment. Each draw repositions and scales every card from scrollOffset, records its
 * drawn bounds in childRects, requests another layout and advances any running fling. Touch events
 * go first to the gesture detector, which moves scrollOffset; other events go to the topmost card
 * under the finger, whose click listener hands a copy of its row to the OnItemClickListener.
 */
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
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own gesture listener. The detector field passes this instance, so onScroll and
 * onFling below drive scrolling, while onDown and onSingleTapUp decline events so the cards still
 * receive taps.
 */
public class LeaveSummaryList extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Assigned in initChildren each time the cards are rebuilt, and read there only for the tab
     * state.
     */
    private Preferences mPreferences;
    /**
     * Created at field initialization with this view as its listener, so it exists before any
     * constructor body runs.
     */
    GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Scroll position in pixels, kept between 0 and getMaxScroll() by onScroll and doScrolling.
     * layoutChildren turns it into each card's vertical offset and scale.
     */
    int scrollOffset = 0;
    /**
     * Runs flings. doScrolling copies its current Y value into scrollOffset once per frame.
     */
    Scroller scroller;
    OnItemClickListener onItemClickListener;
    /**
     * Only its count is used. It decides how many cards are built and whether onLayout rebuilds
     * them.
     */
    RecentsAdapter adapter;
    /**
     * One rectangle per child, indexed like the children. It is allocated in onLayout, filled by
     * layoutChildren during each draw, and read by dispatchTouchEvent to hit-test events and move
     * them into card coordinates.
     */
    Rect[] childRects;

    /**
     * Every constructor ends in initRecentsList, so the scroller exists whichever constructor an
     * inflater or caller uses.
     */
    public LeaveSummaryList(Context context) {
        super(context);
        initRecentsList();
    }

    public LeaveSummaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecentsList();
    }

    public LeaveSummaryList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecentsList();
    }

    /**
     * Callable only on API 21 or later, because the four-argument FrameLayout constructor it
     * forwards to exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeaveSummaryList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecentsList();
    }

    /**
     * Creates the Scroller that flingScroll starts, stopScroll halts and doScrolling reads each
     * frame.
     */
    private void initRecentsList() {
        scroller = new Scroller(getContext());
    }


    /**
     * Receives the tapped card's position, a one-element list holding a copy of that card's row,
     * and an action string. The action is leave_detail for application cards and leave_balance for
     * balance cards.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<HashMap<String, String>> leaveDetailRows, String action);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Nothing but getCount is read from the adapter. The card contents come from
     * LeaveSummaryFragment's static lists.
     */
    public interface RecentsAdapter {
        int getCount();
    }

    public RecentsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Setting an adapter does not rebuild anything at once. The next onLayout compares its count
     * with the child count and rebuilds only if they differ.
     */
    public void setAdapter(RecentsAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lets FrameLayout lay out first; the loop below then replaces each child's bounds.
        super.onLayout(changed, left, top, right, bottom);
        // Without an adapter, no cards are built and childRects is left unchanged.
        if (adapter == null)
            return;
        // Rebuilds only when the counts differ, so a data change that keeps the same count leaves
        // the old cards in place. dispatchDraw requests a layout on every frame, and this check is
        // what keeps the cards from being re-inflated every frame.
        if (getChildCount() != adapter.getCount())
            initChildren();
        // Reallocated with fresh empty rectangles on every layout pass. layoutChildren fills them
        // before the children are drawn.
        childRects = new Rect[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            // Each card is laid out as a square whose side is the content width, the view width
            // minus horizontal padding. For example, a 1080 px view with 40 px padding on each
            // side gives 1000 by 1000 cards at the top-left, which translation later moves into
            // place.
            getChildAt(i).layout(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getWidth() - getPaddingLeft() - getPaddingRight());
            childRects[i] = new Rect();
        }
    }

    /**
     * Clears the existing cards before the chosen loader adds new ones, so child indices line up
     * with the loader's rows starting from zero.
     */
    private void initChildren() {
        removeAllViews();
        // Fetched from the shared Preferences instance on each rebuild, so a changed tab state
        // takes effect at the next rebuild.
        mPreferences = Preferences.getInstance(getContext());
        // Both branches call the same loader for each tab. They differ only in the leave type
        // given to getLeaveBalancedata, where an empty string means all types; the application
        // loaders check the All Leaves selection themselves.
        if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")) {
            // Tab applied loads status PEN, cancelled loads CAN (the loader adds REJ rows),
            // availed loads APP, and any other tab state shows balances.
            if (mPreferences.getTabState().equalsIgnoreCase("applied"))
                getLeaveData("PEN");
            else if (mPreferences.getTabState().equalsIgnoreCase("cancelled"))
                getCancelLeaveData("CAN");
            else if (mPreferences.getTabState().equalsIgnoreCase("availed"))
                getLeaveData("APP");
            else
                getLeaveBalancedata(LeaveSummaryFragment.leaveSummaryRows, "");
        } else {
            if (mPreferences.getTabState().equalsIgnoreCase("applied"))
                getLeaveData("PEN");
            else if (mPreferences.getTabState().equalsIgnoreCase("cancelled"))
                getCancelLeaveData("CAN");
            else if (mPreferences.getTabState().equalsIgnoreCase("availed"))
                getLeaveData("APP");
            else
                getLeaveBalancedata(LeaveSummaryFragment.leaveSummaryRows, LeaveSummaryFragment.selectedLeaveTypeDesc);

        }
    }

    // Stacks the items with an exponentially growing vertical offset and scales them by that offset.
    private void layoutChildren() {
        // Spacing between neighbouring cards along the d axis: the width minus the difference
        // between the left and right margin dimensions. When the two margins are equal, it is the
        // full view width.
        int length = getWidth() - (int) (getResources().getDimension(R.dimen.leave_summary_item_margin_left) - getResources().getDimension(R.dimen.leave_summary_item_margin_right));
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        for (int x = 0; x < getChildCount(); x++) {
            // Base offset v: a card whose d is 0 sits v pixels below the top padding.
            float v = getResources().getDimension(R.dimen.leave_summary_item_margin_top);
            // d is how many spacings card x lies from the scroll position. With length 1000 and
            // scrollOffset 0, cards 0, 1 and 2 get d = 0, 1 and 2; with scrollOffset 1000 they get
            // -1, 0 and 1.
            float d = (float) (x * length - scrollOffset) / length;
            // The offset grows by a factor of 2.1 per unit of d. d = 0, 1 and 2 give v, 2.1v and
            // 4.41v, and d = -1 gives about 0.48v, so cards already scrolled past bunch up near
            // the top.
            int y = (int) (v * Math.pow(2.1, d));
            // Scale rises with the offset toward 1.9. At y = v it is 1.9 - 1.6^-0.1, about 0.95;
            // at y = 2.1v it is about 0.99; at y = 0.48v it is about 0.92. y is truncated to an
            // int first, so the scale changes in small steps.
            float z = (float) (-Math.pow(1.6, (-y / v / 10.0f)) + 1.9f);
            // The rectangle covers the card as drawn after scaling by z about its center. The touch
            // hit test in dispatchTouchEvent uses this rectangle and offsets events by its left and top.
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            // Half the width gained or lost by scaling. For example, w = 1000 and z = 0.95 give an
            // inset of 25 px on each side.
            float inset = w * (1 - z) / 2f;
            childRects[x].set((int) (getPaddingLeft() + inset), (int) (getPaddingTop() + y + inset),
                    (int) (getPaddingLeft() + inset + w * z),
                    (int) (getPaddingTop() + y + inset + w * z));
            // Translation, not layout, places the cards, so moving them every frame needs no new
            // layout. The scale is then applied about each card's center, the default pivot.
            ViewHelper.setTranslationX(getChildAt(x), getPaddingLeft());
            ViewHelper.setTranslationY(getChildAt(x), y + getPaddingTop());
            ViewHelper.setScaleX(getChildAt(x), z);
            ViewHelper.setScaleY(getChildAt(x), z);
        }
    }


    /**
     * Scroll range in pixels: one content width for each card after the first, so three cards with
     * a 1000 px content width allow offsets from 0 to 2000. With one card or none the result is 0
     * or negative, and the clamps in onScroll and doScrolling then hold scrollOffset at 0.
     */
    private int getMaxScroll() {
        return (getChildCount() - 1) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }


    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Positions the cards before the framework draws them, so each frame reflects the current
        // scrollOffset.
        layoutChildren();
        // Requests a layout on every frame, so onLayout reallocates childRects and re-checks the
        // card count after each draw.
        requestLayout();
        super.dispatchDraw(canvas);
        // Runs after drawing. While a fling continues, doScrolling posts another invalidate, which
        // drives the animation one frame at a time.
        doScrolling();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // When the detector consumes the event, as it does for scrolls and flings, every card
        // receives a cancel copy. Each card then drops any pressed state or pending click started
        // by the same gesture.
        if (gestureDetector.onTouchEvent(event)) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                // Each child gets its own copy, recycled after dispatch, so the original event is
                // never altered.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                // Moves the coordinates into the card's drawn rectangle, the same shift used for
                // normally routed events below.
                cancelEvent.offsetLocation(-childRects[i].left, -childRects[i].top);
                getChildAt(i).dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
            return true;
        }

        // A new touch or a finger movement halts a running fling, so the deck stops where the
        // finger catches it.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            stopScroll();
        }

        // Walks from the last child down, because later children are drawn on top. The search ends
        // at the first card whose rectangle contains the point and that handles the event.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (childRects[i].contains((int) event.getX(), (int) event.getY())) {
                MotionEvent child_event =
                        MotionEvent.obtain(event);
                child_event.offsetLocation(-childRects[i].left, -childRects[i].top);
                boolean handled = getChildAt(i).dispatchTouchEvent(child_event);
                child_event.recycle();
                if (handled) {
                    return true;
                }
            }
        }
        // Returns true even when no card handled the event, so this view keeps receiving the rest
        // of the gesture and the detector sees every move.
        return true;
    }

    /**
     * Returning false leaves down events unconsumed, so they fall through to the cards and a later
     * up can become a click.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Leaving taps unconsumed lets the card under the finger handle the up event and fire its
     * click listener.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * distanceY is the finger's latest movement and is positive when the finger moves up, so
     * dragging up raises scrollOffset. The result is clamped: with a maximum of 2000, 1950 plus
     * 100 becomes 2000, and 30 minus 80 becomes 0.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollOffset = (int) Math.max(0, Math.min(scrollOffset + distanceY, getMaxScroll()));
        // A redraw is enough, because dispatchDraw re-reads scrollOffset and repositions the
        // cards.
        postInvalidate();
        return true;
    }

    /**
     * The scroller's own bounds are left open. doScrolling clamps each value into the scroll range
     * instead.
     */
    void flingScroll(float velocityY) {
        scroller.fling(0, scrollOffset, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidate();
    }

    private void doScrolling() {
        // Nothing to do once the fling has ended or has been forced to finish.
        if (scroller.isFinished())
            return;
        // computeScrollOffset advances the scroller to the current time and returns false once the
        // fling is done, which ends the invalidate chain.
        boolean more = scroller.computeScrollOffset();
        // getCurrY can run past either end of the range. The clamp keeps scrollOffset valid while
        // the scroller runs on until its fling ends.
        scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
        if (more)
            postInvalidate();
    }

    /**
     * Forcing the scroller to finish leaves scrollOffset at its last clamped value.
     */
    void stopScroll() {
        if (!scroller.isFinished())
            scroller.forceFinished(true);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is negated so that an upward fling, whose velocityY is negative, raises
        // scrollOffset, just as an upward drag does in onScroll.
        flingScroll(-velocityY);
        return true;
    }

    /**
     * Builds application cards. It filters LeaveSummaryFragment.leaveApplications by status key
     * and, unless All Leaves is selected, by the selected leave type. It copies a fixed set of
     * fields from each match, then inflates one leave_summary_item per adapter position.
     */
    public void getLeaveData(String leaveTypeKey) {
        ArrayList<HashMap<String, String>> tempLeaveDetailRows = new ArrayList<>();
        // In All Leaves mode both branches below apply the same test, status equal to the key
        // ignoring case, so every key filters the same way.
        if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")) {
            for (int a = 0; a < LeaveSummaryFragment.leaveApplications.size(); a++) {
                if (leaveTypeKey.equalsIgnoreCase("APP")) {
                    // Requires every application to carry leaveStatusType, because
                    // equalsIgnoreCase is called on that value.
                    if (LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType").equalsIgnoreCase(leaveTypeKey)) {
                        HashMap<String, String> commonMap = new HashMap<>();
                        commonMap.put("leaveType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveType"));
                        commonMap.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(a).get("appliedDate"));
                        // The approver's remarks are stored under the key remarks in the copied
                        // row.
                        commonMap.put("remarks", LeaveSummaryFragment.leaveApplications.get(a).get("approverRemarks"));
                        commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                        commonMap.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodToDate"));
                        commonMap.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodFromDate"));
                        commonMap.put("amount", LeaveSummaryFragment.leaveApplications.get(a).get("amount"));
                        commonMap.put("duration", LeaveSummaryFragment.leaveApplications.get(a).get("duration"));
                        commonMap.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(a).get("empLeaveApplicationOid"));
                        commonMap.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType"));
                        commonMap.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(a).get("contactPhone1"));
                        commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                        commonMap.put("empOid", LeaveSummaryFragment.leaveApplications.get(a).get("empOid"));
                        commonMap.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(a).get("leaveTypeOid"));
                        commonMap.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(a).get("appliedChannelType"));
                        commonMap.put("approver", LeaveSummaryFragment.leaveApplications.get(a).get("approver"));
                        tempLeaveDetailRows.add(commonMap);
                    }
                } else {
                    if (LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType").equalsIgnoreCase(leaveTypeKey)) {
                        HashMap<String, String> commonMap = new HashMap<>();
                        commonMap.put("leaveType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveType"));
                        commonMap.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(a).get("appliedDate"));
                        commonMap.put("remarks", LeaveSummaryFragment.leaveApplications.get(a).get("approverRemarks"));
                        commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                        commonMap.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodToDate"));
                        commonMap.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodFromDate"));
                        commonMap.put("amount", LeaveSummaryFragment.leaveApplications.get(a).get("amount"));
                        commonMap.put("duration", LeaveSummaryFragment.leaveApplications.get(a).get("duration"));
                        commonMap.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(a).get("empLeaveApplicationOid"));
                        commonMap.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType"));
                        commonMap.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(a).get("contactPhone1"));
                        commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                        commonMap.put("empOid", LeaveSummaryFragment.leaveApplications.get(a).get("empOid"));
                        commonMap.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(a).get("leaveTypeOid"));
                        commonMap.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(a).get("appliedChannelType"));
                        commonMap.put("approver", LeaveSummaryFragment.leaveApplications.get(a).get("approver"));
                        tempLeaveDetailRows.add(commonMap);
                    }
                }
            }
        } else {
            // With a specific type selected, a row must match the selected type description,
            // ignoring case, as well as the status.
            for (int i = 0; i < LeaveSummaryFragment.leaveApplications.size(); i++) {
                // A map is created for every application but is added to the list only when the
                // row matches.
                HashMap<String, String> mapLeaveBalanceDetails = new HashMap<>();
                if (leaveTypeKey.equalsIgnoreCase("APP")) {
                    if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) &&
                            LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP")) {
                        mapLeaveBalanceDetails.put("leaveType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        mapLeaveBalanceDetails.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        mapLeaveBalanceDetails.put("remarks", LeaveSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        mapLeaveBalanceDetails.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        mapLeaveBalanceDetails.put("amount", LeaveSummaryFragment.leaveApplications.get(i).get("amount"));
                        mapLeaveBalanceDetails.put("duration", LeaveSummaryFragment.leaveApplications.get(i).get("duration"));
                        mapLeaveBalanceDetails.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        mapLeaveBalanceDetails.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        mapLeaveBalanceDetails.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("empOid", LeaveSummaryFragment.leaveApplications.get(i).get("empOid"));
                        mapLeaveBalanceDetails.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        mapLeaveBalanceDetails.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        mapLeaveBalanceDetails.put("approver", LeaveSummaryFragment.leaveApplications.get(i).get("approver"));
                        tempLeaveDetailRows.add(mapLeaveBalanceDetails);
                    }
                } else {
                    // Apart from APP, only the key PEN selects rows in this mode; any other key
                    // leaves the list empty.
                    if (leaveTypeKey.equalsIgnoreCase("PEN") && LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && (leaveTypeKey
                            .equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType")))) {
                        mapLeaveBalanceDetails.put("leaveType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        mapLeaveBalanceDetails.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        mapLeaveBalanceDetails.put("remarks", LeaveSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        mapLeaveBalanceDetails.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        mapLeaveBalanceDetails.put("amount", LeaveSummaryFragment.leaveApplications.get(i).get("amount"));
                        mapLeaveBalanceDetails.put("duration", LeaveSummaryFragment.leaveApplications.get(i).get("duration"));
                        mapLeaveBalanceDetails.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        mapLeaveBalanceDetails.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        mapLeaveBalanceDetails.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("empOid", LeaveSummaryFragment.leaveApplications.get(i).get("empOid"));
                        mapLeaveBalanceDetails.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        mapLeaveBalanceDetails.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        mapLeaveBalanceDetails.put("approver", LeaveSummaryFragment.leaveApplications.get(i).get("approver"));
                        tempLeaveDetailRows.add(mapLeaveBalanceDetails);
                    }
                }
            }
        }

        // Builds one card per adapter position and reads the filtered row at the same index. It
        // relies on the adapter count not exceeding the number of filtered rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = View.inflate(getContext(), R.layout.leave_summary_item, null);
            final TextView leave_type_title_textview = (TextView) view.findViewById(R.id.leave_type_title_textview);
            final TextView leave_summary_date_textview = (TextView) view.findViewById(R.id.leave_summary_date_textview);
            final TextView approving_officer_textview = (TextView) view.findViewById(R.id.approving_officer_textview);
            final TextView applied_date_textview = (TextView) view.findViewById(R.id.applied_date_textview);
            final TextView pending_at_text = (TextView) view.findViewById(R.id.textView28);
            final TextView totalDays = (TextView) view.findViewById(R.id.leave_duration_tv);
            final RelativeLayout leaveTypeCircle = (RelativeLayout) view.findViewById(R.id.leave_type_icon);


            leave_type_title_textview.setText(tempLeaveDetailRows.get(i).get("leaveType"));
            leave_summary_date_textview.setText(tempLeaveDetailRows.get(i).get("periodFromDate") + " to " + tempLeaveDetailRows.get(i).get("periodToDate"));
            totalDays.setText("Days - " + tempLeaveDetailRows.get(i).get("duration"));
            approving_officer_textview.setText(" " + tempLeaveDetailRows.get(i).get("approver"));
            applied_date_textview.setText("Date Applied - " + tempLeaveDetailRows.get(i).get("appliedDate"));
            // Only APP rows read Approved by; every other status, such as PEN, shows Pending at.
            if (tempLeaveDetailRows.get(i).get("leaveStatusType").equalsIgnoreCase("APP"))
                pending_at_text.setText("Approved by");
            else
                pending_at_text.setText("Pending at");

            // Only the last row gets the active background; all others get the inactive one. Both
            // backgrounds come from the group that getLeaveGroup finds for the row's leaveTypeOid.
            if (i == tempLeaveDetailRows.size() - 1)
                leaveTypeCircle.setBackgroundResource(Utils.setLeaveActiveBackground(getLeaveGroup(tempLeaveDetailRows.get(i).get("leaveTypeOid"))));
            else
                leaveTypeCircle.setBackgroundResource(Utils.setLeaveInactiveBackground(getLeaveGroup(tempLeaveDetailRows.get(i).get("leaveTypeOid"))));

            // A hardware layer lets the per-frame translation and scale from layoutChildren reuse
            // the card's rendered layer instead of redrawing its content. The layer API exists
            // from Honeycomb on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Inserted at index i, so child i, childRects[i] and row i stay aligned.
            addView(view, i, generateDefaultLayoutParams());
            // Final references for the click listener, which runs after this loop has finished.
            final ArrayList<HashMap<String, String>> finalTempLeaveDetailRows1 = tempLeaveDetailRows;
            final int finalIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the listener a new single-row list with a new map. Changes the
                    // receiver makes to it do not touch the filtered rows behind the other cards.
                    ArrayList<HashMap<String, String>> tempLeaveRows = new ArrayList<>();
                    HashMap<String, String> commonMap = new HashMap<>();
                    commonMap.put("leaveType", finalTempLeaveDetailRows1.get(finalIndex).get("leaveType"));
                    commonMap.put("empLeaveApplicationOid", finalTempLeaveDetailRows1.get(finalIndex).get("empLeaveApplicationOid"));
                    commonMap.put("empOid", finalTempLeaveDetailRows1.get(finalIndex).get("empOid"));
                    commonMap.put("leaveTypeOid", finalTempLeaveDetailRows1.get(finalIndex).get("leaveTypeOid"));
                    commonMap.put("appliedDate", finalTempLeaveDetailRows1.get(finalIndex).get("appliedDate"));
                    commonMap.put("periodFromDate", finalTempLeaveDetailRows1.get(finalIndex).get("periodFromDate"));
                    commonMap.put("periodToDate", finalTempLeaveDetailRows1.get(finalIndex).get("periodToDate"));
                    commonMap.put("leaveStatusType", finalTempLeaveDetailRows1.get(finalIndex).get("leaveStatusType"));
                    commonMap.put("duration", finalTempLeaveDetailRows1.get(finalIndex).get("duration"));
                    commonMap.put("appliedChannelType", finalTempLeaveDetailRows1.get(finalIndex).get("appliedChannelType"));
                    commonMap.put("amount", finalTempLeaveDetailRows1.get(finalIndex).get("amount"));
                    commonMap.put("medicalCertification", finalTempLeaveDetailRows1.get(finalIndex).get("medicalCertification"));
                    // The stored remarks, originally approverRemarks, is passed under both
                    // approverRemarks and remarks.
                    commonMap.put("approverRemarks", finalTempLeaveDetailRows1.get(finalIndex).get("remarks"));
                    commonMap.put("contactPhone1", finalTempLeaveDetailRows1.get(finalIndex).get("contactPhone1"));
                    commonMap.put("contactAddress1", finalTempLeaveDetailRows1.get(finalIndex).get("contactAddress1"));
                    commonMap.put("remarks", finalTempLeaveDetailRows1.get(finalIndex).get("remarks"));
                    tempLeaveRows.add(commonMap);

                    // Clicks are ignored while no listener is set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, finalIndex, tempLeaveRows, "leave_detail");
                    }
                }
            });
        }
    }

    /**
     * Builds cards for cancelled and rejected applications using the leave_cancel_item layout. REJ
     * rows are included alongside rows whose status matches the key.
     */
    public void getCancelLeaveData(String leaveTypeKey) {
        ArrayList<HashMap<String, String>> tempLeaveDetailRows = new ArrayList<>();
        if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")) {
            for (int a = 0; a < LeaveSummaryFragment.leaveApplications.size(); a++) {

                // All Leaves mode accepts the key's status or REJ, so a call with CAN yields every
                // cancelled and every rejected application.
                if (LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType").equalsIgnoreCase(leaveTypeKey)
                        || LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType").equalsIgnoreCase("REJ")) {
                    HashMap<String, String> commonMap = new HashMap<>();
                    commonMap.put("leaveType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveType"));
                    commonMap.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(a).get("appliedDate"));
                    commonMap.put("remarks", LeaveSummaryFragment.leaveApplications.get(a).get("approverRemarks"));
                    commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                    commonMap.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodToDate"));
                    commonMap.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(a).get("periodFromDate"));
                    commonMap.put("amount", LeaveSummaryFragment.leaveApplications.get(a).get("amount"));
                    commonMap.put("duration", LeaveSummaryFragment.leaveApplications.get(a).get("duration"));
                    commonMap.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(a).get("empLeaveApplicationOid"));
                    commonMap.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(a).get("leaveStatusType"));
                    commonMap.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(a).get("contactPhone1"));
                    commonMap.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(a).get("contactAddress1"));
                    commonMap.put("empOid", LeaveSummaryFragment.leaveApplications.get(a).get("empOid"));
                    commonMap.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(a).get("leaveTypeOid"));
                    commonMap.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(a).get("appliedChannelType"));
                    commonMap.put("approver", LeaveSummaryFragment.leaveApplications.get(a).get("approver"));
                    tempLeaveDetailRows.add(commonMap);
                }

            }
        } else {

            for (int i = 0; i < LeaveSummaryFragment.leaveApplications.size(); i++) {
                HashMap<String, String> mapLeaveBalanceDetails = new HashMap<>();

                // With a specific type selected, rows are gathered only when the key is CAN; any
                // other key produces no rows.
                if (leaveTypeKey.equalsIgnoreCase("CAN")) {

                    // Two branches add rows of the selected type with status CAN or with status
                    // REJ. The second is an else, so no row is added twice.
                    if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && leaveTypeKey.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType"))) {

                        mapLeaveBalanceDetails.put("leaveType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        mapLeaveBalanceDetails.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        mapLeaveBalanceDetails.put("remarks", LeaveSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        mapLeaveBalanceDetails.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        mapLeaveBalanceDetails.put("amount", LeaveSummaryFragment.leaveApplications.get(i).get("amount"));
                        mapLeaveBalanceDetails.put("duration", LeaveSummaryFragment.leaveApplications.get(i).get("duration"));
                        mapLeaveBalanceDetails.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        mapLeaveBalanceDetails.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        mapLeaveBalanceDetails.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("empOid", LeaveSummaryFragment.leaveApplications.get(i).get("empOid"));
                        mapLeaveBalanceDetails.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        mapLeaveBalanceDetails.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        mapLeaveBalanceDetails.put("approver", LeaveSummaryFragment.leaveApplications.get(i).get("approver"));
                        tempLeaveDetailRows.add(mapLeaveBalanceDetails);


                    } else if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")) {
                        mapLeaveBalanceDetails.put("leaveType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        mapLeaveBalanceDetails.put("appliedDate", LeaveSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        mapLeaveBalanceDetails.put("remarks", LeaveSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("periodToDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        mapLeaveBalanceDetails.put("periodFromDate", LeaveSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        mapLeaveBalanceDetails.put("amount", LeaveSummaryFragment.leaveApplications.get(i).get("amount"));
                        mapLeaveBalanceDetails.put("duration", LeaveSummaryFragment.leaveApplications.get(i).get("duration"));
                        mapLeaveBalanceDetails.put("empLeaveApplicationOid", LeaveSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        mapLeaveBalanceDetails.put("leaveStatusType", LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        mapLeaveBalanceDetails.put("contactPhone1", LeaveSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        mapLeaveBalanceDetails.put("contactAddress1", LeaveSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        mapLeaveBalanceDetails.put("empOid", LeaveSummaryFragment.leaveApplications.get(i).get("empOid"));
                        mapLeaveBalanceDetails.put("leaveTypeOid", LeaveSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        mapLeaveBalanceDetails.put("appliedChannelType", LeaveSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        mapLeaveBalanceDetails.put("approver", LeaveSummaryFragment.leaveApplications.get(i).get("approver"));
                        tempLeaveDetailRows.add(mapLeaveBalanceDetails);
                    }
                }

            }
        }


        // One leave_cancel_item per adapter position, read by index from the filtered rows, so the
        // adapter count must not exceed the filtered size.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = View.inflate(getContext(), R.layout.leave_cancel_item, null);
            final TextView leave_type_title_textview = (TextView) view.findViewById(R.id.leave_type_title_textview);
            final TextView leave_summary_date_textview = (TextView) view.findViewById(R.id.leave_summary_date_textview);
            final TextView approving_officer_textview = (TextView) view.findViewById(R.id.approving_officer_textview);
            final TextView pending_or_rejected_textview = (TextView) view.findViewById(R.id.textView28);
            final TextView applied_date_textview = (TextView) view.findViewById(R.id.applied_date_textview);
            final TextView totalDays = (TextView) view.findViewById(R.id.leave_duration_tv);
            final RelativeLayout leaveTypeCircle = (RelativeLayout) view.findViewById(R.id.leave_type_icon);


            // Here the background is chosen before the texts are set; again the last row gets the
            // active background and the rest the inactive one.
            if (i == tempLeaveDetailRows.size() - 1) {
                leaveTypeCircle.setBackgroundResource(Utils.setLeaveActiveBackground(getLeaveGroup(tempLeaveDetailRows.get(i).get("leaveTypeOid"))));
            } else {
                leaveTypeCircle.setBackgroundResource(Utils.setLeaveInactiveBackground(getLeaveGroup(tempLeaveDetailRows.get(i).get("leaveTypeOid"))));

            }
            leave_type_title_textview.setText(tempLeaveDetailRows.get(i).get("leaveType"));
            leave_summary_date_textview.setText(tempLeaveDetailRows.get(i).get("periodFromDate") + " to " + tempLeaveDetailRows.get(i).get("periodToDate"));
            totalDays.setText("Days - " + tempLeaveDetailRows.get(i).get("duration"));
            applied_date_textview.setText("Date Applied - " + tempLeaveDetailRows.get(i).get("appliedDate"));

            // CAN rows read Cancelled by Self, and REJ rows name the approver. Rows with any other
            // status keep both texts as inflated from the layout.
            if (tempLeaveDetailRows.get(i).get("leaveStatusType").equalsIgnoreCase("CAN")){
                pending_or_rejected_textview.setText("Cancelled by");
                approving_officer_textview.setText(" Self");
            }
            else if (tempLeaveDetailRows.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")){
                approving_officer_textview.setText(" " + tempLeaveDetailRows.get(i).get("approver"));
                pending_or_rejected_textview.setText("Rejected by");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            addView(view, i, generateDefaultLayoutParams());
            final ArrayList<HashMap<String, String>> tempLeaveDetailRows1 = tempLeaveDetailRows;
            final int selectedItem = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The same single-row copy as in getLeaveData, reported with the action
                    // leave_detail.
                    ArrayList<HashMap<String, String>> tempLeaveRows = new ArrayList<>();
                    HashMap<String, String> commonMap = new HashMap<>();
                    commonMap.put("leaveType", tempLeaveDetailRows1.get(selectedItem).get("leaveType"));
                    commonMap.put("empLeaveApplicationOid", tempLeaveDetailRows1.get(selectedItem).get("empLeaveApplicationOid"));
                    commonMap.put("empOid", tempLeaveDetailRows1.get(selectedItem).get("empOid"));
                    commonMap.put("leaveTypeOid", tempLeaveDetailRows1.get(selectedItem).get("leaveTypeOid"));
                    commonMap.put("appliedDate", tempLeaveDetailRows1.get(selectedItem).get("appliedDate"));
                    commonMap.put("periodFromDate", tempLeaveDetailRows1.get(selectedItem).get("periodFromDate"));
                    commonMap.put("periodToDate", tempLeaveDetailRows1.get(selectedItem).get("periodToDate"));
                    commonMap.put("leaveStatusType", tempLeaveDetailRows1.get(selectedItem).get("leaveStatusType"));
                    commonMap.put("duration", tempLeaveDetailRows1.get(selectedItem).get("duration"));
                    commonMap.put("appliedChannelType", tempLeaveDetailRows1.get(selectedItem).get("appliedChannelType"));
                    commonMap.put("amount", tempLeaveDetailRows1.get(selectedItem).get("amount"));
                    commonMap.put("medicalCertification", tempLeaveDetailRows1.get(selectedItem).get("medicalCertification"));
                    commonMap.put("approverRemarks", tempLeaveDetailRows1.get(selectedItem).get("remarks"));
                    commonMap.put("contactPhone1", tempLeaveDetailRows1.get(selectedItem).get("contactPhone1"));
                    commonMap.put("contactAddress1", tempLeaveDetailRows1.get(selectedItem).get("contactAddress1"));
                    commonMap.put("remarks", tempLeaveDetailRows1.get(selectedItem).get("remarks"));
                    tempLeaveRows.add(commonMap);

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, selectedItem, tempLeaveRows, "leave_detail");
                    }
                }
            });
        }
    }


    /**
     * Builds balance cards from leaveSummaryRows. An empty leaveType keeps every row; otherwise
     * only rows whose leaveTypeDesc equals it, ignoring case, are kept.
     */
    public void getLeaveBalancedata(ArrayList<HashMap<String, String>> leaveSummaryRows, String leaveType) {

        ArrayList<HashMap<String, String>> tempLeaveBalanceRows = new ArrayList<>();

        for (int i = 0; i < leaveSummaryRows.size(); i++) {
            HashMap<String, String> mapLeaveBalanceDetails = new HashMap<>();
            // The empty-string test is repeated for each row. Both branches copy the same thirteen
            // fields.
            if (leaveType.equalsIgnoreCase("")) {
                mapLeaveBalanceDetails.put("empOid", leaveSummaryRows.get(i).get("empOid"));
                mapLeaveBalanceDetails.put("leaveTypeOid", leaveSummaryRows.get(i).get("leaveTypeOid"));
                mapLeaveBalanceDetails.put("leaveTypeDesc", leaveSummaryRows.get(i).get("leaveTypeDesc"));
                mapLeaveBalanceDetails.put("entitlement", leaveSummaryRows.get(i).get("entitlement"));
                mapLeaveBalanceDetails.put("earned", leaveSummaryRows.get(i).get("earned"));
                mapLeaveBalanceDetails.put("bf1", leaveSummaryRows.get(i).get("bf1"));
                mapLeaveBalanceDetails.put("bf2", leaveSummaryRows.get(i).get("bf2"));
                mapLeaveBalanceDetails.put("inLieu", leaveSummaryRows.get(i).get("inLieu"));
                mapLeaveBalanceDetails.put("taken", leaveSummaryRows.get(i).get("taken"));
                mapLeaveBalanceDetails.put("balance", leaveSummaryRows.get(i).get("balance"));
                mapLeaveBalanceDetails.put("applied", leaveSummaryRows.get(i).get("applied"));
                mapLeaveBalanceDetails.put("purchaseLeave", leaveSummaryRows.get(i).get("purchaseLeave"));
                mapLeaveBalanceDetails.put("leaveGroup", leaveSummaryRows.get(i).get("leaveGroup"));
                tempLeaveBalanceRows.add(mapLeaveBalanceDetails);
            } else if (leaveType.equalsIgnoreCase(leaveSummaryRows.get(i).get("leaveTypeDesc"))) {
                mapLeaveBalanceDetails.put("empOid", leaveSummaryRows.get(i).get("empOid"));
                mapLeaveBalanceDetails.put("leaveTypeOid", leaveSummaryRows.get(i).get("leaveTypeOid"));
                mapLeaveBalanceDetails.put("leaveTypeDesc", leaveSummaryRows.get(i).get("leaveTypeDesc"));
                mapLeaveBalanceDetails.put("entitlement", leaveSummaryRows.get(i).get("entitlement"));
                mapLeaveBalanceDetails.put("earned", leaveSummaryRows.get(i).get("earned"));
                mapLeaveBalanceDetails.put("bf1", leaveSummaryRows.get(i).get("bf1"));
                mapLeaveBalanceDetails.put("bf2", leaveSummaryRows.get(i).get("bf2"));
                mapLeaveBalanceDetails.put("inLieu", leaveSummaryRows.get(i).get("inLieu"));
                mapLeaveBalanceDetails.put("taken", leaveSummaryRows.get(i).get("taken"));
                mapLeaveBalanceDetails.put("balance", leaveSummaryRows.get(i).get("balance"));
                mapLeaveBalanceDetails.put("applied", leaveSummaryRows.get(i).get("applied"));
                mapLeaveBalanceDetails.put("purchaseLeave", leaveSummaryRows.get(i).get("purchaseLeave"));
                mapLeaveBalanceDetails.put("leaveGroup", leaveSummaryRows.get(i).get("leaveGroup"));
                tempLeaveBalanceRows.add(mapLeaveBalanceDetails);
            }
        }

        final ArrayList<HashMap<String, String>> finalTempLeaveBalanceRows = tempLeaveBalanceRows;
        // One leave_detail_item per adapter position, read by index from the filtered rows, so the
        // adapter count must not exceed the filtered size.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = View.inflate(getContext(), R.layout.leave_detail_item, null);
            final TextView leave_type_title_textview = (TextView) view.findViewById(R.id.leave_type_title_textview);
            final TextView balance_textView = (TextView) view.findViewById(R.id.balance_textView);
            final TextView eligibility_textView = (TextView) view.findViewById(R.id.eligibility_textView);
            final TextView inlieu_textview = (TextView) view.findViewById(R.id.inlieu_textview);
            final TextView cf_textview = (TextView) view.findViewById(R.id.cf_textview);
            final TextView taken_leave_textview = (TextView) view.findViewById(R.id.taken_leave_textview);
            final TextView earned_leave_textview = (TextView) view.findViewById(R.id.earned_leave_textview);
            final RelativeLayout leaveTypeCircle = (RelativeLayout) view.findViewById(R.id.leave_type_icon);


            leave_type_title_textview.setText(finalTempLeaveBalanceRows.get(i).get("leaveTypeDesc"));
            balance_textView.setText("Balance " + finalTempLeaveBalanceRows.get(i).get("balance"));
            eligibility_textView.setText("Eligibility " + finalTempLeaveBalanceRows.get(i).get("entitlement"));
            // The C/F text shows bf1. bf2, applied and purchaseLeave are not displayed but are
            // still passed on click.
            cf_textview.setText("C/F           " + finalTempLeaveBalanceRows.get(i).get("bf1"));
            taken_leave_textview.setText("Taken " + finalTempLeaveBalanceRows.get(i).get("taken"));
            earned_leave_textview.setText("Earned " + finalTempLeaveBalanceRows.get(i).get("earned"));
            inlieu_textview.setText("In Lieu " + finalTempLeaveBalanceRows.get(i).get("inLieu"));
            // When all types are shown, the last card gets the active background and the rest the
            // inactive one, each taken from the row's own leaveGroup.
            if (leaveType.equalsIgnoreCase("")) {
                if (i == finalTempLeaveBalanceRows.size() - 1) {
                    leaveTypeCircle.setBackgroundResource(Utils.setLeaveActiveBackground(finalTempLeaveBalanceRows.get(i).get("leaveGroup")));
                } else {
                    leaveTypeCircle.setBackgroundResource(Utils.setLeaveInactiveBackground(finalTempLeaveBalanceRows.get(i).get("leaveGroup")));
                }
            } else {
                // Every filtered row passed this same test, so in single-type mode each card gets
                // the active background.
                if (leaveType.equalsIgnoreCase(finalTempLeaveBalanceRows.get(i).get("leaveTypeDesc"))) {
                    leaveTypeCircle.setBackgroundResource(Utils.setLeaveActiveBackground(finalTempLeaveBalanceRows.get(i).get("leaveGroup")));
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            addView(view, i, generateDefaultLayoutParams());
            final int finalIndex1 = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes a copy of all thirteen fields to the listener with the action
                    // leave_balance.
                    ArrayList<HashMap<String, String>> tempLeaveBalanceRows1 = new ArrayList<>();
                    HashMap<String, String> mapLeaveBalanceDetails1 = new HashMap<>();
                    mapLeaveBalanceDetails1.put("empOid", finalTempLeaveBalanceRows.get(finalIndex1).get("empOid"));
                    mapLeaveBalanceDetails1.put("leaveTypeOid", finalTempLeaveBalanceRows.get(finalIndex1).get("leaveTypeOid"));
                    mapLeaveBalanceDetails1.put("leaveTypeDesc", finalTempLeaveBalanceRows.get(finalIndex1).get("leaveTypeDesc"));
                    mapLeaveBalanceDetails1.put("entitlement", finalTempLeaveBalanceRows.get(finalIndex1).get("entitlement"));
                    mapLeaveBalanceDetails1.put("earned", finalTempLeaveBalanceRows.get(finalIndex1).get("earned"));
                    mapLeaveBalanceDetails1.put("bf1", finalTempLeaveBalanceRows.get(finalIndex1).get("bf1"));
                    mapLeaveBalanceDetails1.put("bf2", finalTempLeaveBalanceRows.get(finalIndex1).get("bf2"));
                    mapLeaveBalanceDetails1.put("inLieu", finalTempLeaveBalanceRows.get(finalIndex1).get("inLieu"));
                    mapLeaveBalanceDetails1.put("taken", finalTempLeaveBalanceRows.get(finalIndex1).get("taken"));
                    mapLeaveBalanceDetails1.put("balance", finalTempLeaveBalanceRows.get(finalIndex1).get("balance"));
                    mapLeaveBalanceDetails1.put("applied", finalTempLeaveBalanceRows.get(finalIndex1).get("applied"));
                    mapLeaveBalanceDetails1.put("purchaseLeave", finalTempLeaveBalanceRows.get(finalIndex1).get("purchaseLeave"));
                    mapLeaveBalanceDetails1.put("leaveGroup", finalTempLeaveBalanceRows.get(finalIndex1).get("leaveGroup"));
                    tempLeaveBalanceRows1.add(mapLeaveBalanceDetails1);

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, finalIndex1, tempLeaveBalanceRows1, "leave_balance");
                    }
                }
            });
        }
    }

    /**
     * Maps a leave type id to its leaveGroup by scanning LeaveSummaryFragment.leaveSummaryRows.
     * The comparison ignores case, the last matching row wins, and an empty string is returned
     * when none match. The argument must not be null, since equalsIgnoreCase is called on it.
     */
    public String getLeaveGroup(String leaveTypeOid) {
        String leaveGroup = "";
        for (int i = 0; i < LeaveSummaryFragment.leaveSummaryRows.size(); i++) {
            if (leaveTypeOid.equalsIgnoreCase(LeaveSummaryFragment.leaveSummaryRows.get(i).get("leaveTypeOid"))) {
                leaveGroup = LeaveSummaryFragment.leaveSummaryRows.get(i).get("leaveGroup");
            }
        }
        return leaveGroup;
    }
}
